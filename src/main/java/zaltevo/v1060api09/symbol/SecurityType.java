package zaltevo.v1060api09.symbol;

/**
 * The drive security of a volume group: none (1), capable (2: secure drives, security off) or enabled (3).
 */
public class SecurityType extends EnumValue
{
    /**
     * No constants are named here; the codes 1 to 3 in the class comment are the known values.
     */
    public SecurityType()
    {
    }

    public SecurityType(int value)
    {
        super(value);
    }
}
