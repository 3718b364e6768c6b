/*
 * Holds one volume as the array reports it: its label, capacity, volume group reference and owning
 * controller, and moves it over XDR. xdrEncode writes the four fields in a fixed order and
 * xdrDecode reads them back in that same order, so the two must be changed together.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * A volume, cut from a volume group.
 */
public class Volume implements XDRType
{
    private UserAssignedLabel m_Label = new UserAssignedLabel();
    private long m_Capacity;
    /**
     * Starts as an empty array rather than null, so a volume made with the no-argument constructor
     * can be encoded before any setter runs.
     */
    private byte[] m_VolumeGroupRef = new byte[0];
    private ControllerRef m_CurrentManager = new ControllerRef();

    public Volume()
    {
    }

    public UserAssignedLabel getLabel()
    {
        return m_Label;
    }

    public void setLabel(UserAssignedLabel label)
    {
        m_Label = label;
    }

    /** @return the capacity in bytes */
    public long getCapacity()
    {
        return m_Capacity;
    }

    public void setCapacity(long capacity)
    {
        m_Capacity = capacity;
    }

    public byte[] getVolumeGroupRef()
    {
        return m_VolumeGroupRef;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show in this
     * volume.
     */
    public void setVolumeGroupRef(byte[] volumeGroupRef)
    {
        m_VolumeGroupRef = volumeGroupRef;
    }

    /** @return the controller that owns the volume now */
    public ControllerRef getCurrentManager()
    {
        return m_CurrentManager;
    }

    public void setCurrentManager(ControllerRef currentManager)
    {
        m_CurrentManager = currentManager;
    }

    public void xdrEncode(XDROutputStream out)
    {
        m_Label.xdrEncode(out);
        out.putHyper(m_Capacity);
        out.putOpaque(m_VolumeGroupRef);
        m_CurrentManager.xdrEncode(out);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // Each nested value is decoded into a new object, so a label or controller a caller got
        // earlier from a getter is left as it was.
        m_Label = new UserAssignedLabel();
        m_Label.xdrDecode(in);
        m_Capacity = in.getHyper();
        m_VolumeGroupRef = in.getOpaque();
        m_CurrentManager = new ControllerRef();
        m_CurrentManager.xdrDecode(in);
    }
}
