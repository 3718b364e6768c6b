package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.DomainNodeFamilyPair;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.trace.Trace;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.SwingUtilities;

/********************************************************************
 * When this thread is run, it performs auto-discovery on the given
 * NodeProvider and reports the progress to the main view.
 *
 ********************************************************************/
public class AutoDiscoveryThread extends Thread 
{
    /**
     * The object used to update the progress of this operation
     */
    private DMVProgressLabel m_ProgressLabel;
    
    /**
     * The progress bar for this operation.
     */
    private DMVProgressBar   m_ProgressBar;

    /**
     * The main view to inform when this operation is complete (so
     * it can restore its state).
     */
    private MainViewProgress m_MainView;

    /**
     * The window to use as a parent to show dialogs over.
     */
    private Window m_Parent;

    /**
     * The NodeProvider to perform auto-discovery on.
     */
    private NodeProvider m_NodeProvider;

    /**
     * The vector that holds the world wide names of the newly discovered nodes
     */
    private Vector m_NodeList = new Vector();

    /**
     * Instantiates the autodiscovery thread
     *
     * @param p_MainView the main view that will get updated with use
     *        results
     * @param p_NodeProvider the node provider that will have auto-discovery
     *        performed on it.
     */
    public AutoDiscoveryThread(MainViewProgress p_MainView, 
			       NodeProvider     p_NodeProvider)
    {
	// Built on the caller's thread. The progress label, bar and parent window are taken from the
	// main view at this point.
	m_MainView     = p_MainView;
	m_Parent       = m_MainView.getContainingWindow();
	m_ProgressLabel = m_MainView.getProgressLabel();
	m_ProgressBar  = m_MainView.getProgressBar();

	m_NodeProvider = p_NodeProvider;

	setName(getClass().getName());
    }


    public void run()
    {
	DomainChangeListener   l_DomainChangeListener   = new AutoDisDomainChangeListener(); 
	GUIOperationProgressListener  l_ProgressListener   = new GUIOperationProgressListener(m_ProgressBar);
 
	// The label, bar and listeners are set up before discovery starts, so no early event is
	// missed.
	m_ProgressLabel.setProgressing(true);

	m_ProgressLabel.setMessage
	    (SalsaResource.getString("GUI_DISCOVERY_PERFORMING_AUTO_DISCOVERY"));
	
	m_ProgressBar.setProgressValue(10);
	
	//add the listeners to the NodeProvider
	m_NodeProvider.addDomainChangeListener(l_DomainChangeListener);
	m_NodeProvider.addOperationProgressListener(l_ProgressListener);
	
	// The listeners are called on the discovery thread. The progress label is updated from there,
	// not from the event queue.
	try 
	{
	    // The call to start Auto Discovery. 
	    // This call will return only after the Auto Discovery has
	    // been cancelled or has terminated successfully
	    m_NodeProvider.startAutoDiscovery();
	} 
	catch (final Exception finalException) 
	{
	    // Handle the general exceptions
	    if (Trace.isTracing(38))
	    {
	        Trace.println(38, "Auto-dis-thread: startAutoDiscovery produced exception: " + finalException.toString());
	        Trace.printStackTrace(38, finalException);
	    }

	    //put the exception on the event queue so it can be displayed
	    SwingUtilities.invokeLater(new Runnable()
		{
		    // The dialog is queued to the Swing event thread. By the time it shows, the label
		    // change and cleanup below may already have run.
		    public void run()
		    {
			ExceptionHandler.showDialog(m_Parent,
						    finalException,
						    SalsaResource.getString("GUI_MESSAGE_EXCEPTION_START_AUTO_DISCOVER"),
						    SalsaResource.getString("OPERATION_START_AUTO_DISCOVER"));
		    }
		});

	    m_ProgressLabel.setMessage
		(SalsaResource.getString("GUI_MESSAGE_EXCEPTION_START_AUTO_DISCOVER_LABEL"));
	} 
	finally 
	{
	    // This code ensures that the progress bar is reset
	    // whether the discovery was successful or not.
	    m_ProgressBar.clearBar();
	    // The listeners are always removed and the main view is always notified, even after an
	    // exception. Without this, the provider keeps calling a finished thread.
	    m_ProgressLabel.setProgressing(false);
	    
	    //delete listeners from nodeProvider
	    m_NodeProvider.removeDomainChangeListener(l_DomainChangeListener);
	    m_NodeProvider.removeOperationProgressListener(l_ProgressListener);

	    // Inform the main view that the thread has ended
	    // so it can restore the appearance of the components
	    m_MainView.operationComplete();
	}
    }

