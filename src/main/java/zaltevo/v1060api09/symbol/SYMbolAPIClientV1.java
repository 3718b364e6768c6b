package zaltevo.v1060api09.symbol;

import java.io.IOException;
import java.net.InetAddress;

import zaltevo.v1060api09.jrpc.RPCClient;
import zaltevo.v1060api09.jrpc.RPCError;
import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;
import zaltevo.v1060api09.jrpc.XDRvoid;

/**
 * A connection to a storage array controller or a host agent that speaks the
 * SYMbol protocol. The connection is bound to one controller at a time; the
 * calls that concern an array go to the bound controller.
 */
public class SYMbolAPIClientV1
{
    /**
     * One RPC connection serves the whole life of this object; every call goes through it, and
     * close ends it.
     */
    private RPCClient m_Client;

    /**
     * Connects and checks that the server answers the SYMbol program.
     * @param host the controller's or agent's address
     * @param port the port, normally {@link SYMbolProcedures#PORT}
     * @param keepAlive whether TCP keep-alive is used on the connection
     * @throws IOException if the connection cannot be opened
     * @throws RPCError if the server does not answer the program
     */
    public SYMbolAPIClientV1(InetAddress host, int port, boolean keepAlive) throws IOException, RPCError
    {
        // The connection is opened with the SYMbol program and version, so every later call
        // carries them.
        m_Client = new RPCClient(host, port, SYMbolProcedures.PROGRAM, SYMbolProcedures.VERSION, keepAlive);
        try
        {
            // The null procedure does nothing. Its reply shows that the server answers this
            // program and version, so a wrong server fails here rather than on the first real
            // call.
            m_Client.call(SYMbolProcedures.PROC_NULL, new XDRvoid(), new XDRvoid());
        }
        catch (IOException | RPCError e)
        {
            // Closes the connection before rethrowing, because the constructor fails and the
            // caller gets no object to close.
            m_Client.close();
            throw e;
        }
    }

    /**
     * @return the controllers reachable through the connected address
     */
    public DiscoveryResponse discoverControllers() throws IOException, RPCError
    {
        return call(SYMbolProcedures.PROC_DISCOVER_CONTROLLERS, new XDRvoid(), new DiscoveryResponse());
    }

    /**
     * Binds the connection to a controller.
     * @param descriptor the array and controller
     * @return RETCODE_OK (1) if bound
     */
    public ReturnCode bindToController(ControllerDescriptor descriptor) throws IOException, RPCError
    {
        // Until a bind answers RETCODE_OK, getSAData and getArrayProfile fail with SYSTEM_ERR. A
        // refused bind comes back as a ReturnCode, not as an exception.
        return call(SYMbolProcedures.PROC_BIND_TO_CONTROLLER, descriptor, new ReturnCode());
    }

    /**
     * @return RETCODE_OK (1) if the bound controller answers
     */
    public ReturnCode pingController() throws IOException, RPCError
    {
        // A controller that answers with an error gives a ReturnCode; a lost connection throws
        // IOException instead.
        return call(SYMbolProcedures.PROC_PING_CONTROLLER, new XDRvoid(), new ReturnCode());
    }

    /**
     * Gives the password that the connection's later requests carry (see
     * {@link SYMbolProcedures#PROC_SET_SESSION_PASSWORD}).
     */
    public ReturnCode setSessionPassword(final String password) throws IOException, RPCError
    {
        // The argument is a bare string with no class of its own, so an anonymous XDRType carries
        // it. Its xdrDecode reads the string and drops it.
        return call(SYMbolProcedures.PROC_SET_SESSION_PASSWORD, new XDRType()
        {
            public void xdrEncode(XDROutputStream out)
            {
                // password is final so the anonymous class can capture it.
                out.putString(password);
            }

            public void xdrDecode(XDRInputStream in) throws IOException
            {
                in.getString();
            }
        }, new ReturnCode());
    }

    /**
     * @return the summary of the bound controller's array
     * @throws RPCError SYSTEM_ERR if no controller is bound
     */
    public SAData getSAData() throws IOException, RPCError
    {
        return call(SYMbolProcedures.PROC_GET_SA_DATA, new XDRvoid(), new SAData());
    }

    /**
     * @return the parts and state of the bound controller's array
     * @throws RPCError SYSTEM_ERR if no controller is bound
     */
    public ArrayProfile getArrayProfile() throws IOException, RPCError
    {
        return call(SYMbolProcedures.PROC_GET_ARRAY_PROFILE, new XDRvoid(), new ArrayProfile());
    }

    /**
     * @param query the number of the last entry already seen
     * @return the event log entries after it
     */
    public ArrayEventList getEvents(EventQuery query) throws IOException, RPCError
    {
        // Only entries after the given number come back, so a poller sends the highest number it
        // has seen so far to get just the newer entries.
        return call(SYMbolProcedures.PROC_GET_EVENTS, query, new ArrayEventList());
    }

    /**
     * @return the clocks of the bound array's controllers
     */
    public ControllerTime getControllerTime() throws IOException, RPCError
    {
        return call(SYMbolProcedures.PROC_GET_CONTROLLER_TIME, new XDRvoid(), new ControllerTime());
    }

    /**
     * @return the read link status counters of the bound array's devices
     */
    public ErrorCounterList getRLSCounts() throws IOException, RPCError
    {
        return call(SYMbolProcedures.PROC_GET_RLS_COUNTS, new XDRvoid(), new ErrorCounterList());
    }

    /**
     * @return the error counters of the bound array's SAS PHYs
     */
    public ErrorCounterList getSASPHYCounts() throws IOException, RPCError
    {
        return call(SYMbolProcedures.PROC_GET_SAS_PHY_COUNTS, new XDRvoid(), new ErrorCounterList());
    }

    /**
     * @return the remote mirrors whose primaries are volumes of the bound array
     */
    public MirrorList getMirrors() throws IOException, RPCError
    {
        return call(SYMbolProcedures.PROC_GET_MIRRORS, new XDRvoid(), new MirrorList());
    }

    /**
     * Runs a procedure of the bound array that has no method of its own here.
     * @param result filled with what the array answers
     */
    public void callArrayProcedure(int procedure, XDRType argument, XDRType result) throws IOException, RPCError
    {
        // The result object is filled in place and not returned; the caller keeps its own
        // reference to read it.
        m_Client.call(procedure, argument, result);
    }

    /** Calls a procedure and returns its result, filled with what the server answers. */
    private <T extends XDRType> T call(int procedure, XDRType argument, T result) throws IOException, RPCError
    {
        // Returns the same object it was given, now filled, so callers can write return call(...,
        // new X()) in one line.
        m_Client.call(procedure, argument, result);
        return result;
    }

    /**
     * Closes the connection.
     */
    public void close() throws IOException
    {
        m_Client.close();
    }

    public String toString()
    {
        // Shows the server address that the RPC client reports, in numeric form.
        return "SYMbolAPIClientV1[" + m_Client.getServerAddress().getHostAddress() + "]";
    }
}
