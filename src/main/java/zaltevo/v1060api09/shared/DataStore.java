package zaltevo.v1060api09.shared;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import zaltevo.trace.Trace;

/**
 * A table of serializable values kept in a file of the data directory, with a backup file. The
 * EMW, the CLI and the monitor are separate processes that share the file: they read and write it
 * under its LockFile, and a time stamp stored in the file tells a process that another one has
 * written it since (fileHasChanged).
 *
 * File layout (Java serialization): the header String, the time stamp (Long), the format version
 * (Integer), the number of entries (Integer), then each key followed by its value.
 *
 * The data directory is the system property zaltevo.datadir, else the working directory.
 */
public class DataStore
{
    /** The data directory when this class was loaded. */
    public static final String LOCATION = getFileLocation();

    /**
     * The first object of every file. read and readTimeStamp refuse a file that starts with
     * anything else, so changing this string makes every existing file unreadable.
     */
    private static final String FILE_HEADER = "zaltevo.v1060api09.shared.DataStore";
    /**
     * Written into every file after the time stamp.
     */
    private static final Integer FORMAT_VERSION = Integer.valueOf(4);
    /**
     * The lock file is named after the data file, so all stores that open the same file name use
     * the same lock file.
     */
    private static final String LOCK_SUFFIX = ".lck";

    private File m_File;
    private File m_BackupFile;
    private LockFile m_LockFile;
    /**
     * When false, flush returns at once and changes stay in memory only.
     */
    private boolean m_Flushable;
    private Hashtable m_Data = new Hashtable();
    /**
     * The stamp of the contents last loaded or written, and 0 until then. fileHasChanged compares
     * it with the stamp on disk.
     */
    private long m_TimeStamp;

    /**
     * Opens the store of the given file and backup file in the data directory and loads it when
     * either file exists.
     *
     * @param mustExist true when a missing file is an error
     * @param heldLock the lock of the file that the caller holds, or null
     * @param flushable false for a store whose flushes write nothing
     */
    public DataStore(boolean mustExist, String fileName, String backupFileName, LockFile heldLock,
                     boolean flushable) throws DataStoreException
    {
        File directory = new File(getFileLocation());
        // mkdirs also makes missing parents, so a bad directory fails here and not at the first
        // write.
        if (!directory.isDirectory() && !directory.mkdirs())
        {
            throw new DataStoreException(DataStoreException.BAD_DIRECTORY,
                                         "Cannot use the data directory " + directory, null);
        }
        m_File = new File(directory, fileName);
        m_BackupFile = new File(directory, backupFileName);
        m_LockFile = LockFile.getLockFile(new File(directory, fileName + LOCK_SUFFIX));
        m_Flushable = flushable;

        // Either file is enough, because load falls back to the backup. With neither file and
        // mustExist false, the store starts empty with a stamp of 0.
        if (m_File.exists() || m_BackupFile.exists())
        {
            load(heldLock);
        }
        else if (mustExist)
        {
            throw new DataStoreException(DataStoreException.FILE_NOT_FOUND, "No file " + m_File, null);
        }
    }

    /**
     * Returns the data directory: the system property zaltevo.datadir, else the working directory.
     */
    public static String getFileLocation()
    {
        String directory = System.getProperty("zaltevo.datadir");
        // An empty property counts as unset.
        return (directory == null || directory.length() == 0) ? System.getProperty("user.dir") : directory;
    }

