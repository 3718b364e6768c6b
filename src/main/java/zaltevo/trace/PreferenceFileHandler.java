package zaltevo.trace;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;

/**
 * A trace file handler that remembers its file pattern. Its settings are read
 * from the logging properties under its class name (for example
 * "zaltevo.trace.PreferenceFileHandler.limit"); unless a formatter is given there,
 * it writes one trace line per record.
 */
public class PreferenceFileHandler extends FileHandler
{
	private String m_Pattern;

	public PreferenceFileHandler(String pattern) throws IOException
	{
		super(pattern);
		// Runs after super, so the trace formatter replaces the default one that FileHandler
		// installs.
		init(pattern);
	}

	public PreferenceFileHandler(String pattern, int limit, int count, boolean append) throws IOException
	{
		super(pattern, limit, count, append);
		init(pattern);
	}

	private void init(String pattern)
	{
		m_Pattern = pattern;
		// getClass() is used, so a subclass is configured under its own class name.
		if (LogManager.getLogManager().getProperty(getClass().getName() + ".formatter") == null)
		{
			setFormatter(new Trace.TraceFormatter());
		}
	}

	public String getPattern()
	{
		return m_Pattern;
	}

	/**
	 * The pattern names the handler in the trace preferences lists.
	 */
	@Override
	public String toString()
	{
		return m_Pattern;
	}
}
