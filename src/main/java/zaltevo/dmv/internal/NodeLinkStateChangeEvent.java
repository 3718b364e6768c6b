package zaltevo.dmv.internal;

import java.util.EventObject;

/**
 * <code>NodeLinkStateChangeEvent</code> represents a state change of an Edge.<br>
 *
 *<p>NodeLinkStateChangeEvent are passed by two Domain Nodes' Edge when a state change happened.
 *The state hold by an Edge is the combined LinkPath states that connect two DomainNodes.
 *Edge state will change upon state change of itself that includes all the LinkPath states.
 */
public class NodeLinkStateChangeEvent extends EventObject
{
   /**Edge State Changed Event*/
   static public final int EDGE_STATE_CHANGED_EVENT      = 0x00;
   /**LinkPath State Change Event*/
   static public final int LINKPATH_CHANGED_EVENT        = 0x01;
   /**Unknown Node Link Status*/
   static public final int NODE_LINK_STATUS_UNKNOWN      = 0x00;
   /**Optimal Node Link Status*/
   static public final int NODE_LINK_STATUS_OPTIMAL      = 0x02;
   /**Partial Down Node Link Status*/
   static public final int NODE_LINK_STATUS_PARTIAL_DOWN = 0x03;
   /**Node Link Status Down*/
   static public final int NODE_LINK_STATUS_DOWN         = 0x04;
   
   /**ParentNode, one of the nodes that this link connect itself to.*/
   private DomainNode m_TheParent   = null;
   /** The node calling this event*/
   private DomainNode m_TheNode     = null;
   /**Event Type*/
   private int        m_EventType   = EDGE_STATE_CHANGED_EVENT;
   /**Edge, this DomainNode connects through to Parent DomainNode*/
   private Edge      m_TheEdge = null;
   
   /**
    * Constructor, use the Edge to retrieve DomainNodes.
    *
    * @param type of event
    * @param link the Node state edge that has changed
    */
   public NodeLinkStateChangeEvent(int type, Edge link)
   {
      //the source should be me, since, anthoter one is just a parent.
      super(link.getFromNode());
      // The event source is the edge's from-node. The to-node is exposed as the parent.
      m_TheEdge = link;
      m_TheNode = link.getFromNode();
      m_TheParent = link.getToNode();
      m_EventType = type;
   }
   
   /**
    * retrieve the event type
    *
    * @return event type
    */
   public int  getEventType()
   {
      return m_EventType;
   }
   
   /**
    * get the Parent, the other node that this edge connects.
    *
    * @return the Parent
    */
   public DomainNode  getParent()
   {
      return m_TheParent;
   }
   
   /**
    * retrieve the node this event originated from
    * @return the source of this event
    */
   public DomainNode getTheNode()
   {
      return m_TheNode;
   }
   
   /**
    * Return the link Status.<br>
    * the from node will detect Fiber Links between the two nodes, 
    * then update LinkPath status, the LinkPath will return a status back.
    * The DomainNode then update Edge states using the new LinkPath states.
    * And edge may send out a NodeLinkStateChangeEvent, user following this
    * event may wish to call this method to receive an updated status from the Edge.
    *
    * @return the link status
    */
   public int getNodeLinkStatus()
   {
      // The NODE_LINK_* codes differ numerically from Edge's codes (optimal 1 -> 2, partial 2 ->
      // 3, down 3 -> 4), so each value is mapped explicitly.
      int result = NODE_LINK_STATUS_UNKNOWN;
      // getEdgeStatus recomputes the status, so this reflects the current paths, not the status
      // when the event was fired.
      switch(m_TheEdge.getEdgeStatus())
      {
         case Edge.EDGE_STATUS_UNKNOWN:
            break;
         case Edge.EDGE_STATUS_OPTIMAL:
            result = NODE_LINK_STATUS_OPTIMAL;      
            break;    
         case Edge.EDGE_STATUS_PARTIAL_DOWN:
            result = NODE_LINK_STATUS_PARTIAL_DOWN; 
            break;     
         case Edge.EDGE_STATUS_DOWN:
            result = NODE_LINK_STATUS_DOWN;         
            break;        
      }
      
      return(result);
   }
   
   /**
    * retrieve the string representation of this object
    * @return string representing this object
    */
   public String  toString()
   {
      // The source text appears both at the start and at the end of the result.
      StringBuffer buf = new StringBuffer(source.toString());
      buf.append("Object -- NodeLinkStateChangeEvent:\n");
      switch(m_EventType)
      {
         case EDGE_STATE_CHANGED_EVENT:
            buf.append("   EDGE_STATE_CHANGED_EVENT");
            break;
         case LINKPATH_CHANGED_EVENT:
            buf.append("   LINKPATH_CHANGED_EVENT");
            break;
         default:
            buf.append("   UNKNOWN TYPE");
            break;
      }
      buf.append("the Source is: ");
      buf.append(source.toString());
      return buf.toString();
   }
}
