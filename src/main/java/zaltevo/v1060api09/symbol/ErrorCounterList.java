/*
 * Holds the ErrorCounter entries, one per device or PHY, and moves them as one XDR array. Each
 * element encodes its own device string and counts. A fresh list holds no counters.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The read link status or SAS PHY error counters of an array's devices.
 */
public class ErrorCounterList implements XDRType
{
    private ErrorCounter[] m_Counters = new ErrorCounter[0];

    public ErrorCounterList()
    {
    }

    public ErrorCounter[] getCounters()
    {
        return m_Counters;
    }

    public void setCounters(ErrorCounter[] counters)
    {
        m_Counters = counters;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putArray(m_Counters);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Counters = in.getArray(ErrorCounter[]::new, ErrorCounter::new);
    }
}
