package zaltevo.v1060api09.symbol;

/**
 * The medium of a drive: hard disk (2) or solid state (3).
 */
public class DriveMediaType extends EnumValue
{
    /**
     * No constants are named here. Compare getValue() with 2 or 3 as the class comment gives.
     */
    public DriveMediaType()
    {
    }

    public DriveMediaType(int value)
    {
        super(value);
    }
}
