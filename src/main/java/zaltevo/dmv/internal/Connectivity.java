package zaltevo.dmv.internal;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Object to track Inward and Outward Edge associations between a Domain Node
 */

public class Connectivity  implements Serializable
{

  //---------------------- Instance variables ------------------------------------
  private Vector m_OutEdges = new Vector();
  /**
   * Both lists are Vectors so single calls are synchronized; the add and remove methods also lock
   * the list across the search.
   */
  private Vector m_InEdges  = new Vector();

  static private final long serialVersionUID = -4151566662229525143L;
  //---------------------Methods -------------------------------------------------
  public Connectivity(){
    
  }
  /**
   * Null arrays are allowed and give empty lists; elements are added as given, with no check for
   * duplicates.
   */
  public Connectivity(Edge[] theInEdges, Edge[] theOutEdges){
    if(null != theInEdges){
      for(int i=0; i<theInEdges.length;i++){
        m_InEdges.addElement(theInEdges[i]);        
      }
    }
    
    if(null != theOutEdges){
      for(int i=0; i<theOutEdges.length;i++){
        m_OutEdges.addElement(theOutEdges[i]);        
      }
    }
  }
  
  /**
   * private implementation
   */
   void addInEdge( Edge inEdge )
   {
   Enumeration enumeration;
   Edge theMatchedEdge=null;
   Edge tempEdge=null;

    // The lock keeps the list unchanged while it is enumerated, which the Vector enumeration
    // needs.
    synchronized(m_InEdges)
    {
      enumeration = m_InEdges.elements();
    
      while (enumeration.hasMoreElements() )
      {
        tempEdge = (Edge) enumeration.nextElement();
      
        if (true == tempEdge.equals(inEdge) )
        {
          theMatchedEdge = tempEdge;
          break;
        }// if the equals method returns true
      }// while it has edges in the list

      if (theMatchedEdge != null)
      {
        // An equal edge is not added again; the stored edge takes on the new edge's states, so the
        // list holds at most one of each equal edge.
        theMatchedEdge.updateStates(inEdge, true);
        return;
      }
    } //synchronized

   // This add runs after the lock is released, so another thread could add an equal edge between
   // the search and this line.
   m_InEdges.addElement(inEdge);
     
   return;
  }

  /**
   * private implementation
   * addOutEdge method, does the actual addition of an Outedge to the Connectivity.
   * If an equal edge is already present, its states are updated instead.
   *
   * @param outEdge the edge object
   */
  void addOutEdge( Edge  outEdge )
  {
   DomainNode peer;
   Enumeration enumeration;
   Edge theMatchedEdge=null;
   Edge tempEdge=null;

    synchronized(m_OutEdges)
    {
      enumeration = m_OutEdges.elements();
    
      while (enumeration.hasMoreElements() )
      {
        tempEdge = (Edge) enumeration.nextElement();
      
        if (true == tempEdge.equals(outEdge) )
        {
          theMatchedEdge = tempEdge;
          break;
        }// if the equals method returns true
      }// while it has edges in the list

      if (theMatchedEdge != null)
      {
        // An update to an existing edge does not notify the peer node; only a newly added edge
        // does.
        theMatchedEdge.updateStates(outEdge, true);
        return;
      }
    } //synchronized

   m_OutEdges.addElement(outEdge);
   // The peer is the edge's from-node, so edgeChanged(true) is sent to the device at the far end.
   peer=outEdge.getFromNode();
   // simple (2) or complex (7) device nodes
   if ((peer.getNodeType() == 2) ||
       (peer.getNodeType() == 7 )) 
        ((SADeviceNode)peer).edgeChanged(true);
   return;
  }
 
  /**
   * private implementation
   */
   public Edge[] getInEdges()
   {
     Edge [] inEdgeInformation=null;
    
     // Trimming only shrinks the backing storage; the copy reflects the list at the moment of the
     // call.
     m_InEdges.trimToSize();

     inEdgeInformation = new Edge[m_InEdges.size()];

     m_InEdges.copyInto(inEdgeInformation);
    
    return(inEdgeInformation);
   }
  
  /**
   * private implementation
   */
  public Edge[] getOutEdges()
  {
    Edge [] outEdgeInformation=null;
    
    m_OutEdges.trimToSize();

    outEdgeInformation = new Edge[m_OutEdges.size()];

    m_OutEdges.copyInto(outEdgeInformation);
    
    return(outEdgeInformation);
  }

