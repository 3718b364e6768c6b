/*
 * Builds the Storage Array menu of a Swing frame as a fixed tree of submenus, items and
 * separators, each item bound to an action name and to one of four handler objects, plus a popup
 * variant of the same tree. The constructor stores the parent frame, facade and help broker.
 * initializeMenuHandlers builds the handlers and three enable/disable logic objects from them, all
 * sharing the one facade. createMenuItems lays out the items, and initializePopupMenu builds a
 * second instance that reuses the same handler and logic objects and puts a copy-manager entry on
 * top. enableDisableMenuItems reads the current selection from the storage array handler,
 * recomputes the logic objects' bit sets and enables each item from one bit.
 */
package zaltevo.v1036api01.sam.main;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.SelectionEvent;
import zaltevo.v1015api00.sam.main.StorageArrayMenuHandler;
import zaltevo.v1060api09.sam.main.ControllerEnableDisableLogic;
import zaltevo.v1060api09.sam.main.ControllerMenuHandler;
import zaltevo.v1060api09.sam.main.MainFrame;
import zaltevo.v1060api09.sam.main.Resource;
import zaltevo.v1060api09.sam.main.StorageArrayEnableDisableLogic;
import zaltevo.v1060api09.sam.main.ViewMenuHandler;
import zaltevo.v1060api09.sam.main.VolumeEnableDisableLogic;
import zaltevo.v1060api09.sam.main.VolumeMenuHandler;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * The handler and logic fields are protected so that initializePopupMenu can fill them in on a
 * second instance, while the package-private item fields hold what createMenuItems creates so
 * enableDisableMenuItems can toggle them later.
 */
public class StorageArrayMenu extends BaseMenu
{
	/**
	 * Receives most item actions and is also the source of the current selection event read in
	 * enableDisableMenuItems.
	 */
	protected StorageArrayMenuHandler m_StorageArrayMenuHandler;
	protected ControllerMenuHandler   m_ControllerMenuHandler;
	protected ViewMenuHandler         m_ViewMenuHandler;
	/**
	 * Used only by the popup's copy-manager item; it is the one handler built with the action
	 * redirector.
	 */
	protected VolumeMenuHandler       m_VolumeMenuHandler;
	
	/**
	 * Each logic object is built on the shared facade and exposes enable flags by index; getBitSet
	 * has to be called before getBit so the flags match the current selection.
	 */
	protected StorageArrayEnableDisableLogic m_StorageArrayLogic;
	protected ControllerEnableDisableLogic   m_ControllerLogic;
	protected VolumeEnableDisableLogic       m_VolumeLogic;
	
	/**
	 * Context handed to every handler; only the full constructor sets these, so they stay null on
	 * popup instances.
	 */
	protected StorageArrayFacade     m_Facade;
    protected HelpBroker             m_HelpBroker;
    protected JFrame                 m_Parent;

    /**
     * Submenu containers; enableDisableMenuItems toggles only the leaf items, never these.
     */
    BaseMenu     m_MenuView;
    BaseMenu     m_MenuLocate;
    BaseMenu     m_MenuConfiguration;
    BaseMenu     m_MenuRemoteVolumeMirror;
    BaseMenu     m_MenuChange;
    BaseMenu     m_MenuViewTrayComponents;

    /**
     * Top-level item despite its name: createMenuItems creates it with addMenuItem, not as a
     * submenu.
     */
    JMenuItem    m_MenuPremiumFeatures;
    JMenuItem    m_MenuItemViewProfile;
    JMenuItem    m_MenuItemViewControllerTray;
    JMenuItem    m_MenuItemViewComboTray;
    JMenuItem    m_MenuItemViewDriveTray;
    JMenuItem    m_MenuItemViewConnections;

    JMenuItem    m_MenuItemLocateStorageArray;
    JMenuItem    m_MenuItemStopAllIndications;

    JMenuItem    m_MenuItemAutomaticConfigure;
    JMenuItem    m_MenuItemSaveConfiguration;

    JMenuItem    m_MenuItemActivateRVM;
    JMenuItem    m_MenuItemDeactivateRVM;
    JMenuItem    m_MenuItemRecoveryGuru;
    
