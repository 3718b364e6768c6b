package zaltevo.shared;

/**
 * The error a ScriptEngineControl throws. Type 0 is a plain error; type 1 asks the caller to
 * restart the script from getLine()/getColumn() on a new engine.
 */
public abstract class ScriptExceptionControl extends Exception
{
    protected ScriptExceptionControl()
    {
        super();
    }

    /**
     * 0 for a plain error, 1 to restart the script; see the class comment.
     */
    public abstract int getType();

    /**
     * Together with getColumn, where a restarted engine resumes; both are passed to reinitialize.
     */
    public abstract int getLine();

    public abstract int getColumn();

    public abstract boolean isStopOnErrorSet();

    /**
     * @return the array password to use when the script is restarted
     */
    public abstract String getPassword();
}
