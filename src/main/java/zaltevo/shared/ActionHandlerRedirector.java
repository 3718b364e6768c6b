package zaltevo.shared;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.util.SelectionEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;

/**
 * This class implements the ActionListener interface, one of the JDK's listener
 * interfaces. The purpose of this class is to provide a central hub for all
 * ActionEvents that occur. Basically this class receives the actionPerformed()
 * notification when a menu item is selected, then passes that method call to
 * the appropriate handler class for that item. This design provides a 1 to 1
 * mapping between menu items and handlers, which we want. It also minimizes the
 * implementation of these ActionPerformed methods that would occur throughout
 * all the handler classes, which we don't want.
 * 
 * 
 */
public class ActionHandlerRedirector implements ActionListener, ItemListener
{

	/**
     * This class constructor takes an initial size for the storage capacity of
     * this class's hashtable.
     */
	public ActionHandlerRedirector( int initialSize )
	{
		// Out-of-range requests fall back to MIN_CAPACITY, never MAX_CAPACITY, so 1000 gives a
		// table sized 100.
		if ( initialSize >= MIN_CAPACITY && initialSize <= MAX_CAPACITY )
		{
			m_AbstractButtonActions = new Hashtable( initialSize );
		}
		else
		{
			m_AbstractButtonActions = new Hashtable( MIN_CAPACITY );
		}
	}

	/**
     * Constructor used to initialize hashtable with maxCapacity MIN_CAPACITY
     */
	public ActionHandlerRedirector()
	{
		m_AbstractButtonActions = new Hashtable( MIN_CAPACITY );
	}

	/**
     * This method is called when a menu item is selected. This class looks up
     * the item that was selected in a hashtable, and calls the method
     * associated to that item. The method call for the associated item is
     * called via reflection because all the variables that will be passed to
     * that registered method are set once only, at the time that the method is
     * registered with this class. The benefit of assigning these variables
     * -ahead of time- is that every method called has an identical signature,
     * which allows this method throughout the application to be implemented the
     * same.
     * 
     * @param inputEvent
     *            The event object containing data on the menu item that was
     *            selected and the source handler.
     */
	public void actionPerformed( ActionEvent inputEvent )
	{
		// The source is cast to AbstractButton, so an event from any other kind of component
		// throws ClassCastException here.
		ButtonAction buttonAction = getButtonAction( (AbstractButton) inputEvent.getSource() );

		if ( buttonAction != null )
		{
			// Recorded before the handler runs so the handler can query getLastInvokedItem() for
			// the button that fired it.
			m_LastInvokedButton = (AbstractButton) inputEvent.getSource();
			buttonAction.callMethod();
		}
		else
		{
			Trace.println( 81, "ActionHandlerRedirector.actionPerformed: no handler registered for object "
            + inputEvent.getSource() );
		}
	}

	/**
     * This method is called when a checkbox menu item changes its state. This
     * class looks up the item in a hashtable, and calls the method associated
     * to that item via reflection, passing whether the item is now selected.
     * 
     * @param inputEvent
     *            The event object containing data on the menu item that was
     *            selected and the source handler.
     */
	public void itemStateChanged( ItemEvent inputEvent )
	{
		// All checkbox menuitems use the same event listener.
		CheckboxButtonAction cbButtonAction = (CheckboxButtonAction) m_AbstractButtonActions.get( (AbstractButton) inputEvent.getSource() );

		// A null means the button was never registered through registerCheckboxMenuItemHandler, or
		// was unregistered.
		if ( cbButtonAction != null )
		{
			m_LastInvokedButton = (AbstractButton) inputEvent.getSource();
			// Only SELECTED maps to true; DESELECTED and any other state change pass false.
			cbButtonAction.callMethod( inputEvent.getStateChange() == ItemEvent.SELECTED );
		}
		else
		{
			Trace.println( 81, "ActionHandlerRedirector.actionPerformed: no handler registered for object "
            + inputEvent.getSource() );
		}
	}

	/**
     * This method is called to get the last AbstractButton that the user
     * invoked.
     * 
     */
	public AbstractButton getLastInvokedItem()
	{
		return m_LastInvokedButton;
	}

	/**
     * This method is called to add an abstract button and its handler as the
     * key and value resp. to the hashtable.
     * 
     * @param abstractButton
     *            The abstractbutton to be added to the hashtable.
     * 
     * @param handler
     *            The handler associated with the added abstractbutton.
     */
	protected void addButtonAction( AbstractButton abstractButton,
	                ButtonAction handler )
	{
		m_AbstractButtonActions.put( abstractButton, handler );
	}

