package zaltevo.v1060api09.sam.mixeddrive;

import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * Automatic configuration: shows the drives that are in no volume group and no hot spare, the
 * drives an automatic configuration would use.
 */
public class AutoConfigWizard extends TableDialog
{
    HelpBroker m_HelpBroker;

    public AutoConfigWizard(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_AUTO_CONFIG"), Resource.getString("AUTO_CONFIG_TEXT"),
              new String[] {Resource.getString("COLUMN_TRAY_ID"), Resource.getString("COLUMN_SLOT"),
                  Resource.getString("COLUMN_CAPACITY")}, unassignedDrives(facade));
        m_HelpBroker = helpBroker;
    }

    private static Object[][] unassignedDrives(StorageArrayFacade facade)
    {
        DriveInfo[] drives = facade.getStorageArrayInfo().getDriveInfos();
        Vector<Object[]> rows = new Vector<Object[]>();
        for (int i = 0; i < drives.length; i++)
        {
            if (!drives[i].getHotSpare() && drives[i].getVolumeGroupRef().length == 0)
            {
                rows.add(new Object[] {String.valueOf(drives[i].getTrayId()), String.valueOf(drives[i].getSlot()),
                    String.valueOf(drives[i].getCapacity() / 1000000000L)});
            }
        }
        return rows.toArray(new Object[0][]);
    }
}
