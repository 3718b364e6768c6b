package zaltevo.dmv.internal;

import zaltevo.dmv.DMVLogEvent;
import zaltevo.shared.LinkPath;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStoreException;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 *<code>Edge</code> class holds information of a connection between two Domain Nodes
 * The Edge will store all the information regarding the link(s) that connect the 
 * from and to Domain Nodes, this information is store in a Vector.<br>
 * The Edge object will update its EdgeStatus upone receiving update information from 
 * the node that detect the link failure(s)
 */
public class Edge implements Serializable
{
   //Characteristics Of this Edge
   /**Unknow Link Status*/
   static public final int EDGE_STATUS_UNKNOWN      = 0;
   /**Optimal Link Status*/
   static public final int EDGE_STATUS_OPTIMAL      = 1;
   /**Partial Down Link Status*/
   static public final int EDGE_STATUS_PARTIAL_DOWN = 2;
   /**Down  Link Status */
   static public final int EDGE_STATUS_DOWN         = 3;
   
   //Cross Reference
   /**Reference holder  to NodeProvider Object.*/
   protected transient NodeProvider  m_TheNodeProvider  = null;
   /**link from*/
   private DomainNode m_From   = null;
   /**link to */
   private DomainNode m_To     = null;
   /**List of LinkPaths.*/
   private Vector m_LinkPaths  = null;
   
   //Status Information
   /**Status of the Edge*/
   transient private int m_EdgeStatus  = EDGE_STATUS_OPTIMAL;
   /**Is this a permanent Edge?*/
   transient private boolean m_IsPermanent = false;
   /**persistent state*/
   transient private int m_PersistentState;
   
   /**
    * Only the node references and the link-path list are serialized; provider, status, permanence
    * and persistent state are transient and come back as defaults after deserialization.
    */
   private static final long serialVersionUID = -7244091774087878697L;
   
   /**
    * Construction
    * @param p NodeProvider object
    * @param f the fromNode
    * @param t the toNode
    */
   public Edge(NodeProvider p, DomainNode f, DomainNode t)
   {
      // The list is created before anything else so the array constructor can append to it right
      // away.
      m_LinkPaths   = new Vector();
      m_From      = f;
      m_To        = t;
      m_TheNodeProvider = p;
   }
   
   /**
    * Construction
    * @param p NodeProvider object
    * @param f the fromNode
    * @param t the toNode
    * @param lPaths list of LinkPaths
    */
   public Edge(NodeProvider p, DomainNode f, DomainNode t, LinkPath[] lPaths)
   {
      // A null array throws NullPointerException in the loop below; an empty array leaves the edge
      // with no link paths.
      this(p, f, t);
      //This is a new edge, then add all the link paths.
      for(int i=0;i<lPaths.length;i++)
      {
         m_LinkPaths.addElement(lPaths[i]);
      }
   }
   
   /**
    * returns the persistent state
    * @return the persistent state
    */
   public int getPersistentState()
   {
      return m_PersistentState;
   }

   /**
    * sets the persistent state
    * @param s -  the state we want to set it to
    */
   public void setPersistentState(int s)
   {
      m_PersistentState = s;
   }
   
   /**
    * sets the ToNode
    * @param t the toNode
    */
   public void setToNode(DomainNode t)
   {
      m_To = t;
   }
   
   /**
    * Adds a LinkPath to the list of LinkPaths.
    *
    * @param lPath the Link Path
    */
   public void addLinkPath(LinkPath lPath)
   {
      m_LinkPaths.addElement(lPath);
      // Only from-nodes of type 2 or 7 are cast to SADeviceNode and told of the change; any other
      // type is left alone.
      if( (m_From.getNodeType() == 2) || (m_From.getNodeType() == 7) )
      {
         SADeviceNode  temp = (SADeviceNode)m_From;
         //Let the SADevice Node know that its edge has changed
         temp.edgeChanged(true);
      }
   }
   
   /**
    * Removes a LinkPath from the list of LinkPaths.
    *
    * @param lPath the Link Path
    * @return int the number of linkpaths left
    */
   public int removeLinkPath(LinkPath lPath)
   {
      // Vector.remove removes only the first element equal to the argument, so a duplicate path
      // stays in the list.
      m_LinkPaths.remove(lPath);   
      // Status is recomputed before returning, so a caller that sees zero remaining paths also
      // sees the status of the empty edge.
      updateEdgeStatus();
      return m_LinkPaths.size();
   }
   /**
    * Retrieve the From DomainNode.
    *
    * @return DomainNode the From DomainNode
    */
   public DomainNode getFromNode()
   {
      return m_From; 
   }
   
