package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.RecoveryGuruProvider;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * The audible alarm of the storage array: whether it sounds. When it does, the Recovery Guru
 * shows why.
 */
public class ManageTrayAlarmDialog extends TableDialog
{
    public ManageTrayAlarmDialog(JFrame parent, RecoveryGuruProvider recoveryGuru, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_ALARM"), Resource.getString("ALARM_TEXT"),
              new String[] {Resource.getString("COLUMN_ALARM"), Resource.getString("COLUMN_STATUS")},
              new Object[][] {{Resource.getString("ALARM_NAME"),
                  Resource.getString(facade.getStorageArrayInfo().getAlarmStatus() == 3 ? "ALARM_SOUNDING" : "ALARM_QUIET")}});
        if (facade.getStorageArrayInfo().getAlarmStatus() == 3)
        {
            recoveryGuru.loadRecGuru(true);
        }
    }
}
