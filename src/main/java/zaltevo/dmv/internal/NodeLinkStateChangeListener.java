package zaltevo.dmv.internal;

import java.util.EventListener;

/**
 * Listener told by the NodeProvider when the state of an edge or one of its link paths changes.
 */
public interface NodeLinkStateChangeListener extends EventListener
{
    /**
     * Called for each NodeLinkStateChangeEvent the NodeProvider fires.
     * @param event the edge whose state changed
     */
    void linkStateChanged(NodeLinkStateChangeEvent event);
}
