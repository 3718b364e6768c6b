package zaltevo.rvmutility;

import java.util.Vector;

/**
 * One volume set of the configuration file: its name, its timeout and its mirrors.
 */
public class RVMUtilVolumeSet {
    private String m_VolumeSetName;
    private int    m_Timeout;
    private Vector m_MirrorList;

    /**
     * RVMUtilVolumeSet constructor.
     * @param p_Name Volume set name.
     * @param p_Timeout Minutes allowed for the mirrors to reach optimal status, -1 if not given.
     * @param p_MirrorList RVMUtilMirrorSet objects in file order.
     */
    public RVMUtilVolumeSet(String p_Name, int p_Timeout, Vector p_MirrorList) {
        m_VolumeSetName = p_Name;
        m_Timeout = p_Timeout;
        // The vector is kept, not copied.
        m_MirrorList = p_MirrorList;
    }

    public String getVolumeSetName() {
        return m_VolumeSetName;
    }

    /**
     * Returns -1 when the file gave no timeout; check for it before using the value as minutes.
     */
    public int getTimeout() {
        return m_Timeout;
    }

    public Vector getMirrorList() {
        return m_MirrorList;
    }
}
