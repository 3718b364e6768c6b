package zaltevo.fwutility;

import java.util.EventListener;

/**
 * Told by a coupler (addStorageArrayListener) about changes on its storage array.
 */
public interface FWUStorageArrayListener extends EventListener
{
    /**
     * Called with each change reported for the array.
     */
    public void notify(FWUStorageArrayEvent event);
}
