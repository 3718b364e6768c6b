package zaltevo.dmv.internal;

import zaltevo.dmv.SMTPAlertSetting;
import zaltevo.dmv.SNMPAlertSetting;
import zaltevo.shared.LinkPath;
import zaltevo.trace.Trace;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * The common base class which represents all nodes managed in the domain, such as, devices and organizers.
 */

public abstract class DomainNode implements Serializable, Comparable {

  public static final int NODE_TYPE_DMVHOST_NODE = 0;
  public static final int NODE_TYPE_SERVER_NODE = 1;
  public static final int NODE_TYPE_SADEVICE_NODE = 2;
  public static final int NODE_TYPE_UNIDENTIFIEDDEVICE_NODE = 3;
  public static final int NODE_TYPE_STORAGE_COMPLEX_ORGANIZER_NODE = 4;
  public static final int NODE_TYPE_SA_DIRECT_ORGANIZER_NODE = 5;
  public static final int NODE_TYPE_SA_HOST_ORGANIZER_NODE = 6;
  public static final int NODE_TYPE_COMPLEXDEVICE_NODE = 7;
  public static final int NODE_TYPE_UNIDENTIFIED_NODE_ORGANIZER_NODE = 8;
  public static final int NODE_TYPE_AGGREGATION_APPLIANCE_NODE = 9;
  public static final int NODE_TYPE_ALL_ARRAYS_ORGANIZER_NODE = 10;

  public static final int NUM_NODE_TYPES = 11;

  public static final int NODE_STATUS_OPTIMAL = 3;
  public static final int NODE_STATUS_NEEDATTENTION = 2;
  public static final int NODE_STATUS_UNRESPONSIVE = 4;
  public static final int NODE_STATUS_UNSUPPORTED = 5;
  public static final int NODE_STATUS_UNMANAGEABLE = 7;
  public static final int NODE_STATUS_FIXING = 1;
  public static final int NODE_STATUS_INITIALIZING = 0;
  public static final int NODE_STATUS_UNKNOWN = 6;

  protected Connectivity m_Connectivity = null;
  /**
   *  The array of SMTP alert settings.
   */
  protected SMTPAlertSetting m_SMTPAlertSettings[];
  /**
   *  The array of SNMP alert settings.
   */
  protected SNMPAlertSetting m_SNMPAlertSettings[];
  /**
   *  The description property.
   */
  protected String m_Description = null;
  /**
   *  The hostName property.
   */
  protected String m_HostName = null;

  protected transient NodeProvider m_TheNodeProvider = null;

  private transient int m_PersistentState = 1;

  public int getPersistentState()
  {
    return m_PersistentState;
  }

  public void setPersistentState(int state)
  {
    m_PersistentState = state;
  }


  public DomainNode(){
  }

  public DomainNode(NodeProvider nodeProvider) {
    m_TheNodeProvider = nodeProvider;
  }

  public DomainNode(NodeProvider nodeProvider, Connectivity connectivity) {
    m_TheNodeProvider = nodeProvider;
    m_Connectivity = connectivity;
  }

  private static final long serialVersionUID = -3280281403136660420L;

  public abstract AlertSetting[] getAllAlertSettings();

  /**
   * Getter method for the hostName property.
   *
   * @return hostName
   */

  public String getHostName() {
    return m_HostName;
  }

  /**
   * Getter method for the description property.
   *
   * @return description
   */

  public String getDescription() {
    return m_Description;
  }

  /**
   * Get the currently selected "optimal" icon
   *
   * @return the filename of the current icon image
   */

  public abstract String getOptimalIconName();

  /**
   *  Access the node name
   *
   *  @return     This is the name to display in the label below the icon
   */

  public abstract String getName();

  /**
   *  Get a detailed set of node info
   *
   *  @return     This is the set of name-value pairs
   */

  public abstract Object[] getNodeInfo();

  /**
   *  Get the status code
   *
   *  @return     One of the codes from the NODE_STATUS_ family
   */

  public abstract int getStatus();
  void setStatus(int statusCode){};

