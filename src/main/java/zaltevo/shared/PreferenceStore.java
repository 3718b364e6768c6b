/*
 * Keeps user preferences in a file-backed DataStore behind a Hashtable-shaped singleton. Its get,
 * put and remove each take the data store lock, reload if the file changed, then read, or write
 * and flush. Preferences for each array live as nested Hashtables stored under a key built from a
 * WWN byte array. getArrayPreferenceHashtable hands out cached live tables, while
 * getArrayPreference and putArrayPreference read the store directly. When a reload brings in new
 * tables, cached tables are refilled in place and put back, so callers' references stay current.
 * On first creation an empty store is seeded from an older DataStore's application preferences.
 */
package zaltevo.shared;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStore;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.LockFile;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Only get, put and remove are routed to the data store. Other inherited Hashtable methods, such
 * as size or keys, act on the superclass table, which this class never fills directly.
 */
public class PreferenceStore extends Hashtable implements GenericPreferenceStore
{
    // Key fields common to the application
    public final static String APPLICATION_PREFERENCES_KEY = "Application_Preferences";

    // Trace dialog specific keys
    public final static String TRACEDIALOG_DIR_KEY = "zaltevo.trace.TraceDialogSave_DIR";

    // Script Engine frame specific keys
    public final static String SCRIPTFRAMESAVE_DIR_KEY = "zaltevo.dmv.scriptframe.ScriptEngineJFrameSave_DIR";
    public final static String SCRIPTFRAMELOAD_DIR_KEY = "zaltevo.dmv.scriptframe.ScriptEngineJFrameLoad_DIR";

    // Embedded TALP specific keys
    public final static String EMW_TALP_CHECKBOX_KEY = "zaltevo.dmv.emwTALPCheckBox_KEY";
    public final static String MODAL_SUPPORT_HELP_BROKER_LOCATION_KEY =
    	"zaltevo.dmv.ModalSupportHelpBroker_LOCATION";
    public final static String MODAL_SUPPORT_HELP_BROKER_SIZE_KEY =
    	"zaltevo.dmv.ModalSupportHelpBroker_SIZE";

    // Main EMW specific keys
    public final static String EMW_WINDOW_BOUNDS_KEY = "zaltevo.dmv.MainScreen_Bounds";
    public final static String EMW_WINDOW_STATE_KEY = "zaltevo.dmv.MainScreen_State";
    public final static String EMW_WINDOW_DIVIDER_KEY =
    	"zaltevo.dmv.MainScreen_DIVIDER_LOCATION";

    // Frameworks engine specific keys
    public final static String FRAMEWORK_SAVED_WWN_KEY =
    	"zaltevo.samworks.engine.Saved_WWN";

    // Support Management specific keys
    public final static String ARRAYS_SUPPORT_BUNDLE_COLLECTION_UPDATED =
    	"zaltevo.dmv.pm.Support_Bundle_Updated_All";

    //State of the Console Status Bar.
    public final static String EMW_STATUSBAR_STATE_KEY =
    		"zaltevo.dmv.MainScreen_StatusBar_State";

    //Toolbar State Display
    public final static String EMW_TOOLBAR_STATE_KEY =
    	"zaltevo.dmv.MainScreen_Toolbar_State";

    public final static String EMW_LAST_VIEWED_TAB_KEY =
    	"zaltevo.dmv.MainScreen_Last_Viewed_TAB";

    //Preference for inheriting the system settings
    public final static String EMW_INHERIT_SYSTEM_SETTINGS_KEY =
    	"zaltevo.dmv.MainScreen_Inherit_System_Settings_State";


    /**
     * Appended to the hex form of a WWN to build the data store key of that array's table.
     */
    private final static String ARRAY_PREFERENCE_SUFFIX = "_PREFERENCES";
    private final static String DATA_FILE_NAME = "pref_01.bin";
    private final static String BACKUP_FILE_NAME = "prefbackup_01.bin";

    /**
     * Shared by every method. The constructor sets it, and getInstance clears it again if
     * construction fails.
     */
    private static DataStore m_DataStore;
    private static PreferenceStore m_PreferenceStore;
    /**
     * Maps WWN key strings to the live per-array tables handed out by getArrayPreferenceHashtable.
     * reloadDataStore refreshes these tables in place rather than replacing them.
     */
    private static Hashtable m_ArraySpecificCache = new Hashtable();