   /**
    * Retrieve the To DomainNode.
    *
    * @return DomainNode the To DomainNode
    */
   public DomainNode getToNode()
   {
      return m_To; 
   }
   
   /**
    * Retrieve the Edge Status. 
    * 
    * @return the edge status
    */
   public int getEdgeStatus()
   {
      // Every read recomputes the status from the current link paths, so the cached field is never
      // returned stale.
      updateEdgeStatus();
      return(m_EdgeStatus);
   }
   
   /**
   * Update the Edge State.
   */
   synchronized public void updateEdgeStatus()
   {
      boolean hasUnknown = false;
      boolean hasGood    = false;
      
      
      Enumeration  lPs  = null; 
        LinkPath lP = null;
      
      // Path status 0 counts as unknown and 1 as good; any other value sets neither flag.
      lPs = m_LinkPaths.elements();
      while(lPs.hasMoreElements())
      {
         lP = (LinkPath)lPs.nextElement();
         if(lP.getLinkPathStatus() == 0)
            hasUnknown = true;
         else if (lP.getLinkPathStatus() == 1)
          hasGood = true;
      }
      
      // With one path of status 1 and one of status 0 the edge is partial down. With only status 0
      // it is optimal. With no status 0 paths, including an empty list, it is down.
      if( hasUnknown && hasGood)
         m_EdgeStatus = EDGE_STATUS_PARTIAL_DOWN;
      else if(hasUnknown && !hasGood)
         m_EdgeStatus = EDGE_STATUS_OPTIMAL;
      else if(!hasUnknown)
         m_EdgeStatus = EDGE_STATUS_DOWN;

   }
   
   /**
    * Retrieve the LinkPaths.<br>
    * LinkPaths are the actual link(s) that connect to nodes. 
    * More than one link may connect two nodes.
    * 
    * @return LinkPath[] LinkPaths that connect the two DomainNodes
    */
   public LinkPath[] getLinkPath()
   {
      //To keep consistent, just return LinkPath(s) even if there is only one link.
      LinkPath[] result = new LinkPath[0];
      // The copy is made while holding the Vector's monitor, so it is not interleaved with other
      // synchronized Vector calls.
      synchronized(m_LinkPaths)
      {
         if(m_LinkPaths.size() > 0)
         {
            result = new LinkPath[m_LinkPaths.size()];
            m_LinkPaths.copyInto(result);
         }
      }
      // This is never null. An edge with no paths returns a zero-length array.
      return(result);
   }
   
   /**
    * Updates the state of this edge with that of the bean Edge
    *
    * @param sr new Edge state
    * @param doFlush whether to save to the database
    */
   public void updateStates(Edge  sr, boolean doFlush)
   {
      // The status before the merge is captured, so a change event fires only if the merge moves
      // the edge to a different status.
      final int originalState = m_EdgeStatus;
      
      // Merging is allowed only between edges with the same from and to nodes. Otherwise an
      // InternalError is traced and thrown before any state changes.
      if(!equals(sr))
      {
         InternalError  err = new InternalError("Attempt to update Edge objects that are not equal.");
         Trace.printStackTrace(79,err);
         throw err;
      }
      
      LinkPath[]  newLinkPath = sr.getLinkPath();
      
      // Set up format options for messages
      Object args[] = new Object[2];
      for(int i=0;i<newLinkPath.length;i++)
      {
         //First of all, see if we have this link path alreayd.
         boolean  found = false;
         // Null entries in the incoming array are skipped.
         if(newLinkPath[i] != null)
         {
            found = hasLinkPath(newLinkPath[i]);
         
            if(found)
            {
               // This scan runs only after hasLinkPath has confirmed a match, so it always reaches
               // the break.
               for(int j=0;j<m_LinkPaths.size(); j++)
               {
                  if(newLinkPath[i].equals(m_LinkPaths.elementAt(j)) )
                  {
                     //Update its Sate.
                     LinkPath cLP = (LinkPath)m_LinkPaths.elementAt(j);
                     // Only the status is copied into the existing path object. The incoming
                     // object itself is not stored.
                     cLP.setLinkPathStatus(newLinkPath[i].getLinkPathStatus());
                     break;
                  }
               }
            }
            else
            {
               //Not found then it is a new Link Path.
               addLinkPath(newLinkPath[i]);
               
               // The store is flushed only for permanent edges when the caller asks for it. A
               // flush failure is logged and fired as a log event, not rethrown.
               if(m_IsPermanent && doFlush)
               {
                  try
                  {
                     m_TheNodeProvider.flush();
                  }
                  catch(DataStoreException  e)
                  {
                     Trace.println(26,"NodeProvider.removeEdge()=Exception During saving flush DataStore");
                     Trace.printStackTrace(79,e);
                     // Create the error message text
                     args[0] = DmvDataStore.getFileName();
                     args[1] = DmvDataStore.getBackupFileName();
                     String msg = MessageFormat.format(Resource.getString("DATA_STORE_ERROR"), args);
                     
                     DMVLogEvent dmvLogEvent = new DMVLogEvent(this, msg, 7);
                     m_TheNodeProvider.fireDMVLogEvent(dmvLogEvent);
                  }
               }
            }
         }
      }
      
      // The status is recomputed once after the whole merge, so several path changes produce at
      // most one event.
      updateEdgeStatus();
      
      // A null provider suppresses the event, but the status is still updated.
      if( (m_EdgeStatus != originalState) && (m_TheNodeProvider != null) )
      {
         NodeLinkStateChangeEvent nEvent = new NodeLinkStateChangeEvent(NodeLinkStateChangeEvent.EDGE_STATE_CHANGED_EVENT,this);
         m_TheNodeProvider.fireNodeLinkStateChangeEvent(nEvent);
      }
   }
   
