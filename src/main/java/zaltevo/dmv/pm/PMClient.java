package zaltevo.dmv.pm;

import zaltevo.trace.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.SyncFailedException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

/**
 * PMClient.java Description: Utility class used by AutoSync plugins to request
 * connection settings from the persistent Monitor/ESM Server, and to notify the
 * server of any server side data changes.
 * 
 */
public class PMClient implements PMConstants {

	// Constants
	private static final String LOOPBACK_IP = "127.0.0.1"; //$NON-NLS-1$

	private static final String SYNC_FAILED = "Monitor Sync Failed."; //$NON-NLS-1$

	// Maximum time (ms) to wait for a reply from the Monitor after sending a
	// message.
	private static final int READ_TIMEOUT = 15000;

	// Class variables
	private File m_MonitorFile = null;

	private int m_MonitorPort = 0;

	private Socket m_ConnectionSocket = null;

	private ObjectInputStream m_MessageReader = null;

	private ObjectOutputStream m_MessageWriter = null;

	private InetAddress m_LoopbackIP = null;

	/**
	 * Constructor
	 */
	public PMClient() throws FileNotFoundException, IOException,
			NumberFormatException {
		// The Monitor is reached on the local machine only.
		m_LoopbackIP = InetAddress.getByName(LOOPBACK_IP);
		retrieveMonitorPort();
	}

	/**
	 * Get the PMServer properties file, and the port, from the properties file.
	 */
	private void retrieveMonitorPort() throws FileNotFoundException,
			IOException, NumberFormatException {
		FileInputStream is = null;
		Properties properties = new Properties();
		String portNum;

		// If zaltevo.datadir is unset, the path begins with the text "null".
		String dataDir = System.getProperty("zaltevo.datadir"); //$NON-NLS-1$
		m_MonitorFile = new File(dataDir //$NON-NLS-1$
				+ System.getProperty("file.separator") //$NON-NLS-1$
				+ "PMServer.properties"); //$NON-NLS-1$

		// Debug logging - should never be on in production
		if (Trace.isTracing(46)) {
			Trace.println(46,
					"PMClient retrieveMonitorPort - monitorFile: " //$NON-NLS-1$
							+ m_MonitorFile);
		}

		is = new FileInputStream(m_MonitorFile);

		properties.load(is);
		portNum = properties.getProperty("port"); //$NON-NLS-1$
		// A missing "port" key or non-numeric value throws NumberFormatException out of the
		// constructor.
		m_MonitorPort = (new Integer(portNum)).intValue();

		try {
			is.close();
		} catch (Exception e) {
			if (Trace.isTracing(46)) {
				Trace.printStackTrace(46, e);
			}
		}

	} // retrieveMonitorPort

	/**
	 * Close the connection with the Monitor, its socket, reader, and writer.
	 */
	public void closeConnectionSocket() {
		// Writer, then reader, then socket are closed, each ignoring its own failure, so one
		// failed close does not stop the rest.
		if (m_ConnectionSocket != null) {
			if (m_MessageWriter != null) {
				try {
					m_MessageWriter.close();
				} catch (Exception e) {
				}
			}

			if (m_MessageReader != null) {
				try {
					m_MessageReader.close();
				} catch (Exception e) {
				}
			}

			try {
				m_ConnectionSocket.close();
			} catch (Exception e) {
			}
		}

		// Fields are cleared even when there was no socket, so a later notifyUpdate() without a
		// reconnect fails on null.
		m_ConnectionSocket = null;
		m_MessageWriter = null;
		m_MessageReader = null;

	} // closeConnectionSocket

	/**
	 * Notify the monitor so that it will update its changes for autosync
	 * nodes.
	 */
	public void notifyUpdate() throws ClassNotFoundException,
			SyncFailedException, SocketException, IOException {
		PMEMWMsg msg = null;
		int verifyPing;

		// Build an EM message object to notify the Monitor.
		msg = new PMEMWMsg(8);

		// Send the EM message object to notify the Monitor/ESM Server.
		// Wait for the ack and make sure it arrives before we time out.
		m_MessageWriter.writeObject(msg);

		// Set after the write so only the wait for the reply is bounded; a missing reply gives a
		// SocketTimeoutException after 15000 ms.
		m_ConnectionSocket.setSoTimeout(READ_TIMEOUT);

		// Received a reply; get the message object and check if it has
		// the correct message
		msg = (PMEMWMsg) m_MessageReader.readObject();

		verifyPing = msg.getMessage();

		// Only reply code 6 counts as an acknowledgement; any other reply is reported as
		// SyncFailedException.
		switch (verifyPing) {
		case 6:

			return;

		default:

			throw new SyncFailedException(SYNC_FAILED);
		} // switch

	} // notifyUpdate

	/**
	 * Connects to the PMServer. The member variables are updated as the
	 * connection attempt is made in order to send messages. If member variables
	 * are not updated, then the member variables are null when writing to the
	 * ObjectOutputStream.
	 * 
	 * @throws StreamCorruptedException
	 *             if ObjectInputStream/ObjectOutputStream constructor fails.
	 */
	public void connectToPM() throws StreamCorruptedException, IOException {
		// Open the connection Socket.
		m_ConnectionSocket = new Socket(m_LoopbackIP, m_MonitorPort);

		// Set up the Object I/O streams
		m_MessageWriter = new ObjectOutputStream(m_ConnectionSocket
				.getOutputStream());
		// The input stream is created after the output stream, because the ObjectInputStream
		// constructor waits for the peer's stream header.
		m_MessageReader = new ObjectInputStream(m_ConnectionSocket
				.getInputStream()) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				// Every class named in an incoming stream is checked before it is loaded, and
				// anything outside the allowed set fails the read.
				if (!isExpectedMessageClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(),
							"Unexpected class in Monitor message"); //$NON-NLS-1$
				}
				return super.resolveClass(desc);
			}
		};

	} // connectToPM

	/**
	 * Determine whether a class named in a Monitor reply belongs to the
	 * message types exchanged with the Monitor.
	 */
	private static boolean isExpectedMessageClass(String name) {
		String n = name;
		// Array names carry one "[" per dimension, e.g. "[[Ljava.lang.String;" becomes
		// "Ljava.lang.String;".
		while (n.startsWith("[")) { //$NON-NLS-1$
			n = n.substring(1);
		}
		// A single remaining letter is a primitive element type code, such as "I" for int.
		if (n.length() == 1) {
			return true; // primitive array
		}
		if (n.startsWith("L") && n.endsWith(";")) { //$NON-NLS-1$ //$NON-NLS-2$
			n = n.substring(1, n.length() - 1);
		}
		return n.equals(PMEMWMsg.class.getName())
				|| n.startsWith("zaltevo.") //$NON-NLS-1$
				|| n.startsWith("java.lang."); //$NON-NLS-1$
	}

} // PMClient
