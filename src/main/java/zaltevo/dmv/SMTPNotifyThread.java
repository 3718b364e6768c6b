/*
 * Delivers one alert by e-mail over a raw SMTP conversation on a socket, run as its own thread.
 * run takes the three recipient groups held by the message packager: event-only recipients are
 * mailed at once, while profile and support recipients pass through sortAlertsAndSend, which uses
 * per-address timestamps on the device node to decide who gets the extra content and who gets the
 * event only. Each send is one session in sendEmailTo: setUpTraffic opens the socket and streams
 * and checks the greeting, then HELO, MAIL FROM, RCPT TO, DATA and the packager's message follow,
 * each checked by checkForRC through readSMTPReply, and close ends it. The reader, writer, last
 * reply and return code are instance fields shared by these methods, so only one session can be
 * open at a time.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.util.SupportBundleUtilities;
import zaltevo.shared.AlertInfo;
import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Thread that sends alert notifications by e-mail over an SMTP session.
 */
class SMTPNotifyThread extends Thread
{

    //****************************************************************************************************
    // STATIC CLASS FIELD SECTION
    //****************************************************************************************************

    public static final String LOOP_BACK_STR = "127.0.0.1";//This is the host name of the Loop back interface. Don't change this

    /**
     * Root of the support bundle path, read from the zaltevo.datadir system property when the
     * class loads.
     */
    public static String SUPPORT_BUNDLE_PARENT_DIRECTORY = System.getProperty("zaltevo.datadir");
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    public static String TEMP_FILE_PREFIX = "tmp";
    public static final String SUPPORT_BUNDLE = "BUNDLE.";
    public static final String SUPPORT_BUNDLE_TEMP_DIR =  "temp";    /* Filename*/
    public static final String SUPPORT_BUNDLE_TEMP_FILE =  "TEMPBUNDLE.";

    public static final String MONITOR_DIR = "monitor";
    public static final String DOT = ".";
    public static final String ZIP = ".zip";

    /**
     * Status values returned by the session methods; callers test only for RETURN_CODE_FAILED.
     */
    public static final int RETURN_CODE_FAILED = -1;
    public static final int RETURN_CODE_OK = 0;

    /**
     * Placed in m_ReturnCode before each reply is read, so a value left from an earlier reply is
     * never mistaken for the new one.
     */
    public static final int RETURN_ERROR_CODE=0x7fffffff;

    //Expected return code constants
    private static final int SNW_GOOD_HELO = 0;
    /**
     * Selectors passed to checkForRC; each one chooses which reply prefix counts as success for
     * the command just sent.
     */
    private static final int SNW_MAIL_FROM_RC = 1;
    private static final int SNW_RCPT_TO_RC = 2;
    private static final int SNW_SEND_CONTENT = 3;
    private static final int SNW_QUIT = 4;
    private static final int SNW_CHECKRCONLY = 5;
    private static final int SNW_SESSION_INITIATION = 6;

    //****************************************************************************************************
    // INSTANCE FIELD SECTION
    //****************************************************************************************************

    private AlertManager m_AlertManager;
    private DMVLogEvent m_SMTPLogEvent;
    private Socket m_SMTPSocket;
    private String m_SMTPErrStr;          //place to build error messages
    private String m_SMTPHeloHostIPStr;
    /**
     * Counts 550 replies to RCPT TO. It is compared with the size of all alert settings and is not
     * reset between the sessions this thread runs.
     */
    private int m_BadAddrCnt=0;
    private BufferedReader m_Reader;
    private BufferedWriter m_Writer;

    private SMTPMsgPackager m_MessagePackager;
    private SADeviceNode m_SADeviceNode;
    private AlertInfo m_AlertInfo;

    /**
     * Last reply line and its status, written by readSMTPReply and read by checkForRC.
     */
    private String m_ReplyString;
    private int m_ReturnCode;
    /**
     * When set, close deletes the file at this path.
     */
    private String m_Path;
    /**
     * Support bundle attached to the current mail; close deletes it once the session ends.
     */
    private File m_SupportBundleTemFile;

    //****************************************************************************************************
    // CONSTRUCTORS SECTION
    //****************************************************************************************************

