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
        out.putInt(m_Value);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Value = in.getInt();
    }
}
