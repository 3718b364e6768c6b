package zaltevo.v1060api09.sam.main;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.VolumeInfo;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * Handles the volume items of the array management window's menus.
 */
public class VolumeMenuHandler extends AbstractActionMenuHandler
{
    private JFrame m_Parent;
    private StorageArrayFacade m_Facade;

    public VolumeMenuHandler(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker, ActionHandlerRedirector redirector)
    {
        m_Parent = parent;
        m_Facade = facade;
    }

    /**
     * Shows the copy manager: the volume copies of the array, which its profile does not report
     * yet, and the volumes that may take part in one.
     */
    public void startCopyManagerFrame()
    {
        // One row per volume; an array with no volumes gives an empty table.
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfos();
        Object[][] rows = new Object[volumes.length][];
        for (int i = 0; i < volumes.length; i++)
        {
            // A volume with no current manager gets an empty owner cell.
            ControllerInfo owner = volumes[i].getCurrentManagerInfo();
            // Capacity is cut down to whole units of 10^9 bytes, so a volume under that size shows
            // 0.
            rows[i] = new Object[] {volumes[i].getLabel(), String.valueOf(volumes[i].getCapacity() / 1000000000L),
                owner == null ? "" : owner.getControllerSlotName()};
        }
        new TableDialog(m_Parent, Resource.getString("TITLE_COPY_MANAGER"), Resource.getString("COPY_MANAGER_TEXT"),
            new String[] {Resource.getString("COLUMN_VOLUME"), Resource.getString("COLUMN_CAPACITY"),
                Resource.getString("COLUMN_OWNER")}, rows).setVisible(true);
    }
}
