package zaltevo.v1060api09.sam.coupler;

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
import zaltevo.v1060api09.sam.advanced.diagnosticdatacapture.DdcAutoSaveManager;
import zaltevo.v1060api09.sam.advanced.gathersupportdata.SASupportBundleCollectionService;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.DiscoveredController;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.main.ControllerLockdownMainframe;
import zaltevo.v1060api09.sam.main.MainFrame;
import zaltevo.v1060api09.sam.main.lic.ShowUIComponent;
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
 * This implementation of <code>DeviceCoupler</code> provides access to
 * SAM specific <code>ManagementSpace</code> and <code>MonitorSpace</code>
 * functionality.
 */
public class SADeviceCoupler implements DeviceCoupler, ServiceBrokerSupport
{
  /**
   * Null until initialization() succeeds; every public method that needs the array calls
   * verifyStorageArrayFacadeMember() first or dereferences this directly.
   */
  private StorageArrayFacade m_StorageArrayFacade       = null;
  private MainFrame m_SAM                 = null;
  private ControllerLockdownMainframe m_LockdownMain = null;
  private SAStatusMonitor m_SAStatusMonitor             = null;
  private PasswordEnter m_PasswordEnter = null;
  private ServiceBroker m_ServiceBroker = null;
  private NonVersionedManagementWindow m_ManagementWindow= null;

  /**
   * One shared listener is used for both MainFrame and ControllerLockdownMainframe, so its
   * windowClosed clears whichever reference is still set, m_SAM first.
   */
  private ClearSAMReference m_ClearSAMReference = new ClearSAMReference();
  private InetAddress[] m_IPAddresses;
  private DdcAutoSaveManager m_DdcAutoSaveManager = null;


  /**
   * Initializes the coupler from the discovered link paths: records the
   * controller IP addresses, creates the StorageArrayFacade and starts the
   * DDC auto save manager if one is available.
   *
   * @param SAInfoList
   * @throws DeviceCouplerCreationException
   */
  public void initialization (SALinkPath[] SAInfoList)
    throws DeviceCouplerCreationException
  {
    DiscoveredController [] dcArray = null;

    // Filled before the facade is built, so getIPAddresses() returns the addresses even if facade
    // creation later throws.
    m_IPAddresses = new InetAddress[SAInfoList.length];
    for (int i = 0; i < SAInfoList.length; i++)
      m_IPAddresses[i] = SAInfoList[i].getIPAddress();

    if (Trace.isTracing(23))
    {
      for (int i=0;i<SAInfoList.length;i++)
      {
        InetAddress ipAddress = SAInfoList[i].getIPAddress();
        ControllerRef controllerRef = new ControllerRef();
        controllerRef.setRefToken(SAInfoList[i].getControllerRef());

        Trace.println(23,"initialization : " + i + " IP Address  = " + ipAddress.getHostAddress());
        Trace.println(23,"initialization : " + i + " Controller Ref = " + Trace.bytesToString(controllerRef.getRefToken()));
      }
    }

    // One DiscoveredController is built per link path, each carrying exactly one IP address.
    dcArray = createDiscoveredControllers(SAInfoList);

    // set up internal structures for the array
    try
    {
      Trace.println(23,"initialization : creating new StorageArrayFacade");
      m_StorageArrayFacade = new StorageArrayFacade(dcArray);

      // If the serviceBroker exists, set it in the SAF so we can pass it
      // up to the ScriptEngine, and bind the services to the SAF.
      if (m_ServiceBroker != null)
        initializeServices(m_ServiceBroker);
    }
    catch (ManagementOperationFailedException e)
    {
      String reason = JALUtil.getErrorString (e.getJALReturnCode());

      if (Trace.isTracing(79))
        Trace.println(79,"initialization : creating SAF exception: " + reason);

      Trace.println(79,"initialization : throwing SADeviceCouplerCreationException");
      Trace.printStackTrace(79, e);

      // Only the JAL error text is passed on; the original exception is traced at level 79 but not
      // chained.
      throw new DeviceCouplerCreationException(reason);
    }

    // Look for the DDC auto save manager on the storage array, and if it is
    // present, start it up.
    try
    {
        // A null return means the array has no auto save manager, which is not an error; any
        // exception while fetching or starting it does abort initialization.
        m_DdcAutoSaveManager = DdcAutoSaveManager.getDdcAutoSaveManager( m_StorageArrayFacade );
        if( null != m_DdcAutoSaveManager ) {
            if( Trace.isTracing( 90 ) ) {
                Trace.println( 90, "SADeviceCoupler.initialization: Start DdcAutoSaveManager" );
            }
            m_DdcAutoSaveManager.start();
        } else {
            if( Trace.isTracing( 90 ) ) {
                Trace.println( 90, "SADeviceCoupler.initialization: There is No DdcAutoSaveManager available" );
            }
        }
    } catch( Exception ex ) {
        Trace.println( 79, "Can't start DDC Auto Save Manager, Exception: " + ex.getMessage() );
        throw new DeviceCouplerCreationException( ex.getMessage() );
    }
  }

