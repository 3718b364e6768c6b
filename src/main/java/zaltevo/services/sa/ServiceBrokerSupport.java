package zaltevo.services.sa;

/**
 * A device coupler that offers services through a ServiceBroker.
 */
public interface ServiceBrokerSupport
{
    /**
     * Defines the coupler's services in the broker, and keeps the broker.
     */
    void initializeServices(ServiceBroker serviceBroker);

    /**
     * The device's name, shown with its world wide name from getDeviceID.
     */
    String getDeviceName();

    /**
     * @return the world wide name of the device
     */
    byte[] getDeviceID();
}
