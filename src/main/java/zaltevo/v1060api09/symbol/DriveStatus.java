/*
 * Holds a drive state as one EnumValue integer. Values 1, 2 and 6 are named, and any other value
 * is kept as read.
 */
package zaltevo.v1060api09.symbol;

/**
 * The state of a drive.
 */
public class DriveStatus extends EnumValue
{
    public static final int OPTIMAL = 1;
    public static final int FAILED = 2;
    public static final int REMOVED = 6;

    public DriveStatus()
    {
    }

    public DriveStatus(int value)
    {
        super(value);
    }
}
