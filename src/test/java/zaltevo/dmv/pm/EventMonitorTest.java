/*
 * End-to-end tests of EventMonitor that run against a data directory in a temporary folder, which
 * the class setup fills with two discovered arrays and the PMTest array's mail and trap
 * destinations. Each test builds a fresh monitor with loadMonitor and a logger that records into
 * m_Log, then either raises an alert through the monitor's own NodeProvider and reads what arrives
 * on local SMTP and trap sockets, or waits for the collection CSV files. stopMonitor shuts each
 * started monitor down, and the class teardown stops both arrays and restores the system
 * properties.
 */
package zaltevo.dmv.pm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static zaltevo.TestSupport.standIn;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.SMTPAlertSetting;
import zaltevo.dmv.SNMPAlertSetting;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeAlertEvent;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SALinkAlertInfo;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.shared.SystemLogger;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.shared.DataStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The persistent monitor delivers the alerts of an array to the destinations kept in the shared
 * data directory: mail to a listener on 127.0.7.1:25, traps to a listener on 127.0.7.1:162.
 * The alert is raised on the monitor's NodeProvider, as the array's status monitor does.
 * It also collects the link error counts of every array (stand-ins on 127.0.7.20 and .21).
 */
public class EventMonitorTest
{
    /**
     * As a class rule the folder exists before setUpDataDirectory runs and is deleted only after
     * tearDownDataDirectory, so every test shares one data directory.
     */
    @ClassRule
    public static TemporaryFolder s_Folder = new TemporaryFolder();

    /**
     * Holds the caller's data directory property, or null if it had none, so teardown can put it
     * back.
     */
    private static String s_OldDataDir;
    /**
     * Prefix of each array's WWN; array() appends the hex form of the last address octet to it.
     */
    private static final String WWN = "600a0b8000000000000000007f0007";
    private static StandInArray[] s_Arrays;
    private EventMonitor m_Monitor;
    /**
     * Filled by the logger that logger() returns; JUnit makes a new instance per test, so each
     * test sees only its own messages.
     */
    private final StringBuffer m_Log = new StringBuffer();

    /** Leaves in the data directory what the EMW or the CLI would: the array and its alert settings. */
    @BeforeClass
    public static void setUpDataDirectory() throws Exception
    {
        s_OldDataDir = System.getProperty("zaltevo.datadir");
        // Every store and monitor built after this point resolves its files under the temporary
        // folder.
        System.setProperty("zaltevo.datadir", s_Folder.getRoot().getPath() + File.separator);
        s_Arrays = new StandInArray[] { array("127.0.7.20", "PMTest", "2"), array("127.0.7.21", "PMTest2", "0") };

        DmvDataStore store = new DmvDataStore(true);
        NodeProvider nodes = new NodeProvider(store);
        nodes.addDeviceFactory(new SYMbolDeviceFactory(nodes));
        // Setup builds its own provider and alert manager only to write the data file; the monitor
        // in each test creates its own provider from that file.
        nodes.fastStart();
        AlertManager alerts = new AlertManager(store, nodes);
        AlertManager.setMailServerName("127.0.7.1", true);
        AlertManager.setMailSenderAddr("monitor@localhost", true);
        alerts.setAlertGlobals();
        // Both arrays are discovered and merged, so the data file lists two arrays for the
        // collection test.
        nodes.mergeDiscoveredNodes(nodes.discoverDeviceNodes(InetAddress.getByName("127.0.7.20")));
        nodes.mergeDiscoveredNodes(nodes.discoverDeviceNodes(InetAddress.getByName("127.0.7.21")));
        DomainNode array = arrayNode(nodes);
        array.setSMTPAlertSettings(new SMTPAlertSetting[] { new SMTPAlertSetting("admin@localhost") });
        array.setSNMPAlertSettings(new SNMPAlertSetting[] { new SNMPAlertSetting("public", "127.0.7.1") });
        // Writes the settings to the data file before the provider and alert manager stop.
        nodes.flush();
        alerts.stop();
        nodes.stop();
    }

    private static StandInArray array(String address, String label, String linkErrors) throws Exception
    {
        return standIn(address, "label=" + label, "wwn=" + WWN + Integer.toHexString(Integer.parseInt(address.substring(8))),
                       "linkErrors=" + linkErrors);
    }

    @AfterClass
    public static void tearDownDataDirectory()
    {
        s_Arrays[0].stop();
        s_Arrays[1].stop();
        // Cleared along with the data directory so that no property changed during these tests
        // outlasts the class.
        System.clearProperty("zaltevo.isPersistentMonitor");
        if (s_OldDataDir == null)
            System.clearProperty("zaltevo.datadir");
        else
            System.setProperty("zaltevo.datadir", s_OldDataDir);
    }

