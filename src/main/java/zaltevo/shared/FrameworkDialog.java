package zaltevo.shared;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * FrameworkDialog is an abstract base dialog that manages new container
 * listeners, a help string and a panel status listener.
 */

public abstract class FrameworkDialog extends JDialog
                                      implements UserInterfaceConstants
{

    private Vector m_NewContainerListeners = new Vector();
    
    private String m_HelpString = "";
    
    private DialogPanelStatusListener m_StatusListener = null;
    
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    protected FrameworkDialog()
    {
    }

    /**
     * Creates the dialog owned by the closest frame containing the given
     * window.
     * 
     * @param owner The owning component of this dialog.
     * @param isModal Whether the dialog is modal.
     */
    protected FrameworkDialog(Window owner, boolean isModal)
    {
        super(findParentFrame(owner), isModal);
    }

    /**
     * Find the first owning frame which this dialog must belong to.
     * 
     * @param window The first component to start the search.
     * 
     * @return The found owning frame, or <code>null</code> if there is none.
     */
    private static Frame findParentFrame(Window window)
    {
        Container currentParent = window;
                
        // Climbs the container chain until it finds a Frame. A null owner, or a chain without a
        // frame, gives a dialog with no owner.
        while (currentParent != null
               && currentParent instanceof Frame == false)
        {
            currentParent = currentParent.getParent();
        }
        
        return (Frame)currentParent;
    }

    // </editor-fold>

    // <editor-fold desc="Listener Methods">
    public void addNewContainerListener(NewContainerListener listener)
    {
        m_NewContainerListeners.addElement(listener);
    }

    public void addNewContainerListeners(Collection listeners)
    {
        m_NewContainerListeners.addAll(listeners);
    }

    public boolean removeNewContainerListener(NewContainerListener listener)
    {
        return m_NewContainerListeners.removeElement(listener);
    }

    public void removeNewContainerListeners(Collection listeners)
    {
        m_NewContainerListeners.removeAll(listeners);
    }

    public Collection getNewContainerListeners()
    {
        // This is the live list rather than a copy, so changes through it alter who is notified.
        return m_NewContainerListeners;
    }

    public void fireNewContainerEvent(NewContainerEvent event)
    {
        Enumeration listeners = m_NewContainerListeners.elements();

        NewContainerListener currentListener = null;

        // Listeners are called in the order they were added. The enumeration runs over the live
        // Vector, so a listener that adds or removes listeners during dispatch changes what
        // follows.
        while (true == listeners.hasMoreElements())
        {
            currentListener = (NewContainerListener)listeners.nextElement();

            currentListener.displayNewContainer(event);
        }
    }
    
    // </editor-fold>
    
    // <editor-fold desc="Help String">
    public void setHelpString(String helpString)
    {
        // The value is stored even when no status listener is set, so getHelpString still reflects
        // it.
        m_HelpString = helpString;
        
        if (m_StatusListener != null)
        {
            DialogPanelStatusEvent event = null;
            
            // Null and empty both count as cleared and send status code 2; any other text sends
            // code 1 along with the string.
            if (helpString == null || helpString.length() <= 0)
            {            
                // help string cleared
                event = new DialogPanelStatusEvent(this, 2);
            }
            else
            {
                // help string changed
                event = new DialogPanelStatusEvent(this, 1, helpString);
                
            }
            m_StatusListener.panelStatusChanged(event);
        }
    }
    
    public String getHelpString()
    {
        return m_HelpString;
    }
    
    public void setDialogPanelStatusListener(DialogPanelStatusListener listener)
    {
        m_StatusListener = listener;        
    }
    
    public DialogPanelStatusListener removeDialogPanelStatusListener()
    {
        // Hands back the detached listener so the caller can attach it again later.
        DialogPanelStatusListener temp = m_StatusListener;

        m_StatusListener = null;
        
        return temp;
    }
    
    /**
     * Sends status code 3 with the card name, which may be null, but only while a listener is
     * attached.
     */
    public void setCardName(String cardName)
    {
        // card changed
        DialogPanelStatusEvent event = new DialogPanelStatusEvent(this,
                3, cardName);
        
        if (m_StatusListener != null)
        {
            m_StatusListener.panelStatusChanged(event);
        }        
    }
    // </editor-fold>
    
}
