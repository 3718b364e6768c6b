/*
 * Serves one array per given address, each built from the same semicolon-separated settings, and
 * builds a StorageArrayFacade over one discovered controller per server. The test stops the
 * servers one at a time and refreshes. After the first stops, the refresh must still work and show
 * a label set only on the second server. After both stop, the refresh must throw with the
 * communication-error return code. The fields hold the servers and the facade so the @After method
 * can release them even when a test fails partway.
 */
package zaltevo.v1060api09.sam.jal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.symbol.ReturnCode;
import zaltevo.v1060api09.symbol.SYMbolProcedures;

/**
 * A rule of the array facade: when the bound controller stops answering, the array's other
 * controller takes over. Stand-in arrays on 127.0.0.44 and 127.0.0.45.
 */
public class StorageArrayFacadeTest
{
    /**
     * Starts as an empty array so stop() has nothing to loop over when start was never reached.
     */
    private StandInArray[] m_StandIns = new StandInArray[0];
    private StorageArrayFacade m_Facade;

    /**
     * The facade is closed before its servers stop; the null check covers a test that failed
     * before start returned.
     */
    @After
    public void stop()
    {
        if (m_Facade != null)
        {
            m_Facade.close();
        }
        for (int i = 0; i < m_StandIns.length; i++)
        {
            m_StandIns[i].stop();
        }
    }

    /** One array served on each address (its controllers), and a facade with all of them. */
    private StorageArrayFacade start(String settings, String... addresses) throws Exception
    {
        m_StandIns = new StandInArray[addresses.length];
        DiscoveredController[] controllers = new DiscoveredController[addresses.length];
        for (int i = 0; i < addresses.length; i++)
        {
            Properties properties = new Properties();
            // Semicolons become newlines so the settings load as a Properties file with one
            // key=value per line, e.g. "label=Pair;controllers=x,y" gives the keys label and
            // controllers. Each address gets its own freshly loaded Properties for its own
            // ArrayState.
            properties.load(new java.io.StringReader(settings.replace(';', '\n')));
            ArrayState state = new ArrayState(properties, addresses[i]);
            InetAddress address = InetAddress.getByName(addresses[i]);
            m_StandIns[i] = new StandInArray(address, SYMbolProcedures.PORT, false, null, new ArrayState[] {state});
            m_StandIns[i].start();
            // The controller reference and array id come from the controller that the state places
            // at this address, and the entry lists only this address, so each DiscoveredController
            // reaches exactly one server.
            controllers[i] = new DiscoveredController(state.getAccessibleController(state.getControllerAt(addresses[i])).getThisController(),
                state.getAccessibleController(state.getControllerAt(addresses[i])).getSaId(), new InetAddress[] {address});
        }
        m_Facade = new StorageArrayFacade(controllers);
        return m_Facade;
    }

    @Test
    public void theOtherControllerTakesOverAndNoControllerFails() throws Exception
    {
        StorageArrayFacade facade = start("label=Pair;wwn=600a0b80000000000000000000004445;controllers=127.0.0.44,127.0.0.45",
                                          "127.0.0.44", "127.0.0.45");
        // The first server stops before any refresh, so the refresh below can only succeed through
        // the second controller.
        m_StandIns[0].stop();
        // The label changes only in the second server's state, so reading "Pair B" after the
        // refresh shows the data came from the second controller and not from an earlier read.
        m_StandIns[1].getArrays()[0].set("label", "Pair B");
        facade.refresh();
        assertEquals("Pair B", facade.getStorageArrayInfo().getUserAssignedLabel());
        m_StandIns[1].stop();
        try
        {
            facade.refresh();
            fail("no controller answers, yet the refresh worked");
        }
        catch (ManagementOperationFailedException e)
        {
            // The numeric value of the JAL return code is compared, not the exception's message.
            assertEquals(ReturnCode.RETCODE_COMMUNICATION_ERROR, e.getJALReturnCode().getValue());
        }
    }
}
