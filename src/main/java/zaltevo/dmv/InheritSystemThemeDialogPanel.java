/*
 * Lets the user choose whether Swing takes its fonts and colors from the Windows desktop, and
 * applies that choice to the process-wide UIManager defaults. The dialog shows a note above one
 * check box that starts from the static m_UsingTheme. Committing a changed choice stores it in the
 * PreferenceStore and calls useSystemSettings. configureApplicationColorsAndFonts reads the same
 * preference, with false as the default, and applies it through the same path without the dialog.
 * Applying overwrites the listed UIManager keys and saves each prior value in m_OldValues; turning
 * the choice off writes those values back, so a restore undoes only the most recent apply.
 */
package zaltevo.dmv;

import zaltevo.shared.PreferenceStore;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

import org.jdesktop.layout.GroupLayout;


public class InheritSystemThemeDialogPanel extends DialogPanel
{
    /**
     * HTML style rule that matches the current choice; it is null until useSystemSettings first
     * runs. Enabling on a non-Windows system leaves it unchanged, and disabling sets it to
     * m_DefaultStyleRule.
     */
    public static String STYLE_SHEET_STRING = null;
    private static String m_DefaultStyleRule =
      Resource.getString("INHERIT_SYSTEM_SETTINGS_DEFAULT_STYLE_RULE");

    /**
     * Whether system settings are applied now. It is shared by every instance, sets the check
     * box's starting state and lets performCommitAction skip a commit that changes nothing.
     */
    private static boolean m_UsingTheme = false;
    /**
     * Maps each overwritten UIManager key to the value UIManager.put returned for it, which is the
     * value before the change; the disable branch of useSystemSettings puts these back.
     */
    private static HashMap m_OldValues = new HashMap();

    /**
     * Keys that all receive the desktop message box font.
     */
    private static String[] m_FontKeys =
    {
        "Button.font", "ToggleButton.font", "RadioButton.font", "CheckBox.font", "ColorChooser.font", "ComboBox.font",
        "Label.font", "List.font", "CheckBoxMenuItem.font", "OptionPane.font", "Panel.font", "ProgressBar.font",
        "ScrollPane.font", "Viewport.font", "TabbedPane.font", "Table.font", "TableHeader.font", "TextField.font",
        "PasswordField.font", "TextArea.font", "TextPane.font", "EditorPane.font", "TitledBorder.font", "ToolBar.font", "Tree.font"
    };

    /**
     * Keys set to the desktop menu text color.
     */
    private static String[] m_TextColorBasedKeys =
    {
        "text", "textText", "controlText", "summary.portletOutlineColor"
    };

    /**
     * Keys set to the desktop grayed text color, the same color that m_InactiveTextKeys get.
     */
    private static String[] m_FocusColorBasedKeys =
    {
        "Button.focus", "ToggleButton.focus", "RadioButton.focus","CheckBox.focus", "Slider.focus", "TabbedPane.focus"
    };

    private static String[] m_InactiveTextKeys =
    {
        "textInactiveText"
    };


    /**
     * Background keys, all set to the desktop frame background color.
     */
    private static String[] m_ComponentColorKeys =
    {
        "content.bkgColor",
        "control",
        "Button.background", "ToggleButton.background",
        "RadioButton.background", "CheckBox.background",
        "ComboBox.background", "Label.background",
        "List.background", "MenuBar.background", "MenuItem.background",
        "RadioButtonMenuItem.background", "CheckBoxMenuItem.background",
        "Menu.background","PopupMenu.background", "OptionPane.background",
        "Panel.background", "ProgressBar.background", "ScrollBar.background",
        "ScrollPane.background", "Viewport.background",
        "TabbedPane.background", "TabbedPane.tabBackground",
        "Table.background", "TableHeader.background",
        "TextField.background","PasswordField.background",
        "TextArea.background", "TextPane.background", "EditorPane.background",
        "ToolBar.background", "ToolTip.background",
        "Tree.background", "tabpane.unselectedColor"        
    };

    private static String m_OsName;
    /**
     * An empty name stands in for a missing property, so the indexOf checks never see null and no
     * Windows branch is taken.
     */
    static
    {
        m_OsName = System.getProperty("os.name");
        if(m_OsName == null)
        {
            m_OsName ="";
        }
    }

