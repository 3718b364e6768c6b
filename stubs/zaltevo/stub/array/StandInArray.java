/*
 * Stand-in for a storage array controller (or for a host agent in front of
 * arrays): a small server that answers the SYMbol protocol on one loopback
 * address, TCP and UDP, from the state of its ArrayState objects. Not part of
 * the product.
 */
package zaltevo.stub.array;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import zaltevo.shared.BytesToHexString;
import zaltevo.v1060api09.jrpc.RPCMessage;
import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;
import zaltevo.v1060api09.jrpc.XDRvoid;
import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.ControllerDescriptor;
import zaltevo.v1060api09.symbol.ControllerPropertiesChange;
import zaltevo.v1060api09.symbol.DiscoveryResponse;
import zaltevo.v1060api09.symbol.EventQuery;
import zaltevo.v1060api09.symbol.ReturnCode;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.SYMbolProcedures;
import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.UserAssignedLabel;
import zaltevo.v1060api09.symbol.VolumeCreationDescriptor;
import zaltevo.v1060api09.symbol.VolumeLabelList;

/**
 * A stand-in array on one loopback address. In controller mode it answers as
 * the controller of its (first) array at that address; in agent mode as a host
 * agent listing every controller of its arrays. Each TCP connection keeps the
 * controller it is bound to. UDP answers discovery broadcasts.
 * <p>
 * To add a procedure: give it a number in {@link SYMbolProcedures}, a case in
 * {@link #dispatch} and a method here that decodes its argument and returns its
 * result built from the state.
 * <pre>
 * java zaltevo.stub.array.StandInArray [-address 127.0.0.2] [-port 2463] [-agent] [-agentId TEXT]
 *      [-config FILE] [key=value ...] [-config FILE2 [key=value ...] ...]
 * </pre>
 * Each -config starts another array (read from a properties file); key=value
 * arguments set the current array (see {@link ArrayState} for the keys). As a
 * controller, the program serves every controller address of its array.
 * While it runs, lines on its standard input change the (first) array:
 * <pre>
 * set key=value          change a setting, e.g. set needsAttention=true or set label=Sales
 * alert CODE TEXT        add an entry to the array's event log, e.g. alert 20 Drive failed
 * </pre>
 */
public class StandInArray implements SYMbolProcedures
{
    private InetAddress m_Address;
    private int m_Port;
    private boolean m_AgentMode;
    private byte[] m_AgentId;
    private ArrayState[] m_Arrays;

    /** The procedures that change an array: refused without its password, if it has one. */
    private static final int[] CHANGES =
    {
        PROC_SET_SA_USER_LABEL, PROC_SET_CONTROLLER_PROPERTIES, PROC_CREATE_VOLUME, PROC_SET_MIRRORS_SYNCHRONOUS,
        PROC_SET_MIRRORS_ASYNCHRONOUS, PROC_SUSPEND_MIRRORS, PROC_RESUME_MIRRORS, PROC_RECREATE_FLASH_COPIES,
        PROC_SET_CONTROLLER_TIME, PROC_SET_CONTROLLER_LOOP_ID, PROC_DOWNLOAD_FIRMWARE_SEGMENT, PROC_DOWNLOAD_NVSRAM_SEGMENT,
        PROC_ACTIVATE_STAGED_FIRMWARE, PROC_CLEAR_STAGED_FIRMWARE, PROC_SET_ARRAY_SETTINGS, PROC_ENABLE_FEATURE,
        PROC_DISABLE_FEATURE, PROC_AUTO_CONFIGURE, PROC_ACCEPT_PENDING_HOST, PROC_CREATE_HOST
    };

    /** The longest name an array takes. */
    private static final int MAX_LABEL_LENGTH = 30;

    private volatile boolean m_Running = false;
    private ServerSocket m_ServerSocket;
    private DatagramSocket m_UdpSocket;
    private Vector<Socket> m_Connections = new Vector<Socket>();
    private Thread m_TcpThread;
    private Thread m_UdpThread;

