/*
 * Carries a list of byte references on the wire as a count followed by each reference as
 * variable-length opaque data. xdrDecode reads back the same layout in the same order.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * A list of references to parts of an array (drive references, controller reference tokens):
 * the argument of startComponentIdentification.
 */
public class ObjectRefList implements XDRType
{
    private byte[][] m_Refs = new byte[0][];

    public ObjectRefList()
    {
    }

    public byte[][] getRefs()
    {
        return m_Refs;
    }

    public void setRefs(byte[][] refs)
    {
        m_Refs = refs;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // The count goes first so the decoder can size its array before it reads any reference,
        // and an empty list encodes as a count of 0.
        out.putInt(m_Refs.length);
        for (int i = 0; i < m_Refs.length; i++)
        {
            out.putOpaque(m_Refs[i]);
        }
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Refs = new byte[in.getArrayLength()][];
        for (int i = 0; i < m_Refs.length; i++)
        {
            m_Refs[i] = in.getOpaque();
        }
    }
}
