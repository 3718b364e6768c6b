package zaltevo.v1035api01.sam.main;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.TrayInfo;
import zaltevo.v1060api09.sam.util.SelectionEvent;
import zaltevo.v1060api09.sam.main.ControllerEnableDisableLogic;
import zaltevo.v1060api09.sam.main.ControllerMenuHandler;
import zaltevo.v1060api09.sam.main.Resource;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ControllerMenu extends BaseMenu
{
	protected StorageArrayFacade m_Facade;
	protected AbstractActionMenuHandler m_MenuHandler;
	protected HelpBroker m_HelpBroker;
	protected JFrame m_Parent;
	private ControllerEnableDisableLogic m_EnableLogic;
	private Boolean m_SupportsLocateControllerTray = null;
	
	public ControllerMenu(ActionHandlerRedirector actionHandlerRedirector,
							JFrame parent,
							StorageArrayFacade facade,
							HelpBroker helpBroker) {
		// The super constructor runs before the fields below are assigned, so initMenus is called
		// afterwards, once the facade, parent and help broker are set.
		super(actionHandlerRedirector, 
							Resource.getString("MENU_CONTROLLER"), 
							Resource.getChar("MENU_CONTROLLER_MNEMONIC"));
		m_Facade = facade;
		m_Parent = parent;
		m_HelpBroker = helpBroker;
		m_EnableLogic = new ControllerEnableDisableLogic(m_Facade);
		initMenus();
	}
	// This ctor is used when creating a popup menu version of this menu.
	public ControllerMenu() {
		super();
	}

	protected void initializeMenuHandlers()
{
	m_MenuHandler = new ControllerMenuHandler(m_Parent, m_Facade, m_HelpBroker);
	addMenuHandler(m_MenuHandler);
}


	// Menu items
	JMenu m_MenuControllerChange;
	// Controller config - sub items
	JMenuItem m_MenuItemControllerLoopID;
	JMenuItem m_MenuItemNetworkConfigCtlr;
	JMenuItem m_MenuItemRemoteLoginCtlr;
	JMenuItem m_MenuItemPropertiesCtrl;
	JMenuItem m_MenuItemAssociatedComponents;
	JMenuItem m_MenuItemLocateController;
	JSeparator m_MenuItemLocateSeparator;

	
protected void createMenuItems()
{
			//Controller config.
		m_MenuItemLocateController = addMenuItem( "MENU_ITEM_LOCATE_CTRL",
													"MENU_ITEM_LOCATE_CTRL_MNEMONIC", 
													"locateController", m_MenuHandler );
		m_MenuItemLocateSeparator = addMenuSeparator();
		m_MenuControllerChange = addSubMenu("MENU_CONTROLLER_CHANGE", 
											"MENU_CONTROLLER_CHANGE_MNEMONIC");
		m_MenuItemControllerLoopID = addSubMenuItem( m_MenuControllerChange,
												"MENU_CONTROLLER_LOOPID",
												"MENU_CONTROLLER_LOOPID_MNEMONIC",
												"changeControllerLoopId",
													m_MenuHandler );
		m_MenuControllerChange.addSeparator();
		m_MenuItemNetworkConfigCtlr = addSubMenuItem( m_MenuControllerChange,
													"MENU_CONTROLLER_NET_CONFIG",
													"MENU_CONTROLLER_NET_CONFIG_MNEMONIC",
													"changeControllerNetConfig",
													m_MenuHandler );
		m_MenuItemRemoteLoginCtlr = addSubMenuItem( m_MenuControllerChange,
													"MENU_CONTROLLER_REMOTE_LOGIN",
													"MENU_CONTROLLER_REMOTE_LOGIN_MNEMONIC",
													"changeControllerRemoteLogin",
													m_MenuHandler );
		addMenuSeparator();				  		 
		m_MenuItemPropertiesCtrl = addMenuItem("MENU_ITEM_PROPERTIES_CTRL", 
										"MENU_ITEM_PROPERTIES_CTRL_MNEMONIC",
							   			"controllerProperties",
										m_MenuHandler);
		// Locate support is decided here, after the locate item and its separator have been added,
		// and both are taken back out together when it is unsupported.
		if (!supportsLocateControllerTray()) {
			this.removeMenuItems(m_MenuItemLocateController, m_MenuItemLocateSeparator);
		}
	}
	


	protected BaseMenu initializePopupMenu()
	{
		ControllerMenu menu = new ControllerMenu();
		menu.setActionHandlerRedirector(getActionHandlerRedirector());
		// A popup copy reuses this menu's handler and enable logic, so both menus follow the same
		// selection; they must be set before createMenuItems, which reads the handler.
		menu.m_MenuHandler = this.m_MenuHandler;
		menu.m_EnableLogic = this.m_EnableLogic;
		menu.createMenuItems();
		// Inserted at index 0 after the other items exist, so it sits on top; the separator at
		// index 1 goes directly below it.
		menu.m_MenuItemAssociatedComponents = menu.insertMenuItem("MENU_CONTROLLER_VIEW_ASSOCIATED_COMPONENTS", "MENU_CONTROLLER_VIEW_ASSOCIATED_COMPONENTS_MNEMONIC",  m_MenuHandler, "showAssociatedComponents", 0);
		menu.add (new JSeparator(), 1); // Add a separater under the 'View Associated Components' option
		return menu;
	}
	
	protected String getString(String key) {
		return Resource.getString(key);
	}
	protected char getChar(String key) {
		return Resource.getChar(key);
	}
	protected void enableDisableMenuItems() {
		ControllerEnableDisableLogic enableLogic = m_EnableLogic;
		
		SelectionEvent selectionEvent = (SelectionEvent)m_MenuHandler.getCurrentSelectionEvent();
		ControllerInfo controller = null;
		if( selectionEvent != null && selectionEvent.getController() != null) { 
			controller = selectionEvent.getController();
		}
		// A null controller is still passed on when nothing is selected, so the bit set is always
		// recomputed before the items read it.
		enableLogic.getBitSet(controller);
		
		// Enable and disable the menu items!
		m_MenuControllerChange.setEnabled(enableLogic.getBit(6));
		
		m_MenuItemControllerLoopID.setEnabled(enableLogic.getBit(7));
		m_MenuItemNetworkConfigCtlr.setEnabled(enableLogic.getBit(8));
		m_MenuItemPropertiesCtrl.setEnabled(enableLogic.getBit(10));
		// If the locate item was removed, it is still enabled or disabled here but is no longer
		// shown.
		m_MenuItemLocateController.setEnabled(enableLogic.getBit(22));
		// Only the popup copy creates the associated components item; in the tab menu that field
		// stays null.
		if(isPopupMenu()) {
			m_MenuItemAssociatedComponents.setEnabled(enableLogic.getBit(11));
		}
	}
	/**
	* When you pass in a storage facade, as is done here when this menu is used in 
	* context of a tab (as opposed to popup menu), return true if at least one
	* tray which has a controller slot, supports the locate controller
	* feature. 
	* If a null facade has been passed in, just look at the selected 
	* controller to determine if it has a controller tray which supports the
	* locate controller feature.
	* This method should only be called when the menu is actually going to
	* be used in configure storage array so the menu can be constructed
	* with the locate options enabled appropriately. The cached value is used
	* for each instance of this menu object.
	*/
	private boolean supportsLocateControllerTray() {
		ControllerInfo controller = null;
		boolean supportsLocate = false;
		TrayInfo[] trays = null;

		// The answer is cached once set, so each menu instance evaluates locate support at most
		// once; a popup copy starts uncached because its no-arg constructor leaves the cache null.
		if(m_SupportsLocateControllerTray == null) {
			// With a facade, any tray that has a controller slot and supports locate is enough;
			// without one, only the selected controller's own tray is checked.
			if(m_Facade != null) {
				m_SupportsLocateControllerTray = new Boolean(false); // default to false
				trays = m_Facade.getStorageArrayInfo().getTrayInfos();
				// The loop stops at the first matching tray; an empty tray array leaves the answer
				// false.
				for (int current = 0; current < trays.length && !supportsLocate; ++current)
				{
					if ( trays[current].getNumControllerSlots() > 0 && 
							trays[current].supportsLocateFunction() ) {
						supportsLocate = true;
						m_SupportsLocateControllerTray = new Boolean(true);
					}	
				}
			} else {
				// There's no facade. This means we are running inside configure
				// storage array so just get info on the controller and use it's 
				// information about whether or not the tray supports the locate feature.
				SelectionEvent selectionEvent = (SelectionEvent)m_MenuHandler.getCurrentSelectionEvent();
				if( selectionEvent != null && selectionEvent.getController() != null) { 
					controller = selectionEvent.getController();
					m_SupportsLocateControllerTray = new Boolean( controller.getLocationInfo().getTrayInfo().supportsLocateFunction() );
				} else {
					if(Trace.isTracing(79)) {
						Trace.println( 79, "Error invoking controller menu. Popup menu was invoked with no controller selected.");
					}
					// Nothing is cached on this path, so a later call with a selected controller
					// can still decide the answer.
					return false;
				}	
			}
		}
		return m_SupportsLocateControllerTray.booleanValue();
	}	
}
