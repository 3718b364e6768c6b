/*
 * Holds one volume group: its reference, label and RAID level, and moves it over XDR. xdrDecode
 * reads the fields in exactly the order xdrEncode writes them (reference, label, level), so the
 * two must change together.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * A volume group: drives joined at one RAID level.
 */
public class VolumeGroup implements XDRType
{
    private byte[] m_VolumeGroupRef = new byte[0];
    private UserAssignedLabel m_Label = new UserAssignedLabel();
    private RAIDLevel m_RaidLevel = new RAIDLevel();

    public VolumeGroup()
    {
    }

    public byte[] getVolumeGroupRef()
    {
        return m_VolumeGroupRef;
    }

    public void setVolumeGroupRef(byte[] volumeGroupRef)
    {
        m_VolumeGroupRef = volumeGroupRef;
    }

    public UserAssignedLabel getLabel()
    {
        return m_Label;
    }

    public void setLabel(UserAssignedLabel label)
    {
        m_Label = label;
    }

    public RAIDLevel getRaidLevel()
    {
        return m_RaidLevel;
    }

    public void setRaidLevel(RAIDLevel raidLevel)
    {
        m_RaidLevel = raidLevel;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // Here the reference comes before the label, while Volume writes its label first.
        out.putOpaque(m_VolumeGroupRef);
        m_Label.xdrEncode(out);
        m_RaidLevel.xdrEncode(out);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_VolumeGroupRef = in.getOpaque();
        // New objects take the decoded label and level, so ones handed out earlier by the getters
        // stay unchanged.
        m_Label = new UserAssignedLabel();
        m_Label.xdrDecode(in);
        m_RaidLevel = new RAIDLevel();
        m_RaidLevel.xdrDecode(in);
    }
}
