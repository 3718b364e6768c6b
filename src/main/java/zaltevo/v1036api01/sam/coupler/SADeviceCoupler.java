package zaltevo.v1036api01.sam.coupler;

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
import zaltevo.v1060api09.sam.samworks.SAFrameworkService;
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
 * The SADeviceCoupler class provides a class to handle management (SAM) of a Storage Array.
 * It acts as a wrapper and initializer for the StorageArrayFacade and all management components (SAM, monitor, etc).
 */
public class SADeviceCoupler implements DeviceCoupler, ServiceBrokerSupport {
  /** The StorageArrayFacade used by this object */
  private StorageArrayFacade m_StorageArrayFacade = null;
  
  /** The currently active View Overview (if ACTIVE) */
  private MainFrame m_SAM = null;
  
  /** The currently active Monitor (if ACTIVE) */
  private SAStatusMonitor m_SAStatusMonitor = null;
  
  /** Provides password management */
  private PasswordEnter m_PasswordEnter = null;
  
  /** Provides access to appropriate management service implementations */
  private ServiceBroker m_ServiceBroker = null;
  
  /** The Management Window being managed by this coupler */
  private NonVersionedManagementWindow m_ManagementWindow = null;
  
  /** Clears MainFrame reference when MainFrame is closed */
  private ClearSAMReference m_ClearSAMReference = new ClearSAMReference();
  
  /** The DiagnosticDataCatpure auto save manager for this storage array */
  private DdcAutoSaveManager m_DdcAutoSaveManager = null;

  /** An array of the IP addresses that 
    * this device is listening on.
    * @see InetAddress
    */
  private InetAddress[] m_IPAddresses;
  
  /** 
   * Default constructor.
   */
  public SADeviceCoupler() {
  }

  /** 
   * Creates the Storage Array Facade with the specified discovered controllers and starts
   * the DDC auto save manager, if one is available.
   * @param linkPaths An array of LinkPath structures providing link information for each controller
   * port.
   * @throws DeviceCouplerCreationException Creation of the device coupler failed.
   */
  public void initialization(SALinkPath[] linkPaths) throws DeviceCouplerCreationException {
    // Creates the facade from the link paths and then starts DDC auto save. A failure in either
    // step is raised as DeviceCouplerCreationException. If the auto save step fails,
    // m_StorageArrayFacade is still left set.
    InetAddress ipAddr = null;
    ControllerRef ctrlRef = null;
    DiscoveredController[] discoveredControllers = null;

    int i;

    /** Copy the supplied IP Addresses to the member variable. */
    m_IPAddresses = new InetAddress[linkPaths.length];    
    // A null or empty linkPaths is not checked. A null array throws here, and an empty one
    // produces a facade with no discovered controllers.
    for (i = 0; i < linkPaths.length; ++i)
    {
      m_IPAddresses[i] = linkPaths[i].getIPAddress();
    }
    
    /* Do some tracing. */
    if (Trace.isTracing(23)) {
      for (i = 0; i < linkPaths.length; ++i) {
        ipAddr = linkPaths[i].getIPAddress();
        
        ctrlRef = new ControllerRef();
        ctrlRef.setRefToken(linkPaths[i].getControllerRef());
        
        Trace.println(23, "initialization : " + i + " IP Address  = " + ipAddr.getHostAddress());
        Trace.println(23, "initialization : " + i + " Controller Ref = " + Trace.bytesToString(ctrlRef.getRefToken()));
      }
    }

    /* Set the discovered controller information to allow the login. */
    discoveredControllers = createDiscoveredControllers(linkPaths);
           
    try {
      Trace.println(23, "initialization : creating new StorageArrayFacade");
      m_StorageArrayFacade = new StorageArrayFacade(discoveredControllers);

      // The broker may have been supplied earlier through initializeServices; it runs again here,
      // so that the broker and the services get this facade whatever the order of the two calls.
      if (m_ServiceBroker != null) {
        initializeServices(m_ServiceBroker);
      }
    }
    catch (ManagementOperationFailedException morEx) {
      // The JAL return code is turned into a readable string, because the thrown exception carries
      // only text.
      String exString = JALUtil.getErrorString(morEx.getJALReturnCode());
      
      if (Trace.isTracing(79)) {
        Trace.println(79, "initialization : creating SAF exception: " +
                                     exString);
      }
      Trace.println(79, "initialization : throwing SADeviceCouplerCreationException");
      Trace.printStackTrace(79, morEx);
      
      throw new DeviceCouplerCreationException(exString);
    }    
    try {
      m_DdcAutoSaveManager = DdcAutoSaveManager.getDdcAutoSaveManager(m_StorageArrayFacade);
      if (m_DdcAutoSaveManager != null) {
        if (Trace.isTracing(90)) {
          Trace.println(90,"SADeviceCoupler.initialization: Start DdcAutoSaveManager");
        }
        m_DdcAutoSaveManager.start();
      }
      else {
        if (Trace.isTracing(90)) {
          Trace.println(90,"SADeviceCoupler.initialization: There is No DdcAutoSaveManager available");
        }
      }      
    }
    catch (Exception ex) {
        Trace.println(79,"Can't start DDC Auto Save Manager, Exception: "+ex.getMessage());
        throw new DeviceCouplerCreationException(ex.getMessage());
    }
  }
  
