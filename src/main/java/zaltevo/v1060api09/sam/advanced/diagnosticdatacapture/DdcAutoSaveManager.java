package zaltevo.v1060api09.sam.advanced.diagnosticdatacapture;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * Saves an array's diagnostic data capture (DDC) automatically when the array
 * holds one. The array protocol offers no diagnostic data capture, so no array
 * has one to save and no manager is made.
 */
public class DdcAutoSaveManager
{
    private DdcAutoSaveManager()
    {
    }

    /**
     * @param facade the array
     * @return the array's manager, or null when the array has no diagnostic data capture (always, here)
     */
    public static DdcAutoSaveManager getDdcAutoSaveManager(StorageArrayFacade facade)
    {
        return null;
    }

    /**
     * Starts watching the array for a capture to save.
     */
    public void start()
    {
    }

    /**
     * Stops watching the array.
     */
    public void stop()
    {
    }
}
