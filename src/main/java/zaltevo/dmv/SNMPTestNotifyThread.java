/*
 * Builds one SNMP test message from the entries of a log table and sends it over UDP to a single
 * destination, as a BackgroundTask that hands the given BackgroundTaskComplete to its base class.
 * The constructor only stores the destination string and the table, and performOp does all the
 * work. It resolves the destination and takes the local host's own address as the failing host IP.
 * It then encodes each table entry with getASCII, fills one of two packager classes chosen by the
 * storageManager system property, builds the packet and sends it to AlertManager.SNMP_PORT. Each
 * failure ends in a TestNotifyException with a separate code for lookup, encoding, socket creation
 * and send.
 */
package zaltevo.dmv;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;

class SNMPTestNotifyThread extends BackgroundTask
{

   // Private
   private DatagramSocket	m_TestSocket;
   private AlertManager    	m_TheAlertManager;
   /**
    * Destination host name or literal address, resolved only when performOp runs, so a bad value
    * surfaces as TestNotifyException(15) and not at construction.
    */
   private String			m_TestIPAddrStr;
   /**
    * Read for the keys CommunityKey, NodeNameKey, DateTimeKey and MessageKey; values are cast to
    * String, so a non-String value throws ClassCastException.
    */
   private Hashtable		m_TestHashTable;
   
   SNMPTestNotifyThread(String ipAddr, Hashtable logEntryTable, BackgroundTaskComplete taskToRunInAwt, AlertManager theAlertManager)
   {
      super(taskToRunInAwt);
      
      m_TestSocket = null;
      m_TheAlertManager = null;
      m_TheAlertManager = theAlertManager;
      m_TestIPAddrStr = ipAddr;
      m_TestHashTable = logEntryTable;
   }

