/*
 * Shows a storage array's management connections in a table with one row per parent connection,
 * and lets the user remove the selected connections. ConnectionTableModel builds the rows from the
 * array's direct parent nodes, and each ConnectionTableEntry fixes its host, type and address text
 * when built but rereads its status whenever the cell is read. The model is registered as a domain
 * change listener on the device model's node provider; only removeDomainChangeListener undoes
 * that. Removal events of type 5 delete matching rows. The Remove button is enabled only while
 * rows are selected; it removes node pairs through the device model, or, when every row is
 * selected, asks to remove the whole array.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.DomainNodeFamilyPair;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SANicAndLocationInfo;
import zaltevo.dmv.internal.ServerNode;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.SimpleSortableJTable;
import zaltevo.v1060api09.shared.SortEnabledTableModel;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Dialog listing the management connections of a storage array and letting the user remove them.
 */
public class ManagementConnectionsDialogPanel extends DialogPanel {
	/**
	 * Static, yet reassigned on every initGUI call; the table header, getColumnCount and
	 * getColumnName all read it, so it must be filled before the model is queried.
	 */
	private static String[] COLUMN_NAMES = null;
	private SimpleSortableJTable m_ConnectionTable;
	private JButton m_RemoveButton;
	private SADeviceNode m_SADeviceNode = null;
	private ConnectionTableModel m_ConnectionTableModel;
	private DeviceModel m_DeviceModel;
	
  	/** Close button. */
  	private JButton             m_CloseButton;
  	/** Help button. */
  	private JButton             m_HelpButton;

	private HelpBroker m_help = null;
  	/** Help ID for this dialog. */
  	private static final String HELP_ID = "management_connections";
  	/** Dialog width in pixels. */
  	private static final int    WIDTH   = 500;
  	/** Dialog height in pixels. */
  	private static final int    HEIGHT  = 300;
	
  	/**
  	 * Preferred column widths in pixels, in the same order as COLUMN_NAMES; the loop in initGUI
  	 * applies them by index.
  	 */
  	private static final int CONNECTION_COLUMN = 80;
  	private static final int TYPE_COLUMN = 40;
  	private static final int STATUS_COLUMN = 40;
  	private static final int IPADDRESS_COLUMN = 160;
  	
  	/**
  	 * Lets the inner action classes pass the dialog itself to removeConnection and
  	 * removeDomainNodes.
  	 */
  	private ManagementConnectionsDialogPanel m_Instance;
	/**
	 * Constructs an ManagementConnectionsDialogPanel for a particular device.
	 *
	 * @param parent Frame window to use as the parent of the dialog frame.
	 * @param help Provides access to the application help system.
	 * @param deviceNode Storage array whose connections are shown.
	 * @param dm Device model the connections belong to.
	 */
	public ManagementConnectionsDialogPanel(Window parent, HelpBroker help, SADeviceNode deviceNode, DeviceModel dm) {
		super(6, false);
		// These fields must be set before initGUI runs, because building the table model reads
		// m_SADeviceNode and initGUI reads m_DeviceModel and m_help.
		m_SADeviceNode =deviceNode;
		m_DeviceModel = dm;
		m_help = help;
		m_Instance =this;
		initGUI ();
	}
	
