/*
 * Groups array-wide settings and new-volume defaults into one XDR value: the redundancy mode, then
 * feature states, segment sizes and usage hints as three arrays. xdrDecode reads them in that same
 * order, building a new RedundancyMode and new arrays, so the encode and decode sequences must
 * stay in step. The getters return the held arrays themselves, not copies.
 */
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
    /**
     * Sizes are plain ints in KB, so 128 means 131072 bytes.
     */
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
        // A new instance is made so that an object passed to setRedundancyMode earlier is not
        // overwritten.
        m_RedundancyMode = new RedundancyMode();
        m_RedundancyMode.xdrDecode(in);
        m_Features = in.getArray(FeatureState[]::new, FeatureState::new);
        m_SegmentSizes = in.getIntArray();
        m_UsageHints = in.getArray(VolumeUsageHint[]::new, VolumeUsageHint::new);
    }
}