    private JCheckBox m_CheckBox = new JCheckBox();

    public InheritSystemThemeDialogPanel(HelpBroker helpBroker, boolean usingTheme)
    {
        this(helpBroker);
    }

    public InheritSystemThemeDialogPanel(HelpBroker helpBroker)
    {
        super(2, false);

        setTitle(Resource.getString("INHERIT_SYSTEM_SETTINGS_TITLE"));

        addHelpButton(helpBroker);

        m_CheckBox.setText(Resource.getString("INHERIT_SYSTEM_SETTINGS_TEXT"));
        m_CheckBox.setMnemonic(Resource.getChar("INHERIT_SYSTEM_SETTINGS_TEXT_MNEMONIC"));
        m_CheckBox.setOpaque(false);
        m_CheckBox.setSelected(m_UsingTheme);
        m_CheckBox.setBorder(BorderFactory.createEmptyBorder());

        JLabel note = new JLabel(Resource.getString("INHERIT_SYSTEM_SETTINGS_NOTE"));


        ContentPanel content =  new ContentPanel(false);  
        content.setOpaque(false);
        content.setHelpString("inherit_system_settings");
        setRunCommitInBackground(false);
        setContentPanel(content);        

        // Horizontally the check box and the note share one column; vertically the note sits on
        // top, then comes a preferred gap, then the check box.
        GroupLayout gl = new GroupLayout(content);
        gl.setHorizontalGroup(gl.createParallelGroup(1)
                .add(gl.createSequentialGroup()
                    .add(m_CheckBox))
                .add(gl.createSequentialGroup()
                    .add(note))
            );
        gl.setVerticalGroup(gl.createParallelGroup(1)
                .add(gl.createSequentialGroup()
                    .add(note)
                    .addPreferredGap(1)
                    .add(m_CheckBox))
            );
        content.setLayout(gl);        
    }


    /**
     * Returns true when the os.name property contains "Windows", the same test the change methods
     * use before they read desktop properties.
     */
    public static boolean getIsSupportedAction()
    {
        boolean isSupported = false;
        String osName = System.getProperty("os.name");

        if(osName.indexOf("Windows") != -1)
        {
            isSupported = true;
        }

        return isSupported;
    }


    /**
     * The base commit runs first. If the box matches m_UsingTheme, nothing is stored and UIManager
     * is left alone; otherwise the new state is saved under the key that
     * configureApplicationColorsAndFonts reads, and then applied.
     */
    public void performCommitAction() throws Exception
    {
        super.performCommitAction();
        if(m_CheckBox.isSelected() == m_UsingTheme)
        {
            return;
        }

        PreferenceStore prefStore = PreferenceStore.getInstance();
        prefStore.put("zaltevo.dmv.MainScreen_Inherit_System_Settings_State",
                                        new Boolean(m_CheckBox.isSelected()));

        useSystemSettings(m_CheckBox.isSelected());
    }

    /**
     * With no stored value the choice is false, so the disable branch runs: on a first start
     * m_OldValues is empty, putAll changes nothing, and STYLE_SHEET_STRING becomes the default
     * rule.
     */
    public static void configureApplicationColorsAndFonts()
    {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        Boolean inheritSystemSettings  = (Boolean)prefStore.get("zaltevo.dmv.MainScreen_Inherit_System_Settings_State");

        if(inheritSystemSettings == null)
        {
            inheritSystemSettings = Boolean.FALSE;
        }

        useSystemSettings(inheritSystemSettings.booleanValue());
    }


