package zaltevo.shared;

/**
 * A sink for the messages of a long-running process (the event monitor): the console, the
 * platform's event log, ...
 */
public interface SystemLogger
{
    /**
     * Logs one message; the severity follows syslog (3 = error, 6 = information).
     */
    void log(String message, int severity);
}