   /**
    * Determines if two objects are equal.
    *
    * @param obj to compare to.
    * @return  boolean equal or not.
    */
   public boolean equals(Object obj)
   {
      boolean result = false;
      if(null != obj)
      {
         if(obj instanceof Edge)
         {
            // Equality requires the other edge to have both ends set. A missing end throws
            // InternalError instead of returning false.
            if(((Edge)obj).getToNode() == null)
               throw new InternalError("An Edge object with null ToNode");
            else if(((Edge)obj).getFromNode() == null )
               throw new InternalError("An Edge object with null FromNode");
                  // Both ends must match in direction. An edge A->B does not equal B->A.
                  result =  ((Edge)obj).getToNode().equals(m_To) &&
                      ((Edge)obj).getFromNode().equals(m_From); 
         }
      }
      return result;
   }
   
   /**
    * Overrides component from Object.
    *
    * <p>Two objects that are equal according to <code>equals()</code> must have the same hash code
    * @return int hashCode for this object
    */
   public int hashCode()
   {
      String n = getToNode().getWorldWideName();
      String nf = getFromNode().getWorldWideName();
      
      // The XOR of the two names is symmetric, so A->B and B->A hash alike even though they are
      // not equal. This is allowed, but such pairs will collide.
      return n.hashCode() ^ nf.hashCode();   
   } 
   
   /**
    * Does it have this LinkPath
    *
    * @param lp 
    * @return boolean
    */
   public boolean hasLinkPath(LinkPath lp)
   {
      //To see if we already have this LinkPath
      Enumeration e = m_LinkPaths.elements();
      boolean returnValue = false;
      while(e.hasMoreElements() )
      {
         returnValue = ((LinkPath)e.nextElement()).equals(lp);
         // The loop stops at the first equal path. An empty list returns false.
         if(true == returnValue)
            break;
      }
      return returnValue;
   }
   
   /**
    * Returns a string representation of the edge.
    *
    * @return String
    */
   public String toString()
   {
      Enumeration e = m_LinkPaths.elements();
      StringBuffer buf = new StringBuffer("\nFrom Node: ");
      buf.append(m_From.getName());
      buf.append(" To Node: ");
      buf.append(m_To.getName() + "\n");
      buf.append("\t My Status : ");
      // The status is refreshed before the switch reads the field.
      getEdgeStatus();
      
      switch(m_EdgeStatus)
      {
         // Any unrecognised value is printed as unknown.
         default :
            buf.append("  EDGE_STATUS_UNKNOWN");
            break;
         case EDGE_STATUS_OPTIMAL :
            buf.append("  EDGE_STATUS_OPTIMAL");
            break;
         case EDGE_STATUS_PARTIAL_DOWN :
            buf.append("  EDGE_STATUS_PARTIAL_DOWN");
            break;
         case EDGE_STATUS_DOWN :
            buf.append("  EDGE_STATUS_DOWN");
            break;   
      }
      buf.append("\n\t My Links :");
      while(e.hasMoreElements())
      {
         LinkPath lP = (LinkPath)e.nextElement();
         buf.append(lP.toString() + "\n\t\t   ");
      }
      return buf.toString();
   }

   /**
    * Sets the NodeProvider
    */
   void setNodeProvider(NodeProvider p)
   {
       m_TheNodeProvider = p;
   }
   
   /**
    * Sets the FromNode
    */
   void setFromNode(DomainNode d)
   {
       m_From = d;
   }
   
   /**
    * Sets whether this Edge is permanent
    */
   void setToPermanent(boolean b)
   {
       m_IsPermanent = b;
   }

}