  /**
   * Return an array of IP Address objects, one for each StorageArray
   * controller that was discovered.
   * @return InetAddress[] the array of IP Addresses for each controller.
   */
  public InetAddress[] getIPAddresses()
  {
    return m_IPAddresses;
  }

  public StorageArrayFacade getStorageArrayFacade()
  {
    return m_StorageArrayFacade;
  }

  /**
   * This method instantiates a PasswordEntry object and provides a reference
   * to it to the StorageArrayFacade.
   */
  public void createPasswordEntry()
  {
    // Idempotent: a second call keeps the existing PasswordEnter, and without a facade nothing is
    // created.
    if ((m_PasswordEnter == null) &&
        (m_StorageArrayFacade != null))
    {
      m_PasswordEnter = new PasswordEnter();
      m_StorageArrayFacade.setPasswordEntry(m_PasswordEnter);
    }
  }

  /**
   * This method is used to add controllers to a device.  This would occur
   * if the user adds a path.
   * @param linkpathList an array of SALinkPath objects
   */
  public void addLinkPathList(SALinkPath[] linkpathList)
  {
    DiscoveredController[] dcArray = null;

    // Throws IllegalStateException if called before a successful initialization().
    verifyStorageArrayFacadeMember();

    if (Trace.isTracing(23))
    {
      for (int i=0;i<linkpathList.length;i++)
      {
        InetAddress ipAddress = linkpathList[i].getIPAddress();
        ControllerRef controllerRef = new ControllerRef();
        controllerRef.setRefToken(linkpathList[i].getControllerRef());

        Trace.println(23,"addLinkPathList : " + i + " IP Address  = " + ipAddress.getHostAddress());
        Trace.println(23,"addLinkPathList : " + i + " Controller Ref = " + Trace.bytesToString(controllerRef.getRefToken()));
      }
    }

    dcArray = createDiscoveredControllers(linkpathList);

    // createDiscoveredControllers never returns null, so this check always passes.
    if (dcArray != null)
      m_StorageArrayFacade.addDiscoveredControllers(dcArray);
  }

  // convert a SALinkPath into an JAL DiscoveredController object
  private DiscoveredController[] createDiscoveredControllers(SALinkPath[] discoveredControllers)
  {
    DiscoveredController[] dcArray = null;
    ControllerRef controllerRef    = null;
    SAIdentifier saId              = null;
    InetAddress[] ipAddress        = null;

    // An empty input yields an empty array rather than null.
    dcArray = new DiscoveredController[discoveredControllers.length];

    for (int i = 0; i < discoveredControllers.length; i++) {

      controllerRef = new ControllerRef();
      controllerRef.setRefToken(discoveredControllers[i].getControllerRef());

      saId = new SAIdentifier();
      saId.setWorldWideName(discoveredControllers[i].getSAId());

      ipAddress = new InetAddress[1];
      ipAddress[0] = discoveredControllers[i].getIPAddress();

      Trace.println (23,
                     "createDiscoveredControllers : Creating DiscoveredController object: " + i + " : " + ipAddress[0].getHostAddress());

      dcArray[i] = new DiscoveredController(controllerRef, saId, ipAddress);
    }
    return dcArray;

  }

  /**
   * Returns the active management application's GUI (<code>Container</code>).
   *
   * @return ManagementApp
   */
  public ManagementApp getActiveManagmentApp()
  {
    return m_SAM;
  }

