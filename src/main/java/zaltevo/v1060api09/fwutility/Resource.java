package zaltevo.v1060api09.fwutility;

import zaltevo.shared.SharedBaseResource;

/**
 * Used to access the strings of the firmware upgrade coupler (dialogs, log lines, errors).
 */
final class Resource extends SharedBaseResource
{
    private static final String BUNDLE_NAME = "zaltevo/v1060api09/fwutility/FWCouplerStrings";

    // Can't instantiate this class.
    private Resource()
    {
    }

    public static String getString(String key)
    {
        // Keys are looked up only in this package's FWCouplerStrings bundle.
        return getString(key, BUNDLE_NAME);
    }
}
