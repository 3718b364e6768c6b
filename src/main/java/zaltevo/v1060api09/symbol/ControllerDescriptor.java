/*
 * Pairs an array's identifier with one of its controller references so both travel as one XDR
 * value, array first. xdrDecode reads them back in that order into new objects, and toString shows
 * both as hex for logging.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.shared.BytesToHexString;
import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * Names one controller of one array: the argument of bindToController.
 */
public class ControllerDescriptor implements XDRType
{
    private SAIdentifier m_SaId = new SAIdentifier();
    private ControllerRef m_ControllerRef = new ControllerRef();

    public ControllerDescriptor()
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

    public ControllerRef getControllerRef()
    {
        return m_ControllerRef;
    }

    public void setControllerRef(ControllerRef controllerRef)
    {
        m_ControllerRef = controllerRef;
    }

    public String toString()
    {
        // Both byte arrays go through BytesToHexString, because concatenating a byte[] directly
        // would print only its type and identity hash.
        return "SAId: " + BytesToHexString.getHexString(m_SaId.getWorldWideName())
            + " ControllerRef: " + BytesToHexString.getHexString(m_ControllerRef.getRefToken());
    }

    public void xdrEncode(XDROutputStream out)
    {
        m_SaId.xdrEncode(out);
        m_ControllerRef.xdrEncode(out);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // New objects are made each time, so instances passed to the setters earlier are not
        // overwritten by the decoded values.
        m_SaId = new SAIdentifier();
        m_SaId.xdrDecode(in);
        m_ControllerRef = new ControllerRef();
        m_ControllerRef.xdrDecode(in);
    }
}
