/*
 * Holds one controller's entry from the array profile and moves it to and from XDR. The getters
 * hand out the held objects themselves, so changing a returned ControllerRef, ControllerStatus or
 * ControllerNetworkSettings changes this controller too. xdrEncode and xdrDecode walk the nine
 * fields in the same fixed order, and that order is the wire layout. A field added, removed or
 * moved in one method must be matched in the other, or every later field is read from the wrong
 * place.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * One controller of an array, as the array profile reports it.
 */
public class Controller implements XDRType
{
    /** The preferred loop ID that means: no fixed ID, the loop assigns one. */
    public static final int SOFT_ADDRESSING = 126;

    /**
     * xdrDecode replaces this with a new object rather than filling it in, so a reference taken
     * before decoding keeps its old token.
     */
    private ControllerRef m_ControllerRef = new ControllerRef();
    private int m_TrayId;
    private int m_Slot;
    private ControllerStatus m_Status = new ControllerStatus();
    private String m_BoardId = "";
    /**
     * These are raw version bytes. Convert.toVersionString formats them and gives each byte below
     * 10 a leading zero, so {7, 5} becomes "07.05".
     */
    private byte[] m_FwVersion = new byte[0];
    private byte[] m_AppVersion = new byte[0];
    private ControllerNetworkSettings m_NetworkSettings = new ControllerNetworkSettings();
    /**
     * This is zero until set, so a fresh instance holds fixed loop ID 0, not SOFT_ADDRESSING.
     */
    private int m_PreferredLoopId;

    public Controller()
    {
    }

    public ControllerRef getControllerRef()
    {
        return m_ControllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef)
    {
        m_ControllerRef = controllerRef;
    }

    public int getTrayId()
    {
        return m_TrayId;
    }

    public void setTrayId(int trayId)
    {
        m_TrayId = trayId;
    }

    /** @return 1 for controller A, 2 for B */
    public int getSlot()
    {
        return m_Slot;
    }

    public void setSlot(int slot)
    {
        m_Slot = slot;
    }

    public ControllerStatus getStatus()
    {
        return m_Status;
    }

    public void setStatus(ControllerStatus status)
    {
        m_Status = status;
    }

    public String getBoardId()
    {
        return m_BoardId;
    }

    public void setBoardId(String boardId)
    {
        m_BoardId = boardId;
    }

    /** @return the controller firmware version bytes */
    public byte[] getFwVersion()
    {
        return m_FwVersion;
    }

    public void setFwVersion(byte[] fwVersion)
    {
        m_FwVersion = fwVersion;
    }

    /** @return the application (appware) version bytes */
    public byte[] getAppVersion()
    {
        return m_AppVersion;
    }

    public void setAppVersion(byte[] appVersion)
    {
        m_AppVersion = appVersion;
    }

    public ControllerNetworkSettings getNetworkSettings()
    {
        return m_NetworkSettings;
    }

    public void setNetworkSettings(ControllerNetworkSettings networkSettings)
    {
        m_NetworkSettings = networkSettings;
    }

    /** @return the preferred loop ID of the host ports: 0 to 125, or SOFT_ADDRESSING */
    public int getPreferredLoopId()
    {
        return m_PreferredLoopId;
    }

    public void setPreferredLoopId(int preferredLoopId)
    {
        m_PreferredLoopId = preferredLoopId;
    }

    public void xdrEncode(XDROutputStream out)
    {
        m_ControllerRef.xdrEncode(out);
        out.putInt(m_TrayId);
        out.putInt(m_Slot);
        m_Status.xdrEncode(out);
        out.putString(m_BoardId);
        // The two version arrays are written as separate opaques, firmware first, so swapping
        // these lines would swap the versions on the other side.
        out.putOpaque(m_FwVersion);
        out.putOpaque(m_AppVersion);
        m_NetworkSettings.xdrEncode(out);
        out.putInt(m_PreferredLoopId);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // Each nested value gets a new object before decoding, so objects the caller took from the
        // getters before the call stay as they were.
        m_ControllerRef = new ControllerRef();
        m_ControllerRef.xdrDecode(in);
        m_TrayId = in.getInt();
        m_Slot = in.getInt();
        m_Status = new ControllerStatus();
        m_Status.xdrDecode(in);
        m_BoardId = in.getString();
        m_FwVersion = in.getOpaque();
        m_AppVersion = in.getOpaque();
        m_NetworkSettings = new ControllerNetworkSettings();
        m_NetworkSettings.xdrDecode(in);
        m_PreferredLoopId = in.getInt();
    }
}
