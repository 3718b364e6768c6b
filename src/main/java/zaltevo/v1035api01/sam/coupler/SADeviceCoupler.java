/*
 * Ties one storage array, reached through a set of link paths, to the management framework.
 * initialization() turns each path into a DiscoveredController, builds the StorageArrayFacade from
 * them and starts the DDC auto-save manager. initializeServices() registers the per-device
 * services with the broker, and either of the two may run first. The create methods hand out
 * management frames, a status monitor and script engines, all sharing the one facade; except
 * createPasswordEntry, each needs initialization() to have set it. shutdown() stops these objects,
 * closes the facade and drops the broker, leaving every field null.
 */
package zaltevo.v1035api01.sam.coupler;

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

public class SADeviceCoupler implements DeviceCoupler, ServiceBrokerSupport
{
    /**
     * Set by initializeServices and cleared by shutdown; createManagementApp looks up the
     * management window service through it, so that method needs initializeServices to have run.
     */
    private ServiceBroker m_ServiceBroker = null;
	private StorageArrayFacade m_StorageArrayFacade = null;
	/**
	 * The main frame last built by createManagementApp. ClearSAMReference resets it to null when
	 * the frame closes, so the next createManagementApp call builds a new one.
	 */
	private MainFrame m_SAM = null;
	private SAStatusMonitor m_SAStatusMonitor = null;
	private PasswordEnter m_PasswordEnter = null;
	/**
	 * Filled from ManagementWindowService only when that window is active; shutdown stops it.
	 */
	private NonVersionedManagementWindow m_ManagementWindow = null;
    /**
     * A single listener instance, so createManagementApp can remove it by identity from an old
     * frame before attaching it to the replacement.
     */
    private ClearSAMReference m_ClearSAMReference = new ClearSAMReference();
    private DdcAutoSaveManager m_DdcAutoSaveManager = null;

    /**
     * One address per link path, in the order given to initialization(); addLinkPathList does not
     * extend it.
     */
    private InetAddress[] m_IPAddresses;

    /**
     * Listens on the current main frame; when it closes, the listener detaches itself and forgets
     * the frame.
     */
    class ClearSAMReference extends WindowAdapter
    {
        public void windowClosed(WindowEvent e)
        {
            // m_SAM may already be null when shutdown() ran before the close event arrived.
            if (m_SAM != null)
            {
                m_SAM.removeWindowListener(m_ClearSAMReference);
                m_SAM = null;
            }
        }
    }

    /**
     * Initialize the device coupler object
     *
     * @param paths the path needed to hook into the physical device
     * @throws DeviceCouplerCreationException if problem word creating
     * the device coupler object
     */
    public void initialization(SALinkPath[] paths) throws DeviceCouplerCreationException
    {
        DiscoveredController[] disCons = null;
        // A null paths array fails here with NullPointerException, before any facade is built.
        m_IPAddresses = new InetAddress[paths.length];
        for (int i = 0; i < paths.length; i++) m_IPAddresses[i] = paths[i].getIPAddress();
        // The loop below only prints, at trace level 23; each ControllerRef exists just to format
        // the path's controller token.
        if (Trace.isTracing(23))
        {
            ControllerRef controllerRef = null;
            for (int i = 0; i < paths.length; i++)
            {
                InetAddress address = paths[i].getIPAddress();
                controllerRef = new ControllerRef();
                controllerRef.setRefToken(paths[i].getControllerRef());
                Trace.println(23, "initialization : " + i + " IP Address  = " + address.getHostAddress());
                Trace.println(23, "initialization : " + i + " Controller Ref = " + Trace.bytesToString(controllerRef.getRefToken()));
            }                    
        }
        
        // One DiscoveredController per path, in the same order as paths.
        disCons = createDiscoveredControllers(paths);
 
        try
        {
            Trace.println(23, "initialization : creating new StorageArrayFacade");
            m_StorageArrayFacade = new StorageArrayFacade(disCons);
            // initializeServices() may run before or after this method; when it ran before, it
            // runs again, so the broker and the services get this facade.
            if (m_ServiceBroker != null)
            {
                initializeServices(m_ServiceBroker);
            }
        }
        catch (ManagementOperationFailedException se)
        {
            // The JAL return code is turned into text and rethrown as a creation failure;
            // m_StorageArrayFacade keeps its previous value because the constructor did not
            // complete.
            String msg = JALUtil.getErrorString(se.getJALReturnCode());
            if (Trace.isTracing (79))
            {
                Trace.println(79, "initialization : creating SAF exception: " + msg);
            }
            Trace.println(79, "initialization : throwing SADeviceCouplerCreationException");
            Trace.printStackTrace (79, se);
            throw new DeviceCouplerCreationException(msg);
        }
        // Start DDC Auto Save Manager
        try 
        {
            // A null manager is allowed: initialization still succeeds, just without auto-save.
            m_DdcAutoSaveManager = DdcAutoSaveManager.getDdcAutoSaveManager(m_StorageArrayFacade);

            if ( m_DdcAutoSaveManager != null )
            {
                if (Trace.isTracing (90))
                {
                    Trace.println (90, "SADeviceCoupler.initialization: Start DdcAutoSaveManager");
                }
                m_DdcAutoSaveManager.start();
            }
            else
            {
                if (Trace.isTracing (90))
                {
                    Trace.println (90, "SADeviceCoupler.initialization: There is No DdcAutoSaveManager available");
                }
            }
        }
        catch (Exception e)
        {
            Trace.println(79, "Can't start DDC Auto Save Manager, " +"Exception: " + e.getMessage());
            throw new DeviceCouplerCreationException (e.getMessage());
        }
    }
    
