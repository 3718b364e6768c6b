package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.JMenuItem;

/**
 * This class implements the tree popup menu for unidentified devices.
 * <p>
 * The enable/disable state of its items is worked out by
 * EMWEnableDisableLogic in enableDisableMenuItems. This class
 * may be subclassed (hence the description of methods as protected).
 *
 */
public class UnidentifiedPopupMenu extends BaseMenu
{
    /* --------- M E N U   I T E M S --------- */
    public JMenuItem m_RemoveDeviceMenuItem;

    //
    // top level frame which this popup lives
    //
    private Window   m_Parent;
    private MainView m_MainView;

    private       DeviceModel          m_DeviceModel;
    private       DeviceView           m_DeviceView;
    private	  AlertManager 	       m_AlertManager;
    private       DeviceTree           m_DeviceTree;
    private       MainLogListener      m_LogListener;
    private       NodeProvider         m_NodeProvider;
    private       HelpBroker           m_HelpBroker;
    private       HashMap		   m_ScriptEngineMap;
    private       DeviceTable          m_DeviceTable;
    private       DmvDataStore         m_DataStore;

    /*
     * We keep track of whether to enable or disable each menu item
     * using this class.
     */
    protected EMWEnableDisableLogic m_EnableLogic;

    protected EditMenuHandler       m_EditMenuHandler;


    /**
     * Creates a new UnidentifiedPopupMenu instance.
     *
     */
    public UnidentifiedPopupMenu(ActionHandlerRedirector redirector,
                                 MainView mainView,
                                 DeviceModel deviceModel,
                                 DeviceView deviceView,
                                 AlertManager alertManager,
                                 DeviceTree deviceTree,
                                 MainLogListener logListener,
                                 DeviceTable deviceTable,
                                 NodeProvider nodeProvider,
                                 HashMap scriptEngineMap,
                                 DmvDataStore dataStore)
    {
        // The superclass is given only the redirector, with no label or mnemonic, since a popup
        // needs no menu title.
        super(redirector);

        /*
         * initialize instance references needed by ActionHandler
         */
        //
        // Keep a reference to the top level frame
        //
        m_Parent       = mainView.getContainingWindow();
        m_MainView     = mainView;
        m_HelpBroker   = mainView.getHelpBroker();
        m_DeviceModel  = deviceModel;
        m_DeviceView   = deviceView;
	m_AlertManager = alertManager;
	m_DeviceTree = deviceTree;
        m_LogListener  = logListener;
        m_DeviceTable = deviceTable;
        m_NodeProvider  = nodeProvider;
        m_ScriptEngineMap = scriptEngineMap;
        m_DataStore = dataStore;

        /*
         * build the menu handlers and menu items
         */
        initMenus();
    }

    /**
     * Method to create specific menu items.
     * <p>
     * The only menu item is Remove Device with no submenu items 
     * present.
     */
    public void createMenuItems()
    {
        // The action name "removeDevice" is the method the redirector invokes on the edit handler,
        // so it must match that method's name exactly.
        m_RemoveDeviceMenuItem = addMenuItem("MENU_ITEM_REMOVE",
            "MENU_ITEM_REMOVE_MNEMONIC", "removeDevice", m_EditMenuHandler);
    }

    /**
     * We need to override the enableDisableMenuItems method from 
     * BaseMenu.  This method gets called every time this menu 
     * is up.  We can keep track of our state and enable or disable
     * items in the menu as approprate.
     */
    protected void enableDisableMenuItems()
    {
        // We don't care about the bitset -- regenerate it
        m_EnableLogic.getBitSet (null);
        
        // Bit 1 of the freshly computed set governs Remove Device; the index must match the bit
        // EMWEnableDisableLogic assigns to that action.
        m_RemoveDeviceMenuItem.setEnabled (
                m_EnableLogic.getBit (1));

    }

    /**
     * Method to create and assign menu handlers
     */
    protected void initializeMenuHandlers()
    {
        // Runs from initMenus during construction, so every field it passes must already be
        // assigned; the constructor sets them all before calling initMenus for this reason.
        m_EditMenuHandler = new EditMenuHandler(m_MainView,
                m_DeviceModel,
                m_DeviceView,
		m_AlertManager,
	        m_DeviceTree,
                m_LogListener,
                m_DeviceTable,
		m_NodeProvider,
                m_ScriptEngineMap,
                m_DataStore);
		addMenuHandler(m_EditMenuHandler);

        // The cast assumes the main view passed to the constructor is a MainScreen; any other
        // MainView implementation fails here with a ClassCastException when the menu is built.
        m_EnableLogic  = new EMWEnableDisableLogic((MainScreen)m_MainView);
    }

    /**
     * This method retrieves the UI strings out of the localizable 
     * constants file.
     */
     protected String getString(String name)
     {
       // Labels come from SalsaResource here, while the View menu reads Resource, so keys for this
       // menu must exist in SalsaResource.
       return SalsaResource.getString(name);
     }

    /**
     * This method retrieves the mnemonic characters out of the
     * localizable constants file.
     */
     protected char getChar(String name)
     {
       return SalsaResource.getChar(name);
     }
}
