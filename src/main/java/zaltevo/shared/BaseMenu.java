package zaltevo.shared;

import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class is the base menu class. It implements the PopupMenuListener, a
 * listener class that is available from the JDK. This class provides a
 * centralized location where menu items can be enabled or disabled when the
 * menu is invoked, which means that this base class alleviates all the
 * subclasses from having to do this work. When a subclass extends this class,
 * they receive the following:
 * 
 * 1) They will inherit the initMenus(), initializePopupMenu() and
 * enableDisableMenuItems() methods with default functionality as defined in
 * this base class. Subclasses can override these methods if they want to.
 * 
 * 2) They will be able to ask for an already initialized popup menu.
 * 
 * 3) They will have a well-defined behavior for enabling/disabling the menu
 * items when a popup invoked.
 * 
 * Disabling a menuItem is accomplished by calling the enableDisableMenuItems()
 * that the subclass supplies.
 * 
 * 
 */
public class BaseMenu extends JMenu implements PopupMenuListener
{

    /**
     * This constructor takes the redirector, the menu label and its mnemonic.
     */
    public BaseMenu ( ActionHandlerRedirector actionHandlerRedirector,
                      String menuLabel,
                      char menuMnemonic )
    {
        // The label is set by the JMenu constructor; the popup listener is added afterwards so
        // enableDisableMenu runs each time the menu opens.
        super( menuLabel );
        setMnemonic( menuMnemonic );

        getPopupMenu().addPopupMenuListener( this);
        m_ActionHandlerRedirector = actionHandlerRedirector;
    }

    /**
     * This constructor takes the redirector used to register the menu items.
     */
    public BaseMenu ( ActionHandlerRedirector actionHandlerRedirector )
    {
        super(  );
        m_ActionHandlerRedirector = actionHandlerRedirector;

        getPopupMenu().addPopupMenuListener( this);
    }

    /**
     * This constructor takes no arguments.
     */
    public BaseMenu (  )
    {
        super(  );

        getPopupMenu().addPopupMenuListener( this);
    }


    /**
     * Handlers are created first so that createMenuItems can pass them when registering items.
     */
    protected void initMenus()
    {
        initializeMenuHandlers();

        // Create the menu for this handler and all its menu items.
        createMenuItems();
    }

    /**
     * @return An empty string.
     */

    protected String getString( String key )
    {
        // Subclasses override this to look up label text; this base version gives every item an
        // empty label.
        return ( "" );
    }


        protected char getChar( String key )
        {
                // Default mnemonic; subclasses override this to supply a real character per key.
                return( ' ' );
        }


    /**
     * Method to add a handler to the provided list.
     *
     * @param handler - the handler to add to the list.
     */

    protected void addMenuHandler( AbstractActionMenuHandler handler )
    {
        m_Handlers.add( handler );
    }

    /**
     * This method is to be called by the derived class to add an
     * item to the primary menu.
     */
    protected JMenuItem addMenuItem( String menuLabelKey, String menuMnemonicKey,
        String menuMethod, AbstractActionMenuHandler handler )
    {
        String menuLabel = getString( menuLabelKey );
        char menuMnemonic = getChar( menuMnemonicKey ); 
        final JMenuItem item = new JMenuItem( menuLabel, menuMnemonic );
        this.add(item);
        // Requires a redirector; the no-argument constructor leaves it null, so this call fails on
        // such a menu unless setActionHandlerRedirector was called.
        m_ActionHandlerRedirector.registerMenuItemHandler( item, handler, menuMethod );
        return item;
    }

    /**
     * This method is to be called by the derived class to add an
     * item to the primary menu.
     */
    protected JRadioButtonMenuItem addRadioMenuItem( String menuLabelKey,
        String menuMnemonicKey, String menuMethod, AbstractActionMenuHandler handler )
    {
        String menuLabel = getString( menuLabelKey );
        char menuMnemonic = getChar( menuMnemonicKey ); 
        final JRadioButtonMenuItem item = new JRadioButtonMenuItem( menuLabel );
        item.setMnemonic( menuMnemonic );
        this.add(item);
        m_ActionHandlerRedirector.registerMenuItemHandler( item, handler, menuMethod );
        return item;
    }

    /**
     * This method is to be called by the derived class to add a second level
     * menu to the primary menu.
     */
    public JMenu addSubMenu( String menuLabelKey, String menuMnemonicKey )
    {
        JMenu subMenu = new  JMenu ();
        subMenu.setText( getString( menuLabelKey ) );
        subMenu.setMnemonic( getChar( menuMnemonicKey ) );
        add( subMenu );
        return subMenu;
    }

    /**
     * This method will add a submenu, taking its label and mnemonic from mbdMenu.
     */
    public BaseMenu addBaseSubMenu( String subMenuLabelKey, 
        String subMenuMnemonicKey, BaseMenu mbdMenu )
    {
        // The submenu is built with the no-argument constructor, so it has no redirector of its
        // own; only its label and mnemonic come from mbdMenu's lookups.
        BaseMenu subMenu = new BaseMenu(  );
        subMenu.setText( mbdMenu.getString( subMenuLabelKey ) );
        subMenu.setMnemonic( mbdMenu.getChar( subMenuMnemonicKey ) );
        this.add( subMenu);
        return subMenu;
    }

