package zaltevo.v1060api09.sam.util;

import java.awt.Window;

import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.symbol.ReturnCode;

/**
 * A background task for an array operation: shows a busy window over its
 * parent while performOp runs, then calls success, passwordCancel (the array
 * wanted a password that was not given) or handleException on the event
 * dispatch thread.
 */
public abstract class BackgroundTaskAdapter extends BackgroundTask
{
    private BusyWindow m_BusyWindow;

    /**
     * @param parent the window that is busy while the task runs; may be null
     */
    public BackgroundTaskAdapter(Window parent)
    {
        // Passes no BackgroundTaskComplete, so this class reports the outcome itself by overriding
        // finished.
        super(null);
        // With no parent no busy window is made, and start and finished skip it.
        m_BusyWindow = parent == null ? null : new BusyWindow(parent);
    }

    public void start()
    {
        if (m_BusyWindow != null)
        {
            m_BusyWindow.setVisible(true);
        }
        super.start();
    }

    /**
     * Called on the event dispatch thread when performOp returned normally.
     */
    public abstract void success();

    /**
     * Called on the event dispatch thread when the array needed a password that was not given.
     */
    public abstract void passwordCancel();

    /**
     * Called on the event dispatch thread when performOp failed otherwise.
     */
    public abstract void handleException(Exception e);

    /**
     * Runs on the event dispatch thread. The busy window is closed before any callback, so a
     * dialog that a callback opens is not left under it.
     */
    protected void finished(Exception failure)
    {
        if (m_BusyWindow != null)
        {
            m_BusyWindow.setVisible(false);
            m_BusyWindow.dispose();
        }
        if (failure == null)
        {
            success();
        }
        else if (failure instanceof ManagementOperationFailedException
                 && ((ManagementOperationFailedException) failure).getJALReturnCode().getValue() == ReturnCode.RETCODE_NEEDS_PASSWORD)
        {
            passwordCancel();
        }
        else
        {
            handleException(failure);
        }
    }
}
