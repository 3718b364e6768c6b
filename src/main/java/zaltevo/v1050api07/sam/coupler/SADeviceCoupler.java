package zaltevo.v1050api07.sam.coupler;

import zaltevo.services.sa.ServiceBroker;
import zaltevo.services.sa.ServiceBrokerSupport;
import zaltevo.services.sa.ServiceBrokerV2;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DeviceCouplerCreationException;
import zaltevo.shared.ManagementApp;
import zaltevo.shared.MonitorControl;
import zaltevo.shared.NonVersionedManagementWindow;
import zaltevo.shared.SALinkPath;
import zaltevo.shared.ScriptEngineControl;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.coupler.SAManagementWindowService;
import zaltevo.v1060api09.sam.coupler.SAStagedFWStatusService;
import zaltevo.v1060api09.sam.coupler.SAStatusMonitor;
import zaltevo.v1060api09.sam.advanced.diagnosticdatacapture.DdcAutoSaveManager;
import zaltevo.v1060api09.sam.advanced.gathersupportdata.SASupportBundleCollectionService;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.DiscoveredController;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.main.MainFrame;
import zaltevo.v1060api09.sam.scriptengine.ScriptEngine;
import zaltevo.v1060api09.sam.util.PasswordEnter;
import zaltevo.v1060api09.sam.util.SAAddressService;
import zaltevo.v1060api09.sam.util.SAAlarmStatusReportingService;
import zaltevo.v1060api09.sam.util.SAConfigGenerationService;
import zaltevo.v1060api09.sam.util.SAMirrorStateService;
import zaltevo.v1060api09.shared.BaseResource;
import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.SAIdentifier;
import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.UserAssignedLabel;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;

/**
 * The <CODE>SADeviceCoupler</CODE> is the class that file system uses to interact with
 * SAM to manage storage arrays
 */

public class SADeviceCoupler implements DeviceCoupler, ServiceBrokerSupport {
  //member variables
    private StorageArrayFacade m_StorageArrayFacade = null;
    /**
     * Set only when SAM runs outside the Framework; the window listener clears it when that window
     * closes.
     */
    private MainFrame m_SAM = null;
    private SAStatusMonitor m_SAStatusMonitor = null;
    private PasswordEnter m_PasswordEnter = null;
    /**
     * One entry for each link path, in the order they were given; it is replaced on initialization
     * and not changed by addLinkPathList.
     */
    private InetAddress[] m_IPAddresses;
    private ServiceBroker m_ServiceBroker = null;
    private NonVersionedManagementWindow m_ManagementWindow = null;

    /**
     * <CODE>ClearSAMReference</CODE> defines the WindowAdapter for handling a
     * SAM disposal by clearing the m_SAM reference
     */
    private ClearSAMReference m_ClearSAMReference = new ClearSAMReference();
    /**
     * This is the member variable for Ddc AutoSaveManager
     */
    private DdcAutoSaveManager m_DdcAutoSaveManager = null;

    /**
     * <CODE>SADeviceCoupler</CODE> is used by a file system to perform SAM commands.
     *
     */
    public SADeviceCoupler() {
        // Nothing can be used until initialization has built the facade; most methods throw
        // IllegalStateException before then.
        super();
    }


