package zaltevo.v1060api09.sam.configuration;

import zaltevo.shared.SharedBaseResource;

/**
 * Used to access the strings of the storage array configuration dialogs.
 */
public final class Resource extends SharedBaseResource
{
    /**
     * Every string and mnemonic of these dialogs is looked up in this bundle.
     */
    private static final String BUNDLE_NAME = "zaltevo/v1060api09/sam/configuration/ConfigurationStrings";

    // Can't instantiate this class.
    private Resource()
    {
    }

    public static String getString(String key)
    {
        return getString(key, BUNDLE_NAME);
    }

    public static char getChar(String key)
    {
        // Mnemonics are single characters read from the same bundle.
        return getCharacter(key, BUNDLE_NAME);
    }
}
