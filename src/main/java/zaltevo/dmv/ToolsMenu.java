package zaltevo.dmv;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.v1060api09.shared.GlobalFeatureState;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ToolsMenu extends BaseMenu
{
    // Menu Items
    public JMenuItem  m_AutoDiscoveryMenuItem;
    public JMenuItem  m_RescanMenuItem;
    public JMenuItem  m_ManageMenuItem;
    public JMenuItem  m_ExecuteScriptMenuItem;
    public JMenuItem  m_LoadConfigMenuItem;    
    public JMenuItem  m_LocateMenuItem;
    public JMenuItem  m_RefreshMenuItem;
    public JMenuItem  m_UpgradeFirmwareMenuItem;

    // Parent frame/dialog
    private Window         m_Parent;

    // Device view
    private MainView     m_MainView;

    // Device data
    private DeviceModel   m_DeviceModel;

    // User script engines
    private HashMap       m_ScriptEngineMap;

    
    // Menu Handlers
    protected ToolsMenuHandler   m_MenuHandler;

    
    // Enable logic.
    protected EMWEnableDisableLogic m_EnableLogic;

    
    // Feature flag to enable Load Configuration feature
    private final boolean ENABLE_LOAD_CONFIGURATION =
        Resource.getString("ENABLE_LOAD_CONFIGURATION").equalsIgnoreCase("true");
    
    /**
     * Tracks whether the Enter and Space bindings are on, so they are registered and removed only
     * once per change of state.
     */
    private boolean m_EnterKeyListenerRegistered = false;
    
    /**
     * ToolsMenu
     */
    public ToolsMenu(ActionHandlerRedirector actionHandler) {

        // Resource keys must exist before construction, since the title and mnemonic are read
        // here.
        super(actionHandler, Resource.getString("MENU_TOOLS"), Resource.getChar("MENU_TOOLS_MNEMONIC"));
    }

    
    /**
     * Initialize the menu with the device model.
     *
     * @param mainView      View that this menu is associated with.
     * @param deviceModel   Device data for device view
     * @param scriptEngineMap User Script Engines to run
     */
    public void init(MainView mainView, DeviceModel deviceModel,  HashMap scriptEngineMap)
    { 
        m_Parent           = mainView.getContainingWindow();
        m_MainView         = mainView;     
        m_DeviceModel      = deviceModel;
        m_ScriptEngineMap  = scriptEngineMap;

        // Fields must be set before initMenus, which builds handlers and items from them.
        initMenus();
    }


    /**
     * Create the Tools menu items.
     */
    public void createMenuItems() {

        // First group (0)
        m_AutoDiscoveryMenuItem= addMenuItem("MENU_ITEM_AUTO_DISCOVER",     "MENU_ITEM_POPUP_AUTO_DISCOVER_MNEMONIC",  "autoDiscover", m_MenuHandler);
        m_RescanMenuItem       = addMenuItem("MENU_ITEM_RESCAN",            "MENU_ITEM_POPUP_RESCAN_MNEMONIC",         "rescanDevice", m_MenuHandler);
        m_RefreshMenuItem      = addMenuItem("MENU_ITEM_REFRESH",           "MENU_ITEM_POPUP_REFRESH_MNEMONIC",        "refreshArray", m_MenuHandler);
        
        // Second group (1)
        addSeparator();        
        m_ManageMenuItem       = addMenuItem("MENU_ITEM_MANAGE",            "MENU_ITEM_MANAGE_MNEMONIC",               "manageDevice",  m_MenuHandler);        
        m_LocateMenuItem       = addMenuItem("MENU_ITEM_LOCATE",            "MENU_ITEM_LOCATE_MNEMONIC",               "locateDevice",  m_MenuHandler);
        
        // Third group (2)
        addSeparator();
        m_ExecuteScriptMenuItem  = addMenuItem("MENU_ITEM_EXECUTE_SCRIPT",    "MENU_ITEM_EXECUTE_SCRIPT_MNEMONIC",       "startScriptEngine", m_MenuHandler);               
        // When the flag is off this item stays null; every later use must sit behind the same
        // flag.
        if(ENABLE_LOAD_CONFIGURATION) {
            m_LoadConfigMenuItem   = addMenuItem("MENU_ITEM_LOAD_CONFIG",        "MENU_ITEM_LOAD_CONFIG_MNEMONIC",          "loadConfiguration", m_MenuHandler);
        }
        
        // Add the 'Upgrade Firmware' menu item only if the firmware upgrade
        // healthcheck feature is supported.  The criteria for enabling/disabling
        // this menu item will be based on Enable Disable logic.
        if(GlobalFeatureState.getFeatureStateBool(GlobalFeatureState.FIRMWARE_UPGRADE_HEALTHCHECK_SUPPORT))
        {
            m_UpgradeFirmwareMenuItem = addMenuItem("MENU_ITEM_UPGRADE_FIRMWARE", "MENU_ITEM_UPGRADE_FIRMWARE_MNEMONIC", "upgradeControllerFirmware", m_MenuHandler);
        }
        
        // Not kept in a field, so its enabled state is never updated by enableDisableMenuItems.
        addMenuItem("MENU_ITEM_INHERIT_SYSTEM_SETTINGS", "MENU_ITEM_INHERIT_SYSTEM_SETTINGS_MNEMONIC", "inheritSystemSettings", m_MenuHandler);
                
    }    
    

    /**
     * Get the menu handler used for this menu/toolbar
     */
    public ToolsMenuHandler getMenuHandler() {
        return m_MenuHandler;
    }


    /**
     * Enable any keyboard commands that are currently available in the main screen.
     */
    public void enableKeyboardCommands()
    {
        // Refreshes the enable bits from the current selection before any bit is read.
        m_EnableLogic.getBitSet(null);
        // The cast assumes the view passed to init is a MainScreen, or a ClassCastException
        // follows.
        MainScreen mainScreen = (MainScreen)m_MainView;

        // Bit 11: exactly one device selected
        if(m_EnableLogic.getBit(11))
        {
            if(m_EnterKeyListenerRegistered == false)
            {
                // Add a key stroke of Enter=ManageDevice for the device table.
                mainScreen.getDeviceView().getDeviceTable().registerKeyboardAction(
                        m_MenuHandler,
                        "manageDevice",
                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

                // Add a key stroke of Enter=ManageDevice for the device tree.
                mainScreen.getDeviceView().getDeviceTree().registerKeyboardAction(
                        m_MenuHandler,
                        "manageDevice",
                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
                        JComponent.WHEN_FOCUSED);

                // Add a key stroke of SPACE=ManageDevice for the device table.
                mainScreen.getDeviceView().getDeviceTable().registerKeyboardAction(
                        m_MenuHandler,
                        "manageDevice",
                        KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

                // Add a key stroke of SPACE=ManageDevice for the device tree.
                mainScreen.getDeviceView().getDeviceTree().registerKeyboardAction(
                        m_MenuHandler,
                        "manageDevice",
                        KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false),
                        JComponent.WHEN_FOCUSED);
                
                m_EnterKeyListenerRegistered  = true;
            }
        }
        else
        {
           // Removes all four bindings together, matching the four added above, so none outlives
           // the selection rule.
           if(m_EnterKeyListenerRegistered  == true)
           {
               mainScreen.getDeviceView().getDeviceTable().unregisterKeyboardAction(KeyStroke.getKeyStroke(
                       KeyEvent.VK_ENTER, 0, false));
               
               mainScreen.getDeviceView().getDeviceTree().unregisterKeyboardAction(KeyStroke.getKeyStroke(
                       KeyEvent.VK_ENTER, 0, false));
               
               mainScreen.getDeviceView().getDeviceTable().unregisterKeyboardAction(KeyStroke.getKeyStroke(
                       KeyEvent.VK_SPACE, 0, false));
               
               mainScreen.getDeviceView().getDeviceTree().unregisterKeyboardAction(KeyStroke.getKeyStroke(
                       KeyEvent.VK_SPACE, 0, false));
               
               m_EnterKeyListenerRegistered = false;
           }
        }
    }

    
    /**
     * Enable/DisableComponent all menu items which may be disabled.
     */
    protected void enableDisableMenuItems()
    {
        // Reloads the bits so each item reflects the current selection, not a stale one.
        m_EnableLogic.getBitSet(null);
        m_AutoDiscoveryMenuItem.setEnabled( m_EnableLogic.getBit( 9 ) );
        m_RescanMenuItem.setEnabled( m_EnableLogic.getBit( 10 ) );
        m_RefreshMenuItem.setEnabled( m_EnableLogic.getBit( 18 ) );
        
        m_ManageMenuItem.setEnabled( m_EnableLogic.getBit( 11 ) );
        m_LocateMenuItem.setEnabled( m_EnableLogic.getBit( 16 ) );

        m_ExecuteScriptMenuItem.setEnabled( m_EnableLogic.getBit( 12 ) );
        
        // This check must match the one in createMenuItems, or the item is null here.
        if(GlobalFeatureState.getFeatureStateBool(GlobalFeatureState.FIRMWARE_UPGRADE_HEALTHCHECK_SUPPORT))
        {
            m_UpgradeFirmwareMenuItem.setEnabled( m_EnableLogic.getBit( 20 ) );
        }
        
        if(ENABLE_LOAD_CONFIGURATION)
        {
	        m_LoadConfigMenuItem.setEnabled( m_EnableLogic.getBit( 13 ) );
        }
    }


    /**
     * Initialize the menu handlers.
     */
    protected void initializeMenuHandlers()
    {
        // The handler is built from the fields set in init, so this must run after them.
        m_MenuHandler = new ToolsMenuHandler(m_MainView, m_DeviceModel, m_ScriptEngineMap);

        // Register menu handler as a general action handler
        addMenuHandler(m_MenuHandler);

        // Set the enable logic
        m_EnableLogic = new EMWEnableDisableLogic((MainScreen)m_MainView);
    }

    

    protected String getString(String key)
    {
        return Resource.getString( key );
    }

    protected char getChar(String key)
    {
        return Resource.getChar( key );
    }
}