    /**
     * This method allows an implementer of this interface to be able to initialize device
     * details used later during the creation of commands
     *
     * @param saLinkPath List of link paths to the device
     */
    public void initialization(SALinkPath[] saLinkPath) throws DeviceCouplerCreationException {
        String status = null;
        ControllerRef controllerRef = null;
        InetAddress ipAddress = null;
        DiscoveredController[] discoveredControllers = null;
        SALinkPath[] saLinkPathList = saLinkPath;

        // A null path list throws here; an empty one gives an empty address array and a facade
        // built from no controllers.
        m_IPAddresses = new InetAddress[saLinkPathList.length];
              for (int i = 0; i < saLinkPathList.length; i++) {
                  m_IPAddresses[i] = saLinkPathList[i].getIPAddress();
              }
        //using Trace statements
       if (Trace.isTracing(23)) {
           for (int i = 0; i < saLinkPathList.length; i++) {
                ipAddress = saLinkPathList[i].getIPAddress();
				controllerRef = new ControllerRef();
                controllerRef.setRefToken(saLinkPathList[i].getControllerRef());
				Trace.println(23, "initialization : " + i + " IP Address  = " + ipAddress.getHostAddress());
				Trace.println(23, "initialization : " + i + " Controller Ref = " + Trace.bytesToString(controllerRef.getRefToken()));
           	}
      	}
        //get the discovered Controllers
        discoveredControllers=createDiscoveredControllers(saLinkPathList);

        // The broker may be set before or after this point. initializeServices passes it on if the
        // facade already exists, and this block runs it again for the opposite order.
        try {
            Trace.println(23, "initialization : creating new StorageArrayFacade");
            // Create the StorageArrayFacade
            m_StorageArrayFacade = new StorageArrayFacade(discoveredControllers);

            // See if the service broker has already been set
            if (m_ServiceBroker != null) {
                initializeServices(m_ServiceBroker);
            }
        } catch (ManagementOperationFailedException e) {
             status = JALUtil.getErrorString(e.getJALReturnCode());
            if (Trace.isTracing(79))
                Trace.println(79, "initialization : creating SAF exception: " + status);
            Trace.println(79, "initialization : throwing SADeviceCouplerCreationException");
            Trace.printStackTrace(79, e);
            // Only the mapped error text is kept; the original exception is traced but not
            // chained.
            throw new DeviceCouplerCreationException(status);

        }

        // Now start auto DDC Save capturing, if an auto save manager is available.
        try {
            // A missing manager is allowed, but any exception while getting or starting it makes
            // initialization fail, even though the facade has already been created.
            m_DdcAutoSaveManager = DdcAutoSaveManager.getDdcAutoSaveManager(m_StorageArrayFacade);
            if (m_DdcAutoSaveManager != null){
                if (Trace.isTracing(90)){
                Trace.println(90, "SADeviceCoupler.initialization: Start DdcAutoSaveManager");
                }

                m_DdcAutoSaveManager.start();
            }else{
                if (Trace.isTracing(90)){
                Trace.println(90, "SADeviceCoupler.initialization: There is No DdcAutoSaveManager available");
                }
            }
        } catch (Exception e) {
            Trace.println(79, "Can't start DDC Auto Save Manager, Exception: " + e.getMessage());
            throw new DeviceCouplerCreationException(e.getMessage());
        }
    }

    /**
     * This method returns the IP address(es) of the storage array.
     *
     * @return An array containing the IP address(es) of the storage array
     */
    public InetAddress[] getIPAddresses() {
        return m_IPAddresses;
    }


    /**
     * This method returns the StorageArrayFacade object
     * Mainly used for the script engine to use
     *
     * @return The StorageArrayFacade object
     */
    public StorageArrayFacade getStorageArrayFacade() {
        return m_StorageArrayFacade;
    }


    /**
     * This method creates the PasswordEntry object
     */
    public void createPasswordEntry(){

         // Does nothing before initialization and creates the entry at most once; shutdown clears
         // it so it can be created again.
         if ((m_PasswordEnter == null) && (m_StorageArrayFacade != null)){
             m_PasswordEnter = new PasswordEnter();
             m_StorageArrayFacade.setPasswordEntry (m_PasswordEnter);
         }
    }