    /**
     * Returns the field itself; it is null before initialization().
     */
    public InetAddress[] getIPAddresses()
    {
        return m_IPAddresses;
    }

    /**
     * Get the SA device coupler's SA object representation
     *
     * @return The StorageArrayFacade object.
     */
    public StorageArrayFacade getStorageArrayFacade()
    {
        return m_StorageArrayFacade;
    }

    /**
     * Does nothing before initialization(); once an entry exists, the same one stays on the facade
     * until shutdown() clears both.
     */
    public void createPasswordEntry()
    {
        /* Create the device coupler specific password entry object */
        if (m_PasswordEnter == null && m_StorageArrayFacade != null)
        {
            m_PasswordEnter = new PasswordEnter();
            m_StorageArrayFacade.setPasswordEntry(m_PasswordEnter);
        }
    }

    /**
     * Add Link path list to device coupler object
     *
     * @param paths the path needed to hook into the physical device
     */
    public void addLinkPathList(SALinkPath[] paths)
    {
        ControllerRef ControllerRef = null;
        DiscoveredController[] disCons = null;
        
        // Throws IllegalStateException when called before initialization().
        verifyStorageArrayFacadeMember();

        if (Trace.isTracing(23))
        {
            for (int i = 0; i < paths.length; i++)
            {
                InetAddress IPAddress = paths[i].getIPAddress();
                ControllerRef = new ControllerRef();
                ControllerRef.setRefToken(paths[i].getControllerRef());
                Trace.println(23, "addLinkPathList : " + i + " IP Address  = " + IPAddress.getHostAddress());
                Trace.println(23, "addLinkPathList : " + i + " Controller Ref = " + Trace.bytesToString(ControllerRef.getRefToken()));
            }                    
        }
        
        disCons = createDiscoveredControllers(paths);
        
        if (disCons != null)
        {
            // Adds the new controllers to the existing facade; m_IPAddresses stays as
            // initialization() set it.
            m_StorageArrayFacade.addDiscoveredControllers(disCons);
        }
    }
    
    /**
     * Output index i always matches input path i. Each controller gets the path's controller ref
     * token, the array's world-wide name taken from the path and a one-element address array, so
     * two paths to the same controller become two separate entries.
     */
    private DiscoveredController[] createDiscoveredControllers(SALinkPath[] Paths)
    {
        SAIdentifier SAIdentifier = null;
        ControllerRef ControllerRef = null;
        InetAddress[] InetAddresses = null;
        DiscoveredController disCon = null;
        DiscoveredController[] disCons = new DiscoveredController[Paths.length];

        for (int i = 0; i < Paths.length; i++)
        {
            ControllerRef = new ControllerRef();
            ControllerRef.setRefToken(Paths[i].getControllerRef());
            SAIdentifier = new SAIdentifier();
            SAIdentifier.setWorldWideName(Paths[i].getSAId());
            InetAddresses = new InetAddress[1];
            InetAddresses[0] = Paths[i].getIPAddress();
            Trace.println(23, "createDiscoveredControllers : Creating DiscoveredController object: " + i + " : " + InetAddresses[0].getHostAddress());
            disCon = new DiscoveredController(ControllerRef, SAIdentifier, InetAddresses);
            disCons[i] = disCon;
        }
        return disCons;
    }

