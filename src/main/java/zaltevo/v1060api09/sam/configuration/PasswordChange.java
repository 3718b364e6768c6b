/*
 * Modal dialog with three password fields and OK and Cancel buttons. OK, which Enter also triggers
 * as the default button, first compares the new password with its confirmation in the dialog
 * itself. Only when they match is the change handed to a background task that calls the facade. On
 * success the dialog closes and a confirmation is shown against its owner; on failure the error is
 * shown over the dialog, which stays open for another try.
 */
package zaltevo.v1060api09.sam.configuration;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.BackgroundTaskAdapter;
import zaltevo.v1060api09.sam.util.ExceptionHandler;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;

/**
 * Changes the storage array's password: the current one (empty when the array has none), the
 * new one twice (empty removes the password). A refused change keeps the dialog open.
 */
public class PasswordChange extends ParentModalDialog implements UserInterfaceConstants
{
    private StorageArrayFacade m_Facade;
    private JPasswordField m_Current = new JPasswordField(20);
    private JPasswordField m_New = new JPasswordField(20);
    private JPasswordField m_Confirm = new JPasswordField(20);

    /**
     * @param helpBroker the window's help, or null
     */
    public PasswordChange(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent);
        m_Facade = facade;
        setTitle(Resource.getString("TITLE_PASSWORD"));
        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        addField(fields, 0, "PASSWORD_CURRENT", m_Current);
        addField(fields, 1, "PASSWORD_NEW", m_New);
        addField(fields, 2, "PASSWORD_CONFIRM", m_Confirm);
        JButton ok = new JButton(OK_LABEL);
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                changePassword();
            }
        });
        JButton cancel = new JButton(CANCEL_LABEL);
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeWindow();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setInitialFocusTo(m_Current);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Puts the label in the first free column of the given row (column 0 here) and the field in
     * column 1. One constraints object can be reused because GridBagLayout keeps its own copy on
     * each add.
     */
    private static void addField(JPanel fields, int row, String key, JPasswordField field)
    {
        JLabel label = new JLabel(Resource.getString(key));
        // The mnemonic key is the label key plus _MNEMONIC, and setLabelFor makes that mnemonic
        // move the focus to the field.
        label.setDisplayedMnemonic(Resource.getChar(key + "_MNEMONIC"));
        label.setLabelFor(field);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 6, 6);
        fields.add(label, constraints);
        constraints.gridx = 1;
        fields.add(field, constraints);
    }

    /**
     * Checks that the new password was typed the same twice, then gives the change to the array.
     */
    private void changePassword()
    {
        // Held in final locals so the anonymous background task can read them after this method
        // returns.
        final String current = new String(m_Current.getPassword());
        final String newPassword = new String(m_New.getPassword());
        // Checked before any array call: for example, new abc with confirmation abd shows the
        // error and returns with nothing sent and the dialog still open.
        if (!newPassword.equals(new String(m_Confirm.getPassword())))
        {
            new MessageBox(this, Resource.getString("TITLE_PASSWORD"), Resource.getString("PASSWORD_MISMATCH"),
                           ERROR_MESSAGE, OK_BUTTON, FIRST_BUTTON_DEFAULT).setVisible(true);
            return;
        }
        new BackgroundTaskAdapter(this)
        {
            public void performOp() throws Exception
            {
                m_Facade.setSAPassword(current, newPassword);
            }

            public void success()
            {
                // Closes first, so the confirmation belongs to this dialog's owner and not to the
                // closed dialog.
                closeWindow();
                new MessageBox(getOwner(), Resource.getString("TITLE_PASSWORD"), Resource.getString("PASSWORD_CHANGED"),
                               INFORMATION_MESSAGE, OK_BUTTON, FIRST_BUTTON_DEFAULT).setVisible(true);
            }

            // Overridden to do nothing; the dialog stays open.
            public void passwordCancel()
            {
            }

            public void handleException(Exception e)
            {
                // Shows the exception's own message under the password title; the dialog is not
                // closed, so the user can correct the fields and press OK again.
                ExceptionHandler.showDialog(PasswordChange.this, e, e.getLocalizedMessage(), Resource.getString("TITLE_PASSWORD"),
                                            m_Facade, null);
            }
        }.start();
    }
}
