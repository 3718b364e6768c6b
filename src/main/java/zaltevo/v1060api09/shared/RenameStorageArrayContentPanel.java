package zaltevo.v1060api09.shared;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.shared.wizard.ContentPanel;

/**
 * The content panel that asks for a storage array's new name. When the name is valid it is put in
 * the data model under the key "Name".
 */
public class RenameStorageArrayContentPanel extends ContentPanel implements UserInterfaceConstants
{
    private HashMap m_Model;

    private JTextField m_NameField;

    public RenameStorageArrayContentPanel(HashMap model, String name, boolean embedded)
    {
        super(embedded);
        m_Model = model;
        // The 30 columns match the 30-character limit that Utilities.isNameValid accepts.
        m_NameField = new JTextField(name, 30);
        JLabel label = new JLabel(SharedResource.getString("RENAME_NAME_LABEL"));
        label.setDisplayedMnemonic(BaseResource.getCharacter("RENAME_NAME_MNEMONIC", BaseResource.SHARED_BUNDLE, null));
        label.setLabelFor(m_NameField);
        add(label, BorderLayout.NORTH);
        add(m_NameField, BorderLayout.CENTER);
        setFocusedComponent(m_NameField);
    }

    /**
     * Puts the trimmed name in the model, or tells the user that it is not a valid name.
     */
    public boolean isDataValid()
    {
        // The trimmed text is both checked and stored, so leading or trailing spaces never reach
        // the model.
        String name = m_NameField.getText().trim();
        if (!Utilities.isNameValid(name))
        {
            new MessageBox(SwingUtilities.getWindowAncestor(this), SharedResource.getString("INVALID_NAME_ERROR"),
                           SharedResource.getString("INVALID_NAME"), ERROR_MESSAGE, OK_BUTTON,
                           FIRST_BUTTON_DEFAULT).setVisible(true);
            return false;
        }
        // Only a valid name is stored. When the check fails, the model keeps whatever "Name" held
        // before.
        m_Model.put("Name", name);
        return true;
    }
}
