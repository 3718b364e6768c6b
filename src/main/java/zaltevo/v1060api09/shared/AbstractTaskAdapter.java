package zaltevo.v1060api09.shared;

import java.awt.Window;

import zaltevo.trace.Trace;

/**
 * AbstractTaskAdapter is a BackgroundTask that shows a busy window while it runs and handles its
 * own end: success() when performOp returns, displayError and handleException when it throws.
 */
public abstract class AbstractTaskAdapter extends BackgroundTask
{
    private Window m_Parent;

    private BusyWindow m_BusyWindow;

    /**
     * @param parent the window that errors are shown over; may be null
     * @param busyWindow shown while the task runs; may be null
     */
    public AbstractTaskAdapter(Window parent, BusyWindow busyWindow)
    {
        // Passes no BackgroundTaskComplete; this class handles the end itself by overriding
        // finished.
        super(null);
        m_Parent = parent;
        m_BusyWindow = busyWindow;
    }

    /**
     * What to do when the user cancels a password prompt of the operation. Every task says it;
     * this class itself never detects such a prompt, so it never calls it.
     */
    public abstract void passwordCancel();

    public void start()
    {
        if (m_BusyWindow != null)
        {
            m_BusyWindow.setVisible(true);
        }
        super.start();
    }

    /**
     * Called on the event dispatch thread after performOp returned normally. Does nothing here.
     */
    public void success()
    {
    }

    /**
     * Called on the event dispatch thread after performOp threw, once the error is shown. Does
     * nothing here.
     */
    public void handleException(Exception e)
    {
    }

    /**
     * Shows the error that performOp threw.
     */
    public void displayError(Exception e)
    {
        // A null parent leaves the placement of the dialog to GenericExceptionHandler.
        GenericExceptionHandler.showDialog(m_Parent, e, getErrorText(e), SharedResource.getString("TITLE_ERROR"));
    }

    /**
     * The text shown for an error: the exception's message, else its name.
     */
    public String getErrorText(Exception e)
    {
        // An exception with no message shows its class name, e.g. java.lang.NullPointerException.
        return (e.getLocalizedMessage() != null) ? e.getLocalizedMessage() : e.toString();
    }

    protected void finished(Exception failure)
    {
        if (m_BusyWindow != null)
        {
            // dispose also hides the window.
            m_BusyWindow.dispose();
        }
        if (failure == null)
        {
            success();
        }
        else
        {
            // The error is traced, then shown, and only then does handleException run.
            Trace.printStackTrace(79, failure);
            displayError(failure);
            handleException(failure);
        }
    }
}
