/*
 * Starts an array with one pending host, builds the topology resolution content panel on the event
 * thread, and waits for its ready-to-display callback. It then accepts the host and checks that
 * both the table and the facade report no pending host left.
 */
package zaltevo.v1036api01.sam.pendingtopology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import zaltevo.TestSupport;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.ReadyToDisplayListener;

/**
 * Topology resolution of a pending host, against a stand-in array on 127.0.4.13.
 */
public class TopologyResolutionDialogPanelTest
{
    private StandInArray m_StandIn;
    private StorageArrayFacade m_Facade;

    /**
     * Closes the facade before stopping the array it talks to.
     */
    @After
    public void stop()
    {
        m_Facade.close();
        m_StandIn.stop();
    }

    @Test(timeout = 30000)
    public void aPendingHostIsAccepted() throws Exception
    {
        // The setting gives the array one pending host named New, so a pending host is available
        // before the panel exists.
        m_StandIn = TestSupport.standIn("127.0.4.13", "pendingHosts=New:conflict");
        m_Facade = TestSupport.facade(m_StandIn, "127.0.4.13");
        assertTrue(TopologyResolutionDialogPanel.isExistingPendingHostAvailable(m_Facade));

        // made and listened to on the event thread, as the Topology Resolution dialog does, so the
        // reading cannot end before the listener is there
        final boolean[] ready = new boolean[1];
        final TopologyResolutionContentPanel panel = TestSupport.edt(() ->
        {
            TopologyResolutionContentPanel made = new TopologyResolutionContentPanel(m_Facade, null, false);
            made.addReadyToDisplayListener(new ReadyToDisplayListener()
            {
                public void readyToDisplay(ContentPanel content)
                {
                    ready[0] = true;
                }
            });
            return made;
        });
        // ready is a one-element array so the anonymous listener can set it while the test thread
        // polls it.
        TestSupport.waitFor(() -> ready[0]);
        // The panel's second child is the scroll pane holding the pending-host table.
        final JTable table = (JTable) ((javax.swing.JScrollPane) panel.getComponent(1)).getViewport().getView();
        assertEquals("New", table.getValueAt(0, 0));
        // acceptSelectedHost throws checked exceptions, which Runnable.run cannot, so they are
        // wrapped; invokeAndWait then rethrows the failure and the test fails.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    panel.acceptSelectedHost();
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
        });
        // Accepting New removes its row, leaving the table empty and nothing pending on the array.
        assertEquals(0, table.getRowCount());
        assertFalse(TopologyResolutionDialogPanel.isExistingPendingHostAvailable(m_Facade));
    }
}
