package zaltevo.v1036api01.sam.scriptengine;

import zaltevo.shared.ScriptExceptionControl;

/**
 * An implementation of 'ScriptException' class.
 *
 *
 * @see zaltevo.shared.ScriptExceptionControl
 *
 */
public class ScriptException extends  ScriptExceptionControl
{
        /**
         * Line, column and type default to 0 until set by a setter or constructor.
         */
        private int m_Line = 0;

        private int m_Column = 0;

        private int m_Type = 0;

        /**
         * The description defaults to the empty string, but a constructor can set it to null. Both
         * getMessage and toString return it unchanged.
         */
        private String m_Description = "";

        private boolean m_StopOnError = false;

        /**
         * The password is only held and returned with the exception. This class never reads it.
         */
        private String m_Password = "";

        /**
         * Stays null unless setErrorCodeString is called.
         */
        private String m_ErrorCodeString = null;

        /**
         * Constructor.
         */
        public ScriptException()
        {
                super();
        }

        /**
         * Constructor.
         *
         * @param description The description of the exception.
         */
        public ScriptException(String description)
        {
                super();

                m_Description = description;
        }

        /**
         * Constructor.
         *
         * @param errorType The type of the exception.
         */
        public ScriptException(int errorType)
        {
                super();

                m_Type = errorType;
        }

        /**
         * Constructor.
         *
         * @param errorType The type of the exception.
         * @param description The description of the exception.
         */
        public ScriptException(int errorType, String description)
        {
                super();

                m_Type = errorType;
                m_Description = description;
        }

        /* (non-Javadoc)
         * @see zaltevo.shared.ScriptExceptionControl#getType()
         */
        public int getType() {
                return m_Type;
        }

        /* (non-Javadoc)
         * @see zaltevo.shared.ScriptExceptionControl#setType(int)
         */
        public void setType(int errorType) {
                m_Type = errorType;
        }

        /* (non-Javadoc)
         * @see zaltevo.shared.ScriptExceptionControl#getLine()
         */
        public int getLine() {
                return m_Line;
        }

        /* (non-Javadoc)
         * @see zaltevo.shared.ScriptExceptionControl#setLine(int)
         */
        public void setLine(int errorLine) {
                m_Line = errorLine;
        }


        /* (non-Javadoc)
         * @see zaltevo.shared.ScriptExceptionControl#getColumn()
         */
        public int getColumn() {
                return m_Column;
        }

        /* (non-Javadoc)
         * @see zaltevo.shared.ScriptExceptionControl#setColumn(int)
         */
        public void setColumn(int errorColumn) {
                m_Column = errorColumn;
        }

        /* (non-Javadoc)
         * @see zaltevo.shared.ScriptExceptionControl#toString()
         */
        public String toString() {
                // Returns the description alone, with no class name, line or column. It can be
                // null if the description was null.
                return m_Description;
        }

    public void setErrorCodeString(String errorCodeString)
    {
      m_ErrorCodeString = errorCodeString;
    }
    public String getErrorCodeString()
    {
      return m_ErrorCodeString;
    }

    /**
     * Returns the same value as toString, bypassing any message kept by the superclass.
     */
    public String getMessage()
    {
        return m_Description;
    }

    /* (non-Javadoc)
     * @see zaltevo.shared.ScriptExceptionControl#setStopOnError(boolean)
     */
        public void setStopOnError(boolean stopOnError) {
                m_StopOnError = stopOnError;
        }

        /* (non-Javadoc)
         * @see zaltevo.shared.ScriptExceptionControl#isStopOnErrorSet()
         */
        public boolean isStopOnErrorSet() {
                return m_StopOnError;
        }

    /* (non-Javadoc)
     * @see zaltevo.shared.ScriptExceptionControl#setPassword(java.lang.String)
     */
    public void setPassword(String password)
    {
        m_Password = password;
    }

    /* (non-Javadoc)
     * @see zaltevo.shared.ScriptExceptionControl#getPassword()
     */
    public String getPassword()
    {
        return m_Password;
    }
}
