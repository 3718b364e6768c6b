/*
 * Holds one process-wide SystemLog that forwards log calls to the SystemLogger last registered.
 * Calls made while no logger is registered are traced and dropped.
 */
package zaltevo.shared;

import zaltevo.trace.Trace;

public class SystemLog implements zaltevo.shared.SystemLogger
{
	SystemLogger m_Logger;
	static SystemLog m_DefaultSystemLog = null;  

	public static SystemLog getSystemLog()
	{		
		if(m_DefaultSystemLog == null)
		{
			m_DefaultSystemLog = new SystemLog();
		}
		
		return m_DefaultSystemLog;	
	}

	public void registerLogger(SystemLogger logger)
	{
		// Replaces any earlier logger; passing null sends later calls to the trace-and-drop
		// branch.
		m_Logger = logger;
	}
	
	public void log(String dateTimeStamp, int severity)
	{
		if(m_Logger != null)
		{
			m_Logger.log(dateTimeStamp, severity);
		}
		else
		{
			Trace.println(
			79,
			"SystemLog.log() - Called log() without registering a logger instace - call ignored."
			);
		}
	}

	private SystemLog()
	{
	}

}