  public abstract int getNodeType();




  /**
   * Can the node accept orders and configuration changes?
   *
   * @return    true if the node is manageable.
   */

  public abstract boolean isManageable();

  public boolean isDisplayable(){
		return true;
	}

  public boolean isUnsupportedArray(){
  	return false;
  }


  /**
   *  Invoke the manager application that's associated with this node.
   *
   */

  public abstract void invokeManagementApp() throws NodeProviderException;

  /**
   *  Access the World-Wide Name (WWN) that can be used as the node's
   *  persistent label.
   *
   *  @return     The WWN that's known for this node, if any.
   */

  public abstract String getWorldWideName();

  /**
   *  Cause the monitoring to begin operation
   *  The manager application is often auto-launched in this case.
   *
   *  @param autoLaunch   If true, the manager app runs, if applicable
   *                      If false, does not automatically run any manager app
   */

  public abstract void start(boolean autoLaunch);

  /**
   *  Cause the monitoring to stop operation
   *  The manager application must be closed separately.
   *
   */

  public abstract void stop();

  /**
   * Gives the derived class a chance to update its own data from an older
   * version of the node.
   *
   * @param oldNode The old version of the item
   */
  protected abstract void updateStates(DomainNode oldNode);

  public Connectivity getConnectivity()
  {
    return m_Connectivity;
  }

  public void setConnectivity(Connectivity connectivity)
  {
    m_Connectivity = connectivity;
  }

  public void setSMTPAlertSettings(SMTPAlertSetting[] alertSettings)
  {
  	// The previous array is read through the getter, so a null field is first replaced by an empty
  	// array and the getter's data-store flag pass runs before the swap.
  	SMTPAlertSetting[] previousSMTPAlertSettings = getSMTPAlertSettings();
  	m_SMTPAlertSettings = alertSettings;

    m_PersistentState = 2;

  	// Only a different array reference counts as a change; passing the same array back, even after
  	// editing its elements, fires no events.
  	if(previousSMTPAlertSettings != m_SMTPAlertSettings)
  	{
  		NodeStateChangeEvent nodeStateChangeEvent = new NodeStateChangeEvent(2, this);
  		// m_TheNodeProvider is transient and must have been set again after deserialization, or
  		// this line throws NullPointerException.
  		m_TheNodeProvider.fireNodeStateChangeEvent(nodeStateChangeEvent);
      // Every SA device below this node is notified as well, each once, since getChildDeviceNodes
      // drops duplicates.
      DomainNode childDevices[] = getChildDeviceNodes();
      for(int index = 0; index < childDevices.length; index++)
      {
        nodeStateChangeEvent = new NodeStateChangeEvent(2, childDevices[index]);
        m_TheNodeProvider.fireNodeStateChangeEvent(nodeStateChangeEvent);
      }

  	}
  }

  public void setSNMPAlertSettings(SNMPAlertSetting[] alertSettings)
  {
  	// Same pattern as the SMTP setter: read through the getter so a null field becomes an empty
  	// array before the reference comparison.
  	SNMPAlertSetting[] previousSNMPAlertSettings = getSNMPAlertSettings();
  	m_SNMPAlertSettings = alertSettings;

    m_PersistentState = 2;

		// A change is detected by reference only, so resending the same array fires no events.
		if(previousSNMPAlertSettings != m_SNMPAlertSettings)
		{
			NodeStateChangeEvent nodeStateChangeEvent = new NodeStateChangeEvent(2, this);
			m_TheNodeProvider.fireNodeStateChangeEvent(nodeStateChangeEvent);
      DomainNode childDevices[] = getChildDeviceNodes();
      for(int index = 0; index < childDevices.length; index++)
      {
        nodeStateChangeEvent = new NodeStateChangeEvent(2, childDevices[index]);
        m_TheNodeProvider.fireNodeStateChangeEvent(nodeStateChangeEvent);
      }
 		}
  }

