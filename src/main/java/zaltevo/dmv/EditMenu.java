/*
 * Builds the Edit menu and a trimmed popup copy of it, and keeps their enabled items and the
 * Insert and Delete shortcuts in step with the selection. The menu-bar instance is made with an
 * ActionHandlerRedirector and then given its collaborators through init, which stores them and
 * calls the base class's initMenus. initializeMenuHandlers creates the EditMenuHandler and the
 * EMWEnableDisableLogic. initializePopupMenu passes both, plus the redirector, to a second
 * EditMenu, so both menus dispatch to one handler and read one bit set. enableDisableMenuItems and
 * enableKeyboardCommands each recompute that bit set before reading it.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class EditMenu extends BaseMenu 
{
    public    JMenu m_RemoveSubMenu;
    public    JMenuItem m_AddMenuItem;
    public    JMenuItem m_RemoveSAMenuItem;
    public    JMenuItem m_RemoveManagementConnectionMenuItem;
    public    JMenuItem m_AlertDestinationsMenuItem;
    public    JMenuItem m_RenameMenuItem;
    public    JMenuItem m_CommentMenuItem;
    public    JMenuItem m_ExitMenuItem;
    public JMenuItem      m_AutoDiscoveryMenuItem;  // This menuitem only appears in the popup menu which is handled by initializePopupMenu() below
    public JMenuItem      m_RefreshMenuItem;

    private Window         m_Parent;
    
    private MainView       m_MainView;
    private DeviceModel    m_DeviceModel;
    private DeviceView     m_DeviceView;
    private AlertManager   m_AlertManager;
    private DeviceTree     m_DeviceTree;
    private MainLogListener m_LogListener;
    private NodeProvider   m_NodeProvider;
    private HelpBroker     m_HelpBroker;
    /**
     * A raw map passed unchanged to both EditMenuHandler and ToolsMenuHandler.
     */
    private HashMap        m_ScriptEngineMap;
    private DeviceTable    m_DeviceTable;
    private DmvDataStore   m_DataStore;
    /**
     * These flags record whether Insert and Delete are currently bound on the root pane. Only
     * enableKeyboardCommands changes them, so each register call is paired with at most one
     * unregister call.
     */
    private boolean        m_InsertKeyListenerRegistered = false;
    private boolean        m_DeleteKeyListenerRegistered = false;
    protected EditMenuHandler m_MenuHandler;
    protected ToolsMenuHandler m_ToolsMenuHandler; // This menu handler only appears in the popup menu NOT the main menubar!!!
    /**
     * Created in initializeMenuHandlers. enableKeyboardCommands and enableDisableMenuItems
     * dereference it, so they must not run before that method.
     */
    protected EMWEnableDisableLogic m_EnableLogic;
    
    public EditMenu(ActionHandlerRedirector actionHandlerRedirector)
    {
        super (actionHandlerRedirector, 
               Resource.getString("MENU_EDIT"), 
               Resource.getChar("MENU_EDIT_MNEMONIC"));
    }

    /**
     * Called on the menu-bar instance before use. The fields are stored before initMenus because
     * the handlers built in initializeMenuHandlers take them. mainView must be a MainScreen, since
     * initializeMenuHandlers and enableKeyboardCommands cast it.
     */
    public void init(MainView mainView, DeviceModel deviceModel, DeviceView deviceView, AlertManager alertManager, DeviceTree deviceTree, MainLogListener mainLogListener, DeviceTable deviceTable, NodeProvider nodeProvider, HashMap scriptEngineMap, DmvDataStore dataStore)
    {
        m_Parent           = mainView.getContainingWindow();
        m_MainView         = mainView;
        m_HelpBroker       = m_MainView.getHelpBroker();
        m_DeviceModel      = deviceModel;
        m_DeviceView       = deviceView;
        m_AlertManager     = alertManager;
        m_DeviceTree       = deviceTree;
        m_LogListener      = mainLogListener;
        m_NodeProvider     = nodeProvider;
        m_ScriptEngineMap  = scriptEngineMap;
        m_DeviceTable      = deviceTable;
        m_DataStore        = dataStore;

        initMenus();
    }
    
    /**
     * This constructor is only used by the initializePopupMenu method below!!!
     */         
    public EditMenu()
    {
    }

    public EditMenuHandler getMenuHandler() { return m_MenuHandler; }
    
   
    /**
     * Register the keyboard listener for selected functions
     */
    public void enableKeyboardCommands()
    {
        // Recomputes the shared bits from the current selection so the getBit calls below see
        // fresh values. Example: with two devices selected and no operation 1, 2 or 7 running, no
        // rule clears ADD_DEVICE or REMOVE_DEVICE, so Insert and Delete stay bound unless tab 1
        // clears REMOVE_DEVICE.
        m_EnableLogic.getBitSet(null);
        MainScreen mainWindow = (MainScreen)m_MainView;

        if (m_EnableLogic.getBit(m_EnableLogic.ADD_DEVICE))
        {
            // A binding is added only when the bit changes from clear to set, and removed only
            // when it changes back, so repeated calls in the same state change nothing.
            if (!m_InsertKeyListenerRegistered)
            {
                JRootPane rootPane = mainWindow.getRootPane();
                // Insert sends addDevice to the shared handler whenever focus is on a component
                // inside the main window's root pane.
                rootPane.registerKeyboardAction(m_MenuHandler,
                                                "addDevice",
                                                KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, false),
                                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                m_InsertKeyListenerRegistered = true;                                    
            }                
        } 
        else
        {
            if (m_InsertKeyListenerRegistered)
            {
                JRootPane rootPane = mainWindow.getRootPane();
                KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, false);
                // Unregistering only needs a KeyStroke equal to the one registered, so a new one
                // with the same key, modifiers and release flag works.
                rootPane.unregisterKeyboardAction(keyStroke);
                m_InsertKeyListenerRegistered = false;
            }
        }

        if (m_EnableLogic.getBit(m_EnableLogic.REMOVE_DEVICE))
        {
            if (!m_DeleteKeyListenerRegistered)
            {
                JRootPane rootPane = mainWindow.getRootPane();
                // Delete is bound to removeDevice the same way, following the REMOVE_DEVICE bit.
                rootPane.registerKeyboardAction(m_MenuHandler,
                                                "removeDevice",
                                                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false),
                                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                m_DeleteKeyListenerRegistered = true;                                    
            }                
        } 
        else
        {
            if (m_DeleteKeyListenerRegistered)
            {
                JRootPane rootPane = mainWindow.getRootPane();
                KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
                rootPane.unregisterKeyboardAction(keyStroke);
                m_DeleteKeyListenerRegistered = false;
            }
        }
    }
  
    /**
     * Key lookups for the base menu code come from Resource, and the popup instance uses the same
     * source.
     */
    protected String getString(String key) { return Resource.getString(key); }
    protected char getChar(String key) { return Resource.getChar(key); }
    
    /**
     * Needs m_MenuHandler set first because each item is bound to it; initializePopupMenu assigns
     * it by hand before calling this. The order of creation fixes the entry positions that
     * initializePopupMenu later removes by index.
     */
    protected void createMenuItems()
    {
        m_AddMenuItem = addMenuItem(
                                   "MENU_ITEM_ADD",
                                   "MENU_ITEM_ADD_MNEMONIC",
                                   "addDevice",
                                   m_MenuHandler);

        m_RemoveSubMenu = addBaseSubMenu("MENU_ITEM_REMOVE", "MENU_ITEM_REMOVE_MNEMONIC", this);
        m_RemoveSAMenuItem = addSubMenuItem(
                                   m_RemoveSubMenu,
                                   "MENU_ITEM_REMOVE_STORAGE_ARRAY",
                                   "MENU_ITEM_REMOVE_STORAGE_ARRAY_MNEMONIC",
                                   "removeDevice",
                                   m_MenuHandler);
        m_RemoveManagementConnectionMenuItem = addSubMenuItem(
							  m_RemoveSubMenu,
							  "MENU_ITEM_REMOVE_MANAGEMENT_CONNECTION",
							  "MENU_ITEM_REMOVE_MANAGEMENT_CONNECTION_MNEMONIC",
							  "showManagementConnectionDialog",
							  m_MenuHandler);
        
        addSeparator();

        m_AlertDestinationsMenuItem = addMenuItem(
                                         "MENU_ITEM_ALERT_DESTINATIONS",
                                         "MENU_ITEM_POPUP_ALERT_DESTINATIONS_MNEMONIC",
                                         "editDestAlerts",
                                         m_MenuHandler);

        addSeparator();

        m_RenameMenuItem = addMenuItem(
                                      "MENU_ITEM_RENAME",
                                      "MENU_ITEM_RENAME_MNEMONIC",
                                      "editArrayName",
                                      m_MenuHandler);

        m_CommentMenuItem = addMenuItem(
                                       "MENU_ITEM_COMMENT",
                                       "MENU_ITEM_COMMENT_MNEMONIC",
                                       "editDeviceComment",
                                       m_MenuHandler);

        addSeparator();

        m_ExitMenuItem = addMenuItem(
                                    "MENU_ITEM_EXIT",
                                    "MENU_ITEM_EXIT_MNEMONIC",
                                    "exitEMW",
                                    m_MenuHandler);
    }
    
    /**
     * The menu-bar instance never assigns m_AutoDiscoveryMenuItem or m_RefreshMenuItem, so both
     * stay null there; only initializePopupMenu fills them, on the popup.
     */
    protected void enableDisableMenuItems()
    {
        m_EnableLogic.getBitSet(null);

        // In the popup, the Rename, Comment and Remove entries are detached but still exist, so
        // these setEnabled calls stay valid there.
        m_AddMenuItem.setEnabled(m_EnableLogic.getBit(m_EnableLogic.ADD_DEVICE));
        m_RemoveSubMenu.setEnabled(m_EnableLogic.getBit(m_EnableLogic.REMOVE_DEVICE));            
        m_AlertDestinationsMenuItem.setEnabled(m_EnableLogic.getBit(m_EnableLogic.CONFIGURE_DESTINATIONS));
        m_RenameMenuItem.setEnabled(m_EnableLogic.getBit(m_EnableLogic.RENAME));
        m_CommentMenuItem.setEnabled(m_EnableLogic.getBit(m_EnableLogic.COMMENT));
        m_RemoveManagementConnectionMenuItem.setEnabled(m_EnableLogic.getBit(m_EnableLogic.REMOVE_ARRAY_CONNECTION)); 
        //
        // The Auto Discovery and Refresh menu items only exist on the popup menu,
        // so they are only handled when this is the popup menu.
        //
        if (isPopupMenu())
        {
            m_AutoDiscoveryMenuItem.setEnabled(m_EnableLogic.getBit(m_EnableLogic.AUTO_DISCOVER));
            m_RefreshMenuItem.setEnabled(m_EnableLogic.getBit(m_EnableLogic.REFRESH));
        }
    }

    protected void initializeMenuHandlers()
    {
        // A single EditMenuHandler, reused by the popup through initializePopupMenu.
        m_MenuHandler = new EditMenuHandler(m_MainView, 
                                            m_DeviceModel, 
                                            m_DeviceView, 
                                            m_AlertManager, 
                                            m_DeviceTree,
                                            m_LogListener,
                                            m_DeviceTable,
                                            m_NodeProvider,
                                            m_ScriptEngineMap,
                                            m_DataStore);
        addMenuHandler(m_MenuHandler);

        m_EnableLogic = new EMWEnableDisableLogic((MainScreen)m_MainView);
   }
    
   /**
    * Create and initialize the edit menu popup.
    *
    * @return The initialized popup menu.
    */
   
   protected BaseMenu initializePopupMenu()
   {
      // The no-argument constructor skips init, so the popup's collaborator fields stay null;
      // everything it uses is copied in below.
      EditMenu editMenu = new EditMenu();
    
      // Create the menu handler that will by used only for some of the menus on the popup menu.
      m_ToolsMenuHandler = new ToolsMenuHandler(m_MainView, m_DeviceModel, m_ScriptEngineMap);
      // Registered with this menu, not the popup, and used only by the two popup-only items
      // inserted at the end.
      addMenuHandler(m_ToolsMenuHandler);

      // Share this menu's action handler redirector with the popup menu.
      editMenu.setActionHandlerRedirector(getActionHandlerRedirector());
      
      // If we create the popup normally, it will create its own menu handler.
      // Instead, set it to point at the editMenu handler so we can share them.
      editMenu.m_MenuHandler =  m_MenuHandler;
      // Calling createMenuItems directly gives the popup the same items as the menu bar, bound to
      // the shared handler.
      editMenu.createMenuItems();

      // With the logic shared, either menu recomputes and reads the same bit set.
      editMenu.m_EnableLogic = this.m_EnableLogic;

      // These menu items are not shown in the popup menu, so get rid of them.
      getActionHandlerRedirector().unregisterMenuItem(editMenu.m_ExitMenuItem);
      // Each entry dropped from the popup is also unregistered from the shared redirector.
      getActionHandlerRedirector().unregisterMenuItem(editMenu.m_RenameMenuItem);
      getActionHandlerRedirector().unregisterMenuItem(editMenu.m_CommentMenuItem);
      getActionHandlerRedirector().unregisterMenuItem(editMenu.m_RemoveSubMenu);

      editMenu.remove(editMenu.m_ExitMenuItem);
      editMenu.remove(editMenu.m_RenameMenuItem);
      editMenu.remove(editMenu.m_CommentMenuItem);
      editMenu.remove(editMenu.m_RemoveSubMenu);
            
      // remove the separators above Exit and above Rename
      editMenu.remove(4);
      // Assuming entries were added in createMenuItems order, after the four removals the popup
      // holds Add, separator, Alert Destinations, separator, separator at indices 0 to 4. Index 4
      // goes before index 3; removing 3 first would leave four entries and make remove(4) point
      // past the end.
      editMenu.remove(3);
    
      // add the Auto Discovery position 1 
      editMenu.m_AutoDiscoveryMenuItem = 
         editMenu.insertMenuItem("MENU_ITEM_AUTO_DISCOVER",
                                 "MENU_ITEM_POPUP_AUTO_DISCOVER_MNEMONIC", 
                                 m_ToolsMenuHandler,
                                 "autoDiscover",
                                 1); // insert the menu item at index 1

      // add the Refresh menu item at index 4
      editMenu.m_RefreshMenuItem = 
         editMenu.insertMenuItem("MENU_ITEM_REFRESH", 
                                 "MENU_ITEM_POPUP_REFRESH_MNEMONIC", 
                                 m_ToolsMenuHandler,
                                 "refreshArray", 
                                 4); // insert the menu item at index 4

      // After Auto Discover is inserted at 1 and Refresh at 4, the popup reads Add, Auto Discover,
      // separator, Alert Destinations, Refresh.
      return editMenu;
   }  

}
