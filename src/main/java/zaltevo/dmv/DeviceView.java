package zaltevo.dmv;

import zaltevo.shared.ActionHandlerRedirector;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;

/**
 * Control all operation relating to dyanmic GUI features. Acts as
 * a mediator between Main Screen, DeviceTree, DeviceTable and DeviceModel.
 */
class DeviceView implements ChangeListener
{

    private JPopupMenu m_StorageArrayPopupMenu;
    private JPopupMenu m_ServerPopupMenu;
    private JPopupMenu m_RootPopupMenu;
    private JPopupMenu m_UnidentDevPopupMenu;
    private JPopupMenu m_MultiNodesPopupMenu;
    private JPopupMenu m_DirectManagedSAPopupMenu;
    private JPopupMenu m_HostManagedSAPopupMenu;
    private JPopupMenu m_StorageComplexManagedSAPopupMenu;
    private JPopupMenu m_AllArraysOrganizerPopupMenu;

	private DeviceTree m_DeviceTree;
    private DeviceTable m_DeviceTable;
    private DeviceModel m_DeviceModel;
    private MainView m_MainView;

    // This map tracks each component to its currently selected node(s).
    private HashMap m_SelectedNodeMapping;

    // This reference tracks the last component to which focus was gained.
    private JComponent m_SelectedComponent;
    private ToolsMenu m_ToolsMenu;
    
    /** Create a new DeviceView instance.
     * @param deviceModel tree model
     */
    DeviceView(MainView mainView, DeviceModel deviceModel, ToolsMenu toolsMenu)
    {
        this.m_MainView = mainView;
        this.m_DeviceModel = deviceModel;
        this.m_ToolsMenu = toolsMenu;
        // Both views are given this instance so their selection and focus changes are reported
        // back through setSelectedNodes.
        this.m_DeviceTree = new DeviceTree(this, deviceModel.getDeviceTreeModel(), this.m_ToolsMenu);
        this.m_DeviceTable = new DeviceTable(this, deviceModel.getDeviceTableModel(), this.m_ToolsMenu);
        // Keys are the tree and table components, and values are their current DeviceNode
        // selections.
        this.m_SelectedNodeMapping = new HashMap(2);
        this.m_DeviceModel.addChangeListener(this);

        ViewFocusAdapter adapter = new ViewFocusAdapter();
        m_DeviceTree.addFocusListener(adapter);
        m_DeviceTable.addFocusListener(adapter);

        // expand the device nodes below the first row, last row first
        int rowCounter = m_DeviceTree.getRowCount() - 1;
        // Rows are expanded from the bottom up, so that expanding one row does not shift the
        // indices of rows still waiting to be expanded; row 0 is skipped.
        while (rowCounter > 0)
        {
            m_DeviceTree.expandRow(rowCounter--);
        }
    }

