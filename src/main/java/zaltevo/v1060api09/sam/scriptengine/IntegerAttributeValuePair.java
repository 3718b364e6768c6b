package zaltevo.v1060api09.sam.scriptengine;

/**
 * An attribute whose value is a number.
 */
public class IntegerAttributeValuePair extends Attribute
{
    /**
     * Fixed at construction; this class has no setter.
     */
    private int m_Value;

    public IntegerAttributeValuePair(int type, int value)
    {
        super(type);
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }
}
