package zaltevo.v1060api09.sam.jal;

import java.util.Arrays;
import java.util.Vector;

import zaltevo.v1060api09.symbol.ArrayProfile;
import zaltevo.v1060api09.symbol.ArraySettings;
import zaltevo.v1060api09.symbol.Controller;
import zaltevo.v1060api09.symbol.Drive;
import zaltevo.v1060api09.symbol.DriveStatus;
import zaltevo.v1060api09.symbol.FeatureParameters;
import zaltevo.v1060api09.symbol.FeatureState;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.Volume;
import zaltevo.v1060api09.symbol.VolumeUsageHint;

/**
 * What the managed storage array reported at one time: its summary (SAData)
 * and its parts (controllers, trays, drives, volume groups, volumes) and state.
 * A new StorageArrayInfo is made for each change; an instance never changes.
 */
public class StorageArrayInfo
{
    private SAData m_SaData;
    private ArrayProfile m_Profile;
    private ControllerInfo[] m_ControllerInfos;
    private DriveInfo[] m_DriveInfos;
    private TrayInfo[] m_TrayInfos;
    private VolumeGroupInfo[] m_VolumeGroupInfos;
    private VolumeInfo[] m_VolumeInfos;

    /**
     * @param saData the array's summary
     * @param profile the array's parts and state
     */
    public StorageArrayInfo(SAData saData, ArrayProfile profile)
    {
        m_SaData = saData;
        m_Profile = profile;
        Controller[] controllers = profile.getControllers();
        m_ControllerInfos = new ControllerInfo[controllers.length];
        for (int i = 0; i < controllers.length; i++)
        {
            m_ControllerInfos[i] = new ControllerInfo(controllers[i]);
        }
        Drive[] drives = profile.getDrives();
        m_DriveInfos = new DriveInfo[drives.length];
        for (int i = 0; i < drives.length; i++)
        {
            m_DriveInfos[i] = new DriveInfo(drives[i]);
        }
        // All drives are created before the spare links are resolved, because a spare may point at
        // a drive later in the list.
        for (int i = 0; i < drives.length; i++)
        {
            m_DriveInfos[i].setSparedForDriveInfo(findDrive(drives[i].getSparedForDriveRef()));
        }
        m_TrayInfos = new TrayInfo[profile.getTrays().length];
        for (int i = 0; i < m_TrayInfos.length; i++)
        {
            m_TrayInfos[i] = new TrayInfo(profile.getTrays()[i]);
            // Each controller gets the location of the tray whose ID matches its own. With several
            // matches the last tray wins; with none, setLocationInfo is not called.
            for (int c = 0; c < m_ControllerInfos.length; c++)
            {
                if (m_ControllerInfos[c].getTrayId() == m_TrayInfos[i].getTrayId())
                {
                    m_ControllerInfos[c].setLocationInfo(new LocationInfo(m_TrayInfos[i]));
                }
            }
        }
        m_VolumeGroupInfos = new VolumeGroupInfo[profile.getVolumeGroups().length];
        for (int i = 0; i < m_VolumeGroupInfos.length; i++)
        {
            m_VolumeGroupInfos[i] = new VolumeGroupInfo(profile.getVolumeGroups()[i]);
        }
        Volume[] volumes = profile.getVolumes();
        m_VolumeInfos = new VolumeInfo[volumes.length];
        for (int i = 0; i < volumes.length; i++)
        {
            VolumeGroupInfo group = null;
            // Matched on the ref bytes. A volume whose group matches none gets a null group, and
            // with duplicates the last match wins.
            for (int g = 0; g < m_VolumeGroupInfos.length; g++)
            {
                if (Arrays.equals(m_VolumeGroupInfos[g].getVolumeGroupRef(), volumes[i].getVolumeGroupRef()))
                {
                    group = m_VolumeGroupInfos[g];
                }
            }
            ControllerInfo owner = null;
            for (int c = 0; c < m_ControllerInfos.length; c++)
            {
                // The owner is the controller currently managing the volume, or null if its ref
                // token matches no controller.
                if (Arrays.equals(m_ControllerInfos[c].getControllerRef().getRefToken(), volumes[i].getCurrentManager().getRefToken()))
                {
                    owner = m_ControllerInfos[c];
                }
            }
            m_VolumeInfos[i] = new VolumeInfo(volumes[i], group, owner);
        }
    }