    /**
     * A DeviceCoupler must maintain a list of the IP addresses it is listening on.
     */
    public InetAddress[] getIPAddresses() {
        return m_IPAddresses;
    }
    
  /** 
   * Gets this objects StorageArrayFacade.
   * @return The StorageArrayFacade associated with this object.  
   * Null if no StorageArrayFacade has been created.
   */
  public StorageArrayFacade getStorageArrayFacade() {
    return m_StorageArrayFacade;
  }
  
  /** 
   * Creates the Password Entry object for this device, but only if the StorageArrayFacade exists
   */
  public void createPasswordEntry() {
    // Creates at most one PasswordEnter, and only after the facade exists; later calls do nothing.
    if ((m_PasswordEnter == null) && (m_StorageArrayFacade != null)) {
      m_PasswordEnter = new PasswordEnter();      
      m_StorageArrayFacade.setPasswordEntry(m_PasswordEnter);
    }
  }
  
  /** 
   * Transform the raw link path data into a DiscoveredController
   * object and add it to the current storage array facade.
   * @param linkPaths An array of raw data used to build an array
   * of DiscoveredController objects.
   * @throws IllegalStateException The StorageArrayFacade has not been initialized.
   * @see SALinkPath
   */
  public void addLinkPathList(SALinkPath[] linkPaths) {
    ControllerRef ctrlRef = null;
    DiscoveredController[] discoveredControllers = null;
    
    // Throws IllegalStateException if initialization has not created the facade yet.
    verifyStorageArrayFacadeMember();
    
    int i;
    
    /* Do some tracing. */
    if (Trace.isTracing(23)) {
      for (i = 0; i < linkPaths.length; ++i) {
        InetAddress ipAddr = linkPaths[i].getIPAddress();
        
        ctrlRef = new ControllerRef();
        ctrlRef.setRefToken(linkPaths[i].getControllerRef());
        
        Trace.println(23, "addLinkPathList : " + i + " IP Address  = " + ipAddr.getHostAddress());
        Trace.println(23, "addLinkPathList : " + i + " Controller Ref = " + Trace.bytesToString(ctrlRef.getRefToken()));
      }
    }
    
    /* Set the discovered controller information to allow the login. */
    discoveredControllers = createDiscoveredControllers(linkPaths);
    
    // createDiscoveredControllers always returns an array, so this null check never fails.
    if (discoveredControllers != null) {
      m_StorageArrayFacade.addDiscoveredControllers(discoveredControllers);
    }
  }
  
  /**
   * Transforms an array of raw data in the form of SALinkPath to an 
   * array of DiscoveredController objects.
   * @param linkPaths The list of raw data to used to manufacture the discovered controller's.
   * @return The array of discovered controllers.
   * @see DiscoveredController
   * @see SALinkPath
   */
  private DiscoveredController[] createDiscoveredControllers(SALinkPath[] linkPaths) {
    ControllerRef ctrlRef = null;
    SAIdentifier saId = null;
    InetAddress[] inetAddrs = null;
    // Builds one DiscoveredController per link path, in the same order, each carrying exactly one
    // address.
    DiscoveredController[] discoveredControllers = new DiscoveredController[linkPaths.length];
    
    for (int i = 0; i < linkPaths.length; ++i) {
      ctrlRef = new ControllerRef();
      ctrlRef.setRefToken(linkPaths[i].getControllerRef());
          
      saId = new SAIdentifier();
      saId.setWorldWideName(linkPaths[i].getSAId());
          
      /* 
       * Since the SALinkPath class only has a single InetAddress,
       * we only instantiate a DiscoveredController with a single address.
       */
      inetAddrs = new InetAddress[1];
      inetAddrs[0] = linkPaths[i].getIPAddress();
          
      Trace.println(23, "createDiscoveredControllers : Creating DiscoveredController object: " + i + " : " + inetAddrs[0].getHostAddress());        
      discoveredControllers[i] = new DiscoveredController(ctrlRef, saId, inetAddrs);
    }
    
    return discoveredControllers;
  }
  
