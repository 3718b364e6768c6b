package zaltevo.rvmutility;

/**
 * One volume of a mirror and the storage array that holds it.
 */
public class RVMUtilVolumeComponent {
    private int    m_VolumeType;
    private String m_SAName;
    private String m_VolumeName;

    /**
     * RVMUtilVolumeComponent constructor.
     * @param p_VolumeType 0 = primary, 1 = secondary, 2 = copy.
     * @param p_SAName Storage array name.
     * @param p_VolumeName Volume name.
     */
    public RVMUtilVolumeComponent(int p_VolumeType, String p_SAName, String p_VolumeName) {
        // The type is stored as given; only 0, 1 and 2 have a meaning, matching the primary,
        // secondary and copy of RVMUtilMirrorSet.
        m_VolumeType = p_VolumeType;
        m_SAName = p_SAName;
        m_VolumeName = p_VolumeName;
    }

    public int getVolumeType() {
        return m_VolumeType;
    }

    public String getSAName() {
        return m_SAName;
    }

    public String getVolumeName() {
        return m_VolumeName;
    }
}
