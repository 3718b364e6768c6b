package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.InternalUtilities;
import zaltevo.dmv.internal.NodeAlertEvent;
import zaltevo.dmv.internal.NodeAlertListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.shared.AlertInfo;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStoreException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The AlertManager class is responsible for sending notification of
 * critical and/or non-critical events to the domain level alert destinations. 
 * 
 * <p>To ensure that alerts will be attempted, the AlertManager communicates 
 * directly with the alert destination after receiving an alert from the event
 * monitor.
 * 
 */
public class AlertManager implements NodeAlertListener{
	
	public static final int MILLISECOND_MULTIPLIER = 1000;
	
	public static final int UNKNOWN_FAILING_HOST_IP_TYPE = 0;
	public static final int IPV4_FAILING_HOST_IP_TYPE = 1;
	public static final int IPV6_FAILING_HOST_IP_TYPE = 2;
		

	static final int SMTP_MAIL_SERVER = 0;
	static final int LOCAL_MAIL_SERVER = 1;
	
	static final String ISO_LATIN_STR = "ISO-8859-1";
    static final String UTF_DASH_8_STR = "UTF-8";
	static final String SPACE_CHAR = " ";
	static final String TEST_COMMUNITY_KEY = "CommunityKey"; 
	static final String TEST_NODENAME_KEY = "NodeNameKey";
	static final String TEST_DATETIME_KEY = "DateTimeKey";
	static final String TEST_MESSAGE_KEY = "MessageKey";
	
	static final int SMTP_PORT = 25;
	static final int SNMP_PORT = 162;
	
	// Constants defining SMTP session
    static final int SMTP_HANDSHAKE_HELO = 0;
    static final int SMTP_HANDSHAKE_OTHER = 1;
    static final int SMTP_RCPT = 2;
    static final int SMTP_SENDCONTENT = 3;
    static final int SMTP_QUIT_SENT = 4;
    static final int SMTP_RSET_SENT = 5;
    static final int SMTP_SESSION_INITIATION = 6;
    static final int POSITION_THREE = 3;
    static final int START_ZERO = 0;
    static final int RCPT_ERROR = 1;
    
	// Constants used to build SMTP protocol messages
    static final String SMTP_HELO = "HELO ";
    static final String SMTP_FROM = "MAIL FROM: ";
    static final String SMTP_TO = "RCPT TO: ";
    static final String SMTP_RSET = "RSET";
    static final String SMTP_QUIT = "QUIT";
    static final String SMTP_DATA = "DATA";
    
    // Constants defining SMTP server response codes
    static final String SMTP_RC_220 = "220";
    static final String SMTP_RC_221 = "221";
    static final String SMTP_RC_222 = "222";
    static final String SMTP_RC_250 = "250";
    static final String SMTP_RC_354 = "354";
    static final String SMTP_RC_451 = "451";
    static final String SMTP_RC_500 = "500";
    static final String SMTP_RC_550 = "550";
    
    static final String MAIL_HYPHEN = "-";
	
	static final Integer m_FailingIPAddrTypeV6 = new Integer(IPV6_FAILING_HOST_IP_TYPE);
	static final Integer m_FailingIPAddrTypeV4 = new Integer(IPV4_FAILING_HOST_IP_TYPE);
	
	/**
	 * SMTP requires CRLF line endings on every command and data line.
	 */
	static final String SMTP_CRLF = "\r\n";
	
	/**
	 * RFC 822-style date used in the email header; getAlertSentTime(true) forces English day and
	 * month names so the header stays parseable under non-English default locales.
	 */
	private static final String DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss z";
	
	static AlertManager m_AlertMgrInstance = null;
	static byte[] m_LocalDMVHostIPBuf = null;
	static NodeProvider m_NodeProvider = null;
	static InetAddress m_LocalDMVHostIP = null;
	static InetAddress m_MailServerIP = null;
	static int m_MailServerType = SMTP_MAIL_SERVER;
	private static DmvDataStore m_DataStore = null;
	private static String m_MailServerName = null;
	private static String m_MailSenderAddr = null;
	private static String m_MailSenderContact = null;
	private static Vector m_DMVLogListeners = new Vector();
	private static File m_UserDataFile = InternalUtilities.getUserDataTextFile();
	private static Boolean m_IncludeSenderInformation = null;
	/**
	 * Captured once when the class loads; getApplicationUpTime measures the SNMP sysUpTime value
	 * from this instant, not from JVM or host start.
	 */
	private static final long m_applStartTime=System.currentTimeMillis();

