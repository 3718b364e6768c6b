package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.DomainNodeFamilyPair;
import zaltevo.dmv.internal.NodeLinkStateChangeEvent;
import zaltevo.dmv.internal.NodeLinkStateChangeListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.NodeStateChangeListener;
import zaltevo.trace.Trace;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * The DeviceTreeModel extends the DefaultTreeModel by adding marginal support for node addition 
 * and populating the tree.
 */
public class DeviceTreeModel extends DefaultTreeModel
{
    private DeviceTree m_DeviceTree;   
    private DeviceModel m_DeviceModel;
    
    /**
	 * Constructor.
	 */
    public DeviceTreeModel(DeviceModel model,DeviceNode root, NodeProvider nodeProvider)
	{
	    // The root passed here becomes the model root; findNodeInTree and addLogicalDeviceNode
	    // cast it to DeviceNode, so it must be one.
	    super (root);
	    m_DeviceModel = model;  
		
 		// Both listeners are registered on the provider for the life of this model; each event
 		// handler below is called from the provider's thread and defers tree changes to the Swing
 		// event thread.
 		nodeProvider.addNodeStateChangeListener(new DeviceTreeNodeStateChangeListener());
		nodeProvider.addNodeLinkStateChangeListener(new DeviceTreeNodeLinkStateChangeListener());
	}

	/**
	 * set the tree reference
	 * 
	 * @param deviceTree the device tree using this model
	 */
    void setTree(DeviceTree deviceTree)
    {
		// Must be called before removeTreeNodes runs, which reads the selection and expanded paths
		// from this tree.
		m_DeviceTree = deviceTree;
    }     

    /**
	 * Check to see if the current child node is in place.
	 * 
	 * @param parentNode the parent node
	 * @param theNode the current child node
	 * 
	 * @return true if yes, otherwise false
	 */
    private synchronized boolean isChildNodeInPlace(DeviceNode parentNode,DomainNode theNode)
    {
	    // Compares by domain node equality, not by tree node identity, so a fresh DeviceNode for
	    // an already shown domain node counts as present.
	    boolean tag=false;
	   
	    // Check to see if this node is already in place.
	    for (Enumeration e=parentNode.children();e.hasMoreElements();)
		{
		    DeviceNode n = (DeviceNode)e.nextElement();
			    
		    if (n.getDomainNode().equals(theNode))
			{
			    tag=true;
			    break;
			}
		}	    
	    return tag;
    }

    /**
	 * Find the node in tree using the given Domain nodes.
	 */
    synchronized DeviceNode findNodeInTree(DomainNode theNode, DomainNode parent)
	{
	    // Searches the whole tree breadth first from the root; the parent argument is not used, so
	    // the first tree node whose domain node matches is returned even if it sits under another
	    // parent.
	    boolean found=false;
	   	
        DeviceNode tn=null;
 
		// This could be optimized later.
	    for (Enumeration e =((DeviceNode)root).breadthFirstEnumeration();
			 e.hasMoreElements();)
		{
		    tn=(DeviceNode)e.nextElement();
			    
		    if (tn.getDomainNode().equals(theNode))
			{
			    found=true;
			    break;
			}
		}
	    if (found)
		{
		    return tn;
		}

        Trace.print (31, "DeviceTreeModel -- findNodeInTreee() can not find node in tree");
        return null;
	}

    /**
	 * Adds a logical node into the model, in order below the root.
	 *
	 * @param deviceNode device tree node
	 */
    synchronized void addLogicalDeviceNode(DeviceNode deviceNode)
	{
	    boolean isPlaced = false;
	    int kidIndex = 0;     
		int newNodeIndex = -1;
		
        // Stops at the first root child that sorts after the new node, so children stay in
        // compareTo order. For example, with children ordered A, C, D, adding B stops at C and
        // inserts at index 1.
        for (int m = 0; m < root.getChildCount() && !isPlaced; m++)
		{
		    DeviceNode child = (DeviceNode)root.getChildAt(m);
            DomainNode childDomainNode = child.getDomainNode();
            // Insert node if domain node comes before child
            if (deviceNode.getDomainNode().compareTo(childDomainNode) < 0)
            {
                isPlaced = true;
                kidIndex = m;
            }
		}

        // Append at the end if no child comes after the new node.
        if (!isPlaced)
            kidIndex = root.getChildCount();

	    ((DeviceNode)root).insert(deviceNode, kidIndex);

        // Fire the nodes were inserted event.
     	newNodeIndex = ((DeviceNode)root).getIndex(deviceNode);	    
   	    // The index is read back after insertion rather than reusing kidIndex, so the event always
   	    // matches the node's actual position.
   	    nodesWereInserted((DeviceNode)root, new int[]{newNodeIndex});
	}


