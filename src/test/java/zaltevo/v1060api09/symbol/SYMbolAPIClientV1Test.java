package zaltevo.v1060api09.symbol;

import static org.junit.Assert.assertArrayEquals;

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
 * The discovery broadcast kept to the configured loopback addresses, against a stand-in array
 * started on a loopback address.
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