    /**
     * Initialize popup menu structures
     * 
     * @param em Edit menu
     */
    public void initMenus(EditMenuHandler em, ToolsMenuHandler toolsMenuHandler)
    {

	// Pass a reference to the redirector.
    ActionHandlerRedirector handler = ((MainScreen)m_MainView).m_ActionHandlerRedirector;
	
	m_StorageArrayPopupMenu =
		new StorageArrayPopupMenu(handler,m_MainView,m_DeviceModel,
					  ((MainScreen)m_MainView).getDeviceView(),em.m_AlertManager,
					  em.m_DeviceTree,em.m_LogListener,em.m_DeviceTable,
					  em.m_NodeProvider,toolsMenuHandler.m_ScriptEngineMap,
					  em.m_DataStore).getPopupMenu();
    
        m_ServerPopupMenu = new HostManagedPopupMenu(handler,m_MainView,m_DeviceModel,
					  ((MainScreen)m_MainView).getDeviceView(),em.m_AlertManager,
					  em.m_DeviceTree,em.m_LogListener,em.m_DeviceTable,
					  em.m_NodeProvider,toolsMenuHandler.m_ScriptEngineMap,
					  em.m_DataStore).getPopupMenu();
        
        m_RootPopupMenu = new RootNodePopupMenu(handler,m_MainView,m_DeviceModel,
				((MainScreen)m_MainView).getDeviceView(),em.m_AlertManager,
				em.m_DeviceTree,em.m_LogListener,em.m_DeviceTable,
				em.m_NodeProvider,toolsMenuHandler.m_ScriptEngineMap,
				em.m_DataStore).getPopupMenu();
        
        m_UnidentDevPopupMenu = new UnidentifiedPopupMenu(handler,m_MainView,m_DeviceModel,
					  ((MainScreen)m_MainView).getDeviceView(),em.m_AlertManager,
					  em.m_DeviceTree,em.m_LogListener,em.m_DeviceTable,
					  em.m_NodeProvider,toolsMenuHandler.m_ScriptEngineMap,
					  em.m_DataStore).getPopupMenu();
        
        // The multi-node menu is built with the same class as the unidentified device menu, but as
        // a separate instance.
        m_MultiNodesPopupMenu = new UnidentifiedPopupMenu(handler,m_MainView,m_DeviceModel,
					  ((MainScreen)m_MainView).getDeviceView(),em.m_AlertManager,
					  em.m_DeviceTree,em.m_LogListener,em.m_DeviceTable,
					  em.m_NodeProvider,toolsMenuHandler.m_ScriptEngineMap,
					  em.m_DataStore).getPopupMenu();
        
        EditMenu temp = new EditMenu(handler);
        temp.init(m_MainView,m_DeviceModel,((MainScreen)m_MainView).getDeviceView(),em.m_AlertManager,
		  em.m_DeviceTree,em.m_LogListener,em.m_DeviceTable,
		  em.m_NodeProvider,toolsMenuHandler.m_ScriptEngineMap,
		  em.m_DataStore);
    
        m_DirectManagedSAPopupMenu = temp.getMyPopupMenu();
        // All four of these fields hold whatever getMyPopupMenu returns. If it returns one shared
        // menu, the item removal below affects all of them.
        m_HostManagedSAPopupMenu = temp.getMyPopupMenu();
        m_StorageComplexManagedSAPopupMenu = temp.getMyPopupMenu();
        
        m_AllArraysOrganizerPopupMenu = temp.getMyPopupMenu();
        // Removes the item at index 3 for the all-arrays organizer menu; this needs at least four
        // items to be present.
        m_AllArraysOrganizerPopupMenu.remove(3);

    }
    
    /**
     * Returns reference to tree
     * @return tree component
     * @see zaltevo.dmv.DeviceTree
     */
    public DeviceTree getDeviceTree() {
    	return m_DeviceTree;
    }

    /**
     * Returns reference to table
     * @return device table component
     * @see zaltevo.dmv.DeviceTable
     */
    public DeviceTable getDeviceTable() {
    	return m_DeviceTable;
    }

    /**
     * Returns reference to MainScreen
     * @return main screen component
     * @see zaltevo.dmv.MainScreen
     */
    public MainScreen getMainScreen() {
    	return (MainScreen)m_MainView;
    }

    /**
    * Check to see if curent tree node is null. If so, then set the selection to the root node.
    */
    public void resetSelectionIfNull()
    {
	    DeviceTree tree = getDeviceTree();
        if (tree.getSelectionPath() == null)
	    {
	        DeviceNode[] selNodes=new DeviceNode[1];
		    selNodes[0]=(DeviceNode)m_DeviceModel.getDeviceTreeModel().getRoot();
		    setSelectedNodes(tree, selNodes);
		    // The root is recorded as the selected node before the row is selected, so the table
		    // parent is set even if no selection event follows.
		    tree.setSelectionRow(0);
	    }
    }

    /**
     * Return the currently selected nodes. Unlike the overloaded function that accepts
     * a parameter, this one is dependent on the focus component. 
     * @return array of selected DeviceNode objects
     */
    public DeviceNode[] getSelectedNodes()
    {
        // Returns null until a component has gained focus and recorded its selection.
        return (DeviceNode[])m_SelectedNodeMapping.get(m_SelectedComponent);
    }