  /**
   * This method updates the node's existing alert setting for the parameter if exist
   * or add the parameter alert setting to the node if it doesn't have the alert setting.
   *
   * @param newAlertSetting
   */
  public void addOrUpdateAlert(AlertSetting newAlertSetting)
  {
    // Matching goes by equals within the list of the same type, so an equal setting is updated in
    // place and never added twice.
    AlertSetting existAlertSetting = findEquivalentAlert(newAlertSetting);
    // Type 0 is SMTP and type 1 is SNMP, as the casts in each case show; any other type is only
    // traced and the node is left unchanged.
    switch(newAlertSetting.getType()) {
      case 0:
        if(existAlertSetting == null) {
          // Adding builds a new array one slot longer and puts the new setting last, for example 2
          // existing settings give a length of 3 with the new one at index 2.
          SMTPAlertSetting[] smtpAlertSettings = new SMTPAlertSetting[getSMTPAlertSettings().length + 1];
          System.arraycopy(getSMTPAlertSettings(), 0, smtpAlertSettings, 0, getSMTPAlertSettings().length);
          smtpAlertSettings[smtpAlertSettings.length - 1] = (SMTPAlertSetting)newAlertSetting;
          // Unlike the public setters, this assigns the field directly, so no persistent state
          // change and no node events happen.
          m_SMTPAlertSettings = smtpAlertSettings;
        } else {
          // update exist one
          ((SMTPAlertSetting)existAlertSetting).update((SMTPAlertSetting)newAlertSetting);
        }
        break;
      case 1:
        if(existAlertSetting == null) {
          SNMPAlertSetting[] snmpAlertSettings = new SNMPAlertSetting[getSNMPAlertSettings().length + 1];
          System.arraycopy(getSNMPAlertSettings(), 0, snmpAlertSettings, 0, getSNMPAlertSettings().length);
          snmpAlertSettings[snmpAlertSettings.length - 1] = (SNMPAlertSetting)newAlertSetting;
          m_SNMPAlertSettings = snmpAlertSettings;
        } else {
          // update exist one
          ((SNMPAlertSetting)existAlertSetting).update((SNMPAlertSetting)newAlertSetting);
        }
        break;
      default:
        if(Trace.isTracing(79))
        {
          Trace.println(79,"Unexpected AlertSetting type : " + newAlertSetting.getType());
        }
        break;
    }
  }

  /**
   * This method deletes the parameter alert setting from the node if exist.
   *
   * @param alertSetting
   */
  public void removeAlert(AlertSetting alertSetting)
  {
    AlertSetting existAlertSetting = findEquivalentAlert(alertSetting);
    // An early return here also keeps the shorter array below from being built with a negative
    // length when nothing matches.
    if(existAlertSetting == null) {
      // given alert not found
      return;
    }

    switch(alertSetting.getType()) {
      case 0: {
        // Every element equal to the argument is skipped, so the copy is cut to the elements kept;
        // one shorter is always room enough, as at least one element matched.
        SMTPAlertSetting[] smtpAlertSettings = new SMTPAlertSetting[getSMTPAlertSettings().length - 1];
        int newAlertIndex = 0;
        for(int i = 0; i < getSMTPAlertSettings().length; i++) {
          if(!getSMTPAlertSettings()[i].equals(alertSetting)) {
            smtpAlertSettings[newAlertIndex++] = getSMTPAlertSettings()[i];
          }
        }
        m_SMTPAlertSettings = Arrays.copyOf(smtpAlertSettings, newAlertIndex);
        break;
      }
      case 1: {
        SNMPAlertSetting[] snmpAlertSettings = new SNMPAlertSetting[getSNMPAlertSettings().length - 1];
        int newAlertIndex = 0;
        for(int i = 0; i < getSNMPAlertSettings().length; i++) {
          if(!getSNMPAlertSettings()[i].equals(alertSetting)) {
            snmpAlertSettings[newAlertIndex++] = getSNMPAlertSettings()[i];
          }
        }
        m_SNMPAlertSettings = Arrays.copyOf(snmpAlertSettings, newAlertIndex);
        break;
      }
      default:
        if(Trace.isTracing(79))
        {
          Trace.println(79,"Unexpected AlertSetting type : " + alertSetting.getType());
        }
        break;
    }
  }

