package zaltevo.v1060api09.symbol;

/**
 * A pending host that matches no defined host.
 */
public class UnmatchedPendingHost
{
    /**
     * Both fields start empty, never null. They are package-private, so only this package fills
     * them in.
     */
    String m_HostName = "";
    String[] m_ConflictingPorts = new String[0];

    public UnmatchedPendingHost()
    {
    }

    public String getHostName()
    {
        return m_HostName;
    }

    /** @return the host's ports that belong to a defined host */
    public String[] getConflictingPorts()
    {
        return m_ConflictingPorts;
    }
}
