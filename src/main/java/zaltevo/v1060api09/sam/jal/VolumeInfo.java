package zaltevo.v1060api09.sam.jal;

import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.Volume;

/**
 * A volume of the managed storage array, with its group and owning controller.
 */
public class VolumeInfo
{
    private Volume m_Volume;
    private VolumeGroupInfo m_VolumeGroupInfo;
    /**
     * Kept as given and may be null; callers must check it before reading its slot.
     */
    private ControllerInfo m_CurrentManagerInfo;

    /**
     * @param volume the volume as the array profile reports it
     * @param volumeGroupInfo its volume group, or null
     * @param currentManagerInfo the controller that owns it now, or null
     */
    public VolumeInfo(Volume volume, VolumeGroupInfo volumeGroupInfo, ControllerInfo currentManagerInfo)
    {
        m_Volume = volume;
        m_VolumeGroupInfo = volumeGroupInfo;
        m_CurrentManagerInfo = currentManagerInfo;
    }

    public String getLabel()
    {
        return UnicodeTranslator.getString(m_Volume.getLabel().getValue());
    }

    /** @return the capacity in bytes */
    public long getCapacity()
    {
        // This is bytes, not gigabytes. ControllerMenuHandler divides by 1,000,000,000 for
        // display, so 1,500,000,000 bytes shows as 1.
        return m_Volume.getCapacity();
    }

    public VolumeGroupInfo getVolumeGroupInfo()
    {
        return m_VolumeGroupInfo;
    }

    public ControllerInfo getCurrentManagerInfo()
    {
        return m_CurrentManagerInfo;
    }
}
