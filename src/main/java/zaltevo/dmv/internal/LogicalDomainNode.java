package zaltevo.dmv.internal;

import zaltevo.dmv.SalsaResource;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * <code>LogicalDomainNode</code> represents Nodes that has no corresponding real device.
 * Logical nodes are normally just used for potential category usage.
 */
public class LogicalDomainNode extends DomainNode implements Comparable
{
      /**
       * The WWN has the form "<type>_<local host name>", for example "4_hostA".
       */
      private static final String WWN_NAME_SEPARATOR = "_";
      //The node name 
      private String m_NodeNameProperty = null;
      //Node Icon 
      private String m_NodeIconProperty = null;
      private int m_NodeType;
      //A well-define and unique string representation of the node.
      private String m_WWN;
      
      private static final long serialVersionUID = 1966096998301618743L;
      /**
       * Constructor
       *
       * @param nn node name 
       * @param in icon to use
       * @param n node type
       */
      public LogicalDomainNode(String nn, String in, int n) throws UnknownHostException
      {
         
            String name = null;
            
            // Construction fails with UnknownHostException if the local host name cannot be
            // resolved.
            InetAddress  iAddress = InetAddress.getLocalHost();
            name = iAddress.getHostName();
            
            m_NodeNameProperty = nn;
            m_NodeIconProperty = in;
            m_NodeType         = n;
            // The WWN depends only on the type and the host, so two logical nodes of the same type
            // on one host share a WWN even if their names differ.
            m_WWN = Integer.toString(n) + WWN_NAME_SEPARATOR;
            m_WWN = m_WWN.concat(name);
      }
      
      /**
       * returns the alert settings for this node.
       * 
       * @return null
       */
      public AlertSetting[] getAllAlertSettings()
      {
         return null;
      }
      
      /**
       * Obtain a user friendly name for this Node.
       *
       * @return name of the node.
       */
      public String getName()
      {
         return SalsaResource.getString(m_NodeNameProperty);
      }
      
      /**
       * Overrides DomainNode.getStatus().
       *
       * @return the current status of this Domain Node.
       */
      public int getStatus()
      {
         // A logical node always reports status 3, whatever its connectivity.
         return 3;
      }
      
      /**
       * Overrides DomainNode.getNodeType().
       *
       * @return the node type
       */
      public int getNodeType()
      {
         return m_NodeType;
      }
      
      /**
       * Overrides DomainNode.isManageable().
       *
       * @return whether this node is manageable
       */
      public boolean isManageable()
      {
         return(false);
      }
      
      /**
       * Overrides DomainNode.isDisplayable().
       *
       * @return whether or not this node should be displayed 
       */
      public boolean isDisplayable()
      {
            //Node types 5 and 6 are never displayed
            if(m_NodeType == 5 || 
                  m_NodeType == 6)
            {
                  // Types 5 and 6 stay hidden even when they have from-nodes.
                  return false;
            }
            else
            {
                  //return true if we have at least one FromNode
                  DomainNode[] froms = getFromNodes();
                  // Other types are shown only while at least one from-node is attached.
                  if( (froms != null) && (froms.length > 0))
                  {
                     return true;
                  }
                  else
                  {
                     return false;
                  }
            }
      }
      
      /**
       * Overrides DomainNode.getOptimalIconName().
       *
       * @return name of image file to use
       */
      public String getOptimalIconName()
      {
           return SalsaResource.getString(m_NodeIconProperty);
      }
      
      /** Overrides DomainNode.getNodeInfo().
       *
       * <p>No summary information defined so return null for this node.
       * @return null
       */
      public Object[] getNodeInfo()
      {
            return null;
      }
      
      
      /**
       * Overrides DomainNode.invokeManagementApp().
       *
       * <p>Nothing to implement here
       *
       * @exception NodeProviderException if the node doesn't implement this method.
       */
      public void invokeManagementApp() throws NodeProviderException
      {
            // Logical nodes have no management application, so this call always fails.
            throw new NodeProviderException(6); 
      }
      
