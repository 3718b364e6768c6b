package zaltevo.shared;

import java.util.EventObject;

/**
 * Tells a DialogPanelStatusListener that a panel's help ID or card name changed.
 */
public class DialogPanelStatusEvent extends EventObject
{
    /** The text is the panel's new help ID. */
    public static final int HELP_ID_CHANGED = 1;

    /** The panel has no help ID any more. */
    public static final int HELP_ID_CLEARED = 2;

    /** The text is the name of the card the panel now shows. */
    public static final int CARD_CHANGED = 3;

    /**
     * One of HELP_ID_CHANGED, HELP_ID_CLEARED or CARD_CHANGED; the constructors do not check it.
     */
    private int m_Status;

    private String m_Text;

    /**
     * For HELP_ID_CLEARED, which carries no text, so getText returns null.
     */
    public DialogPanelStatusEvent(Object source, int status)
    {
        this(source, status, null);
    }

    public DialogPanelStatusEvent(Object source, int status, String text)
    {
        super(source);
        m_Status = status;
        m_Text = text;
    }

    public int getStatus()
    {
        return m_Status;
    }

    public String getText()
    {
        return m_Text;
    }
}
