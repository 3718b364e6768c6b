/*
 * Connects a SYMbolAPIClientV1 to one address on a separate thread so that the caller can limit
 * how long it waits. The caller starts the thread and then calls waitForConnection, which waits on
 * this object's monitor until the attempt finishes, fails or runs out of time. run() builds the
 * client, stores any IOException or RPCError, and then calls connectionComplete(). Both
 * synchronized methods share m_TimeoutOccurred and m_ConnectionIsComplete, which decide whether a
 * client that arrives late is returned or closed.
 */
package zaltevo.dmv.internal;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.jrpc.RPCError;
import zaltevo.v1060api09.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;

/**
 * Class to allow us to timeout a SYMbolClient connection request
 */
public class SYMbolConnectThread extends Thread
{
    /**
     * The longest a single wait lasts, so completion and the deadline are checked at least every
     * half second.
     */
    public static final int WAIT_TIME = 500; // .5 seconds

    InetAddress m_InetAddress = null;
    SYMbolAPIClientV1 m_SYMbolClient = null;
    IOException m_IOException = null;
    RPCError m_RPCError = null;
    boolean m_TimeoutOccurred = false;
    boolean m_ConnectionIsComplete = false;
    Thread m_ParentThread = null;

    public SYMbolConnectThread(InetAddress inetAddress, Thread parentThread)
    {
	m_InetAddress = inetAddress;
	m_ParentThread = parentThread;
    }

    public void run()
    {
	try
	{
	    m_SYMbolClient = new SYMbolAPIClientV1(m_InetAddress, 2463, true);
	}
	catch (IOException ioe)
	{
	    Trace.println(79, "SYMbolConnectThread  run() caught IOException");
	    Trace.printStackTrace(79, ioe);
	    m_IOException = ioe;
	}
	catch (RPCError rpce)
	{
	    Trace.println(79, "SYMbolConnectThread  run() caught RPCError");
	    Trace.printStackTrace(79, rpce);
	    m_RPCError = rpce;
	}
	// Reached after success and after either caught error, so the waiter is released in every
	// case.
	connectionComplete();
    }

    public synchronized SYMbolAPIClientV1 waitForConnection(long timeoutTimeMilliseconds) 
	throws RPCError, IOException
    {
	long currentTime = new Date().getTime();
	// Example: a timeout of 2000 at time T gives a deadline of T+2000, which is about four waits
	// of 500 ms.
	long waitUntil = currentTime + timeoutTimeMilliseconds;
	
	boolean timeRemaining = currentTime < waitUntil;

	while (timeRemaining && !m_ConnectionIsComplete)
	{
	    Trace.println(19, "SYMbolConnectThread   - parent waiting for connection");
	    try
	    {
		// wait releases the monitor, which lets connectionComplete run on the worker thread.
		wait(WAIT_TIME);
	    }
	    catch (InterruptedException ie)
	    {
		Trace.println(19, "SYMbolConnectThread   - waitForConnection was interrupted and an InterruptedException was caught");
	    }

	    if (m_ConnectionIsComplete)
	    {
		Trace.println(19, "SYMbolConnectThread   - breaking out of waitForConnection - connectionComplete() completed");
		break;
	    }

	    if (m_IOException != null)
	    {
		throw m_IOException;
	    }

	    if (m_RPCError != null)
	    {
		throw m_RPCError;
	    }
	    currentTime = new Date().getTime();
	    // Reused to hold the remaining time, so on timeout the trace reports a value of zero or
	    // less.
	    timeoutTimeMilliseconds = waitUntil - currentTime;
	    timeRemaining = currentTime < waitUntil;
	}

	// Checked after a break as well, so a failed attempt throws instead of returning a null
	// client.
	if (m_IOException != null)
	{
	    throw m_IOException;
	}

	if (m_RPCError != null)
	{
	    throw m_RPCError;
	}

	if (!m_ConnectionIsComplete)
	{
	    Trace.println(19, "SYMbolConnectThread   - wait exceeded timeout value without connection. timeout value was : " + timeoutTimeMilliseconds);

	    // Set while the monitor is held, so a connectionComplete that runs later sees it and
	    // closes its client.
	    m_TimeoutOccurred = true;
	    return null;
	}
	
	return m_SYMbolClient;
    }

    // the purpose of this method is to prevent a race condition
    private synchronized void connectionComplete()
    {
	// The caller has already been given null, so any client that was built is closed, and a
	// failure to close is ignored.
	if (m_TimeoutOccurred)
	{
	    Trace.println(19, "SYMbolConnectThread   - connectionComplete saw timeoutOccurred.");
	    if (m_SYMbolClient != null)
	    {
		Trace.println(19, "SYMbolConnectThread   - connectionComplete closing SYMbolClient.");
		try
		{
		    m_SYMbolClient.close();
		}
		catch (IOException ioe)
		{
		}
	    }
	}
	else
	{
	    // Set even when construction threw, so the waiter leaves its loop and rethrows the stored
	    // error.
	    m_ConnectionIsComplete = true;
	}
    }
}
