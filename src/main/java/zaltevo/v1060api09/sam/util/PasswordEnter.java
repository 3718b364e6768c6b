/*
 * Prompts for one array's password with a masked field and returns it, or null when the user does
 * not press OK.
 */
package zaltevo.v1060api09.sam.util;

import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import zaltevo.v1060api09.sam.jal.PasswordEntry;

/**
 * Asks the user for a storage array's password in a small dialog.
 */
public class PasswordEnter implements PasswordEntry
{
    public PasswordEnter()
    {
    }

    public String getPassword(String arrayName)
    {
        JPasswordField field = new JPasswordField(20);
        Object[] message = {MessageFormat.format(Resource.getString("PASSWORD_PROMPT"), new Object[] {arrayName}), field};
        int answer = JOptionPane.showConfirmDialog(null, message, Resource.getString("PASSWORD_TITLE"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Cancel and closing the dialog both give null; OK with an empty field gives an empty
        // string.
        return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
    }
}