	/**
     * This method simply returns the appropriate ButtonAction instance
     * associated with the passed Abstract Button.
     * 
     * @param abstractButton
     *            The abstract button passed in for comparison
     */
	protected ButtonAction getButtonAction( AbstractButton abstractButton )
	{
		return (ButtonAction) m_AbstractButtonActions.get( abstractButton );
	}

	/**
     * This method is used to register all menu items with the single
     * actionHandlerRedirector class. It registers the handler method to the
     * menu item.
     * 
     * The handlerMethodName is the name of a method without arguments in the
     * handler that is called for this menu item's action, either when the
     * item is selected or when the enter key is pressed on it.
     * 
     * @param button
     *            The MenuItem to be added
     * @param handler
     *            The handler associated with the added menuItem
     * @param handlerMethodName
     *            Member method name to be called for this MenuItem (no args)
     * 
     */
	public void registerMenuItemHandler( AbstractButton button, 
	                AbstractActionMenuHandler handler, String handlerMethodName )
	{
		// This class method used by all & only items with no arguments
		final ButtonAction buttonAction = new ButtonAction( handler,
		                handlerMethodName );
		// Registering the same button twice adds this listener twice, so each click would call the
		// handler twice, while the table keeps only the latest action.
		button.addActionListener( this );
		// The Enter key path calls the action directly, bypassing actionPerformed, so it does not
		// update m_LastInvokedButton. This key listener is also never removed by
		// unregisterMenuItem.
		button.addKeyListener( new KeyAdapter()
		{
			public void keyPressed( KeyEvent e )
			{
				// Make sure enter key is being pressed.
				if ( KeyEvent.VK_ENTER == e.getKeyCode() )
				{
					buttonAction.callMethod();
				}
			}
		} );
		
		addButtonAction( button, buttonAction );
	}

	/**
     * This method is used to register checkbox menu items with the single
     * actionHandlerRedirector class. It registers the handler method to the
     * menu item.
     * 
     * The handlerMethodName is the name of a method in the handler taking a
     * single boolean argument, which receives the checkbox state.
     * 
     * @param menuItem
     *            The MenuItem to be added
     * @param handler
     *            The handler associated with the added menuItem
     * @param handlerMethodName
     *            Member method name to be called for this MenuItem
     * 
     */
	public void registerCheckboxMenuItemHandler( AbstractButton menuItem, 
                    AbstractActionMenuHandler handler, String handlerMethodName )
	{
		// All items that accept a flag registered using this method

		final CheckboxButtonAction buttonAction = new CheckboxButtonAction( handler,
									handlerMethodName );
		// Checkbox items are routed through itemStateChanged, not actionPerformed, so the action
		// stored here must be a CheckboxButtonAction.
		menuItem.addItemListener( this );
		addButtonAction( menuItem, buttonAction );
	}

	/**
     * This method will remove a MenuItem from the list of registered MenuItem
     * objects(buttons).
     * 
     * @param button
     *            The MenuItem to be removed
     * 
     */
	public void unregisterMenuItem( AbstractButton button )
	{
		// Only the action listener is removed; item listeners added for checkbox items stay
		// attached.
		if ( m_AbstractButtonActions.remove( button ) != null )
		{
		   button.removeActionListener( this );   
		}
	}

    /**
     * This method searches for and executes a menu action by name.
     *
     * @param actionName - the name of the action to perform.
     * @param selectionEvent - the object to be used when invoking the 
     *                     handler method assoicated with the action
     */
    public void performAction( String actionName,
                               SelectionEvent selectionEvent )
    {
        Enumeration enumerator = m_AbstractButtonActions.elements();
        Object obj;
        while( enumerator.hasMoreElements() )
        {
            obj = enumerator.nextElement();
            // Matches by handler method name, so the first match in hashtable order wins when
            // several buttons share a method name. A null handler method would throw here.
            if( obj instanceof ButtonAction &&
                ((ButtonAction)obj).getHandlerMethod().getName().equals( actionName ) )
            {
                ((ButtonAction)obj).getHandler().setCurrentSelectionEvent( selectionEvent );
                ((ButtonAction)obj).callMethod();
                // Only one action runs per call, even if several buttons bind methods with the
                // same name.
                break;
            }
        } // enumeration of button actions
    } // performAction

	/**
     * The key is a MenuItem, the value is the ButtonAction container holding an
     * instance of the handler associated to it and the handler method.
     */
	private Hashtable m_AbstractButtonActions;

	/*
     * Store the min and max capacity for this hasttable
     */
	private static int MIN_CAPACITY = 100;

	private static int MAX_CAPACITY = 500;

	/**
     * Store the last invoked button.
     */
	private AbstractButton m_LastInvokedButton;

}
