package zaltevo.cli;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.SMTPAlertSetting;
import zaltevo.dmv.SNMPAlertSetting;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DMVHostNode;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.EMWServiceBroker;
import zaltevo.dmv.internal.InternalUtilities;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.OperationProgressEvent;
import zaltevo.dmv.internal.OperationProgressListener;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SANicAndLocationInfo;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.dmv.internal.ServerNode;
import zaltevo.dmv.unsupported.UnsupportedSADeviceCoupler;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DeviceCouplerCreationException;
import zaltevo.shared.LinkPath;
import zaltevo.shared.SALinkPath;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.symbol.ControllerDescriptor;
import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.SAIdentifier;
import zaltevo.v1060api09.symbol.SYMbolAPIClientV1;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

// handles the given DataStore, and also, alert management
public class ConfigurationFiles 
{
	/** Member to hold name of the SA */
	private String m_SAName;
	/** Member to hold WWN of the SA */
	private String m_WWName;
	/** Holds the DmvDataStroe on which this CLI instance will act upon */
	private DmvDataStore m_DataStore;
	/** Holds the NodeProvider that is used to interact with the DataStore*/
	private NodeProvider m_NodeProvider;
	/** SAData used for Coupler binding info. */
	private SAData m_SAData;
	/** Reference to our service broker so that we can access coupler service */
	private EMWServiceBroker m_EMWServiceBroker = null;
	/** flag indicating whether or not the DataStore has changed */
	private boolean m_IsDataStoreChanged = false;
	/** Holds the blank string value */
	private final String BLANK_STRING = "";
	/** String that represents the new line for the OS */
	private final String NEW_LINE = System.getProperty("line.separator");
	/** Name of the system property that turns on development mode */
	private String m_DevelopmentModeProperty = SalsaResource.getString("FORCE_PROPERTY");
	/** Device manager we default to if development mode property is present */
	private String m_ForcedDeviceManager = "zaltevo.v1060api09.Manager";

	// Constructor
	public ConfigurationFiles() throws NodeProviderException, DataStoreException
	{
		// The device factory is registered before the broker is read, so the provider is fully set
		// up before any command runs.
		m_DataStore = new DmvDataStore(true);
		m_NodeProvider = new NodeProvider(m_DataStore);
		SYMbolDeviceFactory SAFactory = new SYMbolDeviceFactory(m_NodeProvider);
		m_NodeProvider.addDeviceFactory(SAFactory);
		m_EMWServiceBroker = m_NodeProvider.getServiceBroker();
	} // ConfigurationFiles(..)
	
	/** Displays the devices on the console
	 * @param used if the IP address is to be displayed
	 * @param used if the WWN address is to be displayed.
	 * @param used if the status of the device is to be displayed
	 * @exception CLIException - if no storage array devices are found
	 */
	public void displayDevices(boolean isIpAddressUsed, boolean isWWNUsed, boolean isStatusUsed) throws CLIException
	{
		// these vars are used for determining if there are any SA devices
		boolean isSADeviceAbsent = true;
		// Output is buffered and printed only after the scan, so an error leaves nothing partly
		// printed.
		StringBuffer message = new StringBuffer();
		
		// get all of the nodes
		DomainNode[] nodeArray = m_NodeProvider.getNodes();
		DomainNode[] tempArray = null;
		String statusDisplay = null;
		
		// check the array here and throw exception if needed
		if(nodeArray == null || nodeArray.length < 1)
		{
			throw new CLIException(2);
		}
		
		// loop through the nodeArray to obtain the display string for each device
		for(int i = 0; i < nodeArray.length; i++)
		{
			// if the given node is an SA Device node
			if(nodeArray[i] instanceof SADeviceNode)
			{
				isSADeviceAbsent = false;

				// if the user has specified that the status should be shown, the string returned
				// from this API is used for each output
				if (isStatusUsed == true)
				{
					// The status is queried once per device and reused on every path line.
					statusDisplay = queryNodeStatus(nodeArray[i]);
				} // if
				
				// insert parent description into array
				tempArray = nodeArray[i].getDirectParentNodes();
				
				// loop through the parents (path ways) for each parent
				for(int j = 0; j < tempArray.length; j++)
				{
					// don't print out any server names
					if(tempArray[j].getNodeType() != 10)
					{
						message.append(getNodeAddress(tempArray[j], nodeArray[i], isIpAddressUsed, isWWNUsed));
					
						// if the status is to be shown, display this data
						if (isStatusUsed == true)
						{
							message.append(Resource.getString("TAB_SPACE"));
							message.append(statusDisplay);
						} // if
						// use an end-line for each array entry
						message.append(NEW_LINE);
					} // if
				} // for
			} // if
		} // for
		
		// if there are no SA devices -- report an error
		if (isSADeviceAbsent == false)
		{
			System.out.print(message);
		}
		else
		{
			throw new CLIException(2);
		}
	} // displayDevices(..)
	
	/** Removes the device based on the parameters 
	 * @param name of the device to be removed
	 * @param name of SAN to remove from the display
	 * @param World Wide Name of the SA Device
	 * @exception CLIException
	 */
	public void removeDevice(String deviceName, String nameOfSAN, String wwnOfSA) throws CLIException
	{
		DomainNode nodeToRemove = getNodeToRemove(deviceName, nameOfSAN, wwnOfSA);
		
		// this is to see if the search for the node was unsuccessful -- 
		if (nodeToRemove == null)
		{
			// the error must have been in which search was done first -- handle each case here
			if (deviceName != null)
			{
				throw new CLIException(3);
			}
			else if (wwnOfSA != null)
			{
				throw new CLIException(5);
			} // if
			else if (nameOfSAN != null)
			{
				throw new CLIException(9);
			} // if
			else
			{
				throw new CLIException(3);
			}
		}
		
		// if the SAD device being removed is the last one for that direct managed SA then
		// that SA is to be remove not the SAD
		if (nodeToRemove.getNodeType() == 2)
		{
			// A direct-attach SA node with only this one child is removed as a whole, so no empty
			// SA node is left behind.
			if (nodeToRemove.getDirectParentNodes()[0].getDirectChildNodes().length == 1
			&&  (nodeToRemove.getDirectParentNodes()[0].getNodeType() == 1))
			{
				nodeToRemove = nodeToRemove.getDirectParentNodes()[0];
			}
		} // if
		
		// Now really remove the node(s)
		DomainNode[] children = nodeToRemove.getDirectChildNodes();
		m_NodeProvider.removeNode(nodeToRemove, this);
		
		// an array reached only through the removed node goes with it, as in the EMW
		for (int i = 0; i < children.length; i++)
		{
			DomainNode[] parents = children[i].getDirectParentNodes();
			if (parents.length == 1 && parents[0].getNodeType() == DomainNode.NODE_TYPE_ALL_ARRAYS_ORGANIZER_NODE)
			{
				m_NodeProvider.removeNode(children[i], this);
			}
		}
		
	} // removeDevice(..)
	