    public SMTPNotifyThread(SMTPMsgPackager msgPack, AlertManager alertManager, SADeviceNode sadNode,
    AlertInfo alertInfo)
    {
	super();
	m_MessagePackager = msgPack;
	m_AlertManager = alertManager;
	m_SADeviceNode = sadNode;
	m_AlertInfo = alertInfo;

	// Sets the thread name and the HELO address; both must be ready before run opens any session.
	initialize();

    }

    //****************************************************************************************************
    // PUBLIC SECTION
    //****************************************************************************************************

    /**
    * This method executes the thread which implements the SMTP notification
    * of alerts.
    */
    public void run()
    {
	// The groups are handled in a fixed order: event only (100), then profile (101), then support
	// (102), each in its own session or sessions.
	int result;

	if (m_MessagePackager.getEmailOnlyAlertSettings().size() > 0)
	{
	    // Event-only recipients get no delay or frequency check and are sent in a single session.
	    result = sendEmailTo(m_MessagePackager.getEmailOnlyAlertSettings(),
	    100);

	    if (result != RETURN_CODE_OK && Trace.isTracing(43))
	    {
		Trace.println(43, "Emails with include value of "
		+ SMTPAlertSetting.getInformationToIncludeStringFor(
		100) + " failed to send to  "
		+ m_MessagePackager.getToAddressesString(m_MessagePackager.getEmailOnlyAlertSettings()));
	    }
	}

	if (m_MessagePackager.getIncludeProfileAlertSettings().size() > 0)
	{
	    // Profile and support groups go through the per-address delay check before any extra
	    // content is attached.
	    sortAlertsAndSend(m_MessagePackager.getIncludeProfileAlertSettings(),
                101);
	}

	if (m_MessagePackager.getIncludeSupportAlertSettings().size() > 0)
	{
	    sortAlertsAndSend(m_MessagePackager.getIncludeSupportAlertSettings(),
                102);
	}
    }

    private int setUpTraffic()
    {
	try
	{

            // Connects to the mail server address at AlertManager.SMTP_PORT. A failure logs event
            // code 10 and returns before any stream is touched.
            m_SMTPSocket = new Socket(m_MessagePackager.getMailServerIP(), AlertManager.SMTP_PORT);
	}
	catch(Exception e)
	{
	    // log/trace the exception
	    if (Trace.isTracing(43))
	    {
		Trace.println(43, "Exception occurred opening Socket to mail server.");
		Trace.println(43, "Mail Server Name / IP is " + m_MessagePackager.getMailServerIP().getHostName()
		+ " / " +  m_MessagePackager.getMailServerIP().getHostAddress()
		+ ". Port used is " + AlertManager.SMTP_PORT);
		Trace.println(43, e.toString());
		Trace.printStackTrace(43, e);
	    }

	    m_SMTPErrStr = SalsaResource.getString("SMTP_SOCKET_ERROR");
	    m_SMTPLogEvent = new DMVLogEvent(this,
	    m_SMTPErrStr,
	    10);
	    m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
	    return RETURN_CODE_FAILED;
	}

	try
	{
	    // Replies are decoded as ISO-8859-1, so every byte maps to a character. Commands and the
	    // message are encoded as UTF-8.
	    m_Reader = new BufferedReader (new InputStreamReader
	    (m_SMTPSocket.getInputStream(), "ISO-8859-1"));
	    m_Writer = new BufferedWriter (new OutputStreamWriter
	    (m_SMTPSocket.getOutputStream(), "UTF-8"));

	}catch(UnsupportedEncodingException use)
	{
	    if (Trace.isTracing(43))
	    {
		Trace.println(43,
		"UnsupportedEncodingException occurred opening input or output stream reader.");
		Trace.println(43, use.toString());
		Trace.printStackTrace(43, use);
	    }
	    m_SMTPErrStr = SalsaResource.getString("UNSUPPORTED_ENCODE_ERROR");
	    m_SMTPLogEvent = new DMVLogEvent(this, m_SMTPErrStr, 18);
	    m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
	    return RETURN_CODE_FAILED;
	}catch(IOException ie)
	{
	    if (Trace.isTracing(43))
	    {
		Trace.println(43,
		"UnsupportedEncodingException thrown by Socket.getOutputStream() call.");
		Trace.println(43, ie.toString());
		Trace.printStackTrace(43,
		ie);
	    }
	    m_SMTPErrStr = SalsaResource.getString("SMTP_STREAM_ERROR");
	    m_SMTPLogEvent = new DMVLogEvent(this,
	    m_SMTPErrStr,
	    11);
	    m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
	    return RETURN_CODE_FAILED;
	}catch(Exception e)
	{
	    if (Trace.isTracing(43))
	    {
		Trace.println(43,
		"Unexpected exception occurred during SMTPNotifyThread.setUpTraffic() call.");
		Trace.println(43, e.toString());
		Trace.printStackTrace(43, e);
	    }
	    return RETURN_CODE_FAILED;
	}

	// The server speaks first, so its greeting must be read and must start with 220 before HELO is
	// sent.
	return checkForRC(SNW_SESSION_INITIATION);

    }//end setUpTraffic()


// get the return code for a write
    private int writeMsgElement(int rc, String s)
    {
	// The write's own status is not checked; the outcome comes only from the reply that checkForRC
	// reads.
	writeMsgElement(s);

        return checkForRC(rc);
    }


