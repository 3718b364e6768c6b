/*
 * Holds the array summary's remote mirrors as one Mirror array, sent as a counted XDR list with
 * each entry encoded by Mirror itself, in array order.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The remote mirrors whose primaries are volumes of an array.
 */
public class MirrorList implements XDRType
{
    private Mirror[] m_Mirrors = new Mirror[0];

    public MirrorList()
    {
    }

    public Mirror[] getMirrors()
    {
        return m_Mirrors;
    }

    public void setMirrors(Mirror[] mirrors)
    {
        m_Mirrors = mirrors;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putArray(m_Mirrors);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // Decoding replaces the array with a new one, so an array handed out earlier by getMirrors
        // keeps its old entries.
        m_Mirrors = in.getArray(Mirror[]::new, Mirror::new);
    }
}
