package zaltevo.v1060api09.sam.scriptengine;

import zaltevo.shared.ScriptExceptionControl;

/**
 * general class used to pass erros encountered while parsing the
 * script during load/verify.
 *
 * PUBLIC
 */

@SuppressWarnings({"serial", "cast", "all"})
public class ScriptException extends ScriptExceptionControl {
    private int m_Line          = 0;
    private int m_Column        = 0;
    private int m_Type          = 0;
    // The description defaults to an empty string, so getMessage and toString never return null
    // unless null is passed in.
    private String m_Description = "";
    private boolean m_StopOnError = false;
    private String m_Password    = "";
    // Stays null until it is set, unlike the description and password, which default to empty
    // strings.
    private String m_ErrorCodeString = null;


    /**
     * constructor
     */

    public ScriptException() {
    }


    /**
     * constructor
     * @param   desc    a description of the error
     */

    public ScriptException(String desc) {
        m_Description = desc;
    }


    /**
     * constructor
     * @param   type    type of error, could be one of these:
     *                  - PARSEERROR
     *                  - UNKNOWNTOKEN
     *                  - MISSINGATTR
     *                  - MISSINGVALUE
     *                  - INVALIDVALUE
     *                  - UNKNOWNATTR
     *                  - TRAILATTR
     */

    public ScriptException(int type) {
        m_Type = type;
    }


    /**
     * constructor
     * @param   type    type of error, could be one of these:
     *                  - PARSEERROR
     *                  - UNKNOWNTOKEN
     *                  - MISSINGATTR
     *                  - MISSINGVALUE
     *                  - INVALIDVALUE
     *                  - UNKNOWNATTR
     *                  - TRAILATTR
     * @param   desc    a description of the error
     */

    public ScriptException(int type, String desc) {
        m_Type = type;
        m_Description = desc;
    }


    /**
     * get the type of error
     *
     * @return  type of error
     */

    public int getType() {
        return m_Type;
    }


    /**
     * set the type of error
     *
     * @param   type    type of error
     */

    public void setType(int type) {
        m_Type = type;
    }


    /**
     * get the line number where the error encountered.
     *
     * @return  line number that has the error
     */

    public int getLine() {
        return m_Line;
    }


    /**
     * set the line number where the error encountered
     *
     * @param   line    line number where the error encountered
     */

    public void setLine(int line) {
        m_Line = line;
    }


    /**
     * get the column where the error started at.
     *
     * @return  column number where the error starts
     */

    public int getColumn() {
        return m_Column;
    }


    /**
     * set the column where the error started at
     *
     * @param   column  column number where the error started at
     */

    public void setColumn(int column) {
        m_Column = column;
    }


    /**
     * override toString()
     * @return  a string representation of the error
     */

    public String toString() {
        // Returns only the description, with no class name, type, line or column.
        return m_Description;
    }


    /**
     * set an error code string
     *
     * @param   codeString  a string representing the error 
     */

    public void setErrorCodeString(String codeString) {
        m_ErrorCodeString = codeString;
    }


    /**
     * get the error code string
     *
     * @return  a string representing the error 
     */

    public String getErrorCodeString() {
        return m_ErrorCodeString;
    }


    /**
     * override getMessage()
     * @return  a string representation of the error
     */

    public String getMessage() {
        // This is the same text as toString, which is what callers print when they report the
        // error.
        return m_Description;
    }


    /**
     * set whether execution should stop on this error
     *
     * @param   caller  true to stop on error
     */

    public void setStopOnError(boolean caller) {
        // This only records the flag. Whether execution actually stops is left to whoever checks
        // isStopOnErrorSet.
        m_StopOnError = caller;
    }


    /**
     * check the error is stop on error or ignore it
     *
     * @return      true if error have to be stoped or false
     */

    public boolean isStopOnErrorSet() {
        return m_StopOnError;
    }


    /**
     * set password for array
     *
     * @param   password    password set for a storage array.
     */

    public void setPassword(String password) {
        // Holds the array password passed along with the error, so this exception can carry a
        // credential.
        m_Password = password;
    }


    /**
     * get password for array
     *
     * @return  password    password set for a storage array.
     */

    public String getPassword() {
        return m_Password;
    }
}