    /** This method manages writing messages to SMTPserver.*/
    private int writeMsgElement(String s)
    {
	try
	{
		// SMTP commands end in CRLF. The flush makes the server receive the command before this
		// thread blocks waiting for the reply.
		m_Writer.write(s + "\r\n");
		m_Writer.flush();

		return RETURN_CODE_OK;

	    }catch(IOException ie)
	    {
		m_SMTPErrStr = SalsaResource.getString("SMTP_SEND_IOERROR");
		m_SMTPLogEvent = new DMVLogEvent(this,
		m_SMTPErrStr,
		11);
		m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
		if (Trace.isTracing(43))
		{
		    Trace.println(43,
		    "Exception occurred in SMTPNotifyThread.writeMsgElement()");
		    Trace.println(43, ie.toString());
		}
		return RETURN_CODE_FAILED;
	    }catch(Exception e)
	    {
		if (Trace.isTracing(43))
		{
		    Trace.println(43,
		    "Exception occurred in SMTPNotifyThread.writeMsgElement()");
		    Trace.println(43, e.toString());
		}
		return RETURN_CODE_FAILED;
	    }
	}//end writeMsgElement()


	// get the return code for the SMTP response
	private boolean readSMTPReply()
	{
	    // Both fields are cleared so a failed read cannot leave an older reply visible to
	    // checkForRC.
	    m_ReturnCode = RETURN_ERROR_CODE;
	    m_ReplyString = null;
	    boolean expecting = true;

		if (Trace.isTracing(43))
		    Trace.println(43, "Read the email server reply: ");


		// multi-line replies carry a '-' right after the 3-digit code
		while(expecting)
		{
		    try
		    {
		       	// Blocks until the server sends a full line or the stream ends.
		       	m_ReplyString = m_Reader.readLine();
		    }catch(IOException ie)
		    {
			if (Trace.isTracing(43))
			{
			    Trace.println(43, "IOException occurred in SMTPNotifyThread.readLine().");
			    Trace.println(43, ie.toString());
			}

			m_SMTPErrStr = SalsaResource.getString("SMTP_SEND_IOERROR");
			m_SMTPLogEvent = new DMVLogEvent(this,
			m_SMTPErrStr,
			11);
			m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
			m_ReturnCode =  RETURN_CODE_FAILED;
			return false;
		    }catch(Exception e)
		    {
			if (Trace.isTracing(43))
			{
			    Trace.println(43, "Exception in SMTPNotifyThread.readLine()");
			    Trace.println(43, e.toString());
			}
			m_ReturnCode =  RETURN_CODE_FAILED;
			return false;
		    }

		    // A null line means the server closed the stream. It is handled like an I/O error: log
		    // code 11, status FAILED.
		    if(null == m_ReplyString)
		    {
			if (Trace.isTracing(43))
			    Trace.println(43, "SMTPNotifyThread.readLine(): Null readStr.");


			m_SMTPErrStr = SalsaResource.getString("SMTP_SEND_IOERROR");
			m_SMTPLogEvent = new DMVLogEvent(this,
			m_SMTPErrStr,
			11);
			m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
			m_ReturnCode = RETURN_CODE_FAILED;

			return false;
		    }
		    else
		    {
			if (Trace.isTracing(43))
			    Trace.println(43, "   server: <"+m_ReplyString+">");

			// A '-' at index 3 marks a continuation line. For example, "250-SIZE" keeps the loop
			// reading, while "250 OK" ends it, so m_ReplyString ends up holding the final line.
			if(m_ReplyString.indexOf(("-")) != 3)
			    expecting = false;
		    }
		}

		return true;
	}


