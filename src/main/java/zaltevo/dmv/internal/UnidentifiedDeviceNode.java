package zaltevo.dmv.internal;

import zaltevo.dmv.SalsaResource;
import zaltevo.trace.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * This class is just a place holder for a physical device which the monitoring
 * app can't match to any managed device.
 * 
 * It maintains the connectivity to the domain according to its physical
 * connectivity.
 * 
 */
public class UnidentifiedDeviceNode extends DomainNode {

	/**
	 * Explicit version id, so instances serialized by one build can still be read by another as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 3904624985361502948L;

	//
	// Names known for this node. The node name string is made of these names
	// separated by white-space.
	//
	private Vector m_NameV = new Vector();

	//
	// This is dynamic values. It will be updated with the device names in
	// m_NameV.
	//
	private String m_NodeNameString = null;

	//
	// Address used to make this device in domain.
	//
	private InetAddress m_IpAddress = null;

	// Interval at which we try to find a matching device constructor.
	public static final long UNIDENTIFIED_DEVICE_NODE_RETRY_INTERVAL = 3 * 60
			* 1000;

	/**
	 * Name of device finder thread
	 */
	public static final String DEVICE_FINDER_THREAD_NAME = "UDN_Retry_for_";

	//
	// Thread that keeps retrying device discovery for this address.
	//
	transient private DeviceFinderThread m_DeviceFinder = null;

	/**
	 * Set by stop() and read by the finder thread between attempts, so a stop takes effect only at
	 * the top of the next loop; a sleeping thread finishes its sleep first.
	 */
	transient private boolean m_FinderThreadStopped = false;

	transient private boolean m_FinderThreadIsSleeping = false;

	/**
	 * Created in the DeviceFinderThread constructor, so it is null until a finder has been built;
	 * refreshArray() builds one before it synchronizes on it.
	 */
	transient private Object m_FinderThreadLock;

	/**
	 * Standard constructor. Used during domain building.
	 * 
	 * @param pProvider
	 *            the provider
	 * @param peerAddress
	 *            Network address
	 */
	public UnidentifiedDeviceNode(NodeProvider pProvider, InetAddress peerAddress) {
		super(pProvider);
		m_IpAddress = peerAddress;
		// getHostName() may do a reverse lookup, so the node name can be a host name or just the
		// address text.
		m_NodeNameString = peerAddress.getHostName();
		m_NameV.addElement(peerAddress.getHostName());
	}

	/**
	 * Constructor that accepts an initial connectivity.
	 * 
	 * @param pProvider
	 *            the provider
	 * @param peerAddress
	 *            Network address
	 * @param peerConnectivity
	 *            initial connectivity
	 */
	public UnidentifiedDeviceNode(NodeProvider pProvider, InetAddress peerAddress, Connectivity peerConnectivity) {
		// Chains to the two-argument constructor so the name list and address are set before the
		// connectivity is applied.
		this(pProvider, peerAddress);
		setConnectivity(peerConnectivity);
	}

	/**
	 * Constructor
	 */
	public UnidentifiedDeviceNode(NodeProvider pProvider, String pIpHostName)
			throws UnknownHostException {
		super(pProvider);
		// Resolves the host name now; an unknown host fails construction with UnknownHostException
		// instead of leaving a node with no address.
		m_IpAddress = InetAddress.getByName(pIpHostName);
		m_NodeNameString = m_IpAddress.getHostName();
		m_NameV.addElement(m_NodeNameString);
	}

	// -----------------------------vvv-----------------------------
	// ----------------------------- DomainNode methods
	// ----------------------------- vvv-----------------------------

	/**
	 * Retrieve all alert settings for this node.
	 * 
	 * @return all alert settings.
	 */
	@Override
	public AlertSetting[] getAllAlertSettings() {
		return null;
	}

	/**
	 * Retrieve the user-friendly device name for this node.
	 * 
	 * @return device name.
	 */
	@Override
	public String getName() {
		return m_NodeNameString;
	}

	/**
	 * The status of the node
	 * 
	 * @return the status code of an unidentified device
	 */
	@Override
	public int getStatus() {
		return 6;
	}// end -- getStatus()

	/**
	 * Retrieve the node type for this node.
	 * 
	 * @return the node type of an unidentified device.
	 */
	@Override
	public int getNodeType() {
		return (3);
	}

	/**
	 * Determines if this node is manageable, i.e., if it can be figured and
	 * monitored by the DMV.
	 * 
	 * @return false.
	 */
	@Override
	public boolean isManageable() {
		return false;
	}

	/**
	 * Retrieve the worldwide name for this node.
	 * 
	 * @return IP address string.
	 */
	@Override
	public String getWorldWideName() {
		// The address text, not a host name, is the identity of this node: equals() and the finder
		// thread name both build on it.
		return m_IpAddress.getHostAddress();
	}

	/**
	 * Retrieve the icon name for this device.
	 * 
	 * @return name of the unidentified device icon.
	 */
	@Override
	public String getOptimalIconName() {
		return SalsaResource.getString("ICON_UNIDENTIFIED_DEVICE");
	}

