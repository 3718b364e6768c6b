/*
 * Holds a list of volume labels and moves it over XDR as one array, each element encoded as a
 * UserAssignedLabel.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The names of the volumes an operation applies to (mirrors by their local volume, flash copies).
 */
public class VolumeLabelList implements XDRType
{
    private UserAssignedLabel[] m_Labels = new UserAssignedLabel[0];

    public VolumeLabelList()
    {
    }

    public UserAssignedLabel[] getLabels()
    {
        return m_Labels;
    }

    public void setLabels(UserAssignedLabel[] labels)
    {
        m_Labels = labels;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putArray(m_Labels);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // The two constructor references give getArray the array type and a fresh
        // UserAssignedLabel for each element, matching the putArray in xdrEncode.
        m_Labels = in.getArray(UserAssignedLabel[]::new, UserAssignedLabel::new);
    }
}
