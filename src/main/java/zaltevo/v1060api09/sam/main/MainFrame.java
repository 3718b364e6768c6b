/*
 * Builds and keeps current the window that manages one storage array: a header with its name and
 * status, a summary grid, a hardware portlet and a table with one row per controller. The
 * constructor lays these out, fills them once through update and only then registers as the
 * facade's listener; later changes are moved to the Swing event thread and refilled by update.
 * Table selection and popup clicks go through selectionChanged, which tells both menus whether a
 * controller or the array is selected. start marks the window running and shows it; dispose
 * unregisters, releases the menus and saves the bounds per array.
 */
package zaltevo.v1060api09.sam.main;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BytesToHexString;
import zaltevo.shared.ManagementAppV2;
import zaltevo.shared.PreferenceStore;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayListener;
import zaltevo.v1060api09.sam.util.RecoveryGuruProvider;
import zaltevo.v1060api09.sam.util.SelectionEvent;
import zaltevo.v1060api09.sam.util.TableDialog;
import zaltevo.v1060api09.shared.ThemeFrame;
import zaltevo.v1035api01.sam.main.ControllerMenu;
import zaltevo.v1035api01.sam.summary.HardwareComponentsPortlet;
import zaltevo.v1036api01.sam.main.StorageArrayMenu;
import zaltevo.v1036api01.sam.pendingtopology.TopologyResolutionDialogPanel;
import zaltevo.v1060api09.symbol.ControllerStatus;
import zaltevo.v1060api09.symbol.DriveStatus;
import zaltevo.v1060api09.symbol.Convert;
import zaltevo.v1060api09.symbol.SAData;

/**
 * The management window of one storage array: its name and status, a summary
 * of its parts and versions, and its controllers. It follows the array: what
 * the facade reads anew is shown at once. Its size and place are kept per array.
 * Its Storage Array and Controller menus act on the array and on the controller
 * selected in the table (whose popup menu is the Controller menu).
 */
public class MainFrame extends ThemeFrame implements ManagementAppV2, StorageArrayListener, RecoveryGuruProvider
{
    /** The array preference that keeps the window's bounds. */
    public static final String BOUNDS_KEY = "zaltevo.v1060api09.sam.main.MainFrame_BOUNDS";

    /** How long after showing the window it is brought to the front once more, in ms. */
    private static final int RAISE_DELAY = 400;

    /**
     * Row labels of the summary grid; update fills m_SummaryValues in this same order, so a key
     * added here needs a value at the same index there.
     */
    private static final String[] SUMMARY_KEYS = {"SUMMARY_WWN", "SUMMARY_FIRMWARE", "SUMMARY_NVSRAM",
        "SUMMARY_MANAGEMENT_CLASS", "SUMMARY_TRAYS", "SUMMARY_DRIVES", "SUMMARY_VOLUME_GROUPS", "SUMMARY_VOLUMES",
        "SUMMARY_IDENTIFICATION"};

    private StorageArrayFacade m_Facade;
    /**
     * Set by showWindow and cleared by dispose; it makes the cleanup and bounds saving in dispose
     * happen once per showing.
     */
    private boolean m_Running = false;
    private JLabel m_NameLabel = new JLabel();
    private JLabel m_StatusLabel = new JLabel();
    /**
     * One value label per summary key, at the same index.
     */
    private JLabel[] m_SummaryValues = new JLabel[SUMMARY_KEYS.length];
    /**
     * Rows are in the order of getControllerInfos, so a row index is also an index into that
     * array.
     */
    private DefaultTableModel m_ControllerModel;
    private JTable m_ControllerTable;
    private StorageArrayMenu m_StorageArrayMenu;
    private ControllerMenu m_ControllerMenu;
    private HardwareComponentsPortlet m_Portlet;
    /** True while the controller table is filled anew, when its selection does not count. */
    private boolean m_Updating = false;

    /**
     * @param facade the array this window manages
     */
    public MainFrame(StorageArrayFacade facade)
    {
        // The title is set by update once the array's name is known.
        super("");
        m_Facade = facade;
        // Closing the window disposes it, which runs the cleanup in dispose.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel header = new JPanel(new BorderLayout(0, 4));
        header.setOpaque(false);
        header.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        // The name is shown bold and six points larger than the label's default font.
        m_NameLabel.setFont(m_NameLabel.getFont().deriveFont(Font.BOLD, m_NameLabel.getFont().getSize2D() + 6));
        header.add(m_NameLabel, BorderLayout.NORTH);
        header.add(m_StatusLabel, BorderLayout.SOUTH);

        JPanel summary = new JPanel(new GridBagLayout());
        summary.setOpaque(false);
        summary.setBorder(BorderFactory.createTitledBorder(Resource.getString("SUMMARY_TITLE")));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 6, 2, 12);
        for (int i = 0; i < SUMMARY_KEYS.length; i++)
        {
            constraints.gridy = i;
            constraints.gridx = 0;
            constraints.weightx = 0;
            summary.add(new JLabel(Resource.getString(SUMMARY_KEYS[i])), constraints);
            constraints.gridx = 1;
            constraints.weightx = 1;
            m_SummaryValues[i] = new JLabel();
            summary.add(m_SummaryValues[i], constraints);
        }

