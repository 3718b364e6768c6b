/*
 * Checked exception that carries a message together with the throwable that caused it.
 */
package zaltevo.samworks.engine;

public class FrameworkEngineException extends Exception
{
    public FrameworkEngineException(String reason, Throwable rootCause)
    {
        // Handing both to Exception lets getCause return the wrapped throwable.
        super(reason, rootCause);
    }
}
