package zaltevo.dmv.internal;

/**
 * A failure of a NodeProvider or DeviceFactory operation, identified by an error code:
 * 1 connection failed or timed out, 2 connection RPC error, 3 query failed or nothing
 * manageable found, 4 query I/O error, 5 coupler or management application not created,
 * 6 operation not available or coupler not reloaded, 7 unknown host, 9 no script engine,
 * 10 management class not found.
 */
public class NodeProviderException extends Exception
{
    private int m_ErrorCode;

    /**
     * @param errorCode one of the codes above
     */
    public NodeProviderException(int errorCode)
    {
        // The message carries only the number; for example, code 7 gives "NodeProvider error 7".
        // Use getErrorCode to tell failures apart.
        super("NodeProvider error " + errorCode);
        m_ErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }
}
