/*
 * Runs an SMTP test conversation with the configured mail server as a background task, and turns
 * protocol failures into TestNotifyException codes. performOp resolves the server address and
 * checks that a sender is set. setUpTraffic then opens the socket and streams and reads the
 * greeting, after which HELO, MAIL FROM, one RCPT TO per alert setting, DATA, the packaged message
 * and QUIT go out in that order. Each SMTP command goes through writeMsgElement, which writes one
 * CRLF-terminated line and has checkForRC read and judge the reply for that stage. The socket and
 * stream fields are set once by setUpTraffic and used by all later steps, while m_ReplyString and
 * m_ReturnCode are overwritten by every reply read.
 */
package zaltevo.dmv;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Iterator;

/**
* A class that sets up the communication with the mail server, and 
* formulates the communications in the proper order while the test
* notify is running. 
*/

class SMTPTestNotifyThread extends BackgroundTask {

    /**
     * Used as the HELO argument when AlertManager has no local host address.
     */
    static final String LOOP_BACK_STR = "127.0.0.1";
 
    /**
     * 0 means success, and -1 is what checkForRC returns for an unknown stage. Integer.MAX_VALUE
     * is a sentinel put in m_ReturnCode before each reply read and replaced only when a read
     * fails.
     */
    private static final int RETURN_CODE_OK = 0;
    private static final int RETURN_CODE_FAILED = - 1;
    private static final int RETURN_ERROR_CODE = Integer.MAX_VALUE;
    
    /**
     * Opened by setUpTraffic; m_Reader and m_Writer wrap its streams and are usable only after
     * setUpTraffic returns 0.
     */
    private Socket m_SMTPSocket = null;
    private AlertManager m_TheAlertManager;
    private String m_SMTPHeloHostIPStr;

	private BufferedReader m_Reader;
	private BufferedWriter m_Writer; 

    private SMTPMsgPackager m_MessagePackager;

    private String m_MailServerName;
    private InetAddress m_MailServerIP;
    /**
     * Holds the last line of the most recent reply. The RSET and QUIT reads in doAReset overwrite
     * it, so after a failed check it no longer holds the line that failed.
     */
    private String m_ReplyString;
    private int m_ReturnCode;
    

    /** constructor
	*/
    SMTPTestNotifyThread(SMTPMsgPackager packager,
    					 BackgroundTaskComplete bgtc,
                         AlertManager theAlertManager,
                         String mailserverName) 
	{
        super(bgtc);
        
        m_MessagePackager = packager;
        m_TheAlertManager = theAlertManager;
        m_MailServerName = mailserverName;
		// The HELO argument is fixed here at construction, not when the test runs.
		if(AlertManager.m_LocalDMVHostIP != null) {
                m_SMTPHeloHostIPStr = 
                	AlertManager.m_LocalDMVHostIP.getHostAddress();
        }
        else {
                m_SMTPHeloHostIPStr = LOOP_BACK_STR;
        } //end-if
    } //end constructor
    	