  /** 
   * Creates management application for providing storage array management actions.
   * @return A management application.
   * @see MainFrame
   * @see ManagementApp
   */
  public synchronized ManagementApp createManagementApp() {
    // The cast and the call assume initializeServices has already run; a null broker throws
    // NullPointerException here.
    SAManagementWindowService managementWindowService = (SAManagementWindowService) (
                                                         
                                                          m_ServiceBroker.getServiceForDevice("ManagementWindowService", this));

    verifyStorageArrayFacadeMember();
    
    /* Create the PasswordEntry class. */
    createPasswordEntry();

    // An active management window takes priority over MainFrame and is brought to the front and
    // returned. An iconified window is restored first.
    if (managementWindowService.isManagementWindowActive()) {
      /* If there is a version of the Variable based management application.
       * Use that instead of the normal one. */
      m_ManagementWindow = managementWindowService.getManagementWindow();
      
      Trace.println(23, "createManagementApp : Framework Active: returning existing Framework!");
      if (m_ManagementWindow.isRunning()) {  
        if (m_ManagementWindow.getState() == Frame.ICONIFIED) {          
          m_ManagementWindow.setState(Frame.NORMAL);
        }
    
        m_ManagementWindow.toFront();
      }
      
      return m_ManagementWindow;
    }

    /* Otherwise, spawn a normal management application. */
    if (m_SAM != null) {             
      // A MainFrame that is hidden or no longer running is replaced. Its listener is removed first
      // so a late windowClosed event cannot clear the new reference.
      if (m_SAM.isRunning() && m_SAM.isVisible()) {
        Trace.println(23, "createManagementApp : sam_running = true: returning existing SAM!");
        if (m_SAM.getState() == Frame.ICONIFIED) {
          m_SAM.setState(Frame.NORMAL);
        }
    
        m_SAM.toFront();
        return m_SAM;
      }
      else {
        Trace.println(23, "createManagementApp : sam_running = false: creating new SAM!");
        m_SAM.removeWindowListener(m_ClearSAMReference);
        m_SAM = new MainFrame(m_StorageArrayFacade);
        m_SAM.addWindowListener(m_ClearSAMReference);
        return m_SAM;
      }
    }
    else {
      Trace.println(23, "createManagementApp : m_SAM = null : creating new SAM!");
      m_SAM = new MainFrame(m_StorageArrayFacade);
      m_SAM.addWindowListener(m_ClearSAMReference);
      return m_SAM;
    }
  }
  
  /** 
   * Creates monitor app.
   * @return A monitor application.
   * @see SAStatusMonitor
   * @see MonitorControl
   */
  public MonitorControl createMonitor() {
    verifyStorageArrayFacadeMember();
    
    // Only one monitor is kept per coupler; later calls return the same instance, running or not.
    if (m_SAStatusMonitor != null) {
      return m_SAStatusMonitor;
    }
          
    Trace.println(23, "createMonitor : m_MonitorControl == null : creating new Monitor!");
    m_SAStatusMonitor = new SAStatusMonitor(m_StorageArrayFacade);      
    m_SAStatusMonitor.startMonitor();
      
    return m_SAStatusMonitor;
  }  
  
  /**
   * Creates script engine.
   * @param sourceDir A reader to used as the source/input file for the script engine.
   * @param commandLine A writer used to write error messages to.
   * @return A script engine.
   * @see ScriptEngine
   */
  public synchronized ScriptEngineControl createScriptEngine(Reader sourceDir, Writer commandLine) {
    ScriptEngineControl scriptEngineControl = null;

    Trace.println(23, "createScriptEngine : calling createBasicScriptEngine");
    // The engine is built before the password entry, so verifyStorageArrayFacadeMember throws
    // before anything is created if there is no facade.
    scriptEngineControl = createBasicScriptEngine(sourceDir, commandLine);
    
    /* Create the PasswordEntry class. */
    createPasswordEntry();
    
    return scriptEngineControl;
  }
  