  	private void initGUI ()
  	{
		String        buttonText       = null;
		
  		// Indexed in parallel with COLUMN_NAMES; adding a column without adding a width here makes
  		// the width loop throw ArrayIndexOutOfBoundsException.
  		int columnWidths[] = {CONNECTION_COLUMN, TYPE_COLUMN,STATUS_COLUMN, IPADDRESS_COLUMN};
  		
		setTitle (Resource.getString("TITLE_MANAGEMENT_CONNECTIONS"));
 		
		COLUMN_NAMES = new String[]{
		  								Resource.getString("COLUMN_HEADING_CONNECTION"),
										Resource.getString("COLUMN_HEADING_TYPE"),
										Resource.getString("COLUMN_HEADING_STATUS"),
										Resource.getString("COLUMN_HEADING_IP_ADDRESS")
										};		
		
		m_ConnectionTable= new SimpleSortableJTable(COLUMN_NAMES);
		
		//create a new table model 
		m_ConnectionTableModel = new ConnectionTableModel ();
		m_ConnectionTable.setModel (m_ConnectionTableModel);
		m_ConnectionTable.setShowGrid (false);
		// Every selection change goes through handleTableSelectionEvent, which keeps the Remove
		// button's enabled state in step with the selection; multiple-interval selection lets one
		// click remove several connections.
		m_ConnectionTable.getSelectionModel().addListSelectionListener (new TableListSelectionListener ());
		m_ConnectionTable.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		TableColumnModel columnModel = m_ConnectionTable.getTableHeader().getColumnModel();
		for (int i = 0; i < COLUMN_NAMES.length; i++) {
			TableColumn column = columnModel.getColumn (i);
			column.setPreferredWidth (columnWidths[i]);
		}
		m_ConnectionTable.setMinimumSize(new Dimension (320,400));
		
		// Registers the model, so device-model removal events drop rows from the open table.
		m_DeviceModel.getNodeProvider().addDomainChangeListener (m_ConnectionTableModel);
		JScrollPane scrollPane = new JScrollPane ();
		scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView (m_ConnectionTable);
		scrollPane.getViewport().setBackground(UIManager.getColor("content.bkgColor"));
		
        // MessageFormat puts the array's name into the placeholder of the LABEL_STORAGE_ARRAY
        // text.
        String addLocationDescriptionText = MessageFormat.format(
					Resource.getString("LABEL_STORAGE_ARRAY"),
					new Object[] {m_SADeviceNode.getName()});
		JLabel addLocationDescriptionLabel = new JLabel(addLocationDescriptionText);
			
		JPanel panel = new JPanel(new BorderLayout(10,10));
		panel.add (addLocationDescriptionLabel, BorderLayout.NORTH);
		
		JPanel locationPanel = new JPanel();
		locationPanel.setLayout(new BorderLayout());
		buttonText = Resource.getString("TITLE_MANAGEMENT_CONNECTIONS");
		JLabel addLocationDiscoverLabel = new JLabel(buttonText);
		addLocationDiscoverLabel.setDisplayedMnemonic('M');
		// With the mnemonic bound to the table, pressing it moves focus into the table rather than
		// onto the label.
		addLocationDiscoverLabel.setLabelFor(m_ConnectionTable);
		locationPanel.add(addLocationDiscoverLabel,BorderLayout.NORTH);
		locationPanel.add(scrollPane,BorderLayout.CENTER);
		
		panel.add (locationPanel, BorderLayout.CENTER);
		
		ContentPanel contentPane = new ContentPanel (panel, false);
		setContentPanel (contentPane);
		
		buttonText = Resource.getString("MENU_ITEM_REMOVE");
		m_RemoveButton = new JButton(buttonText);
		m_RemoveButton.addActionListener (new RemoveConnectionAction ());
		addButton(m_RemoveButton);
		
		m_CloseButton = addCloseButton ();
	    m_HelpButton = addHelpButton (m_help);
	    contentPane.setHelpString ("management_connections");
	    m_help.enableHelpOnButton(m_HelpButton, "management_connections", null);
		// A null event skips the adjusting check; no rows are selected yet, so the Remove button
		// starts disabled.
		handleTableSelectionEvent (null);
	    // The Close button gets default focus, so the dialog's default action never removes
	    // anything.
	    setDefaultFocus (m_CloseButton.getActionCommand());
		setPreferredSize (new Dimension (WIDTH, HEIGHT));
	}
	
	/**
	 * Maps each index from getSelectedRows to its entry through the model, in selection order. It
	 * returns an empty vector when nothing is selected, never null. An index outside the model's
	 * range yields a null element.
	 */
	private Vector<ConnectionTableEntry> getAllSelectedConnections ()
	{
		Vector<ConnectionTableEntry> connections = new Vector<ConnectionTableEntry> ();
		int selectedRows [] = null;
		
		selectedRows = m_ConnectionTable.getSelectedRows ();
		if (selectedRows != null && selectedRows.length > 0) {
			for (int i = 0; i < selectedRows.length; i++) {
				ConnectionTableEntry entry = m_ConnectionTableModel.getTableEntryAt (selectedRows[i]);
				connections.add (entry);
			}
		}
		return connections;
	}
	
	
	/**
	 * Returns early while the selection is still adjusting, so a drag updates the button once, at
	 * its end. A null event is accepted for the call made during setup.
	 */
	private void handleTableSelectionEvent (ListSelectionEvent e)
	{
		 if (e != null && e.getValueIsAdjusting()) {
		 	return;
		 }
		 int selectedRows [] = m_ConnectionTable.getSelectedRows();
		 //if a row is selected, enable the remove button
		 if (selectedRows != null && selectedRows.length > 0) { 
		 	m_RemoveButton.setEnabled(true);
		 } else { 
		 	m_RemoveButton.setEnabled(false);
		 }
	}
	
