package zaltevo.dmv;

import zaltevo.dmv.internal.OperationProgressEvent;
import zaltevo.dmv.internal.OperationProgressListener;

/**
 * Moves a progress bar as the node provider reports the progress of an operation.
 */
public class GUIOperationProgressListener implements OperationProgressListener
{
    private DMVProgressBar m_ProgressBar;

    public GUIOperationProgressListener(DMVProgressBar progressBar)
    {
        m_ProgressBar = progressBar;
    }

    public void operationProgressed(OperationProgressEvent event)
    {
        // A null event is ignored and leaves the bar where it was.
        if (event != null)
        {
            // The percent is passed on as is; the bar's 0 to 100 range bounds any value outside
            // it.
            m_ProgressBar.setProgressValue(event.getPercent());
        }
    }
}
