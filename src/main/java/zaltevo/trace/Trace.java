package zaltevo.trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Tracing for the whole product, built on java.util.logging. Each trace
 * component writes to the logger "zaltevo.&lt;core asset&gt;.&lt;id&gt;"; the logger
 * "zaltevo" starts at Level.OFF and global tracing starts off, so nothing is traced
 * until components are enabled (command line options) or the trace preferences
 * set levels. Messages without a Level are traced at Level.INFO.
 */
public class Trace implements TraceConstants
{
	/** Parent logger of every trace component. */
	static final String ROOT_LOGGER = "zaltevo";

	private static final Trace m_Trace = new Trace();

	/** Kept here so the LogManager does not drop the parent logger's level. */
	private final Logger m_RootLogger = Logger.getLogger(ROOT_LOGGER);
	private volatile TraceConfiguration m_Configuration = new TraceConfiguration(false, null);
	/** Output opened by enableComponents or setTraceConfiguration, or null. */
	private Handler m_Handler;

	private Trace()
	{
		if (m_RootLogger.getLevel() == null)
		{
			m_RootLogger.setLevel(Level.OFF);
		}
	}

	public static Trace getTrace()
	{
		return m_Trace;
	}

	/**
	 * Turns tracing on at Level.ALL for the given components (all of them for an
	 * empty array). The output goes to the given file; with no file it stays where it
	 * is, standard error when nothing was chosen yet.
	 *
	 * @throws IllegalArgumentException if an id is not a trace component
	 * @throws IOException if the file cannot be opened
	 */
	public synchronized void enableComponents(int[] ids, String file) throws IOException
	{
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i] < 0 || ids[i] >= TRACE_COMPONENTS.length)
			{
				throw new IllegalArgumentException("No trace component " + ids[i]);
			}
		}
		if (file != null || m_Handler == null)
		{
			setOutput(file);
		}
		m_Configuration.setGlobalTracing(true);
		if (ids.length == 0)
		{
			for (int i = 0; i < TRACE_COMPONENTS.length; i++)
			{
				TRACE_COMPONENTS[i].getLogger().setLevel(Level.ALL);
			}
		}
		for (int i = 0; i < ids.length; i++)
		{
			TRACE_COMPONENTS[ids[i]].getLogger().setLevel(Level.ALL);
		}
	}

	/**
	 * Returns a copy of the global settings; changes take effect through
	 * setTraceConfiguration.
	 */
	public synchronized TraceConfiguration getCurrentSettings()
	{
		return new TraceConfiguration(m_Configuration.getGlobalTracing(), m_Configuration.getTraceFile());
	}

	/**
	 * Applies global settings; a changed trace file is opened at once.
	 */
	public synchronized void setTraceConfiguration(TraceConfiguration config) throws IOException
	{
		String file = config.getTraceFile();
		if (file == null ? m_Configuration.getTraceFile() != null : !file.equals(m_Configuration.getTraceFile()))
		{
			setOutput(file);
		}
		m_Configuration = new TraceConfiguration(config.getGlobalTracing(), file);
	}

	/**
	 * Sets the level of each component from the array indexed by component id; a
	 * null entry means Level.OFF. Global tracing is on when any level is not OFF.
	 * A component whose logger already inherits the level keeps no level of its own.
	 */
	public static void setTraceConfiguration(Level[] levelByComponentId)
	{
		boolean anyOn = false;
		for (int id = 0; id < levelByComponentId.length && id < TRACE_COMPONENTS.length; id++)
		{
			Level level = (levelByComponentId[id] == null) ? Level.OFF : levelByComponentId[id];
			Logger logger = TRACE_COMPONENTS[id].getLogger();
			logger.setLevel(null);
			Logger parent = logger.getParent();
			while (parent != null && parent.getLevel() == null)
			{
				parent = parent.getParent();
			}
			if (parent == null || !level.equals(parent.getLevel()))
			{
				logger.setLevel(level);
			}
			anyOn |= !Level.OFF.equals(level);
		}
		synchronized (m_Trace)
		{
			m_Trace.m_Configuration.setGlobalTracing(anyOn);
		}
	}

	/**
	 * Replaces the output of the "zaltevo" logger: the file, or standard error for null.
	 */
	private void setOutput(String file) throws IOException
	{
		Handler handler;
		if (file == null)
		{
			handler = new ConsoleHandler();
			handler.setFormatter(new TraceFormatter());
		}
		else
		{
			handler = new PreferenceFileHandler(file);
		}
		handler.setLevel(Level.ALL);
		if (m_Handler != null)
		{
			m_RootLogger.removeHandler(m_Handler);
			m_Handler.close();
		}
		m_RootLogger.setUseParentHandlers(false);
		m_RootLogger.addHandler(handler);
		m_Handler = handler;
		m_Configuration.setTraceFile(file);
	}

	public static boolean isTracing(int id)
	{
		return isTracing(id, Level.INFO);
	}

	public static boolean isTracing(int id, Level level)
	{
		return id >= 0 && id < TRACE_COMPONENTS.length && m_Trace.m_Configuration.getGlobalTracing()
			&& TRACE_COMPONENTS[id].getLogger().isLoggable(level);
	}

	public static void println(int id, String text)
	{
		println(id, Level.INFO, text);
	}

	/**
	 * Traces one line for the component when it is traced at that level.
	 */
	public static void println(int id, Level level, String text)
	{
		if (isTracing(id, level))
		{
			TRACE_COMPONENTS[id].getLogger().log(level, text);
		}
	}

	/**
	 * Traces one line, with {0} in the pattern replaced by the argument (as MessageFormat does).
	 */
	public static void println(int id, Level level, String pattern, Object argument)
	{
		if (isTracing(id, level))
		{
			TRACE_COMPONENTS[id].getLogger().log(level, pattern, argument);
		}
	}

	/**
	 * Like println: each call is one trace line.
	 */
	public static void print(int id, String text)
	{
		println(id, Level.INFO, text);
	}

	/**
	 * Formats as String.format does and traces it as one line (a final line end is dropped).
	 */
	public static void printf(int id, String format, Object... args)
	{
		if (isTracing(id, Level.INFO))
		{
			String text = String.format(format, args);
			println(id, Level.INFO, text.endsWith("\n") ? text.substring(0, text.length() - 1) : text);
		}
	}

	public static void printStackTrace(int id, Throwable t)
	{
		printStackTrace(id, Level.INFO, t);
	}

	public static void printStackTrace(int id, Level level, Throwable t)
	{
		if (isTracing(id, level))
		{
			StringWriter text = new StringWriter();
			t.printStackTrace(new PrintWriter(text));
			println(id, level, text.toString().trim());
		}
	}

	/**
	 * Returns the bytes as upper-case hex digits, two per byte ("null" for null).
	 */
	public static String bytesToString(byte[] bytes)
	{
		if (bytes == null)
		{
			return "null";
		}
		StringBuilder text = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
		{
			text.append(String.format("%02X", bytes[i] & 0xff));
		}
		return text.toString();
	}

	/**
	 * One line per record: time, component tag, level and text.
	 */
	static class TraceFormatter extends Formatter
	{
		@Override
		public String format(LogRecord record)
		{
			String name = record.getLoggerName();
			String tag = name;
			String last = (name == null) ? "" : name.substring(name.lastIndexOf('.') + 1);
			if (last.matches("[0-9]+") && Integer.parseInt(last) < TRACE_COMPONENTS.length)
			{
				tag = TRACE_COMPONENTS[Integer.parseInt(last)].getComponentTag();
			}
			return String.format("%1$tT.%1$tL [%2$s] %3$s %4$s%n", record.getMillis(), tag,
				record.getLevel().getName(), formatMessage(record));
		}
	}
}
