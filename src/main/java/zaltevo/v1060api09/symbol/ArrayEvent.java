/*
 * Holds one entry of the array's event log and converts it to and from XDR. xdrEncode and
 * xdrDecode handle the four fields in one fixed order: sequence number, event code, time stamp,
 * then description. Both must keep that order, or every field after a change is read from the
 * wrong bytes.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * One entry of the array's event log.
 */
public class ArrayEvent implements XDRType
{
    /**
     * Long, because the sequence number and the time stamp travel as XDR hypers, which are 64-bit,
     * and not as ints.
     */
    private long m_SequenceNumber;
    private int m_EventCode;
    private long m_TimeStamp;
    /**
     * Starts as an empty string, not null, so a new entry holds a description before it is decoded
     * or set.
     */
    private String m_Description = "";

    public ArrayEvent()
    {
    }

    /** @return the entry's number; later entries have higher numbers */
    public long getSequenceNumber()
    {
        return m_SequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber)
    {
        m_SequenceNumber = sequenceNumber;
    }

    public int getEventCode()
    {
        return m_EventCode;
    }

    public void setEventCode(int eventCode)
    {
        m_EventCode = eventCode;
    }

    /** @return when it happened, in seconds since 1970 */
    public long getTimeStamp()
    {
        return m_TimeStamp;
    }

    public void setTimeStamp(long timeStamp)
    {
        m_TimeStamp = timeStamp;
    }

    public String getDescription()
    {
        return m_Description;
    }

    public void setDescription(String description)
    {
        m_Description = description;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putHyper(m_SequenceNumber);
        out.putInt(m_EventCode);
        out.putHyper(m_TimeStamp);
        out.putString(m_Description);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_SequenceNumber = in.getHyper();
        m_EventCode = in.getInt();
        m_TimeStamp = in.getHyper();
        m_Description = in.getString();
    }
}