    JMenuItem    m_MenuItemPerformanceMonitor;
    
    JMenuItem    m_MenuItemPassword;
    JMenuItem    m_MenuItemDefaultHostType;
    JMenuItem    m_MenuItemTrayOrder;
    JMenuItem    m_MenuItemCacheSettings;
    JMenuItem    m_MenuItemBatterySettings;
    JMenuItem    m_MenuItemMediaScanSettings;
    JMenuItem    m_MenuItemFailoverAlertDelay;
    JMenuItem    m_MenuItemChangeControllerTrayID;
    JMenuItem    m_MenuItemSetControllerClocks;
    JMenuItem    m_MenuItemManageAlarm;
    JMenuItem    m_MenuItemRename;
    JMenuItem    m_MenuItemExit;
    
    /**
     * Assigned only on the popup built by initializePopupMenu, so it stays null on the main menu.
     */
    JMenuItem    m_MenuItemCopyManager;

    /**
     * Leaves every field null, skips the title and initMenus, and builds no items;
     * initializePopupMenu uses this form and fills in the shared handlers itself.
     */
    public StorageArrayMenu() {}
	
	public StorageArrayMenu( ActionHandlerRedirector redirector, JFrame parent, StorageArrayFacade i_Facade, HelpBroker i_HelpBroker )
    {
        // The title and mnemonic come from the same Resource lookups used for the item keys.
        super( redirector, Resource.getString("MENU_STORAGE_ARRAY"), Resource.getChar("MENU_STORAGE_ARRAY_MNEMONIC") );

        //
        // Normal constructor...
        //
        m_Facade = i_Facade;
        m_Parent = parent;
        m_HelpBroker = i_HelpBroker;

        // The facade, parent and help broker are stored before initMenus() is called;
        // initializeMenuHandlers passes exactly these fields to each handler it creates.
        initMenus();
	}

    //
    // Instantiate menu handlers.
    //
    protected void initializeMenuHandlers()
    {
    	m_ControllerMenuHandler   = new ControllerMenuHandler( m_Parent, m_Facade, m_HelpBroker );
    	
    	// The cast requires the parent frame to be a MainFrame; any other JFrame makes this throw
    	// ClassCastException.
    	m_ViewMenuHandler = new ViewMenuHandler( (MainFrame)m_Parent, m_Facade, m_HelpBroker );
    	m_StorageArrayMenuHandler = new StorageArrayMenuHandler( m_Parent, m_Facade, m_HelpBroker );
    	// Only the volume handler receives the action redirector, taken from the base menu.
    	m_VolumeMenuHandler       = new VolumeMenuHandler( m_Parent, m_Facade, m_HelpBroker, getActionHandlerRedirector() );

    	// Registers all four handlers with the base menu, storage array handler first.
    	addMenuHandler( m_StorageArrayMenuHandler );
    	addMenuHandler( m_ControllerMenuHandler );
    	addMenuHandler( m_ViewMenuHandler );
    	addMenuHandler( m_VolumeMenuHandler );

    	// The logic objects share the facade with the handlers; enableDisableMenuItems queries all
    	// three of them.
    	m_StorageArrayLogic = new StorageArrayEnableDisableLogic( m_Facade );
    	m_ControllerLogic   = new ControllerEnableDisableLogic( m_Facade );
    	m_VolumeLogic       = new VolumeEnableDisableLogic( m_Facade );
	}


