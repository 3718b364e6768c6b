package zaltevo.v1060api09.factory;

import zaltevo.shared.SharedBaseResource;

/**
 * What differs between the product's variations, read from its bundle.
 */
public class VariationFactory
{
    private static final String BUNDLE_NAME = "zaltevo/v1060api09/factory/VariationStrings";

    // Can't instantiate this class.
    private VariationFactory()
    {
    }

    /**
     * @return true if volumes may always be mapped to the default host group, even on arrays
     *         managed through the Simplicity window
     */
    public static boolean isDefaultGroupAlwaysSupported()
    {
        // Only "true", in any letter case, turns this on; any other value means false.
        return SharedBaseResource.getString("DEFAULT_GROUP_ALWAYS_SUPPORTED", BUNDLE_NAME).equalsIgnoreCase("true");
    }
}
