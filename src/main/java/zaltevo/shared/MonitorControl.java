package zaltevo.shared;

/**
 * Watches one device and reports what happens on it as IndicationEvents.
 */
public interface MonitorControl
{
    /**
     * An added listener receives every IndicationEvent until it is removed or stop returns.
     */
    void addIndicationListener(IndicationListener listener);

    void removeIndicationListener(IndicationListener listener);

    /**
     * Stops watching the device; no event is sent after it returns.
     */
    void stop();
}
