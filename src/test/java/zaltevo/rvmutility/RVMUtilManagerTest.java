/*
 * Starts two StandInArray objects, enables flash copy and remote mirroring on both, and registers
 * them through the command-line interface in a child JVM. Each test writes rvm.cfg and runs
 * RVMUtilManager as its own process, then searches its console output together with rvm.log. All
 * child processes share the temporary folder as their working and data directory, so the arrays
 * added during setup are the ones the later runs see.
 */
package zaltevo.rvmutility;

import static org.junit.Assert.assertTrue;
import static zaltevo.TestSupport.standIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.stub.array.StandInArray;

/**
 * The remote-mirror utility run as its users run it (its own JVM, each step a CLI process) on a
 * data directory holding two stand-in arrays: East (127.0.7.30) with the primary Pay1 mirrored to
 * West (127.0.7.31), which holds the secondary Pay1R and its flash copy Pay1C.
 */
public class RVMUtilManagerTest
{
    @ClassRule
    public static TemporaryFolder s_Folder = new TemporaryFolder();

    private static StandInArray[] s_Arrays;

    @BeforeClass
    public static void startArrays() throws Exception
    {
        // East holds Pay1, mirrored to West's Pay1R; West also holds Pay1C as a flash copy of
        // Pay1R.
        s_Arrays = new StandInArray[] {
            standIn("127.0.7.30", "label=East", "volumes=Pay1:100", "mirrors=Pay1:West:Pay1R"),
            standIn("127.0.7.31", "label=West", "volumes=Pay1R:100,Pay1C:10", "flashCopies=Pay1C:Pay1R") };
        for (StandInArray array : s_Arrays)
        {
            // flash copy (1) and remote volume mirroring (2): no key file enables them
            array.getArrays()[0].enableFeatureForTest(1);
            array.getArrays()[0].enableFeatureForTest(2);
        }
        // Both addresses are added in one CLI run; the check looks only for the message about the
        // second address.
        String added = run("zaltevo.cli.CommandLineInterface", "-A", "127.0.7.30", "127.0.7.31");
        assertTrue(added, added.contains("127.0.7.31 was added"));
    }

    @AfterClass
    public static void stopArrays()
    {
        s_Arrays[0].stop();
        s_Arrays[1].stop();
    }

    /**
     * Runs a program in the data directory and returns its output. The name resolution setting
     * goes through the environment, so the CLI processes of the utility get it too.
     */
    private static String run(String mainClass, String... args) throws Exception
    {
        File dir = s_Folder.getRoot();
        // The child uses this JVM's java binary and classpath, and gets the data directory as a
        // system property with a trailing separator.
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dzaltevo.datadir=" + dir.getPath() + File.separator,
                "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        // With the folder as the working directory, the relative names rvm.cfg and rvm.log resolve
        // there; stderr is merged so a single read captures everything.
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
        // JAVA_TOOL_OPTIONS is read by every JVM started with this environment, so the CLI
        // processes the utility starts inherit the hosts-file setting; /etc/hosts is used when
        // this JVM has none set.
        builder.environment().put("JAVA_TOOL_OPTIONS",
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file", "/etc/hosts"));
        Process process = builder.start();
        // Closing stdin means a child that reads input sees end of stream instead of blocking.
        process.getOutputStream().close();
        // Output is read to the end before waitFor, so a full pipe cannot block the child; the
        // wait is then limited to 120 s.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("the program did not end", process.waitFor(120, TimeUnit.SECONDS));
        return output;
    }

    /** Runs a configuration with one volume set for each primary volume name given. */
    private static String runConfiguration(String... primaries) throws Exception
    {
        File log = new File(s_Folder.getRoot(), "rvm.log");
        // The old log is deleted so the result reflects only this run.
        log.delete();
        StringBuilder config = new StringBuilder("LogFile { File = \"rvm.log\" }\n");
        for (int i = 0; i < primaries.length; i++)
        {
            // Sets are named Set0, Set1 and so on, each with Timeout = 1; the primary is inserted
            // as given, so callers supply their own quotes, e.g. "\"Pay1\"" gives Primary = "Pay1"
            // @ "East".
            config.append("VolumeSet \"Set" + i + "\" {\n  Timeout = 1\n  Mirror { Primary = " + primaries[i]
                          + " @ \"East\" Secondary = \"Pay1R\" @ \"West\" Copy = \"Pay1C\" @ \"West\" }\n}\n");
        }
        Files.write(new File(s_Folder.getRoot(), "rvm.cfg").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        String output = run("zaltevo.rvmutility.RVMUtilManager", "rvm.cfg");
        // When no log was written, only the console output is returned.
        return output + (log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "");
    }

    @Test
    public void volumeSetRunsEveryStepThroughTheCli() throws Exception
    {
        String log = runConfiguration("\"Pay1\"");
        assertTrue(log, log.contains(Resource.getString("SUCCESSFUL_MESSAGE")));
        String[] steps = { "LOG_COMMAND_SYNCHRONOUS", "LOG_COMMAND_POLL_NONZERO", "LOG_COMMAND_POLL_ZERO",
                           "LOG_COMMAND_SUSPEND_SINGLE", "LOG_COMMAND_SNAPSHOT", "LOG_COMMAND_RESUME_SINGLE",
                           "LOG_COMMAND_ASYNCHRONOUS" };
        int at = -1;
        for (int i = 0; i < steps.length; i++)
        {
            // Only the fixed text before the first {0} placeholder is searched for, since the
            // volume names filled in at run time differ.
            String step = Resource.getString(steps[i]).split("\\{0\\}")[0];
            // Each search starts after the previous match, so the seven steps must appear in this
            // order.
            at = log.indexOf(step, at + 1);
            assertTrue(step + " missing in order:\n" + log, at >= 0);
        }
        assertTrue(log, !log.contains("failed"));
    }

    @Test
    public void failedSetFailsTheRunAndTheNextSetStillRuns() throws Exception
    {
        // The first set names a mirror that does not exist; the run must report failure, yet the
        // second set must still reach its snapshot step.
        String log = runConfiguration("\"NoSuchMirror\"", "\"Pay1\"");
        assertTrue(log, log.contains(Resource.getString("FAILURE_MESSAGE")));
        assertTrue(log, log.contains(Resource.getString("LOG_COMMAND_SNAPSHOT").split("\\{0\\}")[0]));
    }

    @Test
    public void lexicalErrorReportsItsLine() throws Exception
    {
        String output = runConfiguration("\"Pay1\n");
        assertTrue(output, output.contains("line 4") && output.contains(Resource.getString("FAILURE_MESSAGE")));
    }
}
