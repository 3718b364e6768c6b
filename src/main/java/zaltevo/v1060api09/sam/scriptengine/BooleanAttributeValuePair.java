package zaltevo.v1060api09.sam.scriptengine;

/**
 * An attribute whose value is TRUE or FALSE (or a keyword standing for one).
 */
public class BooleanAttributeValuePair extends Attribute
{
    /**
     * Fixed at construction; this class has no setter.
     */
    private boolean m_Value;

    public BooleanAttributeValuePair(int type, boolean value)
    {
        super(type);
        m_Value = value;
    }

    public boolean getValue()
    {
        return m_Value;
    }
}