  /**
   * private implementation
   */
  boolean removeInEdge(Edge theInEdge )
  {
    Enumeration enumeration;
    Edge aTempEdge=null;
    Edge theMatchedEdge=null;
    boolean theResult = false;
    
    //Traverse through the list of all of the edges that we have
    //and get the matching edge
    synchronized(m_InEdges)
    {
      enumeration = m_InEdges.elements();
      while (enumeration.hasMoreElements() ) 
      {
          // pick the next element of that vector
          aTempEdge = (Edge) enumeration.nextElement();
          if (true == aTempEdge.equals(theInEdge) )
          {
            theMatchedEdge=aTempEdge;
            break;
          }
      }
    }
    
    if (theMatchedEdge !=  null)
    {
      // The removal runs after the lock is released, so the edge may already be gone and the
      // result then false.
      theResult = m_InEdges.removeElement( theMatchedEdge);
    }
    return (theResult);
  }

  /**
   * private implementation
   */
  boolean removeOutEdge(Edge theOutEdge)
  {
    Enumeration enumeration;
    Edge aTempEdge=null;
    Edge theMatchedEdge=null;
    boolean theResult = false;
    DomainNode n=null;
    
    //Traverse through the list of all of the edges that we have
    //and get the matching edge
    synchronized(m_OutEdges)
    {
      enumeration = m_OutEdges.elements();
      while (enumeration.hasMoreElements() ) 
      {
          // pick the next element of that vector
          aTempEdge = (Edge) enumeration.nextElement();
          if (true == aTempEdge.equals(theOutEdge) )
          {
            theMatchedEdge=aTempEdge;
            break;
          }
      }
    }
    
    if (theMatchedEdge !=  null)
    {
      theResult = m_OutEdges.removeElement(theMatchedEdge);
    }
    
    
    // Notification happens only when something was really removed.
    if (theResult && theMatchedEdge!=null) {
      // The device node is told of every removed out edge, including the last one.
      n=theMatchedEdge.getFromNode(); 
      // simple (2) or complex (7) device nodes
      if ((n.getNodeType() == 2) ||
          (n.getNodeType() == 7))  ((SADeviceNode)n).edgeChanged(false);
    }
    
    
    return (theResult);
  }

  /**
   * Private method.
   * Verify if the passed Edge is in the OutEdges
   * @param theEdge The Edge to look for
   * @return true: if the passed edge matched with the one of the OutEdges
   *         false: if the passed edge does not matched with all the OutEdges
   *
   */
  boolean isInOutEdges(Edge  theEdge)
  {
    // Unlike the add and remove methods, this uses the Vector's own lookup.
    return m_OutEdges.contains(theEdge);
  }

  /**
   * Private method.
   * Verify if the passed Edge is in the InEdges
   * @param theEdge The Edge to look for
   * @return true: if the passed edge matched with the one of the InEdges
   *         false: if the passed edge does not matched with all the InEdges
   *
   */
  boolean isInInEdges(Edge theEdge)
  {
    return m_InEdges.contains(theEdge);
  }
  
  /**
   * private implementation
   * @return text version of Connectivity
   */

  public String toString()
  {
    int numberOfInEdges;
    int numberOfOutEdges;
    StringBuffer theBuf =
      new StringBuffer("Connectivity Object: ");
    int index=0;

    theBuf.append("In Edge List:" );
    theBuf.append("\n");
    // The lists are set at construction and are never null here, so the NULL text appears only for
    // empty lists.
    if(null != m_InEdges){
      numberOfInEdges = m_InEdges.size();
      for(index=0; index<numberOfInEdges;index ++)
      {
        theBuf.append("Edge " + index );
        theBuf.append(": ");
        theBuf.append( m_InEdges.elementAt(index).toString() );
        theBuf.append( "\n" );
      }//end of for
      if(numberOfInEdges == 0){
        theBuf.append("\t NULL ");
        theBuf.append( "\n" );
      }
    }else // If it is null
    {
      theBuf.append("\t NULL ");
    }

    theBuf.append("Out Edge List:" );
    theBuf.append("\n");
    
    if(null != m_OutEdges){
      numberOfOutEdges = m_OutEdges.size();
      for(index=0; index<numberOfOutEdges; index ++)
      {
        theBuf.append("Edge " + index );
        theBuf.append("   : ");
        theBuf.append( m_OutEdges.elementAt(index).toString() );
        theBuf.append( "\n" );
      }//end of for
      if(numberOfOutEdges == 0){
        theBuf.append("\t NULL ");
        theBuf.append( "\n" );
      }
    }else// If it is null
    {
      theBuf.append("\t NULL ");
    }
    
    return(theBuf.toString());
  }
}//End of class definition