	/**
	 *	Removes the domain change listener
	 **/
	public void removeDomainChangeListener ()
	{
		m_DeviceModel.getNodeProvider().removeDomainChangeListener(m_ConnectionTableModel);
	}

	/**
	 * Forwards selection events from the table's selection model to handleTableSelectionEvent.
	 */
	class TableListSelectionListener implements ListSelectionListener
	{
		/**
		 * ListSelectionChanged
		 * @param e ListSelectionEvent
		 */
		public void valueChanged (ListSelectionEvent e)
		{
			handleTableSelectionEvent(e);
		}
	}
	
	
	/**
	 * The fields hold the state of the latest click and are overwritten on each actionPerformed.
	 */
	class RemoveConnectionAction extends AbstractAction
	{
		Vector<ConnectionTableEntry> connections =null;
		Vector<DomainNodeFamilyPair> nodePairsToRemove = null;
		ArrayList openAMWDomainNodes =null;
		ArrayList openScriptEngineDomainNodes =null;
		
		public void actionPerformed (ActionEvent e)
		{
			connections = getAllSelectedConnections();
			
			// An empty selection does nothing.
			if (connections == null || connections.size() == 0) {
				return;
			}
			
			// Selecting fewer rows than the table holds removes just those connections. Selecting
			// every row would cut the array off completely, so that case removes the array itself.
			// Example: with 3 rows, selecting 2 takes this branch; selecting all 3 takes the else
			// branch.
			if (connections.size() < m_ConnectionTableModel.getRowCount()) {
				nodePairsToRemove = new Vector<DomainNodeFamilyPair>();
				for (int i = 0; i < connections.size(); i++) {
					ConnectionTableEntry entry = connections.get(i);
					
					// One pair per selected row links the array node with that row's parent.
					DomainNodeFamilyPair pair = new DomainNodeFamilyPair (entry.theNode, entry.parentNode);
					nodePairsToRemove.add (pair);
					
					DomainNode host = entry.parentNode;
					//need to remove the host here as well if necessary
					if (host.getNodeType () == 1 && host.getChildCount() == 1) {
						DomainNode agents[] = host.getDirectParentNodes(); 
						for (int j = 0; j < agents.length; j++) {
							if (agents[j].getNodeType() == 6) {
								DomainNodeFamilyPair hostPair = new DomainNodeFamilyPair (host, agents[j]);
								nodePairsToRemove.add (hostPair);
								
							}
						}
					}
				}
				// every selected row's pairs go in one removal
				DomainNodeFamilyPair pairArray[] = new DomainNodeFamilyPair[nodePairsToRemove.size()];
				// The array is sized to the vector, so copyInto fills it exactly.
				nodePairsToRemove.copyInto (pairArray);
				// All pairs from all selected rows go to the device model in one call.
				m_DeviceModel.removeConnection (m_Instance, pairArray);
				return;
			} else {
				final DeviceNode deviceNode = m_DeviceModel.findDeviceNode (m_SADeviceNode, null); 
				//if there is an open sam we need to let user know they have to close it first
				openAMWDomainNodes = m_DeviceModel.getOpenManagementAppList (deviceNode);
				
                if ((openAMWDomainNodes != null) && openAMWDomainNodes.size() > 0) {
                    informUserOfOpenAMWs (openAMWDomainNodes, deviceNode);
                    return;
                }
                
                // if there are openScriptEngines we need to let the user know to
                // close it first
                openScriptEngineDomainNodes = m_DeviceModel.getOpenScriptEngineList (deviceNode);
				
                if ((openScriptEngineDomainNodes != null) && openScriptEngineDomainNodes.size() > 0) {
                    informUserOfOpenScriptEngines (openScriptEngineDomainNodes, deviceNode);
                    return;
                }
            
                Object[] messageArgument = new Object[1];
                messageArgument[0] = deviceNode.getDisplayName ();
                String messageText = MessageFormat.format (Resource.getString
                                                            ("MESSAGE_REMOVE_CONFIRM_ARRAY"),
                                                          messageArgument);
			
				// The confirmation is shown without blocking this method; removal happens in the
				// close listener below.
				final MessageBox removeDialog = new MessageBox (getParentWindow(),
                                                Resource.getString ("TITLE_REMOVE_CONFIRM"),
                                                messageText,
                                                Resource.getIcon (this.getClass(),
                                                                  "ICON_REMOVE_CONFIRM"),
                                                8,
                                                11);
                removeDialog.addWindowListener (new WindowAdapter ()
                {
					public void windowClosed (WindowEvent e)
					{
						// Only a response of 14 removes anything; any other response closes the
						// dialog with no change.
						if (removeDialog.getResponse ()== 14) {
							Vector<DomainNode> domainsToRemove = new Vector<DomainNode>();
							// Nodes are collected only for device type 2. For any other type,
							// removeDomainNodes is still called, with a zero-length array.
							if( deviceNode.getType () == 2) {
								domainsToRemove.add (deviceNode.getDomainNode());
								DomainNode theParents[] = deviceNode.getDomainNode().getDirectParentNodes();
								for (int i =0 ;i < theParents.length; i++) {
									// A ServerNode parent whose only child is this array is
									// removed along with it.
									if ((theParents[i] instanceof ServerNode) && theParents[i].getChildCount() ==1) {
										domainsToRemove.add (theParents[i]);
									}
								}
							}

							DomainNode domainNodes[] = new DomainNode[domainsToRemove.size()];
							domainsToRemove.copyInto(domainNodes);
							
							m_DeviceModel.removeDomainNodes(m_Instance, domainNodes);
						}
					}
                });
                // The listener is attached before the dialog is shown, so its closing is always
                // observed.
                removeDialog.setVisible (true);
			}
		}
		
