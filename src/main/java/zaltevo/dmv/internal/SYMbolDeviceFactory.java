package zaltevo.dmv.internal;

import zaltevo.dmv.DMVLogEvent;
import zaltevo.dmv.NetworkLinkPath;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.util.DmvUtilities;
import zaltevo.shared.BytesToHexString;
import zaltevo.shared.LinkPath;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.jrpc.RPCBroadcastReplyHandler;
import zaltevo.v1060api09.jrpc.RPCClientBroadcast;
import zaltevo.v1060api09.jrpc.RPCError;
import zaltevo.v1060api09.jrpc.XDRType;
import zaltevo.v1060api09.jrpc.XDRvoid;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.ControllerDescriptor;
import zaltevo.v1060api09.symbol.DiscoveryResponse;
import zaltevo.v1060api09.symbol.ReturnCode;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SYMbolDeviceFactory discovers SYMbol servers, agents and storage arrays and
 * produces DomainNodes for them. It also monitors the link paths to the known
 * arrays.
 */

public class SYMbolDeviceFactory implements DeviceFactory
{

    // Timeout waiting for first broadcast response - in ms
    public static final long AUTO_DISCOVERY_TIMEOUT_FIRST_BROADCAST = 3000;
    /**
     * Timeout for end to end network operation for the AutoDiscover broadcast in ms.
     */
    public static final long AUTO_DISCOVERY_TIMEOUT = 45000;

    /**
     * sleep time for broadcaster consumer thread after starting it up in ms.
     */
    public static final long AUTO_DISCOVERY_CONSUMER_DELAY = 5000;

    /**
     * Sleep time in milliseconds of the broadcaster after a failed broadcast.
     */
    public static final long AUTO_DISCOVERY_BROADCAST_SLEEP = 10000;

    /**
     * Sleep time in milliseconds of the link monitor while there are no
     * array edges to check.
     */
    public static final long TIME_BETWEEN_LINK_CHECKS         = 300000;

    /**
     * Tray id reported for the virtual controller of a storage array complex.
     */
    public static final long VIRTUAL_CONTROLLER_TRAY_ID = -200;

    /** Progress percentage once the connection is made */
    private static final int PROGRESS_CONNECTION_DONE = 60;

    /** Progress percentage once the query has returned */
    private static final int PROGRESS_QUERY_DONE = 70;

    /** Progress percentage once the response is processed */
    private static final int PROGRESS_RESULTS_DONE = 80;

    /**
     * The greatest number of DiscoveryThreads running at the same time during
     * auto discovery. See method BroadCasterConsumer.run().
     */
    private static final int DISCOVERY_THREADPOOL_SIZE = 30;

    /**
     * The thread names used by the inner classes BroadCaster, BroadCasterConsumer,
     * LinkMonitor and DiscoveryThread. A counter is appended to each name.
     */
    private static final String BROADCASTER_THREAD_NAME = "Np_auto_broadcaster";
    private static final String BROADCASTERCONSUMER_THREAD_NAME = "Np_auto_Consumer";
    private static final String LINK_MONITOR_THREAD_NAME = "Np_Link_Monitor";
    private static final String DISCOVERY_THREAD_NAME = "Np_Auto_Discovery";

    /** Connection thread timeout */
    private static final long CONNECTION_TIMEOUT = 30000;

    /////////////////////////////////////////////////////////////////////////
    //
    //             declare static counters for thread naming
    //
    /////////////////////////////////////////////////////////////////////////

    /**
     * A counter for uniquely naming BroadCaster threads. This is appended to the
     * string contained by the constant BROADCASTER_THREAD_NAME and used by the
     * thread BroadCaster. See method startAutoDiscovery().
     */
    private static int m_BroadcasterThreadCounter = 0;

    /**
     * A counter for uniquely naming BroadCasterConsumer threads. This is
     * appended to the string contained by the constant
     * BROADCASTERCONSUMER_THREAD_NAME and used by the thread
     * BroadCasterConsumer. See method startAutoDiscovery().
     */
    private static int m_BroadcasterConsumerThreadCounter = 0;

    /**
     * A counter for uniquely naming LinkMonitor threads. This is appended to the
     * string contained by the constant LINK_MONITOR_THREAD_NAME and used by the
     * thread LinkMonitor. See method start().
     */
    private static int m_LinkMonitorThreadCounter = 0;

    /**
     * A counter for uniquely naming DiscoveryThread threads.  This is appended to the
     * string contained by the constant DISCOVERY_THREAD_NAME. See method
     * BroadCasterConsumer.run().
     */
    private static int m_DiscoveryThreadCounter = 0;


    /////////////////////////////////////////////////////////////////////////
    //
    //                           instance variables
    //
    /////////////////////////////////////////////////////////////////////////

    /**
     * Stores the edges found by the DiscoveryThreads during a broadcast cycle.
     * These pertain to ServerNodes, SADeviceNodes and ComplexDeviceNodes.
     */
    private Vector m_AutoDiscoveredEdges = null;

    /**
     * This is only used by the LinkMonitor to cycle though the edges of SADeviceNodes
     */
    private Vector m_LinkEdgeV = null;

    /**
     * A lock to protect the Vector of RepliedInetAddressQ in the
     * BroadcasterConsumer and also the m_AutoDiscoveredEdges Vector
     */
    private Object m_AutoDiscoveryLock = new Object();

    /**
     * A lock guarding m_LinkEdgeV while the LinkMonitor picks the next edge.
     */
    private Object m_LinkMonitorLock = new Object();

    /**
     * Represents one of the two threads responsible for the auto-discovery portion of this
     * class
     * @see BroadCaster
     */
    private BroadCaster m_BroadCasterThread = null;

    private boolean m_BroadCasterThreadStopped = false;

    /**
     * Represents one of the two threads responsible for the auto-discovery portion of this
     * class
     * @see BroadCasterConsumer
     */
    private BroadCasterConsumer m_BroadCasterConsumerThread = null;

    private boolean m_BroadCasterConsumerThreadStopped = false;

    /**
     * Represents the thread that monitors the link paths to the known arrays
     * @see LinkMonitor
     */
    private LinkMonitor m_LinkMonitorThread = null;

    private boolean m_LinkMonitorThreadStopped = false;

    /**
     * The NodeProvider associated with this factory.
     */
    private NodeProvider m_TheNodeProvider = null;

    /**
     * A Hashtable of IP addresses pertaining to the discovered SYMbol server/agents
     */
    private Hashtable m_SYmbolServerIPHashtable = null;

    /**
     * m_RepliedInetAddressQ -- a FIFO queue which the feeds the DiscoveryThread instances with InetAddresses
     * @see BroadCasterConsumer
     */
    private Vector m_RepliedInetAddressQ = null;

    /**
     * A collection treated as a ThreadPool for the purpose of AutoDiscovery with this factory.
     * Contains Thread elements of the type DiscoveryThread
     * @see DiscoveryThread
     */
    private Vector m_DiscoveryThreadPool = null;

    /**
     * A boolean to indicate whether a stop() request has been made of this factory.
     */
    private boolean m_IsStopped = false;

    public SYMbolDeviceFactory(NodeProvider np)
    {
        // Trace
        Trace.println(19, "Entering SYMbolDeviceFactory.SYMbolDeviceFactory()");

        m_LinkEdgeV = new Vector();
        m_RepliedInetAddressQ = new Vector();
        m_AutoDiscoveredEdges = new Vector();
        m_DiscoveryThreadPool = new Vector();
        m_SYmbolServerIPHashtable = new Hashtable();
        m_TheNodeProvider = np;

        Trace.println(19, "Exiting SYMbolDeviceFactory.SYMbolDeviceFactory()");
    }

    /**
     * Runs one broadcast based auto discovery cycle. A BroadCaster thread sends
     * the broadcasts and queues the addresses of the replying SYMbol
     * servers/agents; a BroadCasterConsumer thread starts a DiscoveryThread for
     * each queued address. This call blocks until both threads have finished.
     *
     * @return the edges discovered, or null if none were found or a broadcast
     *         is already running
     */
    public Edge[] startAutoDiscovery()
    {
        Edge[] autoDiscoveredLinks = null;

        // Trace
        Trace.println(19,"Entering SYMbolDeviceFactory.startAutoDiscovery()");

        // do not proceed if the broadcast thread is already running.
        if( m_BroadCasterThread != null && m_BroadCasterThread.isAlive() )
        {
            return null;
        }

        m_BroadCasterThread = null;
        m_BroadCasterConsumerThread = null;

        // The state from the previous cycle is cleared, so the returned edges and the queued
        // addresses belong only to this cycle.
        if( !m_AutoDiscoveredEdges.isEmpty() )
        {
            m_AutoDiscoveredEdges.removeAllElements();
        }

        if( false == m_RepliedInetAddressQ.isEmpty() )
        {
            m_RepliedInetAddressQ.removeAllElements();
        }

        m_SYmbolServerIPHashtable.clear();
        synchronized( m_DiscoveryThreadPool )
        {
            if( !m_DiscoveryThreadPool.isEmpty() )
            {
                m_DiscoveryThreadPool.removeAllElements();
            }
        }

        String tmpThreadName = BROADCASTER_THREAD_NAME +
                               m_BroadcasterThreadCounter++;
        m_BroadCasterThread = new BroadCaster(tmpThreadName);

        tmpThreadName = BROADCASTERCONSUMER_THREAD_NAME +
                        m_BroadcasterConsumerThreadCounter++;
        m_BroadCasterConsumerThread = new BroadCasterConsumer(tmpThreadName);

        try
        {
            // A failure to raise the priority is only traced; the broadcast runs at normal
            // priority.
            m_BroadCasterThread.setPriority(Thread.MAX_PRIORITY);
        }
        catch(Exception excep)
        {
            Trace.printStackTrace(79, excep);
        }
        m_BroadCasterThread.start();
        m_BroadCasterConsumerThread.start();

        try
        {
            // Wait until the broadcaster and the consumer have finished.
            m_BroadCasterThread.join();

            m_BroadCasterConsumerThread.join();
        }
        catch(InterruptedException excep)
        {
            Trace.println(79, " Thread join caught interruption exception.");
            Trace.printStackTrace(79, excep);
        }

        // If nothing was discovered, null is returned rather than an empty array.
        if( m_AutoDiscoveredEdges.size() > 0 )
        {
            // Return all edges found during the broadcast operations.
            autoDiscoveredLinks = new Edge[m_AutoDiscoveredEdges.size()];
            m_AutoDiscoveredEdges.copyInto(autoDiscoveredLinks);
        }

        // Trace
        Trace.println(19,"Exiting SYMbolDeviceFactory.startAutoDiscovery()");

        return autoDiscoveredLinks;
    }

