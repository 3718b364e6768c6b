package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * A name the user gave an object, as Unicode characters (one int each); see
 * {@link UnicodeTranslator}.
 */
public class UserAssignedLabel implements XDRType
{
    /**
     * Starts empty so that a label that was never set encodes as a zero-length array.
     */
    private int[] m_Value = new int[0];

    public UserAssignedLabel()
    {
    }

    public int[] getValue()
    {
        return m_Value;
    }

    public void setValue(int[] value)
    {
        // Keeps the caller's array itself, so later changes to that array show in the label.
        m_Value = value;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putIntArray(m_Value);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Value = in.getIntArray();
    }
}