	/**  
	 * Class constructor.  
	 * 
	 * @param dataStore is the DMV datastore backing
	 * @param monitor an existing event monitor
	 * 
	 */
	public AlertManager(DmvDataStore dataStore, NodeProvider monitor){		
		// Save the host provider/event monitor instance
		m_NodeProvider = monitor;
		
		// Save the instance of the datastore
		m_DataStore = dataStore;
		
		// SMTP mail server name
		try {
			m_MailServerName = (String) dataStore.get("SMTPServerKey");
		} catch (DataStoreException ex){
			Trace.printStackTrace(79,ex);
			m_MailServerName = null;
		}

		// SMTP sender address
		try {
			m_MailSenderAddr = (String) dataStore.get("SMTPSenderKey");
		} catch (DataStoreException ex){
			Trace.printStackTrace(79,ex);
			m_MailSenderAddr = null;
		}
		
		// If the user data file exists, the sender contact comes from that file
		if (m_UserDataFile.exists()) {
			m_MailSenderContact = null;
		} else {
			try {
				// m_MailSenderContact is a String containing the sender's contact details
				m_MailSenderContact = (String) dataStore.get("SMTPSenderContactKey");
			} catch (DataStoreException ex){
				Trace.printStackTrace(79,ex);
				m_MailSenderContact = null;
			}
		}

		// m_IncludeSenderInformation is a Boolean
		try {
			m_IncludeSenderInformation = (Boolean) dataStore.get("SMTPIncludeSenderKey");
		} catch (DataStoreException ex){
			Trace.printStackTrace(79,ex);
			m_IncludeSenderInformation = null;
		}
		
		if (m_MailServerName != null) {
			try {
				// On lookup failure the previously resolved address, possibly from an earlier
				// instance since the field is static, stays in use.
				m_MailServerIP = InetAddress.getByName(m_MailServerName);
			} catch (UnknownHostException uhe) {
				// m_MailServerIP stays unchanged
				Trace.println(79, "Mail server cannot be found");
				Trace.printStackTrace(79,uhe);
			}
			m_MailServerType = SMTP_MAIL_SERVER;
		} else {
			if (Trace.isTracing(43)) {
				Trace.println(43, "AlertManager, m_MailServerName is null");
				Trace.println(43, "AlertManager, m_MailServerIP is null");
			}
		}

		// If this is a persistent monitor, register for alert events.
		String extProfs = System.getProperty("zaltevo.isPersistentMonitor");
		// Alert events are received only when the zaltevo.isPersistentMonitor system property is
		// set, to any value.
		if (extProfs != null)
			m_NodeProvider.addNodeAlertListener(this);
	}

	/**
	 *  Returns the state of the include sender information.  
	 *  If the state is not null then the property has been previously been initialized.
	 *  
	 *  @return a Boolean indicating if the sender contact information should be included.
	 *  
	 */
	public Boolean getIncludeSenderInformation(){
		return m_IncludeSenderInformation;
	}
	
	/**
	 *  Returns the SMTP server mail server configured for the dmv
	 *  
	 *  @return a String representing the SMTP server mail server.
	 *  
	 */
	public String getMailServerName(){
		return m_MailServerName;
	}
	
	/**
	 *  Returns the mail server IP configured for the dmv
	 *  
	 *  @return a InetAddress object representing the SMTP server mail server.
	 *  
	 */
	public InetAddress getMailServerIP(){
		return m_MailServerIP;
	}
	
	/**
	 *  Returns the mail server type configured for the dmv
	 *  
	 *  @return a int representing the SMTP server mail server type.
	 *  
	 */
	public int getMailServerType(){
		return m_MailServerType;
	}
	
	/**
	 *  Returns the mail sender contact configured for the dmv
	 *  
	 *  @return a String representing the SMTP server mail sender contact.
	 *  
	 */
	public String getMailSenderContact(){
		return m_MailSenderContact;
	}
	
	/**
	 *  Returns the mail sender address configured for the dmv
	 *  
	 *  @return a String representing the SMTP mail sender address.
	 *  
	 */
	public String getMailSenderAddr(){
		return m_MailSenderAddr;
	}
	
	/**  
	 * Set a new SMTP server name.
	 * 
	 * @param newSMTPServer is a String object
	 * @param updatePersistentState if true, the mail server persistent state
	 *   in the DMV datastore is marked as updated.
	 * @throws UnknownHostException if newSMTPServer cannot be found on the network
	 */
	public static void setMailServerName(String newSMTPServer, boolean updatePersistentState) throws UnknownHostException {
						
		m_MailServerName = newSMTPServer;

		if (updatePersistentState) {
			// Mark the datastore backing as updated
			m_DataStore.setMailServerPersistentState(2);
		}
		
		if (m_MailServerName != null) {
			// Convert SMTP server host name into a InetAddress
			m_MailServerIP = InetAddress.getByName(m_MailServerName);
			m_MailServerType = SMTP_MAIL_SERVER;
		} else {
			m_MailServerIP = null;
			if (Trace.isTracing(43))
				Trace.println(43, "AlertManager-setMailServerName, m_MailServerName and MailServerIP is null");
		}
	}

	/**
	 *  Set a new mail sender.
	 *  
	 * @param newSMTPSender is a String object
	 * @param updatePersistentState if true, the mail sender persistent state
	 *   in the DMV datastore is marked as updated.
	 */
	public static void setMailSenderAddr(String newSMTPSender, 
											boolean updatePersistentState) {
		
		m_MailSenderAddr = newSMTPSender;

		if (updatePersistentState) {
			// Mark the datastore backing as updated
			m_DataStore.setMailSenderPersistentState(2);
		}
	}
	
	/**
	 *  Set a new mail sender contact.
	 *  
	 * @param newSMTPSenderContact is a String object
	 * @param updatePersistentState if true, the mail sender persistent state
	 *   in the DMV datastore is marked as updated.
	 */
	public static void setMailSenderContact(String newSMTPSenderContact, 
											boolean updatePersistentState) {
		
		m_MailSenderContact = newSMTPSenderContact;

		if (updatePersistentState) {
			// Mark the datastore backing as updated
			m_DataStore.setMailSenderContactPersistentState(2);
		}
	}
	
	/**
	 *  Set a new include sender info indicator
	 *  
	 * @param newIncludeInfo indicates if the sender contact info should be included when sending the alerts.
	 * @param updatePersistentState if true, the include sender information
	 *   persistent state in the DMV datastore is marked as updated.
	 */
	public static void setIncludeSenderInfo(Boolean newIncludeInfo, 
											boolean updatePersistentState) {
		
		m_IncludeSenderInformation = newIncludeInfo;

		if (updatePersistentState) {
			// Mark the datastore backing as updated
			m_DataStore.setIncludeSenderInformationPersistentState(2);
		}
	}
	
