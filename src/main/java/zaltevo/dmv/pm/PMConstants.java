/*
 * Shared constants for the performance monitor: file and directory names, property keys, default
 * capture hours, time spans in milliseconds or days, date and text fragments, and numeric status
 * codes. PMDataCollector implements this interface, so it uses these names without qualification
 * to build paths under the data directory, choose the RLS and SAS capture hours and age out their
 * files.
 */
package zaltevo.dmv.pm;

public interface PMConstants
{
	public static final String PORT_KEY = "port";
	public static final String MONITOR_FILE_NAME = "PMServer.properties";
	public static final String PM_STRINGS = "pm/PMStrings";
    public static final String MONITOR_FILE_DIR = "Monitor";
    public static final String PROPERTY_IS_PERSISTENT_MONITOR = "zaltevo.isPersistentMonitor"; 
    public static final String MONITOR_DIR = "monitor";
    public static final String SUPPORT_BUNDLE_TEMP_DIR = "temp";
    public static final String SUPPORT_BUNDLE = "BUNDLE.";
    public static final String SUPPORT_BUNDLE_TEMP_FILE = "TEMPBUNDLE.";
    public static final String DOT = ".";
    public static final String ZIP = ".zip";
    public static final long BUNDLE_COLLECT_TIME_INTERVAL = 259200000L; // 3 days 72 hours
    public static final String BUNDLE_ERROR_LOG_FILE_NAME = "bundleErrorLog.txt";    

    /**
     * This is read once, when the interface is initialized. If the property is unset the value is
     * null, and any path built from it by string concatenation then begins with the text "null".
     */
    public static final String USER_DIRECTORY = System.getProperty("zaltevo.datadir");
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	
    public static final String CREATION_DATE = "Data collected from: ";
    public static final String EXPIRATION_DATE = " through: ";
	public static final String DATA_COLLECTION_FILE_DIRECTORY = "monitor";
	/**
	 * 15 × 60 × 1000 = 900,000 ms, or fifteen minutes. Each pass, the collector sleeps for this
	 * long minus the time its collections took.
	 */
	public static final int SLEEP_LENGTH = 15 * 60 * 1000;


	public static final String SAS_ERROR_TEMP_FILE_NAME = "SAS.tmp";
	public static final String SAS_ERROR_CAPTURE_KEY = "SAS_capture_start_time";
	/**
	 * The default SAS capture hour is kept as a string because it is written to the properties
	 * file and later parsed into HOUR_OF_DAY. The RLS default of 23 works the same way.
	 */
	public static final String SAS_ERROR_CAPTURE_START_TIME = "22";
	public static final String SAS = "SAS.";

	public static final String RLS_CREATION_DATE = "Data collected from: ";
	public static final String RLS_EXPIRATION_DATE = " through: ";
	public static final String WORLD_WIDE_NAME_STR = "World Wide Name: ";
	public static final String USER_ARRAY_LABEL_STR = "User Array Label: ";
	public static final String ISO_LATIN_STR = "ISO-8859-1";
	public static final String RLS_FILE_DIRECTORY = "monitor";
    public static final String DOUBLE_QUOTE = "\"";
	public static final String COMMA = ",";
	public static final String RLS_TEMP_FILE_NAME = "RLS.tmp";
	public static final String RLS_BACKUP_FILE_EXTENSION = ".bak";
	public static final String RLS_CAPTURE_START_TIME = "23"; 
	public static final String RLS_CAPTURE_KEY = "RLS_capture_start_time";

	public static final String THIS_CENTURY = "20";
	public static final String DATE_SEPARATOR = "/";
	public static final String FILE_NAME_SEPARATOR = ".";
	public static final String RLS = "RLS.";
	public static final String CSV = ".csv";
	/**
	 * 45 × 60 × 1000 = 2,700,000 ms, computed in int arithmetic and then widened to long.
	 */
	public static final long RLS_SLEEP_LENGTH = 45 * 60 * 1000;
	public static final long FOURTEEN_DAYS_MILLISECONDS = 50400000L;
	/**
	 * The number of days added to an RLS expiration date to decide when a .bak file is old enough
	 * to delete.
	 */
	public static final int FOURTEEN_DAYS = 14;
	public static final int THIRTEEN_DAYS = 13;
	public static final int ONE_DAY = 1;
	public static final int ONE_MONTH = 1;
	/**
	 * The minute set on both capture calendars, so that each capture falls on the hour.
	 */
	public static final int ZERO_CALENDAR_MINUTES = 0;	
	/**
	 * Status codes come in groups: 0 to 9 for EMW and synch messages, 20 to 27 for monitor errors,
	 * and 40 to 41 for data store writes. Each value is distinct.
	 */
	public static final int MONITOR_EMW_OPERATION_SUCCESSFUL = 0;
	public static final int MONITOR_EMW_OPERATION_FAILED = 1;
	public static final int MONITOR_EMW_SOCKET_ERROR = 2;
	public static final int MONITOR_EMW_READ_ERROR = 3;
	public static final int MONITOR_EMW_WRITE_ERROR = 4;
	public static final int MONITOR_EMW_TIME_OUT_ERROR = 5;
	public static final int MONITOR_SYNCH_SUCCESSFUL_MSG = 6;
	public static final int MONITOR_SYNCH_FAILURE_MSG = 7;
	public static final int MONITOR_SYNCH_REQUEST_MSG = 8;
	public static final int MONITOR_EMW_CONNECTION_REFUSED_ERROR = 9;
	public static final int MONITOR_INIT_UNKNOWN_ERROR = 20;
	public static final int MONITOR_SERVER_SOCKET_ERROR = 21;
	public static final int MONITOR_FILE_READ_ERROR = 22;
	public static final int MONITOR_FILE_WRITE_ERROR = 23;
	public static final int MONITOR_FILE_NO_READ_PERMISSION = 24;
	public static final int MONITOR_SYNCH_SUCCESSFUL = 25;
	public static final int MONITOR_SYNCH_FAILURE = 26;
	public static final int MONITOR_INVALID_DIRECTORY_ERROR = 27;
	public static final int DATA_STORE_WRITE_STARTED = 40;
	public static final int DATA_STORE_WRITE_ENDED = 41;
}
