/*
 * Maps each Storage Array menu action to a dialog, wizard or frame, all built over the parent
 * frame, StorageArrayFacade and HelpBroker given to the constructor. Most actions first record a
 * task code with setCurrentTask and then open their window. When an AMWConfirmationBox that has
 * this handler as its listener reports a button, actionPerformed reads the recorded task back and
 * starts the matching facade operation on a BackgroundTask thread. The performance monitor frame
 * is held in a field between calls so that a visible one is reused, and dispose releases it.
 */
package zaltevo.v1015api00.sam.main;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.configuration.BatterySettingsDialog;
import zaltevo.v1060api09.sam.configuration.EnableFeaturePackDialogPanel;
import zaltevo.v1060api09.sam.configuration.FailoverAlertDelayDialog;
import zaltevo.v1060api09.sam.configuration.FeatureDisableDialog;
import zaltevo.v1060api09.sam.configuration.FeatureEnableFileChooser;
import zaltevo.v1060api09.sam.configuration.FeatureListDialog;
import zaltevo.v1060api09.sam.configuration.ManageTrayAlarmDialog;
import zaltevo.v1060api09.sam.configuration.MediaScanDialog;
import zaltevo.v1060api09.sam.configuration.PasswordChange;
import zaltevo.v1060api09.sam.configuration.RenameStorageArrayDialogPanel;
import zaltevo.v1060api09.sam.configuration.TrayOrderDialog;
import zaltevo.v1060api09.sam.configuration.physicalview.ChangeTrayIDDialog;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.mapping.InvalidHostOSDialog;
import zaltevo.v1036api01.sam.mixeddrive.AutoConfigWizard;
import zaltevo.v1060api09.sam.performancemonitor.PerformanceMonitorJFrame;
import zaltevo.v1060api09.sam.saveconfig.SaveConfigUI;
import zaltevo.v1060api09.sam.util.AMWConfirmationBox;
import zaltevo.v1060api09.sam.util.DefaultHostTypeDialog;
import zaltevo.v1060api09.sam.util.RecoveryGuruProvider;
import zaltevo.v1060api09.sam.volume.ActivateRVMWizard;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.Locate;
import zaltevo.v1060api09.sam.main.CacheSettings;
import zaltevo.v1060api09.sam.main.MainFrame;
import zaltevo.v1060api09.sam.main.Resource;
import zaltevo.v1060api09.sam.main.ViewMenuHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * This acts as the handler for the storage Array menu in the AMW.
 */      
