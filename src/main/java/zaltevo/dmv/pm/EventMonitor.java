package zaltevo.dmv.pm;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.InternalUtilities;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.shared.SystemLog;
import zaltevo.shared.SystemLogger;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStoreException;

import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * EventMonitor object maintains information about the Data Store, event
 * listener, and Node Provider.
 * 
 */
public class EventMonitor {

	/**
	 * System property set to true to denote that ESM Server is running.
	 */
	private static final String PROPERTY_IS_PERSISTENT_MONITOR = "zaltevo.isPersistentMonitor";

	private static final String DATA_COLLECTOR_THREAD_NAME = "DATA_COLLECTOR_THREAD"; //$NON-NLS-1$

	/**
	 * The Node Provider
	 */
	private NodeProvider m_NodeProvider = null;

	/**
	 * The Data Store
	 */
	private DmvDataStore m_DataStore;

	/**
	 * The Event Listener
	 */
	private AlertManager m_AlertManager = null;

	/**
	 * System Logger
	 */
	private SystemLogger m_SystemLogger = null;

	private SYMbolDeviceFactory m_SYMbolDeviceFactory = null;

	private PMLogListener m_PMLogListener = null;

	private PMDataCollector m_PMDataCollector;

	private PMSupportBundleCollector m_PMSupportBundleCollector;

	/**
	 * Constructor
	 * 
	 * @param pSystemLogger
	 *            system logger to use for this instance of the Event Monitor
	 */
	public EventMonitor(SystemLogger pSystemLogger) {
		SystemLog log = SystemLog.getSystemLog();
		log.registerLogger(pSystemLogger);

		m_SystemLogger = log;

		// set the system property so all plumbing knows that this is the
		// persistent monitor.
		System.setProperty(PROPERTY_IS_PERSISTENT_MONITOR, Boolean.toString(true));

	} // End Method

	/**
	 * Stop the Event Listener, the Node Provider, and the Event Monitor from
	 * listening to Alerts and Discovery messages.
	 */
	public void stopMonitor() {

		if (m_PMLogListener != null) {
			m_PMLogListener.shutdown();
			m_PMLogListener = null;
		}

		if (m_AlertManager != null) {
			m_AlertManager.stop();
			m_AlertManager = null;
		}// end -- m_AlertManager != null

		if (m_NodeProvider != null) {
			m_NodeProvider.stop();
			m_NodeProvider = null;
		}// end -- m_NodeProvider != null

		// The data store is null when startMonitor() failed to open it.
		if (m_DataStore != null)
			m_DataStore
				.stopChangeDetection();

		if (m_PMDataCollector != null) {
			m_PMDataCollector.shutdown();
			m_PMDataCollector = null;
		}

	}// end -- stopMonitor()

	/**
	 * Stop the monitor and log that it has been shut down.
	 */
	public synchronized void shutDownMonitor() {
		// Stopping runs before the shutdown message is logged, so the message follows the actual
		// stop.
		stopMonitor();

		// $[L-PM Messages]
		String strShutdown = Resource.getString("PM_SHUTDOWN"); //$NON-NLS-1$
		m_SystemLogger.log(strShutdown, 6);
	}

	public synchronized void loadMonitor() throws EventMonitorException {

		String errString = new String(); // ""

		try {
			// Failures are logged here, then reported to the launcher as an EventMonitorException.
			startMonitor();

			String strLoaded = Resource.getString("PM_LOADED"); //$NON-NLS-1$
			m_SystemLogger.log(strLoaded, 6);
		}

		catch (Exception e) {
			// set up the error message
			errString = getPMExceptionInfo(e);

			m_SystemLogger.log(errString, 3);
			throw new EventMonitorException(20, null);
		}

	}// end -- load()

