package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The argument of createVolume: the new volume, where it goes (a volume group, or a new group of
 * driveCount drives of the given type and medium), and its settings.
 */
public class VolumeCreationDescriptor implements XDRType
{
    /**
     * An unset descriptor has an empty group reference and a capacity of 0. By the getters' rules
     * that means the array's choice of group and all the free capacity.
     */
    private UserAssignedLabel m_Label = new UserAssignedLabel();
    private byte[] m_VolumeGroupRef = new byte[0];
    private RAIDLevel m_RaidLevel = new RAIDLevel();
    private long m_Capacity;
    private int m_DriveCount;
    private PhysicalDriveType m_DriveType = new PhysicalDriveType();
    private DriveMediaType m_DriveMediaType = new DriveMediaType();
    private boolean m_TrayLossProtect;
    private boolean m_DrawerLossProtect;
    private SecurityType m_SecurityType = new SecurityType();
    private int m_FreeCapacityArea;
    private ControllerRef m_Owner = new ControllerRef();
    /**
     * 0 for segment size asks for the array's default. readAhead, an int on the wire, has only 1
     * and 0 as documented values.
     */
    private int m_SegmentSize;
    private int m_ReadAhead;
    private boolean m_Mapping;
    private boolean m_DssPreallocate;

    public VolumeCreationDescriptor()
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

    /** @return the volume group; empty to let the array pick a group of the RAID level */
    public byte[] getVolumeGroupRef()
    {
        return m_VolumeGroupRef;
    }

    public void setVolumeGroupRef(byte[] volumeGroupRef)
    {
        m_VolumeGroupRef = volumeGroupRef;
    }

    public RAIDLevel getRaidLevel()
    {
        return m_RaidLevel;
    }

    public void setRaidLevel(RAIDLevel raidLevel)
    {
        m_RaidLevel = raidLevel;
    }

    /** @return the capacity in bytes; 0 for all the free capacity of the group */
    public long getCapacity()
    {
        return m_Capacity;
    }

    public void setCapacity(long capacity)
    {
        m_Capacity = capacity;
    }

    /** @return the number of unassigned drives to make a new group of; 0 for an existing group */
    public int getDriveCount()
    {
        return m_DriveCount;
    }

    public void setDriveCount(int driveCount)
    {
        m_DriveCount = driveCount;
    }

    /** @param driveType the drives of a new group; 0 for any */
    public void setDriveType(PhysicalDriveType driveType)
    {
        m_DriveType = driveType;
    }

    /** @param driveMediaType the drives of a new group; 0 for any */
    public void setDriveMediaType(DriveMediaType driveMediaType)
    {
        m_DriveMediaType = driveMediaType;
    }

    public void setTrayLossProtect(boolean trayLossProtect)
    {
        m_TrayLossProtect = trayLossProtect;
    }

    public void setDrawerLossProtect(boolean drawerLossProtect)
    {
        m_DrawerLossProtect = drawerLossProtect;
    }

    public void setSecurityType(SecurityType securityType)
    {
        m_SecurityType = securityType;
    }

    /** @param freeCapacityArea the free extent of the group to use, from 1; 0 for the first that fits */
    public void setFreeCapacityArea(int freeCapacityArea)
    {
        m_FreeCapacityArea = freeCapacityArea;
    }

    /** @return the controller to own the volume; an empty token for the array's choice */
    public ControllerRef getOwner()
    {
        return m_Owner;
    }

    public void setOwner(ControllerRef owner)
    {
        m_Owner = owner;
    }

    /** @param segmentSize in KB; 0 for the array's default */
    public void setSegmentSize(int segmentSize)
    {
        m_SegmentSize = segmentSize;
    }

    /** @param readAhead 1 to read ahead (cache read prefetch), 0 not to */
    public void setReadAhead(int readAhead)
    {
        m_ReadAhead = readAhead;
    }

    /** @param mapping true to map the volume to the default host group */
    public void setMapping(boolean mapping)
    {
        m_Mapping = mapping;
    }

    public void setDssPreallocate(boolean dssPreallocate)
    {
        m_DssPreallocate = dssPreallocate;
    }

    /**
     * Wire order, matched field for field by xdrDecode. Segment size goes before read-ahead here
     * but after it in VolumeUsageHint, so the two layouts must not be aligned. Adding, dropping or
     * moving a field shifts every later field, including the four booleans, which carry no names
     * on the wire.
     */
    public void xdrEncode(XDROutputStream out)
    {
        m_Label.xdrEncode(out);
        // An empty reference still goes out, as a zero-length opaque. That keeps the layout the
        // same whether or not a group is named.
        out.putOpaque(m_VolumeGroupRef);
        m_RaidLevel.xdrEncode(out);
        out.putHyper(m_Capacity);
        out.putInt(m_DriveCount);
        m_DriveType.xdrEncode(out);
        m_DriveMediaType.xdrEncode(out);
        out.putBoolean(m_TrayLossProtect);
        out.putBoolean(m_DrawerLossProtect);
        m_SecurityType.xdrEncode(out);
        out.putInt(m_FreeCapacityArea);
        // An empty ControllerRef still encodes, which is the documented way to leave ownership to
        // the array.
        m_Owner.xdrEncode(out);
        out.putInt(m_SegmentSize);
        out.putInt(m_ReadAhead);
        out.putBoolean(m_Mapping);
        out.putBoolean(m_DssPreallocate);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // New objects on each decode, so components handed out earlier by getters or passed to
        // setters are not overwritten.
        m_Label = new UserAssignedLabel();
        m_Label.xdrDecode(in);
        m_VolumeGroupRef = in.getOpaque();
        m_RaidLevel = new RAIDLevel();
        m_RaidLevel.xdrDecode(in);
        m_Capacity = in.getHyper();
        m_DriveCount = in.getInt();
        m_DriveType = new PhysicalDriveType();
        m_DriveType.xdrDecode(in);
        m_DriveMediaType = new DriveMediaType();
        m_DriveMediaType.xdrDecode(in);
        m_TrayLossProtect = in.getBoolean();
        m_DrawerLossProtect = in.getBoolean();
        m_SecurityType = new SecurityType();
        m_SecurityType.xdrDecode(in);
        m_FreeCapacityArea = in.getInt();
        m_Owner = new ControllerRef();
        m_Owner.xdrDecode(in);
        m_SegmentSize = in.getInt();
        m_ReadAhead = in.getInt();
        m_Mapping = in.getBoolean();
        m_DssPreallocate = in.getBoolean();
    }
}
