package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The link error counters of one device (or one PHY of a device) since the array started.
 */
public class ErrorCounter implements XDRType
{
    private String m_Device = "";
    /**
     * Holds six entries for read link status and four for SAS PHYs, as getCounts lists. The length
     * is not checked here.
     */
    private int[] m_Counts = new int[0];

    public ErrorCounter()
    {
    }

    /** @return the device, e.g. "Drive 0/1", and for SAS its PHY */
    public String getDevice()
    {
        return m_Device;
    }

    public void setDevice(String device)
    {
        m_Device = device;
    }

    /**
     * @return the counts; for read link status: link failures, losses of sync, losses of signal,
     *         primitive sequence errors, invalid transmission words, invalid CRCs; for SAS PHYs:
     *         invalid DWORDs, running disparity errors, losses of DWORD sync, PHY reset problems
     */
    public int[] getCounts()
    {
        return m_Counts;
    }

    public void setCounts(int[] counts)
    {
        m_Counts = counts;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putString(m_Device);
        // Counts go out as one int array with its length, so either kind round-trips.
        out.putIntArray(m_Counts);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Device = in.getString();
        m_Counts = in.getIntArray();
    }
}
