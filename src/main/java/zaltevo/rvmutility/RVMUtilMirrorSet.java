package zaltevo.rvmutility;

/**
 * One mirror of a volume set: the primary volume, its remote secondary and the copy (snapshot) of
 * the secondary.
 */
public class RVMUtilMirrorSet {
    private RVMUtilVolumeComponent m_Primary;
    private RVMUtilVolumeComponent m_Secondary;
    private RVMUtilVolumeComponent m_Copy;

    /**
     * The three components are kept as given; their volume types and arrays are not checked
     * against each other.
     */
    public RVMUtilMirrorSet(RVMUtilVolumeComponent p_Primary, RVMUtilVolumeComponent p_Secondary,
            RVMUtilVolumeComponent p_Copy) {
        m_Primary = p_Primary;
        m_Secondary = p_Secondary;
        m_Copy = p_Copy;
    }

    public RVMUtilVolumeComponent getPrimary() {
        return m_Primary;
    }

    public RVMUtilVolumeComponent getSecondary() {
        return m_Secondary;
    }

    public RVMUtilVolumeComponent getCopy() {
        return m_Copy;
    }
}
