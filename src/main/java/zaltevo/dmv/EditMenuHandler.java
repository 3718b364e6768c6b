/*
 * Carries out the edit-menu commands of the device console: adding and removing devices, editing
 * alert destinations, comments, array names and management connections, and shutting the console
 * down. Each command first records a task id and description with setCurrentTask and
 * setCurrentTaskDescription, then opens a dialog. For the add-device, alert and comment dialogs
 * this object is the window listener, so windowClosed later switches on the recorded task to
 * refresh the view or model. Removal reads the current selection from the main view, expands it
 * and asks for confirmation; the confirmation dialog's own close listener then removes nodes
 * through the device model. Exit stops the log listener, alert manager, node provider and data
 * store inside a background task, and done or handleException finish the exit.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.ServerNode;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;
import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.SharedResource;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.help.HelpBroker;

/**
 * Handles the edit menu actions.
 */
public class EditMenuHandler extends AbstractActionMenuHandler implements ActionListener, BackgroundTaskComplete
{
	/**
	 * Action command strings. ADD_DEVICE and REMOVE_DEVICE are matched in actionPerformed, and the
	 * command methods pass one of these strings to setCurrentTaskDescription.
	 */
	public static final String ADD_DEVICE = "addDevice";
	public static final String REMOVE_DEVICE = "removeDevice";
    public static final String REMOVE_MANAGEMENT_CONNECTION = "showManagementConnectionDialog";
	public static final String CONFIG_ALERT_DESTINATIONS = "editDestAlerts";
	public static final String COMMENT = "editDeviceComment";
	public static final String EXIT = "exitEMW";
    public static final String RENAME = "editArrayName";

    /**
     * Task ids recorded with setCurrentTask before a dialog opens. windowClosed, done and
     * handleException switch on the recorded id, so a command that must react when its dialog
     * closes needs its own case there.
     */
    public static final int TASK_ADD_DEVICE = 1;
	public static final int TASK_REMOVE_DEVICE = 2;
	public static final int TASK_CONFIGURE_MAIL_SERVER = 3;
	public static final int TASK_CONFIG_ALERT_DESTINATIONS = 4;
	public static final int TASK_COMMENT = 5;
	public static final int TASK_EXIT = 6;
    public static final int TASK_RENAME = 7;
	
	/**
	 * Created on first use by showBusyWindow and reused afterwards; it stays null until then,
	 * which hideBusyWindow allows for.
	 */
	private BusyWindow m_BusyWindow;

    /**
     * Node whose alert destinations are being edited. It is set by editDestAlerts and read again
     * by handleDestAlerts when the alert dialog closes, so it must not change while that dialog is
     * open.
     */
    private DomainNode m_SelectedDomainNode = null;
	/**
	 * Arguments for MessageFormat, rebuilt before each format call in the removal flow.
	 */
	private Object[] m_MessageArgs;

	/**
	 * Removal state shared between removeDevice and the close listeners of its confirmation
	 * dialogs: the model that requests the removal, the type and name of a single selected node
	 * for the progress message, and the node lists of a multi-node removal.
	 */
	private Object m_ModelRequester;
	private int m_NodeType;
	private String m_NodeName;
	private Vector m_RemovableNodes;
	private DeviceNode[] m_NodesToRemove;
	private Object[] m_NodeObjects;

	/**
	 * Collaborators handed in by the constructor. m_Parent owns the busy window, and the exit task
	 * nulls the log listener, alert manager and node provider after stopping them.
	 */
	Window m_Parent;
    MainView m_MainView;
	DeviceModel m_DeviceModel;
	DeviceView m_DeviceView;
	AlertManager m_AlertManager;
	DeviceTree m_DeviceTree;
	MainLogListener m_LogListener;
	NodeProvider m_NodeProvider;
	HelpBroker m_HelpBroker;
	HashMap m_ScriptEngineMap;
	DeviceTable m_DeviceTable;
	DmvDataStore m_DataStore; 

	public EditMenuHandler(MainView mv, DeviceModel dm, DeviceView dv, AlertManager alman, DeviceTree dt,
        MainLogListener logl, DeviceTable table, NodeProvider np, HashMap scriptMap, DmvDataStore dds)
	{
		m_Parent = mv.getContainingWindow();
		m_MainView = mv;
		m_HelpBroker = m_MainView.getHelpBroker();
		m_DeviceModel = dm;
		m_DeviceView = dv;
		m_AlertManager = alman;
		m_DeviceTree = dt;
		m_LogListener = logl;
		m_NodeProvider = np;
		m_ScriptEngineMap = scriptMap;
		m_DeviceTable = table;
		m_DataStore = dds;
	}
			