	/**   
	 * Persist new SMTP server and sender info.
	 * 
	 * @throws DataStoreException thrown when the datastore cannot insert or remove an item
	 */
	public void setAlertGlobals() throws DataStoreException {
		// Null values delete the key rather than storing null, so the next construction reads them
		// back as absent.
		if (m_MailServerName != null) {
			m_DataStore.put("SMTPServerKey", 
				m_MailServerName, false);
		} else {
			m_DataStore.remove("SMTPServerKey", false);
		}
		
		if (m_MailSenderAddr != null) {
			m_DataStore.put("SMTPSenderKey", 
					m_MailSenderAddr, false);
		} else {
			m_DataStore.remove("SMTPSenderKey", false);
		}
				
		if (m_MailSenderContact != null) {
			m_DataStore.put("SMTPSenderContactKey", 
					m_MailSenderContact, false);
		} else {
			m_DataStore.remove("SMTPSenderContactKey", false);
		}
		
		if (m_IncludeSenderInformation != null) {
			m_DataStore.put("SMTPIncludeSenderKey", 
					m_IncludeSenderInformation, false);
		} else {
			m_DataStore.remove("SMTPIncludeSenderKey", false);
		}
		
		// Writes are batched with the false flag above and persisted together by this flush.
		m_DataStore.flush();
		
	}