    /**
     *  Create a management application window for this device coupler
     *
     * @return the management application window
     */
    public synchronized ManagementApp createManagementApp()
    {
        boolean sam_running = false;
        // The cast needs the broker to return an SAManagementWindowService; with no broker yet
        // this line fails with NullPointerException.
        SAManagementWindowService smws = (SAManagementWindowService) m_ServiceBroker.getServiceForDevice("ManagementWindowService", this);
                
        verifyStorageArrayFacadeMember();
        /* Create the password entry object instance if it has not been created yet */
        createPasswordEntry();
        // Order of choice: an active management window wins; otherwise an existing SAM frame that
        // is both running and visible is raised; otherwise a new frame is built. Example: after
        // the user closes the frame, ClearSAMReference has nulled m_SAM, so the last branch runs.
        if (smws.isManagementWindowActive())
        {
            /* The Framework is active for the device! Return it! */
            m_ManagementWindow = smws.getManagementWindow();
            Trace.println(23, "createManagementApp : Framework Active: returning existing Framework!");
            // A window that is not running is still returned, only not brought forward.
            if (m_ManagementWindow.isRunning())
            {
                // An iconified window is restored first so toFront() shows it.
                if (m_ManagementWindow.getState() == Frame.ICONIFIED)
                    m_ManagementWindow.setState(Frame.NORMAL);
                m_ManagementWindow.toFront();
            }                
            return m_ManagementWindow;
        }
        else if (m_SAM != null)
        {
            /* The SAM is active for the device! Return it! */
            if (m_SAM.isRunning() && m_SAM.isVisible())
                sam_running = true;
            
            if (sam_running)
            {
                Trace.println(23, "createManagementApp : sam_running = true: returning existing SAM!");
                if (m_SAM.getState() == Frame.ICONIFIED)
                    m_SAM.setState(Frame.NORMAL);
                m_SAM.toFront();
                return m_SAM;
            }
            else
            {
                Trace.println(23, "createManagementApp : sam_running = false: creating new SAM!");
                // The listener leaves the old frame first; otherwise closing the old frame later
                // would null m_SAM while it points at the new one.
                m_SAM.removeWindowListener(m_ClearSAMReference);
                m_SAM = new MainFrame(m_StorageArrayFacade);
                m_SAM.addWindowListener(m_ClearSAMReference);
                return m_SAM;
            }
        }
        else
        {
            // Construct a new general application main frame window
            Trace.println(23, "createManagementApp : m_SAM = null : creating new SAM!");
            m_SAM = new MainFrame(m_StorageArrayFacade);
            m_SAM.addWindowListener(m_ClearSAMReference);
            return m_SAM;
        }
    }
    
    /**
     *  Create a monitor object that can check the status of the SA device.
     *
     * @return The MonitorControl object. 
     */
    public MonitorControl createMonitor()
    {
        // The monitor is built and started on the first call; later calls return the same instance
        // until shutdown() drops it.
        verifyStorageArrayFacadeMember();
        if (m_SAStatusMonitor != null)
            return m_SAStatusMonitor;
        else
        {
            Trace.println(23, "createMonitor : m_MonitorControl == null : creating new Monitor!");
            m_SAStatusMonitor = new SAStatusMonitor(m_StorageArrayFacade);
            m_SAStatusMonitor.startMonitor();
            return m_SAStatusMonitor;
        }
    }

    /**
     *  Create a script engine object that can accept and run user scripts generated by the script 
     *  generator application.
     *
     * @param in The reader where script command text can be read from
     * @param out The writer where script command output text can be written to
     * @return The ScriptEngineControl object. 
     */
    public synchronized ScriptEngineControl createScriptEngine(Reader in, Writer out)
    {
        ScriptEngine se = null;
        Trace.println(23, "createScriptEngine : calling createBasicScriptEngine");
        // Each call builds a new engine; only this variant, and not createCLIScriptEngine, also
        // ensures the password entry exists.
        se = createBasicScriptEngine(in, out);
        createPasswordEntry();
        return se;
    }
    
