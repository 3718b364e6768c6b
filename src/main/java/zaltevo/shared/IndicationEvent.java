package zaltevo.shared;

import java.util.EventObject;

/**
 * An event that a device's MonitorControl sends to its IndicationListeners. Only the getters that
 * match the event type carry a value.
 */
public abstract class IndicationEvent extends EventObject
{
    /**
     * Values returned by getIndicationEventType; no constants exist for 5 and 7.
     */
    public static final int INDICATIONEVENT_EVENT_TYPE_UNKNOWN = 0;
    public static final int INDICATIONEVENT_ALERT_EVENT = 1;
    public static final int INDICATIONEVENT_NODESTATE_EVENT = 2;
    public static final int INDICATIONEVENT_NODE_NAME_CHANGED_EVENT = 3;
    public static final int INDICATIONEVENT_FIRMWARE_VERSION_CHANGED_EVENT = 4;
    public static final int INDICATIONEVENT_STAGED_FW_CHANGED_EVENT = 6;
    public static final int INDICATIONEVENT_LOCKDOWN_CHANGE_EVENT = 8;

    // Device status of a node state event.
    public static final int DEVICE_STATUS_FIXING = 1;
    public static final int DEVICE_STATUS_NEEDATTENTION = 2;
    public static final int DEVICE_STATUS_OPTIMAL = 3;
    public static final int DEVICE_STATUS_UNRESPONSIVE = 4;

    /**
     * The source is the MonitorControl or other sender; EventObject rejects a null source with
     * IllegalArgumentException.
     */
    protected IndicationEvent(Object source)
    {
        super(source);
    }

    /**
     * One of the INDICATIONEVENT_ constants; it decides which of the getters below carries a
     * value.
     */
    public abstract int getIndicationEventType();

    /** Alert events: what the device reported. */
    public abstract AlertInfo getAlertInfo();

    /** Node state events: the new DEVICE_STATUS_ value. */
    public abstract int getStatus();

    /** Name changed events: the new name. */
    public abstract String getName();

    /** Firmware version events: the management class the device now names. */
    public abstract String getNewManagementClassName();

    /** Node state events: whether the controllers are locked down. */
    public abstract boolean isLockedDown();
}
