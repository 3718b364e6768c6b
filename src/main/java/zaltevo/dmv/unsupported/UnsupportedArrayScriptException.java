package zaltevo.dmv.unsupported;

import zaltevo.shared.ScriptExceptionControl;

/**
 *	An exception to be thrown by the script handler interpreter.
 */
public class UnsupportedArrayScriptException extends ScriptExceptionControl
{
	private int m_Line = 0;

	/**
	 * Column is never set by the engine, so it stays 0 unless a caller sets it.
	 */
	private int m_Column = 0;

	/**
	 * Type 1 asks the caller to restart with a new management class; other values mark errors such
	 * as 2 for a failed download and 4 for a bad or incompatible file.
	 */
	private int m_Type = 0;

	private String m_Description = "";

	private boolean m_StopOnError = false;

	private String m_Password = "";

	/**
	 * Stays null unless the management layer supplied an error string for the failure.
	 */
	private String m_ErrorCodeString = null;


	/**
	 * Class constructor.
	 */
	public UnsupportedArrayScriptException() { super(); }

	/**
	 * Class constructor.
	 */
	public UnsupportedArrayScriptException(String description) { m_Description = description; }

	/**
	 * Class constructor.
	 */
	public UnsupportedArrayScriptException(int type) { m_Type = type; }

	/**
	 * Class constructor.
	 */
	public UnsupportedArrayScriptException(int type, String description) { m_Type = type; m_Description = description; }

	/**
	 * Get the exception type.
	 */
	public int getType() { return m_Type; }

	/**
	 * Set the exception type for this exception.
	 * @param id the type to set.
	 */
	public void setType(int id) { m_Type = id; }

	/**
	 * Get the line number for this exception.
	 * @return the line number.
	 */
	public int getLine() { return m_Line; }

	/**
	 * Set the line number for this exception.
	 * @param line the line number to set.
	 */
	public void setLine(int line) { m_Line = line; }


	/**
	 * Get the column number for this exception.
	 * @return the column number.
	 */
	public int getColumn() { return m_Column; }

	/**
	 * Set the column number for this exception.
	 * @param column the column number to set.
	 */
	public void setColumn(int column) { m_Column = column; }

	/**
	 * Get the description for this exception.
	 *
	 * @return the description.
	 */
	public String toString() { return m_Description; }

	/**
	 * Set the error code string for this exception.
	 *
	 * @param errorString  the error code string to set.
	 */
  public void setErrorCodeString(String errorString) { m_ErrorCodeString = errorString; }

  /**
	 * Get the error code string for this exception.
	 *
	 * @return the message.
	 */
	public String getErrorCodeString() { return m_ErrorCodeString; }


	/**
	 * Get the description for this exception.
	 *
	 * @return the description.
	 */
	public String getMessage() { return m_Description; }

	/**
	 * Set the StopOnError for this exception.
	 *
	 * @param stopOnError enable or disable StopOnError
	 */
	public void setStopOnError(boolean stopOnError) { m_StopOnError = stopOnError; }

	/**
	 * Is StopOnError set?
	 *
	 * @return boolean if StopOnError is set
	 */
	public boolean isStopOnErrorSet() { return m_StopOnError; }

	/**
	 * Set the password for this exception.
	 *
	 * @param passWord the password
	 */
	public void setPassword(String passWord) { m_Password = passWord; }

	/**
	 * Get the password for this exception.
	 *
	 * @return the password
	 */
	public String getPassword() { return m_Password; }
}
