package zaltevo.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zaltevo.TestSupport.standIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.symbol.SYMbolProcedures;

/**
 * The command line jobs, each run as a user runs them: CommandLineInterface.main in its own JVM
 * (it ends with System.exit) on a fresh data directory, against stand-in arrays on 127.0.0.60
 * (Finance) and 127.0.0.61 (Backup). 127.0.0.62 has no array.
 */
public class CommandLineInterfaceTest
{
    private static final String FINANCE_WWN = "600a0b800011223300000000aabbcc60";
    private static final String BACKUP_WWN = "600a0b800011223300000000aabbcc61";

    private static StandInArray[] s_Arrays;

    /**
     * A new, empty folder for each test; every run within one test uses it as the data directory,
     * so a run sees what the earlier runs of that test saved.
     */
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    /** What the next run reads on its standard input, or null for nothing. */
    private String m_Input;

    /** The exit code and the output of one run. */
    static class Run
    {
        /**
         * The child process's exit code, compared by the two-argument cli with the expected one.
         */
        int m_Exit;
        /**
         * Standard output and standard error together, decoded as UTF-8.
         */
        String m_Output;
    }

    @BeforeClass
    public static void startArrays() throws Exception
    {
        s_Arrays = new StandInArray[] { array("127.0.0.60", "Finance", FINANCE_WWN),
                                        array("127.0.0.61", "Backup", BACKUP_WWN) };
    }

    @AfterClass
    public static void stopArrays()
    {
        for (int i = 0; i < s_Arrays.length; i++)
        {
            s_Arrays[i].stop();
        }
    }

    /**
     * Builds the key=value settings that standIn parses; the label is the name later runs use with
     * -n and find in listings.
     */
    private static StandInArray array(String address, String label, String wwn) throws Exception
    {
        return standIn(address, "label=" + label, "wwn=" + wwn);
    }

