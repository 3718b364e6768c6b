package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The segment size and read-ahead an array gives a new volume of one usage.
 */
public class VolumeUsageHint implements XDRType
{
    private VolumeUsage m_UsageHint = new VolumeUsage();
    private int m_ReadAhead;
    private int m_SegmentSize;

    public VolumeUsageHint()
    {
    }

    public VolumeUsage getUsageHint()
    {
        return m_UsageHint;
    }

    public void setUsageHint(VolumeUsage usageHint)
    {
        m_UsageHint = usageHint;
    }

    /** @return 1 to read ahead (cache read prefetch), 0 not to */
    public int getReadAhead()
    {
        return m_ReadAhead;
    }

    public void setReadAhead(int readAhead)
    {
        m_ReadAhead = readAhead;
    }

    /** @return the segment size in KB */
    public int getSegmentSize()
    {
        return m_SegmentSize;
    }

    public void setSegmentSize(int segmentSize)
    {
        m_SegmentSize = segmentSize;
    }

    /**
     * Read-ahead goes before segment size here, the reverse of VolumeCreationDescriptor. xdrDecode
     * must follow this order.
     */
    public void xdrEncode(XDROutputStream out)
    {
        m_UsageHint.xdrEncode(out);
        out.putInt(m_ReadAhead);
        out.putInt(m_SegmentSize);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // A new VolumeUsage on each decode, so a usage handed out earlier by getUsageHint keeps
        // its value.
        m_UsageHint = new VolumeUsage();
        m_UsageHint.xdrDecode(in);
        m_ReadAhead = in.getInt();
        m_SegmentSize = in.getInt();
    }
}
