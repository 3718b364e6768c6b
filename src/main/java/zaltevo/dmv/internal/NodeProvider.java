/*
 * Maintains a domain graph: a host root node, logical organizer nodes under it, and device nodes
 * whose out edges lead to an organizer chosen by the device's node type. All of it is held in one
 * SavedData object that the DmvDataStore keeps under "PERSISTENT STATE KEY". Device factories
 * supply nodes through discovery, refresh and auto-discovery, and mergeGraph folds them into the
 * graph. removeEdgeP deletes edges, cascading to nodes left without out edges. Most changes then
 * flush the store and notify listeners, mainly with DomainChangeEvents carrying the added or
 * removed edges. Factories must be registered with addDeviceFactory first, because start,
 * discovery and refresh all walk m_DeviceFactories.
 */
package zaltevo.dmv.internal;

import zaltevo.dmv.DMVLogEvent;
import zaltevo.dmv.DMVLogListener;
import zaltevo.dmv.NetworkLinkPath;
import zaltevo.v1060api09.shared.DataStoreException;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

public class NodeProvider
    implements NodeManager
{
    /**
     * Worker thread for startAutoDiscovery, which starts one per registered factory. Each worker
     * runs its factory's discovery and appends the resulting edges to the provider's shared
     * m_AutoDiscoveredEdgesV.
     */
    class AutoDiscoveryThread extends Thread
    {

        String mI_ThreadName;
        DeviceFactory mI_DeviceFactory;
        Edge mI_DiscoveredEdges[];

        /**
         * Calls the factory's startAutoDiscovery exactly once. Results are appended under
         * m_AutoDiscoveryLock because every factory's worker appends to the same vector, and
         * startAutoDiscovery reads it only after joining all of them. A null or empty result adds
         * nothing.
         */
        public void run()
        {
			zaltevo.trace.Trace.println(19,"Enteringing NodeProvider$AutoDiscoveryThread.run()");
			mI_DiscoveredEdges = mI_DeviceFactory.startAutoDiscovery();
			if(mI_DiscoveredEdges != null && mI_DiscoveredEdges.length > 0)
			{
				synchronized(m_AutoDiscoveryLock)
				{
					for(int i = 0; i < mI_DiscoveredEdges.length; i++)
						m_AutoDiscoveredEdgesV.addElement(mI_DiscoveredEdges[i]);

				}
			}
			zaltevo.trace.Trace.println(19,"Exiting NodeProvider$AutoDiscoveryThread.run()");
        }

        /**
         * The name goes to the Thread superclass, so it shows up as the thread's name.
         * startAutoDiscovery builds it as "Auto_Discovery_Thread" plus a count starting at 1.
         */
        AutoDiscoveryThread(DeviceFactory deviceFactory, String threadName)
        {
            super(threadName);
            mI_ThreadName = null;
			mI_DiscoveredEdges = null;
            mI_ThreadName = threadName;
            mI_DeviceFactory = deviceFactory;
        }
    }

    /**
     * The whole persisted graph is this single Serializable object, written to the store under
     * "PERSISTENT STATE KEY". It holds the node and edge vectors and the organizer map keyed by
     * node-type strings "0" to "10". Any of the three may be null in a stored or freshly built
     * copy; the constructor and createOrganizerNodes fill them in.
     */
    static class SavedData
        implements Serializable
    {

        Vector nodes;
        Vector edges;
        Hashtable preferredLogicalNodeMap;

        SavedData() { }
    }


    /**
     * Builds or restores the graph. If nothing readable is stored, it creates a new graph: host
     * node, four organizers and the all-arrays organizer. If a stored host equal to the current
     * one exists, it adopts that stored graph and rewires it to this provider. Otherwise it
     * rebuilds the lists in a new store. Failures to write the state are logged and rethrown as
     * DataStoreException.
     */
    public NodeProvider(DmvDataStore cachedDataStore)
        throws NodeProviderException, DataStoreException
    {
        m_IsAutoDiscoveryInProgress = false;
        m_PersistentState = new SavedData();
		Object pendingNode = null;
		int j = 0;
		AutoDiscoveryThread autodiscoverythread = null;
		Object pendingEdge = null;
		Object pendingKey = null;
		Object pendingValue = null;
        m_CachedDataStore = cachedDataStore;
        // The store gets its reference back to this provider before any state is read or written
        // through it.
        m_CachedDataStore.setNodeManager(this);
        try
        {
            // Creating the host node can fail host lookup; that UnknownHostException is turned
            // into NodeProviderException(7).
            m_DMVClientHost = new DMVHostNode();
            m_DMVClientHost.setNodeProvider(this);
        }
        catch(UnknownHostException e)
        {
            throw new NodeProviderException(7);
        }
        // The host starts with an empty Connectivity so that createLogicalNode can attach each
        // organizer's edge as an in-edge of the host.
        m_DMVClientHost.setConnectivity(new Connectivity(null, null));
        m_DomainChangeListeners = new Vector();
        m_NodeLinkStateChangeListeners = new Vector();
        m_NodeAlertListeners = new Vector();
        m_DomainChangeListeners = new Vector();
        m_OperationProgressListeners = new Vector();
        m_DMVLogListeners = new Vector();
        m_DeviceFactories = new Vector();
        m_NodeStateChangeListeners = new Vector();
        m_DeviceCouplerShutdownListeners = new Vector();
        m_AutoDiscoveredEdgesV = new Vector();
        m_AutoDiscoveryLock = new Object();
        m_ServiceBroker = new EMWServiceBroker(this);
        try
        {
            // A failed read is logged and treated the same as an empty store, so the branch below
            // builds a new graph rather than aborting construction.
            m_PersistentState = (SavedData)m_CachedDataStore.get("PERSISTENT STATE KEY");
        }
        catch(DataStoreException dse)
        {
            m_PersistentState = null;
            zaltevo.trace.Trace.printStackTrace(79, dse);
        }
        // The keys "0" through "10" must exist before any organizer is created or looked up below.
        // The organizer map is keyed by these strings, and m_NodeTypeKey[type] turns a node type
        // into its key.
        for(int i = 0; i < 11; i++)
            m_NodeTypeKey[i] = Integer.toString(i);

        // New graph. The host goes in first, so the organizers can link under it.
        // createOrganizerNodes must run before createAllArraysOrganizerNode, because the latter
        // reads preferredLogicalNodeMap, which only the former creates.
        if(m_PersistentState == null)
        {
            m_PersistentState = new SavedData();
            m_PersistentState.nodes = new Vector();
            m_PersistentState.edges = new Vector();
            m_PersistentState.nodes.addElement(m_DMVClientHost);
            createOrganizerNodes();
			createAllArraysOrganizerNode();
            try
            {
                m_CachedDataStore.put("PERSISTENT STATE KEY", m_PersistentState, true);
            }
            catch(DataStoreException dse)
            {
                zaltevo.trace.Trace.printStackTrace(79, dse);
                throw dse;
            }
        } else
        {
            // The lookup uses equals, not identity, so the freshly built host can match the stored
            // host instance.
            DMVHostNode hostNode = (DMVHostNode)getNodeFromGraph(m_DMVClientHost);
            if(hostNode == null)
            {
                // No stored node equals the current host. The provider switches to a new
                // DmvDataStore with the same flushable setting and starts new node and edge lists
                // around the current host. The stored organizer map is kept, so
                // createOrganizerNodes only creates organizers when that map is null.
                m_CachedDataStore = new DmvDataStore(cachedDataStore.isFlushable());
                m_PersistentState.nodes = new Vector();
                m_PersistentState.edges = new Vector();
                m_PersistentState.nodes.addElement(m_DMVClientHost);
                createOrganizerNodes();
				createAllArraysOrganizerNode();
                try
                {
                    m_CachedDataStore.put("PERSISTENT STATE KEY", m_PersistentState, true);
                }
                catch(DataStoreException dse)
                {
                    zaltevo.trace.Trace.printStackTrace(79, dse);
                    throw dse;
                }
            } else
            {
                // The current host's states are merged into the stored instance, and the stored
                // instance is then used as the host. Stored edges already reference that instance,
                // so they stay connected.
                hostNode.updateStates(m_DMVClientHost);
                m_DMVClientHost = hostNode;
                // A stored state without an organizer map gets all organizers created now.
                if(m_PersistentState.preferredLogicalNodeMap == null)
				{
                    createOrganizerNodes();
					createAllArraysOrganizerNode();
				}
                else
                {
					//If no LDN organizer then add the node
					if(m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[10]) == null)
						createAllArraysOrganizerNode();
					// Each logical node's first out edge is re-pointed at the adopted host so
					// every organizer hangs under the instance now in use. The local array named
					// inEdges holds that node's out edges.
					int nodeCount = m_PersistentState.nodes.size();
                    int nodeIndex = 0;
                    for(nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++)
                    {
                        DomainNode nodeToLink = (DomainNode)m_PersistentState.nodes.elementAt(nodeIndex);
                        if(nodeToLink instanceof LogicalDomainNode)
                        {
                            Connectivity container = nodeToLink.getConnectivity();
                            Edge inEdges[] = container.getOutEdges();
                            inEdges[0].setToNode(m_DMVClientHost);
                        }
                    }

                }
                // Each stored node is given this provider as its owner before anything else calls
                // into it.
                int nodeCount = m_PersistentState.nodes.size();
                for(int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++)
                {
                    DomainNode nodeToInitilize = (DomainNode)m_PersistentState.nodes.elementAt(nodeIndex);
                    nodeToInitilize.setNodeProvider(this);
                }

                // Host in-edges whose to-node is not the host are dropped. The loop walks the
                // array fetched before any removal.
                Edge inEdges[] = m_DMVClientHost.getConnectivity().getInEdges();
                for(int edgeIndexToRemove = 0; edgeIndexToRemove < inEdges.length; edgeIndexToRemove++)
                    if(!inEdges[edgeIndexToRemove].getToNode().equals(m_DMVClientHost))
                        m_DMVClientHost.getConnectivity().removeInEdge(inEdges[edgeIndexToRemove]);

            }
        }
        // A state with no edge list gets an empty one, which is also written under
        // "SYMSM7_DATASTORE_EDGES_KEY".
        if(m_PersistentState.edges == null)
        {
            m_PersistentState.edges = new Vector();
            try
            {
                m_CachedDataStore.put("SYMSM7_DATASTORE_EDGES_KEY", m_PersistentState.edges, true);
            }
            catch(DataStoreException dse)
            {
                zaltevo.trace.Trace.printStackTrace(79, dse);
                throw dse;
            }
        } else
        {
            // Each stored edge is rebound to this provider. An edge into a type-0 node from a
            // non-logical node is redirected to the organizer for its from-node's type. For
            // example, a from-node of type 1 looks up key "1" and lands on the host-managed
            // organizer. Edges from logical nodes are left alone.
            int edgeCount = m_PersistentState.edges.size();
            for(int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++)
            {
                Edge edge = (Edge)m_PersistentState.edges.elementAt(edgeIndex);
                edge.setNodeProvider(this);
                DomainNode toNode = edge.getToNode();
                DomainNode fromNode = edge.getFromNode();
                if(toNode.getNodeType() == 0 && !(fromNode instanceof LogicalDomainNode))
                    edge.setToNode((DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[fromNode.getNodeType()]));
            }

        }
    }

	/**
	 * Reconciles the all-arrays organizer with the node and edge lists in two passes. The first
	 * drops organizer in-edges whose edge or array is no longer listed, or whose array has no
	 * edges at all. The second removes arrays linked to the organizer in one direction only, and
	 * detaches arrays linked to any other type-10 node.
	 */
	public void clearStaleNodes()
	{
		// Builds "10", the same key as m_NodeTypeKey[10].
		String key = new String(new Integer(10).toString());
		LogicalDomainNode allArrayOrgNode = 
				(LogicalDomainNode)m_PersistentState.preferredLogicalNodeMap.get(key);

		Edge edgeItem = null;
		DomainNode domainNodeItem = null;
		Connectivity conitem = null;
		Edge emptyConnetivityEdgeItems[] = null;
		
		//Snapshot of the nodes; the edges vector is used directly
		Object[] nodes = m_PersistentState.nodes.toArray();
		Vector edges = m_PersistentState.edges;
		
		int nodeLength = nodes.length;

		zaltevo.trace.Trace.println(79, Level.INFO, "clearStaleNodes()- Start");
		// With no all-arrays organizer, the first pass is skipped entirely.
		if(allArrayOrgNode != null)
		{
			//Get each array and compare it with the nodes & Edges in vectors
			//Check if the node is still there in the vectors
			Edge[] inEdges = allArrayOrgNode.getConnectivity().getInEdges();
			int edgeLen = inEdges.length;;
			for(int in = 0; in < edgeLen; in++)
			{
				edgeItem = inEdges[in];
				// Every from-node of an organizer in-edge is cast to SADeviceNode. The pass relies
				// on only arrays linking into this organizer; any other node type would throw
				// ClassCastException here.
				SADeviceNode sadnItem = (SADeviceNode)edgeItem.getFromNode();
		        // If either the edges or nodes DO NOT contain the sadn, remove the in edges of LDN
		        if(!m_PersistentState.edges.contains(edgeItem) ||  !m_PersistentState.nodes.contains(sadnItem) )
		        {
					zaltevo.trace.Trace.println(79, Level.INFO, "clearStaleNodes()- Remove In Edge :"+edgeItem.toString());					
        		    allArrayOrgNode.getConnectivity().removeInEdge(edgeItem);
		        }
				//If both the In Edges and Out Edges are empty, it is a potential array which is already removed
				// Get the Sadn and remove it from the LDN All Array Organizer, as it a stale array
				Edge[] Edges = sadnItem.getConnectivity().getInEdges();
				// Worked case: an array with 2 in-edges and 0 out-edges sums to 2 and keeps its
				// link. Only 0 + 0 marks it stale and drops the organizer's in-edge.
				int edgeLength = Edges.length;
				Edges = sadnItem.getConnectivity().getOutEdges();
				edgeLength += Edges.length;
				//if the total edge length is 0, then it is a stale node
				//Remove the inEdge Connecting the SADeviceNode
				if(edgeLength == 0 )
				{
					zaltevo.trace.Trace.println(79, Level.INFO, "clearStaleNodes()- Remove In Edge :"+edgeItem.toString()+"As the SADeviceNode"+sadnItem.getName()+"connectivity object has no In and Out Edges");
					allArrayOrgNode.getConnectivity().removeInEdge(edgeItem);
				}
			}
		}
	
		//Clear all other array Org nodes
		for(int i = 0; i < nodeLength; i++)
		{
			//Flag to check if 2 way connection exists
			int bTwoWayConnection = 0;
			// Second pass: only SADeviceNode entries are examined, one out edge at a time.
			domainNodeItem = (DomainNode)nodes[i];
			//Check if the node is SA
			if(domainNodeItem instanceof SADeviceNode)
			{
				//Check each out edge of the array against the all array organizer nodes
				Edge outEdges[] = domainNodeItem.getConnectivity().getOutEdges();
				int outEdgeLen = outEdges.length;
				for(int out = 0; out < outEdgeLen; out++)
				{
					//check if the to Node is the allArrayOrgNode or another all array organizer
					DomainNode tempNode = (DomainNode)outEdges[out].getToNode();
					// An identity comparison: only the organizer instance held in the map counts
					// as the current one.
					if(tempNode == allArrayOrgNode)
					{
						Edge[] inEdges =  tempNode.getConnectivity().getInEdges();
						int inEdgeLen2 = inEdges.length;
						for(int in = 0; in < inEdgeLen2; in++)
						{
							// Finding the array's out edge among the organizer's in-edges shows
							// both ends agree on the link.
							if(inEdges[in].equals(outEdges[out]))
							{
								bTwoWayConnection = 1;
								zaltevo.trace.Trace.println(79, Level.INFO, "clearStaleNodes()- The SADeviceNode"+domainNodeItem.getName()+"has 2 way connectivity with the All Array Organizer node");
								break;
							}
						}
						if(bTwoWayConnection == 0)
						{
							zaltevo.trace.Trace.println(79, Level.INFO, "clearStaleNodes()- The SADeviceNode"+domainNodeItem.getName()+
								"has 1 way connectivity with the All Array Organizer node, "+
								"hence the SADevice Node is removed from the internal graph");
							// removeNode removes every out edge of the array through removeEdge.
							// Each removal fires its own event, and removeEdgeP drops the array
							// itself once its last out edge is gone.
							removeNode(domainNodeItem, this);
						}
					}//end of check against allArrayOrgNode
					else if(tempNode.getNodeType() == 10)
					{
						zaltevo.trace.Trace.println(79, Level.INFO,
							"clearStaleNodes()- The SADeviceNode"+domainNodeItem.getName()+
							"is connected to a different All Array Organizer node, "+
							"which is not a valid LDN, hence removing the "+
							"outedge:"+outEdges[out].toString() );
						//Remove edge
						domainNodeItem.getConnectivity().removeOutEdge(outEdges[out]);
						/*
						 * Check if the edge is still in the edges vector
						 * 
						 */
						for(int nEdges = 0; nEdges<edges.size(); nEdges++)
						{
							Edge currentEdge = (Edge)edges.get(nEdges);
							//Check if out edge still exists
							if ((currentEdge.getFromNode() == domainNodeItem) &&
								(currentEdge.getToNode() == allArrayOrgNode))
							{
								//Set up needed outedge
								domainNodeItem.getConnectivity().addOutEdge(currentEdge);
							}
						}
					}
				}
			}//end if to check if the node is SA and then do check for links
		}
		zaltevo.trace.Trace.println(79, Level.INFO, "clearStaleNodes()- End");
	}

    /**
     * Walks from-nodes depth first, giving this provider to the node and every node below it.
     */
    private void setNodeProviderForSubtree(DomainNode node)
    {
        node.setNodeProvider(this);
        DomainNode nodeStack[] = node.getFromNodes();
        for(int i = 0; i < nodeStack.length; i++)
            setNodeProviderForSubtree(nodeStack[i]);

    }

    /**
     * Each out edge's to-node is swapped for the equal node already in the graph when one exists.
     * An incoming subtree then points at graph instances rather than at separate copies of them.
     */
    private void reconnectNode(DomainNode node)
    {
        DomainNode toNode = null;
        Edge outEdge = null;
        Connectivity outEdgeHolder = null;
        Edge outEdges[] = node.getConnectivity().getOutEdges();
        Edge edgeArray[] = outEdges;
        int edgeCount = edgeArray.length;
        for(int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++)
        {
            outEdge = edgeArray[edgeIndex];
            DomainNode checkNode = outEdge.getToNode();
            if((checkNode = getNodeFromGraph(checkNode)) != null)
                outEdge.setToNode(checkNode);
        }

    }

    /**
     * Order matters. Reconnecting and assigning the provider happen before mergeGraph, which
     * starts new nodes with event set to true. The resulting event names this provider as its
     * source, whatever source was passed in.
     */
    public void addNode(DomainNode theNode, Object source)
    {
        reconnectNode(theNode);
        setNodeProviderForSubtree(theNode);
        Edge addedEdges[] = mergeGraph(theNode, true);
        DomainChangeEvent evt = new DomainChangeEvent(this, 6, addedEdges, (Edge[])null, this);
        fireDomainChangeEvent(evt);
    }

    /**
     * Only a node already in the graph is updated; an unknown node is ignored. For a change from
     * the data store, the incoming node first takes the graph node's current status, and
     * setPersistentState(0) is called afterwards. Alert settings are copied over whatever the
     * source.
     */
    public void updateNode(DomainNode updatedNode, Object source)
    {
        DomainNode nodeTobeUpdated = getNodeFromGraph(updatedNode);
        if(nodeTobeUpdated != null)
        {
            if(source == m_CachedDataStore)
                updatedNode.setStatus(nodeTobeUpdated.getStatus());
            nodeTobeUpdated.updateStates(updatedNode);
            nodeTobeUpdated.setSMTPAlertSettings(updatedNode.getSMTPAlertSettings());
            nodeTobeUpdated.setSNMPAlertSettings(updatedNode.getSNMPAlertSettings());
            if(source == m_CachedDataStore)
                nodeTobeUpdated.setPersistentState(0);
        }
    }

    /**
     * The edge is not stored by itself. Both end nodes are added, and the edge enters through
     * their connectivity during mergeGraph. The to-node goes first, so reconnectNode on the
     * from-node can find it in the graph.
     */
    public void addEdge(Edge theEdge, Object source)
    {
        DomainNode toNode = theEdge.getToNode();
        if(toNode != null)
            addNode(toNode, source);
        DomainNode fromNode = theEdge.getFromNode();
        if(fromNode != null)
            addNode(fromNode, source);
    }

	/**
	 * Collects, for each pair, the out edges leading from the node to its parent, with both
	 * resolved against the graph. All of them are removed in one batch with one removal event.
	 * Pairs whose node is not in the graph contribute nothing.
	 */
	public void removeNodes(DomainNodeFamilyPair[] domPair, Object source)
    {
		DomainNode mI_Node = null;
		DomainNode mI_ParentNode = null;
		Vector	vTemp = new Vector();
		for(int i=0; i<domPair.length; i++)
		{
			mI_Node = getNodeFromGraph(domPair[i].getTheNode());
			mI_ParentNode = getNodeFromGraph(domPair[i].getParentNode());
			//1. Get the edges connecting the parent and node being removed
			if(mI_Node != null)
			{
				Edge[] mI_Edges = mI_Node.getConnectivity().getOutEdges();
				for(int a=0; a<mI_Edges.length; a++)
				{
					if(mI_Edges[a].getToNode().equals(mI_ParentNode))
						vTemp.addElement(mI_Edges[a]);
				}
			}			
		}
		//Copy the connecting edges
		Edge mI_EdgesToRemove[] = new Edge[vTemp.size()];
		for (int j=0; j<vTemp.size(); j++)
			mI_EdgesToRemove[j] = (Edge)vTemp.elementAt(j);
		removeEdge(mI_EdgesToRemove, source);
	}

    /**
     * Removes a graph node by removing each of its out edges. Every removal fires its own event,
     * and the last one makes removeEdgeP delete the node. A node not in the graph is ignored.
     */
    public void removeNode(DomainNode theNode, Object source)
    {
        DomainNode removedNode = getNodeFromGraph(theNode);
        if(removedNode != null)
        {
            Edge outEdges[] = removedNode.getConnectivity().getOutEdges();
            if(zaltevo.trace.Trace.isTracing(36))
                zaltevo.trace.Trace.println(36, "Removing edge(s), edges length: " + outEdges.length);
            for(int i = 0; i < outEdges.length; i++)
            {
                if(zaltevo.trace.Trace.isTracing(36))
                    zaltevo.trace.Trace.println(36, "Removing edges [" + i + "]: " + outEdges[i]);
                removeEdge(outEdges[i], source);
            }

        }
    }

    /**
     * Unlinks theNode from every type-10 logical node, but only through in-edges whose from-node
     * equals theNode and which has no out edges left. Those edges leave the edge list and the
     * organizer. theNode is then removed from the node list and one removal event lists the
     * detached edges.
     */
    public void removeOrphanNode(DomainNode theNode, Object source)
    {
        int nodeCount = m_PersistentState.nodes.size();
        DomainNode iterNode = null;
        ArrayList removedEdgeList = new ArrayList();
        try
        {
			  for(int i=0; i<nodeCount; i++)
			  {
                  iterNode = (DomainNode)m_PersistentState.nodes.elementAt(i);
                  if(iterNode instanceof LogicalDomainNode &&  iterNode.getNodeType() == 10)
                  {
                      Edge orphanNodeEdges[] = iterNode.getConnectivity().getInEdges();
                      for(int j = 0; j < orphanNodeEdges.length; j++)
                      {
                          DomainNode fromNodeChk = orphanNodeEdges[j].getFromNode();
                          if(fromNodeChk.equals(theNode) && fromNodeChk.getConnectivity().getOutEdges().length == 0)
                          {
                              zaltevo.trace.Trace.println(19, (new StringBuilder()).append("Orphn node to be removed...").append(fromNodeChk).toString());
                              m_PersistentState.edges.remove(orphanNodeEdges[j]);
                              iterNode.getConnectivity().removeInEdge(orphanNodeEdges[j]);
                              removedEdgeList.add(orphanNodeEdges[j]);
                          }
                      }

                  }
              }

              // The node is removed from the list even when no organizer edge matched.
              m_PersistentState.nodes.remove(theNode);
              Edge domainChangeEdge[] = (Edge[])removedEdgeList.toArray(new Edge[0]);
              DomainChangeEvent domainChangeEvent = new DomainChangeEvent(this, 5, null, domainChangeEdge, source);
              fireDomainChangeEvent(domainChangeEvent);
          }
          catch(Exception exp)
          {
              // Any exception is logged and swallowed. Changes made before it stay in place, and
              // no event is fired.
              zaltevo.trace.Trace.printStackTrace(79, exp);
          }
	}

    /**
     * Updates only the first listed edge equal to updatedEdge. The flag passed to updateStates is
     * false only when the change comes from the data store.
     */
    public void updateEdge(Edge updatedEdge, Object source)
    {
        Enumeration iter = m_PersistentState.edges.elements();
        Edge currentEdge = null;
        while(iter.hasMoreElements()) 
        {
            currentEdge = (Edge)iter.nextElement();
            if(currentEdge.equals(updatedEdge))
            {
                currentEdge.updateStates(updatedEdge, source != m_CachedDataStore);
                break;
            }
        }
    }

    /**
     * Removal runs, with its event, only for an edge equal to one in the graph.
     */
    public void removeEdge(Edge edge, Object source)
    {
        if(getEdgeFromGraph(edge) != null)
            removeEdge(edge, source, true);
    }

    /**
     * The vector's own lock makes trimToSize, size and copyInto one step, so a concurrent add
     * cannot leave the array the wrong length. Callers get an array they can iterate freely.
     */
    public Edge[] getEdges()
    {
        Edge edges[] = null;
        zaltevo.trace.Trace.println(19, (new StringBuilder()).append("Entering NodeProvider.getEdges() --  Number of Edge objects =").append(m_PersistentState.edges.size()).toString());
        synchronized(m_PersistentState.edges)
        {
            m_PersistentState.edges.trimToSize();
            edges = new Edge[m_PersistentState.edges.size()];
            m_PersistentState.edges.copyInto(edges);
        }
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.getEdges()");
        return edges;
    }

    /**
     * Copies the nodes under the vector's lock, the same way getEdges copies the edges.
     */
    public DomainNode[] getNodes()
    {
        DomainNode nodes[] = null;
        zaltevo.trace.Trace.println(19, (new StringBuilder()).append("Entering NodeProvider.getNodes() Number of DomainNodes=").append(m_PersistentState.nodes.size()).toString());
        synchronized(m_PersistentState.nodes)
        {
            m_PersistentState.nodes.trimToSize();
            nodes = new DomainNode[m_PersistentState.nodes.size()];
            m_PersistentState.nodes.copyInto(nodes);
        }
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.getNodes()");
        return nodes;
    }
	/**
	 * Gathers the incomplete paths reported by every SADeviceNode, in node-list order. Returns
	 * null, not an empty array, when no array reports any.
	 */
	public SAPathInfo[] getIncompletePath()
	{
		//Vector for paths
		Vector salIncompletePathV = new Vector();
		SAPathInfo[] incompletePathInfo = null;
		
		DomainNode[] mI_Nodes;
		DomainNode mI_Node=null;

		
		Enumeration ex = m_PersistentState.nodes.elements();
		while(ex.hasMoreElements())
		{
			mI_Node = (DomainNode)ex.nextElement();
			if(mI_Node instanceof SADeviceNode)
			{
				//Array 
				SADeviceNode saDeviceNode = (SADeviceNode)mI_Node;
				SAPathInfo incompletePathInfoArr[] = saDeviceNode.getIncompletePath();
				if(incompletePathInfoArr != null)
				{
					for(int k=0; k<incompletePathInfoArr.length; k++)
					{
						salIncompletePathV.addElement(incompletePathInfoArr[k]);
					}
				}
			}
		}
		//Vector has all sal paths
		salIncompletePathV.trimToSize();
		if(salIncompletePathV.size() > 0)
		{
			incompletePathInfo = new SAPathInfo[salIncompletePathV.size()];
			salIncompletePathV.copyInto(incompletePathInfo);
		}
		
		return incompletePathInfo;
	}
	/**
	 * Returns true at the first array whose getIncompletePath result is non-null, without building
	 * the full list.
	 */
	public boolean hasIncompletePaths()
	{
		boolean exists = false;
		DomainNode[] mI_Nodes=null;;
		DomainNode mI_Node=null;

		Enumeration ex = m_PersistentState.nodes.elements();
		while(ex.hasMoreElements())
		{
			mI_Node = (DomainNode)ex.nextElement();
			if(mI_Node instanceof SADeviceNode)
			{
				//return true
				SADeviceNode saDeviceNode = (SADeviceNode)mI_Node;
				if(saDeviceNode.getIncompletePath() != null)
					return true;
			}
		}

		return exists;
	}

	/***********************************************************************
	 *  public boolean hasAtLeastOneArray();
	 * Checks if there are any arrays, by comparing the number of edges
	 * with the number of organizer nodes
	 ***********************************************************************/
    public boolean hasAtLeastOneArray()
    {
		//Get the Edges; without arrays there is one edge per organizer node
		Edge mI_Edges[] = getEdges();
		// Without arrays, each organizer contributes exactly its one edge to the host. Five
		// organizers and five edges give false; a sixth edge of any kind, not only an array's,
		// gives true.
		if (mI_Edges != null)
		{
			if(mI_Edges.length != m_PersistentState.preferredLogicalNodeMap.size())
			{
				zaltevo.trace.Trace.println(19,"NodeProvider.hasAtLeastOneArray(), return true ");
				return true;
			}
		}
		zaltevo.trace.Trace.println(19,"NodeProvider.hasAtLeastOneArray(), return false ");
		return false;
    }

    /**
     * Removes each edge without per-edge events and gathers every edge the cascades removed. It
     * fires a single removal event with all of them and returns that array. Each edge removal may
     * still flush the store separately.
     */
    public synchronized Edge[] removeEdge(Edge edge[], Object source)
    {
        Edge removedEdges[] = null;
        Vector removedEdgeList = new Vector();
        for(int i = 0; i < edge.length; i++)
        {
            Edge mI_Edges[] = removeEdge(edge[i], source, false);
            //Add the edges
            for(int j = 0; j < mI_Edges.length; j++)
                removedEdgeList.add(mI_Edges[j]);

        }

        removedEdges = new Edge[removedEdgeList.size()];
        removedEdgeList.copyInto(removedEdges);
        DomainChangeEvent dce = new DomainChangeEvent(this, 5, null, removedEdges, source);
        fireDomainChangeEvent(dce);
        return removedEdges;
    }

    /**
     * removeEdgeP does the structural removal, including the cascade, and always returns a
     * non-null array. Changes whose source is the data store are not flushed back to it.
     */
    public synchronized Edge[] removeEdge(Edge edge, Object source, boolean fireEvent)
    {
        zaltevo.trace.Trace.println(19, (new StringBuilder()).append("Entering NodeProvider.removeEdge()").append(edge).toString());
        Edge removedEdge[] = removeEdgeP(edge);
        zaltevo.trace.Trace.println(19, (new StringBuilder()).append("NodeProvider.removeEdge() -- removed the following Edges ").append(removedEdge).toString());
        if(removedEdge != null && removedEdge.length != 0 && source != m_CachedDataStore)
            flushStoreAndLogError();
        for(int i = 0; i < removedEdge.length; i++)
        {
            Edge currentEdge = removedEdge[i];
            DomainNode fromNode = currentEdge.getFromNode();
            // Only the first SYMbolDeviceFactory is told about each removed array edge, and only
            // edges whose from-node is an SADeviceNode are passed to it.
            for(Enumeration iterFactory = m_DeviceFactories.elements(); iterFactory.hasMoreElements();)
            {
                DeviceFactory indvFactory = (DeviceFactory)iterFactory.nextElement();
                if(fromNode instanceof SADeviceNode && (indvFactory instanceof SYMbolDeviceFactory))
                {
                    ((SYMbolDeviceFactory)indvFactory).removeLinkEdge(currentEdge);
                    break;
                }
            }

        }

        DomainChangeEvent dce;
        // Batch removal passes false here, so it can fire one combined event itself.
        if(fireEvent)
        {
            dce = new DomainChangeEvent(this, 5, null, removedEdge, source);
            fireDomainChangeEvent(dce);
        }
        zaltevo.trace.Trace.println(19, (new StringBuilder()).append("Exiting NodeProvider.removeEdge()-- The returned values").append(removedEdge).toString());
        return removedEdge;
    }

    public void stopDiscovery()
    {
        m_StopDiscovery = true;
    }

    /**
     * Asks every factory to refresh the server node. Each factory's first returned node is linked
     * to its organizer and merged. Progress events report 0 before, 90 after each factory, and 100
     * at the end. A factory that adds nothing fires an event with no edges; otherwise the store is
     * flushed, an added-edges event fires, and array edges are registered with that factory as a
     * SYMbolDeviceFactory.
     */
    public Edge[] refreshNode(ServerNode theNode)
        throws NodeProviderException
    {
        Edge addedEdges[] = null;
        Edge addedEdgesFromBG[] = null;
        DomainNode nodes[] = null;
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.refreshNode(ServerNode)");
        OperationProgressEvent ope = new OperationProgressEvent(theNode, 0, 0);
        fireOperationProgressEvent(ope);
        for(Enumeration iterator = m_DeviceFactories.elements(); iterator.hasMoreElements();)
        {
            DeviceFactory factory = (DeviceFactory)iterator.nextElement();
            nodes = factory.refreshNode(theNode);
            // mergeGraph uses the first out edge's to-node directly. That edge is therefore
            // pointed at the organizer for its from-node's type before merging.
            Edge edgeToLink = nodes[0].getConnectivity().getOutEdges()[0];
            edgeToLink.setToNode((DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[edgeToLink.getFromNode().getNodeType()]));
            addedEdges = mergeGraph(nodes[0], false);
            ope = new OperationProgressEvent(theNode, 90, 1);
            fireOperationProgressEvent(ope);
            // Nothing was added by this factory: event type 4 with no edges, then the next factory
            // is tried.
            if(addedEdges == null || addedEdges.length == 0)
            {
                DomainChangeEvent dce = new DomainChangeEvent(this, 4, null, null, this);
                fireDomainChangeEvent(dce);
                continue;
            }
            flushStoreAndLogError();
            addedEdgesFromBG = addedEdges;
            DomainChangeEvent dce = new DomainChangeEvent(this, 6, addedEdgesFromBG, null, this);
            fireDomainChangeEvent(dce);
            for(int i = 0; i < addedEdgesFromBG.length; i++)
            {
                Edge currentAddedEdge = addedEdgesFromBG[i];
                if(currentAddedEdge.getFromNode() instanceof SADeviceNode)
                    ((SYMbolDeviceFactory)factory).addLinkEdge(currentAddedEdge);
            }

        }

        ope = new OperationProgressEvent(theNode, 100, 2);
        fireOperationProgressEvent(ope);
        // Only the last factory decides the result. If it added nothing, null is returned even
        // when an earlier factory added edges.
        if(addedEdges == null || addedEdges.length == 0)
        {
            return (Edge[])null;
        } else
        {
            zaltevo.trace.Trace.println(19, "Exiting NodeProvider.refreshNode(ServerNode)");
            return addedEdgesFromBG;
        }
    }

    /**
     * Hands the array to every factory in turn; the loop body is written inside the update clause.
     */
    public void refreshArray(SADeviceNode theNode)
    {
        for(Enumeration iter = m_DeviceFactories.elements(); iter.hasMoreElements(); ((DeviceFactory)iter.nextElement()).refreshArray(theNode));
    }

    /**
     * Tries every factory on the address. Each success overwrites the result, so the last factory
     * that succeeded supplies the nodes returned. With no factories the result is null.
     */
    public DomainNode[] discoverDeviceNodes(InetAddress IPAddress)
        throws NodeProviderException
    {
        DomainNode discoveredNode[] = null;
        int factoryCount = m_DeviceFactories.size();
        int exceptionCount = 0;
        Enumeration iterFactory = m_DeviceFactories.elements();
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.discoverDeviceNodes(InetAddress)");
        while(iterFactory.hasMoreElements())
        {
            DeviceFactory indvFactory = (DeviceFactory)iterFactory.nextElement();
            try
            {
                discoveredNode = indvFactory.discoverDevices(IPAddress);
            }
            catch(NodeProviderException pvdException)
            {
                zaltevo.trace.Trace.println(79, (new StringBuilder()).append("NodeProvider.discoverDeviceNodes() NodeProviderException: ").append(pvdException).toString());
                exceptionCount++;
                // A failure is rethrown only once every factory has failed. With two factories,
                // one failure is logged and skipped, but a second failure throws.
                if(exceptionCount == factoryCount)
                    throw pvdException;
                continue;
            }
            // The first discovered node's link edge is given its organizer only if it has no
            // to-node yet, as mergeGraph needs.
            Edge linkEdge = discoveredNode[0].getConnectivity().getOutEdges()[0];
            if(linkEdge.getToNode() == null)
                linkEdge.setToNode((DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[linkEdge.getFromNode().getNodeType()]));
        }
        return discoveredNode;
    }

    /**
     * Merges only the first discovered node, with event set to false. If nothing is new, it fires
     * an event without edges. Otherwise it flushes, fires the added edges and registers array
     * edges with the SYMbolDeviceFactory.
     */
    public void mergeDiscoveredNodes(DomainNode discoveredNode[])
    {
        SYMbolDeviceFactory symbolDeviceFactory = null;
        DomainChangeEvent dce = null;
        Edge addedEdges[] = null;
        Edge addedEdgesFromBG[] = null;
        // The factory is fetched before merging, so a provider without a SYMbolDeviceFactory
        // throws InternalError before the graph changes.
        symbolDeviceFactory = getSYMbolDeviceFactory();
        addedEdges = mergeGraph(discoveredNode[0], false);
        if(addedEdges == null || addedEdges.length == 0)
        {
            dce = new DomainChangeEvent(this, 4, (Edge[])null, (Edge[])null, this);
            fireDomainChangeEvent(dce);
        } else
        {
            flushStoreAndLogError();
            addedEdgesFromBG = addedEdges;
            dce = new DomainChangeEvent(this, 6, addedEdgesFromBG, (Edge[])null, this);
            fireDomainChangeEvent(dce);
            for(int i = 0; i < addedEdgesFromBG.length; i++)
            {
                Edge currentAddedEdge = addedEdgesFromBG[i];
                if(currentAddedEdge.getFromNode() instanceof SADeviceNode)
                    symbolDeviceFactory.addLinkEdge(currentAddedEdge);
            }

        }
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.mergeDiscoveredNodes(DomainNode[])");
    }

    /**
     * If discovery throws, no event fires and nothing is merged. Otherwise the type-3 event
     * precedes the merge and its events.
     */
    public void discoverDevices(InetAddress IPAddress)
        throws NodeProviderException
    {
        DomainNode discoveredNode[] = null;
        Edge addedEdges[] = null;
        discoveredNode = discoverDeviceNodes(IPAddress);
        DomainChangeEvent dce = new DomainChangeEvent(this, 3, null, null, this);
        fireDomainChangeEvent(dce);
        mergeDiscoveredNodes(discoveredNode);
    }

    /**
     * Creates an unidentified-device node from a name and links it to the organizer for its node
     * type. If an equal node already exists, only that node's states are updated and null is
     * returned. A new node's edge is fired as an added edge, then the node is started and the
     * store flushed.
     */
    public Edge createUnidentifiedNode(String unidentifiedName)
        throws NodeProviderException, DataStoreException
    {
		UnidentifiedDeviceNode unIdentifiedDeviceNode = null;
		InetAddress inetAddress[] = null;
		NetworkLinkPath networkLinkPath = null;
		DomainNode match = null;
        UnidentifiedDeviceNode oldUnidentifiedNode = null;
        Edge outEdgeRefArr[] = new Edge[1];

        zaltevo.trace.Trace.println(19, "Entering NodeProvider.createNode(String)");
        try
        {
            unIdentifiedDeviceNode = new UnidentifiedDeviceNode(this, unidentifiedName);
            inetAddress = (InetAddress[])unIdentifiedDeviceNode.getNodeInfo();
        }
        catch(UnknownHostException e)
        {
            throw new NodeProviderException(7);
        }
        // Returns null for an existing node so that callers can tell that no edge was created.
        oldUnidentifiedNode = (UnidentifiedDeviceNode)getNodeFromGraph(unIdentifiedDeviceNode);
        if(null != oldUnidentifiedNode)
        {
            oldUnidentifiedNode.updateStates(unIdentifiedDeviceNode);
            return null;
        }
        // The link path uses the first address from the node info, so that array must hold at
        // least one entry.
        networkLinkPath = new NetworkLinkPath(inetAddress[0], 1);
        match = (DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[unIdentifiedDeviceNode.getNodeType()]);
        Edge outEdgeRef = new Edge(this, unIdentifiedDeviceNode, match);
        outEdgeRef.addLinkPath(networkLinkPath);
        Edge[] connIn = outEdgeRefArr;
		Edge[] connOut = new Edge[1];
        connOut[0] = outEdgeRef;
        unIdentifiedDeviceNode.setConnectivity(new Connectivity(null, connOut));
        connIn[0] = outEdgeRef;
        match.getConnectivity().addInEdge(outEdgeRef);
        m_PersistentState.nodes.addElement(unIdentifiedDeviceNode);
        outEdgeRef.setToPermanent(true);
        m_PersistentState.edges.addElement(outEdgeRef);
        outEdgeRefArr[0] = outEdgeRef;
        DomainChangeEvent dce = new DomainChangeEvent(this, 6, outEdgeRefArr, null, this);
        fireDomainChangeEvent(dce);
        // The node is started only after listeners have seen its edge, and the store is flushed
        // last.
        unIdentifiedDeviceNode.start(false);
        flushStoreAndLogError();
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.createNode(String)");
        return outEdgeRefArr[0];
    }

    /**
     * Recursive merge of a subtree into the graph. A new root is added with its first out edge. A
     * known root is updated, and gains that edge only when the edge is new. Each in-edge child is
     * then re-pointed at the graph instance and merged the same way. Returns every added edge, or
     * an empty array when nothing was added.
     */
    synchronized Edge[] mergeGraph(DomainNode newSubTreeRoot, boolean event)
    {
        Edge outEdges[] = null;
        Edge addedEdges[] = null;
        DomainChangeEvent dce = null;
        DomainNode matchingNode = null;
        Vector addedEdgesV = new Vector();
        Edge outEdgeRefArr[] = null;
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.mergeGraph(DomainNode)");
        // The first out edge is read without checks, so the root must have at least one out edge
        // with a to-node that has connectivity. Callers set that to-node before merging.
        if((matchingNode = getNodeFromGraph(newSubTreeRoot)) == null)
        {
            matchingNode = newSubTreeRoot;
            outEdges = newSubTreeRoot.getConnectivity().getOutEdges();
            m_PersistentState.nodes.addElement(newSubTreeRoot);
            Edge graphEdge = null;
            graphEdge = outEdges[0];
            graphEdge.getToNode().getConnectivity().addInEdge(graphEdge);
            graphEdge.setToPermanent(true);
            m_PersistentState.edges.addElement(graphEdge);
            addedEdgesV.addElement(graphEdge);
            // A new node of type 2 also gets exactly one edge to the all-arrays organizer. The
            // first existing edge to it is dropped from both ends, and a new one is created. Such
            // a root therefore adds two edges: for example, a lone new type-2 node returns its
            // organizer edge plus the all-arrays edge.
            if(newSubTreeRoot.getNodeType() == 2)
            {
                LogicalDomainNode tempDomainNode = (LogicalDomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[10]);
                Edge[] tempUnresolvedEdge = newSubTreeRoot.getConnectivity().getOutEdges();
                int j = 0;
                do
                {
                    if(j >= tempUnresolvedEdge.length)
                        break;
                    Edge tempEdge = tempUnresolvedEdge[j];
                    if(tempEdge.getToNode().equals(tempDomainNode))
                    {
                        newSubTreeRoot.getConnectivity().removeOutEdge(tempEdge);
                        tempEdge.getToNode().getConnectivity().removeInEdge(tempEdge);
                        break;
                    }
                    j++;
                } while(true);
                graphEdge = new Edge(this, newSubTreeRoot, tempDomainNode);
                newSubTreeRoot.getConnectivity().addOutEdge(graphEdge);
                tempDomainNode.getConnectivity().addInEdge(graphEdge);
                addedEdgesV.addElement(graphEdge);
                m_PersistentState.edges.addElement(graphEdge);
            }
            // New nodes start with the caller's event flag. addNode passes true, while refresh and
            // discovery pass false.
            newSubTreeRoot.start(event);
        } else
        {
            // A known node absorbs the incoming states. Its first incoming out edge is either
            // attached to the graph instance or, if an equal edge is already listed, used to
            // update that edge with the inverted event flag.
            matchingNode.updateStates(newSubTreeRoot);
            Edge tempEdge = newSubTreeRoot.getConnectivity().getOutEdges()[0];
            Edge edgeRef = null;
            if(null == (edgeRef = getEdgeFromGraph(tempEdge)))
            {
                tempEdge.setFromNode(matchingNode);
                matchingNode.getConnectivity().addOutEdge(tempEdge);
                tempEdge.getToNode().getConnectivity().addInEdge(tempEdge);
                addedEdgesV.addElement(tempEdge);
                tempEdge.setToPermanent(true);
                m_PersistentState.edges.addElement(tempEdge);
            } else
            {
                edgeRef.updateStates(tempEdge, !event);
            }
        }
        // Children hang off the subtree root's in-edges. Each in-edge is re-pointed at the graph
        // instance before recursing, so merged children link to the existing node and not to the
        // incoming copy.
        Edge subNodeInConnections[] = newSubTreeRoot.getConnectivity().getInEdges();
        int i = 0;
        do
        {
            if(i >= subNodeInConnections.length)
                break;
            Edge currentEdge = subNodeInConnections[i];
            currentEdge.setToNode(matchingNode);
            Edge subTreeEdges[] = mergeGraph(currentEdge.getFromNode(), event);
            for(int j = 0; j < subTreeEdges.length; j++)
                addedEdgesV.addElement(subTreeEdges[j]);

            i++;
        } while(true);
        addedEdges = new Edge[addedEdgesV.size()];
        addedEdgesV.copyInto(addedEdges);
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.mergeGraph(DomainNode)");
        return addedEdges;
    }

    /**
     * Like mergeGraph, but a known node is moved. The incoming first out edge is attached, and
     * then every out edge the node had before is removed with its own event. Children are
     * repositioned recursively, and all attached edges are returned.
     */
    public synchronized Edge[] repositionGraph(DomainNode newSubTreeRoot)
    {
        Edge tempEdgeArr1[] = null;
        Edge tempEdgeArr2[] = null;
        Edge addedEdges[] = null;
        DomainNode matchingNode = null;
        Vector addedEdgesV = new Vector(1);
        if((matchingNode = getNodeFromGraph(newSubTreeRoot)) == null)
        {
            matchingNode = newSubTreeRoot;
            tempEdgeArr1 = newSubTreeRoot.getConnectivity().getOutEdges();
            m_PersistentState.nodes.addElement(newSubTreeRoot);
            tempEdgeArr2 = tempEdgeArr1;
            tempEdgeArr2[0].getToNode().getConnectivity().addInEdge(tempEdgeArr2[0]);
            tempEdgeArr2[0].setToPermanent(true);
            m_PersistentState.edges.addElement(tempEdgeArr2[0]);
            addedEdgesV.addElement(tempEdgeArr2[0]);
            newSubTreeRoot.start(false);
        } else
        {
            tempEdgeArr1 = newSubTreeRoot.getConnectivity().getOutEdges();
            // The old out edges are captured before the new edge is added, so the new edge is not
            // removed with them. Because it is attached first, the node never runs out of out
            // edges, and removeEdgeP does not delete it while the old edges go.
            tempEdgeArr2 = matchingNode.getConnectivity().getOutEdges();
            tempEdgeArr1[0].setFromNode(matchingNode);
            matchingNode.getConnectivity().addOutEdge(tempEdgeArr1[0]);
            tempEdgeArr1[0].getToNode().getConnectivity().addInEdge(tempEdgeArr1[0]);
            addedEdgesV.add(tempEdgeArr1[0]);
            m_PersistentState.edges.addElement(tempEdgeArr1[0]);
            for(int i = 0; i < tempEdgeArr2.length; i++)
                removeEdge(tempEdgeArr2[i], this, true);

            matchingNode.updateStates(newSubTreeRoot);
        }
        Edge subNodeInConnections[] = newSubTreeRoot.getConnectivity().getInEdges();
        int i = 0;
        do
        {
            if(i >= subNodeInConnections.length)
                break;
            Edge currentEdge = subNodeInConnections[i];
            currentEdge.setToNode(matchingNode);
            Edge subTreeEdges[] = repositionGraph(currentEdge.getFromNode());
            for(int j = 0; j < subTreeEdges.length; j++)
                addedEdgesV.add(subTreeEdges[j]);

            i++;
        } while(true);
        addedEdges = new Edge[addedEdgesV.size()];
        addedEdgesV.toArray(addedEdges);
        return addedEdges;
    }

    /**
     * The listener vectors accept duplicates, and each removal drops only the first equal entry,
     * returning false when none is present. Listeners are notified in the order added.
     */
    public void addDomainChangeListener(DomainChangeListener dcl)
    {
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.addDomainChangeListener()");
        m_DomainChangeListeners.addElement(dcl);
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.addDomainChangeListener()");
    }

    public boolean removeDomainChangeListener(DomainChangeListener dcl)
    {
        return m_DomainChangeListeners.removeElement(dcl);
    }

    public void addNodeStateChangeListener(NodeStateChangeListener nscl)
    {
        m_NodeStateChangeListeners.addElement(nscl);
    }

    public boolean removeNodeStateChangeListener(NodeStateChangeListener nscl)
    {
        return m_NodeStateChangeListeners.removeElement(nscl);
    }

    public void addNodeLinkStateChangeListener(NodeLinkStateChangeListener nlscl)
    {
        m_NodeLinkStateChangeListeners.addElement(nlscl);
    }

    public boolean removeNodeLinkStateChangeListener(NodeLinkStateChangeListener nlscl)
    {
        return m_NodeLinkStateChangeListeners.removeElement(nlscl);
    }

    public void addNodeAlertListener(NodeAlertListener nal)
    {
        m_NodeAlertListeners.addElement(nal);
    }

    public boolean removeNodeAlertListener(NodeAlertListener nal)
    {
        return m_NodeAlertListeners.removeElement(nal);
    }

    public void addDMVLogListener(DMVLogListener logListener)
    {
        m_DMVLogListeners.addElement(logListener);
    }

    public void addOperationProgressListener(OperationProgressListener ol)
    {
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.addOperationProgressLisener()");
        m_OperationProgressListeners.addElement(ol);
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.addOperationProgressLisener()");
    }

    public void addDeviceCouplerShutdownListener(DeviceCouplerShutdownListener dcsl)
    {
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.addDeviceCouplerShutdownLisener()");
        m_DeviceCouplerShutdownListeners.addElement(dcsl);
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.addDeviceCouplerShutdownLisener()");
    }

    public boolean removeDMVLogListener(DMVLogListener dvlgl)
    {
        return m_DMVLogListeners.removeElement(dvlgl);
    }

    /**
     * Factory order matters: start, stop, refresh and discovery visit factories in this order, and
     * getSYMbolDeviceFactory returns the first matching one.
     */
    public void addDeviceFactory(DeviceFactory factory)
    {
        m_DeviceFactories.addElement(factory);
    }

    public boolean removeDeviceFactory(DeviceFactory factory)
    {
        return m_DeviceFactories.removeElement(factory);
    }

    public boolean removeOperationProgressListener(OperationProgressListener ol)
    {
        return m_OperationProgressListeners.removeElement(ol);
    }

    public boolean removeDeviceCouplerShutdownListener(DeviceCouplerShutdownListener dcsl)
    {
        return m_DeviceCouplerShutdownListeners.removeElement(dcsl);
    }

    /**
     * Runs every factory's auto-discovery in parallel on its own thread and waits for all of them
     * to finish. It then fires one event carrying every discovered edge, which is null when none
     * were found, and a final progress event at 100. The shared vector is cleared first, so
     * results of an earlier run are not reported again.
     */
    public void startAutoDiscovery()
    {
		AutoDiscoveryThread autoDiscoveryThreardRef = null;
        int discoveryTheadCount = 0;
        Vector discoveryTheadCollection = new Vector();
        Edge addedEdges[] = null;
        DomainChangeEvent dce = null;
        m_AutoDiscoveredEdgesV.removeAllElements();
        m_IsAutoDiscoveryInProgress = true;
        Enumeration iterFactory = m_DeviceFactories.elements();
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.startAutoDiscovery()");
        while(iterFactory.hasMoreElements())
        {
            DeviceFactory factoryRef = (DeviceFactory)iterFactory.nextElement();
            discoveryTheadCount++;
            autoDiscoveryThreardRef = new AutoDiscoveryThread(factoryRef, (new StringBuilder()).append("Auto_Discovery_Thread").append(discoveryTheadCount).toString());
            autoDiscoveryThreardRef.start();
            discoveryTheadCollection.addElement(autoDiscoveryThreardRef);
        }

        for(Enumeration iter = discoveryTheadCollection.elements(); iter.hasMoreElements();)
        {
            autoDiscoveryThreardRef = (AutoDiscoveryThread)iter.nextElement();
            try
            {
                // The joins come after every thread has been started, so factories run
                // concurrently. An interrupted join is logged, and the next thread is joined
                // without waiting further for this one.
                autoDiscoveryThreardRef.join();
            }
            catch(InterruptedException exp)
            {
                zaltevo.trace.Trace.println(79, (new StringBuilder()).append("NodeProvider.startAutoDiscovery() ").append(exp).toString());
            }
        }

        m_AutoDiscoveredEdgesV.trimToSize();
        if(m_AutoDiscoveredEdgesV.size() != 0)
        {
            addedEdges = new Edge[m_AutoDiscoveredEdgesV.size()];
            m_AutoDiscoveredEdgesV.copyInto(addedEdges);
        }
        dce = new DomainChangeEvent(this, 1, addedEdges, (Edge[])null, this);
        fireDomainChangeEvent(dce);
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.startAutoDiscovery()");
        // The store is flushed only when more than one edge was discovered; a single edge does not
        // trigger a flush here.
        if(addedEdges != null && addedEdges.length > 1)
            flushStoreAndLogError();
        OperationProgressEvent ope = new OperationProgressEvent(this, 100, 2);
        fireOperationProgressEvent(ope);
        m_IsAutoDiscoveryInProgress = false;
        zaltevo.trace.Trace.println(19, (new StringBuilder()).append("NodeProvider.startAutoDiscovery()--after auto-discovery size of Edges").append(m_PersistentState.edges.size()).append(" size of DomainNodes ").append(m_PersistentState.nodes.size()).toString());
        zaltevo.trace.Trace.println(19, (new StringBuilder()).append("Exiting NodeProvider.startAutoDiscovery()-- New Edges: ").append(addedEdges).toString());
    }

    /**
     * Factories start before nodes, and every node starts with true. The node list is then copied
     * under its lock, and each SADeviceNode's startThreadJoin is called on that copy.
     */
    public void start()
    {
        Edge edges[] = null;
        DomainNode nodes[] = null;
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.start()");
        int factoryCount = m_DeviceFactories.size();
        for(int j = 0; j < factoryCount; j++)
            ((DeviceFactory)m_DeviceFactories.elementAt(j)).start();

        int nodeCount = m_PersistentState.nodes.size();
        for(int i = 0; i < nodeCount; i++)
            ((DomainNode)m_PersistentState.nodes.elementAt(i)).start(true);

        synchronized(m_PersistentState.nodes)
        {
            nodes = new DomainNode[m_PersistentState.nodes.size()];
            m_PersistentState.nodes.copyInto(nodes);
        }
        for(int j = 0; j < nodes.length; j++)
        {
            DomainNode currentNode = nodes[j];
            if(currentNode instanceof SADeviceNode)
                ((SADeviceNode)currentNode).startThreadJoin();
        }

        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.start()");
    }