	/** Displays the alerts on the console
	 * @param used if the IP address is to be displayed in the output
	 * @param used if the WWN is to be displayed in the output
	 * @param a flag indicating if the status should be used or not.
	 * @exception CLIException - if there are no devices found then this occurs
	 */
	public void displayAlerts(boolean isIpAddressUsed, boolean isWWNUsed, boolean isStatusUsed) throws CLIException
	{
		// these vars are used for determining if there are any SA devices
		boolean isSADeviceAbsent = true;
		StringBuffer message = new StringBuffer();

		// location of where we are putting our combined alerts
		StringBuffer alertBuffer;
		
		// get all of the nodes
		DomainNode[] nodeArray = m_NodeProvider.getNodes();
		DomainNode[] tempArray = null;
		
		// Used for obtaining the status of the node
		String statusDisplay = null;

		// check the array here and throw exception if needed
		if (nodeArray == null || nodeArray.length < 1)
		{
			throw new CLIException(2);
		}
		
		// loop through the nodeArray to obtain the display string for each device
		for(int i = 0; i < nodeArray.length; i++)
		{
			// if the given node is an SA Device node
			if(nodeArray[i] instanceof SADeviceNode)
			{
				isSADeviceAbsent = false;
				
				// if the user has specified that the status should be shown, the string returned
				// from this API is used for each output
				if (isStatusUsed == true)
				{
					statusDisplay = queryNodeStatus(nodeArray[i]);
				} // if
				
				// insert parent description into array
				tempArray = nodeArray[i].getDirectParentNodes();
				
				// loop through the parents (path ways) for each parent
				for (int j = 0; j < tempArray.length; j++)
				{
					// the all-arrays organizer is not a path, as in displayDevices
					if (tempArray[j].getNodeType() == DomainNode.NODE_TYPE_ALL_ARRAYS_ORGANIZER_NODE)
					{
						continue;
					}
					// get the nodeLocation description and add to the array
					message.append(NEW_LINE);
					message.append(getNodeAddress(tempArray[j], nodeArray[i], isIpAddressUsed, isWWNUsed));
		
					// if the status is to be shown, display this data
					if (isStatusUsed == true)
					{
						message.append(Resource.getString("TAB_SPACE"));
						message.append(statusDisplay);
					} // if
					
					// if the parent is a server node, print the alert if there is one
					alertBuffer = new StringBuffer();
					// A direct-managed parent (type 5) shows only the device's alerts; a server
					// parent also shows the server's own alerts.
					if(tempArray[j].getNodeType() == 5)
					{
						alertBuffer.append(getAlertSettings(nodeArray[i]));
					} // if
					else if (tempArray[j] instanceof ServerNode)
					{
						alertBuffer.append(getAlertSettings(nodeArray[i]));
						alertBuffer.append(getAlertSettings(tempArray[j]));
					} // if
					
					// if none exists, use NONE instead of nothing
					if (alertBuffer.length() == 0)
					{
						alertBuffer.append(NEW_LINE);
						alertBuffer.append(Resource.getString("TAB_SPACE"));
						alertBuffer.append(SalsaResource.getString("NONE"));
					} // if

					// now add line spacing
					alertBuffer.append(NEW_LINE);
					
					message.append(alertBuffer);
				} // for
			} // if
		} // for

		// print the alert data only if any SA devices were found
		if(isSADeviceAbsent == false)
		{
			// print the mailserver information 
			System.out.println(getMailServer());

			// Print the groups of alerts data
			System.out.print(NEW_LINE + SalsaResource.getString("ALERT_GLOBAL_HEADER") + NEW_LINE + NEW_LINE + SalsaResource.getString("ALL_DEVICES"));
			System.out.println(getGroupAlertSettings(0) + NEW_LINE);

			
			// check if managed SA nodes exist and then print the information
			if (getOrganizerNode(Resource.getString("DIRECT_MANAGED_SA"), nodeArray, false) != null)
			{
				System.out.print(SalsaResource.getString("DIRECT_MANAGED_SA"));
				System.out.println(getGroupAlertSettings(5) + NEW_LINE);
			}
			if (getOrganizerNode(Resource.getString("HOST_AGENT_MANAGED_SA"), nodeArray, false) != null)
			{
				System.out.print(SalsaResource.getString("HOST_AGENT_SA"));
				System.out.println(getGroupAlertSettings(6) + NEW_LINE);
			}

			System.out.println(SalsaResource.getString("ALERT_LOCAL_HEADER") + NEW_LINE);
			// The header is inserted at the front only after all the path entries have been built.
			message.insert(0,Resource.getString("STORAGE_ARRAY_HEADER") + NEW_LINE);
			System.out.println(message);
		}
		else
		{
			throw new CLIException(2);
		}

	} // displayAlerts(..)
	
