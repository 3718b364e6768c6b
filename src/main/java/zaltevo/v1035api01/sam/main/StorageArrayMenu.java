/*
 * Builds the Storage Array menu bar entry and a popup copy of it, wiring each item to one of four
 * menu handlers and enabling items from three enable/disable logic objects. The constructor stores
 * its collaborators and calls initMenus; initializeMenuHandlers creates the handlers and logic
 * objects, which createMenuItems then needs, because each item is bound to a handler field when it
 * is created. The popup is a second instance that shares this menu's handlers and logic objects,
 * builds the same items, and puts a copy-manager item at the top. enableDisableMenuItems reads the
 * current selection from the storage array handler, has each logic object compute its bits, and
 * sets each item's enabled state from a fixed bit index.
 */
package zaltevo.v1035api01.sam.main;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.v1035api01.sam.jal.ControllerInfo;
import zaltevo.v1035api01.sam.jal.StorageArrayFacade;
import zaltevo.v1035api01.sam.util.SelectionEvent;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

public class StorageArrayMenu extends BaseMenu {
    // variables for the StorageArrayMenuHandler, Logic classes and StorageArrayFacade class
    protected StorageArrayMenuHandler m_StorageArrayMenuHandler;
    protected ControllerMenuHandler m_ControllerMenuHandler;
    protected ViewMenuHandler m_ViewMenuHandler;
    protected VolumeMenuHandler m_VolumeMenuHandler;
    /**
     * The three logic objects keep the bit state that getBitSet computes and getBit reads back, so
     * enableDisableMenuItems must call getBitSet on each before reading any bit.
     */
    protected StorageArrayEnableDisableLogic m_StorageArrayLogic;
    protected ControllerEnableDisableLogic m_ControllerLogic;
    protected VolumeEnableDisableLogic m_VolumeLogic;
    /**
     * The same facade instance is passed to every handler and logic object, so they all talk to
     * one back end.
     */
    protected StorageArrayFacade m_Facade;
    protected HelpBroker m_HelpBroker;
    /**
     * It must actually be a MainFrame, because initializeMenuHandlers casts it for
     * ViewMenuHandler; any other JFrame throws ClassCastException there.
     */
    protected JFrame m_Parent;

    // variables for the submenus
    BaseMenu m_MenuView;
    /**
     * m_MenuViewTrayComponents is nested inside m_MenuView rather than added to this menu
     * directly.
     */
    BaseMenu m_MenuLocate;
    BaseMenu m_MenuConfiguration;
    BaseMenu m_MenuPremiumFeatures;
    BaseMenu m_MenuRemoteVolumeMirror;
    BaseMenu m_MenuChange;
    BaseMenu m_MenuViewTrayComponents;

    // variables for the menu items
    JMenuItem m_MenuItemViewProfile;
    /**
     * Item references are kept so enableDisableMenuItems can toggle them; m_MenuItemCopyManager is
     * only assigned on the popup copy, so it stays null in a menu built by the constructor.
     */
    JMenuItem m_MenuItemViewControllerTray;
    JMenuItem m_MenuItemViewComboTray;
    JMenuItem m_MenuItemViewDriveTray;
    JMenuItem m_MenuItemViewConnections;
    JMenuItem m_MenuItemLocateStorageArray;
    JMenuItem m_MenuItemStopAllIndications;
    JMenuItem m_MenuItemAutomaticConfigure;
    JMenuItem m_MenuItemSaveConfiguration;
    JMenuItem m_MenuItemEnablePremFeatures;
    JMenuItem m_MenuItemEnableFeaturePack;
    JMenuItem m_MenuItemDisablePremFeatures;
    JMenuItem m_MenuItemListPremFeatures;
    JMenuItem m_MenuItemActivateRVM;
    JMenuItem m_MenuItemDeactivateRVM;
    JMenuItem m_MenuItemRecoveryGuru;
    JMenuItem m_MenuItemPerformanceMonitor;
    JMenuItem m_MenuItemPassword;
    JMenuItem m_MenuItemDefaultHostType;
    JMenuItem m_MenuItemTrayOrder;
    JMenuItem m_MenuItemCacheSettings;
    JMenuItem m_MenuItemBatterySettings;
    JMenuItem m_MenuItemMediaScanSettings;
    JMenuItem m_MenuItemFailoverAlertDelay;
    JMenuItem m_MenuItemChangeControllerTrayID;
    JMenuItem m_MenuItemSetControllerClocks;
    JMenuItem m_MenuItemManageAlarm;
    JMenuItem m_MenuItemRename;
    JMenuItem m_MenuItemExit;
    JMenuItem m_MenuItemCopyManager;


