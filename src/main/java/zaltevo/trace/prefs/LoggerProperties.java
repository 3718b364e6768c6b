package zaltevo.trace.prefs;

import zaltevo.trace.Trace;
import zaltevo.trace.TraceComponent;

import java.text.MessageFormat;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Wrapper for Logger. Stores all initial logger properties
 */
public class LoggerProperties
{
	// Instance variables
	private String m_DisplayName;
	private String m_LoggerName;
	private java.util.logging.Level m_Level = null;
	private LoggerProperties m_Parent;
	private ConsoleHandler m_ConsoleHandler;
	private java.util.logging.FileHandler m_FileHandler;
	private PreferenceMemoryHandler m_MemoryHandler;
	private TraceComponent m_TraceComponent;

    /**
	 * Creates a new LoggerProperties object with the specified
	 * name from the "zaltevo." logger.
	 *
	 * @param name Name of the logger.
	 */
	public LoggerProperties (String name)
	{
		// The root must end with the dot, because it is joined to the name with no separator.
		this ("zaltevo.", name);
	}

	/**
	 * Creates a new LoggerProperties object with the specified
	 * name and the root of the logger.
	 *
	 * @param root Root of the logger.
	 * @param name Name of the logger.
	 */
	public LoggerProperties (String root, String name)
	{
		this (root, name, null);
	}

	/**
	 * Creates a new LoggerProperties object for the specified trace component.
	 *
	 * @param tc Trace Component that is created.
	 */
	public LoggerProperties (TraceComponent tc)
	{
		this ("zaltevo.", tc.getComponentName(), tc);
	}

    /**
     * Creates a new LoggerProperties object with the specified
     * name, trace component and also extracts this logger
     * properties from the configuration file.
     *
     * @param root Root of the logger.
     * @param name Name of the logger.
     * @param tc Trace Component that is created.
     */
    public LoggerProperties (String root, String name, TraceComponent tc)
    {
        m_DisplayName = name;
        populateProperties (root, tc);
    }

    /**
     * Retrieves a Logger from the LogManager based on the name, and
     * populates properties of that logger. If it can not retrieve a logger
     * based on the name then it's properties are set based on its parents.
     *
     * @param root String root to the name -- ex: zaltevo.
     * @param tc Trace Component of the logger, or null
     */
    private void populateProperties(String root, TraceComponent tc)
    {
        if(tc == null)
        {
            m_LoggerName = root + m_DisplayName;
        }
        else
        {
            m_TraceComponent = tc;
            // With a trace component, the LogManager name comes from its asset name and id, while
            // the display name stays the component name.
            m_LoggerName = root + tc.getCoreAssetName() + "." + tc.getComponentID();
        }

        // We want to try to populate certain fields from the Trace Manager,
        // else if not found there they'll get filled from their parent
        LogManager logmgr = LogManager.getLogManager();
        Logger logger = logmgr.getLogger (m_LoggerName);
        // The fields then stay null, so the getters fall back to the parent set through setParent.
        if (logger == null)
        {
            // If there's no logger that currently exists for this name, that means that
            // it doesn't have any file, console, or memory handlers and doesn't have a
            // put-on-trace level set.
            return;
        }

        // If this logger exists, take its level
        // (a null level is later resolved through the parent)
        m_Level = logger.getLevel();

        Handler[] handlers = logger.getHandlers();

        // Load the appropriate handlers
        for (int i = 0; i < handlers.length; i++)
        {
            Handler h = handlers[i];
            if (h instanceof java.util.logging.FileHandler)
            {
                // Only the first FileHandler is kept; any extra one is closed and detached from
                // the logger, so the logger writes to one file.
                if (m_FileHandler == null)
                    m_FileHandler = (java.util.logging.FileHandler) h;
                else
                {
                    h.close ();
                    logger.removeHandler (h);
                }
            }
            else if (h instanceof ConsoleHandler)
            {
                m_ConsoleHandler = (ConsoleHandler) h;
            }
            else if (h instanceof PreferenceMemoryHandler)
            {
                m_MemoryHandler = (PreferenceMemoryHandler) h;
                // A memory handler replaces the file handler with its own target, so a FileHandler
                // met earlier in the array is dropped from this object but left on the logger.
                m_FileHandler = (java.util.logging.FileHandler) m_MemoryHandler.getTarget ();
            }
            else
            {
                Trace.println(107, Level.WARNING, "This wasn't a FileHandler" + h.getClass ().getName ());
            }
        }
    }

