/*
 * Tests drive one shared NodeProvider against two StandInArray objects that are started and
 * discovered once for the class, much as the provider's menu handlers would. node() finds the
 * SADeviceNode for an address and waits for it to leave status 0. managementWindows() lets the
 * Swing event queue drain and then collects the visible MainFrame windows. Some tests start and
 * stop their own arrays at other addresses, and the nodes for those stay in the provider
 * afterwards. Every alert the provider raises during the run is collected in s_Alerts for
 * changesOnTheArrayReachTheNode to search.
 */
package zaltevo.dmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zaltevo.TestSupport.standIn;

import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.TestSupport;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeAlertEvent;
import zaltevo.dmv.internal.NodeAlertListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.main.MainFrame;

/**
 * Managing arrays from the EMW's node provider, as its menu handlers do: open the management
 * window, rename, locate, and changes on the array reaching the node through the
 * status monitor. Stand-in arrays: 127.0.0.40 (v1060, "Finance") and 127.0.0.41 (v1035, "Legacy").
 */
public class ManageArrayTest
{
    /**
     * JUnit creates the folder before start() and deletes it after stop(); start() sets it as the
     * zaltevo.datadir directory.
     */
    @ClassRule
    public static TemporaryFolder s_Folder = new TemporaryFolder();

    private static StandInArray s_Finance;
    private static StandInArray s_Legacy;
    private static NodeProvider s_NodeProvider;
    /**
     * Vector synchronizes each call, so the listener's add and the toArray snapshot taken by the
     * test thread do not interleave.
     */
    private static Vector<NodeAlertEvent> s_Alerts = new Vector<NodeAlertEvent>();

    @BeforeClass
    public static void start() throws Exception
    {
        // The property is set before any array or provider object is created, so every one of them
        // that reads zaltevo.datadir sees the temporary folder.
        System.setProperty("zaltevo.datadir", s_Folder.getRoot().getPath() + File.separator);
        s_Finance = standIn("127.0.0.40", "label=Finance");
        // The Legacy array names its own managementClass, so the shared nodes cover two coupler
        // versions.
        s_Legacy = standIn("127.0.0.41", "label=Legacy", "managementClass=zaltevo.v1035api01.Manager");
        s_NodeProvider = new NodeProvider(new DmvDataStore(false));
        // The factory is added before discoverDevices runs, and node() only matches nodes that are
        // SADeviceNode instances.
        s_NodeProvider.addDeviceFactory(new SYMbolDeviceFactory(s_NodeProvider));
        // The listener keeps every alert for the whole class run, including alerts from arrays
        // that other tests have already stopped.
        s_NodeProvider.addNodeAlertListener(new NodeAlertListener()
        {
            public void nodeAlerted(NodeAlertEvent event)
            {
                s_Alerts.add(event);
            }
        });
        s_NodeProvider.discoverDevices(InetAddress.getByName("127.0.0.40"));
        s_NodeProvider.discoverDevices(InetAddress.getByName("127.0.0.41"));
    }

    @AfterClass
    public static void stop()
    {
        s_NodeProvider.stop();
        s_Finance.stop();
        s_Legacy.stop();
    }

