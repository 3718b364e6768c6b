/*
 * Opens read-only windows built from the array's last reading held by the facade: the profile, a
 * table of the components of one kind of tray, and a table of the controllers' management
 * connections. Each view reads the StorageArrayInfo when it opens. It turns values into text
 * through Resource keys, some of them built from status and type values, and shows the rows in a
 * TableDialog. The three tray views share one method that filters the trays by kind.
 */
package zaltevo.v1060api09.sam.main;

import java.text.MessageFormat;
import java.util.Vector;

import javax.help.HelpBroker;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.TrayInfo;
import zaltevo.v1060api09.sam.profile.ProfileDialog;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * Handles the View items of the Storage Array menu: the profile, the components of each kind of
 * tray, and the connections of the array's controllers.
 */
public class ViewMenuHandler extends AbstractActionMenuHandler
{
    /** The kinds of tray: controllers only, controllers and drives, drives only. */
    private static final int CONTROLLER_TRAY = 0;
    /**
     * The values 0 to 2 are also the suffixes of the TITLE_TRAY_COMPONENTS_ keys built in
     * viewTrays, so renumbering them changes which title is looked up.
     */
    private static final int COMBO_TRAY = 1;
    private static final int DRIVE_TRAY = 2;

    private MainFrame m_Parent;
    private StorageArrayFacade m_Facade;
    /**
     * Used only to give the profile dialog its help.
     */
    private HelpBroker m_HelpBroker;

    public ViewMenuHandler(MainFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        m_Parent = parent;
        m_Facade = facade;
        m_HelpBroker = helpBroker;
    }

    public void viewProfile()
    {
        new ProfileDialog(m_Parent, m_Facade, m_HelpBroker).setVisible(true);
    }

    public void viewControllerTray()
    {
        viewTrays(CONTROLLER_TRAY);
    }

    public void viewComboTray()
    {
        viewTrays(COMBO_TRAY);
    }

    public void viewDriveTray()
    {
        viewTrays(DRIVE_TRAY);
    }

    /**
     * Shows the management connections of the array's controllers: name, address, status and
     * whether remote login is allowed.
     */
    public void viewConnections()
    {
        // One row per controller, in the order the facade reports them; with no controllers the
        // table has no rows.
        ControllerInfo[] controllers = m_Facade.getStorageArrayInfo().getControllerInfos();
        Object[][] rows = new Object[controllers.length][];
        for (int i = 0; i < controllers.length; i++)
        {
            // The last column holds the text of the YES or NO key rather than a boolean.
            rows[i] = new Object[] {controllers[i].getControllerSlotName(),
                controllers[i].getNetworkSettings().getHostName(), controllers[i].getNetworkSettings().getIpAddress(),
                getControllerStatus(controllers[i]),
                Resource.getString(controllers[i].getNetworkSettings().getRemoteAccessEnabled() ? "YES" : "NO")};
        }
        new TableDialog(m_Parent, Resource.getString("TITLE_CONNECTIONS"), Resource.getString("CONNECTIONS_TEXT"),
            new String[] {Resource.getString("COLUMN_CONTROLLER"), Resource.getString("COLUMN_HOST_NAME"),
                Resource.getString("COLUMN_ADDRESS"), Resource.getString("COLUMN_STATUS"),
                Resource.getString("COLUMN_REMOTE_ACCESS")}, rows).setVisible(true);
    }

