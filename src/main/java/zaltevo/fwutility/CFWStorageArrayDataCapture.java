package zaltevo.fwutility;

import java.awt.Window;
import java.io.File;

/**
 * Saves the data of one storage array (such as its event log and its configuration) into a
 * new directory, for support before an upgrade. A coupler returns it from getArrayDataCapture.
 */
public interface CFWStorageArrayDataCapture
{
    /**
     * Saves the array's data and returns the directory written.
     *
     * @param theParentWindow  owner of any window shown while saving; null when the utility
     *                         saves on its own (AUTOMATIC_ARRAY_DATA_SAVING), so nothing is asked
     * @param theConfiguration the global settings, for example ENHANCED_DATA_COLLECTION
     */
    public File captureArrayData(Window theParentWindow, Configuration theConfiguration) throws Exception;
}
