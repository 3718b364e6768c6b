/*
 * Builds the right-click menu for a storage array, binding each item to an action name handled by
 * a tools handler or an edit handler, and enables or disables items from an enable/disable logic
 * object. The constructor stores its collaborators and then calls initMenus.
 * initializeMenuHandlers has to run before createMenuItems, because items are attached to the
 * handler objects it creates. The load-configuration item exists only when the
 * ENABLE_LOAD_CONFIGURATION resource is "true", and enableDisableMenuItems checks the same flag.
 * Text and mnemonics are looked up through SalsaResource.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class StorageArrayPopupMenu extends BaseMenu
{
   private Window           m_Parent;
   private MainView         m_MainView;
   private DeviceModel      m_DeviceModel;
   private DeviceView       m_DeviceView;
   private AlertManager     m_AlertManager;
   private DeviceTree       m_DeviceTree;
   private MainLogListener  m_LogListener;
   private DeviceTable      m_DeviceTable;
   private NodeProvider     m_NodeProvider;
   private HelpBroker       m_HelpBroker;
   private HashMap          m_ScriptEngineMap;
   private DmvDataStore     m_DataStore;
   /**
    * Created in initializeMenuHandlers and null until then, so createMenuItems, which passes them
    * to each item, must come after it.
    */
   protected ToolsMenuHandler                m_ToolsMenuHandler;
   protected EditMenuHandler                 m_EditMenuHandler;

   /**
    * Built from the main view cast to MainScreen and read bit by bit in enableDisableMenuItems.
    */
   protected EMWEnableDisableLogic           m_EnableLogic;
   /**
    * Public; each item stays null until createMenuItems assigns it, and m_LoadConfigMenuItem stays
    * null whenever the load-configuration option is off.
    */
   public JMenu                                 m_RemoveSubMenu;
   public JMenuItem                             m_ManageDeviceMenuItem;
   public JMenuItem                             m_LocateDeviceMenuItem;
   public JMenuItem                             m_ExecuteScriptMenuItem;
   public JMenuItem                             m_LoadConfigMenuItem;
   public JMenuItem                             m_RemoveMenuItem;
   public JMenuItem                             m_RemoveManagementConnectionMenuItem;
   public JMenuItem                             m_AlertDestinationMenuItem;
   public JMenuItem                             m_CommentMenuItem;
   public JMenuItem                             m_RenameMenuItem;
   public JMenuItem                             m_RefreshMenuItem;

   // Enable/Disable option
   private final boolean ENABLE_LOAD_CONFIGURATION = 
      SalsaResource.getString("ENABLE_LOAD_CONFIGURATION").equalsIgnoreCase("true");
                                                                            

   // ===================================================================================
   public StorageArrayPopupMenu(ActionHandlerRedirector actionHandlerRedirector,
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
      // The base menu gets a blank label and a space mnemonic.
      super(actionHandlerRedirector, " ", ' ');

      // The main view supplies both the parent window and the help broker, so it must already hold
      // them when this menu is built.
      m_Parent = mainView.getContainingWindow();
      m_MainView = mainView;
      m_HelpBroker = m_MainView.getHelpBroker();

      m_DeviceModel = deviceModel;
      m_DeviceView = deviceView;
      m_AlertManager = alertManager;
      m_DeviceTree = deviceTree;
      m_LogListener = logListener;
      m_NodeProvider = nodeProvider;
      m_ScriptEngineMap = scriptEngineMap;
      m_DeviceTable = deviceTable;
      m_DataStore = dataStore;

      // Runs last, after every collaborator field is set.
      initMenus();
   }
   // ===================================================================================
   /**
    * Create the menu items for the storage array popup menu.
    */
   public void createMenuItems()
   {
      // Tools menu items
      m_ManageDeviceMenuItem = addMenuItem("MENU_ITEM_MANAGE", "MENU_ITEM_MANAGE_MNEMONIC",
         "manageDevice", m_ToolsMenuHandler);

      m_LocateDeviceMenuItem = addMenuItem("MENU_ITEM_LOCATE", "MENU_ITEM_LOCATE_MNEMONIC",
         "locateDevice", m_ToolsMenuHandler);

      addSeparator();

      m_ExecuteScriptMenuItem = addMenuItem("MENU_ITEM_EXECUTE_SCRIPT", "MENU_ITEM_EXECUTE_SCRIPT_MNEMONIC",
         "startScriptEngine", m_ToolsMenuHandler);

      // The item is created only when the option is on; otherwise m_LoadConfigMenuItem stays null.
      if (ENABLE_LOAD_CONFIGURATION)
      {
         m_LoadConfigMenuItem = addMenuItem("MENU_ITEM_LOAD_CONFIG", "MENU_ITEM_LOAD_CONFIG_MNEMONIC",
            "loadConfiguration", m_ToolsMenuHandler);
      }// end if

      addSeparator();

      // This item and the alert destinations item use the POPUP-specific mnemonic keys.
      m_RefreshMenuItem = addMenuItem("MENU_ITEM_REFRESH", "MENU_ITEM_POPUP_REFRESH_MNEMONIC",
         "refreshArray", m_ToolsMenuHandler);

      addSeparator();

      // Edit Menu items.
      m_RemoveSubMenu = addBaseSubMenu("MENU_ITEM_REMOVE", "MENU_ITEM_REMOVE_MNEMONIC", this);

      // Both remove entries live in the submenu, so its enabled state decides whether either can
      // be reached.
      m_RemoveMenuItem = addSubMenuItem(m_RemoveSubMenu, "MENU_ITEM_REMOVE_STORAGE_ARRAY", "MENU_ITEM_REMOVE_STORAGE_ARRAY_MNEMONIC",
         "removeDevice", m_EditMenuHandler);

      m_RemoveManagementConnectionMenuItem = addSubMenuItem(m_RemoveSubMenu, "MENU_ITEM_REMOVE_MANAGEMENT_CONNECTION", "MENU_ITEM_REMOVE_MANAGEMENT_CONNECTION_MNEMONIC",
         "showManagementConnectionDialog", m_EditMenuHandler);

      addSeparator();

      m_AlertDestinationMenuItem = addMenuItem("MENU_ITEM_ALERT_DESTINATIONS", "MENU_ITEM_POPUP_ALERT_DESTINATIONS_MNEMONIC",
         "editDestAlerts", m_EditMenuHandler);

      addSeparator();

      m_RenameMenuItem = addMenuItem("MENU_ITEM_RENAME", "MENU_ITEM_RENAME_MNEMONIC",
         "editArrayName", m_EditMenuHandler);

      m_CommentMenuItem = addMenuItem("MENU_ITEM_COMMENT", "MENU_ITEM_COMMENT_MNEMONIC",
         "editDeviceComment", m_EditMenuHandler);
   }// createMenuItems

   // ===================================================================================
   protected void enableDisableMenuItems()
   {
      // Enable or disable the menu/submenu items using the enable/disable logic
      m_EnableLogic.getBitSet(null);

      // Each item reads one fixed index of the logic object's bit set, after getBitSet(null) has
      // been called above.
      m_AlertDestinationMenuItem.setEnabled(m_EnableLogic.getBit(2));
      m_CommentMenuItem.setEnabled(m_EnableLogic.getBit(3));
      m_ManageDeviceMenuItem.setEnabled(m_EnableLogic.getBit(11));

      m_ExecuteScriptMenuItem.setEnabled(m_EnableLogic.getBit(12));

      if (ENABLE_LOAD_CONFIGURATION)
      {
         // Guarded by the same flag as in createMenuItems, because the item is null when the
         // option is off.
         m_LoadConfigMenuItem.setEnabled(m_EnableLogic.getBit(13));
      }// end if

      // One bit governs the whole remove submenu, covering both the remove-array and
      // remove-connection items.
      m_RemoveSubMenu.setEnabled(m_EnableLogic.getBit(1));
   }// enableDisableMenuItems

   // ===================================================================================
   protected void initializeMenuHandlers()
   {
      // The tools handler gets only the view, model and script engine map; the edit handler below
      // gets every collaborator.
      m_ToolsMenuHandler = new ToolsMenuHandler(m_MainView, m_DeviceModel, m_ScriptEngineMap);

      // Each handler is registered with the base menu and also kept in a field for
      // createMenuItems.
      addMenuHandler(m_ToolsMenuHandler);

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
      
      // After this, the enable logic is built from the main view cast to MainScreen; any other
      // MainView type throws ClassCastException.
      addMenuHandler(m_EditMenuHandler);

      // Then get the enable/disable logic handler.
      m_EnableLogic = new EMWEnableDisableLogic((MainScreen)m_MainView);
   } // initializeMenuHandlers
   
   
   /*========================================================================
    * Resource lookups for this menu go through SalsaResource.
    */
   protected String getString(String key){ return SalsaResource.getString(key);}
   /**
    * Mnemonic lookups likewise go through SalsaResource, with keys such as
    * MENU_ITEM_MANAGE_MNEMONIC.
    */
   protected char getChar(String str){return SalsaResource.getChar(str);}
   
}// end StorageArrayPopupMenu
