package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * This class implements the View menu for fwdmv.
 *
 */
public class ViewMenu extends BaseMenu
{
    /* --------- M E N U   I T E M S --------- */
    public JMenuItem m_TALPMenuItem;
    public JMenuItem m_ByNameMenuItem;
    public JMenuItem m_ByStatusMenuItem;
    public JMenuItem m_ByServerMenuItem;
    public JMenuItem m_ByCommentMenuItem;
    public JMenuItem m_PartiallyManagedItem;

	public JCheckBoxMenuItem m_StatusBarMenuItem;
	public JCheckBoxMenuItem m_ToolBarMenuItem;

    //
    // top level frame which the menubar lives
    //
    private Window        m_Parent;
    private MainView      m_MainView;
    private NodeProvider  m_NodeProvider;
    private DeviceTable   m_DeviceTable;
    private EditMenuHandler m_EditMenuHandler;

    private ViewMenuHandler m_ViewHandler;

    private EMWEnableDisableLogic m_EnableLogic;



    /*
     * contstructor ---------------------------------------------------------
     */
    /**
     * Creates a new ViewMenu instance.
     *
     * @param redirector Handler redirector.
     */
    public ViewMenu(ActionHandlerRedirector redirector)
    {
        super(redirector, Resource.getString("MENU_VIEW"),
                Resource.getChar("MENU_VIEW_MNEMONIC"));
    }


    /*
     * init ------------------------------------------------------------------
     */
    /**
     * Initialize (create menus) ViewMenu.
     *
     * @param mainView      MainView
     * @param deviceTable   Device Table
     * @param nodeProvider  NodeProvider
     * @param dataStore     Data Store
     * @param editMenuHandler Edit menu handler.  Used to pick up addDevice
     * functionality.
     */
    public void init(MainView mainView,
			DeviceTable deviceTable, NodeProvider nodeProvider,
		DmvDataStore dataStore, EditMenuHandler editMenuHandler)
    {
        /*
         * initialize instance references needed by ActionHandler menu
         */
        //
        // Keep a reference to the top level frame
        //
        m_Parent       = mainView.getContainingWindow();
        m_MainView     = mainView;
        m_NodeProvider = nodeProvider;
        m_DeviceTable  = deviceTable;
	// The edit handler is passed on so the partially managed dialog can start an add device
	// action.
	m_EditMenuHandler = editMenuHandler;

        // Must run after the fields above are set, because initMenus builds the view handler from
        // them before creating the items.
        initMenus();
    }


    protected ViewMenuHandler getViewMenuHandler ()
    {
        return m_ViewHandler;
    }

    /*
     * getString -------------------------------------------------------------
     */
    /**
     * Method to retrieve all localized strings from the Resource singleton.
     *
     * @param name      String
     * @return          String
     */
    protected String getString(String name)
    {
        return Resource.getString(name);
    }


    /*
     * getChar ---------------------------------------------------------------
     */
    /**
     * Method to retrieve all localized mnemonics from the Resource singleton.
     *
     * @param name      String
     * @return          char
     */
    protected char getChar(String name)
    {
        return Resource.getChar(name);
    }


