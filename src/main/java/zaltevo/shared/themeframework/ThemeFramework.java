package zaltevo.shared.themeframework;

import zaltevo.shared.ThemeManager;

import javax.swing.JFrame;

/**
 * The frame of the framework windows. Making one installs the theme of FrameworkTheme.properties
 * (through ThemeManager) in the UIManager, so that the framework's parts find its colours, fonts
 * and images. Closing the frame is left to the subclass's window listener.
 */
public class ThemeFramework extends JFrame
{
    public ThemeFramework(int width, int height, String title)
    {
        super(title);
        // The theme is installed before any child component is built, so their UIManager lookups
        // see its values.
        ThemeManager.getThemeManager().useTheme(ThemeManager.EMBEDDED_THEME);
        // The close button alone does nothing; the subclass's window listener decides what to do.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(width, height);
    }
}
