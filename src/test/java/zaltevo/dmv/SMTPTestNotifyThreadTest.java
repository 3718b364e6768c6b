/*
 * A one-session SMTP responder on a ServerSocket answers whatever SMTPTestNotifyThread sends and
 * records each received line in m_Transcript. sendTestMail configures a packager as the alert
 * dialog would and waits on a one-slot queue for the BackgroundTaskComplete outcome. The server is
 * bound in openServer, serve must start the responder before sendTestMail connects, and the test
 * joins the server thread before it reads the transcript.
 */
package zaltevo.dmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import zaltevo.v1060api09.shared.BackgroundTaskComplete;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The test email of the alert dialog, sent to a small SMTP listener on 127.0.6.1:25.
 */
public class SMTPTestNotifyThreadTest
{
    private ServerSocket m_Server;
    /**
     * StringBuffer synchronizes each append, since the server thread writes while the test thread
     * reads after join.
     */
    private final StringBuffer m_Transcript = new StringBuffer();

    @Before
    public void openServer() throws Exception
    {
        // Backlog 1 is enough because each test makes exactly one connection; the socket is bound
        // to the fixed address that sendTestMail targets.
        m_Server = new ServerSocket(25, 1, InetAddress.getByName("127.0.6.1"));
    }

    @After
    public void closeServer() throws Exception
    {
        m_Server.close();
    }

    /** Answers one session; RCPT TO gets rcptReply. */
    private Thread serve(final String rcptReply)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                // accept blocks until the thread under test connects, and try-with-resources
                // closes the socket when the session ends.
                try (Socket s = m_Server.accept())
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
                    // The greeting is sent before anything is read, because an SMTP client waits
                    // for the 220 line before it sends its first command.
                    out.write("220 test ready\r\n");
                    out.flush();
                    String line;
                    boolean data = false;
                    while ((line = in.readLine()) != null)
                    {
                        m_Transcript.append(line).append('\n');
                        String reply = null;
                        if (data)
                        {
                            // While in data mode every line is message content and gets no reply;
                            // only the lone "." ends the data and gets 250.
                            if (line.equals("."))
                            {
                                data = false;
                                reply = "250 queued";
                            }
                        }
                        else if (line.startsWith("RCPT"))
                            reply = rcptReply;
                        else if (line.equals("DATA"))
                        {
                            data = true;
                            reply = "354 go on";
                        }
                        else if (line.equals("QUIT"))
                            reply = "221 bye";
                        else
                            reply = "250 ok";
                        if (reply != null)
                        {
                            out.write(reply + "\r\n");
                            out.flush();
                        }
                        // The loop stops after the 221 reply, so the socket closes once QUIT has
                        // been answered.
                        if (line.equals("QUIT"))
                            break;
                    }
                }
                catch (Exception e)
                {
                    // The error ends up in the transcript, so a failing assertion shows it, for
                    // instance when closeServer closes the socket while accept is still waiting.
                    m_Transcript.append("SERVER ERROR ").append(e);
                }
            }
        };
        t.start();
        return t;
    }

    /** Runs the test email as AlertUIEmailPanel does; returns what the task ended with. */
    private Object sendTestMail() throws Exception
    {
        SMTPMsgPackager packager = new SMTPMsgPackager();
        packager.setFromAddressString("sender@example.com");
        packager.setMailServerIP(InetAddress.getByName("127.0.6.1"));
        Vector recipients = new Vector();
        recipients.addElement(new SMTPAlertSetting("admin@example.com"));
        packager.setAlertSettings(recipients);
        packager.setNodeName("Array7");
        packager.setAlertTimeStampString("Jan 2, 2024 10:00:00 AM");
        packager.setEmailTimeStamp("Tue, 2 Jan 2024 10:00:00 UTC");
        packager.setFailingHost("Array7");
        packager.setAlertMessage(SalsaResource.getString("ALERT_TEST_MESSAGE"));

        // Capacity 1 holds the first outcome; poll returns null if neither callback runs within 20
        // s, and a second add would throw IllegalStateException because the queue is full.
        final BlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
        BackgroundTaskComplete complete = new BackgroundTaskComplete()
        {
            public void done()
            {
                result.add("done");
            }

            public void handleException(Exception e)
            {
                result.add(e);
            }
        };
        new SMTPTestNotifyThread(packager, complete, null, "127.0.6.1").start();
        return result.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void refusedRecipientEndsTheTestWithCode9AndResets() throws Exception
    {
        Thread server = serve("550 no such user");
        Object outcome = sendTestMail();
        // The join lets the server finish reading up to QUIT, so the transcript is complete before
        // it is checked.
        server.join(5000);

        assertTrue(String.valueOf(outcome), outcome instanceof TestNotifyException);
        assertEquals(9, ((TestNotifyException) outcome).getErrorCode());
        // Each recorded line ends in "\n", so the session's last two commands must be RSET and
        // then QUIT.
        assertTrue(m_Transcript.toString(), m_Transcript.toString().endsWith("RSET\nQUIT\n"));
    }
}