    /**
     * Tells whether the named file of the data directory exists and starts with a readable
     * serialized object.
     */
    public static boolean validDataStoreFile(String fileName)
    {
        File file = new File(getFileLocation(), fileName);
        // A missing, unreadable or empty file gives false without opening a stream.
        if (!file.isFile() || !file.canRead() || file.length() == 0)
        {
            return false;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file))))
        {
            // Only the first object is read, and it is not compared with the header.
            in.readObject();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public Object get(Object key)
    {
        return m_Data.get(key);
    }

    /**
     * Puts the value under the key and, when flushNow is set, writes the file.
     */
    public Object put(Object key, Object value, boolean flushNow) throws DataStoreException
    {
        // Hashtable throws NullPointerException for a null key or value, before anything is
        // flushed.
        Object previous = m_Data.put(key, value);
        if (flushNow)
        {
            flush(null);
        }
        return previous;
    }

    /**
     * Removes the key and, when flushNow is set, writes the file.
     */
    public Object remove(Object key, boolean flushNow) throws DataStoreException
    {
        Object previous = m_Data.remove(key);
        if (flushNow)
        {
            flush(null);
        }
        return previous;
    }

    public Enumeration keys()
    {
        return m_Data.keys();
    }

    public int getObjectCount()
    {
        return m_Data.size();
    }

    public long getTimeStamp()
    {
        return m_TimeStamp;
    }

    public void setTimeStamp(long timeStamp)
    {
        m_TimeStamp = timeStamp;
    }

    /**
     * Takes the lock of the file (waiting for other threads and processes) and returns it. Each
     * getLock needs its unlock.
     */
    public LockFile getLock() throws DataStoreException
    {
        m_LockFile.lock();
        return m_LockFile;
    }

    /**
     * Gives back the lock taken by getLock; does nothing when this thread does not hold it.
     */
    public void unlock() throws DataStoreException
    {
        m_LockFile.unlock();
    }

    /**
     * Tells whether the file has been written (by this or another process) since this store last
     * loaded or wrote it.
     */
    public boolean fileHasChanged()
    {
        // A stamp of 0 means the file is missing or unreadable. The backup's stamp is then used,
        // as load would read the backup.
        long fileTimeStamp = readTimeStamp(m_File);
        if (fileTimeStamp == 0)
        {
            fileTimeStamp = readTimeStamp(m_BackupFile);
        }
        // When neither file gives a stamp, no change is reported.
        return fileTimeStamp != 0 && fileTimeStamp != m_TimeStamp;
    }

    /**
     * Replaces the values in memory with those of the file, or of the backup file when the file
     * cannot be read.
     *
     * @param heldLock the lock that the caller holds, or null (the store locks the file itself)
     */
    public void load(LockFile heldLock) throws DataStoreException
    {
        // Holding the lock keeps another process from rewriting the file while it is read.
        m_LockFile.lock();
        try
        {
            try
            {
                // read replaces m_Data and m_TimeStamp only after the whole file has been read, so
                // a failed read leaves memory as it was.
                read(m_File);
            }
            catch (DataStoreException e)
            {
                // With no backup, the main file's error is thrown. With a backup, the main file's
                // error is only traced, and a backup failure is what gets thrown.
                if (!m_BackupFile.exists())
                {
                    throw e;
                }
                Trace.println(79, "Data store file " + m_File + " cannot be read (" + e.getMessage()
                              + "), reading the backup file.");
                read(m_BackupFile);
            }
        }
        finally
        {
            m_LockFile.unlock();
        }
        if (Trace.isTracing(22))
        {
            Trace.println(22, "Loaded " + m_Data.size() + " values from " + m_File);
        }
    }

    /**
     * Writes the values to the file, then to the backup file, with a new time stamp. Does nothing
     * for a store that is not flushable.
     *
     * @param heldLock the lock that the caller holds, or null (the store locks the file itself)
     */
    public void flush(LockFile heldLock) throws DataStoreException
    {
        if (!m_Flushable)
        {
            return;
        }
        m_LockFile.lock();
        try
        {
            // Always later than the stamp on disk, so every other process sees the change.
            long timeStamp = Math.max(System.currentTimeMillis(),
                                      Math.max(m_TimeStamp, readTimeStamp(m_File)) + 1);
            // With 1000 on disk and a clock at 900, the stamp is 1001. Both files are written from
            // one copy, so they hold the same entries even if m_Data changes meanwhile.
            Hashtable data = (Hashtable) m_Data.clone();
            write(m_File, data, timeStamp, DataStoreException.WRITE_ERROR);
            // Set after the main file is written, so a failed main write keeps the old stamp. A
            // failed backup write still leaves the stamp matching the main file.
            m_TimeStamp = timeStamp;
            // The backup is written only after the main file succeeded. A failed main write throws
            // first, so the backup keeps the last good contents.
            write(m_BackupFile, data, timeStamp, DataStoreException.BACKUP_WRITE_ERROR);
        }
        finally
        {
            m_LockFile.unlock();
        }
    }

    private void read(File file) throws DataStoreException
    {
        if (!file.exists())
        {
            throw new DataStoreException(DataStoreException.FILE_NOT_FOUND, "No file " + file, null);
        }
        if (!file.canRead())
        {
            throw new DataStoreException(DataStoreException.READ_ERROR, "Cannot read " + file, null);
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file))))
        {
            if (!FILE_HEADER.equals(in.readObject()))
            {
                throw new DataStoreException(DataStoreException.NOT_A_DATA_STORE, "Not a data store: " + file, null);
            }
            // Held until every entry is read, then set together with the data.
            long timeStamp = ((Long) in.readObject()).longValue();
            in.readObject();
            // The count drives the loop. Each entry is a key followed by its value, in the order
            // write uses.
            int count = ((Integer) in.readObject()).intValue();
            Hashtable data = new Hashtable();
            for (int i = 0; i < count; i++)
            {
                data.put(in.readObject(), in.readObject());
            }
            m_Data = data;
            m_TimeStamp = timeStamp;
        }
        catch (ClassNotFoundException e)
        {
            throw new DataStoreException(DataStoreException.UNKNOWN_CLASS, "Unknown class in " + file, e);
        }
        catch (IOException | ClassCastException e)
        {
            // ClassCastException comes from a stamp or count of another type. The NOT_A_DATA_STORE
            // exception above is neither type, so it passes through as it is.
            throw new DataStoreException(DataStoreException.CORRUPTED, "Cannot read " + file, e);
        }
    }

    private static void write(File file, Hashtable data, long timeStamp, int errorCode) throws DataStoreException
    {
        // FileOutputStream empties the file on opening, so a write that fails midway leaves a
        // short file, and load then reads the backup.
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
        {
            out.writeObject(FILE_HEADER);
            out.writeObject(Long.valueOf(timeStamp));
            out.writeObject(FORMAT_VERSION);
            // The count goes before the entries, because read loops on it.
            out.writeObject(Integer.valueOf(data.size()));
            Enumeration keys = data.keys();
            while (keys.hasMoreElements())
            {
                Object key = keys.nextElement();
                out.writeObject(key);
                out.writeObject(data.get(key));
            }
        }
        catch (IOException e)
        {
            throw new DataStoreException(errorCode, "Cannot write " + file, e);
        }
    }

    /**
     * Returns the time stamp stored in the file, or 0 when it cannot be read.
     */
    private static long readTimeStamp(File file)
    {
        if (!file.isFile())
        {
            return 0;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file))))
        {
            // Only the header and the stamp are read, not the entries. Any failure, or another
            // header, gives 0.
            return FILE_HEADER.equals(in.readObject()) ? ((Long) in.readObject()).longValue() : 0;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
