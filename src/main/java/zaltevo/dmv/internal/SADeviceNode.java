package zaltevo.dmv.internal;

import zaltevo.dmv.DMVLogEvent;
import zaltevo.dmv.SMTPAlertSetting;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.VersionStamp;
import zaltevo.dmv.unsupported.UnsupportedSADeviceCoupler;
import zaltevo.dmv.util.DmvUtilities;
import zaltevo.services.sa.AlarmStatusReportingService;
import zaltevo.services.sa.ManagementWindowService;
import zaltevo.services.sa.StagedFWStatusService;
import zaltevo.services.sa.SupportBundleCollectionService;
import zaltevo.shared.AlertInfo;
import zaltevo.shared.BytesToHexString;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.IndicationEvent;
import zaltevo.shared.IndicationListener;
import zaltevo.shared.LinkPath;
import zaltevo.shared.ManagementApp;
import zaltevo.shared.ManagementAppV2;
import zaltevo.shared.MonitorControl;
import zaltevo.shared.NonVersionedManagementWindow;
import zaltevo.shared.PreferenceStore;
import zaltevo.shared.SALinkPath;
import zaltevo.shared.ScriptEngineControl;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.ControllerDescriptor;
import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.UnicodeTranslator;

import java.io.File;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;

/**
 *	This is the storage array device node.
 *
 *<p>
 *<code>SADeviceNode</code> holds the components of a storage array.
 *This class extends <code>DomainNode</code>.
 *The object stored in a SADeviceNode is a <code>SAData</code>
 *</p>
 */
public class SADeviceNode extends DomainNode implements IndicationListener, Serializable {
	
	private final static String PATH_GATHER_SUPPORT_DATA_CLI_PRE914 = "sam.toolsbroker.gathersupportdata.GatherSupportDataCLI";
	private final static String PATH_SA_DEVICE_COUPLER = "sam.coupler.SADeviceCoupler";
	private final static String METHOD_NAME_GET_STORAGE_ARRAY_FACADE = "getStorageArrayFacade";
	private final static String PATH_STORAGE_ARRAY_FACADE = "sam.jal.StorageArrayFacade";
	private final static String PATH_EXECUTOR_UTILS = "sam.scriptengine.ExecutorUtils";
	private final static String METHOD_NAME_RUN = "run";						
	private final static String CLASS_SIMPLICITY_FRAMEWORK = "zaltevo.samworks.gui.SimplicityFramework";
	private final static String PACKAGE_SEPARATOR = ".";
	
	/**
	 * The device status
	 */
	protected transient int m_Status = 3;

	/**
	 * The lock object for device coupler
	 */
	protected transient Object m_DeviceCouplerLock = null;
	
	/**
	 * The device coupler instance
	 */
	protected transient DeviceCoupler m_TheCoupler = null;
	
	/**
	 * The node preferences for my device
	 */
	protected transient Hashtable m_DeviceNodePreferences = null;
	
	/**
	 * The WWN string for my device
	 */
	protected String m_WWN = null;
	
	/**
	 * The list of connected paths for my device
	 */
	protected transient SALinkPathImpl[] m_LinkPathList = null;

    /**
     * The list of connected controllers
     */
	protected ControllerInfo[] m_Controllers = null;

	/**
     * The US English resource bundle
     */
    private static ResourceBundle m_USASCIIResource = null;

    /**
     * Maximum number of tries to reload ScriptEnigne
     * from scriptEngineFactory
     */
    private final static int RELOAD_SCRIPTENGINE_MAX_TRY = 3;
	
	/**
	 * The thread name for starting the device
	 */
	private final static String DEVICE_NODE_START_THREAD_NAME = "Np_SA_Start_for_";

	/**
	 * The management class name of the array
	 */
	private String m_ManagementClassName = null;
	
	/**
	 * The storage array label
	 */
	private String m_StorageArrayLabel = null;
	
	/**
	 * Inforamtion indicates if there is an alarm sounding for this device
	 */
	private boolean m_IsAlarmSounding = false;

	/**
	 * The SA status monitor used to monitor the array state changes
	 * Recreate alert monitor when the device coupler re-created
	 */
	private transient MonitorControl m_TheMonitor = null;
	
	/**
	 * An user object can be used to hold any extended information for SADeviceNode
	 */
	private transient Object m_UserObject1 = null;

	/**
	 * The thread that is used to do hard starts
	 */
	private transient SANodeStartThread m_StartThread = null;

	/**
     * Say if the SA is reachable
     */
    private transient boolean m_IsReachable = true;
    
    /**
     * Say if the SA is finished initialization
     */
    private transient boolean m_IsInitFinished = false;
       
    /**
     * Say if the SA has its second controller in its
     * LinkPath structure
     */
    private transient boolean m_IsSecondControllerAdded = false;
    
    /**
     * A flag to indicate the stop() method is called
     * when the start thread is being executed, then
     * do stop() in the start thread
     */
    private transient boolean m_StartThreadStopped = false;
    
    /**
     * A flag indicates if the array is unmanageable by Salsa
     */
    private boolean m_IsArrayUnmanageable = false;

    /**
     * This class name replaces the array's own management class whenever the development property
     * is set.
     */
    private String m_ForcedDeviceManager = "zaltevo.v1060api09.Manager";
	
	/**
	 * The device coupler class name for this array
	 */
	private transient String m_CouplerClassName;
	private transient boolean m_SimplicityGUIInitialized;
	
	/**
	 * Name of the system property that forces the development device manager
	 */
	private String m_DevelopmentModeProperty = SalsaResource.getString("FORCE_PROPERTY");

    /**
	 * Cached value of the firware version string for this array
 	 */
	private String m_FWVersion;
	
	/**
	 * Cached value of the application version string for this array
 	 */
	private String m_AppVersion;		
	
	/**
	 * Information indicates if firmware is staged for this device
	 */
	private boolean m_IsFirmwareStaged = false;

	/**
	* SADeviceNode version for <code>serialVersionUID</code>
	*/
	private static final long serialVersionUID = -3651230745665239620L;

	/**
	 * This is hoding the "last modified dates" for the successfully
	 * emailed saerrorlog and performancelog bundles to the different
	 * email listed in the Email alert data base.
	 */
	private Hashtable m_EmailAttachmentTimestamps = new Hashtable();

	/**
     * The management class data structure
     */
    private transient SAData m_SaData;
    
	/**
	* The full path to an existing bundle
	*/
	private String m_ExistingBundleFilePath = null;
	
	/**
	* The timestamp of last Meltimestamp read
	*/
	private transient long m_LastMelTimeStamp = Long.MIN_VALUE;	
	
	/** Constructor
	 * @param theProvider The NodeProvider for the service method calls
	 * @param saandcontrollerinfo The array data and the accessible controller of the array
	 */
	SADeviceNode(NodeProvider theProvider, SAandControllerInfo saandcontrollerinfo)
	{
		super(theProvider);
		PreferenceStore preferenceStore = null;

		AccessibleController	accessibleController = saandcontrollerinfo.getAccessibleController();

		m_SaData = (SAData)saandcontrollerinfo.getSAData();
		m_IsReachable = true;
		m_DeviceCouplerLock = new Object();

		m_WWN = BytesToHexString.getHexString(m_SaData.getSaId().getWorldWideName());
		m_StorageArrayLabel = UnicodeTranslator.getString(m_SaData.getStorageArrayLabel().getValue());
		m_ManagementClassName = m_SaData.getManagementClassName();

		// The array is sized to every controller the array reports, but only slot 0 is filled
		// here. The null slots mark controllers not yet discovered and are filled later by
		// updateStates.
		m_Controllers = new ControllerInfo[accessibleController.getAllControllers().length];
		ControllerInfo controller1 = new ControllerInfo (accessibleController.getTrayId(), accessibleController.getSlot(), accessibleController.getThisController(), true);
		Trace.println(19, "Entering SADeviceNode.SADeviceNode(AccessibleController)");
		m_Controllers[0] = controller1;
		// The string literal is interned, so this lock is shared by every SADeviceNode in the JVM,
		// not only this one. Constructing nodes therefore serializes all their array-preference
		// reads and writes against each other.
		synchronized("SADeviceNode")
		{
			Trace.println(46,"SADeviceNode, constructor, inside synchronized.");

			Trace.println(46,"SADeviceNode, constructor, Path Data Dir::" +System.getProperty("zaltevo.datadir"));

			/*
			 * Create the monitor data file path below the data directory
			 */
			String dataFilePath = (String)(System.getProperty("zaltevo.datadir")+System.getProperty("file.separator")+"monitor"+System.getProperty("file.separator"));
			Trace.println(46,"SADeviceNode, constructor, inside synchronized. dataFilePath: "+dataFilePath);
			/*
			 * Is the Feature Enabled for the Data Array?
			 * isTheFeatureEnabled should be
			 * (a) null (if the array is a newly discovered array or
			 *     if the array is connected to software for the very first time)
			 * (b) true (if array is not newly discovered or if the array is already connected to software AND the feature is enabled)
			 * (c) false (if array is not newly discovered or if the array is already connected to software AND if the feature is disabled)
			 */
			Boolean isTheFeatureEnabled = (Boolean)PreferenceStore.getArrayPreference(m_SaData.getSaId().getWorldWideName(),DmvUtilities.replaceWithDeviceVersion(this,"zaltevo.v1060api09.sam.main.AutomaticSupportDataCollection_ENABLED"));
			Trace.println(46,"SADeviceNode, constructor, inside synchronized. isTheFeatureEnabled: "+isTheFeatureEnabled);

			Trace.println(46,"SADeviceNode, isTheFeatureEnabled for WorldWideName: "+m_WWN);
			// A missing preference (a newly seen array) is treated the same as enabled, so the
			// collection directory is stored in both cases.
			if(null == isTheFeatureEnabled || isTheFeatureEnabled.booleanValue() == true)
			{
				Trace.println(46,"SADeviceNode, constructor, feature is enabled. Path preferencekeys for worldwidename: "+m_WWN);
				Trace.println(46,"SADeviceNode, constructor, inside synchronized.Putting dataFilePath into pref_01 file");
				PreferenceStore.putArrayPreference(m_SaData.getSaId().getWorldWideName(),DmvUtilities.replaceWithDeviceVersion(this,"zaltevo.v1060api09.sam.main.AutomaticSupportDataCollection_DIR"),dataFilePath);
			}

			// The feature is marked enabled only when no value was read above, so a stored
			// choice is kept.
			if(null == isTheFeatureEnabled)
			{
				Trace.println(46,"SADeviceNode, constructor, inside synchronized.Setting collection supported to true");
				PreferenceStore.putArrayPreference(m_SaData.getSaId().getWorldWideName(),DmvUtilities.replaceWithDeviceVersion(this,"zaltevo.v1060api09.sam.main.AutomaticSupportDataCollection_ENABLED"),new Boolean(true));
			}

			preferenceStore = PreferenceStore.getInstance();
			// The bundle-updated flag is stored globally, not per array, so constructing any node
			// resets it.
			preferenceStore.put("zaltevo.dmv.pm.Support_Bundle_Updated_All",new Boolean(false));
		}
		// needsAttention takes precedence over fixing. The status codes are 2 for needs attention,
		// 1 for fixing and 3 for optimal.
		if (m_SaData.getNeedsAttention())
			m_Status = 2;
		else if (m_SaData.getFixing())
			m_Status = 1;
		else
			m_Status = 3;

		m_FWVersion = InternalUtilities.toVersionString(m_SaData.getFwVersion());
		m_AppVersion = InternalUtilities.toVersionString(m_SaData.getAppVersion());
		Trace.println(19, "Exiting SADeviceNode.SADeviceNode(AccessibleController)");
	}
	
	/** 
     * Set an user object for this node
     * 
     * @param theUserObjcet An customized object
     */
    public void setUserObject1(Object theUserObjcet)
    {
    	m_UserObject1 = theUserObjcet;
    	return;
    }
    
	/** 
     * Get an user object from this node
     * @return Arbitrary  object
     */
    public Object getUserObject1()
    {
    	return m_UserObject1;
    }
    
	/** Get a list of LinkPath instances from the array to one or multiple host Agent

     *@return The Array of connected LinkPath instances
    */
    public SALinkPathImpl[] getLinkPathList()
    {
    	return m_LinkPathList;
    }
    