    /**
	 * This function builds the GUI Device tree model
     * based on Domain node information.
	 *
	 * @param parentNode parent device tree node
	 */
    synchronized void populateSubTree(DeviceNode parentNode)
	{
	    // Builds depth first: each child's subtree is filled before the child is attached, so a
	    // single insert event covers a whole built branch.
	    DomainNode kids[] = (parentNode.getDomainNode()).getDirectChildNodes();

	    DeviceNode pn = null;
 

        for (int n=0;n<kids.length;n++)
		{
		    DomainNode dn = kids[n];
		    pn = new DeviceNode(dn);
                
			if (!dn.isLeaf())
			{
		        // A hidden child (type 0 or not displayable) still has its subtree built here, but
		        // that subtree is discarded along with the child when it is not added below.
		        populateSubTree(pn);
            }

		    // Do not add if this node is already in place.
			// Check only the immediate children; the subtree was
			// just built at this point.
                 
		    if (!ignoreThisNode (dn) && 
				!isChildNodeInPlace(parentNode,dn))
			{
			    // Duplicates are skipped using domain node equality among existing children only,
			    // so calling this again on a populated parent adds only new children.
			    parentNode.add(pn);
                
			    int index = parentNode.getIndex(pn);		
	    	    nodesWereInserted(parentNode, new int[]{index});
			}
		}
	}

	/**
     * @param domainNode the Domain node
     * @return true if the current node is to be ignored; otherwise false
     */
    private boolean ignoreThisNode (DomainNode domainNode)
    {
        // Type 0 is also the type that DeviceView treats as the root for popup menus.
        if (domainNode.getNodeType() == 0)
            // nodes of type 0 are not displayed.
            return true;

        return !domainNode.isDisplayable ();
    }

	/**
	 * Removes the tree nodes of the given domain node pairs from the model.
	 *
 	 * @param deviceNodes the nodes to remove, each with its parent.
	 * @param theSrc the source initiating node removal; the tree selection
	 *        is restored only if this is a DeviceTreeModel.
	 * @return the removed storage array nodes
	 */
    synchronized DomainNode[] removeTreeNodes(DomainNodeFamilyPair deviceNodes[], Object theSrc)
    {
        // One element arrays are kept so they can be passed straight to nodesWereRemoved, which
        // takes index and child arrays.
        int index[]=new int[1];
        DeviceNode nodes[]=new DeviceNode[1];
        DomainNode theNode=null;
        DomainNode theParent=null;   
        DeviceNode parentNode[]=new DeviceNode[1];
          
        Vector deletedNodes = new Vector();  // array of standalone arrays
        DomainNode deleteNodes[];
        	    
        javax.swing.tree.TreePath branch,exp_branch;

        for(int i=0;i<deviceNodes.length;i++)
        {
            theNode = deviceNodes[i].getTheNode();
            theParent = deviceNodes[i].getParentNode();
            
            // Only types 2 and 3 are looked up; type 2 is skipped under parents of type 1 or 5.
            // nodes[0] is cleared each pass, so a skipped entry is treated as not found.
            nodes[0] = null;
            if( theNode.getNodeType() == 2 )
            {
                if( (theParent.getNodeType() != 1) &&
                (theParent.getNodeType() != 5))
                {
                    nodes[0] = findNodeInTree(theNode, theParent);
                 }
            }
            if( theNode.getNodeType() == 3 )
            {
                nodes[0] = findNodeInTree(theNode, theParent);
            }


            // Save the device tree view component
            branch = m_DeviceTree.getSelectionPath();

			// Make sure a node was really found in the tree
			// before processing the removal
			
            if (nodes[0] != null)
			{

                boolean proceed = true;
                // Removes the node, then keeps removing its parent while that parent is not
                // displayable, so no hidden branch is left empty in the tree. Stops at a detached
                // node or at the first displayable parent.
                while(proceed)
                {
                    parentNode[0] = (DeviceNode) (nodes[0].getParent());
                   
                    // If the parent is null.. then the node is not currently attached to a tree node.
                    if (parentNode[0] == null)
					{
					   	proceed=false;
					    continue;
					}

                    index[0]=parentNode[0].getIndex(nodes[0]);

                   
                    if (branch != null && nodes[0].equals(branch.getLastPathComponent()))
                         branch = branch.getParentPath();

                    nodes[0].removeFromParent();
                    nodesWereRemoved(parentNode[0], index, nodes);

                    if( nodes[0].getDomainNode().getNodeType() == 2
                    	|| nodes[0].getDomainNode().getNodeType() == 7)
                    {
                    	// Save the standalone array.
                    	deletedNodes.addElement(theNode);
                    }

                    if (parentNode[0].isDisplayable())
					{
                            proceed=false;
                            // Walk up to the root of the selection path.
                            javax.swing.tree.TreePath rootPath = branch;
                            while(rootPath != null && rootPath.getParentPath() != null)
                                rootPath = rootPath.getParentPath();

                            Enumeration expanded_paths = m_DeviceTree.getExpandedDescendants(rootPath);
                            reload();

                            if(expanded_paths != null)
                            {
                                while(expanded_paths.hasMoreElements())
                                {
                                    exp_branch = (javax.swing.tree.TreePath)expanded_paths.nextElement();
                                    // This compares a TreePath with a tree node, so the condition
                                    // is true for every path it sees; it also assumes branch is
                                    // not null here.
                                    if(!exp_branch.equals(branch.getLastPathComponent()))
                                       m_DeviceTree.expandPath(exp_branch);
                                }
                            }

                            // Selection and focus are restored only for requests coming from a
                            // DeviceTreeModel; other sources leave the selection as reload left
                            // it.
                            if (theSrc instanceof DeviceTreeModel)
							{
                                m_DeviceTree.setSelectionPath(branch);
                                m_DeviceTree.requestFocus();
                                m_DeviceTree.repaint();
                            }
                        }
                    else
						nodes[0]=parentNode[0];
                }

            }
            else
			{
                // A node not found in the tree but of type 2 or 7 is reported as deleted to the
                // caller once it has no parent left.
                if( (theNode.getNodeType() == 2
            		|| theNode.getNodeType() == 7) && theNode.getDirectParentNodes().length == 0)
            	{
                    // Save the standalone array.
                	deletedNodes.addElement(theNode);
            	}
			}           
        }
        
		// Convert the Vector of stand-alone array to a DomainNode array.
		
        deleteNodes = new DomainNode[deletedNodes.size()];
        deletedNodes.copyInto(deleteNodes);
        
        return deleteNodes;
    }