    /**
     * Opens the data file with its backup. A DataStoreException while opening propagates to
     * getInstance.
     */
    private PreferenceStore(DataStore oldStylePreferences) throws DataStoreException
	{
		m_DataStore = new DataStore(false,
					    		   DATA_FILE_NAME,
					    		   BACKUP_FILE_NAME,
					    		   null,
					    		   true
					    		   );
		// Migration runs only when the opened store holds no objects, so old values cannot
		// overwrite keys already in the file.
		if (m_DataStore.getObjectCount() <= 0)
		{
		    if (oldStylePreferences != null)
		        readOldStylePreferences(oldStylePreferences);
		}

		// At trace level 22, every stored key and value is dumped when the store is created.
		if (Trace.isTracing(22))
		{
		    Trace.println(22, "Data store has " + m_DataStore.getObjectCount() + " keys");
		    Enumeration keys = m_DataStore.keys();
		    while (keys.hasMoreElements())
		    {
		        Object key = keys.nextElement();
		        Trace.println(22, key + ", " + m_DataStore.get(key));
		    }
		}
	}

    /**
     * Creates the singleton lazily. If creation fails, both statics are cleared and null is
     * returned, so the next call tries again. oldStylePref only matters on the call that actually
     * builds the instance.
     */
    public static synchronized PreferenceStore getInstance(DataStore oldStylePref)
    {
        if (m_PreferenceStore == null) try
        {
            m_PreferenceStore = new PreferenceStore(oldStylePref);
        }
        catch (DataStoreException dse)
        {
            m_DataStore = null;
            m_PreferenceStore = null;
            Trace.println(79, "PreferenceStore could not be created.");
            Trace.printStackTrace(79, dse);
        }
        return m_PreferenceStore;
    }

    public static synchronized PreferenceStore getInstance()
    {
        return getInstance(null);
    }

    /**
     * A DataStoreException is traced and null is returned, so a failed read looks the same as a
     * missing key. unlock runs in finally even when getLock itself threw.
     */
    public synchronized Object get(Object key)
    {
        LockFile lock;
        Object value = null;
        try
        {
            lock = m_DataStore.getLock();
            reloadDataStore(lock);
            value = m_DataStore.get(key);
        }
        catch (DataStoreException dse)
        {
            Trace.println(79, "Error retrieving user preference for key " + key);
            Trace.printStackTrace(79, dse);
        }
        finally
        {
            try
            {
                m_DataStore.unlock();
            }
            catch (DataStoreException dse)
            {
                Trace.println(79, "Error releasing the data store lock.");
                Trace.printStackTrace(79, dse);
            }
        }
        return value;
    }

    /**
     * Writes through and flushes under the same lock, so each put reaches the file before it
     * returns. Returns the previous value, or null on failure.
     */
    public synchronized Object put(Object key, Object value)
    {
        LockFile lock;
        Object oldValue = null;
        try
        {
            lock = m_DataStore.getLock();
            reloadDataStore(lock);
            oldValue = m_DataStore.put(key, value, false);
            m_DataStore.flush(lock);
        }
        catch (DataStoreException dse)
        {
            Trace.println(79, "User preference " + key + " could not be written.");
            Trace.printStackTrace(79, dse);
        }
        finally
        {
            try
            {
                m_DataStore.unlock();
            }
            catch (DataStoreException dse)
            {
                Trace.println(79, "Error releasing the data store lock.");
                Trace.printStackTrace(79, dse);
            }
        }
        return oldValue;
    }

    /**
     * Same lock, reload and flush order as put. Returns null both for an absent key and on
     * failure.
     */
    public synchronized Object remove(Object key)
    {
        LockFile lock;
        Object oldValue = null;
        try
        {
            lock = m_DataStore.getLock();
            reloadDataStore(lock);
            oldValue = m_DataStore.remove(key, false);
            m_DataStore.flush(lock);
        }
        catch (DataStoreException dse)
        {
            Trace.println(79, "User preference " + key + " could not be removed.");
            Trace.printStackTrace(79, dse);
        }
        finally
        {
            try
            {
                m_DataStore.unlock();
            }
            catch (DataStoreException dse)
            {
                Trace.println(79, "Error releasing the data store lock.");
                Trace.printStackTrace(79, dse);
            }
        }
        return oldValue;
    }

