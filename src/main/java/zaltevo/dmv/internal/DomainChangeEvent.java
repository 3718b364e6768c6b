package zaltevo.dmv.internal;

import java.util.EventObject;
import java.util.Vector;

/**
 * Event fired by a node provider about discovered and removed edges; node pairs are built from the
 * edges once, when the event is created.
 */
public class DomainChangeEvent extends EventObject {

	/**
	* Define an unknown event.
	*/
  public final static int UNKNOWN_EVENT                  = 0;

  /**
   *Define an event where the automatic discovery process is finished
   */
  public final static int AUTO_DISCOVERY_FINISHED_EVENT  = 1;

  /**
   * Nodes were discovered automatically
   */
  public final static int NODES_AUTO_DISCOVERED_EVENT = 2;
  /**
   * The datastore is in progress
   */
   
   public final static int DATASTORE_CHANGE_IN_PROGRESS = 3;
   /**
   * No new node was discovered
   */
  public final static int NO_NEW_NODE_DISCOVERED_EVENT = 4;
   /**
   * A node was removed
   */
  public final static int NODE_REMOVED_EVENT = 5;
  /**
   * Node discovery is finished
   */
  public final static int NODE_DISCOVERED_FINISHED_EVENT = 6; 
  
  

  private Edge[]  m_TheEdges =null;
  private Edge[] m_TheRemovedEdges = null;
  private DomainNodeFamilyPair[] m_TheNodePairs = null;
  private DomainNodeFamilyPair[] m_TheRemovedNodePairs = null;
  private Object m_Initiator = null;
  private int m_EventType = UNKNOWN_EVENT;
private NodeProvider      m_NodeProvider;

/**
 *@param	i_Source	the node provider that fires the event
 *@param      i_EventType     The event type
 *@param	 i_TheEdges	the discovered edges
 *@param i_TheRemovedEdges	the removed edges
 *@param i_Initiator	the event's initiator
 */
  public DomainChangeEvent(Object i_Source,
													int i_EventType,Edge[] i_TheEdges,Edge[] i_TheRemovedEdges,Object i_Initiator) 
  {
    super(i_Source);
    // The source must be a NodeProvider or this cast throws ClassCastException.
    m_NodeProvider  = (NodeProvider) i_Source;

	  m_EventType = i_EventType;

    m_TheEdges = i_TheEdges;
    // The pairs hold one from-node and to-node pair per edge, in edge order; a null edge array
    // gives null pairs, not an empty array.
    m_TheNodePairs = getNodePairs(m_TheEdges);
    
    m_TheRemovedEdges = i_TheRemovedEdges;
    m_TheRemovedNodePairs = getNodePairs(m_TheRemovedEdges);
     m_Initiator = i_Initiator;
  
 	 
  }
	/**
	 * Return the type of event
	 *	@return int	The type of event that occurred
	 */

	public int getEventType() 
	{
	     return m_EventType;
  }


  /**
   * Returns null for a null array and an empty array for an empty one; a null element throws
   * NullPointerException.
   */
  DomainNodeFamilyPair[] getNodePairs(Edge[] i_Edges){
		Vector vec_temp = new Vector();
		DomainNodeFamilyPair[] tmp_family =null;
		DomainNodeFamilyPair tempFamily;
		DomainNode tmp_from;
		if(i_Edges == null)
		    return null;
		for(int i = 0; i < i_Edges.length; i++){
			tmp_from = (i_Edges[i]).getFromNode();
			tempFamily = new DomainNodeFamilyPair(tmp_from,i_Edges[i].getToNode());
			vec_temp.addElement(tempFamily);
		}
		tmp_family = new DomainNodeFamilyPair[vec_temp.size()];
		vec_temp.copyInto(tmp_family);
		return tmp_family;
	}

	/**
	 * return the nodes which is newly discovered in this discover process
	 *@return DomainNodeFamilyPair[]	pairs-newly discovered
	 */
	
	      public DomainNodeFamilyPair[] getDiscoveredNodePairs() 
	      {
	               return m_TheNodePairs;
	  }
	/**
	 * return the nodes which is not discovered any more in this discover process
	 *@return DomainNodeFamilyPair[]	pairs-unreachable
	 */

  public DomainNodeFamilyPair[] getRemovedNodePairs() 
  {
		return m_TheRemovedNodePairs;
  }

  @Override
  public Object getSource() {
    return source;
  }
	/**
	 *@return Object	The event's initiator
	 */
  public Object getInitiator() {
    return m_Initiator;
  }

  @Override
  public String toString()
  {
      int i;
      StringBuffer buffer = new StringBuffer();
      switch(m_EventType)
      {
          case AUTO_DISCOVERY_FINISHED_EVENT:
          buffer.append("  AUTO_DISCOVERY_FINISHED_EVENT");
          break;
          case NODES_AUTO_DISCOVERED_EVENT:
          buffer.append("  NODES_AUTO_DISCOVERED_EVENT");
          break;
          case DATASTORE_CHANGE_IN_PROGRESS:
          buffer.append("  DATASTORE_CHANGE_IN_PROGRESS");
          break;
          case NO_NEW_NODE_DISCOVERED_EVENT:
          buffer.append("  NO_NEW_NODE_DISCOVERED_EVENT");
          break;
          case NODE_REMOVED_EVENT:
          buffer.append("  NODE_REMOVED_EVENT");
          break;
          case NODE_DISCOVERED_FINISHED_EVENT:
          buffer.append("  NODE_DISCOVERED_FINISHED_EVENT");
          break;
          
          default:
          buffer.append("  UNKNOWN TYPE");
          break;
      }
      // The type label goes in front without a newline, so "New Edges: " follows it on the same
      // line.
      if(m_TheEdges!=null){
        buffer.append("New Edges: ");
	  for(i = 0; i < m_TheEdges.length; i++)
	  {
	      buffer.append("\n");
          buffer.append(i + ": ");
          buffer.append(m_TheEdges[i].toString());
	  }
	}
	else
	{
	    buffer.append("No new discovered edges " + "\n");
	}
				
	        if(m_TheRemovedEdges != null){
         buffer.append( "\n");
         buffer.append( "removed Edges: ");
	  for(i = 0; i < m_TheRemovedEdges.length; i++)
	  {
	      buffer.append("\n");
          buffer.append(i + ": ");
          buffer.append(m_TheRemovedEdges[i].toString());
	  }
	  }
	  else
	  {
	  	buffer.append("No removed Edges " + "\n");
		}
      return buffer.toString();
  }
}
