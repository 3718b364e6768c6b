package zaltevo.dmv.internal;

import java.net.InetAddress;

/**
 * A source of DomainNodes for the NodeProvider: it discovers devices, refreshes them and
 * monitors them while started.
 */
public interface DeviceFactory
{
    /**
     * Runs one automatic discovery cycle and blocks until it is over.
     * @return the edges merged into the graph, or null when nothing was found
     */
    Edge[] startAutoDiscovery();

    /**
     * Queries a known server node again.
     * @param serverNode the node to query
     * @return the nodes built from its answer; the first one is the subtree root
     * @throws NodeProviderException if the node cannot be reached or queried
     */
    DomainNode[] refreshNode(DomainNode serverNode) throws NodeProviderException;

    /**
     * Checks every link path of the given array and updates its state.
     * @param array the array to refresh
     */
    void refreshArray(SADeviceNode array);

    /**
     * Discovers the devices answering at the given address.
     * @param address the host or controller address
     * @return the nodes found; the first one is the subtree root
     * @throws NodeProviderException if nothing manageable could be discovered there
     */
    DomainNode[] discoverDevices(InetAddress address) throws NodeProviderException;

    /**
     * Starts the factory's background monitoring.
     */
    void start();

    /**
     * Stops the factory's background threads.
     */
    void stop();
}
