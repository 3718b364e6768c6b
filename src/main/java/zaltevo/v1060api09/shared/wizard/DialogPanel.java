package zaltevo.v1060api09.shared.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import zaltevo.samworks.engine.EmbeddedPanel;
import zaltevo.shared.FrameworkDialogPanel;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.GenericExceptionHandler;
import zaltevo.v1060api09.shared.ParentModalDialog;
import zaltevo.v1060api09.shared.SharedResource;

/**
 * DialogPanel is a content panel with a row of buttons, shown either in a dialog of its own or
 * embedded in the framework's window.
 *
 * OK commits: the content panel's data are checked, then performCommitAction runs (on a
 * background thread unless setRunCommitInBackground(false)); on success the panel closes, on
 * failure the error is shown and the panel stays open. Cancel and Close just close the panel.
 * getResponse tells which of the standard buttons was pressed.
 */
public class DialogPanel extends JPanel implements ActionListener, FrameworkDialogPanel, UserInterfaceConstants
{
    private JPanel m_ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    private JPanel m_Body = new JPanel(new BorderLayout());

    private ContentPanel m_ContentPanel;

    private String m_Title;

    private boolean m_Embedded;

    private JButton m_OKButton;

    private JButton m_DefaultButton;

    private JButton m_FocusButton;

    private Window m_Parent;

    private ParentModalDialog m_Dialog;

    private EmbeddedPanel m_EmbeddedPanel;

    private HelpBroker m_HelpBroker;

    /**
     * The panel that showed this one as its child in the same embedded panel.
     */
    private DialogPanel m_ParentPanel;

    private String m_Response;

    /**
     * Commits run off the calling thread by default.
     */
    private boolean m_RunCommitInBackground = true;

    private boolean m_CloseOnSuccess = true;

    /**
     * True while a background commit runs. Buttons and the close box are ignored meanwhile.
     */
    private boolean m_Committing = false;

    private boolean m_DidCommit = false;

    /**
     * Makes close run once. showDialog and showEmbedded reset it so the panel can be shown again.
     */
    private boolean m_Closed = false;

    /**
     * @param buttonSet OK_CANCEL_BUTTONS, CLOSE_BUTTON_ONLY, NO_BUTTONS, or a MessagePanel set
     * @param embedded true when the panel is meant for the framework's window
     */
    public DialogPanel(int buttonSet, boolean embedded)
    {
        this(buttonSet, null, embedded);
    }

    public DialogPanel(int buttonSet, ContentPanel contentPanel, boolean embedded)
    {
        super(new BorderLayout());
        m_Embedded = embedded;
        m_ButtonPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        m_Body.add(m_ButtonPanel, BorderLayout.SOUTH);
        add(m_Body, BorderLayout.CENTER);

        // The first OK button added becomes the default button. OK_PANEL_BUTTON and OK_BUTTON give
        // the same single OK.
        switch (buttonSet)
        {
            case OK_CANCEL_BUTTONS:
                addOKButton();
                addCancelButton();
                break;
            case CLOSE_BUTTON_ONLY:
                addCloseButton();
                break;
            case OK_PANEL_BUTTON:
            case OK_BUTTON:
                addOKButton();
                break;
            case YES_NO_PANEL_BUTTONS:
                addYesButton();
                addNoButton();
                break;
            default:
                // NO_BUTTONS: the subclass adds its own.
                break;
        }
        if (contentPanel != null)
        {
            setContentPanel(contentPanel);
        }
    }

    public void setTitle(String title)
    {
        m_Title = title;
        // Before a dialog exists the title is only kept, and showDialog gives it to the dialog.
        if (m_Dialog != null)
        {
            m_Dialog.setTitle(title);
        }
    }

    public void setContentPanel(ContentPanel contentPanel)
    {
        if (m_ContentPanel != null)
        {
            m_Body.remove(m_ContentPanel);
        }
        m_ContentPanel = contentPanel;
        // The content panel reports validity changes back to this panel through this link.
        contentPanel.setDialogPanel(this);
        m_Body.add(contentPanel, BorderLayout.CENTER);
        revalidate();
    }

    public ContentPanel getContentPanel()
    {
        return m_ContentPanel;
    }

    /**
     * Creates a button whose action command is its label, adds it to the button row and makes this
     * panel its listener.
     */
    public JButton createButton(String label, char mnemonic)
    {
        JButton button = new JButton(label);
        // A space means no mnemonic, so a space can never be a mnemonic.
        if (mnemonic != ' ')
        {
            button.setMnemonic(mnemonic);
        }
        // The label becomes the action command, which toLabel and findButton match against.
        button.setActionCommand(label);
        addButton(button);
        return button;
    }

