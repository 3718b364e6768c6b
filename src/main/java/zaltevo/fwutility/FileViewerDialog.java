package zaltevo.fwutility;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.shared.ParentModalDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class is utilized to display the array configuration data.
 */
public class FileViewerDialog extends ParentModalDialog implements UserInterfaceConstants, ActionListener
{
    // Text area and scroll pane sizes
    private static final int TEXT_AREA_ROWS = 20;
    /**
     * Preferred size of the scroll pane, in pixels, set on whichever pane is built.
     */
    private static final Dimension SCROLL_PANE_SIZE = new Dimension(500, 400);

    // Main UI components
    private JLabel m_TextAreaLabel;
    private JEditorPane m_EditorPane;
    private JPanel m_UpperPanel;
    private String m_FileText;


    /**
     * This constructor creates an instance of this class.  It saves various references and
     * information associated with this dialog, and creates a read-only text area in which to
     * display an array's data file.
     *
     * @param parent        - the Frame or Dialog (Window) from which the dialog is displayed
     * @param dialogTitle   - a String specifying the title to display for the dialog.
     * @param upperPanel    - additional panel to display above label and text area - may be null
     * @param areaLabel     - the text that presents information about what is contained in the text area.
     * @param mnemonic      - the mnemonic associated with this dialog
     * @param arrayDataText - the array data to display in the text area
     */
    public FileViewerDialog(
        Window parent,
        String dialogTitle,
        JPanel upperPanel,
        String areaLabel,
        char mnemonic,
        String arrayDataText)
    {
        super(parent);

        // Frame title
        this.setTitle(dialogTitle);

        // Additional text or UI components to place about and to the left
        // of the file editor panel.
        this.m_UpperPanel = upperPanel;

        // Set the display label
        this.m_TextAreaLabel = new JLabel(areaLabel);
        // Underlines the mnemonic in the label; setLabelFor in buildDialog sends that key to the
        // text area.
        m_TextAreaLabel.setDisplayedMnemonic(mnemonic);

        // With this constructor m_EditorPane stays null, so buildDialog builds a plain text area.
        this.m_FileText = arrayDataText;

        // Build the dialog
        this.buildDialog();
    }

    /**
     * This constructor creates an instance of this class.  It saves various references and
     * information associated with this dialog, and shows the supplied editor pane read-only in
     * which to display an array's data file.
     *
     * @param parent        - the Frame or Dialog (Window) from which the dialog is displayed
     * @param dialogTitle   - a String specifying the title to display for the dialog.
     * @param upperPanel    - additional panel to display above label and text area - may be null
     * @param areaLabel     - the text that presents information about what is contained in the text area.
     * @param mnemonic      - the mnemonic associated with this dialog
     * @param arrayDataPage - the array data to display in the text area
     */
    public FileViewerDialog(
        Window parent,
        String dialogTitle,
        JPanel upperPanel,
        String areaLabel,
        char mnemonic,
        JEditorPane arrayDataPage)
    {
        super(parent);

        // Frame title
        this.setTitle(dialogTitle);

        // Additional text or UI components to place about and to the left
        // of the file editor panel.
        this.m_UpperPanel = upperPanel;

        // Set the display label
        this.m_TextAreaLabel = new JLabel(areaLabel);
        this.m_TextAreaLabel.setDisplayedMnemonic(mnemonic);

        // buildDialog makes the supplied pane read-only, which changes the caller's own pane.
        this.m_EditorPane = arrayDataPage;

        // Build the dialog
        this.buildDialog();
    }

    /**
     * This method is called when a button within this window get pressed.  In this case, the only
     * button is the "Close" button.
     *
     * @param event - the instance of the ActionEvent class containing information about the button
     *              press
     */
    public void actionPerformed(ActionEvent event)
    {
        // Sends a window-closing event, so closing by button and by the title bar take the same
        // path.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }


    // Building Methods ****************************************************************************

    /**
     * This method will build the user interface.
     */
    private void buildDialog()
    {
        Container parentPane = this.getContentPane();
        parentPane.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;

        // Build upper panel, if non-null
        if (m_UpperPanel != null)
        {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(12, 12, 0, 12);

            parentPane.add(this.m_UpperPanel, gridBagConstraints);
        }

        // Add the area label
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);

        parentPane.add(this.m_TextAreaLabel, gridBagConstraints);

        // Build the scroll pane and text.
        JScrollPane scrollPane = null;

        if (m_EditorPane != null)
        {
            // A non-null editor pane takes precedence over m_FileText.
            m_EditorPane.setEditable(false);

            scrollPane = new JScrollPane(this.m_EditorPane);

            this.m_TextAreaLabel.setLabelFor(this.m_EditorPane);
        }
        else
        {
            // Create simple text area
            JTextArea textArea = new JTextArea(this.m_FileText);

            textArea.setEditable(false);
            textArea.setFocusable(true);
            // Sixty columns by TEXT_AREA_ROWS rows sets the area's own size, inside the scroll
            // pane's fixed preferred size.
            textArea.setColumns(60);
            textArea.setRows(TEXT_AREA_ROWS);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);

            // Create a scroll pane for this text to be displayed within.
            scrollPane = new JScrollPane(textArea);

            this.m_TextAreaLabel.setLabelFor(textArea);
        }

        scrollPane.setPreferredSize(SCROLL_PANE_SIZE);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // This row alone gets the weight, so it takes up any extra space when the dialog is
        // resized.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 12, 0, 12);

        parentPane.add(scrollPane, gridBagConstraints);

        // Add the button
        JButton closeButton = new JButton(Resource.getString("CLOSE"));
        closeButton.setMnemonic(Resource.getChar("CLOSE_BUTTON_MNEMONIC"));
        closeButton.addActionListener(this);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(18, 12, 12, 12);

        parentPane.add(closeButton, gridBagConstraints);
        this.setInitialFocusTo(closeButton);

        // Size to preferred size.
        this.setSize(this.getPreferredSize());
    }
}