    /**
     * This method add LinkPaths to the DeviceCoupler
     *
     * @param linkPathList The List of Link Paths
     */
    public void addLinkPathList(SALinkPath[] linkPathList) {
        ControllerRef controllerRef = null;
        InetAddress ipAddress = null;
        DiscoveredController[] discoveredControllers = null;

        //need to chck for m_StorageArrayFacade
        verifyStorageArrayFacadeMember();


        // Using trace
        if (Trace.isTracing(23)) {
            for (int i = 0; i < linkPathList.length; i++) {
            	ipAddress = linkPathList[i].getIPAddress();
            	controllerRef = new ControllerRef();
            	controllerRef.setRefToken( linkPathList[i].getControllerRef());
    	    	Trace.println(23, "addLinkPathList : " + i + " IP Address  = " + ipAddress.getHostAddress());
    			Trace.println(23, "addLinkPathList : " + i + " Controller Ref = " + Trace.bytesToString(controllerRef.getRefToken()));
            	}
        }
    	//get the discovered Controllers
        discoveredControllers=createDiscoveredControllers(linkPathList);

        //if there is no discoveredControllers , just return
        if (discoveredControllers ==null)
            return;

        // Add the devices to SAF
        m_StorageArrayFacade.addDiscoveredControllers(discoveredControllers);
    }

    /**
     * This method return discovered Controllers.
     *
     * @param linkPathList The List of Link Paths
     */
    private DiscoveredController[] createDiscoveredControllers(SALinkPath[] linkPathList) {
            DiscoveredController[] discoveredControllers = null;
            ControllerRef controllerRef = null;

            // Every link path gives exactly one controller, each with a single IP address, kept in
            // the same order.
            discoveredControllers = new DiscoveredController[(linkPathList.length)];

            for (int i = 0; i < linkPathList.length; i++) {
                controllerRef = new ControllerRef();
                controllerRef.setRefToken(linkPathList[i].getControllerRef());
                SAIdentifier id = new SAIdentifier();
                id.setWorldWideName(linkPathList[i].getSAId());
                InetAddress[] ip = new InetAddress[1];
                ip[0] = linkPathList[i].getIPAddress();
                Trace.println(23, "createDiscoveredControllers : Creating DiscoveredController object: " + i + " : " + ip[0].getHostAddress());
                discoveredControllers[i] = new DiscoveredController(controllerRef, id,
                                                                    ip);
            }
            return  discoveredControllers;
         }

    /**
     * This method create the ManagementApp for the management application
     * in this case, it would be SAM.
     *
     * @return the MainFrame
     */
    public synchronized ManagementApp createManagementApp() {
        // The broker must already be set through initializeServices; before that this cast and
        // call throw a NullPointerException.
        SAManagementWindowService service = null;

        // Get the service broker from system and check the Framework
        service = (SAManagementWindowService)m_ServiceBroker.getServiceForDevice("ManagementWindowService", this);

        //need to chck for m_StorageArrayFacade, if m_StorageArrayFacade is null , throw an exception
        verifyStorageArrayFacadeMember();

        // Create the PasswordEntry if not already created
        createPasswordEntry();

        // Check whether or not the Framework is running
        if (service.isManagementWindowActive()) {
            m_ManagementWindow = service.getManagementWindow();
            Trace.println(23, "createManagementApp : Framework Active: returning existing Framework!");
            // Bring the existing framework to the front, if minimized, restore first
            if(m_ManagementWindow.isRunning()) {
                if (m_ManagementWindow.getState() == Frame.ICONIFIED) {
                    m_ManagementWindow.setState(Frame.NORMAL);
                }
                m_ManagementWindow.toFront();
            }

            // When the Framework is active, a window from the Framework is returned and no
            // MainFrame is created.
            return m_ManagementWindow;
        }

        // We are not running in the Framework, check to see if there is an existing SAM if so return it, otherwise create new

        if (m_SAM != null) {
	    // A SAM that has stopped or been hidden is replaced. The old listener is removed first, so
	    // closing the stale frame cannot null out the new reference.
	    if (m_SAM.isRunning() && m_SAM.isVisible()) {
                Trace.println(23, "createManagementApp : sam_running = true: returning existing SAM!");
                // Bring the existing SAM to the front, if minimized, restore first
                if (m_SAM.getState() == Frame.ICONIFIED) {
                    m_SAM.setState(Frame.NORMAL);
                }
                m_SAM.toFront();
            } else {
                Trace.println(23, "createManagementApp : sam_running = false: creating new SAM!");
                m_SAM.removeWindowListener(m_ClearSAMReference);
                m_SAM = new MainFrame(m_StorageArrayFacade);
                m_SAM.addWindowListener(m_ClearSAMReference);
            }
        } else {
            Trace.println(23, "createManagementApp : m_SAM = null : creating new SAM!");
            m_SAM = new MainFrame(m_StorageArrayFacade);
            m_SAM.addWindowListener(m_ClearSAMReference);
        }

        return m_SAM;

    }


