/*
 * Stands in for the other application that launches in context: it asks a running
 * EMWLiCAdapter to open the management window of one array.
 */
package zaltevo.stub.lic;

import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Properties;

/**
 * java zaltevo.stub.lic.SendLiCRequest DATADIR/ CONTROLLER_ADDRESSES WWN
 * <p>
 * Reads the adapter's port from DATADIR/smMainToAdapterPort.properties and sends one request:
 * a serialized map with "IP" (the controller addresses, comma-separated) and "NAME" (the
 * array's world wide name in hex).
 */
public class SendLiCRequest
{
    public static void main(String[] args) throws Exception
    {
        Properties ports = new Properties();
        try (FileInputStream in = new FileInputStream(args[0] + "smMainToAdapterPort.properties"))
        {
            ports.load(in);
        }
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("IP", args[1]);
        request.put("NAME", args[2]);
        try (Socket socket = new Socket(InetAddress.getByName(null), Integer.parseInt(ports.getProperty("SMLIC_PORT")));
             ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream()))
        {
            out.writeObject(request);
        }
    }
}
