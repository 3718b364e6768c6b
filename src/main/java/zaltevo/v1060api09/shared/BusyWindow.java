package zaltevo.v1060api09.shared;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

/**
 * BusyWindow is a small "please wait" window that blocks its owner while a long operation runs.
 * It is closed by sending it WINDOW_CLOSING (or by dispose); the Escape key does not close it.
 */
public class BusyWindow extends ParentModalDialog
{
    private boolean m_Disposed = false;

    public BusyWindow(Window owner)
    {
        super(owner, false, true, false);
        setTitle(SharedResource.getString("BUSY_TITLE"));
        // Without the Escape binding, only the code that runs the work can close the window.
        getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 18, 12, 18));
        panel.add(new JLabel(SharedResource.getString("BUSY_TEXT")), BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        // No progress is known, so the bar only shows that work is going on.
        bar.setIndeterminate(true);
        // The width is fixed at 220; the height stays the bar's own.
        bar.setPreferredSize(new Dimension(220, bar.getPreferredSize().height));
        panel.add(bar, BorderLayout.CENTER);
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Showing again clears the flag, so isDisposed refers to the latest showing.
            m_Disposed = false;
        }
        super.setVisible(visible);
    }

    public void dispose()
    {
        // Set before the window goes, so isDisposed is true as soon as dispose starts.
        m_Disposed = true;
        super.dispose();
    }

    /**
     * Whether the window has been disposed since it was last shown.
     */
    public boolean isDisposed()
    {
        return m_Disposed;
    }
}
