package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The clocks of an array's controllers, in seconds since 1970 (0 where there is no such
 * controller): the result of getControllerTime, and the argument of setControllerTime.
 */
public class ControllerTime implements XDRType
{
    /**
     * Held as long and sent as a 64-bit hyper, so seconds since 1970 never overflow the way a
     * 32-bit count does in 2038.
     */
    private long m_ControllerATime;
    private long m_ControllerBTime;

    public ControllerTime()
    {
    }

    /** @return the clock of controller A */
    public long getControllerATime()
    {
        return m_ControllerATime;
    }

    public void setControllerATime(long controllerATime)
    {
        m_ControllerATime = controllerATime;
    }

    /** @return the clock of controller B; 0 for an array with one controller */
    public long getControllerBTime()
    {
        return m_ControllerBTime;
    }

    public void setControllerBTime(long controllerBTime)
    {
        m_ControllerBTime = controllerBTime;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // A is sent before B. xdrDecode reads them in that order.
        out.putHyper(m_ControllerATime);
        out.putHyper(m_ControllerBTime);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_ControllerATime = in.getHyper();
        m_ControllerBTime = in.getHyper();
    }
}
