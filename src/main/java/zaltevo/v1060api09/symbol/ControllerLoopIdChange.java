/*
 * Carries one controller's reference and the loop ID to give its host ports, written as the
 * reference followed by one integer. xdrDecode reads them back in the same order. Neither setter
 * checks the range, so any int is sent as given.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The argument of setControllerLoopId: the preferred loop ID of one controller's host ports.
 */
public class ControllerLoopIdChange implements XDRType
{
    private ControllerRef m_ControllerRef = new ControllerRef();
    /**
     * This is zero until set, which is a fixed loop ID rather than Controller.SOFT_ADDRESSING.
     */
    private int m_LoopId;

    public ControllerLoopIdChange()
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

    /** @return 0 to 125, or Controller.SOFT_ADDRESSING */
    public int getLoopId()
    {
        return m_LoopId;
    }

    public void setLoopId(int loopId)
    {
        m_LoopId = loopId;
    }

    public void xdrEncode(XDROutputStream out)
    {
        m_ControllerRef.xdrEncode(out);
        out.putInt(m_LoopId);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_ControllerRef = new ControllerRef();
        m_ControllerRef.xdrDecode(in);
        m_LoopId = in.getInt();
    }
}
