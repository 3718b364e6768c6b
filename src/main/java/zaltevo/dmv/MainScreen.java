/*
 * Builds and runs the main management window. The constructor creates its collaborators in the
 * order their constructors need them: data store, node provider, preferences, help broker, alert
 * manager, device model, then menus and views. It then lays out a toolbar, a tabbed centre and a
 * status bar, and restores the saved window state. main builds the frame, shows a splash and
 * queues start on the event thread; start starts the node provider in a BackgroundTask whose
 * completion refreshes the health panel and the buttons. finalExitDMV writes the layout back to
 * the preferences, flushes the data store and ends the JVM.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.DefaultHelpBrokerExtension;
import zaltevo.shared.EMWHelpTopics;
import zaltevo.shared.PreferenceStore;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.BitSet;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Enterprise Management Window: the device tree and table of every storage array this station
 * manages, its menus, toolbar and status bar, and the Task Assistant tab. main() starts it.
 */
public class MainScreen extends JFrame implements MainView
{
    /**
     * Help set that the main window shares with the Simplicity framework.
     */
    private static final String HELP_SET_NAME = "zaltevo/samworks/help/helpset";

    /**
     * No long running operation (see ToolsMenuHandler for the others).
     */
    private static final int NO_OPERATION = -1;

    /**
     * These three are package visible, unlike the fields below, so other code in zaltevo.dmv can
     * reach the redirector and the edit and tools menus directly.
     */
    ActionHandlerRedirector m_ActionHandlerRedirector;
    EditMenu m_EditMenu;
    ToolsMenu m_ToolsMenu;
    private ViewMenu m_ViewMenu;
    private HelpMenu m_HelpMenu;

    private DmvDataStore m_DataStore;
    private NodeProvider m_NodeProvider;
    private AlertManager m_AlertManager;
    private MainLogListener m_LogListener;
    private DeviceModel m_DeviceModel;
    private DeviceView m_DeviceView;
    private HelpBroker m_HelpBroker;
    private PreferenceStore m_Preferences;
    private EMWEnableDisableLogic m_EnableLogic;

    private JToolBar m_ToolBar;
    private JButton[] m_ToolBarButtons;
    private JPanel m_StatusBar;
    private DMVProgressLabel m_ProgressLabel;
    private DMVProgressBar m_ProgressBar;
    private OverallHealthStatusPanel m_HealthPanel;
    private JTabbedPane m_TabbedPane;
    private JSplitPane m_SplitPane;
    private BusyWindow m_BusyWindow;
    /**
     * Holds the code of the running operation; it is NO_OPERATION until setLongRunningOperation is
     * called, and operationComplete puts it back.
     */
    private int m_LongRunningOperation = NO_OPERATION;

    /**
     * Toolbar buttons: label key, icon key, handler method, and the enable bit of each.
     */
    private static final String[][] TOOLBAR_BUTTONS =
    {
        { "TOOLBAR_AUTO_DISCOVER", "ICON_TOOLBAR_AUTO_DISCOVER", "autoDiscover" },
        { "TOOLBAR_RESCAN", "ICON_TOOLBAR_RESCAN", "rescanDevice" },
        { "TOOLBAR_ADD_DEVICE", "ICON_TOOLBAR_ADD_DEVICE", "addDevice" },
        { "TOOLBAR_REMOVE_DEVICE", "ICON_TOOLBAR_REMOVE_DEVICE", "removeDevice" },
        { "TOOLBAR_MANAGE_DEVICE", "ICON_TOOLBAR_MANAGE_DEVICE", "manageDevice" },
    };
    /**
     * Parallel to TOOLBAR_BUTTONS: entry i is the enable bit of button i, and enableDisableButtons
     * reads both arrays by the same index, so they must keep the same length and order.
     */
    private static final int[] TOOLBAR_BITS =
    {
        EMWEnableDisableLogic.AUTO_DISCOVER, EMWEnableDisableLogic.RESCAN, EMWEnableDisableLogic.ADD_DEVICE,
        EMWEnableDisableLogic.REMOVE_DEVICE, EMWEnableDisableLogic.MANAGE_DEVICE
    };