    /**
     * Queries the addresses of the given server node in turn until one of them
     * answers and returns the nodes built from that answer.
     * @param serverNode ServerNode
     * @return DomainNode[]
     * @throws NodeProviderException
     */
    public DomainNode[] refreshNode(DomainNode serverNode) throws NodeProviderException
    {
        // Variable declarations
        DomainNode[] processedDomainNodes = null;
        SYMbolAPIClientV1 aServer = null;
        DiscoveryResponse discoveryResponse = null;
        InetAddress[] ipAddresses = null;

        // Trace
        if(Trace.isTracing(19))  Trace.println(19, "Entering SYMbolDeviceFactory.refreshNode()");

        ipAddresses = (InetAddress[]) ((ServerNode)serverNode).getNodeInfo();

        // Each address is tried in turn, and a failure moves on to the next one. Only a failure on
        // the last address sends progress 100 with state 2 and rethrows.
        for(int index = 0; index < ipAddresses.length; index++)  //for different ipaddress
        {
                InetAddress aHost = ipAddresses[index];

                  // Connect to SYMbolServer or Agent
                 try
                 {
                     aServer = createSYMbolclient(aHost);
                 }
                 catch(NodeProviderException nodeProvExcep)
                 {
                     // try the next address, fail on the last one
                     if ((index + 1) < ipAddresses.length)
                     {
                         continue;
                     }
                     else
                     {
                         OperationProgressEvent progressEvent = new OperationProgressEvent(serverNode, 100, 2);
                         m_TheNodeProvider.fireOperationProgressEvent(progressEvent);
                         throw nodeProvExcep;
                     }
                 }
                 // update task progress
                 OperationProgressEvent progressEvent = new OperationProgressEvent(serverNode, PROGRESS_CONNECTION_DONE,
                                                                                   1);
                 m_TheNodeProvider.fireOperationProgressEvent(progressEvent);

                 // Query the Server or agent
                 try
                 {
                     discoveryResponse = queryResponse(aServer);
                 }
                 catch(NodeProviderException queryExcep)
                 {
                    closeSYMbolConnection(aServer);
                    // try the next address, fail on the last one
                    if ((index + 1) < ipAddresses.length)
                    {
                        continue;
                    }
                    else
                    {
                        OperationProgressEvent progEvent = new OperationProgressEvent(serverNode, 100, 2);
                        m_TheNodeProvider.fireOperationProgressEvent(progEvent);
                        throw queryExcep;
                    }
                 }


                // A null response moves on to the next address. If every address gives null, the
                // method returns null without an exception.
                if( null != discoveryResponse )  //correct response
                {
                    OperationProgressEvent response_progressEvent = new OperationProgressEvent(serverNode,
                                                                                            PROGRESS_QUERY_DONE,
                                                                                            1);
                    m_TheNodeProvider.fireOperationProgressEvent(response_progressEvent);
                    // now process this response
                    try
                    {
                        processedDomainNodes = processResponse(aServer, discoveryResponse, aHost);
                    }
                    finally
                    {
                        closeSYMbolConnection(aServer);
                    }
                    OperationProgressEvent results_progressEvent = new OperationProgressEvent(serverNode,
                                                                                              PROGRESS_RESULTS_DONE,
                                                                                              1);
                    m_TheNodeProvider.fireOperationProgressEvent(results_progressEvent);
                    if(Trace.isTracing(19))  Trace.println(19, "Exiting SYMbolDeviceFactory.refreshNode()");
                    return processedDomainNodes;
                }
                else
                {
                    if(Trace.isTracing(79))
                        Trace.println(79, "Query Response from " + aHost.getHostAddress() + " was null");
                    closeSYMbolConnection(aServer);
                }
        } // END FOR - ipaddresses loop

        Trace.println(19, "Exiting SYMbolDeviceFactory.refreshNode()");
        return processedDomainNodes;
    }
    /**
     * Checks every link path of the given array, marks link paths that came
     * back up and updates the node status from the SAData read.
     */
    public void refreshArray(SADeviceNode aArray)
    {

        // Get the corresponding SALinkPath of the SADeviceNode
        SALinkPathImpl[] linkPaths = aArray.getLinkPathList();

        for(int i=0; i<linkPaths.length; i++)
        {
            SALinkPathImpl aLinkPath = linkPaths[i];
            // A status other than 0 counts as down.
            boolean isEdgeStatusDown = (aLinkPath.getLinkPathStatus() !=
                                        0? true : false);

            LinkAndControllerState currState  = checkLinkPath(aLinkPath);

            // Only a change from down to up is handled here. A link that goes down is not marked
            // here.
            if((currState.mI_IsLinkUp) && isEdgeStatusDown)
            {
                //status from DOWN to UP, modify the linkpath.status as UP and
                //Send LinkStateChangeEvent to DomainManager
                NodeLinkStateChangeEvent nodeChangeEvent=null;
                Edge e;
                Edge[]  edges =aArray.getConnectivity().getOutEdges();
                for(int j=0;j<edges.length;j++) //go through the outedges
                {
                    e=edges[j];
                    if(e.hasLinkPath(aLinkPath))
                    {
                        aLinkPath.setLinkPathStatus(0);
                        e.updateEdgeStatus();
                        nodeChangeEvent =new NodeLinkStateChangeEvent(0,
                                                                      e);
                        m_TheNodeProvider.fireNodeLinkStateChangeEvent(nodeChangeEvent);
                    }

                }   //end for each outedges
            } //end if status changes from DOWN to UP

            if(currState.mI_SAData!=null)
            {
                aArray.updateNodeStatus(currState.mI_SAData);
            }

        }


    }

    /**
     * A method to add an array edge to the list of array edges the node provider
     * maintains for polling for unmanaged array nodes
     */
    void addLinkEdge(Edge aArrayEdge)
    {
        // The Vector holds no duplicate edges, so each edge is checked once per pass.
        if(!m_LinkEdgeV.contains(aArrayEdge))
        {
            m_LinkEdgeV.addElement(aArrayEdge);
        }
    }

    /**
     * A method to remove an array edge from the list of array edges the node provider
     * maintains for polling for unmanaged array nodes
     */
    boolean removeLinkEdge(Edge aArrayEdge)
    {

        return (m_LinkEdgeV.removeElement(aArrayEdge));
    }

    /**
     * Connects to the SYMbol server or agent at the given address on a separate
     * connection thread and waits for the connection.
     */
    SYMbolAPIClientV1 createSYMbolclient(InetAddress aSYMbolServerIpAddress)
                                                    throws NodeProviderException
    {
        // variable declarations
        SYMbolAPIClientV1 aSYMbolServerClient = null;

        // Trace
        if(Trace.isTracing(19))  Trace.println(19, "Entering SYMbolDeviceFactory.createSYMbolclient()");

        // The connection is made on its own thread, so the wait can be limited by
        // CONNECTION_TIMEOUT.
        SYMbolConnectThread connectThread  = new SYMbolConnectThread(
                                                                   aSYMbolServerIpAddress,
                                                                   Thread.currentThread());

        String currentThread = Thread.currentThread().getName();
        String connectThreadName = currentThread + "-SYMbolConnectionThread";

        try
        {
            connectThread.setName(connectThreadName);
        }
        catch(SecurityException se)
        {
            if(Trace.isTracing(79))
            {
                Trace.println(79, " thread set name threw exception");
                Trace.printStackTrace(79, se);
            }
        }


        if(Trace.isTracing(19))
            Trace.println(19, " created new SYMbolConnectThread: " + connectThreadName);

        connectThread.start();

        if(Trace.isTracing(19))
            Trace.println(19, currentThread + " started running the ConnectThread");



        try
        {
            aSYMbolServerClient = connectThread.waitForConnection(CONNECTION_TIMEOUT);
        }
        catch(RPCError rpce)
        {
            Trace.printStackTrace(79, rpce);
            throw new NodeProviderException(2);
        }
        catch(Exception e)
        {
            Trace.printStackTrace(79, e);
            throw new NodeProviderException(1);
        }

        if(aSYMbolServerClient == null)
        {
            if(Trace.isTracing(79))  Trace.println(79, currentThread + " waitForConnection() returned null");
            throw new NodeProviderException(1);
        }


        // Trace
        if(Trace.isTracing(19))  Trace.println(19, "Exiting SYMbolDeviceFactory.createSYMbolclient()");

        return aSYMbolServerClient;
    }

