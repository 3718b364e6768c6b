package zaltevo.logger;

import zaltevo.shared.SystemLogger;

import java.text.DateFormat;
import java.util.Date;

/**
 * System logger of the console launchers: each message goes to standard output after the
 * date and time; errors (severity 3 or lower, as in syslog) are marked as such.
 */
public class ConsoleLogger implements SystemLogger
{
    public synchronized void log(String message, int severity)
    {
        String stamp = DateFormat.getDateTimeInstance().format(new Date());
        // Lower numbers are more severe, so severities 0 to 3 get the ERROR marker and 4 and above
        // do not.
        System.out.println(stamp + (severity <= 3 ? " ERROR: " : " ") + message);
    }
}