    /**
     * Creates the Storage Array menu.
     *
     * @param    ahr                                 The redirector that dispatches the menu actions
     * @param    parent                              The JFrame this menu will be attached to
     * @param    facade                              The StorageArrayFacade class this menu uses to communicate with the back end
     * @param    helpBroker                          The JavaHelp HelpBroker class that will be used to display help
     */
    public StorageArrayMenu(ActionHandlerRedirector ahr, JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker) {
        // The label and mnemonic are looked up from Resource by key, not passed in as literal
        // text.
        super(ahr, Resource.getString("MENU_STORAGE_ARRAY"),
            Resource.getChar("MENU_STORAGE_ARRAY_MNEMONIC"));

        // These fields are assigned before initMenus so that any handler setup reached from that
        // call sees the facade, parent and help broker instead of nulls.
        m_Facade = facade;
        m_Parent = parent;
        m_HelpBroker = helpBroker;

        initMenus();
    }

    /**
     * Leaves every field null and builds no items; initializePopupMenu uses it and fills in the
     * handlers and logic objects itself, so facade, parent and help broker stay null on the popup.
     */
    public StorageArrayMenu() {}

    /**
     * Every handler gets the same parent, facade and help broker.
     */
    protected void initializeMenuHandlers() {
        m_ControllerMenuHandler = new ControllerMenuHandler(m_Parent, m_Facade, m_HelpBroker);
        // The cast requires m_Parent to be a MainFrame.
        m_ViewMenuHandler = new ViewMenuHandler((MainFrame) m_Parent, m_Facade, m_HelpBroker);
        m_StorageArrayMenuHandler = new StorageArrayMenuHandler(m_Parent, m_Facade, m_HelpBroker);
        // Only the volume handler also receives the action redirector.
        m_VolumeMenuHandler = new VolumeMenuHandler(m_Parent, m_Facade, m_HelpBroker,
            getActionHandlerRedirector());

        // Registers all four handlers with the base menu after they exist; the order matches the
        // order in which they were created, apart from the controller and storage array handlers.
        addMenuHandler(m_StorageArrayMenuHandler);
        addMenuHandler(m_ControllerMenuHandler);
        addMenuHandler(m_ViewMenuHandler);
        addMenuHandler(m_VolumeMenuHandler);

        // Each logic object is built on the shared facade and later answers getBit for one group
        // of items.
        m_StorageArrayLogic = new StorageArrayEnableDisableLogic(m_Facade);
        m_ControllerLogic = new ControllerEnableDisableLogic(m_Facade);
        m_VolumeLogic = new VolumeEnableDisableLogic(m_Facade);
    }