	/**
	 * Instantiate the Data Store, the Node Provider and the Alert Manager, and
	 * start listening to Alert and Discovery messages.
	 */
	private void startMonitor() throws Exception {
		boolean isAutoSyncMode = false;

		// Instantiate the Data Store
		m_DataStore = new DmvDataStore(true); // true = PM mode

		// create custom esm directory based on zaltevo.datadir property
		InternalUtilities.defineESMHistoryDatabaseDirectory();

		// Get the ESM Sync Mode
		isAutoSyncMode = InternalUtilities.determineEsmSyncMode();

		if (this.m_DataStore != null) {
			try {
				// instantiate the node provider
				m_NodeProvider = new NodeProvider(m_DataStore);

				// Change detection starts before the device factory and alert manager are added.
				m_DataStore.startChangeDetection();

				// add SYMbol devices - allows to add SYMbol devices as known
				// devices
				// to the pool.
				m_SYMbolDeviceFactory = new SYMbolDeviceFactory(m_NodeProvider);

				m_NodeProvider.addDeviceFactory(m_SYMbolDeviceFactory);

				// create the alert manager
				m_AlertManager = new AlertManager(m_DataStore,
						m_NodeProvider);

				// Add a custom log listener for PM
				m_PMLogListener = new PMLogListener(m_NodeProvider,
						m_AlertManager, m_SystemLogger);

				m_NodeProvider.addDMVLogListener(m_PMLogListener);
				m_AlertManager.addDMVLogListener(m_PMLogListener);

				// start the node provider
				m_NodeProvider.fastStart();

			} catch (Exception excp) {
				// Undo whatever parts already started before reporting, so a failed start leaves
				// nothing running.
				stopMonitor();
				m_SystemLogger.log(excp.getMessage(), 3);
				throw excp; // throw it up to the monitor load method to handle
							// presentation

			}

			// Start data collector thread - exceptions are not propagated
			try {
				// Collector failures only trace; the monitor stays loaded without it.
				m_PMDataCollector = new PMDataCollector(m_NodeProvider);
				m_PMDataCollector
						.setName(DATA_COLLECTOR_THREAD_NAME);
				m_PMDataCollector.start();
			} // End Try Block
			catch (Exception excp) {
				if (Trace.isTracing(46)) {
					Trace.println(46, "PMDataCollector unsuccessful");
					Trace.printStackTrace(46, excp);
				}
			} // Catch the exception

			// create the support bundle collector - note that it does not get
			// started automatically
			try {
				Trace.println(46, Level.INFO,
						"Creating PMSupportBundleCollector"); //$NON-NLS-1$
				m_PMSupportBundleCollector = new PMSupportBundleCollector(
						m_NodeProvider);
			} catch (Exception e) {
				Trace.printStackTrace(46, Level.WARNING, e);
				Trace.println(46, Level.INFO,
						"PMSupportBundleCollector unsuccessful"); //$NON-NLS-1$
			}

			InternalUtilities.displayAutoSyncMode(isAutoSyncMode);

		}
	}// end -- startMonitor()

	private String getPMExceptionInfo(Exception e) {
		String errString = null;
		Object[] filenames;

		// Data store error codes map to messages; the corrupted, permission and missing-file
		// messages take the main and backup file names as format arguments.
		if (e instanceof DataStoreException) {
			filenames = new Object[] { DmvDataStore.getFileName(),
					DmvDataStore.getBackupFileName() };
			switch (((DataStoreException) e).getErrorCode()) {
			case 6:
			case 7:
			case 8:
			case 9:
				errString = MessageFormat.format(Resource
						.getString("PM_DATASTORE_CORRUPTED_ERROR"), filenames);
				break;

			case 15:
				// $[L-PM Messages]
				errString = Resource.getString("PM_DATASTORE_DIR_ERROR"); //$NON-NLS-1$
				break;

			case 1:
			case 4:
			case 10:
			case 14:
				// $[L-PM Messages]
				errString = MessageFormat.format(Resource
						.getString("PM_DATASTORE_PERMISSION_ERROR"), filenames); //$NON-NLS-1$
				break;

			case 13:
				// $[L-PM Messages]
				errString = MessageFormat.format(Resource
						.getString("PM_DATASTORE_NOT_EXIST_ERROR"), filenames); //$NON-NLS-1$
				break;

			default:
				// $[L-PM Messages]
				errString = Resource.getString("PM_DATASTORE_MISC_ERROR"); //$NON-NLS-1$
				break;
			} // End Switch Block

		} // End DataStoreException IF block
		else if (e instanceof NodeProviderException) {
			// Any code not listed gets the generic initialization message.
			switch (((NodeProviderException) e).getErrorCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
				// $[L-PM Messages]
				errString = Resource
						.getString("PM_NODE_PROVIDER_NET_ERROR"); //$NON-NLS-1$
				break;
			default:
				// $[L-PM Messages]
				errString = Resource
						.getString("PM_NODE_PROVIDER_INIT_ERROR"); //$NON-NLS-1$
				break;
			} // End switch Block
		} // End NodeProviderException Block
		else {
			// $[L-PM Messages]
			errString = Resource.getString("PM_UNIDENTIFIED_ERROR"); //$NON-NLS-1$
		} // End Else Block

		return errString;
	} // End getPMExceptionInfo

} // End EventMonitor Class
