package zaltevo.dmv.internal;

/**
 * A failure of a NodeProvider or DeviceFactory operation, identified by an error code.
 */
public class NodeProviderException extends Exception
{
    /** The device could not be connected to, or the connection timed out. */
    public static final int CONNECTION_FAILED = 1;
    /** The connection attempt failed with an RPC error. */
    public static final int CONNECTION_RPC_ERROR = 2;
    /** The discovery query failed, or nothing manageable was found. */
    public static final int QUERY_FAILED = 3;
    /** The discovery query failed with an I/O error. */
    public static final int QUERY_IO_ERROR = 4;
    /** The device coupler or its management application could not be created. */
    public static final int COUPLER_CREATION_FAILED = 5;
    /** The node does not offer the operation, or the coupler could not be reloaded. */
    public static final int OPERATION_NOT_AVAILABLE = 6;
    /** A host name could not be resolved. */
    public static final int UNKNOWN_HOST = 7;
    /** The device coupler could not create a script engine. */
    public static final int NO_SCRIPT_ENGINE = 9;
    /** The management class the array reports cannot be found. */
    public static final int MANAGEMENT_CLASS_NOT_FOUND = 10;

    private int m_ErrorCode;

    /**
     * @param errorCode one of the codes of this class
     */
    public NodeProviderException(int errorCode)
    {
        super("NodeProvider error " + errorCode);
        m_ErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }
}
