package zaltevo.v1060api09.sam.scriptengine;

/**
 * One name=value attribute of a script command, as the parser read it. The type says which
 * attribute it is; the subclasses hold the value.
 */
public abstract class Attribute
{
    /**
     * These codes are what getAttributeType returns and what commands compare against, so each
     * must stay distinct.
     */
    public static final int DSS_PREALLOCATE = 7;
    public static final int OWNER = 12;
    public static final int USER_LABEL = 13;
    public static final int SEGMENT_SIZE = 14;
    public static final int CAPACITY = 20;
    public static final int RAID_LEVEL = 26;
    public static final int CACHE_READ_PREFETCH = 27;
    public static final int USAGE_HINT = 29;
    public static final int MAPPING = 32;
    public static final int VOLUME_GROUP = 41;
    public static final int DRIVE_COUNT = 42;
    public static final int DRIVE_TYPE = 102;
    public static final int TRAY_LOSS_PROTECT = 109;
    public static final int FREE_CAPACITY_AREA = 110;
    public static final int SECURITY_TYPE = 214;
    public static final int DRAWER_LOSS_PROTECT = 215;
    public static final int DRIVE_MEDIA_TYPE = 216;

    /**
     * Set once by the subclass constructor; an attribute's type never changes.
     */
    private int m_Type;

    protected Attribute(int type)
    {
        m_Type = type;
    }

    public int getAttributeType()
    {
        return m_Type;
    }
}