  /**
   * This method find the equivalent alert setting with only the parameter has. i.e., others types
   * are not compared.
   * @param alertSetting
   * @return matched alert setting if exist, otherwise null
   */
  public AlertSetting findEquivalentAlert(AlertSetting alertSetting)
  {
    Object existArray[];
    switch(alertSetting.getType())
    {
      case 0:
        existArray = getSMTPAlertSettings();
        break;
      case 1:
        existArray = getSNMPAlertSettings();
        break;
      default:
        return null;
    }

    // Returns the first element that equals the argument, so duplicates past it are never seen.
    for(int i = 0; i < existArray.length; i++) {
      if(existArray[i].equals(alertSetting)) {
        return (AlertSetting)existArray[i];
      }
    }
    return null;
  }

  /**
   * This method get all the currently configured alert settings, regardless of SMTP or SNMP type.
   *
   * @return all SMTP settings followed by all SNMP settings
   */
  public AlertSetting[] getAlertSettings()
  {
    // SMTP settings come first and SNMP settings follow, for example 2 SMTP and 3 SNMP give SNMP
    // at indexes 2 to 4.
    AlertSetting[] alertSettings = new AlertSetting[getSMTPAlertSettings().length + getSNMPAlertSettings().length];

    System.arraycopy(getSMTPAlertSettings(), 0, alertSettings, 0, getSMTPAlertSettings().length);
    System.arraycopy(getSNMPAlertSettings(), 0, alertSettings, getSMTPAlertSettings().length, getSNMPAlertSettings().length);

    return alertSettings;
  }

  /**
   * Never returns null: a null field is replaced by an empty array and kept.
   */
  public SMTPAlertSetting[] getSMTPAlertSettings()
  {
    if(m_SMTPAlertSettings == null)
    {
      m_SMTPAlertSettings = new SMTPAlertSetting[0];
    }

    // Each stored setting missing the data-store flag has its original info and frequency values
    // recorded once, and the flag set so this is not repeated.
    for(int i = 0; i < m_SMTPAlertSettings.length; i++)
    {
    	if(m_SMTPAlertSettings[i].getIsIncludeAndFrequencyInDataStore() == false)
    	{
    		m_SMTPAlertSettings[i].setOriginalInfoFreqValues();
    		m_SMTPAlertSettings[i].setIsIncludeAndFrequencyInDataStore();
    	}
    }

    return m_SMTPAlertSettings;
  }

  public SNMPAlertSetting[] getSNMPAlertSettings()
  {
    if(m_SNMPAlertSettings == null)
    {
      m_SNMPAlertSettings = new SNMPAlertSetting[0];
    }

    return m_SNMPAlertSettings;
  }

  public void setDescription(String description)
  {
    m_Description = description;
  }

  public void setHostName(String hostName)
  {
    m_HostName = hostName;
  }

  public void setNodeProvider(NodeProvider provider)
  {
    m_TheNodeProvider = provider;
  }

  public DomainNode[] getAllParentNodes()
  {
    Vector parentNodes = new Vector();
    DomainNode localParentNodes[] = null;
    DomainNode indirectParentNodes[] = null;
    DomainNode tmpnode = null;
    Edge edges[] = null;

    if (Trace.isTracing(19))
      Trace.println(19, "Entering DomainNode.getAllParentNodes() " + getName());

    // The DMV host node is never given parents, so the walk upward ends there.
    if (NODE_TYPE_DMVHOST_NODE != getNodeType()) {
      // Out-edges point from a node to its parent; this fails with NullPointerException if no
      // Connectivity was set.
      edges = m_Connectivity.getOutEdges();
      if(null != edges && edges.length > 0 ) {
        for (int i = 0; i < edges.length; i++) {
          tmpnode = edges[i].getToNode();
          parentNodes.addElement(tmpnode);

          //Recursive call the getAllParentNodes() of tmpnode to find parents of parent
          indirectParentNodes = tmpnode.getAllParentNodes();
          if (indirectParentNodes != null) {
            for (int index = 0; index < indirectParentNodes.length; index++) {
              parentNodes.addElement(indirectParentNodes[index]);
            }
          }
        }
      }  //end-if
    }

    localParentNodes = new DomainNode[parentNodes.size()];
    parentNodes.copyInto(localParentNodes);

    // This exit trace is printed without the isTracing check the entry trace uses.
    Trace.println(19,
                  "Exiting DomainNode.getAllParentNodes() " + getName());
    return localParentNodes;
  }