		/**
		 * Will be called only when the node being removed has at least one Open SAM
		 *
		 * @param nodeArray
		 * @param selectedDeviceNode
		 */
		private void informUserOfOpenAMWs (final ArrayList nodeArray,
		                                        DeviceNode selectedDeviceNode)
		{
			// Builds one message: a prefix chosen by device type (1 or 9 use the host wording),
			// then the open nodes' names, then a closing text. Names [X, Y, Z] give "X",
			// separator, "Y", conjunction, "Z"; [X, Y] gives "X", conjunction, "Y"; [X] gives "X"
			// alone. The caller passes only non-empty lists; an empty list would make lastIndex -1
			// and get(-1) throw.
			MessageBox bigRemoveMessage;
			StringBuffer buf = new StringBuffer ();
			// ArrayList.clone is a shallow copy, so the close listener walks the list as it was
			// when the message was built.
			ArrayList amwList = (ArrayList) nodeArray.clone ();
			
			// Prepend the appropriate string
			if (selectedDeviceNode.getType () == 1 ||                                                            
                selectedDeviceNode.getType () == 9) {
                buf.append (Resource.getString
                                        ("MESSAGE_CLOSE_SAM_BEFORE_HOST_REMOVAL"));
            } else {                                                            
                buf.append (Resource.getString
                                        ("MESSAGE_CLOSE_SAM_FOR_DEVICES_PREPEND"));
            }
            
            // Go through all the Open SAMs and add to the buffer
            int lastIndex = nodeArray.size () -1;
            
            for (int i=0;i<lastIndex;i++) {                                                      
                if (i>0 && lastIndex>1)                                 
                    buf.append (Resource.getString
                                        ("MESSAGE_CLOSE_SAM_FOR_DEVICES_SEPARATOR"));                
                                                                        
                buf = buf.append( ((DomainNode) nodeArray.get (i)).getName());      
            }                                                                   
                                                                      
            if (lastIndex > 0) {                                                
                buf.append (Resource.getString                                  
                                        ("MESSAGE_CLOSE_SAM_FOR_DEVICES_CONJUNCTION"));               
            }                                                                   
            
            buf = buf.append( ((DomainNode) nodeArray.get (lastIndex)).getName());                                                                      
            buf.append (Resource.getString                                      
                                        ("MESSAGE_CLOSE_SAM_FOR_DEVICES_APPEND"));       
                                                                                
            bigRemoveMessage = new MessageBox (
                                        getParentWindow(),                     
                                        Resource.getString("TITLE_HOST_REMOVAL_SAM_OPEN_ERROR"),                                                           
                                        buf.toString(),
                                        3,
                                        4,
                                        10);
		
			bigRemoveMessage.setVisible (true);
			// After the message closes, each open management app is asked to show itself. A
			// NodeProviderException ends the loop, and nothing is reported.
			bigRemoveMessage.addWindowListener (new WindowAdapter () {
				public void windowClosed (WindowEvent e) {
					try{
						//signal the open amw domain nodes to show their GUI
						for (int i = 0; i < amwList.size (); i++) {
							((DomainNode)amwList.get(i)).invokeManagementApp ();                        
						}
                    	
					} catch (NodeProviderException npe) {
						
					}
				}
			});                
		}                                                                      
	