    /**
     * Each addSubMenuItem call takes the parent menu, label and mnemonic resource keys, an action
     * name string and the handler that receives that action; the item order below is the order
     * shown to the user.
     */
    protected void createMenuItems() {
        // Add the submenus
        m_MenuView = addBaseSubMenu("VIEW", "VIEW_MNEMONIC", this);
        m_MenuItemViewProfile = addSubMenuItem(m_MenuView, "MENU_ITEM_SA_VIEW_PROFILE",
            "MENU_ITEM_SA_VIEW_PROFILE_MNEMONIC",
            "viewProfile",
            m_ViewMenuHandler);
        // Calling addBaseSubMenu on m_MenuView puts the tray submenu inside View, so the next
        // three items appear one level deeper.
        m_MenuViewTrayComponents =
            m_MenuView.addBaseSubMenu("MENU_ITEM_SA_VIEW_TRAY_COMPONENTS",
                "MENU_ITEM_SA_VIEW_TRAY_COMPONENTS_MNEMONIC", this);
        m_MenuItemViewControllerTray = addSubMenuItem(m_MenuViewTrayComponents, "MENU_ITEM_TRAY_COMPONENTS_CONTROLLER",
            "MENU_ITEM_TRAY_COMPONENTS_CONTROLLER_MNEMONIC",
            "viewControllerTray",
            m_ViewMenuHandler);
        m_MenuItemViewComboTray = addSubMenuItem(m_MenuViewTrayComponents, "MENU_ITEM_TRAY_COMPONENTS_COMBO",
            "MENU_ITEM_TRAY_COMPONENTS_COMBO_MNEMONIC",
            "viewComboTray",
            m_ViewMenuHandler);
        m_MenuItemViewDriveTray = addSubMenuItem(m_MenuViewTrayComponents, "MENU_ITEM_TRAY_COMPONENTS_DRIVE",
            "MENU_ITEM_TRAY_COMPONENTS_DRIVE_MNEMONIC",
            "viewDriveTray",
            m_ViewMenuHandler);
        m_MenuItemViewConnections = addSubMenuItem(m_MenuView, "MENU_ITEM_SA_VIEW_CONNECTIONS",
            "MENU_ITEM_SA_VIEW_CONNECTIONS_MNEMONIC",
            "viewConnections",
            m_ViewMenuHandler);
        // addSeparator on this menu draws a line between top-level groups, not inside a submenu.
        addSeparator();

        m_MenuLocate = addBaseSubMenu("LOCATE", "LOCATE_MNEMONIC", this);
        m_MenuItemLocateStorageArray = addSubMenuItem(m_MenuLocate, "MENU_ITEM_STORAGE_ARRAY",
            "MENU_ITEM_STORAGE_ARRAY_MNEMONIC",
            "locateStorageArray",
            m_StorageArrayMenuHandler);
        m_MenuItemStopAllIndications = addSubMenuItem(m_MenuLocate, "MENU_ITEM_STOP_LOCATE",
            "MENU_ITEM_STOP_LOCATE_MNEMONIC",
            "stopAllIndications",
            m_StorageArrayMenuHandler);
        addSeparator();


        m_MenuConfiguration = addBaseSubMenu("MENU_CONFIGURE", "MENU_CONFIGURE_MNEMONIC", this);
        m_MenuItemAutomaticConfigure = addSubMenuItem(m_MenuConfiguration, "MENU_ITEM_AUTO_CONFIG",
            "MENU_ITEM_AUTO_CONFIG_MNEMONIC",
            "automaticConfiguration",
            m_StorageArrayMenuHandler);

        // This separator is added to the configuration submenu, splitting automatic configuration
        // from save configuration.
        m_MenuConfiguration.addSeparator();

        m_MenuItemSaveConfiguration = addSubMenuItem(m_MenuConfiguration, "MENU_ITEM_SAVE_CONFIG",
            "MENU_ITEM_SAVE_CONFIG_MNEMONIC",
            "saveConfiguration",
            m_StorageArrayMenuHandler);
        addSeparator();

        m_MenuPremiumFeatures = addBaseSubMenu("MENU_PREMIUM_FEATURES", "MENU_PREMIUM_FEATURES_MNEMONIC", this);
        m_MenuItemEnablePremFeatures = addSubMenuItem(m_MenuPremiumFeatures, "MENU_ITEM_PREMIUM_ENABLE",
            "MENU_ITEM_PREMIUM_ENABLE_MNEMONIC",
            "enablePremiumFeatures",
            m_StorageArrayMenuHandler);
        m_MenuItemDisablePremFeatures = addSubMenuItem(m_MenuPremiumFeatures, "MENU_ITEM_PREMIUM_DISABLE",
            "MENU_ITEM_PREMIUM_DISABLE_MNEMONIC",
            "disablePremiumFeatures",
            m_StorageArrayMenuHandler);
        m_MenuItemListPremFeatures = addSubMenuItem(m_MenuPremiumFeatures, "MENU_ITEM_PREMIUM_LIST",
            "MENU_ITEM_PREMIUM_LIST_MNEMONIC",
            "listPremiumFeatures",
            m_StorageArrayMenuHandler);
        // The feature pack item is listed last in its submenu, and its action name is
        // enableFeatureBundle.
        m_MenuItemEnableFeaturePack = addSubMenuItem(m_MenuPremiumFeatures, "MENU_ITEM_ENABLE_FEATURE_PACK",
            "MENU_ITEM_ENABLE_FEATURE_PACK_MNEMONIC",
            "enableFeatureBundle",
            m_StorageArrayMenuHandler);


        // No separator is added before this submenu, so it sits directly after the premium
        // features submenu.
        m_MenuRemoteVolumeMirror = addBaseSubMenu("MENU_REMOTE_MIRRORING",
            "MENU_REMOTE_MIRRORING_MNEMONIC", this);
        m_MenuItemActivateRVM = addSubMenuItem(m_MenuRemoteVolumeMirror, "MENU_ITEM_REMOTE_MIRRORING_ACTIVATE",
            "MENU_ITEM_REMOTE_MIRRORING_ACTIVATE_MNEMONIC",
            "activateMirroring",
            m_StorageArrayMenuHandler);
        m_MenuItemDeactivateRVM = addSubMenuItem(m_MenuRemoteVolumeMirror, "MENU_ITEM_REMOTE_MIRRORING_DEACTIVATE",
            "MENU_ITEM_REMOTE_MIRRORING_DEACTIVATE_MNEMONIC",
            "startDeactivateMirroring",
            m_StorageArrayMenuHandler);

        addSeparator();

        // addMenuItem places the item at the top level of this menu rather than in a submenu.
        m_MenuItemRecoveryGuru = addMenuItem("MENU_ITEM_RECOVER_SA", "MENU_ITEM_RECOVER_SA_MNEMONIC",
            "startRecoveryGuru",
            m_StorageArrayMenuHandler);

        addSeparator();

        m_MenuItemPerformanceMonitor = addMenuItem("MENU_ITEM_PERF_MON",
            "MENU_ITEM_PERF_MON_MNEMONIC",
            "startPerformanceMonitor",
            m_StorageArrayMenuHandler);

        addSeparator();

        m_MenuChange = addBaseSubMenu("MENU_ROOT_CHANGE", "MENU_ROOT_CHANGE_MNEMONIC", this);
        // Battery settings comes first in the Change submenu, but its enable bit (26) is the
        // highest index read in enableDisableMenuItems.
        m_MenuItemBatterySettings = addSubMenuItem(m_MenuChange, "MENU_ITEM_BATTERY_SETTINGS",
            "MENU_ITEM_BATTERY_SETTINGS_MNEMONIC",
            "changeBatterySettings",
            m_StorageArrayMenuHandler);
        m_MenuItemCacheSettings = addSubMenuItem(m_MenuChange, "MENU_ITEM_CACHE_SETTINGS",
            "MENU_ITEM_CACHE_SETTINGS_MNEMONIC",
            "changeCacheSettings",
            m_StorageArrayMenuHandler);
        m_MenuItemDefaultHostType = addSubMenuItem(m_MenuChange, "MENU_ITEM_STORAGE_ARRAY_HOST_TYPE",
            "MENU_ITEM_STORAGE_ARRAY_HOST_TYPE_MNEMONIC",
            "setDefaultHostOSType",
            m_StorageArrayMenuHandler);
        m_MenuItemFailoverAlertDelay = addSubMenuItem(m_MenuChange, "MENU_ITEM_FAILOVER_ALERT_DELAY",
            "MENU_ITEM_FAILOVER_ALERT_DELAY_MNEMONIC",
            "changeFailoverAlertDelay",
            m_StorageArrayMenuHandler);
        m_MenuItemMediaScanSettings = addSubMenuItem(m_MenuChange, "MENU_ITEM_MEDIA_SCAN",
            "MENU_ITEM_MEDIA_SCAN_MNEMONIC",
            "changeMediaScanSettings",
            m_StorageArrayMenuHandler);
        m_MenuItemChangeControllerTrayID = addSubMenuItem(m_MenuChange, "MENU_ITEM_CHANGE_CONTROLLER_TRAY_ID",
            "MENU_ITEM_CHANGE_CONTROLLER_TRAY_ID_MNEMONIC",
            "changeTrayId",
            m_StorageArrayMenuHandler);
        m_MenuItemTrayOrder = addSubMenuItem(m_MenuChange, "MENU_ITEM_TRAY_ORDER",
            "MENU_ITEM_TRAY_ORDER_MNEMONIC",
            "setTrayOrder",
            m_StorageArrayMenuHandler);

        addSeparator();

        // This item goes to the controller handler, and its enabled state comes from the
        // controller logic, not the storage array logic.
        m_MenuItemSetControllerClocks = addMenuItem("MENU_ITEM_SET_CLOCK",
            "MENU_ITEM_SET_CLOCK_MNEMONIC",
            "setControllerClocks",
            m_ControllerMenuHandler);

        addSeparator();
        m_MenuItemManageAlarm =
            addMenuItem("MENU_ITEM_MANAGE_ALARM", "MENU_ITEM_MANAGE_ALARM_MNEMONIC",
                "manageAlarm",
                m_StorageArrayMenuHandler);

        addSeparator();
        m_MenuItemRename = addMenuItem("MENU_ITEM_RENAME_ARRAY",
            "MENU_ITEM_RENAME_ARRAY_MNEMONIC",
            "renameStorageArray",
            m_StorageArrayMenuHandler);
        addSeparator();
        m_MenuItemPassword = addMenuItem("MENU_ITEM_PASSWORD", "MENU_ITEM_PASSWORD_MNEMONIC",
            "changePassword", m_StorageArrayMenuHandler);

        addSeparator();
        // Exit is the last item and is routed to the storage array handler like most items.
        m_MenuItemExit = addMenuItem("MENU_ITEM_EXIT", "MENU_ITEM_EXIT_MNEMONIC",
            "exitAMW", m_StorageArrayMenuHandler);
    }

