package zaltevo.v1060api09.shared;

import javax.swing.SwingUtilities;

import zaltevo.trace.Trace;

/**
 * BackgroundTask is a thread that runs performOp, then tells its BackgroundTaskComplete on
 * the event dispatch thread how the operation ended.
 */
public abstract class BackgroundTask extends Thread
{
    private BackgroundTaskComplete m_Complete;

    /**
     * @param complete told when the operation ends; may be null
     */
    public BackgroundTask(BackgroundTaskComplete complete)
    {
        m_Complete = complete;
        // The thread is named after the concrete task class.
        setName(getClass().getName());
    }

    /**
     * The operation, run off the event dispatch thread.
     */
    public abstract void performOp() throws Exception;

    /**
     * Runs the operation on this task's own thread (started with start()), then reports on the
     * event dispatch thread.
     */
    public void run()
    {
        Exception failure = null;
        try
        {
            // Only Exception is caught: an Error from performOp ends the thread and finished is
            // never called.
            performOp();
        }
        catch (Exception e)
        {
            failure = e;
        }
        final Exception result = failure;
        // finished runs on the event dispatch thread, so the callbacks it makes may touch Swing.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                finished(result);
            }
        });
    }

    /**
     * Called on the event dispatch thread when the operation has ended.
     *
     * @param failure what the operation threw, or null when it returned normally
     */
    protected void finished(Exception failure)
    {
        // With no listener a failure is only traced.
        if (m_Complete == null)
        {
            if (failure != null)
            {
                Trace.printStackTrace(79, failure);
            }
        }
        else if (failure == null)
        {
            m_Complete.done();
        }
        else
        {
            m_Complete.handleException(failure);
        }
    }
}
