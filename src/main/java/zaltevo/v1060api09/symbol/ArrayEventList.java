package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The answer to getEvents: the entries after the one asked for.
 */
public class ArrayEventList implements XDRType
{
    /**
     * Asking next time for the entries after this number skips those already received, even when
     * this answer holds no events.
     */
    private long m_LastSequenceNumber;
    private ArrayEvent[] m_Events = new ArrayEvent[0];

    public ArrayEventList()
    {
    }

    /** @return the number of the newest entry in the log (0 when it is empty) */
    public long getLastSequenceNumber()
    {
        return m_LastSequenceNumber;
    }

    public void setLastSequenceNumber(long lastSequenceNumber)
    {
        m_LastSequenceNumber = lastSequenceNumber;
    }

    public ArrayEvent[] getEvents()
    {
        return m_Events;
    }

    public void setEvents(ArrayEvent[] events)
    {
        m_Events = events;
    }

    /**
     * The number goes before the entries, and xdrDecode reads them in the same order.
     */
    public void xdrEncode(XDROutputStream out)
    {
        out.putHyper(m_LastSequenceNumber);
        out.putArray(m_Events);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_LastSequenceNumber = in.getHyper();
        m_Events = in.getArray(ArrayEvent[]::new, ArrayEvent::new);
    }
}