	/**
	 * Attempt to launch the management application for this node.
	 * 
	 * @throws NodeProviderException
	 *             There is no management app for this UnidentifiedDeviceNode
	 */
	@Override
	public void invokeManagementApp() throws NodeProviderException {
		throw new NodeProviderException(6);
	}

	/**
	 * Start the device finder thread if it isn't running.
	 */
	@Override
	public void start(boolean forceRefresh) {
		// Only one finder per node; a second start() while one is running does nothing.
		if (m_DeviceFinder == null) {
			m_DeviceFinder = new DeviceFinderThread(
					DEVICE_FINDER_THREAD_NAME + getWorldWideName());
			// Daemon, so a finder still waiting out its retry interval does not keep the JVM
			// alive.
			m_DeviceFinder.setDaemon(true);
			m_DeviceFinder.start();
		}

	}// end -- start()

	/**
	 * Stop the device finder thread.
	 */
	@Override
	public void stop() {
		if (m_DeviceFinder != null) {
			// The thread is not interrupted; it sees the flag on its next loop, which may be up to
			// one retry interval later.
			m_FinderThreadStopped = true;
			// Clearing the reference lets a later start() or refreshArray() create a fresh finder,
			// but the flag stays true, so that new thread returns at once.
			m_DeviceFinder = null;

		}// end -- stop the finder
	}

	/**
	 * Adds the name of the given node and re-composes the node name string. If
	 * the name is already known, no op.
	 * 
	 * @param pNode
	 *            node whose name is added
	 */
	@Override
	public void updateStates(DomainNode pNode) {

		String nameStringInChild = null;
		int i = 0;

		// To store the node name string.
		StringBuffer nodeNameStringBf = new StringBuffer();

		// A null node adds nothing and leaves the name unchanged.
		if (null != pNode) {
			nameStringInChild = pNode.getName();
		} else {
			return;
		}

		//
		// check if the name has been included in the current list; if so, no
		// need
		// to add that.
		//

		for (i = 0; i < m_NameV.size(); i++) {
			// Duplicate names are ignored, so each name appears once in the composed string.
			if (((String) m_NameV.elementAt(i)).equals(nameStringInChild))
				return;
		}// end -- for all known names

		m_NameV.addElement(nameStringInChild);

		// Rebuilt node name
		synchronized (m_NameV) {
			int vSize = m_NameV.size();
			// Names are joined with single spaces and no trailing space, e.g. "hostA hostB".
			for (i = 0; i < vSize; i++) {
				// separated by white-space
				if (i < vSize - 1)
					nodeNameStringBf.append((String) m_NameV.elementAt(i) + " ");
				else
					nodeNameStringBf.append((String) m_NameV.elementAt(i));
			}

			m_NodeNameString = nodeNameStringBf.toString();

		}

	}// end -- updateStates()

	/**
	 * Update myself
	 */
	synchronized void updateSelf() {
		InetAddress intAddr = null;
		InetAddress newAddr = null;

		Trace
				.println(19, "Entering UnidentifiedDeviceNode.updateSelf()");
		intAddr = m_IpAddress;

		/**
		 * Check for device IP address update
		 */
		try {
			// Re-resolving the stored host name picks up a changed address, e.g. after the device
			// moved to a new IP under the same name.
			newAddr = InetAddress.getByName(intAddr.getHostName());
			if (!intAddr.equals(newAddr)) {
				if (Trace.isTracing(19)) {
					Trace
							.println(
									19,
									"UnidentifiedDeviceNode.updateSelf()-- IP changed: old IP "
											+ intAddr + " New IP " + newAddr);

				}// end -- if Tracing PM
				m_IpAddress = newAddr;
			}// end -- if IP changed
		} catch (Exception e) {
			Trace.println(79,
					"Couldn't update IP address for UnidentifiedDeviceNode.");
			Trace.printStackTrace(79, e);
		}// end -- trap exception

		Trace.println(19, "Exiting UnidentifiedDeviceNode.updateSelf()");

	}

	@Override
	public Object[] getNodeInfo() {

		// Always a one-element array holding the current address.
		InetAddress[] info = new InetAddress[1];

		info[0] = m_IpAddress;
		return (info);

	}// end -- getNodeInfo()

	/**
	 * Start the finder thread if needed and wake it up if it is sleeping, so
	 * that it retries right away.
	 */
	public void refreshArray() {
		if (m_DeviceFinder == null) {
			m_DeviceFinder = new DeviceFinderThread(
					DEVICE_FINDER_THREAD_NAME + getWorldWideName());
			m_DeviceFinder.setDaemon(true);
			m_DeviceFinder.start();
		}
		// The sleeping flag is read under the same lock the finder uses to set and clear it, so an
		// interrupt is only sent while the thread is inside its sleep step.
		synchronized (m_FinderThreadLock) {
			if (m_FinderThreadIsSleeping) {
				m_DeviceFinder.interrupt();
			}// end -- finder is sleeping
			return;
		}// end -- synchronized
	}// end -- refreshArray()