    /**
     * This method is to be called by the derived class to add an item to a
     * second level menu in the primary menu.
     */
    protected JMenuItem addSubMenuItem( JMenu menu, String menuLabelKey,
        String menuMnemonicKey, String menuMethod, AbstractActionMenuHandler handler )
    {
        String menuLabel = getString( menuLabelKey );
        char menuMnemonic = getChar( menuMnemonicKey ); 

        final JMenuItem item = new JMenuItem( menuLabel, menuMnemonic );
        menu.add(item);
        m_ActionHandlerRedirector.registerMenuItemHandler( item, handler, menuMethod );
        return item;
    }

    /**
     * This method is to be called by the derived class to add an item to a
     * second level menu in the primary menu.
     */
    protected JRadioButtonMenuItem addRadioSubMenuItem( JMenu menu,
                      String menuLabelKey, String menuMnemonicKey, String menuMethod,
                      AbstractActionMenuHandler handler )
    {
        String menuLabel = getString( menuLabelKey );
        char menuMnemonic = getChar( menuMnemonicKey ); 
        final JRadioButtonMenuItem item = new JRadioButtonMenuItem( menuLabel );
        item.setMnemonic( menuMnemonic );
        menu.add(item);
        m_ActionHandlerRedirector.registerMenuItemHandler( item, handler, menuMethod );
        return item;
    }

    /**
     * This method is to be called by the derived class to add an item to a
     * second level menu in the primary menu.
     */
    protected JRadioButtonMenuItem addRadioSubMenuItemWithText( JMenu menu,
                      String menuLabelText, char menuMnemonic, String menuMethod,
                      AbstractActionMenuHandler handler )
    {
        final JRadioButtonMenuItem item = new JRadioButtonMenuItem( menuLabelText );
        item.setMnemonic( menuMnemonic );
        menu.add(item);
        m_ActionHandlerRedirector.registerMenuItemHandler( item, handler, menuMethod );
        return item;
    }

    /**
     * This method will create all the menuItems that this class will be
     * associated with. Derived classes override this method and create all
     * their menu items.
     * 
     */
protected void createMenuItems()
    {
    
    }

    
    /**
     * This method is called by popupMenuWillBecomeVisible in the base class.
     * If the popup does not override this method, the default behavior
     * will be to call enableDisableMenuItems, which is what most menus want to do.
     *
     */

    protected void enableDisableMenu()
    {
        enableDisableMenuItems();
    }


    /**
     * Enables or disables the menu items; does nothing by default.
     */

    protected void enableDisableMenuItems()
    {
    }

        public ActionHandlerRedirector getActionHandlerRedirector()
        {
                return this.m_ActionHandlerRedirector;
        }


    // Accessor methods

    protected AbstractActionMenuHandler[] getHandlers()
    {
        return (AbstractActionMenuHandler[]) m_Handlers.toArray( new AbstractActionMenuHandler[0] );
    }

    /**
     * Returns the popup menu, creating it on first use.
     */
    public JPopupMenu getMyPopupMenu()
    {
        // If the popup menu has not yet been created for this base menu,
        // create it now. Otherwise, just return it.
        if ( m_PopupMenu == null )
        {
            // Created once and cached; later calls return the same popup even if the menu's state
            // changes.
            setPopupMenu(initializePopupMenu());
            // Marks the cached popup menu, not this menu, as a popup.
            m_PopupMenu.setIsPopup();
            
        }
        // Returns the Swing popup of the cached BaseMenu, so its popup listener triggers that
        // menu's enableDisableMenu.
        return m_PopupMenu.getPopupMenu();
    }


    /*
     * Marks this menu as a popup menu.
     */
    public void setIsPopup()
    {
        m_IsPopup = true;
    }

    /*
     * Returns true if the menu is a popup menu.
     */
    public boolean isPopupMenu()
    {
        return( m_IsPopup );
    }



    // Default methods

    /**
     * To be called by derived classes to initialize any handlers that
     * are part of this menu, and to add them to the m_Handlers list.
     */
    protected void initializeMenuHandlers()
    {
    }

    /**
     * Initializing the popup menu. Derived classes that need a specific popup
     * menu override this method; by default a new empty BaseMenu is returned.
     */
    protected BaseMenu initializePopupMenu()
    {
        return new BaseMenu(  );
    }

        protected JMenuItem insertMenuItem( String menuLabelKey,
                String menuMnemonicKey,
                AbstractActionMenuHandler handler,
                String menuMethod,
                int zeroBasedIndex )
        {
                JMenuItem item = new JMenuItem( getString(menuLabelKey) );
                item.setMnemonic( getChar(menuMnemonicKey) );
                // The index counts every component in the menu, separators included, and an index
                // past the end throws.
                this.add( item, zeroBasedIndex );
        m_ActionHandlerRedirector.registerMenuItemHandler( item, handler, menuMethod );
                return item;
        }


