package zaltevo.v1060api09.shared;

/**
 * Thrown when a data store file cannot be read, written or locked. The error code tells the
 * callers which message to show (see the constants; DmvDataStore also gives 9 when there is no
 * data store to read or flush, and 11 when there is none to put into).
 */
public class DataStoreException extends Exception
{
    /** A data file exists but may not be read. */
    public static final int READ_ERROR = 1;

    /** The data file cannot be written. */
    public static final int WRITE_ERROR = 4;

    /** Neither the data file nor its backup can be read as a data store. */
    public static final int CORRUPTED = 6;

    /** A value in the file is of a class this program does not know. */
    public static final int UNKNOWN_CLASS = 7;

    /** The file is not a data store file. */
    public static final int NOT_A_DATA_STORE = 8;

    /** The backup file cannot be written. */
    public static final int BACKUP_WRITE_ERROR = 10;

    /** The data file that must exist does not. */
    public static final int FILE_NOT_FOUND = 13;

    /** The lock file cannot be created, locked or released. */
    public static final int LOCK_ERROR = 14;

    /** The data directory does not exist and cannot be made. */
    public static final int BAD_DIRECTORY = 15;

    /**
     * Any int the caller passes; it is not checked against the constants.
     */
    private int m_ErrorCode;

    /**
     * Codes 9 and 11 come from DmvDataStore, as the class comment says, so new constants must not
     * reuse them.
     */
    public DataStoreException(int errorCode, String message, Throwable cause)
    {
        super(message, cause);
        m_ErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }

    public String toString()
    {
        // For example "...DataStoreException: Cannot read f (code 6)".
        return super.toString() + " (code " + m_ErrorCode + ")";
    }
}
