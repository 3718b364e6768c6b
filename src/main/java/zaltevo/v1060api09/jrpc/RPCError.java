package zaltevo.v1060api09.jrpc;

/**
 * An RPC call that did not succeed: the connection was lost or the server
 * refused the call. The message names the reason, one of the constants below.
 * It is not an IOException: callers tell the two apart.
 */
public class RPCError extends Exception
{
    /** The connection to the server dropped (or could not be used). */
    public static final String CONNECTION_LOST = "CONNECTION_LOST";
    /** The server rejected the call (RPC version or authentication). */
    public static final String MSG_DENIED = "MSG_DENIED";
    /** The server does not serve the program. */
    public static final String PROG_UNAVAIL = "PROG_UNAVAIL";
    /** The server does not serve the program version. */
    public static final String PROG_MISMATCH = "PROG_MISMATCH";
    /** The server does not know the procedure. */
    public static final String PROC_UNAVAIL = "PROC_UNAVAIL";
    /** The server could not decode the arguments. */
    public static final String GARBAGE_ARGS = "GARBAGE_ARGS";
    /** The server failed to carry out the call. */
    public static final String SYSTEM_ERR = "SYSTEM_ERR";

    /**
     * @param reason one of the constants of this class
     */
    public RPCError(String reason)
    {
        // The reason becomes the message, so callers compare getMessage() with these constants.
        // Each constant equals its own name, so a logged message shows the reason directly.
        super(reason);
    }
}