    protected JMenu insertSubMenu( String menuLabelKey, String menuMnemonicKey,
                                         int zeroBasedIndex )
    {
        JMenu subMenu = new  JMenu ();

        subMenu.setText( getString( menuLabelKey ) );
        subMenu.setMnemonic( getChar( menuMnemonicKey ) );
        add( subMenu, zeroBasedIndex );

        return subMenu;
    }



    //* REMOVE METHODS **/

        
        public void removeMenuItems(JComponent menuItem1){
                removeMenuItems( new JComponent[]{menuItem1} );
        }
        
        public void removeMenuItems(JComponent menuItem1,JComponent menuItem2){
                removeMenuItems( new JComponent[]{menuItem1, menuItem2} );
        }
        
        public void removeMenuItems( JComponent menuItem1, JComponent menuItem2, JComponent menuItem3 ){
                removeMenuItems( new JComponent[]{menuItem1, menuItem2, menuItem3} );
        }

        public void removeMenuItems( JComponent menuItem1, JComponent menuItem2, JComponent menuItem3, JComponent menuItem4 )
        {
                removeMenuItems( new JComponent[]{menuItem1, menuItem2, menuItem3, menuItem4} );
        }
        
        public void removeMenuItems( JComponent[] menuItems )
        {
            int size = menuItems.length;
            for ( int i=0;i < size; i++ ) {
                // Items not in this menu are ignored by JMenu.remove. This does not unregister
                // them from the redirector.
                remove( menuItems[i] );
            }
        }


    /**
     * This method will add a separator to the menu
     * @return JSeparator separator
     */
    public JSeparator addMenuSeparator()
    {
        JSeparator separator = new JSeparator();
        this.add(separator);
        return separator;
    }



    /* ************* PopupMenuListener METHODS **********************
    * Only implementing popupMenuWillBecomeVisible. The other two
    * methods must be implemented for the interface, but we do not
    * need to take any action on them.
    */

    /**
     * The menu is never focus traversable.
     *
     * @return boolean false
     */
    @Override
    public boolean isFocusTraversable()
    {
        // Keeps the menu out of the focus cycle, so keyboard traversal skips it.
        return false;
    }

    /**
     * This method must be implemented to comply with the interface being implemented,
     * although nothing will be done upon becoming invisible.
     */
    public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
    {

    }

    /**
     * This method must be implemented to comply with the interface being implemented,
     * although nothing will be done here.
     */
    public void popupMenuCanceled( PopupMenuEvent e )
    {

    }

    /**
     * This method is executed when a popup will be displayed. By using the
     * PopupMenuListener to disable menus before they actually appear is cleaner than
     * attaching MenuListener objects to each and every top-level menu item
     * which need their enabled state reevaluated.
     */
    public void popupMenuWillBecomeVisible( PopupMenuEvent e )
    {
        enableDisableMenu();
    }



    /**
     * This method is to be called by handler objects that want to communicate the
     * currentSelectionEvent to its handlerMenu.
     */
    public void selectionEventOccured( EventObject a_CurrentSelectionEvent )
    {
        // m_Handlers is a raw ArrayList filled only through addMenuHandler, so this cast holds.
        for ( AbstractActionMenuHandler nextHandler : (ArrayList<AbstractActionMenuHandler>) m_Handlers )
        {
			// The handler holds its own state dealing with the SelectionEvent,
                        // so notify all handlers of the selection event.
			nextHandler.setCurrentSelectionEvent( a_CurrentSelectionEvent );
			
        } // iterate over all handlers


        // Item states are only recomputed while the menu is showing; otherwise the next
        // popupMenuWillBecomeVisible does it.
        if ( isVisible() ) enableDisableMenuItems();

    }

        protected void setActionHandlerRedirector( ActionHandlerRedirector actionHandlerRedirector)
        {
                this.m_ActionHandlerRedirector = actionHandlerRedirector;
        }

    /**
     * Does nothing.
     */
    protected void setHandlers(AbstractActionMenuHandler[] handlers)
    {

    }

    protected void setPopupMenu(BaseMenu popupMenu)
    {
        m_PopupMenu = popupMenu;
    }



    /**
     * Disposes all handlers of this menu.
     */
    public void dispose()
    {
        // Handlers are disposed but not removed from the list, so calling this twice disposes them
        // again.
        for ( AbstractActionMenuHandler nextHandler : (ArrayList<AbstractActionMenuHandler>) m_Handlers )
        {
            nextHandler.dispose();
        }

    }


    /**
     * These are the handlers for this menu.
     */
    private ActionHandlerRedirector m_ActionHandlerRedirector;
    private ArrayList m_Handlers = new ArrayList();

        /**
         * The popup menu of this menu
         */
        private BaseMenu m_PopupMenu = null;
    /**
     * Flag indicating if a menu is a popup menu
     */
    private boolean m_IsPopup = false;
}
