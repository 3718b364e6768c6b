package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * Settings of the array as a whole.
 */
public class FeatureParameters implements XDRType
{
    private RedundancyMode m_RedundancyMode = new RedundancyMode();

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

    public void xdrEncode(XDROutputStream out)
    {
        m_RedundancyMode.xdrEncode(out);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_RedundancyMode = new RedundancyMode();
        m_RedundancyMode.xdrDecode(in);
    }
}
