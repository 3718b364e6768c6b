package zaltevo.dmv.internal;

/**
 * A node together with the parent node it hangs under in the device graph.
 */
public class DomainNodeFamilyPair
{
    /**
     * Both nodes are set only in the constructor; there are no setters.
     */
    private DomainNode m_TheNode;
    private DomainNode m_ParentNode;

    /**
     * @param theNode the child node
     * @param parentNode the node it is attached to
     */
    public DomainNodeFamilyPair(DomainNode theNode, DomainNode parentNode)
    {
        m_TheNode = theNode;
        m_ParentNode = parentNode;
    }

    public DomainNode getTheNode()
    {
        return m_TheNode;
    }

    public DomainNode getParentNode()
    {
        return m_ParentNode;
    }
}
