package zaltevo.dmv.internal;

import java.util.EventListener;

/**
 * Listener told by the NodeProvider when a node's name, state or staged firmware changes.
 */
public interface NodeStateChangeListener extends EventListener
{
    /**
     * Called for each NodeStateChangeEvent the NodeProvider fires.
     * @param event the changed node and the kind of change
     */
    void nodeStateChanged(NodeStateChangeEvent event);
}
