package zaltevo.services.sa;

import zaltevo.shared.DeviceCoupler;

/**
 * Holds the services that each device coupler offers, by service name, and finds the couplers.
 */
public interface ServiceBroker
{
    /**
     * Lets a coupler that supports services (a ServiceBrokerSupport) define them.
     */
    void connectCouplerServices(DeviceCoupler coupler);

    boolean isCouplerSupported(DeviceCoupler coupler);

    /**
     * Records a service of a coupler under a name.
     */
    void defineService(String serviceName, DeviceCoupler coupler, Object service);

    /**
     * @return the service of that name of the coupler, or null when it has none
     */
    Object getServiceForDevice(String serviceName, DeviceCoupler coupler);

    /**
     * The name that getDeviceWithName looks the coupler up by.
     */
    String getDeviceName(DeviceCoupler coupler);

    DeviceCoupler getDeviceWithName(String deviceName);

    /**
     * Looks up by the world wide name that the coupler's getDeviceID returns.
     */
    DeviceCoupler getDeviceWithWWN(byte[] wwn);
}
