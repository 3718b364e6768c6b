package zaltevo.v1060api09.shared;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import zaltevo.shared.UserInterfaceConstants;

/**
 * MessageBox shows a message with an icon and one of the standard button sets. Each button but
 * Help closes the box and leaves its response (OK_RESPONSE, YES_RESPONSE, ...) for getResponse;
 * closing the box any other way leaves CANCEL_RESPONSE.
 */
public class MessageBox extends ParentModalDialog implements UserInterfaceConstants
{
    /**
     * Stays CANCEL_RESPONSE unless a button with a response is pressed, so Escape and the close
     * box give cancel.
     */
    private int m_Response = CANCEL_RESPONSE;

    private JPanel m_ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    /**
     * m_Buttons and m_Responses run in parallel, index for index. The Help button is in neither,
     * so it is never the default and setButtonsEnabled leaves it alone.
     */
    private List<JButton> m_Buttons = new ArrayList<JButton>();

    private List<Integer> m_Responses = new ArrayList<Integer>();

    private JButton m_HelpButton;

    /**
     * @param messageType WARNING_MESSAGE, INFORMATION_MESSAGE or ERROR_MESSAGE
     * @param buttons one of the MessageBox button sets
     * @param defaultButton FIRST_BUTTON_DEFAULT, SECOND_BUTTON_DEFAULT, or the response of the
     *            button that is the default
     */
    public MessageBox(Window parent, String title, String message, int messageType, int buttons, int defaultButton)
    {
        this(parent, title, message, getMessageIcon(messageType), buttons, defaultButton);
    }

