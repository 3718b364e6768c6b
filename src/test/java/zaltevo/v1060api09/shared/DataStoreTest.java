/*
 * Each test points the zaltevo.datadir property at a fresh temporary folder, so every DataStore
 * file lands there, and restores the earlier value afterwards. The tests cover a store reloaded by
 * a new instance after a flush; a change by one instance that another notices through
 * fileHasChanged and picks up with load under its lock; and reading from the backup file when the
 * main file cannot be read.
 */
package zaltevo.v1060api09.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataStoreTest
{
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    private String m_OldDataDir;

    @Before
    public void setDataDir()
    {
        // The earlier value is kept, null when the property was unset, so the restore can clear it
        // instead of setting null, which System.setProperty rejects.
        m_OldDataDir = System.getProperty("zaltevo.datadir");
        System.setProperty("zaltevo.datadir", m_Folder.getRoot().getPath());
    }

    @After
    public void restoreDataDir()
    {
        if (m_OldDataDir == null)
            System.clearProperty("zaltevo.datadir");
        else
            System.setProperty("zaltevo.datadir", m_OldDataDir);
    }

    @Test
    public void putFlushAndReload() throws Exception
    {
        DataStore store = new DataStore(false, "data.bin", "backup.bin", null, true);
        // A put with true reaches the file without a flush, as the third test relies on; the put
        // with false depends on the flush below.
        store.put("name", "array1", true);
        store.put("count", Integer.valueOf(3), false);
        store.flush(null);

        DataStore reloaded = new DataStore(false, "data.bin", "backup.bin", null, true);
        assertEquals(2, reloaded.getObjectCount());
        assertEquals("array1", reloaded.get("name"));
        assertEquals(Integer.valueOf(3), reloaded.get("count"));
        // The flush also leaves the backup file in the data directory.
        assertTrue(new File(m_Folder.getRoot(), "backup.bin").isFile());
    }

    @Test
    public void secondStoreSeesTheFirstOnesChange() throws Exception
    {
        DataStore first = new DataStore(false, "data.bin", "backup.bin", null, true);
        first.put("a", "1", true);
        DataStore second = new DataStore(false, "data.bin", "backup.bin", null, true);
        // The second store loaded after the first one's last write, so it sees no change yet.
        assertFalse(second.fileHasChanged());

        // The lock is held across the remove, put and flush, and it is released in finally so a
        // failing flush cannot leave the file locked.
        LockFile lock = first.getLock();
        try
        {
            first.remove("a", false);
            first.put("b", "2", false);
            first.flush(lock);
        }
        finally
        {
            first.unlock();
        }
        // The writer's own flush does not count as a change for itself, only for the other store.
        assertFalse(first.fileHasChanged());
        assertTrue(second.fileHasChanged());

        lock = second.getLock();
        try
        {
            // Loading under the second store's own lock drops "a" and brings in "b".
            second.load(lock);
        }
        finally
        {
            second.unlock();
        }
        assertFalse(second.fileHasChanged());
        assertNull(second.get("a"));
        assertEquals("2", second.get("b"));
    }

    @Test
    public void unreadableFileFallsBackToTheBackup() throws Exception
    {
        new DataStore(false, "data.bin", "backup.bin", null, true).put("k", "v", true);
        try (FileOutputStream out = new FileOutputStream(new File(m_Folder.getRoot(), "data.bin")))
        {
            // Three bytes overwrite the main file so it no longer reads, while the backup written
            // by the put with true still holds k.
            out.write(new byte[] {1, 2, 3});
        }
        assertEquals("v", new DataStore(false, "data.bin", "backup.bin", null, true).get("k"));

        // With the backup gone, building the store fails with CORRUPTED instead of starting empty.
        new File(m_Folder.getRoot(), "backup.bin").delete();
        try
        {
            new DataStore(false, "data.bin", "backup.bin", null, true);
            fail("a corrupted store must not load");
        }
        catch (DataStoreException e)
        {
            assertEquals(DataStoreException.CORRUPTED, e.getErrorCode());
        }
    }
}
