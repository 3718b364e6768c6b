package zaltevo.shared;

import java.util.ArrayList;

/**
 * The summary page of a device, which the framework fills with what it knows of the device.
 */
public interface SummaryPanelInterface
{
    /**
     * Whether alerts are being monitored for this device.
     */
    void setMonitoredByAlerts(boolean monitored);

    /**
     * Sets the paths through host agents.
     */
    void setLinkPaths(LinkPath[] linkPaths);

    /**
     * Sets the controllers' addresses (InetAddress) and, at the same indexes, their slots (Integer).
     */
    void setOutOfBandInfo(ArrayList addresses, ArrayList slots);

    /**
     * Marks the device as only partly managed.
     */
    void setPartiallyManaged(boolean partiallyManaged);
}
