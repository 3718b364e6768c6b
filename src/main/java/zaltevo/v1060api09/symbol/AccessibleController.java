package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * One controller reachable through the answering address, with the array it
 * belongs to and all the controllers of that array.
 */
public class AccessibleController implements XDRType
{
    /**
     * Every field starts with an empty value, so a new instance can be encoded before anything is
     * set.
     */
    private SAIdentifier m_SaId = new SAIdentifier();
    private ControllerRef m_ThisController = new ControllerRef();
    private int m_TrayId;
    private int m_Slot;
    private ControllerRef[] m_AllControllers = new ControllerRef[0];

    public AccessibleController()
    {
    }

    public SAIdentifier getSaId()
    {
        return m_SaId;
    }

    public void setSaId(SAIdentifier saId)
    {
        m_SaId = saId;
    }

    public ControllerRef getThisController()
    {
        return m_ThisController;
    }

    public void setThisController(ControllerRef thisController)
    {
        m_ThisController = thisController;
    }

    /** @return the controller's tray; -200 marks the virtual controller of a complex */
    public int getTrayId()
    {
        return m_TrayId;
    }

    public void setTrayId(int trayId)
    {
        m_TrayId = trayId;
    }

    /** @return the controller's slot: 1 for A, 2 for B */
    public int getSlot()
    {
        return m_Slot;
    }

    public void setSlot(int slot)
    {
        m_Slot = slot;
    }

    /** @return every controller of the array */
    public ControllerRef[] getAllControllers()
    {
        return m_AllControllers;
    }

    public void setAllControllers(ControllerRef[] allControllers)
    {
        m_AllControllers = allControllers;
    }

    /**
     * The fields go out in this order. xdrDecode must read them in the same order, or every later
     * field shifts.
     */
    public void xdrEncode(XDROutputStream out)
    {
        m_SaId.xdrEncode(out);
        m_ThisController.xdrEncode(out);
        out.putInt(m_TrayId);
        out.putInt(m_Slot);
        out.putArray(m_AllControllers);
    }

    /**
     * Decoding builds new objects, so the ones handed out earlier by the getters keep their old
     * values.
     */
    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_SaId = new SAIdentifier();
        m_SaId.xdrDecode(in);
        m_ThisController = new ControllerRef();
        m_ThisController.xdrDecode(in);
        m_TrayId = in.getInt();
        m_Slot = in.getInt();
        m_AllControllers = in.getArray(ControllerRef[]::new, ControllerRef::new);
    }
}
