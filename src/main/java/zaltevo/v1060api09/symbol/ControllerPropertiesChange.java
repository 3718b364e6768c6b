/*
 * Bundles one controller reference with the network settings to apply to it. It is encoded as the
 * reference, then host name, address and remote-access flag in ControllerNetworkSettings' own
 * order. Decoding reads the same sequence into new objects.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The argument of setControllerProperties: new network settings of one controller.
 */
public class ControllerPropertiesChange implements XDRType
{
    private ControllerRef m_ControllerRef = new ControllerRef();
    /**
     * A fresh instance holds an empty host name and address and remote access off. Unless the flag
     * is set, a change always sends remote access as false, since a boolean has no value that
     * means "unchanged".
     */
    private ControllerNetworkSettings m_NetworkSettings = new ControllerNetworkSettings();

    public ControllerPropertiesChange()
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

    /** @return the new settings; an empty host name or address keeps the current one */
    public ControllerNetworkSettings getNetworkSettings()
    {
        return m_NetworkSettings;
    }

    public void setNetworkSettings(ControllerNetworkSettings networkSettings)
    {
        m_NetworkSettings = networkSettings;
    }

    public void xdrEncode(XDROutputStream out)
    {
        m_ControllerRef.xdrEncode(out);
        m_NetworkSettings.xdrEncode(out);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_ControllerRef = new ControllerRef();
        m_ControllerRef.xdrDecode(in);
        m_NetworkSettings = new ControllerNetworkSettings();
        m_NetworkSettings.xdrDecode(in);
    }
}
