package zaltevo.v1060api09.shared;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import zaltevo.trace.Trace;

/**
 * Runs one operation per argument, one after the other, on a worker thread, and reports each step
 * to its StandardSequencerProgressDialog on the event thread. A failed operation is remembered
 * (shown by the dialog at the end) and, when stop-on-error is set, ends the run.
 */
public abstract class GuiTaskSequencer
{
    /** Report status: the operation has started. */
    public static final int STATUS_STARTED = 0;

    /** Report status: the operation succeeded. */
    public static final int STATUS_SUCCEEDED = 1;

    /** Report status: the operation failed. */
    public static final int STATUS_FAILED = 2;

    private Object[] m_Arguments;
    /**
     * The first failure ends the run unless this is cleared.
     */
    private boolean m_StopOnError = true;
    /**
     * volatile because cancel is called from a thread other than the worker that reads the flag.
     */
    private volatile boolean m_Cancelled;
    private StandardSequencerProgressDialog m_ProgressDialog;
    /**
     * Filled by the worker, then handed to the dialog on the event thread once the loop has ended.
     */
    private List m_Errors = new ArrayList();

    protected GuiTaskSequencer(Object[] arguments)
    {
        m_Arguments = arguments;
    }

    /**
     * Performs the operation on one argument (on the worker thread).
     */
    public abstract Object performOp(Object argument) throws Exception;

    /**
     * Returns the name of the operation that failed on the argument.
     */
    public abstract String getOperationStringForError(Exception e, Object argument);

    /**
     * Returns what went wrong when the operation failed on the argument.
     */
    public abstract String getDescriptionForError(Exception e, Object argument);

    public int getArgumentCount()
    {
        return m_Arguments.length;
    }

    /**
     * Sets whether the first failure ends the run (the default).
     */
    public void setStopOnError(boolean stopOnError)
    {
        m_StopOnError = stopOnError;
    }

    /**
     * Ends the run after the current operation.
     */
    public void cancel()
    {
        m_Cancelled = true;
    }

    /**
     * Set this before start, because start and the worker decide from it whether there is a dialog
     * to update.
     */
    void setProgressDialog(StandardSequencerProgressDialog progressDialog)
    {
        m_ProgressDialog = progressDialog;
    }

    /**
     * Shows the progress dialog, if any, and starts the run.
     */
    public void start()
    {
        if (m_ProgressDialog != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Queued before the worker starts, so the dialog is shown before any progress
                    // report reaches it.
                    m_ProgressDialog.setVisible(true);
                }
            });
        }
        new Thread(new Runnable()
        {
            public void run()
            {
                runOperations();
            }
        }, "GuiTaskSequencer").start();
    }

    private void runOperations()
    {
        int number = 0;
        int succeeded = 0;
        // Cancellation is checked only between operations. A running performOp always finishes.
        for (int i = 0; i < m_Arguments.length && !m_Cancelled; i++)
        {
            // Operations are numbered from 1.
            number = i + 1;
            report(number, STATUS_STARTED);
            try
            {
                performOp(m_Arguments[i]);
                // The value that performOp returns is not used.
                succeeded++;
                report(number, STATUS_SUCCEEDED);
            }
            catch (Exception e)
            {
                Trace.printStackTrace(79, e);
                // Each entry reads "operation: description".
                m_Errors.add(getOperationStringForError(e, m_Arguments[i]) + ": "
                             + getDescriptionForError(e, m_Arguments[i]));
                report(number, STATUS_FAILED);
                if (m_StopOnError)
                {
                    break;
                }
            }
        }
        // The number of the last operation started, or 0 when none started (no arguments, or
        // cancelled first).
        final int lastNumber = number;
        final int operations = succeeded;
        // Copied into finals for the event-thread task. cancelled is the state when the loop
        // ended.
        final boolean cancelled = m_Cancelled;
        if (m_ProgressDialog != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    m_ProgressDialog.sequenceFinished(lastNumber, operations, cancelled, m_Errors);
                }
            });
        }
    }

    private void report(final int number, final int status)
    {
        // With no dialog, the reports are dropped.
        if (m_ProgressDialog != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    m_ProgressDialog.operationProgressed(number, status);
                }
            });
        }
    }
}