      /**
       * Overrides DomainNode.getWorldWideName().
       *
       * @return the world wide name for this logical node
       */
      public String  getWorldWideName()
      {
            String result = m_WWN;
            return( result );
      }
      
      
      /**
       * Overrides DomainNode.start().
       *
       * @param realize whether to realize all 
       */
      public void start(boolean realize)
      {
            //Nothing to start
            return;
      }
      
      /**
       * Overrides DomainNode.stop().
       *
       */
      public void stop()
      {
            //Nothing to stop so don't do anything
            return;
      }
      
      /**
       * Overrides DomainNode.updateStates(DomainNode d).
       *
       * <p>
       * Logical Devices have no state.
       *
       * @param d DomainNode to be updated from.
       */
      public void updateStates(DomainNode d)
      {
            return;
      }
      
      /** 
       * The equals method used with Logical Domain nodes to prevent creation of similar nodes.
       *
       * <p>
       * 2 LogicalDomainNode objects are equal if the have the same nodetype and the
       * same name.
       *
       * @param obj the object to compare
       * @return true if the two are the same
       */
      public boolean equals(Object obj)
      {
      
            if (this == obj)
            {
                  return true;
            }
            else if (obj instanceof LogicalDomainNode)
            {
                  LogicalDomainNode objNode = (LogicalDomainNode)obj;
                  // Equality is by resolved display name and type, not by WWN.
                  return (objNode.getName().equals(getName()) &&
                      objNode.getNodeType() == getNodeType());
            }
            else
            {
                  return false;
            }
      
      }
      
      /**
       * Prints state of contained information for this object
       *
       * @return String for this object.
       */
      public String  toString()
      {
            int i =0;
            StringBuffer result = new StringBuffer("LogicalDomainNode -- Node name: ");
            String nodeName = null;
            nodeName = getName();
            result.append(nodeName);
            result.append("\n");
            if(m_Description == null)
            {
                  result.append("My Description: Null\n");
            }
            else
            {
                  result.append("My Description: " +m_Description+ "\n");
            }
      
            result.append("My AlertSettings: ");
            AlertSetting[] alertSettings = getAlertSettings();
            if(alertSettings == null || alertSettings.length == 0)
            {
                  result.append(" None\n");
            }
            else
            {
                  for(i=0; i<alertSettings.length ; i++)
                  {
                        result.append("\t " + i + alertSettings[i] + "\n");
                  }
            }
            result.append("My Connectivity: ");
            if(m_Connectivity != null)
            {
                  result.append(m_Connectivity.toString());
            }
            return(result.toString());
      }
      
      
      /**
       * Overrides DomainNode::compareTo(Object obj)
       *
       * Orders logical nodes by node type; objects that are not LogicalDomainNodes
       * are compared by DomainNode.
       *
       * @param obj The object to compare to.
       * @return  int -1 if this node is ordered before the argument, 0 if of the same type, otherwise 1
       */
      public int compareTo(Object obj)
      {
           
            // Non-logical nodes fall back to the DomainNode ordering.
            if(!(obj instanceof LogicalDomainNode))
            {
                  return super.compareTo(obj);
            }
            
            LogicalDomainNode other = (LogicalDomainNode)obj;
            int type = getNodeType();
            int otherType = other.getNodeType();
            
            if(type == otherType)
            {
                  return 0;
            }
            
            // Type 4 sorts before everything and type 8 after. These checks come before the type-5
            // rule.
            if(type == 4 ||
                  otherType == 8)
            {
                  // Nodes of the same type were already handled above.
                  return -1;
            }
            else if ( type == 8  ||
                  otherType == 4 )
            {
                  return 1;
            }
            
            // Among other types, type 5 comes first. Any other pair is ordered by type value.
            if(type == 5)
            {
                  //Node type 5 is ordered first.
                  return (-1);
            }
            else if(otherType == 5)
            {
                  return 1;
            }
            else
            {
                  return (type < otherType) ? -1 : 1;
            }
      }
    

}
