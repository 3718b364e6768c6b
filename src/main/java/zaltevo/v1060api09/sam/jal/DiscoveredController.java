package zaltevo.v1060api09.sam.jal;

import java.net.InetAddress;

import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.SAIdentifier;

/**
 * A controller of a storage array found by discovery: which array, which
 * controller, and the addresses it can be reached at.
 */
public class DiscoveredController
{
    /**
     * All three are kept as given; the address array is neither copied nor checked.
     */
    private ControllerRef m_ControllerRef;
    private SAIdentifier m_SAIdentifier;
    private InetAddress[] m_IPAddresses;

    public DiscoveredController(ControllerRef controllerRef, SAIdentifier saIdentifier, InetAddress[] ipAddresses)
    {
        m_ControllerRef = controllerRef;
        m_SAIdentifier = saIdentifier;
        m_IPAddresses = ipAddresses;
    }

    public ControllerRef getControllerRef()
    {
        return m_ControllerRef;
    }

    public SAIdentifier getSAIdentifier()
    {
        return m_SAIdentifier;
    }

    public InetAddress[] getIPAddresses()
    {
        // Returns the same array that was passed in, so changes to it are seen by both sides.
        return m_IPAddresses;
    }
}
