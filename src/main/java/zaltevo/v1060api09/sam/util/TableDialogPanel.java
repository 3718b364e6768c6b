package zaltevo.v1060api09.sam.util;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

/**
 * A dialog panel that shows part of a storage array's state as a table under a line of text,
 * with a Close button.
 */
public class TableDialogPanel extends DialogPanel
{
    /**
     * @param text what the table shows, or what the array reports when the table is empty
     * @param columns the column names
     * @param rows the rows, each with a value for every column
     * @param embedded true when shown inside the framework's window
     */
    public TableDialogPanel(String title, String text, String[] columns, Object[][] rows, boolean embedded)
    {
        super(CLOSE_BUTTON_ONLY, embedded);
        setTitle(title);
        JTable table = new JTable(new DefaultTableModel(rows, columns)
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        });
        JScrollPane pane = new JScrollPane(table);
        pane.setPreferredSize(new Dimension(Math.max(360, 170 * columns.length), Math.min(320, 40 + 18 * rows.length)));
        ContentPanel content = new ContentPanel(pane, embedded);
        content.add(MessageBox.createMessageArea(text), BorderLayout.NORTH);
        setContentPanel(content);
    }
}