  /** 
   * Creates a basic script engine for CLI.
   * @param sourceDir A reader to used as the source/input file for the script engine.
   * @param commandLine A writer used to write error messages to.
   * @return A script engine.
   * @see ScriptEngine
   */
  public synchronized ScriptEngineControl createCLIScriptEngine(Reader sourceDir, Writer commandLine) {
    // Unlike createScriptEngine, this does not create a password entry.
    Trace.println(23, "createCLIScriptEngine : calling createBasicScriptEngine");    
    return createBasicScriptEngine(sourceDir, commandLine);
  }
  
  /** 
   * Factory method used to create a basic script engine.
   * @param sourceDir A reader to used as the source/input file for the script engine.
   * @param commandLine A writer used to write error messages to.
   * @return A basic script engine.
   * @see ScriptEngine
   */
  private synchronized ScriptEngine createBasicScriptEngine(Reader sourceDir, Writer commandLine) {
    ScriptEngine scriptEngine = null;
    
    verifyStorageArrayFacadeMember();
    Trace.println(23, "createBasicScriptEngine : creating new ScriptEngine!");    
    scriptEngine = new ScriptEngine(m_StorageArrayFacade, sourceDir, commandLine);
    
    return scriptEngine;
  }
  
  /**
   * Shuts down the DeviceCoupler and any component being managed by this interface.
   */
  public void shutdown() {
    // Components are stopped before the facade is closed, so none of them is still using the
    // facade. A monitor that is no longer running is dropped too.
    if (m_SAStatusMonitor != null && m_SAStatusMonitor.isRunning()) {
      Trace.println(23, "shutdown : shutting down m_SAStatusMonitor!");      
      m_SAStatusMonitor.stop();
    }
    m_SAStatusMonitor = null;
    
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
      // The facade's broker and password entry are detached before close, so the facade holds no
      // references back to this coupler's objects.
      m_StorageArrayFacade.setServiceBroker(null);        
      m_StorageArrayFacade.setPasswordEntry(null);        
      m_StorageArrayFacade.close();
      m_StorageArrayFacade = null;            
    }        
    
    /** 
     * If we have registered services, deregister them.
     */
    if (m_ServiceBroker instanceof ServiceBrokerV2) {
      ((ServiceBrokerV2)m_ServiceBroker).disconnectCouplerServices(this);
    }
    
    m_ServiceBroker = null;
    