    /**
     * What one connection is bound to.
     */
    static class Session
    {
        ArrayState m_Array;
        ArrayState.Controller m_Controller;
        /** The password the connection gave (PROC_SET_SESSION_PASSWORD). */
        String m_Password = "";

        Session(ArrayState array, ArrayState.Controller controller)
        {
            m_Array = array;
            m_Controller = controller;
        }
    }

    /**
     * @param address the loopback address to serve on
     * @param port the TCP and UDP port, normally 2463
     * @param agentMode true to answer as a host agent
     * @param agentId the agent's id (agent mode); null for one made from the address
     * @param arrays the arrays served; controller mode serves the first
     */
    public StandInArray(InetAddress address, int port, boolean agentMode, byte[] agentId, ArrayState[] arrays)
    {
        m_Address = address;
        m_Port = port;
        m_AgentMode = agentMode;
        m_AgentId = agentId != null ? agentId : ("agent-" + address.getHostAddress()).getBytes(StandardCharsets.UTF_8);
        m_Arrays = arrays;
    }

    /** @return the arrays served, whose state may be changed while running */
    public ArrayState[] getArrays()
    {
        return m_Arrays;
    }

    /**
     * Opens the TCP and UDP sockets and starts answering.
     * @throws IOException if the address is not loopback or a port cannot be bound
     */
    public synchronized void start() throws IOException
    {
        if (!m_Address.isLoopbackAddress())
        {
            throw new IOException("the stand-in array serves only loopback addresses: " + m_Address);
        }
        m_ServerSocket = new ServerSocket();
        m_ServerSocket.setReuseAddress(true);
        m_ServerSocket.bind(new InetSocketAddress(m_Address, m_Port));
        try
        {
            m_UdpSocket = new DatagramSocket(new InetSocketAddress(m_Address, m_Port));
        }
        catch (IOException ioe)
        {
            m_ServerSocket.close();
            throw ioe;
        }
        m_Running = true;
        m_TcpThread = new Thread(this::acceptConnections, "StandInArray-tcp-" + m_Address.getHostAddress());
        m_UdpThread = new Thread(this::answerDatagrams, "StandInArray-udp-" + m_Address.getHostAddress());
        m_TcpThread.setDaemon(true);
        m_UdpThread.setDaemon(true);
        m_TcpThread.start();
        m_UdpThread.start();
    }

    /**
     * Closes every socket and connection; the address stops answering.
     */
    public synchronized void stop()
    {
        if (!m_Running)
        {
            return;
        }
        m_Running = false;
        try
        {
            m_ServerSocket.close();
        }
        catch (IOException ignored)
        {
        }
        m_UdpSocket.close();
        Socket[] connections = m_Connections.toArray(new Socket[0]);
        for (int i = 0; i < connections.length; i++)
        {
            closeQuietly(connections[i]);
        }
        try
        {
            m_TcpThread.join(2000);
            m_UdpThread.join(2000);
        }
        catch (InterruptedException ignored)
        {
        }
    }

    private void acceptConnections()
    {
        while (m_Running)
        {
            try
            {
                Socket socket = m_ServerSocket.accept();
                m_Connections.add(socket);
                Thread connection = new Thread(() -> serveConnection(socket), "StandInArray-connection");
                connection.setDaemon(true);
                connection.start();
            }
            catch (IOException ioe)
            {
                // closed by stop(), or a failed accept: go on while running
            }
        }
    }

    private void serveConnection(Socket socket)
    {
        Session session = new Session(null, null);
        try
        {
            InputStream in = socket.getInputStream();
            byte[] call;
            while (m_Running && (call = RPCMessage.readRecord(in)) != null)
            {
                byte[] reply = dispatch(call, session);
                if (reply != null)
                {
                    RPCMessage.writeRecord(socket.getOutputStream(), reply);
                }
            }
        }
        catch (IOException ioe)
        {
            // the client went away or stop() closed the socket
        }
        m_Connections.remove(socket);
        closeQuietly(socket);
    }

