package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The answer to discoverControllers: the controllers reachable through the
 * address asked. A controller answers with itself; a host agent answers with
 * the controllers of the arrays behind it and its own id.
 */
public class DiscoveryResponse implements XDRType
{
    private boolean m_ResponseFromAgent;
    /**
     * Empty by default. When a controller answers it stays empty.
     */
    private byte[] m_AgentId = new byte[0];
    private AccessibleController[] m_Controllers = new AccessibleController[0];

    public DiscoveryResponse()
    {
    }

    /** @return true if a host agent answered, false if a controller did */
    public boolean getResponseFromAgent()
    {
        return m_ResponseFromAgent;
    }

    public void setResponseFromAgent(boolean responseFromAgent)
    {
        m_ResponseFromAgent = responseFromAgent;
    }

    /** @return the host agent's id (empty from a controller) */
    public byte[] getAgentId()
    {
        return m_AgentId;
    }

    public void setAgentId(byte[] agentId)
    {
        m_AgentId = agentId;
    }

    /**
     * Returns the internal array, so changes to it show in the next encode.
     */
    public AccessibleController[] getControllers()
    {
        return m_Controllers;
    }

    public void setControllers(AccessibleController[] controllers)
    {
        m_Controllers = controllers;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putBoolean(m_ResponseFromAgent);
        // The agent id is sent even when empty, so both kinds of response have the same layout.
        out.putOpaque(m_AgentId);
        out.putArray(m_Controllers);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_ResponseFromAgent = in.getBoolean();
        m_AgentId = in.getOpaque();
        // Decoding builds a new array of new AccessibleController objects.
        m_Controllers = in.getArray(AccessibleController[]::new, AccessibleController::new);
    }
}