     /**
     * Queries the Server/Agent for its accessible controllers and
     * returns the DiscoveryResponse object
     */
    DiscoveryResponse   queryResponse(SYMbolAPIClientV1 aSYMbolServerClient)
                                                           throws NodeProviderException
    {
        //Variable declarations
        DiscoveryResponse  discoveryResponse = null;

        //Trace
        if(Trace.isTracing(19))  Trace.println(19, "Entering SYMbolDeviceFactory.queryResponse()");

        try
        {
            if(Trace.isTracing(19))  Trace.println(19, "Attempting to get the discoveryResponse from " + aSYMbolServerClient);

            discoveryResponse = aSYMbolServerClient.discoverControllers();
        }
        catch(RPCError discoveryErr)
        {
            Trace.printStackTrace(79, discoveryErr);
            throw new NodeProviderException(3);
        }
        catch(IOException io)
        {
            Trace.printStackTrace(79, io);
            throw new NodeProviderException(4);
        }

        //Trace
        if(Trace.isTracing(19))  Trace.println(19, "Exiting SYMbolDeviceFactory.queryResponse()");

        return discoveryResponse;
    }


     /**
     * Builds the server node (for an agent response) and the array nodes
     * described by the discovery response, with their edges and link paths.
     */
    DomainNode[] processResponse(SYMbolAPIClientV1 aSYMbolServerClient,
                                 DiscoveryResponse dr, InetAddress ipaddr)
                                                           throws NodeProviderException
    {
        // variable declarations
        ServerNode theServerNode = null;
        AccessibleController anAccessibleController = null;
        Vector processedVector = new Vector();
        DomainNode[] processedDomainNodes = null;
        AccessibleController[] accControllers = null;
        SAData saData = null;
        ControllerDescriptor ctlDescriptor = null;
        SAandControllerInfo saCtlrInfo = null;
        NodeProviderException discoveryNodeProviderException = null;
        boolean isOk = true;
        SADeviceNode tmpArrayNode = null;
        Edge anEdge = null;
        Vector sentSaIds = new Vector();

        String theHostName = ipaddr.getHostName();


        //Trace
        if(Trace.isTracing(19))  Trace.println(19, "Entering SYMbolDeviceFactory.processResponse()");
        String customizedApolloClient = SalsaResource.getString("CUSTOMIZED_APOLLO_CLIENT");

        // is a server based discovery response
        boolean fromAgent = dr.getResponseFromAgent();
        // is Complex storage array
        boolean fromComplexEnclosure = isResponseFromComplex(dr);




        if(fromAgent)
        {
            if(Trace.isTracing(19))
            {
                Trace.println(19, "Query Response was from an a Server.");
            }

            //create a new serverNode and set connectivity!
            byte[] agentId = dr.getAgentId();
            theServerNode = new ServerNode( m_TheNodeProvider,
                                            ipaddr,
                                            theHostName,
                                            agentId,
                                            fromComplexEnclosure);

            // Create path
            NetworkLinkPath aNetPath = new NetworkLinkPath(ipaddr,0);
            // Create edge with an unknown toNode.
            anEdge = new Edge(m_TheNodeProvider,theServerNode,null);
            anEdge.addLinkPath(aNetPath);



            // Assign the edge to serverNode connectivity out edges
            DomainNode tmpNode1 = theServerNode;
            Edge outgoingEdge1 = anEdge;
            theServerNode.setConnectivity(new Connectivity(null, new Edge[]
                {
                    outgoingEdge1
            }));
            processedVector.addElement(tmpNode1);

        }// if the response was from the server

        accControllers = dr.getControllers();
        int numControllers = accControllers.length;
        for(int nth_AContributor = 0;
            nth_AContributor < numControllers;
            nth_AContributor++)
        {

          anAccessibleController = accControllers[nth_AContributor];

          // In the event the discovery was from a complex enclosure
          // only process the controller with the virtual tray id and
          // leave the remainder of the controller based information
          // up to the enclosure.
          if (fromComplexEnclosure)
          {
              // In a complex, only the controller that reports the virtual tray id is used. The
              // physical controllers are left to the enclosure node.
              if (anAccessibleController.getTrayId() != VIRTUAL_CONTROLLER_TRAY_ID)
              {
                  continue;
              }
          }
           ctlDescriptor = new ControllerDescriptor();
           ctlDescriptor.setSaId(anAccessibleController.getSaId());
           ctlDescriptor.setControllerRef(anAccessibleController.getThisController());

           if(Trace.isTracing(19))
           {
               Trace.println(19, "Processing the AccessibleController structure for " +
                             ipaddr.getHostAddress() +
                             "\n\tSaId: " +
                             BytesToHexString.getHexString(anAccessibleController.getSaId().getWorldWideName()) +
                             "\n\tControllerRef: " +
                             BytesToHexString.getHexString(anAccessibleController.getThisController().getRefToken()));
           }


           try
           {
               // Get SAData
               saData = getSADataFor(aSYMbolServerClient, dr.getControllers()[nth_AContributor]);
               // A failed bind yields null SAData, and that controller is skipped without
               // recording a failure.
               if (saData == null)
               {
                   continue;
               }
           }
           catch (RPCError rpce)
           {
               //connection lost to controller! break
               String errorText = rpce.getMessage();
               // A lost connection ends the whole loop, since no further controller can be reached
               // through this client.
               if (errorText.equals("CONNECTION_LOST"))
               {
                   Trace.println(19, "Connection lost to the array " + ipaddr.getHostAddress());
                   break;
               }
               // Any other RPC error skips this controller, so the previous controller's SAData
               // is not reused for it.
               continue;
           }
           catch (Exception unknownexcep)
           {
               // Save off the discovery exception
               Trace.printStackTrace(79, unknownexcep);
               discoveryNodeProviderException = new NodeProviderException(3);
               continue;
           }

           if (saData != null)  // Did we get the appropriate SA data structure??
           {
               if(Trace.isTracing(19))
               {
                   Trace.println(19, "saData.getArrayAttributes length is " + saData.getArrayAttributes().length);
                   if( saData.getArrayAttributes().length != 0)
                   {
                       for(int j=0; j<saData.getArrayAttributes().length; j++)
                       {
                           Trace.println(19, "saData.getArrayAttributes()[" + j + "] is " + saData.getArrayAttributes()[j]);
                       }
                   }
               }
               // Arrays that are not manageable for this client are skipped, and a failure is
               // recorded in case nothing else is found.
               isOk = DmvUtilities.isArrayDiscoveryManageable(saData, customizedApolloClient);
               if (!(isOk))  // We are not interested in this array
               {
                   // Save off the discovery exception
                   discoveryNodeProviderException =
                                new NodeProviderException(3);
                   continue;
               }

               //create SAandControllerInfo with saData and AccessibleController!
               saCtlrInfo = new SAandControllerInfo(saData, anAccessibleController);


               if(!fromAgent)
               {
                   // create the new SADeviceNode
                   tmpArrayNode = new SADeviceNode( m_TheNodeProvider,
                                                    saCtlrInfo );

                    //Create the LinkPath
                    SALinkPathImpl theLinkPath = new SALinkPathImpl(ipaddr,
                            theHostName,ctlDescriptor, 0,
                            fromAgent);
                    if(Trace.isTracing(19))
                    {
                        Trace.println(19, "Not from agent -- Create linkPath: " + theLinkPath.toString());
                    }

                    // Create and link in edge to copied SADev Node
                    Edge anOutEdge = new Edge(m_TheNodeProvider,tmpArrayNode,null);

                    // Add link path to array node edge
                    anOutEdge.addLinkPath(theLinkPath);

                    // Assign the edge to DomainNode connectivity out edges
                    DomainNode tmpNode = tmpArrayNode;
                    Edge       outgoingEdge  = anOutEdge;
                    tmpArrayNode.setConnectivity(new Connectivity(null, new Edge[]{outgoingEdge}));
                    processedVector.addElement(tmpNode);

               } //if not from an agent
               else if (!fromComplexEnclosure)  //from an agent
               {
                        // create the new SADeviceNode
                        tmpArrayNode = new SADeviceNode( m_TheNodeProvider,
                                                         saCtlrInfo );

                        boolean isExist = false;

                        //Create the LinkPath
                        SALinkPathImpl theLinkPath = new SALinkPathImpl(ipaddr, theHostName,
                                                         ctlDescriptor, 0,
                                                         true);  //linkpath from agent


                        if(Trace.isTracing(19))
                        {
                            Trace.println(19, "From an agent.. Created link path:" + theLinkPath.toString());
                        }



                        // Check to see if the node is already in the new domain
                        Enumeration e = processedVector.elements();
                        while(e.hasMoreElements())
                        {
                            DomainNode obj = (DomainNode)e.nextElement();
                            // Through an agent, the same array can be reached through more than
                            // one controller. A matching node only has its state updated, and the
                            // new edge is still added as an in edge of the server.
                            if(obj.equals(tmpArrayNode)) // same node, same controller
                            {
                                obj.updateStates(tmpArrayNode);
                                isExist = true;
                                if(Trace.isTracing(19))
                                {
                                    Trace.println(19, "An existing node...");
                                }
                                break;
                            }
                        }

                        // Create and link in edge to copied SADev Node
                        Edge anOutEdge = new Edge(m_TheNodeProvider, tmpArrayNode,theServerNode);
                        // Add link path to array node edge
                        anOutEdge.addLinkPath(theLinkPath);

                        // Assign the servernode from connectivity incoming edges
                        theServerNode.getConnectivity().addInEdge(anOutEdge);

                        if (isExist == false)
                        {
                            // Assign the edge to SA node connectivity out edges
                            DomainNode obj = (DomainNode)tmpArrayNode;
                            Edge       outgoingEdge  = anOutEdge;
                            tmpArrayNode.setConnectivity(new Connectivity(null, new Edge[]{outgoingEdge}));

                            if (Trace.isTracing(19))
                                Trace.println(19, "A new SADeviceNode: " + tmpArrayNode);
                            processedVector.addElement(obj);
                        }//if No such node
               }// if the discovery is from the agent
               else   //from a complex enclosure
               {
                   // In a complex, several virtual entries can share one SaId. Only the first one
                   // builds a ComplexDeviceNode, so duplicates are skipped.
                   if (!sentSaIds.contains(anAccessibleController.getSaId()))
                   {
                       sentSaIds.add(anAccessibleController.getSaId());

                       // create the new ComplexDeviceNode
                       tmpArrayNode = new ComplexDeviceNode( m_TheNodeProvider,
                                                             saCtlrInfo );

                       //Create the LinkPath
                       SALinkPathImpl theLinkPath = new SALinkPathImpl(ipaddr, theHostName,
                                                         ctlDescriptor, 0,
                                                         false);


                       if(Trace.isTracing(19))
                       {
                            Trace.println(19, "Storage Array Complex -- Create linkPath: " + theLinkPath.toString());
                       }


                       // Create and link in edge to copied SADev Node
                       Edge anOutEdge = new Edge(m_TheNodeProvider, tmpArrayNode, theServerNode);
                       // Add link path to the enclosure node to server node.
                       anOutEdge.addLinkPath(theLinkPath);

                       // Assign the servernode from connectivity incoming edges
                       theServerNode.getConnectivity().addInEdge(anOutEdge);


                       // Assign the edge to Complex Device node connectivity out edges
                       DomainNode obj = (DomainNode)tmpArrayNode;
                       Edge       outgoingEdge  = anOutEdge;
                       tmpArrayNode.setConnectivity(new Connectivity(null, new Edge[]{outgoingEdge}));
                       processedVector.addElement(obj);

                       if (Trace.isTracing(19))
                                Trace.println(19, "A new ComplexDeviceNode: " + tmpArrayNode);
                    }
                }
           } // Did get the appropriate SA data structure.
        } // loop SA contributing controllers

        //copy vector to processedDomainNodes!!! returned objects!!
        processedVector.trimToSize();
        // When no node is produced, the remembered failure is thrown if there is one; otherwise
        // a query failure (3) is thrown, so callers never get null.
        if(processedVector.size() > 0)
        {
            processedDomainNodes = new DomainNode[processedVector.size()];
            processedVector.copyInto(processedDomainNodes);
        }
        else if (processedVector.size() == 0)
        {
            if (discoveryNodeProviderException != null)
            {
                throw discoveryNodeProviderException;
            }
            throw new NodeProviderException(3);
        }

        if(Trace.isTracing(19))  Trace.println(19, "Exiting SYMbolDeviceFactory.processResponse()");

        return processedDomainNodes;
    }


