package zaltevo.dmv.internal;

import java.util.EventListener;

/**
 * Listener told by the NodeProvider when an array's device coupler has been shut down, for
 * example because the array reports a new management class.
 */
public interface DeviceCouplerShutdownListener extends EventListener
{
    /**
     * Called for each DeviceCouplerShutdownEvent the NodeProvider fires.
     * @param event the array node, its old coupler and the shutdown cause
     */
    void deviceCouplerShutdown(DeviceCouplerShutdownEvent event);
}
