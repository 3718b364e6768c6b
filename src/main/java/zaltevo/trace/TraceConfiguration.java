package zaltevo.trace;

/**
 * The global trace settings: whether tracing is on at all and the file the trace
 * goes to (null for standard error).
 */
public class TraceConfiguration
{
	private boolean m_GlobalTracing;
	private String m_TraceFile;

	/**
	 * Only the trace package can create one; other code gets copies from getCurrentSettings.
	 */
	TraceConfiguration(boolean globalTracing, String traceFile)
	{
		m_GlobalTracing = globalTracing;
		m_TraceFile = traceFile;
	}

	public boolean getGlobalTracing()
	{
		return m_GlobalTracing;
	}

	public void setGlobalTracing(boolean globalTracing)
	{
		m_GlobalTracing = globalTracing;
	}

	String getTraceFile()
	{
		return m_TraceFile;
	}

	public void setTraceFile(String traceFile)
	{
		m_TraceFile = traceFile;
	}
}
