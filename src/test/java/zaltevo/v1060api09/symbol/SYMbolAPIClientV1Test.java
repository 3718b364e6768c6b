package zaltevo.v1060api09.symbol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.jrpc.RPCClientBroadcast;
import zaltevo.v1060api09.jrpc.XDRvoid;

/**
 * Discovery and connection through the SYMbol client, and the discovery broadcast kept to the
 * configured loopback addresses, against a stand-in array started on a loopback address.
 */
public class SYMbolAPIClientV1Test
{
    private StandInArray m_StandIn;

    private InetAddress start(String address, String settings) throws IOException
    {
        Properties p = new Properties();
        p.load(new java.io.StringReader(settings.replace(';', '\n')));
        InetAddress host = InetAddress.getByName(address);
        m_StandIn = new StandInArray(host, SYMbolProcedures.PORT, false, null, new ArrayState[] {new ArrayState(p, address)});
        m_StandIn.start();
        return host;
    }

    @After
    public void stopStandIn()
    {
        if (m_StandIn != null)
        {
            m_StandIn.stop();
        }
    }

    private static ControllerDescriptor describe(AccessibleController controller)
    {
        ControllerDescriptor descriptor = new ControllerDescriptor();
        descriptor.setSaId(controller.getSaId());
        descriptor.setControllerRef(controller.getThisController());
        return descriptor;
    }

    @Test
    public void discoveryByAddressGivesTheControllerAndItsArray() throws Exception
    {
        InetAddress host = start("127.0.0.21", "label=Lab One;controllers=127.0.0.21,127.0.0.22;firmware=07.10.02.00");
        SYMbolAPIClientV1 client = new SYMbolAPIClientV1(host, SYMbolProcedures.PORT, true);
        DiscoveryResponse response = client.discoverControllers();
        assertFalse(response.getResponseFromAgent());
        assertEquals(1, response.getControllers().length);
        AccessibleController controller = response.getControllers()[0];
        assertEquals(1, controller.getSlot());
        assertEquals(2, controller.getAllControllers().length);

        assertEquals(ReturnCode.RETCODE_OK, client.bindToController(describe(controller)).getValue());
        assertEquals(ReturnCode.RETCODE_OK, client.pingController().getValue());
        SAData data = client.getSAData();
        assertEquals(controller.getSaId(), data.getSaId());
        assertEquals("Lab One", UnicodeTranslator.getString(data.getStorageArrayLabel().getValue()));
        assertEquals("zaltevo.v1060api09.Manager", data.getManagementClassName());
        assertEquals("07.10.02.00", Convert.toVersionString(data.getFwVersion()));
        assertFalse(data.getNeedsAttention());
        client.close();
    }

    @Test
    public void broadcastReachesTheConfiguredLoopbackAddresses() throws Exception
    {
        InetAddress host = start("127.0.0.28", "label=Z");
        Vector<InetAddress> replies = new Vector<InetAddress>();
        System.setProperty(RPCClientBroadcast.ADDRESS_PROPERTY, "127.0.0.27-127.0.0.28");
        try
        {
            RPCClientBroadcast broadcast = new RPCClientBroadcast(SYMbolProcedures.PROGRAM, SYMbolProcedures.VERSION, SYMbolProcedures.PORT);
            broadcast.setTimeout(1);
            broadcast.broadcast(SYMbolProcedures.PROC_NULL, new XDRvoid(), new XDRvoid(), (address, result) -> replies.add(address));
            broadcast.close();
        }
        finally
        {
            System.clearProperty(RPCClientBroadcast.ADDRESS_PROPERTY);
        }
        assertArrayEquals(new InetAddress[] {host}, replies.toArray());
    }
}
