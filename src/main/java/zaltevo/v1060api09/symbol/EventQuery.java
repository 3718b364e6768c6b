/*
 * Asks getEvents for log entries after a given sequence number, sent as one 64-bit hyper. To page
 * through the log, pass the highest number already received. A fresh query holds 0.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The argument of getEvents.
 */
public class EventQuery implements XDRType
{
    private long m_AfterSequenceNumber;

    public EventQuery()
    {
    }

    /** @return only entries with higher numbers are returned */
    public long getAfterSequenceNumber()
    {
        return m_AfterSequenceNumber;
    }

    public void setAfterSequenceNumber(long afterSequenceNumber)
    {
        m_AfterSequenceNumber = afterSequenceNumber;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putHyper(m_AfterSequenceNumber);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_AfterSequenceNumber = in.getHyper();
    }
}
