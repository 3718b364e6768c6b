package zaltevo.v1060api09.symbol;

/**
 * Whether the array has two controllers (duplex) or one (simplex).
 */
public class RedundancyMode extends EnumValue
{
    /**
     * Codes start at 1, so the value 0 is neither duplex nor simplex.
     */
    public static final int DUPLEX = 1;
    public static final int SIMPLEX = 2;

    public RedundancyMode()
    {
    }

    public RedundancyMode(int value)
    {
        super(value);
    }
}
