package zaltevo.v1060api09.symbol;

/**
 * The RAID level of a volume group.
 */
public class RAIDLevel extends EnumValue
{
    /**
     * Each code equals its RAID level number, so RAID5 is 5.
     */
    public static final int RAID0 = 0;
    public static final int RAID1 = 1;
    public static final int RAID5 = 5;
    public static final int RAID6 = 6;

    public RAIDLevel()
    {
    }

    public RAIDLevel(int value)
    {
        super(value);
    }
}
