/*
 * Renders the server column by building a fresh DeviceTableServerPanel, in its renderer form, on
 * every call.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

//
//  Class DeviceTableServerRenderer
//
//  This renderer will render the server table cell.
//
//
public class DeviceTableServerRenderer
    implements TableCellRenderer
{
    /**
     * Kept between calls, so a null cell value reuses the node from the previous call.
     */
    private SADeviceNode saNode = null;
    
    public Component getTableCellRendererComponent(
        JTable table,
        Object value, 
        boolean isSelected, 
        boolean hasFocus, 
        int row, 
        int column)
    {
        if (value != null) 
        {
            saNode = (SADeviceNode) value;
        }
        return new DeviceTableServerPanel(saNode, table, isSelected);
    }
}