	/**
	 * Implementation of the NodeAlertListener interface
	 * @param nae the NodeAlertEvent object
	 */
	public void nodeAlerted(NodeAlertEvent nae){
		
		String failingHostStr = null;
    	String failingHostIPStr = null;
    	String alertASCIIStr = null;
    	String alertErrCodeStr = null;
    	String alertTimeStr = null;
    	String alertErrorStr = null;
    	String alertComponentTypeStr = null;
    	String alertComponentLocationStr = null;
    	String notifyErrorMsg = null;
    	String lastCommunityStr = null;
    	byte[] trapPackage = null;
		String storageManager = System.getProperty("storageManager");
		String dell = "6";
		byte[] trapPackageDell = null;
		InetAddress failingIP = null;
		InetAddress failingControllerIP = null;
		int stringIndexStart = 0;
		int stringIndexEnd = 0;
		Vector destV = new Vector();
		Vector smtpDestV = new Vector();
		Vector smtpDestArray = new Vector();
		SADeviceNode sadn = null;

		DomainNode dn = (DomainNode) nae.getSource();
		AlertInfo nodeAlert = nae.getAlertInfo();
		int alertErrCode = 0;
		String nodeName = dn.getName();
		// determine node name
		if (nodeName == null)
			nodeName = " ";
		if (Trace.isTracing(43))
			Trace.println(43, "AlertManager, nodeNameStr: " + nodeName);
		if (dn instanceof SADeviceNode){
			sadn = (SADeviceNode)dn;
			failingIP = sadn.getServerHostIp();
			failingControllerIP = sadn.getControllerIp();
		}
		if (failingControllerIP != null)
			failingControllerIP.getAddress();
	
		// Without a server host, the array is network attached
		if (failingIP == null) {
			failingHostStr = Resource.getString("NETWORKED_ATTACHED");
			failingHostIPStr = SPACE_CHAR;
			if (Trace.isTracing(43))
				Trace.println(43, "AlertManager, failingIP is null");
		} else {
			failingHostStr = failingIP.getHostName();
			failingHostIPStr = failingIP.toString();
			if (Trace.isTracing(43))
				Trace.println(43, "AlertManager, failingHostIPStr: " + failingHostIPStr);
		}
		
		if (Trace.isTracing(43)) {
			Trace.println(43, "AlertManager, failingHostStr: " + failingHostStr);
			Trace.println(43, "AlertManager, failingHostIPStr: " + failingHostIPStr);
		}
		
		AlertSetting[] alertSettings = dn.getAllAlertSettings();
	
		// With no alert settings configured nothing is parsed or sent.
		if (alertSettings == null || alertSettings.length == 0){
			return;
		}
		if (Trace.isTracing(43))
			Trace.println(43, "AlertManager, alertSettings: " + alertSettings);
		alertErrCode = nodeAlert.getErrorCode();
		// Zero means no error code and is sent as a blank; other codes are lowercase hex without a
		// prefix, e.g. 0x1A2 as "1a2".
		if (alertErrCode != 0) {
			alertErrCodeStr = Integer.toHexString(alertErrCode);
		} else {
			alertErrCodeStr = SPACE_CHAR;
		}
		if (Trace.isTracing(43))
			Trace.println(43, "AlertManager, alertErrCodeStr: " + alertErrCodeStr);
		
		// determine alert date/time
		long alertTime = nodeAlert.getTimeStamp();
		if (alertTime != 0)
			alertTimeStr = getTimeOfEvent(alertTime);	
		else
			alertTimeStr = SPACE_CHAR;
		if (Trace.isTracing(43))
			Trace.println(43, "AlertManager, alertTimeStr: " + alertTimeStr);
	
		// get message from alert
		alertASCIIStr = nodeAlert.getASCIIDescription();	
		if (Trace.isTracing(43))
			Trace.println(43, "AlertManager, alertASCIIStr: " + alertASCIIStr);
		
		// Process the error description
		if (alertASCIIStr != null && alertASCIIStr.length() != 0) {
			String alertComponentTypeStrLocal = Resource.getString("COMPONENT_TYPE");
			int stringIndexStartLocal = alertASCIIStr.indexOf(alertComponentTypeStrLocal);
			if (Trace.isTracing(43)) {
				Trace.println(43, "AlertManager, 1st parsing, alertComponentTypeStr: " + alertComponentTypeStrLocal);
				Trace.println(43, "AlertManager, 1st parsing, stringIndex: " + stringIndexStartLocal);
			}
			// With no component-type label, the whole description is the error text and type and
			// location are blank.
			if (stringIndexStartLocal == -1) {
				alertErrorStr = alertASCIIStr;
				if (Trace.isTracing(43))
					Trace.println(43, "AlertManager, alertError if no componenttype: " + alertErrorStr);
				alertComponentTypeStr = SPACE_CHAR;
				alertComponentLocationStr = SPACE_CHAR;
			}
			else {
				// Save the error description for a later parsing
				try {
					// The description is the text before the component-type label, minus the one
					// separator character that precedes it. If the label sits at index 0, the end
					// index becomes -1 and substring throws, which ends the alert with a logged
					// indexing error.
					alertErrorStr = alertASCIIStr.substring(START_ZERO, stringIndexStartLocal - 1);
					if (Trace.isTracing(43))
						Trace.println(43, "AlertManager, alertError if componenttype: " + alertErrorStr);
				} catch (StringIndexOutOfBoundsException e) {
					Trace.println(79, "AlertManager out of bounds exception indexing error description");
					Trace.printStackTrace(79, e);
					notifyErrorMsg = Resource.getString("INDEXING_DESCRIPTION_ERROR");
					fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 19));
					return;
				}
				// determine componenttype, componentlocation
				stringIndexStartLocal += alertComponentTypeStrLocal.length() + 1;
				String alertComponentLocationStrLocal = Resource.getString("COMPONENT_LOCATION");
				stringIndexEnd = alertASCIIStr.indexOf(alertComponentLocationStrLocal);
				try {
					// If the component-location label is absent, indexOf returns -1 and the end
					// index becomes -2, so substring throws and the alert is dropped with an
					// indexing error instead of sending a partial message.
					alertComponentTypeStr = alertASCIIStr.substring(stringIndexStartLocal, stringIndexEnd - 1);
					if (Trace.isTracing(43)) {
						Trace.println(43, "AlertManager, alertComponentTypeStr: " + alertComponentTypeStr);
						Trace.println(43, "AlertManager, stringIndexEnd: " + stringIndexEnd);
					}
					if (alertComponentTypeStr == null || alertComponentTypeStr.length() == 0)
									alertComponentTypeStr = SPACE_CHAR;	
				} catch (StringIndexOutOfBoundsException e) {
					Trace.println(79, "AlertManager out of bounds exception indexing for component type");
					Trace.printStackTrace(79, e);
					notifyErrorMsg = Resource.getString("INDEXING_DESCRIPTION_ERROR");
					fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 19));
					return;
				}
				// The location is everything after the location label plus one separator character
				// to the end of the description.
				stringIndexStart = stringIndexEnd + alertComponentLocationStrLocal.length() + 1;
				try {
					alertComponentLocationStr = alertASCIIStr.substring(stringIndexStart);
					if (Trace.isTracing(43)) {
						Trace.println(43, "AlertManager, alertComponentLocationStr: " + alertComponentLocationStr);
						Trace.println(43, "AlertManager, stringIndex: " + stringIndexStart);
					}
					if (alertComponentLocationStr == null || alertComponentLocationStr.length() == 0)
						alertComponentLocationStr = SPACE_CHAR;
					
				} catch (StringIndexOutOfBoundsException e) {
					Trace.println(79, "AlertManager out of bounds exception indexing for component location");
					Trace.printStackTrace(79, e);
					notifyErrorMsg = Resource.getString("INDEXING_DESCRIPTION_ERROR");
					fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 19));
					return;
				}
			}
		} else {
			// With no description every parsed field is blank, so an SNMP trap can still be built.
			alertASCIIStr = SPACE_CHAR;
			alertErrorStr = alertComponentTypeStr = alertComponentLocationStr = SPACE_CHAR;
		}
		
		for (int i = 0; i < alertSettings.length; i++){
			int type = alertSettings[i].getType();
			if (Trace.isTracing(43))
				Trace.println(43, "AlertManager, alerttype: " + type);
			switch (type) {
			case 0:
				SMTPAlertSetting sas =(SMTPAlertSetting)alertSettings[i];
				// Only SMTP settings with a non-empty destination are collected, and an equal
				// setting already in the list is not added twice, so each address gets one message
				// per alert.
				if ((alertSettings[i].getDestination().toString().length() != 0) && (!(smtpDestArray.contains(sas)))) {
					smtpDestArray.addElement(sas);
				}
				break;
			case 1:
				SNMPDestination snmpDest = (SNMPDestination)alertSettings[i].getDestination();
				// Duplicate SNMP destinations are collapsed so one alert sends at most one trap to
				// each destination.
				if (!(destV.contains(snmpDest))){
					destV.addElement(snmpDest);
				}
				break;
			default:
				Trace.println(79, "AlertSetting object contained incorrect type info");
				break;
			}
		}
		
		if (Trace.isTracing(43)){
			Trace.println(43, "AlertManager, snmpDestV: " + destV);
			Trace.println(43, "AlertManager, smtpDestV: " + smtpDestV);
		}

		if (!destV.isEmpty()) {
			if (Trace.isTracing(43)) {
				Trace.println(43, "AlertManager, creating SNMPMsgPackager");
				Trace.println(43, "AlertManager, creating SNMPMsgPackagerDell");
			}
			SNMPMsgPackager trapMsgPackager = new SNMPMsgPackager();
			zaltevo.dmv.SNMPMsgPackagerDell trapMsgPackagerDell = 
				new SNMPMsgPackagerDell();
			
			if (failingIP != null) {
				// Stays zero (unknown) when the address is neither IPv6 nor IPv4.
				byte[] failingIPAddrTypeBuf = new byte[1];
					if (failingIP instanceof Inet6Address) {
						failingIPAddrTypeBuf[0] = m_FailingIPAddrTypeV6.byteValue();
						if (Trace.isTracing(43))
							Trace.println(43, "failing IP type is IPV6");
					} else {
						if (failingIP instanceof Inet4Address) {
							failingIPAddrTypeBuf[0] = m_FailingIPAddrTypeV4.byteValue();
							if (Trace.isTracing(43))
								Trace.println(43, "failing IP type is IPV4");
						}
					}
					if (Trace.isTracing((43)))
						Trace.println(43, "Setting the failing IP address type in SNMP");
				
				trapMsgPackager.setFailingHostIPType(failingIPAddrTypeBuf);
				
				// Set the IP address of the node for which the event happened.
				if (Trace.isTracing(43)) {
					Trace.println(43, "Setting the failing IP address SNMPMsgPackager");
					Trace.println(43, "Setting the failing IP address SNMPMsgPackagerDell");
				}
				if (failingIP instanceof Inet6Address) {
					 Inet6Address ia = (Inet6Address)failingIP;
					 failingHostIPStr = ia.getHostAddress();
					if (Trace.isTracing(43))
						Trace.println(43, "Setting the failing IP address type IPV6");
				} else {
					Inet4Address ia = (Inet4Address)failingIP;
					failingHostIPStr = ia.getHostAddress();
					if (Trace.isTracing(43))
						Trace.println(43, "Setting the failing IP address type IPV4");
				}
				if (Trace.isTracing(43)) {
					Trace.println(43, "Setting the failing IP address SNMPMsgPackager");
					Trace.println(43, "Setting the failing IP address SNMPMsgPackagerDell");
				}
						
				byte[] failingIPBuf;
				try {
					failingIPBuf = getASCII(failingHostIPStr);					
				} catch (UnsupportedEncodingException uee){
					Trace.println(79, "AlertManager encoding exception failingIPStr");
					Trace.printStackTrace(79,uee);
					notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
					fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
					return;
				}
				trapMsgPackager.setFailingHostIP(failingIPBuf);
				if (storageManager != null && storageManager.equals(dell))
					trapMsgPackagerDell.setFailingHostIP(failingIPBuf);
				
				if (failingControllerIP != null) {
					String failingControllerIPStr;
					if (failingControllerIP instanceof Inet6Address) {
						 Inet6Address ia = (Inet6Address)failingControllerIP;
						 failingControllerIPStr = ia.getHostAddress();
						if (Trace.isTracing(43))
							Trace.println(43, "Setting the failing IP address type IPV6");
					} else {
						Inet4Address ia = (Inet4Address)failingControllerIP;
						failingControllerIPStr = ia.getHostAddress();
						if (Trace.isTracing(43))
							Trace.println(43, "Setting the failing IP address type IPV4");
					}
					byte[] failingControllerIPBuf;
					try {
						failingControllerIPBuf = getASCII(failingControllerIPStr);
					} catch (UnsupportedEncodingException uee) {
						Trace.println(79, "AlertManager encoding exception failingControllerIPStr");
						Trace.printStackTrace(79, uee);
						notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
						fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
						return;
					}
					if (storageManager != null && storageManager.equals(dell))
						trapMsgPackagerDell.setControllerIP(failingControllerIPBuf);
				}
				
				byte[] failingHostUC;
				try {
					failingHostUC = getASCII(failingHostStr);
				} catch (UnsupportedEncodingException uee) {
					Trace.println(79, "AlertManager encoding exception failingHostStr");
					Trace.printStackTrace(79, uee);
					notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
					fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
					return;
				}
				trapMsgPackager.setFailingHostName(failingHostUC);
				trapMsgPackagerDell.setFailingHostName(failingHostUC);
				if (Trace.isTracing((43)))
					Trace.println(43, "Setting the failing host name in SNMP");
			}
			
			// Set the name of the node for which the event happened.
			byte[] nodeNameUC;
			try {
				nodeNameUC = getASCII(nodeName);
			} catch (UnsupportedEncodingException uee) {
				Trace.println(79, "AlertManager encoding exception nodeNameStr");
				Trace.printStackTrace(79, uee);
				notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
				fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
				return;
			}
			trapMsgPackager.setNodeName(nodeNameUC);
			trapMsgPackagerDell.setNodeName(nodeNameUC);
			if (Trace.isTracing((43)))
				Trace.println(43, "Setting the node name in SNMP");
			
			// Set the error code for the event.
			byte[] alertErrCodeUC;
			try {
				alertErrCodeUC = getASCII(alertErrCodeStr);
			} catch (UnsupportedEncodingException uee) {
				Trace.println(79, "AlertManager encoding exception alertErrCodeStr");
				Trace.printStackTrace(79, uee);
				notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
				fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
				return;
			}
			trapMsgPackager.setAlertErrCode(alertErrCodeUC);
			trapMsgPackagerDell.setAlertErrCode(alertErrCodeUC);
			if (Trace.isTracing((43)))
				Trace.println(43, "Setting the alert error code SNMP");
			
			// Set the alert time
			byte[] alertTimeUC;
			try {
				alertTimeUC = getASCII(alertTimeStr);
			} catch (UnsupportedEncodingException uee) {
				Trace.println(79, "AlertManager encoding exception alertTimeStr");
				Trace.printStackTrace(79, uee);
				notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
				fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
				return;
			}
			trapMsgPackager.setAlertTime(alertTimeUC);
			trapMsgPackagerDell.setAlertTime(alertTimeUC);
			if (Trace.isTracing((43)))
				Trace.println(43, "Setting the alert time SNMP");
			
			// Set the error description.
			byte[] alertASCIIUC;
			try {
				if (Trace.isTracing(43))
					Trace.println(43, "getASCII(alertErrorStr), alertErrorStr: " + alertErrorStr);
				alertASCIIUC = getASCII(alertErrorStr);
			} catch (UnsupportedEncodingException uee) {
				Trace.println(79, "AlertManager encoding exception alertASCIIStr");
				Trace.printStackTrace(79, uee);
				notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
				fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
				return;
			}
			trapMsgPackager.setAlertASCIIMsg(alertASCIIUC);
			trapMsgPackagerDell.setAlertASCIIMsg(alertASCIIUC);
			if (Trace.isTracing((43)))
				Trace.println(43, "Setting the alert message SNMP");
			
			// Set the component type.
			byte[] alertComponentTypeUC;
			try {
				alertComponentTypeUC = getASCII(alertComponentTypeStr);
			} catch (UnsupportedEncodingException uee) {
				Trace.println(79, "AlertManager encoding exception alertComponentTypeStr");
				Trace.printStackTrace(79, uee);
				notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
				fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
				return;
			}
			trapMsgPackager.setFailingComponentType(alertComponentTypeUC);
			trapMsgPackagerDell.setFailingComponentType(alertComponentTypeUC);
			if (Trace.isTracing((43)))
				Trace.println(43, "Setting the failing component type in SNMP");

			// Set the component location.
			byte[] alertComponentLocationUC;
			try {
				if (Trace.isTracing(43))
					Trace.println(43, "getASCII(alertComponentLocationStr), alertComponentLocationStr: " + alertComponentLocationStr);
				alertComponentLocationUC = getASCII(alertComponentLocationStr);
			} catch (UnsupportedEncodingException uee) {
				Trace.println(79, "AlertManager encoding exception alertComponentLocationStr");
				Trace.printStackTrace(79, uee);
				notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
				fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
				return;
			}
			trapMsgPackager.setFailingComponentLocation(alertComponentLocationUC);
			trapMsgPackagerDell.setFailingComponentLocation(alertComponentLocationUC);
			if (Trace.isTracing((43)))
				Trace.println(43, "Setting the failing component location in SNMP");
		
			// Send the SNMP trap to all configured trap destinations.
		    SNMPDestination snmpDestTemp = null;
		    byte[] communityUC = null;
		
		    Enumeration e = destV.elements();
			while(true == e.hasMoreElements()){
				snmpDestTemp = (SNMPDestination)e.nextElement();
				String trapDestination = snmpDestTemp.getTrapDestination();
		        InetAddress trapDestInetAddress = null;
	            try {
					trapDestInetAddress = InetAddress.getByName(trapDestination);
		        } catch (UnknownHostException uhe) {
		        	if (Trace.isTracing(79)){
			        	Trace.println(79, "AlertManager UnknownHostException getByName"
				      							+ trapDestination);
		        	}
					Trace.printStackTrace(79, uhe);
					notifyErrorMsg = Resource.getString("SNMP_UNKNOWNHOST_ERROR");
					fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 8));
		        	// An unresolvable destination is logged and skipped; the remaining
		        	// destinations still get the trap.
		        	continue;
				}
		        
				// get the community name and convert it to ASCII
				String community = snmpDestTemp.getCommunity();
					
				// The community is re-encoded only when it differs from the previous
				// destination's, so consecutive destinations sharing a community reuse the same
				// bytes. A null community throws NullPointerException here.
				if (false == community.equals(lastCommunityStr)){
					
					lastCommunityStr = community;
		
					try{
						communityUC = getASCII(community);
					}catch (UnsupportedEncodingException uee){
						notifyErrorMsg = Resource.getString("CONVERSION_ENCODE_ERROR");
						fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 9));
						// An encoding failure here abandons the rest of the SNMP destinations and
						// the whole SMTP branch for this alert.
						return;
					}
				}
				trapMsgPackager.setCommunityName(communityUC);
				trapMsgPackagerDell.setCommunityName(communityUC);
				if (Trace.isTracing((43))) {
					Trace.println(43, "Setting the community name SNMPMsgPackager");
					Trace.println(43, "Setting the community name SNMPMsgPackagerDell");
				}
			
				// get the SNMP trap message
		        if (nae.getSource() instanceof SADeviceNode) {
		        	if (Trace.isTracing(43)) {
		            	Trace.println(43, "Calling storage array critical SNMPMsgPackager");
		        	}
					if (dn instanceof SADeviceNode) {
						if (sadn != null) {
							// Set up the alert definition sysupTime, 
							//     as defined in the SNMP alert definition
							long sysUptime = 0L;
						
							sysUptime = getApplicationUpTime();
							trapMsgPackager.setSysupTime(sysUptime);
						}
					}
					trapPackage = trapMsgPackager.buildSNMPMsg((byte) 1);
		        	if (Trace.isTracing(43)) {
		        		String trapPackageStr = Trace.bytesToString(trapPackage);
		            	Trace.println(43, "Called storage array critical SNMPMsgPackager");
		            	Trace.println(43, "trapPackage: " + trapPackageStr);
		        	}			
		        }
		        
		        // For Dell
		        if (nae.getSource() instanceof SADeviceNode) {
					if (Trace.isTracing(43)) {
						Trace.println(43, "Calling storage array critical SNMPMsgPackagerDell");
					}
				// Send SNMPMsgPackagerDell
				trapPackageDell = trapMsgPackagerDell.buildSNMPMsg((byte) 1);
				if (Trace.isTracing(43)) {
					String trapPackageStr = Trace.bytesToString(
							trapPackageDell);
					Trace.println(43, "trapPackage: " + trapPackageStr);
					Trace.println(43, "Called storage array critical SNMPMsgPackagerDell");
				}
			}

		       	// Send the trap!
					if (Trace.isTracing(43)) {
						Trace.println(43, "Calling SNMPNotifyThread");
					}
					SNMPNotifyThread snmpNotifyThread = 
						new SNMPNotifyThread(trapDestInetAddress, trapPackage, this);
					if (Trace.isTracing(43)) {
						Trace.println(43, "Returned from SNMPNotifyThread");
					}
					// Create Dell Notify Thread
					if (Trace.isTracing(43)) {
						Trace.println(43, "Calling SNMPNotifyThreadDell");
					}
					zaltevo.dmv.SNMPNotifyThreadDell dellSnmpNotifyThread = 
						new zaltevo.dmv.SNMPNotifyThreadDell(
								trapDestInetAddress, trapPackageDell, this);
					if (Trace.isTracing(43)) {
						Trace.println(43, "Returned from SNMPNotifyThreadDell");
					}
		    	 // Both packages are built for every destination, but only one thread is started:
		    	 // the Dell trap when the storageManager system property equals "6", otherwise the
		    	 // standard trap.
		    	 if (storageManager != null && storageManager.equals(dell)) {
		    		dellSnmpNotifyThread.start();
		    		if (Trace.isTracing(43))
		    			Trace.println(43, "Placed a call to send the Dell trap");	
		    	 } else {
		    		snmpNotifyThread.start();
		    		if (Trace.isTracing(43))
		    			Trace.println(43, "Placed a call to send the trap");
		    	 }
			} // End while loop for snmp destinations
		} // End IF snmp destinations 

		if (smtpDestArray.size() > 0){
			SMTPNotifyThread smtpThread = null;
			
			// Email is only attempted when the mail server resolved to an address and a sender is
			// configured; otherwise one log event is fired and the alert ends.
			if (m_MailServerIP == null) {
				switch (m_MailServerType) {
				case SMTP_MAIL_SERVER:
					notifyErrorMsg = Resource.getString("MAIL_SERVER_NOTFOUND");
					break;
				// With no break, this case falls through into default, which only exits the
				// switch, so the local-server message set here is still what gets logged.
				case LOCAL_MAIL_SERVER:
					notifyErrorMsg = Resource.getString("MAIL_SERVER_LOCAL_ERROR");
				default:
					break;
				}
				fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 3));
				return;
			}
				
			if (m_MailSenderAddr == null) {
				notifyErrorMsg = Resource.getString("SMTP_NOSENDER_ERROR");
				fireDMVLogEvent(new DMVLogEvent(this, notifyErrorMsg, 12));
				return;
			}

			// Package SMTP message for the completed set 
			//      of SMTP destinations
			SMTPMsgPackager smtpMsgPackager = new SMTPMsgPackager();
			
			// Put the SMTP pieces together from the local values above
			// and the static members of this class.
	
			//email time stamp
			smtpMsgPackager.setEmailTimeStamp( getAlertSentTime(true) );		//email timestamp
			
			//from address string, SMTP sender
			smtpMsgPackager.setFromAddressString( m_MailSenderAddr );						
			
			//mailserver
			smtpMsgPackager.setMailServerIP( m_MailServerIP );						
						
			//hostname
			smtpMsgPackager.setNodeName( nodeName );		//node name of Array involved in event
			
			//host and host ip address
			smtpMsgPackager.setFailingHost(failingHostStr);	
			smtpMsgPackager.setFailingIP(failingHostIPStr);
					
			//alert error code
			smtpMsgPackager.setAlertErrorCode(alertErrCodeStr); 				//error code
			
			//time stamp
			smtpMsgPackager.setAlertTimeStamp( nodeAlert.getTimeStamp() );	//time of event
			smtpMsgPackager.setAlertTimeStampString(alertTimeStr);	//time of event - String
			
			//error message verbiage
			smtpMsgPackager.setAlertMessage( alertASCIIStr );				//alert type description 
			
			//smtp destinations
			smtpMsgPackager.setAlertSettings(smtpDestArray);			//store smtp destinations
			
			// A user data file on disk takes precedence over the stored contact, which is included
			// only when the include flag is explicitly TRUE; otherwise an empty string is sent.
			if (m_UserDataFile.exists()){						//store sender's contact information
				smtpMsgPackager.setSenderContactInformation(InternalUtilities.getUserDataText());
			}else if(getIncludeSenderInformation() != null 			// If a value is set for the contact info
					&& getIncludeSenderInformation().booleanValue()){ // and only if it was set to be included then
				smtpMsgPackager.setSenderContactInformation(getSenderContactInformation());
			}else{
				smtpMsgPackager.setSenderContactInformation("");
			}
			// Create SMTPNotifyThread object
			if (Trace.isTracing(43))
				Trace.println(43, "Launching SMTPNotifyThread for " + nodeName);
			// One thread delivers a single packaged message to every collected SMTP destination.
			smtpThread = new SMTPNotifyThread(smtpMsgPackager, this, sadn, nodeAlert);
			smtpThread.start();
		} // end if smtp destinations
	}
	
	
	/**
	 * Fires a DMVLogEvent to all registered listeners
	 *
	 * @param dle a DMVLogEvent object
	 */
	public void fireDMVLogEvent(DMVLogEvent dle){
		DMVLogListener dll;
		Enumeration e = null;
		e = m_DMVLogListeners.elements();
		while(true == e.hasMoreElements())
		{
			dll = (DMVLogListener)e.nextElement();
			dll.doDMVLog(dle);
		}
	}

	/**
	 * Add a DMVLogListener
	 *
	 * @param listener a DMVLogListener object
	 */
	public void addDMVLogListener(DMVLogListener listener){
		// A listener is registered at most once, so it receives each log event once.
		if(false == m_DMVLogListeners.contains(listener))
			m_DMVLogListeners.addElement(listener);
	}

	/**
	 * Remove a DMVLogListener
	 *
	 * @param listener a DMVLogListener object
	 * @return boolean to indicate whether or not the listener was removed
	 */
	public boolean removeDMVLogListener(DMVLogListener listener){
		return m_DMVLogListeners.removeElement(listener);
	}
	
	/**
	 * This method obtains the current system time and formats it.
	 * @param useLocale use the ENGLISH locale if true, use the default locale if false
	 * @return String representation of the current system date and time
	 */
	public String getAlertSentTime(boolean useLocale){
		DateFormat formatter = null;
		String dateStr;
		Date tzTime = null;
		tzTime = new Date();
		TimeZone tzDefault = null;
		tzDefault = TimeZone.getDefault();
		try {
			if (useLocale) {
				formatter = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
			} else {
				formatter = new SimpleDateFormat(DATE_FORMAT);
			}
			formatter.setTimeZone(tzDefault);
			dateStr = formatter.format(tzTime);
		} catch (Exception e) {
			// In case of errors, pick the system default.
			Trace.println(43,"Using default date/time formatter. " + e.getMessage());
			// Any failure building or using the pattern formatter falls back to the default
			// locale's date-time format, so a string is always returned.
			formatter = DateFormat.getDateTimeInstance();
			formatter.setTimeZone(tzDefault);
			dateStr = formatter.format(tzTime);
		}
		return dateStr;
	}
		
	/**
	 * Remove all of the listeners
	 */
	public synchronized void stop(){
		
		// Listeners are static and shared by every AlertManager instance, so stopping one instance
		// clears them for all.
		if(false == m_DMVLogListeners.isEmpty())
			m_DMVLogListeners.removeAllElements();
			
		m_NodeProvider.removeNodeAlertListener(this);

	}
	
	/**
	 * Loads the users contact information
	 * @return a String representing the information, or an empty string if it can't be retrieved.
	 */
	public String getSenderContactInformation(){
		Object localInfo = null;
		try{
			localInfo = m_DataStore.get("SMTPSenderContactKey");
			
			// A null or empty stored contact is treated as absent and yields an empty string, as
			// does a datastore failure.
			if(localInfo != null && localInfo.toString().length() > 0)
				return localInfo.toString();
		}catch(DataStoreException dse){
			if(Trace.isTracing(79)){
				Trace.println(79, "DataStoreException occurred while accessing DmvDataStore.SMTP_SENDER_CONTACT). " +
						"No sender contact information will be included in alert emails.\r\n"+dse.toString());
				Trace.printStackTrace(79, dse);
			}
		}
		return new String();
	}
	
	/**
	 * Private method that returns  a formatted date/time string of the time 
	 * from eventTime. eventTime is the time (in seconds) since January 1, 1970,
	 * when the alert was generated. This method is used to generate the SNMP
	 * messages for alerts.
	 * @param eventTime is the time, in seconds, when the alert was generated.
	 * @return a formatted date/time string of the alert generation time
	 */

	private String getTimeOfEvent(long eventTime) {				
		DateFormat formatter = null;
		String dateStr = null;
		Date d = null;
		int multiplier = 0;

		multiplier = MILLISECOND_MULTIPLIER;
		
		// Format the date and time
		d = new Date(((long) eventTime * (long) multiplier));
		TimeZone tzDefault = TimeZone.getDefault();
		formatter = DateFormat.getDateTimeInstance();
		formatter.setTimeZone(tzDefault);
		dateStr = formatter.format(d);
		return dateStr;
	}
		
	/**
	 * Private method that returns the bytes from workStr; a byte array of length
	 * workStr.length. If unable to get ASCII byte string, throws an  
	 * UnsupportedEncodingException.
	 * @param workStr is the incoming String.
	 * @return an array of bytes in ASCII format
	 * @throws UnsupportedEncodingException if ISO_LATIN_STR is invalid
	 */
	
	private byte[] getASCII(String workStr) throws UnsupportedEncodingException {

		// ISO-8859-1 maps each char to exactly one byte, so the result length equals the string
		// length; characters outside Latin-1 become '?'.
		byte[] workBuf = new byte[workStr.length()];

		try{
			workBuf = workStr.getBytes(ISO_LATIN_STR); 
		}catch(UnsupportedEncodingException uee){
			Trace.println(79, "AlertManager encoding exception getASCII");
			Trace.printStackTrace(79,uee);
			throw uee;
		}
		if (Trace.isTracing(43)){
			String workBufStr = Trace.bytesToString(workBuf);
			Trace.println(43, "AlertManager, getASCII, workBuf: " + workBufStr);
		}	
		return workBuf;
	}
	
    /**  
	 * Get the application up time as defined by the SNMP event 
     *   defined in the SNMP trap alert definition.
     *     -- sysUpTime is the time (in hundredths of a second) since
	 *     -- the network management portion of the system was last
	 *     -- re-initialized
	 *     sysUpTime OBJECT IDENTIFIER ::= { system 3 }
	 *	   -- since "timeticks" is not defined by SMI, use INTEGER
	 *	   TimeTicks ::= INTEGER
	 *
	 * 
	 * @return  
	 *   a long indicating the number of hundredths of a second 
	 *      since the application start up time
	 */
	public static long getApplicationUpTime() {
                
		long appSysUpTime = 0L;
		long currentTime = 0L;

		currentTime = System.currentTimeMillis();
		appSysUpTime = currentTime - m_applStartTime;
		// Divide by 10 to convert milliseconds to hundredths of a second
		appSysUpTime /= 10;
		return appSysUpTime;
    
	}

}
