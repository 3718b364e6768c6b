package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The network settings of a controller's management port.
 */
public class ControllerNetworkSettings implements XDRType
{
    /**
     * Empty by default. In a ControllerPropertiesChange an empty name or address keeps the current
     * one, so a new instance changes only the strings that are set.
     */
    private String m_HostName = "";
    private String m_IpAddress = "";
    /**
     * Starts false and, unlike the strings, is always sent as a value.
     */
    private boolean m_RemoteAccessEnabled;

    public ControllerNetworkSettings()
    {
    }

    /** @return the controller's host name */
    public String getHostName()
    {
        return m_HostName;
    }

    public void setHostName(String hostName)
    {
        m_HostName = hostName;
    }

    /** @return the address of its management port */
    public String getIpAddress()
    {
        return m_IpAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        m_IpAddress = ipAddress;
    }

    /** @return true if remote login to the controller is allowed */
    public boolean getRemoteAccessEnabled()
    {
        return m_RemoteAccessEnabled;
    }

    public void setRemoteAccessEnabled(boolean remoteAccessEnabled)
    {
        m_RemoteAccessEnabled = remoteAccessEnabled;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // Name, address, then the flag. xdrDecode reads the same order.
        out.putString(m_HostName);
        out.putString(m_IpAddress);
        out.putBoolean(m_RemoteAccessEnabled);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_HostName = in.getString();
        m_IpAddress = in.getString();
        m_RemoteAccessEnabled = in.getBoolean();
    }
}
