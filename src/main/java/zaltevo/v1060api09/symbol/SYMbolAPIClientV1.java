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
     * Renames the bound controller's array.
     * @return RETCODE_OK (1), or RETCODE_INVALID_LABEL if the name is refused
     */
    public ReturnCode setSAUserLabel(UserAssignedLabel label) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_SET_SA_USER_LABEL, label, code);
        return code;
    }

    /**
     * Turns the array's identification (locate) lights on.
     * @return RETCODE_OK (1) if they are on
     */
    public ReturnCode startSAIdentification() throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_START_SA_IDENTIFICATION, new XDRvoid(), code);
        return code;
    }

    /**
     * Turns the array's identification lights off.
     * @return RETCODE_OK (1) if they are off
     */
    public ReturnCode stopIdentification() throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_STOP_IDENTIFICATION, new XDRvoid(), code);
        return code;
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
     * Changes the network settings of one controller of the bound array.
     * @return RETCODE_OK (1), or RETCODE_NOT_SUPPORTED for a change the controller cannot make
     */
    public ReturnCode setControllerProperties(ControllerPropertiesChange change) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_SET_CONTROLLER_PROPERTIES, change, code);
        return code;
    }

    /**
     * Sends one piece of a controller firmware package to the bound array.
     * @return RETCODE_OK (1), or RETCODE_ERROR for a piece out of order or a package too short for its version
     */
    public ReturnCode downloadFirmwareSegment(PackageSegment segment) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_DOWNLOAD_FIRMWARE_SEGMENT, segment, code);
        return code;
    }

    /**
     * Sends one piece of an NVSRAM package to the bound array.
     * @return RETCODE_OK (1), or RETCODE_ERROR for a piece out of order or a package too short for its version
     */
    public ReturnCode downloadNVSRAMSegment(PackageSegment segment) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_DOWNLOAD_NVSRAM_SEGMENT, segment, code);
        return code;
    }

    /**
     * Makes the bound array run its staged firmware.
     * @return RETCODE_OK (1), or RETCODE_ERROR if no firmware is staged
     */
    public ReturnCode activateStagedFirmware() throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_ACTIVATE_STAGED_FIRMWARE, new XDRvoid(), code);
        return code;
    }

    /**
     * Discards the bound array's staged firmware.
     * @return RETCODE_OK (1)
     */
    public ReturnCode clearStagedFirmware() throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_CLEAR_STAGED_FIRMWARE, new XDRvoid(), code);
        return code;
    }

    /**
     * Turns on the identification lights of drives and controllers of the bound array.
     * @param refs drive references and controller reference tokens
     * @return RETCODE_OK (1), or RETCODE_ERROR if a reference names no part of the array
     */
    public ReturnCode startComponentIdentification(ObjectRefList refs) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_START_COMPONENT_IDENTIFICATION, refs, code);
        return code;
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
     * Sets the clocks of the bound array's controllers.
     * @return RETCODE_OK (1)
     */
    public ReturnCode setControllerTime(ControllerTime time) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_SET_CONTROLLER_TIME, time, code);
        return code;
    }

    /**
     * Changes the bound array's password.
     * @return RETCODE_OK (1), or RETCODE_INVALID_PASSWORD if the current password is wrong
     */
    public ReturnCode setSAPassword(SAPasswordChange change) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_SET_SA_PASSWORD, change, code);
        return code;
    }

    /**
     * Changes the preferred loop ID of one controller of the bound array.
     * @return RETCODE_OK (1), or RETCODE_NOT_SUPPORTED for an ID out of range
     */
    public ReturnCode setControllerLoopId(ControllerLoopIdChange change) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_SET_CONTROLLER_LOOP_ID, change, code);
        return code;
    }

    /**
     * Creates a volume on the bound array.
     * @return RETCODE_OK (1), RETCODE_INVALID_LABEL for a bad or taken name, RETCODE_ERROR if it does not fit
     */
    public ReturnCode createVolume(VolumeCreationDescriptor descriptor) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(SYMbolProcedures.PROC_CREATE_VOLUME, descriptor, code);
        return code;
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
     * Runs one of the operations on named volumes: PROC_SET_MIRRORS_SYNCHRONOUS,
     * PROC_SET_MIRRORS_ASYNCHRONOUS, PROC_SUSPEND_MIRRORS, PROC_RESUME_MIRRORS or
     * PROC_RECREATE_FLASH_COPIES.
     * @return RETCODE_OK (1), or RETCODE_ERROR if a volume has no mirror (is not a flash copy)
     */
    public ReturnCode changeVolumes(int procedure, VolumeLabelList volumes) throws IOException, RPCError
    {
        ReturnCode code = new ReturnCode();
        m_Client.call(procedure, volumes, code);
        return code;
    }

    /**
     * Runs one of the array-settings procedures (PROC_SET_ARRAY_SETTINGS to PROC_ACCEPT_PENDING_HOST).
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