    /**
     * Returns the live table for one array, creating and storing an empty one if none exists. The
     * table is cached, so later calls return the same object. It also gets
     * APPLICATION_PREFERENCES_KEY mapped to the store itself. This static method locks the class
     * monitor, while the get and put it calls lock the instance, so the class monitor is taken
     * first.
     */
    public static synchronized Hashtable getArrayPreferenceHashtable(byte[] wwn)
    {
        getInstance();
        if (m_PreferenceStore == null)
            return null;

        String wwnAsKey = createWWNKey(wwn);
        Hashtable arrayPreferences;
        if (m_ArraySpecificCache.containsKey(wwnAsKey))
        {
            arrayPreferences = (Hashtable)m_ArraySpecificCache.get(wwnAsKey);
        }
        else
        {
            arrayPreferences = (Hashtable)m_PreferenceStore.get(wwnAsKey);
            if (arrayPreferences == null)
            {
                arrayPreferences = new Hashtable();
                // Goes through the instance put, so the new empty table is flushed to the file.
                m_PreferenceStore.put(wwnAsKey, arrayPreferences);
            }
            arrayPreferences.put(APPLICATION_PREFERENCES_KEY, m_PreferenceStore);
            m_ArraySpecificCache.put(wwnAsKey, arrayPreferences);
        }
        return arrayPreferences;
    }

    /**
     * Not synchronized; the Hashtable itself guards the removal. The next
     * getArrayPreferenceHashtable for this WWN reads the table again from the store.
     */
    public static void removeArraySpecificCache(byte[] wwn)
    {
        m_ArraySpecificCache.remove(createWWNKey(wwn));
    }

    /**
     * Reads through getArrayPreferenceNoCache under the data store lock, bypassing
     * m_ArraySpecificCache. The early return inside try still passes through finally, so the lock
     * is released.
     */
    public static synchronized Object getArrayPreference(byte[] wwn, Object key)
    {
        getInstance();
        if (m_PreferenceStore == null)
        {
            if (Trace.isTracing(79))
                Trace.println(79, "getArrayPreference() - could not create preference store");
            return null;
        }

        Object value = null;
        try
        {
        	LockFile lock = m_DataStore.getLock();
            Hashtable arrayPreferences = getArrayPreferenceNoCache(wwn, lock);
            if (arrayPreferences == null)
                return null;
            value = arrayPreferences.get(key);
        }
        catch (DataStoreException dse)
        {
            Trace.println(79, "Error retrieving array specific user preference for key " + key);
            Trace.printStackTrace(79, dse);
        }
        finally
        {
            try
            {
                m_DataStore.unlock();
            }
            catch (DataStoreException dse)
            {
                Trace.println(79, "Error releasing the data store lock.");
                Trace.printStackTrace(79, dse);
            }
        }
        return value;
    }

    /**
     * Changes the table object held by the data store in place, then flushes. The new entry
     * therefore reaches the file without putting the table again.
     */
    public static synchronized void putArrayPreference(byte[] wwn, Object key, Object value)
    {
        getInstance();
        if (m_PreferenceStore == null)
        {
            if (Trace.isTracing(79))
                Trace.println(79, "getArrayPreference() - could not create preference store");
            return;
        }

        try
        {
        	LockFile lock = m_DataStore.getLock();
            Hashtable arrayPreferences = getArrayPreferenceNoCache(wwn, lock);
            if (arrayPreferences == null)
                return;
            arrayPreferences.put(key, value);
            m_DataStore.flush(lock);
        }
        catch (DataStoreException dse)
        {
            Trace.println(79, "Array specific user preference " + key + " could not be written.");
            Trace.printStackTrace(79, dse);
        }
        finally
        {
            try
            {
                m_DataStore.unlock();
            }
            catch (DataStoreException dse)
            {
                Trace.println(79, "Error releasing the data store lock.");
                Trace.printStackTrace(79, dse);
            }
        }
    }