  /**
   * Creates and returns a new management application.
   *
   * @return ManagementApp
   */
  public synchronized ManagementApp createManagementApp()
  {
    SAManagementWindowService saManagementWindowService = null;
    int openFrameCount = -1;

    // Requires initializeServices() to have run; otherwise m_ServiceBroker is null and this throws
    // NullPointerException.
    saManagementWindowService = (SAManagementWindowService)m_ServiceBroker.getServiceForDevice("ManagementWindowService", this);

    verifyStorageArrayFacadeMember();

    createPasswordEntry();

    // Precedence: an active management window wins, then an existing MainFrame, then lockdown,
    // then a fresh MainFrame.
    if (saManagementWindowService.isManagementWindowActive() == true)
    {
        m_ManagementWindow = saManagementWindowService.getManagementWindow();
        Trace.println(23,
                 "createManagementApp : Framework Active: returning existing Framework!");

        if (m_ManagementWindow.isRunning())
        {
            // Restores a minimized window before bringing it forward so the user actually sees it.
            if (m_ManagementWindow.getState() == Frame.ICONIFIED)
                m_ManagementWindow.setState(Frame.NORMAL);

            m_ManagementWindow.toFront();
        }
        return m_ManagementWindow;
    }
    else if (m_SAM != null)
    {
      if (m_SAM.isRunning() && m_SAM.isVisible())
      {
        Trace.println(23,
                 "createManagementApp : sam_running = true: returning existing SAM!");

        if (m_SAM.getState() == Frame.ICONIFIED)
          m_SAM.setState(Frame.NORMAL);

        m_SAM.toFront();
        return m_SAM;
      }
      Trace.println(23,
               "createManagementApp : sam_running = false: creating new SAM!");
      // The old frame is no longer running or visible; detaching the listener keeps its later
      // close from nulling the new frame.
      m_SAM.removeWindowListener(m_ClearSAMReference);
      m_SAM = new MainFrame(m_StorageArrayFacade);
      m_SAM.addWindowListener(m_ClearSAMReference);
      return m_SAM;
    }
    else if (m_StorageArrayFacade.isLockedDown() == true)
    {
        // An existing lockdown frame that is still running and visible is reused; otherwise a
        // new one replaces it.
        if (m_LockdownMain != null && m_LockdownMain.isRunning() && m_LockdownMain.isVisible())
        {
          Trace.println(23,
                   "createManagementApp : sam_running = true: returning existing SAM!");

          if (m_LockdownMain.getState() == Frame.ICONIFIED)
            m_LockdownMain.setState(Frame.NORMAL);

          m_LockdownMain.toFront();
          return m_LockdownMain;
        }
        Trace.println(23,
                 "createManagementApp : sam_running = false: creating new SAM!");
        if (m_LockdownMain != null)
          m_LockdownMain.removeWindowListener(m_ClearSAMReference);
        m_LockdownMain = new ControllerLockdownMainframe(m_StorageArrayFacade);
        m_LockdownMain.addWindowListener(m_ClearSAMReference);
        return m_LockdownMain;
    }
    else
    {
      Trace.println(23,
               "createManagementApp : m_SAM = null : creating new SAM!");
      m_SAM = new MainFrame(m_StorageArrayFacade);
      m_SAM.addWindowListener(m_ClearSAMReference);
      return m_SAM;
    }
  }

  /**
   * Creates and returns a new device status monitor application.
   *
   * @return MonitorControl object
   */
  public MonitorControl createMonitor()
  {
    verifyStorageArrayFacadeMember();

    // Only one monitor per coupler; later calls return the same started instance.
    if (m_SAStatusMonitor != null)
      return m_SAStatusMonitor;

    Trace.println(23,
               "createMonitor : m_MonitorControl == null : creating new Monitor!");

    m_SAStatusMonitor = new SAStatusMonitor(m_StorageArrayFacade);

    m_SAStatusMonitor.startMonitor();

    return m_SAStatusMonitor;
  }

  /**
   * Creates and returns a new device script engine.
   *
   * @return ScriptEngineControl object
   */
  public synchronized ScriptEngineControl createScriptEngine(Reader inReader, Writer outWriter)
  {
    ScriptEngine scriptEngine = null;

    Trace.println(23, "createScriptEngine : calling createBasicScriptEngine");

    scriptEngine = createBasicScriptEngine(inReader, outWriter);

    // The password entry is created after the engine, and only if the facade exists; the CLI
    // variant skips this step.
    createPasswordEntry();

    return scriptEngine;
  }

  /**
   * The CLI uses this method in place of createScriptEngine(); unlike that
   * method, it does not create a password entry for the StorageArrayFacade.
   * @param inReader
   * @param outWriter
   * @return ScriptEngineControl
   */
  public synchronized ScriptEngineControl createCLIScriptEngine(Reader inReader, Writer outWriter)
  {
    Trace.println(23, "createCLIScriptEngine : calling createBasicScriptEngine");

    return createBasicScriptEngine(inReader, outWriter);
  }

