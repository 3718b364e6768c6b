package zaltevo.dmv;

import zaltevo.trace.Trace;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public  class SMTPMsgPackager
{
  public final static String LEFT_ANGLE_BRACKET = "<";
  public final static String RIGHT_ANGLE_BRACKET = ">";
  /**
   * SMTP and MIME lines end in CR LF whatever the platform's line separator.
   */
  private final static String MIME_CRLF = "\r\n";
  private final static String MIME_MULTIPART_SEPARATOR = "DataSeparatorString";
  /**
   * The boundary lines repeat the boundary named in the multipart Content-Type header, so the two
   * must stay identical. The closing boundary adds a trailing "--".
   */
  private final static String MIME_MULTIPART_START   = MIME_CRLF + "--" + MIME_MULTIPART_SEPARATOR;
  private final static String MIME_MULTIPART_END     = MIME_CRLF + "--" + MIME_MULTIPART_SEPARATOR + "--";
  /**
   * A line holding only a period ends the SMTP DATA section, which is why body text goes through
   * stuffDots.
   */
  private final static String END_OF_MAIL     = ".";
  private final static String MAIL_DATE             = "Date: ";
  private final static String MAIL_FROM             = "From: ";
  private final static String MAIL_TO               = "To: ";
  private final static String MAIL_SUBJECT          = "Subject: ";
  private final static String MAIL_MIME_VERSION     = "MIME-Version: 1.0";
  private final static String MAIL_CONTENT_TYPE_MULTIPART   = "Content-Type: multipart/mixed; boundary=\"" + MIME_MULTIPART_SEPARATOR + "\"";
  private final static String MAIL_CONTENT_TYPE_UTF8        = "Content-Type: text/plain; charset=\"UTF-8\"";
  private final static String MAIL_CONTENT_TYPE_APPLICATION = "Content-Type: application/octet-stream; file={0}";
  private final static String MAIL_CONTENT_ENCODING_BASE64  = "Content-transfer-encoding: base64";
  private final static String MAIL_CONTENT_DISPOSITION_ATTACHMENT = "Content-Disposition: attachment; filename=\"{0}\"";
  private final static String COMMA                 = ",";
  private final static String FAILING_HOST_IP       = "Host IP Address: ";
  private final static String FAILING_HOST_NAME     = "Host ID: ";
  private final static String FAILING_NODE_NAME     = "Node ID: ";
  private final static String ALERT_ERR_CODE        = "Event Error Code: ";
  private final static String ALERT_TIME            = "Event occurred: ";
  private final static String ALERT_MSG             = "Event Message: ";
  private final static String ALERT_USER_DATA       = "User-Supplied Information";
  private final static String ALERT_SUMMARY         = "Summary";

  private String  m_EmailTimeStamp;
  private InetAddress m_MailServerIP;
  private String  m_FromAddressString;
  private String  m_NodeName;
  private String  m_FailingIP;
  private String  m_FailingHost;  
  private String  m_AlertErrorCode;
  private long    m_AlertTimeStamp;
  private String  m_AlertTimeStampString;
  private String  m_AlertMessage;
  private String  m_SenderContactInformation;
  private String  m_ProfileReport;
  private String  m_Subject;
  
  private Vector  m_AttachmentFiles       = new Vector ();
  private Vector  m_AllAlertSettings        = new Vector ();
  private Vector  m_EmailOnlyAlertSettings  = new Vector ();
  private Vector  m_IncludeProfileAlertSettings = new Vector ();
  private Vector  m_IncludeSupportAlertSettings = new Vector ();
  
  /**
   * Sets the (SMTP Transaction related) alertErrorCode data member.
   *
   * @param alertErrorCode    the code that is the event error value.
   */
  public void setAlertErrorCode (String alertErrorCode)
  {
    m_AlertErrorCode = alertErrorCode;
  }

  /**
   * Sets the (SMTP Transaction related) alertMessage data member.
   *
   * @param alertMessage      String message informing the user of the cause of the event.
   */
  public void setAlertMessage (String alertMessage)
  { 
    m_AlertMessage = alertMessage;
  }

  /**
   * Sets the (SMTP Transaction related) alertTimeStamp data member.
   *
   * @param alertTimeStamp    long time that the event occurred.
   */
  public void setAlertTimeStamp (long alertTimeStamp)
  {
    m_AlertTimeStamp = alertTimeStamp;
  }

  public long getAlertTimeStamp ()
  {
    return m_AlertTimeStamp;
  }
  
//Converted to Date
public void setAlertTimeStampString (String alertTimeStampString)
  {
    m_AlertTimeStampString = alertTimeStampString;
  }
  
//File to be added to the attachment list
public void addAttachmentFile (File attachmentFile)
  {
    m_AttachmentFiles.addElement(attachmentFile);
  }
  
//Formatted time string used for email transaction
public void setEmailTimeStamp(String emailTimeStamp)
  {
    m_EmailTimeStamp = emailTimeStamp;
  }

//Object name of event issuer
public void setFailingHost(String failingHost)
{
  m_FailingHost = failingHost;
}

public void setFailingIP(String failingIP)
{
  m_FailingIP = failingIP;
}

//Use this because email transactions require <user@mailserver>
public void setFromAddressString(String fromAddressString)
{
  // The brackets are added here, so callers pass a bare address; passing one already bracketed
  // would double them.
  m_FromAddressString = LEFT_ANGLE_BRACKET + fromAddressString + RIGHT_ANGLE_BRACKET;
}
  
public void setMailServerIP(InetAddress mailServerIP)
{
  m_MailServerIP = mailServerIP;
}

//Name of the managed object; also builds the subject line
public void setNodeName(String nodeName)
{
  Object[] args = new Object[1];
  m_NodeName = nodeName;
  args[0] = m_NodeName;
  // The subject is rebuilt only here, so the node name must be set before the header is sent.
  m_Subject = MessageFormat.format(SalsaResource.getString("EMAIL_SUBJECT_LINE"),args);
}

public void setProfileReport(String profileReport)
{
  m_ProfileReport = profileReport;
}

public void setSenderContactInformation(String senderContactInformation)
{
  m_SenderContactInformation = senderContactInformation;
}
  
/**
 * @param  Vector  vector of alert settings that all need to receive the email message
 * @return String  list of valid email addresses
 */
public String getToAddressesString(Vector alertSettings)
{
  String address;
  SMTPAlertSetting mailSetting;
  StringBuffer addresses = new StringBuffer();
  Iterator it = alertSettings.iterator();
  
  // Produces "<a>,<b>" with no trailing comma; an empty vector gives an empty string. Each element
  // must be an SMTPAlertSetting or the cast fails.
  while(it.hasNext())
  {
    mailSetting = (SMTPAlertSetting)it.next();
    address = (String)mailSetting.getDestination();
    addresses.append(LEFT_ANGLE_BRACKET);
    addresses.append(address);
    addresses.append(RIGHT_ANGLE_BRACKET);
    if(it.hasNext())
    	addresses.append(COMMA);
  }
  
  return addresses.toString();
}

public String getFromAddressString()
{
  return m_FromAddressString;
}

public InetAddress getMailServerIP()
{
  return m_MailServerIP;
}

/**
 * Sends a test message to the e-mail recipient(s).
 *
 * @param out writer connected to the SMTP mail server.
 *
 * @return int being status of the operation.  Values are:
 * <ul>
 *          <li> 0  - success
 *          <li> -1 - failure
 * </ul>
 */
  
public int sendTestMail(BufferedWriter out)
{
  try
  {
    // The test mail always goes to the EVENT_ONLY group, which is empty until setAlertSettings has
    // filled it.
    sendMIMEMultiPartHeader(out,m_EmailOnlyAlertSettings);
    sendTestBody(out);
    sendMIMETrailer(out);
  }
  catch(Exception e)
  {
    if (Trace.isTracing(79))
    {
      Trace.println(
                    79,
                    "Failure sending test email message. " + e.toString());
      Trace.printStackTrace (79, e);
    }
    
    // Any exception, including an I/O error partway through the message, is traced and reported as
    // -1. Whatever was already written is not undone.
    return -1;
  }
  return 0;
}

public String getAlertTimeStampString()
{
  return m_AlertTimeStampString;
}
  
/**
 * Sends a message to the e-mail recipient(s).
 *
 * @param out                  writer connected to the SMTP mail server.
 * @param alertSettings        alerts in this vector have the same include info/notice freq
 * @param informationToInclude type of information to include in the message
 *
 * @return int being status of the operation.  Values are:
 * <ul>
 *          <li> 0  - success
 *          <li> -1 - failure
 * </ul>
 */
  
public int sendMail(BufferedWriter out, Vector alertSettings, int informationToInclude)
{
  File f;
  Iterator it = m_AttachmentFiles.iterator();
  
  try
  {
    sendMIMEMultiPartHeader(out, alertSettings);
    sendBody(out,informationToInclude);
    
    // Attachments are sent only at the support level; other levels ignore the attachment list.
    if (informationToInclude == SMTPAlertSetting.EVENT_AND_SUPPORT)
    {
      while (it.hasNext()) 
      {
        f=(File)it.next();
        sendFile(out, f);
      }
    }
    
    sendMIMETrailer(out);
  }
  catch (Exception e)
  {
    if (Trace.isTracing(79))
    {
      Trace.println(
                    79,
                    "Failure sending email alert. " + e.toString());
      Trace.printStackTrace (79, e);
    }
    
    return -1;
  }
  
  return 0;
}

/**
 * Returns the alertSettings Vector in the Packager class
 * that contains a vector of every alert setting.
 */

public Vector getAllAlertSettings()
{
  return m_AllAlertSettings;
}

/**
 * Returns the emailOnlyAlertSettings Vector in the Packager class
 * that contains a vector of every email address that was designated 'Email only'.
 */

public Vector getEmailOnlyAlertSettings()
{
  return m_EmailOnlyAlertSettings;
}
  
/**
 * Returns the includeProfileAlertSettings Vector in the Packager
 * class that contains a vector of every email address that was
 * designated 'Email plus profile'.
 */

public Vector getIncludeProfileAlertSettings()
{
  return m_IncludeProfileAlertSettings;
}

/**
 * Returns the includeSupportAlertSettings Vector in the Packager
 * class that contains a vector of every email address that was
 * designated 'Email plus support bundle'.
 */

public Vector getIncludeSupportAlertSettings()
{
  return m_IncludeSupportAlertSettings;
}

/**
 * Sets the alertSettings Vector in the Packager class that
 * contains a list of e-mail recipients and sorts them by their designation 
 * ('Email only', 'Email and include profile' or 'Email and include support bundle')
 */

public void setAlertSettings(Vector alertSettings)
{
  Iterator it = alertSettings.iterator();
  SMTPAlertSetting mail;
  // The vector passed in is kept by reference, not copied. The group vectors are appended to and
  // never cleared, so calling this twice would list recipients twice.
  m_AllAlertSettings = alertSettings;
  while (it.hasNext())
  {
    mail = (SMTPAlertSetting)it.next();
    if (mail.getInformationToInclude() == SMTPAlertSetting.EVENT_AND_PROFILE)
    {
      m_IncludeProfileAlertSettings.addElement(mail);
    }
    else if (mail.getInformationToInclude() == SMTPAlertSetting.EVENT_AND_SUPPORT)
    {
      m_IncludeSupportAlertSettings.addElement(mail);
    }
    else
    {
      // Any include value other than profile or support, unsupported ones included, falls into the
      // email-only group.
      m_EmailOnlyAlertSettings.addElement(mail);
    }
  }          
}

/**
 * Writes the message followed by CRLF to the SMTP server and flushes the writer.
 * 
 * @param out     writer connected to the SMTP mail server.
 * @param message sent to the SMTP server
 */

private void sendln(BufferedWriter out, String message) throws IOException
{
  String sep = MIME_CRLF;
    
  out.write(message + sep);
  // Every line is flushed so the server sees each line as soon as it is written.
  out.flush();

}

/**
 * Returns the header value with line break characters replaced by spaces
 * so that it stays on a single header line.
 */

private static String headerValue(String value)
{
  if (value == null)
    return null;
  // Replacing CR and LF keeps a value from breaking the header line or adding headers of its own.
  return value.replace('\r', ' ').replace('\n', ' ');
}

/**
 * Returns the body text with a period doubled at the start of every line,
 * as SMTP requires for message data.
 */

private static String stuffDots(String text)
{
  if (text == null)
    return null;
  StringBuffer buf = new StringBuffer(text.length());
  boolean lineStart = true;
  for (int i = 0; i < text.length(); i++)
  {
    char c = text.charAt(i);
    // The line start is tracked across the whole text, so a period after any embedded LF is
    // doubled. For example, "a\n.b" becomes "a\n..b".
    if (lineStart && c == '.')
      buf.append('.');
    buf.append(c);
    lineStart = (c == '\n');
  }
  return buf.toString();
}

/**
 * Sends a test message body as a MIME multipart section.
 * 
 * @param out writer connected to the SMTP mail server.
 */

private void 
sendTestBody(BufferedWriter out) throws IOException
{
   sendln(out, MIME_MULTIPART_START);
   sendln(out, MAIL_CONTENT_TYPE_UTF8);
   // sendln adds its own CRLF, so this line writes a blank line: the empty line that ends the part
   // headers.
   sendln(out,MIME_CRLF);
   sendln(out,stuffDots(FAILING_NODE_NAME + m_NodeName));
   sendln(out,stuffDots(ALERT_TIME + m_AlertTimeStampString));
   sendln(out,stuffDots(ALERT_MSG + m_AlertMessage));
   sendln(out,MIME_CRLF);
}

/**
 * Sends the message body as a MIME multipart section.
 * 
 * @param out                  writer connected to the SMTP mail server.
 * @param informationToInclude type of information to include in the message
 */

private void 
sendBody(BufferedWriter out, int informationToInclude) throws IOException
{
   StringBuffer formattedMessage = new StringBuffer();
   // A null alert message throws here, before anything is written.
   StringTokenizer tokens = new StringTokenizer(m_AlertMessage,"\t",false);
   StringTokenizer tokens2;
   
   sendln(out,MIME_MULTIPART_START);
   sendln(out,MAIL_CONTENT_TYPE_UTF8);
   sendln(out,MIME_CRLF);
   sendSenderContact(out);
   sendln(out,ALERT_SUMMARY);
   sendln(out,stuffDots(FAILING_NODE_NAME + m_NodeName));
   sendln(out,stuffDots(FAILING_HOST_IP + m_FailingIP));
   sendln(out,stuffDots(FAILING_HOST_NAME + m_FailingHost));
   sendln(out,stuffDots(ALERT_ERR_CODE + m_AlertErrorCode));
   sendln(out,stuffDots(ALERT_TIME + m_AlertTimeStampString));
    
  //strip tab characters from the message
   while(tokens.hasMoreTokens())
   {
     // Tab characters are dropped without a replacement, so words split only by tabs run together.
     formattedMessage = formattedMessage.append(tokens.nextToken());
   }
   
  // Blank lines are dropped because the tokenizer skips empty tokens. Only the first line carries
  // the message label, and an empty message sends no message line at all.
  tokens2 = new StringTokenizer(formattedMessage.toString(),"\n",false);
  if(tokens2.hasMoreTokens())
    sendln(out,stuffDots(ALERT_MSG + tokens2.nextToken()));
  while(tokens2.hasMoreTokens())
    sendln(out,stuffDots(tokens2.nextToken()));
  if(informationToInclude == SMTPAlertSetting.EVENT_AND_PROFILE)
  {
    sendln(out,MIME_CRLF);
    sendProfile(out);
  }
}

/**
 * Sends the MIME-Version and multipart header information
 *
 * @param out           writer connected to the SMTP mail server.
 * @param alertSettings recipients of the message
 */

private void sendMIMEMultiPartHeader(BufferedWriter out, Vector alertSettings) throws IOException 
{
  sendln(out, MAIL_MIME_VERSION);
  sendln(out, MAIL_SUBJECT + headerValue(m_Subject));
  sendln(out, MAIL_TO + headerValue(getToAddressesString(alertSettings)));
  sendln(out, MAIL_FROM + headerValue(m_FromAddressString));
  sendln(out, MAIL_DATE + headerValue(m_EmailTimeStamp));
  sendln(out, MAIL_CONTENT_TYPE_MULTIPART);
  // Writes the blank line that ends the top-level headers. The first boundary then follows.
  sendln(out, MIME_CRLF);
}

/**
 * Sends the current profile of the supported node.
 * The profile is sent to every email address that is designated 'Email and include profile'.
 * 
 * @param out writer connected to the SMTP mail server
 */

private void 
sendProfile(BufferedWriter out) throws IOException
{
  // Nothing is sent for a null or empty report.
  if(m_ProfileReport != null && !m_ProfileReport.equals(""))
    sendln(out,stuffDots(m_ProfileReport));
}

/**
 * Send the trailer information needed to end the transaction.
 * 
 * @param out writer connected to the SMTP mail server
 */

private void sendMIMETrailer(BufferedWriter out) throws IOException
{
  sendln(out, MIME_MULTIPART_END);
  sendln(out, END_OF_MAIL);
}   

/**
 * Sends a file as a base64-encoded attachment section.
 * 
 * @param out writer connected to the SMTP mail server
 * @param f   file to attach
 */

private void sendFile(BufferedWriter out, File f) throws IOException
{
  Object[] args = new Object[1];
  // The file name fills both the type and the disposition patterns. It has CR and LF removed, but
  // quotes and other characters pass through.
  args[0] = headerValue(f.getName());
  sendln(out,MIME_MULTIPART_START);
  sendln(out, MessageFormat.format(MAIL_CONTENT_TYPE_APPLICATION,args));
  sendln(out, MessageFormat.format(MAIL_CONTENT_DISPOSITION_ATTACHMENT,args));
  sendln(out,MAIL_CONTENT_ENCODING_BASE64);
  sendln(out,MIME_CRLF);
  
  // No blank line or boundary follows here; the next part or the trailer supplies the next
  // boundary.
  Base64MIMEEncoder.encode(f,out);
}
  
/**
 * Write the information to the stream that was input by the user of the Client
 */

private void sendSenderContact(BufferedWriter out) throws IOException
{
  if(m_SenderContactInformation != null && !m_SenderContactInformation.equals(""))    
  {
    sendln(out,ALERT_USER_DATA);
    sendln(out,stuffDots(m_SenderContactInformation));
  }
}
  
}
