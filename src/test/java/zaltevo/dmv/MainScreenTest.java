package zaltevo.dmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zaltevo.TestSupport.edt;
import static zaltevo.TestSupport.waitFor;
import static zaltevo.TestSupport.find;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.shared.PreferenceStore;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.trace.Trace;
import zaltevo.trace.PreferenceFileHandler;
import zaltevo.trace.prefs.HandlersCache;
import zaltevo.trace.prefs.LoggingPreferences;
import zaltevo.v1060api09.jrpc.RPCClientBroadcast;
import zaltevo.v1060api09.symbol.SYMbolProcedures;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the Enterprise Management Window, run in order on one window as a user runs them,
 * through its menus and dialogs, against stand-in arrays on 127.0.6.30-34 (an agent on .32 with
 * two arrays; Epsilon on .33 has a second controller .34 that does not answer; nothing is at .35).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainScreenTest
{
    /**
     * Passed as zaltevo.datadir to this JVM and to both t10 children, so all three runs use one
     * directory; stopArrays deletes it after the class.
     */
    private static File s_Dir;
    private static StandInArray[] s_Arrays;
    /**
     * Created in startWindow, or in run inside a child process, and read by every test and helper.
     */
    private static MainScreen s_Screen;

    /**
     * The properties are set before MainScreen is built, so that whatever the window reads from
     * them while starting sees the test values.
     */
    @BeforeClass
    public static void startWindow() throws Exception
    {
        // A new, uniquely named directory for each run, so nothing saved by an earlier run is
        // found.
        s_Dir = Files.createTempDirectory("emwtest").toFile();
        // The separator is appended, so a directory such as /tmp/emwtest123 is given as
        // /tmp/emwtest123/; child passes the value in the same form.
        System.setProperty("zaltevo.datadir", s_Dir.getPath() + File.separator);
        System.setProperty(RPCClientBroadcast.ADDRESS_PROPERTY, "127.0.6.30-127.0.6.39");
        // Only .32 runs as an agent, and it serves two arrays, Gamma and Delta; Beta is marked as
        // needing attention. t02 adds .30 and .33 by address, which leaves Beta, Gamma and Delta
        // for discovery in t03.
        s_Arrays = new StandInArray[] { array("127.0.6.30", false, "label=Alpha"),
            array("127.0.6.31", false, "label=Beta", "needsAttention=true"),
            array("127.0.6.32", true, "label=Gamma controllers=127.0.6.36", "label=Delta controllers=127.0.6.37"),
            array("127.0.6.33", false, "label=Epsilon controllers=127.0.6.33,127.0.6.34") };
        // The window is built and started inside edt, the helper every other step also uses to
        // touch Swing state.
        edt(() -> { s_Screen = new MainScreen(); s_Screen.start(); return null; });
    }

    @AfterClass
    public static void stopArrays()
    {
        // The null test sits in the loop condition, so a startWindow that failed before s_Arrays
        // was set leaves nothing to stop.
        for (int i = 0; s_Arrays != null && i < s_Arrays.length; i++)
            s_Arrays[i].stop();
        for (File file : s_Dir.listFiles())
            file.delete();
        s_Dir.delete();
    }

    /** A stand-in; each settings string is one array, its key=value pairs split on blanks. */
    private static StandInArray array(String address, boolean agent, String... arrays) throws Exception
    {
        ArrayState[] states = new ArrayState[arrays.length];
        for (int i = 0; i < arrays.length; i++)
        {
            Properties settings = new Properties();
            for (String pair : arrays[i].split(" "))
                settings.setProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            states[i] = new ArrayState(settings, address);
        }
        StandInArray standIn = new StandInArray(InetAddress.getByName(address), SYMbolProcedures.PORT, agent, null, states);
        standIn.start();
        return standIn;
    }

    /**
     * The checks run in this order: startup dialog, health, menu and toolbar counts, an empty
     * tree, and then the task assistant's links with no array present.
     */
    @Test
    public void t01_windowComesUp() throws Exception
    {
        // The startup dialog offering not to show the task assistant is closed first, so later
        // lookups do not pick up its texts.
        click(window("Do not show the task assistant"), "Close");
        // Polls until the health panel's text no longer contains the initialization tooltip.
        waitFor(() -> !text(health()).contains(SalsaResource.getString("TOOL_TIP_INITIALIZATION")));
        assertTrue(text(health()).contains(SalsaResource.getString("TOOL_TIP_OVERALL_HEALTH_STATUS_OPTIMAL")));
        assertEquals(4, s_Screen.getJMenuBar().getMenuCount());
        assertEquals(5, find(s_Screen, javax.swing.JToolBar.class).get(0).getComponentCount());
        // treeNames walks breadth-first from the root and includes the root, so a size of 1 means
        // that no device is listed.
        assertEquals(1, treeNames().size());
        // tab selects by index in the first JTabbedPane found, here the task assistant tab.
        tab(s_Screen, 1);
        assertEquals(1, s_Screen.getSelectedTabIndex());
        assertTrue(find(s_Screen, TALPEMWPanel.class).get(0).isShowing());
        // with no array, the task to manage one is off and the firmware task stays on
        waitFor(() -> !link("MANAGE_STORAGE_ARRAY").isEnabled());
        assertTrue(edt(() -> link("UPGRADE_CONTROLLER_FIRMWARE").isEnabled()));
        tab(s_Screen, 0);
    }

    @Test
    public void t02_addArrayByAddress() throws Exception
    {
        // A null question means no confirmation is expected for .30.
        addArray("127.0.6.30", null);
        // Epsilon's second controller .34 does not answer, so adding .33 asks about having only
        // one controller.
        addArray("127.0.6.33", "Only one controller");
        // Nothing listens at .35, yet after Yes the address still enters the tree as an
        // unidentified device.
        addArray("127.0.6.35", "could not be contacted");
        List<String> names = treeNames();
        assertTrue(names.toString(), names.contains("Storage Array Alpha") && names.contains("Storage Array Epsilon")
                   && names.contains("Unidentified Device 127.0.6.35"));
    }

    /**
     * Each add ends by answering No in the window that reports success, so no second add dialog
     * stays open.
     */
    private void addArray(String address, String question) throws Exception
    {
        click(s_Screen.m_EditMenu.m_AddMenuItem);
        Window dialog = window("Out-of-band management");
        // The address goes into the dialog's first text field through type, which also sends a key
        // event to the field's listeners.
        type(find(dialog, JTextField.class).get(0), address);
        click(dialog, "Add");
        if (question != null)
            click(window(question), "Yes");
        click(window("added successfully"), "No");
    }

    /**
     * Starts discovery from the Tools menu and passes waitFor a larger bound than the default,
     * because discovery scans the whole broadcast range.
     */
    @Test
    public void t03_automaticDiscovery() throws Exception
    {
        click(menuItem(s_Screen.m_ToolsMenu, "MENU_ITEM_AUTO_DISCOVER"));
        click(window("Do you want to start automatic discovery"), "OK");
        // the label reports the count before the discovery thread ends the operation
        waitFor(() -> s_Screen.getProgressLabel().getText().contains("completed") && s_Screen.getLongRunningOperation() == -1, 90);
        // Gamma and Delta both come from the single agent at .32.
        assertTrue(treeNames().containsAll(java.util.Arrays.asList("Storage Array Beta", "Storage Array Gamma", "Storage Array Delta")));
    }

    /**
     * Selecting the All Storage Arrays node fills the device table with every array; each View
     * sort item must leave its column in order.
     */
    @Test
    public void t04_sortBarsAndPartiallyManaged() throws Exception
    {
        select("All Storage Arrays");
        ViewMenu view = (ViewMenu) s_Screen.getJMenuBar().getMenu(1);
        JMenuItem[] sorts = { view.m_ByNameMenuItem, view.m_ByStatusMenuItem, view.m_ByServerMenuItem, view.m_ByCommentMenuItem };
        // columns[i] is the column checked after sorts[i]: name 0, status 2, server 3, comment 4.
        // Column 1 is not checked.
        int[] columns = { 0, 2, 3, 4 };
        JTable table = s_Screen.getDeviceView().getDeviceTable();
        for (int i = 0; i < sorts.length; i++)
        {
            click(sorts[i]);
            final int column = columns[i];
            // Cells are read on the event thread. An SADeviceNode cell is compared by its
            // connection type, and a null cell compares as "".
            List<String> values = edt(() -> {
                List<String> v = new ArrayList<String>();
                for (int r = 0; r < table.getModel().getRowCount(); r++)
                {
                    Object value = table.getModel().getValueAt(r, column);
                    v.add(value instanceof SADeviceNode ? ((SADeviceNode) value).getConnectionType()
                          : value == null ? "" : value.toString());
                }
                return v;
            });
            // Five rows are expected, a count fixed by what t02 and t03 left in the tree.
            assertEquals(5, values.size());
            // Neighbours must compare as <= 0, ignoring case, so "alpha" before "Beta" passes and
            // equal values such as two identical statuses also pass.
            for (int r = 1; r < values.size(); r++)
                assertTrue(values.toString(), values.get(r - 1).compareToIgnoreCase(values.get(r)) <= 0);
        }
        // Each item toggles: the first pair of clicks hides the toolbar and the status bar, and
        // the second pair shows them again.
        click(view.m_ToolBarMenuItem);
        click(view.m_StatusBarMenuItem);
        assertFalse(find(s_Screen, javax.swing.JToolBar.class).get(0).isVisible());
        // health().getParent() is the container of the status bar, so its visibility follows the
        // status bar item.
        assertFalse(health().getParent().isVisible());
        click(view.m_ToolBarMenuItem);
        click(view.m_StatusBarMenuItem);
        assertTrue(health().isShowing());
        click(view.m_PartiallyManagedItem);
        // Epsilon is partially managed because only .33 of its two controllers answers, so the
        // dialog lists that address.
        Window partial = window("partially managed");
        assertTrue(text(partial).contains("Epsilon") && text(partial).contains("127.0.6.33"));
        click(partial, "Close");
        // Sorting by name again leaves Alpha in row 0 of the model.
        click(view.m_ByNameMenuItem);
        assertEquals("Alpha", edt(() -> table.getModel().getValueAt(0, 0)));
    }

    /**
     * The comment is stored as the domain node's description; t10 expects it again after a
     * restart.
     */
    @Test
    public void t05_comment() throws Exception
    {
        select("Storage Array Alpha");
        click(s_Screen.m_EditMenu.m_CommentMenuItem);
        Window dialog = window("Comment:");
        type(find(dialog, JTextField.class).get(0), "Rack 4 finance");
        click(dialog, "OK");
        // Polls rather than asserting at once, so the check does not depend on when the OK click
        // finishes updating the node.
        waitFor(() -> "Rack 4 finance".equals(node("Storage Array Alpha").getDescription()));
    }

    /**
     * Beta and the unidentified device go as whole entries. Gamma goes by removing its management
     * connection, while Delta, served by the same agent, stays.
     */
    @Test
    public void t06_removeArrayDeviceAndConnection() throws Exception
    {
        remove("Storage Array Beta", s_Screen.m_EditMenu.m_RemoveSAMenuItem);
        remove("Unidentified Device 127.0.6.35", s_Screen.m_EditMenu.m_RemoveSAMenuItem);
        select("Storage Array Gamma");
        click(s_Screen.m_EditMenu.m_RemoveManagementConnectionMenuItem);
        Window dialog = window("Storage array: Gamma");
        // Row 0 is selected without a click; the checks that follow require that removing it takes
        // Gamma out of the tree and leaves Delta in it.
        edt(() -> { find(dialog, JTable.class).get(0).setRowSelectionInterval(0, 0); return null; });
        click(dialog, "Remove");
        click(window("Are you sure you want to remove"), "Yes");
        waitFor(() -> !treeNames().contains("Storage Array Gamma"));
        click(dialog, "Close");
        assertTrue(treeNames().contains("Storage Array Delta"));
        assertFalse(treeNames().contains("Storage Array Beta") || treeNames().contains("Unidentified Device 127.0.6.35"));
    }

    /**
     * Selects the node in the tree, runs the menu item, confirms, and waits until the name is gone
     * from the tree.
     */
    private void remove(String name, JMenuItem item) throws Exception
    {
        select(name);
        click(item);
        click(window("Are you sure you want to remove"), "Yes");
        waitFor(() -> !treeNames().contains(name));
    }

    /**
     * Refreshes Alpha, then rescans the first host and finds Gamma again. Removing Gamma and Delta
     * then leaves Rescan with no host.
     */
    @Test
    public void t07_refreshArrayAndRescanHost() throws Exception
    {
        select("Storage Array Alpha");
        click(s_Screen.m_ToolsMenu.m_RefreshMenuItem);
        click(window("Do you want to refresh"), "OK");
        // The label must equal the completion text exactly, not merely contain it.
        waitFor(() -> s_Screen.getProgressLabel().getText().equals(Resource.getString("GUI_REFRESH_COMPLETED")));
        click(s_Screen.m_ToolsMenu.m_RescanMenuItem);
        Window dialog = window(Resource.getString("RESCAN_INFORMATION"));
        edt(() -> { find(dialog, JTable.class).get(0).setRowSelectionInterval(0, 0); return null; });
        click(dialog, "Rescan");
        // The rescan finds Gamma again because t06 removed only its management connection, and the
        // agent at .32 still serves it.
        Window found = window("found these new storage arrays");
        assertTrue(text(found).contains("Gamma"));
        click(found, "Close");
        click(dialog, "Close");
        assertTrue(treeNames().contains("Storage Array Gamma"));
        // The host goes with the last array managed through it.
        remove("Storage Array Gamma", s_Screen.m_EditMenu.m_RemoveSAMenuItem);
        remove("Storage Array Delta", s_Screen.m_EditMenu.m_RemoveSAMenuItem);
        // the host is removed on its own thread, after the array has left the tree
        waitFor(() -> java.util.Arrays.stream(s_Screen.getDeviceModel().getNodeProvider().getNodes())
                .noneMatch(node -> node.getNodeType() == 1));
        // With no node of type 1 left in the node provider, Rescan has no host to offer and says
        // so.
        click(s_Screen.m_ToolsMenu.m_RescanMenuItem);
        click(window("There are no hosts to rescan"), "Close");
    }

    /**
     * Opens the trace preferences through the about box, traces one component into a file, checks
     * the file, turns tracing off again, and then opens the help.
     */
    @Test
    public void t08_aboutTraceHookAndHelp() throws Exception
    {
        HelpMenu help = (HelpMenu) s_Screen.getJMenuBar().getMenu(3);
        click(help.m_HelpAbout);
        // The about box is found by the version text it shows.
        Window about = window(VersionStamp.getVersion());
        JRootPane root = ((javax.swing.RootPaneContainer) about).getRootPane();
        // The Ctrl+T action bound in the about box's root pane is looked up and run directly on
        // the event thread, in place of a key press.
        edt(() -> { root.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK))
                        .actionPerformed(new ActionEvent(root, 0, "")); return null; });
        Window prefs = window("Remove Customization");
        click(about, "OK");
        // Trace the EMW components at INFO into a trace file of the user's (as Browse... adds it to
        // the list), with the trace settings asking for appending.
        click(prefs, "Settings...");
        Window settings = window("Number of files:");
        // The first checkbox of the settings window is the option whose saved form the next
        // assertion expects, append=true.
        click(find(settings, JCheckBox.class).get(0));
        click(settings, "OK");
        // Polls until the logging configuration file is named, because the saved settings are read
        // from that file.
        waitFor(() -> System.getProperty("java.util.logging.config.file") != null);
        String config = new String(Files.readAllBytes(new File(System.getProperty("java.util.logging.config.file")).toPath()));
        assertTrue(config, config.contains("zaltevo.trace.PreferenceFileHandler.append=true"));
        File file = new File(s_Dir, "trace.log");
        // The handler for trace.log comes from HandlersCache, so that the combo box below is given
        // an object its list can match by equals.
        PreferenceFileHandler traceFile = HandlersCache.getHandlersCache().getFileHandler(file.getPath());
        // The second radio button is chosen here, and the first is chosen again in the step that
        // turns tracing off.
        click(find(prefs, JRadioButton.class).get(1));
        JTree tree = find(prefs, JTree.class).get(0);
        // Selects the tree row whose label is EMW, so the boxes and combos set next refer to that
        // node.
        edt(() -> { for (int r = 0; r < tree.getRowCount(); r++)
                        if (tree.getPathForRow(r).getLastPathComponent().toString().equals("EMW"))
                            tree.setSelectionRow(r);
                    return null; });
        // Box 1 is clicked before combo 0 is set to INFO, and box 2 before combo 1 is set to the
        // trace file's handler.
        List<JCheckBox> boxes = find(prefs, JCheckBox.class);
        click(boxes.get(1));
        edt(() -> { find(prefs, JComboBox.class).get(0).setSelectedItem(Level.INFO); return null; });
        click(boxes.get(2));
        edt(() -> { find(prefs, JComboBox.class).get(1).setSelectedItem(traceFile); return null; });
        click(prefs, "OK");
        waitFor(() -> !prefs.isVisible());
        // Trace.println passes only when the id is in range, global tracing is on and the
        // component's logger accepts INFO. The assertion expects the formatter's tag for component
        // 8 to be EDIT.
        Trace.println(8, "EMW trace line");
        // The pattern form lets the logger put the argument in place of {0}, which gives "EMW
        // trace argument".
        Trace.println(8, Level.INFO, "EMW trace {0}", "argument");
        // The file is read right after println returns, so both lines must already have reached
        // it.
        String traced = new String(Files.readAllBytes(file.toPath()));
        assertTrue(traced, traced.contains("[EDIT] INFO EMW trace line") && traced.contains("[EDIT] INFO EMW trace argument"));
        // Component 43 was not enabled, so isTracing must say no for it while component 8 is
        // traced.
        assertFalse(Trace.isTracing(43));
        // Off again: nothing more is traced.
        Window off = edt(() -> new LoggingPreferences().showDialog(s_Screen, false));
        click(find(off, JRadioButton.class).get(0));
        click(off, "OK");
        waitFor(() -> !off.isVisible());
        // After OK with the first radio button chosen, isTracing rejects component 8 again.
        assertFalse(Trace.isTracing(8));

        // The help must be displayed; it is then hidden, so that no help window is left showing.
        click(help.m_HelpContents);
        waitFor(() -> s_Screen.getHelpBroker().isDisplayed());
        s_Screen.getHelpBroker().setDisplayed(false);
    }

    @Test
    public void t09_alertDestinations() throws Exception
    {
        ServerSocket mail = new ServerSocket(25, 1, InetAddress.getByName("127.0.6.1"));
        DatagramSocket traps = new DatagramSocket(162, InetAddress.getByName("127.0.6.1"));
        // A StringBuffer, because the listener thread appends to it while this thread reads it.
        StringBuffer transcript = new StringBuffer();
        // Serves one mail session on its own thread, so the test thread keeps driving the dialog.
        Thread listener = new Thread(() -> answerMail(mail, transcript));
        listener.start();
        try
        {
            select("Storage Array Alpha");
            click(s_Screen.m_EditMenu.m_AlertDestinationsMenuItem);
            Window dialog = window("Mail server (host name or IP address):");
            AlertUIMailServerPanel server = find(dialog, AlertUIMailServerPanel.class).get(0);
            type(server.m_MailServerTextField, "127.0.6.1");
            type(server.m_MailSenderTextField, "emw@example.test");
            AlertUIEmailPanel email = find(dialog, AlertUIEmailPanel.class).get(0);
            tab(dialog, 1);
            addEmails(email, "ops@example.test", "admin@example.test");
            // An empty address is refused (with the mail server message), so is a malformed one.
            click(email, "Add");
            click(window(SalsaResource.getString("SMTP_MAILSERVER_UNKNOWNHOST")), "OK");
            type(email.m_EmailAddressTextField, "not an address");
            click(email, "Add");
            click(window("The email address is not valid"), "OK");
            // Only the two valid addresses are in the table after the two refusals.
            assertEquals(2, find(email, JTable.class).get(0).getRowCount());
            // Picks row 0, the first address added, so Test mails that address, as the RCPT check
            // below requires.
            pickRow(find(email, JTable.class).get(0));
            click(email, "Test");
            Window sent = window("A test email is being sent");
            // QUIT is the last command of a session, so the transcript is complete once it
            // appears.
            waitFor(() -> transcript.indexOf("QUIT") >= 0);
            click(sent, "OK");
            assertTrue(transcript.toString(), transcript.indexOf("RCPT TO: <ops@example.test>") >= 0
                       && transcript.indexOf("MAIL FROM: <emw@example.test>") >= 0);
            AlertUISNMPPanel snmp = find(dialog, AlertUISNMPPanel.class).get(0);
            tab(dialog, 2);
            addTrap(snmp);
            pickRow(find(snmp, JTable.class).get(0));
            click(snmp, "Test");
            // The packet is decoded as ISO-8859-1, one character per byte, so "public", the usual
            // SNMP community string, can be found in the raw trap.
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            // Without a timeout, receive would block forever if no trap came; with one it throws
            // after the set time.
            traps.setSoTimeout(20000);
            traps.receive(packet);
            assertTrue(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1).contains("public"));
            // Cancel closes the window that reports the test trap.
            click(window("A test trap is being sent"), "Cancel");
            click(dialog, "OK");
            // the email destinations are saved first, then the traps, on the dialog's own thread
            waitFor(() -> node("Storage Array Alpha").getSMTPAlertSettings().length == 2);
            waitFor(() -> node("Storage Array Alpha").getSNMPAlertSettings().length == 1);
            // The mail server name is kept by the alert manager; t10 expects it after the restart.
            assertEquals("127.0.6.1", s_Screen.m_EditMenu.getMenuHandler().m_AlertManager.getMailServerName());

            // All arrays, from the Task Assistant's "set up alerts" link.
            tab(s_Screen, 1);
            // Opens the alert setup for all arrays through the task assistant's link instead of
            // the Edit menu.
            click(find(s_Screen, TALPEMWPanel.class).get(0), Resource.getString("SETUP_ALERTS"));
            click(window("Configure alerts for:"), "OK");
            Window all = window("Include contact information");
            tab(all, 1);
            addEmails(find(all, AlertUIEmailPanel.class).get(0), "all1@example.test", "all2@example.test");
            tab(all, 2);
            addTrap(find(all, AlertUISNMPPanel.class).get(0));
            click(all, "OK");
            tab(s_Screen, 0);
            // Settings made for all arrays are read from the root's domain node, not from any one
            // array.
            DomainNode root = ((DeviceNode) s_Screen.getDeviceModel().getDeviceTreeModel().getRoot()).getDomainNode();
            waitFor(() -> root.getSMTPAlertSettings().length == 2 && root.getSNMPAlertSettings().length == 1);
        }
        finally
        {
            // Closing the server socket also ends the listener if it is still waiting in accept,
            // because accept then throws and the exception is added to the transcript.
            mail.close();
            traps.close();
        }
    }

    /**
     * Waits until the table has exactly as many rows as the addresses given, so the table must be
     * empty when the call starts.
     */
    private void addEmails(AlertUIEmailPanel email, String... addresses) throws Exception
    {
        for (String address : addresses)
        {
            type(email.m_EmailAddressTextField, address);
            click(email, "Add");
        }
        waitFor(() -> find(email, JTable.class).get(0).getRowCount() == addresses.length);
    }

    /**
     * Expects exactly one row afterwards, so the trap table must be empty beforehand.
     */
    private void addTrap(AlertUISNMPPanel snmp) throws Exception
    {
        type(snmp.m_SNMPDestinationTextField, "127.0.6.1");
        click(snmp, "Add");
        waitFor(() -> find(snmp, JTable.class).get(0).getRowCount() == 1);
    }

    /** A mail server that takes every command of one session. */
    private static void answerMail(ServerSocket server, StringBuffer transcript)
    {
        // Accepts a single connection; try-with-resources closes it when the session ends or
        // fails.
        try (Socket s = server.accept())
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            // Sends the 220 greeting first, because a mail client waits for it before sending
            // commands.
            out.write("220 ready\r\n".getBytes());
            boolean data = false;
            for (String line; (line = in.readLine()) != null; )
            {
                transcript.append(line).append('\n');
                // Outside DATA, "DATA" gets 354 and starts the message, "QUIT" gets 221 and
                // anything else gets 250. Inside the message, lines get no reply until ".", which
                // gets "250 queued". So the sequence HELO, DATA, "Subject: x", "." gets 250, 354,
                // no reply, 250.
                String reply = data ? (line.equals(".") ? "250 queued" : null)
                    : line.equals("DATA") ? "354 go on" : line.equals("QUIT") ? "221 bye" : "250 ok";
                // Message mode ends only at a line holding just ".".
                data = data ? !line.equals(".") : line.equals("DATA");
                if (reply != null)
                    out.write((reply + "\r\n").getBytes());
                if (line.equals("QUIT"))
                    break;
            }
        }
        catch (Exception e)
        {
            // An error goes into the transcript, so it shows in the assertion message when the
            // expected commands are missing.
            transcript.append(e);
        }
    }

    /**
     * A second run inherits the system settings and exits, which saves the window; the next start
     * shows it again, with the settings, comment and alerts kept.
     */
    @Test
    public void t10_inheritExitAndRestart() throws Exception
    {
        // The exit run must print nothing and end with code 0.
        assertEquals("", child("exit"));
        String shown = child("show");
        // The exit run set these bounds and hid the status bar, and inherit=true shows the stored
        // inherit setting.
        assertTrue(shown, shown.contains("bounds=60,50,900,640 statusBar=false inherit=true"));
        assertTrue(shown, shown.contains("comment=Rack 4 finance emails=2 traps=1 mail=127.0.6.1"));
    }

    private String child(String what) throws Exception
    {
        // The child's output and errors go to files in the data directory, so stopArrays deletes
        // them afterwards.
        File out = new File(s_Dir, what + ".out");
        File err = new File(s_Dir, what + ".err");
        // The child gets the same Java, class path and data directory. jdk.net.hosts.file is
        // passed on, falling back to /etc/hosts when it is not set.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Dzaltevo.datadir=" + s_Dir.getPath() + File.separator,
            "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file", "/etc/hosts"),
            "-cp", System.getProperty("java.class.path"), MainScreenTest.class.getName(), what)
            .redirectOutput(out).redirectError(err).start();
        // A child still running after 90 seconds is killed, and the wait ensures it has ended
        // before its exit value is read.
        if (!process.waitFor(90, TimeUnit.SECONDS))
            process.destroyForcibly().waitFor();
        String output = new String(Files.readAllBytes(out.toPath())).trim();
        // The assertion message holds both the output and the errors, so a stack trace from main
        // shows up there.
        assertEquals(output + new String(Files.readAllBytes(err.toPath())), 0, process.exitValue());
        return output;
    }

    /**
     * A second run of the window: "exit" moves it, hides the status bar, inherits the system
     * settings and exits; "show" prints what it shows.
     */
    public static void main(String[] args)
    {
        // Any Throwable ends the process with code 2 and its stack trace on standard error.
        // System.exit is called on both paths, so the JVM ends even if Swing threads are still
        // running.
        try
        {
            run(args[0]);
            System.exit(0);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            System.exit(2);
        }
    }

    private static void run(String what) throws Exception
    {
        // The child builds its own window from the shared data directory and waits for the same
        // end of initialization as t01.
        edt(() -> { s_Screen = new MainScreen(); s_Screen.start(); return null; });
        waitFor(() -> !text(health()).contains(SalsaResource.getString("TOOL_TIP_INITIALIZATION")));
        // The exit path never returns normally: Edit > Exit has to end the process, or the
        // AssertionError leads main to exit with 2.
        if (what.equals("exit"))
        {
            edt(() -> { s_Screen.setBounds(60, 50, 900, 640); return null; });
            click(((ViewMenu) s_Screen.getJMenuBar().getMenu(1)).m_StatusBarMenuItem);
            click(menuItem(s_Screen.m_ToolsMenu, "MENU_ITEM_INHERIT_SYSTEM_SETTINGS"));
            Window inherit = window(Resource.getString("INHERIT_SYSTEM_SETTINGS_TEXT"));
            click(find(inherit, JCheckBox.class).get(0));
            click(inherit, "OK");
            // Waits until the inherit setting is stored, so Exit cannot run before it is saved.
            waitFor(() -> PreferenceStore.getInstance().get(PreferenceStore.EMW_INHERIT_SYSTEM_SETTINGS_KEY) != null);
            click(s_Screen.m_EditMenu.m_ExitMenuItem);
            // Gives Edit > Exit time to end the JVM before the failure is thrown.
            Thread.sleep(30000);
            throw new AssertionError("Edit > Exit did not end the program");
        }
        // The show path prints two lines, built on the event thread, that t10 matches as
        // substrings.
        DomainNode alpha = node("Storage Array Alpha");
        System.out.println(edt(() -> "bounds=" + s_Screen.getX() + "," + s_Screen.getY() + "," + s_Screen.getWidth() + ","
            + s_Screen.getHeight() + " statusBar=" + health().getParent().isVisible() + " inherit="
            + PreferenceStore.getInstance().get(PreferenceStore.EMW_INHERIT_SYSTEM_SETTINGS_KEY) + "\ncomment=" + alpha.getDescription()
            + " emails=" + alpha.getSMTPAlertSettings().length + " traps=" + alpha.getSNMPAlertSettings().length
            + " mail=" + s_Screen.m_EditMenu.getMenuHandler().m_AlertManager.getMailServerName()));
    }

    // ---- driving the window ----

    /** The newest showing window whose text holds the fragment. */
    private static Window window(String fragment) throws Exception
    {
        // A one-element array lets the lambda hand back its result. The last match in
        // Window.getWindows order is kept.
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && text(w).contains(fragment))
                    found[0] = w;
            return found[0] != null;
        });
        return found[0];
    }

    /** The text that the showing parts of the component show, tool tips included. */
    private static String text(Component c)
    {
        StringBuilder text = new StringBuilder();
        // An invisible component adds nothing, and neither do its children.
        if (!c.isVisible())
            return "";
        if (c instanceof JLabel)
            text.append(((JLabel) c).getText()).append('\n');
        else if (c instanceof AbstractButton)
            text.append(((AbstractButton) c).getText()).append('\n');
        else if (c instanceof JTextComponent)
            text.append(((JTextComponent) c).getText()).append('\n');
        else if (c instanceof JTable)
            for (int r = 0; r < ((JTable) c).getRowCount(); r++)
                for (int k = 0; k < ((JTable) c).getColumnCount(); k++)
                    text.append(((JTable) c).getValueAt(r, k)).append('\n');
        // Tooltips are included, which is how t01 reads the health status from the health panel.
        if (c instanceof JComponent && ((JComponent) c).getToolTipText() != null)
            text.append(((JComponent) c).getToolTipText()).append('\n');
        // Children of a JMenu are not walked, so texts of menu items do not match window lookups.
        if (c instanceof Container && !(c instanceof JMenu))
            for (Component child : ((Container) c).getComponents())
                text.append(text(child));
        return text.toString();
    }

    private static JMenuItem menuItem(JMenu menu, String key)
    {
        // Entries that are not menu items return null from getItem and are skipped. The match is
        // on the exact resource text.
        for (int i = 0; i < menu.getItemCount(); i++)
            if (menu.getItem(i) != null && menu.getItem(i).getText().equals(Resource.getString(key)))
                return menu.getItem(i);
        throw new AssertionError("no menu item " + key);
    }

    /** Selects the first row as a click on it does: the table gets the focus and the row. */
    private static void pickRow(JTable table) throws Exception
    {
        // A short pause, then on the event thread row 0 is selected afresh and a focus-gained
        // event is delivered, so focus listeners run.
        Thread.sleep(300);
        edt(() -> {
            table.clearSelection();
            table.setRowSelectionInterval(0, 0);
            table.dispatchEvent(new java.awt.event.FocusEvent(table, java.awt.event.FocusEvent.FOCUS_GAINED));
            return null;
        });
    }

    private static void tab(Container c, int index) throws Exception
    {
        edt(() -> { find(c, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(index); return null; });
    }

    /** The task assistant's link with the label. */
    private static AbstractButton link(String key)
    {
        // Searches only the task assistant panel and matches a link by its exact resource text.
        for (AbstractButton b : find(find(s_Screen, TALPEMWPanel.class).get(0), AbstractButton.class))
            if (Resource.getString(key).equals(b.getText()))
                return b;
        throw new AssertionError("no link " + key);
    }

    private static OverallHealthStatusPanel health()
    {
        // The first health panel found in the window; the status bar checks in t04 use its parent.
        return find(s_Screen, OverallHealthStatusPanel.class).get(0);
    }

    /** Clicks the enabled button with the label, as a user does. */
    private static void click(Container c, String label) throws Exception
    {
        // Polls for an enabled, showing button with the label. The click is queued with
        // invokeLater because a click that opens a modal dialog would not return until that dialog
        // closed.
        waitFor(() -> {
            for (AbstractButton b : find(c, AbstractButton.class))
                if (label.equals(b.getText()) && b.isEnabled() && b.isShowing())
                {
                    SwingUtilities.invokeLater(b::doClick);
                    return true;
                }
            return false;
        });
        flush();
    }

    /** Clicks a menu item (or other button) as its menu does. */
    private static void click(AbstractButton button) throws Exception
    {
        // Waits until the item is enabled, since doClick does nothing on a disabled button.
        waitFor(() -> button.isEnabled());
        SwingUtilities.invokeLater(button::doClick);
        flush();
    }

    private static void flush() throws Exception
    {
        // The first empty task waits for the queued click to run, and the second waits for events
        // that the click itself posted.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Sets the text and lets the field's key listeners see a key, as typing does. */
    private static void type(JTextField field, String text) throws Exception
    {
        edt(() -> {
            field.setText(text);
            // The text is set directly, and the key-released event only triggers the field's key
            // listeners.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            return null;
        });
    }

    private static List<DeviceNode> nodes() throws Exception
    {
        // The breadth-first enumeration starts at the root and includes it, and it is taken on the
        // event thread. The raw cast to List fits the enumeration into List<DeviceNode>.
        return edt(() -> (List) java.util.Collections.list(((DeviceNode) s_Screen.getDeviceModel().getDeviceTreeModel()
                                                                .getRoot()).breadthFirstEnumeration()));
    }

    private static List<String> treeNames() throws Exception
    {
        List<String> names = new ArrayList<String>();
        // Display names in breadth-first order, one per node, so a duplicate name shows up twice.
        for (DeviceNode node : nodes())
            names.add(node.getDisplayName());
        return names;
    }

    /**
     * Returns the first node in breadth-first order with that display name, and fails the test
     * when there is none.
     */
    private static DeviceNode deviceNode(String name) throws Exception
    {
        for (DeviceNode node : nodes())
            if (node.getDisplayName().equals(name))
                return node;
        throw new AssertionError("no node " + name);
    }

    private static DomainNode node(String name) throws Exception
    {
        // Alert and comment data are read from the node's domain node.
        return deviceNode(name).getDomainNode();
    }

    private static void select(String name) throws Exception
    {
        DeviceNode node = deviceNode(name);
        // Selects by the node's full path from the root, the same selection a user's click makes.
        edt(() -> { s_Screen.getDeviceView().getDeviceTree().setSelectionPath(new TreePath(node.getPath())); return null; });
    }
}