    /**
     * Builds a separate menu instance for popup use that shares this menu's handler and logic
     * objects, so its actions and enable state come from the same objects.
     */
    protected BaseMenu initializePopupMenu() {
        StorageArrayMenu popupMenu = new StorageArrayMenu();
        // The popup uses the same action redirector as this menu.
        popupMenu.setActionHandlerRedirector(getActionHandlerRedirector());

        // The handlers and logic objects are copied over before createMenuItems, because that
        // method binds each item to these fields.
        popupMenu.m_StorageArrayMenuHandler = m_StorageArrayMenuHandler;
        popupMenu.m_ControllerMenuHandler = m_ControllerMenuHandler;
        popupMenu.m_VolumeMenuHandler = m_VolumeMenuHandler;
        popupMenu.m_ControllerLogic = m_ControllerLogic;
        popupMenu.m_StorageArrayLogic = m_StorageArrayLogic;
        popupMenu.m_ViewMenuHandler = m_ViewMenuHandler;
        popupMenu.m_VolumeLogic = m_VolumeLogic;

        popupMenu.createMenuItems();


        // insertMenuItem takes the handler before the action name, the opposite of addMenuItem,
        // and index 0 puts the copy-manager item first.
        popupMenu.m_MenuItemCopyManager = popupMenu.insertMenuItem("MENU_ITEM_VOLUME_COPY_COPY_MANAGER",
            "MENU_ITEM_VOLUME_COPY_COPY_MANAGER_MNEMONIC",
            m_VolumeMenuHandler,
            "startCopyManagerFrame",
            0);
        // Index 1 puts the separator directly after the copy-manager item, splitting it from the
        // shared items.
        popupMenu.insertSeparator(1);

        return popupMenu;
    }

