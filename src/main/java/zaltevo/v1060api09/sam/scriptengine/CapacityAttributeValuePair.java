package zaltevo.v1060api09.sam.scriptengine;

import java.util.Vector;

/**
 * A capacity attribute: a number of bytes, and the drives named with it (none: the script
 * language takes no drive list).
 */
public class CapacityAttributeValuePair extends Attribute
{
    private long m_Capacity;
    private Vector m_DriveList = new Vector();

    public CapacityAttributeValuePair(int type, long capacity)
    {
        super(type);
        m_Capacity = capacity;
    }

    /** @return the capacity in bytes */
    public long getCapacity()
    {
        return m_Capacity;
    }

    /**
     * Returns the list itself, not a copy, so a caller's additions show in this attribute.
     */
    public Vector getDriveList()
    {
        return m_DriveList;
    }
}