    return;
  }
  
  /** 
   * Determines if the management application is currently running.
   * @return True if it is running, otherwise false.
   */
  public synchronized boolean isManagementAppRunning() {
    // Only visible windows count as running; a hidden window that is still alive reports false.
    if (((m_SAM != null) && m_SAM.isVisible()) || (m_ManagementWindow != null) && m_ManagementWindow.isVisible()) {
      return true;
    }
    
    return false;
  }
    
  /**
   * Stores the service broker and defines the SA-specific services of this coupler with it.
   *
   * @param serviceBroker Service broker object from which appropriate management services can
   * be accessed.
   *
   * @see ServiceBroker
   */
  public void initializeServices(ServiceBroker serviceBroker) {
    if (Trace.isTracing(23)) {
      Trace.println(23, "SADeviceCoupler.initializeServices called for coupler " + this);
    }
    m_ServiceBroker = serviceBroker;
    
    // The facade may not exist yet; in that case initialization attaches the broker and the
    // services later.
    if (m_StorageArrayFacade != null) {
      m_StorageArrayFacade.setServiceBroker(serviceBroker);
    }
    
    /** Attach all SA-specific services. **/
    m_ServiceBroker.defineService("AddressService",                   this, new SAAddressService(m_StorageArrayFacade));
    m_ServiceBroker.defineService("ConfigGenerationService",          this, new SAConfigGenerationService(m_StorageArrayFacade));
    m_ServiceBroker.defineService("MirrorStateService",               this, new SAMirrorStateService(m_StorageArrayFacade));
    m_ServiceBroker.defineService("StagedFWStatusService",            this, new SAStagedFWStatusService(m_StorageArrayFacade));
    m_ServiceBroker.defineService("AlarmStatusReportingService",      this, new SAAlarmStatusReportingService(m_StorageArrayFacade));
    m_ServiceBroker.defineService("SupportBundleCollectionService",   this, new SASupportBundleCollectionService(m_StorageArrayFacade));
    m_ServiceBroker.defineService("FrameworkService",                 this, new SAFrameworkService(m_StorageArrayFacade));
    m_ServiceBroker.defineService("ManagementWindowService",          this, new SAManagementWindowService(null));
    
    return;
  }

  /**
   * Retrieves the storage array name; a placeholder name is returned if the label is
   * missing or empty.
   */
  public String getDeviceName() {
    // Needs an initialized facade; a null facade throws NullPointerException.
    UserAssignedLabel saLabel = m_StorageArrayFacade.getSaData().getStorageArrayLabel();
    
    String saName;
    
    if (saLabel != null) {
      saName = UnicodeTranslator.getString(saLabel.getValue());
      // A label that exists but is empty gets a different placeholder from a missing label.
      if (saName.equals("")) {
        saName = BaseResource.getGlobalString("UNKNOWN_ARRAY_NAME"); 
      }
    }
    else {
      saName = BaseResource.getGlobalString("UNKNOWN");
    }
    
    return saName;
  }
  
  /**
   * Retrieves the WorlWide name of the device.
   */
  public byte[] getDeviceID() {
    return m_StorageArrayFacade.getSaData().getSaId().getWorldWideName();
  }
  
  /**
   * Ensures that m_StorageArrayFacade is a valid StorageArrayFacade.  Otherwise, 
   * a problem exists and an exception is thrown.
   * @throws IllegalStateException The StorageArrayFacade has not been initialized.
   */
  private void verifyStorageArrayFacadeMember() {
    if (m_StorageArrayFacade == null) {
      Trace.println(79, "verifyStorageArrayFacadeMember : m_StorageArrayFacade == null!");
      throw new IllegalStateException("No StorageArrayFacade");
    }
    
    return;
  }

    public Object getStorageArrayFacadeObject() {
        return m_StorageArrayFacade;
    }
    
    public String getAppVersion() {        
       String toReturn = "unknown";
       // Only the first controller's data is reported; with no controllers the result is
       // "unknown".
       if (m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length> 0)
       {
          toReturn  = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getAppVersion();
       }
       return toReturn;
    }   
    
    public String getBoardID() {
       String toReturn =  "unknown";
       if (m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length> 0)
       {
          toReturn = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getBoardID();
       }
       return toReturn;
    }   

    public String getUserAssignedLabel() {
        String toReturn = m_StorageArrayFacade.getStorageArrayInfo().getUserAssignedLabel();
        return toReturn;
    } 

    public void enableNetworkAccess() {
        ControllerInfo[] currControllerInfo = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();
        
        /** Ensure that network access is enabled. */
        for (int ci = 0; ci < currControllerInfo.length; ++ci) {
            // Remote access is turned on for each controller that has it off. A failure is only
            // traced, so the loop carries on with the remaining controllers.
            if (currControllerInfo[ci].getNetworkSettings().getRemoteAccessEnabled() == false) {
                try {
                    m_StorageArrayFacade.setControllerProperties(currControllerInfo[ci], null, null, true);
                }
                catch(Exception ex) {
                    Trace.printStackTrace(79, ex);
                }
            }
        }
    }
    
    public boolean areTwoControllersPresent() {        
        StorageArrayInfo currStorageArrayInfo = m_StorageArrayFacade.getStorageArrayInfo();
        // With no array info available, the result defaults to two controllers being present.
        boolean retVal = true;

        if (currStorageArrayInfo == null) {
            retVal = true;
        }
        else {
            ControllerInfo[] currControllerInfo = currStorageArrayInfo.getControllerInfos();
            /* redundancy mode 2 is a single-controller array */
            if (currStorageArrayInfo.getFeatureParameters().getRedundancyMode().getValue() == 2) {
                retVal = false;
            }
            else {            
               /* status 3 marks a controller that is not present */
               for (int ci = 0; ci < currControllerInfo.length; ++ci) {
                   if (currControllerInfo[ci].getStatus().getValue() == 3) {
                       retVal = false;
                       break;
                   }
               }
            }
        }
        
        return retVal;
    }


  /**
   * Window listener that clears references of m_SAM if it is closed.
   */
  class ClearSAMReference extends WindowAdapter {
    /**
     * Clears the {@link SADeviceCoupler#m_SAM} reference.
     */
    @Override
    public void windowClosed(WindowEvent e) {
      // Runs when MainFrame closes, removing this listener and clearing the reference so that
      // createManagementApp builds a new frame next time.
      if (m_SAM != null) {        
        m_SAM.removeWindowListener(m_ClearSAMReference);
        m_SAM = null;
      }
    }
  }
}