    /**
     * Connects to the SYMbol server or agent at the given address, queries it
     * and returns the nodes built from its response.
     */
    public DomainNode[] discoverDevices(InetAddress ipaddr)
                                        throws NodeProviderException
    {
        //initialization
        SYMbolAPIClientV1 aSYMbolServerClient = null;
        DiscoveryResponse discoveryResponse = null;
        DomainNode[] processedNodes = null;


        //Trace
        Trace.println(19,"Entering SYMbolDeviceFactory.discoverDevices()");

        // Connect to SYMbol Server or Agent
        try
        {
            aSYMbolServerClient = createSYMbolclient(ipaddr);

        } // try to get the create the client
        catch(NodeProviderException nodeProvExcep)
        {
            Trace.printStackTrace(79, nodeProvExcep);
            throw nodeProvExcep;
        }

        try
        {
           discoveryResponse = queryResponse(aSYMbolServerClient);
        }
        catch(NodeProviderException nodeProvExcep)
        {
            Trace.printStackTrace(79, nodeProvExcep);
            closeSYMbolConnection(aSYMbolServerClient);
            throw nodeProvExcep;
        }
        try
        {
            processedNodes = processResponse(aSYMbolServerClient, discoveryResponse, ipaddr);
        }
        catch(NodeProviderException processExcep)
        {
            closeSYMbolConnection(aSYMbolServerClient);
            throw processExcep;
        }

        // A failure to close is ignored, because the remote side may drop the connection at any
        // time.
        try
        {
            aSYMbolServerClient.close();
        }
        catch (Exception e)
        {
            //Ignore, since the node is suppose to come down
            // at any time without warning.
        }
        //Trace
        Trace.println(19,"Exiting SYMbolDeviceFactory.discoverDevices()");

        return processedNodes;
    }

    /**
     * Verify whether the controller is alive by contacting the controller
     * directly: binds to it, pings it and reads its SAData.
     * @param linkPath the link path to check
     * @return the link state and the SAData read from the controller
     */
    LinkAndControllerState checkLinkPath(SALinkPathImpl linkPath)
    {
        //Initialization for checkLinkPath(SALinkPath linkPath)
        SYMbolAPIClientV1 symbolclient = null;
        InetAddress deviceIPAddress = linkPath.getIPAddress();
        ControllerDescriptor ctlDes = linkPath.getCtlDes();


        // Trace
        Trace.println(20, "Entering SYMbolDeviceFactory.checkLinkPath(SALinkPath) "+linkPath);


        // Check whether the CtlReference is correct for the matching SAId.
        SAData saData= null;
        ReturnCode bindReturn = null;
        try
        {
            Trace.println(20,"Checking the status for the given SALinkPath object"+linkPath);
            // This talks to the controller directly on the same port the broadcast client uses.
            // Every failure path closes the client and returns a down state.
            symbolclient = new SYMbolAPIClientV1(deviceIPAddress,2463,true);
            bindReturn = symbolclient.bindToController(ctlDes);

        }
        catch(Exception ex)
        {
            if (Trace.isTracing(79))
            {
                Trace.println(79, "SYMbolDeviceFactory.checkLinkPath threw Exception: " + ex.getMessage());
            }
            if (symbolclient != null)
            {
                closeSYMbolConnection(symbolclient);
            }
            // Did not throw an exception. Tell what went wrong!
            return new LinkAndControllerState(false,null);
        }

        // A value of 1 means the bind succeeded. Any other value reports the link as down without
        // an exception.
        if(bindReturn.getValue() == 1)  //correct binding
        {
            //bind to controller success!
        }
        else   //bind controller error status...
        {
            //Can not bind to specified controller
            closeSYMbolConnection(symbolclient);

            // Did not throw an exception. Tell what went wrong!
            Trace.println(20,"Could not bind to the controller");
            return new LinkAndControllerState(false,null);
        }

        try
        {
            bindReturn = symbolclient.pingController();
        }
        catch(Exception ex)
        {
            if (Trace.isTracing(79))
            {
                Trace.printStackTrace(79, ex);
            }
            closeSYMbolConnection(symbolclient);
            // Did not throw an exception. Tell what went wrong!
            return new LinkAndControllerState(false,null);
        }

        if(bindReturn.getValue() == 1)  //correct ping
        {
            //pingController success!
        }
        else   //ping controller error status...
        {
            //Can not ping specified controller
            closeSYMbolConnection(symbolclient);
            // Did not throw an exception. Tell what went wrong!
            Trace.println(20,"Could not ping to the controller");
            return new LinkAndControllerState(false,null);
        }

        //get SaData
        try
        {
            saData = symbolclient.getSAData();

        }
        catch(Exception ex)
        {
            if (Trace.isTracing(79))
            {
                Trace.printStackTrace(79, ex);
            }
            closeSYMbolConnection(symbolclient);
            // Did not throw an exception. Tell what went wrong!
            return new LinkAndControllerState(false,null);
        }

        //compare with old Said
        if(!InternalUtilities.areByteArraysEqual(saData.getSaId().getWorldWideName(),
                                              linkPath.getSAId() ))
        {
             //SAid changed or something==>error!
              if(Trace.isTracing(79))
              {
                    Trace.println(79, "SAid has changed for the array!!\n" + linkPath);
              }

              closeSYMbolConnection(symbolclient);

            // Did not throw an exception. Tell what went wrong!
              return new LinkAndControllerState(false,null);
        }

        closeSYMbolConnection(symbolclient);

        // The SAData is returned only for a link that is up, so callers can update the node status
        // from it.
        LinkAndControllerState linkState = new LinkAndControllerState(true,saData) ;
        // Trace
        Trace.println(19, "Exiting SYMbolDeviceFactory.checkLinkPath(SALinkPath) ");
        return linkState;
    }