    /**
     * Sends the test alert to the configured alert recipients.
     * 
     * @exception Exception
     */
    public void performOp()
	        throws Exception 
	{
		
		//setup the mail server name and IP
		//
        if( m_MailServerName == null ||
                m_MailServerName.length() == 0) 
		{
        	// With no server name, the local host address is the target. A named server is
        	// resolved instead, and a lookup failure escapes as UnknownHostException, which
        	// SMTPTestNotifyComplete shows as the unknown-host message.
        	m_MailServerIP = AlertManager.m_LocalDMVHostIP;
        }
        else 
		{
            m_MailServerIP = InetAddress.getByName(m_MailServerName);
        } //end-if

        // See if have a sender address to send it from
        //
        if(m_MessagePackager.getFromAddressString() == null ||
           m_MessagePackager.getFromAddressString().length() == 0) 
		{
            // Checked before any connection is opened; code 17 maps to the no-sender message in
            // SMTPTestNotifyComplete.
            throw new TestNotifyException(17);
        } //end-if
        
        // setUpTraffic must run first because it creates the streams that every later write and
        // read uses; its return codes are mapped by the outermost cases below.
        switch(setUpTraffic()) {

        	case 0: {
                Trace.println(43, 
                	"SMTPTestNotifyThread -- HeloHost: " + m_SMTPHeloHostIPStr);
                switch(writeMsgElement(0,"HELO " + 
                	m_SMTPHeloHostIPStr)) {

					case 0: {
	                	switch(writeMsgElement(1, 
								"MAIL FROM: " + 
								m_MessagePackager.getFromAddressString() )) 
		                {
		               	case 0: {
		                        // need to send all the RCPT TO commands
		                        //
		                        Iterator iter = 
		                        	m_MessagePackager.getAllAlertSettings().iterator();
		                        int returnCode;
		                        // Each recipient must get a 250 reply, and the first refusal ends
		                        // the test. For example, with three settings and the second one
		                        // refused, checkForRC(2) returns 9, TestNotifyException(9) is
		                        // thrown and the third is never sent. Other codes, such as 6 for a
		                        // 451 reply, become code 0. With no settings, DATA follows MAIL
		                        // FROM directly.
		                        for(; iter.hasNext(); ) {
		                         String str = "RCPT TO: <" +
		                         	      		((SMTPAlertSetting)iter.next()).getDestination()
		                         	      		+ ">";

		                         switch(returnCode = writeMsgElement(2, str)) {
		                    	 case 0: {
		                             break;
		                         }
		                         default: {
		                             if(Trace.isTracing(43)) {
		                                 Trace.println(43,
		                                     "Failed to send alert email to recipient : " + str);
		                             } //end-if
		                             if(returnCode == 9) {
		                            	 throw new TestNotifyException(9);
		                             } else {
		                            	 throw 
		                            	 	new TestNotifyException( 0 );
		                             }
		                         }
		                         } //end-switch
		                     } //end-for
		                    
		                     // Now send DATA
		                     //
		                     switch(writeMsgElement(3,"DATA")) {
		                         case 0: {
		                             // DATA got its 354 reply, so the packager writes the message
		                             // through the shared writer. Its codes 3, 5 and 6 are passed
		                             // on unchanged as exception codes.
		                             switch(m_MessagePackager.sendTestMail(m_Writer)) 
										{
		                        	 case 0: {

		                                     // The server must answer the finished message with
		                                     // 250. Code 8 means the server rejected it, while 5,
		                                     // 6 or 7 fall to the default and become code 0.
		                                     switch(checkForRC(1)) {
		                                         case 0: {
		                                           // OK
		                                           break;
		                                         }
		                                         case 8: {
		                                            throw new 
		                                            	TestNotifyException( 8 );
		                                         }
		                                         default: {
		                                         	if(Trace.isTracing(43)) {
		                                                 Trace.println(43,                 
		                                                     "UNKNOWN_ERROR from writeMsgElement");
		                                         	}
		                                            throw new 
		                                            	TestNotifyException( 0 );
		                                          }							
		                                     } //end-switch

		                                     //Cleanliness is good, so lets call QUIT
		                                     //
		                                     callQuit();
		                             	
		                             	
											// Any reply to QUIT is accepted (stage 4). Failures
											// while closing or flushing are only traced, so the
											// test still ends as a success.
											if(null != m_SMTPSocket) {
												try {
													m_SMTPSocket.close();
												}
												catch ( IOException e ) {
													if(Trace.isTracing(43)) {
														Trace.println(43,
														"SMTPTestNotifyThread : Exception occurred while closing socket.");
														Trace.println(43, e.toString());
													}
												}
											}
											if(null != m_Reader) {
												try {
													m_Reader.close();
												}
												catch ( IOException e ) {
													if(Trace.isTracing(43)) {
														Trace.println(43,
														"SMTPTestNotifyThread : Exception occurred while closing reader.");
														Trace.println(43, e.toString());
													}
												}															
											}
											if(null != m_Writer) {
												try {
													m_Writer.flush();
												}
												catch ( IOException e ) {
													if(Trace.isTracing(43)) {
														Trace.println(43,
														"SMTPTestNotifyThread : Exception occurred while flushing writer.");
														Trace.println(43, e.toString());
													}
												}															
											}

		                        			// The only normal exit; every other branch of this
		                        			// method throws.
		                        			return;
		                                 } // end-case 0
		                                 case 3: {
		                                     throw new TestNotifyException(3);
		                                 }
		                                 case 5: {
		                                     throw new TestNotifyException(5);
		                                 }
		                                 case 6: {
		                                 	throw new TestNotifyException(6);
		                                 }
		                                 default: {
		                                         Trace.println(43, "UNKNOWN_ERROR from writeMsgElement");
		                                         throw new TestNotifyException(0);
		                                     }
		                                 } //end-switch
		                             } //end-case
		                         // A DATA reply other than 354 arrives here as 8, after RSET and
		                         // QUIT have already been sent.
		                         case 3: {
		                             throw new TestNotifyException(3);
		                         }
		                         case 5: {
		                             throw new TestNotifyException(5);
		                         }
		                         case 6: {
		                             throw new TestNotifyException(6);
		                         }
		                         case 7: {
		                             throw new TestNotifyException(7);
		                         }
		                         case 8: {
		                             throw new TestNotifyException(8);
		                         }
		                         default: {
		                                Trace.println(43, "UNKNOWN_ERROR from writeMsgElement");
		                                throw new TestNotifyException(0);
		                             }
		                     } //end-switch
		               	}    
		                case 3: {
		                	throw new TestNotifyException(3);
		                }
		                case 5: {
		                    throw new TestNotifyException(5);
		                }
		                case 6: {
		                    throw new TestNotifyException(6);
		                }
		                case 7: {
		                    throw new TestNotifyException(7);
		                }
		                case 8: {
		                    throw new TestNotifyException(8);
		                }
		                default: {
		                    Trace.println(43, "UNKNOWN_ERROR from writeMsgElement");
		                    throw new TestNotifyException(0);
		                }
		            }
	            }
	            case 3: {
	            	throw new TestNotifyException(3);
	            }
				case 5: {
					// At HELO, code 5 means the reply could not be read because the connection
					// failed or ended. It becomes 13 (unknown-host message) when a server was
					// named, or 14 (local-host message) when the local address was used.
					if(m_MailServerName != null && m_MailServerName.length() != 0) {
					    throw new TestNotifyException(13);
					}
					else {
					    throw new TestNotifyException( 14 );
					}
	            }
	            case 6: {
	            	throw new TestNotifyException(6);
	            }
	            case 7: {
	                	throw new TestNotifyException(7);
	            }
	            case 8: {
	                	throw new TestNotifyException(8);
	            }
	            default: {
	                Trace.println(43, "UNKNOWN_ERROR from writeMsgElement");
	                throw new TestNotifyException(0);
	            }
                }
            }
            // The greeting check gives 1 for a non-220 greeting and 5 for a failed read. A 451 or
            // 500 greeting yields 6 or 7, which are not listed here and become code 0.
            case 1: {
                throw new TestNotifyException(1);
            }
            case 2: {
                throw new TestNotifyException(2);
            }
            case 5: {
                throw new TestNotifyException(5);
            }
            case 14: {
                throw new TestNotifyException(14);
            }
            case 16: {
                throw new TestNotifyException(16);
            }
            default: {
                Trace.println(43, "UNKNOWN_ERROR from setUpTraffic");
                throw new TestNotifyException(0);
            }
            
        } //end-switch

    } //end method

