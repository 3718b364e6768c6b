package zaltevo.v1060api09.sam.jal;

import zaltevo.v1060api09.symbol.Drive;
import zaltevo.v1060api09.symbol.DriveStatus;
import zaltevo.v1060api09.symbol.PhysicalDriveType;

/**
 * A drive of the managed storage array.
 */
public class DriveInfo
{
    private Drive m_Drive;
    /**
     * Null until setSparedForDriveInfo is called; a drive that is not standing in for another
     * keeps null.
     */
    private DriveInfo m_SparedForDriveInfo;

    public DriveInfo(Drive drive)
    {
        m_Drive = drive;
    }

    public byte[] getDriveRef()
    {
        return m_Drive.getDriveRef();
    }

    public int getTrayId()
    {
        return m_Drive.getTrayId();
    }

    public int getSlot()
    {
        return m_Drive.getSlot();
    }

    /** @return the status; DriveStatus.REMOVED (6) when the drive is gone */
    public DriveStatus getStatus()
    {
        return m_Drive.getStatus();
    }

    /** @return the interface: PhysicalDriveType.FIBRE (2), SATA (3) or SAS (6) */
    public PhysicalDriveType getPhyDriveType()
    {
        return m_Drive.getPhyDriveType();
    }

    /** @return the capacity in bytes */
    public long getCapacity()
    {
        // A long, since drive capacities in bytes go beyond int.
        return m_Drive.getCapacity();
    }

    /** @return the volume group the drive belongs to; empty for a hot spare or an unassigned drive */
    public byte[] getVolumeGroupRef()
    {
        return m_Drive.getVolumeGroupRef();
    }

    public boolean getHotSpare()
    {
        return m_Drive.getHotSpare();
    }

    /** @return the drive this hot spare stands in for, or null */
    public DriveInfo getSparedForDriveInfo()
    {
        return m_SparedForDriveInfo;
    }

    void setSparedForDriveInfo(DriveInfo driveInfo)
    {
        m_SparedForDriveInfo = driveInfo;
    }
}
