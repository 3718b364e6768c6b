package zaltevo.shared;

/**
 * The management window of one device.
 */
public interface ManagementApp
{
    /**
     * Shows the window with its top left corner offset by the given amounts.
     */
    void start(int x, int y);

    /**
     * Closes the management window that start showed.
     */
    void stop();

    boolean isRunning();
}