	/**
	 * Test for equality with another node
	 */
	@Override
	public boolean equals(Object pUDNode) {
		boolean is_equal = false;

		if (null != pUDNode) {
			// Only another UnidentifiedDeviceNode can be equal; two such nodes are equal when
			// their address strings match, whatever their names.
			if (pUDNode instanceof UnidentifiedDeviceNode) {
				is_equal = getWorldWideName().equals(((DomainNode) pUDNode)
						.getWorldWideName());
			}
		}
		return (is_equal);
	}// end -- equals()

	/**
	 * Overrides Object.toString() to return something intelligible
	 * 
	 * @return String representation of this node
	 */
	@Override
	public String toString() {
		StringBuffer buf = null;
		AlertSetting myAlertSettings[] = null;
		int i;

		buf = new StringBuffer();
		buf.append("UnidentifedDeviceNode -- Node Name:");
		buf.append(getName() + "\n");
		buf.append("My Ip Address: " + m_IpAddress.getHostAddress() + "\n");
		if (m_Description == null) {
			buf.append("My Description: Null\n");
		} else {
			buf.append("My Description: " + m_Description + "\n");
		}// end get device Description

		buf.append("My AlertSettings: ");
		myAlertSettings = getAlertSettings();
		if (myAlertSettings == null || myAlertSettings.length == 0) {
			buf.append(" None\n");
		} else {
			for (i = 0; i < myAlertSettings.length; i++) {
				// The index is followed directly by the setting text with no separator.
				buf.append("\t " + i + myAlertSettings[i] + "\n");
			}
		}
		buf.append("My Connectivity: ");
		buf.append(m_Connectivity.toString());

		return buf.toString();
	}// end -- toString()

	// -----------------------------^^^-----------------------------
	// ----------------------------- End DomainNode methods
	// -----------------------------^^^-----------------------------

	/**
	 * A thread which keeps asking the node provider to discover devices at this
	 * node's address every UNIDENTIFIED_DEVICE_NODE_RETRY_INTERVAL, until the
	 * discovery succeeds or this thread is stopped.
	 */
	class DeviceFinderThread extends Thread {

		DeviceFinderThread(String name) {
			super(name);
			// Each new finder replaces the shared lock object.
			m_FinderThreadLock = new Object();
		}

		@Override
		public void run() {
			boolean sentSuccessful = true;
			Edge edgesToRemove[] = null;

			Trace.println(19, "Entering DeviceFinderThread.run()");

			while (true) {

				//
				// Leave if the finder has been stopped.
				//

				if (m_FinderThreadStopped) {
					return;
				}

				// Reset each pass so one failure does not carry over to the next attempt.
				sentSuccessful = true;

				Trace.println(19,
						"UnidentifiedDeviceNode$DeviceFindThread.run(): loops in while");
				// Refresh the address first so discovery is asked for the latest resolved IP.
				updateSelf();
				try {
					m_TheNodeProvider.discoverDevices(m_IpAddress);

				}// end -- try send request
				catch (Throwable e) {

					// Any throwable, including errors, counts as a failed attempt and leads to a
					// retry after the interval.
					sentSuccessful = false;
				}

				//
				// Wait till the next attempt
				//
				if (!sentSuccessful) {
					synchronized (m_FinderThreadLock) {
						m_FinderThreadIsSleeping = true;
					}// end -- mutex of state change

					try {
						// UNIDENTIFIED_DEVICE_NODE_RETRY_INTERVAL is 3 * 60 * 1000 = 180000 ms,
						// i.e. three minutes between attempts.
						sleep(UNIDENTIFIED_DEVICE_NODE_RETRY_INTERVAL);
					}// end -- sleeping before the next attempt
					catch (InterruptedException e) {
						// woken up by refreshArray()
					}

					synchronized (m_FinderThreadLock) {
						// Cleared whether the sleep ran out or was interrupted, so refreshArray()
						// stops interrupting once the thread is awake.
						m_FinderThreadIsSleeping = false;
					}
				}// end -- !sentSuccessful

				else {
					//
					// The UnidentifiedDeviceNode object may be existed with the
					// out-Edge connect to the End-host. So, try removing the
					// out-Edges.
					//
					edgesToRemove = m_Connectivity.getOutEdges();
					Trace
							.println(
									19,
									"UnidentifiedDeviceNode$DeviceFindThread.run(): the edges should be removed "
											+ edgesToRemove);
					// Only exactly one out-edge is removed; zero or several are just traced and
					// the thread still ends.
					if (edgesToRemove.length != 1) {
						if (Trace.isTracing(79)) {
							Trace
									.println(
											79,
											"Error Error -- Multi-out-Edges in an UnidentifiedDeviceNode object"
													+ m_IpAddress);
						}
					} else {
						Trace
								.println(
										19,
										"UnidentifiedDeviceNode$DeviceFindThread.run() removes Edge "
												+ edgesToRemove[0]);
						m_TheNodeProvider.removeEdge(edgesToRemove[0],
								UnidentifiedDeviceNode.this, true);
					}// end -- inappropriate num. of edges

					// This thread will die now.
					break;
				}// end -- sentSuccessful
			}
			Trace
					.println(19, "Exiting DeviceFinderThread.run()");
		}// end -- run()

	}// end -- inner class DeviceFinderThread

}
