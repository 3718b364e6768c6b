package zaltevo.v1060api09.symbol;

/**
 * What a volume is used for; it decides the volume's default segment size and read-ahead
 * (see {@link VolumeUsageHint}).
 */
public class VolumeUsage extends EnumValue
{
    /**
     * These ints are what travels as the enum value, so changing one changes what the array
     * receives.
     */
    public static final int MULTIMEDIA = 1;
    public static final int DATABASE = 2;
    public static final int FILE_SYSTEM = 3;

    public VolumeUsage()
    {
    }

    public VolumeUsage(int value)
    {
        super(value);
    }
}
