package zaltevo.v1060api09.symbol;

/**
 * The medium of a drive: hard disk or solid state.
 */
public class DriveMediaType extends EnumValue
{
    public static final int HDD = 2;
    public static final int SSD = 3;

    public DriveMediaType()
    {
    }

    public DriveMediaType(int value)
    {
        super(value);
    }
}