	// ===================================================================================
	/**
	 * Packages the test message and sends it to the test destination.
	 * Success is signalled by a normal return, failure by throwing a
	 * TestNotifyException.
	 * 
	 * @throws Exception
	 * 				A TestNotifyException
	 */
	public void performOp()
		throws Exception
	{
		
		// Only this exact value of the storageManager system property selects the alternate
		// packager; an unset property (null) or any other value uses SNMPMsgPackager.
		String testStorageManager			= "6";
		String storageManager				= null;
		storageManager = System.getProperty("storageManager");
		// Holds the most recently encoded field; a missing table entry keeps the previous value.
		byte [] msgBytes                    = null;
		String tempStr					= null;
		Inet4Address ipv4Address    		= null;
		Inet6Address ipv6Address    		= null;

		// One-byte address-type code, filled from AlertManager's V4 or V6 constant below; only the
		// SNMPMsgPackager branch passes it on.
		byte[] ipAddrTypeBytes			= new byte[1];
		
		//Resolve the test notify's IP address for sending a test message.
		InetAddress  networkAddress = null;	//network internet address
		try
		{
			// getByName accepts a host name or a literal IPv4/IPv6 address; a name it cannot
			// resolve ends the task with code 15.
			networkAddress = java.net.InetAddress.getByName(m_TestIPAddrStr);
		}
		catch(java.net.UnknownHostException ex)
		{
			Trace.println(79, "SNMP host address unknown by getByName in SNMPTestNotifyThread");
			Trace.printStackTrace(79, ex);
			throw new TestNotifyException(15);
		}
		// END try/catch

		// Get the local IP address to set the failing IP address accordingly.
		InetAddress localHost;
		try
		{
			// The failing host IP placed in the message is this machine's address, not the
			// destination's; a failed local lookup shares code 15 with a failed destination
			// lookup.
			localHost = InetAddress.getLocalHost();
		} catch (UnknownHostException uhe)
		{
			if(Trace.isTracing(79))
			{
				Trace.println(79, "AlertManager UnknownHostException getLocalHost");
			}
			Trace.printStackTrace(79, uhe);
			throw new TestNotifyException(15);
		}

		//We need to know if we are V6 or V4 to encode correctly.
		if ((localHost instanceof Inet6Address))
		{
			// InetAddress has only IPv4 and IPv6 subclasses, so the cast in the else branch holds;
			// exactly one of ipv6Address and ipv4Address ends up non-null, which both branches
			// below rely on.
			ipv6Address = (Inet6Address)localHost;
			ipAddrTypeBytes[0] = AlertManager.m_FailingIPAddrTypeV6.byteValue();
			if (Trace.isTracing(43))
			{ Trace.println(43, "test msg: Getting the failing IP address type IPV6"); }
		}
		else
		{
			ipv4Address = (Inet4Address)localHost;
			ipAddrTypeBytes[0] = AlertManager.m_FailingIPAddrTypeV4.byteValue();
			if (Trace.isTracing(43))
			{ Trace.println(43, "test msg: Getting the failing IP address type IPV4"); }
		}
		
		//Build the message for test only and send it.
		if(storageManager != null && storageManager.equals(testStorageManager))
		{
			// Storage manager 6 branch: same field order as the other branch, but this packager is
			// never given the address-type byte.
			SNMPMsgPackagerDell packagerDell = null;
			Trace.println(29, "Start with SNMP packet allocation");
			Trace.println(29, "Using MsgPackager for storageManager 6");
			packagerDell = new SNMPMsgPackagerDell();
			
			if((ipv6Address != null))
			{
				tempStr = ipv6Address.getHostAddress();
				Trace.println(29, "setting failingIP address V6 in test packet");
			}
			else
			{
				tempStr = ipv4Address.getHostAddress();
				Trace.println(29, "setting failingIP address V4 in test packet");
			}
			if (tempStr != null)
			{
			msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: community name");
				throw new TestNotifyException(4);
			}
			else
			{
				packagerDell.setFailingHostIP(msgBytes);
			}
	
			// Next, setup the community name string.
			tempStr = (String)m_TestHashTable.get("CommunityKey");
			if (tempStr != null)
			{
				msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: community name");
				throw new TestNotifyException(4);
			}
			else
			{
				packagerDell.setCommunityName(msgBytes);
			}
	
			// Next, setup the node token string.
			tempStr = (String)m_TestHashTable.get("NodeNameKey");
			if (tempStr != null)
			{
				msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: node name");
				throw new TestNotifyException(4);
			}
			else
			{
				packagerDell.setNodeName(msgBytes);
			}
	
			// Next, setup the alert time string.
			tempStr = (String)m_TestHashTable.get("DateTimeKey");
			if (tempStr != null)
			{
				msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: date and time");
				throw new TestNotifyException(4);
			}
			else
			{
				packagerDell.setAlertTime(msgBytes);
			}
	
			// Next, setup the ASCII message string.
			tempStr = (String)m_TestHashTable.get("MessageKey");
			if (tempStr != null)
			{
				msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: error message");
				throw new TestNotifyException(4);
			}
			else
			{
				packagerDell.setAlertASCIIMsg(msgBytes);
			}
	
			// Now create the datagram packet and send it.
			byte [] testMsg = packagerDell.buildSNMPTestMsg();
			try
			{
				// A DatagramSocket built with no arguments binds any free local port; failure to
				// create it is reported as code 10.
				m_TestSocket = new DatagramSocket();
			}
			catch(SocketException socketExc)
			{
				Trace.println(79, "SNMP_SOCKET_ERROR in SNMPTestNotifyThread");
				Trace.printStackTrace(79, socketExc);
				throw new TestNotifyException(10);
			}
			
			// The whole built array goes out as one datagram to the resolved destination on
			// AlertManager.SNMP_PORT.
			DatagramPacket datPack = new DatagramPacket(testMsg, testMsg.length, networkAddress,  AlertManager.SNMP_PORT);
			try
			{
				// A send failure is reported as code 11; UDP gives no delivery confirmation, so a
				// normal return means only that the datagram was handed to the network stack.
				m_TestSocket.send(datPack);
			}
			catch (IOException ie)
			{
				Trace.println(79, "SNMP_SEND_IOERROR in SNMPTestNotifyThread");
				Trace.printStackTrace(79, ie);
				throw new TestNotifyException(11);
			}
			// END try/catch
	
			
			//Close the UDP socket.
			if (m_TestSocket != null)
			{
				m_TestSocket.close();
			}
			Trace.println(29, "SNMPTestNotifyThread successful");
		
		}
		else
		{
			// Default branch for any other storageManager value, including an unset property.
			SNMPMsgPackager packager = null;
			Trace.println(29, "Using SNMPMsgPackager");
			packager = new SNMPMsgPackager();
			
			if((ipv6Address != null))
			{
				tempStr = ipv6Address.getHostAddress();
				Trace.println(29, "setting failingIP address V6 in test packet");
			}
			else
			{
				tempStr = ipv4Address.getHostAddress();
				Trace.println(29, "setting failingIP address V4 in test packet");
			}
			if (tempStr != null)
			{
			msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: community name");
				throw new TestNotifyException(4);
			}
			else
			{
				packager.setFailingHostIP(msgBytes);
				// Only this packager receives the one-byte address type alongside the address
				// text.
				packager.setFailingHostIPType(ipAddrTypeBytes);
			}
	
			// Next, setup the community name string.
			tempStr = (String)m_TestHashTable.get("CommunityKey");
			if (tempStr != null)
			{
				msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: community name");
				throw new TestNotifyException(4);
			}
			else
			{
				packager.setCommunityName(msgBytes);
			}
	
			// Next, setup the node token string.
			tempStr = (String)m_TestHashTable.get("NodeNameKey");
			if (tempStr != null)
			{
				msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: node name");
				throw new TestNotifyException(4);
			}
			else
			{
				packager.setNodeName(msgBytes);
			}
	
			// Next, setup the alert time string.
			tempStr = (String)m_TestHashTable.get("DateTimeKey");
			if (tempStr != null)
			{
				msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: date and time");
				throw new TestNotifyException(4);
			}
			else
			{
				packager.setAlertTime(msgBytes);
			}
	
			// Next, setup the ASCII message string.
			tempStr = (String)m_TestHashTable.get("MessageKey");
			if (tempStr != null)
			{
				msgBytes = getASCII(tempStr);
			}
			if(msgBytes == null)
			{
				Trace.println(79, "Encode conversion error: error message");
				throw new TestNotifyException(4);
			}
			else
			{
				packager.setAlertASCIIMsg(msgBytes);
			}
	
			// Now create the datagram packet and send it.
			byte [] testMsg = packager.buildSNMPTestMsg();
			try
			{
				m_TestSocket = new DatagramSocket();
			}
			catch(SocketException socketExc)
			{
				Trace.println(79, "SNMP_SOCKET_ERROR in SNMPTestNotifyThread");
				Trace.printStackTrace(79, socketExc);
				throw new TestNotifyException(10);
			}
			
			DatagramPacket datPack = new DatagramPacket(testMsg, testMsg.length, networkAddress,  AlertManager.SNMP_PORT);
			try
			{
				m_TestSocket.send(datPack);
			}
			catch (IOException ie)
			{
				Trace.println(79, "SNMP_SEND_IOERROR in SNMPTestNotifyThread");
				Trace.printStackTrace(79, ie);
				throw new TestNotifyException(11);
			}
			// END try/catch
	
			
			//Close the UDP socket.
			if (m_TestSocket != null)
			{
				m_TestSocket.close();
			}
			Trace.println(29, "SNMPTestNotifyThread successful");
		}
	}

   /**
    * Encodes one byte per char with ISO-8859-1, so chars outside that range become '?'; every Java
    * platform must support that charset, so the null return from the catch is not expected, though
    * callers still treat null as an encoding failure (code 4).
    */
   private byte [] getASCII(String str)
   {
      byte [] msg = null;
      try
      {
         msg = str.getBytes("ISO-8859-1");
      }
      catch (UnsupportedEncodingException uee)
      {
         Trace.printStackTrace(79, uee);
         msg = null;
      }
      return msg;
   }
}// end SNMPTestNotifyThread class
