package zaltevo.v1060api09.sam.coupler;

import java.util.Arrays;
import java.util.Vector;

import zaltevo.shared.AlertInfo;
import zaltevo.shared.IndicationEvent;
import zaltevo.shared.IndicationListener;
import zaltevo.shared.MonitorControl;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayListener;
import zaltevo.v1060api09.symbol.ArrayEvent;
import zaltevo.v1060api09.symbol.ArrayEventList;
import zaltevo.v1060api09.symbol.SAData;

/**
 * Watches one storage array through its facade: a thread reads the array's
 * state and event log every few seconds, and changes the facade itself makes
 * are seen at once. Each change is sent to the IndicationListeners as an
 * SAIndicationEvent: status, name, firmware (management class), staged
 * firmware, alarm and lockdown changes, and one alert per new event log entry.
 */
public class SAStatusMonitor implements MonitorControl, StorageArrayListener, Runnable
{
    /** Time between two readings of the array, in ms. */
    private static final long POLL_INTERVAL = 5000;

    /** The indication event type of an alarm change (SADeviceNode.informed, type 7). */
    private static final int ALARM_CHANGED_EVENT = 7;

    private StorageArrayFacade m_Facade;
    private Vector<IndicationListener> m_Listeners = new Vector<IndicationListener>();
    private Thread m_Thread = null;
    /**
     * Volatile because run() reads it without the lock while stop() clears it on another thread.
     */
    private volatile boolean m_Running = false;

    // What was last reported.
    private int m_Status;
    private String m_Name;
    private String m_ManagementClassName;
    private byte[] m_FwVersion;
    private boolean m_LockedDown;
    private boolean m_FirmwareStaged;
    private int m_AlarmStatus;
    /**
     * -1 means no event log has been read yet. The first read only sets the baseline, so older
     * entries are never reported.
     */
    private long m_LastEventNumber = -1;

    /**
     * @param facade the array to watch; its current state is taken as already known
     */
    public SAStatusMonitor(StorageArrayFacade facade)
    {
        m_Facade = facade;
        StorageArrayInfo info = facade.getStorageArrayInfo();
        SAData data = info.getSaData();
        // The snapshot is taken here so that starting the monitor reports only changes made later.
        m_Status = getStatus(data);
        m_Name = info.getUserAssignedLabel();
        m_ManagementClassName = data.getManagementClassName();
        m_FwVersion = data.getFwVersion();
        m_LockedDown = info.isLockedDown();
        m_FirmwareStaged = info.getStagedFwVersion().length > 0;
        m_AlarmStatus = info.getAlarmStatus();
    }

    /**
     * Starts watching the array.
     */
    public synchronized void startMonitor()
    {
        // A second start while running does nothing, so no second thread is made.
        if (m_Running)
        {
            return;
        }
        m_Running = true;
        // Registered before the thread starts so that changes the facade makes itself are seen
        // from the start.
        m_Facade.addStorageArrayListener(this);
        // The thread is named with the array name as it was at start; a later rename does not
        // change it.
        m_Thread = new Thread(this, "SAStatusMonitor-" + m_Name);
        // A daemon thread, so it does not keep the JVM alive.
        m_Thread.setDaemon(true);
        m_Thread.start();
    }

    public boolean isRunning()
    {
        return m_Running;
    }

    public synchronized void stop()
    {
        // Cleared first so that checkState and reportStatus, still running on another thread, send
        // nothing more.
        m_Running = false;
        m_Facade.removeStorageArrayListener(this);
        if (m_Thread != null)
        {
            // The interrupt wakes the sleep, so the loop ends without waiting out the 5 seconds.
            m_Thread.interrupt();
            m_Thread = null;
        }
    }

    public void addIndicationListener(IndicationListener listener)
    {
        m_Listeners.add(listener);
    }

    public void removeIndicationListener(IndicationListener listener)
    {
        m_Listeners.remove(listener);
    }

    /**
     * Reads the array until stopped.
     */
    public void run()
    {
        while (m_Running)
        {
            try
            {
                // A reading can also call storageArrayChanged, so checkState may run twice per
                // round. Because it compares with what was last reported, each change still fires
                // once.
                m_Facade.refresh();
                checkState();
                checkEvents();
            }
            catch (ManagementOperationFailedException e)
            {
                Trace.println(23, "SAStatusMonitor: " + m_Name + " does not answer: " + e.getMessage());
                // When the array answers again, the real status differs from unresponsive, so it
                // is reported then.
                reportStatus(IndicationEvent.DEVICE_STATUS_UNRESPONSIVE);
            }
            try
            {
                // It also sleeps after a failure, so an unreachable array is retried every 5
                // seconds.
                Thread.sleep(POLL_INTERVAL);
            }
            catch (InterruptedException e)
            {
                // stop() ends the loop
            }
        }
    }