    /**
     * String lookups go to Resource, the same source the constructor uses for the menu label.
     */
    protected String getString(String key) {
        return Resource.getString(key);
    }

    /**
     * Mnemonic lookups also go to Resource.
     */
    protected char getChar(String key) {
        return Resource.getChar(key);
    }

    /**
     * Sets every tracked item's enabled state from the logic bits for the current selection; with
     * no selection it changes nothing.
     */
    protected void enableDisableMenuItems() {
        // get the bitset from the StorageArrayEnableDisableLogic and set the state of the menu items accordingly

        SelectionEvent selectedObject = (SelectionEvent) m_StorageArrayMenuHandler.getCurrentSelectionEvent();
        ControllerInfo selectedController = null;

        // A null selection returns at once, so items keep whatever state they had before.
        if (selectedObject != null) {
            // Only selection type 4 is handled; for any other type selectedController stays null,
            // and the controller and storage array logic compute their bits with null.
            switch (selectedObject.getSelectionType()) {
            case 4: // a controller is selected
                selectedController = selectedObject.getController();
                break;
            }
        } else {
            return;
        }

        // The return values of getBitSet are not used; the calls only prepare the bits that getBit
        // reads. The controller and storage array logic get the controller, while the volume logic
        // gets the whole selection event.
        m_ControllerLogic.getBitSet(selectedController);
        m_StorageArrayLogic.getBitSet(selectedController);
        m_VolumeLogic.getBitSet(selectedObject);

        // Bit indexes do not follow item order: for example, the three tray view items read bits
        // 22 to 24, rename reads 18 and exit reads 19, and bits 4 and 11 are not read here.
        m_MenuItemViewProfile.setEnabled(m_StorageArrayLogic.getBit(0));
        m_MenuItemViewControllerTray.setEnabled(m_StorageArrayLogic.getBit(22));
        m_MenuItemViewComboTray.setEnabled(m_StorageArrayLogic.getBit(23));
        m_MenuItemViewDriveTray.setEnabled(m_StorageArrayLogic.getBit(24));
        m_MenuItemLocateStorageArray.setEnabled(m_StorageArrayLogic.getBit(1));
        m_MenuItemStopAllIndications.setEnabled(m_StorageArrayLogic.getBit(2));
        m_MenuItemAutomaticConfigure.setEnabled(m_StorageArrayLogic.getBit(3));
        // Save configuration is disabled here whatever the logic bits say.
        m_MenuItemSaveConfiguration.setEnabled(false);
        m_MenuItemEnablePremFeatures.setEnabled(m_StorageArrayLogic.getBit(5));
        m_MenuItemDisablePremFeatures.setEnabled(m_StorageArrayLogic.getBit(6));
        m_MenuItemListPremFeatures.setEnabled(m_StorageArrayLogic.getBit(7));
        m_MenuItemActivateRVM.setEnabled(m_StorageArrayLogic.getBit(8));
        m_MenuItemDeactivateRVM.setEnabled(m_StorageArrayLogic.getBit(9));
        m_MenuItemRecoveryGuru.setEnabled(m_StorageArrayLogic.getBit(10));
        m_MenuItemPassword.setEnabled(m_StorageArrayLogic.getBit(12));
        m_MenuItemDefaultHostType.setEnabled(m_StorageArrayLogic.getBit(13));
        m_MenuItemTrayOrder.setEnabled(m_StorageArrayLogic.getBit(14));
        m_MenuItemCacheSettings.setEnabled(m_StorageArrayLogic.getBit(15));
        m_MenuItemMediaScanSettings.setEnabled(m_StorageArrayLogic.getBit(16));
        m_MenuItemFailoverAlertDelay.setEnabled(m_StorageArrayLogic.getBit(17));
        m_MenuItemChangeControllerTrayID.setEnabled(m_StorageArrayLogic.getBit(20));
        // Bit 20 of the controller logic is a different bit set from bit 20 of the storage array
        // logic, which the tray ID item uses on the line above.
        m_MenuItemSetControllerClocks.setEnabled(m_ControllerLogic.getBit(20));
        m_MenuItemExit.setEnabled(m_StorageArrayLogic.getBit(19));
        m_MenuItemRename.setEnabled(m_StorageArrayLogic.getBit(18));
        m_MenuItemManageAlarm.setEnabled(m_StorageArrayLogic.getBit(21));
        m_MenuItemBatterySettings.setEnabled(m_StorageArrayLogic.getBit(26));
        m_MenuItemEnableFeaturePack.setEnabled(m_StorageArrayLogic.getBit(25));

        // The guard keeps the null m_MenuItemCopyManager of the constructor-built menu from being
        // touched.
        if (isPopupMenu()) {
            // The copy manager's state comes from bit 19 of the volume logic, which was computed
            // from the full selection event.
            m_MenuItemCopyManager.setEnabled(m_VolumeLogic.getBit(19));
        }
    }
}
