/*
 * Holds one tray's id, slot counts and locate flag, encoded as three XDR ints and a boolean in
 * declaration order. xdrDecode reads them back in that same order, so the two methods must stay in
 * step.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * One tray (enclosure) of an array, as the array profile reports it.
 */
public class Tray implements XDRType
{
    /**
     * The ints default to 0 and the flag to false until set or decoded. Counts are not checked, so
     * a negative value passes through unchanged.
     */
    private int m_TrayId;
    private int m_NumControllerSlots;
    private int m_NumDriveSlots;
    private boolean m_SupportsLocate;

    public Tray()
    {
    }

    public int getTrayId()
    {
        return m_TrayId;
    }

    public void setTrayId(int trayId)
    {
        m_TrayId = trayId;
    }

    public int getNumControllerSlots()
    {
        return m_NumControllerSlots;
    }

    public void setNumControllerSlots(int numControllerSlots)
    {
        m_NumControllerSlots = numControllerSlots;
    }

    public int getNumDriveSlots()
    {
        return m_NumDriveSlots;
    }

    public void setNumDriveSlots(int numDriveSlots)
    {
        m_NumDriveSlots = numDriveSlots;
    }

    /** @return true if the tray can show its identification light */
    public boolean getSupportsLocate()
    {
        return m_SupportsLocate;
    }

    public void setSupportsLocate(boolean supportsLocate)
    {
        m_SupportsLocate = supportsLocate;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // The slot counts follow the id in this order, and with no field tags the receiver relies
        // on position alone.
        out.putInt(m_TrayId);
        out.putInt(m_NumControllerSlots);
        out.putInt(m_NumDriveSlots);
        out.putBoolean(m_SupportsLocate);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_TrayId = in.getInt();
        m_NumControllerSlots = in.getInt();
        m_NumDriveSlots = in.getInt();
        m_SupportsLocate = in.getBoolean();
    }
}
