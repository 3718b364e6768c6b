/*
 * Popup menu for a host-managed device with rescan, refresh, remove and alert-destination items.
 * Each item is bound by action-method name to a handler: the first two to a ToolsMenuHandler, the
 * last two to an EditMenuHandler. Both handlers are built from the collaborators stored by the
 * constructor. Item enablement is read from bits of an EMWEnableDisableLogic built for the main
 * screen.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.JMenuItem;

public class HostManagedPopupMenu extends BaseMenu
{
    // Menu items...
   public JMenuItem  m_RescanMenuItem;
   public JMenuItem  m_RefreshMenuItem;
   public JMenuItem  m_RemoveDeviceMenuItem;
   public JMenuItem  m_AlertDestinationMenuItem;

   private Window m_Parent;
   private MainView m_MainView;
    private DeviceModel m_DeviceModel;
    private DeviceView m_DeviceView;
    private AlertManager m_AlertManager;
    private DeviceTree m_DeviceTree;
    private MainLogListener m_LogListener;
    private NodeProvider m_NodeProvider;
    private HelpBroker m_HelpBroker;
    private HashMap m_ScriptEngineMap;
    private DeviceTable m_DeviceTable;
    private DmvDataStore m_DataStore;
    /**
     * These handler fields stay null until initializeMenuHandlers runs, and createMenuItems passes
     * them to addMenuItem, so they must be set before the items are created.
     */
    protected ToolsMenuHandler m_ToolsMenuHandler;
    protected EditMenuHandler m_EditMenuHandler ;
    protected EMWEnableDisableLogic m_EnableLogic;

    private final boolean ENABLE_LOAD_CONFIGURATION =
        SalsaResource.getString("ENABLE_LOAD_CONFIGURATION")
        .equalsIgnoreCase("true") ? true : false;

    public HostManagedPopupMenu(ActionHandlerRedirector redirector, MainView mainView, DeviceModel deviceModel, DeviceView deviceView,
            AlertManager alertManager, DeviceTree deviceTree, MainLogListener logListener, DeviceTable deviceTable, NodeProvider nodeProvider,
            HashMap scriptEngineMap, DmvDataStore store )
    {
        // A popup needs no title or mnemonic, so a blank string and a space are passed.
        super(redirector, " ", ' ');
        m_Parent = mainView.getContainingWindow();
        m_MainView  = mainView;
        m_HelpBroker = m_MainView.getHelpBroker();
        m_DeviceModel  = deviceModel;
        m_DeviceView        = deviceView;
        m_AlertManager    = alertManager;
        m_DeviceTree     = deviceTree;
        m_LogListener  = logListener;
        m_NodeProvider = nodeProvider;
        m_ScriptEngineMap = scriptEngineMap;
        m_DeviceTable = deviceTable;
        m_DataStore = store;
        // Every collaborator is assigned before this call because the handlers and enable logic
        // are built from these fields.
        initMenus();
    }

    public void createMenuItems()
    { //                                    title,                  mnemonic,      actionHandler,        menuHandler
        // Columns are the label key, the mnemonic key, the action method name and the handler that
        // owns that method.
        m_RescanMenuItem            = addMenuItem("MENU_ITEM_RESCAN",                   "MENU_ITEM_POPUP_RESCAN_MNEMONIC",                 "rescanDevice",         m_ToolsMenuHandler);
        m_RefreshMenuItem           = addMenuItem("MENU_ITEM_REFRESH",                  "MENU_ITEM_POPUP_REFRESH_MNEMONIC",                "refreshArray",          m_ToolsMenuHandler);
        this.addSeparator();
        m_RemoveDeviceMenuItem   = addMenuItem("MENU_ITEM_REMOVE",                    "MENU_ITEM_REMOVE_MNEMONIC",                "removeDevice",             m_EditMenuHandler);
        this.addSeparator();
        m_AlertDestinationMenuItem  = addMenuItem("MENU_ITEM_ALERT_DESTINATIONS",       "MENU_ITEM_POPUP_ALERT_DESTINATIONS_MNEMONIC",    "editDestAlerts",              m_EditMenuHandler);

    }

    protected void enableDisableMenuItems()
    {
        // Called with null before any bit is read, so the getBit calls below read the state left
        // by this call.
        m_EnableLogic.getBitSet(null);

        // Each item is enabled from its own bit index: 10 for rescan, 18 for refresh, 1 for remove
        // and 2 for alert destinations.
        m_RescanMenuItem.setEnabled( m_EnableLogic.getBit(10) );

        m_RefreshMenuItem.setEnabled( m_EnableLogic.getBit(18) );

        m_RemoveDeviceMenuItem.setEnabled( m_EnableLogic.getBit(1) );


        m_AlertDestinationMenuItem.setEnabled( m_EnableLogic.getBit(2) );

    }

    protected void initializeMenuHandlers()
    {
        // Both handlers share the same main view, device model and script-engine map given to this
        // menu.
        m_ToolsMenuHandler = new ToolsMenuHandler(m_MainView, m_DeviceModel, m_ScriptEngineMap);
        addMenuHandler(m_ToolsMenuHandler);

        m_EditMenuHandler = new EditMenuHandler( m_MainView, m_DeviceModel, m_DeviceView, m_AlertManager, m_DeviceTree, m_LogListener, m_DeviceTable, m_NodeProvider, m_ScriptEngineMap, m_DataStore );
        addMenuHandler(m_EditMenuHandler);

        // The cast requires m_MainView to be a MainScreen; any other MainView throws
        // ClassCastException here.
        m_EnableLogic = new EMWEnableDisableLogic( (MainScreen)m_MainView );
    }


    /**
     * Label and mnemonic lookups for addMenuItem come from SalsaResource instead of the base
     * menu's source.
     */
    protected String getString(String s) {
        return SalsaResource.getString(s);
    }

    protected char getChar(String c) {
        return SalsaResource.getChar(c);
    }
}