    /**
     * The facade read a change (its own operation, or a reading by this monitor).
     */
    public void storageArrayChanged(StorageArrayFacade facade)
    {
        // This may come from another thread; checkState is synchronized, so it never overlaps the
        // polling thread's check.
        checkState();
    }

    /**
     * Compares the array's state with what was last reported and reports the differences.
     */
    private synchronized void checkState()
    {
        if (!m_Running)
        {
            return;
        }
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        SAData data = info.getSaData();
        String name = info.getUserAssignedLabel();
        if (!name.equals(m_Name))
        {
            m_Name = name;
            fire(new SAIndicationEvent(this, name, IndicationEvent.INDICATIONEVENT_NODE_NAME_CHANGED_EVENT));
        }
        // Management class and firmware bytes are reported together as one event carrying the
        // class name; Arrays.equals compares the byte contents.
        if (!data.getManagementClassName().equals(m_ManagementClassName) || !Arrays.equals(data.getFwVersion(), m_FwVersion))
        {
            m_ManagementClassName = data.getManagementClassName();
            m_FwVersion = data.getFwVersion();
            fire(new SAIndicationEvent(this, IndicationEvent.INDICATIONEVENT_FIRMWARE_VERSION_CHANGED_EVENT, m_ManagementClassName));
        }
        if (info.isLockedDown() != m_LockedDown)
        {
            m_LockedDown = info.isLockedDown();
            fire(new SAIndicationEvent(this, IndicationEvent.INDICATIONEVENT_LOCKDOWN_CHANGE_EVENT));
        }
        boolean staged = info.getStagedFwVersion().length > 0;
        if (staged != m_FirmwareStaged)
        {
            m_FirmwareStaged = staged;
            fire(new SAIndicationEvent(this, IndicationEvent.INDICATIONEVENT_STAGED_FW_CHANGED_EVENT));
        }
        if (info.getAlarmStatus() != m_AlarmStatus)
        {
            m_AlarmStatus = info.getAlarmStatus();
            fire(new SAIndicationEvent(this, ALARM_CHANGED_EVENT));
        }
        // Status goes last, so its event carries the lockdown flag just updated above.
        reportStatus(getStatus(data));
    }

    /**
     * Sends an alert for each event log entry added since the last look.
     */
    private void checkEvents() throws ManagementOperationFailedException
    {
        // Before any read, the log is asked for from 0; after that, from the last sequence number
        // seen.
        ArrayEventList events = m_Facade.getEvents(Math.max(m_LastEventNumber, 0));
        if (m_LastEventNumber >= 0)
        {
            ArrayEvent[] entries = events.getEvents();
            for (int i = 0; i < entries.length; i++)
            {
                fire(new SAIndicationEvent(this, new Alert(entries[i], JALUtil.getProfileText(m_Facade.getStorageArrayInfo())),
                                           IndicationEvent.INDICATIONEVENT_ALERT_EVENT));
            }
        }
        // Updated even when no entries came back, so the baseline follows the log.
        m_LastEventNumber = events.getLastSequenceNumber();
    }

    private synchronized void reportStatus(int status)
    {
        // A status equal to the last one reported, or one that arrives after stop, is dropped.
        if (status != m_Status && m_Running)
        {
            m_Status = status;
            fire(new SAIndicationEvent(this, status, IndicationEvent.INDICATIONEVENT_NODESTATE_EVENT, m_LockedDown));
        }
    }

    private static int getStatus(SAData data)
    {
        // Fixing wins over needs-attention; optimal is the status only when neither flag is set.
        if (data.getFixing())
        {
            return IndicationEvent.DEVICE_STATUS_FIXING;
        }
        return data.getNeedsAttention() ? IndicationEvent.DEVICE_STATUS_NEEDATTENTION : IndicationEvent.DEVICE_STATUS_OPTIMAL;
    }

    private void fire(SAIndicationEvent event)
    {
        Trace.println(23, "SAStatusMonitor: " + event);
        // Listeners are copied to an array first, so a listener may add or remove listeners from
        // informed() while the loop runs.
        IndicationListener[] listeners = m_Listeners.toArray(new IndicationListener[0]);
        for (int i = 0; i < listeners.length; i++)
        {
            // Listeners run on the thread that saw the change, and from checkState and
            // reportStatus they run while this monitor's lock is held.
            listeners[i].informed(event);
        }
    }

    /**
     * An entry of the array's event log, as an alert.
     */
    static class Alert implements AlertInfo
    {
        private ArrayEvent m_Event;
        private String m_Profile;

        Alert(ArrayEvent event, String profile)
        {
            m_Event = event;
            m_Profile = profile;
        }

        public int getErrorCode()
        {
            return m_Event.getEventCode();
        }

        public long getTimeStamp()
        {
            return m_Event.getTimeStamp();
        }

        public String getASCIIDescription()
        {
            return m_Event.getDescription();
        }

        public String getProfile()
        {
            return m_Profile;
        }

        public String toString()
        {
            return m_Event.getEventCode() + ": " + m_Event.getDescription();
        }
    }
}
