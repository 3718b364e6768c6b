package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * Settings of the array as a whole: its redundancy, its premium features, and what it gives new
 * volumes (the segment sizes it supports and the defaults of each usage).
 */
public class FeatureParameters implements XDRType
{
    private RedundancyMode m_RedundancyMode = new RedundancyMode();
    private FeatureState[] m_Features = new FeatureState[0];
    private int[] m_SegmentSizes = new int[0];
    private VolumeUsageHint[] m_UsageHints = new VolumeUsageHint[0];

    public FeatureParameters()
    {
    }

    public RedundancyMode getRedundancyMode()
    {
        return m_RedundancyMode;
    }

    public void setRedundancyMode(RedundancyMode redundancyMode)
    {
        m_RedundancyMode = redundancyMode;
    }

    public FeatureState[] getFeatures()
    {
        return m_Features;
    }

    public void setFeatures(FeatureState[] features)
    {
        m_Features = features;
    }

    /** @return the segment sizes (KB) a volume may have */
    public int[] getSegmentSizes()
    {
        return m_SegmentSizes;
    }

    public void setSegmentSizes(int[] segmentSizes)
    {
        m_SegmentSizes = segmentSizes;
    }

    public VolumeUsageHint[] getUsageHints()
    {
        return m_UsageHints;
    }

    public void setUsageHints(VolumeUsageHint[] usageHints)
    {
        m_UsageHints = usageHints;
    }

    public void xdrEncode(XDROutputStream out)
    {
        m_RedundancyMode.xdrEncode(out);
        out.putArray(m_Features);
        out.putIntArray(m_SegmentSizes);
        out.putArray(m_UsageHints);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_RedundancyMode = new RedundancyMode();
        m_RedundancyMode.xdrDecode(in);
        m_Features = new FeatureState[in.getArrayLength()];
        for (int i = 0; i < m_Features.length; i++)
        {
            m_Features[i] = new FeatureState();
            m_Features[i].xdrDecode(in);
        }
        m_SegmentSizes = in.getIntArray();
        m_UsageHints = new VolumeUsageHint[in.getArrayLength()];
        for (int i = 0; i < m_UsageHints.length; i++)
        {
            m_UsageHints[i] = new VolumeUsageHint();
            m_UsageHints[i].xdrDecode(in);
        }
    }
}
