package zaltevo.v1060api09.sam.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * A dialog that changes the storage array: a line of text, a form of labelled fields, OK and
 * Cancel. OK runs performCommitAction, which by default sends a copy of the array's settings,
 * changed by changeSettings, to the array; if the array refuses, the error is shown and the
 * dialog stays open. Only its parent window is blocked while it shows.
 */
public class ArraySettingsDialog extends ParentModalDialog implements UserInterfaceConstants
{
    protected StorageArrayFacade m_Facade;
    private JPanel m_Form = new JPanel(new GridBagLayout());
    private JPanel m_Buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private int m_Rows = 0;

    public ArraySettingsDialog(Window parent, String title, String text, StorageArrayFacade facade)
    {
        super(parent);
        m_Facade = facade;
        setTitle(title);
        JPanel body = new JPanel(new BorderLayout(0, 8));
        body.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        body.add(MessageBox.createMessageArea(text), BorderLayout.NORTH);
        body.add(m_Form, BorderLayout.CENTER);
        JButton ok = newButton(OK_LABEL, OK_MNEMONIC, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                commit();
            }
        });
        JButton cancel = newButton(CANCEL_LABEL, CANCEL_MNEMONIC, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeWindow();
            }
        });
        m_Buttons.add(ok);
        m_Buttons.add(cancel);
        getContentPane().add(body, BorderLayout.CENTER);
        getContentPane().add(m_Buttons, BorderLayout.SOUTH);
        // Enter in the form commits, as OK does.
        getRootPane().setDefaultButton(ok);
    }

    /**
     * Adds a row to the form.
     * @param label the field's label, or null for a field across the form
     */
    protected void addRow(String label, JComponent field)
    {
        GridBagConstraints c = new GridBagConstraints();
        // Each call takes the next grid row, so rows show in the order they were added.
        c.gridy = m_Rows++;
        c.insets = new Insets(4, 0, 4, 8);
        c.anchor = GridBagConstraints.WEST;
        if (label != null)
        {
            m_Form.add(new JLabel(label), c);
        }
        else
        {
            // A field without a label spans both columns and fills them.
            c.gridwidth = 2;
        }
        c.weightx = 1.0;
        c.fill = label == null ? GridBagConstraints.BOTH : GridBagConstraints.NONE;
        m_Form.add(field, c);
    }

    /** Adds a button to the button row, before OK and Cancel. */
    protected JButton addButton(String label, char mnemonic, ActionListener listener)
    {
        JButton button = newButton(label, mnemonic, listener);
        // OK and Cancel are always the last two buttons, so a new button goes just before them.
        // The first one added goes at index 0, and the next at index 1, after it.
        m_Buttons.add(button, m_Buttons.getComponentCount() - 2);
        return button;
    }

    private static JButton newButton(String label, char mnemonic, ActionListener listener)
    {
        JButton button = new JButton(label);
        button.setMnemonic(mnemonic);
        button.addActionListener(listener);
        return button;
    }

    /** Sizes the dialog to its form and places it over its parent; called at the end of a subclass's constructor. */
    protected void finish()
    {
        // Call after all rows and buttons are added, because pack sizes the dialog to what is
        // there at that time.
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Makes the change the dialog shows: sends the settings as changeSettings leaves them.
     * @throws Exception ManagementOperationFailedException if the array refuses them or cannot be reached
     */
    public void performCommitAction() throws Exception
    {
        // changeSettings works on the result of copy(), not on the settings the facade holds.
        ArraySettings settings = m_Facade.getStorageArrayInfo().getArraySettings().copy();
        changeSettings(settings);
        m_Facade.setArraySettings(settings);
    }

    /**
     * Changes a copy of the array's settings as the fields give them; does nothing here.
     */
    protected void changeSettings(ArraySettings settings)
    {
    }

    private void commit()
    {
        try
        {
            performCommitAction();
            // Reached only if the commit returns. On any exception the dialog stays open with its
            // fields as entered.
            closeWindow();
        }
        catch (ManagementOperationFailedException e)
        {
            Trace.println(81, getTitle() + ": " + e);
            // A refusal from the array gets the facade's own dialog. Other errors are shown with
            // their message under the dialog's title.
            ExceptionHandler.showDialog(this, e, m_Facade);
        }
        catch (Exception e)
        {
            Trace.println(81, getTitle() + ": " + e);
            ExceptionHandler.showDialog(this, e, e.getLocalizedMessage(), getTitle(), m_Facade, null);
        }
    }
}
