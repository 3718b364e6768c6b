package zaltevo.v1060api09.sam.scriptengine;

/**
 * An attribute whose value is a text: a quoted string, or the keyword or name given.
 */
public class StringAttributeValuePair extends Attribute
{
    private String m_Value;

    /**
     * The value is kept as given, case and all.
     */
    public StringAttributeValuePair(int type, String value)
    {
        super(type);
        m_Value = value;
    }

    public String getValue()
    {
        return m_Value;
    }
}