    /** Runs the command line interface on the test's data directory, from that directory. */
    private Run cli(String... args) throws Exception
    {
        File dir = m_Folder.getRoot();
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dzaltevo.datadir=" + dir.getPath() + File.separator,
                "-Dzaltevo.broadcast.address=127.0.0.60-127.0.0.69",
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
                "-cp", System.getProperty("java.class.path"), "zaltevo.cli.CommandLineInterface"));
        command.addAll(Arrays.asList(args));
        // Standard error is merged into standard output, so one stream holds every message and
        // reading it to its end keeps the child from blocking on a full pipe.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        if (m_Input != null)
        {
            process.getOutputStream().write(m_Input.getBytes("UTF-8"));
        }
        // Closing standard input, even when nothing was written, gives the child end of input, so
        // a run that reads statements from it finishes instead of waiting.
        process.getOutputStream().close();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[4096];
        // Reads until the child closes its output, normally when it exits; only after that is
        // waitFor called.
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
        {
            output.write(buffer, 0, n);
        }
        // waitFor with a timeout returns false when the process still runs after 120 seconds,
        // which fails the test instead of hanging it.
        assertTrue("the command line interface did not end", process.waitFor(120, TimeUnit.SECONDS));
        Run run = new Run();
        run.m_Exit = process.exitValue();
        run.m_Output = output.toString("UTF-8");
        return run;
    }

    /**
     * Fails with the run's output as the message when the exit code differs, so a failure shows
     * what the command printed.
     */
    private Run cli(int expectedExit, String... args) throws Exception
    {
        Run run = cli(args);
        assertEquals(run.m_Output, expectedExit, run.m_Exit);
        return run;
    }

    @Test
    public void addByAddressAndList() throws Exception
    {
        // Only one address is added, so the listing must hold Finance but not Backup.
        assertTrue(cli(0, "-A", "127.0.0.60").m_Output.contains("The storage array at 127.0.0.60 was added."));
        String list = cli(0, "-d", "-i", "-w", "-s").m_Output;
        // The listed line must hold label, world wide name, address and status, separated by tabs.
        assertTrue(list, list.contains("Finance\t" + FINANCE_WWN + "\t127.0.0.60\tOptimal"));
        assertFalse(list, list.contains("Backup"));
    }

    @Test
    public void addByAutomaticDiscovery() throws Exception
    {
        assertTrue(cli(0, "-A").m_Output.contains("Automatic discovery finished."));
        String list = cli(0, "-d", "-i").m_Output;
        assertTrue(list, list.contains("Finance\t127.0.0.60") && list.contains("Backup\t127.0.0.61"));
    }

    @Test
    public void removeByName() throws Exception
    {
        cli(0, "-A", "127.0.0.60", "127.0.0.61");
        // Removal by label leaves the other array in place.
        cli(0, "-R", "-n", "Finance");
        String list = cli(0, "-d").m_Output;
        assertTrue(list, list.contains("Backup") && !list.contains("Finance"));
    }

    @Test
    public void removeByWorldWideName() throws Exception
    {
        cli(0, "-A", "127.0.0.60");
        cli(0, "-R", "-w", FINANCE_WWN);
        // With the only array removed, listing exits with 11 and says the configuration is empty.
        assertTrue(cli(11, "-d").m_Output.contains("There are no storage arrays in the configuration to list."));
    }

    /** Removing a host agent (127.0.1.30) takes the array behind it; an unknown host is reported. */
    @Test
    public void removeByHost() throws Exception
    {
        // An array reached through a host agent, whose controller address differs from the agent's
        // own address.
        Properties settings = new Properties();
        settings.setProperty("label", "Behind");
        settings.setProperty("controllers", "127.0.1.31");
        StandInArray agent = new StandInArray(InetAddress.getByName("127.0.1.30"), SYMbolProcedures.PORT, true, null,
                                              new ArrayState[] { new ArrayState(settings, "127.0.1.30") });
        agent.start();
        try
        {
            cli(0, "-A", "127.0.0.60");
            // -h adds by the host's address, bringing in the array labelled Behind.
            cli(0, "-A", "-h", "127.0.1.30");
            cli(0, "-R", "-h", "127.0.1.30");
            // Removing the host must also have removed the array behind it.
            assertFalse(cli(0, "-d", "-i").m_Output.contains("Behind"));
            cli(0, "-a", "trap:public,127.0.0.9", "127.0.0.60");
            // Removing a host that was never added exits with 26; Finance, with an alert added to
            // it, is still in the configuration.
            assertTrue(cli(26, "-R", "-h", "127.0.1.39").m_Output.contains("The host is not in the configuration."));
        }
        finally
        {
            // In finally, so a failed assertion still stops the agent.
            agent.stop();
        }
    }

    @Test
    public void setMailServerSeenByTheWindowToo() throws Exception
    {
        cli(0, "-A", "127.0.0.60");
        // -m sets the mail server and -F the sender address; the -show listing prints them
        // together.
        cli(0, "-m", "localhost", "-F", "storage@example.test");
        assertTrue(cli(0, "-d", "-show").m_Output.contains("localhost storage@example.test"));
        // Points this JVM's data directory at the test folder so AlertManager reads what the child
        // saved, then restores the old value or clears it, so later tests in this JVM are
        // unaffected.
        String dataDir = System.getProperty("zaltevo.datadir");
        System.setProperty("zaltevo.datadir", m_Folder.getRoot().getPath() + File.separator);
        try
        {
            // A data store opened in this JVM on the same folder must see the mail settings the
            // command line saved.
            AlertManager alerts = new AlertManager(new DmvDataStore(false), null);
            assertEquals("localhost", alerts.getMailServerName());
            assertEquals("storage@example.test", alerts.getMailSenderAddr());
        }
        finally
        {
            if (dataDir == null)
            {
                System.clearProperty("zaltevo.datadir");
            }
            else
            {
                System.setProperty("zaltevo.datadir", dataDir);
            }
        }
    }

    @Test
    public void addShowAndDeleteAlerts() throws Exception
    {
        cli(0, "-A", "127.0.0.60", "127.0.0.61");
        cli(0, "-a", "email:all@example.test");
        // One destination for every array, one for Finance chosen by label with extra options, and
        // one trap for Backup by address; -show groups each under its array.
        cli(0, "-a", "email:finance@example.test", "-I", "profile", "-b", "4", "-n", "Finance");
        cli(0, "-a", "trap:public,127.0.0.1", "127.0.0.61");
        String shown = cli(0, "-d", "-show").m_Output;
        assertTrue(shown, shown.contains("All storage arrays\n\tall@example.test"));
        assertTrue(shown, shown.contains("Finance\t127.0.0.60\n\tfinance@example.test"));
        assertTrue(shown, shown.contains("Backup\t127.0.0.61\n\tpublic,127.0.0.1"));

        // Each destination is removed with the scope it has: with no array, by world wide name,
        // and by label.
        cli(0, "-r", "email:all@example.test");
        cli(0, "-r", "email:finance@example.test", "-w", FINANCE_WWN);
        cli(0, "-r", "trap:public,127.0.0.1", "-n", "Backup");
        shown = cli(0, "-d", "-show").m_Output;
        assertFalse(shown, shown.contains("@example.test") || shown.contains("public,"));
        // Removing the same trap a second time finds nothing and exits with 23.
        assertTrue(cli(23, "-r", "trap:public,127.0.0.1", "-n", "Backup").m_Output
                   .contains("There is no such alert destination."));
    }

    @Test
    public void usage() throws Exception
    {
        // -help exits 0 with the usage; an unknown option exits 1 with an error line before the
        // usage.
        assertTrue(cli(0, "-help").m_Output.startsWith("Usage: CommandLineInterface"));
        String wrong = cli(1, "-q").m_Output;
        assertTrue(wrong, wrong.startsWith("Invalid arguments.\nUsage: CommandLineInterface"));
        // A repeated option exits 15 and the group option 34, each with its own message.
        assertTrue(cli(15, "-d", "-d").m_Output.contains("The option -d is given more than once."));
        assertTrue(cli(34, "-a", "email:x@example.test", "-g", "directManaged").m_Output
                   .contains("The group option is no longer supported."));
    }

    @Test
    public void traceOptions() throws Exception
    {
        // -trace with nothing after it lists the trace constants and exits 0.
        String list = cli(0, "-trace").m_Output;
        assertTrue(list, list.contains("79 - ERROR - Errors"));
        File traceFile = new File(m_Folder.getRoot(), "trace.txt");
        String traced = cli(0, "-trace", "19", "-tracefile", traceFile.getPath(), "-A", "127.0.0.60").m_Output;
        // Asking for 19 must report tracing enabled for both 19 and 79, and the trace file must be
        // written.
        assertTrue(traced, traced.contains("Tracing enabled for 19") && traced.contains("Tracing enabled for 79"));
        assertTrue(traceFile.length() > 0);
        // A non-number after -trace is rejected with exit 1 even though -help follows.
        assertTrue(cli(1, "-trace", "x", "-help").m_Output.contains("Invalid trace constant following -trace"));
    }

    @Test
    public void unknownNamesAndUnreachableAddresses() throws Exception
    {
        cli(0, "-A", "127.0.0.60");
        // Each missing array fails with its own exit code: 26 for removal, 9 for an alert, 18 for
        // a world wide name in a script run, 4 for an address with no array.
        assertTrue(cli(26, "-R", "-n", "Nosuch").m_Output.contains("The device is not in the configuration."));
        assertTrue(cli(9, "-a", "email:x@example.test", "-n", "Nosuch").m_Output
                   .contains("The storage array Nosuch is not in the configuration."));
        assertTrue(cli(18, "-e", "show storageSubsystem;", "-w", "0102").m_Output
                   .contains("No storage array with the world wide name 0102 is in the configuration."));
        assertTrue(cli(4, "-A", "127.0.0.62").m_Output.contains("No storage array was found at 127.0.0.62."));
        // an address that fails does not keep the next one from being added
        assertTrue(cli(4, "-A", "127.0.0.62", "127.0.0.61").m_Output.contains("No storage array was found at 127.0.0.62."));
        assertTrue(cli(0, "-d", "-i").m_Output.contains("Backup\t127.0.0.61"));
        // A script run directly on an address with nothing behind it also exits 4, with its own
        // message.
        assertTrue(cli(4, "127.0.0.62", "-e", "show storageSubsystem;").m_Output
                   .contains("No storage array answered at 127.0.0.62."));
    }

    /** After a script by address, an array not yet in the configuration is added to it. */
    @Test
    public void updateDeviceAddsAnArrayUsedByAddress() throws Exception
    {
        // Calls ConfigurationFiles in this JVM with the data directory pointed at the test folder,
        // then restores it; the child run after that must list Backup at the address given.
        String dataDir = System.getProperty("zaltevo.datadir");
        System.setProperty("zaltevo.datadir", m_Folder.getRoot().getPath() + File.separator);
        try
        {
            Vector addresses = new Vector();
            addresses.addElement(InetAddress.getByName("127.0.0.61"));
            new ConfigurationFiles().updateDevice(addresses, null, null, null);
        }
        finally
        {
            if (dataDir == null)
            {
                System.clearProperty("zaltevo.datadir");
            }
            else
            {
                System.setProperty("zaltevo.datadir", dataDir);
            }
        }
        assertTrue(cli(0, "-d", "-i").m_Output.contains("Backup\t127.0.0.61"));
    }

    /** Scripts given with -e and -f, output to a file with -o, and on standard input (127.0.1.21). */
    @Test
    public void scriptRuns() throws Exception
    {
        // Started here and stopped in finally, since only this test uses it.
        StandInArray sales = array("127.0.1.21", "Sales", "600a0b800011223300000000aabbcc21");
        try
        {
            File out = new File(m_Folder.getRoot(), "out.txt");
            // The set renames the array to East; the script run by address also puts the array in
            // the configuration, so the next run can select it with -n East.
            cli(0, "127.0.1.21", "-e", "set storageSubsystem userLabel=\"East\"; show storageSubsystem healthStatus;", "-o", out.getPath());
            assertTrue(new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8").contains("health status = optimal"));
            File script = m_Folder.newFile("profile.scr");
            java.nio.file.Files.write(script.toPath(), "show storageSubsystem profile;\n".getBytes("UTF-8"));
            // The same output file is written again, now holding the profile from the script file.
            cli(0, "-n", "East", "-f", script.getPath(), "-o", out.getPath());
            assertTrue(new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8").contains("Storage array: East"));
            m_Input = "show storageSubsystem healthStatus;\nshw;\n";
            String run = cli(13, "-n", "East").m_Output;
            assertTrue(run, run.contains("health status = optimal") && run.contains("Syntax error in line 2"));
        }
        finally
        {
            sales.stop();
        }
    }

    /** On an array with a password (127.0.1.22), a change goes through only with the right -p. */
    @Test
    public void aChangeNeedsTheArraysPassword() throws Exception
    {
        StandInArray north = array("127.0.1.22", "North", "600a0b800011223300000000aabbcc22");
        try
        {
            // an array without a password takes a change whatever password is given
            cli(0, "127.0.1.22", "-e", "set storageSubsystem userLabel=\"Open\";", "-p", "x");
            north.getArrays()[0].set("password", "secret9");
            // A wrong password makes the change fail with exit 16 and a message asking for the
            // password.
            String run = cli(16, "127.0.1.22", "-e", "set storageSubsystem userLabel=\"Hacked\";", "-p", "wrongpw").m_Output;
            assertTrue(run, run.contains("The operation needs the storage array's password."));
            // With the right password the rename goes through, and the listing shows the new label
            // at the array's address.
            cli(0, "127.0.1.22", "-e", "set storageSubsystem userLabel=\"South\";", "-p", "secret9");
            assertTrue(cli(0, "-d", "-i").m_Output.contains("South\t127.0.1.22"));
            // the error report of a failed run keeps the arguments but not the password
            cli(15, "127.0.1.22", "-e", "show storageSubsystem;", "-p", "secret9", "-p", "x");
            // The failed run writes ErrorReport.txt to the data directory; it must name the
            // array's address but not contain the password.
            String report = new String(java.nio.file.Files.readAllBytes(new File(m_Folder.getRoot(), "ErrorReport.txt").toPath()), "UTF-8");
            assertTrue(report, report.contains("127.0.1.22") && !report.contains("secret9"));
        }
        finally
        {
            // In finally, so the array is stopped even when an assertion fails.
            north.stop();
        }
    }
}
