package zaltevo.dmv;

import zaltevo.trace.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Thread that sends one built SNMP trap by UDP to a destination's trap port.
 * Failures are reported as DMVLogEvents through the AlertManager.
 */
class SNMPNotifyThread extends Thread
{
    private InetAddress m_Destination;
    private byte[] m_TrapPackage;
    private AlertManager m_AlertManager;

    SNMPNotifyThread(InetAddress destination, byte[] trapPackage, AlertManager alertManager)
    {
        super("SNMPNotifyThread");
        m_Destination = destination;
        m_TrapPackage = trapPackage;
        m_AlertManager = alertManager;
    }

    /**
     * Sends the trap; fires code 4 when no socket can be opened, 5 when the send fails.
     */
    public void run()
    {
        // The socket is declared outside the try so that the finally below can close it. When
        // creation fails, the method returns before the send, so the finally only ever sees an
        // open socket.
        DatagramSocket socket;
        try
        {
            socket = new DatagramSocket();
        }
        catch (SocketException se)
        {
            Trace.println(79, "SNMP_SOCKET_ERROR in " + getName());
            Trace.printStackTrace(79, se);
            // Code 4 means no socket could be opened. Nothing is sent, and the thread ends here.
            m_AlertManager.fireDMVLogEvent(new DMVLogEvent(this, Resource.getString("SNMP_SOCKET_ERROR"), 4));
            return;
        }
        try
        {
            // The whole array goes as one datagram, always to AlertManager.SNMP_PORT on the
            // destination.
            socket.send(new DatagramPacket(m_TrapPackage, m_TrapPackage.length, m_Destination, AlertManager.SNMP_PORT));
            // The check avoids building the trace text when level 43 is off.
            if (Trace.isTracing(43))
            {
                Trace.println(43, getName() + ": trap sent to " + m_Destination);
            }
        }
        catch (IOException ie)
        {
            Trace.println(79, "SNMP_SEND_IOERROR in " + getName());
            Trace.printStackTrace(79, ie);
            m_AlertManager.fireDMVLogEvent(new DMVLogEvent(this, Resource.getString("SNMP_SEND_IOERROR"), 5));
        }
        finally
        {
            // Runs after a successful send and after a failed one alike.
            socket.close();
        }
    }
}