    /**
     * Returns a readable name for this logger
     *
     */
    @Override
    public String toString ()
    {
        // Keeps only the text after the last dot, for example "a.b.Outer$Inner" gives
        // "Outer$Inner" and then "Inner" below.
        String name = getName().substring (getName().lastIndexOf ('.') + 1, getName().length ());
        int dollarIndex = name.indexOf ('$');

        // Incase this is an inner-class, remove the outer class prefix
        if(dollarIndex != -1)
        {
            name = name.substring(dollarIndex + 1, name.length());
        }

        return name;
    }

    /**
     * Gets the formatted message describing the level/status of this logger
     * and all its handlers.
     *
     * @return Formatted String message that represents the state of this logger and its handlers
     *
     */
    public String getStatusString ()
    {
        String handlerStatus = getHandlerString();

        // Add the level status to the string
        String levelStatus = "";
        // With no level of its own, the inherited level is shown through a different message key.
        if (m_Level == null)
            levelStatus = MessageFormat.format(Resource.getString("LOGGER_STATUS_LEVEL_NULL"), getLevel ());
        else
            levelStatus = MessageFormat.format(Resource.getString("LOGGER_STATUS_LEVEL"), m_Level.toString ());

        String status = MessageFormat.format(Resource.getString("LOGGER_STATUS"), levelStatus, handlerStatus);

        return status;
    }

    /**
     * Retrieves all handlers associated with this logger and their relevant levels.
     *
     * @return String list of all associated handlers for this logger
     */
    private String getHandlerString()
    {
        String handlerStatus = "";
        if(m_ConsoleHandler != null)
        {
            // Add the handler itself
            handlerStatus += MessageFormat.format(Resource.getString("CONSOLE_HANDLER_LEVEL"),
                                                  m_ConsoleHandler.getLevel());
        }
        if (m_FileHandler != null)
        {
            handlerStatus += MessageFormat.format(Resource.getString("FILE_HANDLER_LEVEL"),
                                                  m_FileHandler.toString(),  m_FileHandler.getLevel());
        }

        // Check if there's a parent that's not null
        if (m_Parent != null)
        {
            // Get the parent handlers' status
            String parentHandlerStatus = "";
            // These calls already walk up the parent chain, so an inherited handler of any
            // ancestor is reported.
            if (m_Parent.getConsoleHandler() != null)
            {
                String consoleString = MessageFormat.format(Resource.getString("CONSOLE_HANDLER_LEVEL"),
                                                            m_Parent.getConsoleHandler().getLevel());
                parentHandlerStatus += MessageFormat.format(Resource.getString("PARENT_HANDLER_LEVEL"),
                                                            consoleString);
            }
            if (m_Parent.getFileHandler() != null)
            {
                String fileString = MessageFormat.format(Resource.getString("FILE_HANDLER_LEVEL"),
                                                         m_Parent.getFileHandler().toString(),
                                                         m_Parent.getFileHandler().getLevel());
                parentHandlerStatus += MessageFormat.format(Resource.getString("PARENT_HANDLER_LEVEL"),
                                                            fileString);
            }

            // If there's a parent handler, append it to the status string
            handlerStatus += parentHandlerStatus;
        }

        return handlerStatus;
    }

    /**
     * Sets this Console Handler
     *
     * @param ch ConsoleHandler to use
     */
    public void setConsoleHandler (ConsoleHandler ch)
    {
        m_ConsoleHandler = ch;
    }

    /**
     * Sets this File Handler
     *
     * @param fh FileHandler to use
     */
    public void setFileHandler (java.util.logging.FileHandler fh)
    {
        m_FileHandler = fh;
    }

