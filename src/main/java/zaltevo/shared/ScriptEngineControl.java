package zaltevo.shared;

import java.io.Reader;
import java.io.Writer;

/**
 * Runs a script of commands on one device, reading it from a Reader and writing its output to a
 * Writer.
 */
public interface ScriptEngineControl
{
    /**
     * Checks the script's syntax and, unless syntaxOnly is set, runs it.
     *
     * @return 0 when it ran to the end, 1 when it was cancelled
     */
    int execute(boolean syntaxOnly) throws ScriptExceptionControl;

    /**
     * Asks a running execute to stop, after which it returns 1.
     */
    void cancel();

    void initialize(Reader reader);

    /**
     * Goes on with a script from the given line and column (after a restart).
     */
    void reinitialize(Reader reader, int line, int column);

    void setWriter(Writer writer);

    void setStopOnError(boolean stopOnError);

    boolean isStopOnErrorSet();

    /**
     * The array password the script runs with; a restart passes it on through
     * ScriptExceptionControl.getPassword.
     */
    void usePassword(String password);

    String getPassword();
}
