package zaltevo.v1060api09.shared;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * A frame whose content takes the theme's content background colour, when the theme sets one.
 */
public class ThemeFrame extends JFrame
{
    /** Theme key of the content background (zaltevo.shared.ThemeManager.CONTENT_BACKGROUND_COLOR). */
    private static final String CONTENT_BACKGROUND_COLOR = "content.bkgColor";

    public ThemeFrame(String title)
    {
        super(title);
        Color background = UIManager.getColor(CONTENT_BACKGROUND_COLOR);
        if (background != null)
        {
            getContentPane().setBackground(background);
        }
    }
}