    /**
     * As createButton(String, char); a null mnemonic gives the button none.
     */
    public JButton createButton(String label, Character mnemonic)
    {
        return createButton(label, mnemonic == null ? ' ' : mnemonic.charValue());
    }

    /**
     * Adds a button to the button row; this panel becomes one of its listeners.
     */
    public void addButton(JButton button)
    {
        m_ButtonPanel.add(button);
        // The guard keeps a button added twice from firing this panel twice per press.
        if (!Arrays.asList(button.getActionListeners()).contains(this))
        {
            button.addActionListener(this);
        }
    }

    public JButton addOKButton()
    {
        m_OKButton = createButton(OK_LABEL, OK_MNEMONIC);
        if (m_DefaultButton == null)
        {
            m_DefaultButton = m_OKButton;
        }
        return m_OKButton;
    }

    public JButton addCancelButton()
    {
        return createButton(CANCEL_LABEL, CANCEL_MNEMONIC);
    }

    public JButton addCloseButton()
    {
        return createButton(CLOSE_LABEL, CLOSE_MNEMONIC);
    }

    public JButton addYesButton()
    {
        return createButton(YES_LABEL, YES_MNEMONIC);
    }

    public JButton addNoButton()
    {
        return createButton(NO_LABEL, NO_MNEMONIC);
    }