        m_ControllerModel = new DefaultTableModel(new Object[] {Resource.getString("COLUMN_CONTROLLER"),
            Resource.getString("COLUMN_STATUS"), Resource.getString("COLUMN_ADDRESS"), Resource.getString("COLUMN_HOST_NAME"),
            Resource.getString("COLUMN_BOARD_ID"), Resource.getString("COLUMN_FIRMWARE"),
            Resource.getString("COLUMN_REMOTE_ACCESS")}, 0)
        {
            // All cells are read-only; the table only shows and selects controllers.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        m_ControllerTable = new JTable(m_ControllerModel);
        // Single selection, because the menus act on one controller at a time.
        m_ControllerTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        m_ControllerTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Ignores selections made while update rebuilds the rows, and the intermediate
                // events of a drag, so the menus hear only the settled choice.
                if (!m_Updating && !e.getValueIsAdjusting())
                {
                    selectionChanged();
                }
            }
        });
        // Both press and release are checked because platforms differ in which of them is the
        // popup trigger.
        m_ControllerTable.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }
        });
        JScrollPane controllerPane = new JScrollPane(m_ControllerTable);
        controllerPane.setBorder(BorderFactory.createTitledBorder(Resource.getString("CONTROLLERS_TITLE")));
        controllerPane.setPreferredSize(new java.awt.Dimension(620, 110));

        JPanel body = new JPanel(new BorderLayout(0, 8));
        body.setOpaque(false);
        body.setBorder(BorderFactory.createEmptyBorder(0, 12, 12, 12));
        // Both menus share one redirector, and they are built before update runs because update
        // ends by sending them the selection.
        ActionHandlerRedirector redirector = new ActionHandlerRedirector();
        m_StorageArrayMenu = new StorageArrayMenu(redirector, this, m_Facade, null);
        m_ControllerMenu = new ControllerMenu(redirector, this, m_Facade, null);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(m_StorageArrayMenu);
        menuBar.add(m_ControllerMenu);
        setJMenuBar(menuBar);
        m_Portlet = new HardwareComponentsPortlet(m_Facade, this, null);
        JPanel top = new JPanel(new BorderLayout(8, 0));
        top.setOpaque(false);
        top.add(summary, BorderLayout.CENTER);
        top.add(m_Portlet, BorderLayout.EAST);
        body.add(top, BorderLayout.NORTH);
        body.add(controllerPane, BorderLayout.CENTER);

        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(body, BorderLayout.CENTER);
        // Filling the labels before pack lets their text count toward the window's size.
        update();
        pack();
        // Registered last, so a change reported by the facade never finds the window half built.
        m_Facade.addStorageArrayListener(this);
    }

    /**
     * Tells the menus what is selected: the controller selected in the table, or the array.
     */
    private void selectionChanged()
    {
        // With no selection getSelectedRow gives -1, which falls into the array case.
        int row = m_ControllerTable.getSelectedRow();
        ControllerInfo[] controllers = m_Facade.getStorageArrayInfo().getControllerInfos();
        // A row with no matching controller, for instance after the array reports fewer
        // controllers, also counts as the array being selected.
        SelectionEvent selection = row < 0 || row >= controllers.length
            ? new SelectionEvent(this, SelectionEvent.STORAGE_ARRAY_SELECTED, null)
            : new SelectionEvent(this, SelectionEvent.CONTROLLER_SELECTED, controllers[row]);
        m_StorageArrayMenu.selectionEventOccured(selection);
        m_ControllerMenu.selectionEventOccured(selection);
    }

    /**
     * Shows the Controller menu as the popup menu of the controller under the mouse.
     */
    private void showPopup(MouseEvent e)
    {
        int row = m_ControllerTable.rowAtPoint(e.getPoint());
        // A right-click outside any row (row -1) shows no popup.
        if (e.isPopupTrigger() && row >= 0)
        {
            // Selecting the row first fires the selection listener, so the menus act on the
            // controller under the mouse when a popup item is chosen.
            m_ControllerTable.setRowSelectionInterval(row, row);
            m_ControllerMenu.getMyPopupMenu().show(m_ControllerTable, e.getX(), e.getY());
        }
    }

    /**
     * Shows what needs attention in the array: its state, controllers and drives that are not
     * optimal, hot spares in use, a sounding alarm.
     * @param onlyIfNeeded true to show nothing when nothing needs attention
     */
    public void loadRecGuru(boolean onlyIfNeeded)
    {
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        Vector<Object[]> problems = new Vector<Object[]>();
        // Rows are added in a fixed order: the array itself, the alarm, the controllers, then the
        // drives.
        if (info.getSaData().getNeedsAttention())
        {
            problems.add(new Object[] {info.getUserAssignedLabel(), Resource.getString("STATUS_NEEDS_ATTENTION")});
        }
        // An alarm status of 3 adds one row for the alarm.
        if (info.getAlarmStatus() == 3)
        {
            problems.add(new Object[] {Resource.getString("COMPONENT_ALARM"), Resource.getString("PROBLEM_ALARM")});
        }
        ControllerInfo[] controllers = info.getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
        {
            // Every controller that is not optimal gets a row with the same status text the
            // controller table shows.
            if (controllers[i].getStatus().getValue() != ControllerStatus.OPTIMAL)
            {
                problems.add(new Object[] {MessageFormat.format(Resource.getString("COMPONENT_CONTROLLER"),
                    new Object[] {controllers[i].getControllerSlotName()}),
                    ViewMenuHandler.getControllerStatus(controllers[i])});
            }
        }
        DriveInfo[] drives = info.getDriveInfos();
        for (int i = 0; i < drives.length; i++)
        {
            // The location text is built for every drive, because a drive can add up to two rows:
            // one for a non-optimal status and one when it is spared for another drive.
            String location = MessageFormat.format(Resource.getString("DRIVE_LOCATION"),
                new Object[] {String.valueOf(drives[i].getTrayId()), String.valueOf(drives[i].getSlot())});
            if (drives[i].getStatus().getValue() != DriveStatus.OPTIMAL)
            {
                // The problem text comes from a resource key built from the numeric status, so
                // each status value needs a DRIVE_STATUS_ entry.
                problems.add(new Object[] {location, Resource.getString("DRIVE_STATUS_" + drives[i].getStatus().getValue())});
            }
            if (drives[i].getSparedForDriveInfo() != null)
            {
                problems.add(new Object[] {location, Resource.getString("DRIVE_SPARE_IN_USE")});
            }
        }
        // When called with false, the dialog opens even when there is nothing to report, with the
        // RECOVERY_GURU_NONE text and an empty table.
        if (onlyIfNeeded && problems.isEmpty())
        {
            return;
        }
        new TableDialog(this, Resource.getString("TITLE_RECOVERY_GURU"),
            Resource.getString(problems.isEmpty() ? "RECOVERY_GURU_NONE" : "RECOVERY_GURU_TEXT"),
            new String[] {Resource.getString("COLUMN_COMPONENT"), Resource.getString("COLUMN_PROBLEM")},
            problems.toArray(new Object[0][])).setVisible(true);
    }

    /** @return the array this window manages */
    public StorageArrayFacade getStorageArrayFacade()
    {
        return m_Facade;
    }

    /**
     * Shows the window with its top left corner at the given place (centred on the screen for 0,
     * 0); a window already showing is only brought to the front.
     */
    public void start(int x, int y)
    {
        // The visibility checks leave a window that is already showing where it is; showWindow
        // then only raises it.
        if (!isVisible() && x == 0 && y == 0)
        {
            setLocationRelativeTo(null);
        }
        else if (!isVisible())
        {
            setLocation(x, y);
        }
        showWindow();
    }

    /**
     * Shows the window where it was when the user last closed it.
     * @param preferences the array's preferences
     */
    public void start(Hashtable preferences)
    {
        // Stored bounds are used only if they are a Rectangle and the window is hidden; a null
        // store, a missing entry, another type or a showing window falls back to start(0, 0).
        Object bounds = preferences == null ? null : preferences.get(BOUNDS_KEY);
        if (bounds instanceof Rectangle && !isVisible())
        {
            setBounds((Rectangle) bounds);
            showWindow();
        }
        else
        {
            start(0, 0);
        }
    }

    /**
     * Shows the window and brings it to the front. The caller (the EMW's background task) gives
     * its own window back the front when it ends, just after this, so the window is brought to
     * the front once more a moment later.
     */
    private void showWindow()
    {
        // Marked running at once, before the window actually appears on the event thread.
        m_Running = true;
        // One-shot timer: setRepeats(false) below makes it fire once, 400 ms after it starts, and
        // setState(NORMAL) restores a minimized window before raising it.
        final Timer raise = new Timer(RAISE_DELAY, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (isVisible())
                {
                    setState(NORMAL);
                    toFront();
                }
            }
        });
        raise.setRepeats(false);
        // Showing, raising and starting the timer run later on the Swing event thread, after the
        // caller's current work.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setVisible(true);
                toFront();
                raise.start();
                // If the facade reports an existing pending host, the topology resolution dialog
                // opens over the new window.
                if (TopologyResolutionDialogPanel.isExistingPendingHostAvailable(m_Facade))
                {
                    TopologyResolutionDialogPanel.show(MainFrame.this, m_Facade, null);
                }
            }
        });
    }

    public void stop()
    {
        // stop and a window close both end in dispose.
        dispose();
    }

    public boolean isRunning()
    {
        return m_Running;
    }

    /**
     * Closes the window, keeping its bounds for the next time.
     */
    public void dispose()
    {
        if (m_Running)
        {
            // Cleared first, so a nested or repeated dispose skips this block.
            m_Running = false;
            // Unregistered so the facade stops queuing updates for a closed window.
            m_Facade.removeStorageArrayListener(this);
            m_StorageArrayMenu.dispose();
            m_ControllerMenu.dispose();
            // Bounds are stored under the array's world wide name and BOUNDS_KEY, the key
            // start(Hashtable) looks up.
            PreferenceStore.putArrayPreference(m_Facade.getSaData().getSaId().getWorldWideName(), BOUNDS_KEY, getBounds());
        }
        // The window itself is disposed on every call, whether it was running or not.
        super.dispose();
    }

    public void storageArrayChanged(StorageArrayFacade facade)
    {
        // The facade calls this on the thread that read the change, so the refill is moved to the
        // Swing event thread before it touches any component.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                update();
            }
        });
    }

    /**
     * Shows what the facade last read.
     */
    private void update()
    {
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        SAData data = info.getSaData();
        String name = info.getUserAssignedLabel();
        setTitle(MessageFormat.format(Resource.getString("TITLE_MAIN_FRAME"), new Object[] {name}));
        m_NameLabel.setText(name);
        // Fixing takes precedence over needs attention, which takes precedence over optimal.
        String status = data.getFixing() ? "STATUS_FIXING" : data.getNeedsAttention() ? "STATUS_NEEDS_ATTENTION" : "STATUS_OPTIMAL";
        m_StatusLabel.setText(MessageFormat.format(Resource.getString("STATUS_TEXT"), new Object[] {Resource.getString(status)}));

        // Counts hot-spare drives for the drives line: 12 drives of which 2 are hot spares give
        // DRIVES_TEXT the values 12 and 2.
        int hotSpares = 0;
        DriveInfo[] drives = info.getDriveInfos();
        for (int i = 0; i < drives.length; i++)
        {
            hotSpares += drives[i].getHotSpare() ? 1 : 0;
        }
        // The world wide name is shown as hex, and the firmware version is converted to a version
        // string.
        String[] values = {BytesToHexString.getHexString(data.getSaId().getWorldWideName()),
            Convert.toVersionString(data.getFwVersion()), data.getNvsramVersion(), data.getManagementClassName(),
            String.valueOf(info.getTrayInfos().length),
            MessageFormat.format(Resource.getString("DRIVES_TEXT"), new Object[] {String.valueOf(drives.length), String.valueOf(hotSpares)}),
            String.valueOf(info.getVolumeGroupInfos().length), String.valueOf(info.getVolumeInfos().length),
            Resource.getString(info.isIdentifying() ? "IDENTIFICATION_ON" : "IDENTIFICATION_OFF")};
        for (int i = 0; i < values.length; i++)
        {
            m_SummaryValues[i].setText(values[i]);
        }

        // Set before the rows are cleared, because setRowCount(0) drops the selection and would
        // otherwise tell the menus mid-refill that the array was selected.
        m_Updating = true;
        // The selection is kept by row index, not by controller: if row 1 was selected and two
        // controllers remain, row 1 is selected again; with only one controller it is lost.
        int selected = m_ControllerTable.getSelectedRow();
        m_ControllerModel.setRowCount(0);
        ControllerInfo[] controllers = info.getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
        {
            m_ControllerModel.addRow(new Object[] {controllers[i].getControllerSlotName(),
                ViewMenuHandler.getControllerStatus(controllers[i]),
                controllers[i].getNetworkSettings().getIpAddress(), controllers[i].getNetworkSettings().getHostName(),
                controllers[i].getBoardID(), controllers[i].getFwVersion(),
                Resource.getString(controllers[i].getNetworkSettings().getRemoteAccessEnabled() ? "YES" : "NO")});
        }
        if (selected >= 0 && selected < controllers.length)
        {
            m_ControllerTable.setRowSelectionInterval(selected, selected);
        }
        // Cleared before selectionChanged, so the menus get one event for the final selection,
        // which may now hold a newer ControllerInfo at the same index.
        m_Updating = false;
        // The portlet gets the same StorageArrayInfo object read at the start of update.
        m_Portlet.update(info);
        selectionChanged();
    }
}
