package zaltevo.v1060api09.shared.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.shared.UserInterfaceConstants;

/**
 * The commit path of a DialogPanel shown in its own dialog over a parent frame.
 */
public class DialogPanelTest implements UserInterfaceConstants
{
    private JFrame m_Parent;

    /**
     * A panel whose commit throws the given exception, or succeeds when there is none.
     */
    private static class CommitPanel extends DialogPanel
    {
        private final Exception m_Failure;

        private volatile int m_Commits = 0;

        CommitPanel(Exception failure)
        {
            super(OK_CANCEL_BUTTONS, new ContentPanel(false), false);
            m_Failure = failure;
            setTitle("Rename");
        }

        public void performCommitAction() throws Exception
        {
            m_Commits++;
            if (m_Failure != null)
            {
                throw m_Failure;
            }
        }
    }

    @Before
    public void setUp() throws Exception
    {
        m_Parent = onEdt(() ->
        {
            JFrame frame = new JFrame("Parent");
            frame.setSize(300, 200);
            frame.setVisible(true);
            return frame;
        });
    }

    @After
    public void tearDown() throws Exception
    {
        onEdt(() ->
        {
            for (Window window : Window.getWindows())
            {
                window.dispose();
            }
            return null;
        });
    }

    @Test
    public void okCommitsInTheBackgroundThenClosesAndFreesTheParent() throws Exception
    {
        CommitPanel panel = new CommitPanel(null);
        JDialog dialog = onEdt(() -> panel.showDialog(m_Parent, true));
        assertFalse("the parent is blocked while the panel shows", onEdt(m_Parent::isEnabled));

        click(panel, OK_LABEL);
        waitFor(() -> !dialog.isDisplayable());

        assertEquals(1, panel.m_Commits);
        assertTrue(panel.didCommit());
        assertSame(OK_LABEL, panel.getResponse());
        assertTrue("the parent gets its input back", onEdt(m_Parent::isEnabled));
    }

    @Test
    public void failedCommitShowsTheErrorAndKeepsThePanelOpen() throws Exception
    {
        CommitPanel panel = new CommitPanel(new IllegalStateException("The array did not answer."));
        JDialog dialog = onEdt(() -> panel.showDialog(m_Parent, true));

        click(panel, OK_LABEL);
        waitFor(() -> otherDialog(dialog) != null);

        assertEquals(1, panel.m_Commits);
        assertEquals("Rename", onEdt(() -> otherDialog(dialog).getTitle()));
        assertTrue("the panel stays open", dialog.isDisplayable());
        assertFalse(panel.didCommit());
        assertNull("a failed commit leaves no response", panel.getResponse());
        assertFalse(onEdt(m_Parent::isEnabled));
    }

    @Test
    public void invalidDataIsNotCommitted() throws Exception
    {
        CommitPanel panel = new CommitPanel(null);
        panel.setContentPanel(new ContentPanel(false)
        {
            public boolean isDataValid()
            {
                return false;
            }
        });
        JDialog dialog = onEdt(() -> panel.showDialog(m_Parent, true));

        click(panel, OK_LABEL);

        assertEquals(0, panel.m_Commits);
        assertTrue(dialog.isDisplayable());
        assertNull(panel.getResponse());
    }

    @Test
    public void closingTheDialogCancelsWithoutCommit() throws Exception
    {
        CommitPanel panel = new CommitPanel(null);
        JDialog dialog = onEdt(() -> panel.showDialog(m_Parent, true));

        onEdt(() ->
        {
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitFor(() -> !dialog.isDisplayable());

        assertEquals(0, panel.m_Commits);
        assertSame(CANCEL_LABEL, panel.getResponse());
        assertTrue(onEdt(m_Parent::isEnabled));
    }

    private static void click(Container container, String label) throws Exception
    {
        onEdt(() ->
        {
            for (Component component : container.getComponents())
            {
                if (component instanceof AbstractButton && label.equals(((AbstractButton)component).getText()))
                {
                    ((AbstractButton)component).doClick();
                }
                else if (component instanceof Container)
                {
                    click((Container)component, label);
                }
            }
            return null;
        });
    }

    private static JDialog otherDialog(JDialog known)
    {
        for (Window window : Window.getWindows())
        {
            if (window instanceof JDialog && window != known && window.isShowing())
            {
                return (JDialog)window;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 250 && !onEdt(condition); i++)
        {
            Thread.sleep(20);
        }
        assertTrue("waited 5 s", onEdt(condition));
    }

    private static <T> T onEdt(Callable<T> task) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            return task.call();
        }
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }
}