	/**
     * Populates the tree model starting at the root, using 'populateSubTree'.
	 */
    synchronized void populateDeviceTreeModel()
	{
	    populateSubTree(((DeviceNode)root));
	}

	private class DeviceTreeNodeStateChangeListener implements NodeStateChangeListener
	{
    	public void nodeStateChanged(NodeStateChangeEvent event)
		{
    	    // This code executes when the NodeProvider notifies us
    	    // that there was a node state change and about the change
    	    // in status.
    	    DomainNode n = (DomainNode)event.getSource();

            if (n != null)
            {
                Trace.printf(31, "Tree model received node state change for %s\n", n.getName());
                // Every tree node showing this domain node is refreshed, since the same domain
                // node can appear under several parents.
                synchronized (DeviceTreeModel.this)
                {
                Enumeration e = ((DeviceNode)getRoot()).depthFirstEnumeration();

                while (e.hasMoreElements())
                {
                    DeviceNode dn = (DeviceNode)e.nextElement();
                    if (dn.getDomainNode().equals(n))
                    {
                        DeviceNode pdn = (DeviceNode)dn.getParent();
                        if (pdn != null)
                            Trace.printf(31, "Found tree node under parent %s\n", pdn.getDisplayName());
                        else
                            Trace.println(31, "Found tree node with no parent");

                        // nodeChanged fires tree events, so it is deferred to the Swing event
                        // thread.
                        SwingUtilities.invokeLater(new DeviceTreeNodeStateRunnable(dn));
                    }
                }
                }
            }
    	}
    }

    /**
     * This class implements the executable interface. We
     * execute this to notify the tree that a node changed
     * at run time based on the new status of the node.
     */
    private class DeviceTreeNodeStateRunnable implements Runnable
    {

        private DeviceNode m_node;

        public DeviceTreeNodeStateRunnable(DeviceNode node)
        {
            m_node = node;
        }
        public void run()
        {
            nodeChanged(m_node);
        }
    }

    private class DeviceTreeLinkStateRunnable implements Runnable
    {

        private DomainNode m_TheNode = null;
        private DomainNode m_TheParent = null;
        private NodeLinkStateChangeEvent m_Event = null;

        public DeviceTreeLinkStateRunnable(NodeLinkStateChangeEvent event)
        {
        	m_TheNode = event.getTheNode();
        	m_TheParent = event.getParent();
            m_Event = event;
        }
        public void run()
        {
            // The node is looked up again when run rather than when the event arrives, because the
            // tree may have changed in between; a node that is gone is ignored.
            DeviceNode node = m_DeviceModel.findDeviceNode(m_TheNode, m_TheParent);

            if (node == null)
                return;
            
            // Link status is not shown for children of a type 10 parent.
            if (m_TheParent.getNodeType() == 10)
                return;
            
            node.setParentLinkStatus(m_Event.getNodeLinkStatus());           
            nodeChanged(node);
        }
    }

    private class DeviceTreeNodeLinkStateChangeListener implements NodeLinkStateChangeListener
    {
    
        // This code executes when the NodeProvider notifies us
    	// that there was a node link state change and about
    	// the change in status.
    	public void linkStateChanged(NodeLinkStateChangeEvent event)
    	{
            // Only event type 0 updates link status; other event types are ignored.
            if (event.getEventType() == 0)
                SwingUtilities.invokeLater(new DeviceTreeLinkStateRunnable(event));
    	}
    }
}
