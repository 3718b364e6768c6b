package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * A value of one of the protocol's enumerations, sent as one integer; the
 * subclasses name the values.
 */
public abstract class EnumValue implements XDRType
{
    /**
     * Stays 0 until set or decoded. ControllerStatus and DriveStatus name no value 0.
     */
    private int m_Value;

    protected EnumValue()
    {
    }

    protected EnumValue(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    public void setValue(int value)
    {
        m_Value = value;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putInt(m_Value);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // Any int is kept, whether or not the subclass names it.
        m_Value = in.getInt();
    }
}