/**
 * Performs the same factory and node start steps as start, without the startThreadJoin call on
 * array nodes.
 */
public void fastStart()
    {
		int i,j;
        Edge edges[] = null;
        DomainNode nodes[] = null;
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.start()");
        int factoryCount = m_DeviceFactories.size();
        for(j = 0; j < factoryCount; j++)
            ((DeviceFactory)m_DeviceFactories.elementAt(j)).start();

        int nodeCount = m_PersistentState.nodes.size();
        for(i = 0; i < nodeCount; i++)
            ((DomainNode)m_PersistentState.nodes.elementAt(i)).start(true);
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.fastStart()");
    }

    /**
     * Factories stop before nodes. The final flush logs any store error instead of throwing, so
     * stop always returns normally.
     */
    public void stop()
    {
        int i = m_DeviceFactories.size();
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.stop()");
        for(int j = 0; j < i; j++)
            ((DeviceFactory)m_DeviceFactories.elementAt(j)).stop();

        i = m_PersistentState.nodes.size();
        for(int j = 0; j < i; j++)
            ((DomainNode)m_PersistentState.nodes.elementAt(j)).stop();

        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.stop()");
        try
        {
            flush();
        }
        catch(DataStoreException dse)
        {
            zaltevo.trace.Trace.printStackTrace(79, dse);
        }
    }

    /**
     * Writes the cached store out through DmvDataStore.flush, and its errors reach the caller.
     */
    public final void flush()
        throws DataStoreException
    {
        m_CachedDataStore.flush();
    }

    /**
     * Removes one edge from both endpoints and the edge list, and records it with the store. If
     * the from-node is left without out edges, that node is removed too, after recursively
     * removing each of its in-edges. For example, removing a server's only edge to its organizer
     * also removes the edge of an array whose only out edge led to that server. The result lists
     * the starting edge and then each edge removed by the cascade.
     */
    private synchronized Edge[] removeEdgeP(Edge edgeToRemove)
    {
        Connectivity fromNodeConnectivity = null;
        DomainNode fromNode = null;
        Edge removedEdges[] = null;
        Vector removedEdgesV = new Vector(2);
        boolean toNodeDeleteFlg = false;
        boolean fromNodeDeleteFlg = false;
        DomainNode storeTGNode = null;
        DomainNode storeFGNode = null;
        edgeToRemove.getToNode().getConnectivity().removeInEdge(edgeToRemove);
        (fromNode = edgeToRemove.getFromNode()).getConnectivity().removeOutEdge(edgeToRemove);
        m_PersistentState.edges.removeElement(edgeToRemove);
        removedEdgesV.addElement(edgeToRemove);
        // The store is told about every removed edge and node, presumably so the later flush can
        // drop them.
        m_CachedDataStore.addRemovedEdge(edgeToRemove);
        Edge outEdges[] = fromNode.getConnectivity().getOutEdges();
        if(outEdges == null || outEdges.length == 0)
        {
            Edge inEdges[] = fromNode.getConnectivity().getInEdges();
            zaltevo.trace.Trace.println(19, (new StringBuilder()).append("NodeProvider.removeEdgeP() -- remove the Node ").append(fromNode).toString());
            if(null != inEdges && inEdges.length >= 1)
            {
                zaltevo.trace.Trace.println(19, (new StringBuilder()).append("NodeProvider.removeEdgeP()--remove inEdgesLength").append(inEdges.length).toString());
                for(int i = 0; i < inEdges.length; i++)
                {
                    // Each child that loses its only out edge here is removed in turn, so whole
                    // subtrees disappear.
                    Edge nextRemovedEdges[] = removeEdgeP(inEdges[i]);
                    for(int j = 0; j < nextRemovedEdges.length; j++)
                        removedEdgesV.addElement(nextRemovedEdges[j]);

                }

            } else
            {
                zaltevo.trace.Trace.printf(19, "NodeProvider.removeEdgeP() -- The node has", " a null InEdge list");
            }
            // The node is stopped before it leaves the list and is recorded as removed.
            fromNode.stop();
            m_PersistentState.nodes.removeElement(fromNode);
            m_CachedDataStore.addRemovedNode(fromNode);
        }
        removedEdges = new Edge[removedEdgesV.size()];
        removedEdgesV.copyInto(removedEdges);
        zaltevo.trace.Trace.println(19, "Existing NodeProvider.removeEdgeP()");
        return removedEdges;
    }

    /**
     * Creates a logical node whose single out edge, carrying a local-host link path, leads to
     * parentNode. That edge is registered as the parent's in-edge and as a permanent listed edge.
     * Its creation is fired as an added edge and then flushed. A failed host lookup becomes
     * NodeProviderException(7).
     */
    private LogicalDomainNode createLogicalNode(String subTypeStr, String iconName, int subType, DomainNode parentNode)
        throws NodeProviderException, DataStoreException
    {
		LogicalDomainNode logicalDomainNode = null;
		NetworkLinkPath networkLinkPath = null;
		Edge outEdges[] = null;
		Connectivity connIn = null;
		Connectivity connOut = null;

        zaltevo.trace.Trace.println(19, "Entering NodeProvider.createLogicalNode(String, int, DomainNode)");
        try
        {
            logicalDomainNode = new LogicalDomainNode(subTypeStr, iconName, subType);
        }
        catch(UnknownHostException e)
        {
            throw new NodeProviderException(7);
        }
        try
        {
            networkLinkPath = new NetworkLinkPath(InetAddress.getLocalHost(), 0);
        }
        catch(UnknownHostException e)
        {
            throw new NodeProviderException(7);
        }
        logicalDomainNode.setNodeProvider(this);
        Edge outEdgeRef = new Edge(this, logicalDomainNode, parentNode);
        outEdgeRef.addLinkPath(networkLinkPath);
        outEdges = new Edge[1];
        outEdges[0] = outEdgeRef;
        logicalDomainNode.setConnectivity(new Connectivity(null, outEdges));
        parentNode.getConnectivity().addInEdge(outEdgeRef);
        m_PersistentState.nodes.addElement(logicalDomainNode);
        outEdgeRef.setToPermanent(true);
        m_PersistentState.edges.addElement(outEdgeRef);
        outEdges = new Edge[1];
        outEdges[0] = outEdgeRef;
        DomainChangeEvent dce = new DomainChangeEvent(this, 6, outEdges, null, this);
        fireDomainChangeEvent(dce);
        flushStoreAndLogError();
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.createLogicalDomainNode(String)");
        return logicalDomainNode;
    }

    /**
     * A store failure does not propagate. It is reported to the log listeners as a DMVLogEvent
     * built with the DATA_STORE_ERROR text, filled with the store and backup file names, and the
     * stack trace is traced as well.
     */
    private void flushStoreAndLogError()
    {
        try
        {
            flush();
        }
        catch(DataStoreException dse)
        {
            String infoArr[] = new String[2];
            infoArr[0] = DmvDataStore.getFileName();
            infoArr[1] = DmvDataStore.getBackupFileName();
            String msg = MessageFormat.format(Resource.getString("DATA_STORE_ERROR"), ((Object []) (infoArr)));
            DMVLogEvent dve = new DMVLogEvent(this, msg, 7);
            fireDMVLogEvent(dve);
            zaltevo.trace.Trace.printStackTrace(79, dse);
        }
    }

    /**
     * Each fire method calls its listeners in the order added, on the caller's thread. An
     * exception from one listener stops delivery to the rest and propagates to the caller.
     */
    public void fireNodeStateChangeEvent(NodeStateChangeEvent nsce)
    {
        for(Enumeration iter = m_NodeStateChangeListeners.elements(); true == iter.hasMoreElements();)
        {
            NodeStateChangeListener nscl = (NodeStateChangeListener)iter.nextElement();
            nscl.nodeStateChanged(nsce);
        }

    }

    public void fireDomainChangeEvent(DomainChangeEvent dce)
    {
        for(Enumeration iter = m_DomainChangeListeners.elements(); true == iter.hasMoreElements();)
        {
            DomainChangeListener dcl = (DomainChangeListener)iter.nextElement();
            dcl.domainChanged(dce);
        }

    }

    public void fireNodeLinkStateChangeEvent(NodeLinkStateChangeEvent nlsce)
    {
        for(Enumeration iter = m_NodeLinkStateChangeListeners.elements(); true == iter.hasMoreElements();)
        {
            NodeLinkStateChangeListener nlscl = (NodeLinkStateChangeListener)iter.nextElement();
            nlscl.linkStateChanged(nlsce);
        }

    }

    public void fireNodeAlertEvent(NodeAlertEvent nce)
    {
        for(Enumeration iter = m_NodeAlertListeners.elements(); true == iter.hasMoreElements();)
        {
            NodeAlertListener nal = (NodeAlertListener)iter.nextElement();
            nal.nodeAlerted(nce);
        }

    }

    public void fireDMVLogEvent(DMVLogEvent dle)
    {
        for(Enumeration iter = m_DMVLogListeners.elements(); true == iter.hasMoreElements();)
        {
            DMVLogListener dlgl = (DMVLogListener)iter.nextElement();
            dlgl.doDMVLog(dle);
        }

    }

    public void fireOperationProgressEvent(OperationProgressEvent ope)
    {
        for(Enumeration iter = m_OperationProgressListeners.elements(); true == iter.hasMoreElements();)
        {
            OperationProgressListener ol = (OperationProgressListener)iter.nextElement();
            ol.operationProgressed(ope);
        }

    }

    public void fireDeviceCouplerShutdownEvent(DeviceCouplerShutdownEvent dcse)
    {
        for(Enumeration iter = m_DeviceCouplerShutdownListeners.elements(); true == iter.hasMoreElements();)
        {
            DeviceCouplerShutdownListener dcsl = (DeviceCouplerShutdownListener)iter.nextElement();
            dcsl.deviceCouplerShutdown(dcse);
        }

    }

    /**
     * Returns the graph's own instance equal to nodeRef, or null. Callers use it to swap incoming
     * copies for existing nodes. The search is linear under the vector's lock.
     */
    private DomainNode getNodeFromGraph(DomainNode nodeRef)
    {
        DomainNode matchingNode = null;
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.getNodeFromGraph()");
        synchronized(m_PersistentState.nodes)
        {
            for(Enumeration iter = m_PersistentState.nodes.elements(); iter.hasMoreElements();)
            {
                DomainNode currentNode = (DomainNode)iter.nextElement();
                if(currentNode.equals(nodeRef))
                {
                    matchingNode = currentNode;
                    break;
                }
            }

        }
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.getNodeFromGraph()");
        return matchingNode;
    }

    /**
     * Only when no organizer map exists does it create the four organizers under the host, under
     * keys "9", "2", "1" and "3". It then strips host in-edges from non-logical nodes, and
     * re-points other nodes' type-0 edges to their organizers. In every case the whole state is
     * written to the store, and write errors are rethrown.
     */
    private void createOrganizerNodes()
        throws NodeProviderException, DataStoreException
    {
        LogicalDomainNode agsAONode = null;
        LogicalDomainNode dmsAONode = null;
        DomainNode nodeStack[] = null;
        Edge edgeStack[] = null;
        Edge outEdge = null;
        DomainNode logicalNodeMapping = null;
        DomainNode currentNode = null;
        // The precondition check only logs an InternalError and does not stop execution.
        if(m_DMVClientHost != null && m_PersistentState.edges != null)
        {
        } else
        {
            InternalError ie = new InternalError("NodeProvider cannot create LogicalDomainNodes.");
            zaltevo.trace.Trace.printStackTrace(79, ie);
        }
        if(m_PersistentState.preferredLogicalNodeMap == null)
        {
            m_PersistentState.preferredLogicalNodeMap = new Hashtable();
            agsAONode = createLogicalNode("NODE_AGGREGATED_STORAGE_ARRAY_ORGANIZER", "ICON_AGGREGATED_STORAGE_ARRAY_ORGANIZER", 4, m_DMVClientHost);
            m_PersistentState.preferredLogicalNodeMap.put(m_NodeTypeKey[9], agsAONode);
            dmsAONode = createLogicalNode("NODE_DIRECT_MANAGED_STORAGE_ARRAY_ORGANIZER", "ICON_DIRECT_MANAGED_STORAGE_ARRAY_ORGANIZER", 5, m_DMVClientHost);
            m_PersistentState.preferredLogicalNodeMap.put(m_NodeTypeKey[2], dmsAONode);
            LogicalDomainNode hmsAONode = createLogicalNode("NODE_HOST_MANAGED_STORAGE_ARRAY_ORGANIZER", "ICON_HOST_MANAGED_STORAGE_ARRAY_ORGANIZER", 6, m_DMVClientHost);
            m_PersistentState.preferredLogicalNodeMap.put(m_NodeTypeKey[1], hmsAONode);
            LogicalDomainNode unIdentifiedDeviceOrganizer = createLogicalNode("NODE_UNIDENTIFIED_ORGANIZER", "ICON_UNIDENTIFIED_DEVICE", 8, m_DMVClientHost);
            m_PersistentState.preferredLogicalNodeMap.put(m_NodeTypeKey[3], unIdentifiedDeviceOrganizer);
            // Host in-edges coming from anything other than a logical node are dropped, leaving
            // only organizers directly under the host.
            Connectivity theConnectivity = m_DMVClientHost.getConnectivity();
            if(theConnectivity != null)
            {
                Edge inBoundEdges[] = theConnectivity.getInEdges();
                if(inBoundEdges != null)
                {
                    for(int i = 0; i < inBoundEdges.length; i++)
                    {
                        Edge workEdge = inBoundEdges[i];
                        DomainNode currentNodeParent = workEdge.getFromNode();
                        if(!(currentNodeParent instanceof LogicalDomainNode))
                            theConnectivity.removeInEdge(workEdge);
                    }

                }
            }
            // For each non-logical node, an out edge into a type-0 node is redirected to the
            // organizer keyed by its from-node's type. A separate new Edge is registered as that
            // organizer's in-edge.
            for(int i = 0; i < m_PersistentState.nodes.size(); i++)
            {
                currentNode = (DomainNode)m_PersistentState.nodes.elementAt(i);
                if(currentNode instanceof LogicalDomainNode)
                    continue;
                Edge outEdges[] = currentNode.getConnectivity().getOutEdges();
                int len1 = outEdges.length;
                for(int m = 0; m < len1; m++)
                {
                    outEdges[m].setNodeProvider(this);
                    if(outEdges[m].getToNode().getNodeType() != 0)
                        continue;
                    Edge edge = outEdges[m];
                    logicalNodeMapping = (DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[edge.getFromNode().getNodeType()]);
                    edge.setToNode(logicalNodeMapping);
                    Edge newOutEdge = new Edge(this, currentNode, logicalNodeMapping);
                    logicalNodeMapping.getConnectivity().addInEdge(newOutEdge);
                }

            }

            try
            {
                m_CachedDataStore.put("PERSISTENT STATE KEY", m_PersistentState, true);
            }
            catch(DataStoreException dse)
            {
                zaltevo.trace.Trace.printStackTrace(79, dse);
                throw dse;
            }
        } else
        {
            try
            {
                m_CachedDataStore.put("PERSISTENT STATE KEY", m_PersistentState, true);
            }
            catch(DataStoreException dse)
            {
                zaltevo.trace.Trace.printStackTrace(79, dse);
                throw dse;
            }
        }
        zaltevo.trace.Trace.println(19, (new StringBuilder()).append("Exiting NodeProvider.createOrganizerNodes(), number of organizer nodes =").append(m_PersistentState.preferredLogicalNodeMap.size()).toString());
    }
	/** 
	 * private void createAllArraysOrganizerNode();
	 * Creates the AllArrayOrganizerNode, if it does not exist yet, and adds it to the graph
	 * 
	 **/
	private void createAllArraysOrganizerNode()
        throws NodeProviderException, DataStoreException
	{
		zaltevo.dmv.internal.LogicalDomainNode AllArrayOrganizerNode = null;
		DomainNode currentNode = null;
        // As in createOrganizerNodes, this check only logs. The map lookup that follows needs
        // preferredLogicalNodeMap to be non-null already.
        if(m_DMVClientHost != null && m_PersistentState.edges != null)
        {
        } else
        {
            InternalError ie = new InternalError("NodeProvider cannot create allArraysOrganizerNode.");
            zaltevo.trace.Trace.printStackTrace(79, ie);
        }
        //Check if the node exists, if not add it up
        if(m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[10]) == null)
        {
            // Subtype 10 makes this the node that removeOrphanNode and clearStaleNodes recognise
            // by node type 10.
            AllArrayOrganizerNode = createLogicalNode("NODE_ALL_ARRAYS_ORGANIZER", 
													  "ICON_DIRECT_MANAGED_STORAGE_ARRAY_ORGANIZER", 
													  10, m_DMVClientHost);
            m_PersistentState.preferredLogicalNodeMap.put(m_NodeTypeKey[10], AllArrayOrganizerNode);
            //Now add all existing arrays to the AllArrayOrganizerNode
			Edge newOutEdge = null;
			// Every array already in the graph gets a new edge to the new organizer. The edge is
			// registered at both ends and added to the edge list before the state is stored.
			for(int i = 0; i < m_PersistentState.nodes.size(); i++)
            {
                currentNode = (DomainNode)m_PersistentState.nodes.elementAt(i);
                if(currentNode instanceof SADeviceNode)
                {
					newOutEdge = new Edge(this, currentNode, AllArrayOrganizerNode);
                    //Add the incoming to the AllArrayOrganizerNode
					AllArrayOrganizerNode.getConnectivity().addInEdge(newOutEdge);
					//Add the out edge to the array node
					currentNode.getConnectivity().addOutEdge(newOutEdge);
					//Add the edge to the edges list
					m_PersistentState.edges.addElement(newOutEdge);
                }
            }
            try
            {
                m_CachedDataStore.put("PERSISTENT STATE KEY", m_PersistentState, true);
            }
            catch(DataStoreException dse)
            {
                zaltevo.trace.Trace.printStackTrace(79, dse);
                throw dse;
            }
        }
	}			

    /**
     * deviceKey must be between 0 and 10, or the key array lookup throws. Types without an
     * organizer, such as 0, return null.
     */
    public DomainNode getPreferredToNode(int deviceKey)
    {
        return (DomainNode)m_PersistentState.preferredLogicalNodeMap.get(m_NodeTypeKey[deviceKey]);
    }

    /**
     * Returns the listed edge equal to edgeRef, or null. The search is linear under the edge
     * vector's lock.
     */
    Edge getEdgeFromGraph(Edge edgeRef)
    {
        Edge theEdge = null;
        Edge currentNode = null;
        synchronized(m_PersistentState.edges)
        {
            for(Enumeration iter = m_PersistentState.edges.elements(); iter.hasMoreElements();)
            {
                currentNode = (Edge)iter.nextElement();
                if(currentNode.equals(edgeRef))
                {
                    theEdge = currentNode;
                    break;
                }
            }

        }
        return theEdge;
    }

    SYMbolDeviceFactory getSYMbolDeviceFactory()
    {
        DeviceFactory factory = null;
        zaltevo.trace.Trace.println(19, "Entering NodeProvider.getSYMbolDeviceFactory()");
        for(int i = 0; i < m_DeviceFactories.size(); i++)
        {
            factory = (DeviceFactory)m_DeviceFactories.elementAt(i);
            if(factory instanceof SYMbolDeviceFactory)
                break;
            // The variable is reset after each non-match, so it is null after the loop only when
            // no factory matched. In that case an InternalError is traced and thrown.
            factory = null;
        }

        if(factory == null)
        {
            InternalError ie = new InternalError("The NodeProvider has no SYMbolDeviceFactory");
            zaltevo.trace.Trace.printStackTrace(79, ie);
            throw ie;
        }
        zaltevo.trace.Trace.println(19, "Exiting NodeProvider.getSYMbolDeviceFactory()");
        return (SYMbolDeviceFactory)factory;
    }

    public EMWServiceBroker getServiceBroker()
    {
        return m_ServiceBroker;
    }

    public DomainNode getRootNode()
    {
        return m_DMVClientHost;
    }

    static final String DATASTORE_NODES_KEY = "SYMSM7_DATASTORE_NODES_KEY";
    static final String DATASTORE_EDGES_KEY = "SYMSM7_DATASTORE_EDGES_KEY";
    static final String ORGANIZER_NODE_MAPPING_KEY = "SYMSM7_ORGANIZER_NODE_MAPPING_KEY";
    /**
     * The same literal is used directly for every read and write of the persisted state.
     */
    static final String INTERNAL_PERSISTENT_STATE = "PERSISTENT STATE KEY";
    /**
     * The graph itself: every public graph operation reads or mutates the vectors and map inside
     * this object.
     */
    private SavedData m_PersistentState;
    /**
     * Each NodeProvider has its own host node, which its constructor sets.
     */
    private DMVHostNode m_DMVClientHost;
    private Vector m_DomainChangeListeners;
    private Vector m_NodeLinkStateChangeListeners;
    private Vector m_NodeStateChangeListeners;
    private Vector m_NodeAlertListeners;
    private Vector m_DMVLogListeners;
    private Vector m_OperationProgressListeners;
    private Vector m_DeviceCouplerShutdownListeners;
    /**
     * Filled by concurrent auto-discovery threads and guarded by m_AutoDiscoveryLock while they
     * append.
     */
    private Vector m_AutoDiscoveredEdgesV;
    private Vector m_DeviceFactories;
    private DmvDataStore m_CachedDataStore;
    private EMWServiceBroker m_ServiceBroker;
    private boolean m_IsAutoDiscoveryInProgress;
    /**
     * Guards appends to m_AutoDiscoveredEdgesV from the auto-discovery threads.
     */
    private Object m_AutoDiscoveryLock;
    private static final String AUTO_DISCOVERY_THREAD_NAME = "Auto_Discovery_Thread";
    /**
     * Holds "0" to "10" once the constructor has run, turning a node type number into its
     * organizer-map key.
     */
    private String m_NodeTypeKey[] = new String[11];
    private boolean m_StopDiscovery;



}