public class StorageArrayMenuHandler
        extends AbstractActionMenuHandler implements ActionListener
{
    /**
     * Task codes recorded through setCurrentTask before a window opens; actionPerformed switches
     * on the current one to decide what a confirmation answer means, so each code must stay
     * distinct from the others.
     */
    public static final int TASK_LOCATE_STORAGEARRAY = 1;
    public static final int TASK_STOP_ALL_INDICATIONS = 2;
    public static final int TASK_AUTOMATIC_CONFIGURATION = 3;
    public static final int TASK_SAVE_CONFIGURATION = 4;
    public static final int TASK_ENABLE_PREM_FEATURES = 5;
    public static final int TASK_DISABLE_PREM_FEATURES = 6;
    public static final int TASK_LIST_PREM_FEATURES = 7;
    public static final int TASK_ACTIVATE_RVM = 8;
    public static final int TASK_DEACTIVATE_RVM = 9;
    public static final int TASK_RECOVERY_GURU = 11;
    public static final int TASK_MONITOR_PERFORMANCE = 12;
    public static final int TASK_CHANGE_PASSWORD = 13;
    public static final int TASK_CHANGE_DEFAULT_HOST_TYPE = 14;

    public static final int TASK_CHANGE_TRAY_ORDER = 15;
    public static final int TASK_CHANGE_CACHE_SETTINGS = 16;
    public static final int TASK_CHANGE_MEDIA_SCAN_SETTINGS = 17;
    public static final int TASK_CHANGE_FAILOVER_ALERT_DELAY = 18;
    public static final int TASK_RENAME_STORAGEARRAY = 19;
    public static final int TASK_EXIT_AMW = 20;
    public static final int TASK_CHANGE_CONTROLLER_TRAY_ID = 21;
    public static final int TASK_MANAGE_ALARM = 22;
    public static final int TASK_ENABLE_FEATURE_BUNDLE = 23;


    /**
     * Each value matches the name of a public method in this class, e.g. DEACTIVATE_RVM holds
     * startDeactivateMirroring rather than deactivateMirroring, and CHANGE_DEFAULT_HOST_TYPE holds
     * setDefaultHostOSType.
     */
    public static final String VIEW_PROFILE = "viewProfile";
    public static final String LOCATE_STORAGEARRAY = "locateStorageArray";
    public static final String STOP_ALL_INDICATIONS = "stopAllIndications";
    public static final String AUTOMATIC_CONFIGURATION = "automaticConfiguration";
    public static final String SAVE_CONFIGURATION = "saveConfiguration";
    public static final String ENABLE_PREM_FEATURES = "enablePremiumFeatures";
    public static final String DISABLE_PREM_FEATURES = "disablePremiumFeatures";
    public static final String LIST_PREM_FEATURES = "listPremiumFeatures";
    public static final String ACTIVATE_RVM = "activateMirroring";
    public static final String DEACTIVATE_RVM = "startDeactivateMirroring";    	
    public static final String RECOVERY_GURU = "startRecoveryGuru";
    public static final String MONITOR_PERFORMANCE = "startPerformanceMonitor";
    public static final String CHANGE_PASSWORD = "changePassword";
    public static final String CHANGE_DEFAULT_HOST_TYPE = "setDefaultHostOSType";
    public static final String CHANGE_TRAY_ORDER = "setTrayOrder";


	public static final String CHANGE_CACHE_SETTINGS = "changeCacheSettings";
    public static final String CHANGE_MEDIA_SCAN_SETTINGS = "changeMediaScanSettings";
    public static final String CHANGE_FAILOVER_ALERT_DELAY = "changeFailoverAlertDelay";


    public static final String CHANGE_CONTROLLER_TRAY_ID = "changeTrayId";
    public static final String RENAME_STORAGEARRAY = "renameStorageArray";
    public static final String EXIT_AMW = "exitAMW" ;
    public static final String MANAGE_ALARM = "manageAlarm";
    public static final String ENABLE_FEATURE_BUNDLE = "enableFeatureBundle";
    
    /**
     * Created lazily by showBusyWindow on first use and reused afterwards; hideBusyWindow only
     * hides it.
     */
    private BusyWindow m_BusyWindow;
    
    /**
     * Several methods cast this frame to MainFrame or RecoveryGuruProvider, so it has to implement
     * both for those actions to work.
     */
    JFrame m_Parent;
    StorageArrayFacade m_StorageArrayFacade;
    HelpBroker m_HelpBroker;
    private ViewMenuHandler m_ViewHandler;
    /**
     * The one monitor frame this handler tracks; null before the first open, after a hidden frame
     * is dropped, and after dispose.
     */
    private PerformanceMonitorJFrame m_PerformanceMonitorFrame;

    /**
     * Creates the handler for the given main frame and storage array.
     */    
    public StorageArrayMenuHandler(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        // need to store the variables from the parent
        m_Parent = parent;
        m_StorageArrayFacade = facade;
        // The view handler below receives the parent cast to MainFrame, so construction throws
        // ClassCastException for any other JFrame.
        m_HelpBroker = helpBroker;
        
        // set up the sub handlers too.
        m_ViewHandler = new ViewMenuHandler((MainFrame) parent, facade, helpBroker);
    }

    // View  methods
    
    public void viewProfile()
    {
        // Profile viewing is delegated entirely to the ViewMenuHandler built in the constructor
        // and records no task code here.
        m_ViewHandler.viewProfile();  
    }    
    
    // Storage methods
    
    public void locateStorageArray() throws ManagementOperationFailedException
    {      
        // A new Locate is built on each call from the shared parent and facade; a
        // ManagementOperationFailedException from it propagates to the caller of this method.
        setCurrentTask(TASK_LOCATE_STORAGEARRAY);
        Locate locator = new Locate(m_Parent, m_StorageArrayFacade);
        locator.locateStorageArray();
    }
    
    public void stopAllIndications() throws ManagementOperationFailedException
    {
        setCurrentTask(TASK_STOP_ALL_INDICATIONS);
        Locate locator = new Locate(m_Parent, m_StorageArrayFacade);
        locator.stopAllIndications();
    }
    
    public void automaticConfiguration()
    {
        // Recording TASK_AUTOMATIC_CONFIGURATION is what makes a later confirmation answer routed
        // to actionPerformed run autoConfig.
        setCurrentTask(TASK_AUTOMATIC_CONFIGURATION);
        AutoConfigWizard wizard =
                new AutoConfigWizard(m_Parent, m_StorageArrayFacade, m_HelpBroker);
        wizard.setVisible(true);
    }
    
    public void saveConfiguration()
    {
    	// Hosts with invalid host types are looked up before anything opens: an empty list goes
    	// straight to the save UI, a non-empty one first shows a warning dialog listing them.
    	ArrayList invalidHostList = JALUtil.getHostsWithInvalidHostTypes(m_StorageArrayFacade.getStorageArrayInfo());
        setCurrentTask(TASK_SAVE_CONFIGURATION);
        if(invalidHostList.size()>0)
        {
        	InvalidHostOSDialog dialog = new InvalidHostOSDialog(invalidHostList, 5,
        	Resource.getString("INVALID_HOST_OS_SAVE_CFG_MESSAGE"), Resource.getString("INVALID_HOST_OS_SAVE_CFG_CONFIRMATION_MESSAGE"))
        	 
        	{
        		// The base handling runs first, then SaveConfigUI opens only when the command
        		// matches YES_LABEL; any other answer ends the save without opening it.
        		public void actionPerformed(ActionEvent ae)
        		{
    				super.actionPerformed(ae);
    				if(ae.getActionCommand()==YES_LABEL)
    				{
    					SaveConfigUI saveConfig = new SaveConfigUI(m_Parent, m_StorageArrayFacade, m_HelpBroker);
    					saveConfig.setVisible(true); 				
    				}
        		}
    			
        	};
        	dialog.showDialog(m_Parent, true);
        }
        	
        else{	 
		        // No invalid hosts were found, so the save UI opens without asking for
		        // confirmation.
		        SaveConfigUI saveConfig = new SaveConfigUI(m_Parent, m_StorageArrayFacade, m_HelpBroker);
		        saveConfig.setVisible(true);
        }
    }
    
    public void enablePremiumFeatures()
    {
        // Each call builds a new chooser over the shared facade and shows it over the parent
        // frame.
        setCurrentTask(TASK_ENABLE_PREM_FEATURES);
        FeatureEnableFileChooser featureEnable = new FeatureEnableFileChooser(m_StorageArrayFacade, false);
        featureEnable.showDialog(m_Parent, true);
    }
    
    public void disablePremiumFeatures()
    {
        FeatureDisableDialog featureDisable = new FeatureDisableDialog(m_Parent, m_StorageArrayFacade, m_HelpBroker, false);
        setCurrentTask(TASK_DISABLE_PREM_FEATURES);
        featureDisable.showDialog(m_Parent, true);
    }
    
    /**
     * Shows the dialog for enabling a feature pack.
     */

    public void enableFeatureBundle()
        {
            EnableFeaturePackDialogPanel enableFp =
                new EnableFeaturePackDialogPanel(m_Parent, m_StorageArrayFacade);
            // The dialog is built before the task code is recorded; the code is still in place
            // before the dialog is shown.
            setCurrentTask(TASK_ENABLE_FEATURE_BUNDLE);
            enableFp.showDialog(m_Parent, true);
        }

    
    public void listPremiumFeatures()
    {
        setCurrentTask(TASK_LIST_PREM_FEATURES);
        FeatureListDialog featureList = 
                new FeatureListDialog(m_StorageArrayFacade, m_HelpBroker, false);
        featureList.showDialog(m_Parent, true);
    }
    
    /**
     * The Premium Features item: shows the array's premium features, where they are also
     * enabled and disabled.
     */
    public void changePremiumFeatures()
    {
        // Reuses listPremiumFeatures, so the current task becomes TASK_LIST_PREM_FEATURES.
        listPremiumFeatures();
    }

    /**
     * Shows the battery settings of the array's controllers.
     */
    public void changeBatterySettings()
    {
        // Records no task code, so the current task stays whatever the previous menu action set.
        BatterySettingsDialog batterySettings = new BatterySettingsDialog(m_Parent, m_StorageArrayFacade, m_HelpBroker);
        batterySettings.setVisible(true);
    }

    public void activateMirroring()
    {
        setCurrentTask(TASK_ACTIVATE_RVM);
        ActivateRVMWizard wizard = new ActivateRVMWizard(m_Parent, m_StorageArrayFacade, m_HelpBroker);
        // The wizard is positioned over the parent frame before it is made visible.
        centerComponentOverMain(m_Parent, wizard);
        wizard.setVisible(true);
    }
    
    public void startDeactivateMirroring()
    {
        setCurrentTask(TASK_DEACTIVATE_RVM);
        Object[] args = new Object[1];
        // The RVM host port name fills argument {0} of the localized message template through
        // MessageFormat.
        args[0] = m_StorageArrayFacade.getStorageArrayInfo().getRVMHostPortName();
        String message =
              MessageFormat.format(Resource.getString("MB_DEACTIVATE_MIRRORING_TEXT"), args);
        AMWConfirmationBox dialog = new AMWConfirmationBox(m_Parent,
                                    Resource.getString("MB_DEACTIVATE_MIRRORING_TITLE"),
                                    message,
                                    UIManager.getIcon("OptionPane.warningIcon"),
                                    23,
                                    10, m_StorageArrayFacade);
        // With this handler as listener, the box's button events reach actionPerformed, where the
        // TASK_DEACTIVATE_RVM recorded above selects deactivateMirroring with the box as the event
        // source.
        dialog.setActionListener(this);
        dialog.setHelpID(m_HelpBroker, "deactivate_mirror");
        dialog.setVisible(true);
    }
    
    private void autoConfig(AMWConfirmationBox dialog)
    {
        // The task is started as a Thread, so autoSAConfiguration is not called on the caller's
        // thread; the dialog is handed to BackgroundTask, whose performOp may throw
        // ManagementOperationFailedException.
        Object swingThreadWorker =
            new BackgroundTask(dialog)
            {
                public void performOp() throws ManagementOperationFailedException
                {
                    m_StorageArrayFacade.autoSAConfiguration();
                }
            };
        ((Thread) swingThreadWorker).start();
    }
    
    private void deactivateMirroring(AMWConfirmationBox dialog)
    {
        // Same pattern as autoConfig, but the background thread calls deactivateMirroring on the
        // facade.
        Object swingThreadWorker =
            new BackgroundTask(dialog)
            {
                public void performOp() throws ManagementOperationFailedException
                {
                    m_StorageArrayFacade.deactivateMirroring();
                }
            };
        ((Thread) swingThreadWorker).start();
    }
    
    public void startRecoveryGuru()
    {
        // Requires the parent to be a MainFrame, since loading the recovery guru is delegated to
        // it.
        setCurrentTask(TASK_RECOVERY_GURU);
        ((MainFrame) m_Parent).loadRecGuru(false);
    }
    
    public void startPerformanceMonitor()
    {
        // A single-shot Swing timer with a 20 millisecond delay shows the frame; it is started
        // only when a new frame is created, and its listener reads the field when it fires.
        Timer timer = new Timer(
                    20, 
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            m_PerformanceMonitorFrame.setVisible(true);
                        }
                    });
        timer.setRepeats(false);
        
        // Three cases: a visible frame is raised and focused and nothing new is built; a hidden
        // frame is disposed and the field cleared so the next block builds a fresh one; a null
        // field falls through to creation.
        if (null != m_PerformanceMonitorFrame)
        {
            if (m_PerformanceMonitorFrame.isVisible())
            {
                m_PerformanceMonitorFrame.toFront();
                m_PerformanceMonitorFrame.requestFocus();
            }
            else
            {
                m_PerformanceMonitorFrame.dispose();
                m_PerformanceMonitorFrame = null;
            }
        }
        
        if (null == m_PerformanceMonitorFrame) //warning: may have been reassigned in the previous if
        {
            // The new frame is centred over the parent and shown later by the timer rather than
            // directly.
            m_PerformanceMonitorFrame = 
                new PerformanceMonitorJFrame(m_StorageArrayFacade, m_HelpBroker);
            centerComponentOverMain(m_Parent, m_PerformanceMonitorFrame);
            timer.start();
        }
    }

    public void changePassword()
    {
        setCurrentTask(TASK_CHANGE_PASSWORD);
        PasswordChange changePW = new PasswordChange(m_Parent,
                                   m_StorageArrayFacade, m_HelpBroker);
        changePW.setVisible(true);
    }
    
    /**
	 * Method to set the default host type of the host computers attached to the
	 * storage array controllers
	 */
	public void setDefaultHostOSType() 
	{
		setCurrentTask(TASK_CHANGE_DEFAULT_HOST_TYPE);
		// The dialog gets the facade and also the StorageArrayInfo read from it at the moment the
		// dialog opens.
		DefaultHostTypeDialog changeDefault = 
			new DefaultHostTypeDialog(
					m_Parent, 
					m_StorageArrayFacade,
					m_StorageArrayFacade.getStorageArrayInfo(), 
					m_HelpBroker);
		changeDefault.setVisible(true);
	}
    
	   /**
	    * Method to set the tray order of the ESM's attached to the storage array.
	    */
		public void setTrayOrder(){
			  setCurrentTask(TASK_CHANGE_TRAY_ORDER);
			  TrayOrderDialog changeTrayOrder = new TrayOrderDialog(m_Parent, m_StorageArrayFacade, m_HelpBroker);
			  changeTrayOrder.setVisible(true);
		}
	   	/**
		    * Changes the cache settings for the given array
		    */
	   	public void changeCacheSettings()
	   	{
	   		setCurrentTask(TASK_CHANGE_CACHE_SETTINGS);
	   		CacheSettings cacheSettings = new CacheSettings(m_Parent, m_StorageArrayFacade, m_HelpBroker);
	   		cacheSettings.setVisible(true);
	   	}
    
		
		public void changeMediaScanSettings(){
			setCurrentTask(TASK_CHANGE_MEDIA_SCAN_SETTINGS);
	   		MediaScanDialog mediaScan = new MediaScanDialog(m_Parent, m_StorageArrayFacade, m_HelpBroker);
	   		mediaScan.setVisible(true);
		}
    
		public void changeFailoverAlertDelay(){
			setCurrentTask(TASK_CHANGE_FAILOVER_ALERT_DELAY);
			FailoverAlertDelayDialog failoverAlertDelay = new FailoverAlertDelayDialog(m_Parent, m_StorageArrayFacade, m_HelpBroker);
			failoverAlertDelay.setVisible(true);
		}
        public void changeTrayId()
        {
	     	setCurrentTask(TASK_CHANGE_CONTROLLER_TRAY_ID);
	    	// A new dialog is built on each call and shown over the parent frame.
	    	ChangeTrayIDDialog configDA = new ChangeTrayIDDialog(m_Parent, m_StorageArrayFacade, false);

	    	configDA.showDialog(m_Parent, true);    
	  }
        
        
        public void manageAlarm()
        {
        	setCurrentTask(this.TASK_MANAGE_ALARM);
        	// The parent is passed a second time cast to RecoveryGuruProvider, so this throws
        	// ClassCastException if the frame does not implement it.
        	ManageTrayAlarmDialog manageAlarmDialog = new ManageTrayAlarmDialog(m_Parent, (RecoveryGuruProvider)m_Parent, m_StorageArrayFacade, m_HelpBroker);
        	manageAlarmDialog.setVisible(true);
        }
        
        public void renameStorageArray()
        {
        	setCurrentTask(this.TASK_RENAME_STORAGEARRAY);
        	RenameStorageArrayDialogPanel renameDlg = new RenameStorageArrayDialogPanel(m_StorageArrayFacade,m_HelpBroker,false);
        	renameDlg.showDialog(m_Parent,true);
        		        
        }
        
        
        public void exitAMW()
        {
            // This will invoke the WindowListener.windowClosing() method, so all
            // window-closing behavior happens in the listener.
        	m_Parent.dispatchEvent(new WindowEvent(m_Parent, WindowEvent.WINDOW_CLOSING));
        }
         
    // ActionListener method.
    public void actionPerformed(ActionEvent e)
    {
    	//if the dialog or pane is closed we need not notify anyone.
    	if(e.getActionCommand().equalsIgnoreCase("Closed"))
		{
    		//dont notify anyone.
    		return;
		}
        // Which operation starts depends only on the task recorded last, not on the event; e.g.
        // after startDeactivateMirroring records TASK_DEACTIVATE_RVM, any answer other than
        // "Closed" (checked in any case above) starts deactivateMirroring with the event source
        // cast to AMWConfirmationBox.
        switch (getCurrentTask())
        {
            case TASK_AUTOMATIC_CONFIGURATION:
                autoConfig((AMWConfirmationBox) e.getSource());    
                break;
            case TASK_DEACTIVATE_RVM:
                deactivateMirroring((AMWConfirmationBox) e.getSource());
                break;
            // Any other task code only writes a trace line and starts no operation.
            default:
                Trace.println(81, 
                        "AdvancedMenuHandler: Unknown task for AMWConfirmationBox. " +
                        getCurrentTask());
                break;
        }
    }
    
    /**
     * Removes the monitor frame as a storage array listener before hiding and disposing it, then
     * clears the field so the next startPerformanceMonitor builds a new frame; with no frame it
     * does nothing.
     */
    public void dispose()
    {
        if (null != m_PerformanceMonitorFrame)
        {   
            m_StorageArrayFacade.removeStorageArrayListener(m_PerformanceMonitorFrame);
            m_PerformanceMonitorFrame.setVisible(false);
            m_PerformanceMonitorFrame.dispose();
            m_PerformanceMonitorFrame = null;
        }
    }
    
    /**
     * Builds the busy window over the parent on first use, then shows it and brings it to the
     * front on every call.
     */
    private void showBusyWindow()
    {
        if (m_BusyWindow == null)
        {
            m_BusyWindow = new BusyWindow(m_Parent);
        }
        m_BusyWindow.setVisible(true);
        m_BusyWindow.toFront();
    }
    
    private void hideBusyWindow()
    {
        // Does nothing if the busy window was never created.
        if (m_BusyWindow != null)
        {
            m_BusyWindow.setVisible(false);
        }
    }
}