		/**                                                                     
		 * Will be called only when the node being removed has at least one     
		 * Open ScriptEngine
		 *                                                                     
		 * @param nodeArray
		 * @param selectedDeviceNode 
		 */                                                                    
		private void informUserOfOpenScriptEngines (final ArrayList nodeArray,
		                                                 DeviceNode selectedDeviceNode)
		{
		    // Builds the same name list as informUserOfOpenAMWs. Type 1 devices get an extra host
		    // sentence before the devices prefix, which is always added.
		    MessageBox bigRemoveMessage;                                        
		    StringBuffer buf = new StringBuffer ();
		    
		    ArrayList arrayOfDomainNodes = (ArrayList) nodeArray.clone ();
		        
		    // Prepend the appropriate string                                   
		    if (selectedDeviceNode.getType () == 1) {        
		        buf = buf.append (Resource.getString
		                                ("MESSAGE_CLOSE_SCRIPT_ENGINE_BEFORE_HOST_REMOVAL"));                
		    }                                                                   
		    buf = buf.append (Resource.getString
		                                ("MESSAGE_CLOSE_SCRIPT_ENGINE_FOR_DEVICES_PREPEND"));
		    
		    // Go through all the open script engines and add to the buffer
		    int lastIndex = nodeArray.size () -1;                               
		    
		    for (int i=0;i<lastIndex;i++) {   
		        if (i>0 && lastIndex>1)                                         
		            buf = buf.append (Resource.getString
		                                ("MESSAGE_CLOSE_SCRIPT_ENGINE_FOR_DEVICES_SEPARATOR"));                
                                                                                
		        buf = buf.append( ((DomainNode) nodeArray.get (i)).getName());                
		    }                                                                   
		                                                                        
		    if (lastIndex > 0) {                                                
		        buf = buf.append (Resource.getString
		                                ("MESSAGE_CLOSE_SCRIPT_ENGINE_FOR_DEVICES_CONJUNCTION"));                
		    }                                                                   
		               
		    buf = buf.append( ((DomainNode) nodeArray.get (lastIndex)).getName());                                                                      
		    buf = buf.append (Resource.getString
		                                ("MESSAGE_CLOSE_SCRIPT_ENGINE_FOR_DEVICES_APPEND"));
		    
		    bigRemoveMessage = new MessageBox (
		                                getParentWindow(),                     
		                                Resource.getString("TITLE_HOST_REMOVAL_SCRIPT_ENGINE_OPEN_ERROR"),                                                           
		                                buf.toString(),
		                                3,                       
		                                4,                          
		                                10);                              
		    bigRemoveMessage.setVisible (true);
		    
		    // After the message closes, each listed node's frame is looked up in the device
		    // model's open script engine map and brought to the front.
		    bigRemoveMessage.addWindowListener (new WindowAdapter () {          
		        public void windowClosed (WindowEvent e) {                      
		            ScriptEngineJFrame seJFrame = null;                                 
		            int number_of_items = arrayOfDomainNodes.size();
		            for (int i=0; i < number_of_items; i++) {
                    
                        DomainNode domainNode = 
                            (DomainNode) arrayOfDomainNodes.get(i);              
                        seJFrame = (ScriptEngineJFrame) m_DeviceModel.getOpenScriptEngineMap().get(domainNode);
		                seJFrame.toFront ();
		            }
			    }                                                               
		    });                                                                 
		}
	}

	/**
	 * One table row: the array node paired with one parent node. Host name, connection type and
	 * address are computed once in the constructor; the status is recomputed on every read.
	 */
	class ConnectionTableEntry
	{
		/**
		 * Column indices, matching the order of COLUMN_NAMES.
		 */
		private static final int COLUMN_HOST_NAME = 0;
		private static final int COLUMN_CONNECTION_TYPE = 1;
		private static final int COLUMN_CONNECTION_STATUS = 2;
		private static final int COLUMN_HOST_ADDRESS = 3;

