/*
 * Array settings dialog in which the user reorders the trays in a list. The list model holds tray
 * positions, which are indexes into the settings' tray ID array, and the renderer turns each
 * position into its tray ID for display. Move Up and Move Down shift the selected entry, and
 * changeSettings writes the model's order back as the new tray order.
 */
package zaltevo.v1060api09.sam.configuration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.ArraySettingsDialog;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * The order of the storage array's trays, as the management window shows them: Move Up and
 * Move Down change it.
 */
public class TrayOrderDialog extends ArraySettingsDialog
{
    /** The tray positions in their order; the list shows their IDs. */
    private DefaultListModel m_Order = new DefaultListModel();
    private JList m_List = new JList(m_Order);
    private int[] m_TrayIds;

    public TrayOrderDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_TRAY_ORDER"), Resource.getString("TRAY_ORDER_TEXT"), facade);
        ArraySettings settings = facade.getStorageArrayInfo().getArraySettings();
        // Tray IDs by position; the renderer indexes this array with each model value, so every
        // value in the tray order must be a valid index here.
        m_TrayIds = settings.getTrayIds();
        for (int i = 0; i < settings.getTrayOrder().length; i++)
        {
            m_Order.addElement(Integer.valueOf(settings.getTrayOrder()[i]));
        }
        m_List.setCellRenderer(new javax.swing.DefaultListCellRenderer()
        {
            public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                // For example, with tray IDs {10, 11, 12} and order {2, 0, 1}, the rows show the
                // names for trays 12, 10 and 11.
                return super.getListCellRendererComponent(list, java.text.MessageFormat.format(Resource.getString("TRAY_NAME"),
                    new Object[] {String.valueOf(m_TrayIds[((Integer) value).intValue()])}), index, selected, focus);
            }
        });
        addRow(null, new JScrollPane(m_List));
        addButton(Resource.getString("MOVE_UP"), Resource.getChar("MOVE_UP_MNEMONIC"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                move(-1);
            }
        });
        addButton(Resource.getString("MOVE_DOWN"), Resource.getChar("MOVE_DOWN_MNEMONIC"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                move(1);
            }
        });
        finish();
    }

    /** Moves the selected tray up (-1) or down (1). */
    private void move(int by)
    {
        int from = m_List.getSelectedIndex();
        // Ignores a missing selection and any move past either end: from 0 by -1 gives -1, and
        // from 2 by 1 in three rows gives 3, so both are rejected.
        if (from < 0 || from + by < 0 || from + by >= m_Order.size())
        {
            return;
        }
        // Remove, then insert at the target: with [a, b, c] and b moved down, the list becomes [a,
        // c] and then [a, c, b]; the selection follows the moved entry.
        m_Order.add(from + by, m_Order.remove(from));
        m_List.setSelectedIndex(from + by);
    }

    protected void changeSettings(ArraySettings settings)
    {
        int[] order = new int[m_Order.size()];
        for (int i = 0; i < order.length; i++)
        {
            order[i] = ((Integer) m_Order.get(i)).intValue();
        }
        settings.setTrayOrder(order);
    }
}
