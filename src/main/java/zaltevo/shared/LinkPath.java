package zaltevo.shared;

import java.net.InetAddress;

/**
 * One network path to a device, with its status.
 */
public interface LinkPath
{
    InetAddress getIPAddress();

    /**
     * The status is held by the path, and setLinkPathStatus changes it.
     */
    int getLinkPathStatus();

    void setLinkPathStatus(int status);
}
