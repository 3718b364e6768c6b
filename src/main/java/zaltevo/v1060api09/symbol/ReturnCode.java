package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The result code of a SYMbol procedure.
 */
public class ReturnCode implements XDRType
{
    /** The call succeeded. */
    public static final int RETCODE_OK = 1;
    /** The call failed. */
    public static final int RETCODE_ERROR = 2;
    /** The controller named is not known here. */
    public static final int RETCODE_INVALID_CONTROLLER = 3;
    /** The name given is empty or too long. */
    public static final int RETCODE_INVALID_LABEL = 4;
    /** No controller of the array could be reached (set by the client, never sent). */
    public static final int RETCODE_COMMUNICATION_ERROR = 5;
    /** The controller cannot make the change asked for. */
    public static final int RETCODE_NOT_SUPPORTED = 6;
    /** The request changes the array, and the connection did not give the array's password. */
    public static final int RETCODE_NEEDS_PASSWORD = 30;
    /** The array's current password was not given correctly. */
    public static final int RETCODE_INVALID_PASSWORD = 40;
    /** The feature key file is not valid for this array. */
    public static final int RETCODE_INVALID_FEATURE_KEY = 41;

    /**
     * Zero until it is set or decoded, which matches none of the named codes, so an unfilled
     * ReturnCode never reads as RETCODE_OK. The codes jump from 6 to 30, 40 and 41, so test with
     * the constants, not by range.
     */
    private int m_Value;

    public ReturnCode()
    {
    }

    public ReturnCode(int value)
    {
        m_Value = value;
    }

    /** @return the code; {@link #RETCODE_OK} for success */
    public int getValue()
    {
        return m_Value;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // Sent as a single int, in the same code space as the constants above.
        out.putInt(m_Value);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Value = in.getInt();
    }
}