    /**
     * Adds a Help button that shows the content panel's help topic.
     */
    public JButton addHelpButton(HelpBroker helpBroker)
    {
        JButton button = new JButton(HELP_LABEL);
        button.setMnemonic(HELP_MNEMONIC);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The topic is read at press time, so a content panel set later shows its own
                // help. With no broker or an empty topic the press does nothing.
                String topic = (m_ContentPanel == null) ? null : m_ContentPanel.getHelpString();
                if (helpBroker != null && topic != null && topic.length() > 0)
                {
                    helpBroker.setCurrentID(topic);
                    helpBroker.setDisplayed(true);
                }
            }
        });
        m_ButtonPanel.add(button);
        // A null broker keeps the one set before for showEmbedded and showChild. The button itself
        // uses only the broker given here.
        if (helpBroker != null)
        {
            m_HelpBroker = helpBroker;
        }
        return button;
    }

    /**
     * Makes the button with the given label (action command) the one that Enter presses.
     */
    public void setDefaultButton(String label)
    {
        setDefaultButton(findButton(label));
    }

    public void setDefaultButton(JButton button)
    {
        m_DefaultButton = button;
        // Without a dialog (embedded, or not yet shown) the button is only remembered, and
        // showDialog applies it.
        if (m_Dialog != null)
        {
            m_Dialog.getRootPane().setDefaultButton(button);
        }
    }

    /**
     * Makes the button with the given label (action command) get the focus first.
     */
    public void setDefaultFocus(String label)
    {
        // Null when no button has that label. getFirstFocus then falls back to the content panel's
        // component or the default button.
        m_FocusButton = findButton(label);
    }

    /**
     * Enables the OK button while the data are valid.
     */
    protected void validityChanged(boolean valid)
    {
        if (m_OKButton != null)
        {
            m_OKButton.setEnabled(valid);
        }
    }

    private JButton findButton(String label)
    {
        Component[] buttons = m_ButtonPanel.getComponents();
        for (int i = 0; i < buttons.length; i++)
        {
            // A button whose action command was never set matches on its text, as Swing then
            // returns the text as the command.
            if (buttons[i] instanceof JButton && label.equals(((JButton)buttons[i]).getActionCommand()))
            {
                return (JButton)buttons[i];
            }
        }
        return null;
    }

    /**
     * Shows the panel in a dialog of its own and returns the dialog at once.
     *
     * @param modal true disables the parent while the dialog shows
     */
    public JDialog showDialog(Window parent, boolean modal)
    {
        m_Parent = parent;
        // Resetting m_Closed lets a panel closed earlier be shown again.
        m_Embedded = false;
        m_Closed = false;
        // The close box goes through cancel, which is ignored while a commit runs.
        m_Dialog = new ParentModalDialog(parent, false, modal, true)
        {
            protected void closeWindow()
            {
                cancel();
            }
        };
        m_Dialog.setTitle(m_Title);
        m_Dialog.getContentPane().add(this, BorderLayout.CENTER);
        // A null default button leaves Enter with no button to press.
        m_Dialog.getRootPane().setDefaultButton(m_DefaultButton);
        m_Dialog.setInitialFocusTo(getFirstFocus());
        m_Dialog.pack();
        m_Dialog.setLocationRelativeTo(parent);
        m_Dialog.setVisible(true);
        return m_Dialog;
    }

    /**
     * Shows the panel inside the framework's embedded panel.
     */
    public void showEmbedded(Window parent, EmbeddedPanel embeddedPanel, HelpBroker helpBroker)
    {
        m_Parent = parent;
        m_EmbeddedPanel = embeddedPanel;
        m_Dialog = null;
        m_Embedded = true;
        m_Closed = false;
        if (helpBroker != null)
        {
            m_HelpBroker = helpBroker;
        }
        // This is set even when null was passed, so the embedded panel keeps the broker remembered
        // before.
        embeddedPanel.setHelpBroker(m_HelpBroker);
        embeddedPanel.addContainer(this);
        // Only a child panel names the card. A top panel leaves the card name as it is.
        if (m_ParentPanel != null && m_Title != null)
        {
            embeddedPanel.setCardName(m_Title);
        }
        final Component focus = getFirstFocus();
        if (focus != null)
        {
            // The focus request waits until the pending events have run, so the newly added
            // container can lay out and show first.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    focus.requestFocusInWindow();
                }
            });
        }
    }

    /**
     * Shows another panel from this one: in this panel's place when embedded (this panel comes
     * back when the child closes), else in a dialog over this one.
     */
    public void showChild(DialogPanel child, boolean modal)
    {
        showChild(child, null, modal);
    }

    /**
     * @param helpBroker the child's help broker; null means this panel's
     */
    public void showChild(DialogPanel child, HelpBroker helpBroker, boolean modal)
    {
        HelpBroker broker = (helpBroker != null) ? helpBroker : m_HelpBroker;
        // A panel marked embedded but with no embedded panel falls back to a dialog.
        if (m_Embedded && m_EmbeddedPanel != null)
        {
            // Set before showEmbedded, which checks it to set the card name. close later uses it
            // to put this panel back.
            child.m_ParentPanel = this;
            child.showEmbedded(m_Parent, m_EmbeddedPanel, broker);
        }
        else
        {
            child.m_HelpBroker = broker;
            // The child's dialog is owned by this panel's dialog when there is one, else by the
            // parent window.
            child.showDialog((m_Dialog != null) ? m_Dialog : m_Parent, modal);
        }
    }

    /**
     * Closes the panel: disposes its dialog, or takes it out of the embedded panel (putting back
     * the panel that showed it, or hiding the embedded panel, which ends the action).
     */
    public void close()
    {
        // A second close, such as a successful commit after the panel already closed, does
        // nothing.
        if (m_Closed)
        {
            return;
        }
        m_Closed = true;
        if (m_Dialog != null)
        {
            m_Dialog.setVisible(false);
            m_Dialog.dispose();
        }
        else if (m_EmbeddedPanel != null)
        {
            if (m_ParentPanel != null)
            {
                m_EmbeddedPanel.addContainer(m_ParentPanel);
                // The returning parent gets an empty card name rather than its own title.
                m_EmbeddedPanel.setCardName("");
            }
            else
            {
                // Closing the top panel hides the embedded panel.
                m_EmbeddedPanel.removeContainer();
                m_EmbeddedPanel.setVisible(false);
            }
        }
    }

    /**
     * Lays out the content panel again after components were added to it, and fits the panel's
     * dialog, if it shows, to the new size.
     */
    protected void setLayoutConstraints(ContentPanel contentPanel)
    {
        contentPanel.revalidate();
        if (m_Dialog != null && m_Dialog.isDisplayable())
        {
            // Twice: word-wrapped text takes its height from the width the first pack gives it.
            m_Dialog.pack();
            m_Dialog.pack();
            m_Dialog.setLocationRelativeTo(m_Parent);
        }
    }

    /**
     * The window given to showDialog or showEmbedded.
     */
    public Window getParentWindow()
    {
        return m_Parent;
    }

    /**
     * The panel's own dialog while it exists, else its parent window.
     */
    public Window getOwner()
    {
        // After close disposes the dialog, error dialogs go to the parent window instead.
        return (m_Dialog != null && m_Dialog.isDisplayable()) ? m_Dialog : m_Parent;
    }

    public boolean isEmbedded()
    {
        return m_Embedded;
    }

    /**
     * The label constant of the standard button that was pressed (compare it with ==), or null.
     * Closing the dialog by its close box or Escape gives CANCEL_LABEL; a failed commit clears it.
     */
    public String getResponse()
    {
        return m_Response;
    }

    private Component getFirstFocus()
    {
        if (m_FocusButton != null)
        {
            return m_FocusButton;
        }
        if (m_ContentPanel != null && m_ContentPanel.getFocusedComponent() != null)
        {
            return m_ContentPanel.getFocusedComponent();
        }
        return m_DefaultButton;
    }

    /**
     * The dialog's close box or Escape: closes the panel unless a commit is running.
     */
    private void cancel()
    {
        // The close box is ignored while a background commit runs, so the commit still has an open
        // panel to report to.
        if (m_Committing)
        {
            return;
        }
        // A response already set by a button press is kept.
        if (m_Response == null)
        {
            m_Response = CANCEL_LABEL;
        }
        close();
    }

    /**
     * Handles the standard buttons: a commit button commits, the others close the panel. Other
     * actions are ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
        String label = toLabel(e.getActionCommand());
        // Non-standard commands, presses during a commit and presses after close are ignored.
        if (label == null || m_Committing || m_Closed)
        {
            return;
        }
        m_Response = label;
        if (isCommitButton(label))
        {
            commit();
        }
        else
        {
            close();
        }
    }

    /**
     * Whether the standard button with this label commits. Here only OK does.
     */
    protected boolean isCommitButton(String label)
    {
        // The == compare works because toLabel returns the constant itself, not the event's
        // string.
        return label == OK_LABEL;
    }

    /**
     * Checks the content panel's data, then runs the commit.
     *
     * @return false when the data are not valid or a commit run here failed
     */
    public boolean commit()
    {
        if (m_ContentPanel != null && !m_ContentPanel.isDataValid())
        {
            // Invalid data clear the response, so getResponse reads null while the panel stays
            // open.
            m_Response = null;
            return false;
        }
        // Subclasses that replace commit, such as one that asks for confirmation first, call
        // runCommitAction themselves.
        return runCommitAction();
    }

    /**
     * Runs performCommitAction, in the background if so set, then closes the panel on success
     * or shows the error.
     *
     * @return false when a commit run on this thread failed
     */
    protected boolean runCommitAction()
    {
        if (!m_RunCommitInBackground)
        {
            try
            {
                performCommitAction();
            }
            catch (Exception e)
            {
                commitFailed(e);
                return false;
            }
            commitSucceeded();
            return true;
        }
        // Set before the task starts, so buttons and the close box stay ignored until done or
        // handleException clears it.
        m_Committing = true;
        new BackgroundTask(new BackgroundTaskComplete()
        {
            public void done()
            {
                m_Committing = false;
                commitSucceeded();
            }

            public void handleException(Exception e)
            {
                m_Committing = false;
                commitFailed(e);
            }
        })
        {
            public void performOp() throws Exception
            {
                performCommitAction();
            }
        }.start();
        // true here means only that the commit started. Its result arrives later through
        // commitSucceeded or commitFailed.
        return true;
    }

    /**
     * The work of a commit; does nothing here.
     */
    public void performCommitAction() throws Exception
    {
    }

    /**
     * Whether a commit has succeeded.
     */
    public boolean didCommit()
    {
        return m_DidCommit;
    }

    public void setRunCommitInBackground(boolean runInBackground)
    {
        m_RunCommitInBackground = runInBackground;
    }

    /**
     * Whether a successful commit closes the panel (it does by default).
     */
    public void setCloseOnSuccess(boolean closeOnSuccess)
    {
        m_CloseOnSuccess = closeOnSuccess;
    }

    /**
     * Shows the error of a failed commit.
     */
    protected void displayError(Exception e)
    {
        // An exception without a message shows its toString, which starts with the class name.
        String text = (e.getLocalizedMessage() != null) ? e.getLocalizedMessage() : e.toString();
        String title = (m_Title != null) ? m_Title : SharedResource.getString("TITLE_ERROR");
        GenericExceptionHandler.showDialog(getOwner(), e, text, title);
    }

    /**
     * Called after the error of a failed commit is shown; the panel stays open. Does nothing here.
     */
    protected void handleException(Exception e)
    {
    }

    private void commitSucceeded()
    {
        // Recorded even when setCloseOnSuccess(false) keeps the panel open.
        m_DidCommit = true;
        if (m_CloseOnSuccess)
        {
            close();
        }
    }

    private void commitFailed(Exception e)
    {
        // The panel stays open with no response, so a later button press sets a fresh one.
        m_Response = null;
        Trace.printStackTrace(79, e);
        displayError(e);
        handleException(e);
    }

    private static String toLabel(String command)
    {
        // The constant itself is returned so callers can compare labels with ==.
        String[] labels = { OK_LABEL, CANCEL_LABEL, CLOSE_LABEL, YES_LABEL, NO_LABEL };
        for (int i = 0; i < labels.length; i++)
        {
            if (labels[i].equals(command))
            {
                return labels[i];
            }
        }
        return null;
    }
}
