package zaltevo.v1060api09.shared;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A button drawn as a link: underlined text in the link colour, no border or button face, and a
 * hand cursor.
 */
public class HyperlinkButton extends JButton
{
    /** Theme key of the link colour (see zaltevo.shared.ThemeManager). */
    private static final String LINK_COLOR_KEY = "default.linkColor";

    public HyperlinkButton()
    {
        this(null, null);
    }

    public HyperlinkButton(String text)
    {
        this(text, null);
    }

    public HyperlinkButton(String text, Icon icon)
    {
        super(text, icon);
        Color linkColor = UIManager.getColor(LINK_COLOR_KEY);
        setForeground((linkColor != null) ? linkColor : Color.BLUE);
        setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,
                                                              TextAttribute.UNDERLINE_ON)));
        setBorderPainted(false);
        setContentAreaFilled(false);
        setOpaque(false);
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalAlignment(LEADING);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
