package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * A remote mirror whose primary is a volume of this array, named by that volume, and the state
 * of the pair.
 */
public class Mirror implements XDRType
{
    /**
     * Status codes start at 1. A new Mirror is STATUS_OPTIMAL and not suspended until it is set or
     * decoded.
     */
    public static final int STATUS_OPTIMAL = 1;
    public static final int STATUS_SYNCHRONIZING = 2;
    public static final int STATUS_UNSYNCHRONIZED = 3;

    private UserAssignedLabel m_LocalVolume = new UserAssignedLabel();
    private int m_Status = STATUS_OPTIMAL;
    private boolean m_Suspended;

    public Mirror()
    {
    }

    public UserAssignedLabel getLocalVolume()
    {
        return m_LocalVolume;
    }

    public void setLocalVolume(UserAssignedLabel localVolume)
    {
        m_LocalVolume = localVolume;
    }

    /** @return STATUS_OPTIMAL when the copy is in step with the volume */
    public int getStatus()
    {
        return m_Status;
    }

    public void setStatus(int status)
    {
        m_Status = status;
    }

    /** @return true while writes are not passed to the copy */
    public boolean isSuspended()
    {
        return m_Suspended;
    }

    public void setSuspended(boolean suspended)
    {
        m_Suspended = suspended;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // The label comes first, then status and the suspended flag. xdrDecode reads in this
        // order, so moving one field shifts every field after it.
        m_LocalVolume.xdrEncode(out);
        out.putInt(m_Status);
        out.putBoolean(m_Suspended);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // A new label object is decoded instead of reusing the current one, so a label handed out
        // earlier by getLocalVolume keeps its value.
        m_LocalVolume = new UserAssignedLabel();
        m_LocalVolume.xdrDecode(in);
        m_Status = in.getInt();
        m_Suspended = in.getBoolean();
    }
}
