package zaltevo.v1060api09.symbol;

/**
 * The drive security of a volume group: none, capable (secure drives, security off) or enabled.
 */
public class SecurityType extends EnumValue
{
    public static final int NONE = 1;
    public static final int CAPABLE = 2;
    public static final int ENABLED = 3;

    public SecurityType()
    {
    }

    public SecurityType(int value)
    {
        super(value);
    }
}
