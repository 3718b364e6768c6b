/*
 * Starts two StandInArray controllers built from the same settings (label, WWN and the controller
 * list) and then starts the launch-in-context adapter in this JVM through EMWLiCAdapter.main. Each
 * test sends a request with SendLiCRequest.main, passing the data directory, the controller
 * addresses and a WWN, and then polls the open windows. waitFor drains the Swing event queue
 * before each scan, and isManagementWindow identifies a window by the world wide name of its
 * facade.
 */
package zaltevo.dmv.tpclic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.shared.BytesToHexString;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.stub.lic.SendLiCRequest;
import zaltevo.v1060api09.sam.main.MainFrame;
import zaltevo.v1060api09.symbol.SYMbolProcedures;

/**
 * The launch-in-context adapter: the adapter is started as its users start it, and a
 * request of the other application opens the management window of the array it names. The
 * stand-in array has its two controllers on 127.0.0.110 and 127.0.0.111.
 */
public class EMWLiCAdapterTest
{
    /**
     * This is compared case-insensitively with the hex string of the facade's world wide name.
     */
    private static final String WWN = "60080E500017B2B0000000004A1B2C3D";
    private static final String ADDRESSES = "127.0.0.110,127.0.0.111";

    @ClassRule
    public static TemporaryFolder s_Folder = new TemporaryFolder();

    private static String s_DataDir;
    private static StandInArray[] s_Controllers = new StandInArray[2];

    @BeforeClass
    public static void start() throws Exception
    {
        s_DataDir = s_Folder.getRoot().getPath() + File.separator;
        System.setProperty("zaltevo.datadir", s_DataDir);
        Properties settings = new Properties();
        settings.setProperty("label", "LiC Array");
        settings.setProperty("wwn", WWN);
        settings.setProperty("controllers", ADDRESSES);
        String[] addresses = ADDRESSES.split(",");
        for (int i = 0; i < addresses.length; i++)
        {
            // Each controller gets its own ArrayState from the shared settings plus its own
            // address, on the standard SYMbol port.
            s_Controllers[i] = new StandInArray(InetAddress.getByName(addresses[i]), SYMbolProcedures.PORT, false, null,
                                                new ArrayState[] {new ArrayState(settings, addresses[i])});
            s_Controllers[i].start();
        }
        // The adapter is started once for the class, after both controllers are up, and is still
        // running when the tests send their requests.
        EMWLiCAdapter.main(new String[0]);
    }

    @AfterClass
    public static void stop()
    {
        for (int i = 0; i < s_Controllers.length; i++)
        {
            s_Controllers[i].stop();
        }
    }

    /** Whether the window is the visible management window of the array. */
    private static boolean isManagementWindow(Window window)
    {
        // The isVisible check excludes windows that were disposed but are still listed by
        // Window.getWindows.
        return window instanceof MainFrame && window.isVisible() && WWN.equalsIgnoreCase(BytesToHexString.getHexString(
            ((MainFrame) window).getStorageArrayFacade().getSaData().getSaId().getWorldWideName()));
    }

    /** The first window that fits, once the event queue has run; tries every 100 ms, null if none fits. */
    private static Window waitFor(Predicate<Window> fits, int tries) throws Exception
    {
        for (int wait = 0; wait < tries; wait++)
        {
            // The empty invokeAndWait returns only after the events already queued have run, so
            // windows shown through the queue are seen in this scan.
            SwingUtilities.invokeAndWait(() -> { });
            for (Window window : Window.getWindows())
            {
                if (fits.test(window))
                {
                    return window;
                }
            }
            // With 300 tries this waits about 30 s at most; with 1 try it scans once and returns
            // null after one 100 ms pause.
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void aRequestOpensTheArraysManagementWindow() throws Exception
    {
        SendLiCRequest.main(new String[] {s_DataDir, ADDRESSES, WWN});
        Window window = waitFor(EMWLiCAdapterTest::isManagementWindow, 300);
        assertNotNull(window);
        window.dispose();
    }

    @Test
    public void aRequestForAnUnknownArrayIsReported() throws Exception
    {
        // This WWN does not match the array, so the adapter must report the failure in a dialog
        // titled with the LIC_OPERATION_FAILED text.
        SendLiCRequest.main(new String[] {s_DataDir, ADDRESSES, "600A0B800000000000000000DEADBEEF"});
        Window dialog = waitFor(w -> w instanceof JDialog && w.isVisible()
                                && ((JDialog) w).getTitle().equals(Resource.getString("LIC_OPERATION_FAILED")), 300);
        assertNotNull(dialog);
        // A single scan is enough because any window from an earlier request was already disposed
        // by its test.
        assertNull(waitFor(EMWLiCAdapterTest::isManagementWindow, 1));
        dialog.dispose();
    }
}