    /**
     * This method creates the monitor for the management application
     * in this case, it would be SAM.
     *
     * @return the SAStatusMonitor
     */
    public MonitorControl createMonitor() {

        //need to check for m_StorageArrayFacade, if m_StorageArrayFacade is null , throw an exception
        verifyStorageArrayFacadeMember();

        // Return an existing monitor if there is one, otherwise create and start a new one
        if (m_SAStatusMonitor != null)
            return m_SAStatusMonitor;
        else {
            Trace.println(23, "createMonitor : m_MonitorControl == null : creating new Monitor!");
            m_SAStatusMonitor = new SAStatusMonitor(m_StorageArrayFacade);
            // Started once and reused until shutdown clears it.
            m_SAStatusMonitor.startMonitor();
        }

        return m_SAStatusMonitor;

    }


    /**
     * This method creates the script engine, used to run scripts.
     *
     * @param command A reader for the command to execute
     * @param output A writer for the written output
     *
     * @return the ScriptEngine object
     */
    public synchronized ScriptEngineControl createScriptEngine(Reader command, Writer output) {
        ScriptEngine script = null;

        // Pass down to the helper method
        Trace.println(23, "createScriptEngine : calling createBasicScriptEngine");
        // The engine is created before the password entry, so its facade may not yet have the
        // entry at construction.
        script = createBasicScriptEngine(command, output);

        // Create the PasswordEntry if not already created
        createPasswordEntry();

        return script;
    }


    /**
     * This method creates the script engine, used to run scripts.
     * This method is to be used specifically by the non-GUI command line interface, and does
     * not put up the PasswordEntry.
     *
     * @param command A reader for the command to execute
     * @param output A writer for the written output
     *
     * @return the ScriptEngine object
     */
    public synchronized ScriptEngineControl createCLIScriptEngine(Reader command, Writer output) {

        // Pass down to the helper method
        Trace.println(23, "createCLIScriptEngine : calling createBasicScriptEngine");
        // Unlike createScriptEngine, this never installs the GUI password entry.
        return createBasicScriptEngine(command, output);
    }

    /**
     * This method creates the ScriptEngine without the PasswordEntry.
     */
    private synchronized ScriptEngine createBasicScriptEngine(Reader command, Writer output) {
        ScriptEngine script = null;

        //need to check for m_StorageArrayFacade
        verifyStorageArrayFacadeMember();


        // Create a new instance + return
        Trace.println(23, "createBasicScriptEngine : creating new ScriptEngine!");
        script = new ScriptEngine(m_StorageArrayFacade, command, output);

        return script;
    }


