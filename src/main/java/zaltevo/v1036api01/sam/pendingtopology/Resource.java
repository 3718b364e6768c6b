package zaltevo.v1036api01.sam.pendingtopology;

import zaltevo.shared.SharedBaseResource;

/**
 * Used to access the strings of the pending host topology resolution.
 */
final class Resource extends SharedBaseResource
{
    private static final String BUNDLE_NAME = "zaltevo/v1036api01/sam/pendingtopology/PendingTopologyStrings";

    // Can't instantiate this class.
    private Resource()
    {
    }

    public static String getString(String key)
    {
        // Looks the key up in this package's PendingTopologyStrings bundle.
        return getString(key, BUNDLE_NAME);
    }
}
