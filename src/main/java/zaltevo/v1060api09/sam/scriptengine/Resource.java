package zaltevo.v1060api09.sam.scriptengine;

import zaltevo.shared.SharedBaseResource;

/**
 * Used to access the strings of the script engine (its messages and the column names of the
 * counter files it saves).
 */
final class Resource extends SharedBaseResource
{
    private static final String BUNDLE_NAME = "zaltevo/v1060api09/sam/scriptengine/ScriptEngineStrings";

    // Can't instantiate this class.
    private Resource()
    {
    }

    public static String getString(String key)
    {
        // Looks the key up in the script engine's bundle named above.
        return getString(key, BUNDLE_NAME);
    }
}