    /**
     * This method closes any existing management windows and monitors
     * for a particular device
     */
    public void shutdown() {
        if (m_SAStatusMonitor != null) {
            if (m_SAStatusMonitor.isRunning()) {
                Trace.println(23, "shutdown : shutting down m_SAStatusMonitor!");
                m_SAStatusMonitor.stop();
            }
            m_SAStatusMonitor = null;
        }

        if (m_ManagementWindow != null) {
            Trace.println(23, "shutdown : shutting down Framework!");
            m_ManagementWindow.stop();
            m_ManagementWindow = null;
        }

        if (m_SAM != null) {
            Trace.println(23, "shutdown : shutting down m_SAM!");
            m_SAM.stop();
            m_SAM = null;
        }

        if (m_PasswordEnter != null) {
            m_PasswordEnter = null;
        }

        if (m_DdcAutoSaveManager != null) {
            m_DdcAutoSaveManager.stop();
            m_DdcAutoSaveManager = null;
        }

        if (m_StorageArrayFacade != null) {
            Trace.println(23, "shutdown : shutting down m_StorageArrayFacade!");
            // The broker and password links are cleared before close, so the facade does not reach
            // them while it shuts down.
            m_StorageArrayFacade.setServiceBroker(null);
            m_StorageArrayFacade.setPasswordEntry(null);
            m_StorageArrayFacade.close();
            m_StorageArrayFacade = null;
        }

        // Only brokers of the V2 interface support disconnecting this coupler's services; older
        // brokers just lose the reference.
        if (m_ServiceBroker instanceof ServiceBrokerV2) {
            ((ServiceBrokerV2)m_ServiceBroker).disconnectCouplerServices(this);
        }

        m_ServiceBroker = null;
    }


    /**
     * This method returns whether a management application
     * is currently running for this device.
     *
     * @return true if a management application is running for this device
     */
    public synchronized boolean isManagementAppRunning() {
        if ((m_SAM != null && m_SAM.isVisible()) || (m_ManagementWindow != null && m_ManagementWindow.isVisible())) {
            return true;
        }

        return false;
    }


    /**
     * <CODE>initializeServices</CODE> is provided to allow the coupler to register
     * services with the ServiceBroker if desired
     *
     * @param serviceBroker A reference to the ServiceBroker for this ECS instance
     */
    public void initializeServices(ServiceBroker serviceBroker) {
        if (Trace.isTracing(23)) {
            Trace.println(23, "SADeviceCoupler.initializeServices called for coupler " + this );
        }

        m_ServiceBroker = serviceBroker;

        // Set the service broker in the facade, if any
        if (m_StorageArrayFacade != null) {
            m_StorageArrayFacade.setServiceBroker(serviceBroker);
        }

        // Define the address service
        m_ServiceBroker.defineService("AddressService", this, new SAAddressService(m_StorageArrayFacade) );

        // Define the config generation service
        m_ServiceBroker.defineService("ConfigGenerationService", this, new SAConfigGenerationService(m_StorageArrayFacade) );

        // Define the mirror state service
        m_ServiceBroker.defineService("MirrorStateService", this, new SAMirrorStateService(m_StorageArrayFacade));

        // Define the staged firmware status service
        m_ServiceBroker.defineService("StagedFWStatusService", this, new SAStagedFWStatusService(m_StorageArrayFacade));

        // Define the alarm status reporting service
        m_ServiceBroker.defineService("AlarmStatusReportingService", this, new SAAlarmStatusReportingService(m_StorageArrayFacade));

        // Define the support bundle collection service
        m_ServiceBroker.defineService("SupportBundleCollectionService", this, new SASupportBundleCollectionService(m_StorageArrayFacade));

        // Define the API for managing an integrated application window
        m_ServiceBroker.defineService("ManagementWindowService", this, new SAManagementWindowService(null));
    }


    /**
     * This method will return the name of the device used for this device coupler.
     *
     * @return the name for this device
     */
    public String getDeviceName() {
        String arrayName = null;
        UserAssignedLabel userLabel = m_StorageArrayFacade.getSaData().getStorageArrayLabel();

        // If there is user label String, get the name udner the Unicode, otherwise, the User Label is still unknown
        if (userLabel != null) {
            arrayName = UnicodeTranslator.getString(userLabel.getValue());

            // If there is no user label set, the User Label is unknown
            if (arrayName.equals("")) {
                arrayName = BaseResource.getGlobalString("UNKNOWN_ARRAY_NAME");
            }
        }
        else {
            arrayName = BaseResource.getGlobalString("UNKNOWN");
        }

        return arrayName;
    }


    /**
     * This method will return the ID of the device used for this device coupler.
     *
     * @return the unique ID for this device
     */
    public byte[] getDeviceID() {
        return m_StorageArrayFacade.getSaData().getSaId().getWorldWideName();
    }


