package zaltevo.dmv.internal;

import java.util.EventListener;

/**
 * Listener told by the NodeProvider when a node reports an alert.
 */
public interface NodeAlertListener extends EventListener
{
    /**
     * Called for each NodeAlertEvent the NodeProvider fires.
     * @param event the alerting node and its alert information
     */
    void nodeAlerted(NodeAlertEvent event);
}
