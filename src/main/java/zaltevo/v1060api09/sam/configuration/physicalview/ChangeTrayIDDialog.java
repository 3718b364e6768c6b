/*
 * Lists each tray by its current ID in a combo box and offers a spinner for the new ID. On OK it
 * takes the array settings, sets the new ID at the position chosen in the combo box, and sends the
 * whole settings back through the facade.
 */
package zaltevo.v1060api09.sam.configuration.physicalview;

import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * Changes the ID of one of the storage array's trays (0 to 99, each tray its own).
 */
public class ChangeTrayIDDialog extends DialogPanel
{
    private StorageArrayFacade m_Facade;
    private JComboBox m_Tray = new JComboBox();
    /**
     * The spinner starts at 0 and steps by 1 from 0 to 99, both included. It holds Integer values,
     * which is why performCommitAction casts its value to Integer.
     */
    private JSpinner m_NewId = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));

    public ChangeTrayIDDialog(JFrame parent, StorageArrayFacade facade, boolean embedded)
    {
        super(OK_CANCEL_BUTTONS, embedded);
        m_Facade = facade;
        setTitle(Resource.getString("TITLE_TRAY_ID"));
        int[] ids = facade.getStorageArrayInfo().getArraySettings().getTrayIds();
        // The combo box entries are added in the same order as the ID array, so entry i stands for
        // ids[i].
        for (int i = 0; i < ids.length; i++)
        {
            m_Tray.addItem(MessageFormat.format(Resource.getString("TRAY_NAME"), new Object[] {String.valueOf(ids[i])}));
        }
        JPanel fields = new JPanel();
        fields.add(new JLabel(Resource.getString("TRAY_ID_TRAY")));
        fields.add(m_Tray);
        fields.add(new JLabel(Resource.getString("TRAY_ID_NEW")));
        fields.add(m_NewId);
        ContentPanel content = new ContentPanel(fields, embedded);
        content.add(zaltevo.v1060api09.shared.MessageBox.createMessageArea(Resource.getString("TRAY_ID_TEXT")),
                    java.awt.BorderLayout.NORTH);
        setContentPanel(content);
    }

    /** Gives the tray chosen the new ID. */
    public void performCommitAction() throws Exception
    {
        ArraySettings settings = m_Facade.getStorageArrayInfo().getArraySettings().copy();
        // The ID array is cloned before it is changed, and the changed clone is stored back with
        // setTrayIds.
        int[] ids = settings.getTrayIds().clone();
        // For example, with IDs [0, 1], choosing the second tray and 5 gives [0, 5].
        ids[m_Tray.getSelectedIndex()] = ((Integer) m_NewId.getValue()).intValue();
        settings.setTrayIds(ids);
        m_Facade.setArraySettings(settings);
    }
}
