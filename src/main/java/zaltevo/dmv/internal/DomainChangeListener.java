package zaltevo.dmv.internal;

import java.util.EventListener;

/**
 * Listener told by the NodeProvider when nodes are discovered or removed.
 */
public interface DomainChangeListener extends EventListener
{
    /**
     * Called for each DomainChangeEvent the NodeProvider fires.
     * @param event the discovered and removed edges, and the event type
     */
    void domainChanged(DomainChangeEvent event);
}
