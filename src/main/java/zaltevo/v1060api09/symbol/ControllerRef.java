/*
 * Wraps the opaque token that names a controller and writes and reads it as one opaque.
 * ControllerDescriptor, ControllerLoopIdChange and ControllerPropertiesChange embed it to say
 * which controller they mean.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The reference token of one controller of an array.
 */
public class ControllerRef implements XDRType
{
    /**
     * This is empty until set or decoded.
     */
    private byte[] m_RefToken = new byte[0];

    public ControllerRef()
    {
    }

    public byte[] getRefToken()
    {
        return m_RefToken;
    }

    public void setRefToken(byte[] refToken)
    {
        m_RefToken = refToken;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putOpaque(m_RefToken);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_RefToken = in.getOpaque();
    }
}