    /**
     * Moves each entry of the old store's APPLICATION_PREFERENCES_KEY table into the new store,
     * removing it from the old table as it goes, then flushes once with no lock. Runs from the
     * constructor before the singleton is assigned. Failures are only traced, so construction
     * still succeeds.
     */
    private static void readOldStylePreferences(DataStore oldDataStore)
    {
        Hashtable oldStylePreferences = null;
        try
        {
            if (oldDataStore != null && m_DataStore != null)
                oldStylePreferences = (Hashtable)oldDataStore.get(APPLICATION_PREFERENCES_KEY);
            if (oldStylePreferences != null)
            {
                for (Enumeration enumeration = oldStylePreferences.keys(); enumeration.hasMoreElements();)
                {
                    Object key = enumeration.nextElement();
                    Object value = oldStylePreferences.remove(key);
                    m_DataStore.put(key, value, false);
                }
                m_DataStore.flush(null);
            }
        }
        catch (DataStoreException dse)
        {
            Trace.println(79, "Could not restore old style preferences.");
            Trace.printStackTrace(79, dse);
        }
    }

    /**
     * Callers must already hold the lock. A null lock is traced and the reload is skipped, leaving
     * whatever is already in memory.
     */
    private void reloadDataStore(LockFile lock) throws DataStoreException
    {
    	if (lock == null) {
    		Trace.println(79, "reloadDataStore - the lock file must not be null");
    		return;
    	}

        if (m_DataStore.fileHasChanged())
        {
            if (Trace.isTracing(22))
                Trace.println(22, "Data store has been updated, reloading...");
            // The reload replaces in-memory tables, so cached per-array tables are refreshed from the
            // reloaded data and put back to keep references held by callers tied to the store.
            m_DataStore.load(lock);
            // Must follow load, since it compares cached tables with the freshly loaded ones.
            processLegacyCachedObjects();
        }
    }

    /**
     * Walks every cached WWN key. If the store now holds a different Hashtable, the cached object
     * is cleared, refilled from it and given back its APPLICATION_PREFERENCES_KEY entry. Either
     * way, the cached object is then put back under its key without flushing. If the reload
     * brought a table with one extra key, a caller's table gains that key and the store again
     * holds that caller's object. If the key is absent after the reload, the unchanged cached
     * table is put back.
     */
    private void processLegacyCachedObjects()
    {
        Enumeration keys = m_ArraySpecificCache.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            Object value = m_ArraySpecificCache.get(key);
            try
            {
                Object fresh = m_DataStore.get(key);
                if (fresh instanceof Hashtable && fresh != value)
                {
                    Hashtable cached = (Hashtable)value;
                    cached.clear();
                    cached.putAll((Hashtable)fresh);
                    cached.put(APPLICATION_PREFERENCES_KEY, m_PreferenceStore);
                }
                m_DataStore.put(key, value, false);
            }
            catch (DataStoreException dse)
            {
                Trace.println(22, "There was an error processing the legacy array preferences for " + key);
                Trace.printStackTrace(22, dse);
            }
        }
    }

    /**
     * Keys on the hex text of wwn, so arrays with equal bytes map to the same key, unlike raw byte
     * arrays, which hash by identity.
     */
    private static String createWWNKey(byte[] wwn)
    {
        return BytesToHexString.getHexString(wwn) + ARRAY_PREFERENCE_SUFFIX;
    }

    /**
     * The caller must already hold lock. Reads straight from the data store, so it sees the
     * reloaded object even when the cache holds another. A missing table is created, stored and
     * flushed at once, so it exists in the store before callers change it in place.
     */
    private static Hashtable getArrayPreferenceNoCache(byte[] wwn, LockFile lock) throws DataStoreException
    {
        if (getInstance() == null)
            return null;

        m_PreferenceStore.reloadDataStore(lock);
        Hashtable arrayPreferences;
        String wwnAsKey = createWWNKey(wwn);
        arrayPreferences = (Hashtable)m_DataStore.get(wwnAsKey);
        if (arrayPreferences == null)
        {
            arrayPreferences = new Hashtable();
            m_DataStore.put(wwnAsKey, arrayPreferences, false);
            m_DataStore.flush(lock);
        }
        return arrayPreferences;
    }
}
