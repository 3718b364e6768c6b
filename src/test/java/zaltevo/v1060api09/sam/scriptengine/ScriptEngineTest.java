/*
 * Each test starts a fresh served array with three unassigned drives and a facade to it, runs
 * script text through ScriptEngine.execute, and checks the outcome through the refreshed facade.
 * The boolean passed to execute asks for a syntax check only. Whatever the script writes goes to a
 * StringWriter that is thrown away.
 */
package zaltevo.v1060api09.sam.scriptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.TestSupport;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.VolumeInfo;

/**
 * Scripts run through ScriptEngine, as every script job runs them, on a stand-in array on
 * 127.0.1.20 with three drives in no volume group.
 */
public class ScriptEngineTest
{
    private StandInArray m_StandIn;
    private StorageArrayFacade m_Facade;

    @Before
    public void start() throws Exception
    {
        m_StandIn = TestSupport.standIn("127.0.1.20", "label=Finance", "unassignedDrives=3");
        m_Facade = TestSupport.facade(m_StandIn, "127.0.1.20");
    }

    @After
    public void stop()
    {
        m_Facade.close();
        m_StandIn.stop();
    }

    /**
     * Returns execute's result; a script that runs fully returns 0.
     */
    private int run(String script, boolean syntaxOnly) throws Exception
    {
        return new ScriptEngine(m_Facade, new StringReader(script), new StringWriter()).execute(syntaxOnly);
    }

    @Test
    public void aScriptRenamesTheArrayAndCreatesTwoVolumes() throws Exception
    {
        // The first create builds a new volume group from the three unassigned drives by
        // driveCount; the second names array=1 and puts V2 in that existing group.
        assertEquals(0, run("on error stop;\nset storageSubsystem userLabel=\"Sales\";\n"
            + "create logicalDrive raidLevel=5 userLabel=\"V1\" driveCount=3 capacity=2 GB;\n"
            + "create logicalDrive array=1 RAIDLevel=5 userLabel=\"V2\" capacity=3 GB segmentSize=64;\n", false));
        m_Facade.refresh();
        assertEquals("Sales", m_Facade.getStorageArrayInfo().getUserAssignedLabel());
        VolumeInfo[] volumes = m_Facade.getStorageArrayInfo().getVolumeInfos();
        // Three volumes: the one the array already held, then V1 and V2 in creation order at
        // indexes 1 and 2.
        assertEquals(3, volumes.length);
        // Capacity is in bytes: 2 GB is 2 × 2^30 = 2147483648; the 2L keeps the product a long.
        assertEquals("V1 2 " + 2L * (1 << 30), volumes[1].getLabel() + " " + volumes[1].getVolumeGroupInfo().getLabel() + " " + volumes[1].getCapacity());
        // V2 sits in group 1, as array=1 asked, with 3 × 2^30 = 3221225472 bytes.
        assertEquals("V2 1 " + 3L * (1 << 30), volumes[2].getLabel() + " " + volumes[2].getVolumeGroupInfo().getLabel() + " " + volumes[2].getCapacity());
    }

    @Test
    public void aSyntaxErrorIsType0WithItsLineAndNothingRuns() throws Exception
    {
        try
        {
            // The error is the misspelled word on the third line; the comment line counts as a
            // line. "show storageSubsystem " is 22 characters long, so the word starts at column
            // 23 when columns count from 1.
            run("set storageSubsystem userLabel=\"Sales\";\n// a comment\nshow storageSubsystem helthStatus;\n", true);
            fail("the syntax error was not found");
        }
        catch (ScriptException e)
        {
            assertEquals(0, e.getType());
            assertEquals(3, e.getLine());
            assertEquals(23, e.getColumn());
        }
        // The label is still Finance, so the syntax-only run applied nothing, not even the valid
        // first line.
        m_Facade.refresh();
        assertEquals("Finance", m_Facade.getStorageArrayInfo().getUserAssignedLabel());
    }
}
