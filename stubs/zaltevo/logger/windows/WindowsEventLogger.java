package zaltevo.logger.windows;

import zaltevo.shared.SystemLogger;

/**
 * Stand-in for the Windows event log writer of the monitor service (the real one writes the
 * entries to the Windows Application event log, which cannot be had here): it writes each entry
 * to standard error, marked with its event type.
 */
public class WindowsEventLogger implements SystemLogger
{
    public synchronized void log(String message, int severity)
    {
        String type = severity <= 3 ? "ERROR" : (severity <= 4 ? "WARNING" : "INFORMATION");
        System.err.println("[SMmonitor " + type + "] " + message);
    }
}
