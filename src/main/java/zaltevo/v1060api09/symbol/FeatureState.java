package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * One premium feature of an array and whether it is enabled.
 */
public class FeatureState implements XDRType
{
    /** Storage partitioning: new volumes are not mapped to the default group. */
    public static final int STORAGE_PARTITIONING = 3;

    /**
     * Read and written only in field order by xdrEncode and xdrDecode; compare the id with
     * STORAGE_PARTITIONING to find that feature.
     */
    private int m_FeatureId;
    private boolean m_Enabled;

    public FeatureState()
    {
    }

    public int getFeatureId()
    {
        return m_FeatureId;
    }

    public void setFeatureId(int featureId)
    {
        m_FeatureId = featureId;
    }

    public boolean isEnabled()
    {
        return m_Enabled;
    }

    public void setEnabled(boolean enabled)
    {
        m_Enabled = enabled;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // Id first, then the flag: two 4-byte XDR words, 8 bytes in all. xdrDecode must read them
        // in this same order.
        out.putInt(m_FeatureId);
        out.putBoolean(m_Enabled);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_FeatureId = in.getInt();
        m_Enabled = in.getBoolean();
    }
}
