package zaltevo.v1060api09.symbol;

import java.io.IOException;
import java.net.InetAddress;

import zaltevo.v1060api09.jrpc.RPCClient;
import zaltevo.v1060api09.jrpc.RPCError;
import zaltevo.v1060api09.jrpc.XDRType;
import zaltevo.v1060api09.jrpc.XDRvoid;

/**
 * A connection to a storage array controller or a host agent that speaks the
 * SYMbol protocol. The connection is bound to one controller at a time; the
 * calls that concern an array go to the bound controller.
 */
public class SYMbolAPIClientV1
{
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
        m_Client = new RPCClient(host, port, SYMbolProcedures.PROGRAM, SYMbolProcedures.VERSION, keepAlive);
        try
        {
            m_Client.call(SYMbolProcedures.PROC_NULL, new XDRvoid(), new XDRvoid());
        }
        catch (IOException | RPCError e)
        {
            m_Client.close();
            throw e;
        }
    }

    /**
     * @return the controllers reachable through the connected address
     */
    public DiscoveryResponse discoverControllers() throws IOException, RPCError
    {
        DiscoveryResponse response = new DiscoveryResponse();
        m_Client.call(SYMbolProcedures.PROC_DISCOVER_CONTROLLERS, new XDRvoid(), response);
        return response;
    }

    /**
     * Binds the connection to a controller.
     * @param descriptor the array and controller
     * @return RETCODE_OK (1) if bound
     */
    public ReturnCode bindToController(ControllerDescriptor descriptor) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_BIND_TO_CONTROLLER, descriptor, code);
        return code;
    }

    /**
     * @return RETCODE_OK (1) if the bound controller answers
     */
    public ReturnCode pingController() throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_PING_CONTROLLER, new XDRvoid(), code);
        return code;
    }

    /**
     * @return the summary of the bound controller's array
     * @throws RPCError SYSTEM_ERR if no controller is bound
     */
    public SAData getSAData() throws IOException, RPCError
    {
        SAData data = new SAData();
        m_Client.call(SYMbolProcedures.PROC_GET_SA_DATA, new XDRvoid(), data);
        return data;
    }

    /**
     * @return the parts and state of the bound controller's array
     * @throws RPCError SYSTEM_ERR if no controller is bound
     */
    public ArrayProfile getArrayProfile() throws IOException, RPCError
    {
        ArrayProfile profile = new ArrayProfile();
        m_Client.call(SYMbolProcedures.PROC_GET_ARRAY_PROFILE, new XDRvoid(), profile);
        return profile;
    }

    /**
     * @param query the number of the last entry already seen
     * @return the event log entries after it
     */
    public ArrayEventList getEvents(EventQuery query) throws IOException, RPCError
    {
        ArrayEventList events = new ArrayEventList();
        m_Client.call(SYMbolProcedures.PROC_GET_EVENTS, query, events);
        return events;
    }

    /**
     * @return the clocks of the bound array's controllers
     */
    public ControllerTime getControllerTime() throws IOException, RPCError
    {
        ControllerTime time = new ControllerTime();
        m_Client.call(SYMbolProcedures.PROC_GET_CONTROLLER_TIME, new XDRvoid(), time);
        return time;
    }

    /**
     * @return the read link status counters of the bound array's devices
     */
    public ErrorCounterList getRLSCounts() throws IOException, RPCError
    {
        ErrorCounterList counters = new ErrorCounterList();
        m_Client.call(SYMbolProcedures.PROC_GET_RLS_COUNTS, new XDRvoid(), counters);
        return counters;
    }

    /**
     * @return the error counters of the bound array's SAS PHYs
     */
    public ErrorCounterList getSASPHYCounts() throws IOException, RPCError
    {
        ErrorCounterList counters = new ErrorCounterList();
        m_Client.call(SYMbolProcedures.PROC_GET_SAS_PHY_COUNTS, new XDRvoid(), counters);
        return counters;
    }

    /**
     * @return the remote mirrors whose primaries are volumes of the bound array
     */
    public MirrorList getMirrors() throws IOException, RPCError
    {
        MirrorList mirrors = new MirrorList();
        m_Client.call(SYMbolProcedures.PROC_GET_MIRRORS, new XDRvoid(), mirrors);
        return mirrors;
    }

    /**
     * Runs a procedure of the bound array that has no method of its own here.
     * @param result filled with what the array answers
     */
    public void callArrayProcedure(int procedure, XDRType argument, XDRType result) throws IOException, RPCError
    {
        m_Client.call(procedure, argument, result);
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
        return "SYMbolAPIClientV1[" + m_Client.getServerAddress().getHostAddress() + "]";
    }
}
