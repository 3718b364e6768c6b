/*
 * Builds Swing UIManager defaults for two presentation modes and switches between them: an
 * embedded mode styled from the FrameworkTheme.properties resource, and a dialog mode that keeps
 * the look and feel's own values. The single instance is created during class initialization. Its
 * constructor snapshots the look-and-feel values into the dialog map, parses the properties into
 * typed defaults, and then applies the embedded map. useTheme later copies either map over the
 * defaults, so components built afterwards pick up that mode. Static helpers build a dialog header
 * panel from the installed header icons and can remove or restore those icons globally.
 */
package zaltevo.shared;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import zaltevo.trace.Trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ThemeManager {

    /* Public Constants */
    public static final String AMW_STORAGE_ARRAY_NAME_FONT          = "amw.storageArrayName.font";
    public static final String AMW_STORAGE_ARRAY_NAME_COLOR         = "amw.storageArrayName.color";
    public static final String AMW_NEEDS_ATTENTION_COLOR            = "amw.needsAttention.color";
    public static final String CONTENT_BACKGROUND_COLOR             = "content.bkgColor";
    public static final String DEFAULT_LINK_COLOR                   = "default.linkColor";
    public static final int    DIALOG_THEME                         = 0;
    public static final String DIALOG_BUTTON_ALIGNMENT              = "dialog.button.alignment";
    public static final int    EMBEDDED_THEME                       = 1;
    public static final String EMBEDDED_TITLE_FONT                  = "embeddedTitle.font";
    public static final String FRAMEWORK_LEFT_OFFSET                = "framework.leftOffset";
    public static final String HEADER_COLOR                         = "header.color";
    public static final String HEADER_TEXT_COLOR                    = "header.textColor";
    public static final String HEADER_DIALOG_GRAPHIC                = "header.dialog.graphic.left";
    public static final String HEADER_DIALOG_GRAPHIC_LEFT           = "header.dialog.graphic.left";
    public static final String HEADER_DIALOG_GRAPHIC_RIGHT          = "header.dialog.graphic.right";
    public static final String HEADER_GRAPHIC_LEFT                  = "header.graphic.left";
    public static final String HEADER_GRAPHIC_RIGHT                 = "header.graphic.right";
    public static final String SELECTOR_ATTENTION_ICON              = "selector.attentionIcon";
    public static final String SELECTOR_NONOPTIMAL_ICON             = "selector.nonOptimalIcon";
    public static final String SELECTOR_BACKGROUND_COLOR            = "selector.bkgColor";
    public static final String SELECTOR_SEPARATOR_COLOR             = "selector.separatorColor";
    public static final String SELECTOR_LINK_COLOR                  = "selector.linkColor";
    public static final String BREADCRUMB_INACTIVE_LINK_COLOR       = "breadcrumb.inactiveLinkColor";
    public static final String SELECTOR_OPTIMAL_ICON                = "selector.optimalIcon";
    public static final String SELECTOR_TEXT_COLOR                  = "selector.textColor";
    public static final String TABPANE_BACKGROUND_COLOR             = "tabpane.bkgColor";
    public static final String TABPANE_BORDER_START_COLOR           = "tabpane.borderStartColor";
    public static final String TABPANE_BORDER_HEIGHT                = "tabpane.borderHeight";
    public static final String TABPANE_FONT                         = "tabpane.font";
    public static final String TABPANE_SELECTED_COLOR               = "tabpane.selectedColor";
    public static final String TABPANE_UNSELECTED_COLOR             = "tabpane.unselectedColor";
    public static final String TABPANE_SELECTED_ICON_LEFT           = "tabpane.selectedIcon.left";
    public static final String TABPANE_SELECTED_ICON_CENTER         = "tabpane.selectedIcon.center";
    public static final String TABPANE_SELECTED_ICON_RIGHT          = "tabpane.selectedIcon.right";
    public static final String TABPANE_UNSELECTED_ICON_LEFT         = "tabpane.unselectedIcon.left";
    public static final String TABPANE_UNSELECTED_ICON_CENTER       = "tabpane.unselectedIcon.center";
    public static final String TABPANE_UNSELECTED_ICON_RIGHT        = "tabpane.unselectedIcon.right";
    public static final String TABPANE_TEXT_COLOR                   = "tabpane.text.color";
    public static final String SUMMARY_CONFIGURED_CAPACITY_COLOR    = "summary.piechart.unconfiguredColor";
    public static final String SUMMARY_AVAILABLE_CAPACITY_COLOR     = "summary.piechart.availableColor";
    public static final String SUMMARY_PORTLET_START_COLOR          = "summary.portletStartColor";
    public static final String SUMMARY_PORTLET_END_COLOR            = "summary.portletEndColor";
    public static final String SUMMARY_PORTLET_TITLE_COLOR          = "summary.portletTitleColor";
    public static final String SUMMARY_PORTLET_DIVIDER_COLOR        = "summary.portletDividerColor";
    public static final String SUMMARY_PORTLET_OUTLINE_COLOR        = "summary.portletOutlineColor";

    /* Private Constants */
    private static final String BUTTON_BACKGROUND                   = "Button.background";
    /**
     * Keys whose values installTheme decodes with Color.decode; each listed key found in the
     * properties becomes a Color default.
     */
    private static final String[] COLOR_PROPERTIES = new String[] 
                                                          {DEFAULT_LINK_COLOR,
                                                           HEADER_COLOR,
                                                           HEADER_TEXT_COLOR,
                                                           SELECTOR_BACKGROUND_COLOR,
                                                           SELECTOR_LINK_COLOR,
                                                           SELECTOR_TEXT_COLOR,
                                                           TABPANE_BACKGROUND_COLOR,
                                                           TABPANE_BORDER_START_COLOR,
                                                           TABPANE_SELECTED_COLOR,
                                                           TABPANE_UNSELECTED_COLOR,
                                                           CONTENT_BACKGROUND_COLOR,
                                                           SUMMARY_CONFIGURED_CAPACITY_COLOR,
                                                           SUMMARY_AVAILABLE_CAPACITY_COLOR,
                                                           SUMMARY_PORTLET_START_COLOR,
                                                           SUMMARY_PORTLET_END_COLOR,
                                                           SUMMARY_PORTLET_END_COLOR,
                                                           SUMMARY_PORTLET_TITLE_COLOR,
                                                           SUMMARY_PORTLET_OUTLINE_COLOR,
                                                           SUMMARY_PORTLET_DIVIDER_COLOR,
                                                           BREADCRUMB_INACTIVE_LINK_COLOR,
                                                           SELECTOR_SEPARATOR_COLOR,
                                                           TABPANE_TEXT_COLOR,
                                                           AMW_STORAGE_ARRAY_NAME_COLOR,
                                                           AMW_NEEDS_ATTENTION_COLOR};
    /**
     * Keys decoded with Font.decode, so a value such as Dialog-BOLD-12 yields a bold 12-point
     * Dialog font.
     */
    private static final String[] FONT_PROPERTIES = new String[]
                                                          {EMBEDDED_TITLE_FONT,
                                                           TABPANE_FONT,
                                                           AMW_STORAGE_ARRAY_NAME_FONT};
    /**
     * Resolved by Class.getResourceAsStream relative to this class's package, so the file must sit
     * beside ThemeManager in the zaltevo/shared resource folder.
     */
    private static final String FRAMEWORK_THEME_PATH                = "FrameworkTheme.properties";
    /**
     * Keys whose values are resource paths loaded as ImageIcon; like the theme file, a path
     * without a leading slash is resolved relative to this class's package.
     */
    private static final String[] ICON_PROPERTIES = new String[]
                                                          {HEADER_GRAPHIC_LEFT,
                                                           HEADER_GRAPHIC_RIGHT,
                                                           HEADER_DIALOG_GRAPHIC_LEFT,
                                                           HEADER_DIALOG_GRAPHIC_RIGHT,
                                                           SELECTOR_OPTIMAL_ICON,
                                                           SELECTOR_NONOPTIMAL_ICON,
                                                           SELECTOR_ATTENTION_ICON,
                                                           TABPANE_UNSELECTED_ICON_LEFT,
                                                           TABPANE_UNSELECTED_ICON_CENTER,
                                                           TABPANE_UNSELECTED_ICON_RIGHT,
                                                           TABPANE_SELECTED_ICON_LEFT,
                                                           TABPANE_SELECTED_ICON_CENTER,
                                                           TABPANE_SELECTED_ICON_RIGHT};
    /**
     * Keys decoded with Integer.decode, which accepts hex and octal prefixes, so 0x10 gives 16 and
     * 010 gives 8.
     */
    private static final String[] INTEGER_PROPERTIES = new String[]
                                                          {FRAMEWORK_LEFT_OFFSET,
                                                           TABPANE_BORDER_HEIGHT};
    private static final String PROGRESSBAR_BORDER_KEY = "ProgressBar.border";
    /**
     * Keys copied as raw strings without conversion.
     */
    private static final String[] STRING_PROPERTIES = new String[]
                                                          {DIALOG_BUTTON_ALIGNMENT};
    private static final String TABLE_SCROLL_PANE_BORDER = "Table.scrollPaneBorder";
    private static final String TEXTFIELD_BORDER_KEY = "TextField.border";
    private static final String WINDOW_KEY = "window";
    private static final String WIN_XPSTYLE_THEMEACTIVE = "win.xpstyle.themeActive";

    /* Static Variables */
    private static Object m_DialogGraphicLeft;
    /**
     * Keep the loaded dialog header icons so setHeaderGraphicsOnDialogsEnabled can put them back
     * after they were removed from the defaults.
     */
    private static Object m_DialogGraphicRight;
    /**
     * Created during class initialization, which runs the whole theme installation; the two icon
     * fields above have no initializers, so the values installTheme stores in them are not
     * overwritten afterwards.
     */
    private static ThemeManager m_SingletonThemeManager = new ThemeManager();

    /* Member Variables */
    private int m_CurrentTheme;
    /**
     * Keys and values copied over the UIManager defaults when the embedded theme is selected;
     * filled by installTheme.
     */
    private Map m_EmbeddedTheme;
    /**
     * Holds the values restored when the dialog theme is selected: the look and feel's window
     * color as content background, plus its original borders and button background for the keys
     * the embedded map overrides.
     */
    private Map m_DialogTheme;

    private ThemeManager()
    {
        // Starting as the dialog theme matches the defaults as they stand, because the look and
        // feel's values are still in place; the final useTheme call therefore sees a change and
        // applies the embedded map.
        m_CurrentTheme = DIALOG_THEME;
        m_EmbeddedTheme = new HashMap();
        m_DialogTheme = new HashMap();

        // Must run before installTheme and useTheme so it captures the look and feel's values
        // before the embedded ones replace them.
        createDialogTheme();
        installTheme();
        // Switches away from the initial dialog setting, so the embedded defaults are active once
        // class initialization finishes.
        useTheme(EMBEDDED_THEME);
    }

    /* Public Methods And Static Methods */

    public static ThemeManager getThemeManager()
    {
        return m_SingletonThemeManager;
    }

    /**
     * Returns a header panel for a dialog.  Sets header images based on its current
     * UIManager values (whatever they might be).
     *
     * @return A header panel for a JDialog.
     */
    public static JPanel getDialogThemePanel()
    {
        return getDialogThemePanel(true);
    }

    /**
     * Returns a header panel for a dialog.  Sets header images based on the current UIManager values.
     *
     * @param enableImages Currently not used; the current UIManager image values are always used.
     * @return A header panel for a JDialog.
     */
    public static JPanel getDialogThemePanel(boolean enableImages)
    {
        JPanel themePanel = new JPanel();
        JLabel leftlabel;
        JLabel rightlabel;
        Icon lbicon = null;
        Icon licon = null;

        // A null icon here means installTheme found no usable resource for the key, or
        // setHeaderGraphicsOnDialogsEnabled(false) removed it; the label then stays empty.
        lbicon = (Icon)UIManager.getIcon(HEADER_DIALOG_GRAPHIC_LEFT);
        licon = (Icon)UIManager.getIcon(HEADER_DIALOG_GRAPHIC_RIGHT);

        themePanel.setBackground(UIManager.getColor(HEADER_COLOR));
        
        leftlabel = new JLabel();
        leftlabel.setIconTextGap(0);

        rightlabel = new JLabel();
        rightlabel.setIconTextGap(0);

        if (lbicon != null) {
            leftlabel.setIcon(lbicon);
            // The minimum size pins the label to the image, so the layout cannot shrink it and
            // clip the graphic.
            leftlabel.setMinimumSize(new Dimension(lbicon.getIconWidth(), lbicon.getIconHeight()));
        }
        if (licon != null) {
            rightlabel.setIcon(licon);
            rightlabel.setMinimumSize(new Dimension(licon.getIconWidth(), licon.getIconHeight()));
        }

        GroupLayout layout = new GroupLayout(themePanel);
        // Left label, then a gap that may grow without limit, then the right label: the gap
        // absorbs all extra width, so the right graphic stays flush with the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
         layout.createSequentialGroup().add(leftlabel).addPreferredGap(LayoutStyle.RELATED, 0, Short.MAX_VALUE).add(rightlabel)));
        // Both labels share one vertical band aligned at the top, so the panel height follows the
        // taller image.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(leftlabel).add(rightlabel));

        themePanel.setLayout(layout);

        return themePanel;
    }

    /**
     * Allows dialog header images to be disabled (on a global basis).
     *
     * @param enable If true header images will be used.  Otherwise they will not be used.
     */
    public static void setHeaderGraphicsOnDialogsEnabled(boolean enable)
    {
        // Putting null removes the key from the defaults, so later getDialogThemePanel calls find
        // no icon; true restores the objects saved by installTheme, which are null if those icons
        // never loaded.
        UIManager.put(HEADER_DIALOG_GRAPHIC_LEFT, enable ? m_DialogGraphicLeft : null);
        UIManager.put(HEADER_DIALOG_GRAPHIC_RIGHT, enable ? m_DialogGraphicRight : null);
    }

    public void useTheme(int theme)
    {
        // Skipping an unchanged theme avoids rewriting the same defaults; the maps hold only the
        // keys they override, so every other default is left alone.
        if (m_CurrentTheme == theme) 
        {
            //Theme is already in effect, so do nothing
        } 
        else if (theme == EMBEDDED_THEME) 
        {
            // A null value in either map, such as a content background missing from the
            // properties, removes that key from the defaults instead of storing null.
            UIManager.getDefaults().putAll(m_EmbeddedTheme);
        } 
        else if (theme == DIALOG_THEME) 
        {
            UIManager.getDefaults().putAll(m_DialogTheme);
        } 
        else 
        {
            Trace.println(79, "ThemeManager - theme " + theme + " is not valid.");
        }
        
        // The requested value is recorded even after the invalid-theme message, so getCurrentTheme
        // reports what was last requested.
        m_CurrentTheme = theme;
    }

    public static boolean isXPThemeActive()
    {
        // Windows toolkits publish this desktop property; elsewhere it is absent and the null
        // check yields false.
        Boolean themeActive = (Boolean)Toolkit.getDefaultToolkit().getDesktopProperty(WIN_XPSTYLE_THEMEACTIVE);
        return ((themeActive != null) && themeActive.booleanValue());
    }

    public int getCurrentTheme()
    {
        return m_CurrentTheme;
    }

    public void installTheme()
    {
        Properties themeProperties= new Properties();
        int index;
        Map tempMap = new HashMap();
        Object tempObject;

        try 
        {
            //Load Theme.
            themeProperties.load(ThemeManager.class.getResourceAsStream(FRAMEWORK_THEME_PATH));

            //Convert Colors.
            for (index = 0; index < COLOR_PROPERTIES.length ; index++) {
                // Properties.get returns null for absent keys, so an omitted color simply leaves
                // that default untouched.
                String colorString = (String)themeProperties.get(COLOR_PROPERTIES[index]); 
                 if (colorString != null) 
                 {
                     // Color.decode reads the string as an integer, so #FF8000 or 0xFF8000 both
                     // give red 255, green 128, blue 0.
                     tempMap.put(COLOR_PROPERTIES[index], Color.decode(colorString));
                 }
            }

            //Convert Fonts.
            for (index = 0; index < FONT_PROPERTIES.length ; index++) {
                String fontString = (String)themeProperties.get(FONT_PROPERTIES[index]); 
                 if (fontString != null) 
                 {
                     tempMap.put(FONT_PROPERTIES[index], Font.decode(fontString));
                 }
            }

            //Load Icons
            for (index = 0; index < ICON_PROPERTIES.length ; index++) 
            {
                String iconPath = (String)themeProperties.get(ICON_PROPERTIES[index]); 
                // A missing resource skips the key rather than storing an empty icon, leaving any
                // existing default for it in place.
                if (iconPath != null && this.getClass().getResource(iconPath) != null) 
                {
                    tempMap.put(ICON_PROPERTIES[index], new ImageIcon(this.getClass().getResource(iconPath)));
                }
            }

            for (index = 0; index < INTEGER_PROPERTIES.length ; index++) 
            {
                String value = (String)themeProperties.get(INTEGER_PROPERTIES[index]); 
                if (value != null) 
                {
                    tempMap.put(INTEGER_PROPERTIES[index], Integer.decode(value));
                }
            }

            for (index = 0; index < STRING_PROPERTIES.length ; index++) 
            {
                String value = (String)themeProperties.get(STRING_PROPERTIES[index]); 
                // Unlike the other loops there is no null check, so an absent alignment enters the
                // map as null, which removes any existing default for that key when the map is
                // applied.
                tempMap.put(STRING_PROPERTIES[index], value);
            }

            //Save the dialog images in static variables for possible later use.
            m_DialogGraphicLeft = tempMap.get(HEADER_DIALOG_GRAPHIC_LEFT);
            // Read after all icons are loaded, so these hold the same ImageIcon objects that go
            // into the defaults; either stays null if its icon was skipped.
            m_DialogGraphicRight = tempMap.get(HEADER_DIALOG_GRAPHIC_RIGHT);

            
            //Content background and ProgressBar border for the embedded theme.
            tempObject = tempMap.remove(CONTENT_BACKGROUND_COLOR);
            // Removing the content background from the shared map keeps it out of the global
            // defaults; it is applied only through the embedded map, while the dialog map supplies
            // the window color instead.
            m_EmbeddedTheme.put(CONTENT_BACKGROUND_COLOR, tempObject);
            // The embedded progress bar borrows the text field border read from the current look
            // and feel at install time.
            m_EmbeddedTheme.put(PROGRESSBAR_BORDER_KEY, UIManager.get(TEXTFIELD_BORDER_KEY));

            if (isXPThemeActive()) 
            {
                // Under the Windows XP style the embedded buttons reuse the content background,
                // and createDialogTheme saved the original button color for the dialog theme.
                m_EmbeddedTheme.put(BUTTON_BACKGROUND, tempObject);
            }
            else if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel)
            {
            	//Embedded tables use the text field border instead of the Windows scroll pane border.
            	m_DialogTheme.put(TABLE_SCROLL_PANE_BORDER, UIManager.get(TABLE_SCROLL_PANE_BORDER));
            	// The original scroll-pane border is saved into the dialog map just before the
            	// embedded map takes the text field border, so switching back restores it.
            	m_EmbeddedTheme.put(TABLE_SCROLL_PANE_BORDER, UIManager.get(TEXTFIELD_BORDER_KEY));
            }

            //Add values to the defaults for the UI Manager.
            UIManager.getDefaults().putAll(tempMap);
        } 
        catch (IOException e) 
        {
            // An IOException can only arise from reading the properties, before anything is
            // stored, so on failure the defaults keep the look and feel's values and the embedded
            // map stays empty.
            Trace.println(79, "Error loading Framework Theme.");
            Trace.printStackTrace(79, e);
        }
    }

    /* Private Methods */
    private void createDialogTheme()
    {
        // The look and feel's window color becomes the dialog content background, in place of the
        // embedded theme's configured color.
        m_DialogTheme.put(CONTENT_BACKGROUND_COLOR, UIManager.getColor(WINDOW_KEY));
        // Read before useTheme replaces ProgressBar.border with the text field border, so this
        // holds the original.
        m_DialogTheme.put(PROGRESSBAR_BORDER_KEY, UIManager.getBorder(PROGRESSBAR_BORDER_KEY));
        if (isXPThemeActive())
        {
            // Saved only under the XP style, matching the only case in which installTheme
            // overrides Button.background.
            m_DialogTheme.put(BUTTON_BACKGROUND, UIManager.getColor(BUTTON_BACKGROUND));
        }
    }
}
