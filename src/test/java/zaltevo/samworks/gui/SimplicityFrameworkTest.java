package zaltevo.samworks.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaltevo.TestSupport.standIn;
import static zaltevo.TestSupport.edt;
import static zaltevo.TestSupport.waitFor;
import static zaltevo.TestSupport.find;

import zaltevo.dmv.AddDeviceUI;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.samworks.interfaces.ActionHandler;
import zaltevo.samworks.interfaces.StatusActionHandler;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.shared.themeframework.ThemeTabbedPane;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1035api01.sam.summary.HardwareComponentsPortlet;
import zaltevo.v1060api09.jrpc.RPCClientBroadcast;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The standalone Simplicity window, run as a user runs it, against a stand-in v1035 array on
 * 127.0.0.50; the per-array window opened from the EMW's node, against one on 127.0.5.20.
 */
public class SimplicityFrameworkTest
{
    private static StandInArray s_Array;
    private static SimplicityFramework s_Frame;

    @BeforeClass
    public static void startArray() throws Exception
    {
        File dir = Files.createTempDirectory("simpltest").toFile();
        // The data directory must be set before any code reads it, and it needs the trailing
        // separator.
        System.setProperty("zaltevo.datadir", dir.getPath() + File.separator);
        System.setProperty(RPCClientBroadcast.ADDRESS_PROPERTY, "127.0.0.50-127.0.0.59");
        s_Array = standIn("127.0.0.50", "label=Simple", "managementClass=zaltevo.v1035api01.Manager", "firmware=07.35.01.00");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // The frame is null if the first test never created it.
        if (s_Frame != null)
            SwingUtilities.invokeAndWait(() -> s_Frame.dispose());
        s_Array.stop();
    }

