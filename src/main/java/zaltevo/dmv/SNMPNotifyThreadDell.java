package zaltevo.dmv;

import java.net.InetAddress;

/**
 * Sends the OEM layout of the alert trap (built by SNMPMsgPackagerDell);
 * the sending is that of SNMPNotifyThread.
 */
class SNMPNotifyThreadDell extends SNMPNotifyThread
{
    SNMPNotifyThreadDell(InetAddress destination, byte[] trapPackage, AlertManager alertManager)
    {
        super(destination, trapPackage, alertManager);
        // Renames the thread, so the traces built from getName() show this subclass.
        setName("SNMPNotifyThreadDell");
    }
}
