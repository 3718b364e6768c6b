/*
 * Table cell renderer that paints a row's text in a color taken from resources when the row's
 * first model column holds the unknown-server label, which IncompletePathTableModel returns for
 * paths with no IP address; other rows get the standard text color.
 */
package zaltevo.dmv;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

// Incomplete path table cell renderer; rows with an unknown server are drawn in a separate color
class IncompletePathTableCellRenderer extends DefaultTableCellRenderer
{
    // Constructor
    public IncompletePathTableCellRenderer()
    {
       super();
    }

    public Component getTableCellRendererComponent(JTable  table,
                                                   Object  value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int     row,
                                                   int     column)
    {
        Component jl = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        
        // Reads model column 0 whichever column is being drawn, so every cell in the row gets the
        // same color.
        String hostName = (String) table.getModel().getValueAt(row, 0);
        if (hostName != null)
        {
            if (hostName.equals(SalsaResource.getString("LABEL_UNKNOWN_SERVER_NAME")))
            {
                jl.setForeground(Color.decode(SalsaResource.getString(
                        "COLOR_INCOMPLETE_PATH_DIALOG_UNKNOWN_PATH_TEXT")));
            }
            else
            {
                // The color is reset because the same renderer component draws every cell; if the
                // host name is null, the superclass color stays.
                jl.setForeground(UIManager.getColor("textText"));
            }
        }
        return jl;
    }
} // end class IncompletePathTableCellRenderer
