package zaltevo.v1060api09.symbol;

/**
 * A pending host (one that has logged in to the array's host ports but is not yet part of its
 * topology) that matches a defined host, with what differs between the two.
 */
public class MatchedPendingHost
{
    /**
     * These fields are package-private and have no setters, so only code in this package fills
     * them. The port arrays start empty, never null.
     */
    String m_HostName = "";
    boolean m_HostNameChange;
    String[] m_ConflictingPorts = new String[0];
    String[] m_MissingPorts = new String[0];
    String[] m_UnconfiguredPorts = new String[0];

    public MatchedPendingHost()
    {
    }

    public String getHostName()
    {
        return m_HostName;
    }

    /** @return true if the host reports a name other than the defined host's */
    public boolean getHostNameChange()
    {
        return m_HostNameChange;
    }

    /** @return the host's ports that belong to another defined host */
    public String[] getConflictingPorts()
    {
        // Returns the array held here, not a copy, so a caller that changes it changes this host.
        return m_ConflictingPorts;
    }

    /** @return the defined host's ports that the host no longer reports */
    public String[] getMissingPorts()
    {
        return m_MissingPorts;
    }

    /** @return the host's ports that the defined host does not have yet */
    public String[] getUnconfiguredPorts()
    {
        return m_UnconfiguredPorts;
    }
}
