package zaltevo.dmv;

import java.awt.Dimension;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Status bar progress bar (0 to 100) of a long operation. It may be called from any thread; the
 * change is made on the event thread.
 */
public class DMVProgressBar extends JProgressBar
{
    public DMVProgressBar(Dimension size)
    {
        super(0, 100);
        setPreferredSize(size);
        setMinimumSize(size);
    }

    /**
     * The value is set later on the event thread, not on return. Values from several threads land
     * in queued order, and the model keeps them within 0 to 100.
     */
    public void setProgressValue(final int value)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setValue(value);
            }
        });
    }

    public void clearBar()
    {
        // Goes through the same queue, so it never overtakes a value queued earlier.
        setProgressValue(0);
    }
}