    /*
     * createMenuItems -------------------------------------------------------
     */
    protected void createMenuItems()
    {
    	// This first group is replaced below before anything is added to it, so only the second
    	// instance holds the sort items.
    	ButtonGroup checkGroup = new ButtonGroup();

        //add check box menu items to menu
        m_ToolBarMenuItem = addCheckBoxMenuItem("MENU_ITEM_TOOLBAR",
			"MENU_ITEM_TOOLBAR_MNEMONIC", "viewToolBar",
			 m_ViewHandler, false);
        // Both checkboxes start unchecked regardless of whether the bars are currently shown;
        // their handlers receive the checked state on each toggle.
        m_StatusBarMenuItem = addCheckBoxMenuItem("MENU_ITEM_STATUSBAR",
			"MENU_ITEM_STATUSBAR_MNEMONIC", "viewStatusBar",
			 m_ViewHandler, false);

        //Add the dividers
        addSeparator();


        //add the menu items to the menu
        m_ByNameMenuItem =
		    addMenuItem("MENU_ITEM_BYNAME",
			"MENU_ITEM_BYNAME_MNEMONIC", "viewByName",
			 m_ViewHandler);
        m_ByStatusMenuItem =
		    addMenuItem("MENU_ITEM_BYSTATUS",
			"MENU_ITEM_BYSTATUS_MNEMONIC", "viewByStatus",
			 m_ViewHandler);
        m_ByServerMenuItem =
		    addMenuItem("MENU_ITEM_BYSERVER",
			"MENU_ITEM_BYSERVER_MNEMONIC", "viewByManagementType",
			 m_ViewHandler);
        m_ByCommentMenuItem =
		    addMenuItem("MENU_ITEM_BYDESCRIPTION",
			"MENU_ITEM_BYDESCRIPTION_MNEMONIC", "viewByComment",
			 m_ViewHandler);

        //Add the dividers
        addSeparator();

        m_PartiallyManagedItem =
            addMenuItem("MENU_ITEM_PARTIALLY_MANAGED",
              "MENU_ITEM_PARTIALLY_MANAGED_MNEMONIC",
              "partiallyManagedDevice", m_ViewHandler);

        //Add the items to the buttongroups
        checkGroup = new ButtonGroup();
        // Only the four sort items share a button group, so choosing one clears the others; the
        // checkboxes and the partially managed item stay independent.
        checkGroup.add(m_ByNameMenuItem);
        checkGroup.add(m_ByStatusMenuItem);
        checkGroup.add(m_ByServerMenuItem);
        checkGroup.add(m_ByCommentMenuItem);
    }


    /*
     * enableDisableMenuItems ------------------------------------------------
     */
    /**
     * Over-ridden method to enable/disable menu items.
     *
     */
    protected void enableDisableMenuItems()
    {
        // We don't care about the BitSet -- generate it from scratch
        m_EnableLogic.getBitSet(null);

    	// Bits 4 to 8 of the regenerated set map to the four sort items and the partially managed
    	// item in order; the toolbar and status bar checkboxes are never enabled or disabled here.
    	m_ByNameMenuItem.setEnabled(
    			    m_EnableLogic.getBit(4));

    	m_ByStatusMenuItem.setEnabled(
    			    m_EnableLogic.getBit(5));
        m_ByServerMenuItem.setEnabled(
    			    m_EnableLogic.getBit(6));

        m_ByCommentMenuItem.setEnabled(
    			    m_EnableLogic.getBit(7));

     	m_PartiallyManagedItem.setEnabled(
    			    m_EnableLogic.getBit(8));

    }


    /**
     * Over-ridden method to create menu handlers for menu items.
     *
     */
    protected void initializeMenuHandlers()
    {
        /*
         * create the ViewMenuHandler
         */
        m_ViewHandler = new ViewMenuHandler(
                				m_MainView,
		                		m_DeviceTable,
		                		m_NodeProvider,
                				m_EditMenuHandler);

        addMenuHandler(m_ViewHandler);
        // The same MainScreen cast as the popup menu; it throws if the main view is any other
        // MainView implementation.
        m_EnableLogic  = new EMWEnableDisableLogic((MainScreen)m_MainView);

    }



    /*
     * addCheckBoxMenuItem ---------------------------------------------------
     */
    protected JCheckBoxMenuItem addCheckBoxMenuItem(
			String labelId,
			String mnemId,
			String methodName,
			AbstractActionMenuHandler handler,
					Boolean initialState)
	{
	    JCheckBoxMenuItem menuItem = null;
	    
	    //create the menu item, passing the UI strings, and set the mnemonic
	    menuItem = new JCheckBoxMenuItem(getString(labelId),
	    							initialState.booleanValue());
	    
	    // Unlike the inherited addMenuItem, the checkbox variant registers through
	    // registerCheckboxMenuItemHandler so the handler method receives the checked state.
	    menuItem.setMnemonic(getChar(mnemId));
	    
	    //add the menu item to the menu
	    add(menuItem);
	    
	    //register the resource handler
	    getActionHandlerRedirector().registerCheckboxMenuItemHandler(menuItem,
	    		                                     handler, methodName);
	    
	    return menuItem;
	}

}
