package zaltevo.rvmutility;

import java.util.Vector;

/**
 * What the parser read from an RVM Utility configuration file: the log file name and the volume
 * sets.
 */
public class RVMUtilParserMgr {
    private String m_LogFileName;
    private Vector m_VolumeSetList;

    /**
     * RVMUtilParserMgr constructor.
     * @param p_LogFileName Log file name, or null when the file has no log spec.
     * @param p_VolumeSetList RVMUtilVolumeSet objects in file order.
     */
    public RVMUtilParserMgr(String p_LogFileName, Vector p_VolumeSetList) {
        m_LogFileName = p_LogFileName;
        // The vector is kept, not copied, so getVolumeSetList returns this same object and changes
        // made through it show here.
        m_VolumeSetList = p_VolumeSetList;
    }

    public String getLogFileName() {
        return m_LogFileName;
    }

    public Vector getVolumeSetList() {
        return m_VolumeSetList;
    }
}
