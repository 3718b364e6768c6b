package zaltevo.trace.prefs;

import zaltevo.trace.PreferenceFileHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;

/**
 * Provides a cache of file and memory handlers
 */
public class HandlersCache
{
	/**
	 * Built eagerly when the class loads, so handlers attached to loggers after that point are not
	 * seen unless added through the add methods.
	 */
	private static HandlersCache SINGLETON = new HandlersCache();

	// Instance variables
	private List<FileHandler> m_FileHandlers;
    private FileHandler m_DefaultFileHandler;
	private List<MemoryHandler> m_MemoryHandlers;
    private ConsoleHandler m_ConsoleHandler;

    /**
	 * Collects all file handlers, memory handlers and the console handler
	 * currently in use.
	 */
	private HandlersCache ()
	{
		LogManager logmgr = LogManager.getLogManager();
		Enumeration loggers = logmgr.getLoggerNames();
		Logger logger = null;
		String name = null;
		Handler handler = null;
        // Read before the scan because it is only used if no FileHandler is found on any
        // registered logger.
        String m_DefaultFile = Resource.getString("DEFAULT_TRACE_FILE");

		// Iterate through all loggers to find handlers
		while (loggers.hasMoreElements())
		{
			// LogManager keeps weak references to loggers, so getLogger can return null for a name
			// that was just listed; such names are skipped.
			name = (String) loggers.nextElement();
			logger = logmgr.getLogger (name);
			if (logger == null)
			{
				continue;
			}
			Handler[] handlers = logger.getHandlers();

			for (int i = 0; i < handlers.length; i++)
			{
				handler = handlers[i];

				if (handler instanceof FileHandler)
				{
					this.addFileHandler ((FileHandler) handler);
				}
                else if (handler instanceof ConsoleHandler)
                {
                    // If several loggers carry a ConsoleHandler, the last one met in the name
                    // enumeration wins.
                    m_ConsoleHandler = (ConsoleHandler)handler;
                }
				else if (handler instanceof MemoryHandler)
				{
					this.addMemoryHandler ((MemoryHandler) handler);
				}
			}
		}

        // Guarantees getConsoleHandler never returns null, even though the new handler is attached
        // to no logger.
        if (m_ConsoleHandler == null)
        {
            m_ConsoleHandler = new ConsoleHandler();
        }

        // Opens a default trace file only when no logger already has a FileHandler; otherwise the
        // first one found becomes the default.
        if (m_FileHandlers == null || m_FileHandlers.size() < 1)
        {
            try
            {
                m_DefaultFileHandler = new PreferenceFileHandler(m_DefaultFile);
                addFileHandler(m_DefaultFileHandler);
            }
            catch(IOException e)
            {
                // On failure the default handler stays null and the file list is created empty,
                // so getFileHandler(String) can still create handlers.
                m_FileHandlers = new ArrayList<FileHandler>();
                e.printStackTrace();
            }
        }
        else
        {
            m_DefaultFileHandler = (FileHandler)m_FileHandlers.get(0);
        }
    }

	/**
	 * Returns the shared HandlersCache instance.
	 */
	public static HandlersCache getHandlersCache()
	{
		return SINGLETON;
	}

	/**
	 * Returns an unmodifiable List of the currently known MemoryHandlers.
	 * If there are no currently known MemoryHandlers, then an empty List is returned.
	 */
	public List<MemoryHandler> getMemoryHandlers()
	{
		if(m_MemoryHandlers == null)
		{
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(m_MemoryHandlers);
	}

    /**
     * Returns an unmodifiable List of the currently known FileHandlers.
     * If there are no currently known FileHandler, then an empty List is returned.
     */
	public List<FileHandler> getFileHandlers()
	{
		if(m_FileHandlers == null)
		{
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(m_FileHandlers);
	}
	
	/**
	 * Returns a FileHandler instance representing the specified pattern.
	 * If there is a FileHandler associated with the name then it is returned, 
	 * otherwise a new FileHandler based on the pattern is created and returned.
	 */
	public PreferenceFileHandler getFileHandler (String pattern) throws IOException
	{
        // Never read; the limit comes from the logging properties below.
        int limit = 1;

        // Only PreferenceFileHandlers take part in the lookup, because plain FileHandlers do not
        // expose their pattern. Patterns are compared without regard to case.
        for (FileHandler fh : m_FileHandlers)
        {
            if (fh instanceof PreferenceFileHandler)
            {
                PreferenceFileHandler pfh = (PreferenceFileHandler)fh;
                if (pfh.getPattern().equalsIgnoreCase(pattern))
                {
                    return pfh;
                }
            }
        }

        Properties prop = LoggingPreferences.getLoggingProperties();
        // A limit of 0 means no size limit for a FileHandler; a count of 1 means a single file. A
        // non-numeric value throws NumberFormatException.
        String newLimit = prop.getProperty (TraceSettingsDialog.FILE_HANDLER_LIMIT, "0");
        int limitnum = Integer.parseInt (newLimit);

        String newCount = prop.getProperty (TraceSettingsDialog.FILE_HANDLER_COUNT, "1");
        int countnum = Integer.parseInt (newCount);

        String fileMode = prop.getProperty (TraceSettingsDialog.FILE_HANDLER_APPEND, "false");
        boolean append_mode = Boolean.parseBoolean (fileMode);

        PreferenceFileHandler newFH = new PreferenceFileHandler (pattern, limitnum, countnum, append_mode);
        // Added directly, so no duplicate check is made here; the pattern lookup above already
        // prevents a second handler for the same pattern.
        m_FileHandlers.add (newFH);
        return newFH;
	}

    public ConsoleHandler getConsoleHandler()
    {
        return m_ConsoleHandler;
    }

    public boolean addFileHandler (FileHandler fh)
	{
        if (m_FileHandlers == null)
        {
            m_FileHandlers = new ArrayList<FileHandler>();
        }

    	// Duplicates are refused by equals, so a handler appears at most once and false reports
    	// that it was already present.
    	if (!m_FileHandlers.contains (fh))
    		return m_FileHandlers.add (fh);
    	else
    		return false;
	}

    public boolean addMemoryHandler (MemoryHandler mh)
	{
        if (m_MemoryHandlers == null)
        {
            m_MemoryHandlers = new ArrayList<MemoryHandler>();
        }
    	else
    	{
    		// Same rule as addFileHandler: each MemoryHandler is held at most once.
    		if (m_MemoryHandlers.contains (mh))
    			return false;
    	}

    	return m_MemoryHandlers.add (mh);
	}


	/**
	 * Clears only this cache; the handlers stay open and stay attached to their loggers.
	 */
	public void removeAllFileHandlers()
	{
	    if(m_FileHandlers != null)
        {
            m_FileHandlers.clear();
        }
	}

	public boolean removeFileHandler(FileHandler fh)
	{
        return (m_FileHandlers == null) ? false : m_FileHandlers.remove(fh);
	}

	public boolean removeMemoryHandler(MemoryHandler mh)
	{
		return (m_MemoryHandlers == null) ? false : m_MemoryHandlers.remove(mh);
	}

	public void removeAllMemoryHandlers()
	{
	    if(m_MemoryHandlers != null)
        {
            m_MemoryHandlers.clear();
        }
	}

    public FileHandler getDefaultFileHandler()
    {
        return m_DefaultFileHandler;
    }
}