		private SADeviceNode theNode = null; 
        private DomainNode parentNode = null;
		/**
		 * Holds the most recent result of checkEdgeStatusTo; it is overwritten on each
		 * getConnectionStatus call.
		 */
		int status;
		private String m_HostName = null;
		private String m_ConnectionType = null;
		private String hostAddress = null;
		
		/**
		 * Codes compared with checkEdgeStatusTo's result; any other value shows as unknown.
		 */
		private static final int STATUS_CONNECTED=1;
		private static final int STATUS_PARTIALLY_DOWN=2;
		private static final int STATUS_UNRESPONSIVE=3;
		
		
		/**
		 * ConnectionTableEntry
		 *
		 */
		ConnectionTableEntry (SADeviceNode node, DomainNode parent)
		{
			theNode = node;
			parentNode = parent;
			initData ();
		}
	
		/**
		 * getHostName
		 *
		 * @return String
		 */
		public String getHostName ()
		{
			return m_HostName;		
		}
		
		/**
		 * Returns the cell value for a column index; an index outside 0 to 3 gives null.
		 */
		public Object elementAt (int index)
		{
			switch (index) {
				case COLUMN_HOST_NAME:
					return m_HostName;
				case COLUMN_CONNECTION_TYPE:
					return m_ConnectionType;
				case COLUMN_CONNECTION_STATUS:
					return getConnectionStatus();
				case COLUMN_HOST_ADDRESS:
					return hostAddress;
				default:
					return null;
			}
		}
			
		/**
		 * getConnectionType
		 *
		 * @return String
		 */
		public String getConnectionType ()
		{
			return m_ConnectionType;		
		}
	
	
		/**
		 * getConnectionStatus
		 *
		 * @return String
		 */
		public String getConnectionStatus ()
		{
			// Queried from the node on each call, so a repainted table shows the edge's current
			// status.
			status = theNode.checkEdgeStatusTo (parentNode);
			if (STATUS_CONNECTED == status) {
				return Resource.getString ("CONECTION_STATUS_CONNECTED");
			}  else if (STATUS_PARTIALLY_DOWN == status) {
				return Resource.getString ("CONECTION_STATUS_PARTIAL_DOWN");
			}  else if (STATUS_UNRESPONSIVE == status) {
				return Resource.getString ("CONECTION_STATUS_UNRESPONSIVE");
			}
			return Resource.getString ("CONECTION_STATUS_UNKNOWN");
		}
	
		/**
		 * Fills in the host name, connection type and address text for this entry.
		 */
		private void initData ()
		{
			// Fills the row text in one of two ways, depending on the parent's node type.
			boolean gotA = false;
			boolean gotB = false;
			String ipA = null;
			String ipB = null;
			SANicAndLocationInfo locationInfo [] = null;
			StringBuffer sb = new StringBuffer();
			InetAddress addrs [] = null;
			
			// For a type-5 parent, the node info is read as NIC entries, and slots 1 and 2 stand
			// for controllers A and B. Example: both slots present give CONTROLLER_AB and "ipA /
			// ipB"; only slot 2 gives CONTROLLER_B and ipB. With neither slot present, name and
			// address stay null; a repeated slot keeps its last address.
			if (parentNode.getNodeType() == 5) {
				locationInfo = (SANicAndLocationInfo [])theNode.getNodeInfo();
				for (int i = 0; i <locationInfo.length; i++) {
					if (locationInfo[i].getSlot() == 1) {
						gotA = true;
						ipA = locationInfo[i].getNicIp().getHostAddress();
					} else if (locationInfo[i].getSlot() == 2) {
						gotB = true;
						ipB = locationInfo[i].getNicIp().getHostAddress();
					}
				}
				if (gotA) {
					m_HostName = Resource.getString ("CONTROLLER_A");
					hostAddress = ipA;
				}
				if (gotA && gotB) {
					m_HostName = Resource.getString ("CONTROLLER_AB");
					hostAddress = hostAddress + " / " + ipB;
				} else if (gotB) {
					m_HostName = Resource.getString ("CONTROLLER_B");
					hostAddress = ipB;
				}
				m_ConnectionType = Resource.getString ("NODE_NET_ATTACHED");
			} else {
				// For any other parent type, the parent's addresses are joined with "/" and no
				// spaces. Three addresses give "a/b/c"; an empty array gives "".
				m_HostName = parentNode.getName();
				m_ConnectionType = Resource.getString ("NODE_HOST_AGENT_ATTACHED");
				addrs = (InetAddress []) parentNode.getNodeInfo();
				for (int i = 0; i < addrs.length; i++) {
					sb = sb.append (addrs[i].getHostAddress());
					if (i != addrs.length-1) {
						sb = sb.append ("/");
					}
				}
				hostAddress = sb.toString();
			}
        }
        
