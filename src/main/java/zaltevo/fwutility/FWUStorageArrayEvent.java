package zaltevo.fwutility;

import java.util.EventObject;

/**
 * A change on a storage array, sent by its coupler to its FWUStorageArrayListeners.
 */
public class FWUStorageArrayEvent extends EventObject
{
    /**
     * The array now runs new firmware: it was upgraded, here or elsewhere.
     */
    public static final int FIRMWARE_UPGRADED = 2;

    /**
     * One of the event type constants of this class; the constructor stores it as given and does
     * not check it.
     */
    private int m_EventType;

    /**
     * @param source    the coupler of the array
     * @param eventType what changed, for example FIRMWARE_UPGRADED
     */
    public FWUStorageArrayEvent(Object source, int eventType)
    {
        super(source);
        m_EventType = eventType;
    }

    public int getEventType()
    {
        return m_EventType;
    }
}
