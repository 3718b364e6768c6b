package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The argument of the firmware and NVSRAM downloads: one piece of a package
 * file, sent in order from offset 0; the piece that reaches the total length
 * completes the package.
 */
public class PackageSegment implements XDRType
{
    /**
     * Offset and total length are int, so a package can be at most Integer.MAX_VALUE bytes. For
     * example, a 10-byte package sent in 4-byte pieces has offsets 0, 4 and 8, with total 10 each
     * time. The piece at 8 carries 2 bytes and reaches 10, which completes the package.
     */
    private int m_Offset;
    private int m_TotalLength;
    private byte[] m_Data = new byte[0];

    public PackageSegment()
    {
    }

    /** @return where the piece starts in the package */
    public int getOffset()
    {
        return m_Offset;
    }

    public void setOffset(int offset)
    {
        m_Offset = offset;
    }

    /** @return the length of the whole package */
    public int getTotalLength()
    {
        return m_TotalLength;
    }

    public void setTotalLength(int totalLength)
    {
        m_TotalLength = totalLength;
    }

    public byte[] getData()
    {
        return m_Data;
    }

    public void setData(byte[] data)
    {
        m_Data = data;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // Offset, total length, then data: xdrDecode reads them in this order.
        out.putInt(m_Offset);
        out.putInt(m_TotalLength);
        out.putOpaque(m_Data);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Offset = in.getInt();
        m_TotalLength = in.getInt();
        m_Data = in.getOpaque();
    }
}