    private static void useSystemSettings(boolean useSystemSettings)
    {
        if(useSystemSettings)
        {
            // Clearing first means the map holds only the values from just before this apply.
            m_OldValues.clear();
            changeFonts();
            changeEnabledTextColor();            
            changeDisableTextColor();
            changeComponentColor();
            changeFocusColor();
            if(m_OsName.indexOf("Windows") != -1)
            {
                Font font = (Font)Toolkit.getDefaultToolkit().getDesktopProperty("win.messagebox.font");
                Color textColor = (Color)Toolkit.getDefaultToolkit().getDesktopProperty("win.menu.textColor");
                // Builds the HTML rule from the same font and text color that the UIManager keys
                // get. Masking with 0xFFFFFF drops the alpha byte: an opaque color with red 0x33,
                // green 0x66 and blue 0x99 has getRGB 0xFF336699, which masks to 0x336699 and
                // prints as 336699.
                STYLE_SHEET_STRING = "body { font-family: " + font.getFamily() + "; color: #" + Integer.toHexString(textColor.getRGB() & 0xFFFFFF) +
                            "; font-size: " + Integer.toString(font.getSize()) + "pt; } " + "a:link {font-size: " + Integer.toString(font.getSize()) + "pt;} " +
                            "a:visited {font-size: " + Integer.toString(font.getSize()) + "pt;} " +
                            "a:hover {font-size: " + Integer.toString(font.getSize()) + "pt;} " +
                            "a:active {font-size: " + Integer.toString(font.getSize()) + "pt;}";


            }
            m_UsingTheme = true;
        }
        else
        {
            // Writes every saved prior value back into the UIManager defaults, undoing the last
            // apply.
            UIManager.getDefaults().putAll(m_OldValues);
            STYLE_SHEET_STRING = m_DefaultStyleRule;
            m_UsingTheme = false;
        }
    }

    /**
     * Outside Windows uiFont stays null, so no key is changed or recorded. Wrapping the font in a
     * UIResource marks it as a look-and-feel default.
     */
    private static void changeFonts()
    {
        FontUIResource uiFont = null;

        if(m_OsName.indexOf("Windows") != -1)
        {
            uiFont = new FontUIResource((Font)Toolkit.getDefaultToolkit().getDesktopProperty("win.messagebox.font"));
        }

        if(uiFont != null)
        {
            for(int i = 0; i < m_FontKeys.length; i++)
            {
                m_OldValues.put(m_FontKeys[i], UIManager.put(m_FontKeys[i], uiFont));
            }
        }
    }

    private static void changeEnabledTextColor()
    {
        ColorUIResource uiColor = null;

        if(m_OsName.indexOf("Windows") != -1)
        {
            uiColor = new ColorUIResource((Color)Toolkit.getDefaultToolkit().getDesktopProperty("win.menu.textColor"));
        }

        if(uiColor != null)
        {
            for(int i = 0; i < m_TextColorBasedKeys.length; i++)
            {
                m_OldValues.put(m_TextColorBasedKeys[i], UIManager.put(m_TextColorBasedKeys[i], uiColor));
            }
        }
    }

    /**
     * Focus indicators get the grayed text color, the same desktop property that
     * changeDisableTextColor uses.
     */
    private static void changeFocusColor()
    {
        ColorUIResource uiColor = null;

        if(m_OsName.indexOf("Windows") != -1)
        {
            uiColor = new ColorUIResource((Color)Toolkit.getDefaultToolkit().getDesktopProperty("win.text.grayedTextColor"));
        }

        if(uiColor != null)
        {
            for(int i = 0; i < m_FocusColorBasedKeys.length; i++)
            {
                m_OldValues.put(m_FocusColorBasedKeys[i], UIManager.put(m_FocusColorBasedKeys[i], uiColor));
            }
        }
    }

    private static void changeDisableTextColor()
    {
        ColorUIResource uiColor = null;

        if(m_OsName.indexOf("Windows") != -1)
        {
            uiColor = new ColorUIResource((Color)Toolkit.getDefaultToolkit().getDesktopProperty("win.text.grayedTextColor"));
        }

        if(uiColor != null)
        {
            for(int i = 0; i < m_InactiveTextKeys.length; i++)
            {
                m_OldValues.put(m_InactiveTextKeys[i], UIManager.put(m_InactiveTextKeys[i], uiColor));
            }
        }
    }



    /**
     * Sets every background key to the desktop frame color and records each previous value, like
     * the other change methods.
     */
    private static void changeComponentColor()
    {
        ColorUIResource uiColor = null;

        if(m_OsName.indexOf("Windows") != -1)
        {
            uiColor = new ColorUIResource((Color)Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.backgroundColor"));
        }

        if(uiColor != null)
        {
            for(int i = 0; i < m_ComponentColorKeys.length; i++)
            {
                m_OldValues.put(m_ComponentColorKeys[i], UIManager.put(m_ComponentColorKeys[i], uiColor));
            }
        }
    }

}
