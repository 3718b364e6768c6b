package zaltevo.v1060api09.shared;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A text area that reads like a label: word-wrapped, not editable, never focused, in the label
 * font and with its container's background.
 */
public class TextAreaNoFocus extends JTextArea
{
    public TextAreaNoFocus()
    {
        this("");
    }

    public TextAreaNoFocus(String text)
    {
        super(text);
        init();
    }

    public TextAreaNoFocus(String text, int rows, int columns)
    {
        super(text, rows, columns);
        init();
    }

    /**
     * A text area painted in the given background colour.
     */
    public TextAreaNoFocus(Color background, String text)
    {
        this(text);
        // Opaque again, since init made the area transparent, so the given colour is painted.
        setOpaque(true);
        setBackground(background);
    }

    /**
     * updateUI runs during the JTextArea constructor and on every look-and-feel change, so the
     * label font and colour follow the current look.
     */
    public void updateUI()
    {
        super.updateUI();
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }

    private void init()
    {
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
    }
}
