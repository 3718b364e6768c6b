/*
 * Starts a served array on one loopback address and sets the broadcast address property to a
 * two-address range that includes it. It then sends the null procedure through RPCClientBroadcast
 * and collects each replying address. Only the address with a server may reply, so the range's
 * other address must add nothing.
 */
package zaltevo.v1060api09.symbol;

import static org.junit.Assert.assertArrayEquals;
import static zaltevo.TestSupport.standIn;

import java.net.InetAddress;
import java.util.Vector;

import org.junit.Test;

import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.jrpc.RPCClientBroadcast;
import zaltevo.v1060api09.jrpc.XDRvoid;

/**
 * The discovery broadcast kept to the configured loopback addresses, against a stand-in array
 * started on a loopback address.
 */
public class SYMbolAPIClientV1Test
{
    @Test
    public void broadcastReachesTheConfiguredLoopbackAddresses() throws Exception
    {
        StandInArray array = standIn("127.0.0.28", "label=Z");
        Vector<InetAddress> replies = new Vector<InetAddress>();
        // Set before the RPCClientBroadcast is built, and cleared in finally so later tests get
        // the default addresses.
        System.setProperty(RPCClientBroadcast.ADDRESS_PROPERTY, "127.0.0.27-127.0.0.28");
        try
        {
            RPCClientBroadcast broadcast = new RPCClientBroadcast(SYMbolProcedures.PROGRAM, SYMbolProcedures.VERSION, SYMbolProcedures.PORT);
            // A timeout of 1 keeps the wait for replies short.
            broadcast.setTimeout(1);
            broadcast.broadcast(SYMbolProcedures.PROC_NULL, new XDRvoid(), new XDRvoid(), (address, result) -> replies.add(address));
            broadcast.close();
        }
        finally
        {
            System.clearProperty(RPCClientBroadcast.ADDRESS_PROPERTY);
            array.stop();
        }
        // Exactly one reply, from the address the array was started on.
        assertArrayEquals(new InetAddress[] {InetAddress.getByName("127.0.0.28")}, replies.toArray());
    }
}
