/*
 * Carries out the controller menu actions of the management window. Each action except setting the
 * clocks first asks getController for the controller in the current SelectionEvent and does
 * nothing when there is none. It then opens a dialog or a locate action on that controller, using
 * the shared facade and parent window. The properties and associated-components views build their
 * rows from the facade's current StorageArrayInfo, match volumes to the controller by slot, and
 * show the rows in a TableDialog.
 */
package zaltevo.v1060api09.sam.main;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.v1050api07.sam.configuration.controller.SynchronizeClocksDialogPanel;
import zaltevo.v1060api09.sam.configuration.controller.ControllerLoopIdDialogPanel;
import zaltevo.v1060api09.sam.configuration.controller.ControllerNetworkDialogPanel;
import zaltevo.v1060api09.sam.configuration.controller.ControllerRemoteLoginDialogPanel;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.VolumeInfo;
import zaltevo.v1060api09.sam.util.SelectionEvent;
import zaltevo.v1060api09.sam.util.TableDialog;
import zaltevo.v1060api09.shared.Locate;
import zaltevo.v1060api09.symbol.Controller;

/**
 * Handles the controller items of the array management window: they act on the controller
 * selected in the window. Setting the controller clocks acts on all controllers.
 */
public class ControllerMenuHandler extends AbstractActionMenuHandler
{
    /**
     * Owner of every dialog this handler opens.
     */
    private JFrame m_Parent;
    private StorageArrayFacade m_Facade;

    public ControllerMenuHandler(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        m_Parent = parent;
        m_Facade = facade;
    }

    /** @return the selected controller, or null */
    private ControllerInfo getController()
    {
        // A null event means nothing is selected, so null is returned instead of failing.
        SelectionEvent selection = (SelectionEvent) getCurrentSelectionEvent();
        return selection == null ? null : selection.getController();
    }

    public void setControllerClocks()
    {
        // Needs no selected controller, so unlike the other actions it has no null check.
        new SynchronizeClocksDialogPanel(m_Parent, m_Facade, false, null).showDialog(m_Parent, true);
    }

    public void locateController()
    {
        // Without a selected controller the menu item does nothing.
        if (getController() != null)
        {
            new Locate(m_Parent, m_Facade).locateController(getController());
        }
    }

    public void changeControllerLoopId()
    {
        if (getController() != null)
        {
            new ControllerLoopIdDialogPanel(m_Facade, getController()).showDialog(m_Parent, true);
        }
    }

    public void changeControllerNetConfig()
    {
        if (getController() != null)
        {
            new ControllerNetworkDialogPanel(m_Facade, getController()).showDialog(m_Parent, true);
        }
    }

    public void changeControllerRemoteLogin()
    {
        if (getController() != null)
        {
            new ControllerRemoteLoginDialogPanel(m_Facade, getController()).showDialog(m_Parent, true);
        }
    }

    /**
     * Shows the selected controller's properties.
     */
    public void controllerProperties()
    {
        ControllerInfo controller = getController();
        if (controller == null)
        {
            return;
        }
        // Counts the volumes this controller currently owns by comparing owner slots, skipping
        // volumes with no owner; with three volumes of which two are owned by this slot, the row
        // shows 2.
        int owned = 0;
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
        {
            owned += volumes[i].getCurrentManagerInfo() != null && volumes[i].getCurrentManagerInfo().getSlot() == controller.getSlot() ? 1 : 0;
        }
        // keys and values are parallel: entry i of each forms row i, so both arrays must keep the
        // same length (11) and the same order.
        String[] keys = {"PROPERTY_SLOT", "PROPERTY_TRAY", "PROPERTY_STATUS", "PROPERTY_BOARD_ID", "PROPERTY_FIRMWARE",
            "PROPERTY_APPWARE", "PROPERTY_HOST_NAME", "PROPERTY_ADDRESS", "PROPERTY_REMOTE_LOGIN", "PROPERTY_LOOP_ID",
            "PROPERTY_VOLUMES"};
        // A preferred loop ID equal to Controller.SOFT_ADDRESSING is shown as text rather than as
        // its number.
        Object[] values = {controller.getControllerSlotName(), String.valueOf(controller.getTrayId()),
            ViewMenuHandler.getControllerStatus(controller), controller.getBoardID(), controller.getFwVersion(),
            controller.getAppVersion(), controller.getNetworkSettings().getHostName(),
            controller.getNetworkSettings().getIpAddress(),
            Resource.getString(controller.getNetworkSettings().getRemoteAccessEnabled() ? "YES" : "NO"),
            controller.getPreferredLoopId() == Controller.SOFT_ADDRESSING ? Resource.getString("SOFT_ADDRESSING")
                : String.valueOf(controller.getPreferredLoopId()), String.valueOf(owned)};
        // Each row pairs the localised property name with its value.
        Object[][] rows = new Object[keys.length][];
        for (int i = 0; i < keys.length; i++)
        {
            rows[i] = new Object[] {Resource.getString(keys[i]), values[i]};
        }
        String name = controller.getControllerSlotName();
        // The controller's slot name fills the placeholder of both the title and the text.
        new TableDialog(m_Parent, MessageFormat.format(Resource.getString("TITLE_CONTROLLER_PROPERTIES"), new Object[] {name}),
            MessageFormat.format(Resource.getString("CONTROLLER_PROPERTIES_TEXT"), new Object[] {name}),
            new String[] {Resource.getString("COLUMN_PROPERTY"), Resource.getString("COLUMN_VALUE")}, rows).setVisible(true);
    }

