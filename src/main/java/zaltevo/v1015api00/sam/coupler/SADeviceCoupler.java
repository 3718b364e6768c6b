/*
 * Adapts a storage array, reached through one or more link paths, to the DeviceCoupler interface.
 * initialization turns the paths into DiscoveredController objects, builds a single
 * StorageArrayFacade and, if a broker is already held, registers the services again. Later calls
 * create or reuse a management window, a status monitor or script engines, all bound to that
 * facade. addLinkPathList and the create methods check for the facade and throw
 * IllegalStateException if there is none. createManagementApp also looks up a service from the
 * broker, so initializeServices must come first. shutdown stops each part, closes the facade and
 * clears every reference.
 */
package zaltevo.v1015api00.sam.coupler;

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
import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.SAIdentifier;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;

public class SADeviceCoupler implements DeviceCoupler, ServiceBrokerSupport
{
    /**
     * Null until initialization succeeds, and again after shutdown.
     */
    private StorageArrayFacade m_StorageArrayFacade = null;
   	/**
   	 * The main frame. It is cleared by ClearSAMReference when its window closes, or by shutdown.
   	 */
   	private MainFrame m_SAM = null;
    /**
     * Created lazily and started once, then returned by every later createMonitor until shutdown.
     */
    private SAStatusMonitor m_SAStatusMonitor = null;
    private PasswordEnter m_PasswordEnter = null;
    private ServiceBroker m_ServiceBroker = null;
    private NonVersionedManagementWindow m_ManagementWindow = null;
    /**
     * A single listener instance, so the same object can be removed from an old frame and added to
     * a new one.
     */
    private ClearSAMReference m_ClearSAMReference = new ClearSAMReference(this);
    /**
     * One address per path, in path order, from initialization only; addLinkPathList does not
     * extend it.
     */
    private InetAddress[] m_IPAddresses;

    static class ClearSAMReference extends WindowAdapter
    {
        private final SADeviceCoupler coupler;

        ClearSAMReference(SADeviceCoupler coupler)
        {
            this.coupler = coupler;
        }

        /**
         * Removes itself before clearing the reference. The null check makes later close events do
         * nothing, and the next createManagementApp builds a new frame.
         */
        public void windowClosed(WindowEvent event)
        {
            if(coupler.m_SAM != null)
            {
                coupler.m_SAM.removeWindowListener(coupler.m_ClearSAMReference);
                coupler.m_SAM = null;
            }
        }
    }


    /**
     * Does no setup; initialization and initializeServices do the work and may be called in either
     * order.
     */
    public SADeviceCoupler()
    {
    }

    public void initialization(SALinkPath[] paths)
        throws DeviceCouplerCreationException
    {
        Object unused0 = null;
        Object unused1 = null;
        Object unused2 = null;
        Object unused3 = null;
        Object unused4 = null;
        Object unused5 = null;
        SALinkPath linkPaths[] = paths;
        // A null paths array throws NullPointerException here, before any facade exists.
        m_IPAddresses = new InetAddress[paths.length];

        for(int i = 0; i < linkPaths.length; i++)
            m_IPAddresses[i] = linkPaths[i].getIPAddress();

        if(Trace.isTracing(23))
        {
            for(int j = 0; j < linkPaths.length; j++)
            {
                InetAddress ipAddress = linkPaths[j].getIPAddress();
                // A ControllerRef is rebuilt from the path's token only so its bytes can be
                // traced.
                ControllerRef controllerRef = new ControllerRef();
                controllerRef.setRefToken(linkPaths[j].getControllerRef());
                Trace.println(23, (new StringBuffer()).append("initialization : ").append(j).append(" IP Address  = ").append(ipAddress.getHostAddress()).toString());
                Trace.println(23, (new StringBuffer()).append("initialization : ").append(j).append(" Controller Ref = ").append(Trace.bytesToString(controllerRef.getRefToken())).toString());
            }

        }
        // Built outside the try, so only ManagementOperationFailedException from the facade is
        // turned into DeviceCouplerCreationException.
        DiscoveredController controllers[] = createDiscoveredControllers(linkPaths);

        try
        {
            Trace.println(23, "initialization : creating new StorageArrayFacade");
            m_StorageArrayFacade = new StorageArrayFacade(controllers);
            // Services may be set up before initialization, so with a broker already held they
            // are set up again here, with this facade.
            if(m_ServiceBroker != null)
                initializeServices(m_ServiceBroker);
        }
        catch(ManagementOperationFailedException exception)
        {
            // The JAL return code becomes the message of the creation exception. The facade stays
            // null, so later calls that check it throw IllegalStateException.
            String errorString = JALUtil.getErrorString(exception.getJALReturnCode());
            if(Trace.isTracing(79))
                Trace.println(79, (new StringBuffer()).append("initialization : creating SAF exception: ").append(errorString).toString());
            Trace.println(79, "initialization : throwing SADeviceCouplerCreationException");
            Trace.printStackTrace(79, exception);
            throw new DeviceCouplerCreationException(errorString);
        }
    }

