package zaltevo.v1060api09.sam.jal;

/**
 * Where a part of the managed storage array sits: its tray.
 */
public class LocationInfo
{
    /**
     * Null when the array reported no tray with the part's tray ID.
     */
    private TrayInfo m_TrayInfo;

    public LocationInfo(TrayInfo trayInfo)
    {
        m_TrayInfo = trayInfo;
    }

    /** @return the tray, or null if the array reported none with the part's tray ID */
    public TrayInfo getTrayInfo()
    {
        return m_TrayInfo;
    }
}
