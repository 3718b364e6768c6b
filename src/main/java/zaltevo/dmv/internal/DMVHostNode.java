package zaltevo.dmv.internal;

import zaltevo.dmv.SalsaResource;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
* Inherits from the parent class DomainNode, defining the node that represents
* the DMV client host, which is running the DMV application. 
*/
public class DMVHostNode extends DomainNode
{
  //-----------------------Instance variables-----------------------------------
  // Represents of name
   private String      m_NodeName = null;
  // Addresses data of node
   private InetAddress m_IpAddresses[] = null;
  // Name in IP address
   private String      m_NameinIP = null;
  //----------------------- Class variables ---------------------------------------
   static private final long serialVersionUID = 1966096998301618743L;

  //----------------------- Methods ---------------------------------------------

  /**
   * Constructor
   */
   public DMVHostNode () throws UnknownHostException
   {
    InetAddress serverInetAddress = null;
    // obtain the inet address for the localhost
    serverInetAddress = InetAddress.getLocalHost();
    // Resolves every address of the local host name; the first entry becomes the name and the
    // identity below.
    this.m_IpAddresses = InetAddress.getAllByName( serverInetAddress.getHostName() );
    // getAllByName returns at least one address or throws, so index 0 is safe here.
    m_NodeName = this.m_IpAddresses[0].getHostName();
    m_NameinIP = this.m_IpAddresses[0].getHostAddress();
   }

  /**
   * Returns complete alert settings that are valid on this node included in
   * the associated NIC ALDs and LPMs.
   *
   * @return <code>AlertSetting</code> array
   */
  public AlertSetting[] getAllAlertSettings ()
  {
    // This node type has no alert settings, so null is returned rather than an empty array.
    return null;
  }
  /**
   * Get name of this DMVHost object
   *
   * @return  The String containing name of this DMVHost object
   */
  public String getName()
  {
    return this.m_NodeName;
  }

  /**
   * Get function status of this DMVHost object
   *
   * @return  The int containing Status
   */
  public int getStatus()
  {
    // Status is fixed; the host node never reports a different value.
    return 3;
  }


  /**
   * Obtain Device Node type of this object
   *
   * @return device node type of this object: DMV_HOST
   */
  public int getNodeType()
  {
    // Type 0 is not one of the device types (2 or 7) that Connectivity notifies.
    return 0;
  }

  /**
   * manageable status of this DMVHost object
   *
   * @return  The status of this DMVHost object
   */
  public boolean isManageable()
  {
    return false;
  }
  
  /**
   * Provide the icon for the DMV Host.
   *
   * @return String identifying the icon.
   */
  public String getOptimalIconName()
  {
    return SalsaResource.getString("ICON_DMV_CLIENT");
  }

  /**
   * Get IPAddresses of this DMVHost object
   *
   * @return  The InetAddress array containing node data for this DMVHost object
   */
  public Object[] getNodeInfo()
  {
    return this.m_IpAddresses;
  }

  /**
   * Not implemented for this type of node since it has no management software
   * available. 
   */
  public void invokeManagementApp() throws NodeProviderException 
  {
    // Management is always refused for this node with the error code given here.
    throw new NodeProviderException(6);
  }

  /**
   * Get WorldWideName of this DMVHost object. This is really the IPAddress
   * but it has to be used as a WorldWideName in this class
   *
   * @return  The String containing World Wide Name for this DMVHost object
   */
  public String getWorldWideName()
  {
    // The host's textual IP address stands in as its world wide name.
    return m_NameinIP;
  }
  
  /**
   * Make connection to this node; does nothing for this node type.
   */
  public void start( boolean password_change_required){    
  }
  
  /**
   * Remove connection to this node; does nothing for this node type.
   */
  public void stop(){
  }
  
  /**
   * If the node changes its properties, update them here before they
   * are fired to the listeners
   * @param changedNode modified node whose data will be stored in this node
   */
  public void updateStates(DomainNode changedNode )
  {  
    if(changedNode instanceof DMVHostNode){
      // Assumes the other host node returns a non-empty InetAddress array from getNodeInfo.
      this.m_IpAddresses= (InetAddress[])changedNode.getNodeInfo();    
      this.m_NodeName=m_IpAddresses[0].getHostName();
      this.m_NameinIP = this.m_IpAddresses[0].getHostAddress();
    }
  }
    
  /**
   * Check equality for this DMVHost object
   * @param obj object to compare
   * @return  true if equals, false if not
   */
  public boolean equals(Object obj)
  {
    boolean result = false;

    // Every DMVHostNode equals every other one, so only one host node is ever told apart; hashCode
    // is not overridden to match.
    if (obj instanceof DMVHostNode)
      result = true;
      
    return result;
  }


  /**
   * Create string representation of this DMVHostNode object for 
   * logging / debugging.
   * @return The String representation of this DMVHostNode object
   */
  public String toString()
  {
    StringBuffer  resultBuffer;
    AlertSetting  alertSettings[] = null;
    
    resultBuffer = new StringBuffer("DHMHostNode -- Node name: ");

    resultBuffer.append(  getName()  );
    resultBuffer.append("\n");
    
    
    resultBuffer.append("Server Ip addresses: ");
    // m_IpAddresses is set in the constructor and is never null here.
    for (int i=0; i<this.m_IpAddresses.length;i++) {
      resultBuffer.append("\t" + this.m_IpAddresses[i].getHostAddress()+"\n");
    }
    resultBuffer.append("\n");
    
    if ( this.m_Description == null )
      resultBuffer.append( "My Description: Null\n" );
    else
    {
      resultBuffer.append( "My Description: " + m_Description + "\n" );   
    }

    resultBuffer.append("My AlertSettings: ");
    alertSettings = getAlertSettings();
    if ( (alertSettings == null)||(alertSettings.length == 0) )
    {
      resultBuffer.append(" None");
      resultBuffer.append("\n");
    }
    else
    {
      for (int i = 0; i < alertSettings.length; i++)
      {
        resultBuffer.append( "\t "+ i + alertSettings[i]);   
        resultBuffer.append( "\n");
      }
    }

    resultBuffer.append("My Connectivity: ");
    // The connectivity is appended only when one exists; otherwise the label is left with nothing
    // after it.
    if(null != this.m_Connectivity ){
      resultBuffer.append (m_Connectivity.toString () );
    }


    return resultBuffer.toString() ;
  }


}
