package zaltevo.trace.prefs;

import zaltevo.trace.PreferenceFileHandler;

import java.util.logging.Level;
import java.util.logging.MemoryHandler;

/**
 * Handlers for logging to an in-memory buffer which can then be flushed to another
 * logging Handler (such as a PreferenceFileHandler).
 * 
 */
public class PreferenceMemoryHandler extends MemoryHandler
{
	/**
	 *  The target file handler to use for flushing the memory buffer.
	 */
	private PreferenceFileHandler m_PreferenceFileHandler;

	/**
	 *  Creates a memory handler that flushes to the given file handler.
	 */
	public PreferenceMemoryHandler(PreferenceFileHandler pfh, int size, Level flushOnLevel)
	{
		// The target is also kept here because MemoryHandler exposes no getter for it.
		super(pfh, size, flushOnLevel);
		m_PreferenceFileHandler = pfh;
	}

	/**
	 * Gets the File Handler this Memory Handler uses.
	 */
	public PreferenceFileHandler getTarget()
	{
		return m_PreferenceFileHandler;
	}
}
