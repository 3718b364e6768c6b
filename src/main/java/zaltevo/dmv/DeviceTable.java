package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.v1060api09.shared.SortEnabledJTable;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

/***

   The device table displays nodes in a tabular format.  Each row in the
   table represents a device node in the device tree.


**/


class DeviceTable extends SortEnabledJTable
{
	/** 
	 * 
	 * This contructor builds this device table, but does not set its content.  
	 * 
	 * @param deviceView the parent deviceView
	 * @param model the model containing data in this table
	 * @param toolsMenu the tool menu associated with this DeviceTable
	 * 
	 */
	public DeviceTable(DeviceView deviceView, DeviceTableModel model, ToolsMenu toolsMenu)
	
	{
		// The table starts empty of columns until the model is attached; the column widths below
		// need the model's five columns to exist.
		super(model);
		
		int columnCount = 5;
		// One preferred width per model column, in NAME, DEVICE, STATUS, SERVER, DESCRIPTION
		// order; columnCount must not exceed the model's column count or getColumn throws.
		int[] columnWidths = {80, 20, 105, 165, 60};
		
		m_DeviceView      = deviceView;
		m_DeviceTableModel  = model;
		m_ToolsMenu = toolsMenu;
		
		// Renderers are chosen by the model's getColumnClass, so the status column renders through
		// the Integer renderer and the server column through the DomainNode renderer and editor.
		setDefaultRenderer(Integer.class, new DeviceTableStatusRenderer());
		setDefaultRenderer(DeviceNode.class, new DeviceTableDeviceNodeRenderer());
		setDefaultRenderer(DomainNode.class, new DeviceTableServerRenderer());
		setDefaultEditor(DomainNode.class, new DeviceTableServerEditor());
		
		setShowGrid(false);
		setRowSelectionAllowed(true);
		setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setMinimumSize(new Dimension(400, 200));
		setRowHeight(18);

		TableColumnModel cModel = (TableColumnModel) getTableHeader().getColumnModel();
		for (int i = 0; i < columnCount; i++)
			cModel.getColumn(i).setPreferredWidth(columnWidths[i]); 
			
		getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e)
			{
				handleTableSelectionEvent(e);	
			}
			});
	}
	
	/**
	 * This handles a right mouse click event on the Table.  If the click was
	 * on a node, then the node is selected or if multiple nodes are already
	 * selected, then the node remains as part of the previous selection.
	 * 
	 * The popup menu is then displayed.
	 * 
	 * 
	 * @see javax.swing.JComponent#processMouseEvent(java.awt.event.MouseEvent)
	 */
	protected void processMouseEvent(MouseEvent me)
	{
		// A click outside any row is dropped, so the popup never runs for it; only a release
		// still reaches the base class so a drag selection can finish.
		int rowNumber = rowAtPoint(me.getPoint());
	
		if (rowNumber == -1)
		{
			if (me.getID() == MouseEvent.MOUSE_RELEASED)
				super.processMouseEvent(me);
			return;
		}

		if (me.isPopupTrigger())
		{
			requestFocus();
			int[] selectedRows = getSelectedRows();
			
			// With zero or one row selected, the popup acts on the row under the pointer, which
			// replaces the old selection; with several rows selected the selection is kept and the
			// popup gets null nodes.
			if (selectedRows.length == 0 || selectedRows.length == 1)
			{
				DeviceNode[] theNodes = new DeviceNode[1];
				
				theNodes[0] =
					((DeviceTableModel)getModel()).getDeviceNode(rowNumber);
				
				if (theNodes[0] != null)
				{
					this.setRowSelectionInterval(rowNumber, rowNumber);
			
					m_DeviceView.showPopupMenu(theNodes, this, me);
				}
			}
			else
			if (selectedRows.length > 1)
			{
				m_DeviceView.showPopupMenu(null, this, me);
			}
		}
		else
		{
			// Only non-popup events reach the base class, so a popup trigger never changes the
			// selection through the default handling.
			super.processMouseEvent(me);
			
			if (me.getID() == MouseEvent.MOUSE_CLICKED && me.getClickCount() == 2)
			{
				DeviceNode[] theNodes = new DeviceNode[1];
				theNodes[0] = ((DeviceTableModel)getModel()).getDeviceNode(rowNumber);
				
				m_DeviceView.setSelectedNodes(this, theNodes);
				// getDeviceNode returns null for an out-of-range row, but rowNumber was already
				// checked against the table, so theNodes[0] is set here.
				if (theNodes[0].getDomainNode().isManageable())
					m_ToolsMenu.getMenuHandler().manageDevice();
			}
		}
	}	
	
	void handleTableSelectionEvent(ListSelectionEvent e)
	{
		// Drag selections fire many adjusting events; only the final one updates the stored rows
		// and the view.
		if (e.getValueIsAdjusting())
			return;
		
		int[] selectedRows = getSelectedRows();
		
		if (selectedRows != null && selectedRows.length > 0)
		{
			// Saved before the model changes so tableChanged can restore or move the selection
			// afterwards, since a data change clears the live selection.
			setStoredRowSelections(selectedRows);
			
			int length = selectedRows.length;
			
			DeviceTableModel model = (DeviceTableModel)getModel();
			
			DeviceNode[] theNodes = new DeviceNode[length];
			
			for (int i = 0; i < length; i++)
				theNodes[i] = model.getDeviceNode(selectedRows[i]);
			
			m_DeviceView.setSelectedNodes(
				this,
				theNodes);
			
			m_DeviceView.setSelectedComponent(this);
			m_DeviceView.displayPopupMenus(false);
		}
	}


