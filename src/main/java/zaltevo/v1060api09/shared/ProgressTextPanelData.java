package zaltevo.v1060api09.shared;

import javax.swing.JTextPane;

/**
 * The texts of a StandardSequencerProgressDialog, given by its subclass.
 */
public interface ProgressTextPanelData
{
    /**
     * Returns the note shown above the progress for the whole run.
     */
    String getStaticProgressNote();

    /**
     * Shows the progress of one operation in the text pane.
     *
     * @param operationNumber the number (from 1) of the operation
     * @param reportStatus GuiTaskSequencer.STATUS_STARTED, STATUS_SUCCEEDED or STATUS_FAILED
     */
    void updateProgressText(JTextPane dynamicTextArea, int operationNumber, int reportStatus);

    /**
     * Shows the end of the run in the text pane.
     *
     * @param operationNumber the number of the last operation started
     * @param operations the number of operations that succeeded
     * @param cancelled true when the user cancelled the run
     */
    void updateFinishedText(JTextPane dynamicTextArea, int operationNumber, int operations, boolean cancelled);

    /**
     * Returns the dialog title.
     *
     * @param operationNumber the number of the current operation, 0 before the first
     * @param argumentCount the number of operations of the run
     */
    String getProgressTitle(int operationNumber, int argumentCount);
}
