package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * A pending host as the array has checked it against its topology: matched or unmatched.
 */
public class CheckedPendingHost implements XDRType
{
    /**
     * Defaults to UNMATCHED, so a host built with the no-argument constructor encodes as
     * unmatched.
     */
    private PendingHostType m_Type = new PendingHostType(PendingHostType.UNMATCHED);
    private MatchedPendingHost m_Matched = new MatchedPendingHost();
    private UnmatchedPendingHost m_Unmatched = new UnmatchedPendingHost();

    public CheckedPendingHost()
    {
    }

    /**
     * @param matched true for a host that matches a defined host
     * @param name the name the host reports
     * @param nameChange (matched) true if the defined host has another name
     * @param conflicting the host's ports that belong to another host
     * @param missing (matched) the defined host's ports the host no longer reports
     * @param unconfigured (matched) the host's ports the defined host does not have
     */
    public CheckedPendingHost(boolean matched, String name, boolean nameChange, String[] conflicting, String[] missing,
                              String[] unconfigured)
    {
        // Both views are filled whatever the type, because the wire form always carries every
        // matched field. The unmatched view keeps only the name and the conflicting ports, and it
        // shares the same array.
        m_Type = new PendingHostType(matched ? PendingHostType.MATCHED : PendingHostType.UNMATCHED);
        m_Matched.m_HostName = name;
        m_Matched.m_HostNameChange = nameChange;
        m_Matched.m_ConflictingPorts = conflicting;
        m_Matched.m_MissingPorts = missing;
        m_Matched.m_UnconfiguredPorts = unconfigured;
        m_Unmatched.m_HostName = name;
        m_Unmatched.m_ConflictingPorts = conflicting;
    }

    public PendingHostType getType()
    {
        return m_Type;
    }

    public MatchedPendingHost getMatchedPendingHost()
    {
        return m_Matched;
    }

    public UnmatchedPendingHost getUnmatchedPendingHost()
    {
        return m_Unmatched;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // The fields go out in one fixed order for either type. xdrDecode reads them in the same
        // order, so the two methods must change together.
        m_Type.xdrEncode(out);
        out.putString(m_Matched.m_HostName);
        out.putBoolean(m_Matched.m_HostNameChange);
        ArraySettings.putStrings(out, m_Matched.m_ConflictingPorts);
        ArraySettings.putStrings(out, m_Matched.m_MissingPorts);
        ArraySettings.putStrings(out, m_Matched.m_UnconfiguredPorts);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_Type = new PendingHostType();
        m_Type.xdrDecode(in);
        m_Matched.m_HostName = in.getString();
        m_Matched.m_HostNameChange = in.getBoolean();
        m_Matched.m_ConflictingPorts = ArraySettings.getStrings(in);
        m_Matched.m_MissingPorts = ArraySettings.getStrings(in);
        m_Matched.m_UnconfiguredPorts = ArraySettings.getStrings(in);
        // The unmatched view is rebuilt from the matched one. After decoding, both hold the same
        // name and the same conflicting-ports array object.
        m_Unmatched.m_HostName = m_Matched.m_HostName;
        m_Unmatched.m_ConflictingPorts = m_Matched.m_ConflictingPorts;
    }
}
