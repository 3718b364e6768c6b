package zaltevo.v1060api09.shared;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.UIManager;

import zaltevo.shared.ThemeManager;

/**
 * A frame whose content takes the theme's content background colour, when the theme sets one.
 */
public class ThemeFrame extends JFrame
{
    public ThemeFrame(String title)
    {
        super(title);
        Color background = UIManager.getColor(ThemeManager.CONTENT_BACKGROUND_COLOR);
        // A theme without this colour leaves the content pane's default background.
        if (background != null)
        {
            getContentPane().setBackground(background);
        }
    }
}