    /**
     *  Create a CLI interactive script engine object that can accept and run user commands.
     *
     * @param in The reader where script command text can be read from
     * @param out The writer where script command output text can be written to
     * @return The ScriptEngineControl object. 
     */
    public synchronized ScriptEngineControl createCLIScriptEngine(Reader in, Writer out)
    {
        Trace.println(23, "createCLIScriptEngine : calling createBasicScriptEngine");
        ScriptEngine se = createBasicScriptEngine(in, out);
        return se;        
    }
    
    /**
     *  Create a basic script engine object base methods.
     *
     * @param in The reader where script command text can be read from
     * @param out The writer where script command output text can be written to
     * @return The ScriptEngine object. 
     */
    private synchronized ScriptEngine createBasicScriptEngine(Reader in, Writer out)
    {
        verifyStorageArrayFacadeMember();
        Trace.println(23, "createBasicScriptEngine : creating new ScriptEngine!");
        // Every engine shares the coupler's single facade.
        return new ScriptEngine(m_StorageArrayFacade, in, out);
    }

    /**
     *  Shutdown all the device coupler objects
     */
    public void shutdown()
    {
        // A monitor that has already stopped is dropped too, so a later createMonitor() makes a
        // new one.
        if (m_SAStatusMonitor != null && m_SAStatusMonitor.isRunning())
        {
            Trace.println(23, "shutdown : shutting down m_SAStatusMonitor!");
            m_SAStatusMonitor.stop();
        }
        m_SAStatusMonitor = null;
        // Teardown order: monitor, management window, main frame, password entry, DDC manager,
        // then the facade, and the broker last. A second call finds every field null and does
        // nothing more.
        if (m_ManagementWindow != null)
        {
            Trace.println(23, "shutdown : shutting down Framework!");            
            m_ManagementWindow.stop();
            m_ManagementWindow = null;
        }
        if (m_SAM != null)
        {
            Trace.println(23, "shutdown : shutting down m_SAM!");            
            m_SAM.stop();
            m_SAM = null;
        }
        if (m_PasswordEnter != null)
            m_PasswordEnter = null;
        if (m_DdcAutoSaveManager != null)
        {
            m_DdcAutoSaveManager.stop();
            m_DdcAutoSaveManager = null;
        }
        if (m_StorageArrayFacade != null)
        {
            Trace.println(23, "shutdown : shutting down m_StorageArrayFacade!");            
            // The broker and password entry are detached from the facade before it is closed.
            m_StorageArrayFacade.setServiceBroker(null);
            m_StorageArrayFacade.setPasswordEntry(null);
            m_StorageArrayFacade.close();
            m_StorageArrayFacade = null;
        }
        // Services defined in initializeServices are disconnected only through ServiceBrokerV2;
        // the broker field is cleared either way.
        if (m_ServiceBroker instanceof ServiceBrokerV2)
        {
            ((ServiceBrokerV2)m_ServiceBroker).disconnectCouplerServices(this);
        }
        m_ServiceBroker = null;
    }

    /**
     * True when either the main frame or the management window is visible; whether it is running
     * is not checked.
     */
    public synchronized boolean isManagementAppRunning()
    {
        if ((m_SAM != null && m_SAM.isVisible()) || (m_ManagementWindow != null && m_ManagementWindow.isVisible()))
            return true;
        else 
            return false;
    }
    