  public DomainNode[] getDirectParentNodes()
  {
    Vector parentNodes = new Vector();
    DomainNode localParentNodes[] = null;
    DomainNode tmpnode = null;
    Edge edges[] = null;

    Trace.println(19,
                  "Entering DomainNode.getDirectParentNodes() " + getName());

    if (NODE_TYPE_DMVHOST_NODE != getNodeType()) {
      edges = m_Connectivity.getOutEdges();
      if(null != edges && edges.length > 0 ) {
        for (int i = 0; i < edges.length; i++) {
          tmpnode = edges[i].getToNode();
          parentNodes.addElement(tmpnode);
        }
      }  //end-if
    }

    //add the direct parent nodes to the array
    localParentNodes = new DomainNode[parentNodes.size()];
    parentNodes.copyInto(localParentNodes);

   Trace.println(19,
                  "Exiting DomainNode.getDirectParentNode() " + getName());
    return localParentNodes;
  }

  public boolean isManagementAppRunning() {
    return false;
  }


  //-----------------------------------------------------------
  //  Connectivity support
  //-----------------------------------------------------------

  /**
   *  <p>
   *  Get the (unfiltered) list of nodes that are directly or indirectly
   *  connected to this node through its in-edges.
   *
   *  <p>
   *  The list will be in no particular order, and may not be unique.
   *
   *  @return     The unfiltered list of related nodes.
   *              May be an empty list if none are found, but never null.
   */

  public DomainNode[] getFromNodes() {
    DomainNode fromNodes[] = null;
    Vector tempNodes = new Vector();
    DomainNode tmpNode = null;

    // In-edges point from a child to this node, so this gathers all descendants recursively, with
    // duplicates where paths join.
    Edge edges[] = m_Connectivity.getInEdges();

    if (null != edges && edges.length > 0) {
      for (int i = 0; i < edges.length; i++) {
        DomainNode tmpParentNodes[] = null;
        tmpNode = edges[i].getFromNode();
        tempNodes.addElement(tmpNode);
        // Get indirectly from Nodes
        tmpParentNodes = tmpNode.getFromNodes();
        if (tmpParentNodes != null) {
          for (int index = 0; index < tmpParentNodes.length; index++) {
            tempNodes.addElement(tmpParentNodes[index]);
          }
        }

      }

    } //end-if
    fromNodes = new DomainNode[tempNodes.size()];
    tempNodes.copyInto(fromNodes);
    if (Trace.isTracing(19))
      Trace.println(19, fromNodes.length + " from nodes are found");

    return fromNodes;
  }

  /**
   * Helper method to get child nodes.
   *
   * @return Vector - containing child related nodes
   */
  private Vector getDirectChildNodeVector() {
    Vector fromNodes = new Vector();
    DomainNode tmpNode = null;
    Edge edges[] = null;

    edges = m_Connectivity.getInEdges();

    if (null != edges && edges.length > 0) {
      for (int i = 0; i < edges.length; i++) {
        tmpNode = edges[i].getFromNode();
        fromNodes.addElement(tmpNode);
      }
    }
    return fromNodes;
  }

  public int getChildCount() {
    // Counts direct in-edges only, duplicates included, and lists them again on every call.
    return getDirectChildNodeVector().size();
  }

  /**
   *  Get the list of nodes that are directly related to this node.
   *
   *  <p>
   *  The list may not be unique.
   *
   *  @return     The list of related nodes.
   *              May be an empty list if none are found, but never null.
   */

