package zaltevo.v1060api09.jrpc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Vector;

import zaltevo.trace.Trace;

/**
 * Sends one RPC call over UDP to every address of the discovery setting and
 * passes each reply to a handler.
 * <p>
 * The addresses come from the system property {@link #ADDRESS_PROPERTY}: a
 * comma-separated list of addresses or ranges such as 127.0.0.1-127.0.0.9
 * (the last part counts up). Its default stays on this machine.
 */
public class RPCClientBroadcast
{
    /** System property holding the destination addresses. */
    public static final String ADDRESS_PROPERTY = "zaltevo.broadcast.address";

    /**
     * Default destinations. On Linux a send to 127.255.255.255 does not reach
     * servers bound to 127.0.0.2 and up, so each loopback address is sent to.
     */
    public static final String DEFAULT_ADDRESSES = "127.0.0.1-127.0.0.9";

    private DatagramSocket m_Socket;
    private int m_Program;
    private int m_Version;
    private int m_Port;
    private int m_TimeoutSeconds = 3;
    /**
     * The starting value comes from the clock, so ids differ between runs and instances.
     */
    private int m_Xid = (int) System.nanoTime();

    /**
     * @param program the RPC program number
     * @param version the RPC program version
     * @param port the servers' UDP port
     * @throws IOException if no UDP socket can be opened
     */
    public RPCClientBroadcast(int program, int version, int port) throws IOException
    {
        m_Program = program;
        m_Version = version;
        m_Port = port;
        m_Socket = new DatagramSocket();
        // Sending to a broadcast address is allowed only with this flag set.
        m_Socket.setBroadcast(true);
    }

    /**
     * Sets how long {@link #broadcast} waits for replies.
     * @param seconds the time in seconds
     * @throws IOException if the time is negative
     */
    public void setTimeout(int seconds) throws IOException
    {
        if (seconds < 0)
        {
            throw new IOException("negative timeout " + seconds);
        }
        m_TimeoutSeconds = seconds;
    }

    /**
     * Sends the call to every destination, then collects replies until the
     * timeout has passed. Replies that report an error are skipped.
     * @param procedure the procedure number
     * @param arg the argument
     * @param result the object each reply is decoded into before it is handed on
     * @param handler receives each reply
     * @throws RPCError not thrown by this client; declared for its callers
     * @throws IOException if the destinations are invalid or the socket fails
     */
    public void broadcast(int procedure, XDRType arg, XDRType result, RPCBroadcastReplyHandler handler)
        throws RPCError, IOException
    {
        // Each broadcast gets a new xid, so replies that are still arriving from an earlier
        // broadcast fail the xid check and are dropped.
        int xid = ++m_Xid;
        byte[] call = RPCMessage.encodeCall(xid, m_Program, m_Version, procedure, arg);
        InetAddress[] destinations = getDestinations();
        for (int i = 0; i < destinations.length; i++)
        {
            try
            {
                // A failed send is logged, and the remaining destinations are still tried.
                m_Socket.send(new DatagramPacket(call, call.length, destinations[i], m_Port));
            }
            catch (IOException sendError)
            {
                Trace.println(79, "RPCClientBroadcast: cannot send to " + destinations[i].getHostAddress() + ": " + sendError);
            }
        }

        // The default of 3 seconds gives a 3000 ms window. A timeout of 0 sends the call and
        // returns without waiting. The long multiplication keeps large values from overflowing
        // int.
        long end = System.currentTimeMillis() + m_TimeoutSeconds * 1000L;
        // 65536 bytes is larger than any UDP datagram. The buffer is reused, and each reply is
        // copied out at its received length.
        byte[] buffer = new byte[65536];
        long left;
        while ((left = end - System.currentTimeMillis()) > 0)
        {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            // The socket timeout is set to the time left, so the whole wait stays within the
            // deadline. For example, with 1200 ms left, receive waits at most 1200 ms. Here left
            // is always above 0, which matters because 0 would mean wait forever.
            m_Socket.setSoTimeout((int) left);
            try
            {
                m_Socket.receive(packet);
            }
            catch (SocketTimeoutException timeout)
            {
                // The first receive that times out ends the collection.
                break;
            }
            try
            {
                // Replies with another xid are skipped silently. The same result object is
                // refilled for every reply, so a handler that keeps it must copy it.
                if (RPCMessage.decodeReply(Arrays.copyOf(buffer, packet.getLength()), xid, result))
                {
                    handler.processReply(packet.getAddress(), result);
                }
            }
            catch (RPCError | IOException badReply)
            {
                // Error replies and malformed replies are logged and skipped; they do not end the
                // collection.
                Trace.println(79, "RPCClientBroadcast: bad reply from " + packet.getAddress().getHostAddress() + ": " + badReply);
            }
        }
    }

    /**
     * Closes the socket.
     */
    public void close()
    {
        m_Socket.close();
    }

    /**
     * @return the destinations named by the system property or its default
     * @throws IOException if an entry is not a valid address or range
     */
    static InetAddress[] getDestinations() throws IOException
    {
        Vector<InetAddress> destinations = new Vector<InetAddress>();
        String[] entries = System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESSES).split(",");
        for (int i = 0; i < entries.length; i++)
        {
            String entry = entries[i].trim();
            int dash = entry.indexOf('-');
            if (entry.length() == 0)
            {
                // Empty entries, such as one left by a trailing comma, are skipped.
                continue;
            }
            if (dash < 0)
            {
                // An entry without a dash may also be a host name, which getByName resolves.
                destinations.add(InetAddress.getByName(entry));
                continue;
            }
            byte[] first = InetAddress.getByName(entry.substring(0, dash).trim()).getAddress();
            byte[] last = InetAddress.getByName(entry.substring(dash + 1).trim()).getAddress();
            if (first.length != 4 || last.length != 4 || !Arrays.equals(Arrays.copyOf(first, 3), Arrays.copyOf(last, 3)))
            {
                throw new IOException("bad address range " + entry);
            }
            for (int n = first[3] & 0xff; n <= (last[3] & 0xff); n++)
            {
                first[3] = (byte) n;
                destinations.add(InetAddress.getByAddress(first));
            }
        }
        return destinations.toArray(new InetAddress[destinations.size()]);
    }
}
