package zaltevo.v1035api01.sam.scriptengine;

import zaltevo.shared.ScriptExceptionControl;

/**
 * Script Engine Exception Class
 */
public class ScriptException extends ScriptExceptionControl
{
    /**
     * Line, column and type start at 0 and the description starts as an empty string, so callers
     * get a value from these getters without a null check.
     */
    private int m_Line = 0;
    private int m_Column = 0;
    private int m_Type = 0;
    private String m_Description = "";
    private boolean m_StopOnError = false;
    private String m_Password = "";
    /**
     * This is the only field that starts as null, and getErrorCodeString returns null until
     * setErrorCodeString is called.
     */
    private String m_ErrorCodeString = null;

    /**
     * Default constructor
     */
    public ScriptException()
    {
    }

    /**
     * Class Constructor with just a description param
     *
     * @param description A description of the error
     */
    public ScriptException(String description)
    {
        // The description is stored as passed, so a null here makes both toString and getMessage
        // return null.
        m_Description = description;
    }

    /**
     * Class Constructor with just a type param
     *
     * @param type The type of error or errors
     */
    public ScriptException(int type)
    {
        m_Type = type;
    }

    /**
     * Class Constructor
     *
     * @param type The type of error or errors
     * @param description A description of the error
     */
    public ScriptException(int type, String description)
    {
        m_Type = type;
        m_Description = description;
    }

    /**
     * Query the type of error or errors
     *
     * @return The type of error or errors
     */
    public int getType()
    {
        return m_Type;
    }

    /**
     * Set the type of error or errors
     *
     * @param type The type of error or errors
     */
    public void setType(int type)
    {
        m_Type = type;
    }

    /**
     * Query the line number of the line of text that contains the error
     *
     * @return The line number of the line of text that contains the error
     */
    public int getLine()
    {
        return m_Line;
    }

    /**
     * Set the line number of the line of text that contains the error
     *
     * @param line The line number of the line of text that contains the error
     */
    public void setLine(int line)
    {
        m_Line = line;
    }

    /**
     * Query the column number of the token that contains the error
     *
     * @return The column number of the token that contains the error
     */
    public int getColumn()
    {
        return m_Column;
    }

    /**
     * Set the column number of the token that contains the error
     *
     * @param column The column number of the token that contains the error
     */
    public void setColumn(int column)
    {
        m_Column = column;
    }

    /**
     * Print a simple description of the action(s) that caused the exception
     *
     * @return A simple description of the action(s) that caused the exception
     */
    public String toString()
    {
        // Returns only the description, with no class name, line or column added, so it always
        // matches getMessage.
        return m_Description;
    }

    /**
     * Set the ECS localized error message associated with this error
     *
     * @param errorCode the error message or personality string
     */
    public void setErrorCodeString(String errorCode)
    {
        m_ErrorCodeString = errorCode;
    }

    /**
     * Query the ECS localized error message associated with this error
     *
     * @return the error message or personality string, null if not set.
     */
    public String getErrorCodeString()
    {
        return m_ErrorCodeString;
    }

    /**
     * Query the knowledge-based lookup description for this error
     *
     * @return The knowledge-based lookup description for this error
     */
    public String getMessage()
    {
        // Returns the same description as toString, so it is an empty string, not null, for
        // exceptions built without one.
        return m_Description;
    }

    /**
     * Set whether or not this exception should cause script processing to
     * stop.
     *
     * @param stop Whether or not script processing should stop
     */
    public void setStopOnError(boolean stop)
    {
        // Defaults to false, so an exception stops script processing only when a caller sets this.
        m_StopOnError = stop;
    }

    /**
     * Query whether or not this exception should cause script processing to stop
     *
     * @return Whether or not this exception should cause script processing to stop
     */
    public boolean isStopOnErrorSet()
    {
        return m_StopOnError;
    }

    /**
     * Sets the current password for doing subsequent operations on the array.
     * 
     * @param password The current password.
     */
    public void setPassword(String password)
    {
        // Stored as passed, with no copy or check; it defaults to an empty string.
        m_Password = password;
    }

    /**
     * Gets the current password for the array.
     * @return password The current password
     */
    public String getPassword()
    {
        return m_Password;
    }
}
