/*
 * Shows a CommitPanel over a visible parent frame, acts on it from the event thread through
 * TestSupport.edt, then checks the commit count, didCommit, the response and whether the parent
 * takes input. OK with a successful commit closes the dialog and frees the parent. A failing
 * commit shows a second dialog with the panel's title and keeps the panel open. Invalid content is
 * never committed. Closing the window cancels. Every test gets the dialog back from showDialog and
 * keeps acting on it.
 */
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

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.TestSupport;
import zaltevo.shared.UserInterfaceConstants;

/**
 * The commit path of a DialogPanel shown in its own dialog over a parent frame.
 */
public class DialogPanelTest implements UserInterfaceConstants
{
    /**
     * Made visible in setUp; tearDown disposes it along with every other window.
     */
    private JFrame m_Parent;

    /**
     * A panel whose commit throws the given exception, or succeeds when there is none.
     */
    private static class CommitPanel extends DialogPanel
    {
        /**
         * Null means the commit succeeds.
         */
        private final Exception m_Failure;

        /**
         * Volatile because the count may be raised off the test thread and is then read directly
         * by the test.
         */
        private volatile int m_Commits = 0;

        CommitPanel(Exception failure)
        {
            super(OK_CANCEL_BUTTONS, new ContentPanel(false), false);
            m_Failure = failure;
            // The failure test expects this title on the error dialog.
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
        m_Parent = TestSupport.edt(() ->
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
        TestSupport.edt(() ->
        {
            for (Window window : Window.getWindows())
            {
                // Disposing every window, the parent and any error dialog included, keeps one
                // test's windows out of the next.
                window.dispose();
            }
            return null;
        });
    }

    @Test
    public void okCommitsInTheBackgroundThenClosesAndFreesTheParent() throws Exception
    {
        CommitPanel panel = new CommitPanel(null);
        JDialog dialog = TestSupport.edt(() -> panel.showDialog(m_Parent, true));
        // While the panel shows, the parent is disabled, read on the event thread.
        assertFalse("the parent is blocked while the panel shows", TestSupport.edt(m_Parent::isEnabled));

        click(panel, OK_LABEL);
        // The commit runs in the background, so the dialog closes later; the test polls until it
        // is no longer displayable.
        TestSupport.waitFor(() -> !dialog.isDisplayable());

        assertEquals(1, panel.m_Commits);
        assertTrue(panel.didCommit());
        // assertSame: the response is the OK_LABEL constant itself.
        assertSame(OK_LABEL, panel.getResponse());
        assertTrue("the parent gets its input back", TestSupport.edt(m_Parent::isEnabled));
    }

    @Test
    public void failedCommitShowsTheErrorAndKeepsThePanelOpen() throws Exception
    {
        CommitPanel panel = new CommitPanel(new IllegalStateException("The array did not answer."));
        JDialog dialog = TestSupport.edt(() -> panel.showDialog(m_Parent, true));

        click(panel, OK_LABEL);
        // The error dialog is found as any other showing JDialog.
        TestSupport.waitFor(() -> otherDialog(dialog) != null);

        assertEquals(1, panel.m_Commits);
        assertEquals("Rename", TestSupport.edt(() -> otherDialog(dialog).getTitle()));
        assertTrue("the panel stays open", dialog.isDisplayable());
        assertFalse(panel.didCommit());
        assertNull("a failed commit leaves no response", panel.getResponse());
        // The panel still shows, so the parent stays disabled.
        assertFalse(TestSupport.edt(m_Parent::isEnabled));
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
        JDialog dialog = TestSupport.edt(() -> panel.showDialog(m_Parent, true));

        click(panel, OK_LABEL);

        // With isDataValid false, OK runs no commit, keeps the dialog and leaves no response.
        assertEquals(0, panel.m_Commits);
        assertTrue(dialog.isDisplayable());
        assertNull(panel.getResponse());
    }

    @Test
    public void closingTheDialogCancelsWithoutCommit() throws Exception
    {
        CommitPanel panel = new CommitPanel(null);
        JDialog dialog = TestSupport.edt(() -> panel.showDialog(m_Parent, true));

        TestSupport.edt(() ->
        {
            // WINDOW_CLOSING is the event a close box sends; it must give CANCEL_LABEL without any
            // commit.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        TestSupport.waitFor(() -> !dialog.isDisplayable());

        assertEquals(0, panel.m_Commits);
        assertSame(CANCEL_LABEL, panel.getResponse());
        assertTrue(TestSupport.edt(m_Parent::isEnabled));
    }

    /**
     * Walks the whole component tree and clicks every button with the label, not only the first.
     */
    private static void click(Container container, String label) throws Exception
    {
        TestSupport.edt(() ->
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

    /**
     * Returns the first other showing JDialog in Window.getWindows order, or null when there is
     * none.
     */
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
}
