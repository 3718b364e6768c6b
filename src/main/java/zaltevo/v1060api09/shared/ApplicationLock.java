package zaltevo.v1060api09.shared;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import zaltevo.trace.Trace;

/**
 * Keeps a second copy of the application from running: the first one holds, until it ends, a file
 * lock on a file of the data directory (see DataStore.getFileLocation).
 */
public final class ApplicationLock
{
    private static final String LOCK_FILE_NAME = "application.lck";

    /**
     * Held in static fields and never released here, so the lock lasts until the process ends.
     */
    private static FileChannel s_Channel;
    private static FileLock s_Lock;

    private ApplicationLock()
    {
    }

    /**
     * Takes the application lock. Returns false when another process holds it; true when this
     * process holds it, or when the lock file cannot be used at all (the application then runs).
     */
    public static synchronized boolean lock()
    {
        // A second call in the same process returns true without opening the file again.
        if (s_Lock != null)
        {
            return true;
        }
        try
        {
            File file = new File(DataStore.getFileLocation(), LOCK_FILE_NAME);
            s_Channel = new RandomAccessFile(file, "rw").getChannel();
            // tryLock returns null when another process holds the lock.
            s_Lock = s_Channel.tryLock();
            if (s_Lock == null)
            {
                // The file is not kept open by a process that failed to get the lock.
                s_Channel.close();
                s_Channel = null;
                return false;
            }
        }
        catch (IOException e)
        {
            // An I/O failure lets the application run unlocked; s_Lock stays null, so a later call
            // tries again.
            Trace.println(79, "The application lock cannot be taken; running without it.");
            Trace.printStackTrace(79, e);
        }
        return true;
    }
}