    private DriveInfo findDrive(byte[] driveRef)
    {
        // An empty ref, for a drive that spares for none, skips the search and gives null. A ref
        // that matches no drive also gives null.
        for (int i = 0; driveRef.length > 0 && i < m_DriveInfos.length; i++)
        {
            if (Arrays.equals(m_DriveInfos[i].getDriveRef(), driveRef))
            {
                return m_DriveInfos[i];
            }
        }
        return null;
    }

    public SAData getSaData()
    {
        return m_SaData;
    }

    /** @return the array's name */
    public String getUserAssignedLabel()
    {
        return UnicodeTranslator.getString(m_SaData.getStorageArrayLabel().getValue());
    }

    public FeatureParameters getFeatureParameters()
    {
        return m_Profile.getFeatureParameters();
    }

    /**
     * @param featureId a premium feature, e.g. FeatureState.STORAGE_PARTITIONING
     * @return its state, or null if the array does not have the feature
     */
    public FeatureState getFeatureView(int featureId)
    {
        // The first state with that ID is returned.
        FeatureState[] features = m_Profile.getFeatureParameters().getFeatures();
        for (int i = 0; i < features.length; i++)
        {
            if (features[i].getFeatureId() == featureId)
            {
                return features[i];
            }
        }
        return null;
    }

    /** @return the segment size and read-ahead the array gives a new volume of each usage */
    public VolumeUsageHint[] getUsageHints()
    {
        return m_Profile.getFeatureParameters().getUsageHints();
    }

    /**
     * These getters return the instance's own arrays, so writing into them changes what every
     * holder of this instance sees.
     */
    public ControllerInfo[] getControllerInfos()
    {
        return m_ControllerInfos;
    }

    /** @return the drives that are present (not removed) */
    public DriveInfo[] getDriveInfos()
    {
        return getDrives(false);
    }

    /** @return the drives that were removed */
    public DriveInfo[] getRemovedDriveInfos()
    {
        return getDrives(true);
    }

    private DriveInfo[] getDrives(boolean removed)
    {
        Vector<DriveInfo> drives = new Vector<DriveInfo>();
        for (int i = 0; i < m_DriveInfos.length; i++)
        {
            // Each call filters into a new array, keeping the profile's order. A drive counts as
            // removed only for DriveStatus.REMOVED.
            if ((m_DriveInfos[i].getStatus().getValue() == DriveStatus.REMOVED) == removed)
            {
                drives.add(m_DriveInfos[i]);
            }
        }
        return drives.toArray(new DriveInfo[0]);
    }

    public TrayInfo[] getTrayInfos()
    {
        return m_TrayInfos;
    }

    public VolumeGroupInfo[] getVolumeGroupInfos()
    {
        return m_VolumeGroupInfos;
    }

    public VolumeInfo[] getVolumeInfos()
    {
        return m_VolumeInfos;
    }

    /**
     * @param volumeGroup a volume group of this array
     * @return its first volume, or null if it has none
     */
    public VolumeInfo getFirstVolumeInfoInVolumeGroup(VolumeGroupInfo volumeGroup)
    {
        // A null group gives null. Otherwise "first" means first in the profile's volume order,
        // and volumes with no group are passed over.
        for (int i = 0; volumeGroup != null && i < m_VolumeInfos.length; i++)
        {
            if (m_VolumeInfos[i].getVolumeGroupInfo() != null
                && Arrays.equals(m_VolumeInfos[i].getVolumeGroupInfo().getVolumeGroupRef(), volumeGroup.getVolumeGroupRef()))
            {
                return m_VolumeInfos[i];
            }
        }
        return null;
    }

    /**
     * @return the host port that remote volume mirroring uses; empty while mirroring is not
     *         activated
     */
    public String getRVMHostPortName()
    {
        return m_Profile.getSettings().getRVMHostPort();
    }

    /** @return the array-wide settings (copy them before changing) */
    public ArraySettings getArraySettings()
    {
        // This is the profile's own object. Changing it in place would change this instance, which
        // the facade keeps as the last reading.
        return m_Profile.getSettings();
    }

    /** @return true while the controllers are locked down */
    public boolean isLockedDown()
    {
        return m_Profile.getLockedDown();
    }

    /** @return the firmware version downloaded but not yet activated; empty when none */
    public byte[] getStagedFwVersion()
    {
        return m_Profile.getStagedFwVersion();
    }

    /** @return the audible alarm: 1 quiet, 3 sounding */
    public int getAlarmStatus()
    {
        return m_Profile.getAlarmStatus();
    }

    /** @return true while the identification (locate) lights are on */
    public boolean isIdentifying()
    {
        return m_Profile.getIdentifying();
    }
}
