/*
 * Holds one drive's profile entry: its tray and slot, state, physical type, capacity, hot-spare
 * role and volume group. The drive, the drive it spares and its group are named by raw byte tokens
 * rather than wrapper objects such as ControllerRef. xdrEncode and xdrDecode follow the same
 * nine-field order, which is the wire layout, so both must change together.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * One drive of an array, as the array profile reports it.
 */
public class Drive implements XDRType
{
    /**
     * Compare tokens by content with java.util.Arrays.equals, since == on byte arrays only tests
     * whether they are the same object.
     */
    private byte[] m_DriveRef = new byte[0];
    private int m_TrayId;
    private int m_Slot;
    private DriveStatus m_Status = new DriveStatus();
    private PhysicalDriveType m_PhyDriveType = new PhysicalDriveType();
    /**
     * This is a long sent as a 64-bit hyper, because a 4 TB drive holds 4,000,000,000,000 bytes,
     * far past the int limit of about 2.1 billion.
     */
    private long m_Capacity;
    private boolean m_HotSpare;
    private byte[] m_SparedForDriveRef = new byte[0];
    private byte[] m_VolumeGroupRef = new byte[0];

    public Drive()
    {
    }

    public byte[] getDriveRef()
    {
        return m_DriveRef;
    }

    public void setDriveRef(byte[] driveRef)
    {
        m_DriveRef = driveRef;
    }

    public int getTrayId()
    {
        return m_TrayId;
    }

    public void setTrayId(int trayId)
    {
        m_TrayId = trayId;
    }

    public int getSlot()
    {
        return m_Slot;
    }

    public void setSlot(int slot)
    {
        m_Slot = slot;
    }

    public DriveStatus getStatus()
    {
        return m_Status;
    }

    public void setStatus(DriveStatus status)
    {
        m_Status = status;
    }

    public PhysicalDriveType getPhyDriveType()
    {
        return m_PhyDriveType;
    }

    public void setPhyDriveType(PhysicalDriveType phyDriveType)
    {
        m_PhyDriveType = phyDriveType;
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

    public boolean getHotSpare()
    {
        return m_HotSpare;
    }

    public void setHotSpare(boolean hotSpare)
    {
        m_HotSpare = hotSpare;
    }

    /** @return the drive this hot spare stands in for; empty when none */
    public byte[] getSparedForDriveRef()
    {
        return m_SparedForDriveRef;
    }

    /** @return the volume group the drive belongs to; empty when none */
    public byte[] getVolumeGroupRef()
    {
        return m_VolumeGroupRef;
    }

    public void setVolumeGroupRef(byte[] volumeGroupRef)
    {
        m_VolumeGroupRef = volumeGroupRef;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putOpaque(m_DriveRef);
        out.putInt(m_TrayId);
        out.putInt(m_Slot);
        m_Status.xdrEncode(out);
        m_PhyDriveType.xdrEncode(out);
        // The capacity uses putHyper while tray and slot use putInt, and xdrDecode must read the
        // same widths with getHyper and getInt.
        out.putHyper(m_Capacity);
        out.putBoolean(m_HotSpare);
        out.putOpaque(m_SparedForDriveRef);
        out.putOpaque(m_VolumeGroupRef);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_DriveRef = in.getOpaque();
        m_TrayId = in.getInt();
        m_Slot = in.getInt();
        // New DriveStatus and PhysicalDriveType objects are made before decoding, so values the
        // getters handed out earlier are left untouched.
        m_Status = new DriveStatus();
        m_Status.xdrDecode(in);
        m_PhyDriveType = new PhysicalDriveType();
        m_PhyDriveType.xdrDecode(in);
        m_Capacity = in.getHyper();
        m_HotSpare = in.getBoolean();
        m_SparedForDriveRef = in.getOpaque();
        m_VolumeGroupRef = in.getOpaque();
    }
}
