package zaltevo.dmv;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Status bar label that tells what a long operation is doing. It may be called from any thread;
 * the change is made on the event thread.
 */
public class DMVProgressLabel extends JLabel
{
    public DMVProgressLabel()
    {
        // A single space rather than empty text keeps the label's height in the status bar while
        // idle.
        super(" ");
    }

    /**
     * Texts set from several threads appear in the order they were queued.
     */
    public void setMessage(final String message)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setText(message);
            }
        });
    }

    /**
     * Nothing reads whether an operation is in progress, so the state is not kept.
     */
    public void setProgressing(boolean progressing)
    {
    }
}
