package zaltevo.samworks.gui;

import zaltevo.dmv.VersionStamp;
import zaltevo.services.sa.FrameworkService;
import zaltevo.trace.prefs.LoggingPreferences;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Dialog panel showing the version and build information of the application
 * and, if available, of the framework.
 */
public class AboutDialogPanel 
    extends DialogPanel
    implements ActionListener
{
    private static final String LABEL_MARGINS_STYLE_SHEET = "p { margin-top: 0; margin-bottom: 0; margin-left: 0; margin-right: 0 } body { margin-top: 0; margin-bottom: 0; margin-left: 0; margin-right: 0 } ol {margin-top: 10; margin-bottom: 10; margin-left: 16; list-style-type: decimal}";
    /**
     * The quoted braces are MessageFormat escapes, so the first brace comes out literally; the
     * closing brace needs none. With "Dialog" and 12, the rule becomes "body { font-family:
     * Dialog; font-size: 12pt }".
     */
    private static final String FONT_STYLE_SHEET = "body '{' font-family: {0}; font-size: {1}pt }";

    Window m_Parent;

    public AboutDialogPanel(
        boolean isLocaleRightToLeft,
        Window parent,
        FrameworkService frameworkService)
    {
        super(3, isLocaleRightToLeft);

        // Create the dialog content panel here
        ContentPanel        panel = new ContentPanel(isLocaleRightToLeft);
        JEditorPane         text_editor  = new JEditorPane();
        GridBagConstraints  gbc = new GridBagConstraints();

        // Fill in the content panel
        m_Parent = parent;
        // Make the editor pane support HTML content and 
        // get its style sheet
        text_editor.setEditorKit(new HTMLEditorKit());
        // The cast holds because the HTMLEditorKit set just above makes the pane create an
        // HTMLDocument; setting the kit after this line would leave the rules on a document that
        // is then replaced.
        StyleSheet document_style_sheet = 
            ((HTMLDocument)text_editor.getDocument()).getStyleSheet();
        // make the font in the editor pane the same
        // as the default font of the editor pane
        Font dialog_font = text_editor.getFont();
        // The pane's own font is copied into the style sheet because HTML content otherwise
        // renders with the kit's default CSS font, not the Swing font.
        document_style_sheet.addRule(
			MessageFormat.format(
				FONT_STYLE_SHEET,
				new Object[] { 
					dialog_font.getFamily(), new Integer(dialog_font.getSize())}));
        // remove margins
        document_style_sheet.addRule(LABEL_MARGINS_STYLE_SHEET);
        text_editor.setEditable(false);

        Object[] frameworkArgs = new Object[3];
        Object[] versionArgs = new Object[3];
        versionArgs[0] = VersionStamp.getVersion();
        versionArgs[1] = VersionStamp.getBuildTime();
        // Stays empty when there is no framework service, so the {2} placeholder of the about text
        // expands to nothing.
        versionArgs[2] = ""; //$NON-NLS-1$
        // if there is a framework service object, add its information
        if (frameworkService != null) 
        {
            frameworkArgs[0] = frameworkService
                .performFrameworkAction(50);
            frameworkArgs[1] = frameworkService
                .performFrameworkAction(48);
            frameworkArgs[2] = frameworkService
                .performFrameworkAction(49);

            // The framework values fill placeholders {0} to {2} of the framework text, which is
            // then nested as argument {2} of the main about text.
            versionArgs[2] = MessageFormat.format(
                Resource.getString("SAMWORKS_ABOUT_TEXT_ARRAY_STRING"), frameworkArgs);
        }
        text_editor.setText(MessageFormat.format(
				Resource.getString("INTEGRATED_SAMWORKS_ABOUT_TEXT"), versionArgs));

        // Ctrl-T opens the logging preferences
		registerKeyboardAction(this, 
			KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK,false),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Fill in the dialog content panel
		panel.setLayout(new GridBagLayout());
        panel.setOpaque(false);
        
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        panel.add(text_editor, gbc);

        // install the content panel
        setContentPanel(panel);
    }

	/**
	 * Handles the Ctrl-T keystroke registered in the constructor; only events whose source is this
	 * panel open the logging preferences, other actions go to the superclass alone.
	 */
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		if (e.getSource() == this)
        {
			JDialog dialog = new LoggingPreferences().showDialog(m_Parent, false);
			dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			// Packing happens after the dialog is shown, so the size settles only once it is
			// visible.
			dialog.pack();
		}
	}
}