	/** This method returns a DeviceCoupler for the device that has been uniquely specified by
	 * the parameters for the deviceName or WWN, if more than one device matches
	 * then an exception is thrown since only one device is needed
	 * @param name of the device
	 * @param world wide name of the SA Device
	 * @return the DeviceCoupler for the device
	 */
	public DeviceCoupler getDeviceCoupler(String deviceName, String wwnOfSADeviceNeedingFix) 
		throws CLIException, ClassNotFoundException, InstantiationException, 
			   IllegalAccessException, DeviceCouplerCreationException 
	{
			   
		DomainNode[] nodes;
		DeviceCoupler returnValue = null;
		String fullCouplerClassName = null;
		int matchingSADeviceNodesFound = 0;
		int totalSADeviceNodesFound = 0;
		LinkPath lps[] = null;
		SALinkPath salps[] = null;
		this.m_SAName = null;
		this.m_WWName = null;
		
		if (deviceName != null)
		{
			if (deviceName.equals(BLANK_STRING) == true) 
			{
				this.m_SAName = SalsaResource.getString("NODE_UNNAMED_NAME");
			}
			else
			{
				this.m_SAName = deviceName;
			} // if
		} // if
		else if (wwnOfSADeviceNeedingFix != null)
		{
			this.m_WWName = wwnOfSADeviceNeedingFix;
		} // else if

		// Go through the nodes to find the matching node:
		nodes = m_NodeProvider.getNodes();
		for(int i = 0; i < nodes.length; i++) 
		{
			if(nodes[i] instanceof SADeviceNode) 
			{
				totalSADeviceNodesFound++;
				
				// m_SAName and m_WWName are fields, cleared at the start of each call.
				if(m_SAName != null) 
				{
					// Found an SA Device Node matching the name?
					if (m_SAName.equalsIgnoreCase(nodes[i].getName()) == true) 
					{
						// Check if this node has already matched...
						if(matchingSADeviceNodesFound != 0)
						{
							throw new CLIException(1);
						} // if
						matchingSADeviceNodesFound++;

						// Get the link path array... 
						lps = nodes[i].getLinkPaths();
						
						// Now, use the link path to get the M1060 data:
						loadSAData(lps);
							
						// Store the SA's management class along with the last matching node's link path...
						if(SalsaResource.getString("UNSUPPORTED_ARRAY_CUTOFF_MANAGEMENT_CLASS_NAME").compareTo(
							m_SAData.getManagementClassName().substring(0,m_SAData.getManagementClassName().lastIndexOf('.'))) >= 0) 
						{
							// This is an unsupported array --
							// use an UnsupportedSADeviceCoupler for it instead of
							// the SA's management class-named coupler...
							fullCouplerClassName = SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME");
						} // if 
						else
						{
							fullCouplerClassName = m_SAData.getManagementClassName();
						} // else

						try
						{
							// In development mode, we want to use a specified class instead of what is returned
							// by the SA:
							if (System.getProperty(m_DevelopmentModeProperty) != null) 
							{
								fullCouplerClassName = m_ForcedDeviceManager;
							} // if
						} // try
						catch (Exception e)
						{
							// no need to handle at all
						} // catch
						
					} // if
				} // if
				else
				{
					// Found an SA Device Node matching the WWName (any node matches if no WWName was given)?
					if(m_WWName == null || m_WWName.equalsIgnoreCase(nodes[i].getWorldWideName())) 
					{
						// Check if this node has already matched...
						if(matchingSADeviceNodesFound != 0)
						{
							throw new CLIException(1);
						} // if
						matchingSADeviceNodesFound++;

						// Get the link path array... 
						lps = nodes[i].getLinkPaths();
						
						// Now, use the link path to get the M1060 data:
						loadSAData(lps);
							
						// Store the SA's management class along with the last matching node's link path...
						if(SalsaResource.getString("UNSUPPORTED_ARRAY_CUTOFF_MANAGEMENT_CLASS_NAME").compareTo(
							m_SAData.getManagementClassName().substring(0,m_SAData.getManagementClassName().lastIndexOf('.'))) >= 0) 
						{
							// This is an unsupported array --
							// use an UnsupportedSADeviceCoupler for it instead of
							// the SA's management class-named coupler...
							fullCouplerClassName = SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME");
						} // if 
						else
						{
							fullCouplerClassName = m_SAData.getManagementClassName();
						} // else

						try
						{
							// In development mode, we want to use a specified class instead of what is returned
							// by the SA:
							if (System.getProperty(m_DevelopmentModeProperty) != null) 
							{
								fullCouplerClassName = m_ForcedDeviceManager;
							} // if
						} // try
						catch (Exception e)
						{
							// no need to handle at all
						} // catch
					} // if
				} // else
			} // if
		} // for
		// Okay, we can now quit looking through the nodes...
		
		///////////////////////////////////////////////////////////////////////////
		// Okay, did we get one and only one match?
		///////////////////////////////////////////////////////////////////////////
		if (totalSADeviceNodesFound == 0)
		{
			throw new CLIException(2);
		}
		else if(matchingSADeviceNodesFound == 0)
		{
			// If no match was found, getNode may report its own error first; otherwise the
			// not-found error is thrown here.
			if (m_SAName != null)
			{
				if (getNode(null, nodes, deviceName, wwnOfSADeviceNeedingFix) == null)
				{
					throw new CLIException(3);
				} // if
				throw new CLIException(3);
			} // if
			else if (m_WWName != null)
			{
				if (getNode(null, nodes, deviceName, wwnOfSADeviceNeedingFix) == null)
				{
					throw new CLIException(5);
				} // if
				throw new CLIException(5);
			} // else if
		}
		
		// Move the link paths to an SALinkPath array
		salps = new SALinkPath[lps.length];
		for(int i = 0; i < lps.length; i++) 
		{
			salps[i] = (SALinkPath)lps[i];
		} // for
		
		///////////////////////////////////////////////////////////////////////////////////////////////
		// Okay, now create the Coupler for the SADeviceNode's "management class name"
		///////////////////////////////////////////////////////////////////////////////////////////////
		returnValue = (DeviceCoupler)(Class.forName(fullCouplerClassName)).newInstance();
		// The unsupported coupler must be told the real management class, because its own class
		// name came from the resource rather than from the SA.
		if (SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME").equalsIgnoreCase(fullCouplerClassName) == true) 
		{
			// Inform our UnsupportedSADeviceCoupler to use the SADevice's management class name...
			((UnsupportedSADeviceCoupler)returnValue).setManagementClassName(m_SAData.getManagementClassName());
		} // if
		
		// The coupler is initialized before the services are connected.
		returnValue.initialization(salps);

		// Hey, we can't forget to hook up to the Coupler Services...
		m_EMWServiceBroker.connectCouplerServices(returnValue);
		
		return returnValue;
	} // getDeviceCoupler(...)
	
	/** returns the SAData object for the device coupler that was obtained in the getDeviceCoupler
	 * method.
	 * @return the saData object for the device coupler
	 */
	public SAData getSAData()
	{
		return m_SAData;
	} // getSAData(..)
	
	/** Discovers the devices at the given host; if the host name is null,
	 *  the devices are auto discovered
	 * @param the name of the host to discover -- if null then will auto detect
	 * @exception CLIException
	 */
	public void discoverDevices(String hostName) throws CLIException
	{
		Vector hostAddresses = new Vector(1,1);
		try
		{
			if(hostName != null)
			{
				hostAddresses.addElement(InetAddress.getByName(hostName));
			} // if
			
			// Allow the displaying of the results...
			discoverDevices(hostAddresses, true);
		} // try
		catch(UnknownHostException e)
		{
			throw new CLIException(4);
		} // catch(...)
		return;
	} // discoverDevices(..)
	
	/** Discovers the devices at each of the given addresses; if no addresses
	 * are given, the devices are auto discovered
	 * @param inetAddresses - the addresses to discover - if empty then will auto detect
	 * @param showDiscoveryStatus - a boolean flag indicating if discovery status
	 * should be displayed or not.
	 * @exception CLIException
	 */
	public void discoverDevices(Vector inetAddresses, boolean showDiscoveryStatus) throws CLIException
	{
		// initialize local vars
		boolean isFailed = false;
		Object[] deviceNameArray = new Object[1];
		StringBuffer failedList = new StringBuffer();
		
		// now make the device factory to obtain the array
		SYMbolDeviceFactory deviceFactory = new SYMbolDeviceFactory(m_NodeProvider);
		m_NodeProvider.addDeviceFactory(deviceFactory);
		
		// An empty vector selects auto discovery, so the listed-address branch runs only with at
		// least one address.
		if(inetAddresses.size() > 0) 
		{
			// loop through our vector of addresses
			for(Enumeration e = inetAddresses.elements(); 
				e.hasMoreElements();)
			{
				isFailed = false;
				InetAddress currentAddress = (InetAddress)e.nextElement();
				
				deviceNameArray[0] = currentAddress.getHostAddress();
				
				try
				{
					m_NodeProvider.discoverDevices(currentAddress);
				} // try
				catch(NodeProviderException e2)
				{
					// discovery failed, so record this address as failed
					isFailed = true;
					failedList.append(java.text.MessageFormat.format(
										  Resource.getString("NO_DEVICE_DISCOVERED"),
										  deviceNameArray));
					failedList.append(NEW_LINE);
				} // catch(..)
				
				try
				{
					m_NodeProvider.flush();
				} // try
				catch(DataStoreException e3)
				{
					// the data could not be flushed, so record this address as failed
					isFailed = true;
					failedList.append(java.text.MessageFormat.format(
										  Resource.getString("NO_DEVICE_DISCOVERED"),
										  deviceNameArray));
					failedList.append(NEW_LINE);
				} // catch(..)
				
				// Lemme know about the discovery status...
				if (showDiscoveryStatus)
				{
					if (isFailed == true) 
					{
						if (deviceNameArray[0] == null)
						{
							deviceNameArray[0] = Resource.getString("NO_ERROR_MESSAGE_RETURNED");
						} // if
						System.out.println(java.text.MessageFormat.format(
											   Resource.getString("AUTO_DISCOVERY_UNSUCCESSFUL"), 
											   deviceNameArray));
					} // if
					else
					{
						System.out.println(java.text.MessageFormat.format(
											   Resource.getString("DEVICE_DISCOVERED"), 
											   deviceNameArray));
					} // else
				} // if
				
			} // for
		} // if
		else
		{
			OperationProgressListener operationListener = new OperationProgressListener()
			{
				public void operationProgressed(OperationProgressEvent event)
				{
					// Event type 2 marks completion; every other event prints one progress
					// indicator.
					if (event.getEventType() != 2)
						System.out.print(Resource.getString("PROGRESS_INDICATOR"));
					else
					{
						System.out.println();
						System.out.println(Resource.getString("AUTO_DISCOVERY_SUCCESSFUL"));
					} // else
				} // operationProgressed(..)
			};
			m_NodeProvider.addOperationProgressListener(operationListener);
			System.out.println(Resource.getString("AUTO_DISCOVERY_STARTING"));
			
			try
			{
				m_NodeProvider.startAutoDiscovery();
			} // try
			catch(Exception e) 
			{
				// any auto discovery failure is reported as an unknown host
				throw new CLIException(4);
			} // catch
			finally
			{
				// The listener is removed even when discovery fails, so repeated runs do not stack
				// listeners.
				m_NodeProvider.removeOperationProgressListener(operationListener);
			} // finally
		} // else
		
		// Indicate that the DataStore has changed
		m_IsDataStoreChanged = true;
		
		// report every address that failed, once all of them have been tried
		if (failedList.length() > 0)
		{
			throw new CLIException(4, failedList.toString());
		} //if
	} // discoverDevices(..)
	
	/** 
	 * Allows other objects to get a reference to our EMW service broker.
	 */
	EMWServiceBroker getEMWServiceBroker() 
	{
		return m_EMWServiceBroker;
	} // getEMWServiceBroker()
	
	public void setMailServerData(String mailServerName, String mailAddress)
			throws UnknownHostException, DataStoreException
	{
		// used to make sure that we can check to see if anything on
		// the alerts need to be changed/added
		AlertManager alertManager = new AlertManager(m_DataStore, m_NodeProvider);
	
		// The true argument is passed to each setter, and the values take effect through
		// setAlertGlobals below.
		AlertManager.setMailServerName(mailServerName, true);
		
		AlertManager.setMailSenderAddr(mailAddress, true);
		
		// set these data into the alert manager space
		alertManager.setAlertGlobals();
		
		// the data store has now changed
		m_IsDataStoreChanged = true;
	} // setMailServerData()
	
	/** Sets the mail server name, the mail sender's address and contact info
	 * @param the mail sender's contact info
	 * @exception DataStoreException
	 */
	public void setMailServerData(String mailServerName, String mailAddress, String mailContact) 
			throws UnknownHostException, DataStoreException
	{
		// used to make sure that we can check to see if anything on
		// the alerts need to be changed/added
		AlertManager alertManager = new AlertManager(m_DataStore, m_NodeProvider);
	
		// set these in the alert manager
		AlertManager.setMailServerName(mailServerName, true);
		AlertManager.setMailSenderAddr(mailAddress, true);
		AlertManager.setMailSenderContact(mailContact, true);

		// set these data into the alert manager space
		alertManager.setAlertGlobals();
		
		// the data store has now changed
		m_IsDataStoreChanged = true;
	} // setMailServerData(..)

	/** Method to add or remove a SNMP Trap alert depending on operation
	 * @param add - true if we are adding the item, otherwise it is deleted
	 * @param community - community name to use
	 * @param trapIP - the trap destination
	 * @param deviceIP - the device IP address
	 * @param deviceName - device name from the user
	 * @param nameOfSAN - name of the SAN to be used
	 * @param wwnOfSA - the world wide name of the device
	 * @exception DataStoreException
	 * @exception CLIException
	 */
	public void modifySnmpTraps(boolean add, String community, String trapIP, 
								Vector deviceIP, String deviceName, String nameOfSAN, 
								String wwnOfSA) 
								throws DataStoreException, CLIException
	{
		// get the node to update
		DomainNode nodeToUpdate = getNodeToModify(deviceIP, deviceName, nameOfSAN, wwnOfSA);
		
		// now modify the snmpData:
		modifyAlertSettings(add, nodeToUpdate, new SNMPAlertSetting(community, trapIP));

		// this data store has changed
		m_IsDataStoreChanged = true;
	} // modifySnmpTraps(..)
	
	public void modifyGroupSnmpTraps(boolean add, String community,
	                                 String trapIP, String groupName)
	     throws DataStoreException, CLIException
	{
	     	// used to get the nodes vector
	        DomainNode[] nodes = null;
	        
	        // the organizer node of the group
	        DomainNode node = null;
	        
		    // get the domain nodes into the array 
	        nodes = m_NodeProvider.getNodes();     	

	        // get the direct managed or host managed node for the operation that is requested
	        node = getOrganizerNode(groupName, nodes, true);
	        
	        // add or remove the alert setting on the node
	        modifyAlertSettings(add, node, new SNMPAlertSetting(community, trapIP));
	     	
	        // set the change flag to say that the data store needs an update
		    m_IsDataStoreChanged = true;
		
	} // modifyGroupSnmpTraps(..)

	
	/** Modifies and stores the email alert into the DataStore
	 * @parm add - true if to add, otherwise it is to be deleted
	 * @parm email - email alert string to add
	 * @parm deviceIP - device IP from the user
	 * @parm deviceName - device name from the user
	 * @parm nameOfSAN - name of the SAN to be used
	 * @parm wwnOfSA - the world wide name of the device
	 * @exception DataStoreException
	 * @exception CLIException
	 */
	public void modifyEmailAlerts(boolean add, String email, Vector deviceIP, 
								  String deviceName, String nameOfSAN, 
								  String wwnOfSA, int nodeAlertType, int nodeAlertKind) 
								  
								  throws DataStoreException, CLIException
	{
		// get the node to modify
		DomainNode nodeToUpdate = getNodeToModify(deviceIP, deviceName, nameOfSAN, wwnOfSA); 

		// now modify the emailData:
		modifyAlertSettings(add, nodeToUpdate, new SMTPAlertSetting(email, nodeAlertType, nodeAlertKind));

		// this data store has changed
		m_IsDataStoreChanged = true;
	} // modifyEmailAlerts(..)
	

	public void modifyGroupEmailAlerts(boolean add, String email,
	                                   String groupName, 
	                                   int nodeAlertType, int nodeAlertKind)
	     throws DataStoreException, CLIException
	{
	     	// used to get the nodes vector
	        DomainNode[] nodes = null;
	        
	        // the organizer node of the group
	        DomainNode node = null;
	        
		    // get the domain nodes into the array 
	        nodes = m_NodeProvider.getNodes();     	

	        // get the direct managed or host managed node for the operation that is requested
	        node = getOrganizerNode(groupName, nodes, true);
	        
	        // add or remove the alert setting on the node
	        modifyAlertSettings(add, node, new SMTPAlertSetting(email, nodeAlertType, nodeAlertKind));
	     	
	        // set the change flag to say that the data store needs an update
		    m_IsDataStoreChanged = true;
		
	} // modifyGroupEmailAlerts(..)
	
	/** Queries the current status of the device selected by the given IP addresses,
	 * device name, Server name and World Wide Name
	 * @param IP Addresses of the device
	 * @param name of the device
	 * @param server name of the device
	 * @param World Wide Name of the device
	 * @exception CLIException if no single device has been selected
	 */
	public void updateDevice(Vector deviceIPs, String deviceName, String deviceServer, String deviceWwn) 
							throws CLIException
	{
			// holds the node to update
			DomainNode nodeToUpdate = null;
			
			try
			{
				nodeToUpdate = getNodeToModify(deviceIPs, deviceName, deviceServer, deviceWwn);
			} // try
			catch (CLIException cre)
			{
				// an array used by address that is not in the configuration yet is added to it
				if (deviceIPs != null && deviceIPs.size() > 0)
				{
					discoverDevices(deviceIPs, false);
				} // if
			} // catch(..)
			
			if (nodeToUpdate != null)
			{
				queryNodeStatus(nodeToUpdate);
			} // if
	} // updateDevice(..)
		
	/** Obtains the node to modify based upon the given parameters.
	 * If not matching node is found it throws the appropriate exception
	 * @param deviceIPs vector of Inet Addresses of the selected device
	 * @param name of the selected device
	 * @param nameOfSAN of the selected device
	 * @param wwnOfSA is the world wide number of the device
	 * @return DomainNode is the field that is returned
	 */
	private DomainNode getNodeToModify(Vector deviceIPs, String deviceName, String nameOfSAN, String wwnOfSA)
			throws CLIException
	{
		DomainNode[] nodes = m_NodeProvider.getNodes();
		DomainNode returnValue;

		// if there are no nodes at all, there is nothing to modify
		if (nodes == null || nodes.length < 1)
		{
			throw new CLIException(2);
		} // if
		
		// if there are no input parameters, the default host node is used
		if ((deviceIPs == null || deviceIPs.size() < 1) &&
		    (deviceName == null || deviceName.length() < 1) &&
		    (nameOfSAN == null || nameOfSAN.length() < 1) &&
		    (wwnOfSA == null || wwnOfSA.length() < 1))
		{
			returnValue = getDefaultHostNode(nodes);
		} // if
		else // we have to find that node with the given data to modify it
		{
			// if the search is for a server node do it here
			if (nameOfSAN != null)
			{
				returnValue = getServerNode(deviceIPs, nodes, nameOfSAN);
			} // if
			else
			{
				returnValue = getNode(deviceIPs, nodes, deviceName, wwnOfSA);
			} // else
		} // else
		return returnValue;
	} // getNodeToModify(..)

	/** Obtains the node to remove based upon the given parameters.
	 * If not matching node is found it throws the appropriate exception
	 * @param name of the selected device to delete
	 * @param nameOfSAN of the selected device to delete
	 * @param wwnOfSA is the world wide number of the device
	 * @return DomainNode is the field that is returned
	 */
	private DomainNode getNodeToRemove(String deviceName, String nameOfSAN, String wwnOfSA)
			throws CLIException
	{
		DomainNode[] nodes = m_NodeProvider.getNodes();
		DomainNode returnValue = null;

		// if there are no nodes at all, there is nothing to remove
		if (nodes == null || nodes.length < 1)
		{
			throw new CLIException(2);
		} // if
		
		// if there are no input parameters, no node is returned
		if (((deviceName == null || deviceName.length() < 1) &&
		    (nameOfSAN == null || nameOfSAN.length() < 1) &&
		    (wwnOfSA == null || wwnOfSA.length() < 1)))
		{
			// This is the ALL condition -- the returned node stays null
		} // if
		else // we have to find that node with the given data to modify it
		{
			// if the search is for a server node do it here
			if (nameOfSAN != null)
			{
				for (int j = 0; j < nodes.length; j++)
				{
					if (nodes[j] instanceof ServerNode)
					{
						if (nodes[j].getName().equalsIgnoreCase(nameOfSAN) == true)
						{
							returnValue = nodes[j];
							break;
						} // if
					} // if
				} // for
			} // if
			else
			{
				returnValue = getNode(null, nodes, deviceName, wwnOfSA);
			} // else
		} // else
		return returnValue;
	} // getNodeToRemove(..)

	/** This method returns the default server from the set of nodes
	 * 
	 */
	private DomainNode getDefaultHostNode(DomainNode[] nodes) throws CLIException
	{
		DomainNode returnValue = null;
		boolean serverFound = false;
		int nodeLength = nodes.length;

		for (int i = 0; i < nodeLength; i++)
		{			
			returnValue = nodes[i];
			// returnValue holds the last node scanned when no host node exists, but the exception
			// below prevents it from being returned.
			if (returnValue instanceof DMVHostNode)
			{
				serverFound = true;
				break;
			}  // if
		} // for
		
		// if no host node was found then report it
		if (serverFound == false)
		{			
			throw new CLIException(4);
		} // if
		
		return returnValue;
	} // getDefaultHostNode(..)

	/** Returns the direct managed or host managed organizer node, depending on
	 * which group is named by the given name
	 * @param nameOfSAN - the name of the group to get from the nodes
	 * @param set of domain nodes to search upon
	 * @param throws exception if no node matching the group is found if this value is true
	 * @return the DomainNode matching this group if exists, other wise null
	 */
	private DomainNode getOrganizerNode(String nameOfSAN, DomainNode[] nodes, boolean throwOnError) 
			throws CLIException
	{
		// loop through the nodes to find the right one
		for(int i = 0; i < nodes.length; i++)
		{
			// Group names are compared without regard to case; type 5 is the direct-managed
			// organizer and type 6 the host-agent organizer. The first node of the matching type
			// wins.
			if (nodes[i].getNodeType() == 5 && nameOfSAN.equalsIgnoreCase(
				Resource.getString("DIRECT_MANAGED_SA")) == true)
			{
				// we have found this node so return it
				return nodes[i];
			} // if
			else if (nodes[i].getNodeType() == 6 && nameOfSAN.equalsIgnoreCase(
				Resource.getString("HOST_AGENT_MANAGED_SA")) == true)
			{
				// we have found this node so return it
				return nodes[i];
			} // if
		} // for
		
		// if we did not find the node -- then throw an exception
		if (throwOnError == true)
		{
			// Code 15 is used only when the caller asked for a failure on a missing group;
			// otherwise the method returns null.
			throw new CLIException(15);
		} // if
		
		// if we did not find the node and there is no exception to be thrown,
		// then return null
		return null;
	} // getOrganizerNode(..)

	/** This method returns the server node for the Array whose name matches
	 * the parameter value for the deviceServer input.  If not found then an error message
	 * for the management server is given to the user
	 */
	private DomainNode getServerNode(Vector deviceIPs, DomainNode[] nodes, String deviceServer)
			throws CLIException
	{
		// used to find out if the device exists
		boolean serverFound = false;
		
		// holds the returned type for this function
		DomainNode returnValue = null;
		
		// loop through here looking for the server
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] instanceof ServerNode)
			{
				// Server names are compared without regard to case, and only the first match is
				// used.
				if (nodes[i].getName().equalsIgnoreCase(deviceServer) == true)
				{
					serverFound = true;
					returnValue = nodes[i];
					break; // stop looking
				} // if				
			} // if
		} // for
		
		// check if this device name was NOT the one that was given
		if ((serverFound == true && deviceIPs != null && deviceIPs.size() == 1) && isMatchingIP(returnValue, deviceIPs) == false)
		{
			throw new CLIException(9);
		} // if
		
		if (serverFound == false)
		{
			throw new CLIException(9);
		} // if
		
		return returnValue;

	} // getServerNode(..)

	/** This method returns the node with the matching deviceName, deviceWwn and deviceIPs
	 * @param deviceIPs vector of input IP addresses
	 * @param nodes array to search for
	 * @param deviceName to search for
	 * @param deviceWwn to search for
	 * @return the domain node matching this value
	 * @exception CLIException the deviceName is not found in the nodes or there is a dup
	 * ordering of checks: deviceName first, deviceWwn second, deviceIPs last
	 */
	private DomainNode getNode(Vector deviceIPs, DomainNode[] nodes, String deviceName, String deviceWwn)
			throws CLIException
	{
		// holds the returned subsets  
		DomainNode[] subset = nodes;
		
		// check if deviceName is in the nodes collection
		if (deviceName != null)
		{
			DomainNode[] nameSubset = getSubsetWithName(subset, deviceName);
			if (nameSubset == null)
			{
				throw new CLIException(3);
			} // if
			subset = nameSubset;
		} // if
		
		if (deviceWwn != null)
		{
			DomainNode[] wwnSubset = getSubsetWithWWN(subset, deviceWwn);
			if (wwnSubset == null)
			{
				throw new CLIException(5);
			} // if
			subset = wwnSubset;
		} // if
		
		// check for the IP address
		if (deviceIPs != null && deviceIPs.size() > 0)
		{
			DomainNode[] ipSubset = getDirectAttachSubsetWithIPs(subset, deviceIPs);
			if (ipSubset == null)
			{
				// Direct-attach matching takes priority; agent-managed matching is tried only when
				// no SA device has NICs matching the addresses.
				ipSubset = getAgentAttachSubsetWithIPs(subset, deviceIPs);
				if (ipSubset == null)
				{
					// The error code depends on which other filter was also given: the WWN first,
					// then the name, then the IPs alone.
					if (deviceWwn != null)
					{
						throw new CLIException(6);
					} // if
					else if (deviceName != null)
					{
						throw new CLIException(7);
					}
					else
					{
						throw new CLIException(11);
					}
				} // if
			} // if
			subset = ipSubset;
		} // if
		
		// this occurs when the number of found subsets constitutes a >1 problem
		if (subset.length > 1)
		{
			throw new CLIException(1);
		} // if
		
		// At least one match is guaranteed here, because each filter either narrows the subset or
		// throws; with no filters at all, the whole node array comes back, and a single node is
		// returned only when that array holds one node.
		return subset[0];
	} // getNode(..)

	
	/** Finds a subset matching this deviceName that is an instance of SADeviceNode
	 * @param nodes set to search
	 * @param deviceName to search for
	 * @return the matching sub-set
	 */
	private DomainNode[] getSubsetWithName(DomainNode[] nodes, String deviceName)
	{
		// holds the found nodes
		ArrayList subset = new ArrayList(1);
		for (int i = 0; i < nodes.length; i++)
		{
			// Name matching covers only SA device nodes and ignores case.
			if (nodes[i] instanceof SADeviceNode &&
			   (nodes[i].getName().equalsIgnoreCase(deviceName) == true))
			{
				// got a match
				subset.add(nodes[i]);
			} // if
		} // for
		
		return (subset.size() > 0) ? (DomainNode[])subset.toArray(new DomainNode[subset.size()]) : null;
	} // getSubsetWithName(..)

	/** Finds a subset matching this deviceWwn that is an instance of SADeviceNode
	 * @param nodes set to search
	 * @param deviceWwn to search for
	 * @return the matching sub-set
	 */
	private DomainNode[] getSubsetWithWWN(DomainNode[] nodes, String deviceWwn)
	{
		// holds the found nodes
		ArrayList subset = new ArrayList(1);
	
		// for (all nodes in the "nodes" DomainNode array...)
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] instanceof SADeviceNode && 
			   (nodes[i].getWorldWideName().equalsIgnoreCase(deviceWwn) == true))
			{
				// got a match
				subset.add(nodes[i]);
				
			} // if
		} // for
	
		return (subset.size() > 0) ? (DomainNode[])subset.toArray(new DomainNode[subset.size()]) : null;
	} // getSubsetWithWWN(..)

	/** Finds a subset matching the parameter IPs (up to 2) that are directly managed and 
	 * used for the IP bindings
	 * @param nodes to find the unique WWN for
	 * @param IPs to use to find the correct node
	 * @return the subset of nodes that are direct nodes with given IP addresses
	 */
	private DomainNode[] getDirectAttachSubsetWithIPs(DomainNode[] nodes, Vector IPs)
	{
	    // holds the returned array element
	    ArrayList matchingNodes = new ArrayList();
	
		for (int i = 0; i < nodes.length; i++)
	    {
	        // check this node if it is an SA Device
	        if (nodes[i] instanceof SADeviceNode) 
	        {
				// check for this IP list being a direct managed node...
				if (isMatchingIP(nodes[i], IPs) == true) 
				{
					// add this to the result
					matchingNodes.add(nodes[i]);  
				} // if
	        } // if
	    } // for
	
		return (matchingNodes.size() > 0) ? (DomainNode[])matchingNodes.toArray(new DomainNode[matchingNodes.size()]) : null;
	} // getDirectAttachSubsetWithIPs(..)

	/** Finds a subset of the nodes that are host agent managed by one of the parameter IPs
	 * @param nodes to search
	 * @param IPs to use to find the agent managed nodes
	 * @return the subset of nodes that are managed by an agent at one of the given addresses
	 */
	private DomainNode[] getAgentAttachSubsetWithIPs(DomainNode[] nodes, Vector IPs)
	{
	    // holds the returned array element
	    ArrayList matchingNodes = new ArrayList();

		// for (all nodes in the DomainNode array...)
	    for (int i = 0; i < nodes.length; i++)
	    {
	        if (nodes[i] instanceof SADeviceNode && isAgentManaged(nodes[i], IPs))
	        {
				// add this to the result
				matchingNodes.add(nodes[i]);  
	        			
	        } // if
	    } // for
	
	    return (matchingNodes.size() > 0) ? (DomainNode[])matchingNodes.toArray(new DomainNode[matchingNodes.size()]) : null;
	} // getAgentAttachSubsetWithIPs(..)

	/** used to determine if the IPs are a match for the nodeToCheck 
	 * @param node to check if the IPs are for this node
	 * @param vector of IPs
	 * @return true if this node matches the given IPs
	 */
	private boolean isMatchingIP(DomainNode nodeToCheck, Vector IPs)
	{
		Object[] nics = nodeToCheck.getNodeInfo();
		int totalMatches = 0;
		// check if this node has the same properties as this type
		for (int j = 0; nics != null && j < nics.length; j++)
		{
			InetAddress ipToCompare;
			// server nodes hold addresses, SA devices hold NIC info
			if (nodeToCheck instanceof ServerNode)
			{
				ipToCompare = (InetAddress)nics[j];
			} // if
			else
			{
				SANicAndLocationInfo nicInfo = (SANicAndLocationInfo)nics[j];
				
				ipToCompare = nicInfo.getNicIp();
			} // else
			// check if this node has one of the given IP addresses

			if (ipToCompare.equals((InetAddress)IPs.elementAt(0)) == true ||
			    ((IPs.size() == 2) && ipToCompare.equals((InetAddress)IPs.elementAt(1)) == true))
			{
				totalMatches++;
			} // if
			
		} // for 2 IPs loop
		
		// if we get two matches for 2 IPs or 1 match for 1 IP, then it is considered a match
		if (IPs.size() == 2)
		{
			// For example, with the addresses A and B and NICs A and B, totalMatches is 2, a
			// match; with NICs A and C, totalMatches is 1, not a match.
			return (totalMatches == 2) ? true : false;
		} // if
		else
		{
			return (totalMatches == 1) ? true : false;
		} // else
	} // isMatchingIP(..)

	/** used to determine if the node is managed by an agent — i.e., it is used to determine
	 * if the given node is host managed
	 * @param the node to see if the address is an agent
	 * @param the IP address to see if it is managed by an agent
	 * @return true if the node is host managed — i.e., managed by an agent
	 */
	private boolean isAgentManaged(DomainNode node, Vector IPs)
	{
		if(node instanceof SADeviceNode == false)
		{
			return false;
		} // if
	
	    // Get the IP Addresses of the servers managing this node
	    InetAddress[] ips = ((SADeviceNode)node).getServerIPs();
	
	    // check if this is null and if so, then return false
	    if(ips == null) 
	    {
	        return false;
	    } // if
	
		int ipSize = IPs.size();
		InetAddress ipToCheck;
						
	    // compare each server address with each of the addresses given by the user
		for(int j = 0; j < ips.length; j++) // loop through node adaptors
	    {
		    for (int i = 0; i < ipSize; i++) // loop through user addresses
			{
			    // The node's server IPs are compared with every address the user gave; a single
			    // common address makes the node agent-managed.
			    ipToCheck = ips[j];
				 
			    if(ipToCheck.equals(IPs.elementAt(i)) == true)
				{
					return true;
				} // if
			} // for
	    } // for
		// if we failed to match then we return false
		return false;
	} // isAgentManaged(..)

	/** adds the data to the appropriate alert (delete or add) depending on the parameter — 
	 * an alert to delete must already exist on the node
	 * @param indicates whether or not the alert setting should be added
	 * @param the node to which the alert pertains
	 * @param the alert setting to either delete or add 
	 */
	private void modifyAlertSettings(boolean add, DomainNode node, AlertSetting setting)
			throws DataStoreException, CLIException
	{
		// was this data found? if so, we have success
		if (add)
		{
			// add the setting
			node.addOrUpdateAlert(setting);
			// this should also propagate to the data store immediately
			m_NodeProvider.flush();
		} // if
		else
		{
			// Check if this thing exists, first, then remove it...
			boolean matchFound = false;
			
			// Removing an alert that is not on the node gives error 14, so a delete can never
			// silently do nothing.
			if(node.findEquivalentAlert(setting) != null) 
			{
				matchFound = true;
			} // if
			
			// Inform the user what problem we found and fail...
			if(!matchFound) 
			{
				throw new CLIException(14);
			} // if
			
			// remove the setting
			node.removeAlert(setting);
			
			// this should also propagate to the data store immediately
			m_NodeProvider.flush();
		} // else
	} // modifyAlertSettings(..)



	/** Find the M1060 (SA) data that the node to be modified has in it..
	*/
	private void loadSAData(LinkPath mappedToNodesLinkPath[]) 
			throws CLIException
	{
		// used to hold the SAData obtained from the paths
		SAData retVal = null;

	    //////////////////////////////////////////////////////////////////////////////////////
	    // Loop through the Link Paths for this node, looking for the SA/M1060 API access...
		// If we have more than one IP for this SA, we'll loop through all of the IPs
	    //////////////////////////////////////////////////////////////////////////////////////
	    for(int i = 0; i < mappedToNodesLinkPath.length; i++) 
		{
	        SALinkPath tempSALinkPath = (SALinkPath)mappedToNodesLinkPath[i];

			try
			{
				// Make an instance of the SYMbolAPIClient... 
		        SYMbolAPIClientV1 symbolClient = new SYMbolAPIClientV1(
		                                        tempSALinkPath.getIPAddress(), 
		                                        2463, 
		                                        true);
		
				ControllerRef controllerRef = new ControllerRef();
				controllerRef.setRefToken(tempSALinkPath.getControllerRef());
				
				SAIdentifier saId = new SAIdentifier();				
				saId.setWorldWideName(tempSALinkPath.getSAId());
				
				ControllerDescriptor controllerDescriptor = new ControllerDescriptor();
				controllerDescriptor.setControllerRef(controllerRef);
				controllerDescriptor.setSaId(saId);
			
		        // Grab the M1060..
				if(symbolClient.bindToController(controllerDescriptor) 
					.getValue() == 1)
				{
					retVal = symbolClient.getSAData();
					
					// Sanity Check:
					if(!InternalUtilities.areByteArraysEqual(retVal.getSaId().getWorldWideName(), tempSALinkPath.getSAId())) 
					{
						if (Trace.isTracing(79))
							Trace.println(79, "SAid does not match what we got.");
						
						retVal = null;
					} // if
					// This was what we were hoping for all along...
					break;
				} // if
			} // try
			catch (Exception exception)
			{
				// do nothing here since there is no action in the event of this error
			} // catch(..) 
		} // for(hosts)
		
		// if the data returned is null then it is an exception scenario -- 
		// since we can't get the data we need
		if(retVal == null) 
		{
			// The normal error for a user would be this, so let's return this here:
			throw new CLIException(4);
		} // if
		else
		{
			m_SAData = retVal;
		} // else
	} // loadSAData(..)

	/** Method used to get the formatted value of an alert setting
	 * @param node containing the alerts from which you need data
	 * @return the loop through formatted string of the alert data
	 */
	private String getAlertSettings(DomainNode node)
	{
		StringBuffer results = new StringBuffer();
		AlertSetting[] emailData = node.getAlertSettings();
		if (emailData != null)
		{
			for(int k = 0; k < emailData.length; k++)
			{
				results.append(NEW_LINE);
				results.append(Resource.getString("TAB_SPACE"));
				results.append(emailData[k].getDestinationDisplay());
			} // for
		} // if
		
		return results.toString();
	} // getAlertSettings(..)

	/** a utility method that gets all of the alert data of the first node of the given type
	 * into one string representation for the output
	 * @param type of node whose alerts are to be shown
	 * @return the formated string value for this organizer node
	 */
	private String getGroupAlertSettings(int nodeType)
	{
		DomainNode[] nodes = m_NodeProvider.getNodes();
		StringBuffer returnValue = new StringBuffer();


		if (nodes != null) // if the array is populated then we may have a node
		{
			StringBuffer results = new StringBuffer();
			
			for(int i = 0; i < nodes.length; i++)
			{
				// Only the first node of the given type is reported; with no such node, or with no
				// nodes at all, NONE is shown.
				if (nodes[i].getNodeType() == nodeType)
				{
					results.append(getAlertSettings(nodes[i]));
					// results is new for each call and the method returns on the first hit, so
					// this empty check means this node has no alerts.
					if (results.length() == 0)
					{
						results.append(NEW_LINE);
						results.append(Resource.getString("TAB_SPACE"));
						results.append(SalsaResource.getString("NONE"));
					}
					// we have found this node so return it now
					returnValue.append(results);
					return returnValue.toString();
				} // if
			} // for
		} // if

		// if we did not find or it was null -- return this value
		returnValue.append(NEW_LINE);
		returnValue.append(Resource.getString("TAB_SPACE"));
		returnValue.append(SalsaResource.getString("NONE"));
		return returnValue.toString();
	} // getGroupAlertSettings(..)

	/** a list of the alert server name and address data
	 * @return the loop through formatted string of the alert data
	 */
	private String getMailServer()
	{
		// holds the value that is to be returned to the user
		StringBuffer returnValue = new StringBuffer(SalsaResource.getString("MAIL_SERVER_HEADER"));
		
		AlertManager alertManager = new AlertManager(m_DataStore, m_NodeProvider);
		// Only both values being null counts as not set; if just one is set, the other is printed
		// as the text null.
		if (alertManager == null 
		  || (alertManager.getMailServerName() == null 
		  && alertManager.getMailSenderAddr() == null))
		{
			returnValue.append(NEW_LINE);
			returnValue.append(Resource.getString("TAB_SPACE"));
			returnValue.append(SalsaResource.getString("NONE"));
		} // if
		else
		{
			returnValue.append(NEW_LINE);
			returnValue.append(alertManager.getMailServerName());
			returnValue.append(Resource.getString("EMPTY_SPACE"));
			returnValue.append(alertManager.getMailSenderAddr());
			
		} // else
		return returnValue.toString();
	} // getMailServer(..)

	/** used to come up with the I.P. or host address for the SALN that is
	 * specified by the given node
	 */
	private String getNodeAddress(DomainNode tempNode, 
								  DomainNode node,
								  boolean ipAddress,
								  boolean WWN)
	{
		// holds the local variables that are used
		SANicAndLocationInfo nicAndLocation[] = null;
		InetAddress inetAddressArray[] = null;
		StringBuffer nodeInfo =  new StringBuffer(node.getName());
				
		if (WWN == true)
		{
			nodeInfo.append(Resource.getString("TAB_SPACE"));
			nodeInfo.append(node.getWorldWideName());
		} // if
		
		// check if this node is to be a SAMPD (host managed) or an SAD (direct managed)
		if(tempNode.getNodeType() == 5)
		{
			// This cast assumes that getNodeInfo returns an SANicAndLocationInfo array for these
			// nodes.
			nicAndLocation = (SANicAndLocationInfo[])node.getNodeInfo();
			for (int j = 0; j < nicAndLocation.length; j++)
			{
				if (ipAddress == true)
				{
					nodeInfo.append(Resource.getString("TAB_SPACE"));
					nodeInfo.append(nicAndLocation[j].getNicIp().getHostAddress());
				} // if
				else
				{
					nodeInfo.append(Resource.getString("TAB_SPACE"));
					nodeInfo.append(nicAndLocation[j].getHostName());
				} // else
			} // for
		} // if
		else if (tempNode instanceof ServerNode)
		{
			inetAddressArray = (InetAddress[])tempNode.getNodeInfo();
			for (int j = 0; j < inetAddressArray.length; j++)
			{
				if (ipAddress == true)
				{
					nodeInfo.append(Resource.getString("TAB_SPACE"));
					nodeInfo.append(inetAddressArray[j].getHostAddress());
				} // if
				else
				{
					nodeInfo.append(Resource.getString("TAB_SPACE"));
					nodeInfo.append(inetAddressArray[j].getHostName());
				} // else
			} // for
		} // else if
		return nodeInfo.toString();
	} // getNodeAddress(..)

	/** Queries the node given for its current status and then expands 
	 * this value into the description for it
	 * @param current SA Device Node
	 * @return the description string for the status value that was returned
	 */
	private String queryNodeStatus(DomainNode currentNode)
	{
		int status = 0;
		String currentStatusDescription;
		SADeviceNode currentSADeviceNode = null;
		
		// get the if status can be determine first for this
		if (currentNode instanceof SADeviceNode)
		{
			// also determine the status here and prepend that to the data
			currentSADeviceNode = (SADeviceNode)currentNode;
			// Non-SA nodes keep status 0, which maps to the unknown status text.
			status = currentSADeviceNode.queryCurrentStatus();
		}
		// Now, expand the status value into its description:
		switch (status) 
		{
			case 3: 
				// The array and all of its components are working perfectly
				currentStatusDescription
					= Resource.getString("ARRAY_OPTIMAL");
				break;
			case 1:  
				// The array is still working but a component or entity has
				// failed and the (still-available) redundancy is being rebuilt
				currentStatusDescription
					= Resource.getString("ARRAY_FIXING");
				break;
			case 2: 
				// The array is still working but a component or entity has
				// failed - interaction or service is needed
				currentStatusDescription
					= Resource.getString("ARRAY_NEEDSATTENTION");
				break;
			case 4: 
				// The array is not working; interaction or service is needed
				currentStatusDescription
					= Resource.getString("ARRAY_UNRESPONSIVE");
				break;
			default:
				currentStatusDescription
					= SalsaResource.getString("STATUS_UNKNOWN");
				break;
		} // switch(..)
		
		return currentStatusDescription;
	} // queryNodeStatus(..)

	

} // class
