package zaltevo.services.sa;

import zaltevo.shared.DeviceCoupler;

/**
 * A ServiceBroker that also forgets the services of a coupler that shuts down.
 */
public interface ServiceBrokerV2 extends ServiceBroker
{
    /**
     * Undoes connectCouplerServices for a coupler that shuts down.
     */
    void disconnectCouplerServices(DeviceCoupler coupler);
}
