package zaltevo.dmv.pm;

import java.io.File;
import java.text.MessageFormat;

/**
 * EventMonitorException is thrown when the Event Monitor runs into problems
 * during start-up
 */
public class EventMonitorException extends Exception implements PMConstants {

	/**
	 * Error code maintained by the Event Monitor Exception objects
	 */
	private int m_ErrorCode = 20;

	/**
	 * properties file
	 */
	private File m_PropertiesFileName = null;

	/**
	 * Constructor that sets the error code
	 * 
	 * @param pErrorCode
	 *            error code for this exception
	 */
	EventMonitorException(int pErrorCode, File pPropertiesFileName) {
		// Codes other than those handled in toString() and getLogMsg() give the unknown-error
		// text.
		m_ErrorCode = pErrorCode;
		m_PropertiesFileName = pPropertiesFileName;
	}

	/**
	 * @return the event monitor error code
	 */
	public int getErrorCode() {
		return (m_ErrorCode);
	}

	/**
	 * Provide some friendly information about the exception
	 * 
	 * @return formatted String representation of the exception
	 */
	@Override
	public String toString() {
		StringBuffer exceptionStringBf = null;

		// The result is always the generic init error text followed by the specific reason.
		exceptionStringBf = new StringBuffer(Resource.getString("MONITOR_INIT_ERROR")); //$NON-NLS-1$

		switch (m_ErrorCode) {
		case 21:
			exceptionStringBf.append(Resource
					.getString("MONITOR_SERVER_SOCKET_ERROR")); //$NON-NLS-1$
			break;
		case 22:
			exceptionStringBf.append(MessageFormat.format(Resource
					.getString("MONITOR_FILE_READ_ERROR"), new Object[] { m_PropertiesFileName })); //$NON-NLS-1$
			break;
		case 23:
			exceptionStringBf.append(MessageFormat.format(Resource
					.getString("MONITOR_FILE_WRITE_ERROR"), new Object[] { m_PropertiesFileName })); //$NON-NLS-1$
			break;
		case 24:
			exceptionStringBf.append(MessageFormat.format(Resource
					.getString("MESSAGE_GENERIC_PERMISSION_ERROR"), new Object[] { m_PropertiesFileName })); //$NON-NLS-1$
			break;
		case 27:
			exceptionStringBf.append(Resource
					.getString("MONITOR_INVALID_DIRECTORY_ERROR")); //$NON-NLS-1$
			break;
		case 20:
		default:
			exceptionStringBf.append(Resource.getString("MONITOR_INIT_UNKNOWN_ERROR")); //$NON-NLS-1$
			break;
		}
		return (exceptionStringBf.toString());
	}

	/**
	 * Provide an EventMonitor exception message that can be part of the DMV
	 * message log.
	 * 
	 * @return log message in String
	 */
	public String getLogMsg() {

		// Returns only the specific reason, without the generic prefix added by toString().
		String msg = "";
		String errStr = null;
		Object[] filenames;

		switch (m_ErrorCode) {
		case 21:
			errStr = Resource.getString("MONITOR_SERVER_SOCKET_ERROR"); //$NON-NLS-1$
			break;
		case 22:
			filenames = new Object[] { m_PropertiesFileName };
			errStr = MessageFormat.format(Resource
					.getString("MONITOR_FILE_READ_ERROR"), filenames); //$NON-NLS-1$
			break;
		case 23:
			filenames = new Object[] { m_PropertiesFileName };
			errStr = MessageFormat.format(Resource
					.getString("MONITOR_FILE_WRITE_ERROR"), filenames); //$NON-NLS-1$
			break;
		case 24:
			filenames = new Object[] { m_PropertiesFileName };
			errStr = MessageFormat.format(Resource
					.getString("MESSAGE_GENERIC_PERMISSION_ERROR"), filenames); //$NON-NLS-1$
			break;
		case 27:
			errStr = Resource.getString("MONITOR_INVALID_DIRECTORY_ERROR"); //$NON-NLS-1$
			break;
		case 20:
		default:
			errStr = Resource.getString("MONITOR_INIT_UNKNOWN_ERROR"); //$NON-NLS-1$
			break;
		}

		return errStr;
	}

} // end -- EventMonitorException Class
