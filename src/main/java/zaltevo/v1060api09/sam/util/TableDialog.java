package zaltevo.v1060api09.sam.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;

/**
 * A dialog that shows part of a storage array's state as a table under a line of text, with a
 * Close button. Only its parent window is blocked while it shows.
 */
public class TableDialog extends ParentModalDialog implements UserInterfaceConstants
{
    /**
     * @param text what the table shows, or what the array reports when the table is empty
     * @param columns the column names
     * @param rows the rows, each with a value for every column
     */
    public TableDialog(Window parent, String title, String text, String[] columns, Object[][] rows)
    {
        // The body is built by a static method because the call to this must come first in the
        // constructor.
        this(parent, title, createTableBody(text, columns, rows));
    }

    /**
     * Shows the given body above the Close button.
     */
    protected TableDialog(Window parent, String title, JComponent body)
    {
        // Only the parent window is blocked while this dialog shows.
        super(parent);
        setTitle(title);
        JButton close = new JButton(CLOSE_LABEL);
        close.setMnemonic(CLOSE_MNEMONIC);
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeWindow();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(body, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses Close.
        getRootPane().setDefaultButton(close);
        // Packed before it is placed, so the centring over the parent uses the final size.
        pack();
        setLocationRelativeTo(parent);
    }

    private static JComponent createTableBody(String text, String[] columns, Object[][] rows)
    {
        JTable table = new JTable(new DefaultTableModel(rows, columns)
        {
            // Every cell is read-only; the table only shows the array's state.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        });
        JScrollPane pane = new JScrollPane(table);
        // Width is 170 per column but at least 360: three columns give 510. Height is 40 plus 18
        // per row, capped at 320: ten rows give 220, and from 16 rows on the cap holds and the
        // table scrolls.
        pane.setPreferredSize(new Dimension(Math.max(360, 170 * columns.length), Math.min(320, 40 + 18 * rows.length)));
        JPanel body = new JPanel(new BorderLayout(0, 8));
        body.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        body.add(MessageBox.createMessageArea(text), BorderLayout.NORTH);
        body.add(pane, BorderLayout.CENTER);
        return body;
    }
}