    /**
     * Return the selected node(s) for the given component.
     * @param component for which selected nodes are to be returned
     * @return array of selected nodes
     */
    public DeviceNode[] getSelectedNodes(JComponent component)
    {
        return (DeviceNode[])m_SelectedNodeMapping.get(component);
    }
    
    /**
     * Sets the selected DeviceNode objects for the given JComponent (such as the DeviceTable or DeviceTree)
     * @param component component for which selected nodes are to be set ie DeviceTable or DeviceTree
     * @param nodes The selected nodes
     */
    public void setSelectedNodes(JComponent component, DeviceNode[] nodes)
    {
        m_SelectedNodeMapping.put(component, nodes);
        if (component == m_DeviceTree)
            m_DeviceModel.setDeviceTableParentNode(nodes[0]);
        setMenuEnables();
    }

    /**
     * Records the currently selected JComponent, ie DeviceTable or DeviceTree
     * @param component The currently focused-on component
     */
    public void setSelectedComponent(JComponent component)
    {
        m_SelectedComponent = component;
    }

    /**
     * @return the currently selected JComponent, ie DeviceTable or DeviceTree
     */
    public JComponent getSelectedComponent()
    {
        return m_SelectedComponent;
    }

	/**
	 * Show popupmenu for DeviceTable. See table listener on details.
	 * 
	 * @param nodes array of currently selected nodes
	 * @param comp parent component
	 * @param e mouse event
	 * @see zaltevo.dmv.DeviceTable
	 */
	public void showPopupMenu(DeviceNode nodes[], JComponent comp, MouseEvent e)
	{
	    // A null array shows the multi-node menu; an empty array or more than one node shows
	    // nothing.
	    if (nodes == null || nodes.length != 1)
        {
            if (nodes == null)
                m_MultiNodesPopupMenu.show(comp, e.getX(), e.getY());
            return;
        }
        
		// The type cases here match the type groups used by DeviceTreeNode.getDisplayName.
		switch (nodes[0].getType())
		{
			case 3:
        	{  
        		m_UnidentDevPopupMenu.show(comp, e.getX(), e.getY());
        		break;
        	}
		    case 0:
            {
                m_RootPopupMenu.show(comp, e.getX(), e.getY());
                break;
            }
            case 2:
        	case 7:
			{
			    setMenuEnables();				 
	    		m_StorageArrayPopupMenu.show(comp, e.getX(), e.getY());
				break;
			}
        	case 1:
        	case 9:
			{
				m_ServerPopupMenu.show(comp, e.getX(), e.getY());
	        	break;
			}
           case 5:
           {
                m_DirectManagedSAPopupMenu.show(comp, e.getX(), e.getY());
                break;
           }
           case 6:
           {
               m_HostManagedSAPopupMenu.show(comp, e.getX(), e.getY());
               break;
           }
           case 4:
           {
               m_StorageComplexManagedSAPopupMenu.show(comp, e.getX(), e.getY());
               break;
           }
           case 10:
           {
               m_AllArraysOrganizerPopupMenu.show(comp, e.getX(), e.getY());
               break;
           }
           default:
           	{
	           	break;
           	}
		}

	}

	 void displayPopupMenus(boolean isVisible)
	 {
		m_ServerPopupMenu.setVisible(isVisible);
		m_StorageArrayPopupMenu.setVisible(isVisible);
		m_RootPopupMenu.setVisible(isVisible);
		m_UnidentDevPopupMenu.setVisible(isVisible);
		m_MultiNodesPopupMenu.setVisible(isVisible);
		m_DirectManagedSAPopupMenu.setVisible(isVisible);
		m_HostManagedSAPopupMenu.setVisible(isVisible);
		m_StorageComplexManagedSAPopupMenu.setVisible(isVisible);
		m_AllArraysOrganizerPopupMenu.setVisible(isVisible);
	 }

