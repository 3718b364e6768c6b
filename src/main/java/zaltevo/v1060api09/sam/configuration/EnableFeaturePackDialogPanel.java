package zaltevo.v1060api09.sam.configuration;

import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * Enables a feature pack (a set of premium features) from its key file; the array checks the
 * file as it does a single feature's.
 */
public class EnableFeaturePackDialogPanel extends FeatureEnableFileChooser
{
    public EnableFeaturePackDialogPanel(JFrame parent, StorageArrayFacade facade)
    {
        // Never embedded, and parent is not used. The title set next replaces the single-feature
        // title that super set.
        super(facade, false);
        setTitle(Resource.getString("TITLE_FEATURE_PACK"));
    }
}
