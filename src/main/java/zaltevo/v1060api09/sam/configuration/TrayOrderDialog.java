package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * The order of the storage array's trays, as the array reports it.
 */
public class TrayOrderDialog extends TableDialog
{
    public TrayOrderDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_TRAY_ORDER"), Resource.getString("TRAY_ORDER_TEXT"),
              ConfigurationRows.trayColumns(), ConfigurationRows.trays(facade));
    }
}
