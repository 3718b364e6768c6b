package zaltevo.dmv.pm;

import java.io.Serializable;

/**
 * A message exchanged between a client and the persistent monitor over the loopback
 * connection; it carries one of the message codes of PMConstants (8 = sync request,
 * 6 = sync successful, 7 = sync failed).
 */
public class PMEMWMsg implements Serializable
{
    /**
     * Kept fixed so that both ends of the loopback connection read the same class shape.
     */
    private static final long serialVersionUID = 1L;

    private int m_Message;

    public PMEMWMsg(int message)
    {
        m_Message = message;
    }

    public int getMessage()
    {
        return m_Message;
    }
}