    /**
	 * Provide a command line interface script engine for the node
	 *
	 *@param theReader A Reader object for the script engine to read the commands
	 *@param theWriter A Writer objects for the script engine to output the command results
	 * @param force If this flag is true, forcely to reload new device coupler
	 * @param fullScriptEngine If true, create the full script engine instead of the CLI script engine
	 *@return A ScriptEngineControl instance
	 */
	public ScriptEngineControl getScriptEngine(Reader theReader,Writer theWriter,boolean force,boolean fullScriptEngine) throws NodeProviderException		
	{
		ScriptEngineControl theEngine = null;

		if (Trace.isTracing(21))
			Trace.println(21,"Entering SADeviceNode.getScriptEngine()-- force:"+force);
		if (false == force) {
			synchronized(m_DeviceCouplerLock)
			{
				if (null == m_TheCoupler)
				{
					if (Trace.isTracing(21))
                        Trace.println(21,"No DeviceCoupler");
					loadDeviceCoupler(false, false, true);
				}
				
				if ( fullScriptEngine == false )
				{
					theEngine = m_TheCoupler.createCLIScriptEngine(theReader,theWriter);
				}
				else
				{
					theEngine = m_TheCoupler.createScriptEngine(theReader,theWriter);
				}
				if (null == theEngine)
				{
					if (Trace.isTracing(79))
						Trace.println(79,"Exitinging SADeviceNode.getScriptEngine()-- The DeviceCoupler could not create ScriptEngine");
					throw new NodeProviderException(9);
				}
			}
		}
		else
		{
			theEngine = reloadScriptEngine(theReader, theWriter, fullScriptEngine );
		}
		
		if (Trace.isTracing(21))
			Trace.println(21,"Exiting getScriptEngine()");
		return theEngine;
	}
	
	/**
	 * Get node preferences for my device
	 */
	public Hashtable getNodePreferences()
	{
		m_DeviceNodePreferences = PreferenceStore.getArrayPreferenceHashtable(m_SaData.getSaId().getWorldWideName());
		return m_DeviceNodePreferences;
	}
	
	/**
	 * Reads the SAData again from the array and creates a new script engine.
	 * The device coupler is reloaded if the management class name changed.
	 *
	 *@param theReader A Reader object for the script engine to read the commands
	 *@param theWriter A Writer objects for the script engine to output the command results
	 *@param fullScriptEngine If true, create the full script engine instead of the CLI script engine
	 *@return A ScriptEngineControl instance
	 */
	private ScriptEngineControl reloadScriptEngine(Reader theReader,Writer theWriter,boolean fullScriptEngine) throws NodeProviderException
	{
		ScriptEngineControl theEngine = null;
		SYMbolDeviceFactory theFactory = null;
		SAData newData = null;
		InetAddress controllerHost = null;
		ControllerDescriptor controllerDes = null;
		boolean gotData = false;
		boolean readHostAgent = false;
		int retryCount = 0;
		String newManagementClassName = null;

		if (Trace.isTracing(21))
			Trace.println(21,"Enterting SADeviceNode.reloadScriptEngine()");

		theFactory = m_TheNodeProvider.getSYMbolDeviceFactory();
		updateLinkPathList();
		// Each pass tries every link path in order and stops at the first one that answers. A
		// failed path is skipped, not retried within the pass.
		while (!gotData)
		{
			for( int linkPath = 0; linkPath < m_LinkPathList.length; linkPath++ ) {

				readHostAgent = true;
				controllerHost = m_LinkPathList[linkPath].getIPAddress();
				controllerDes = m_LinkPathList[linkPath].getCtlDes();

				if (Trace.isTracing(21))
					Trace.println(21,"getSAData from the location: IP -"
						+controllerHost+" ConRef --"+Trace.bytesToString(controllerDes.getControllerRef().getRefToken()));

				try
				{
					newData = theFactory.getSAData(controllerHost,controllerDes);
				} catch (NodeProviderException nodeProviderException) {
					if (Trace.isTracing(79)) {
						Trace.println(79,"getSAData failed due to NodeProviderException:"+nodeProviderException);
						Trace.printStackTrace(79,nodeProviderException);
					}
					readHostAgent = false;
				}

				if (!readHostAgent)
					continue;

				if (Trace.isTracing(21))
					Trace.println(21,"get SAData ");
				gotData = true;
				break;
			}

			// The limit is checked only after a full pass. With 2 paths and
			// RELOAD_SCRIPTENGINE_MAX_TRY of 3, up to 6 getSAData calls are made before
			// NodeProviderException(6).
			if (++retryCount >= RELOAD_SCRIPTENGINE_MAX_TRY && !gotData)
			{
				if (Trace.isTracing(79))
					Trace.println(79,"SADeviceNode.reloadScriptEngine -- exceeds the max tries");
				throw new NodeProviderException(6);
			}
		}

		if (null == newData)
		{
			if (Trace.isTracing(79))
				Trace.println(79,"SADeviceNode.reloadScriptEngine-- get Null SAData object ");
			throw new NodeProviderException(6);
		}

		newManagementClassName = newData.getManagementClassName();
		// An unchanged management class reuses the existing coupler, creating one only if none
		// exists. A changed class forces a full coupler reload.
		if (newManagementClassName.equals(m_ManagementClassName))
		{
			if (Trace.isTracing(21))
				Trace.println(21,"The names of management classes are the same after a firmware done load");
			synchronized(m_DeviceCouplerLock)
			{
				if (null == m_TheCoupler)
					loadDeviceCoupler(false, false, false);

				if ( fullScriptEngine == false )
					theEngine = m_TheCoupler.createCLIScriptEngine(theReader,theWriter);
				else
					theEngine = m_TheCoupler.createScriptEngine(theReader,theWriter);

				if (null == theEngine)
				{
					if (Trace.isTracing(79))
						Trace.println(79,"SADeviceNode.reloadScriptEngine -- DeviceCoupler could not create a ScriptEngine");
					throw new NodeProviderException(6);
				}
			}
		}
		else
		{
			if (Trace.isTracing(21))
				Trace.println(21,"The new management class name is "+newManagementClassName
					+". The current manangement class name is "+m_ManagementClassName);
			// The new class name is stored and flushed before the reload, because
			// loadDeviceCoupler resolves the class from m_ManagementClassName.
			m_ManagementClassName = newManagementClassName;
			flushDataStore();
			synchronized(m_DeviceCouplerLock)
			{
				DeviceCoupler newCoupler = loadDeviceCoupler(true, false, false);
				if (null == newCoupler)
				{
					if (Trace.isTracing(79))
						Trace.println(79,"SADeviceNode.reloadScriptEngine -- could not load the DeviceCoupler");
					throw new NodeProviderException(6);
				}

				if ( fullScriptEngine == false )
					theEngine = newCoupler.createCLIScriptEngine(theReader,theWriter);
				else
					theEngine = newCoupler.createScriptEngine(theReader,theWriter);

				if (null == theEngine)
				{
					if (Trace.isTracing(79))
						Trace.println(79,"SADeviceNode.reloadScriptEngine --DeviceCoupler could not create a ScriptEngine");
					throw new NodeProviderException(6);
				}
			}
		}

		// The version check runs only after a script engine was obtained, so a failure above
		// leaves the cached versions untouched.
		checkFWVersion(newData);

		if (Trace.isTracing(21))
			Trace.println(21,"Exiting reloadScriptEngine()");
		return theEngine;
	}
	
	/**
     * Notifies completion of paths change.
	 *
	 * @param initialPathSetComplete <code>true</code> if called after the
	 *		  initial path set is complete, <code>false</code> if not.
	 */
    void edgeChanged(boolean initialPathSetComplete)
	{
		Hashtable connectedControllerRefList = new Hashtable();
		Edge[] edges = null;
		LinkPath[] paths = null;


		// Paths can be handed to the coupler only after the start thread has finished. Before that
		// the flag stays false, which makes the start thread call edgeChanged(true) once it is
		// done.
		if( m_IsInitFinished ) {
			synchronized (m_DeviceCouplerLock)
			{
				if( null != m_TheCoupler ) {
					updateLinkPathList();

					// Add the link paths
					m_TheCoupler.addLinkPathList(m_LinkPathList);
					m_IsSecondControllerAdded = true;

					Trace.println(21, "Exiting SADeviceNode.setDeviceCouplerLinkPaths()");
				}
			} // end 'synchronized'
		} else {
			/* Note that the second controller discovered if the array is
			 * not initialized yet.
			 */
			m_IsSecondControllerAdded = false;
		}
		//**************************************************************
        // Unless this is the initial path set, prune controllers that are
        // no longer seen on any of the existing paths.
		if( !initialPathSetComplete ) {
            // Build an in memory list.
            edges = m_Connectivity.getOutEdges();
            for( int edge = 0; edge < edges.length; edge++ ) {
                paths = edges[edge].getLinkPath();
                for( int path = 0; path < paths.length; path++ ) {
                        connectedControllerRefList.put(BytesToHexString.getHexString(((SALinkPathImpl)paths[path]).getControllerRefObj().getRefToken()), "YES");
                                             
                }
            }
            // Look for controllers that are no longer present and mark them as
            // NULL.
            for( int controller = 0; controller < m_Controllers.length; controller++ ) {
                if( null != m_Controllers[controller] ) {
                    if( null == ((String)connectedControllerRefList.get(BytesToHexString.getHexString(m_Controllers[controller].getControllerRef().getRefToken())))) {
						m_Controllers[controller] = null;
					}
                }
            }
        }
	}
	
	/**
	 * Check the changeable data not get changed when the array is down
	 *<br> Check if the array label get changed from we referred before
     *<br> Check if the management class name get changed from we got before
	 */
	private void checkTransientFields(boolean theCheckAllLinkPaths)
	{
		boolean		readHostAgent		= false;
		InetAddress controllerHost = null;
		ControllerDescriptor controllerDes = null;
		SAData newData = null;
		SAData tmpData = null;
		SYMbolDeviceFactory theFactory = null;
		Edge[] edges = null;
		NodeLinkStateChangeEvent linkChangeEvent = null;

		Trace.println(21, "Entering SADeviceNode.checkTransientFields()");

		// Status and reachability are reset optimistically. The result of the path reads below
		// then moves them back to unreachable or to the array's reported state.
		m_Status = 3;
		m_IsReachable = true;

		theFactory = m_TheNodeProvider.getSYMbolDeviceFactory();
		updateLinkPathList();
		for( int linkPath = 0; linkPath < m_LinkPathList.length; linkPath++ ) {

			readHostAgent = true;

			SALinkPathImpl linkPathImpl = (SALinkPathImpl)m_LinkPathList[linkPath];
			controllerHost = linkPathImpl.getIPAddress();
			controllerDes = linkPathImpl.getCtlDes();

			if (Trace.isTracing(21))
				Trace.println(21,"getSAData from the location: IP -"
					+controllerHost+" ConRef --"+Trace.bytesToString(controllerDes.getControllerRef().getRefToken()));

			try
			{
				tmpData = theFactory.getSAData(controllerHost,controllerDes);
			} catch (NodeProviderException nodeProviderException) {
				Trace.println(79, "getSAData failed due to:");
				Trace.printStackTrace(79, nodeProviderException);

				readHostAgent = false;

				//**************************************
				// This 'catch' is called whenever we cannot read data
				// about the Subsystem along one of it's paths.  It is
				// entirely possible the the Subsystem is STILL reachable
				// along its paths.  We can't count on a negative link state
				// to telegraph Subsystem reachability.
				Trace.println(20, "SADeviceNode - setting LinkPath to down");
				// A failed read marks only this path down. The array itself is declared
				// unreachable only when no path answers at all.
				m_LinkPathList[linkPath].setLinkPathStatus(1);

				edges = m_Connectivity.getOutEdges();
				// A link-down event is fired for every out edge, once per failing path, so two
				// failing paths produce two rounds of events.
				for( int edge = 0; edge < edges.length; edge++ ) {
					linkChangeEvent = new NodeLinkStateChangeEvent(0,edges[edge]);
					m_TheNodeProvider.fireNodeLinkStateChangeEvent(linkChangeEvent);
				}
			}

			if (readHostAgent)
			{
				Trace.println(21,"get SAData ");
				newData = tmpData;
				// With theCheckAllLinkPaths false the first answering path ends the scan. With
				// true every path is probed, and the data from the last path that answered is
				// kept.
				if( !theCheckAllLinkPaths ) {
					break;
				}
			}

		}

		if (newData != null)
		{
			// We have a valid reply along at least one of the links,
			// so assume that everything is still good.
			m_SaData = newData;
			if (newData.getNeedsAttention()) {
                Trace.println(21,"Array:"+getName()+" moves to need attention");
				m_Status = 2;
			 } else if (newData.getFixing()) {
                Trace.println(21,"Array:"+getName()+" moves to FIXING");
				m_Status = 1;
			} else {
                 Trace.println(21,"Array:"+getName()+" moves to OPTIMAL");
                 m_Status = 3;
            }

        	String newManagementClassName = newData.getManagementClassName();
        	String newArrayLabelStr = UnicodeTranslator.getString(newData.getStorageArrayLabel().getValue());
			// A label change raises a state event of type 1 and persists the new label. A
			// class-name change below is only persisted here and does not reload the coupler.
			if (!newArrayLabelStr.equals(m_StorageArrayLabel)) {
                 Trace.println(21,"device label changed -- new label "+newArrayLabelStr);
				m_StorageArrayLabel = newArrayLabelStr;

                NodeStateChangeEvent event =
                    new NodeStateChangeEvent(1,
                                             this);
                m_TheNodeProvider.fireNodeStateChangeEvent(event);
                flushDataStore();
			}
            if (!newManagementClassName.equals(m_ManagementClassName)) {
                 Trace.println(21,"Device management class changed -- new class= "+newManagementClassName);
                 m_ManagementClassName = newManagementClassName;
                 flushDataStore();
            }

             checkFWVersion(newData);
    }
    else
    {
		// If we found nothing, then we can't connect to
		// anything
		m_IsReachable = false;
		Trace.println(21, "SADeviceNode.checkTransientFields():move m_IsReachable to false");
	}

	Trace.println(21, "Exiting SADeviceNode.checkTransientFields()");
}

