/*
 * Gathers what the array reports about itself into one XDR value, for reading and, through its
 * settings, for changing. xdrEncode writes the nested feature parameters, five arrays of parts,
 * the state fields and the nested settings. xdrDecode reads them back in exactly that order, so a
 * field added or moved must change in both methods together. Every array and nested object starts
 * empty rather than null, so a profile can be encoded before it is ever decoded.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * Everything the array reports about its parts and state (getArrayProfile).
 */
public class ArrayProfile implements XDRType
{
    private FeatureParameters m_FeatureParameters = new FeatureParameters();
    /**
     * Each array of parts starts with zero length, so a profile that was never decoded still hands
     * putArray a real array.
     */
    private Controller[] m_Controllers = new Controller[0];
    private Drive[] m_Drives = new Drive[0];
    private Tray[] m_Trays = new Tray[0];
    private VolumeGroup[] m_VolumeGroups = new VolumeGroup[0];
    private Volume[] m_Volumes = new Volume[0];
    private boolean m_LockedDown;
    /**
     * Kept as raw bytes and sent as variable-length XDR opaque data rather than as a string, so no
     * character decoding is applied to it.
     */
    private byte[] m_StagedFwVersion = new byte[0];
    private int m_AlarmStatus;
    private boolean m_Identifying;
    private ArraySettings m_Settings = new ArraySettings();

    public ArrayProfile()
    {
    }

    public FeatureParameters getFeatureParameters()
    {
        return m_FeatureParameters;
    }

    public void setFeatureParameters(FeatureParameters featureParameters)
    {
        m_FeatureParameters = featureParameters;
    }

    public Controller[] getControllers()
    {
        return m_Controllers;
    }

    public void setControllers(Controller[] controllers)
    {
        m_Controllers = controllers;
    }

    public Drive[] getDrives()
    {
        return m_Drives;
    }

    public void setDrives(Drive[] drives)
    {
        m_Drives = drives;
    }

    public Tray[] getTrays()
    {
        return m_Trays;
    }

    public void setTrays(Tray[] trays)
    {
        m_Trays = trays;
    }

    public VolumeGroup[] getVolumeGroups()
    {
        return m_VolumeGroups;
    }

    public void setVolumeGroups(VolumeGroup[] volumeGroups)
    {
        m_VolumeGroups = volumeGroups;
    }

    public Volume[] getVolumes()
    {
        return m_Volumes;
    }

    public void setVolumes(Volume[] volumes)
    {
        m_Volumes = volumes;
    }

    /** @return true while the controllers are locked down */
    public boolean getLockedDown()
    {
        return m_LockedDown;
    }

    public void setLockedDown(boolean lockedDown)
    {
        m_LockedDown = lockedDown;
    }

    /** @return the firmware version downloaded but not yet activated; empty when none */
    public byte[] getStagedFwVersion()
    {
        return m_StagedFwVersion;
    }

    public void setStagedFwVersion(byte[] stagedFwVersion)
    {
        m_StagedFwVersion = stagedFwVersion;
    }

    /** @return the audible alarm: 1 quiet, 3 sounding */
    public int getAlarmStatus()
    {
        return m_AlarmStatus;
    }

    public void setAlarmStatus(int alarmStatus)
    {
        m_AlarmStatus = alarmStatus;
    }

    /** @return true while the array shows its identification (locate) lights */
    public boolean getIdentifying()
    {
        return m_Identifying;
    }

    public void setIdentifying(boolean identifying)
    {
        m_Identifying = identifying;
    }

    public ArraySettings getSettings()
    {
        return m_Settings;
    }

    public void setSettings(ArraySettings settings)
    {
        m_Settings = settings;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // This sequence is the wire layout. Feature parameters come first, then controllers,
        // drives, trays, volume groups and volumes, then the flags, and the settings come last.
        m_FeatureParameters.xdrEncode(out);
        out.putArray(m_Controllers);
        out.putArray(m_Drives);
        out.putArray(m_Trays);
        out.putArray(m_VolumeGroups);
        out.putArray(m_Volumes);
        out.putBoolean(m_LockedDown);
        // putOpaque pairs with getOpaque in xdrDecode; an empty array is written as zero-length
        // data.
        out.putOpaque(m_StagedFwVersion);
        out.putInt(m_AlarmStatus);
        out.putBoolean(m_Identifying);
        m_Settings.xdrEncode(out);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // A new FeatureParameters is decoded instead of the old one being overwritten, so an
        // object a caller already got from getFeatureParameters keeps its contents.
        m_FeatureParameters = new FeatureParameters();
        m_FeatureParameters.xdrDecode(in);
        // Each array is rebuilt from the stream. The array constructor and the element constructor
        // tell getArray which type to make at this position.
        m_Controllers = in.getArray(Controller[]::new, Controller::new);
        m_Drives = in.getArray(Drive[]::new, Drive::new);
        m_Trays = in.getArray(Tray[]::new, Tray::new);
        m_VolumeGroups = in.getArray(VolumeGroup[]::new, VolumeGroup::new);
        m_Volumes = in.getArray(Volume[]::new, Volume::new);
        m_LockedDown = in.getBoolean();
        m_StagedFwVersion = in.getOpaque();
        m_AlarmStatus = in.getInt();
        m_Identifying = in.getBoolean();
        // Replaced with a fresh instance, as the feature parameters are, before its own fields are
        // read.
        m_Settings = new ArraySettings();
        m_Settings.xdrDecode(in);
    }
}
