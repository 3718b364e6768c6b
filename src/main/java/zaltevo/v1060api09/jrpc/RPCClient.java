package zaltevo.v1060api09.jrpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import zaltevo.trace.Trace;

/**
 * An ONC RPC client for one program and version over a TCP connection.
 */
public class RPCClient
{
    /** Time allowed to open the connection, in ms. */
    private static final int CONNECT_TIMEOUT = 30000;

    private Socket m_Socket;
    private InputStream m_In;
    private OutputStream m_Out;
    private int m_Program;
    private int m_Version;
    /**
     * Starting from the clock makes a client's ids unlikely to match those of another client or
     * run. Each call adds one, and the id wraps around harmlessly.
     */
    private int m_Xid = (int) System.nanoTime();

    /**
     * Connects to the server.
     * @param host the server's address
     * @param port the server's port
     * @param program the RPC program number
     * @param version the RPC program version
     * @param keepAlive whether TCP keep-alive is used on the connection
     * @throws IOException if the connection cannot be opened
     */
    public RPCClient(InetAddress host, int port, int program, int version, boolean keepAlive) throws IOException
    {
        m_Program = program;
        m_Version = version;
        m_Socket = new Socket();
        try
        {
            m_Socket.setKeepAlive(keepAlive);
            // Each call is a small request followed by a wait for its reply, so no-delay sends a
            // flushed call at once.
            m_Socket.setTcpNoDelay(true);
            m_Socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            m_In = new BufferedInputStream(m_Socket.getInputStream());
            m_Out = new BufferedOutputStream(m_Socket.getOutputStream());
        }
        catch (IOException ioe)
        {
            // The socket is closed on any setup failure so it is not left half open. The original
            // exception is rethrown.
            m_Socket.close();
            throw ioe;
        }
    }

    /**
     * Calls a procedure and waits for its reply.
     * @param procedure the procedure number
     * @param arg the argument
     * @param result filled with the result
     * @throws RPCError CONNECTION_LOST if the connection drops, or the server's refusal
     * @throws IOException if the reply is malformed
     */
    public synchronized void call(int procedure, XDRType arg, XDRType result) throws IOException, RPCError
    {
        // The method is synchronized, so only one call at a time writes to and reads from the
        // stream.
        int xid = ++m_Xid;
        Trace.println(19, "RPCClient call " + procedure + " to " + m_Socket.getInetAddress().getHostAddress());
        try
        {
            RPCMessage.writeRecord(m_Out, RPCMessage.encodeCall(xid, m_Program, m_Version, procedure, arg));
            // Replies with another xid, such as a late reply to an earlier call, are read and
            // dropped until this call's reply arrives.
            while (true)
            {
                byte[] reply = RPCMessage.readRecord(m_In);
                // Null means the stream ended cleanly between records.
                if (reply == null)
                {
                    throw new RPCError(RPCError.CONNECTION_LOST);
                }
                if (RPCMessage.decodeReply(reply, xid, result))
                {
                    return;
                }
            }
        }
        catch (SocketException | EOFException lost)
        {
            // Socket errors, and a stream that ends partway through a record, become
            // CONNECTION_LOST. Other IOExceptions, such as malformed replies, pass through
            // unchanged.
            Trace.printStackTrace(79, lost);
            throw new RPCError(RPCError.CONNECTION_LOST);
        }
    }

    /**
     * Closes the connection.
     */
    public void close() throws IOException
    {
        m_Socket.close();
    }

    /** @return the server's address */
    public InetAddress getServerAddress()
    {
        return m_Socket.getInetAddress();
    }
}
