/*
 * Defines an abstract thread base for the check-conditions work. It holds the string codes for
 * each check outcome, a PropertyChangeSupport that listeners register with, and a set of boolean
 * check flags. Building it from a Configuration creates the change support, stores the
 * configuration, and then has setProperties fill every flag from a fixed property key. Building it
 * from a coupler only names the thread and creates the change support, so m_Configuration stays
 * null and every flag keeps Java's default of false. The add and remove listener methods pass
 * straight through to the shared PropertyChangeSupport.
 */
package zaltevo.fwutility;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This abstract class is the baseclass for the CheckConditionsThread
 * classes.
 */
public abstract class AbstractCheckConditionsThread
	extends Thread
{
	/**
	 * Each CHECK_ constant is a distinct string, so code that matches an outcome depends on the
	 * exact text here, including its case and hyphens.
	 */
	public static final String CHECK_INVALID_CONTROLLER_MODEL = "InvalidControllerModel";
	public static final String CHECK_INVALID_FIRMWARE_VERSION = "InvalidFirmwareVersion";
	public static final String CHECK_FIRMWARE_ALREADY_UPGRADED = "FirmwareAlreadyUpgraded";
	public static final String CHECK_DRIVE_FAILED = "DriveFailed";
	public static final String CHECK_HOT_SPARE_IN_USE = "HotSpareInUse";
	public static final String CHECK_VG_INCOMPLETE = "VolumeGroupIncomplete";
	public static final String CHECK_EXCLUSIVE_OP_IN_PROGRESS = "ExclusiveOperationInProgress";
	public static final String CHECK_MISSING_VOLUME = "MissingVolume";
	public static final String CHECK_NON_OPTIMAL_CONTROLLER = "NonoptimalController";
	public static final String CHECK_INVALID_DACSTORE_REGION = "InvalidDACstoreRegion";
	public static final String CHECK_CONDITIONS_OK_OPTIMAL = "AllConditionsOK-Optimal";
	public static final String CHECK_CONDITIONS_OK_NEEDS_ATTN = "AllConditionsOK-NeedsAttention";
	public static final String CHECK_ARRAY_UNRESPONSIVE = "ArrayIsUnresponsive";
	public static final String CHECK_ARRAY_ERROR = "ErrorOccurred";
	public static final String CHECK_CORRUPT_SPM_DATABASE = "CorruptSPMDatabase";
	public static final String CHECK_CONTROLLER_UNSYNCHRONIZED = "ControllerUnsynchronized";
	public static final String CHECK_OBJECT_GRAPHS_INCONSISTENT = "ObjectGraphsInconsistent";
	public static final String CHECK_MEL_THRESHOLDS_EXCEEDED = "MELThresholdsExceeded";
	public static final String CHECK_NONREDUNDANT_CABLING = "DriveTrayCablingIsNonRedundant";
	public static final String CHECK_DRIVE_COUNT = "DriveCount";
	public static final String CHECK_NEEDS_ATTENTION_CONDITION = "NeedsAttentionConditionExists";

	/**
	 * The separator is read once, when the class loads, from the line.separator system property,
	 * so it follows the platform (for example "\r\n" on Windows or "\n" on Linux).
	 */
	public static final String NEW_LINE = System.getProperty("line.separator");

	protected static final String SPM_DATABASE_ERROR_MESSAGE1 = "Objects in DB not in Memory";
	protected static final String SPM_DATABASE_ERROR_MESSAGE2 = "Objects mismatched between DB and Memory";
	protected static final String SPM_DATABASE_ERROR_MESSAGE3 = "SPM Database Verification: FAILED";
	protected static final String CONTROLLERS_UNSYNCHRONIZED_MESSAGE = "Controllers not synchronized";
	/**
	 * The size is computed in int arithmetic as 512*1024*1024 = 536,870,912 bytes, which is within
	 * the int range; raising it to 4 GB the same way would overflow.
	 */
	protected static final int DACSTORE_REGION_SIZE = 512*1024*1024; // (512 MB)

	//Indicats the checkConditions type
	public enum CheckType {PREFLIGHT, UPGRADE};


	// The Configuration class that stores the client customizable properties.
	protected Configuration m_Configuration;

	// The client customizable properties (read from m_Configuration)

	protected boolean m_CheckForFailedDrives;
	protected boolean m_CheckForInUseHotSpares;
	protected boolean m_CheckForIncompleteVolumeGroups;
	protected boolean m_CheckExclusiveOperations;
	protected boolean m_CheckForMissingVolumes;
	protected boolean m_CheckForNonoptimalController;
	protected boolean m_CheckDACStoreRegion;
	protected boolean m_CheckSPMDatabase;
	protected boolean m_CheckControllerSynchronization;
	protected boolean m_CheckObjectGraphData;
	protected boolean m_CheckMELEntries;
	protected boolean m_CheckCablingRedundancy;

	/**
	 * These three flags are also read from the configuration but are not among the per-check flags
	 * above.
	 */
	protected boolean m_NeedsAttnFailsUpgradeCheck; // Client customizable
	protected boolean m_QuiesceArrayBeforeUpgrade;  // Client customizable

	protected boolean m_checkDriveCount; // Client customizable

    /*
	 * A PropertyChange support used to notify registered listeners.
	 */
    protected PropertyChangeSupport m_PropertyChangeSupport;

    /**
     * Util class constructor that initializes the change support class
     * and gathers the customized client properties
     */
    public AbstractCheckConditionsThread(Configuration arrayConfig)
    {
		// The change support uses this thread as its event source and is created before
		// setProperties, so listeners can be added as soon as the constructor returns.
		m_PropertyChangeSupport = new PropertyChangeSupport(this);
		m_Configuration = arrayConfig;
		// This must come after m_Configuration is assigned, because setProperties reads every flag
		// through it and would throw NullPointerException on a null configuration.
		setProperties();
	}

    /**
     * Constructor that allows the passing of a CFWDeviceCouplerInterfaceV2 to
     * the superclass - otherwise the default superclass constructor would be used,
     *  which would assign no thread name.
     * @param coupler
     */

    public AbstractCheckConditionsThread(CFWDeviceCouplerInterfaceV2 coupler)
    {
    	// The coupler must be non-null, since its label is read to build the thread name before
    	// anything else runs; this path never calls setProperties, so all check flags stay false.
    	super ("CheckConditionsThread - " + coupler.getArrayUserLabel());

    	m_PropertyChangeSupport = new PropertyChangeSupport (this);
    }


    /** Wrap calls to the PropertyChangeSupport class **/
    public void addPropertyChangeListener (PropertyChangeListener listener)
    {
 		// Both constructors create m_PropertyChangeSupport, so these delegating methods never see
 		// it null.
 		m_PropertyChangeSupport.addPropertyChangeListener (listener);
    }

    public void addPropertyChangeListener (String propName,
    											PropertyChangeListener listener)
    {
 		// A listener added under a property name receives only events fired for that name, while
 		// the overload without a name receives every event.
 		m_PropertyChangeSupport.addPropertyChangeListener (propName, listener);
    }


	public void removePropertyChangeListener (PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener (listener);
    }

    public void removePropertyChangeListener (String propName,
    											PropertyChangeListener listener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener (propName, listener);
    }

    // Reads the check flags from the configuration
    private void setProperties()
    {
        // Each flag is true only when isPropertyEnabled reports its key as enabled; the key
        // strings must match the configuration's keys exactly, or the check silently stays off.
        m_CheckForFailedDrives = m_Configuration.isPropertyEnabled("CHECK_FOR_FAILED_DRIVES");
        m_CheckForInUseHotSpares = m_Configuration.isPropertyEnabled("CHECK_FOR_IN_USE_HOT_SPARES");
        m_CheckForIncompleteVolumeGroups = m_Configuration.isPropertyEnabled("CHECK_FOR_INCOMPLETE_VOLUME_GROUPS");
        m_CheckExclusiveOperations = m_Configuration.isPropertyEnabled("CHECK_EXCLUSIVE_OPERATIONS");
        m_CheckForMissingVolumes = m_Configuration.isPropertyEnabled("CHECK_FOR_MISSING_VOLUMES");
        m_CheckForNonoptimalController = m_Configuration.isPropertyEnabled("CHECK_FOR_NONOPTIMAL_CONTROLLER");
        m_CheckDACStoreRegion = m_Configuration.isPropertyEnabled("CHECK_DACSTORE_REGION");
        m_CheckSPMDatabase = m_Configuration.isPropertyEnabled("CHECK_SPM_DATABASE");
        m_CheckControllerSynchronization = m_Configuration.isPropertyEnabled("CHECK_CONTROLLER_SYNCHRONIZATION");
        m_CheckObjectGraphData = m_Configuration.isPropertyEnabled("CHECK_OBJECT_GRAPH_DATA");
        m_CheckMELEntries = m_Configuration.isPropertyEnabled("CHECK_MEL_ENTRIES");
        m_CheckCablingRedundancy = m_Configuration.isPropertyEnabled("CHECK_CABLING_REDUNDANCY");
        m_NeedsAttnFailsUpgradeCheck = m_Configuration.isPropertyEnabled("NEEDS_ATTN_FAILS_UPGRADE_CHECK");
        m_QuiesceArrayBeforeUpgrade = m_Configuration.isPropertyEnabled("QUIESCE_ARRAY_BEFORE_UPGRADE");
        m_checkDriveCount = m_Configuration.isPropertyEnabled("CHECK_DRIVE_COUNT");
    }
}