    /**
     * Create and assign the fields in the class.
     */
    protected void createMenuItems()
    {

        // Main menu
        m_MenuView = addBaseSubMenu( "VIEW", "VIEW_MNEMONIC", this );

        // Sub-menu
        m_MenuItemViewProfile = addSubMenuItem( m_MenuView, "MENU_ITEM_SA_VIEW_PROFILE",
                                                       "MENU_ITEM_SA_VIEW_PROFILE_MNEMONIC", "viewProfile",
                                                       m_ViewMenuHandler );

        // Sub-menu
        m_MenuViewTrayComponents = m_MenuView.addBaseSubMenu( "MENU_ITEM_SA_VIEW_TRAY_COMPONENTS",
                "MENU_ITEM_SA_VIEW_TRAY_COMPONENTS_MNEMONIC", this );

        // Sub-sub-menu
        m_MenuItemViewControllerTray = addSubMenuItem( m_MenuViewTrayComponents, "MENU_ITEM_TRAY_COMPONENTS_CONTROLLER",
                                        "MENU_ITEM_TRAY_COMPONENTS_CONTROLLER_MNEMONIC",
                                        "viewControllerTray",
                                        m_ViewMenuHandler );

        // Sub-sub-menu
        m_MenuItemViewComboTray = addSubMenuItem( m_MenuViewTrayComponents, "MENU_ITEM_TRAY_COMPONENTS_COMBO",
                                        "MENU_ITEM_TRAY_COMPONENTS_COMBO_MNEMONIC",
                                        "viewComboTray",
                                        m_ViewMenuHandler );

        // Sub-sub-menu
        m_MenuItemViewDriveTray = addSubMenuItem( m_MenuViewTrayComponents, "MENU_ITEM_TRAY_COMPONENTS_DRIVE",
                "MENU_ITEM_TRAY_COMPONENTS_DRIVE_MNEMONIC",
                "viewDriveTray",
                m_ViewMenuHandler );

        // View Connections sits directly under View after the tray-components submenu;
        // enableDisableMenuItems never changes its enabled state.
        m_MenuItemViewConnections = addSubMenuItem( m_MenuView, "MENU_ITEM_SA_VIEW_CONNECTIONS",
                                "MENU_ITEM_SA_VIEW_CONNECTIONS_MNEMONIC", "viewConnections",
                                m_ViewMenuHandler );

        // Top-level separators split the menu into groups, while the separator inside Configure
        // splits automatic configuration from save configuration.
        addSeparator();

        // Main menu
        m_MenuLocate = addBaseSubMenu( "LOCATE",  "LOCATE_MNEMONIC",  this );

        // Sub-menu
        m_MenuItemLocateStorageArray = addSubMenuItem( m_MenuLocate, "MENU_ITEM_STORAGE_ARRAY",
                                                     "MENU_ITEM_STORAGE_ARRAY_MNEMONIC",
                                                     "locateStorageArray",
                                                     m_StorageArrayMenuHandler );
        // Sub-menu
        m_MenuItemStopAllIndications = addSubMenuItem( m_MenuLocate, "MENU_ITEM_STOP_LOCATE",
                                                     "MENU_ITEM_STOP_LOCATE_MNEMONIC",
                                                     "stopAllIndications",
                                                     m_StorageArrayMenuHandler );

        addSeparator();

        // Main menu
        m_MenuConfiguration                   = addBaseSubMenu( "MENU_CONFIGURE",  "MENU_CONFIGURE_MNEMONIC", this );

        // Sub-menu
        m_MenuItemAutomaticConfigure          = addSubMenuItem( m_MenuConfiguration, "MENU_ITEM_AUTO_CONFIG",
                                                          "MENU_ITEM_AUTO_CONFIG_MNEMONIC", "automaticConfiguration",
                                                          m_StorageArrayMenuHandler );

        // Sub-menu
        m_MenuConfiguration.addSeparator();

        // Sub-menu
        m_MenuItemSaveConfiguration           = addSubMenuItem( m_MenuConfiguration, "MENU_ITEM_SAVE_CONFIG",
                                                          "MENU_ITEM_SAVE_CONFIG_MNEMONIC", "saveConfiguration",
                                                          m_StorageArrayMenuHandler );

        addSeparator();

        // Main menu
        m_MenuPremiumFeatures                 = addMenuItem( "MENU_PREMIUM_FEATURES",
                                                             "MENU_PREMIUM_FEATURES_MNEMONIC",
                                                             "changePremiumFeatures",
                                                             m_StorageArrayMenuHandler );

        // Activate and deactivate mirroring are separate items, so each gets its own enable flag,
        // indices 8 and 9.
        m_MenuRemoteVolumeMirror = addBaseSubMenu( "MENU_REMOTE_MIRRORING", "MENU_REMOTE_MIRRORING_MNEMONIC", this );

        // Sub-menu
        m_MenuItemActivateRVM           = addSubMenuItem( m_MenuRemoteVolumeMirror, "MENU_ITEM_REMOTE_MIRRORING_ACTIVATE",
                                                          "MENU_ITEM_REMOTE_MIRRORING_ACTIVATE_MNEMONIC", "activateMirroring",
                                                          m_StorageArrayMenuHandler );
        // Sub-menu
        m_MenuItemDeactivateRVM         = addSubMenuItem( m_MenuRemoteVolumeMirror, "MENU_ITEM_REMOTE_MIRRORING_DEACTIVATE",
                "MENU_ITEM_REMOTE_MIRRORING_DEACTIVATE_MNEMONIC", "startDeactivateMirroring",
                m_StorageArrayMenuHandler );

        addSeparator();

        // Main menu
        m_MenuItemRecoveryGuru               = addMenuItem( "MENU_ITEM_RECOVER_SA",
                                                             "MENU_ITEM_RECOVER_SA_MNEMONIC",
                                                             "startRecoveryGuru",
                                                             m_StorageArrayMenuHandler );

        addSeparator();

        // Main menu
        m_MenuItemPerformanceMonitor = addMenuItem( "MENU_ITEM_PERF_MON",
                                                            "MENU_ITEM_PERF_MON_MNEMONIC",
                                                            "startPerformanceMonitor",
                                                            m_StorageArrayMenuHandler );

        addSeparator();

        // Main menu
        m_MenuChange                         = addBaseSubMenu( "MENU_ROOT_CHANGE",  "MENU_ROOT_CHANGE_MNEMONIC", this );

        // Sub-menu item
        m_MenuItemBatterySettings            = addSubMenuItem( m_MenuChange, "MENU_ITEM_BATTERY_SETTINGS", "MENU_ITEM_BATTERY_SETTINGS_MNEMONIC",
                                                            "changeBatterySettings", m_StorageArrayMenuHandler );

        // Sub-menu
        m_MenuItemCacheSettings              = addSubMenuItem( m_MenuChange, "MENU_ITEM_CACHE_SETTINGS", "MENU_ITEM_CACHE_SETTINGS_MNEMONIC",
                                                            "changeCacheSettings", m_StorageArrayMenuHandler );

        // Sub-menu
        m_MenuItemDefaultHostType            = addSubMenuItem( m_MenuChange, "MENU_ITEM_STORAGE_ARRAY_HOST_TYPE", "MENU_ITEM_STORAGE_ARRAY_HOST_TYPE_MNEMONIC",
                                                            "setDefaultHostOSType", m_StorageArrayMenuHandler );

        // Sub-menu
        m_MenuItemFailoverAlertDelay         = addSubMenuItem( m_MenuChange, "MENU_ITEM_FAILOVER_ALERT_DELAY", "MENU_ITEM_FAILOVER_ALERT_DELAY_MNEMONIC",
                                                            "changeFailoverAlertDelay", m_StorageArrayMenuHandler );

        // Sub-menu item
        m_MenuItemMediaScanSettings          = addSubMenuItem( m_MenuChange, "MENU_ITEM_MEDIA_SCAN", "MENU_ITEM_MEDIA_SCAN_MNEMONIC",
                                                             "changeMediaScanSettings", m_StorageArrayMenuHandler );

        // Sub-menu
        m_MenuItemChangeControllerTrayID     = addSubMenuItem( m_MenuChange, "MENU_ITEM_CHANGE_CONTROLLER_TRAY_ID", "MENU_ITEM_CHANGE_CONTROLLER_TRAY_ID_MNEMONIC",
                                                            "changeTrayId", m_StorageArrayMenuHandler );

        // Sub-menu
        m_MenuItemTrayOrder                  = addSubMenuItem( m_MenuChange, "MENU_ITEM_TRAY_ORDER", "MENU_ITEM_TRAY_ORDER_MNEMONIC",
                                                            "setTrayOrder", m_StorageArrayMenuHandler );

        // Set Controller Clocks is the only item routed to the controller handler, and its enable
        // flag comes from the controller logic rather than the storage array logic.
        addSeparator();

        // Main menu
        m_MenuItemSetControllerClocks        = addMenuItem( "MENU_ITEM_SET_CLOCK", "MENU_ITEM_SET_CLOCK_MNEMONIC",
                                                            "setControllerClocks", m_ControllerMenuHandler );

        addSeparator();

        // Main menu
        m_MenuItemManageAlarm                = addMenuItem( "MENU_ITEM_MANAGE_ALARM",
                                                           "MENU_ITEM_MANAGE_ALARM_MNEMONIC",
                                                           "manageAlarm", m_StorageArrayMenuHandler );

        addSeparator();

        // Main menu
        m_MenuItemRename                     = addMenuItem( "MENU_ITEM_RENAME_ARRAY", "MENU_ITEM_RENAME_ARRAY_MNEMONIC",
                                                            "renameStorageArray", m_StorageArrayMenuHandler );

        addSeparator();

        // Main menu
        m_MenuItemPassword                   = addMenuItem( "MENU_ITEM_PASSWORD",
                                                           "MENU_ITEM_PASSWORD_MNEMONIC",
                                                           "changePassword", m_StorageArrayMenuHandler );

        // Exit is appended last; its enable flag is index 19 of the storage array logic.
        addSeparator();

        // Main menu
        m_MenuItemExit                       = addMenuItem( "MENU_ITEM_EXIT",
                                                           "MENU_ITEM_EXIT_MNEMONIC",
                                                           "exitAMW", m_StorageArrayMenuHandler );
    }


