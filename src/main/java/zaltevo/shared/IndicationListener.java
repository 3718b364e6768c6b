package zaltevo.shared;

/**
 * Receives the IndicationEvents of a device's MonitorControl.
 */
public interface IndicationListener
{
    /**
     * Called for every event type, so check getIndicationEventType before using a type-specific
     * getter.
     */
    void informed(IndicationEvent event);
}
