package zaltevo.v1060api09.sam.main;

import zaltevo.shared.SharedBaseResource;

/**
 * Used to access the strings of the array management window and its menus.
 */
public final class Resource extends SharedBaseResource
{
    private static final String BUNDLE_NAME = "zaltevo/v1060api09/sam/main/MainStrings";

    // Can't instantiate this class.
    private Resource()
    {
    }

    /**
     * Reads the key from this window's MainStrings bundle through the shared base class.
     */
    public static String getString(String key)
    {
        return getString(key, BUNDLE_NAME);
    }

    /**
     * Used for mnemonics of the menus.
     */
    public static char getChar(String key)
    {
        return getCharacter(key, BUNDLE_NAME);
    }
}