    /**
     * Registers this coupler's per-device services. Each service is bound to the facade present
     * now; if initialization() has not yet run, it binds them again to its facade.
     */
    public void initializeServices(ServiceBroker sb)
    {
        if (Trace.isTracing(23))
        {
            Trace.println(23, "SADeviceCoupler.initializeServices called for coupler " + this);
        }
        
        // Stored first, because initialization() tests this field to decide whether to call this
        // method again.
        m_ServiceBroker = sb;
    
        // The facade learns the broker here only if it already exists; otherwise initialization()
        // repeats this call once the facade is built.
        if (m_StorageArrayFacade != null)
        {
            m_StorageArrayFacade.setServiceBroker(m_ServiceBroker);
        }
        
        // All eight services are built around m_StorageArrayFacade as it is now, which is null
        // when this runs before initialization(); the repeated call defines them again with the
        // real facade.
        m_ServiceBroker.defineService("AddressService", this, new SAAddressService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("ConfigGenerationService", this, new SAConfigGenerationService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("MirrorStateService", this, new SAMirrorStateService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("StagedFWStatusService", this, new SAStagedFWStatusService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("AlarmStatusReportingService", this, new SAAlarmStatusReportingService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("SupportBundleCollectionService", this, new SASupportBundleCollectionService(m_StorageArrayFacade));     
        
        m_ServiceBroker.defineService("FrameworkService", this, new SAFrameworkService(m_StorageArrayFacade));   
        // Unlike the others, this service is built with null rather than the facade.
        m_ServiceBroker.defineService("ManagementWindowService", this, new SAManagementWindowService(null));   
    }

    public java.lang.String getDeviceName()
    {
        String DeviceName = null;
        // A null label gives the "UNKNOWN" resource string and an empty label gives
        // "UNKNOWN_ARRAY_NAME"; any other label is returned as translated text.
        UserAssignedLabel UALabel = m_StorageArrayFacade.getSaData().getStorageArrayLabel();
        if (UALabel != null)
        {
            DeviceName = UnicodeTranslator.getString(UALabel.getValue());
            if (DeviceName.equals(""))
            {
                DeviceName = BaseResource.getGlobalString("UNKNOWN_ARRAY_NAME");
            }
        }
        else 
        {
            DeviceName = BaseResource.getGlobalString("UNKNOWN");
        }
        return DeviceName;
    }

    public byte[] getDeviceID()
    {
        // The array's world-wide name bytes from the facade's cached array data.
        return m_StorageArrayFacade.getSaData().getSaId().getWorldWideName();
    }
    
	/**
	 * Guard used by addLinkPathList, createManagementApp, createMonitor and
	 * createBasicScriptEngine; it throws IllegalStateException while no facade exists.
	 */
	private void verifyStorageArrayFacadeMember()
	{
		if (m_StorageArrayFacade == null)
		{
            Trace.println(79, "verifyStorageArrayFacadeMember : m_StorageArrayFacade == null!");
			throw new IllegalStateException("No StorageArrayFacade");
		}
	}

    /**
     * Same object as getStorageArrayFacade(), typed as Object.
     */
    public Object getStorageArrayFacadeObject()
    {
        return m_StorageArrayFacade;
    }

    @Override
    public String getAppVersion()
    {
        String version="unknown";
        // Taken from the first controller only; with zero controllers the result is "unknown".
        if(m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length > 0)
        {
                 version=m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getAppVersion();
           }
        return version;
    }

    @Override
    public String getBoardID()
    {
        String boardId = "unknown";        
        // Same rule as getAppVersion: the first controller's board ID, or "unknown" when the list
        // is empty.
        if (m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length > 0)
        {
            boardId = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getBoardID();
        }
        return boardId;
    }

    @Override
    public String getUserAssignedLabel()
    {
        return m_StorageArrayFacade.getStorageArrayInfo().getUserAssignedLabel();
    }

    @Override
    public void enableNetworkAccess()
    {
        // Only controllers whose remote access is off are changed, with true as the last argument;
        // the other two are passed as null. A failure on one controller is traced and the loop
        // moves on to the next.
        ControllerInfo[] controllerInfos = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();
        for (int i = 0; i < controllerInfos.length; i++)
        {
            if (!controllerInfos[i].getNetworkSettings().getRemoteAccessEnabled())
            {
                try 
                {
                    m_StorageArrayFacade.setControllerProperties(controllerInfos[i],null,null,true);        
                }
                catch (Exception e)
                {
                    Trace.printStackTrace(79, e);
                }
            }
        }
    }

    @Override
    public boolean areTwoControllersPresent()
    {
        ControllerInfo[] controllerInfos;
        boolean res=true;               
        // Returns true when no array info is available. Simplex mode (redundancy 2) gives false
        // whatever the controllers report; otherwise any controller with status 3 gives false.
        // Example: duplex mode with statuses 1 and 3 gives false, and with an empty controller
        // list gives true.
        StorageArrayInfo info = m_StorageArrayFacade.getStorageArrayInfo();
        if (info == null)
        {
            return res;
        }
        controllerInfos = info.getControllerInfos();
        // redundancy mode 2: simplex
        if (info.getFeatureParameters().getRedundancyMode().getValue() == 2)
        {
            res = false;
        }
        else
        {
            for (int i=0;i<controllerInfos.length;i++)
            {
                // controller status 3: offline
                if (controllerInfos[i].getStatus().getValue() == 3)
                {
                    res = false;
                    break;
                }
            }
        }
        return res;        
    }
}