     void setMenuEnables()
     {
        m_MainView.enableDisableButtons();
     }
    	
    
    /** Based on current tree-selected object, reassign the new GUI focus */
    void reselectTreePath()
    {
 	    DeviceNode pdn=null;
        // Assumes a stored path exists; a null stored path fails here.
        javax.swing.tree.TreePath treePath = getDeviceTree().getStoredTreePath();
        DeviceNode deviceNode = (DeviceNode)treePath.getLastPathComponent();

        // Adjust below as needed if the focus was a hidden node (ie. array or server).
        // (The normal case is the current node is most likely displayable so treePath will remain intact.

        if ((deviceNode.getDomainNode().getNodeType() == 2)
         || (deviceNode.getDomainNode().getNodeType() == 3)
	     || (deviceNode.getDomainNode().getNodeType() == 7))
        {
            // Get parent and test if it is displayable, otherwise use the grand-parent.
            treePath = treePath.getParentPath();
            pdn = (DeviceNode)treePath.getLastPathComponent();
            if (!pdn.isDisplayable())
                treePath = treePath.getParentPath();  // Get grand-parent		
        }
        else if (!deviceNode.isDisplayable())
        {
            treePath = treePath.getParentPath();  // Get parent
        }

        setSelectedComponent(getDeviceTree());
        getDeviceTree().requestFocus();
        if (treePath != null)
		 	getDeviceTree().setSelectionPath(treePath);
        getDeviceTree().repaint();
	  }

    /**
     * Shows the busy window while the device model is updating
     * @param event state change event
     */
    public void stateChanged(javax.swing.event.ChangeEvent event)
    {
        m_MainView.displayBusyWindow(m_DeviceModel.isUpdating());
    }

	/**
	 * This class updates the DeviceTree and DeviceTable selections when
	 * either of them gains or loses focus.
	 */
    private class ViewFocusAdapter extends FocusAdapter
    {
        /**
         * Restores the table selection when the table gains focus. When the tree
         * gains focus, restores the stored tree path, or selects the first tree
         * row if no path is stored.
         */
        public void focusGained(FocusEvent e)
        {
            int row = m_DeviceTable.getRowCount();
            if (e.getComponent() == m_DeviceTable)
            {

                if (row > 0)
                {
                    int theRows[] = m_DeviceTable.getSelectedRows();
                    boolean noSelect = true;
                    if (theRows != null)
                    {
                        int l = theRows.length;
                        if (l == 1)
                        {
                            // A stored row index at or past the end is clamped to the last row.
                            if (theRows[0] >= row)
                                theRows[0] = row - 1;
                            m_DeviceTable.addRowSelectionInterval(theRows[0], theRows[0]);
                        }
                        else
                        {
                            if (l > 1)
                            {
                                // Only indices that are still in range are reselected; if none are
                                // left, the last row is selected instead.
                                for (int m = 0;m< l;m++)
                                {
                                    if (theRows[m] < row)
                                    {
                                        m_DeviceTable.addRowSelectionInterval(theRows[m], theRows[m]);
                                        noSelect = false;
                                    }
                                }
                                if (noSelect)
                                    m_DeviceTable.addRowSelectionInterval(row-1, row-1);
                            }
                        }
                        setSelectedComponent(m_DeviceTable);
                        m_DeviceTree.hideSelection(true);
                    }
                }
                else//no rows
                    m_DeviceTree.hideSelection(true);
            }
            else
            {
                if (e.getComponent() == m_DeviceTree)
                {
                    // The table selection is cleared so only one view shows an active selection at
                    // a time.
                    m_DeviceTable.clearSelection();
                    setSelectedComponent(m_DeviceTree);

                    // Return the stored JTree path.

                    javax.swing.tree.TreePath tp = m_DeviceTree.getStoredTreePath();
                    if (tp != null)
                        m_DeviceTree.setSelectionPath(tp);
                    else
                        m_DeviceTree.setSelectionRow(0);
                    m_DeviceTree.hideSelection(false);
                }
            }
        }

        /**
         * Stores the current selection of the table or tree that loses focus.
         */
        public void focusLost(FocusEvent e)
        {
           if (e.getComponent() == m_DeviceTable)
           {
               // Store the last table selection.
               m_DeviceTable.setStoredRowSelections(m_DeviceTable.getSelectedRows());
           }
           else
           {
               if (e.getComponent() == m_DeviceTree)
               {
                   // Store the JTree path.
                   m_DeviceTree.setStoredTreePath(m_DeviceTree.getSelectionPath());
               }
           }        
        }
    }

}
