/*
 * Accepts log events from DMV components and writes one localized message per event to the system
 * logger, handling one event at a time in arrival order. doDMVLog appends to a shared Vector that
 * also serves as the lock. A single agent thread, started by the constructor, waits on it, removes
 * the first event, marks itself busy and starts a PMLogTask thread. The task maps the error code
 * to a message, logs it at level 3 and clears the busy flag, which wakes the agent for the next
 * event. shutdown deregisters the listener and sets a flag that lets the agent return once it
 * finds the queue empty.
 */
package zaltevo.dmv.pm;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.DMVLogEvent;
import zaltevo.dmv.DMVLogListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.SystemLogger;

import java.util.Vector;

public class PMLogListener implements DMVLogListener
{
    private PMLogAgent m_PMLogAgent;
    /**
     * Pending events, oldest first. This object is also the monitor that guards the busy and
     * shutdown flags.
     */
    private Vector m_EventQueue;
    private NodeProvider m_NodeProvider;
    private AlertManager m_AlertManager;
    private SystemLogger m_SystemLogger;
    private boolean m_IsShutdownRequested = false;

    public PMLogListener(NodeProvider nodeProvider, AlertManager alertManager, SystemLogger logger)
    {
        m_NodeProvider = nodeProvider;
        m_AlertManager = alertManager;
        m_SystemLogger = logger;
        m_EventQueue = new Vector(0);
        m_PMLogAgent = new PMLogAgent();
        m_PMLogAgent.start();
    }
    
    /**
     * Receive log event notification from DMV components.
     */
    public void doDMVLog(DMVLogEvent event)
    {
        synchronized (m_EventQueue)
        {
            m_EventQueue.addElement(event);
            // Only the agent thread waits on this queue, so a single notify is enough to wake it.
            m_EventQueue.notify();
        }
    }
    
    /**
    * Actions for performing an orderly shutdown of
    * this thread.
    */
    public void shutdown()
    {
        m_NodeProvider.removeDMVLogListener(this);
        m_AlertManager.removeDMVLogListener(this);
        
        synchronized (m_EventQueue)
        {
            // Set under the queue lock so that the agent, which tests it each time its wait
            // returns, sees the change. It is never cleared.
            m_IsShutdownRequested = true;
            m_EventQueue.notify();
        }
    }
    
    private class PMLogAgent extends Thread
    {
        /**
         * True from the moment an event is taken until its task finishes, so the agent never
         * starts a second PMLogTask while one is still running.
         */
        private boolean m_LogListenerBusy;
    
        public PMLogAgent()
        {
            super("PMLogAgent");
            m_LogListenerBusy = false;
        }

        public void run()
        {
            DMVLogEvent event = null;
        
            while (true)
            {
                synchronized (m_EventQueue)
                {
                    // The condition is rechecked after every wakeup, because a task's notifyAll or
                    // an interrupt can end the wait while there is still nothing to take.
                    while (m_EventQueue.isEmpty() || m_LogListenerBusy)
                    {
                        try
                        {
                            m_EventQueue.wait();
                        }
                        catch (InterruptedException e) {}
            
                        if (m_IsShutdownRequested)
                            break;
                    }
                    
                    // If the event queue is empty then nothing was posted
                    // on the queue, and we blew out because a shutdown
                    // was requested.  Return, ending the thread.
                    if (m_EventQueue.isEmpty())
                        return;
    
                    event = (DMVLogEvent)m_EventQueue.firstElement();

                    m_EventQueue.removeElementAt(0);
                    // Shrinks the capacity after each removal so the Vector does not keep the
                    // space left over from a burst of events.
                    m_EventQueue.trimToSize();
                    m_LogListenerBusy = true;
                }
                // Started outside the synchronized block so that logging does not hold the lock
                // and doDMVLog can keep queueing in the meantime.
                new PMLogTask(event).start();
            }
        }

        private class PMLogTask extends Thread
        {
            DMVLogEvent m_Event;

            public PMLogTask(DMVLogEvent inEvent)
            {
                m_Event = inEvent;
            }
            
            public void run()
            {
                String logMessage = new String();
                try
                {
                // map the event's error code to its log message
                switch (m_Event.getErrorCode())
                {
                    // Code 0 logs the event's own description. Codes 1, 2 and 7, negative codes
                    // and codes above 14 fall to the default unexpected-event message.
                    case 0:
                        logMessage = m_Event.getDescription();
                        break;
                    case 3:
                        logMessage = Resource.getString("PM_MAIL_SERVER_ERROR");
                        break;
                    case 4:
                        logMessage = Resource.getString("PM_SNMP_SOCKET_ERROR");
                        break;
                    case 5:
                        logMessage = Resource.getString("PM_SNMP_SEND_IOERROR");
                        break;
                    case 6:
                        logMessage = Resource.getString("PM_SMTP_TRANSPORT_ERROR");
                        break;
                    case 8:
                        logMessage = Resource.getString("PM_SNMP_UNKNOWNHOST_ERROR");
                        break;
                    case 9:
                        logMessage = Resource.getString("PM_ALERT_CONVERSION_ENCODE_ERROR");
                        break;
                    case 10:
                        logMessage = Resource.getString("PM_SMTP_SOCKET_ERROR");
                        break;
                    case 11:
                        logMessage = Resource.getString("PM_SMTP_STREAM_ERROR");
                        break;
                    case 12:
                        logMessage = Resource.getString("PM_SMTP_NOSENDER_ERROR");
                        break;
                    case 13:
                        logMessage = Resource.getString("PM_SMTP_TIMEOUT_ERROR");
                        break;
                    case 14:
                        logMessage = Resource.getString("PM_SMTP_UNKNOWNCMD_ERROR");
                        break;
                    default:
                        logMessage = Resource.getString("PM_UNEXPECTED_LOG_EVENT_ERROR");
                }
                
                // Log the message
                m_SystemLogger.log(logMessage, 3);
                }
                finally
                {
                // This runs in finally so the busy flag is cleared even when the lookup or the
                // logging throws; otherwise the agent would wait forever.
                notifyThread(false);
                }
            }
            
            void notifyThread(boolean isLogListenerBusy)
            {
                synchronized (m_EventQueue)
                {
                    m_LogListenerBusy = isLogListenerBusy;
                    m_EventQueue.notifyAll();   // Wake up agent
                }
            }
        }
    }
}
