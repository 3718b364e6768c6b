package zaltevo.v1060api09.sam.jal;

import zaltevo.v1060api09.symbol.Controller;
import zaltevo.v1060api09.symbol.ControllerNetworkSettings;
import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.ControllerStatus;
import zaltevo.v1060api09.symbol.Convert;

/**
 * A controller of the managed storage array, as the array window's menus and selection see it.
 */
public class ControllerInfo
{
    private Controller m_Controller;
    /**
     * The default has a null tray, so getLocationInfo never returns null before setLocationInfo is
     * called.
     */
    private LocationInfo m_LocationInfo = new LocationInfo(null);

    /**
     * @param controller the controller as the array profile reports it
     */
    public ControllerInfo(Controller controller)
    {
        m_Controller = controller;
    }

    /**
     * @param slot 1, 2, ...
     * @return the controller's name in its tray: "A", "B", ...
     */
    public static String getControllerSlotName(int slot)
    {
        // Slot 1 gives 'A' and slot 2 gives 'B'; slot 0 would give '@'.
        return String.valueOf((char) ('A' + slot - 1));
    }

    /** @return the controller's name in its tray: "A", "B", ... */
    public String getControllerSlotName()
    {
        return getControllerSlotName(getSlot());
    }

    public ControllerRef getControllerRef()
    {
        return m_Controller.getControllerRef();
    }

    /** @return 1 for controller A, 2 for B */
    public int getSlot()
    {
        return m_Controller.getSlot();
    }

    public int getTrayId()
    {
        return m_Controller.getTrayId();
    }

    /** @return the status; ControllerStatus.REMOVED (3) when the controller is absent */
    public ControllerStatus getStatus()
    {
        return m_Controller.getStatus();
    }

    public String getBoardID()
    {
        return m_Controller.getBoardId();
    }

    /** @return the application version, e.g. "06.60.09.00" */
    public String getAppVersion()
    {
        // Convert.toVersionString turns the version bytes into the dotted text.
        return Convert.toVersionString(m_Controller.getAppVersion());
    }

    /** @return the firmware version, e.g. "06.60.09.00" */
    public String getFwVersion()
    {
        return Convert.toVersionString(m_Controller.getFwVersion());
    }

    /** @return the preferred loop ID of its host ports: 0 to 125, or Controller.SOFT_ADDRESSING */
    public int getPreferredLoopId()
    {
        return m_Controller.getPreferredLoopId();
    }

    /** @return where the controller sits */
    public LocationInfo getLocationInfo()
    {
        return m_LocationInfo;
    }

    void setLocationInfo(LocationInfo locationInfo)
    {
        // Package-private, so only the jal package sets the location.
        m_LocationInfo = locationInfo;
    }

    public ControllerNetworkSettings getNetworkSettings()
    {
        return m_Controller.getNetworkSettings();
    }
}