  public DomainNode[] getDirectChildNodes() {
    Vector fromNodes = getDirectChildNodeVector();

    DomainNode[] arrayToRet = new DomainNode[fromNodes.size()];
    fromNodes.copyInto(arrayToRet);
    // Sorting goes through compareTo, which by default returns -1 for every pair, so the order
    // depends on how subclasses override it.
    Arrays.sort(arrayToRet);
    return arrayToRet;
  }

  public boolean isLeaf() {
    if (getChildCount() > 0) {
      return false;
    }
    else {
      return true;
    }
  }


  //-----------------------------------------------------------
  //  Deep diagnostic support
  //-----------------------------------------------------------

  /**
   *  Get the list of potential link-paths that might be connected to this
   *  blob a direct way.
   *
   *  <p>
   *  The list will be in no particular order, and may not be unique.
   *
   *  @return     The list of link paths.
   *              May be an empty list if none are found, but never null.
   */

  public LinkPath[] getLinkPaths() {
    Vector vLinkPath = null;
    Edge[] edges = null;
    LinkPath[] linkPaths = null;

    vLinkPath = new Vector();

    edges = getConnectivity().getOutEdges();

    // The out-edges array is used without a null check, unlike the parent walks above, so this
    // throws if getOutEdges returns null.
    for (int iEdge = 0; iEdge < edges.length; iEdge++) {
      linkPaths = edges[iEdge].getLinkPath();

      for (int iLinkPath = 0; iLinkPath < linkPaths.length; iLinkPath++) {
        vLinkPath.addElement(linkPaths[iLinkPath]);
      }
    }

    linkPaths = new LinkPath[vLinkPath.size()];
    vLinkPath.copyInto(linkPaths);

    return linkPaths;
  }

  public int compareTo(Object aObject)
  {
  	//Default compare implementation. Derived objects should override this function.
  	return -1;
  }


  /**
   * This method checks whether any array from this node down in the hierarchy allows
   * support bundle collection, by descending through the direct child nodes.
   *
   * @return true if any child node reports that collection is allowed
   */
  public boolean doesAnyArrayAllowSupportBundleCollection()
  {
    // The base class walks only the direct children; a node with no children returns false here,
    // so an organizer with no children reports no array allowing collection.
    Vector children = getDirectChildNodeVector();
  	for(Iterator iterator = children.iterator(); iterator.hasNext();)
  	{
  		boolean child = ((DomainNode)iterator.next()).doesAnyArrayAllowSupportBundleCollection();
  		if(child)
  		{
  			return true;
  		}
  	}
  	return false;
  }

  /**
   * This method checks whether all arrays from this node down in the hierarchy allow
   * support bundle collection, by descending through the direct child nodes.
   *
   * @return false if any child node reports that collection is not allowed
   */
  public boolean doAllArraysAllowSupportBundleCollection()
  {
    // With no children this returns true, so an empty organizer counts as every array allowing
    // collection.
    Vector children = getDirectChildNodeVector();
  	for(Iterator iterator = children.iterator(); iterator.hasNext();)
  	{
  		boolean child = ((DomainNode)iterator.next()).doAllArraysAllowSupportBundleCollection();
  		if(!child)
  		{
  			return false;
  		}
  	}
  	return true;
  }

  private DomainNode[] getChildDeviceNodes()
  {
    Vector devNodeList = new Vector();
    // getFromNodes can return the same node more than once; contains, which uses equals, drops
    // those repeats.
    DomainNode fromNodes[] = getFromNodes();

    for(int nodesIndex = 0; nodesIndex < fromNodes.length; nodesIndex++)
    {
      if(fromNodes[nodesIndex].getNodeType() == DomainNode.NODE_TYPE_SADEVICE_NODE)
      {
        if(devNodeList.contains(fromNodes[nodesIndex])==false)
        {
          devNodeList.add(fromNodes[nodesIndex]);
        }
      }
    }

    DomainNode[] deviceNodeArray = new DomainNode[devNodeList.size()];
    devNodeList.copyInto(deviceNodeArray);
    return deviceNodeArray;
  }


}