        /**
         * Used by removeConnectionToParent to match rows against removed pairs.
         */
        public DomainNode getParentNode () {
            return parentNode;
        }
	}

	/**
	 * Table model whose rows are ConnectionTableEntry objects. m_ParentNodes keeps the ordered
	 * list of parents that the rows were built from.
	 */
	class ConnectionTableModel extends SortEnabledTableModel implements DomainChangeListener
	{
        
        Vector<DomainNode> m_ParentNodes = new Vector<DomainNode>();

		ConnectionTableModel ()
		{
			updateTableData ();
		}
		
		/**
		 * Type-5 parents are inserted at the front, so several of them end up in reverse order.
		 * Type 10 is skipped, and everything else is appended. Only types 5 and 1 become rows.
		 * Example: parents [host(1), net(5), x(10), y(3)] give m_ParentNodes [net, host, y] and
		 * the rows net, then host.
		 */
		private void updateTableData ()
		{
			DomainNode nodes[] = null;
			int numberOfParentHosts = 0;
			
			nodes = m_SADeviceNode.getDirectParentNodes ();
			numberOfParentHosts = nodes.length;
			m_ParentNodes.clear();
			for (int i = 0 ; i < numberOfParentHosts; i++) {
                if (nodes[i].getNodeType () == 5) {
                    m_ParentNodes.insertElementAt (nodes[i], 0);
                } else if (nodes[i].getNodeType () != 10){
                    m_ParentNodes.add (nodes[i]);
                }
			}
			
			// Clears existing rows before adding, so the table is rebuilt rather than appended to.
			clear ();
			for (int i = 0 ; i < m_ParentNodes.size(); i++) {
					DomainNode node = m_ParentNodes.get(i);
                
					if (node.getNodeType() == 5 ||
                        node.getNodeType() == 1){
						addRow (new ConnectionTableEntry (m_SADeviceNode, node));
					}
			}		
		}
		
		@Override
        public int getColumnCount ()
		{
			// Column count and names come from the shared COLUMN_NAMES set in initGUI.
			return COLUMN_NAMES.length;
		}
		
		@Override
        public String getColumnName (int i)
		{
			return COLUMN_NAMES [i];
		}
		
		/**
		 * getTableEntryAt
		 *
		 * @param row int
		 * @return ConnectionTableEntry
		 */
		ConnectionTableEntry getTableEntryAt (int row)
		{
			// An out-of-range row returns null instead of throwing.
			if (row < 0 || row >= getRowCount()) {
				return null;
			} else {
				return (ConnectionTableEntry)getObjectAtRow(row);
			}
		}
		
		/**
		 * Removes the first row whose parent equals host, along with that parent from
		 * m_ParentNodes. If no row matches, nothing changes.
		 */
		void removeConnectionToParent (DomainNode host)
		{

			int numRows = getRowCount();
			ConnectionTableEntry tmpEntry = null;
			
			for (int i = 0; i < numRows; i++) {
				tmpEntry = getTableEntryAt (i);
				if (tmpEntry.getParentNode ().equals (host)) {
					m_ParentNodes.remove(host);
					removeRow (i);
					break;
				}
			}
		}

		
		/**
		 * The base model calls this for each cell and passes the row object; the value comes from
		 * the entry's elementAt.
		 */
		@Override
        protected Object getColumnAt(Object row, int i)
		{
			return ((ConnectionTableEntry)row).elementAt(i);
		}
		
		public void domainChanged (DomainChangeEvent event)
		{
			DomainNodeFamilyPair removedNodePairs[] = null;
			
			
			// Only type-5 events are handled. Each removed pair's parent is matched against rows,
			// so a host-agent pair removes nothing here because the agent has no row.
			switch (event.getEventType()) {
				case 5:
					//remove the row of each parent whose connection is gone
					removedNodePairs = event.getRemovedNodePairs ();
					if (removedNodePairs != null) {
						for (int i =0; i < removedNodePairs.length; i++) {
							removeConnectionToParent (removedNodePairs[i].getParentNode ());
						}
					}
				default :
					break;
			}
		}
	}
}
