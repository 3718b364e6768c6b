package zaltevo.dmv.internal;

/**
 * The graph operations the DmvDataStore uses to merge the nodes and edges it reads from disk
 * into the running graph. The source tells the graph who made the change.
 */
public interface NodeManager
{
    /**
     * Node operations come first, then the matching edge operations. Each takes the object making
     * the change as source.
     */
    void addNode(DomainNode node, Object source);

    void updateNode(DomainNode node, Object source);

    void removeNode(DomainNode node, Object source);

    void addEdge(Edge edge, Object source);

    void updateEdge(Edge edge, Object source);

    void removeEdge(Edge edge, Object source);
}