    /**
     * Opens the socket to AlertManager.SMTP_PORT, wraps its streams and reads the greeting,
     * returning 0 or a failure code for performOp to map.
     */
    private int setUpTraffic() 
	{
    	try {
    		m_SMTPSocket = new Socket(m_MailServerIP,AlertManager.SMTP_PORT);
    	}
    	catch(Exception e) {
    		if(Trace.isTracing(43)) {
                Trace.println(43, "Exception occurred opening Socket to mail server.");
                Trace.println(43, "Mail Server Name/IP is " + m_MailServerName + 
                	" / " + m_MailServerIP.getHostAddress() + ". Port used is " + AlertManager.SMTP_PORT);
                Trace.println(43, e.toString());
                Trace.printStackTrace(43, e);
    		} //end-if
            // A connect failure gives 14 when the local host address was the target and 1 when a
            // named server was.
            if(m_MailServerName == null || m_MailServerName.length() == 0) {
            	return 14;
            }
            else {
            	return 1;
            }
        } //end try-catch block
        
        try {
        	// Replies are decoded as ISO-8859-1 and outgoing text is encoded as UTF-8.
        	m_Reader = new BufferedReader(new InputStreamReader(m_SMTPSocket.getInputStream(),"ISO-8859-1"));
        	m_Writer = new BufferedWriter(new OutputStreamWriter(m_SMTPSocket.getOutputStream(),"UTF-8"));
        }
        catch(UnsupportedEncodingException e1) {
			if(Trace.isTracing(43)) {
                Trace.println(43, "UnsupportedEncodingException occurred opening input or output stream reader.");
				Trace.println(43, e1.toString());
				Trace.printStackTrace(43, e1);
			} //end-if
			return 2;
        }
        catch(IOException e) {
			if(Trace.isTracing(43)) {
                Trace.println(43, "UnsupportedEncodingException thrown by Socket.getOutputStream() call.");
				Trace.println(43, e.toString());
				Trace.printStackTrace(43, e);
			} //end-if
			return 16;        	
        }
        catch(Exception e) {
        	if(Trace.isTracing(43)) {
                Trace.println(43, "Unexpected exception occurred during SMTPTestNotifyThread.setUpTraffic() call.");
				Trace.println(43, e.toString());
				Trace.printStackTrace(43, e);
    		} //end-if
         	return 0;
        } //end-catch
    	
		// Stage 6 requires a 220 greeting; any other reply sends RSET and QUIT and returns 1.
		return checkForRC(6);

	} //end method