    /**
     * Shows the controllers and drives of the trays of one kind.
     */
    private void viewTrays(int kind)
    {
        // The reading is taken once, so every row of this dialog comes from the same
        // StorageArrayInfo.
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        TrayInfo[] trays = info.getTrayInfos();
        Vector<Object[]> rows = new Vector<Object[]>();
        for (int t = 0; t < trays.length; t++)
        {
            // This is the same test StorageArrayEnableDisableLogic uses to set bits 22 to 24, so a
            // tray view is offered only for a kind the array has. No drive slots means a
            // controller tray, drive slots plus controller slots mean a combo tray, and drive
            // slots alone mean a drive tray; for example, 12 drive slots and 2 controller slots
            // give COMBO_TRAY.
            int trayKind = trays[t].getNumDriveSlots() == 0 ? CONTROLLER_TRAY
                           : trays[t].getNumControllerSlots() > 0 ? COMBO_TRAY : DRIVE_TRAY;
            if (trayKind != kind)
            {
                continue;
            }
            String tray = String.valueOf(trays[t].getTrayId());
            ControllerInfo[] controllers = info.getControllerInfos();
            for (int i = 0; i < controllers.length; i++)
            {
                // Components belong to a tray when their tray IDs are equal; the tray's ID, as
                // text, fills the first column of each row.
                if (controllers[i].getTrayId() == trays[t].getTrayId())
                {
                    rows.add(new Object[] {tray, MessageFormat.format(Resource.getString("COMPONENT_CONTROLLER"),
                        new Object[] {controllers[i].getControllerSlotName()}),
                        getControllerStatus(controllers[i]), MessageFormat.format(Resource.getString("CONTROLLER_DETAILS"),
                        new Object[] {controllers[i].getBoardID(), controllers[i].getFwVersion()})});
                }
            }
            DriveInfo[] drives = info.getDriveInfos();
            for (int i = 0; i < drives.length; i++)
            {
                if (drives[i].getTrayId() == trays[t].getTrayId())
                {
                    // A hot spare that is standing in for another drive is in use, and otherwise
                    // on standby; any other drive is assigned when it has a volume group
                    // reference, which is the same rule the enable logic uses to count unassigned
                    // drives.
                    String role = drives[i].getHotSpare()
                                  ? (drives[i].getSparedForDriveInfo() != null ? "DRIVE_SPARE_IN_USE" : "DRIVE_SPARE_STANDBY")
                                  : drives[i].getVolumeGroupRef().length > 0 ? "DRIVE_ASSIGNED" : "DRIVE_UNASSIGNED";
                    // Capacity is divided by 1,000,000,000 and truncated, so 1,500,000,000 shows
                    // as 1; the status and type keys end in the enum's value.
                    rows.add(new Object[] {tray, MessageFormat.format(Resource.getString("COMPONENT_DRIVE"),
                        new Object[] {String.valueOf(drives[i].getSlot())}),
                        Resource.getString("DRIVE_STATUS_" + drives[i].getStatus().getValue()),
                        MessageFormat.format(Resource.getString("DRIVE_DETAILS"), new Object[] {
                            Resource.getString("DRIVE_TYPE_" + drives[i].getPhyDriveType().getValue()),
                            String.valueOf(drives[i].getCapacity() / 1000000000L), Resource.getString(role)})});
                }
            }
        }
        // The title is also argument {0} of the text, and an empty table chooses the
        // TRAY_COMPONENTS_NONE text instead.
        String title = Resource.getString("TITLE_TRAY_COMPONENTS_" + kind);
        new TableDialog(m_Parent, title,
            MessageFormat.format(Resource.getString(rows.isEmpty() ? "TRAY_COMPONENTS_NONE" : "TRAY_COMPONENTS_TEXT"), new Object[] {title}),
            new String[] {Resource.getString("COLUMN_TRAY"), Resource.getString("COLUMN_COMPONENT"),
                Resource.getString("COLUMN_STATUS"), Resource.getString("COLUMN_DETAILS")},
            rows.toArray(new Object[0][])).setVisible(true);
    }

    /** @return the controller's status as the window shows it */
    static String getControllerStatus(ControllerInfo controller)
    {
        // The key ends in the numeric status value, so each status the array can report needs its
        // own CONTROLLER_STATUS_ entry.
        return Resource.getString("CONTROLLER_STATUS_" + controller.getStatus().getValue());
    }
}