  private synchronized ScriptEngine createBasicScriptEngine(Reader inReader, Writer outWriter)
  {
    ScriptEngine scriptEngine = null;

    verifyStorageArrayFacadeMember();

    Trace.println(23, "createBasicScriptEngine : creating new ScriptEngine!");

    scriptEngine = new ScriptEngine(m_StorageArrayFacade, inReader, outWriter);

    return scriptEngine;
  }

  /**
   * This method shuts down any created objects and clears any memory related
   * to them.
   */
  public void shutdown()
  {
    // A monitor that exists but is not running is dropped, not stopped.
    if (m_SAStatusMonitor != null)
    {
      if (m_SAStatusMonitor.isRunning())
      {
        Trace.println(23,"shutdown : shutting down m_SAStatusMonitor!");
        m_SAStatusMonitor.stop();
      }
      m_SAStatusMonitor = null;
    }

    if (m_ManagementWindow != null)
    {
        Trace.println(23, "shutdown : shutting down Framework!");
        m_ManagementWindow.stop();
        m_ManagementWindow = null;
    }

    if (m_SAM != null)
    {
      Trace.println(23,"shutdown : shutting down m_SAM!");
      m_SAM.stop();
      m_SAM = null;
    }

    if (m_LockdownMain != null)
    {
      Trace.println(23,"shutdown : shutting down m_LockdownMain!");
      m_LockdownMain.stop();
      m_LockdownMain = null;
    }

    if (m_PasswordEnter != null)
    {
      m_PasswordEnter = null;
    }

    if (m_DdcAutoSaveManager != null)
    {
      m_DdcAutoSaveManager.stop();
      m_DdcAutoSaveManager = null;
    }

    if (m_StorageArrayFacade != null)
    {
      Trace.println(23,"shutdown : shutting down m_StorageArrayFacade!");
      // Broker and password references are removed from the facade before close() so nothing
      // handed out earlier keeps using them.
      m_StorageArrayFacade.setServiceBroker(null);
      m_StorageArrayFacade.setPasswordEntry(null);
      m_StorageArrayFacade.close();
      m_StorageArrayFacade = null;
    }

    // Only V2 brokers support disconnecting this coupler's services; others just lose the
    // reference.
    if ( m_ServiceBroker instanceof ServiceBrokerV2 )
        {
      ((ServiceBrokerV2) m_ServiceBroker).disconnectCouplerServices(this);
        }

    m_ServiceBroker = null;
  }

  /**
   * Checks whether or not the management GUI has been started.
   *
   * @return boolean
   */
  public synchronized boolean isManagementAppRunning()
  {
    if ((m_SAM != null && m_SAM.isVisible()) ||
        (m_ManagementWindow != null && m_ManagementWindow.isVisible()) ||
        (m_LockdownMain != null && m_LockdownMain.isVisible()))
      return true;
    else
      return false;
  }

  /**
   * Called by DeviceManager to enable this coupler to initialize any interested
   * services.
   */
  public void initializeServices(ServiceBroker broker)
  {
    if (Trace.isTracing( 23))
        Trace.println(23, "SADeviceCoupler.initializeServices called for coupler "+this);

    m_ServiceBroker = broker;

    // If the StorageArrayFacade exists, set the serviceBroker in it so a new
    // ScriptEngine can use the serviceBroker.
    if (m_StorageArrayFacade != null)
        m_StorageArrayFacade.setServiceBroker( broker );

    // Services capture the facade as it is now; if this runs before initialization(), that runs
    // this again with its facade.
    m_ServiceBroker.defineService("AddressService", this, new SAAddressService(m_StorageArrayFacade));

    m_ServiceBroker.defineService("ConfigGenerationService", this, new SAConfigGenerationService(m_StorageArrayFacade));

    m_ServiceBroker.defineService("MirrorStateService", this, new SAMirrorStateService(m_StorageArrayFacade));


    m_ServiceBroker.defineService("StagedFWStatusService", this, new SAStagedFWStatusService(m_StorageArrayFacade));

    m_ServiceBroker.defineService("AlarmStatusReportingService", this, new SAAlarmStatusReportingService(m_StorageArrayFacade));

    m_ServiceBroker.defineService("SupportBundleCollectionService", this, new SASupportBundleCollectionService(m_StorageArrayFacade));

    // Unlike the other services, this one is created without a facade.
    m_ServiceBroker.defineService("ManagementWindowService", this, new SAManagementWindowService(null));

    m_ServiceBroker.defineService("ShowUIComponentService", this, new ShowUIComponent(m_StorageArrayFacade));
  }