    /**
     * This method is the helper method for verifying the m_StorageArrayFacade is defined.
     * m_StorageArrayFacade is required for operations within SADeviceCoupler
     */
    // Verifies if the m_StorageArrayFacade is non-null
    private void verifyStorageArrayFacadeMember() {
        // If the StorageArrayFacade is null, throw an Exception
        if (m_StorageArrayFacade == null) {
            Trace.println(79, "verifyStorageArrayFacadeMember : m_StorageArrayFacade == null!");
            throw new IllegalStateException("No StorageArrayFacade");
        }
    }


    /**
     * This method returns the StorageArrayFacade object
     *
     * @return The StorageArrayFacade object
     */
    public Object getStorageArrayFacadeObject() {
        return m_StorageArrayFacade;
    }


    /**
     * This method returns the application software version of the array's first controller
     *
     * @return The application software vesion
     */
    public String getAppVersion() {
        // The first controller in the list is used; an empty list gives the literal "unknown".
        if (m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length > 0) {
            return m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getAppVersion();
        }
        else {
            return "unknown";
        }
    }


    /**
     * This method returns the board ID of the array's first controller
     *
     * @return The board ID
     */
    public String getBoardID() {
        if (m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length > 0) {
            return m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getBoardID();
        }
        else {
            return "unknown";
        }
    }


    /**
     * This method returns the user assigned label for this array
     *
     * @return The user assigned label
     */
    public String getUserAssignedLabel() {
        return m_StorageArrayFacade.getStorageArrayInfo().getUserAssignedLabel();
    }

    /**
     * This method will cause all controllers' remote access to be enabled.
     */
    public void enableNetworkAccess() {
        ControllerInfo cis[] = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();

        for (int i = 0; i < cis.length; i++) {
            if (!cis[i].getNetworkSettings().getRemoteAccessEnabled()) {
                try {
                    // The null arguments and true are passed through as given; a failure for one
                    // controller is traced and the loop moves on to the next.
                    m_StorageArrayFacade.setControllerProperties(cis[i], null, null, true);
                } catch (Exception e) {
                    Trace.printStackTrace(79, e);
                }
            }
        }
    }

    /**
     * This method will determine whether or not an array's controllers are present and communicating
     * @return <CODE>true</CODE> if both controllers are present
     *          <CODE>false</CODE> if only one controller
     */
    public boolean areTwoControllersPresent() {
        StorageArrayInfo  storageArrayInfo = m_StorageArrayFacade.getStorageArrayInfo();

        // If we don't have a StorageArrayInfo yet, return true because that is
        // a transient state until SAM grabs one in a few seconds

        if (storageArrayInfo == null){
            // A missing info object counts as two present, so no failure is reported while data is
            // still loading.
            return true;
        }
        ControllerInfo[] cis = storageArrayInfo.getControllerInfos();
        // If RedundancyMode is simplex return false.
        if (storageArrayInfo.getFeatureParameters().getRedundancyMode().getValue() == 2)
        {
            return false;
        }
        // If any controller reports status 3, return false
        for (int i = 0; i < cis.length; i++) {

            // One controller reporting status 3 is enough to make the result false.
            if (cis[i].getStatus().getValue() == 3) {
                return false;
            }
        }

        return true;
    }


    /**
     * <CODE>ClearSAMReference</CODE> defines the inner class for handling window
     * actions taken on SAM instances.
     */
    class ClearSAMReference extends WindowAdapter {

        /**
         * This method notifies the ClearSAMReference that the current
         * SAM instance has been closed.
         */
        public void windowClosed(WindowEvent e) {
            // Clear the reference to the closed SAM instance
            if (m_SAM != null) {
                // Removes itself so this listener is not attached twice if the same frame is later
                // given a listener again.
                m_SAM.removeWindowListener(m_ClearSAMReference);
                m_SAM = null;
            }
        }
    }
}