    @Test
    public void standaloneWindowBuildsItsTabsAndListsAnAddedArray() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> s_Frame = new SimplicityFramework());
        // This is queued with invokeLater rather than run with invokeAndWait, so the test thread
        // stays free to drive the dialogs that open meanwhile.
        SwingUtilities.invokeLater(() -> {
            s_Frame.initializeGUIfromXML("Simplicity.xml");
            s_Frame.setVisible(true);
        });

        // The tabs come from Simplicity.xml.
        waitFor(() -> s_Frame.getCategoryTabPane() != null && s_Frame.getCategoryTabPane().getTabCount() == 3);
        ThemeTabbedPane tabs = s_Frame.getCategoryTabPane();
        assertEquals("Summary Setup Support", edt(() -> tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2)));

        // With no array known, the add-arrays dialog opens by itself; add the array by its address.
        Window addArrays = window(FrameworkEngineAddArraysDialog.class);
        edt(() -> { find(addArrays, JRadioButton.class).get(1).setSelected(true); return null; });
        click(addArrays, UserInterfaceConstants.OK_LABEL);
        Window addDevice = window(AddDeviceUI.class);
        edt(() -> { find(addDevice, JTextField.class).get(0).setText("127.0.0.50"); return null; });
        click(addDevice, SalsaResource.getString("ADD_DEVICE_ADD_BUTTON"));
        click(window(MessageBox.class), UserInterfaceConstants.NO_LABEL);

        // The array is listed and selected, and the Setup page offers the actions on it.
        ComboBoxModel model = s_Frame.getActionHandlerModel();
        waitFor(() -> model.getSelectedItem() != null && "Simple".equals(((ActionHandler) model.getSelectedItem()).getName()));
        JEditorPane setupPage = edt(() -> find((Container) tabs.getComponentAt(1), JEditorPane.class).get(0));
        waitFor(() -> setupPage.getText().contains("Remove Storage Array"));

        // Once the array is reached, its summary page comes from its framework service, and About,
        // from the Support page, asks that service for the array's firmware version.
        StatusActionHandler array = (StatusActionHandler) model.getSelectedItem();
        // The summary panel is built only once the array has been reached, hence the wait.
        waitFor(() -> find(array.getSummaryPanel(), HardwareComponentsPortlet.class).size() == 1);
        JEditorPane supportPage = edt(() -> find((Container) tabs.getComponentAt(2), JEditorPane.class).get(0));
        // The Support tab is selected before its link is followed, all on the event thread.
        edt(() -> { tabs.setSelectedIndex(2); followLink(supportPage, "About"); return null; });
        waitFor(() -> find(s_Frame.getEmbeddedPanel(), JEditorPane.class).stream().anyMatch(p -> p.getText().contains("07.35.01.00")));
    }

    @Test
    public void managingAnArrayThatAsksForItOpensItsSimplicityWindow() throws Exception
    {
        StandInArray array = standIn("127.0.5.20", "label=Legacy", "managementClass=zaltevo.v1035api01.Manager", "attributes=2,3");
        NodeProvider provider = new NodeProvider(new DmvDataStore(false));
        try
        {
            provider.addDeviceFactory(new SYMbolDeviceFactory(provider));
            provider.discoverDevices(InetAddress.getByName("127.0.5.20"));
            // The node discovered last is taken from the end of the node list.
            SADeviceNode node = (SADeviceNode) provider.getNodes()[provider.getNodes().length - 1];
            waitFor(() -> node.getStatus() == 3);
            node.invokeManagementApp(0, 0);

            // The array's own window opens, with the summary page its SAFrameworkService gives.
            SimplicityFramework frame = (SimplicityFramework) window(SimplicityFramework.class);
            assertTrue(frame.getTitle().contains("Legacy"));
            waitFor(() -> find(frame, HardwareComponentsPortlet.class).size() == 1);

            // Closed and managed again, the same window comes back where it was. It is moved once the
            // window system has placed it, and the move is read once the window system has applied it.
            java.awt.Robot robot = new java.awt.Robot();
            robot.waitForIdle();
            edt(() -> { frame.setLocation(40, 30); return null; });
            robot.waitForIdle();
            waitFor(() -> frame.getX() == 40);
            edt(() -> { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); return null; });
            waitFor(() -> !frame.isShowing());
            node.invokeManagementApp(0, 0);
            // The window must be showing again and still at x = 40, the position set before it was
            // closed.
            waitFor(() -> frame.isShowing() && frame.getX() == 40);
            edt(() -> { frame.dispose(); return null; });
        }
        finally
        {
            provider.stop();
            array.stop();
        }
    }

    /** Activates the link with the text on the page, as a click on it does. */
    private static void followLink(JEditorPane page, String text) throws Exception
    {
        HTMLDocument document = (HTMLDocument) page.getDocument();
        // Anchors are matched on their exact visible text.
        for (HTMLDocument.Iterator link = document.getIterator(HTML.Tag.A); link.isValid(); link.next())
            if (document.getText(link.getStartOffset(), link.getEndOffset() - link.getStartOffset()).equals(text))
            {
                String href = (String) link.getAttributes().getAttribute(HTML.Attribute.HREF);
                // The event has a null URL and carries the href only as its description, so the
                // handler must act on the description.
                page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, null, href));
                return;
            }
        // A missing link fails the test instead of passing silently.
        throw new AssertionError("no link " + text);
    }

    /** The newest showing window of the given class. */
    private static Window window(Class<? extends Window> type) throws Exception
    {
        // A one-element array lets the lambda store the window. Once it is set, later polls
        // succeed at once.
        Window[] found = new Window[1];
        waitFor(() -> {
            // A later window in the list replaces an earlier match, so the last showing one is
            // kept.
            for (Window w : Window.getWindows())
                if (w.isShowing() && type.isInstance(w))
                    found[0] = w;
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the enabled, showing button with the label, as a user does. */
    private static void click(Container c, String label) throws Exception
    {
        waitFor(() -> {
            for (AbstractButton b : find(c, AbstractButton.class))
                if (label.equals(b.getText()) && b.isEnabled() && b.isShowing())
                {
                    // The click is queued instead of made here, so a dialog it opens cannot hold
                    // the polling thread.
                    SwingUtilities.invokeLater(b::doClick);
                    return true;
                }
            return false;
        });
        // This empty task runs only after the queued click and every event before it have been
        // handled.
        SwingUtilities.invokeAndWait(() -> { });
    }
}
