package zaltevo.dmv.internal;

import zaltevo.dmv.SalsaResource;
import zaltevo.shared.BytesToHexString;
import zaltevo.trace.Trace;

import java.net.InetAddress;
import java.util.Vector;

/**
 * The <code> ServerNode </code> class represents
 * a device and interaction with it as an HTTP server
 * server.
 *
 * @preliminary 
 */
public class ServerNode extends DomainNode
{

    /**
     * Vector to hold serilizable IPAddresses  
     */
    private Vector m_IpAddressesV;

    /**
     * Holds all host names according to ip addresses 
     */
    private StringBuffer m_ServerNames;

    /**
     * Holds the agent id used to determine detect duplication --
     */
    
    private byte[] m_AgentId;
    /**
     * Transient thread state; after deserialization the thread is null and stopped reads false.
     */
    transient private Thread m_InitThread;
    transient private boolean m_InitThreadStopped;	
    transient private boolean m_IsRetrievingHostName;
    /**
     * Selects node type 9 instead of 1.
     */
    private boolean m_IsAggregationAppliance;
    
    /**
     * Static counter, shared by all nodes, that names init threads; it is incremented without
     * locking.
     */
    static private int      m_InitThreadIndex = 1;
    static private final long serialVersionUID = -5545613199672711837L;
    static private final String SERVER_NODE_START_THREAD_NAME = "Server_Start_thread_for_";
    
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor
     *
     * @param inetAddress of this server
     * @param hostname of this server
     * @param agentId for this server
     */
    ServerNode (NodeProvider provider,
                       InetAddress inetAddress, 
                       String     hostName,
                       byte[] agentId,
                       boolean isAggregationAppliance)
    {
        super(provider);
        
        m_IpAddressesV = new Vector();
        m_IpAddressesV.addElement(inetAddress);
        m_AgentId = agentId;
        m_ServerNames = new StringBuffer();
        m_ServerNames.append(hostName);
        // The host name may be null, which makes getHostName start a lookup.
        setHostName(hostName);
        m_InitThreadStopped = false;
        m_IsAggregationAppliance = isAggregationAppliance;
    }
    
    ///////////////////////////////////////////////////////////////////////
    /**
     * ServerNode's will have to update IP addresses to resolve themselves.
     *         This will be independent of other ServerNode's
     *
     * @return status code 3
     */
    ////////////////////////////////////////////////////////////////////////

    public int getStatus ()
    {
        return 3;
    }
    
    ///////////////////////////////////////////////////////////////////////
    /**
     * Server node types can not be what is known as manageable since their
     * connectivity is derived from their relationship to storage arrays
     *
     * @return false
     */
    ////////////////////////////////////////////////////////////////////////

