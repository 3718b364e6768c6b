package zaltevo.v1060api09.sam.configuration.physicalview;

import javax.swing.JFrame;

import zaltevo.v1060api09.sam.configuration.ConfigurationRows;
import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialogPanel;

/**
 * The IDs of the storage array's trays; the tray with controller slots holds the controllers.
 */
public class ChangeTrayIDDialog extends TableDialogPanel
{
    public ChangeTrayIDDialog(JFrame parent, StorageArrayFacade facade, boolean embedded)
    {
        super(Resource.getString("TITLE_TRAY_ID"), Resource.getString("TRAY_ID_TEXT"), ConfigurationRows.trayColumns(),
              ConfigurationRows.trays(facade), embedded);
    }
}