    /**
     * Builds the popup as a separate StorageArrayMenu that shares this menu's handler and logic
     * instances, so the popup reads the same selection event and bit sets as the main menu.
     */
    protected BaseMenu initializePopupMenu()
    {
        // The no-arg constructor leaves facade, parent and help broker null, which is acceptable
        // here because the handlers that need them already exist and are copied in below.
        StorageArrayMenu popupMenu = new StorageArrayMenu();

        // Set before createMenuItems so the popup carries this menu's redirector while its items
        // are built.
        popupMenu.setActionHandlerRedirector( getActionHandlerRedirector() );

        // References are copied, not rebuilt; createMenuItems and enableDisableMenuItems on the
        // popup read these fields, so they must be set before the items are created below.
        popupMenu.m_StorageArrayMenuHandler = m_StorageArrayMenuHandler;
        popupMenu.m_ControllerMenuHandler   = m_ControllerMenuHandler;
        popupMenu.m_VolumeMenuHandler       = m_VolumeMenuHandler;

        popupMenu.m_ControllerLogic   = m_ControllerLogic;
        popupMenu.m_StorageArrayLogic = m_StorageArrayLogic;
        popupMenu.m_ViewMenuHandler   = m_ViewMenuHandler;
        popupMenu.m_VolumeLogic       = m_VolumeLogic;

        // Builds the same item tree as the main menu onto the popup, filling the popup's own item
        // fields.
        popupMenu.createMenuItems();

        // Insertion index starts at zero: the post-increments put the copy-manager item at
        // position 0 and the separator at position 1, ahead of everything createMenuItems added.
        // Note that insertMenuItem takes the handler before the action name, the reverse of
        // addMenuItem.
        int line = 0;

        // Main menu
        popupMenu.m_MenuItemCopyManager    = popupMenu.insertMenuItem( "MENU_ITEM_VOLUME_COPY_COPY_MANAGER",
                                                             "MENU_ITEM_VOLUME_COPY_COPY_MANAGER_MNEMONIC",
                                                             m_VolumeMenuHandler,
                                                             "startCopyManagerFrame", line++ );
        popupMenu.insertSeparator( line++ );

        return popupMenu;
    }

