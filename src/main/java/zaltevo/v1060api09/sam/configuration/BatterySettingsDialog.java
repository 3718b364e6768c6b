package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * The battery settings of the storage array's controllers. The array's profile reports no
 * batteries, so there is nothing to change.
 */
public class BatterySettingsDialog extends TableDialog
{
    /**
     * Passing no rows leaves the table empty. The facade and helpBroker are not used.
     */
    public BatterySettingsDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_BATTERY_SETTINGS"), Resource.getString("BATTERY_SETTINGS_NONE"),
              new String[] {Resource.getString("COLUMN_BATTERY"), Resource.getString("COLUMN_SETTING")}, new Object[0][]);
    }
}