    /** The node of the array at the address, once it has started. */
    private static SADeviceNode node(String address) throws Exception
    {
        DomainNode[] nodes = s_NodeProvider.getNodes();
        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i] instanceof SADeviceNode && ((SADeviceNode) nodes[i]).getControllerIp().getHostAddress().equals(address))
            {
                SADeviceNode node = (SADeviceNode) nodes[i];
                // The loop waits at most 100 × 100 ms, about 10 s, while the status is 0, and
                // returns the node even if it never changes; tests that need a particular status
                // assert it themselves.
                for (int wait = 0; wait < 100 && node.getStatus() == 0; wait++)
                {
                    Thread.sleep(100);
                }
                return node;
            }
        }
        // Reaching this line means discovery made no node for the address at all.
        throw new AssertionError("no node for " + address);
    }

    /** The visible management windows, after the event queue has run. */
    private static Vector<MainFrame> managementWindows() throws Exception
    {
        // The sleep gives work on other threads 500 ms to post its events; the empty invokeAndWait
        // returns only after every event queued before it has run, so windows shown through the
        // queue are visible when the frames are listed.
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
        Vector<MainFrame> windows = new Vector<MainFrame>();
        // Frame.getFrames also returns frames that were disposed earlier, so the isVisible check
        // keeps only windows that are showing.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
        {
            if (frames[i] instanceof MainFrame && frames[i].isVisible())
            {
                windows.add((MainFrame) frames[i]);
            }
        }
        return windows;
    }

    @Test
    public void manageOpensOneWindowPerArray() throws Exception
    {
        SADeviceNode finance = node("127.0.0.40");
        finance.invokeManagementApp(25, 25);
        Vector<MainFrame> windows = managementWindows();
        assertEquals(1, windows.size());
        assertTrue(windows.get(0).getTitle().startsWith(finance.getName()));
        assertTrue(finance.isManagementAppRunning());

        // A second call at another position must bring back the same frame; assertSame rules out a
        // new window that has the same title.
        finance.invokeManagementApp(50, 50);
        Vector<MainFrame> again = managementWindows();
        assertEquals(1, again.size());
        assertSame(windows.get(0), again.get(0));

        again.get(0).dispose();
        // This is checked right after dispose with no wait, so the running flag must already
        // follow the disposed window.
        assertFalse(finance.isManagementAppRunning());
    }

    @Test
    public void manageReusesTheOpenLockdownWindow() throws Exception
    {
        // The locked-down array gets its own address and is discovered only by this test; the
        // finally block stops it even when an assertion fails.
        StandInArray array = standIn("127.0.0.48", "label=Locked", "lockedDown=true");
        try
        {
            s_NodeProvider.discoverDevices(InetAddress.getByName("127.0.0.48"));
            SADeviceNode node = node("127.0.0.48");
            node.invokeManagementApp(0, 0);
            Vector<MainFrame> windows = managementWindows();
            assertEquals(1, windows.size());
            node.invokeManagementApp(0, 0);
            Vector<MainFrame> again = managementWindows();
            assertEquals(1, again.size());
            assertSame(windows.get(0), again.get(0));
            again.get(0).dispose();
        }
        finally
        {
            array.stop();
        }
    }

    @Test
    public void everyVersionsCouplerOpensItsWindow() throws Exception
    {
        String[] versions = {"v1015api00", "v1035api01", "v1036api01", "v1050api07"};
        for (int i = 0; i < versions.length; i++)
        {
            String address = "127.0.0.4" + (2 + i);
            StandInArray array = standIn(address, "label=Array " + versions[i], "managementClass=zaltevo." + versions[i] + ".Manager");
            try
            {
                s_NodeProvider.discoverDevices(InetAddress.getByName(address));
                SADeviceNode node = node(address);
                // node() has already waited for the status to leave 0; here it must have reached
                // 3.
                assertEquals(3, node.getStatus());
                node.invokeManagementApp(0, 0);
                Vector<MainFrame> windows = managementWindows();
                assertEquals(1, windows.size());
                assertTrue(windows.get(0).getTitle().startsWith("Array " + versions[i]));
                windows.get(0).dispose();
                // the three older versions offer the Simplicity framework service, v1050 does not
                assertEquals(i < 3, s_NodeProvider.getServiceBroker().getServiceForDevice("FrameworkService", node.getDeviceCoupler()) != null);
            }
            finally
            {
                array.stop();
            }
        }
    }

    @Test
    public void renameChangesTheArraysLabelAndTheNode() throws Exception
    {
        for (String address : new String[] {"127.0.0.40", "127.0.0.41"})
        {
            SADeviceNode node = node(address);
            // The old name is read from the node, so the test holds whatever earlier tests left:
            // "Legacy" becomes "Legacy2", and "Renamed at the array" becomes "Renamed at the
            // array2".
            String oldName = node.getName();
            TALPArrayManager manager = new TALPArrayManager(node);
            manager.nameStorageArray(oldName + "2");
            // The facade is released before the array's stored label is read back.
            manager.releaseStorageArrayFacade();
            StandInArray standIn = address.endsWith("40") ? s_Finance : s_Legacy;
            assertEquals(oldName + "2", zaltevo.v1060api09.symbol.UnicodeTranslator.getString(
                standIn.getArrays()[0].getSAData().getStorageArrayLabel().getValue()));
            // the status monitor's own reading may have seen the new name first and tells the node
            TestSupport.waitFor(() -> node.getName().equals(oldName + "2"));
        }
    }

    @Test
    public void locateTurnsTheIdentificationOnAndOff() throws Exception
    {
        // Each locate call is checked with no wait, so it must have reached the array by the time
        // it returns.
        TALPArrayManager manager = new TALPArrayManager(node("127.0.0.40"));
        manager.startLocateStorageArray();
        assertTrue(s_Finance.getArrays()[0].isIdentifying());
        manager.stopLocateStorageArray();
        manager.releaseStorageArrayFacade();
        assertFalse(s_Finance.getArrays()[0].isIdentifying());
    }

    @Test
    public void changesOnTheArrayReachTheNode() throws Exception
    {
        final SADeviceNode legacy = node("127.0.0.41");
        ArrayState state = s_Legacy.getArrays()[0];
        // All three changes are made on the array side only; the node must pick them up through
        // its own monitoring.
        state.set("needsAttention", "true");
        state.set("label", "Renamed at the array");
        state.addEvent(20, "Drive failed");
        // The needsAttention flag is expected to move the node to status 2, and clearing it at the
        // end to move it back to 3.
        TestSupport.waitFor(() -> legacy.getStatus() == 2);
        TestSupport.waitFor(() -> legacy.getName().equals("Renamed at the array"));
        // the arrays another test stopped may report meanwhile that they cannot be reached
        final NodeAlertEvent[] alert = new NodeAlertEvent[1];
        TestSupport.waitFor(() ->
        {
            // toArray takes a snapshot, so the loop is not disturbed by alerts the listener adds
            // while it runs.
            for (NodeAlertEvent event : s_Alerts.toArray(new NodeAlertEvent[0]))
            {
                // The null check keeps the first matching event across the waitFor retries, and
                // the source check skips alerts from every other node.
                if (alert[0] == null && event.getSource() == legacy)
                {
                    alert[0] = event;
                }
            }
            return alert[0] != null;
        });
        assertEquals(20, alert[0].getAlertInfo().getErrorCode());
        assertEquals("Drive failed", alert[0].getAlertInfo().getASCIIDescription());
        state.set("needsAttention", "false");
        TestSupport.waitFor(() -> legacy.getStatus() == 3);
    }
}