    /**
     * Keys are looked up in Resource, the same source the constructor uses for the menu title.
     */
    protected String getString( String i_sKey )
    {
        return Resource.getString( i_sKey );
    }

    /**
     * Mnemonic characters come from Resource in the same way as the strings.
     */
    protected char getChar( String i_sKey )
    {
        return Resource.getChar( i_sKey );
    }

    /**
     * Refreshes every item's enabled state from the current selection; on a popup the same code
     * also sets the copy-manager item.
     */
    protected void enableDisableMenuItems()
    {
    	// The event comes from the storage array handler, which the popup shares, so both menus
    	// see the same selection; the cast needs the handler to return a SelectionEvent.
    	SelectionEvent selectionEvent = (SelectionEvent) m_StorageArrayMenuHandler.getCurrentSelectionEvent();
    	
    	// With no selection, every item keeps whatever enabled state it already had.
    	if( selectionEvent == null ) return;
    	
    	ControllerInfo controller = null;
    	
    	// Only selection type 4 supplies a controller; every other type passes null to the
    	// controller and storage array logic. For example, a type-4 event hands getController()'s
    	// result to both getBitSet calls below.
    	switch( selectionEvent.getSelectionType() )
    	{
    		// Controller selected
    		case 4:
    			controller = selectionEvent.getController();
    			break;
    			
    		default:
    			controller = null;
    			break;
    	}
    	
    	// Recompute the enable bits that getBit() reads below.
    	m_ControllerLogic.getBitSet( controller );
    	m_StorageArrayLogic.getBitSet( controller );
    	// The volume logic takes the whole event rather than just the controller.
    	m_VolumeLogic.getBitSet( selectionEvent );

        // Each item reads one fixed index of one logic object; the same index can mean different
        // things in different logic objects.
        m_MenuItemViewProfile.setEnabled( m_StorageArrayLogic.getBit( 0 ) );
        m_MenuItemViewControllerTray.setEnabled( m_StorageArrayLogic.getBit( 22 ) );
        m_MenuItemViewComboTray.setEnabled( m_StorageArrayLogic.getBit( 23 ) );
        m_MenuItemViewDriveTray.setEnabled( m_StorageArrayLogic.getBit( 24 ) );
        m_MenuItemLocateStorageArray.setEnabled( m_StorageArrayLogic.getBit( 1 ) );
        m_MenuItemStopAllIndications.setEnabled( m_StorageArrayLogic.getBit( 2 ) );
        m_MenuItemAutomaticConfigure.setEnabled( m_StorageArrayLogic.getBit( 3 ) );
        m_MenuItemSaveConfiguration.setEnabled( m_StorageArrayLogic.getBit( 4 ) );
        m_MenuPremiumFeatures.setEnabled( m_StorageArrayLogic.getBit( 5 ) );
        m_MenuItemActivateRVM.setEnabled( m_StorageArrayLogic.getBit( 8 ) );
        m_MenuItemDeactivateRVM.setEnabled( m_StorageArrayLogic.getBit( 9 ) );
        m_MenuItemRecoveryGuru.setEnabled( m_StorageArrayLogic.getBit( 10 ) );
        m_MenuItemPassword.setEnabled( m_StorageArrayLogic.getBit( 12 ) );
        m_MenuItemDefaultHostType.setEnabled( m_StorageArrayLogic.getBit( 13 ) );
        m_MenuItemTrayOrder.setEnabled( m_StorageArrayLogic.getBit( 14 ) );
        m_MenuItemCacheSettings.setEnabled( m_StorageArrayLogic.getBit( 15 ) );
        m_MenuItemMediaScanSettings.setEnabled( m_StorageArrayLogic.getBit( 16 ) );
        m_MenuItemFailoverAlertDelay.setEnabled( m_StorageArrayLogic.getBit( 17 ) );
        m_MenuItemChangeControllerTrayID.setEnabled( m_StorageArrayLogic.getBit( 20 ) );
        // Reads index 20 of the controller logic, while Change Controller Tray ID just above reads
        // index 20 of the storage array logic.
        m_MenuItemSetControllerClocks.setEnabled( m_ControllerLogic.getBit( 20 ) );
        m_MenuItemManageAlarm.setEnabled( m_StorageArrayLogic.getBit( 21 ) );
        m_MenuItemRename.setEnabled( m_StorageArrayLogic.getBit( 18 ) );
        m_MenuItemExit.setEnabled( m_StorageArrayLogic.getBit( 19 ) );
    	m_MenuItemBatterySettings.setEnabled( m_StorageArrayLogic.getBit( 26 ) );

        // m_MenuItemCopyManager is only assigned on popups, so it is read only when isPopupMenu()
        // is true.
        if( isPopupMenu() )
        {
            // The copy-manager flag comes from the volume logic, computed from the full selection
            // event.
            m_MenuItemCopyManager.setEnabled( m_VolumeLogic.getBit( 19 ) );
        }
    }
}
