/*
 * Script error carrying a numeric type and a description, plus a line and column, a stop-on-error
 * flag, a password and an error code string, all set through setters after construction.
 */
package zaltevo.v1050api07.sam.scriptengine;

import zaltevo.shared.ScriptExceptionControl;

public class ScriptException extends ScriptExceptionControl
{
	private int     m_Line = 0;
	private int     m_Column = 0;
	private int     m_Type = 0;
	/**
	 * Starts empty rather than null, so getMessage and toString return "" when the exception was
	 * built with no description or with only a type.
	 */
	private String  m_Description = "";
	private boolean m_StopOnError = false;
	private String  m_Password = "";
	private String  m_ErrorCodeString = null;

	public ScriptException()
	{
	}

	public ScriptException(String a_Description)
	{
		m_Description = a_Description;
	}

	public ScriptException(int a_Type)
	{
		m_Type = a_Type;
	}

	public ScriptException(int a_Type, String a_Description)
	{
		m_Type = a_Type;
		m_Description = a_Description;
	}

	public int getType()
	{
		return m_Type;
	}

	public void setType(int a_Type)
	{
		m_Type = a_Type;
	}

	public int getLine()
	{
		return m_Line;
	}

	public void setLine(int a_Line)
	{
		m_Line = a_Line;
	}

	public int getColumn()
	{
		return m_Column;
	}

	public void setColumn(int a_Column)
	{
		m_Column = a_Column;
	}

	public String toString()
	{
		return m_Description;
	}

	public void setErrorCodeString(String a_ErrorCodeString)
	{
		m_ErrorCodeString = a_ErrorCodeString;
	}

	public String getErrorCodeString()
	{
		return m_ErrorCodeString;
	}

	/**
	 * Returns this class's own description field rather than any message held by the superclass.
	 */
	public String getMessage()
	{
		return m_Description;
	}

	public void setStopOnError(boolean a_StopOnError)
	{
		m_StopOnError = a_StopOnError;
	}

	public boolean isStopOnErrorSet()
	{
		return m_StopOnError;
	}

	public void setPassword(String a_Password)
	{
		m_Password = a_Password;
	}

	public String getPassword()
	{
		return m_Password;
	}
}