    /**
     * Keeps reading lines until the first dash in a line is not right after the three-digit code.
     * "250-SIZE" continues the reply, while "250 OK" ends it. It returns false with m_ReturnCode
     * set to 5 on an IOException or end of stream. On true, m_ReplyString holds the final line,
     * which checkForRC inspects.
     */
    private boolean readSMTPReply() {
    	m_ReturnCode = RETURN_ERROR_CODE;
    	m_ReplyString = null;
    	boolean continueReading = true;
		if(Trace.isTracing(43)) {
			Trace.println(43, "Read the email server reply: " );
		}
    	while(continueReading) {
			try {
				m_ReplyString = m_Reader.readLine();
			} 
			catch(IOException e) 
			{
				m_ReturnCode = 5;
				return false;
			}
			if( m_ReplyString == null) {
				m_ReturnCode = 5;
				return false;
			}
			if(Trace.isTracing(43)) {
				Trace.println(43, "   server: <" + m_ReplyString + ">" );
			}
			// a dash after the reply code marks a continued multi-line reply
			if( m_ReplyString.indexOf("-") != 3 ) {
				continueReading = false;			
			}
		}

		return true;
    } //end method
    
    /**
     * Reads the server reply and checks it against the reply expected at the
     * given stage: 0 HELO, 1 MAIL FROM or message text, 2 RCPT TO, 3 DATA,
     * 4 QUIT, 5 RSET, 6 connection greeting.
     */
    private int checkForRC(int atStage ) 
	{
    	m_ReplyString = null;
		m_ReturnCode = RETURN_ERROR_CODE;

		if( !readSMTPReply() ) {
			return m_ReturnCode;
		}
		// For every stage, 451 and 500 are caught before the stage switch, and these returns skip
		// the RSET and QUIT sent on other failures.
		if(m_ReplyString.indexOf("451") == 0) {
			// Server aborted the request
			//
			return 6;
		}
		if(m_ReplyString.indexOf("500") == 0) {			
			// STMP command was not recognized by the server
			//
			return 7;
		}
		switch(atStage) {

		case 6:
			if(m_ReplyString.startsWith("220")) {
				return RETURN_CODE_OK;
			}
			else {
				// On a wrong reply, RSET and QUIT go out before the code is returned. Their reads
				// use stages 5 and 4, which never call doAReset, so this nests at most one level.
				doAReset();
				return 1;
			}

		case 0:
			if(m_ReplyString.startsWith("250")) {
				return RETURN_CODE_OK;
			}
			else {
				doAReset();
				return 8;
			}

		case 1:
			if(m_ReplyString.startsWith("250")) {
				return RETURN_CODE_OK;
			}
			else {
				doAReset();
				return 8;
			}

		case 2:
			if(m_ReplyString.startsWith("250")) {
				return RETURN_CODE_OK;
			}
			else {
				doAReset();
				// A refused recipient gets its own code 9 so performOp can tell it apart from
				// other failures.
				return 9;    				
			}

		case 3:
			if(m_ReplyString.startsWith("354")) {
				return RETURN_CODE_OK;
			}
			else {
				doAReset();
				return 8;    				
			}

		// QUIT accepts any reply that is neither 451 nor 500, and callQuit ignores even those.
		case 4:
			break;

		case 5:
			if(m_ReplyString.startsWith("250")) {
				return RETURN_CODE_OK;
			}
			// RSET also ends in success when its reply is not 250, so cleanup never turns into a
			// failure code.
			break;

		default:
			// Stage numbers outside 0 to 6 return -1, after a reply has already been consumed.
			return RETURN_CODE_FAILED;
		} //end-switch
		return RETURN_CODE_OK;
    } //end method

    private void doAReset() {
    	// The codes from RSET and QUIT are discarded; only the failure code that triggered the
    	// reset reaches the caller.
    	writeMsgElement(5,"RSET");
    	callQuit();
    } //end method

    private void callQuit() {
    	writeMsgElement(4,"QUIT");
    } //end method
    
    private int writeMsgElement(int atStage,String msgElementStr ) 
	{
    	// The write result is discarded, so a failed write is noticed only through the reply read
    	// that follows.
    	writeMsgElement(msgElementStr);
		return checkForRC(atStage);
    } //end method

    private int writeMsgElement(String msgElementStr ) 
	{
    	try {
    		// SMTP lines end in CRLF, and the flush sends the command at once so the following
    		// readLine is not waiting on buffered output.
    		m_Writer.write(msgElementStr + "\r\n");
        	m_Writer.flush();
			return RETURN_CODE_OK;
		} 
		catch(IOException e) {
		    return 3;
		}
		catch(Exception e) {
		    return RETURN_CODE_OK;
		}
    } //end method

	
} //end class
