package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.DomainNodeFamilyPair;
import zaltevo.dmv.internal.NodeLinkStateChangeEvent;
import zaltevo.dmv.internal.NodeLinkStateChangeListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.NodeStateChangeListener;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.SortEnabledTableModel;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

public class DeviceTableModel
	extends SortEnabledTableModel
{

	/**
	 * These are the different status that a device node can have that
	 * are displayed in the device table.
	 */
	public static final int NODE_STATUS_INITIALIZING                      = (0);
	public static final int NODE_STATUS_INITIALIZING_WITH_FW_READY        = (1);
	public static final int NODE_STATUS_INITIALIZING_ALARM_SOUNDING       = (2);
	public static final int NODE_STATUS_INITIALIZING_WITH_FW_READY_ALARM_SOUNDING = (3);

	public static final int NODE_STATUS_FIXING                            = (4);
	public static final int NODE_STATUS_FIXING_WITH_FW_READY              = (5);
	public static final int NODE_STATUS_FIXING_ALARM_SOUNDING             = (6);
	public static final int NODE_STATUS_FIXING_WITH_FW_READY_ALARM_SOUNDING = (7);

	public static final int NODE_STATUS_NEEDS_ATTENTION                   = (8);
	public static final int NODE_STATUS_NEEDS_ATTENTION_WITH_FW_READY     = (9);
	public static final int NODE_STATUS_NEEDS_ATTENTION_ALARM_SOUNDING    = (10);
	public static final int NODE_STATUS_NEEDS_ATTENTION_WITH_FW_READY_ALARM_SOUNDING = (11);

	public static final int NODE_STATUS_OPTIMAL                           = (12);
	public static final int NODE_STATUS_OPTIMAL_WITH_FW_READY             = (13);

	public static final int NODE_STATUS_UNRESPONSIVE                      = (14);
	public static final int NODE_STATUS_UNRESPONSIVE_WITH_FW_READY        = (15);

	public static final int NODE_STATUS_UNSUPPORTED                       = (16);
	public static final int NODE_STATUS_UNMANAGEABLE                      = (17);

	public static final int NODE_STATUS_UNKNOWN                           = (18);

	private NodeProvider
				m_NodeProvider = null;

	private DeviceTableNodeStateChangeListener
				m_NodeStateListener = null;

	private DeviceTableNodeLinkStateChangeListener
				m_NodeLinkStateListener = null;

	/**
	 * This index lies past MAX_COLUMNS, so the table never asks for it; only direct calls to
	 * getColumnName or elementAt reach it.
	 */
	public static final int MANAGEMENT_CONNECTION = 6;
	public static final int MAX_COLUMNS = 5;
	public static final int DESCRIPTION_COLUMN = 4;
	public static final int SERVER_COLUMN = 3;
	public static final int STATUS_COLUMN = 2;
	public static final int DEVICE_COLUMN = 1;
	public static final int NAME_COLUMN = 0;

	private DeviceModel m_DeviceModel;
	private DeviceNode m_TableBaseNode;
	private boolean m_RedrawTableOnStateChanges = true;
	private boolean m_ExpandServerNames = false;
	
	/**
	 * Holds SADeviceNode objects, not rows; entries are added in addModelElement and removed with
	 * their rows.
	 */
	public ArrayList m_MatchingNodes = new ArrayList();
	
	public DeviceTableModel(DeviceModel model, DeviceNode tableBaseNode, NodeProvider p)
	{
		super();
	
		m_DeviceModel = model;
		m_NodeProvider = p;
		m_RedrawTableOnStateChanges = true;
		m_ExpandServerNames = false;
		m_NodeStateListener = new DeviceTableNodeStateChangeListener();
		// Listeners are registered before rows are built and must be removed through dispose, or
		// the provider keeps this model alive.
		m_NodeProvider.addNodeStateChangeListener(m_NodeStateListener);
		
		m_NodeLinkStateListener = 
			new DeviceTableNodeLinkStateChangeListener();
		    m_NodeProvider.addNodeLinkStateChangeListener(m_NodeLinkStateListener);
		
		buildDeviceTableModel(tableBaseNode);
	}
	
	/**
	 * These methods set various properties in this model.
	 */

	void redrawTableOnStateChanges(boolean value)
	{
		m_RedrawTableOnStateChanges = value;
	}

	void expandServerNames(boolean value) { m_ExpandServerNames = value; }

	private void buildDeviceTableModel(DeviceNode tableBaseNode)
	{
		m_TableBaseNode = tableBaseNode;
		
		// Only types 2 and 7 become rows; other nodes in the subtree, including the base node
		// itself, are skipped.
		Enumeration e = tableBaseNode.depthFirstEnumeration();
		
		while (e.hasMoreElements())
		{
			DeviceNode theNode = (DeviceNode) e.nextElement();
			
			if (theNode == null)
				continue;
			
			int nodeType = theNode.getType();
			
			// storage arrays (2) and aggregated storage arrays (7)
			if (nodeType == 2 || 
			    nodeType == 7)
				addModelElement(theNode);
		}		
	}
		
	public void dispose()
	{
		// The link listener is removed under the same check because both listeners are created
		// together in the constructor.
		if (m_NodeStateListener != null && m_NodeProvider != null)
		{
			m_NodeProvider.removeNodeStateChangeListener(m_NodeStateListener);
			m_NodeProvider.removeNodeLinkStateChangeListener(m_NodeLinkStateListener);
		}
		clear();
	}
	
	/**
	 * Synchronized with rebuildDeviceTableModel so a rebuild and an add cannot interleave rows.
	 */
	private synchronized void addModelElement(DeviceNode node)
	{
		DeviceTableModelEntry entry = null;
		DeviceNode deviceNode = null;
		
		if (Trace.isTracing(32))
			Trace.printf(32,
				"Adding element \"%s\" to model",
				node.getDisplayName());
		
		DomainNode theDomainNode = node.getDomainNode();

		// Check if this node is already in the model.
		
		int rowCount = getRowCount();
		
		// A node already present by equal DomainNode is skipped, so the same device reached by two
		// paths gives one row.
		for (int i = 0; i < rowCount; i++)
		{
			deviceNode = getDeviceNode(i);
			
			if (deviceNode.getDomainNode().equals(theDomainNode))
				return;
		}
		
		// So, we don't seem to have this node yet in our model; so now
		// it is safe to add it in.
			
		// The DeviceTableModelEntry makes the row entry for a node.

		entry = new DeviceTableModelEntry(node);

		// add this to our data model.
		
		addRow(entry);
		
		// Remember storage arrays whose firmware version matches one of these versions.
		if (node.getType() == 2)
		{
			// Only type 2 nodes are cast; getFWVersion must not return null here or equals throws.
			SADeviceNode SANode = (SADeviceNode)node.getDomainNode();
			String fwVersion = SANode.getFWVersion();
			
			if (fwVersion.equals("07.36.08.00") || fwVersion.equals("07.36.12.00") || 
			    fwVersion.equals("07.36.07.00") || fwVersion.equals("07.36.13.30") ||
			    fwVersion.equals("07.36.14.30") || fwVersion.equals("07.36.14.00") || 
				fwVersion.equals("07.15.10.01") || fwVersion.equals("07.36.14.01") || 
				fwVersion.equals("07.36.17.00") || fwVersion.equals("07.35.41.00") || 
				fwVersion.equals("07.35.41.01") || fwVersion.equals("07.35.41.02") ||
				fwVersion.equals("07.50.12.00") || fwVersion.equals("07.50.13.00") ||
				fwVersion.matches("07\\.60\\.[0-9][0-9]\\.[0-9][0-9]") ||
				fwVersion.matches("07\\.62\\.[0-9][0-9]\\.[0-9][0-9]"))
				m_MatchingNodes.add(SANode);
		}

		if (Trace.isTracing(32))
			Trace.printf(32, "Model size = %d\n", new Integer(getRowCount()));
	}

	void removeTableNodes(DomainNode[] deletedNodes)
	{
		DeviceNode deviceNode = null;

		int rowCount = getRowCount();

		for (int j = 0; j < deletedNodes.length; j++)
		{
			int nodeType = deletedNodes[j].getNodeType();
			
			// only storage arrays (2) and aggregated storage arrays (7) are in the table
			if (nodeType != 2 && 
			    nodeType != 7)
				continue;

			// rowCount is reduced after each removal so later searches stay within the shrunken
			// model; at most one row is removed per deleted node.
			for (int i = 0; i < rowCount; i++)
			{
				deviceNode = getDeviceNode(i);

				if (deviceNode.getDomainNode().equals(deletedNodes[j]))
				{	
					// Removing by the DomainNode works because the list stores the domain nodes
					// themselves.
					m_MatchingNodes.remove(deletedNodes[j]);
					removeRow(i);
					rowCount--;
					break;
				}
			}
		}		
	}
	
	public int getColumnCount()
	{
		return MAX_COLUMNS;
	}

	/**
	 * Returns column i as an object (note: subclasses extend SortEnabledTableModel to override)
	 */

	public Object getColumnAt(Object entry, int column)
	{
		// The column index is passed through unchanged, so it must match the *_COLUMN constants
		// used by elementAt.
		return ((DeviceTableModelEntry) entry).elementAt(column);
	}

	/***

		JTable gets column names from here; they're put in the column headers

	***/

	public String getColumnName(int column)
	{
		switch (column)
		{
			case NAME_COLUMN:
				return SalsaResource.getString("COLUMN_HEADING_NAME");

			case STATUS_COLUMN:
				return SalsaResource.getString("COLUMN_HEADING_STATUS");
			
			case DEVICE_COLUMN:
				return SalsaResource.getString("COLUMN_HEADING_TYPE");
				
			case SERVER_COLUMN:
				return SalsaResource.getString("COLUMN_HEADING_SERVER");

			case DESCRIPTION_COLUMN:
				return SalsaResource.getString("COLUMN_HEADING_DESCRIPTION");

			case MANAGEMENT_CONNECTION:
				return SalsaResource.getString("COLUMN_HEADING_SERVER");
				
			default:
			return "";
		}
	}

	public Class getColumnClass(int column)
	{
		if (column == DeviceTableModel.STATUS_COLUMN)
			return Integer.class;
		else
		if (column == DeviceTableModel.DEVICE_COLUMN)
			return DeviceNode.class;
		else
		if (column == DeviceTableModel.SERVER_COLUMN)
			return DomainNode.class;
		else
			return String.class;
	}

	public boolean isCellEditable(int row, int col)
	{
		if (col == DeviceTableModel.SERVER_COLUMN)
			return true;
		else
			return false;
	}

	public DeviceNode getDeviceNode(int index)
	{
		// Out-of-range indices, including -1, return null instead of throwing.
		if (index >= 0 && index < getRowCount())
		{
			DeviceTableModelEntry element = (DeviceTableModelEntry)
			    getObjectAtRow(index);
			return element.getDeviceNode();
		}
		
		return null;
	}
	
	synchronized void rebuildDeviceTableModel(DeviceNode tableBaseNode)
	{
		// Both the rows and the matching list are cleared so neither keeps nodes from the old
		// subtree.
		clear();
		
		m_MatchingNodes.clear();
		
		buildDeviceTableModel(tableBaseNode);
	}

	/**
	 Called when one or more nodes in the model have been added.
	 @param nodes DomainNodeFamilyPair array containing the added nodes
	*/

	void addNodes(DomainNodeFamilyPair[] nodes)
	{
		DeviceNode deviceNode = null;

		for (int i = 0; i < nodes.length; i++)
		{
			// add this node
			deviceNode = m_DeviceModel.findDeviceNode(nodes[i].getTheNode(),
										nodes[i].getParentNode());
										
			// Make sure that the node we are adding is a storage array (2) or an
			// aggregated storage array (7), and that it is a child of m_TableBaseNode
			if (deviceNode == null || 
				(deviceNode.getType() != 2 &&
				 deviceNode.getType() != 7) ||
				!deviceNode.isNodeAncestor(m_TableBaseNode))
				continue;
				
			addModelElement(deviceNode);
		}
	}



	/***

	The DeviceTableModelEntry class is defined nicely to export a single row at
	a time to the JTable based on its column number.  getColumnAt() also does this,
	but it's an override, so it's cleaner to go through the table models.

	***/

	private class DeviceTableModelEntry
	{
		DeviceTableModelEntry(DeviceNode node)
		{
			// A null node leaves m_DeviceNode null, and every accessor except getDeviceNode would
			// then throw.
			if (node == null)
			{
				Trace.println(32, "Attempted to create row for empty tree node");
			}
			else
			{
				Trace.printf(32, "Creating row for tree node \"%s\"\n", node.getDisplayName());
				m_DeviceNode = node;
			}
		}

		/**
		 * Get Element at the specified "based row" index.
		 * 
		 * @param index index of the element to return
		 * @return Object
		 */

		public Object elementAt(int index)
		{
			Object result = null;

			switch (index)
			{
				case NAME_COLUMN:
					result = (Object) getName();
					break;
					
				case STATUS_COLUMN:
					result =  (Object) getStatus();
					break;
					
				case DEVICE_COLUMN:
					result = getDeviceNode();
					break;

				case SERVER_COLUMN:
					result =  getDomainNode();
					break;
					
				case DESCRIPTION_COLUMN:
					result = (Object) getDescription();
					break;
					
				case MANAGEMENT_CONNECTION:
					// Throws ClassCastException if the domain node is not an SADeviceNode.
					result = (Object) ((SADeviceNode) getDomainNode()).getConnectionType();
					break;

				default:
				result = (Object) SalsaResource.getString("ERROR_INVALID_COLUMN_INDEX");
			}

			return result;
		}

		/*
		 *	Return the number of columns in a row
		*/

		public int size()
		{
			return MAX_COLUMNS;
		}

		/*
		 *	Accessors for DeviceTableModel getColumnAt() to call
		*/

		DeviceNode getDeviceNode()
		{
			return m_DeviceNode;
		}

		DomainNode getDomainNode()
		{
			return m_DeviceNode.getDomainNode();
		}

		String getName()
		{
			String name = m_DeviceNode.getDomainNode().getName();
			
			if (name == null)
				return SalsaResource.getString("NODE_NULL_NAME");
			else
			if (name.equals(""))
				return SalsaResource.getString("NODE_UNNAMED_NAME");
			else
				return name;
		}

		String getDescription()
		{
			return m_DeviceNode.getDomainNode().getDescription();
		}

		Integer getStatus()
		{
			// Maps the domain node status, together with the staged firmware
			// and alarm flags, to one of the NODE_STATUS_* table values.
			
			int rowStatus = 0;
			
			DomainNode theNode = m_DeviceNode.getDomainNode();
			boolean firmwareWaiting = false;
			boolean alarmSounding = false;
			int tableStatus = 0;
			
			// 7 is unmanageable; a node whose parent link is down (4) is shown as unresponsive (4)
			if (theNode.getStatus() == 7)
				tableStatus = 7;
			else if (m_DeviceNode.getParentLinkStatus() == 4)
				tableStatus = 4;
			else
				tableStatus = theNode.getStatus();
		
			if (theNode instanceof SADeviceNode)
			{
				firmwareWaiting = ((SADeviceNode)theNode).isFirmwareStagedForDevice();
				alarmSounding = ((SADeviceNode)theNode).isAlarmSounding();
			}

			// Statuses 0 to 2 have four variants, 3 and 4 have two, and 6 or anything above 7
			// falls to NODE_STATUS_UNKNOWN; for example needs attention with staged firmware and
			// an alarm gives 11.
			switch(tableStatus)
			{
				case 0: // initializing
					if (firmwareWaiting)
						if (alarmSounding)
							rowStatus = NODE_STATUS_INITIALIZING_WITH_FW_READY_ALARM_SOUNDING;
						else
							rowStatus = NODE_STATUS_INITIALIZING_WITH_FW_READY;
					else
						if (alarmSounding)
							rowStatus = NODE_STATUS_INITIALIZING_ALARM_SOUNDING;
						else
							rowStatus = NODE_STATUS_INITIALIZING;
					break;
					
				case 1: // fixing
					if (firmwareWaiting)
						if (alarmSounding)
							rowStatus = NODE_STATUS_FIXING_WITH_FW_READY_ALARM_SOUNDING;
						else
							rowStatus = NODE_STATUS_FIXING_WITH_FW_READY;
					else
						if (alarmSounding)
							rowStatus = NODE_STATUS_FIXING_ALARM_SOUNDING;
						else
							rowStatus = NODE_STATUS_FIXING;
					break;
					
				case 2: // needs attention
					if (firmwareWaiting)
						if (alarmSounding)
							rowStatus = NODE_STATUS_NEEDS_ATTENTION_WITH_FW_READY_ALARM_SOUNDING;
						else
							rowStatus = NODE_STATUS_NEEDS_ATTENTION_WITH_FW_READY;
					else
						if (alarmSounding)
							rowStatus = NODE_STATUS_NEEDS_ATTENTION_ALARM_SOUNDING;
						else
							rowStatus = NODE_STATUS_NEEDS_ATTENTION;
					break;

				case 3: // optimal
					if (firmwareWaiting)
						rowStatus = NODE_STATUS_OPTIMAL_WITH_FW_READY;
					else
						rowStatus = NODE_STATUS_OPTIMAL;
					break;

				case 4: // unresponsive
					if (firmwareWaiting)
						rowStatus = NODE_STATUS_UNRESPONSIVE_WITH_FW_READY;
					else
						rowStatus = NODE_STATUS_UNRESPONSIVE;
					break;

				case 5: // unsupported
					rowStatus = NODE_STATUS_UNSUPPORTED;
					break;

				case 7: // unmanageable
					rowStatus = NODE_STATUS_UNMANAGEABLE;
					break;

				default:
					rowStatus = NODE_STATUS_UNKNOWN;
					break;
			}

			return new Integer(rowStatus);
		}

		/**
		 * The DeviceNode that corresponds to this row is here.
		 */

		private DeviceNode m_DeviceNode = null;
	}

/**********************************************************************

Private Listener class

***********************************************************************/

	private class DeviceTableNodeStateChangeListener implements NodeStateChangeListener
	{
		public void nodeStateChanged(NodeStateChangeEvent e)
		{
			Trace.println(25, "Table received node state change");

			// Provider events may arrive off the Swing thread, so table events are fired on the
			// event dispatch thread.
			SwingUtilities.invokeLater
			(
				new Runnable()
				{
					public void run()
					{
						// Rows updated keeps the selection; data changed makes the table clear and
						// restore it.
						if (m_RedrawTableOnStateChanges)
							fireTableDataChanged();
						else
							fireTableRowsUpdated(0, DeviceTableModel.this.getRowCount() - 1);
					}
				}
			);
		}
	}
	
	/**********************************************************************
	
	Private Listener class
	
	***********************************************************************/
	
		private class DeviceTableNodeLinkStateRunnable implements Runnable
		{
			private NodeLinkStateChangeEvent m_Event;
	
			public DeviceTableNodeLinkStateRunnable(NodeLinkStateChangeEvent e)
			{
				m_Event = e;
			}
	
			public void run()
			{
				// The device node is looked up at run time, so a node removed before this runs is
				// skipped.
				DeviceNode n = m_DeviceModel.findDeviceNode(m_Event.getTheNode(), 
				
								m_Event.getParent());
	
				if ( n == null ) return;
	
				// links below a node of type 10 are ignored
				if ( m_Event.getParent().getNodeType() == 10 ) return;
	
				n.setParentLinkStatus(m_Event.getNodeLinkStatus());
	
				if (m_RedrawTableOnStateChanges)
				{
					fireTableDataChanged();
				}
				else
				{
					fireTableRowsUpdated(0, DeviceTableModel.this.getRowCount() - 1);
				}
			}
		}
	
		private class DeviceTableNodeLinkStateChangeListener implements NodeLinkStateChangeListener 
		{
	
			public void linkStateChanged (NodeLinkStateChangeEvent e)
			{
				// Only event type 0 changes link status here; other types are dropped.
				if (e.getEventType() == 0)
					SwingUtilities.invokeLater(new DeviceTableNodeLinkStateRunnable(e));
			}
		}

}