	private int checkForRC(int expected)
	{
	   m_ReplyString = null;
	   m_ReturnCode =  RETURN_ERROR_CODE;
	   if (Trace.isTracing(43))
	   {
	       Trace.println(43, "Entered SMTPNotifyThread.checkForRC(): RC = " + expected);
	   }

	    // readSMTPReply has already set m_ReturnCode to RETURN_CODE_FAILED on every path that
	    // returns false.
	    if(!(readSMTPReply()))
	    {
		if (Trace.isTracing(43))
		    Trace.println(43, "Error for SMTPNotifyThread.checkForRC() in readline(). ");

		return m_ReturnCode;
	    }

	    // 451 and 500 are tested before the switch, so they fail every expected step, including
	    // QUIT and CHECKRCONLY, without sending RSET.
	    if(m_ReplyString.indexOf("451")==0)
	    {
		if (Trace.isTracing(43))
		    Trace.println(43, "SMTPNotifyThread.checkForRC() : Unexpected return code "+
		    "451");

		m_SMTPErrStr = SalsaResource.getString("SMTP_TIMEOUT_ERROR");
		m_SMTPLogEvent = new DMVLogEvent(this,
		m_SMTPErrStr,
		13);
		m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
		return RETURN_CODE_FAILED;
	    }

	    if(m_ReplyString.indexOf("500")==0)
	    {
		if (Trace.isTracing(43))
		    Trace.println(43,
		    "SMTPNotifyThread.checkForRC() : Unexpected return code "+
		    "500");

		m_SMTPErrStr = SalsaResource.getString("SMTP_UNKNOWNCMD_ERROR");
		m_SMTPLogEvent = new DMVLogEvent(this,
		m_SMTPErrStr,
		14);
		m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
		return RETURN_CODE_FAILED;
	    }


	    // Each case matches the reply prefix against the code the selected SMTP step should
	    // produce.
	    switch(expected)
	    {
		case SNW_GOOD_HELO:
		    if(m_ReplyString.startsWith("250"))
		    {
			//reply 250 == good
			return RETURN_CODE_OK;
		    }else
		    {
			if (Trace.isTracing(43))
			    Trace.println(43,
			    "SMTPNotifyThread.checkForRC : unexpected return code following HELO.");

			m_SMTPErrStr = SalsaResource.getString("SMTP_TRANSPORT_ERROR");
			m_SMTPLogEvent = new DMVLogEvent(this,
			m_SMTPErrStr,
			6);
			m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);

			return RETURN_CODE_FAILED;
		    }
		case SNW_MAIL_FROM_RC:
		    if(m_ReplyString.startsWith("250"))
		    {
			return RETURN_CODE_OK;
		    }
		    else
		    {
			if (Trace.isTracing(43))
			    Trace.println(43,
			    "SMTPNotifyThread.checkForRC : unexpected " +
			    "return code following handshake.");

			m_SMTPErrStr = SalsaResource.getString("SMTP_TRANSPORT_ERROR");
			m_SMTPLogEvent = new DMVLogEvent(this,
			m_SMTPErrStr,
			6);
			m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
			// After a refused MAIL FROM, RSET and QUIT are sent on the same session. The caller
			// still has to close the socket.
			doAReset();
			return RETURN_CODE_FAILED;
		    }

		case SNW_RCPT_TO_RC:
		    if(m_ReplyString.startsWith("250"))
		    {
			return RETURN_CODE_OK;
		    }else if(m_ReplyString.startsWith("550"))
		    {
			//count the number of invalid addresses and
			//if equal to the total number of destinations, log an error.
			m_BadAddrCnt++;
			// For example, with three alert settings in total, the third 550 makes the count 3 and
			// the step fails. Earlier 550s return OK, so the session goes on with the remaining
			// recipients.
			if(m_BadAddrCnt >= m_MessagePackager.getAllAlertSettings().size())
			{
			    if (Trace.isTracing(43))
				Trace.println(43,
				"SMTPNotifyThread.checkForRC : no valid TO ADDRESSes were found, SMTP error 550 for all TO ADDRESSES");

			    m_SMTPErrStr = SalsaResource.getString("SMTP_INVALID_TOADDRESS_ERROR");
			    m_SMTPLogEvent = new DMVLogEvent(this,
			    m_SMTPErrStr,
			    17);
			    m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
			    doAReset();
		            return RETURN_CODE_FAILED;
			}else
			{
			    return RETURN_CODE_OK;
			}
		    }
		    else
		    {
			if (Trace.isTracing(43))
			    Trace.println(43,
			    "SMTPNotifyThread.checkForRC : unexpected return code following RCPT TO.");

			m_SMTPErrStr = SalsaResource.getString("SMTP_TRANSPORT_ERROR");
			m_SMTPLogEvent = new DMVLogEvent(this,
			m_SMTPErrStr,
			6);
			m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
			doAReset();
			return RETURN_CODE_FAILED;

		    }

		case SNW_SEND_CONTENT:
		    // 354 is the server's go-ahead for message content after DATA.
		    if(m_ReplyString.startsWith("354"))
		    {
			return RETURN_CODE_OK;
		    }else
		    {
			if (Trace.isTracing(43))
			    Trace.println(43,
			    "SMTPNotifyThread.checkForRC : unexpected return code following SENDCONTENT.");

			m_SMTPErrStr = SalsaResource.getString("SMTP_TRANSPORT_ERROR");
			m_SMTPLogEvent = new DMVLogEvent(this,
			m_SMTPErrStr,
			6);
			m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
			doAReset();
			return RETURN_CODE_FAILED;
		    }

		case SNW_QUIT:
		    // QUIT succeeds only on 221. Any other reply breaks out of the switch and reaches the
		    // final FAILED return.
		    if(m_ReplyString.startsWith("221"))
			return RETURN_CODE_OK;
		    break;

		case SNW_CHECKRCONLY:
		    // A reply to RSET is read and accepted whatever it says, unless it is 451 or 500.
		    // Because the CHECKRCONLY and QUIT cases never call doAReset, a reset cannot recurse.
		    return RETURN_CODE_OK;

		case SNW_SESSION_INITIATION:
		    if(m_ReplyString.startsWith("220"))
			return RETURN_CODE_OK;
		    else
		    {
			if (Trace.isTracing(43))
			    Trace.println(43,
			    "SMTPNotifyThread.checkForRC : unexpected " +
			    "return code for session initiation.");

			// A greeting other than 220 is logged with code 10, the same code used when the socket
			// cannot be opened.
			m_SMTPErrStr = SalsaResource.getString("SNMP_SOCKET_ERROR");
			m_SMTPLogEvent = new DMVLogEvent(this,
			m_SMTPErrStr,
			10);
			m_AlertManager.fireDMVLogEvent(m_SMTPLogEvent);
			doAReset();
			return RETURN_CODE_FAILED;
		    }

	    }