	/**
	 * Verify if the two SADeviceNode are the same one
	 * Rely on their world wid name to compare them
	 * @return true if the two SADeviceNodes are the same one, otherwise false
	 */
	public boolean equals(Object theNode)
	{
		boolean		returnCode	= false;

		if (null != theNode)
		{
			if(theNode instanceof SADeviceNode){

				// Equality depends only on the WWN string, so two nodes for the same array are
				// equal whatever their other state.
				returnCode = m_WWN.equals(((DomainNode)theNode).getWorldWideName());
			}
		}

		return returnCode;
	}


	/**
	 * Load the device coupler without an originating indication event.
	 */
    public DeviceCoupler loadDeviceCoupler(boolean force, boolean DontCareCreateFailed,boolean doCheckTransient) throws NodeProviderException
    {
        return loadDeviceCoupler(force, DontCareCreateFailed, doCheckTransient, null);
    }

	/**
	 * Put a new version of DeviceCoupler into this node
	 * if the old DeviceCoupler could not respond or the management
	 * class name changed.
	 *@param force Do you force to create the new DeviceCoupler no matter what
	 *@param DontCareCreateFailed If the coupler is not created successfully, just return NULL
	 *if it is set to true, The caller must check if the returned object is NULL
	 *@param doCheckTransient If true, check the transient fields before loading
	 *@param originatingEvent The indication event that caused the reload, or null
	 */
    public DeviceCoupler loadDeviceCoupler(boolean force, boolean DontCareCreateFailed,boolean doCheckTransient,IndicationEvent originatingEvent) throws NodeProviderException
	{
		Class theClass = null;
		boolean DontCareCreateFailedSave = DontCareCreateFailed;
		String m_ManagementClassNameFromSA = null;
		Object[] messageArgs = new Object[6];
	    DeviceCouplerShutdownEvent theEvent = null;
		DMVLogEvent dceMessage = null;
		String message = null;
		int myStatus = 0;

		if (Trace.isTracing(21))
			Trace.println(21,"Entering SADeviceNode.loadDeviceCoupler() reload?"+force);
		//**** Set my path list to the latest values we got *****
		updateLinkPathList();

		// The status is captured before the coupler is torn down, so the comparison after creation
		// reflects the net effect of the reload.
		myStatus = getStatus();
        if (false == force  && m_TheCoupler != null)
        {
			Trace.println(21,"Exiting SADeviceNode.loadDeviceCoupler() -- returned existing DeviceCoupler");
        	return m_TheCoupler;
        }

        // The old monitor must stop and drop this listener before the coupler is replaced.
        // Otherwise it would keep sending indications to this node for a coupler being discarded.
        if (m_TheMonitor != null && true == force)
        {
            Trace.println(21,"SADeviceNode.loadDeviceCoupler -- stop the current SADeviceMonitor");
            m_TheMonitor.removeIndicationListener(this);
            m_TheMonitor.stop();
        }


        // Before shutting down the current DeviceCoupler cause we need to invoke the
        // management app with upgraded management class name,
        // we need to perform a test to determine if the management class is available.
        if (m_TheCoupler != null && true == force)
        {
            Trace.println(21,"SADeviceNode.loadDeviceCoupler -- soft-shutdown the current DeviceCoupler");
            // Notify the move about device coupler shutdown
            theEvent = new DeviceCouplerShutdownEvent(this,m_TheCoupler, originatingEvent);
        }

        // Both fields are cleared even when force is false. That branch is reached only when no
        // coupler exists, so every later failure path leaves the node with no coupler.
        m_TheMonitor = null;
        m_TheCoupler = null;

		if (true == doCheckTransient)
	        checkTransientFields(true);

		// Now create the device coupler and start monitor controller
		try
		{
			dceMessage = null;

			m_ManagementClassNameFromSA = m_ManagementClassName;
			// Force the Unsupported array if this is the array
			if (isUnsupportedArray())
					m_ManagementClassNameFromSA = SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME");
			try{
				/*
				* Relies on system property to change the Manager classname
				*/
				if (null != System.getProperty(m_DevelopmentModeProperty))
				{
					m_ManagementClassNameFromSA = m_ForcedDeviceManager;
				}
			} catch(Exception exception){
				//Do nothing.
			}
			// Store the dc class name for simplicity
			m_CouplerClassName = m_ManagementClassNameFromSA;
			theClass = Class.forName(m_ManagementClassNameFromSA);
			m_IsArrayUnmanageable = false;
		}
		catch (Exception exception)
		{
			/* Could not create the device coupler */
			m_IsArrayUnmanageable = true;
			/* Notify new coupler creation to missing management class */
			if( theEvent != null ) {
				/* Track missing management class name */
				theEvent.setManagementClassAvailable(false);
				m_TheNodeProvider.fireDeviceCouplerShutdownEvent(theEvent);
			}
			m_TheCoupler = null;

			NodeStateChangeEvent  stateChangeEvent = new NodeStateChangeEvent(2, this);
			m_TheNodeProvider.fireNodeStateChangeEvent(stateChangeEvent);

			// If we can't find the class, then we can't do anything
			Trace.printStackTrace(79,exception);
			// With DontCareCreateFailed the caller gets null plus a log event. Without it the
			// caller gets NodeProviderException(10).
			if( true == DontCareCreateFailed ) {
					// If we don't care about failing, just record a message.
					messageArgs[0] = VersionStamp.getVersion();
					messageArgs[1] = getName();
					messageArgs[2] = Resource.getString("MANAGEMENT_CLASS_NOT_FOUND_USER_ACTION");
					messageArgs[3] = getFWVersion();
					messageArgs[4] = getAppVersion();
					messageArgs[5] = m_ManagementClassNameFromSA;
					message = MessageFormat.format(Resource.getString("MANAGEMENT_CLASS_NOT_FOUND"),messageArgs);
					dceMessage = new DMVLogEvent(this,message,0);
					m_TheNodeProvider.fireDMVLogEvent(dceMessage);
					return null;
			} else {
				throw new NodeProviderException(10);
			}
		}

		// Device coupler creation class was found
		// notify DeviceCouplerShutdownEvent if
		// this creation followed a shutdown and the event
		// was populated.
		if( theEvent != null ) {
			theEvent.setManagementClassAvailable(true);
			m_TheNodeProvider.fireDeviceCouplerShutdownEvent(theEvent);
		}


		try
		{
			// The coupler is created with the no-argument constructor, so every management class
			// must provide one.
			m_TheCoupler = (DeviceCoupler)theClass.newInstance();
			if( isUnsupportedArray() ) {
				((UnsupportedSADeviceCoupler)m_TheCoupler).setManagementClassName(m_ManagementClassName);
				((UnsupportedSADeviceCoupler)m_TheCoupler).setArrayPreferences(getNodePreferences());
			}
			// The coupler receives the link-path list refreshed at the top of this method.
			// initialization must run before the services are connected to it.
			m_TheCoupler.initialization(m_LinkPathList);
			m_TheNodeProvider.getServiceBroker().connectCouplerServices(m_TheCoupler);
		}
		catch (Throwable couplerException)
		{
			if (Trace.isTracing(79))
			{
				Trace.println(79,"Got DeviceCouplerCreationException");
				Trace.printStackTrace(79,couplerException);
			}
			m_TheCoupler = null;

			NodeStateChangeEvent  stateChangeEvent = new NodeStateChangeEvent(2, this);
			m_TheNodeProvider.fireNodeStateChangeEvent(stateChangeEvent);

			// With DontCareCreateFailed a failed instantiation or initialization returns null.
			// Without it the error becomes NodeProviderException(5).
			if ( false == DontCareCreateFailedSave )
			{
				throw new NodeProviderException(5);
			}
			return null;
		}

		 ///////////////////////////////////////////////
		 // Reset previously initialize Simplicity GUI
       	 ///////////////////////////////////////////////
		 m_SimplicityGUIInitialized = false;

        //*******************************************
        // Initialize the Monitor Controller
		m_TheMonitor = m_TheCoupler.createMonitor();
		if (null != m_TheMonitor)
			m_TheMonitor.addIndicationListener(this);
		else
			Trace.println(79,"The device coupler: "+m_TheCoupler.getClass().getName()+
					" returns a null status monitor");

        // We need to notify interested parties that the state of the NODE has changed as
        // the result of the creation of a new coupler.
		if( myStatus != getStatus() )  {
			NodeStateChangeEvent  stateChangeEvent = new NodeStateChangeEvent(2, this);
			m_TheNodeProvider.fireNodeStateChangeEvent(stateChangeEvent);
		}

		/* Get staged firmware information from new device coupler. */
		StagedFWStatusService fwService = (StagedFWStatusService)m_TheNodeProvider.getServiceBroker().
		                                         getServiceForDevice("StagedFWStatusService", m_TheCoupler);

		// Without the service, the staged-firmware flag keeps its previous value.
		if (fwService != null) {
				/* Update firmware staged information */
				m_IsFirmwareStaged = fwService.isFirmwareStaged();
		}

		// The alarm state is cached here so a later alarm indication (case 7) can compare against
		// it and fire only on a real change.
		m_IsAlarmSounding = isAlarmSounding();

		if (Trace.isTracing(21))
			Trace.println(21,"Exiting SADeviceNode.loadDeviceCoupler()");
		return m_TheCoupler;
	}
	
	/*
	* Returns firmware staged
	*/
	public boolean isFirmwareStagedForDevice() {
		return m_IsFirmwareStaged;
	}

	public boolean isAlarmSounding() {

		boolean alarmSounding= false;
		if(m_TheCoupler !=null){
			AlarmStatusReportingService aService = (AlarmStatusReportingService) m_TheNodeProvider.getServiceBroker().getServiceForDevice("AlarmStatusReportingService", m_TheCoupler);
			if (aService != null) {
				// Alarm status 3 is the only value treated as sounding. A missing coupler or
				// service reads as not sounding.
				if(aService.getAlarmStatus()==3)
					alarmSounding = true;
			}
		}
		return alarmSounding;
	}