    /**
     * Builds the whole window; the order is forced by the constructors of the menus and views.
     */
    public MainScreen() throws DataStoreException, NodeProviderException
    {
        super(Resource.getString("TITLE_MAIN_SCREEN"));
        setIconImage(Resource.getIcon("ICON_MAIN_SCREEN").getImage());

        // The data store comes first because the node provider, the preferences, the alert manager
        // and several menus all take it.
        m_DataStore = new DmvDataStore(true);
        m_DataStore.startChangeDetection();
        m_NodeProvider = new NodeProvider(m_DataStore);
        // Must be set before createHelpBroker, which hands it to the broker; getPreference and
        // putPreference treat a null store as having no preferences.
        m_Preferences = PreferenceStore.getInstance(m_DataStore.getDataStore());
        InheritSystemThemeDialogPanel.configureApplicationColorsAndFonts();

        // The tools menu handler reads the help broker in its constructor.
        m_HelpBroker = createHelpBroker();

        m_AlertManager = new AlertManager(m_DataStore, m_NodeProvider);
        m_LogListener = new MainLogListener(this, m_NodeProvider, m_AlertManager, m_HelpBroker);
        // The device factory is added only after the alert manager and the log listener have been
        // built on this node provider.
        m_NodeProvider.addDeviceFactory(new SYMbolDeviceFactory(m_NodeProvider));
        new MainCouplerShutdownListener(this, m_NodeProvider);

        m_DeviceModel = new DeviceModel(m_NodeProvider);
        // The menus and the device model must share one map of open script windows.
        HashMap scriptEngineMap = m_DeviceModel.getOpenScriptEngineMap();
        m_ActionHandlerRedirector = new ActionHandlerRedirector();
        m_ProgressLabel = new DMVProgressLabel();
        m_ProgressBar = new DMVProgressBar(new Dimension(150, 16));

        // The tools menu is built and initialised before the DeviceView, because the view's
        // constructor takes it.
        m_ToolsMenu = new ToolsMenu(m_ActionHandlerRedirector);
        m_ToolsMenu.init(this, m_DeviceModel, scriptEngineMap);
        m_DeviceView = new DeviceView(this, m_DeviceModel, m_ToolsMenu);
        DeviceTree tree = m_DeviceView.getDeviceTree();
        DeviceTable table = m_DeviceView.getDeviceTable();
        // The tree model can only be linked to its tree once the DeviceView has created that tree.
        m_DeviceModel.getDeviceTreeModel().setTree(tree);

        // The edit menu's init needs the tree, the table and the log listener, so it has to follow
        // the DeviceView.
        m_EditMenu = new EditMenu(m_ActionHandlerRedirector);
        m_EditMenu.init(this, m_DeviceModel, m_DeviceView, m_AlertManager, tree, m_LogListener, table,
                m_NodeProvider, scriptEngineMap, m_DataStore);
        m_ViewMenu = new ViewMenu(m_ActionHandlerRedirector);
        // Takes the edit menu's handler, so the view menu can only be initialised after the edit
        // menu.
        m_ViewMenu.init(this, table, m_NodeProvider, m_DataStore, m_EditMenu.getMenuHandler());
        m_HelpMenu = new HelpMenu(m_ActionHandlerRedirector, this);
        // Help Contents always opens the broker at the HELP_DEFAULT topic.
        m_HelpMenu.m_HelpContents.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_HelpBroker.setCurrentID(EMWHelpTopics.HELP_DEFAULT);
                m_HelpBroker.setDisplayed(true);
            }
        });
        // Both menu handlers must exist first, which is why this call follows the init of both
        // menus.
        m_DeviceView.initMenus(m_EditMenu.getMenuHandler(), m_ToolsMenu.getMenuHandler());
        // Built before the toolbar; enableDisableButtons calls getBitSet on it once the toolbar
        // buttons exist.
        m_EnableLogic = new EMWEnableDisableLogic(this);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(m_EditMenu);
        menuBar.add(m_ViewMenu);
        menuBar.add(m_ToolsMenu);
        menuBar.add(m_HelpMenu);
        setJMenuBar(menuBar);

        getContentPane().setLayout(new BorderLayout());
        // createToolBar registers its buttons with the edit and tools menu handlers, so it has to
        // run after both menus' init.
        getContentPane().add(createToolBar(), BorderLayout.NORTH);
        getContentPane().add(createCenter(tree, table), BorderLayout.CENTER);
        getContentPane().add(createStatusBar(), BorderLayout.SOUTH);

        m_DeviceView.setSelectedComponent(tree);
        // The window opens with the tree focused and its root node selected.
        m_DeviceView.setSelectedNodes(tree, new DeviceNode[] { (DeviceNode)m_DeviceModel.getDeviceTreeModel().getRoot() });
        m_HelpBroker.enableHelpKey(getRootPane(), EMWHelpTopics.HELP_DEFAULT, null);

        // Closing the window does nothing by itself; the listener below sends it to the edit menu
        // handler's exitEMW instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                m_EditMenu.getMenuHandler().exitEMW();
            }
        });
        // Runs last because it touches the split pane, the tabs, the toolbar, the status bar and
        // the view menu's check items.
        restoreWindowState();
    }

    private HelpBroker createHelpBroker()
    {
        try
        {
            ClassLoader loader = MainScreen.class.getClassLoader();
            // Any failure in finding or loading the help set falls to the catch below, leaving a
            // broker with no help set.
            URL url = HelpSet.findHelpSet(loader, HELP_SET_NAME);
            HelpSet helpSet = new HelpSet(loader, url);
            DefaultHelpBrokerExtension broker = new DefaultHelpBrokerExtension(helpSet);
            broker.setPreferenceStore(m_Preferences);
            broker.initPresentation();
            return broker;
        }
        catch (Exception e)
        {
            // Without its help set the window still works, with an empty help broker.
            Trace.println(79, "MainScreen: help set " + HELP_SET_NAME + " could not be loaded: " + e);
            return new DefaultHelpBrokerExtension();
        }
    }

    private JToolBar createToolBar()
    {
        m_ToolBar = new JToolBar();
        m_ToolBar.setFloatable(false);
        m_ToolBarButtons = new JButton[TOOLBAR_BUTTONS.length];
        for (int i = 0; i < TOOLBAR_BUTTONS.length; i++)
        {
            JButton button = new JButton(Resource.getIcon(TOOLBAR_BUTTONS[i][1]));
            button.setToolTipText(Resource.getString(TOOLBAR_BUTTONS[i][0]));
            // Buttons 2 and 3, Add and Remove Device, go to the edit menu handler and the rest to
            // the tools menu handler; reordering TOOLBAR_BUTTONS means changing these indexes too.
            AbstractActionMenuHandler handler = (i == 2 || i == 3) ? (AbstractActionMenuHandler)m_EditMenu.getMenuHandler() : m_ToolsMenu.getMenuHandler();
            // Column 2 is the name of the handler method that the redirector ties to this button.
            m_ActionHandlerRedirector.registerMenuItemHandler(button, handler, TOOLBAR_BUTTONS[i][2]);
            m_ToolBar.add(button);
            m_ToolBarButtons[i] = button;
        }
        return m_ToolBar;
    }

    private JTabbedPane createCenter(DeviceTree tree, DeviceTable table)
    {
        m_SplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(table));
        // This is the first-run default; restoreWindowState replaces it with a saved divider
        // location.
        m_SplitPane.setDividerLocation(250);
        m_TabbedPane = new JTabbedPane();
        m_TabbedPane.addTab(Resource.getString("TAB_DEVICES"), m_SplitPane);
        // The Task Assistant is tab 1, after Devices at tab 0; saved tab indexes refer to this
        // order.
        m_TabbedPane.addTab(Resource.getString("TAB_TASK_ASSISTANT"),
                new TALPEMWPanel(this, m_DeviceModel, m_ToolsMenu.getMenuHandler(), m_EditMenu.getMenuHandler(), m_HelpBroker));
        // A tab switch re-evaluates the toolbar, and so does the tab change made when a saved tab
        // is restored.
        m_TabbedPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                enableDisableButtons();
            }
        });
        return m_TabbedPane;
    }

    private JPanel createStatusBar()
    {
        m_HealthPanel = new OverallHealthStatusPanel(this, m_NodeProvider);
        m_StatusBar = new JPanel(new BorderLayout(8, 0));
        m_StatusBar.add(m_HealthPanel, BorderLayout.WEST);
        m_StatusBar.add(m_ProgressLabel, BorderLayout.CENTER);
        m_StatusBar.add(m_ProgressBar, BorderLayout.EAST);
        return m_StatusBar;
    }

    /**
     * Puts back the saved size, state, divider, bars and tab, or the defaults the first time.
     */
    private void restoreWindowState()
    {
        Object bounds = getPreference(PreferenceStore.EMW_WINDOW_BOUNDS_KEY);
        // Bounds are saved only when the window was not maximised, so a missing or wrong-typed
        // value gives an 800 by 600 window centred on the screen.
        if (bounds instanceof Rectangle)
        {
            setBounds((Rectangle)bounds);
        }
        else
        {
            setSize(800, 600);
            setLocationRelativeTo(null);
        }
        Object state = getPreference(PreferenceStore.EMW_WINDOW_STATE_KEY);
        if (state instanceof Integer)
        {
            setExtendedState(((Integer)state).intValue());
        }
        Object divider = getPreference(PreferenceStore.EMW_WINDOW_DIVIDER_KEY);
        if (divider instanceof Integer)
        {
            m_SplitPane.setDividerLocation(((Integer)divider).intValue());
        }
        Object tab = getPreference(PreferenceStore.EMW_LAST_VIEWED_TAB_KEY);
        // A saved index past the last tab is ignored; with two tabs, a saved 2 leaves the default
        // tab selected.
        if (tab instanceof Integer && ((Integer)tab).intValue() < m_TabbedPane.getTabCount())
        {
            m_TabbedPane.setSelectedIndex(((Integer)tab).intValue());
        }
        // Anything but an explicit Boolean.FALSE, including null on the first run, counts as
        // visible.
        boolean toolBar = !Boolean.FALSE.equals(getPreference(PreferenceStore.EMW_TOOLBAR_STATE_KEY));
        boolean statusBar = !Boolean.FALSE.equals(getPreference(PreferenceStore.EMW_STATUSBAR_STATE_KEY));
        m_ViewMenu.m_ToolBarMenuItem.setSelected(toolBar);
        m_ViewMenu.m_StatusBarMenuItem.setSelected(statusBar);
        // These setters write the flags straight back into the preferences.
        setToolBarVisible(toolBar);
        setStatusBarVisible(statusBar);
    }

    private Object getPreference(String key)
    {
        // With no preference store every lookup is null, so restoreWindowState falls back to all
        // its defaults.
        return (m_Preferences == null) ? null : m_Preferences.get(key);
    }

    private void putPreference(String key, Object value)
    {
        if (m_Preferences != null)
        {
            m_Preferences.put(key, value);
        }
    }

    /**
     * Shows the window, starts the node provider and, unless the user turned it off, the Task
     * Assistant dialog.
     */
    public void start()
    {
        // The window is shown, and the buttons set, before the node provider starts, so the user
        // sees the frame while devices load.
        setVisible(true);
        enableDisableButtons();
        new BackgroundTask(new BackgroundTaskComplete()
        {
            public void done()
            {
                m_HealthPanel.showInitializationLabel(false);
                m_HealthPanel.updateOverallHealthStatusDisplay();
                enableDisableButtons();
            }

            public void handleException(Exception e)
            {
                // A failed start is traced and then handled like a finished one, so the health
                // panel and the buttons still update.
                Trace.printStackTrace(79, e);
                done();
            }
        })
        {
            public void performOp() throws Exception
            {
                m_NodeProvider.start();
            }
        }.start();
        // The Task Assistant dialog appears unless the preference is exactly Boolean.TRUE; null on
        // the first run shows it.
        if (!Boolean.TRUE.equals(getPreference(PreferenceStore.EMW_TALP_CHECKBOX_KEY)))
        {
            new TALPEMWDialog(this, m_DeviceModel, m_ToolsMenu.getMenuHandler(), m_EditMenu.getMenuHandler(),
                    m_HelpBroker).setVisible(true);
        }
    }

    public Window getContainingWindow()
    {
        return this;
    }

    public DMVProgressLabel getProgressLabel()
    {
        return m_ProgressLabel;
    }

    public DMVProgressBar getProgressBar()
    {
        return m_ProgressBar;
    }

    public void operationComplete()
    {
        // Clears the operation code before the buttons are re-evaluated, so the enable logic no
        // longer sees an operation running.
        setLongRunningOperation(NO_OPERATION);
        enableDisableButtons();
    }

    /**
     * Brings the toolbar and the keyboard commands up to date with the selection.
     */
    public void enableDisableButtons()
    {
        // Returns quietly while the toolbar or the menus are not built yet.
        if (m_ToolBarButtons == null || m_EditMenu == null || m_ToolsMenu == null)
        {
            return;
        }
        BitSet bits = m_EnableLogic.getBitSet(null);
        for (int i = 0; i < m_ToolBarButtons.length; i++)
        {
            // A button is enabled only when the bit named for it in TOOLBAR_BITS is set.
            m_ToolBarButtons[i].setEnabled(bits.get(TOOLBAR_BITS[i]));
        }
        m_EditMenu.enableKeyboardCommands();
        m_ToolsMenu.enableKeyboardCommands();
    }

    public HelpBroker getHelpBroker()
    {
        return m_HelpBroker;
    }

    public DeviceView getDeviceView()
    {
        return m_DeviceView;
    }

    public DeviceModel getDeviceModel()
    {
        return m_DeviceModel;
    }

    public void displayBusyWindow(boolean show)
    {
        if (show)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Reuses the busy window unless it was never made or has already been disposed.
            if (m_BusyWindow == null || m_BusyWindow.isDisposed())
            {
                m_BusyWindow = new BusyWindow(this);
            }
            m_BusyWindow.setVisible(true);
        }
        else
        {
            setCursor(Cursor.getDefaultCursor());
            if (m_BusyWindow != null)
            {
                // Hiding disposes the busy window and drops it, so the next show creates a new
                // one.
                m_BusyWindow.dispose();
                m_BusyWindow = null;
            }
        }
    }

    public void setStatusBarVisible(boolean visible)
    {
        m_StatusBar.setVisible(visible);
        // Each change to the status bar or toolbar is stored in the preferences straight away, not
        // only at exit.
        putPreference(PreferenceStore.EMW_STATUSBAR_STATE_KEY, Boolean.valueOf(visible));
    }

    public void setToolBarVisible(boolean visible)
    {
        m_ToolBar.setVisible(visible);
        putPreference(PreferenceStore.EMW_TOOLBAR_STATE_KEY, Boolean.valueOf(visible));
    }

    public int getLongRunningOperation()
    {
        return m_LongRunningOperation;
    }

    public void setLongRunningOperation(int operation)
    {
        m_LongRunningOperation = operation;
    }

    public int getSelectedTabIndex()
    {
        return m_TabbedPane.getSelectedIndex();
    }

    /**
     * No garbage collector thread runs in this window, so there is nothing to stop.
     */
    public void setGarbageCollectorStop()
    {
    }

    /**
     * Saves the window's state, flushes the data store and ends the program.
     */
    public void finalExitDMV(int status)
    {
        putPreference(PreferenceStore.EMW_WINDOW_STATE_KEY, Integer.valueOf(getExtendedState()));
        // The extended state is always saved, but the bounds only when the window is not maximised
        // both ways, so the stored normal size survives a maximised exit.
        if ((getExtendedState() & MAXIMIZED_BOTH) == 0)
        {
            putPreference(PreferenceStore.EMW_WINDOW_BOUNDS_KEY, getBounds());
        }
        putPreference(PreferenceStore.EMW_WINDOW_DIVIDER_KEY, Integer.valueOf(m_SplitPane.getDividerLocation()));
        putPreference(PreferenceStore.EMW_LAST_VIEWED_TAB_KEY, Integer.valueOf(m_TabbedPane.getSelectedIndex()));
        try
        {
            // A flush failure is only traced, and the program still closes and exits.
            m_DataStore.flush();
        }
        catch (DataStoreException e)
        {
            Trace.printStackTrace(79, e);
        }
        dispose();
        // Ends the JVM with the caller's status even if other windows are still open.
        System.exit(status);
    }

    public static void main(String[] args)
    {
        try
        {
            // If construction throws anything, such as a data store or node provider error, start
            // never runs and only the error box below appears.
            final MainScreen mainScreen = new MainScreen();
            new SplashScreen(mainScreen).display();
            // start is queued on the event thread after the splash screen's display call returns.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    mainScreen.start();
                }
            });
        }
        catch (Exception e)
        {
            Trace.printStackTrace(79, e);
            new MessageBox(null, Resource.getString("TITLE_DATASTORE_ERROR"),
                    Resource.getString("MESSAGE_DATASTORE_ERROR"), 18, 4, 10).setVisible(true);
        }
    }
}
