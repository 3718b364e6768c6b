package zaltevo.fwutility;

import java.beans.PropertyChangeListener;

/**
 * The dialog a coupler returns to pick the firmware or NVSRAM file(s) for the selected arrays.
 * When the user confirms, it fires the property DOWNLOAD_CONFIRMED with an ArrayList of
 * AbstractDownloadProgressThread as new value, one thread per array; the utility queues them.
 */
public interface CFWFirmwareDownloadInterface
{
    /**
     * Name of the property fired when the download is confirmed. The utility compares it by
     * reference, so the dialog must fire this constant.
     */
    public static final String DOWNLOAD_CONFIRMED = "DOWNLOAD_CONFIRMED";

    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Add the listener before setVisible(true). A confirmation fired earlier reaches no listener.
     */
    public void setVisible(boolean visible);
}