    /*************************************************************
     * 
     * Implementation of DomainChangeListener to catch domain change events
     *
     ************************************************************/
    private class AutoDisDomainChangeListener implements DomainChangeListener
    {

        /*************************************************************
	 *
	 * @param e DomainChangedEvent
	 *
	 *************************************************************/
	public void domainChanged(DomainChangeEvent e)
        {
	    DomainNode l_NewNode[] = null;
	    
	    int l_Size = 0;
	    int l_NodeType;
	    // One reused argument array. Each message formats a single value.
	    Object[] messageArgs = new Object[1];

	    switch ( e.getEventType() ) 
	    {
		// Type 1 reports how many distinct manageable nodes were collected, by world wide name,
		// during this run.
		case 1:
		    //Display the # of nodes discovered
		    messageArgs[0] = new Integer (m_NodeList.size());
		    
		    String l_StepCompleted =
			MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_AUTO_DISCOVERY_COMPLETED"),
					     messageArgs);
		    m_ProgressLabel.setMessage(l_StepCompleted);
		    break;
	    
		case 2:
		    //get discovered nodes to display the message
		    DomainNodeFamilyPair l_DiscoveryArray[] = e.getDiscoveredNodePairs();

		    // Events with no nodes, or a null node array, change nothing.
		    if ((l_DiscoveryArray != null) && (l_DiscoveryArray.length > 0))
		    {
			int l_Counter = l_DiscoveryArray.length;
			
			if(Trace.isTracing(38))
			    Trace.println(38, "***(1)The counter is :" + l_Counter);

			for (int i = 0; i < l_DiscoveryArray.length; i++)
			{
			    DomainNode l_TmpNode   = l_DiscoveryArray[i].getTheNode();
			    DomainNode l_TmpParent = l_DiscoveryArray[i].getParentNode();
			    
			    l_NodeType = l_TmpNode.getNodeType();
			    // Remember each manageable node once, by its world wide name
			    if (l_TmpNode.isManageable() && !(m_NodeList.contains(l_TmpNode.getWorldWideName())))
			    {
				   m_NodeList.add(l_TmpNode.getWorldWideName());
			    }

			    // Node types 1 and 9 are reported as servers; type 2 is
			    // reported as a device only when its parent is the root (type 0)
			    if (l_NodeType == 1 || l_NodeType == 9)
			    {//Display the server discovered
				messageArgs[0] = l_TmpNode.getName();
				String l_DiscoveredDevice =
				    MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_DISCOVERED_SERVER"),
							 messageArgs);
			    	m_ProgressLabel.setMessage(l_DiscoveredDevice);
			    }
			    else if (l_NodeType == 2 && l_TmpParent.getNodeType() == 0)
			    {//Display the device discovered
				messageArgs[0] = l_TmpNode.getName();
				String l_DiscoveredDevice =
				    MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_DISCOVERED_DEVICE"),
							 messageArgs);
			    	m_ProgressLabel.setMessage(l_DiscoveredDevice);
			    }
			}
		    }
		    break;
	    
		default: 
		    // print, not println, is used, and this line is not wrapped in an isTracing check.
		    Trace.print(38, "AutoDiscoveryThread received DomainChangeEvent that it should not handle");
		    break;
	    }
	}
    }//end of inner class
}