    public MessageBox(Window parent, String title, String message, Icon icon, int buttons, int defaultButton)
    {
        // Not modal, blocks only the parent, not resizable. setVisible returns at once, so callers
        // read getResponse in a windowClosed listener.
        super(parent, false, true, false);
        setTitle(title);

        JPanel body = new JPanel(new BorderLayout(12, 12));
        body.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        if (icon != null)
        {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setVerticalAlignment(JLabel.TOP);
            body.add(iconLabel, BorderLayout.WEST);
        }
        body.add(createMessageArea(message), BorderLayout.CENTER);
        getContentPane().add(body, BorderLayout.CENTER);

        addButtons(buttons);
        getContentPane().add(m_ButtonPanel, BorderLayout.SOUTH);

        JButton defaultChoice = findDefaultButton(defaultButton);
        if (defaultChoice != null)
        {
            getRootPane().setDefaultButton(defaultChoice);
            // The default button also gets the first focus, so Enter and Space act on the same
            // button.
            setInitialFocusTo(defaultChoice);
        }
        // Packed only after the icon, message and buttons are in.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Returns the response of the button that closed the box.
     */
    public int getResponse()
    {
        return m_Response;
    }

    /**
     * Makes the Help button and the F1 key show the given help topic.
     */
    public void setHelpID(HelpBroker helpBroker, String helpID)
    {
        if (helpBroker == null)
        {
            return;
        }
        if (m_HelpButton != null)
        {
            // Only the OK_HELP_BUTTONS and YES_NO_HELP_BUTTONS sets have a Help button; F1 works
            // in every set.
            helpBroker.enableHelpOnButton(m_HelpButton, helpID, null);
        }
        helpBroker.enableHelpKey(getRootPane(), helpID, null);
    }

    /**
     * The plain text area that shows a message; it wraps at words and takes no focus.
     */
    public static JTextArea createMessageArea(String message)
    {
        JTextArea area = new JTextArea(message);
        // The width follows the message length, kept within 20 to 50 columns. "Done" gives 20, a
        // 35-character message 35, and a longer one 50 and wraps. A null message gives 20.
        int columns = Math.min(50, Math.max(20, (message == null) ? 0 : message.length()));
        area.setColumns(columns);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(false);
        area.setFocusable(false);
        area.setOpaque(false);
        area.setFont(UIManager.getFont("Label.font"));
        // Sizing the area before the dialog is packed lets its wrapped height be measured at the
        // chosen width.
        area.setSize(area.getPreferredSize());
        return area;
    }

    /**
     * Returns the look and feel's icon of a message type, or null for an unknown type.
     */
    public static Icon getMessageIcon(int messageType)
    {
        switch (messageType)
        {
            case WARNING_MESSAGE:
                return UIManager.getIcon("OptionPane.warningIcon");
            case INFORMATION_MESSAGE:
                return UIManager.getIcon("OptionPane.informationIcon");
            case ERROR_MESSAGE:
            // ERROR_PANEL_MESSAGE shares the error icon.
            case ERROR_PANEL_MESSAGE:
                return UIManager.getIcon("OptionPane.errorIcon");
            default:
                return null;
        }
    }

    /**
     * Called when a button with a response is pressed: keeps the response and closes the box.
     */
    protected void buttonPressed(int response)
    {
        // The response is kept before closing, so windowClosed listeners can read it.
        m_Response = response;
        closeWindow();
    }

    /**
     * Enables or disables the buttons that have a response.
     */
    protected void setButtonsEnabled(boolean enabled)
    {
        for (JButton button : m_Buttons)
        {
            button.setEnabled(enabled);
        }
    }

    private void addButtons(int buttons)
    {
        switch (buttons)
        {
            case OK_BUTTON:
                addButton(OK_LABEL, OK_MNEMONIC, OK_RESPONSE);
                break;
            case OK_HELP_BUTTONS:
                addButton(OK_LABEL, OK_MNEMONIC, OK_RESPONSE);
                addHelpButton();
                break;
            case OK_CANCEL_OPTION:
                addButton(OK_LABEL, OK_MNEMONIC, OK_RESPONSE);
                addButton(CANCEL_LABEL, CANCEL_MNEMONIC, CANCEL_RESPONSE);
                break;
            case YES_NO_BUTTONS:
                addButton(YES_LABEL, YES_MNEMONIC, YES_RESPONSE);
                addButton(NO_LABEL, NO_MNEMONIC, NO_RESPONSE);
                break;
            case YES_NO_CANCEL_BUTTONS:
                addButton(YES_LABEL, YES_MNEMONIC, YES_RESPONSE);
                addButton(NO_LABEL, NO_MNEMONIC, NO_RESPONSE);
                addButton(CANCEL_LABEL, CANCEL_MNEMONIC, CANCEL_RESPONSE);
                break;
            case CANCEL_BUTTON_ONLY:
                addButton(CANCEL_LABEL, CANCEL_MNEMONIC, CANCEL_RESPONSE);
                break;
            case YES_NO_HELP_BUTTONS:
                addButton(YES_LABEL, YES_MNEMONIC, YES_RESPONSE);
                addButton(NO_LABEL, NO_MNEMONIC, NO_RESPONSE);
                addHelpButton();
                break;
            case EXECUTE_EDIT_CLOSE_BUTTONS:
                addButton(EXECUTE_LABEL, EXECUTE_MNEMONIC, EXECUTE_RESPONSE);
                addButton(EDIT_LABEL, EDIT_MNEMONIC, EDIT_RESPONSE);
                // Close answers CANCEL_RESPONSE, the same as closing the window.
                addButton(CLOSE_LABEL, CLOSE_MNEMONIC, CANCEL_RESPONSE);
                break;
            default:
                // An unknown set still gives the user a way to close the box.
                addButton(OK_LABEL, OK_MNEMONIC, OK_RESPONSE);
                break;
        }
    }

    private void addButton(String label, char mnemonic, final int response)
    {
        JButton button = createButton(label, mnemonic);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonPressed(response);
            }
        });
        m_Buttons.add(button);
        m_Responses.add(Integer.valueOf(response));
    }

    private void addHelpButton()
    {
        m_HelpButton = createButton(HELP_LABEL, HELP_MNEMONIC);
    }

    private JButton createButton(String label, char mnemonic)
    {
        JButton button = new JButton(label);
        // A space means no mnemonic.
        if (mnemonic != ' ')
        {
            button.setMnemonic(mnemonic);
        }
        m_ButtonPanel.add(button);
        return button;
    }

    /**
     * Finds the first or second button, or the button whose response is the given number; the
     * first button when none matches.
     */
    private JButton findDefaultButton(int defaultButton)
    {
        if (m_Buttons.isEmpty())
        {
            return null;
        }
        if (defaultButton == SECOND_BUTTON_DEFAULT && m_Buttons.size() > 1)
        {
            return m_Buttons.get(1);
        }
        // Any number that is no button's response gives -1 and so the first button.
        // SECOND_BUTTON_DEFAULT with a single button is looked up the same way.
        int index = m_Responses.indexOf(Integer.valueOf(defaultButton));
        return m_Buttons.get(Math.max(index, 0));
    }
}
