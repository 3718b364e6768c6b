package zaltevo.dmv;

import java.awt.Window;

/**
 * A window that shows the progress of a long operation, such as automatic discovery, in a label
 * and a bar.
 */
public interface MainViewProgress
{
    Window getContainingWindow();

    /**
     * The label and bar accept calls from any thread and apply them on the event thread.
     */
    DMVProgressLabel getProgressLabel();

    DMVProgressBar getProgressBar();

    /**
     * Called when the operation has ended, whether it worked or not.
     */
    void operationComplete();

    void enableDisableButtons();
}