    public boolean isManageable()
    {
        return false;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * Get the world-wide name associated with this node.
     *
     * @pre There are no preconditions.
     * @post A string value will be returned.
     * @return A string representing an SEs world-wide name.
     */
    public String getWorldWideName (
    )
    {
        // The agent id is the identity used by equals.
        return BytesToHexString.getHexString(m_AgentId);
    }
    

    ////////////////////////////////////////////////////////////////////////
    /**
     * At this time, servers do not have alert settings
     *
     * @return null
     */
    public AlertSetting[] getAllAlertSettings
    (
        
    )
    {
        return null;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the indicator that designates the node type
     * @return 9 for an aggregation appliance, 1 otherwise
     */
    public int getNodeType ()
    {
        if (m_IsAggregationAppliance)
            return 9;
        else
            return 1;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the host name of this server
     *
     * @pre There are no preconditions
     * @post getHostName() .equals m_HostName
     * @return A string representing the host name of this object
     */
    public String getHostName ()
    {
        if (m_HostName != null)
        {
            return m_HostName;
        }
        // The flag prevents several lookup threads; "" is returned until a name is set.
        if (!m_IsRetrievingHostName)
        {
            m_IsRetrievingHostName = true;
            new Thread (new UpdateServerHostNameRunnable(this)).start();
        }
        return "";
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get the name of this ServerNode -- headless
     *
     * @return A String holding this ServerNode's name
     */
    public String getName ()
    {
        // Locks the address vector because updateStates replaces m_ServerNames under the same
        // lock.
        synchronized (m_IpAddressesV)
        {
            return m_ServerNames.toString();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Will get the IP addresses of this server
     *
     * @return An InetAddress array with the IP addresses of this server
     */    
    public Object[] getNodeInfo ()
    {
        InetAddress [] inets = null;
        synchronized(m_IpAddressesV)
        {
            inets = new InetAddress[m_IpAddressesV.size()];
            // trimToSize is done under the lock, after the array is sized, so the copy matches the
            // size.
            m_IpAddressesV.trimToSize();
            m_IpAddressesV.copyInto(inets);
        }
        return inets;
    }
    
    ///////////////////////////////////////////////////////////////////////
    /**
     * Starts a thread that re-resolves this server's IP addresses,
     * if isImmediate is set and no such thread has been started.
     */
    ////////////////////////////////////////////////////////////////////////
    public void start (final boolean isImmediate)
    {
        // A false argument does nothing, and so does a second call while a thread is held.
        if (false != isImmediate)
        {
            if (null == m_InitThread)
            {
                m_InitThreadStopped = false;
                m_InitThread = new Thread (
                                          new Runnable ()
                {
                    /**
                     * Call update states now on data...
                     */
                    public void run ()
                    {
                        updateSelf();
                    }
                }, SERVER_NODE_START_THREAD_NAME+getName());
                // Replaces the name given in the constructor just above.
                m_InitThread.setName("ServerNode InitThread"+m_InitThreadIndex);
                m_InitThreadIndex++;
                m_InitThread.start();
            }
        }
    }

    /**
     * Drops the init thread and signals it to stop.
     */
    public void stop ()
    {
        // Only sets a flag; updateSelf checks it between addresses, so a lookup already running
        // still finishes.
        if (null != m_InitThread)
        {
            m_InitThread = null;
            m_InitThreadStopped = true;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Adds the first IP address of an equal ServerNode and rebuilds the
     * server names.
     */
    public void updateStates (DomainNode otherNode)
    {
        InetAddress [] otherIpAddrs = null;
        InetAddress aIpAddress = null;
        
        Trace.println (19, "Entering ServerNode.updateStates(DomainNode otherNode)");
        if ((otherNode instanceof ServerNode) == false) // not a ServerNode
        {
        }
        else// If ServerNode
        {
            // Only an equal node, meaning one with the same agent id, contributes an address.
            if (true == otherNode.equals(this))
            {
                otherIpAddrs = (InetAddress [])otherNode.getNodeInfo();
                final int otherAddrsLength = otherIpAddrs.length;
                // Only the other node's first address is merged; it must have at least one.
                aIpAddress = otherIpAddrs[0];
                // Keep this very synchronized
                synchronized(m_IpAddressesV)
                {
                    if (m_IpAddressesV.contains(aIpAddress) == false)
                    {
                        m_IpAddressesV.addElement(aIpAddress);

                        m_ServerNames = null;
                        m_ServerNames = new StringBuffer();
                        final int size = m_IpAddressesV.size();

                        // Rebuilds the joined names from every address, separated by
                        // SERVER_NAME_SEPERATOR.
                        for(int i = 0; i < size; i++)
                        {
                            if ( i < size-1)
                            {
                                // Reverse lookups run while the lock is held, so getName can block
                                // meanwhile.
                                m_ServerNames.append(((InetAddress)m_IpAddressesV.elementAt(i)).getHostName() + Resource.getString("SERVER_NAME_SEPERATOR"));
                            }
                            else
                            {
                                m_ServerNames.append(((InetAddress)m_IpAddressesV.elementAt(i)).getHostName());
                            }
                        }
                    }
                }
            }
        }
        Trace.println (19, "Exiting ServerNode.updateStates(DomainNode otherNode)");
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Re-resolves each IP address by its host name and replaces it if it
     * changed.
     */
    void updateSelf()
    {
        InetAddress thisNode = null;
        InetAddress possibleNewNode = null;

        Trace.println (19, "Entering ServerNode.updateSelf()");
        // The size is read once; addresses added later in updateStates are not rechecked.
        final int size = m_IpAddressesV.size();
        
        for(int i = 0; i < size && !m_InitThreadStopped; i++)
        {
            thisNode = (InetAddress)m_IpAddressesV.elementAt(i);
            try
            {
                // A forward lookup of the host name; a failure keeps the old address and moves on
                // to the next.
                possibleNewNode = InetAddress.getByName(thisNode.getHostName());

                if (false == thisNode.equals(possibleNewNode))
                {
                    // Writes without the m_IpAddressesV lock that the other methods take.
                    m_IpAddressesV.setElementAt(possibleNewNode, i);
                }
            }
            catch (Exception ex)
            {
                Trace.println(79, "Caught exception for updating server node's IP address.");
                Trace.printStackTrace(79, ex);
            }
        }
        Trace.println (19, "Exiting ServerNode.updateSelf()");
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * Servers cannot be managed from here.
     */
    public void invokeManagementApp () throws NodeProviderException
    {
        throw  new NodeProviderException (6);

    }
    
    ///////////////////////////////////////////////////////////////////////////
    /**
     * @return Icon name for use by UI Formatter
     */
    public String getOptimalIconName ()
    {
        return SalsaResource.getString("ICON_SERVER");
    }
    
    ////////////////////////////////////////////////////////////////////////////
    /**
     * TABLE extention that returns true if the objects are both ServerNode's
     * with the same world-wide name
     *
     * @param Object, presumably also a ServerNode
     *
     * @return true if the incoming object has the same world-wide name
     * as this node
     */
    public boolean equals (Object other)
    {
        boolean result = false;

        // Equality is by agent id hex string only, so nodes with different addresses can be equal.
        if (null != other && other instanceof ServerNode)
        {
            result = this.getWorldWideName().
            equals(((DomainNode)other).getWorldWideName());
        }
        return result;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * TABLE extension that causes the ServerNode to jump out of its body and
     * spit out what it knows about its self.......
     *
     * @return A stringBuffer with its information
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer ("ServerNode -- Node name: ");
        
        sb.append(this.getName());
        sb.append("\n");
        sb.append("Server Ip addresses: ");

        // Several addresses are appended with no separator between them.
        if (m_IpAddressesV.size() > 1)
        {
            for(int i=0; i< m_IpAddressesV.size(); i++)
            {
                sb.append(((InetAddress)m_IpAddressesV.elementAt(i)).getHostAddress());
            }
        }
        else
        {
            sb.append(((InetAddress)m_IpAddressesV.elementAt(0)).getHostAddress());
        }

        sb.append("\n");
        sb.append("My AgentRef: ");
        sb.append(BytesToHexString.getHexString(m_AgentId));
        sb.append("\n");
        
        if (m_Description == null)
        {
            sb.append("My Description: Null\n");
        }
        else
        {
            sb.append("My Description: "+ m_Description + "\n");
        }
        
        sb.append("My AlertSettings: ");
        AlertSetting [] settings = getAlertSettings();

        if (settings == null || settings.length == 0)
        {
            sb.append(" None\n");
        }
        else
        {
            for(int i=0; i< settings.length; i++)
            {
                sb.append("\t " + i + settings[i] + "\n");
            }
        }
        
        sb.append("My Connectivity: ");
        sb.append(m_Connectivity.toString());
        
        return sb.toString();
    }
    
    public boolean isAggregationAppliance() {
        return m_IsAggregationAppliance;
    }

    private class UpdateServerHostNameRunnable implements Runnable
    {
        private ServerNode serverNode;
        
        public UpdateServerHostNameRunnable (ServerNode serverNode)
        {
            this.serverNode = serverNode;
        }
        
        public void run()
        {
            InetAddress ipAddresses[] = (InetAddress[])(serverNode.getNodeInfo());
            // Uses the most recently added address to resolve the name.
            InetAddress ipAddress = ipAddresses[ipAddresses.length - 1];
            serverNode.setHostName (ipAddress.getHostName());
            // Writes the outer node's flag through the inner class's enclosing instance, which can
            // differ from serverNode.
            m_IsRetrievingHostName = false;
        }
    }
}