    private void answerDatagrams()
    {
        byte[] buffer = new byte[65536];
        while (m_Running)
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                m_UdpSocket.receive(packet);
                byte[] reply = dispatch(Arrays.copyOf(buffer, packet.getLength()), new Session(null, null));
                if (reply != null)
                {
                    m_UdpSocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            }
            catch (IOException ioe)
            {
                // closed by stop(), or one bad datagram: go on while running
            }
        }
    }

    /**
     * Answers one RPC call message.
     * @param call the call message
     * @param session what the connection is bound to
     * @return the reply message, or null if the message is not a call
     */
    byte[] dispatch(byte[] call, Session session)
    {
        XDRInputStream in = new XDRInputStream(call);
        int xid;
        try
        {
            xid = in.getInt();
            if (in.getInt() != RPCMessage.CALL)
            {
                return null;
            }
        }
        catch (IOException ioe)
        {
            return null;
        }
        try
        {
            int rpcVersion = in.getInt();
            int program = in.getInt();
            int version = in.getInt();
            int procedure = in.getInt();
            // The credential and verifier of any flavour are read and dropped here, and every
            // accepted reply carries an AUTH_NONE verifier; an ONC RPC server that does not accept
            // a credential flavour instead answers MSG_DENIED with AUTH_ERROR.
            in.getInt(); // credential
            in.getOpaque();
            in.getInt(); // verifier
            in.getOpaque();
            if (rpcVersion != RPCMessage.RPC_VERSION)
            {
                XDROutputStream out = new XDROutputStream();
                out.putInt(xid);
                out.putInt(RPCMessage.REPLY);
                out.putInt(RPCMessage.MSG_DENIED);
                out.putInt(0); // RPC_MISMATCH
                out.putInt(RPCMessage.RPC_VERSION);
                out.putInt(RPCMessage.RPC_VERSION);
                return out.toByteArray();
            }
            if (program != PROGRAM)
            {
                return reply(xid, RPCMessage.PROG_UNAVAIL, null);
            }
            if (version != VERSION)
            {
                return reply(xid, RPCMessage.PROG_MISMATCH, null);
            }
            if (session.m_Array == null && procedure > PROC_PING_CONTROLLER)
            {
                // the array procedures need a bound controller
                return reply(xid, RPCMessage.SYSTEM_ERR, null);
            }
            if (Arrays.stream(CHANGES).anyMatch(change -> change == procedure)
                && !session.m_Array.getPassword().isEmpty()
                && !session.m_Array.getPassword().equals(session.m_Password))
            {
                System.out.println("Stand-in array " + m_Address.getHostAddress() + ": request " + procedure
                    + " refused (the array's password was not given)");
                return reply(xid, RPCMessage.SUCCESS, new ReturnCode(ReturnCode.RETCODE_NEEDS_PASSWORD));
            }
            XDRType result;
            switch (procedure)
            {
                case PROC_NULL:
                    result = new XDRvoid();
                    break;
                case PROC_DISCOVER_CONTROLLERS:
                    result = discoverControllers();
                    break;
                case PROC_BIND_TO_CONTROLLER:
                    result = bindToController(in, session);
                    break;
                case PROC_PING_CONTROLLER:
                    result = pingController(session);
                    break;
                case PROC_GET_SA_DATA:
                    result = session.m_Array.getSAData();
                    break;
                case PROC_SET_SA_USER_LABEL:
                    result = setSAUserLabel(in, session);
                    break;
                case PROC_START_SA_IDENTIFICATION:
                    result = setIdentification(session, true);
                    break;
                case PROC_STOP_IDENTIFICATION:
                    result = setIdentification(session, false);
                    break;
                case PROC_GET_ARRAY_PROFILE:
                    result = session.m_Array.getArrayProfile();
                    break;
                case PROC_GET_EVENTS:
                    result = getEvents(in, session);
                    break;
                case PROC_SET_CONTROLLER_PROPERTIES:
                    result = setControllerProperties(in, session);
                    break;
                case PROC_CREATE_VOLUME:
                    result = createVolume(in, session);
                    break;
                case PROC_GET_RLS_COUNTS:
                case PROC_GET_SAS_PHY_COUNTS:
                    result = session.m_Array.getErrorCounters(procedure == PROC_GET_SAS_PHY_COUNTS);
                    break;
                case PROC_GET_MIRRORS:
                    result = session.m_Array.getMirrors();
                    break;
                case PROC_SET_MIRRORS_SYNCHRONOUS:
                case PROC_SET_MIRRORS_ASYNCHRONOUS:
                case PROC_SUSPEND_MIRRORS:
                case PROC_RESUME_MIRRORS:
                case PROC_RECREATE_FLASH_COPIES:
                    result = changeVolumes(procedure, in, session);
                    break;
                case PROC_DOWNLOAD_FIRMWARE_SEGMENT:
                    result = downloadSegment(in, session, false);
                    break;
                case PROC_DOWNLOAD_NVSRAM_SEGMENT:
                    result = downloadSegment(in, session, true);
                    break;
                case PROC_ACTIVATE_STAGED_FIRMWARE:
                    result = activateStagedFirmware(session);
                    break;
                case PROC_CLEAR_STAGED_FIRMWARE:
                    result = clearStagedFirmware(session);
                    break;
                case PROC_START_COMPONENT_IDENTIFICATION:
                    result = identifyParts(in, session);
                    break;
                case PROC_GET_CONTROLLER_TIME:
                    result = getControllerTime(session);
                    break;
                case PROC_SET_CONTROLLER_TIME:
                    result = setControllerTime(in, session);
                    break;
                case PROC_SET_SA_PASSWORD:
                    result = setSAPassword(in, session);
                    break;
                case PROC_SET_SESSION_PASSWORD:
                    session.m_Password = in.getString();
                    result = new ReturnCode(ReturnCode.RETCODE_OK);
                    break;
                case PROC_SET_CONTROLLER_LOOP_ID:
                    result = setControllerLoopId(in, session);
                    break;
                case PROC_SET_ARRAY_SETTINGS:
                case PROC_ENABLE_FEATURE:
                case PROC_DISABLE_FEATURE:
                case PROC_AUTO_CONFIGURE:
                case PROC_ACCEPT_PENDING_HOST:
                case PROC_CREATE_HOST:
                    result = changeArray(procedure, in, session);
                    break;
                case PROC_GET_PERFORMANCE_COUNTERS:
                    result = session.m_Array.getPerformanceCounters();
                    break;
                default:
                    return reply(xid, RPCMessage.PROC_UNAVAIL, null);
            }
            return reply(xid, RPCMessage.SUCCESS, result);
        }
        catch (IOException garbage)
        {
            return reply(xid, RPCMessage.GARBAGE_ARGS, null);
        }
    }

    private byte[] reply(int xid, int acceptState, XDRType result)
    {
        XDROutputStream out = new XDROutputStream();
        out.putInt(xid);
        out.putInt(RPCMessage.REPLY);
        out.putInt(RPCMessage.MSG_ACCEPTED);
        out.putInt(RPCMessage.AUTH_NONE);
        out.putOpaque(null);
        out.putInt(acceptState);
        if (acceptState == RPCMessage.PROG_MISMATCH)
        {
            out.putInt(VERSION);
            out.putInt(VERSION);
        }
        if (result != null)
        {
            result.xdrEncode(out);
        }
        return out.toByteArray();
    }

    /** The controllers answered here, each as a binding: its own in controller mode, all in agent mode. */
    private Vector<Session> getServedControllers()
    {
        Vector<Session> served = new Vector<Session>();
        if (!m_AgentMode)
        {
            served.add(new Session(m_Arrays[0], m_Arrays[0].getControllerAt(m_Address.getHostAddress())));
            return served;
        }
        for (int a = 0; a < m_Arrays.length; a++)
        {
            ArrayState.Controller[] controllers = m_Arrays[a].getControllers();
            for (int c = 0; c < controllers.length; c++)
            {
                served.add(new Session(m_Arrays[a], controllers[c]));
            }
        }
        return served;
    }

    private DiscoveryResponse discoverControllers()
    {
        Vector<Session> served = getServedControllers();
        AccessibleController[] controllers = new AccessibleController[served.size()];
        for (int i = 0; i < controllers.length; i++)
        {
            controllers[i] = served.get(i).m_Array.getAccessibleController(served.get(i).m_Controller);
        }
        DiscoveryResponse response = new DiscoveryResponse();
        response.setResponseFromAgent(m_AgentMode);
        response.setAgentId(m_AgentMode ? m_AgentId : new byte[0]);
        response.setControllers(controllers);
        return response;
    }

    private ReturnCode bindToController(XDRInputStream in, Session session) throws IOException
    {
        ControllerDescriptor descriptor = new ControllerDescriptor();
        descriptor.xdrDecode(in);
        Vector<Session> served = getServedControllers();
        for (int i = 0; i < served.size(); i++)
        {
            Session entry = served.get(i);
            AccessibleController accessible = entry.m_Array.getAccessibleController(entry.m_Controller);
            if (accessible.getSaId().equals(descriptor.getSaId())
                && Arrays.equals(accessible.getThisController().getRefToken(), descriptor.getControllerRef().getRefToken()))
            {
                session.m_Array = entry.m_Array;
                session.m_Controller = entry.m_Controller;
                return new ReturnCode(ReturnCode.RETCODE_OK);
            }
        }
        return new ReturnCode(ReturnCode.RETCODE_INVALID_CONTROLLER);
    }

    private ReturnCode pingController(Session session)
    {
        return new ReturnCode(session.m_Controller != null ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_ERROR);
    }

    private ReturnCode setSAUserLabel(XDRInputStream in, Session session) throws IOException
    {
        UserAssignedLabel label = new UserAssignedLabel();
        label.xdrDecode(in);
        String name = UnicodeTranslator.getString(label.getValue());
        if (name.trim().length() == 0 || name.length() > MAX_LABEL_LENGTH)
        {
            return new ReturnCode(ReturnCode.RETCODE_INVALID_LABEL);
        }
        session.m_Array.set("label", name);
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": renamed to " + name);
        return new ReturnCode(ReturnCode.RETCODE_OK);
    }

    private ReturnCode setIdentification(Session session, boolean on)
    {
        session.m_Array.setIdentifying(on);
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": identification lights "
            + (on ? "on" : "off"));
        return new ReturnCode(ReturnCode.RETCODE_OK);
    }

    private XDRType getEvents(XDRInputStream in, Session session) throws IOException
    {
        EventQuery query = new EventQuery();
        query.xdrDecode(in);
        return session.m_Array.getEvents(query.getAfterSequenceNumber());
    }

    private ReturnCode createVolume(XDRInputStream in, Session session) throws IOException
    {
        VolumeCreationDescriptor descriptor = new VolumeCreationDescriptor();
        descriptor.xdrDecode(in);
        int code = session.m_Array.createVolume(descriptor);
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": create volume "
            + UnicodeTranslator.getString(descriptor.getLabel().getValue()) + (code == ReturnCode.RETCODE_OK ? "" : " refused"));
        return new ReturnCode(code);
    }

    /**
     * The operations on named mirrors and flash copies.
     */
    private ReturnCode changeVolumes(int procedure, XDRInputStream in, Session session) throws IOException
    {
        VolumeLabelList list = new VolumeLabelList();
        list.xdrDecode(in);
        String[] names = new String[list.getLabels().length];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = UnicodeTranslator.getString(list.getLabels()[i].getValue());
        }
        boolean done;
        String change;
        if (procedure == PROC_RECREATE_FLASH_COPIES)
        {
            done = session.m_Array.recreateFlashCopies(names);
            change = "flash copies recreated";
        }
        else if (procedure == PROC_SUSPEND_MIRRORS || procedure == PROC_RESUME_MIRRORS)
        {
            done = session.m_Array.changeMirrors(names, null, Boolean.valueOf(procedure == PROC_SUSPEND_MIRRORS));
            change = procedure == PROC_SUSPEND_MIRRORS ? "mirrors suspended" : "mirrors resumed";
        }
        else
        {
            done = session.m_Array.changeMirrors(names, Boolean.valueOf(procedure == PROC_SET_MIRRORS_SYNCHRONOUS), null);
            change = procedure == PROC_SET_MIRRORS_SYNCHRONOUS ? "mirrors synchronous" : "mirrors asynchronous";
        }
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": " + change + " " + Arrays.toString(names)
            + (done ? "" : " refused (feature not enabled, or not found)"));
        return new ReturnCode(done ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_ERROR);
    }

    private ReturnCode setControllerProperties(XDRInputStream in, Session session) throws IOException
    {
        ControllerPropertiesChange change = new ControllerPropertiesChange();
        change.xdrDecode(in);
        ArrayState.Controller controller = session.m_Array.getController(change.getControllerRef().getRefToken());
        if (controller == null)
        {
            return new ReturnCode(ReturnCode.RETCODE_INVALID_CONTROLLER);
        }
        return new ReturnCode(session.m_Array.setControllerNetworkSettings(controller, change.getNetworkSettings())
            ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_NOT_SUPPORTED);
    }

    private ReturnCode downloadSegment(XDRInputStream in, Session session, boolean nvsram) throws IOException
    {
        zaltevo.v1060api09.symbol.PackageSegment segment = new zaltevo.v1060api09.symbol.PackageSegment();
        segment.xdrDecode(in);
        if (!session.m_Array.receivePackageSegment(nvsram, segment.getOffset(), segment.getTotalLength(), segment.getData()))
        {
            return new ReturnCode(ReturnCode.RETCODE_ERROR);
        }
        if (segment.getOffset() + segment.getData().length == segment.getTotalLength())
        {
            System.out.println("Stand-in array " + m_Address.getHostAddress() + ": " + (nvsram ? "NVSRAM is now "
                + session.m_Array.getSAData().getNvsramVersion() : "firmware staged"));
        }
        return new ReturnCode(ReturnCode.RETCODE_OK);
    }

    private ReturnCode activateStagedFirmware(Session session)
    {
        if (!session.m_Array.activateStagedFirmware())
        {
            return new ReturnCode(ReturnCode.RETCODE_ERROR);
        }
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": firmware activated, now "
            + zaltevo.v1060api09.symbol.Convert.toVersionString(session.m_Array.getSAData().getFwVersion()));
        return new ReturnCode(ReturnCode.RETCODE_OK);
    }

    private ReturnCode clearStagedFirmware(Session session)
    {
        session.m_Array.clearStagedFirmware();
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": staged firmware cleared");
        return new ReturnCode(ReturnCode.RETCODE_OK);
    }

    private ReturnCode identifyParts(XDRInputStream in, Session session) throws IOException
    {
        zaltevo.v1060api09.symbol.ObjectRefList refs = new zaltevo.v1060api09.symbol.ObjectRefList();
        refs.xdrDecode(in);
        boolean known = session.m_Array.identifyParts(refs.getRefs());
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": identification lights on for "
            + (known ? refs.getRefs().length + " part(s)" : "no part (unknown reference)"));
        return new ReturnCode(known ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_ERROR);
    }

    private XDRType getControllerTime(Session session)
    {
        long[] clocks = session.m_Array.getControllerClocks(System.currentTimeMillis() / 1000);
        zaltevo.v1060api09.symbol.ControllerTime time = new zaltevo.v1060api09.symbol.ControllerTime();
        time.setControllerATime(clocks[0]);
        time.setControllerBTime(clocks.length > 1 ? clocks[1] : 0);
        return time;
    }

    private ReturnCode setControllerTime(XDRInputStream in, Session session) throws IOException
    {
        zaltevo.v1060api09.symbol.ControllerTime time = new zaltevo.v1060api09.symbol.ControllerTime();
        time.xdrDecode(in);
        session.m_Array.setControllerClocks(System.currentTimeMillis() / 1000,
                                            new long[] {time.getControllerATime(), time.getControllerBTime()});
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": controller clocks set");
        return new ReturnCode(ReturnCode.RETCODE_OK);
    }

    private ReturnCode setSAPassword(XDRInputStream in, Session session) throws IOException
    {
        zaltevo.v1060api09.symbol.SAPasswordChange change = new zaltevo.v1060api09.symbol.SAPasswordChange();
        change.xdrDecode(in);
        boolean changed = session.m_Array.changePassword(change.getCurrentPassword(), change.getNewPassword());
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": "
            + (changed ? "password changed" : "password change refused (wrong current password)"));
        return new ReturnCode(changed ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_INVALID_PASSWORD);
    }

    private ReturnCode setControllerLoopId(XDRInputStream in, Session session) throws IOException
    {
        zaltevo.v1060api09.symbol.ControllerLoopIdChange change = new zaltevo.v1060api09.symbol.ControllerLoopIdChange();
        change.xdrDecode(in);
        ArrayState.Controller controller = session.m_Array.getController(change.getControllerRef().getRefToken());
        if (controller == null)
        {
            return new ReturnCode(ReturnCode.RETCODE_INVALID_CONTROLLER);
        }
        return new ReturnCode(session.m_Array.setControllerLoopId(controller, change.getLoopId())
            ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_NOT_SUPPORTED);
    }

    /**
     * The array-settings procedures: settings, premium features, automatic configuration,
     * pending hosts, new hosts. Every feature key file is refused (RETCODE_INVALID_FEATURE_KEY).
     */
    private ReturnCode changeArray(int procedure, XDRInputStream in, Session session) throws IOException
    {
        XDRType argument = procedure == PROC_SET_ARRAY_SETTINGS ? new zaltevo.v1060api09.symbol.ArraySettings()
            : procedure == PROC_ENABLE_FEATURE ? new zaltevo.v1060api09.symbol.PackageSegment()
            : procedure == PROC_DISABLE_FEATURE ? new zaltevo.v1060api09.symbol.FeatureState()
            : procedure == PROC_ACCEPT_PENDING_HOST ? new UserAssignedLabel()
            : procedure == PROC_CREATE_HOST ? new zaltevo.v1060api09.symbol.HostCreationDescriptor() : new XDRvoid();
        argument.xdrDecode(in);
        int code;
        String change;
        if (procedure == PROC_SET_ARRAY_SETTINGS)
        {
            code = session.m_Array.setSettings((zaltevo.v1060api09.symbol.ArraySettings) argument) ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_ERROR;
            change = "settings changed";
        }
        else if (procedure == PROC_ENABLE_FEATURE)
        {
            code = ReturnCode.RETCODE_INVALID_FEATURE_KEY;
            change = "feature key file";
        }
        else if (procedure == PROC_DISABLE_FEATURE)
        {
            int feature = ((zaltevo.v1060api09.symbol.FeatureState) argument).getFeatureId();
            code = session.m_Array.disableFeature(feature) ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_ERROR;
            change = "premium feature " + feature + " disabled";
        }
        else if (procedure == PROC_AUTO_CONFIGURE)
        {
            code = session.m_Array.autoConfigure();
            change = "automatic configuration";
        }
        else if (procedure == PROC_CREATE_HOST)
        {
            zaltevo.v1060api09.symbol.HostCreationDescriptor host = (zaltevo.v1060api09.symbol.HostCreationDescriptor) argument;
            code = session.m_Array.createHost(host.getLabel(), host.getHostType());
            change = "host " + host.getLabel() + " created";
        }
        else
        {
            String host = UnicodeTranslator.getString(((UserAssignedLabel) argument).getValue());
            code = session.m_Array.acceptPendingHost(host) ? ReturnCode.RETCODE_OK : ReturnCode.RETCODE_ERROR;
            change = "pending host " + host + " accepted";
        }
        System.out.println("Stand-in array " + m_Address.getHostAddress() + ": " + change + (code == ReturnCode.RETCODE_OK ? "" : " refused"));
        return new ReturnCode(code);
    }

    /**
     * Reads commands from the standard input (see the class comment) and
     * applies them to the array, until the input ends.
     */
    private static void readCommands(ArrayState array)
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                try
                {
                    if (line.startsWith("set ") && line.indexOf('=') > 0)
                    {
                        String setting = line.substring(4).trim();
                        array.set(setting.substring(0, setting.indexOf('=')).trim(), setting.substring(setting.indexOf('=') + 1));
                        System.out.println("ok: " + setting);
                    }
                    else if (line.startsWith("alert "))
                    {
                        String[] words = line.split("\\s+", 3);
                        array.addEvent(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "");
                        System.out.println("ok: event logged");
                    }
                    else if (line.length() > 0)
                    {
                        System.out.println("commands: set key=value | alert CODE TEXT");
                    }
                }
                catch (RuntimeException bad)
                {
                    System.out.println("error: " + bad.getMessage());
                }
            }
        }
        catch (IOException ioe)
        {
            // no more input: the array keeps serving
        }
    }

    private static void closeQuietly(Socket socket)
    {
        try
        {
            socket.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * Starts a stand-in array from the command line (see the class comment) and
     * serves until the process is ended.
     */
    public static void main(String[] args) throws Exception
    {
        String address = "127.0.0.2";
        int port = PORT;
        boolean agentMode = false;
        byte[] agentId = null;
        Vector<Properties> settings = new Vector<Properties>();
        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            if (arg.equals("-agent"))
            {
                agentMode = true;
            }
            else if (i + 1 < args.length && arg.equals("-address"))
            {
                address = args[++i];
            }
            else if (i + 1 < args.length && arg.equals("-port"))
            {
                port = Integer.parseInt(args[++i]);
            }
            else if (i + 1 < args.length && arg.equals("-agentId"))
            {
                agentId = args[++i].getBytes(StandardCharsets.UTF_8);
            }
            else if (i + 1 < args.length && arg.equals("-config"))
            {
                Properties file = new Properties();
                try (FileInputStream in = new FileInputStream(args[++i]))
                {
                    file.load(in);
                }
                settings.add(file);
            }
            else if (arg.indexOf('=') > 0)
            {
                if (settings.isEmpty())
                {
                    settings.add(new Properties());
                }
                settings.lastElement().setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
            else
            {
                System.err.println("usage: StandInArray [-address 127.0.0.2] [-port 2463] [-agent] [-agentId TEXT]"
                    + " [-config FILE] [key=value ...] [-config FILE2 [key=value ...] ...]");
                System.exit(2);
            }
        }
        if (settings.isEmpty())
        {
            settings.add(new Properties());
        }
        ArrayState[] arrays = new ArrayState[settings.size()];
        for (int i = 0; i < arrays.length; i++)
        {
            arrays[i] = new ArrayState(settings.get(i), address);
        }
        // an array serves each of its controllers' addresses from its one state
        ArrayState.Controller[] controllers = arrays[0].getControllers();
        String[] served = agentMode ? new String[] {address} : new String[controllers.length];
        for (int i = 0; !agentMode && i < controllers.length; i++)
        {
            served[i] = controllers[i].getAddress();
        }
        for (int s = 0; s < served.length; s++)
        {
            new StandInArray(InetAddress.getByName(served[s]), port, agentMode, agentId, arrays).start();
            for (int i = 0; i < arrays.length; i++)
            {
                System.out.println("Stand-in " + (agentMode ? "host agent" : "array") + " on " + served[s] + ":" + port
                    + ": " + describe(arrays[i]));
            }
        }
        readCommands(arrays[0]);
        Thread.currentThread().join();
    }

    private static String describe(ArrayState array)
    {
        SAData data = array.getSAData();
        return UnicodeTranslator.getString(data.getStorageArrayLabel().getValue())
            + " (WWN " + BytesToHexString.getHexString(data.getSaId().getWorldWideName()) + ")";
    }
}
