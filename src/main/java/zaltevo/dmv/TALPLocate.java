package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.ConfirmationBox;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class contains the code to locate a Storage Array.
 */
public class TALPLocate
    implements ActionListener, BackgroundTaskComplete
{

    /** The parent window */
    private Window m_Parent;
    
    /** The device node representing the SA to locate */
    private SADeviceNode m_SADeviceNode;
    
    /** The SA manager to use to do the locate */
    private TALPArrayManager m_ArrayManager;
    
    /** Confirmation box displayed while locating */
    private ConfirmationBox m_StopLocateConfirmationBox;
    

    /**
     * Constructs a TALPLocate object
     * @param parent The parent window
     * @param saDeviceNode The storage array to locate
     */
    public TALPLocate(Window parent, SADeviceNode saDeviceNode) {
        m_Parent = parent;
        m_SADeviceNode = saDeviceNode;
        m_ArrayManager = new TALPArrayManager(saDeviceNode);
    }
    
    /**
     * Locates the storage array represented by this device node.
     */
    public void locateStorageArray() {        
        // The busy window is shown before the background task starts. done and handleException
        // both hide it again.
        m_ArrayManager.displayBusyWindow(true, m_Parent);
        // The locate start runs off the event thread. This object receives the callback through
        // done or handleException.
        new BackgroundTask(this) {
            public void performOp() throws Exception {
                m_ArrayManager.startLocateStorageArray();
            }            
        }.start();        
    }
    
    /**
     * Processing upon successful execution. 
     * @see zaltevo.v1060api09.shared.BackgroundTaskComplete#done()
     */
    public void done() {        
        m_ArrayManager.displayBusyWindow(false, m_Parent);
        // The stop dialog opens only after the locate has started. Its listener later stops the
        // locate.
        displayStorageArrayLocateStop();
    }
    
    /**
     * Processing upon unsuccessful execution. 
     * @see zaltevo.v1060api09.shared.BackgroundTaskComplete#handleException(Exception)
     */
    public void handleException(Exception exception) {
        m_ArrayManager.displayBusyWindow(false, m_Parent);
        m_ArrayManager.displayException(exception, m_Parent, SalsaResource.getString("OPERATION_START_LOCATE"));
        // On failure the facade is released here, because the stop path that would release it is
        // never reached.
        m_ArrayManager.releaseStorageArrayFacade();
    }    
    
    /**
     * Handles when the Stop Locate button is pushed.
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed ( ActionEvent e)
    {
        // The stop only runs for events whose source is the box created in
        // displayStorageArrayLocateStop.
        if (e.getSource() == m_StopLocateConfirmationBox)
            stopLocate(m_StopLocateConfirmationBox);        
    }
    
    /**
     * Displays the dialog stating that the SA is being located.  
     */
    private void displayStorageArrayLocateStop () {

        String titleStr = SalsaResource.getString ("LOCATE_SA_TITLE");
        String displayMessageStr = SalsaResource.getString ("LOCATE_SA_TEXT");
        
        m_StopLocateConfirmationBox = new ConfirmationBox(m_Parent, titleStr,
                                displayMessageStr, SalsaResource.getIcon (getClass(), "ICON_LOCATE"),
                                4, 10);
        m_StopLocateConfirmationBox.setActionListener(this);        
        m_StopLocateConfirmationBox.setVisible(true);
        
    }
    
    /**
     * Performs the StopLocate function in a background task.
     * @param stopDialog The confirmation box shown while locating.
     */
    private void stopLocate(ConfirmationBox stopDialog) {        
        // The confirmation box is passed as the task's completion target, so the stop result goes
        // to the dialog instead of to this object.
        new BackgroundTask(stopDialog) {
            public void performOp() throws Exception {
                m_ArrayManager.stopLocateStorageArray();
                // Release comes after the stop, so the facade stays available for the stop call.
                m_ArrayManager.releaseStorageArrayFacade();
            }
        }.start();               
    }
}