	    // Reached only when a QUIT reply is not 221, or when the selector matches no case.
	    return RETURN_CODE_FAILED;
	}



	/**
	 * Reset the smtp connection
	 */
	private void doAReset()
	{
	        // The RSET reply is consumed before QUIT, so the QUIT check reads its own reply and
	        // not the one left by RSET.
	        writeMsgElement(SNW_CHECKRCONLY, "RSET");

		callQuit();
    }


   /**
    * Send QUIT to smtp server.
    */
    private void callQuit()
    {
	writeMsgElement(SNW_QUIT, "QUIT");
    }


    /** Closes the SMTP connection and removes temporary files. */
    private void close()
    {
	int rc = RETURN_CODE_OK;
	boolean retValue;
	if(m_SMTPSocket != null)
	{
	    try
	    {
		// Each close or flush swallows its IOException so the later cleanup steps, including temp
		// file deletion, still run.
		m_SMTPSocket.close();
	    }catch(IOException ie){}
	}
	if(m_Reader != null)
	{
	    try
	    {
		m_Reader.close();
	    }catch(IOException ie){}
	}
	if(m_Writer!= null)
	{
	    try
	    {
		m_Writer.flush();
	     }catch(IOException ie){}
	}

	if( m_SupportBundleTemFile != null )
	{
	    if (m_SupportBundleTemFile.exists())
	    {
		// Removes the bundle made for this session. It runs on both success and failure, because
		// every exit from sendEmailTo goes through close.
		m_SupportBundleTemFile.delete();

	    }
	}

	if(m_Path != null)
	{
	    File file = new File (m_Path);
	    if(file != null)
	    {
		// The result of the delete is only traced; a failed delete does not stop the thread.
		retValue = file.delete();

		if (Trace.isTracing(43))
	 		Trace.println(43, "Deleted temp path boolean is " + retValue);

	    }
	}

    }

    private void initialize()
    {
	setName("SMTPNotifyThread");

	/*
	* use the host ip address specified by DMV to word HELO on the
	* SMTP session, except if it is empty, then use the loopback address
	*/
	if(AlertManager.m_LocalDMVHostIP != null)
	{
	    // HELO names this host by the address in AlertManager.m_LocalDMVHostIP, and by the
	    // loopback address when that is null.
	    m_SMTPHeloHostIPStr = AlertManager.m_LocalDMVHostIP.getHostAddress();
	}else
	{
	    m_SMTPHeloHostIPStr = LOOP_BACK_STR;

	}
    }



   /**
     * This method calls SupportBundleUtilities class for generating support bundle
     * information which is later attached to the email. The support bundle is
     * a zip file which is created under the monitor/temp directory of the data directory.
     *
     * @return File that represents the support bundle.
     */
    private File createSupportBundle()
    {
	int res=0;
        long eventTimeStamp=0;

	// With no device node there is nothing to collect, and the caller treats null as a failed
	// bundle.
	if(m_SADeviceNode == null)
	    return null;

	// The path takes the form datadir/monitor/temp/TEMPBUNDLE.<world wide name>.<alert
	// timestamp>.zip, which keeps bundles for different nodes and alerts apart.
	File destFile = new File(SUPPORT_BUNDLE_PARENT_DIRECTORY
		+ FILE_SEPARATOR + MONITOR_DIR + FILE_SEPARATOR
		+ SUPPORT_BUNDLE_TEMP_DIR + FILE_SEPARATOR
		+ SUPPORT_BUNDLE_TEMP_FILE + m_SADeviceNode.getWorldWideName()+DOT
		+ m_AlertInfo.getTimeStamp()+ZIP);

	// Create the support bundle.
	try
	{
	    eventTimeStamp = m_AlertInfo.getTimeStamp();

	    //call the method at SupportBundleUtilities class
	    res = SupportBundleUtilities.getInstance().createSupportBundle(m_SADeviceNode,
		destFile.getCanonicalPath(), eventTimeStamp);

	    Trace.println(43, Level.INFO,  "SMTPNotifyThread.createSupportBundle, Return Code=" + res);

	    // Codes 0 and 1 count as success and return the file. Code 3 is traced as a warning, and
	    // every other code falls through to the null return.
	    if (res == 0 || res == 1)
	    {
		return destFile;
	    }
	    else if (res == 3)
	    {
		if (Trace.isTracing(43))
		{
		    Trace.println(43, Level.WARNING, "Inside Error creating support bundle for node : "
		    + m_SADeviceNode + "\r\n"
		    + "Return code : " + res);
		}
	    }

	}
	catch(IOException ie)
	{
	    Trace.println(43, Level.WARNING, "IOException occurred while creating support bundle" + ie);
	}catch(Exception e)
	{
	    Trace.println(43, Level.WARNING, "Exception occurred while creating support bundle" + e);
	}



	// Something is wrong.
	return null;
    }


    private String getProfileReport()
    {
	// The profile text comes from the alert itself. Callers treat null or empty text as a failed
	// send.
	return m_AlertInfo.getProfile();
    }

    /**
    *   SMTP Notify script overview
    *
    *   1). Create socket by supplying the IP address of the mail server and port 25
    *       and expect 220 from the server
    *   2). Access socket.getInputStream (for receiving data from SMTP server)
    *       and getOutputStream (for send data to SMTP server)
    *   3). Do open conversation with SMTP server.
    *
    *       SMTP CMD                       ----     Response from SMTP Server
    *
    *     HELO Host's ip address                                                250  ACK
    *     MAIL FROM: fromAddress                                                250  ACK
    *     RCPT TO: <toAddress>  (for each recipient)                            250  ACK (550 tolerated)
    *     DATA                                                                  354  go ahead
    *     message written by the message packager                               250  ACK
    *     QUIT                                                                  221  ACK
    */


    private int sendEmailTo(Vector<SMTPAlertSetting>	recipients, int infoToInclude)
    {
	int result = 0;
	// Any failed step closes the socket and returns at once. No retry is made within this method.
	int rc = setUpTraffic();

	if (rc == RETURN_CODE_FAILED)
        {
	    close();
	    return rc;
	}
	Trace.println(43, "SMTPNotifyThread -- HeloHost: " +m_SMTPHeloHostIPStr);

	// HELO must get 250 before the sender is named.
	rc = writeMsgElement(SNW_GOOD_HELO, "HELO " + m_SMTPHeloHostIPStr);
        if (rc == RETURN_CODE_FAILED)
	{
            close();
            return rc;
        }

        rc = writeMsgElement(SNW_MAIL_FROM_RC, "MAIL FROM: " + m_MessagePackager.getFromAddressString());
        if (rc == RETURN_CODE_FAILED)
	{
            close();
            return rc;
        }

        String rcptTo = null;
        //iterrate thru the addresses set up for this alert
        for( SMTPAlertSetting destination : recipients )
	{
            rcptTo = "RCPT TO: <" + destination.getDestination() + ">";
            // A 550 for a single recipient does not end the loop. Only a failed status, meaning
            // all addresses were refused or some other reply came back, ends the session.
            rc = writeMsgElement(SNW_RCPT_TO_RC, rcptTo);

            if (rc == RETURN_CODE_FAILED)
	    {
                if (Trace.isTracing(43))
                    Trace.println(43, "Failed to send alert email to recipient : " + rcptTo);

                close();
                return rc;
            }
        }

        // DATA must get 354 before the packager writes the message through the shared writer.
        rc = writeMsgElement(SNW_SEND_CONTENT, "DATA");

        if (rc == RETURN_CODE_FAILED)
	{
            close();
            return rc;
        }

        // The packager writes the message straight to m_Writer, so DATA must already have been
        // accepted.
        rc = m_MessagePackager.sendMail(m_Writer, recipients, infoToInclude );
        if (rc == RETURN_CODE_FAILED)
	{
            close();
            return(rc);
        }

        // The acceptance reply after the message is checked with the MAIL FROM selector, because
        // both steps expect 250.
        rc = checkForRC(SNW_MAIL_FROM_RC);
        if (rc == RETURN_CODE_FAILED)
	{
            close();
            return(rc);
        }

        // The QUIT reply does not affect the result; rc is still the status from the acceptance
        // check.
        callQuit();
        close();

        return(rc);

    }//end sendEmailTo


    private void sortAlertsAndSend(Vector<SMTPAlertSetting> settings, int infoToInclude)
    {
	int result;
	Vector<SMTPAlertSetting> emailNow = new Vector<SMTPAlertSetting>();
	Vector<SMTPAlertSetting> emailLater = new Vector<SMTPAlertSetting>();
	Vector<SMTPAlertSetting> sortedSettings = new Vector<SMTPAlertSetting>();

	for(SMTPAlertSetting setting : settings)
	{
	    // A frequency of 0 means the recipient gets the extra content on every alert, whatever its
	    // last timestamp.
	    if(setting.getNotificationFrequency() == 0)
	    {
		emailNow.addElement(setting);
	    }
            else
	    {
		sortedSettings.addElement(setting);
	    }
	}

	// Lock these, otherwise if the data is changed while this thread is iterating,
	// we will get a ConcurrentModificationException.
	synchronized(m_SADeviceNode.getEmailAttachmentTimeStamps())
	{
	    for(SMTPAlertSetting setting : sortedSettings)
	    {
		String address = (String)setting.getDestination();

		// The last send time is looked up by destination address, so settings that share an
		// address share one timestamp.
		Long lastEmailAt = (Long)m_SADeviceNode.getEmailAttachmentTimeStamps().get(address);

		// For example, with alert time 1000 and a last send at 900, a delay of 60 gives 100 > 60,
		// so the recipient gets the content now; a delay of 120 moves it to the event-only list.
		if(lastEmailAt == null  ||
		   (m_MessagePackager.getAlertTimeStamp() - lastEmailAt) > setting.getDelayInSeconds())
		{
		    emailNow.addElement(setting);
		}
		else
		{
		    emailLater.addElement(setting);
		}
	    }

	    if(emailNow.size() > 0)
	    {
		// For the support group, a bundle is sent only if every array allows collection. Otherwise
		// the profile is sent instead, under include value 101.
		if(infoToInclude == 102)
		{
		    if(m_SADeviceNode.doAllArraysAllowSupportBundleCollection() == true)
		    {
		        File attachmentFile;
		        try
		        {

			    attachmentFile = createSupportBundle();
			    if (null != attachmentFile && attachmentFile.exists())
			    {

			    	// Stored so that close deletes the bundle after the session; the packager also
			    	// gets it as an attachment.
			    	m_SupportBundleTemFile = attachmentFile;
			    	m_MessagePackager.addAttachmentFile(attachmentFile);
			    	result = sendEmailTo(emailNow, infoToInclude);

			    }else
				result = -1;
			}
			catch(Exception e)
			{
			    result = -1;
			}
		    }
		    else
		    {
		        String profileReport;
		        try
		        {
			    profileReport = getProfileReport();

			    if((profileReport != null) && (profileReport.length() > 0))
			    {
			        m_MessagePackager.setProfileReport(profileReport);
			        result = sendEmailTo(emailNow, 101);
                            }
			    else
			        result = -1;
		        }
			catch(Exception e)
			{
			        result = -1;
		        }
		    }
		}
		else
		{
		    String profileReport;
		    try
		    {
			profileReport = getProfileReport();

			if((profileReport != null) && (profileReport.length() > 0))
			{
			    // Non-support groups get the profile text under their own include value.
			    m_MessagePackager.setProfileReport(getProfileReport());
			    result = sendEmailTo(emailNow, infoToInclude);
                        }
			else
			    result = -1;
		    }
		    catch(Exception e)
		    {
		        result = -1;
		    }
		}

		if(result == RETURN_CODE_OK)
		{
		    // On success, timestamps are updated for the whole settings vector passed in, not just
		    // for the recipients mailed now.
		    m_SADeviceNode.updateTimestamps(settings, m_MessagePackager.getAlertTimeStamp());
		    if (Trace.isTracing(43))
		    {
			Trace.println(43, "Emails with include value of "
			+ SMTPAlertSetting.getInformationToIncludeStringFor(infoToInclude)
			+ " were sent successfully to "
			+ m_MessagePackager.getToAddressesString(emailNow));
		    }
		}
		else
		{
		    // Recipients whose extended mail failed are added to the event-only list, so each
		    // still gets the event.
		    emailLater.addAll(emailNow);
		    if (Trace.isTracing(43))
		    {
			Trace.println(43, "Emails with include value of "
			+ SMTPAlertSetting.getInformationToIncludeStringFor(infoToInclude)
			+ " failed to include the requested information. Will attempt to send"
			+ " again with event only to " +
			m_MessagePackager.getToAddressesString(emailNow));
		    }
		}
	    }
        } // End synchronized block

	// Recipients that are still within their delay, or whose send failed, get the event only
	if(emailLater != null && emailLater.size() > 0)
	{
	    // A second session sends the plain event mail to recipients still inside their delay and
	    // to any whose extended send failed.
	    result = sendEmailTo(emailLater, 100);

	    if (result != RETURN_CODE_OK && Trace.isTracing(43))
	    {
		Trace.println(43, "Emails with include value of "
		+ SMTPAlertSetting.getInformationToIncludeStringFor(
		100) + " failed to send to  "
		+ m_MessagePackager.getToAddressesString(emailLater));
	    }
	}
    }
}