/*
	Allows the outside world to control when the row selected gets saved.
   This makes it possible to modify the data contained in the table
   and not save (update) the selected rows.  This useful because the
   table's row selections become empty if the data in the table is modified.
*/

	int[] getStoredRowSelections()
	{
		return m_StoredTableRowSelections; 
	}


/*
	Allows the outside world to control when the row selected gets saved.
   This makes it possible to modify the data contained in the table
   and not save (update) the selected rows.  This useful because the
   table's row selections become empty if the data in the table is modified.
*/

	void setStoredRowSelections(int[] currentRowSelections)
	{
		m_StoredTableRowSelections = currentRowSelections; 
	}
	
	public void tableChanged(TableModelEvent event)
	{
		// The base class clears the selection, so restoring from the stored rows must come after
		// this call.
		super.tableChanged(event);
		if (event.getType() == TableModelEvent.DELETE)
		{
			//
			// Reset the selection to the Node previous to the originally 
			// selected item (when there is one).   
			//
			
			int[] selectedRows = getStoredRowSelections();

			if (selectedRows != null && selectedRows.length > 0)
			{
				// After a delete the row before the first stored row is chosen; for example stored
				// rows {3} select row 2.
				int preSelectedRow = selectedRows[0] - 1;
				
				// Several deleted rows or a deleted first row fall back to row 0, or to the tree
				// selection when the table is now empty.
				if ((selectedRows.length > 1) || (preSelectedRow == -1))
				{
					//Highlight the first item in the table
					if (getRowCount() > 0)
						setRowSelectionInterval(0,0);
					else
						m_DeviceView.reselectTreePath();	
				}	
				
				else
				{
					setRowSelectionInterval(preSelectedRow, preSelectedRow);
				}
			}
		}
		else if (m_DeviceView != null && m_DeviceView.getSelectedComponent() == this)
		{
			// Restoring only when this table owns the view's selection avoids taking selection
			// from another component.
			int[] selectedRows = getStoredRowSelections();
			
			if (selectedRows != null)
			{
				for (int i = 0; selectedRows != null && i < selectedRows.length; i++)
				{
					getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
				}
			}
		}
	}

	public void setRowSelectionInterval(int index0, int index1)
	{
		// Out-of-range indices are ignored instead of letting the base class throw, which
		// tableChanged relies on after rows are removed.
		if (index0 == -1 || index0 >= getRowCount())
			return;

		if (index1 == -1 || index1 >= getRowCount())
			return;

		super.setRowSelectionInterval(index0, index1);
		
		int selectedCount = getSelectedRowCount();
		
		// Every programmatic selection also updates the view's selected nodes, so callers need not
		// do it themselves.
		if (selectedCount == 1)
		{
			DeviceNode[] theNode = new DeviceNode[1];
			theNode[0] = m_DeviceTableModel.getDeviceNode(index0);
			m_DeviceView.setSelectedNodes(this, theNode);
		}
		else
		{
			DeviceNode[] theNodes = new DeviceNode[selectedCount];
			int[] selectedRows = getSelectedRows();
			for (int i = 0; i < selectedCount; i++)
				theNodes[i] = m_DeviceTableModel.getDeviceNode(selectedRows[i]);
			
			m_DeviceView.setSelectedNodes(this, theNodes);
		}
	}

	public DeviceView getDeviceView()
	{
		return m_DeviceView;
	}
	
	public DeviceTableModel getDeviceTableModel()
	{
		return m_DeviceTableModel;
	}
	
	/*
	 * Instance variables
	 */
	
	private DeviceView m_DeviceView;
	private DeviceTableModel m_DeviceTableModel;
	private ToolsMenu m_ToolsMenu;
	
	private int[] m_StoredTableRowSelections; 
 
}