  /**
   * Returns the device's human readable name.  The name could be user-assigned
   * label or some other interface specific identifier.
   *
   * @return String
   */
  public String getDeviceName()
  {
    String label = null;
    UserAssignedLabel userAssignedLabel = m_StorageArrayFacade.getSaData().getStorageArrayLabel();
    int[] nameArray;

    if (userAssignedLabel != null)
    {
      nameArray = userAssignedLabel.getValue();

      label = UnicodeTranslator.getString(nameArray);

      // An empty label gets a separate text from a missing label, which falls back to UNKNOWN
      // below.
      if (label.equals(""))
        label = BaseResource.getGlobalString("UNKNOWN_ARRAY_NAME");
    }
    else
    {
      label = BaseResource.getGlobalString("UNKNOWN");
    }

    return label;
  }

  /**
   * Returns the device's internal identifier, the storage array's world wide
   * name.
   *
   * @return byte[]
   */
  public byte[] getDeviceID()
  {
    SAIdentifier id = m_StorageArrayFacade.getSaData().getSaId();
    return (byte[])id.getWorldWideName();
  }

  private void verifyStorageArrayFacadeMember()
  {
    if (m_StorageArrayFacade == null)
    {
      Trace.println(79, "verifyStorageArrayFacadeMember : m_StorageArrayFacade == null!");
      throw new IllegalStateException("No StorageArrayFacade");
    }
  }

  /**
   * This method returns the StorageArrayFacade object for this coupler.
   * @return Object
   */
  public Object getStorageArrayFacadeObject()
  {
    return m_StorageArrayFacade;
  }

  /**
   * This method returns the version of the software running on the SA.
   * @return String
   */
  public String getAppVersion()
  {
    // Only the first controller's value is reported; with no controller info the string "unknown"
    // is returned.
    if (m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length > 0)
      return m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getAppVersion();
    else
      return "unknown";
  }
  /**
   * This method returns the Board ID of the SA.
   * @return String
   */
  public String getBoardID()
  {
    if (m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length > 0)
      return m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getBoardID();
    else
      return "unknown";
  }
  /**
   * This method returns the User Assigned Label of the SA.
   * @return String
   */
  public String getUserAssignedLabel()
  {
    return ((String)m_StorageArrayFacade.getStorageArrayInfo().getUserAssignedLabel());
  }

  /**
   * This method enables remote out-of-band access on every controller
   * that does not have it enabled yet.
   */
  public void enableNetworkAccess()
  {
    ControllerInfo[] controllerInfos = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();
    // Loop over all controllers looking for out-of-band access, and enable it.
    for (int i=0; i < controllerInfos.length; i++)
    {
      // Controllers already enabled are skipped; a failure on one controller is traced and the
      // loop goes on to the next.
      if (controllerInfos[i].getNetworkSettings().getRemoteAccessEnabled() != true)
      {
        try
        {
          // The null arguments leave the other properties as they are, and true turns on remote
          // access.
          m_StorageArrayFacade.setControllerProperties(controllerInfos[i], null, null, true);
        }
        catch (Exception e)
        {
          Trace.printStackTrace(79, e);
        }
      }
    }
  }

  /**
   * This method determines if two controllers are present.  It returns false
   * for a non-redundant array or when a controller is reported missing.
   */
  public boolean areTwoControllersPresent()
  {
    StorageArrayInfo saInfo = m_StorageArrayFacade.getStorageArrayInfo();
    /*
     * Without storage array info we never report that a controller is missing.
     */
    if (null == saInfo)
        {
      return true;
        }
    ControllerInfo[] controllerInfos = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();

    // Redundancy mode value 2 always yields false, before any per-controller status is checked.
    if ( 2 == saInfo.getFeatureParameters().getRedundancyMode().getValue() )
        return false;
    else
    {
      for (int i=0; i < controllerInfos.length; i++)
      {
        // A controller with status value 3 makes the pair count as not present.
        if (controllerInfos[i].getStatus().getValue() == 3)
        {
          return false;
        }
      }
    }

    return true;
  }

  class ClearSAMReference extends WindowAdapter
  {
    @Override
    public void windowClosed( WindowEvent e)
    {
      // Only one reference is cleared per close event, m_SAM first, even if both frames exist.
      if (m_SAM != null)
      {
        m_SAM.removeWindowListener(m_ClearSAMReference);
        m_SAM = null;
      }
      else if (m_LockdownMain != null)
      {
        m_LockdownMain.removeWindowListener(m_ClearSAMReference);
        m_LockdownMain = null;
      }
    }
  }

}
