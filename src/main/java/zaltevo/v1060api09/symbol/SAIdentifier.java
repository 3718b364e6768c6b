/*
 * Wraps a world wide name byte array and gives it value equality, so identifiers can serve as hash
 * map keys or set members. On the wire it is only the name, as XDR opaque data.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;
import java.util.Arrays;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The identity of a storage array: its world wide name. Two identifiers are
 * equal when their names hold the same bytes.
 */
public class SAIdentifier implements XDRType
{
    private byte[] m_WorldWideName = new byte[0];

    public SAIdentifier()
    {
    }

    public byte[] getWorldWideName()
    {
        return m_WorldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        m_WorldWideName = worldWideName;
    }

    public boolean equals(Object other)
    {
        // Compares the byte contents, not the array references; instanceof also accepts
        // subclasses.
        return other instanceof SAIdentifier
            && Arrays.equals(m_WorldWideName, ((SAIdentifier) other).m_WorldWideName);
    }

    public int hashCode()
    {
        // Arrays.hashCode matches the content-based equals, so two identifiers whose names hold
        // the same bytes hash the same.
        return Arrays.hashCode(m_WorldWideName);
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putOpaque(m_WorldWideName);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_WorldWideName = in.getOpaque();
    }
}