    /**
     * Retrieves this loggers Console Handler. If this is not set,
     * it retrieves the loggers first parent that has a Console Handler.
     *
     * @return ConsoleHandler
     */
    public ConsoleHandler getConsoleHandler ()
    {
        // Walks up the parent chain until some ancestor has a ConsoleHandler; null if none has.
        return ((m_ConsoleHandler == null) && (m_Parent != null)) ? m_Parent.getConsoleHandler () : m_ConsoleHandler;
    }

    /**
     * Indicates whether the ConsoleHandler is set.
     *
     * @return true if ConsoleHandler is set; false otherwise.
     */
    public boolean isConsoleHandlerSet ()
    {
        return (m_ConsoleHandler != null);
    }

    /**
     * Retrieves this loggers File Handler. If this is not set,
     * it retrieves the loggers first parent that has a File Handler.
     *
     * @return FileHandler
     */
    public FileHandler getFileHandler ()
    {
        // Order is own file handler, then the target of the memory handler, then the nearest
        // parent's; null when the chain holds none.
        return (m_FileHandler != null) ? m_FileHandler :
        ((getMemoryHandler() != null) ? (FileHandler) getMemoryHandler ().getTarget () :
         ((m_Parent == null) ? m_FileHandler : m_Parent.getFileHandler ()));
    }

    /**
     * Retrieves this loggers parent File Handler.
     *
     * @return FileHandler
     */
    public FileHandler getParentFileHandler()
    {
        return (m_Parent == null) ? null : m_Parent.getFileHandler();
    }

    /**
     * Indicates whether the FileHandler is set.
     *
     * @return true if FileHandler is set; false otherwise.
     */
    public boolean isFileHandlerSet ()
    {
        // Reports only this logger's own handler, not one reached through the memory handler or a
        // parent.
        return (m_FileHandler != null);
    }

    /**
     * Gets the level for this logger.
     * If this logger's level is not set, it will attempt to
     * retrieve the level from its parent. If the parent's is also
     * not set, it will return off.
     *
     * @return Level this logger's level
     */
    public Level getLevel ()
    {
        // Walks up until a level is set; a root with no level gives Level.OFF.
        return ((m_Parent == null) && (m_Level == null)) ? Level.OFF : ((m_Level != null) ? m_Level : m_Parent.getLevel ());
    }

    /**
     * Indicates whether this loggers level is set.
     *
     * @return true if the level is set; false otherwise.
     */
    public boolean isLevelSet ()
    {
        // Unlike getLevel, does not look at the parent.
        return (m_Level != null);
    }

    /**
     * Sets this logger's level
     *
     * @param level Level to set this logger at.
     */
    public void setLevel (Level level)
    {
        m_Level = level;
    }

    /**
     * Gets the name of this logger
     *
     * @return String name
     */
    public String getName ()
    {
        return m_DisplayName;
    }

    /**
     * Sets the display name of this logger
     * @param name name of the logger
     */
    public void setName (String name)
    {
        m_DisplayName = name;
    }

    /**
     * Sets this logger's parent.
     *
     * @param parent LoggerProperties that is this logger's parent.
     */
    public void setParent (LoggerProperties parent)
    {
        m_Parent = parent;
    }

    /**
     * Gets this loggers parent if it has one.
     *
     * @return LoggerProperties.
     */
    public LoggerProperties getParent ()
    {
        return m_Parent;
    }

    /**
     * Gets this loggers memory handler
     *
     * @return PreferenceMemoryHandler
     */
    public PreferenceMemoryHandler getMemoryHandler ()
    {
        return m_MemoryHandler;
    }

    /**
     * Sets this logger's memory handler.
     *
     * @param mh PreferenceMemoryHandler
     */
    public void setMemoryHandler (PreferenceMemoryHandler mh)
    {
        m_MemoryHandler = mh;
    }

    /**
     * Retrieves the full logger name for this logger that can be used
     * to look this up in the LogManager.
     *
     * @return String name of the logger.
     */
    public String getLoggerName ()
    {
        return m_LoggerName;
    }

    public TraceComponent getTraceComponent()
    {
        return m_TraceComponent;
    }
}
