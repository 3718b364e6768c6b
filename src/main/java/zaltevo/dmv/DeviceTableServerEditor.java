/*
 * Edits the server column: each edit wraps the cell's SADeviceNode in a new
 * DeviceTableServerPanel, handing this editor to it, and getCellEditorValue returns that panel
 * instead of a node.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DeviceTableServerEditor extends AbstractCellEditor 
	implements TableCellEditor
{
	private SADeviceNode saNode = null;
	private DeviceTableServerPanel panel;
				
	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int column)
	{
		// A null value keeps the node from the previous edit.
		if (value != null)
		{
			saNode = (SADeviceNode) value;
		}
		
	    panel = new DeviceTableServerPanel(saNode, table, isSelected, this);
		
		return panel;
	}
	
	/**
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue()
	{
		return panel;
	}
}