	/**
	 * Create support bundles in the OS.<BR>
	 * @param nameListFile The file that will be created
	 */
	public int createSupportBundle(File nameListFile)
	{
		int status = 3;
		Object dumpbundleLib = null;             
		
		synchronized (m_DeviceCouplerLock)
		{
			try {
				// A null coupler returns 3. Exceptions are only logged, so the code below still
				// runs and falls back to status 3 when no collection path is available.
				if (null == loadDeviceCoupler(false, true, false)){
					Trace.println(46,Level.INFO,"Inside SADeviceNode.createSupportBundle, UNKNOWN ERROR");
					return 3;
				}
				
			} catch (NodeProviderException npfe) {
				Trace.println(46,Level.INFO,"Inside SADeviceNode.createSupportBundle, NodeProviderException::\n"+npfe);
			}catch (Exception e){
				Trace.println(46,Level.INFO,"Inside SADeviceNode.createSupportBundle, Exception::\n"+e);
			}
		}

		// First see if the Simplicity SupportBundleCollectionService is available.
		// If it is not available, fall thru to do things old style.
		if (doesAnyArrayAllowSupportBundleCollection()) {

			SupportBundleCollectionService dumpbundle = (SupportBundleCollectionService)m_TheNodeProvider.getServiceBroker().getServiceForDevice("SupportBundleCollectionService", m_TheCoupler);
		
			//******* SupportBundleCollectionService is available ********
			if (null != dumpbundle) {
				status = dumpbundle.createSupportBundle(nameListFile);
			} else {
				// Here we try to gather the support data in the old way.
				// Determine the path of GatherSupportDataCLI.
				String objectName = null;
				String packageRootPath = null;
	
				// Determine the path to the current array's GatherSupportDataCLI
				objectName = this.getManagementClassName();
				// The package root keeps its trailing dot. For example, "a.b.Manager" gives
				// "a.b.", and the coupler class is then "a.b.sam.coupler.SADeviceCoupler".
				packageRootPath = objectName.substring(0, objectName.lastIndexOf(PACKAGE_SEPARATOR)+1);

				try{
					Class saDeviceCouplerClazz = null;
					Method m = null;
					saDeviceCouplerClazz = Class.forName(packageRootPath + PATH_SA_DEVICE_COUPLER);
					m = saDeviceCouplerClazz.getDeclaredMethod(METHOD_NAME_GET_STORAGE_ARRAY_FACADE);
					
					Class dumpbundleLibClazz = Class.forName(packageRootPath + PATH_GATHER_SUPPORT_DATA_CLI_PRE914);
					// The facade comes from the coupler by reflection. The third constructor
					// argument, typed as ExecutorUtils, is passed as null.
					Object[] parameterValues = { m.invoke(m_TheCoupler), nameListFile.getAbsolutePath(), null};
					Class[] parameterTypes = { Class.forName(packageRootPath + PATH_STORAGE_ARRAY_FACADE), String.class, Class.forName(packageRootPath + PATH_EXECUTOR_UTILS)};				
					Constructor constructor = dumpbundleLibClazz.getDeclaredConstructor(parameterTypes);					
					dumpbundleLib = constructor.newInstance(parameterValues);					
					Method methodRun = dumpbundleLibClazz.getDeclaredMethod(METHOD_NAME_RUN);
					methodRun.invoke(dumpbundleLib);
					// 0 means the reflective collection ran without throwing. The service path
					// returns whatever createSupportBundle reports.
					status = 0;
				}
			 catch (Exception e){
				if (Trace.isTracing(79)){
					Trace.println(79,"Failed to gather support bundle for node : " +m_StorageArrayLabel);
					Trace.println(79,"Exception : " +e.toString());
					Trace.printStackTrace(79, e);
				}
				}
			}
		}

		return status;
	}

	/**
	 * Get the device name of the SADeviceNode
	 *@return The string of device name
	 */
	public  String getName()
	{
		if (null == m_StorageArrayLabel || m_StorageArrayLabel.length() == 0)
			return SalsaResource.getString("NODE_UNNAMED_NAME");
		else
			return m_StorageArrayLabel;
	}

	/**
	 * get my <code>ManagementClassName<code>
	 *@return The string of management class name for service connection
	 */
	public String getManagementClassName()
	{
		String couplerName = m_ManagementClassName;

		//***********
		//**** Development mode override
		//***********
		try{
			if (null != System.getProperty(m_DevelopmentModeProperty))
			{
				couplerName = m_ForcedDeviceManager;
			}
		} catch(Exception exception){
			//Do nothing.
		}

		 return couplerName;
	}
	/**
	 *Return the node type of a storage array
	 *@return The storage array node type
	 */
	public int getNodeType()
	{
		return 2;
	}

	/**
	 * Get the storage array alerts on my host
	 *<br>
	 * Updates or refreshes the my array alert list
	 * and returns all parent alerts
	 *@return AlertSetting[] The AlertSetting instances of this array
	 */
	public AlertSetting[] getAllAlertSettings()
	{
		Hashtable nodes =  new Hashtable();
		DomainNode parentNode =  null;
		String wwn = null;
		Enumeration elements = null;
		AlertSetting []	arraySetting = null;
		AlertSetting []	parentSetting = null;
		Vector settings = new Vector();

		Trace.println(19,"Entering SADeviceNode.getAllAlertSettings()");
		// Entries are keyed by WWN, so a parent with the same WWN as this node, or as another
		// parent, is counted once. Parents with no WWN are skipped.
		nodes.put(m_WWN,this);

		DomainNode[] parents = getAllParentNodes();
		for (int i=0; i < parents.length; i++)
		{
			parentNode = parents[i];
			wwn = parentNode.getWorldWideName();
			if (null != wwn)
				nodes.put(wwn, parentNode);
		}

		//**** Got all parents SADeviceNode get it's settings
		elements = nodes.elements();
		while (elements.hasMoreElements())
		{
			parentNode = (DomainNode)elements.nextElement();
			parentSetting = parentNode.getAlertSettings();
			if (null != parentSetting && parentSetting.length > 0)
			{
				// All alerts setting for a host appear group together
				// the a child/parent process is not required.
				for (int j=0;j<parentSetting.length;j++)
					settings.addElement(parentSetting[j]);
			}
		}

		// null is returned, not an empty array, when no node has settings.
		if (false == settings.isEmpty())
		{
			arraySetting = new AlertSetting[settings.size()];
			settings.copyInto(arraySetting);
		}

		Trace.println(19,"Exiting SADeviceNode.getAllAlertSettings()");
		return arraySetting;
	}

	/**
	 *Called by DMARM to query the status to the device node
	 *@see zaltevo.dmv.DomainNode
	 */
	public int getStatus()
	{
		int returnStatus = 0;

		// The order of these checks sets precedence. INITIALIZING (0) comes until the start thread
		// finishes, then unmanageable (7), then unsupported (5) or the stored status, and only
		// then unreachable (4).
		if(false == m_IsInitFinished) {
			returnStatus = 0;
		} else if (true == m_IsArrayUnmanageable) {
			returnStatus = 7;
		} else if (null != m_TheCoupler && false != m_IsReachable) {
        	if( isUnsupportedArray() ) {
        		returnStatus = 5;
        	} else {
        		returnStatus = m_Status;
        	}
        } else {

            // No coupler or not reachable
            returnStatus = 4;
		}

		return returnStatus;
	}

	/**
     * Query the current device state now
     *@return The system defined device state
     */
	public int queryCurrentStatus()
	{
		int returnStatus = 0;
		// This reads SAData over the network along the paths, stopping at the first one that
		// answers, before reporting.
		checkTransientFields(false);

		if (false == m_IsReachable)
			returnStatus = 4;
		else
			returnStatus = m_Status;

        return returnStatus;
	}

    /**
     * Called by DMARM to query the status of the device node
     * This method is synchronized.
     * Called internally.
     */
    synchronized int getDeviceStatus() {

        return m_Status;
    }

	synchronized void updateNodeStatus(SAData subsystemData) {
		

		int oldStatus = 0;
		Edge[] theEdges = null;
		boolean edgeIsHealthy = false;

		Trace.println(20, "Entering SADeviceNode.updateNodeStatus()");

		theEdges = m_Connectivity.getOutEdges();
		oldStatus = getStatus();

		if(null != subsystemData) {

			// ********************************************************************
			// First see if the subsystem is reachable.  If not, with this
			// response we can move it to reachable.
			// ********************************************************************
			if( !m_IsReachable ) {

				m_IsReachable = true;
				Trace.println(20, "Moves IsReachable to true.");
				fireNodeAlert("MESSAGE_SA_REACHABLE");

				// Refresh the UI to report true reachable state.
				updateStates(subsystemData);

				// Force creation of the DeviceCoupler for this node
				synchronized( m_DeviceCouplerLock ) {
						if( null == m_TheCoupler )
						{
							try
							{
								loadDeviceCoupler(false, true, false);
							}
							catch(Exception exception)
							{
								Trace.println(79,"Couldn't load device coupler for updating node status.");
								Trace.printStackTrace(79,exception);
							}
					}
				}
			}

			// If we have a DeviceCoupler return the health status of
			// the subsystem.
			if( null != m_TheCoupler ) {
           		if (subsystemData.getNeedsAttention()) {
                          	 m_Status = 2;
           		 } else if (subsystemData.getFixing()) {
                          	 m_Status = 1;
            		} else {
                                 m_Status = 3;
               		}

				if(Trace.isTracing(20))
					Trace.println(20,"Current status is: "+oldStatus+", m_Status is: "+m_Status+", getStatus will be: "+getStatus());

				if( oldStatus != getStatus() ) {
					// If the old status is not the same as the new status, do notifications.
					NodeStateChangeEvent stateEvent = new NodeStateChangeEvent(2, this);
					m_TheNodeProvider.fireNodeStateChangeEvent(stateEvent);
				}
			}

		} else {

        	// If we think we are reachable, look for paths still being alive
			if( m_IsReachable ) {
				edgeIsHealthy = false;
				for( int outstandingEdges = 0; outstandingEdges < theEdges.length; outstandingEdges++ ) {
						if( theEdges[outstandingEdges].getEdgeStatus() != 3 ) {
                                edgeIsHealthy = true;
                                break;
						}
				}
			}

			if( !edgeIsHealthy ) {
				// We can't connect to anything....
				m_IsReachable = false;
				Trace.println(20, "Moves IsReachable to false.");

				// The m_Status guard keeps repeated null responses from re-firing the unreachable
				// alert and state event.
				if( m_Status != 4 ) {
					m_Status = 4;

					// Notify of alert.
					fireNodeAlert("MESSAGE_SA_UNREACHABLE");
					// Notify of state change.
					NodeStateChangeEvent stateEvent = new NodeStateChangeEvent(2, this);
					m_TheNodeProvider.fireNodeStateChangeEvent(stateEvent);
				}
			}
		}
		Trace.println(20, "Exiting SADeviceNode.updateNodeStatus()");
	}

	/**
     * Test if this device is manageable
     *@return true
     */
	public boolean isManageable()
	{
		return true;
	}

