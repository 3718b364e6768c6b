package zaltevo.shared;

import java.util.Hashtable;

/**
 * A management window that starts from the device's saved preferences (bounds, state, ...).
 */
public interface ManagementAppV2 extends ManagementApp
{
    /**
     * The raw Hashtable holds the device's saved preferences by key.
     */
    void start(Hashtable preferences);
}
