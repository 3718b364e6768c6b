/*
 * Builds the popup menu for an empty area of the device tree, with auto-discovery, add-device and
 * alert-destination items. The constructor stores its collaborators and then calls the inherited
 * initMenus. createMenuItems passes m_ToolsMenuHandler and m_EditMenuHandler to addMenuItem, so it
 * relies on initializeMenuHandlers having set them first. enableDisableMenuItems sets each item's
 * enabled state from one bit held by an EMWEnableDisableLogic, which initializeMenuHandlers also
 * creates.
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

/**
 * Creates and handles the popup menu displayed when the user right clicks in an empty
 * area of the DeviceTree, where there are no DomainNodes for the menu to act on.
 *
 */
public class RootNodePopupMenu extends BaseMenu
{
    /**
     * createMenuItems assigns these fields; until it has run they are null.
     */
    public JMenuItem m_AutoDiscoveryMenuItem;
    public JMenuItem m_AddDeviceMenuItem;
    public JMenuItem m_ConfigureGlobalMenuItem;
    public JMenuItem m_AlertDestinationMenuItem;
    public JMenuItem m_TALPMenuItem;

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

    protected ToolsMenuHandler m_ToolsMenuHandler;
    protected EditMenuHandler m_EditMenuHandler;
    protected ViewMenuHandler m_ViewMenuHandler;

    protected EMWEnableDisableLogic m_EnableLogic;

    /**
     * Creates a RootNodePopupMenu
     *
     * @param redirector
     * @param mainView
     * @param deviceModel
     * @param deviceView
     * @param alertManager
     * @param deviceTree
     * @param mainLogListener
     * @param deviceTable
     * @param nodeProvider
     * @param scriptEngineMap
     * @param dataStore
     */
    public RootNodePopupMenu(ActionHandlerRedirector redirector,
                             MainView mainView,
                             DeviceModel deviceModel,
                             DeviceView deviceView,
                             AlertManager alertManager,
                             DeviceTree deviceTree,
                             MainLogListener mainLogListener,
                             DeviceTable deviceTable,
                             NodeProvider nodeProvider,
                             HashMap scriptEngineMap,
                             DmvDataStore dataStore )
    {
        super( redirector );
        // The parent window and the help broker both come from mainView.
        m_Parent = mainView.getContainingWindow();
        m_MainView = mainView;
        m_HelpBroker = m_MainView.getHelpBroker();
        m_DeviceModel = deviceModel;
        m_DeviceView = deviceView;
        m_AlertManager = alertManager;
        m_DeviceTree = deviceTree;
        m_LogListener = mainLogListener;
        m_NodeProvider = nodeProvider;
        m_ScriptEngineMap = scriptEngineMap;
        m_DeviceTable = deviceTable;
        m_DataStore= dataStore;
        // The handler constructors in initializeMenuHandlers read the fields set above, so every
        // field is assigned before this call.
        initMenus();
    }

    public void createMenuItems()
    {
        // Each item gets a text key, a mnemonic key, an action name and a handler. The
        // auto-discover item goes to the tools handler, and the other two go to the edit handler.
        m_AutoDiscoveryMenuItem =  addMenuItem( "MENU_ITEM_AUTO_DISCOVER", "MENU_ITEM_POPUP_AUTO_DISCOVER_MNEMONIC", "autoDiscover", m_ToolsMenuHandler );
        addSeparator();
        m_AddDeviceMenuItem = addMenuItem( "MENU_ITEM_ADD", "MENU_ITEM_ADD_MNEMONIC", "addDevice", m_EditMenuHandler);
        addSeparator();
        m_AlertDestinationMenuItem = addMenuItem( "MENU_ITEM_ALERT_DESTINATIONS", "MENU_ITEM_POPUP_ALERT_DESTINATIONS_MNEMONIC", "editDestAlerts", m_EditMenuHandler );

    }

    protected void enableDisableMenuItems()
    {

        // getBitSet is called with null before any bit is read, since this menu has no node to act
        // on.
        m_EnableLogic.getBitSet(null);
        // Each item reads its own bit index from the same logic object: 9, 0 and 2 in turn.
        m_AutoDiscoveryMenuItem.setEnabled( m_EnableLogic.getBit( 9 ) );
        m_AddDeviceMenuItem.setEnabled( m_EnableLogic.getBit( 0 ) );
        m_AlertDestinationMenuItem.setEnabled( m_EnableLogic.getBit( 2 ) );
    }

    protected void initializeMenuHandlers()
    {
        m_ToolsMenuHandler =
            new ToolsMenuHandler( m_MainView, m_DeviceModel, m_ScriptEngineMap );

        // add to the menu handler chain
        addMenuHandler( m_ToolsMenuHandler );

        // Built before the view handler, because ViewMenuHandler takes this handler as a
        // constructor argument.
        m_EditMenuHandler =
            new EditMenuHandler( m_MainView, m_DeviceModel, m_DeviceView, m_AlertManager, m_DeviceTree, m_LogListener, m_DeviceTable, m_NodeProvider, m_ScriptEngineMap, m_DataStore );
        addMenuHandler( m_EditMenuHandler );

        m_ViewMenuHandler =
            new ViewMenuHandler( m_MainView, m_DeviceTable, m_NodeProvider, m_EditMenuHandler );
        addMenuHandler( m_ViewMenuHandler );

        // mainView is cast to MainScreen, so a MainView of any other type throws
        // ClassCastException here.
        m_EnableLogic = new EMWEnableDisableLogic((MainScreen)m_MainView);
    }

    protected String getString( String key )
    {
        // Menu texts and mnemonics for this menu are looked up through Resource, and so in the
        // DmvStrings bundle.
        return Resource.getString( key );
    }

    protected char getChar( String key )
    {
        return Resource.getChar( key );
    }

}