    /**
     * Shows the parts that go with the selected controller: its tray, the volumes it owns, their
     * volume groups and the drives of those groups.
     */
    public void showAssociatedComponents()
    {
        ControllerInfo controller = getController();
        if (controller == null)
        {
            return;
        }
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        Vector<Object[]> rows = new Vector<Object[]>();
        // The controller's tray always comes first, with an empty details cell.
        rows.add(new Object[] {Resource.getString("COMPONENT_TRAY"), String.valueOf(controller.getTrayId()), ""});
        // References of the groups already listed; they are compared through contains because a
        // byte array's own equals only matches the same array object.
        Vector<byte[]> groups = new Vector<byte[]>();
        VolumeInfo[] volumes = info.getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
        {
            // Only volumes whose current owner has this controller's slot are listed.
            if (volumes[i].getCurrentManagerInfo() == null || volumes[i].getCurrentManagerInfo().getSlot() != controller.getSlot())
            {
                continue;
            }
            String group = volumes[i].getVolumeGroupInfo() == null ? "" : volumes[i].getVolumeGroupInfo().getLabel();
            // Capacity is shown in whole decimal gigabytes by integer division, so 1,500,000,000
            // bytes shows as 1 and anything under 10^9 bytes shows as 0.
            rows.add(new Object[] {Resource.getString("COMPONENT_VOLUME"), volumes[i].getLabel(),
                MessageFormat.format(Resource.getString("VOLUME_DETAILS"), new Object[] {String.valueOf(volumes[i].getCapacity() / 1000000000L), group})});
            // Each volume group is listed once, right after the first of its volumes owned by this
            // controller, even when more of its volumes follow.
            if (volumes[i].getVolumeGroupInfo() != null && !contains(groups, volumes[i].getVolumeGroupInfo().getVolumeGroupRef()))
            {
                groups.add(volumes[i].getVolumeGroupInfo().getVolumeGroupRef());
                rows.add(new Object[] {Resource.getString("COMPONENT_VOLUME_GROUP"), group,
                    MessageFormat.format(Resource.getString("VOLUME_GROUP_DETAILS"),
                        new Object[] {String.valueOf(volumes[i].getVolumeGroupInfo().getRaidLevel().getValue())})});
            }
        }
        // Drives are added after all volumes so that the group list is complete; a drive is listed
        // when its group reference matches any collected group.
        DriveInfo[] drives = info.getDriveInfos();
        for (int i = 0; i < drives.length; i++)
        {
            if (contains(groups, drives[i].getVolumeGroupRef()))
            {
                rows.add(new Object[] {Resource.getString("COMPONENT_DRIVE_IN_GROUP"),
                    MessageFormat.format(Resource.getString("DRIVE_LOCATION"), new Object[] {String.valueOf(drives[i].getTrayId()),
                        String.valueOf(drives[i].getSlot())}), ""});
            }
        }
        String name = controller.getControllerSlotName();
        // The Vector becomes the two-dimensional row array the table dialog takes.
        new TableDialog(m_Parent, MessageFormat.format(Resource.getString("TITLE_ASSOCIATED_COMPONENTS"), new Object[] {name}),
            MessageFormat.format(Resource.getString("ASSOCIATED_COMPONENTS_TEXT"), new Object[] {name}),
            new String[] {Resource.getString("COLUMN_COMPONENT"), Resource.getString("COLUMN_NAME"),
                Resource.getString("COLUMN_DETAILS")}, rows.toArray(new Object[0][])).setVisible(true);
    }

    /**
     * Linear search by content with Arrays.equals; returns false for an empty list.
     */
    private static boolean contains(Vector<byte[]> refs, byte[] ref)
    {
        for (int i = 0; i < refs.size(); i++)
        {
            if (Arrays.equals(refs.get(i), ref))
            {
                return true;
            }
        }
        return false;
    }
}
