package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialogPanel;

/**
 * The dialog that disables an enabled premium feature. It lists the array's premium features, which the
 * array's profile does not report, so there is none to choose.
 */
public class FeatureDisableDialog extends TableDialogPanel
{
    public FeatureDisableDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker, boolean embedded)
    {
        super(Resource.getString("TITLE_FEATURES"), Resource.getString("FEATURES_NONE"),
              new String[] {Resource.getString("COLUMN_FEATURE"), Resource.getString("COLUMN_STATUS")}, new Object[0][], embedded);
    }
}
