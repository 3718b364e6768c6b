/*
 * Wraps a VolumeGroup and reads its reference, label and RAID level from it on each call, keeping
 * no copies of its own.
 */
package zaltevo.v1060api09.sam.jal;

import zaltevo.v1060api09.symbol.RAIDLevel;
import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.VolumeGroup;

/**
 * A volume group of the managed storage array.
 */
public class VolumeGroupInfo
{
    private VolumeGroup m_VolumeGroup;

    public VolumeGroupInfo(VolumeGroup volumeGroup)
    {
        m_VolumeGroup = volumeGroup;
    }

    public byte[] getVolumeGroupRef()
    {
        return m_VolumeGroup.getVolumeGroupRef();
    }

    public String getLabel()
    {
        // The label's stored value goes through UnicodeTranslator to become a String.
        return UnicodeTranslator.getString(m_VolumeGroup.getLabel().getValue());
    }

    public RAIDLevel getRaidLevel()
    {
        return m_VolumeGroup.getRaidLevel();
    }
}
