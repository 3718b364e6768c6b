package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The argument of createHost: the new host's name and its host type (an index into the array's
 * host type table, ArraySettings.getHostTypes()).
 */
public class HostCreationDescriptor implements XDRType
{
    /**
     * Starts as the empty string, not null, so getLabel on a new descriptor returns a string.
     */
    private String m_Label = "";
    private int m_HostType;

    public HostCreationDescriptor()
    {
    }

    public String getLabel()
    {
        return m_Label;
    }

    public void setLabel(String label)
    {
        m_Label = label;
    }

    public int getHostType()
    {
        return m_HostType;
    }

    public void setHostType(int hostType)
    {
        m_HostType = hostType;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // Name first, then host type, is the layout that createHost reads. xdrDecode keeps the
        // same order, so a new field must go at the same place in both.
        out.putString(m_Label);
        out.putInt(m_HostType);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Label = in.getString();
        m_HostType = in.getInt();
    }
}
