package zaltevo.v1060api09.sam.configuration;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.symbol.FeatureState;

/**
 * The table rows that the configuration dialogs show, as last read from the array.
 */
public final class ConfigurationRows
{
    private ConfigurationRows()
    {
    }

    /** @return feature name and whether it is enabled, for each premium feature the array has */
    public static Object[][] features(StorageArrayFacade facade)
    {
        FeatureState[] features = facade.getStorageArrayInfo().getFeatureParameters().getFeatures();
        Object[][] rows = new Object[features.length][];
        for (int i = 0; i < features.length; i++)
        {
            rows[i] = new Object[] {Resource.getString("FEATURE_" + features[i].getFeatureId()),
                Resource.getString(features[i].isEnabled() ? "FEATURE_ENABLED" : "FEATURE_DISABLED")};
        }
        return rows;
    }
}