	/**
     * Test if this device should show up on topology map
     *@return <code>true<code> if it has out edges, otherwise <code>false<code>
     */
	public boolean isDisplayable()
	{
		// A node with no out edges is hidden from the topology map.
		if( 0 == m_Connectivity.getOutEdges().length ) {
			// I have no links, so no show please!!
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Get the world wide name of the device
	 *@return The world wide name as a string
	 */
	public String getWorldWideName()
	{
		return m_WWN;
	}

	/**
	 * Get the world wide name of the device
	 *@return The world wide name bytes array
	 */
	public byte[] getWorldWideNameBytes()
	{
		return m_SaData.getSaId().getWorldWideName();
	}

	/**
	 * This method get the optimal icon name of the node
	 */
	public String getOptimalIconName()
	{
		return SalsaResource.getString("ICON_STORAGE_ARRAY_OPTIMAL");
	}

	/**
	 * Get device information for its controller links
	 *@return An array of SANicAndLocationInfo instances of this device
	 */
	public Object[] getNodeInfo()
	{
		SANicAndLocationInfo[] TheLinkInfo = null;
		Vector nicVector = new Vector();
		SALinkPathImpl linkPathImpl = null;
		InetAddress hostIP = null;
		String hostName = null;
		ControllerInfo controllerInfo = null;
		int slot =0;
		int tryId = 0;
		SANicAndLocationInfo nicAndLocInfo = null;




		Trace.println(19,"Entering SADeviceNode.getNodeInfo()");
		updateLinkPathList();
		for( int path = 0; path < m_LinkPathList.length; path++ ) {

			// We don't need Server-Server in this list so filter out
			// server to server by checking for that relationship.
			linkPathImpl = (SALinkPathImpl)(m_LinkPathList[path]);
			// Server links are excluded, so only direct controller NICs are listed. The result is
			// null when there are none.
			if( !linkPathImpl.isServerLink() ) {
				hostIP = linkPathImpl.getIPAddress();
				hostName = linkPathImpl.getHostName();
				controllerInfo = refToController(linkPathImpl.getControllerRefObj());
				slot = (null == controllerInfo) ? -1 : controllerInfo.getSlot();
				tryId = (null == controllerInfo) ? -1 : controllerInfo.getTrayId();
				nicAndLocInfo = new SANicAndLocationInfo(hostIP,hostName,tryId,slot);
				nicVector.addElement(nicAndLocInfo);


			} else continue;

		}


		if(!nicVector.isEmpty())
			{
			nicVector.trimToSize();
			TheLinkInfo = new SANicAndLocationInfo[nicVector.size()];
			nicVector.copyInto(TheLinkInfo);
			}
		Trace.println(19,"Exiting SADeviceNode.getNodeInfo()");
		return TheLinkInfo;
	}

	/**
	* Get Any of the server IP addresses.
	* @return Array of InetAddresses
	*/
	public InetAddress[] getServerIPs() {

	   InetAddress[] serverIPs = null;
	   Vector nicVector = new Vector();
	   SALinkPathImpl linkPathImpl = null;
	   InetAddress hostIP = null;

	   Trace.println(19,"Entering SADeviceNode.getServerIPs()");
	   updateLinkPathList();
	   for( int path = 0; path < m_LinkPathList.length; path++ ) {

			// Only server links are collected here.
			linkPathImpl = (SALinkPathImpl)m_LinkPathList[path];
			if( linkPathImpl.isServerLink() ) {
				hostIP = linkPathImpl.getIPAddress();
				nicVector.addElement(hostIP);
			}
		}

		if(!nicVector.isEmpty()) {

			nicVector.trimToSize();
			serverIPs = new InetAddress[nicVector.size()];
			nicVector.copyInto(serverIPs);
		}

		Trace.println(19,"Exiting SADeviceNode.getServerIPs()");
		return serverIPs;
	}

	/**
	* Get the first server we find.
	*
	* @return The IP address of the first server link, or null
	*/
	public InetAddress getServerHostIp() {

	   InetAddress	temp	= null;
		SALinkPath	linkPathImpl = null;

	   Trace.println(19,"Entering SADeviceNode.getServerHostIp()");
	   updateLinkPathList();
	   for( int path = 0; path < m_LinkPathList.length; path++ ) {

			linkPathImpl = m_LinkPathList[path];

			if( true == linkPathImpl.isServerLink() ) {

				return (linkPathImpl.getIPAddress());

			} else {

				continue;

			}
		}

		Trace.println(19,"Exiting SADeviceNode.getServerHostIp() -- returned null");
		return temp;
	}


	/**
	* Get the first HOST address we find.  This does not include servers but only
	* controller IPs.
	*
	*
	* @return InetAddresses -- only one
	*/
	public InetAddress getControllerIp() {

	   InetAddress	temp = null;
	   SALinkPath linkPathImpl = null;

	   Trace.println(19,"Entering SADeviceNode.getControllerIp()");
	   updateLinkPathList();
	   for( int path = 0; path < m_LinkPathList.length; path++ ) {

			// We don't need Server-Server in this list so filter out
			// server to server by checking for that relationship.
			linkPathImpl = m_LinkPathList[path];

			if( false == linkPathImpl.isServerLink() ) {
				temp = (InetAddress)(linkPathImpl.getIPAddress());
				// Controller links with no address are skipped, and the first one with an address
				// is returned.
				if (null != temp)
				{
					Trace.println(19,"Exiting SADeviceNode.getControllerIp() -- with controller IP");
					return temp;
				}
			}
		}

		Trace.println(19,"Exiting SADeviceNode.getControllerIp() -- returned null");
		return temp;
	}
	
	/**
	 * Start the node - begin any processing required when manager starts
	 */
	public void start(boolean hardStart)
	{
		Trace.println(21,"Entering SADeviceNode.start()");
		// At most one start thread is created per node. A second start() is ignored until stop()
		// clears m_StartThread.
		if (null == m_StartThread)
		{
			m_StartThread = new SANodeStartThread(hardStart);
			m_StartThread.start();
		}
		Trace.println(21,"Exiting SADeviceNode.start()");
	}

	/**
	 * Wait for the start thread to end
	 */
	void startThreadJoin()
	{
		try
		{
			if (null != m_StartThread)
				m_StartThread.join();
		}
		catch (InterruptedException interruptedException)
		{
			Trace.println(79,"start-thread join() caught interrupted exception.");
			Trace.printStackTrace(79,interruptedException);
		}
	}

	/**
	 * Stop the node, or let a running start thread do the stop
	 */
	public void stop()
	{
		SYMbolDeviceFactory theFactory = null;

		Trace.println(21,"Entering SADeviceNode.stop()");
		// While the start thread is still running, stop only sets a flag. The thread performs the
		// monitor and coupler shutdown itself when it finishes.
		if (null != m_StartThread && m_StartThread.isAlive())
		{
			m_StartThreadStopped = true;
			return;
		}


		if (null != m_TheMonitor)
		{
			Trace.println(21,"Monitor is not null");
			try {
				m_TheMonitor.removeIndicationListener(this);
				m_TheMonitor.stop();
			} catch (Throwable throwable) {
				// Ignored.
			}
		}

        if( null != m_TheCoupler ) {
			Trace.println(21,"Coupler is not null");
            try {
				Trace.println(21,"shutdown the Device Coupler for device "+this.getName());
				// Disconnect the services first
				m_TheNodeProvider.getServiceBroker().disconnectCouplerServices(m_TheCoupler);

				// Now shutdown the coupler cleanly.
                m_TheCoupler.shutdown();
            } catch (Throwable catchAll) {
                // Ignored.
            }
        }

		/*
		 * Remove the link edges from the device factory
		 */
		theFactory = m_TheNodeProvider.getSYMbolDeviceFactory();
		// The edges are removed from the factory even when the monitor or coupler shutdown threw,
		// because those errors are swallowed above.
		for (Edge edge: m_Connectivity.getOutEdges()) {
			theFactory.removeLinkEdge(edge);
		}

		if (null != m_StartThread)
		{
			Trace.println(21,"Start Thread is not null");
			m_StartThread = null;
		}
		m_TheMonitor = null;
		m_TheCoupler = null;
		Trace.println(21,"Exiting SADeviceNode.stop()");
	}

	public ControllerInfo[] getControllers(){
		return m_Controllers;
	}

	/**
	 *  Update the SADeviceNode using new information
	 *  old host is target
	 */
	public void updateStates(DomainNode otherNode)
	{
		ControllerInfo theController;
		InternalError e;
		int oldStatus = 0;
		int newStatus = 0;

		oldStatus = getStatus();

		Trace.println(19,"Entering SADeviceNode.updateStates(DomainNode otherNode)");
		if (false == equals(otherNode))
		{
			e = new InternalError("updates SADeviceNode with a no-SADeviceNode object");
			Trace.printStackTrace(79,e);
			throw e;
		}

		ControllerInfo[] controllers = ((SADeviceNode)otherNode).getControllers();
		// Once a free slot has been filled, no further controllers are appended.
		boolean done = false;
		for(int i = 0; i < controllers.length; i++){
			theController = controllers[i];
			if(theController == null)
				continue;
			else{


				boolean addController = true;
				for(int j = 0; j < m_Controllers.length; j++){
					ControllerInfo newController = m_Controllers[j];
					if(newController == null){
						continue;
					}

					if(newController.equals(theController)){
						addController = false;
						break;
					}
				}

				// A controller not already present takes the first null slot. Otherwise the array
				// grows by one and the controller is appended.
				if(addController){
					for(int j = 0; j < m_Controllers.length; j++){
						if(m_Controllers[j] == null){
							m_Controllers[j] = theController;
							done= true;
							break;
						}
					}
					if(!done){
						ControllerInfo[] temp = m_Controllers;
						m_Controllers = new ControllerInfo[temp.length + 1];
						System.arraycopy(temp,0,m_Controllers,0,temp.length);
						m_Controllers[temp.length] = theController;
					}
				}
			}
		}

		// Reachability is restored here only after init, so a merge during start-up cannot trigger
		// a coupler load before the start thread does.
		if((! m_IsReachable) && (m_IsInitFinished)){
			m_IsReachable = true;
			Trace.println(19,"updateStates():Moves IsReachable to true.");
			// Since we can now respond with a LIVE status from the subsystem it is
			// safe to attempt the coupler creation.
			synchronized( m_DeviceCouplerLock )
			{
					if( null == m_TheCoupler )
					{
						try
						{
							loadDeviceCoupler(false, true, false);
						}
						catch(Exception exception)
						{
							 Trace.println(79,"Couldn't load the device coupler.");
							 Trace.printStackTrace(79,exception);
						}
					}
			}
		}

		// Now see if we need to notify any changes in state
		newStatus = ((SADeviceNode)otherNode).getDeviceStatus();
		// The other node's raw device status is adopted, and an event fired, only while a coupler
		// exists. The event is created before m_Status changes, but listeners receive it after the
		// change.
		if( newStatus != oldStatus  && null != m_TheCoupler )
		{
			NodeStateChangeEvent theEvent = new NodeStateChangeEvent(2, this);
			m_Status = newStatus;
			m_TheNodeProvider.fireNodeStateChangeEvent(theEvent);
		}

		updateLinkPathList();
		Trace.println(19,"Exiting SADeviceNode.updateStates(DomainNode otherNode)");
	}

	/**
	* Only allow Domain or SMI to change this object's state.
	*/
	void setStatus(int newStatus) {

		m_Status = newStatus;
		return;
	}

	/**
     * Update the new SAData to SADeviceNode
     */
	synchronized void updateStates(SAData newData)
	{
		String newManagementClassName = null;
		String newArrayLabel = null;

    Trace.println(19,"Entering SADeviceNode.updateStates(DiscoveryResponse)");
    if (newData == null)
    {
        Trace.println(79,"SADeviceNode.updateStates(saData) null input");
        throw new InternalError("SADeviceNode.updateStates(saData) null input");
    }

    m_SaData = newData;
    newManagementClassName = newData.getManagementClassName();
    newArrayLabel = UnicodeTranslator.getString(newData.getStorageArrayLabel().getValue());
    if (!newArrayLabel.equals(m_StorageArrayLabel)){
        Trace.println(21,"device label changed -- new label "+newArrayLabel);
        m_StorageArrayLabel = newArrayLabel;
        NodeStateChangeEvent event = new NodeStateChangeEvent(1,this);
        m_TheNodeProvider.fireNodeStateChangeEvent(event);
        flushDataStore();
    }

    if (!newManagementClassName.equals(m_ManagementClassName)){
                 Trace.println(21,"Device management class changed -- new class= "+newManagementClassName);
                 m_ManagementClassName = newManagementClassName;
                 flushDataStore();

                 synchronized(m_DeviceCouplerLock)
                 {
                 	Trace.println(21,"Start reload device coupler");
                 	try {
						 loadDeviceCoupler(true, true, false);
					 } 
					 catch(Exception exception)
					 {
							Trace.println(79,"Couldn't load device coupler ...");
							Trace.printStackTrace(79,exception);
					 }
                 }

            }

      checkFWVersion(newData);

     Trace.println(19,"Exiting SADeviceNode.updateStates(saData)");
	}


	/**
    *	Invokes the Default Applet management app, basically
	*	passing up the DomainManager link and launching a management
	*	applet for this node.
    *@exception NodeProviderException
    */
	public void invokeManagementApp() throws NodeProviderException
	{
		Trace.println(19,"Entering SADeviceNode.invokeManagementApp()");
		invokeManagementApp(0,0);
		Trace.println(19,"Exiting SADeviceNode.invokeManagementApp()");
	}

	/**
 	*	Invokes the Default Applet management app, basically
	*	passing up the DomainManager link and launching a management
	*	applet for this node.
	*@param X The X screen offset to start the program
	*@param Y The Y screen offset to start the program
	*@exception NodeProviderException
	*/
	public void invokeManagementApp(int X, int Y) throws NodeProviderException
	{
		ManagementApp theApp = null;

		Trace.println(21,"Entering SADeviceNode.invokeManagementApp(int,int) startingX: "+X+" StartingY: "+Y);
		Trace.println(21,"Current SADeviceNode Info: " + this);

		synchronized(m_DeviceCouplerLock)
		{
			if (null == m_TheCoupler)
			{
				Trace.println(21,"SADeviceNode.invokeManagementApp -- no DeviceCoupler. Recreate it");
				loadDeviceCoupler(false, false, true);
			}

			///////////////////////////////////////////////////////////////
			// Instantiate the Simplicity GUI if it hasn't been loaded yet.
			///////////////////////////////////////////////////////////////
			if ( !m_SimplicityGUIInitialized )
			{
				try{	
					if(DmvUtilities.shouldInitizlizeMgmtWindow(m_SaData)) {
						Class clz = Class.forName(CLASS_SIMPLICITY_FRAMEWORK);
						Constructor construct = clz.getDeclaredConstructor( new Class[] { m_TheNodeProvider.getClass(), this.getClass(), String.class });
						// The package name between the first and last '.' of the coupler class is
						// passed on. For example, "zaltevo.v1060api09.Manager" gives "v1060api09".
						NonVersionedManagementWindow simplicityFrame = (NonVersionedManagementWindow)construct.newInstance( new Object[] { m_TheNodeProvider, this, m_CouplerClassName.substring(m_CouplerClassName.indexOf(PACKAGE_SEPARATOR) + 1, m_CouplerClassName.lastIndexOf(PACKAGE_SEPARATOR)) } );
						 ManagementWindowService wm =	(ManagementWindowService) m_TheNodeProvider.getServiceBroker().
							getServiceForDevice("ManagementWindowService", m_TheCoupler);
						 if (wm != null) {
							 wm.setManagementWindow(simplicityFrame);
							 m_SimplicityGUIInitialized = true;
						 }
						}
					 } catch( Throwable ew) {
					 	if (Trace.isTracing( 79 ) ) {
							Trace.println(79, "Unable to create Simplicity window!" );
							Trace.printStackTrace(79, ew);
						}
				}
			}

			////////////////////////////////////////////////////////////////
			// continue with existing CLI
			////////////////////////////////////////////////////////////////
			theApp = m_TheCoupler.createManagementApp();
			if (null == theApp)
			{
				Trace.println(79,"invokeManagementApp -- DeviceCoupler could not create management app");
				throw new NodeProviderException(5);
			}
			// ManagementAppV2 starts from the node preferences. Older apps receive only the screen
			// offsets.
			if( theApp instanceof ManagementAppV2 ) 
			{
				((ManagementAppV2)theApp).start( getNodePreferences() );
			}
			else
			{
				theApp.start(X, Y);
			}
		}
		Trace.println(21,"Exiting SADeviceNode.invokeManagementApp(int,int)");
	}

	/**
     * Check if the array associated management is running
     *@return <code>ture</code> if is running, otherwise <code>false</code>
     */
    public boolean isManagementAppRunning()
    {
    	DeviceCoupler	deviceCoupler = null;

    	deviceCoupler = m_TheCoupler;
      	if (null == deviceCoupler)
        {
        	Trace.println(21,"No DeviceCoupler for the array");
        	return false;
        }

        return deviceCoupler.isManagementAppRunning();
    }


	/**
	*	Is this individual controller path incomplete.
	*/
	SAPathInfo[] getIncompletePath() {

		Edge[]			edges				= null;
		LinkPath[]		paths				= null;
		SAPathInfo[]	pathInfo			= null;
		Vector			discoveryVector		= null;
		SALinkPathImpl  tempPath			= null;
		InetAddress		hostIP				= null;
		String			hostName			= null;
		ControllerInfo	controllerInfo		= null;
		int				controllerTray		= 0;
		int				controllerSlot		= 0;

		Trace.println(19,"Entering SADeviceNode.getIncompletePath()");
		if( hasIncompletePath() ) {
			Trace.println(19,"Has InCompletePath ");
			discoveryVector = new Vector();

			// Seek existing paths, those must be incomplete
			edges = m_Connectivity.getOutEdges();
			for( int edge = 0; edge < edges.length; edge++ ) {
				paths = edges[edge].getLinkPath();
				for( int path = 0; path < paths.length; path++ ) {
					tempPath = (SALinkPathImpl)paths[path];
					hostIP = tempPath.getIPAddress();
					hostName = tempPath.getHostName();
					controllerInfo = refToController(tempPath.getControllerRefObj());

					if( null == controllerInfo ) {
						// An error here indicates that the ControllerInfo array does not contain
						// a reference to this controller, which is to say that the array does
						// not list the controller associated with this path.
						throw new InternalError("SADeviceNode.getIncompletePath() -- wrong ControllerRef");
					}

					controllerTray = controllerInfo.getTrayId();
					controllerSlot = controllerInfo.getSlot();

					discoveryVector.addElement(new SAPathInfo(getName(),hostIP,hostName,controllerTray, controllerSlot));
				}
			}

			// Now seek missing controllers, those not yet discovered
			for( int controller = 0; controller < m_Controllers.length; controller++ ) {
				// Each empty slot becomes an entry with no address and tray and slot set to -1.
				if( null == m_Controllers[controller] ) {
					controllerTray = -1;
					controllerSlot = -1;
					discoveryVector.addElement(new SAPathInfo(getName(),null,null,controllerTray, controllerSlot));
				}
			}

			if( discoveryVector.size() > 0 ) {

				discoveryVector.trimToSize();
				pathInfo = new SAPathInfo[discoveryVector.size()];
				discoveryVector.copyInto(pathInfo);
			}
		}
		Trace.println(19,"Exiting SADeviceNode.getIncompletePath()");
		return pathInfo;
	}


   /*-------------------------------------------------------------------------------
    * <b>Function Interface:</b><br>
    *   protected ControllerInfo refToController( ControllerRef theRef )<br>
    * <p>
    * Description: Scans the controller array for the same reference to locate
    * its refrerence and turn that into accessor info.
    * </p>
    * @param theRef Reference to the loop data for a controller.  (ControllerRef) ControllerRef
    * <br>
    * @return This controller's access coordinates, otherwise null.  (ControllerInfo)
    *--------------------------------------------------------------------------------
    */
	protected ControllerInfo refToController( ControllerRef theRef ) {

		ControllerInfo tempInfo = null;

		Trace.println(19,"Entering SADeviceNode.refToController(ControllerRef theRef)");

		for( int controllerName = 0; controllerName < m_Controllers.length; controllerName++ ) {
			tempInfo = m_Controllers[controllerName];

			if( null != tempInfo ) {
				if( tempInfo.equals(theRef) ) {
					Trace.println(19,"Exiting SADeviceNode.refToController(ControllerRef theRef)");
					return tempInfo;
				}
			}
		}
		Trace.println(19,"Exiting SADeviceNode.refToController(ControllerRef theRef)");
		return null;
	}

   /*-------------------------------------------------------------------------------
    * <b>Function Interface:</b><br>
    *   public boolean hasIncompletePath()<br>
    * <p>
    * Description: Does this subsystem have any MISSING controllers identified?
    *</p>
    * @return true if any controller slot is still empty.  (boolean)
    * <br>
    * @see ControllerInfo
    *--------------------------------------------------------------------------------
    */
	public boolean hasIncompletePath() {

		boolean missingController = false;

		Trace.println(19,"Entering SADeviceNode.hasIncompletePath()");
		// The flag becomes true when any controller slot is null.
		for( int path = 0; path < m_Controllers.length; path++ ) {
			if( null == m_Controllers[path] ) {
				missingController = true;
			}
		}
		Trace.println(19,"Exiting SADeviceNode.hasIncompletePath(): returns "+missingController);
		return missingController;
	}

	/**
	* Used to handle status indications from the DeviceCoupler
	*/
	public void informed(IndicationEvent event)
	{
		NodeAlertEvent theAlertEvent = null;
		NodeStateChangeEvent theEvent = null;
		AlertInfo theAlertInfo = null;
		int myStatus = 0;

		myStatus = getStatus();

		if (null == event) {
			if(Trace.isTracing(21))
				Trace.println(21,"SA Status monitor sends a null IndicationEvent");
			return;

        }

		if(Trace.isTracing(21))
			Trace.println(21,"Entering SADeviceNode.informed(IndicationEvent event)"+event);

		int indicationEventType = event.getIndicationEventType();
		switch (indicationEventType)
		{
			case 1: // alert event
					m_IsReachable = true;
					if(Trace.isTracing(21))
						Trace.println(21,"SADeviceNode.informed -- received ALERT_EVENT");
					theAlertInfo = event.getAlertInfo();
                    if (null == theAlertInfo)
                    {
                    	if(Trace.isTracing(21))
                    		Trace.println(21,"The SA Status monitor sends Alert event but the AlertInfo object is null");
						break;
                    }
					theAlertEvent = new NodeAlertEvent(theAlertInfo, 1, this);
					m_TheNodeProvider.fireNodeAlertEvent(theAlertEvent);
				break;

			case 2: // node state event

					// Status 4 from the monitor is the only status that means unreachable. Every
					// other status marks the array reachable.
					if( 4 == event.getStatus() ) {
						m_IsReachable = false;
					} else {
						m_IsReachable = true;
					}

					if(Trace.isTracing(21))
						Trace.println(21,"SADeviceNode.informed -- received NODESTATE_EVENT");
					m_Status = event.getStatus();

                    // Fire a message indicating that the subsystem went unreachable
                    if( myStatus!= 4 &&
                        getStatus() == 4 ) {
						fireNodeAlert("MESSAGE_SA_UNREACHABLE");
					} else if ( (myStatus == 4) && (getStatus() != 4) ) {
						fireNodeAlert("MESSAGE_SA_REACHABLE");
					}

					if(myStatus != getStatus())
					{
						theEvent = new NodeStateChangeEvent(2, this);
						m_TheNodeProvider.fireNodeStateChangeEvent(theEvent);
					}
					else
					{
						if(Trace.isTracing(21))
							Trace.println(21,"SADeviceNode.informed -- monitor sends a state change event but not state change");
					}
				break;

			case 3: // node name changed event
						m_IsReachable = true;
						String newName = event.getName();
                        if(Trace.isTracing(21))
							Trace.println(21,"SADeviceNode.informed -- received INDICATIONEVENT_NODE_NAME_CHANGED_EVENT");
                        if (null == newName)
                        {
                        	if(Trace.isTracing(21))
                        		Trace.println(21,"The monitor sends Name Changed event but the new array name is null");
                        	// A null name is treated as an empty label. getName then reports the
                        	// unnamed-node text.
                        	newName = "";
                        }

						if(!newName.equals(m_StorageArrayLabel))
						{
							m_StorageArrayLabel = newName;
							theEvent = new NodeStateChangeEvent(1, this);
							m_TheNodeProvider.fireNodeStateChangeEvent(theEvent);
							flushDataStore();
						}
						else
						{
							if(Trace.isTracing(21))
								Trace.println(21,"SADeviceNode.informed() -- monitor sends a node name changed event BUT node name was not changed");
						}
				break;

			case 4: // firmware version changed event
						if(Trace.isTracing(21))
							Trace.println(21,"SADeviceNode.informed() -- received FIRMWARE_VERSION_CHANGED_EVENT");

						m_IsReachable = true;

						// We must load the new version if the firmware ids changed
						newName = event.getNewManagementClassName();
						if(null == newName)
						{
							if(Trace.isTracing(21))
								Trace.println(21,"IndicationEvent.getNewManagementClassName() retruns null");
							break;
						}

						if(!newName.equals(m_ManagementClassName))
						{
                            if(Trace.isTracing(21))
								Trace.println(21,"The new management class is "+newName+". Start reload the new device coupler...");
                            // The new class name is stored before checkTransientFields. That way
                            // the check sees no class-name change and does not flush a second
                            // time.
                            m_ManagementClassName = newName;
                            checkTransientFields(true);
                            flushDataStore();

                            synchronized(m_DeviceCouplerLock)
                            {
                            	try {
									loadDeviceCoupler(true, true, false);
								} catch(Exception exception){
									if(Trace.isTracing(79)){
										Trace.println(79,"Couldn't load device coupler in informed.");
										Trace.printStackTrace(79, exception);
									}
								}
                            }
						}
						else
						{
							if(Trace.isTracing(21))
								Trace.println(21,"ManagementClassName does not get changed");
						}

				break;

			 case 6: // staged firmware changed
			 		if(Trace.isTracing(21))
							Trace.println(21,"SADeviceNode.informed() -- received INDICATIONEVENT_STAGED_FW_CHANGED");
					// The staged-firmware query runs without the coupler lock. The state event
					// (type 3) fires before m_IsFirmwareStaged is updated, so a listener that
					// reads isFirmwareStagedForDevice during the event still sees the old value.
					StagedFWStatusService sService = (StagedFWStatusService) m_TheNodeProvider.getServiceBroker().getServiceForDevice("StagedFWStatusService", m_TheCoupler);
					if (sService != null) {
						boolean fwStagedStatus = sService.isFirmwareStaged();
						if (fwStagedStatus != m_IsFirmwareStaged) {
							NodeStateChangeEvent  fwStagedChangeEvent = new NodeStateChangeEvent(3, this);
							m_TheNodeProvider.fireNodeStateChangeEvent(fwStagedChangeEvent);
							m_IsFirmwareStaged = fwStagedStatus;
						}
					}
			 	break;

			 case 7: // alarm state change
					boolean alarmSounding= isAlarmSounding();
					if(alarmSounding != m_IsAlarmSounding ){					 		
						m_IsAlarmSounding = alarmSounding;
						NodeStateChangeEvent  alarmStateChangeEvent = new NodeStateChangeEvent(2, this);
						m_TheNodeProvider.fireNodeStateChangeEvent(alarmStateChangeEvent);						
					} else	{
						if(Trace.isTracing(21))
								Trace.println(21,"SADeviceNode.informed -- monitor sends a alarm state change event but not state change");
					} 			
					break;
				   
			 case 8: // lockdown change event
				   try {
						// The originating event is passed on so the DeviceCouplerShutdownEvent can
						// carry the cause of the reload.
						loadDeviceCoupler(true, true, false, event);
						} catch(NodeProviderException nodeProviderException){
							if(Trace.isTracing(79)){
								Trace.println(79,"Couldn't load device coupler in informed() for IndicationEvent.INDICATIONEVENT_LOCKDOWN_CHANGE_EVENT.");
								Trace.printStackTrace(79, nodeProviderException);
							}
						}
				   break;
			default:
					 if(Trace.isTracing(79))
						Trace.println(79,"SADeviceNode.informed() -- received a unknown event");
		}
		if(Trace.isTracing(19))
			Trace.println(19,"Exiting SADeviceNode.informed(IndicationEvent event)");
	}

    /**
     * Rebuilds the link path list from the out edges of this node.
     */
    void updateLinkPathList() {

    	Vector	listVector	= null;
    	Edge[]	edges		= null;
    	LinkPath[] temPaths =  null;
    	SALinkPath valPath = null;

    	Trace.println(19,"Entering SADeviceNode.getLinkPathList()");
		listVector = new Vector();
		edges = m_Connectivity.getOutEdges();
		for( int edge=0; edge < edges.length; edge++ ) {

			temPaths = edges[edge].getLinkPath();
			for( int path = 0; path < temPaths.length; path++ ) {
				valPath =  (SALinkPath)temPaths[path];
				listVector.addElement(valPath);
			}
		}

		// An empty edge set leaves the previous list in place. m_LinkPathList stays null until at
		// least one path has been seen.
		if( !listVector.isEmpty() ) {
				listVector.trimToSize();

				m_LinkPathList = new SALinkPathImpl[listVector.size()];
				listVector.copyInto(m_LinkPathList);
		}
		Trace.println(19,"Exiting SADeviceNode.getLinkPathList()");
    }

    /**
     * Flush all the configured data store
     */
    private void flushDataStore()
    {
    	String message = null;
    	Object[] messageArgs = new Object[2];

    	try
    	{
   			m_TheNodeProvider.flush();
   		}
   		catch (DataStoreException e)
   		{
   			Trace.printStackTrace(79,e);
   			messageArgs[0] = DmvDataStore.getFileName();
   			messageArgs[1] = DmvDataStore.getBackupFileName();
   			message = MessageFormat.format(Resource.getString("DATA_STORE_ERROR"), messageArgs);
   			DMVLogEvent dataStoreError = new DMVLogEvent(this, message, 7);
   			m_TheNodeProvider.fireDMVLogEvent(dataStoreError);
   		}
    }

	/**
	 * Format the content of my node to string
	 */
	public String toString()
	{
		StringBuffer strBuffer = new StringBuffer(300);
		AlertSetting[] alertSetting = null;

		strBuffer.append("\n\n--------------------------------------------\n");
		strBuffer.append("SADeviceNode object:");
		strBuffer.append(m_StorageArrayLabel);
		strBuffer.append("\n");
		strBuffer.append(" ManagementClass Name : ");
		strBuffer.append(m_ManagementClassName);
		strBuffer.append("\n");
		strBuffer.append(" WWN: ");
		strBuffer.append(m_WWN);
		strBuffer.append("\n");
		
		if (m_FWVersion == null)
			strBuffer.append("FW Version: not available\n");
		else
			strBuffer.append("FW Version: " + m_FWVersion + "\n");
			
			
		strBuffer.append(" my Status ");
		switch (getStatus())
		{
			case 0:
				strBuffer.append("  NODE_STATUS_INITIALIZING");
				break;
			case 2:
				strBuffer.append("  NODE_STATUS_NEEDATTENTION");
				break;
			case 1:
				strBuffer.append("  NODE_STATUS_FIXING");
				break;
			case 3:
				strBuffer.append("  NODE_STATUS_OPTIMAL");
				break;
			case 4:
				strBuffer.append("  NODE_STATUS_UNRESPONSIVE");
				break;
			default:
				strBuffer.append("  UNKNOWN STATUS");
				break;
		}
		strBuffer.append("\n");
		strBuffer.append("My Internal State: Node_Reachable: "+m_IsReachable);

		strBuffer.append(" My controllers :\n");
		for(int i=0; i < m_Controllers.length; i++)
		{
			strBuffer.append(i);
			strBuffer.append("    : ");
			if(m_Controllers[i] == null)
				strBuffer.append("missed controller");
			else
				strBuffer.append(m_Controllers[i].toString());
			strBuffer.append("\n");
		}

		if (null == m_Description)
			strBuffer.append("My Description: Null\n");
		else
			strBuffer.append("My Description: " + m_Description + "\n");

		alertSetting = getAlertSettings();
		strBuffer.append("My AlertSettings: ");
		if(alertSetting == null || alertSetting.length == 0)
			strBuffer.append(" None\n");
		else
		{
			for(int i = 0; i < alertSetting.length; i++)
				strBuffer.append("\t " + i + alertSetting[i] + "\n");
		}
		strBuffer.append(" My connectivity: ");
		strBuffer.append("\n");
		strBuffer.append(m_Connectivity.toString());
		if (null == m_TheCoupler)
			strBuffer.append("\n\t The device coupler = NULL\n");
		else
			strBuffer.append("\n\t My device coupler: " + m_TheCoupler);
		return strBuffer.toString();
	}

	/**---------------------------------------------------------------------------
	 * <b>Function Interface:</b><br>
	 *   private void checkFWVersion(SAData saData)<br>
	 * <p>
	 * Description:<br>
	 *   This function updates the stored values of the firmware and application
	 *   version strings and flushes the data store if either of them changed.
	 * </p>
	 * @param saData	The SAData knowledge object from which updated version data will be taken.
	 * <br>
	 * @see SAData
	 * @see InternalUtilities#toVersionString
	 **-------------------------------------------------------------------------*/	 
	 private void checkFWVersion(SAData saData)
	{
		boolean changed = false;	
		/*
		 * Get the strings for the array FW version and App version elements. 
		 */
		String newFWVersion = InternalUtilities.toVersionString(saData.getFwVersion());
		String newAppVersion = InternalUtilities.toVersionString(saData.getAppVersion());		

    	// Check to see if the firmware version changed between the current FW version and the updated FW version
		if (m_FWVersion == null || !m_FWVersion.equalsIgnoreCase(newFWVersion))
		{
			m_FWVersion = newFWVersion;
			changed = true;
		}

    	// Check to see if the application version changed between the current version and the updated version
		if (m_AppVersion == null || !m_AppVersion.equalsIgnoreCase(newAppVersion))
		{
			m_AppVersion = newAppVersion;
			changed = true;
		}

		// Update the data store if the either version changed
		if (changed) {
			flushDataStore();
		}
	}


    /**
     * If the firmware version is not known, then return a generic message.
     * @return firmware version
     */
    public String getFWVersion(){

		if(m_FWVersion == null)
			return Resource.getString("FW_VERSION_UNKNOWN");
		else
	    	return m_FWVersion;
	}

	/**
     * If the application version is not known, then return a generic message.
     * @return application version
     */
    public String getAppVersion(){

		if(m_AppVersion == null)
			return Resource.getString("FW_VERSION_UNKNOWN");
		else
	    	return m_AppVersion;
	}

	/**
	 * Verify if this array is an unsupported array by Salsa
	 *@return True if it is unsupported arary, otherwise false
	 */
	public boolean isUnsupportedArray(){

		// The package part of the management class name (up to the last '.') is compared as a
		// string against the cutoff. Any name that sorts at or below the cutoff counts as
		// unsupported. For example, "p.q.Manager" compares "p.q". The comparison is lexicographic,
		// so "v10" sorts before "v9". The name must contain a '.', or substring(0, -1) throws.
		if(SalsaResource.getString("UNSUPPORTED_ARRAY_CUTOFF_MANAGEMENT_CLASS_NAME").compareTo(m_ManagementClassName.substring(0,m_ManagementClassName.lastIndexOf('.')))>=0){
			return true;
		}
		return false;
	}
	
	public boolean doesAnyArrayAllowSupportBundleCollection() {	
		
		boolean retVal = false;
				
		if ( m_TheCoupler != null ) {
		
			SupportBundleCollectionService simplicitySupportBundleCollectionService = (SupportBundleCollectionService) m_TheNodeProvider.getServiceBroker().
			                                                                          getServiceForDevice("SupportBundleCollectionService", m_TheCoupler);
			
			if (simplicitySupportBundleCollectionService != null) {			
				retVal = true;
			} else {

				// Here we try to use reflection and see the GatherSupportDataCLI is available in this array management coupler,
				// which indicates if this array allows it to collect support bundles.
				String PATH_TO_GATHER_SUPPORT_DATA_CLI = null;
				boolean GatherSupportDataCLIAvailable = false;

				// Determine the path to the current array's GatherSupportDataCLI
				String objectName = this.getManagementClassName();
				String packageRootPath = objectName.substring(0, objectName.lastIndexOf(PACKAGE_SEPARATOR)+1);
				PATH_TO_GATHER_SUPPORT_DATA_CLI = packageRootPath + PATH_GATHER_SUPPORT_DATA_CLI_PRE914;

				try {
					Class.forName(PATH_TO_GATHER_SUPPORT_DATA_CLI);
					GatherSupportDataCLIAvailable = true;
				}
				catch (ClassNotFoundException cnferror) {
					GatherSupportDataCLIAvailable = false;
				}

				if (GatherSupportDataCLIAvailable) {
					retVal = true;
				}
			}

		}

		return retVal;
	}

	/**
	 * This gives the same answer as doesAnyArrayAllowSupportBundleCollection, because a node
	 * covers a single array.
	 */
	public boolean doAllArraysAllowSupportBundleCollection() {
		return doesAnyArrayAllowSupportBundleCollection();
	}

	/**
	 * Takes the results of the email alerts and sets the timestamps
	 * for them in the hashtable thats stored at the domain level.
	 */
	public void updateTimestamps(Vector successfulEmailAddressData, long lastModifiedTime)
	{
		Iterator successfulEmailAddressDataIterator = null;
		SMTPAlertSetting perArrayStatsSettings = null;
		String emailAddress = null;
		Long lastModifiedTimeLong = null;

		successfulEmailAddressDataIterator = successfulEmailAddressData.iterator();
		lastModifiedTimeLong = new Long(lastModifiedTime);
		while(successfulEmailAddressDataIterator.hasNext())
		{
			perArrayStatsSettings = (SMTPAlertSetting)successfulEmailAddressDataIterator.next();
			/*
			 * Settings with no notification frequency or with information
			 * type 100 get no timestamp.
			 */
			if ((perArrayStatsSettings.getNotificationFrequency() == 0) || (perArrayStatsSettings.getInformationToInclude() == 100))
				continue;
			emailAddress = (String)perArrayStatsSettings.getDestination();
			m_EmailAttachmentTimestamps.put(emailAddress, lastModifiedTimeLong);
		}
		return;
	}

	/**
	* Get the management class data structure
	*@return the SAData
	*/
	public SAData getSAData()
	{
    	return m_SaData;
	}
    
	/**
	 * Check if the array is unmanageable by Salsa
	 * @return true if the array is unmanageable, otherwise flase
	 */
	public boolean isArrayUnmanageable()
	{
		return m_IsArrayUnmanageable;
	}

	/**
	 * Return the email attachment timestamps
	 */
	public Hashtable getEmailAttachmentTimeStamps()
	{
		return m_EmailAttachmentTimestamps;
	}

	/*
	 * This function can be used to store the path to the existing
	 * support bundle in the data store.
	 */
	public void setExistingBundleFilePath(String existingBundleFilePath)
	{
		m_ExistingBundleFilePath = existingBundleFilePath;
		flushDataStore();
		return;
	}

	/*
	 *This function can be used to retrieve the path to an
	 *existing support bundle from the data store.
	 */
	public String getExistingBundleFilePath()
	{
		return m_ExistingBundleFilePath;
	}
	
	/*
	 * This function returns the array boot time.
	 */
	public long getBootTime(){
	
		long bootTime = 0;
		if(m_SaData != null){
			bootTime = m_SaData.getBootTime();		
		}
		return bootTime;
	
	}	
	
	public synchronized long getLastMelTimestamp()
	{
			return m_LastMelTimeStamp;
	}

	public synchronized void setLastMelTimestamp(long f_LastMelTimestamp)
	{
			m_LastMelTimeStamp = f_LastMelTimestamp;
	}

	/*
	 * Fires alert event - currently used to notify that the storage array has
	 * gone unreachable and reachable again.
	 */
    private void fireNodeAlert(String messageKey) {

		NodeAlertEvent theAlert = null;
		AlertInfo THE_ALERT_INFO = null;
		String localizedMessage = null;
		String englishMessage = null;
		String country = Locale.getDefault().getCountry();
		Object[] arguments = new Object[1];

		// Get the host name for the message
		try {
			// If the local host name cannot be resolved, the argument stays null and MessageFormat
			// renders it as "null".
			arguments[0] = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException ue) {
			Trace.println(79,"Couldn't resolve host name.");
			Trace.printStackTrace(79, ue);
		}

		localizedMessage = MessageFormat.format(Resource.getString(messageKey), arguments);

		// Determine if we are using the built in (default) language.  If so do not translate
		// anything.
		if( country.equals("US") || country.equals("UM") || country.equals("VI"))
		{
			// The alert time is in whole seconds since the epoch: for example, 1700000000123 ms
			// becomes 1700000000.
			THE_ALERT_INFO = new SALinkAlertInfo(localizedMessage, localizedMessage,	Calendar.getInstance().getTime().getTime()/1000l, 0, null);
		} else {

			m_USASCIIResource = ResourceBundle.getBundle ("zaltevo.dmv.internal.InternalStrings",Locale.US);
			englishMessage = MessageFormat.format(m_USASCIIResource.getString(messageKey), arguments);
			THE_ALERT_INFO = new SALinkAlertInfo(englishMessage, localizedMessage,	Calendar.getInstance().getTime().getTime()/1000l, 0, null);
		}

		theAlert = new NodeAlertEvent(THE_ALERT_INFO, 0, this);
        m_TheNodeProvider.fireNodeAlertEvent(theAlert);
	}
	/**
	*	Computes and returns the network connection type used by this object
	*	as a sorted canonical string.
	*/
	public String getConnectionType() {


		int serverCount = 0;
		int hostCount = 0;
		DomainNode[] parentNodes = null;
		String connectionType = "";
		DomainNode theComponent = null;


		parentNodes = getDirectParentNodes();


		// Collect the list of canoncial strings containing the connected hosts
		// and servers used by this storage array.
		for( int parent=0; parent < parentNodes.length; parent++ ) {

			theComponent = parentNodes[parent];
			// Type 5 parents add the network-attached label once. Types 1 and 9 count as servers.
			// For example, one of each gives the network label, the separator, then the host-agent
			// label.
			if( theComponent.getNodeType() == 5) {
				if( hostCount == 0 ) {

					connectionType = connectionType.concat(SalsaResource.getString("NODE_NET_ATTACHED"));

				}
				hostCount++;

			} else if ((theComponent.getNodeType() == 1) || (theComponent.getNodeType() == 9)) {

				serverCount++;

			} else {
				continue;
			}

		}

		if( hostCount > 0 && serverCount > 0 ) {

			connectionType = connectionType.concat(SalsaResource.getString("SERVER_NAME_LIST_SEPARATOR"));
		}

		if( serverCount > 0 ) {
			connectionType = connectionType.concat(SalsaResource.getString("NODE_HOST_AGENT_ATTACHED"));
		}

		return connectionType;
	}

	/**
	 * Return a list of servers attached to array
	 */
	public Vector getServerNames() {
		DomainNode[] parentNodes = null;
		Vector serverNames = new Vector();


		String commaSeperatedAddresses = null;
		InetAddress[] inetAddressList = null;
		SANicAndLocationInfo[] nodeInfo = null;
		String controllerName = null;
		DomainNode theComponent = null;

		parentNodes = getDirectParentNodes();

		// Collect the list of canoncial strings containing the connected hosts
		// and servers used by this storage array.
		for( int parent=0; parent < parentNodes.length; parent++ ) {

			Vector serverName = new Vector();
			theComponent = parentNodes[parent];
			if( theComponent.getNodeType() == 1) {

				serverName.add(theComponent.getHostName());
				inetAddressList = (InetAddress[])theComponent.getNodeInfo();
				if( inetAddressList != null ) {

					// Format a comma seperated list of ip addresses.
					StringBuffer commaSeperatedAddressesBuffer = new StringBuffer();
					for( int address = 0; address < inetAddressList.length; address ++ ) {

						commaSeperatedAddressesBuffer.append(inetAddressList[address].getHostAddress());
						if( address != inetAddressList.length - 1 ) {
							commaSeperatedAddressesBuffer.append(SalsaResource.getString("INET_ADDRESS_LIST_SEPARATOR"));
						}
					}
					serverName.add(commaSeperatedAddressesBuffer.toString());
					serverNames.add(serverName);
				}

			} else if ( theComponent.getNodeType() == 5) {

				// The NIC list is rebuilt for each type 5 parent, so two such parents add every
				// NIC twice. Slot 1 maps to "ControllerA", slot 2 to "ControllerB", and any other
				// slot gets a null name.
				nodeInfo = (SANicAndLocationInfo[])getNodeInfo();

				for( int nic = 0; nic < nodeInfo.length; nic++ ) {
					Vector agentlessServerName = new Vector();
					controllerName = null;
					commaSeperatedAddresses = nodeInfo[nic].getNicIp().getHostAddress();
					if (nodeInfo[nic].getSlot() == 1)
					  controllerName = "ControllerA";
					else if (nodeInfo[nic].getSlot() == 2)
	      				  controllerName = "ControllerB";
						agentlessServerName.add(controllerName);
	      				  agentlessServerName.add(commaSeperatedAddresses);
	      				  serverNames.add(agentlessServerName);
				}
			}
		}

		return serverNames;
	}

	/**
	 * Compare between objects
	 *@return 1 if this connection type sorts after the input object's,
	 *	-1 if it sorts before it, else 0
	 */
	public int compareTo(Object otherObject)
	{
		int returnResult = 0;

		if (!(otherObject instanceof SADeviceNode))
			returnResult = super.compareTo(otherObject);
		else
		{
			String myConnectionType = getConnectionType();
			String inConnectionType = ((SADeviceNode)otherObject).getConnectionType();
			returnResult = myConnectionType.compareTo(inConnectionType);

			// The string comparison is normalized to -1, 0 or 1.
			if(returnResult >0)
			    	returnResult= 1;
			else if(returnResult < 0)
			    	returnResult = -1;

		}
		return returnResult;
	}

	 /**
	  * Return the status of the edge to the given node, or 0 if there is none
	  */
	 public int checkEdgeStatusTo(DomainNode theNode)
	 {
		Edge[] theEdges = getConnectivity().getOutEdges();
		for (int i = 0; i < theEdges.length; i ++)
		{
			if (theEdges[i].getToNode().equals(theNode))
				return theEdges[i].getEdgeStatus();
		}
		return 0;
	 }

	/**
	 * Return the device coupler object assciated with this SA Device Node
	 */
	public DeviceCoupler getDeviceCoupler() {
		return m_TheCoupler;
	}

	// ************************** INTERNAL CLASSES *******************************


    /**
     * The class run in a thread to start the SA device
     */
	class SANodeStartThread extends Thread
	{
		boolean isColdStart = false;

		SANodeStartThread(boolean coldStart)
		{
			super(DEVICE_NODE_START_THREAD_NAME+SADeviceNode.this.getName());
			// Every transient field is reset after deserialization, so the coupler lock can be
			// null here. Recreating it before run() matters because every synchronized block in
			// this class locks on it.
			if (null == m_DeviceCouplerLock)
				m_DeviceCouplerLock = new Object();
			
			isColdStart = coldStart;
		}

		/**
		 * Start a device - load its device coupler and notify
		 * the new device state
		 */
		public void run()
		{
			NodeStateChangeEvent  theEvent = null;
			int myStatus = 0;

			myStatus = getStatus();

			if (isColdStart) {
				synchronized(m_DeviceCouplerLock)
				{
					checkTransientFields(true);
					try {
						loadDeviceCoupler(false, true, false);
					} catch (Exception exception){
						if(Trace.isTracing(79)){
							Trace.println(79,"Couldn't load device coupler in start thread.");
							Trace.printStackTrace(79,exception);
						}
					}

					// Init is marked finished only after the coupler load attempt, so getStatus
					// reports INITIALIZING (0) until then, even if the load failed.
					m_IsInitFinished = true;

					if( false == m_IsSecondControllerAdded ) {
						edgeChanged( true );
					}
				}
			} else {
				synchronized(m_DeviceCouplerLock)
				{
					try {
						loadDeviceCoupler(false, true, false);
					} catch (Exception exception) {
						if(Trace.isTracing(79)){
							Trace.println(79,"Couldn't load device coupler for warm start.");
							Trace.printStackTrace(79,exception);
						}
					}

					m_IsInitFinished = true;

					if( false == m_IsSecondControllerAdded ) {
						edgeChanged( true );
					}
				}
			}
			// After loading the device, notify the
			// new device state
			if( myStatus != getStatus() )
			{
				if (Trace.isTracing(20))
					Trace.println(20,"firing theNodeStateChangeEvent from SADeviceNode: "+ SADeviceNode.this);
				theEvent = new NodeStateChangeEvent(2, SADeviceNode.this);
				m_TheNodeProvider.fireNodeStateChangeEvent(theEvent);
			}

			// stop() was called while this thread was still running, so
			// it could not shut down the coupler and monitor; do it here.
			if( m_StartThreadStopped )
			{
				if (null != m_TheMonitor)
				{
					try {
						m_TheMonitor.removeIndicationListener(SADeviceNode.this);
						m_TheMonitor.stop();
					} catch (Throwable throwable) {
						if(Trace.isTracing(79)){
							Trace.println(79," Stop monitor threw unchecked exception");
							Trace.printStackTrace(79,throwable);
						}
					}
				}

		        if( null != m_TheCoupler ) {
		        	if (Trace.isTracing(21))
						Trace.println(21,"Coupler is not null");
		            try {
						// Disconnect the services first
		            	SADeviceNode.this.m_TheNodeProvider.getServiceBroker().disconnectCouplerServices(m_TheCoupler);

		            	// Now shutdown the coupler cleanly.
		                m_TheCoupler.shutdown();
		            } catch (Throwable catchAll) {
		            	if(Trace.isTracing(79)){
		            		Trace.println(79,m_TheCoupler.getClass().getName()+" threw a unchecked exception");
		            		Trace.printStackTrace(79,catchAll);
		            	}
		            }
		        }
			}

			return;
		}
	}
}