    public InetAddress[] getIPAddresses()
    {
        // Returns the field itself, so callers share the array.
        return m_IPAddresses;
    }

    public StorageArrayFacade getStorageArrayFacade()
    {
        return m_StorageArrayFacade;
    }

    public void createPasswordEntry()
    {
        // Makes at most one PasswordEnter per facade. It does nothing before initialization and
        // attaches a new one after shutdown and re-initialization.
        if(m_PasswordEnter == null && m_StorageArrayFacade != null)
        {
            m_PasswordEnter = new PasswordEnter();
            m_StorageArrayFacade.setPasswordEntry(m_PasswordEnter);
        }
    }

    public void addLinkPathList(SALinkPath[] paths)
    {
        Object unused0 = null;
        Object unused1 = null;
        Object unused2 = null;

        verifyStorageArrayFacadeMember();

        if(Trace.isTracing(23))
        {
            for(int j = 0; j < paths.length; j++)
            {
                InetAddress ipAddress = paths[j].getIPAddress();
                ControllerRef controllerRef = new ControllerRef();
                controllerRef.setRefToken(paths[j].getControllerRef());
                Trace.println(23, (new StringBuffer()).append("addLinkPathList : ").append(j).append(" IP Address  = ").append(ipAddress.getHostAddress()).toString());
                Trace.println(23, (new StringBuffer()).append("addLinkPathList : ").append(j).append(" Controller Ref = ").append(Trace.bytesToString(controllerRef.getRefToken())).toString());
            }
        }
        // New controllers are added to the existing facade; unlike initialization, no new facade
        // is built.
        DiscoveredController controllers[] = createDiscoveredControllers(paths);
        if(controllers != null)
            m_StorageArrayFacade.addDiscoveredControllers(controllers);
    }

    private DiscoveredController[] createDiscoveredControllers(SALinkPath[] paths)
    {
        Object unused0 = null;
        Object unused1 = null;
        Object unused2 = null;
        Object unused3 = null;
        // One DiscoveredController per path, in path order, each holding exactly one address; for
        // example, two paths give two controllers with one IP each.
        DiscoveredController controllers[] = new DiscoveredController[paths.length];
        for(int i = 0; i < paths.length; i++)
        {
            ControllerRef controllerRef = new ControllerRef();
            controllerRef.setRefToken(paths[i].getControllerRef());
            SAIdentifier saIdentifier = new SAIdentifier();
            saIdentifier.setWorldWideName(paths[i].getSAId());
            InetAddress ipAddresses[] = new InetAddress[1];
            ipAddresses[0] = paths[i].getIPAddress();
            Trace.println(23, (new StringBuffer()).append("createDiscoveredControllers : Creating DiscoveredController object: ").append(i).append(" : ").append(ipAddresses[0].getHostAddress()).toString());
            controllers[i] = new DiscoveredController(controllerRef, saIdentifier, ipAddresses);
        }

        return controllers;
    }

