package zaltevo.v1060api09.shared;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that holds at most a given number of characters; typed or pasted text
 * beyond that is cut off.
 */
public class FixedLengthDocument extends PlainDocument
{
    private int m_MaxLength;

    public FixedLengthDocument(int maxLength)
    {
        m_MaxLength = maxLength;
    }

    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
    {
        if (text == null)
        {
            return;
        }
        // With a maximum of 10 and 8 characters held, a 5-character paste keeps its first 2.
        int room = m_MaxLength - getLength();
        // The document is already full, so the insert is dropped without an error.
        if (room <= 0)
        {
            return;
        }
        super.insertString(offset, (text.length() > room) ? text.substring(0, room) : text, attributes);
    }
}
