/*
 * Holds a controller state as one EnumValue integer. Only 1 and 3 are named here, and any other
 * value is kept exactly as read.
 */
package zaltevo.v1060api09.symbol;

/**
 * The state of a controller.
 */
public class ControllerStatus extends EnumValue
{
    public static final int OPTIMAL = 1;
    public static final int REMOVED = 3;

    public ControllerStatus()
    {
    }

    public ControllerStatus(int value)
    {
        super(value);
    }
}