    /**
     * Synchronized so concurrent callers cannot each build a frame. An active window from the
     * ManagementWindowService wins first, then an existing running and visible frame, and
     * otherwise a new MainFrame.
     */
    public synchronized ManagementApp createManagementApp()
    {
        int i = -1;
        SAManagementWindowService windowService = (SAManagementWindowService)m_ServiceBroker.getServiceForDevice("ManagementWindowService", this);
        verifyStorageArrayFacadeMember();
        createPasswordEntry();
        if(windowService.isManagementWindowActive())
        {
            m_ManagementWindow = windowService.getManagementWindow();
            Trace.println(23, "createManagementApp : Framework Active: returning existing Framework!");
            // The active window is returned even when it is not running; only a running one is
            // restored and raised.
            if(m_ManagementWindow.isRunning())
            {
                if(m_ManagementWindow.getState() == 1)
                    m_ManagementWindow.setState(0);
                m_ManagementWindow.toFront();
            }
            return m_ManagementWindow;
        }
        if(m_SAM != null)
        {
            if(m_SAM.isRunning() && m_SAM.isVisible())
            {
                Trace.println(23, "createManagementApp : sam_running = true: returning existing SAM!");
                if(m_SAM.getState() == 1)
                    m_SAM.setState(0);
                m_SAM.toFront();
                return m_SAM;
            } else
            {
                Trace.println(23, "createManagementApp : sam_running = false: creating new SAM!");
                // The listener is detached from the old frame first. Otherwise a later close of
                // that frame would clear the reference to the new one.
                m_SAM.removeWindowListener(m_ClearSAMReference);
                m_SAM = new MainFrame(m_StorageArrayFacade);
                m_SAM.addWindowListener(m_ClearSAMReference);
                return m_SAM;
            }
        } else
        {
            Trace.println(23, "createManagementApp : m_SAM = null : creating new SAM!");
            m_SAM = new MainFrame(m_StorageArrayFacade);
            m_SAM.addWindowListener(m_ClearSAMReference);
            return m_SAM;
        }
    }

    public MonitorControl createMonitor()
    {
        verifyStorageArrayFacadeMember();
        if(m_SAStatusMonitor != null)
        {
            return m_SAStatusMonitor;
        } else
        {
            Trace.println(23, "createMonitor : m_MonitorControl == null : creating new Monitor!");
            // The monitor is started before being stored for reuse, so callers always receive a
            // running monitor.
            m_SAStatusMonitor = new SAStatusMonitor(m_StorageArrayFacade);
            m_SAStatusMonitor.startMonitor();
            return m_SAStatusMonitor;
        }
    }

    public synchronized ScriptEngineControl createScriptEngine(Reader reader, Writer writer)
    {
        Object unused = null;
        Trace.println(23, "createScriptEngine : calling createBasicScriptEngine");
        // Each call builds a new engine. Only this variant also makes sure a password entry is
        // attached to the facade.
        ScriptEngine scriptEngine = createBasicScriptEngine(reader, writer);
        createPasswordEntry();
        return scriptEngine;
    }

    public synchronized ScriptEngineControl createCLIScriptEngine(Reader reader, Writer writer)
    {
        Trace.println(23, "createCLIScriptEngine : calling createBasicScriptEngine");
        return createBasicScriptEngine(reader, writer);
    }

    private synchronized ScriptEngine createBasicScriptEngine(Reader reader, Writer writer)
    {
        Object unused = null;
        verifyStorageArrayFacadeMember();
        Trace.println(23, "createBasicScriptEngine : creating new ScriptEngine!");
        return new ScriptEngine(m_StorageArrayFacade, reader, writer);
    }

    /**
     * Stops the monitor, the management window and the frame before closing the facade. Every step
     * checks for null, so a second call only clears fields that are already null.
     */
    public void shutdown()
    {
        if(m_SAStatusMonitor != null && m_SAStatusMonitor.isRunning())
        {
            Trace.println(23, "shutdown : shutting down m_SAStatusMonitor!");
            m_SAStatusMonitor.stop();
        }
        m_SAStatusMonitor = null;
        if(m_ManagementWindow != null)
        {
            Trace.println(23, "shutdown : shutting down Framework!");
            m_ManagementWindow.stop();
            m_ManagementWindow = null;
        }
        if(m_SAM != null)
        {
            Trace.println(23, "shutdown : shutting down m_SAM!");
            m_SAM.stop();
            m_SAM = null;
        }
        if(m_PasswordEnter != null)
            m_PasswordEnter = null;
        if(m_StorageArrayFacade != null)
        {
            Trace.println(23, "shutdown : shutting down m_StorageArrayFacade!");
            // The broker and password entry are detached from the facade before it is closed.
            m_StorageArrayFacade.setServiceBroker(null);
            m_StorageArrayFacade.setPasswordEntry(null);
            m_StorageArrayFacade.close();
            m_StorageArrayFacade = null;
        }
        // Only a ServiceBrokerV2 is asked to drop this coupler's services; other brokers are just
        // forgotten.
        if(m_ServiceBroker instanceof ServiceBrokerV2)
            ((ServiceBrokerV2)m_ServiceBroker).disconnectCouplerServices(this);
        m_ServiceBroker = null;
    }