    /**
     * Get SAData from the given ControllerRef
     * @ return SAData
     */
    SAData getSAData(InetAddress deviceIp, ControllerDescriptor thisCtlDes)
                                                   throws NodeProviderException
    {

        SAData saData = null;
        SYMbolAPIClientV1 aSYMbolServerClient = null;
        DiscoveryResponse discoveryResponse = null;

        // Trace
        if(Trace.isTracing(19))  Trace.println(19, "Entering SYMbolDeviceFactory.getSAData()");

        // Connect to SYMbolServer or Agent
        try
        {
            aSYMbolServerClient = createSYMbolclient(deviceIp);

            discoveryResponse = queryResponse(aSYMbolServerClient);
        }
        catch (NodeProviderException queryExcep)
        {
            Trace.printStackTrace(79, queryExcep);
            if (aSYMbolServerClient != null)
            {
                closeSYMbolConnection(aSYMbolServerClient);
            }
            throw queryExcep;
        }



        try
        {
        if ( null != discoveryResponse )
        {

            ReturnCode bindReturn = null;
            try
            {
                bindReturn = aSYMbolServerClient.bindToController(thisCtlDes);
            }
            catch (Exception excep)
            {
                Trace.printStackTrace(79, excep);
                throw new NodeProviderException(3);
            }
            if (bindReturn.getValue() == 1)  //correct binding
            {
                try
                {
                    saData = aSYMbolServerClient.getSAData();
                }
                catch (Exception discoveryExcep)
                {
                    Trace.printStackTrace(79, discoveryExcep);
                    throw new NodeProviderException(3);
                }
                // compare with old Said
                if (!InternalUtilities.areByteArraysEqual(saData.getSaId().getWorldWideName(),
                                                          thisCtlDes.getSaId().getWorldWideName()))
                {
                    //SAid changed or something==>error!
                    if (Trace.isTracing(79))
                    {
                        Trace.println(79,
                                      "SAid has changed when getting SAData(). IP:" +
                                      deviceIp.getHostAddress() + "\nController: " +
                                      thisCtlDes);
                    }

                    throw new NodeProviderException(3);

                }

            }
            else
            {
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "bind to controller return code not OK.");
                }
                throw new NodeProviderException(3);
            }
        }
        else
        {
            if (Trace.isTracing(79))
            {
                Trace.println(79, "Query Response from " + deviceIp.getHostAddress() + " was null");
            }

            // A null discovery response is treated as an internal error and thrown as an Error,
            // not as a NodeProviderException.
            InternalError theErr = new InternalError("SYMbol call discoverControllers() " +
                                                     "returns null discoveryResponse" +
                                                     deviceIp.getHostAddress());

            Trace.printStackTrace(79, theErr);

            // this should never happen, get a stack trace so that we know what happened.
            throw theErr;

        }
        }
        finally
        {
            closeSYMbolConnection(aSYMbolServerClient);
        }

        // Trace
        if(Trace.isTracing(19))  Trace.println(19, "Exiting getSAData(InetAddress deviceIp, ControllerRef theRef)");

        return saData;
    }

    //
    // Sets up the list of array edges that the LinkMonitor cycles through,
    // taken from the edges known to the node provider.
    //
    private void setUpEdgeList()
    {
        Edge[] allProviderEdges = null;
        Edge anEdge = null;

        allProviderEdges = m_TheNodeProvider.getEdges();

        // Stack trace
        Trace.println(20,"Entering SYMbolDeviceFactory.setUpEdgeList()");

        if(allProviderEdges != null)
        {
            for(int i=0; i<allProviderEdges.length; i++)
            {
               anEdge = allProviderEdges[i];
               // Only edges that start at an array are monitored.
               if(anEdge.getFromNode() instanceof SADeviceNode)
               {
                    addLinkEdge(anEdge);
               }
            }
        }

        // Trace
        Trace.println(19,"Exiting SYMbolDeviceFactory.setUpEdgeList()");

        return;
    }


    /**
     * This method must be called to allow the device factory to start
     * the link monitor thread.
     */
    public void start()
    {
        Trace.println(19,"Entering SYMbolDeviceFactory.start()");

        // A monitor is started only if none exists or the old one has died, so repeated calls do
        // not start a second one. The edge list is filled only on the first start.
        if( m_LinkMonitorThread == null )
        {
            setUpEdgeList();
            String tmpLinkMonitorThreadName = LINK_MONITOR_THREAD_NAME +
                                              m_LinkMonitorThreadCounter++;
            m_LinkMonitorThread = new LinkMonitor(tmpLinkMonitorThreadName);
            m_LinkMonitorThread.setDaemon(true);
            m_LinkMonitorThread.start();
        }
        else
        {
            if( !m_LinkMonitorThread.isAlive() )
            {
                String tmpLinkMonitorThreadName = LINK_MONITOR_THREAD_NAME +
                                                  m_LinkMonitorThreadCounter++;
                m_LinkMonitorThread = new LinkMonitor(tmpLinkMonitorThreadName);
                m_LinkMonitorThread.setDaemon(true);
                m_LinkMonitorThread.start();
            }
        }

        Trace.println(19,"Exiting SYMbolDeviceFactory.start()");

        return;
    }

    public void stop()
    {
        // This is set before the threads are handled, so a LinkMonitor that fails during stop()
        // does not restart itself.
        m_IsStopped = true;

        // Trace
        Trace.println(19,"Entering SYMbolDeviceFactory.stop()");

        // Stop the link monitor thread and set stop flag.
        safeStop(m_LinkMonitorThread);
        m_LinkMonitorThreadStopped = true;

        // Stop the broadcaster thread.
        safeStop(m_BroadCasterThread);
        m_BroadCasterThreadStopped = true;

        // Stop the broadcaster consumer thread.
        safeStop(m_BroadCasterConsumerThread);
        m_BroadCasterConsumerThreadStopped = true;

        // empty out the array discovery thread.
        synchronized( m_DiscoveryThreadPool )
        {
            int poolSize = m_DiscoveryThreadPool.size();
            if(  poolSize > 0 )
            {
                for( int i = 0; i < poolSize; i++ )
                {
                    safeStop( (Thread)m_DiscoveryThreadPool.elementAt(i) );
                }
            }
        }

        // Trace
        Trace.println(19,"Exiting SYMbolDeviceFactory.stop()");

        return;
    }

    /**
     * Closes the given client, tracing any failure.
     *
     * @param theSYMbolAPIClient SYMbolAPIClient
     */
    private void closeSYMbolConnection(SYMbolAPIClientV1 theSYMbolAPIClient)
    {
        try
        {
            theSYMbolAPIClient.close();
        }
        catch(Exception closeException)
        {
            if( Trace.isTracing(79))
            {
                Trace.printStackTrace(79, closeException);
            }
        }

        return;
    }

    /**
     * Only traces the stop request; the thread itself is not interrupted.
     */
    private void safeStop(Thread theThread)
    {
        // Trace
        Trace.println(19,"Entering SYMbolDeviceFactory.safeStop() ");

        if(theThread != null)
        {
            if(theThread.isAlive())
            {
                if(theThread.equals(Thread.currentThread()))
                {
                    Trace.println(19,"SYMbolDeviceFactory.stop(). Running thread tries to stop itself: " +
                                  theThread);
                }
                else
                {
                    Trace.println(19, "Stop the Thread " + theThread);
                }
            }
        }

        //Trace
        Trace.println(19, "Exiting SYMbolDeviceFactory.safeStop()");

        return;
    }


    private SAData getSADataFor(SYMbolAPIClientV1 aSYMbolServerClient, AccessibleController anAC)
        throws IOException, RPCError
    {
        SAData saData = null;
        ReturnCode bindReturn = null;
        ControllerDescriptor thisCtlDes = new ControllerDescriptor();
        thisCtlDes.setSaId(anAC.getSaId());
        thisCtlDes.setControllerRef(anAC.getThisController());
        bindReturn = aSYMbolServerClient.bindToController(thisCtlDes);
        // A return value of 1 is taken as a successful bind, as in the other bind and ping checks
        // in this class.
        if (bindReturn.getValue() != 1)
        {
            if (Trace.isTracing(79))
            {
                Trace.println(79, "bindToController return code not OK. Code " + bindReturn.getValue());
            }
            return saData;
        }

        saData = aSYMbolServerClient.getSAData();
        return saData;
    }



    /**
     * A response counts as a complex if any controller reports VIRTUAL_CONTROLLER_TRAY_ID.
     */
    private boolean isResponseFromComplex(DiscoveryResponse dr)
    {
        boolean isComplex = false;
        AccessibleController accessibleControllers[] = dr.getControllers();

        //Determine if the discovery is from a complex enclosure.
        for (int i = 0; i < accessibleControllers.length; i++)
        {
            if (accessibleControllers[i].getTrayId() == VIRTUAL_CONTROLLER_TRAY_ID)
            {
                isComplex = true;
                break;
            }
        }


        return isComplex;
    }
    /**
     * Sends the auto discovery broadcasts and queues the addresses of the
     * replying SYMbol servers/agents.
     */
    class BroadCaster extends java.lang.Thread implements RPCBroadcastReplyHandler
    {
        /**
         * A reference to a valid AutoDiscover Client used for sending out
         * broadcast request to the SYMbol Server/Agents.
         */
        private RPCClientBroadcast m_TheClient = null;

        /**
         * Creates a new BroadCaster instance with the specified thread name.
         * @param threadName Broadcaster's thread name
         */
        BroadCaster(String threadName)
        {
            super(threadName);
        }

        /**
          * Queues the replying address unless it has already replied.
          */
        public void processReply(InetAddress Ip, XDRType aSAtype)
        {
            synchronized(m_AutoDiscoveryLock)
            {
                Trace.println(19,"Auto-Discovery Reply: FROM " + Ip.getHostAddress());
                // Each address is queued only once per cycle, even if it answers both broadcasts.
                // startAutoDiscovery() clears the table before every cycle.
                if(!m_SYmbolServerIPHashtable.containsKey(Ip)) //info from this host not recorded yet
                {
                    if(Trace.isTracing(19))
                    {
                        Trace.println(19,"SYMbolDeviceFactory$BroadCaster.processReply()-- " +
                                      "Add the server: " + Ip.getHostAddress() + " to the RepliedInetAddressQ");
                    }

                    //add this host!
                    m_SYmbolServerIPHashtable.put(Ip, Ip);

                    int size = m_RepliedInetAddressQ.size();
                    // Inserting at the current size appends, so the queue stays first in, first
                    // out.
                    m_RepliedInetAddressQ.insertElementAt(Ip,size);
                }
            }

            return;
        }

        /**
          */
        public void run()
        {
          Enumeration nics = null;
          NetworkInterface nic = null;
          Enumeration ips = null;
          InetAddress ip = null;
          XDRvoid argsVoid = new XDRvoid();
          boolean needToSleep = false;
          XDRvoid replyVoid = new XDRvoid();


          // Trace
          if(Trace.isTracing(19))  Trace.println(19, "Entering SYMbolDeviceFactory$BroadCaster.run() ");

          // get all NICs to parse for any and all loopback addresses


          try
          {
            nics = NetworkInterface.getNetworkInterfaces();
          }
          catch(SocketException sockExcep)
          {
            if( Trace.isTracing(79))
            {
              Trace.printStackTrace(79, sockExcep);
            }
          }


          // add the loopback addresses just in case the local machine is a server
          try
          {
            // nics stays null if getNetworkInterfaces() threw. The resulting exception is caught
            // below, and the broadcast still goes ahead.
            while( nics.hasMoreElements() )
            {
              nic = (NetworkInterface)nics.nextElement();
              ips = nic.getInetAddresses();
              while(ips.hasMoreElements())
              {
                ip = (InetAddress)ips.nextElement();
                if(ip.isLoopbackAddress())
                {
                  if(Trace.isTracing(38))
                  {
                    Trace.println(38, "loopback address: " + ip.getHostAddress());
                  }
                  // Loopback addresses go through the same path as real replies, so a SYMbol
                  // server on the local machine is queued even if it does not answer the
                  // broadcast.
                  processReply(ip, replyVoid);
                }
              }
            }

          }
          catch(Exception loopExcep)
          {
            //this error will not stop the discovery
            if( Trace.isTracing(79))
            {
              Trace.println(79, "Exception trying to process loopback address.");
              Trace.printStackTrace(79, loopExcep);
            }
          }


          // Create the broadcast client: program number, version and port.
          try
          {
              m_TheClient = new RPCClientBroadcast( 1398361410,
                                                    1,
                                                    2463);
          }
          catch(Exception socketExcep)
          {
            if( Trace.isTracing(79))
            {
              Trace.println(79, "SYMbolDeviceFactory$BroadCaster.run() terminated " +
                            "because of exeception");

              Trace.printStackTrace(79, socketExcep);
            }

            // release the BroadCasterConsumer thread
            this.cleanUp();

            String tmpMsg = Resource.getString("AUTO_DISCOVERY_SOCKET_ERROR");

            DMVLogEvent auto_DiscoveryEvent = new DMVLogEvent(this,tmpMsg,
                                                             16);
            m_TheNodeProvider.fireDMVLogEvent(auto_DiscoveryEvent);

            return;
          }


          try
          {
            // set the timeout in seconds for the first broadcast.
            Trace.println(19,"Set RPCClientBroadcast time out 3seconds");
            // The timeout is given in seconds here, while the class constants are in milliseconds.
            m_TheClient.setTimeout(3);
          }
          catch(IOException setTimeoutExeption)
          {
            this.cleanUp();

            // Trace
            Trace.printStackTrace(79,setTimeoutExeption);

            String tmpMsg = Resource.getString("AUTO_DISCOVERY_SOCKET_ERROR");

            DMVLogEvent autoDiscoveryEvent = new DMVLogEvent(this,tmpMsg,
                                                         16);

            m_TheNodeProvider.fireDMVLogEvent(autoDiscoveryEvent);

          return;
          }


          try
          {
            Trace.println(19, "Start the first Broadcasting " + new Date());

            m_TheClient.broadcast( 0,
                                   argsVoid, argsVoid, this );

            Trace.println(19, "Finish the first Broadcasting " + new Date());
          }
          catch(RPCError rpcExcep)
          {
            Trace.printStackTrace(79,rpcExcep);
          }
          catch(IOException sendRecieveExcep)
          {
            Trace.printStackTrace(79,sendRecieveExcep);
            needToSleep = true;
          }


          // Set the Timeout again.
          try
          {
                // set the timeout in seconds for the second broadcast
                if(Trace.isTracing(19))  Trace.println(19,"Set RPCClientBroadcast time out 42seconds");

                // The first broadcast waits 3 seconds and this one waits 42, so the two add up to
                // AUTO_DISCOVERY_TIMEOUT (45000 ms). The consumer's progress ratio is based on
                // that total.
                m_TheClient.setTimeout(42);
          }
          catch(IOException setTimeoutExeption)
          {
            this.cleanUp();

            Trace.printStackTrace(79,setTimeoutExeption);

            String tmpMsg = Resource.getString("AUTO_DISCOVERY_SOCKET_ERROR");

            DMVLogEvent x = new DMVLogEvent(this,tmpMsg,16);
            m_TheNodeProvider.fireDMVLogEvent(x);

            return;

          }

          try
          {
            Trace.println(19, "Start the second Broadcasting " + new Date());

            m_TheClient.broadcast( 0,
                                   argsVoid, argsVoid, this );

            Trace.println(19, "Finish the second Broadcasting " + new Date());
          }
          catch(Exception broadcastError)
          {
            needToSleep = true;

            Trace.printStackTrace(79,broadcastError);
          }

          // After a failed broadcast, sleep before releasing the consumer.
          if( needToSleep )
          {
              try
              {
                  Thread.sleep(AUTO_DISCOVERY_BROADCAST_SLEEP);
              }
              catch (Exception sleepExcep)
              {
                  Trace.printStackTrace(79,sleepExcep);
              }
          }

          // This marks the consumer as done, so it exits once the queue is empty. Every early
          // return in run() calls cleanUp() first; without it, the consumer and
          // startAutoDiscovery() would wait on the join forever.
          this.cleanUp();

          // close the client connection.
          try
          {
              m_TheClient.close();
          }
          catch(Exception t)
          {
              Trace.println(79, " Client.close() threw unchecked exception");
              Trace.printStackTrace(79, t);
          }

          // Trace
          Trace.println(19,"Exiting SYMbolDeviceFactory$BroadCaster.run() ");

          return;

           }

      void cleanUp()
      {
          synchronized(m_AutoDiscoveryLock)
          {
              // This is taken under the same lock as the queue, so the done flag never changes
              // while the consumer is inside its locked section.
              m_BroadCasterConsumerThread.shutDown();
          }
      }

    }//class BroadCaster

    ///////////////////////////////////////////////////////////////////////////////
    //                    *****   class BroadCasterConsumer   ******
    ///////////////////////////////////////////////////////////////////////////////
    /**
     *  BroadCasterConsumer -- starts a DiscoveryThread for each address
     *  queued by the BroadCaster.
     */
    class BroadCasterConsumer extends java.lang.Thread
    {
        //Variables
        boolean mI_IsDone = false;

        BroadCasterConsumer(String theThreadName)
        {
            super(theThreadName);
        }

        void shutDown()
        {
            mI_IsDone = true;
        }


        public void run()
        {
            final long SLEEP_TICS = 450;
            boolean isSleep = true;
            long startTime = System.currentTimeMillis();
            long progressTime = System.currentTimeMillis();
            long nextTime = startTime + SLEEP_TICS;
            long progressRatio = 0;

            // Trace
            Trace.println(19, "Entering SYMbolDeviceFactory$BroadCasterConsumer.run() ");

            // Send out the starting progress information to the user at first.
            OperationProgressEvent startEvent = new OperationProgressEvent(m_TheNodeProvider,
                            0, 0);

            m_TheNodeProvider.fireOperationProgressEvent(startEvent);

            // Wait for the broadcaster to operate.
            try
            {
                // This gives the first broadcast time to collect replies before the consumer
                // starts polling the queue.
                Thread.sleep(AUTO_DISCOVERY_CONSUMER_DELAY);
            }
            catch(Exception sleepException)
            {
                Trace.println(79, "thread sleep threw unchecked exception");
                Trace.printStackTrace(79,sleepException);
            }

            //start the work!
            while((mI_IsDone == false || !m_RepliedInetAddressQ.isEmpty()) &&
                  (!m_BroadCasterConsumerThreadStopped))  //end only when no server to send any more
            {
                // Keep running while the broadcaster is not done or there are
                // still queued addresses to process.
                isSleep = false;
                InetAddress aHost = null;
                synchronized(m_AutoDiscoveryLock)
                {
                    if( !m_RepliedInetAddressQ.isEmpty() )
                    {
                        // The first element in the Vector is a non null Ip
                        aHost = (InetAddress)m_RepliedInetAddressQ.firstElement();
                        if( Trace.isTracing(19) )
                        {
                                Trace.println(19, "SYMbolDeviceFactory$BroadCasterConsumer.run() " +
                                "Discovers Device from the IP:" +
                                aHost.getHostAddress());


                        }

                        // Check if the discovery thread pool has room for another thread
                        if(m_DiscoveryThreadPool.size() < DISCOVERY_THREADPOOL_SIZE)  //discover new array
                        {
                            //discover a new array and remove it from m_RepliedInetAddressQ
                            m_RepliedInetAddressQ.removeElement(aHost);

                            // Start the discovery within a thread and add it to the pool
                            String tmpDiscoveryThreadName = DISCOVERY_THREAD_NAME +
                                                            m_DiscoveryThreadCounter++;

                            DiscoveryThread newDThread = new DiscoveryThread(aHost, tmpDiscoveryThreadName);
                            // Thread is added to thread pool
                            m_DiscoveryThreadPool.addElement(newDThread);
                            newDThread.start();

                            if(mI_IsDone)
                            {
                                Trace.println(19, "Auto-discovery time out." +
                                "the device " + aHost.getHostAddress() + " is being processing");

                            }

                        }
                        else
                        {
                            isSleep = true;
                        }

                    }   //if
                    else  //no broadcast comes
                    {
                            isSleep = true;

                        Trace.println(19,"BroadCasterConsumer.run() m_RepliedInetAddressQ is empty:"
                                      + m_RepliedInetAddressQ.size());

                    }
                } //synchronized

                long currentTime = System.currentTimeMillis();
                if (currentTime > nextTime)
                {
                    nextTime = currentTime + (SLEEP_TICS);
                    // Progress is the elapsed share of AUTO_DISCOVERY_TIMEOUT. For example, 22500
                    // ms after start gives 100 * 22500 / 45000 = 50 percent. Values of 99 and
                    // above are not sent, so the bar never shows completion from here.
                    progressRatio = (100 * (currentTime - progressTime))/ AUTO_DISCOVERY_TIMEOUT;
                    if (progressRatio < 99)
                    {
                        OperationProgressEvent percentDoneEvent = new OperationProgressEvent(m_TheNodeProvider, (int)progressRatio,
                                    1);
                        m_TheNodeProvider.fireOperationProgressEvent(percentDoneEvent);
                    }
                }

                if(isSleep)  //nothing could be processed in this round
                {
                    try
                    {
                        sleep(SLEEP_TICS);
                    }
                    catch (Exception sleepException)
                    {
                        Trace.println(79, "thread sleep(sticks) threw unchecked exception");
                        Trace.printStackTrace(79, sleepException);
                    }
                }

            } //while

            // Trace
            Trace.println(19, "Exiting SYMbolDeviceFactory$BroadCasterConsumer.run() ");

            return;
        }
    }
    // class BroadCasterConsumer

    ////////////////////////////////////////////////////////////////////////////////
    //
    //                           class DiscoveryThread
    //
    /////////////////////////////////////////////////////////////////////////////////
    class DiscoveryThread extends Thread
    {
        InetAddress mI_ServerIp = null;
        boolean mI_NeedProcessing = true;
        boolean mI_CanCancel = true;
        Object mI_Lock = new Object();

        DiscoveryThread(InetAddress ipaddr, String threadName)
        {
            super(threadName);
            mI_ServerIp = ipaddr;

            return;
        }

        public void run()
        {
            DomainNode[] dNodes = null;
            Edge[] allEdges = null;
            boolean isNeedProcessing = true;


            // Trace
            Trace.println(19,"Entering SYMbolDeviceFactory$DiscoveryThread.run() IP ="
                          + mI_ServerIp.getHostAddress());

            try
            {
                dNodes = discoverDevices(mI_ServerIp);
            }
            catch (NodeProviderException auto_nodeProvExcep)
            {
                Trace.println(79, "SYMbolDeviceFactory$DiscoveryThread.run() -error in discovery");
                Trace.printStackTrace(79, auto_nodeProvExcep);

                //remove itself from the thread pool
                m_DiscoveryThreadPool.removeElement(this);

                return;
            }


            // The flag is read under mI_Lock because setNeedProcessing() may change it from
            // another thread.
            synchronized(mI_Lock)
            {
                isNeedProcessing=mI_NeedProcessing;
            }


            if((isNeedProcessing) )
            {
                // Once processing of results has begun, the thread is marked as no longer
                // cancelable. setNeedProcessing() only reports this state in the trace.
                mI_CanCancel = false;

                if ( (dNodes == null) || (dNodes.length == 0))
                {

                    InternalError theErr =
                        new InternalError("SYMbol Server/Agent returns a null discoveredNodes object");

                    Trace.printStackTrace(19, theErr);
                    throw theErr;
                }
                else  // not null dNodes
                {

                    // Only the first out edge of the first node is completed and merged. For an
                    // agent response, the ServerNode is added to processedVector first, so this is
                    // the server edge. The array edges hang off it as in edges.
                    Edge  outEdge = dNodes[0].getConnectivity().getOutEdges()[0];

                    DomainNode  preToNode = m_TheNodeProvider.getPreferredToNode(outEdge.getFromNode().getNodeType());

                    outEdge.setToNode(preToNode);
                    allEdges=m_TheNodeProvider.mergeGraph(dNodes[0],false);
                }// not null
            }

            // allEdges stays null when processing was turned off through setNeedProcessing(false).
            // In that case nothing is recorded or announced.
            if ( allEdges != null && allEdges.length > 0)
            {
                // Vector m_AutoDiscoveredEdges
                synchronized(m_AutoDiscoveryLock)
                {
                    for(int j=0; j < allEdges.length ;j++)
                    {
                        m_AutoDiscoveredEdges.addElement(allEdges[j]);
                        //check the new edge is a LinkEdge
                        if(allEdges[j].getFromNode() instanceof SADeviceNode)
                        {
                            addLinkEdge(allEdges[j]);
                        }
                    }

                }

                // Send DomainChangeEvent for dNodes -- added
                DomainChangeEvent nodeAddedEvent = new DomainChangeEvent(m_TheNodeProvider,
                                                                         2,
                                                                         allEdges,
                                                                         null,
                                                                         SYMbolDeviceFactory.this);

                m_TheNodeProvider.fireDomainChangeEvent(nodeAddedEvent);
            }

            // The thread leaves the pool under the same lock the consumer holds while it checks
            // the pool size.
            synchronized(m_AutoDiscoveryLock)
            {
                //remove itself from the thread pool
                m_DiscoveryThreadPool.removeElement(this);

            }

            Trace.println(19,"Exiting SYMbolDeviceFactory$DiscoveryThread.run() IP ="
                          + mI_ServerIp.getHostAddress());

            return;
        }

        void setNeedProcessing(boolean needP)
        {
            synchronized(mI_Lock)
            {
                if(mI_CanCancel)
                {
                    Trace.println(19, "DiscoveryThread " + Thread.currentThread() + "is cancelable");
                }
                else
                {
                    Trace.println(19, "DiscoveryThread " + Thread.currentThread() + "is not cancelable");
                }
                mI_NeedProcessing = needP;
            }

              return;
        }

    }//class DiscoveryThread

  /**
    * LinkMonitor -- cycles through the array edges and checks their link paths.
    */
       class  LinkMonitor  extends Thread
     {
        //Variable Declarations
        int mI_CurrentPosition = 0;
        int mI_VectorSize = 0;
        Edge mI_CurrentEdge = null;
        LinkPath[] mI_CurrentLinkPaths = null;


          LinkMonitor(String threadName)
        {
            super(threadName);
        }


          public void run()
        {
            try
            {
                linkMonitorLoop();
            }
            catch (Throwable t)
            {
                // Restart the link monitor unless the factory has been stopped.
                if (!(m_IsStopped))
                {
                    m_LinkMonitorThread = null;
                    m_LinkMonitorThread = new LinkMonitor(LINK_MONITOR_THREAD_NAME +
                                                          m_LinkMonitorThreadCounter++);
                    m_LinkMonitorThread.setDaemon(true);
                    m_LinkMonitorThread.start();
                }
            }
        }

        //usually running forever in the background
        void linkMonitorLoop()
        {
            boolean isEdgeSize = false;
            boolean isDoTheCheck =false;
            SALinkPathImpl linkPa= null;
            boolean isNodeServerNode=false;
            NodeLinkStateChangeEvent nodelinkchangedEvent=null;
            Object[] objs = new Object[2];

            // Stack trace
            Trace.println(20,"Entering SYMbolDeviceFactory$LinkMonitor.run()");

            while(!m_LinkMonitorThreadStopped)
            {
                synchronized(m_LinkMonitorLock)
                {
                    isEdgeSize=m_LinkEdgeV.isEmpty();

                    if(!isEdgeSize)
                    {
                        mI_VectorSize = m_LinkEdgeV.size();
                        //defensive for vector element delete
                        if(mI_CurrentPosition > (mI_VectorSize -1))
                        {
                            mI_CurrentPosition = mI_VectorSize -1;
                        }
                        mI_CurrentEdge=(Edge)m_LinkEdgeV.elementAt(mI_CurrentPosition);
                        if(mI_CurrentPosition < (mI_VectorSize -1))
                        {
                            mI_CurrentPosition++;
                        }
                        else
                        {
                            mI_CurrentPosition=0;
                        }
                    }// if there exists ArrayEdge

                }//synchronized

                // With no array edges, the monitor sleeps for 5 minutes before looking again.
                if(true==isEdgeSize)
                {
                    try
                    {
                        //when nondevice nodes are in the domain(topology only)
                        sleep(TIME_BETWEEN_LINK_CHECKS);
                        continue;
                    }
                    catch(InterruptedException e)
                    {
                        continue;
                    }
                }


                // mI_CurrentPosition has already been advanced past the edge taken above, so it is
                // 0 only right after the last edge in the Vector was taken. The 5 second pause
                // therefore comes once per full pass over the edges. With a single edge, the pause
                // comes before every check.
                if(mI_CurrentPosition == 0)  //second loop-or more
                {
                    try
                    {
                        // Sleep 5 Seconds for every loop of the arrays
                        sleep(AUTO_DISCOVERY_CONSUMER_DELAY);
                    }
                    catch(Exception sleepExcep)
                    {
                        // Simply catch all exceptions here.
                    }
                }


                //to node is an ServerNode or not?
                isNodeServerNode=false;

                if(mI_CurrentEdge.getToNode() instanceof ServerNode)
                {
                    isNodeServerNode=true;
                }

                mI_CurrentLinkPaths = mI_CurrentEdge.getLinkPath();
                for(int j=0;j<mI_CurrentLinkPaths.length;j++)   //foreach linkpath
                {
                    linkPa=(SALinkPathImpl)mI_CurrentLinkPaths[j];
                    if(!(linkPa instanceof SALinkPathImpl))
                    {
                        continue;
                    }
                    // We have a link path to an array. Lets see if we should check it.
                    isDoTheCheck=doLinkCheck(linkPa);
                    if(!isDoTheCheck)
                    {
                        continue;
                    }

                    if(Trace.isTracing(20))
                    {
                        Trace.println(20, "Check linkpath +at time" + new Date() + linkPa);
                    }

                    // For a down link path through a ServerNode, look up the
                    // host name again; if its address has changed, store the
                    // new address in the link path and flush the data store.
                    if(isNodeServerNode && (linkPa.getLinkPathStatus()==1))
                    {
                        try
                        {
                            //Check the IP address
                            InetAddress botIp = linkPa.getIPAddress();
                            InetAddress nsIp = InetAddress.getByName(botIp.getHostName());
                            if(!botIp.equals(nsIp))
                            {
                                linkPa.setIPAddress(nsIp);

                                if(Trace.isTracing(20))
                                {
                                    Trace.println(20, "IP address changed for the link: " + linkPa + " the Old IP "
                                            + botIp.getHostAddress() + " the New IP " + nsIp.getHostAddress()
                                            );
                                }
                                try
                                {
                                    // Flushing stores the new address. A failure to store it is
                                    // logged, but the link check still goes ahead.
                                    m_TheNodeProvider.flush();
                                }
                                catch(DataStoreException e)
                                {
                                    Trace.printStackTrace(79, e);

                                    // If data store exception log this as an error
                                    objs[0] = DmvDataStore.getFileName();
                                    objs[1] = DmvDataStore.getBackupFileName();

                                    String logMsg = MessageFormat.format(Resource.getString("DATA_STORE_ERROR"), objs);
                                    DMVLogEvent logevent = new DMVLogEvent(SYMbolDeviceFactory.this, logMsg,
                                                                           7);
                                    m_TheNodeProvider.fireDMVLogEvent(logevent);


                                }
                            }
                        }
                        catch(Exception ee) //any problem, just continue to attempt the link
                        {
                            Trace.println(79, "getByName ()caught exception");
                            Trace.printStackTrace(79, ee);
                        }
                    }// if server mI_CurrentEdge


                    LinkAndControllerState linkFlag = checkLinkPath(linkPa);


                    if(linkFlag.mI_IsLinkUp)
                    {
                        // Every attempt records its time, which doLinkCheck() uses for the next
                        // interval. A success resets the failure count to 0.
                        linkPa.setLastConnectAttempt();
                        linkPa.setUnsuccesfulConnectAttempts(0);

                        if(linkPa.getLinkPathStatus()==1) //status DOWN->UP
                        {
                            int currentEdgeState = mI_CurrentEdge.getEdgeStatus();
                            linkPa.setLinkPathStatus(0);

                            if(Trace.isTracing(20))
                            {
                               Trace.println(20, "After Modified  linkpath " + linkPa);
                            }

                            mI_CurrentEdge.updateEdgeStatus();
                            // An event is sent only when the status of the whole edge changes, not
                            // for every path that changes.
                            if(currentEdgeState != mI_CurrentEdge.getEdgeStatus() )
                            {
                                nodelinkchangedEvent =new NodeLinkStateChangeEvent(0, mI_CurrentEdge);
                                    m_TheNodeProvider.fireNodeLinkStateChangeEvent(nodelinkchangedEvent);
                                    // now that the link is up, pass the SAData object into the node.

                                   ((SADeviceNode)mI_CurrentEdge.getFromNode()).updateNodeStatus(linkFlag.mI_SAData);
                            }

                        }// if linkpath status is DOWN
                    }//if link up
                    else
                    {
                            linkPa.setLastConnectAttempt();
                            // Each failure raises the count that switches doLinkCheck() to the
                            // slower rate.
                            linkPa.setUnsuccesfulConnectAttempts( linkPa.getUnsuccessfulConnectAttempts() + 1);

                        if( linkPa.getLinkPathStatus() == 0) //status UP->DOWN
                        {
                            int currentEdgeState = mI_CurrentEdge.getEdgeStatus();
                            linkPa.setLinkPathStatus(1);
                            if(Trace.isTracing(20))
                            {
                                Trace.println(20, "After Modified  linkpath " + linkPa);
                            }


                            mI_CurrentEdge.updateEdgeStatus();
                            if(currentEdgeState != mI_CurrentEdge.getEdgeStatus())
                            {
                                    nodelinkchangedEvent =new NodeLinkStateChangeEvent(0, mI_CurrentEdge);

                                    // This is response to the situation when an array has been disconnected
                                    ((SADeviceNode)mI_CurrentEdge.getFromNode()).updateNodeStatus(null);
                                    m_TheNodeProvider.fireNodeLinkStateChangeEvent(nodelinkchangedEvent);
                            }

                        }// if linkpath status is UP
                    }

                }//for

            }//forever --while
        }

        /**
         * Check if we need to do a check now.
         */
        boolean doLinkCheck(SALinkPathImpl oPath)
        {
            boolean isDoIt = false;
            long lastAT = oPath.getLastConnectAttempt();
            int unsuccesfulConnects = oPath.getUnsuccessfulConnectAttempts();
            int strenthOfPath = oPath.getLinkPathStatus();
            long currentTime = System.currentTimeMillis();
            int  fastChecking = 1000 * 60;
            int slowChecking = 1000 * 60 * 3;



            if(strenthOfPath == 1)  // link path is down
            {
                    // After 5 failed attempts, a down path is retried every 3 minutes instead of
                    // every minute. For example, with the last attempt at t = 0 and 6 failures,
                    // the next check is after t = 180000 ms.
                    if((unsuccesfulConnects > 4) ) //after 5 failed tries at fastChecking time, slow down
                    {
                        if(currentTime > (lastAT + slowChecking))
                        {
                            isDoIt = true;
                        }
                     }
                     else
                     {
                         // below error threshold, still attempt to get connected at fast rate.
                         if(currentTime > (lastAT + fastChecking))
                         {
                             isDoIt = true;
                        }
                     }
            }
            else
            {
                // A path that is up is checked again once a minute.
                if (currentTime > (lastAT + fastChecking)) // Check every minute
                {
                    isDoIt = true;
                }
            }

            if (Trace.isTracing(20))
            {
                Trace.println(20, "doLinkCheck: status = " + strenthOfPath + ", time=" + currentTime + ", lastAttempt=" +
                                  lastAT + ", failedAttemps=" + unsuccesfulConnects + ", return=" + isDoIt);
            }
            return isDoIt;
        }
    }//class

    class LinkAndControllerState
    {
        boolean mI_IsLinkUp = false;
        SAData mI_SAData = null;

        LinkAndControllerState (boolean flag, SAData saData)
        {
            mI_IsLinkUp = flag;
            mI_SAData = saData;
        }
    }

}
