package zaltevo.v1060api09.sam.jal;

import zaltevo.v1060api09.symbol.Tray;

/**
 * A tray (enclosure) of the managed storage array.
 */
public class TrayInfo
{
    /**
     * Every getter reads through to this Tray with nothing copied or checked, so a null tray fails
     * on the first call.
     */
    private Tray m_Tray;

    public TrayInfo(Tray tray)
    {
        m_Tray = tray;
    }

    public int getTrayId()
    {
        return m_Tray.getTrayId();
    }

    public int getNumControllerSlots()
    {
        return m_Tray.getNumControllerSlots();
    }

    public int getNumDriveSlots()
    {
        return m_Tray.getNumDriveSlots();
    }

    /** @return true if the tray can show its identification light */
    public boolean supportsLocateFunction()
    {
        return m_Tray.getSupportsLocate();
    }
}