    public synchronized boolean isManagementAppRunning()
    {
        // Counts only visibility, not isRunning, of either the frame or the management window.
        if (m_SAM != null && m_SAM.isVisible() || m_ManagementWindow != null && m_ManagementWindow.isVisible())
        {
            return true;
        } else
        {
            return false;
        }
    }

    public void initializeServices(ServiceBroker serviceBroker)
    {
        if(Trace.isTracing(23))
            Trace.println(23, (new StringBuffer()).append("SADeviceCoupler.initializeServices called for coupler ").append(this).toString());
        // The facade may still be null here when this runs before initialization; the services
        // defined below then hold null until initialization calls this again.
        m_ServiceBroker = serviceBroker;
        if(m_StorageArrayFacade != null)
            m_StorageArrayFacade.setServiceBroker(m_ServiceBroker);
        // Each service is bound to the facade current at this call; initialization() calls this
        // again with the facade it creates.
        m_ServiceBroker.defineService("AddressService", this, new SAAddressService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("ConfigGenerationService", this, new SAConfigGenerationService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("MirrorStateService", this, new SAMirrorStateService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("StagedFWStatusService", this, new SAStagedFWStatusService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("AlarmStatusReportingService", this, new SAAlarmStatusReportingService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("SupportBundleCollectionService", this, new SASupportBundleCollectionService(m_StorageArrayFacade));
        m_ServiceBroker.defineService("FrameworkService", this, new SAFrameworkService(m_StorageArrayFacade));
        // The window service is always created with null instead of the facade.
        m_ServiceBroker.defineService("ManagementWindowService", this, new SAManagementWindowService(null));
    }

    public String getDeviceName()
    {
        // Has no facade check, so it throws NullPointerException before initialization or after
        // shutdown; the same holds for the getters below.
        return m_StorageArrayFacade.getStorageArrayInfo().getUserAssignedLabel();
    }

    public byte[] getDeviceID()
    {
        return m_StorageArrayFacade.getStorageArrayInfo().getSaData().getSaId().getWorldWideName();
    }

    private void verifyStorageArrayFacadeMember()
    {
        if(m_StorageArrayFacade == null)
        {
            Trace.println(79, "verifyStorageArrayFacadeMember : m_StorageArrayFacade == null!");
            throw new IllegalStateException("No StorageArrayFacade");
        }
        else
        {
            // Returns normally only when a facade exists.
            return;
        }
    }

    public Object getStorageArrayFacadeObject()
    {
        return m_StorageArrayFacade;
    }

    public String getAppVersion()
    {
        // Reports the first controller's version, or unknown when the array lists no controllers.
        if(m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length > 0)
            return m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getAppVersion();
        else
            return "unknown";
    }

    public String getBoardID()
    {
        // Reports the first controller's board ID, or unknown when the array lists no controllers.
        if(m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos().length > 0)
            return m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos()[0].getBoardID();
        else
            return "unknown";
    }

    public String getUserAssignedLabel()
    {
        // Returns the same label as getDeviceName.
        return m_StorageArrayFacade.getStorageArrayInfo().getUserAssignedLabel();
    }

    public void enableNetworkAccess()
    {
        ControllerInfo controllerInfos[] = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();
        // Only controllers with remote access off are changed. Each failure is traced and skipped,
        // so the remaining controllers are still tried.
        for(int i = 0; i < controllerInfos.length; i++)
            if(!controllerInfos[i].getNetworkSettings().getRemoteAccessEnabled())
                try
                {
                    m_StorageArrayFacade.setControllerProperties(controllerInfos[i], null, null, Boolean.TRUE);
                }
                catch(Exception exception)
                {
                    Trace.printStackTrace(79, exception);
                }

    }

    public boolean areTwoControllersPresent()
    {
        StorageArrayInfo storageArrayInfo = m_StorageArrayFacade.getStorageArrayInfo();
        ControllerInfo controllerInfos[] = storageArrayInfo == null ? null : storageArrayInfo.getControllerInfos();
        // A missing array info counts as two controllers present.
        if(storageArrayInfo == null)
            return true;
        // Redundancy mode value 2 gives false at once. Otherwise any controller with status value
        // 3 gives false, so statuses [1, 3] return false and [1, 1] return true.
        if(storageArrayInfo.getFeatureParameters().getRedundancyMode().getValue() == 2)
            return false;
        for(int i = 0; i < controllerInfos.length; i++)
            if(controllerInfos[i].getStatus().getValue() == 3)
                return false;

        return true;
    }
}