    @After
    public void stopMonitor()
    {
        // The test of a failed start never assigns m_Monitor, so it can still be null here.
        if (m_Monitor != null)
            m_Monitor.shutDownMonitor();
    }

    @Test
    public void alertOfAnArrayIsMailedAndSentAsTrap() throws Exception
    {
        // Both listeners are bound before the monitor starts so that neither the mail nor the trap
        // is sent before something is listening.
        try (ServerSocket mail = listener(); DatagramSocket traps = new DatagramSocket(162, InetAddress.getByName("127.0.7.1")))
        {
            // Without the timeout, a trap that never came would block receive forever; with it,
            // receive throws after 30 seconds.
            traps.setSoTimeout(30000);
            NodeProvider nodes = startMonitor();
            // The message text comes from the same resource key the monitor logs with, so the
            // check does not depend on its wording.
            assertTrue(m_Log.toString(), m_Log.indexOf(Resource.getString("PM_LOADED")) >= 0);

            raiseAlert(nodes);
            String session = receiveMail(mail);
            assertTrue(session, session.contains("RCPT TO: <admin@localhost>"));
            assertTrue(session, session.contains("Node ID: PMTest"));
            // The alert is raised with code 0x2602, and the mail is expected to show it as 2602.
            assertTrue(session, session.contains("Event Error Code: 2602"));
            DatagramPacket trap = new DatagramPacket(new byte[4096], 4096);
            traps.receive(trap);
            // ISO-8859-1 maps every byte to one character, so the readable strings inside the
            // binary trap can be searched for.
            String text = new String(trap.getData(), 0, trap.getLength(), StandardCharsets.ISO_8859_1);
            assertTrue(text, text.contains("public") && text.contains("PMTest") && text.contains("Controller failed"));
        }
    }

    @Test
    public void senderChangedByAnotherProgramWhileRunningIsUsed() throws Exception
    {
        try (ServerSocket mail = listener())
        {
            NodeProvider nodes = startMonitor();
            // another program writes a new sender into the shared data file
            DataStore file = new DataStore(false, DmvDataStore.getFileName(), DmvDataStore.getBackupFileName(), null, true);
            file.put("SMTPSenderKey", "changed@localhost", true);
            // the check that the monitor's ChangeDetector makes every 60 seconds
            nodes.flush();

            raiseAlert(nodes);
            String session = receiveMail(mail);
            assertTrue(session, session.contains("MAIL FROM: <changed@localhost>"));
        }
    }

    @Test
    public void collectionPassWritesTheCountsOfEveryArray() throws Exception
    {
        // the daily collection hours are this hour, so the monitor collects as it starts
        Properties hours = new Properties();
        // Both collection hours are set to the current hour, so the test can fail if the hour
        // changes between this line and the monitor's check.
        String hour = Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        hours.setProperty(PMConstants.RLS_CAPTURE_KEY, hour);
        hours.setProperty(PMConstants.SAS_ERROR_CAPTURE_KEY, hour);
        PMUtilities.writePropertyFile(hours);
        // last year's counts, whose day of the year is still to come: they are past their date
        File monitor = new File(s_Folder.getRoot(), PMConstants.DATA_COLLECTION_FILE_DIRECTORY);
        monitor.mkdirs();
        Calendar lastYear = Calendar.getInstance();
        // One day later then one year back: a date a year ago whose day of the year is still
        // ahead, for example tomorrow's date last year.
        lastYear.add(Calendar.DATE, 1);
        lastYear.add(Calendar.YEAR, -1);
        File old = new File(monitor, PMConstants.SAS + "old.csv");
        Files.write(old.toPath(), ("Data collected from: old through: "
                                   + DateFormat.getDateInstance(DateFormat.SHORT).format(lastYear.getTime()) + ",\n").getBytes());
        startMonitor();

        // The wait looks for "Drive 0/12," and the check for "Drive 0/1,"; the comma after the
        // number keeps the one from matching the other.
        String rls = waitForFile(new File(monitor, "RLS." + WWN + "14.csv"), "Drive 0/12,");
        // PMTest was created with linkErrors "2", which the test expects at the end of the drive
        // 0/1 row; PMTest2 was created with "0".
        assertTrue(rls, rls.contains("User Array Label: PMTest,") && rls.contains("Drive 0/1,0,0,0,0,0,2"));
        String sas = waitForFile(new File(monitor, "SAS." + WWN + "14.csv"), "Drive 0/12 ");
        assertTrue(sas, sas.contains("Drive 0/1 PHY 0,2,0,0,0"));
        // The old SAS file is expected to be removed because its date has passed.
        assertFalse(old.exists());
        String second = waitForFile(new File(monitor, "RLS." + WWN + "15.csv"), "Drive 0/12,");
        assertTrue(second, second.contains("User Array Label: PMTest2,") && second.contains("Drive 0/1,0,0,0,0,0,0"));
    }

