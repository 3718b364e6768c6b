package zaltevo.v1060api09.shared;

/**
 * Told, on the event dispatch thread, how a BackgroundTask ended.
 */
public interface BackgroundTaskComplete
{
    /**
     * The task's operation returned normally.
     */
    void done();

    /**
     * The task's operation threw the given exception.
     */
    void handleException(Exception e);
}
