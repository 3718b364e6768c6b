/*
 * All three constructors lead to the text-and-icon one, which does all of the styling, so a button
 * looks the same however it is made.
 */
package zaltevo.v1060api09.shared;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

import zaltevo.shared.ThemeManager;

/**
 * A button drawn as a link: underlined text in the link colour, no border or button face, and a
 * hand cursor.
 */
public class HyperlinkButton extends JButton
{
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
        Color linkColor = UIManager.getColor(ThemeManager.DEFAULT_LINK_COLOR);
        // When the look and feel has no colour under the theme's link key, the text falls back to
        // plain blue.
        setForeground((linkColor != null) ? linkColor : Color.BLUE);
        // Deriving from an attribute map keeps the font's family, size and style and only turns on
        // underlining.
        setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,
                                                              TextAttribute.UNDERLINE_ON)));
        setBorderPainted(false);
        // With no fill and not opaque, the container's background shows through, as behind a plain
        // label.
        setContentAreaFilled(false);
        setOpaque(false);
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalAlignment(LEADING);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
