package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialogPanel;

/**
 * The premium features of the storage array and whether each is enabled. The array's profile
 * reports none.
 */
public class FeatureListDialog extends TableDialogPanel
{
    public FeatureListDialog(StorageArrayFacade facade, HelpBroker helpBroker, boolean embedded)
    {
        super(Resource.getString("TITLE_FEATURES"), Resource.getString("FEATURES_NONE"),
              new String[] {Resource.getString("COLUMN_FEATURE"), Resource.getString("COLUMN_STATUS")}, new Object[0][], embedded);
    }
}
