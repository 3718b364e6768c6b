package zaltevo.services.sa;

import zaltevo.shared.DeviceCoupler;

/**
 * A ServiceBroker that also finds the coupler of an array by its name or its world wide name
 * (hex text).
 */
public interface ServiceBrokerV3 extends ServiceBrokerV2
{
    DeviceCoupler getDeviceCouplerForArrayName(String name) throws ServiceException;

    DeviceCoupler getDeviceCouplerForArrayWwn(String arrayWwn) throws ServiceException;
}