    /** Waits up to 30 seconds for the file to hold the text and returns what it holds. */
    private static String waitForFile(File file, String text) throws Exception
    {
        String content = "";
        // 300 rounds of 100 ms give the 30 seconds; if the text never shows up, the last content
        // read is returned and the caller's assert reports it.
        for (int i = 0; i < 300 && !content.contains(text); i++)
        {
            Thread.sleep(100);
            content = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1) : "";
        }
        return content;
    }

    @Test
    public void failedStartIsReportedToTheLauncher() throws Exception
    {
        String dataDir = System.getProperty("zaltevo.datadir");
        // newFile makes a regular file, so no directory can be created at a path below it and
        // loading the data store must fail.
        System.setProperty("zaltevo.datadir", s_Folder.newFile("notADirectory").getPath() + File.separator + "sub");
        try
        {
            new EventMonitor(logger()).loadMonitor();
            // fail throws an AssertionError, which the catch below does not take, so a start that
            // succeeds still fails the test.
            fail("the monitor started without a data directory");
        }
        catch (EventMonitorException e)
        {
            assertTrue(m_Log.toString(), m_Log.indexOf(Resource.getString("PM_DATASTORE_DIR_ERROR")) >= 0);
        }
        finally
        {
            System.setProperty("zaltevo.datadir", dataDir);
        }
    }

    private SystemLogger logger()
    {
        return new SystemLogger()
        {
            public void log(String message, int severity)
            {
                // The severity is ignored; tests only search the joined text.
                m_Log.append(message).append('\n');
            }
        };
    }

    /** Starts the monitor as its launchers do and returns its NodeProvider. */
    private NodeProvider startMonitor() throws Exception
    {
        m_Monitor = new EventMonitor(logger());
        m_Monitor.loadMonitor();
        // The provider is read through reflection, so renaming the private field m_NodeProvider
        // breaks every test that uses startMonitor.
        Field field = EventMonitor.class.getDeclaredField("m_NodeProvider");
        field.setAccessible(true);
        return (NodeProvider) field.get(m_Monitor);
    }

    private static DomainNode arrayNode(NodeProvider nodes)
    {
        DomainNode[] all = nodes.getNodes();
        for (int i = 0; i < all.length; i++)
        {
            // Returns the first array node named PMTest; PMTest2 never matches because the whole
            // name is compared.
            if (all[i] instanceof SADeviceNode && ((SADeviceNode) all[i]).getName().equals("PMTest"))
                return all[i];
        }
        throw new AssertionError("no array node");
    }

    private static void raiseAlert(NodeProvider nodes)
    {
        // The time is passed in seconds since the epoch.
        SALinkAlertInfo info = new SALinkAlertInfo("Controller failed", "Controller failed",
                                                   System.currentTimeMillis() / 1000, 0x2602, null);
        nodes.fireNodeAlertEvent(new NodeAlertEvent(info, NodeAlertEvent.TYPE_SA_ALERT, arrayNode(nodes)));
    }

    private static ServerSocket listener() throws Exception
    {
        ServerSocket server = new ServerSocket(25, 5, InetAddress.getByName("127.0.7.1"));
        // accept throws after 30 seconds if the monitor never connects, so a missing mail fails
        // instead of hanging.
        server.setSoTimeout(30000);
        return server;
    }

    /** Answers one SMTP session and returns what the client sent. */
    private static String receiveMail(ServerSocket server) throws Exception
    {
        StringBuilder session = new StringBuilder();
        // Only one connection is accepted, so a second mail in the same test would not be received
        // here.
        try (Socket s = server.accept())
        {
            s.setSoTimeout(30000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
            out.write("220 ready\r\n");
            out.flush();
            boolean data = false;
            String line;
            // Replies follow SMTP: 354 after DATA, nothing for the message lines, 250 once the
            // lone "." ends the message, 221 for QUIT and 250 for every other command; every line
            // the client sends is recorded.
            while ((line = in.readLine()) != null)
            {
                session.append(line).append('\n');
                if (data && line.equals("."))
                    data = false;
                else if (data)
                    continue;
                else if (line.startsWith("DATA"))
                    data = true;
                out.write(data ? "354 go on\r\n" : line.startsWith("QUIT") ? "221 bye\r\n" : "250 ok\r\n");
                out.flush();
                // Leaving after QUIT closes the socket, so the client is not left waiting on a
                // connection nobody reads.
                if (line.startsWith("QUIT"))
                    break;
            }
        }
        return session.toString();
    }
}
