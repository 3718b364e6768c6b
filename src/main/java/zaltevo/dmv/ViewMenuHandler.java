package zaltevo.dmv;

import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.trace.Trace;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.SwingUtilities;

/**
 * This class enables handling of tasks for the
 * View menu of FwDmv.
 *
 *
 */
public class ViewMenuHandler extends AbstractActionMenuHandler
{
    public final static String VIEW_NAME = "viewByName";
    public final static String VIEW_STATUS = "viewByStatus";
    public final static String VIEW_MANAGE_TYPE = "viewByManagementType";
    public final static String VIEW_COMMENT = "viewByComment";
    public final static String PARTIALLY_MANAGED = "partiallyManagedDevice";
    public final static String VIEW_STATUSBAR = "viewStatusBar";
    public final static String VIEW_TOOLBAR = "viewToolBar";
    public final static int TASK_VIEW_NAME = 1;
    public final static int TASK_VIEW_STATUS = 2;
    public final static int TASK_VIEW_MANAGE_TYPE = 3;
    public final static int TASK_VIEW_COMMENT = 4;
    public final static int TASK_PARTIALLY_MANAGED = 5;
    public final static int TASK_VIEW_TOOLBAR = 6;
    public final static int TASK_VIEW_STATUSBAR = 7;

    //
    // top level frame which this dialog lives
    //
    Window         m_Parent;
    MainView m_MainView;
    NodeProvider    m_NodeProvider;
    HelpBroker   m_HelpBroker;
    DeviceTable m_DeviceTable;
    
    EditMenuHandler m_EditMenuHandler;
    
    /**
     * Presently unused.
     */
    HelpBroker  m_MainHelpBroker;

    
    /**
     * Constructor to instantiate view menu handler.  All it does is grab
     * needed references and save them.
     *
     * @param mainView   MainView
     * @param nodeProvider  Nodeprovider
     */
    public ViewMenuHandler(MainView mainView,
    						DeviceTable deviceTable,
    						NodeProvider nodeProvider,
                    EditMenuHandler editMenuHandler) {
    	
        //
        // Keep a reference to the top level frame
        //
        m_Parent         = mainView.getContainingWindow();
        m_MainView       = mainView;
        m_HelpBroker     = m_MainView.getHelpBroker();
        m_NodeProvider   = nodeProvider;
        m_DeviceTable    = deviceTable;
        
        m_EditMenuHandler = editMenuHandler;
    }

    /**
     * viewByName method will set its parent table's sort to sort on the      
     * name column in ascending, order.                    
     */
    public void viewByName() 
    {
        // Deferred to the event thread, so the sort happens after the menu event finishes; the
        // sort methods below all follow this pattern.
        SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setCurrentTask(TASK_VIEW_NAME);
                            setCurrentTaskDescription(VIEW_NAME);
                            // model index of the name column
                            int viewColumnIndex = 0;
			    // The table stores a model index; converting to the view index keeps the sort on
			    // the name column even if the user has reordered columns.
			    viewColumnIndex = 
				    m_DeviceTable.convertColumnIndexToView(viewColumnIndex);
                            m_DeviceTable.setSortOnColumn(viewColumnIndex, true);        
                        }
        });
    }

    /**
     * viewByStatus method will set its parent table's sort to sort on the      
     * status column in ascending, order.                    
     */
    public void viewByStatus() 
    {
        SwingUtilities.invokeLater(new Runnable() {
                  public void run() { 
                      setCurrentTask(TASK_VIEW_STATUS);
                      setCurrentTaskDescription(VIEW_STATUS);
                          
                      // model index of the status column
                      int viewColumnIndex = 2;
		      viewColumnIndex = 
				    m_DeviceTable.convertColumnIndexToView(viewColumnIndex);
                      m_DeviceTable.setSortOnColumn(viewColumnIndex, true);
                  }
        });
    }


    /**
     * viewByManagementType sorts the table by management type.
     *
     */
    public void viewByManagementType() 
    {
        SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            
                            setCurrentTask(TASK_VIEW_MANAGE_TYPE);
                            setCurrentTaskDescription(VIEW_MANAGE_TYPE);

                            // model index of the management type column
                            int viewColumnIndex = 3;
		            viewColumnIndex = 
				    m_DeviceTable.convertColumnIndexToView(viewColumnIndex);
                            m_DeviceTable.setSortOnColumn(viewColumnIndex, true);        
                        }
        });
    }        


    /**
     * viewByComment sorts the table by comment.
     *
     */
    public void viewByComment() 
    {
        SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            
                            setCurrentTask(TASK_VIEW_COMMENT);
                            setCurrentTaskDescription(VIEW_COMMENT);

                            // model index of the comment column
                            int viewColumnIndex = 4;
			    viewColumnIndex = 
				    m_DeviceTable.convertColumnIndexToView(viewColumnIndex);
                            m_DeviceTable.setSortOnColumn(viewColumnIndex, true);        
                        }
        });
    }        

    /**
     * Pops up a dialog to show a list of devices that have
     * incomplete entries in the device tables.
     *
     */
    public void partiallyManagedDevice()
    {
        // The incomplete paths are fetched and the task recorded before the empty check, so the
        // current task is set even when no dialog is shown.
        SAPathInfo [] incompletePaths =
                m_NodeProvider.getIncompletePath();
        setCurrentTask(TASK_PARTIALLY_MANAGED);
        setCurrentTaskDescription(PARTIALLY_MANAGED);

        // A null or empty result opens nothing, so the user gets no dialog when every entry is
        // complete.
        if (null == incompletePaths || 0 == incompletePaths.length) {
            return;
        }

        IncompletePathDialog dialog =
                new IncompletePathDialog(m_HelpBroker,
                        m_Parent,
                        incompletePaths);
        // Registering this handler lets windowClosed route the dialog result back via the current
        // task.
        dialog.addWindowListener(this);
        dialog.setVisible(true);
    }

    /**
     * Method to handle the interactions of the IncompletePath
     * Windows closed event.
     */
     private void incompletePathDialog(WindowEvent e)
     {
         // Translate from the event to the dialog we are collecting info from.
         IncompletePathDialog incompleteDialog =
                 (IncompletePathDialog) e.getWindow();

         // A result of 1 from the dialog starts the add device flow through the edit menu handler;
         // any other result does nothing.
         if (incompleteDialog.getResult() == 1) {
             m_EditMenuHandler.addDevice(); 
         }
     }


    // --- WindowListener methods ---
    /**
     * A callback that notifies the listener that the window has been
     * closed as the result of calling dispose.
     *
     */
    public void windowClosed(WindowEvent e)
    {
        // Dispatches on the last recorded task, so a window closing after another view task has
        // been set falls to the default branch and is only traced.
        switch (getCurrentTask()) {
            case TASK_PARTIALLY_MANAGED:
                incompletePathDialog(e);
                break;
            default:
                Trace.println(81, "Unknown task for ViewMenuHandler.windowClosed");
                break;
        }
    }

    public void viewStatusBar(boolean checked)
    {
    	m_MainView.setStatusBarVisible(checked);
    }

    public void viewToolBar(boolean checked)
    { 
    	m_MainView.setToolBarVisible(checked);
    }
}
