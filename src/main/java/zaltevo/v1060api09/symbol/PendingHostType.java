package zaltevo.v1060api09.symbol;

/**
 * The kind of a pending host: one that matches a host the array has defined, or one that
 * matches none.
 */
public class PendingHostType extends EnumValue
{
    /**
     * Codes start at 1, so the value 0 is neither kind.
     */
    public static final int MATCHED = 1;
    public static final int UNMATCHED = 2;

    public PendingHostType()
    {
    }

    public PendingHostType(int value)
    {
        super(value);
    }
}
