package zaltevo.v1060api09.shared;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

import zaltevo.trace.Trace;

/**
 * The lock of one data store file, shared by every process that uses the file (the EMW, the CLI
 * and the monitor): a file lock on a lock file beside the data file. Within one process there is
 * one LockFile per lock file; it is held by one thread at a time and may be taken again by the
 * thread that holds it (each lock needs its unlock).
 */
public class LockFile
{
    /** Every LockFile of this process, by absolute path of the lock file. */
    private static final Hashtable s_LockFiles = new Hashtable();

    private File m_File;
    private ReentrantLock m_ThreadLock = new ReentrantLock();
    private RandomAccessFile m_RandomAccessFile;
    private FileLock m_FileLock;

    private LockFile(File file)
    {
        m_File = file;
    }

    /**
     * Returns the one LockFile of this process for the given lock file.
     */
    static LockFile getLockFile(File file)
    {
        synchronized (s_LockFiles)
        {
            // Keyed by absolute path, so a relative and an absolute name of the same file share
            // one instance.
            String key = file.getAbsolutePath();
            LockFile lockFile = (LockFile) s_LockFiles.get(key);
            if (lockFile == null)
            {
                lockFile = new LockFile(file);
                s_LockFiles.put(key, lockFile);
            }
            return lockFile;
        }
    }

    /**
     * Waits until no other thread and no other process holds the lock, then takes it.
     */
    void lock() throws DataStoreException
    {
        // The thread lock comes first. A nested lock by the holder returns here, with the file
        // lock already held.
        m_ThreadLock.lock();
        if (m_ThreadLock.getHoldCount() > 1)
        {
            return;
        }
        try
        {
            m_RandomAccessFile = new RandomAccessFile(m_File, "rw");
            // Blocks until no other process holds the file lock. The thread lock keeps a second
            // thread of this process from trying, which the JVM would reject as an overlapping
            // lock.
            m_FileLock = m_RandomAccessFile.getChannel().lock();
        }
        catch (IOException e)
        {
            // On failure the thread hold is given back too, so a failed lock leaves nothing held.
            closeFile();
            m_ThreadLock.unlock();
            throw new DataStoreException(DataStoreException.LOCK_ERROR, "Cannot lock " + m_File, e);
        }
    }

    /**
     * Gives back one hold of the lock; the file lock is released with the last one. Does nothing
     * when the calling thread does not hold the lock.
     */
    void unlock() throws DataStoreException
    {
        if (!m_ThreadLock.isHeldByCurrentThread())
        {
            return;
        }
        try
        {
            // Only the last hold releases the file lock; inner unlocks just drop a count.
            if (m_ThreadLock.getHoldCount() == 1)
            {
                m_FileLock.release();
                m_RandomAccessFile.close();
            }
        }
        catch (IOException e)
        {
            throw new DataStoreException(DataStoreException.LOCK_ERROR, "Cannot release " + m_File, e);
        }
        finally
        {
            // The hold count is still 1 here, so the fields are cleared even when releasing
            // failed.
            if (m_ThreadLock.getHoldCount() == 1)
            {
                closeFile();
            }
            m_ThreadLock.unlock();
        }
    }

    private void closeFile()
    {
        try
        {
            if (m_RandomAccessFile != null)
            {
                m_RandomAccessFile.close();
            }
        }
        catch (IOException e)
        {
            Trace.printStackTrace(79, e);
        }
        m_RandomAccessFile = null;
        m_FileLock = null;
    }
}
