/*
 * Runs the actions of the Tools menu: auto discovery, host rescan, array refresh, launching a
 * device's management application, locating an array, the firmware upgrade frame, script and
 * configuration frames, and theme settings. Most actions record a task code with setCurrentTask,
 * and the completion callbacks done and handleException use that code to pick their follow-up, so
 * the task must be set before any background work starts. Launching a management application is
 * split across launchMgrWindow, startApp, a BackgroundTask and the callbacks. These share
 * m_Device, m_DeviceType, m_Parent and m_TALPWindow. Rescan and refresh run on their own threads
 * and report through the node provider's listeners, then clear the long-running-operation state.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.DomainNodeFamilyPair;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.OperationProgressEvent;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.ServerNode;
import zaltevo.dmv.internal.UnidentifiedDeviceNode;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.fwutility.CFWUpgradeUtilFrame;
import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.TextAreaNoFocus;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.shared.wizard.MessagePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * This class is used to perform all of the operations that can be under the
 * Tools menu. 
 */
public class ToolsMenuHandler extends AbstractActionMenuHandler implements
    BackgroundTaskComplete, ActionListener
{
    
    /**
     * Text commands. They are passed to setCurrentTaskDescription, and actionPerformed compares
     * MANAGE_DEVICE and UPGRADE_CONTROLLER_FIRMWARE against the action command of incoming events.
     */
    public static final String AUTO_DISCOVERY = "autoDiscover";
    public static final String RESCAN = "rescanDevice";
    public static final String MANAGE_DEVICE = "manageDevice";
    public static final String EXECUTE_SCRIPT = "startScriptEngine";
    public static final String LOAD_SA_CONFIG = "loadConfiguration";
    public static final String LOCATE_DEVICE = "locateDevice";
    public static final String REFRESH = "refreshArray";
    public static final String UPGRADE_CONTROLLER_FIRMWARE =
        "upgradeControllerFirmware";
    public static final String INHERIT_SYSTEM_SETTINGS =
        "inheritSystemSettings";

    // 
    // Numeric task codes matching the text commands above.
    //
    public static final int TASK_AUTO_DISCOVERY = 1;
    public static final int TASK_RESCAN = 2;
    public static final int TASK_MANAGE_DEVICE = 3;
    public static final int TASK_EXECUTE_SCRIPT = 4;
    public static final int TASK_LOAD_SA_CONFIG = 5;
    public static final int TASK_LOCATE_DEVICE = 6;
    public static final int TASK_REFRESH = 7;
    public static final int TASK_UPGRADE_CONTROLLER_FIRMWARE = 8;
    public static final int TASK_INHERIT_SYSTEM_SETTINGS = 9;

    // Result codes
    public static final int OK = 0;
    public static final int ERROR = -1;

    /**
     * The firmware upgrade frame is kept here so a second request can show the frame that is
     * already open instead of building a new one.
     */
    private CFWUpgradeUtilFrame m_UpgradeUtil = null;
    /**
     * Set true each time upgradeControllerFirmware runs, and set back to false only by the frame's
     * windowClosed listener.
     */
    private boolean m_IsCFWUpgradeUtilRunning = false;
    MainView m_MainView;
    DeviceModel m_DeviceModel;
    HashMap m_ScriptEngineMap;
    /**
     * The device whose management application startApp is launching. manageDeviceDone and
     * handleManageDeviceException read it after the background task ends.
     */
    DomainNode m_Device;
    NodeProvider m_NodeProvider;
    /**
     * Chosen by manageDevice or locateDevice. Every message-building branch below checks it for
     * DEVICE_TYPE_SA, and an unknown type stops the launch.
     */
    private int m_DeviceType = DEVICE_TYPE_UNKNOWN;
    private SADeviceNode m_SADeviceNode;
    Window m_MainFrame;
    HelpBroker m_MainHelpBroker;
    /**
     * A new thread object replaces these on each request.
     */
    private RescanThread m_RescanThread;
    private RefreshThread m_RefreshThread;
    /**
     * Kept so rescanCompleted can redraw the host table and the domain listener can parent its
     * dialogs on the rescan dialog's window.
     */
    private RescanHostsDialog m_RescanDialog;
    /**
     * Optional extra window passed to manageDevice. It is hidden along with m_Parent while the
     * application loads, shown again on failure and disposed on success.
     */
    private Window m_TALPWindow;
    /**
     * hideBusyWindow hides this window only when it is non-null.
     */
    private BusyWindow m_BusyWindow;

    /**
     * Starting and ending coordinates to place a SAM window on the screen 
     * so that multiple SAM windows can be exposed; the xy coordinates
     * is set to prevent overlap of the location of SAM windows.
     */
    private static final int STARTING_SAM_XY = 25;
    private static final int ENDING_SAM_XY   = 250;
    private static final int SAM_XY_INCREMENT = 25;
    /**
     * Static, so every handler instance draws management-window positions from the same sequence:
     * 25, 50, …, 250, then back to 25.
     */
    private static int m_SamLocation = STARTING_SAM_XY;

    /**
     * Window the current manage or locate request came from. Cleared once a manage request
     * finishes, either way.
     */
    private Window m_Parent;

    // Managed device types
    private static final int DEVICE_TYPE_UNKNOWN = 0;
    private static final int DEVICE_TYPE_SA = 1;

    private InheritSystemThemeDialogPanel m_InheritSettingsDlg;

    /**
     * Constructs a ToolsMenuHandler object
     * @param mainView - The MainView associated with this menu
     * @param deviceModel - The DeviceModel associated with this menu
     * @param scriptEngineMap - A collection of the individually started Script Engines 
     */
    public ToolsMenuHandler(MainView mainView, DeviceModel deviceModel,
        HashMap scriptEngineMap)
    {
        m_MainView = mainView;
        // Read before the dialog below is built, because that dialog takes the help broker.
        m_MainHelpBroker = m_MainView.getHelpBroker();
        m_DeviceModel = deviceModel;
        m_ScriptEngineMap = scriptEngineMap;

        // Built here once, then replaced with a fresh dialog on every call to
        // inheritSystemSettings.
        m_InheritSettingsDlg =
            new InheritSystemThemeDialogPanel(m_MainHelpBroker);
    }

    /* autoDiscover
     * This method starts off the GUI initiated auto discover process.
     * It displays a confirmation dialog to the user with yes/no button before
     * kicking off the discovery process.
     */
    public void autoDiscover()
    {
        // The numeric arguments are MessageBox style codes, passed through as they stand. The
        // returned response is compared with 13 when the box closes.
        MessageBox confirmAutoDiscoveryDialog =
            new MessageBox(
                m_MainView.getContainingWindow(), 
                Resource
                    .getString("TITLE_AUTO_DISCOVER_CONFIRM"), 
                Resource
                    .getString("MESSAGE_AUTO_DISCOVER_CONFIRM"),
                Resource.getIcon(getClass(),
                    "ICON_AUTO_DISCOVER_CONFIRM"), 
                    7,
                    10);

        confirmAutoDiscoveryDialog.setVisible(true);
        // Discovery starts only from this windowClosed handler, and only if the box closed with
        // response 13. Any other response does nothing.
        confirmAutoDiscoveryDialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                MessageBox m = (MessageBox) e.getSource();
                if (m.getResponse() == 13)
                {
                    setCurrentTask(TASK_AUTO_DISCOVERY);
                    setCurrentTaskDescription(AUTO_DISCOVERY);
                    initiateAutoDiscovery();
                }
            }
        });
    }

    /**
     * This method does the actual job of performing the auto discover action
     * 
     */
    public void initiateAutoDiscovery()
    {
        ((MainScreen) m_MainView).setLongRunningOperation(TASK_AUTO_DISCOVERY);
        ((MainScreen) m_MainView).m_EditMenu
            .enableKeyboardCommands();// Enable keyboard when starting middle manager activities
        // Discovery runs on its own thread with the model's node provider, so the caller returns
        // straight away.
        AutoDiscoveryThread ad =
            new AutoDiscoveryThread(m_MainView, m_DeviceModel
                .getNodeProvider());
        ad.start();
    }

    /**
     * This method displays the host selection dialog when the user requests the
     * Rescan Hosts action
     * 
     */
    public void rescanDevice()
    {
        // Nodes of type 1 are the ones cast to ServerNode. Here they are only counted, to decide
        // whether a rescan dialog is worth showing.
        ArrayList inbandHosts = new ArrayList();
        DomainNode[] topNodes = null;

        NodeProvider np = m_DeviceModel.getNodeProvider();

        // gather in-band attached devices
        topNodes = np.getNodes();
        for (int i = 0; i < topNodes.length; i++)
        {
            if (topNodes[i].getNodeType() == 1)
                inbandHosts.add((ServerNode) topNodes[i]);
        }

        // With no such hosts, a message panel is shown and no dialog or thread is created.
        if (inbandHosts.size() == 0)
        {
            MessagePanel dlg =
                new MessagePanel(
                    Resource
                        .getString("TITLE_NO_IN_BAND_HOSTS"),
                    Resource
                        .getString("MESSAGE_NO_IN_BAND_HOSTS"),
                    2,
                    3,
                    false);

            dlg.showDialog(m_MainView.getContainingWindow(), true);
            return;
        }
        // The Thread object is used only as a Runnable. invokeLater calls its run on the event
        // dispatch thread, and the thread itself is never started.
        SwingUtilities.invokeLater(new Thread()
        {
            public void run()
            {
                NodeProvider np = m_DeviceModel.getNodeProvider();
                // A new dialog is built on each call, and the field is overwritten, so callbacks
                // always talk to the newest dialog.
                m_RescanDialog = new RescanHostsDialog(np);
                m_RescanDialog.showDialog(m_MainView.getContainingWindow(),
                    true)
                    .setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            }
        });
    }

    /**
     * housekeeping work to do at the end of the rescan
     */
    private void rescanCompleted()
    {
        ((MainScreen) m_MainView).setLongRunningOperation(-1);
        // Called from RescanThread's finally block, so it also runs after a failed rescan. Passing
        // -1 clears the long-running operation that the dialog's Rescan button set.
        m_MainView.displayBusyWindow(false);
        if (m_RescanDialog != null)
            m_RescanDialog.refreshHostsTable();
    }

    public void refreshArray()
    {
        // The text put into the confirmation message depends on the type of the first selected
        // node. Types not listed below leave this an empty string.
        String selectedDevice = new String();
        DeviceNode[] selectedNodes =
            m_MainView.getDeviceView().getSelectedNodes();
        // A null first entry means nothing usable is selected, so no dialog is shown.
        if (selectedNodes[0] == null)
            return;

        // For type 2, several selected nodes give a generic plural message, and one node gives its
        // display name.
        if (selectedNodes[0].getType() == 2)
        {
            if (selectedNodes.length > 1)
            {
                selectedDevice =
                    Resource
                        .getString("MESSAGE_REFRESH_CONFIRM_SELECTED_ARRAYS");
            }
            else
            {
                selectedDevice = selectedNodes[0].getDisplayName();
            }
        }
        else if (selectedNodes[0].getType() == 0
            || selectedNodes[0].getType() == 10)
        {
            selectedDevice =
                Resource
                    .getString("MESSAGE_REFRESH_CONFIRM_ALL_ARRAY");
        }
        else if (selectedNodes[0].getType() == 6)
        {
            selectedDevice =
                Resource
                    .getString("MESSAGE_REFRESH_CONFIRM_ALL_INBAND_ARRAYS");
        }
        else if (selectedNodes[0].getType() == 5)
        {
            selectedDevice =
                Resource
                    .getString("MESSAGE_REFRESH_CONFIRM_ALL_OUTOFBAND_ARRAYS");
        }
        else if (selectedNodes[0].getType() == 1)
        {
            // Type 1 puts the node's display name into a per-host message. For example, a host
            // shown as "hostA" fills the {0} slot of MESSAGE_REFRESH_CONFIRM_ARRAYS_FOR_HOST.
            Object[] msgArgs = new Object[1];
            msgArgs[0] = selectedNodes[0].getDisplayName();
            selectedDevice =
                MessageFormat
                    .format(
                        Resource
                            .getString("MESSAGE_REFRESH_CONFIRM_ARRAYS_FOR_HOST"),
                        msgArgs);

        }
        else if (selectedNodes[0].getType() == 8)
        {
            selectedDevice =
                Resource
                    .getString("MESSAGE_REFRESH_CONFIRM_ALL_UNIDENTIFIED_ARRAYS");
        }
        else if (selectedNodes[0].getType() == 3)
        {
            selectedDevice = selectedNodes[0].getDisplayName();
        }
        // The chosen text becomes argument {0} of the overall confirmation message.
        MessageFormat msgFormat =
            new MessageFormat(
                Resource.getString("MESSAGE_REFRESH_CONFIRM"));
        Object[] msgArgs = new Object[1];
        msgArgs[0] = selectedDevice;
        String confirm = msgFormat.format(msgArgs);

        MessageBox confirmRescanDialog =
            new MessageBox(
                m_MainView.getContainingWindow(),
                Resource.getString("TITLE_REFRESH_CONFIRM"),
                confirm,
                Resource.getIcon(getClass(),
                    "ICON_RESCAN_CONFIRM"), 
                    7,
                    10);

        // The listener is added before the box is shown, unlike in autoDiscover.
        confirmRescanDialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                MessageBox m = (MessageBox) e.getSource();
                if (m.getResponse() == 13)
                {
                    setCurrentTask(TASK_REFRESH);
                    setCurrentTaskDescription(REFRESH);
                    ((MainScreen) m_MainView)
                        .setLongRunningOperation(TASK_REFRESH);
                    // The whole selection is handed over. RefreshThread expands every selected
                    // subtree itself.
                    m_RefreshThread = new RefreshThread(selectedNodes);
                    m_RefreshThread.start();
                }
            }
        });
        confirmRescanDialog.setVisible(true);
    }

    /**
     * This method is called when a refresh operation ends.  
     */
    private void refreshCompleted()
    {
        ((MainScreen) m_MainView).setLongRunningOperation(-1);
    }

    /**
     * The two checks are independent. A manage command is ignored unless exactly one node is
     * selected.
     */
    public void actionPerformed(ActionEvent s)
    {
        if (s.getActionCommand().equals(MANAGE_DEVICE)
            && m_MainView.getDeviceView().getSelectedNodes().length == 1)
        {
            manageDevice();
        }
        if (s.getActionCommand().equals(UPGRADE_CONTROLLER_FIRMWARE))
        {
            upgradeControllerFirmware();
        }
    }

    /**
     * This method starts the Controller Firmware Upgrade Utility window. If it
     * is already running, it just makes it the currently activated window.
     */
    public void upgradeControllerFirmware()
    {
        // The provider is cached in the field and then passed to the overload. Other callers can
        // supply their own provider.
        this.m_NodeProvider = this.m_DeviceModel.getNodeProvider();
        upgradeControllerFirmware(this.m_NodeProvider);
    }

    public void upgradeControllerFirmware(NodeProvider np)
    {

        setCurrentTask(TASK_UPGRADE_CONTROLLER_FIRMWARE);
        setCurrentTaskDescription(UPGRADE_CONTROLLER_FIRMWARE);
        ((MainScreen) m_MainView).m_ToolsMenu.enableKeyboardCommands();// Enable keyboard when starting middle manager activities
        // A new frame is built only while the flag is false. Otherwise the open frame is brought
        // up again with setVisible(true).
        if (!m_IsCFWUpgradeUtilRunning)
        {
            m_UpgradeUtil =
                new CFWUpgradeUtilFrame(np, m_MainHelpBroker, m_MainView
                    .getContainingWindow());
            m_UpgradeUtil.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    m_IsCFWUpgradeUtilRunning = false;
                }
            });
        }
        else
        {
            m_UpgradeUtil.setVisible(true);
        }
        // Set in both branches. Only the windowClosed listener above resets it.
        m_IsCFWUpgradeUtilRunning = true;
    }

    public void manageDevice()
    {

        // Uses the first selected node. actionPerformed calls this only when exactly one node is
        // selected.
        manageDevice(((m_MainView).getDeviceView().getSelectedNodes())[0]
            .getDomainNode(), m_MainView.getContainingWindow(), null);
    }

    public void manageDevice(DomainNode deviceToBeManaged, Window window,
        Window disposableWindow)
    {

        // The task is recorded before the null check, so the completion callbacks always route to
        // the manage-device handlers while this task is current.
        setCurrentTask(TASK_MANAGE_DEVICE);
        setCurrentTaskDescription(MANAGE_DEVICE);
        ((MainScreen) m_MainView).m_ToolsMenu.enableKeyboardCommands();
        if (deviceToBeManaged == null)
            return;

        m_Parent = window;
        m_TALPWindow = disposableWindow;

        //class to invoke depend on the type of node
        if (deviceToBeManaged.getNodeType() == 2
            || deviceToBeManaged.getNodeType() == 7)
        {
            m_DeviceType = DEVICE_TYPE_SA;
        }
        else
        {
            m_DeviceType = DEVICE_TYPE_UNKNOWN;
        }

        //if there is a class that can be used to invoke the right management window
        if (m_DeviceType != DEVICE_TYPE_UNKNOWN)
            launchMgrWindow(deviceToBeManaged);
    }

    private void launchMgrWindow(DomainNode deviceToBeManaged)
    {
        // Tracks whether a confirmation dialog has taken over the decision to call startApp. If
        // none was shown, the method calls startApp directly at the end.
        boolean dialogDisplayed = false;
        String title = null;
        String msg = null;

        //if the management class is not available; display an error dialog
        if (!deviceToBeManaged.isManageable())
        {
            if (m_DeviceType == DEVICE_TYPE_SA)
            {
                title =
                    Resource.getString(
                        "TITLE_INVOKE_MANAGEMENT_CLASS_FAILED");
                msg =
                    Resource.getString(
                        "MESSAGE_INVOKE_MANAGEMENT_CLASS_FAILED")
                        + deviceToBeManaged.getName();
            }

            MessageBox errBox =
                new MessageBox(m_MainView.getContainingWindow(), title, msg,
                    2, 4, 10);

            errBox.setVisible(true);
            return;
        }
        //if the management application is not running yet, warn about
        //partially managed or unresponsive devices before starting it
        if (!deviceToBeManaged.isManagementAppRunning())
        {
            // Copied into a separate local so the anonymous listeners below can capture it.
            DomainNode deviceToBeManagedFinal = deviceToBeManaged;

            //check for partially managed devices
            if (m_DeviceType == DEVICE_TYPE_SA
                && ((((SADeviceNode) deviceToBeManagedFinal)
                    .hasIncompletePath())))
            {
                dialogDisplayed = true;
                MessageBox dialog =
                    new MessageBox(
                        m_MainView.getContainingWindow(),
                        Resource
                            .getString("TITLE_PARTIALLY_MANAGED_NOTICE"),
                        Resource
                            .getString("LABEL_PARTIALLY_MANAGED_NOTICE"),
                        3,
                        23,
                        10);

                dialog.setHelpID(m_MainHelpBroker, "incomplete_path");
                dialog.setVisible(true);
                dialog.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        MessageBox m = (MessageBox) e.getSource();
                        if (m.getResponse() == 14)
                            startApp(deviceToBeManagedFinal);
                        else
                            return;
                    }
                });
            }
            // Status 4 gets its own dialog with the same rule. If both conditions hold, both
            // dialogs are shown, and each can call startApp on its own.
            if (deviceToBeManagedFinal.getStatus() == 4)
            {
                dialogDisplayed = true;
                if (m_DeviceType == DEVICE_TYPE_SA)
                {
                    title =
                        Resource
                            .getString(
                                "TITLE_UNRESPONSIVE_STORAGE_ARRAY");

                    msg =
                        Resource
                            .getString(
                                "LABEL_SAM_UNRESPONSIVE_STORAGE_ARRAY");

                }

                MessageBox dialog =
                    new MessageBox(m_MainView.getContainingWindow(), title,
                        msg, 
                        3,
                        23,
                        10);

                dialog.setHelpID(m_MainHelpBroker, "recover_unresp_SA");

                dialog.setVisible(true);

                dialog.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        MessageBox m = (MessageBox) e.getSource();

                        if (m.getResponse() == 14)
                        {

                            startApp(deviceToBeManagedFinal);
                        }
                        else
                        {
                            return;
                        }
                    }
                });
            }
        }

        // Reached directly when no dialog was shown, including when the management application is
        // already running.
        if (!dialogDisplayed)
            startApp(deviceToBeManaged);
    }

    private void startApp(final DomainNode deviceToBeManaged)
    {
        // Only the first slot is filled, with the device name, for MESSAGE_SAM_LOADING.
        Object[] msgArgs = new Object[5];
        String msg = null;

        // Stored before the background task starts, because manageDeviceDone and
        // handleManageDeviceException read m_Device to build their messages.
        m_Device = deviceToBeManaged;

        // The progress label and busy window are used only for a fresh launch. For an application
        // that is already running, invokeManagementApp is called without them.
        if (!m_Device.isManagementAppRunning())
        {
            m_MainView.getProgressLabel().setProgressing(true);
            msgArgs[0] = m_Device.getName();
            if (m_DeviceType == DEVICE_TYPE_SA)
            {
                msg =
                    MessageFormat
                        .format(Resource
                            .getString(
                                "MESSAGE_SAM_LOADING"),
                            msgArgs);
            }
            m_MainView.getProgressLabel().setMessage(msg);
            m_MainView.displayBusyWindow(true);
        }

        // Both windows are hidden together, so m_Parent must be non-null whenever m_TALPWindow is
        // set.
        if (m_TALPWindow != null)
        {
            m_TALPWindow.setVisible(false);
            m_Parent.setVisible(false);
        }

        // The task is given this handler, which implements BackgroundTaskComplete. Its outcome
        // therefore comes back to done or handleException, which dispatch on the current task.
        BackgroundTask performTask = new BackgroundTask(this)
        {
            public void performOp() throws Exception
            {
                // Each launch takes the current static position for both x and y, then advances
                // it. For example, 250 is used, the field moves to 275, which is over
                // ENDING_SAM_XY, so it resets to 25.
                int x_location = 0;
                int y_location = 0;

                // Set the SAM location for next use, after fetching the current
                // SAM location and resetting the static variable
                x_location = y_location = m_SamLocation;
                m_SamLocation += SAM_XY_INCREMENT;
                if (m_SamLocation > ENDING_SAM_XY)
                {
                    m_SamLocation = STARTING_SAM_XY;
                }

                try
                {
                    if (m_DeviceType == DEVICE_TYPE_SA)
                    {
                        SADeviceNode saDeviceNode =
                            ((SADeviceNode) m_Device);
                        saDeviceNode.invokeManagementApp(x_location,
                            y_location);
                    }

                }
                catch (Throwable t)
                {
                    // Only NodeProviderException codes 10 and 5 are rethrown unchanged, so
                    // handleManageDeviceException can show its specific messages for them. Every
                    // other throwable becomes a plain Exception named after its class.
                    if (t instanceof NodeProviderException)
                    {
                        NodeProviderException exception =
                            (NodeProviderException) t;

                        if ((exception.getErrorCode() == 10)
                            || (exception.getErrorCode() == 5))
                        {
                            throw exception;
                        }
                    }

                    // The stack trace is written only when trace level 40 is active, before the
                    // cause is reduced to a class name.
                    if (Trace.isTracing(40))
                    {
                        Trace.printStackTrace(40, t);
                    }
                    // Rethrow as a plain Exception carrying the original class name.
                    throw new Exception(t.getClass().getName());
                }
            } // performOp

        };

        performTask.start();

    }

    /**
     *  This method handles exceptions thrown by the managementDevice operation.
     */
    public void handleManageDeviceException(Exception ex)
    {
        NodeProviderException np_ex = null;
        String msg = null;
        String msg_Title = null;
        String report_msg = null;

        // Sized for the six-argument MANAGEMENT_CLASS_NOT_FOUND message. The other messages use
        // only the first one or two slots.
        Object[] msgArgs = new Object[6];
        // On failure the windows hidden by startApp are shown again rather than disposed. The
        // references are then cleared for the next request.
        if (m_TALPWindow != null)
        {
            m_TALPWindow.setVisible(true);
            m_Parent.setVisible(true);
        }
        m_MainView.displayBusyWindow(false);
        m_Parent = null;
        m_TALPWindow = null;

        if (ex instanceof NodeProviderException)
        {
            np_ex = (NodeProviderException) ex;

            // management class not found
            if (np_ex.getErrorCode() == 10)
            {
                if (m_DeviceType == DEVICE_TYPE_SA)
                {
                    msg_Title =
                        Resource.getString("TITLE_START_APP_FAILED");

                    msgArgs[0] = VersionStamp.getVersion();
                    msgArgs[1] = m_Device.getName();
                    msgArgs[2] =
                        Resource
                            .getString("MANAGEMENT_CLASS_NOT_FOUND_USER_ACTION");
                    msgArgs[3] =
                        ((SADeviceNode) m_Device).getFWVersion();
                    msgArgs[4] =
                        ((SADeviceNode) m_Device).getAppVersion();
                    msgArgs[5] =
                        ((SADeviceNode) m_Device).getManagementClassName();

                    msg =
                        MessageFormat
                            .format(
                                Resource
                                    .getString("MANAGEMENT_CLASS_NOT_FOUND"),
                                msgArgs);
                }
                MessageBox st_msg =
                    new MessageBox(
                        m_MainView.getContainingWindow(), 
                        msg_Title,
                        msg,
                        2, 4, 10);

                st_msg.setVisible(true);
            }
            // failed to instantiate the management class
            else if (np_ex.getErrorCode() == 5)
            {
                msgArgs[0] = m_Device.getName();

                if (m_DeviceType == DEVICE_TYPE_SA)
                {
                    msg =
                        MessageFormat
                            .format(Resource
                                .getString(
                                    "CLASS_INSTANTIATION_EXCEPTION"),
                                msgArgs);

                    msg_Title =
                        Resource.getString("TITLE_START_APP_FAILED");
                }

                MessageBox st_msg =
                    new MessageBox(m_MainView.getContainingWindow(), msg_Title, 
                        msg,
                        2, 5, 10);

                st_msg.setHelpID(m_MainHelpBroker, "recover_unresp_SA");
                st_msg.setVisible(true);
            }

            else
            {
                // Other possible exceptions
                msgArgs[0] = np_ex.getMessage();
                msgArgs[1] = m_Device.getName();
                if (m_DeviceType == DEVICE_TYPE_SA)
                {
                    msg_Title =
                        Resource
                            .getString("TITLE_START_APP_FAILED");
                    msg =
                        MessageFormat
                            .format(Resource
                                .getString("MESSAGE_SAM_UNKNOWN_ERROR"),
                                msgArgs);
                }

                MessageBox st_msg =
                    new MessageBox(m_MainView.getContainingWindow(), msg_Title, 
                        msg,
                        2, 5, 10);

                st_msg.setHelpID(m_MainHelpBroker, "recover_unresp_SA");
                st_msg.setVisible(true);
            }
        }
        //Other runtime exceptions 
        else
        {
            msgArgs[0] = ex.getMessage();
            msgArgs[1] = m_Device.getName();
            if (m_DeviceType == DEVICE_TYPE_SA)
            {
                msg =
                    MessageFormat.format(Resource
                        .getString("MESSAGE_SAM_UNKNOWN_ERROR"),
                        msgArgs);
                report_msg =
                    Resource.getString("OPERATION_START_APP");
                ExceptionHandler
                    .showDialog(m_MainView.getContainingWindow(), ex,
                        msg, report_msg, "recover_unresp_SA", m_MainHelpBroker,
                        (SADeviceNode) m_Device);
            }
        }

        // Whatever branch ran, the progress label ends with the launch-error text. Leftover
        // entries in msgArgs beyond {0} are ignored by the format.
        msgArgs[0] = m_Device.getName();
        if (m_DeviceType == DEVICE_TYPE_SA)
        {
            msg =
                MessageFormat.format(Resource
                    .getString("MESSAGE_SAM_LAUNCH_ERROR"),
                    msgArgs);
        }

        m_MainView.getProgressLabel().setMessage(msg);
        m_MainView.getProgressLabel().setProgressing(false);

    }

    /**
     *  This method needs to be called when a manage device
     *  operation succeeds.
     */
    public void manageDeviceDone()
    {
        String msg = null;
        Object[] msgArgs = new Object[2];
        // On success the hidden windows are disposed instead of shown again, which is the reverse
        // of the failure path.
        if (m_TALPWindow != null)
        {
            m_Parent.dispose();
            m_TALPWindow.dispose();
            m_TALPWindow = null;
        }
        m_MainView.displayBusyWindow(false);
        m_Parent = null;

        msgArgs[0] = m_Device.getName();

        if (m_DeviceType == DEVICE_TYPE_SA)
        {
            msg =
                MessageFormat.format(Resource
                    .getString("MESSAGE_SAM_LAUNCHED"),
                    msgArgs);
        }
        m_MainView.getProgressLabel().setMessage(msg);
        m_MainView.getProgressLabel().setProgressing(false);

    }

    public void startScriptEngine()
    {

        // The frame shares the script engine map passed into the constructor.
        new ExecuteScript(m_MainView, m_DeviceModel, m_ScriptEngineMap)
            .startFrame();
    }

    public void loadConfiguration()
    {

        // Uses the same view, model and script engine map as startScriptEngine.
        new LoadConfig(m_MainView, m_DeviceModel, m_ScriptEngineMap)
            .startFrame();

    }

    public void inheritSystemSettings()
    {
        // A fresh dialog is made on each request, so no state from an earlier showing carries
        // over.
        m_InheritSettingsDlg =
            new InheritSystemThemeDialogPanel(m_MainHelpBroker);
        m_InheritSettingsDlg.showDialog(m_MainView.getContainingWindow(), true);
    }

    public void locateDevice()
    {

        // Uses the first selected node and the main window.
        locateDevice(m_MainView.getDeviceView().getSelectedNodes()[0]
            .getDomainNode(), m_MainView.getContainingWindow());
    }

    public void locateDevice(DomainNode deviceToBeLocated, Window window)
    {
        setCurrentTask(TASK_LOCATE_DEVICE);
        setCurrentTaskDescription(LOCATE_DEVICE);
        ((MainScreen) m_MainView).m_ToolsMenu.enableKeyboardCommands();
        // m_Parent is set even when the node is null or not an array and the method returns early.
        m_Parent = window;

        if (deviceToBeLocated == null)
            return;

        // only storage arrays can be located
        if (deviceToBeLocated.getNodeType() != 2)
        {
            return;
        }

        // Also overwrites m_DeviceType, which a manage launch still in progress reads in its
        // callbacks.
        m_DeviceType = DEVICE_TYPE_SA;
        m_SADeviceNode = (SADeviceNode) deviceToBeLocated;
        startLocateDevice(m_SADeviceNode, window);
    }

    private void startLocateDevice(SADeviceNode storageArrayToBeLocated,
        Window window)
    {
        // Locating is handed over entirely to TALPLocate for the chosen array and window.
        TALPLocate dialog = new TALPLocate(window, storageArrayToBeLocated);
        dialog.locateStorageArray();
    }

    public void done()
    {
        // The busy window is hidden for every task. Only TASK_MANAGE_DEVICE has further success
        // handling.
        hideBusyWindow();
        switch (getCurrentTask())
        {
            case TASK_MANAGE_DEVICE:
                manageDeviceDone();
                break;
        }
    }

    public void handleException(Exception e)
    {

        hideBusyWindow();
        // Same dispatch as done. An exception reported while another task is current is not shown
        // by this method.
        switch (getCurrentTask())
        {
            case TASK_MANAGE_DEVICE:
                handleManageDeviceException(e);
                break;
        }
    }

    private void hideBusyWindow()
    {
        if (m_BusyWindow != null)
        {
            m_BusyWindow.setVisible(false);
        }
    }

    /**
     * An inner class. It uses the outer handler's view, help broker and task setters, and its
     * Rescan button starts the outer RescanThread.
     */
    class RescanHostsDialog
        extends DialogPanel
        implements ActionListener, ListSelectionListener
    {

        private JButton m_RescanButton;
        private JButton m_CloseButton;
        private NodeProvider m_NodeProvider;
        private JTable m_HostsTable;
        private HostsTableModel m_HostsTableModel;

        /**
         * Help topic wired to the dialog's help button.
         */
        private static final String HELP_ID = "rescan";

        /**
         * Index i matches COLUMN_NAMES[i]. The constants used here are compile-time constants, so
         * they can be read before their declarations.
         */
        int colWidths[] = {
            HOST_NAME_COLUMN_WIDTH,
            HOST_IPADDRESS_COLUMN_WIDTH,
            ARRAY_NAME_COLUMN_WIDTH};

        /**
         * Resolved per dialog instance, so each dialog picks up the current resource strings.
         */
        private String COLUMN_NAMES[] =
            {
                Resource
                    .getString("COLUMN_HEADING_HOSTNAME"),
                    
                Resource
                    .getString("COLUMN_HEADING_IPADDRESS"),
                    
                Resource
                    .getString("COLUMN_HEADING_ARRAY_NAMES")};

        private static final int HOST_NAME_COLUMN_WIDTH = 100;
        private static final int HOST_IPADDRESS_COLUMN_WIDTH = 150;
        private static final int ARRAY_NAME_COLUMN_WIDTH = 320;
        private static final int HOST_NAME_COLUMN_INDEX = 0;
        private static final int HOST_IPADDRESS_COLUMN_INDEX = 1;
        private static final int ARRAY_NAME_COLUMN_INDEX = 2;

        private static final int DIALOG_WIDTH = 600;
        private static final int DIALOG_HEIGHT = 300;

        protected RescanHostsDialog(NodeProvider np)
        {

            // Builds the DialogPanel base with the arguments shown, then fills in the widgets.
            super(6, false);
            m_NodeProvider = np;
            initGUI();
        }

        void initGUI()
        {
            JScrollPane tableScrollPane;
            JLabel label;
            JPanel rescanDialogPanel, panel1, trcTabPanel;
            JPanel tablePanel = null;

            setTitle(Resource.getString("TITLE_RESCAN_HOSTS"));

            trcTabPanel = new JPanel();
            trcTabPanel.setLayout(new BorderLayout());

            tablePanel = new JPanel();
            tablePanel.setLayout(new BorderLayout());
            tablePanel.setBorder(null);
            tablePanel.setOpaque(false);

            //Contains the information text and the table panel
            rescanDialogPanel = new JPanel();
            rescanDialogPanel.setLayout(new BorderLayout());

            tableScrollPane = new JScrollPane();
            tableScrollPane.getViewport().setBackground(
                UIManager.getColor("content.bkgColor"));
            this.setContentPanel(new ContentPanel(rescanDialogPanel, false));

            TextAreaNoFocus labelArea =
                new TextAreaNoFocus(Resource
                    .getString("RESCAN_INFORMATION"),
                    2, 80);
            labelArea.setOpaque(false);

            trcTabPanel.add(labelArea, BorderLayout.CENTER);
            rescanDialogPanel.add(trcTabPanel, BorderLayout.NORTH);

            // Hosts Table 
            m_HostsTable = new JTable();
            // The model loads the host list once, in its constructor.
            m_HostsTableModel = new HostsTableModel();
            m_HostsTable.setModel(m_HostsTableModel);
            //Table Config code
            m_HostsTable
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            m_HostsTable.setShowGrid(false);
            // With auto-resize off, the preferred widths are kept: 100 + 150 + 320 = 570 pixels,
            // which fits the 600-pixel dialog.
            m_HostsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            //Add listener to the table to detect the row selected 
            ListSelectionModel lsm = m_HostsTable.getSelectionModel();
            lsm.addListSelectionListener(this);

            //Set preferred Column Widths
            TableColumnModel columnModel =
                m_HostsTable.getTableHeader().getColumnModel();
            // Bounded by COLUMN_NAMES.length, which equals colWidths.length, 3.
            for (int i = 0; i < COLUMN_NAMES.length; i++)
            {
                columnModel.getColumn(i).setPreferredWidth(colWidths[i]);
            }

            tableScrollPane.getViewport().add(m_HostsTable);
            //Place a Hosts label on top of the scrollpane
            panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            label =
                new JLabel(Resource.getString("HOSTS_LABEL"));
            label.setLabelFor(m_HostsTable);

            label.setDisplayedMnemonic(Resource
                    .getChar("HOSTS_LABEL_MNEMONIC"));
            panel1.add(label);

            tablePanel.add(panel1, BorderLayout.NORTH);

            tablePanel.add(tableScrollPane, BorderLayout.CENTER);

            rescanDialogPanel.add(tablePanel, BorderLayout.CENTER);

            m_RescanButton =
                new JButton(Resource
                    .getString("RESCAN_BUTTON"));
            m_RescanButton.addActionListener(this);
            addButton(m_RescanButton);
            m_CloseButton = addCloseButton();
            // The Close button takes initial focus, not Rescan.
            setDefaultFocus(m_CloseButton.getActionCommand());

            // Help Button
            JButton helpBtn = addHelpButton(m_MainHelpBroker);
            m_MainHelpBroker.enableHelpOnButton(helpBtn, HELP_ID, null);

            // Called with null to set the starting state. No row is selected yet, so Rescan starts
            // disabled. The null argument skips the adjusting check.
            this.valueChanged(null);
            setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        }

        /**Enables the Rescan button only while a host row is selected
         * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent lsEvent)
        {

            // Intermediate events from a selection still changing are ignored. Only the final
            // state toggles the button.
            if (lsEvent != null && lsEvent.getValueIsAdjusting())
                return;

            if (m_HostsTable.getSelectedRow() == -1)
            {
                m_RescanButton.setEnabled(false);
            }
            else
            {
                m_RescanButton.setEnabled(true);
            }

        }

        public void actionPerformed(ActionEvent ae)
        {
            // The row is looked up before checking which button fired. With no selection, -1 makes
            // getServerNode return null.
            int selectedIndex = m_HostsTable.getSelectedRow();
            ServerNode tmpNode =
                m_HostsTableModel.getServerNode(selectedIndex);

            if (ae.getSource() == m_RescanButton)
            {
                if (tmpNode == null)
                {
                    return;
                }

                // The rescan is recorded as the outer handler's current task and long-running
                // operation. rescanCompleted clears this.
                setCurrentTask(TASK_RESCAN);
                setCurrentTaskDescription(RESCAN);
                ((MainScreen) m_MainView)
                    .setLongRunningOperation(TASK_RESCAN);
                ((MainScreen) m_MainView).m_EditMenu
                    .enableKeyboardCommands();// Enable keyboard when starting middle manager activities
                m_RescanThread = new RescanThread(tmpNode);
                m_RescanThread.start();
                // The busy window is shown after the thread starts, and rescanCompleted hides it.
                m_MainView.displayBusyWindow(true);
            }
            else if (ae.getSource() == m_CloseButton)
            {
                close();
            }
        }

        /**Notifies the table that its data changed
        * called when a rescan is complete
        */
        void refreshHostsTable()
        {
            // The hosts vector is not rebuilt here. Repainting rereads each ServerNode, so changes
            // to a host's child arrays show up.
            m_HostsTableModel.fireTableDataChanged();
        }

        /**
         * DefaultTableModel with its data methods overridden to read from the hosts vector instead
         * of its own storage.
         */
        class HostsTableModel extends DefaultTableModel
        {
            Vector hosts = null;

            HostsTableModel()
            {
                hosts = new Vector();
                refreshTableModel();
            }

            /**
             * Clears the vector, then adds every top-level node of type 1. The cast to ServerNode
             * relies on that type check.
             */
            void refreshTableModel()
            {
                ServerNode temp = null;
                hosts.clear();
                DomainNode rootNodes[] = m_NodeProvider.getNodes();
                for (int i = 0; i < rootNodes.length; i++)
                {
                    if (rootNodes[i].getNodeType() == 1)
                    {
                        temp = (ServerNode) rootNodes[i];
                        hosts.add(temp);
                    }
                }
            }

            public int getColumnCount()
            {
                return COLUMN_NAMES.length;
            }

            public String getColumnName(int column)
            {

                return COLUMN_NAMES[column];
            }

            public int getRowCount()
            {
                // A null hosts vector counts as zero rows.
                int rows = 0;
                if (hosts == null)
                    rows = 0;
                else
                    rows = hosts.size();
                return rows;

            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }

            /**
             * Each cell is computed from the live ServerNode on every call. Any column other than
             * the three known indices gives an empty string.
             */
            public Object getValueAt(int row, int column)
            {
                Object value = "";
                ServerNode tmpNode = (ServerNode) hosts.get(row);
                Object[] devinfo = null;
                StringBuffer arrayNames = new StringBuffer();

                String hostname = "";
                if (column == HOST_NAME_COLUMN_INDEX)
                {
                    value = tmpNode.getHostName();
                }
                else if (column == HOST_IPADDRESS_COLUMN_INDEX)
                {
                    // The first element of the node info is taken as the host's InetAddress. A
                    // null info array leaves the cell empty.
                    devinfo = tmpNode.getNodeInfo();
                    if (devinfo != null)
                    	hostname = ((InetAddress) devinfo[0]).getHostAddress();
                    value = hostname;
                }
                else if (column == ARRAY_NAME_COLUMN_INDEX)
                {
                    DomainNode[] deviceArray =
                        tmpNode.getDirectChildNodes();
                    // Names are joined with ", ", and the loop stops one short so the last name
                    // has no trailing separator. For example, children A, B and C give "A, B, C".
                    // No children give "".
                    if (deviceArray != null && deviceArray.length > 0)
                    {
                        int i = 0;
                        for (; i < deviceArray.length - 1; i++)
                        {
                            arrayNames.append(deviceArray[i].getName());
                            arrayNames.append(", ");
                        }
                        arrayNames.append(deviceArray[i].getName());
                        value = arrayNames.toString();
                    }
                    else
                    {
                        value = "";
                    }

                }

                return value;

            }

            public ServerNode getServerNode(int i)
            {
                // Out-of-range indices, including -1 for no selection, return null instead of
                // throwing.
                if (i < 0 || i >= hosts.size())
                    return null;
                return (ServerNode) hosts.get(i);
            }

        }

    }

    /**
     * This class is the DomainChange listener for the rescan operation.
     * 
     * @see #rescanDevice
     */
    private class RescanDomainChangeListener implements DomainChangeListener
    {
        /**
         * Handles the domain changes reported during a host rescan
         * @param e - a DomainChangeEvent object fired by the node provider
         */
        public void domainChanged(DomainChangeEvent e)
        {
            // Registered only by RescanThread for the length of one rescan, and removed in its
            // finally block.
            DomainNodeFamilyPair pairs[] = null;
            ArrayList discoveredDevices = new ArrayList();
            // Left indent in pixels for each device name listed in the results dialog.
            int leftInset = 45;
            JPanel comp = null;
            String deviceParent = null; //The Host that was rescanned
            SADeviceNode deviceFound = null;
            GridBagConstraints c = null;
            // Event type 6 reports discovered nodes. Type 4 reports that nothing new was found.
            // Other types are ignored.
            switch (e.getEventType())
            {
                case 6:

                    m_MainView
                        .getProgressLabel()
                        .setMessage(
                            Resource
                                .getString("GUI_DISCOVERY_RESCAN_COMPLETED"));

                    comp = new JPanel();
                    comp.setLayout(new GridBagLayout());

                    //Event Data, DeviceNodes in pairs with their HostNodes
                    pairs = e.getDiscoveredNodePairs();
                    if (pairs != null)
                    {
                        // The host name in the message is taken from the first pair only.
                        deviceParent = pairs[0].getParentNode().getName();
                    }

                    for (int i = 0; i < pairs.length; i++)
                    {
                        // Only pairs whose parent is of type 1 are kept. Their nodes are cast to
                        // SADeviceNode.
                        if (pairs[i].getParentNode().getNodeType() == 1)
                        {
                            deviceFound =
                                (SADeviceNode) pairs[i].getTheNode();
                            discoveredDevices.add(deviceFound);
                        }
                    }

                    // add each device as a JLabel to comp
                    for (int i = 0; i < discoveredDevices.size(); i++)
                    {

                        c = new GridBagConstraints();
                        c.gridx = 0;
                        // GridBagConstraints.RELATIVE, which is -1, places each label directly
                        // below the one before it in column 0.
                        c.gridy = -1;
                        c.anchor = GridBagConstraints.NORTHWEST;
                        c.fill = GridBagConstraints.HORIZONTAL;
                        c.insets = new Insets(0, leftInset, 0, 0);
                        c.weightx = 1;

                        // Giving only the last label vertical weight makes it absorb spare height,
                        // so the names stay packed at the top.
                        if (i == discoveredDevices.size() - 1)
                            c.weighty = 1.0;

                        comp
                            .add(
                                new JLabel(
                                    ((SADeviceNode) discoveredDevices
                                        .get(i)).getName()),
                                c);
                    }

                    MessagePanel newArraysDialog =
                        new MessagePanel(
                            Resource
                                .getString("TITLE_NEW_ARRAYS_DISCOVERED"),
                            MessageFormat
                                .format(
                                    Resource
                                        .getString("MESSAGE_NEW_ARRAYS_DISCOVERED"),
                                    deviceParent),
                            3,
                            3,
                            false);
                    newArraysDialog.getContentPanel().add(comp, BorderLayout.CENTER);

                    // grow the dialog by the height of the device list
                    Dimension tempDim = newArraysDialog.getPreferredSize();
                    // The dialog's preferred height is grown by the list's preferred height, so
                    // every name can show without a scroll pane.
                    tempDim
                        .setSize(
                            tempDim.getWidth(),
                            tempDim.getHeight()
                                + (comp.getPreferredSize()).getHeight());
                    newArraysDialog.setPreferredSize(tempDim);
                    // Parented on the rescan dialog's window. The listener only runs for a rescan
                    // started from that dialog, so m_RescanDialog is set by then.
                    newArraysDialog.showDialog(m_RescanDialog.getParentWindow(),
                        true);

                    break;

                case 4:

                    // The progress label and the dialog both report that nothing new was found.
                    m_MainView
                        .getProgressLabel()
                        .setMessage(
                            Resource
                                .getString("GUI_DISCOVERY_NO_NEW_DEVICES_FOUND"));

                    MessagePanel dialog =
                        new MessagePanel(
                            Resource
                                .getString("TITLE_NO_NEW_ARRAYS_DISCOVERED"),
                            Resource
                                .getString("MESSAGE_NO_NEW_ARRAYS_DISCOVERED"),
                            3,
                            3,
                            false);
                    dialog.showDialog(m_RescanDialog.getParentWindow(),
                        true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This class is used to perform the subsystem refresh operation in
     * hoststable
     * of MainView
     * 
     **
     */
    private class RefreshThread extends Thread
    {
        /**
         * Taken from the model when the thread is created, and used for every refresh and progress
         * event in run.
         */
        private NodeProvider m_NodeProvider;
        private DeviceNode[] m_SelectedNodes;

        /**
         * Named after its class so it can be identified among running threads.
         */
        public RefreshThread(DeviceNode[] topNodes)
        {
            m_SelectedNodes = topNodes;
            m_NodeProvider = m_DeviceModel.getNodeProvider();
            this.setName(this.getClass().getName());
        }

        public void run()
        {
            OperationProgressEvent event = null;
            float progress = 0;
            float delta = 0;
            Vector sadevicenodes = new Vector();
            Vector unidentifiedNodes = new Vector();
            MessageFormat names = new MessageFormat(Resource.getString("GUI_PERFORMING_REFRESH_OF"));
            Object[] msgArgs = new Object[1];
            SADeviceNode saNode = null;
            UnidentifiedDeviceNode unidentifiedNode = null;

            // Returns before any progress output when the first selected entry is null.
            if (m_SelectedNodes[0] == null)
                return;
            // The bar starts at 10 percent. The remaining 90 is shared among the devices below.
            progress = 10;
            DMVProgressLabel progressLabel =
                m_MainView.getProgressLabel();
            DMVProgressBar progressBar = m_MainView.getProgressBar();
            GUIOperationProgressListener opListener =
                new GUIOperationProgressListener(progressBar);
            progressLabel.setProgressing(true);
            progressLabel
                .setMessage(Resource
                    .getString("GUI_PERFORMING_REFRESH"));
            progressBar.setProgressValue(Math.round(progress));
            // Registered before any refresh so progress events reach the bar. Removed near the end
            // of run.
            m_NodeProvider.addOperationProgressListener(opListener);

                // concatenate all possible selected devices
                for (int j = 0; j < m_SelectedNodes.length; j++)
                {
                    Enumeration subTreeEnum =
                        m_SelectedNodes[j].depthFirstEnumeration();

                    while (subTreeEnum.hasMoreElements())
                    {
                        DeviceNode dv = (DeviceNode) subTreeEnum.nextElement();
                        if (dv != null
                            && dv.getType() == 2
                            && !sadevicenodes.contains(dv.getDomainNode()))
                        {
                            sadevicenodes.add(dv.getDomainNode());
                        }
                        else if (dv != null
                            && dv.getType() == 3
                            && !unidentifiedNodes.contains(dv
                                .getDomainNode()))
                        {
                            unidentifiedNodes.add(dv.getDomainNode());
                        }
                    }
                }
            

            int sadevicesSize = sadevicenodes.size();
            int unidentifieDevicesSize = unidentifiedNodes.size();
            // Splitting the remaining 90% amongst the storage arrays and unidentified devices
            if (sadevicesSize > 0 || unidentifieDevicesSize > 0)
            {
                // Integer division happens before the float assignment. For 3 devices each step is
                // 30, reaching 100. For 7 devices each step is 12, reaching 94 before the final
                // 100 event.
                delta = 90 / (sadevicesSize + unidentifieDevicesSize);
            }
            if (sadevicesSize > 0)
            {
                Iterator sadeviceItr = sadevicenodes.iterator();
                while (sadeviceItr.hasNext())
                {
                    saNode = (SADeviceNode) sadeviceItr.next();
                    msgArgs[0] = saNode.getName();
                    progressLabel.setMessage(names.format(msgArgs));
                    // Arrays are refreshed through the provider, while unidentified devices below
                    // refresh themselves.
                    m_NodeProvider.refreshArray(saNode);
                    progress += delta;
                    event =
                        new OperationProgressEvent(
                            saNode, 
                            Math.round(progress), 
                            1);
                    // Each completed device sends an in-progress event of kind 1 with the running
                    // percentage.
                    m_NodeProvider.fireOperationProgressEvent(event);
                }
                // If no unidentified devices follow, the closing event of kind 2 at 100 percent is
                // built from the last array.
                if (unidentifiedNodes.size() == 0)
                    event =
                        new OperationProgressEvent(
                            saNode, 
                            100, 
                            2);
            }

            if (unidentifiedNodes.size() > 0)
            {
                Iterator unidentifiedItr = unidentifiedNodes.iterator();
                while (unidentifiedItr.hasNext())
                {
                    unidentifiedNode = (UnidentifiedDeviceNode) unidentifiedItr.next();
                    msgArgs[0] = unidentifiedNode.getName();
                    progressLabel.setMessage(names.format(msgArgs));
                    unidentifiedNode.refreshArray();
                    progress += delta;
                    event =
                        new OperationProgressEvent(
                            unidentifiedNode, 
                            Math.round(progress), 
                            1);
                    m_NodeProvider.fireOperationProgressEvent(event);
                }
                // Otherwise the closing event is built from the last unidentified device.
                event =
                    new OperationProgressEvent(
                        unidentifiedNode, 
                        100, 
                        2);
            }
            // The closing event is sent once here, after both loops.
            m_NodeProvider.fireOperationProgressEvent(event);
            progressLabel
                .setMessage(Resource
                    .getString(
                        "GUI_REFRESH_COMPLETED"));
            // allow time for the end message to be seen
            try
            {
                // Half a second keeps the completion message visible before the label stops
                // progressing.
                sleep(500); // time in milliseconds
            }
            catch (InterruptedException e)
            {
                // no action required   
            }

            progressLabel.setProgressing(false);
            m_NodeProvider.removeOperationProgressListener(opListener);
            // Clears the long-running operation before the progress bar is emptied.
            refreshCompleted();
            progressBar.clearBar(); //set progress bar back to "empty" state

        }
    }

    /**
     *
     * This class provides the background thread for rescanning
     * a host (discovering new already-defined devices).
     *
     * @see rescanDevice
     */
    private class RescanThread extends Thread
    {
        /**
         * Provider and host are both fixed when the thread is built.
         */
        private NodeProvider m_NodeProvider;
        private ServerNode m_Server;

        public RescanThread(ServerNode serverNode)
        {
            m_Server = serverNode;
            m_NodeProvider = m_DeviceModel.getNodeProvider();
            this.setName(this.getClass().getName());
        }

        public void run()
        {

            Object[] msgArgs = new Object[2];
            DMVProgressLabel progressLabel =
                m_MainView.getProgressLabel();
            DMVProgressBar progressBar = m_MainView.getProgressBar();
            // A fresh listener per run. It shows the results dialog when the provider reports the
            // rescan outcome.
            RescanDomainChangeListener dl =
                new RescanDomainChangeListener();
            GUIOperationProgressListener opListener =
                new GUIOperationProgressListener(progressBar);
            progressLabel.setProgressing(true);
            msgArgs[0] = m_Server.getName();
            progressLabel
                .setMessage(MessageFormat
                    .format(
                        Resource.getString("GUI_DISCOVERY_PERFORMING_RESCAN_FMT"),
                        msgArgs));
            // Fixed starting value. The rest of the progress comes from the provider's events
            // through opListener.
            progressBar.setProgressValue(10);
            // Both listeners must be in place before refreshNode starts, or its events would be
            // missed.
            m_NodeProvider.addDomainChangeListener(dl);
            m_NodeProvider.addOperationProgressListener(opListener);
            try
            {
                m_NodeProvider.refreshNode(m_Server);
            }
            catch (final Exception e)
            {
                // A trace line is written only when trace level 39 is active.
                if (Trace.isTracing(39))
                    Trace.printf(39,
                        "Rescan np.refreshNode produced exception: %s\n", e.toString());
                // The error dialog is posted to the event dispatch thread, because this code runs
                // on the rescan thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        ExceptionHandler
                            .showDialog(m_MainView
                                    .getContainingWindow(), e,
                                Resource
                                    .getString("GUI_MESSAGE_EXCEPTION_REFRESH_NODE"),
                                Resource
                                    .getString("OPERATION_REFRESH_NODE"));

                    }
                });
                progressLabel
                    .setMessage(Resource
                        .getString(
                            "GUI_MESSAGE_EXCEPTION_REFRESH_NODE_LABEL"));

                progressBar.clearBar();
                // Returning from the catch still runs the finally block, so listener removal and
                // rescanCompleted happen after a failure too.
                return;
            }
            finally
            {
                // allow time for the end message to be seen
                try
                {
                    // A short pause so the final label message is seen before the label stops
                    // progressing.
                    sleep(50); // time in milliseconds
                }
                catch (InterruptedException e)
                {
                    // no action required   
                }

                progressLabel.setProgressing(false);
                m_NodeProvider.removeDomainChangeListener(dl);
                m_NodeProvider.removeOperationProgressListener(opListener);
                // Always reached, so the busy window is hidden and the host table redrawn whether
                // the rescan succeeded or failed.
                rescanCompleted();
                progressBar.clearBar();
            }
        }
    }
}