	/**
	 *  Shows the dialog for adding devices to the console.
	 */
	public void addDevice()
	{
		// The task must be recorded before the dialog opens, because windowClosed uses it to reset
		// the device view selection once the add dialog closes.
		setCurrentTask(TASK_ADD_DEVICE);
		setCurrentTaskDescription(ADD_DEVICE);
		AddDeviceUI adi = new AddDeviceUI(m_MainView.getContainingWindow(), m_MainView.getHelpBroker(), m_DeviceModel.getNodeProvider());		
		adi.addWindowListener(this);
		adi.setVisible(true);
		adi.toFront();
	}
		
	public void actionPerformed(ActionEvent arg0)
	{
		// Only the add and remove commands are dispatched here; any other command string is
		// ignored.
		if (arg0.getActionCommand().equals(ADD_DEVICE))
		{
			addDevice();
		}
		else if (arg0.getActionCommand().equals(REMOVE_DEVICE))
		{
			removeDevice();
		}
	}	
	
	/**
	 * Asks for confirmation and removes the selected devices from the console.
	 */
	public void removeDevice()
	{
		Object selectedObject = null;
		// The first selected node is kept aside; it alone decides the single-node path below, even
		// after the selection has been expanded.
		DeviceNode[] treeNodes = m_MainView.getDeviceView().getSelectedNodes();
		DeviceNode selNode = treeNodes[0];
		
		Vector devNodes = new Vector();
		final DeviceView deviceView = m_MainView.getDeviceView();
		// get all tree nodes for the selected ones.
	
		setCurrentTask(TASK_REMOVE_DEVICE);
		setCurrentTaskDescription(REMOVE_DEVICE);
		
    	// Expands the selection. When the domain node at the end of the stored tree path has node
    	// type 0 and a selected device has more than one direct parent, the device node shown
    	// under each parent is collected, so all its occurrences go together. For example, one
    	// device under two servers yields two device nodes, which sends the flow to the multi-node
    	// branch.
    	for(int i = 0; i < treeNodes.length; i++)
		{
			if(((DeviceNode)m_DeviceView.getDeviceTree().getStoredTreePath().getLastPathComponent()).getDomainNode().getNodeType() == 0)
			{
				DomainNode[] parents = treeNodes[i].getDomainNode().getDirectParentNodes();
				if(parents.length > 1)
				{
					for(int j = 0; j < parents.length; j++)
					{
						devNodes.addElement(m_DeviceModel.findDeviceNode(treeNodes[i].getDomainNode(), parents[j]));
					}
				}
				else
				{
					devNodes.addElement(treeNodes[i]);
				}
			}
			else
			{
				devNodes.addElement(treeNodes[i]);
			}
		}
		
		DeviceNode[] tmpTreeNodes = new DeviceNode[devNodes.size()];
		devNodes.copyInto(tmpTreeNodes);
		
		final DeviceNode[] treeSelection = tmpTreeNodes;
		
		final DeviceNode selectedNode = selNode;
		
		if(treeSelection == null || treeSelection.length == 0)
		{
			return;
		}
		
		// With exactly one node, a null node or a node of type 0, 5, 6, 8, 4 or 10 makes the
		// method return without showing any dialog.
		if (treeSelection.length == 1)
		{
			if ((selectedNode == null)
				|| (selectedNode.getType() == 0)
				|| (selectedNode.getType() == 5)
				|| (selectedNode.getType() == 6)
				|| (selectedNode.getType() == 8)
				|| (selectedNode.getType() == 4)
				|| (selectedNode.getType() == 10))
			{
				return;
			}

			// If a management app is open for the node, inform the user.
			ArrayList samNodes = m_DeviceModel.getOpenManagementAppList(selectedNode);
			
			if (samNodes != null && samNodes.size() > 0)
			{
				informUserOfOpenAMWs(samNodes, selectedNode);
				
				// Halt until the management apps are closed...
				return;
			}
			
			// If a script engine is open for the node, inform the user.
			ArrayList seNodes = m_DeviceModel.getOpenScriptEngineList(selectedNode);
			
			if (seNodes != null && seNodes.size() > 0)
			{
				informUserOfOpenScriptEngines(seNodes, selectedNode);
				
				// Halt until the script engine windows are closed...
				return;
			}
				
			// Picks the confirmation text by node type. A type 2 node under a type 0 or 5 parent
			// gets only its own name. Other type 2 nodes and type 7 nodes also get the parent's
			// domain name as the second argument. Type 3 uses the unidentified text, and every
			// other type uses the server text.
			String confirmationMessage = null;
			if (selectedNode.getType() == 2)	// SARRAY device
			{
				DeviceNode parentNode = (DeviceNode) selectedNode.getParent();
				
				if ((parentNode.getType() == 0) ||
					(parentNode.getType() == 5))
				{
					m_MessageArgs = new Object[1];
					m_MessageArgs[0] = selectedNode.getDisplayName();
					confirmationMessage = MessageFormat.format(SalsaResource.getString("MESSAGE_REMOVE_CONFIRM_ARRAY"), m_MessageArgs);
				}
				else
				{
					m_MessageArgs = new Object[2];
					m_MessageArgs[0] = selectedNode.getDisplayName();
					m_MessageArgs[1] = ((DeviceNode)parentNode).getDomainNode().getName();
					confirmationMessage = MessageFormat.format(SalsaResource.getString("MESSAGE_REMOVE_CONFIRM_ARRAY"), m_MessageArgs);
				}
			}
			else if (selectedNode.getType() == 7)
			{
				m_MessageArgs = new Object[2];
				m_MessageArgs[0] = selectedNode.getDisplayName();
				m_MessageArgs[1] = ((DeviceNode)selectedNode.getParent()).getDomainNode().getName();
				confirmationMessage = MessageFormat.format(SalsaResource.getString("MESSAGE_REMOVE_CONFIRM_ARRAY"), m_MessageArgs);
			}
			else if (selectedNode.getType() == 3)
			{
				m_MessageArgs = new Object[1];
				m_MessageArgs[0] = selectedNode.getDisplayName();
				confirmationMessage = MessageFormat.format(SalsaResource.getString("MESSAGE_REMOVE_CONFIRM_UNIDENTIFIED"), m_MessageArgs);
			}
			else
			{
				m_MessageArgs = new Object[1];
				m_MessageArgs[0] = selectedNode.getDisplayName();
				confirmationMessage = MessageFormat.format(SalsaResource.getString("MESSAGE_REMOVE_CONFIRM_SERVER"), m_MessageArgs);
			}
			
			// The response is read only after the dialog has closed, in windowClosed; response
			// code 14 is the one that carries out the removal.
			final MessageBox removeDialog = new MessageBox(m_MainView.getContainingWindow(), SalsaResource.getString("TITLE_REMOVE_CONFIRM"),
																	confirmationMessage, 
																	SalsaResource.getIcon(getClass(), "ICON_REMOVE_CONFIRM"), 8, 11);
			removeDialog.addWindowListener(new WindowAdapter()
			{
				public void windowClosed (WindowEvent evt)
				{
					if (removeDialog.getResponse() == 14)
					{
						// Set the selection
						m_NodeType = selectedNode.getType();
						// Captured before removal so the progress message can still name the node
						// afterwards.
						m_NodeName = ((DeviceNode)selectedNode).getDomainNode().getName();
			
						m_ModelRequester = null;
						// The removal request is tagged with the model of whichever view component
						// is showing. If neither the tree nor the table is selected,
						// m_ModelRequester stays null and only a trace line is written.
						if ( deviceView.getSelectedComponent().equals(deviceView.getDeviceTree()) )
						{
							m_ModelRequester = m_DeviceModel.getDeviceTreeModel();
						}
						else if ( deviceView.getSelectedComponent().equals(deviceView.getDeviceTable()) )
						{
							m_ModelRequester = m_DeviceModel.getDeviceTableModel();
						}
						else
						{
							if (Trace.isTracing(36))
								Trace.println(36, "Attempted to remove a node without having the tree or table selected.");
						}
			
						Vector tmpVect = new Vector();
			
						// For types 2 and 3, the domain node is removed together with each direct
						// ServerNode parent whose only child it is. For example, a device under
						// two servers with 1 and 3 children removes the device and the first
						// server.
						if (selectedNode.getType() == 2)
						{
							tmpVect.add(selectedNode.getDomainNode());
			
							DomainNode[] parents = selectedNode.getDomainNode().getDirectParentNodes();
							
							for (int i = 0; i < parents.length; i++)
							{
								if (parents[i] instanceof ServerNode && parents[i].getChildCount() == 1)
								{
									tmpVect.add(parents[i]);
								}
							}
			
							DomainNode[] nodesToRemove = new DomainNode[tmpVect.size()];
			
							tmpVect.copyInto(nodesToRemove);
			
							m_DeviceModel.removeDomainNodes(m_ModelRequester, nodesToRemove);						
						}
			
						if (selectedNode.getType() == 3)
						{
							tmpVect.add(selectedNode.getDomainNode());
			
							DomainNode[] parents = selectedNode.getDomainNode().getDirectParentNodes();
							
							for (int i = 0; i < parents.length; i++)
							{
								if (parents[i] instanceof ServerNode && parents[i].getChildCount() == 1)
								{
									tmpVect.add(parents[i]);
								}
							}
			
							DomainNode[] nodesToRemove = new DomainNode[tmpVect.size()];
			
							tmpVect.copyInto(nodesToRemove);
			
							m_DeviceModel.removeDomainNodes(m_ModelRequester, nodesToRemove);						
						}
			
						if (selectedNode.getType() == 7)
						{
							// A type 7 node is removed together with its parent only when that
							// parent is of type 9 and has no other child.
							if (((DeviceNode)selectedNode.getParent()).getChildCount() == 1 &&
							 ((DeviceNode)selectedNode.getParent()).getType() == 9)
							{
								m_NodesToRemove = new DeviceNode[2];
								m_NodesToRemove[0] = selectedNode;
								m_NodesToRemove[1] = ((DeviceNode)selectedNode.getParent());
								m_DeviceModel.removeNodes(m_DeviceModel.getDeviceTreeModel(), m_NodesToRemove);
							}
						}
			
						// For types 1 and 9 the children are listed first and the node itself
						// last; a server with two children yields [child0, child1, server].
						if (selectedNode.getType() == 1 || selectedNode.getType() == 9)
						{
							m_NodesToRemove = new DeviceNode[selectedNode.getChildCount() + 1];
							for (int i = 0; i < selectedNode.getChildCount(); i++)
							{
								m_NodesToRemove[i] = (DeviceNode)selectedNode.getChildAt(i);
							}
							m_NodesToRemove[m_NodesToRemove.length - 1] = selectedNode;
							m_DeviceModel.removeNodes(m_DeviceModel.getDeviceTreeModel(), m_NodesToRemove);
						}
			
						m_MessageArgs = new Object[1];
						m_MessageArgs[0] = m_NodeName;

						// The progress text depends on the type captured before removal.
						if (m_NodeType == 2 || m_NodeType == 7)
						{
							m_MainView.getProgressLabel().setMessage(MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_REMOVED_DEVICE_FMT"), m_MessageArgs));
						}
						else if (m_NodeType == 1 || m_NodeType == 9)
						{
								m_MainView.getProgressLabel().setMessage(MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_REMOVED_SERVER_AND_ARRAYS"), m_MessageArgs));
						}
					}
				}
			});
			removeDialog.setVisible(true);
		}
		
		else if(treeSelection.length > 1)
		{	
			// Multi-node path. Every expanded node is added, then dropped again if its domain node
			// has a running management app or a visible script engine window, so locked nodes stay
			// in place while the rest can still be removed.
			m_RemovableNodes = new Vector();
			for(int i = 0; i < treeSelection.length; i++)
			{
				m_RemovableNodes.add(treeSelection[i]);
				// Nodes with a running management app are not removed
				DomainNode node = ((DomainNode)treeSelection[i].getDomainNode());
				if(node.isManagementAppRunning())
				{
					m_RemovableNodes.remove(treeSelection[i]);
				}
				
				// Nodes with a visible script engine window are not removed
				ScriptEngineJFrame seJFrame = null;
				// The instanceof check also covers a node with no map entry, since null is never
				// an instance.
				if (m_ScriptEngineMap.get(node) instanceof ScriptEngineJFrame)
				{
					seJFrame = (ScriptEngineJFrame)m_ScriptEngineMap.get(node);
				}

				if (seJFrame != null && seJFrame.isVisible())
				{
					m_RemovableNodes.remove(treeSelection[i]);
				}
			}
			
			String confirmationMessage = null;

			
			// If any node was dropped, the other message tells the user that some nodes stay
			// because of open applications.
			if (m_RemovableNodes.size() == treeSelection.length)
			{
				confirmationMessage = SalsaResource.getString("MESSAGE_REMOVE_CONFIRM_MULTI_NODES");
			}
			else	// There were nodes locked due to open scripting shells or SAMs during the operation.  Notify user.
				confirmationMessage = SalsaResource.getString("MESSAGE_REMOVE_CONFIRM_MULTI_NODES_OPEN_APP");
				
			MessageBox removeDialog = new MessageBox(m_MainView.getContainingWindow(), SalsaResource.getString("TITLE_REMOVE_CONFIRM"),
																	confirmationMessage, 
																	SalsaResource.getIcon(getClass(), "ICON_REMOVE_CONFIRM"), 8, 11);
	
			// A final copy so the anonymous listener can read the dialog's response.
			final MessageBox box = removeDialog;
			removeDialog.addWindowListener(new WindowAdapter()
			{
				public void windowClosed (WindowEvent evt)
				{
					ArrayList doomedParentNodes = new ArrayList();
					ArrayList doomedParentsNodeChildCount = new ArrayList();
					DeviceNode childNode = null;
					int tmpInt = 0;
					
					
					// Run the remove device routine on the items.
					if (box.getResponse() == 14)
					{
						// A multi-node removal always goes through the tree model, whichever view
						// is showing.
						m_ModelRequester = m_DeviceModel.getDeviceTreeModel();
						
						m_NodeObjects = m_RemovableNodes.toArray();
						
						// Get the server nodes that represent the nodes to remove and what their child counts are
						for (int i = 0; i < m_NodeObjects.length; i++)
						{
							// Counts, for each parent of type 1 or 9, how many of its children are
							// being removed. The first child seen adds its parent with count 1,
							// and later children matched with isNodeChild raise that count.
							boolean found = false; 
							childNode = (DeviceNode)m_NodeObjects[i]; 
														
							if (doomedParentNodes.size() != 0)
							{
								for(int j = 0; j < doomedParentNodes.size(); j++)
								{ 
									if (((DeviceNode)doomedParentNodes.get(j)).isNodeChild(childNode))
									{
										found = true;
										
										tmpInt = ((Integer)doomedParentsNodeChildCount.get(j)).intValue();
										
										// Count one more node removed from this parent
										++tmpInt;
					
										doomedParentsNodeChildCount.set(j, new Integer(tmpInt));
										
										break;
									}
								}
								
								if (!found && 
									(((DeviceNode)((DeviceNode)m_NodeObjects[i]).getParent()).getType() == 1 ||
									(((DeviceNode)((DeviceNode)m_NodeObjects[i]).getParent()).getType() == 9)))
								{
									doomedParentNodes.add(((DeviceNode)m_NodeObjects[i]).getParent());
									doomedParentsNodeChildCount.add(new Integer(1));
								}
							}
							else	// No nodes are in the array.. so add this (if it is a server node)
							{
								if (((DeviceNode)((DeviceNode)m_NodeObjects[i]).getParent()).getType() == 1 ||
										(((DeviceNode)((DeviceNode)m_NodeObjects[i]).getParent()).getType() == 9))
								{
									doomedParentNodes.add(((DeviceNode)m_NodeObjects[i]).getParent());
									doomedParentsNodeChildCount.add(new Integer(1));
								}
							}
						}
						
						// Add the child node count to the node count of the parents to remove
						tmpInt = m_RemovableNodes.size();
						// A parent is removed as well only when all its children are among the
						// removed nodes; tmpInt grows by one for each such parent. Other parents
						// are dropped, and i steps back so the element moved into slot i is not
						// skipped. Example: A and B under server S with two children give S a
						// count of 2, so S stays and tmpInt becomes 3; if S had three children it
						// would be dropped and tmpInt would stay 2.
						for (int i = 0; i < doomedParentNodes.size(); i++)
						{
							if (((DeviceNode)doomedParentNodes.get(i)).getChildCount() == ((Integer)doomedParentsNodeChildCount.get(i)).intValue())
							{
								tmpInt++;
							}
							else	// Remove this node as it still has children and will have to be preserved
							{
								doomedParentNodes.remove(i);
								doomedParentsNodeChildCount.remove(i);
								i--;
							}
						}
						
						// Build the array of nodes to remove
						m_NodesToRemove = new DeviceNode[tmpInt];
						// The removable nodes fill the front of m_NodesToRemove and the remaining
						// parents fill the rest, so children come before their parents; in the
						// example the array is [A, B, S].
						m_NodeObjects = m_RemovableNodes.toArray();
						int countNums = 0;
						
						// Put the tree nodes up next...
						for (int i = 0; i < m_RemovableNodes.size(); i++)
						{
							m_NodesToRemove[i] = (DeviceNode)m_NodeObjects[i];
						}
						
						// Now put the parents into the list of deletable items
						countNums = m_RemovableNodes.size();
						// countNums walks the array slots while i walks doomedParentNodes from its
						// start.
						for (int i = 0; countNums < tmpInt; countNums++)
						{
							m_NodesToRemove[countNums] = (DeviceNode)doomedParentNodes.get(i); 
							i++;
						}

						m_DeviceModel.removeNodes(m_ModelRequester, m_NodesToRemove);
					}
					
					m_MainView.getProgressLabel().setMessage(SalsaResource.getString("GUI_DISCOVERY_REMOVED_DEVICES"));
				}
			});
			removeDialog.setVisible(true);			
		}
	}
	
	/**
	 * Expands the selection exactly as removeDevice does. It then opens the management connections
	 * dialog only when the first expanded node is of type 2, casting its domain node to
	 * SADeviceNode; any other selection leaves the method without a dialog.
	 */
	public void showManagementConnectionDialog()
	{
		Object selectedObject = null;
		DeviceNode[] treeNodes = m_MainView.getDeviceView().getSelectedNodes();
		DeviceNode selNode = treeNodes[0];
		
		Vector devNodes = new Vector();
		m_MainView.getDeviceView();
		// get all tree nodes for the selected ones.
	
		setCurrentTask(TASK_REMOVE_DEVICE);
		setCurrentTaskDescription(REMOVE_DEVICE);
		
    	for(int i = 0; i < treeNodes.length; i++)
		{
			if(((DeviceNode)m_DeviceView.getDeviceTree().getStoredTreePath().getLastPathComponent()).getDomainNode().getNodeType() == 0)
			{
				DomainNode[] parents = treeNodes[i].getDomainNode().getDirectParentNodes();
				if(parents.length > 1)
				{
					for(int j = 0; j < parents.length; j++)
					{
						devNodes.addElement(m_DeviceModel.findDeviceNode(treeNodes[i].getDomainNode(), parents[j]));
					}
				}
				else
				{
					devNodes.addElement(treeNodes[i]);
				}
			}
			else
			{
				devNodes.addElement(treeNodes[i]);
			}
		}
		
		DeviceNode[] tmpTreeNodes = new DeviceNode[devNodes.size()];
		devNodes.copyInto(tmpTreeNodes);
		
		final DeviceNode[] treeSelection = tmpTreeNodes;
		
		if(treeSelection == null || treeSelection.length == 0)
		{
			return;
		}
		
		if (treeSelection[0].getType() == 2)	// SARRAY device
		{
			SADeviceNode node = (SADeviceNode) treeSelection[0].getDomainNode();
			final ManagementConnectionsDialogPanel mcdp = new ManagementConnectionsDialogPanel(m_MainView.getContainingWindow(), m_MainView.getHelpBroker(), node, m_DeviceModel);
			final Window dialog = mcdp.showDialog(m_MainView.getContainingWindow(), true);
			
			dialog.addWindowListener(new WindowAdapter()
			{
				public void windowClosed (WindowEvent evt)
				{
					// The panel's domain change listener is removed once its dialog has closed.
					mcdp.removeDomainChangeListener();
				}
			});
		}
	}
	
	public AlertManager getAlertManager()
	{
		return m_AlertManager;
	}
	
	/**
	 * Tells the user to close the open management apps of the given nodes
	 * before removal and brings those apps up when the message is closed.
	 */
	private void informUserOfOpenAMWs(ArrayList nodeList, DeviceNode invocationObject)
	{
		StringBuffer removalErrorMessage = new StringBuffer();
		
		// A shallow copy of the list, so the close listener works on the nodes that were named in
		// the message.
		final ArrayList nodes = (ArrayList)nodeList.clone();
		
		if (invocationObject.getType() == 1 || 
			invocationObject.getType() == 9)
		{
			removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SAM_BEFORE_HOST_REMOVAL"));
		}
		else
		{
			removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SAM_FOR_DEVICES_PREPEND"));
		}

		// Joins the names with the separator and puts the conjunction before the last one. For X,
		// Y, Z this gives X, separator, Y, conjunction, Z; for two names, X conjunction Y; for one
		// name, just X. The list must not be empty, because the last name is read at index size -
		// 1.
		int nodesMinusOne = nodeList.size() - 1;
		
		for (int i = 0; i < nodesMinusOne; i++)
		{
			if (i > 0 && nodesMinusOne > 1)
				removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SAM_FOR_DEVICES_SEPARATOR"));
			
			removalErrorMessage.append(((DomainNode)nodeList.get(i)).getName());
		}
		
		if (nodesMinusOne > 0)
			removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SAM_FOR_DEVICES_CONJUNCTION"));
			
		removalErrorMessage.append(((DomainNode)nodeList.get(nodesMinusOne)).getName());
		
		removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SAM_FOR_DEVICES_APPEND"));
		final MessageBox samOpenError = new MessageBox(m_MainView.getContainingWindow(), SalsaResource.getString("TITLE_HOST_REMOVAL_SAM_OPEN_ERROR"),
																removalErrorMessage.toString(), 
																3, 
																4,
																10);
		samOpenError.setVisible(true);
		// Once the message is closed, the management app of each listed node is invoked again to
		// bring it up. A NodeProviderException ends that loop without any message.
		samOpenError.addWindowListener(new WindowAdapter()
		{
			public void windowClosed (WindowEvent evt)
		{
			try
			{
				for (int i = 0; i < nodes.size(); i++)
				{
					((DomainNode)nodes.get(i)).invokeManagementApp();
				}
			}
			catch (NodeProviderException npe)
			{}
		}
	});
	}
	
	/**
	 * Builds the same message layout as informUserOfOpenAMWs with the script engine texts. Only a
	 * type 1 node gets the extra host-removal text in front of the device prefix.
	 */
	private void informUserOfOpenScriptEngines(ArrayList nodeList, DeviceNode invocationObject)
	{
		StringBuffer removalErrorMessage = new StringBuffer();
		
		final ArrayList nodes = (ArrayList)nodeList.clone();
		
		if (invocationObject.getType() == 1)
		{
			removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SCRIPT_ENGINE_BEFORE_HOST_REMOVAL"));
		}
		
		removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SCRIPT_ENGINE_FOR_DEVICES_PREPEND"));

		int nodesMinusOne = nodeList.size() - 1;
		
		for (int i = 0; i < nodesMinusOne; i++)
		{
			if (i > 0 && nodesMinusOne > 1)
				removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SCRIPT_ENGINE_FOR_DEVICES_SEPARATOR"));
			
			removalErrorMessage.append(((DomainNode)nodeList.get(i)).getName());
		}
		
		if (nodesMinusOne > 0)
			removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SCRIPT_ENGINE_FOR_DEVICES_CONJUNCTION"));
			
		removalErrorMessage.append(((DomainNode)nodeList.get(nodesMinusOne)).getName());
		
		removalErrorMessage.append(SalsaResource.getString("MESSAGE_CLOSE_SCRIPT_ENGINE_FOR_DEVICES_APPEND"));
		final MessageBox scriptEngineOpenError = new MessageBox(m_MainView.getContainingWindow(), SalsaResource.getString("TITLE_HOST_REMOVAL_SCRIPT_ENGINE_OPEN_ERROR"),
																removalErrorMessage.toString(), 
																3, 
																4,
																10);
		scriptEngineOpenError.setVisible(true);
		scriptEngineOpenError.addWindowListener(new WindowAdapter()
		{
			
			public void windowClosed (WindowEvent evt)
		{
				for (int i = 0; i < nodes.size(); i++)
				{
					// Once the message closes, the script engine window mapped to each listed node
					// is brought to the front.
					ScriptEngineJFrame seWin = (ScriptEngineJFrame)m_ScriptEngineMap.get(((DomainNode)nodes.get(i)));
					seWin.toFront();
				}
			}
		});
	}

	/**
	 * Edits the alert destinations of the selected node.
	 */	
	public void editDestAlerts()
	{
		// Uses the first selected node, with the main window as parent.
		m_SelectedDomainNode = m_MainView.getDeviceView().getSelectedNodes()[0].getDomainNode();
		editDestAlerts(m_SelectedDomainNode ,m_MainView.getContainingWindow());
	}
	
	/**
	 * The alert dialog is built before the check so that it can own the warning. For an
	 * unsupported array the dialog is shown only if the warning closes with response 13.
	 */
	public void editDestAlerts(final DomainNode node, Window parent)
	{
		Object[] args = new Object[1];
		setCurrentTask(TASK_CONFIG_ALERT_DESTINATIONS);
		setCurrentTaskDescription(CONFIG_ALERT_DESTINATIONS);
		
		m_SelectedDomainNode = node;
		final AlertUIDialog dialog = new AlertUIDialog(m_MainView.getHelpBroker(), parent, m_SelectedDomainNode, m_AlertManager);
		// Closing the dialog reaches windowClosed, which runs handleDestAlerts for this task.
		dialog.addWindowListener(this);

		if(m_SelectedDomainNode.isUnsupportedArray())
		{
			args[0] = m_SelectedDomainNode.getName();
			final MessageBox warning = new MessageBox(dialog,
					m_SelectedDomainNode.getName() + SharedResource.getString("TITLE_SEPARATOR") +
					SalsaResource.getString("TITLE_ALERT_DESTINATIONS_WARNING"),
					MessageFormat.format(SalsaResource.getString("ALERT_UNSUPPORTED_WARNING_TEXT"), args),
					2, 7, 10);
			warning.addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent evt)
				{
					if(warning.getResponse() == 13)
					{
						dialog.setVisible(true);
					}
				
				}
			});
			warning.setVisible(true);
			return;
		}
		dialog.setVisible(true);
	}
	
	/**
	 * Runs after the alert dialog closes. It reads the alert settings now held by
	 * m_SelectedDomainNode and decides from them whether updateTreeModel is called.
	 */
	private void handleDestAlerts()
	{
		AlertSetting[] addedAlerts = m_SelectedDomainNode.getAlertSettings();
		boolean alertsDidChange = true;
		
		if ( (addedAlerts != null && addedAlerts.length != 0) )
		{
			alertsDidChange = false;
		}
		
		if (alertsDidChange)
		{
			if (addedAlerts != null && addedAlerts.length != 0)
			{
				updateTreeModel();
			}
		}
		else 
		{
			if ( (addedAlerts == null || addedAlerts.length == 0) )
			{
				updateTreeModel();
			}
		}	
	}
	
	/**
	 * The first selected node's domain node must be an SADeviceNode, otherwise the cast throws
	 * ClassCastException. This object is not registered on the rename dialog, so no task case runs
	 * when that dialog closes.
	 */
	public void editArrayName()
	{
		setCurrentTask(TASK_RENAME);
		setCurrentTaskDescription(RENAME);
		
		SADeviceNode node = (SADeviceNode)m_MainView.getDeviceView().getSelectedNodes()[0].getDomainNode();

		RenameArrayDialog radp = new RenameArrayDialog(node, m_MainView.getHelpBroker());

		radp.showDialog(m_MainView.getContainingWindow(), true);
	}
	
	public void editDeviceComment()
	{
		setCurrentTask(TASK_COMMENT);
		setCurrentTaskDescription(COMMENT);
		
		DeviceNode thisNode = (DeviceNode)m_MainView.getDeviceView().getSelectedNodes()[0]; 
			final EditCommentDialog commentDialog = new EditCommentDialog(m_MainView.getHelpBroker(), m_MainView.getContainingWindow(), 
														(DomainNode)thisNode.getDomainNode(), m_DeviceModel.getNodeProvider());
			// Registered so that closing the dialog makes windowClosed fire a table data change
			// and the table shows the edited comment.
			commentDialog.addWindowListener(this);
			commentDialog.setVisible(true);
	}

	public void exitEMW()
	{
		setCurrentTask(TASK_EXIT);
		setCurrentTaskDescription(EXIT);
		
		// The busy window stays up until done or handleException hides it.
		showBusyWindow();
		// The shutdown steps run in performOp of the BackgroundTask, which reports back to this
		// object through done or handleException. Each service is stopped and then nulled, so a
		// repeated pass skips it.
		BackgroundTask dmvTask = new BackgroundTask(this) {
			public void performOp() throws Exception {
				// Interrupt the GC thread if needed.
				((MainScreen)m_MainView).setGarbageCollectorStop();
				
				if (m_LogListener != null)
				{
					m_LogListener.shutdown();
					m_LogListener = null;
				}

				if (m_AlertManager != null)
				{
					m_AlertManager.stop();
					m_AlertManager = null;
				}
				
				if(m_NodeProvider != null)
				{
					m_NodeProvider.stop();
					m_NodeProvider = null;
				}
				
				if (m_DataStore != null)
					m_DataStore.stopChangeDetection();
			}
		};
		
		// Start task
		dmvTask.start();
	}

	/**
	 * Tells the tree model that the first selected node changed, so its display is refreshed.
	 */
	private void updateTreeModel()
	{
		m_DeviceModel.getDeviceTreeModel().nodeChanged((DeviceNode)m_MainView.getDeviceView().getSelectedNodes()[0]);
	}

	/**
	 * Called for each dialog this object listens to. The busy window is hidden first, then the
	 * recorded task picks the follow-up step; a task without a case only writes a trace line.
	 */
	public void windowClosed(WindowEvent arg0)
	{
		hideBusyWindow();
		switch (getCurrentTask())
		{
			case TASK_ADD_DEVICE:
				m_MainView.getDeviceView().resetSelectionIfNull();
				break;
			case TASK_CONFIG_ALERT_DESTINATIONS:
				handleDestAlerts();
				break;
			case TASK_COMMENT:
				m_DeviceModel.getDeviceTableModel().fireTableDataChanged();
				break;
			default:
				Trace.println(8, "Unknown task for EditMenuHandler.windowClosed() " + arg0);
				break;
		}
	}
	
	/**
	 * Complete background processing...
	 * @see zaltevo.v1060api09.shared.BackgroundTaskComplete#done()
	 */
	public void done() {
		// For the exit task, finalExitDMV is called with 0 once shutdown has completed.
		hideBusyWindow();
		
		switch (getCurrentTask())
		{
			case TASK_EXIT:
				((MainScreen)m_MainView).finalExitDMV(0);
				break;
			default:
				break;
		}
	}

	/**
	 * Handle exception
	 * @see zaltevo.v1060api09.shared.BackgroundTaskComplete#handleException(java.lang.Exception)
	 */
	public void handleException(Exception e) {
		// Exit also goes ahead when shutdown threw, so a failing service cannot keep the console
		// open; the exception itself is not shown.
		hideBusyWindow();
		
		switch (getCurrentTask())
		{
			case TASK_EXIT:
				((MainScreen)m_MainView).finalExitDMV(0);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Lazily creates the busy window, owned by m_Parent, and reuses it on later calls.
	 */
	private void showBusyWindow() {
		if (m_BusyWindow == null) {
			m_BusyWindow = new BusyWindow(m_Parent);
		}
		m_BusyWindow.setVisible(true);
		m_BusyWindow.toFront();
	}
	
	private void hideBusyWindow() {
		// Does nothing if the busy window was never shown.
		if (m_BusyWindow != null) {
			m_BusyWindow.setVisible(false);
		}
	}
}
