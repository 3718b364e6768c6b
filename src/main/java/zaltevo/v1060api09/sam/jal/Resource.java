package zaltevo.v1060api09.sam.jal;

import zaltevo.shared.SharedBaseResource;

/**
 * Used to access the strings of the array access layer (error texts, the
 * profile text).
 */
final class Resource extends SharedBaseResource
{
    private static final String BUNDLE_NAME = "zaltevo/v1060api09/sam/jal/JalStrings";

    // Can't instantiate this class.
    private Resource()
    {
    }

    public static String getString(String key)
    {
        // Every key is looked up in this package's JalStrings bundle.
        return getString(key, BUNDLE_NAME);
    }
}
