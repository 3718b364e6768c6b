/*
 * Carries the array-wide settings as one XDR value that can be read from a profile, changed and
 * sent back. copy makes an independent instance by encoding this one and decoding those bytes into
 * a new object. Afterwards, changes to the copy's arrays leave the original alone. xdrEncode and
 * xdrDecode handle the fields in one fixed order, so both must change together. String arrays go
 * through putStrings and getStrings here; int arrays and pending hosts go through the stream's own
 * array calls.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The array-wide settings, as the array profile reports them and as
 * PROC_SET_ARRAY_SETTINGS changes them: host types, tray IDs and order, cache,
 * media scan, failover alert delay, remote mirroring, alarm; and (reported only)
 * the pending hosts.
 */
public class ArraySettings implements XDRType
{
    /**
     * Starts as an empty array. It must be non-null whenever xdrEncode runs, because putStrings
     * reads its length.
     */
    private String[] m_HostTypes = new String[0];
    private int m_DefaultHostType;
    /**
     * Host names, paired by index with m_HostHostTypes. Each of the two arrays is written with its
     * own length.
     */
    private String[] m_Hosts = new String[0];
    /** The host type of each host: an index into the host types, or -1 for one the array does not know. */
    private int[] m_HostHostTypes = new int[0];
    /** The ID of each tray, by position. */
    private int[] m_TrayIds = new int[0];
    /** The tray positions in their order. */
    private int[] m_TrayOrder = new int[0];
    private int m_CacheFlushStart;
    private int m_CacheFlushStop;
    private int m_CacheBlockSize;
    private int m_MediaScanDays;
    private int m_FailoverAlertDelay;
    private boolean m_MirroringActive;
    private String m_RVMHostPort = "";
    private boolean m_AlarmEnabled;
    private boolean m_AlarmSounding;
    private CheckedPendingHost[] m_PendingHosts = new CheckedPendingHost[0];

    public ArraySettings()
    {
    }

    /** @return a copy, to change and send back */
    public ArraySettings copy()
    {
        // Round-trips through XDR: every field is written, then read back into a new instance. The
        // copy's arrays and pending hosts are therefore new objects rather than references shared
        // with this one.
        XDROutputStream out = new XDROutputStream();
        xdrEncode(out);
        ArraySettings copy = new ArraySettings();
        // Reading back bytes this object has just written is not expected to fail. The checked
        // IOException is rethrown as an IllegalStateException, so copy declares no throws clause.
        try
        {
            copy.xdrDecode(new XDRInputStream(out.toByteArray()));
        }
        catch (IOException cannotHappen)
        {
            throw new IllegalStateException(cannotHappen);
        }
        return copy;
    }

    public String[] getHostTypes()
    {
        return m_HostTypes;
    }

    public void setHostTypes(String[] hostTypes)
    {
        m_HostTypes = hostTypes;
    }

    public int getDefaultHostType()
    {
        return m_DefaultHostType;
    }

    public void setDefaultHostType(int defaultHostType)
    {
        m_DefaultHostType = defaultHostType;
    }

    public String[] getHosts()
    {
        return m_Hosts;
    }

    public void setHosts(String[] hosts)
    {
        m_Hosts = hosts;
    }

    public int[] getHostHostTypes()
    {
        return m_HostHostTypes;
    }

    public void setHostHostTypes(int[] hostHostTypes)
    {
        m_HostHostTypes = hostHostTypes;
    }

    public int[] getTrayIds()
    {
        return m_TrayIds;
    }

    public void setTrayIds(int[] trayIds)
    {
        m_TrayIds = trayIds;
    }

    public int[] getTrayOrder()
    {
        return m_TrayOrder;
    }

    public void setTrayOrder(int[] trayOrder)
    {
        m_TrayOrder = trayOrder;
    }

    public int getCacheFlushStart()
    {
        return m_CacheFlushStart;
    }

    public void setCacheFlushStart(int percent)
    {
        m_CacheFlushStart = percent;
    }

    public int getCacheFlushStop()
    {
        return m_CacheFlushStop;
    }

    public void setCacheFlushStop(int percent)
    {
        m_CacheFlushStop = percent;
    }

    /** @return the cache block size in KB */
    public int getCacheBlockSize()
    {
        return m_CacheBlockSize;
    }

    public void setCacheBlockSize(int kilobytes)
    {
        m_CacheBlockSize = kilobytes;
    }

    /** @return how many days a media scan of all volumes takes */
    public int getMediaScanDays()
    {
        return m_MediaScanDays;
    }

    public void setMediaScanDays(int days)
    {
        m_MediaScanDays = days;
    }

    /** @return the failover alert delay in minutes */
    public int getFailoverAlertDelay()
    {
        return m_FailoverAlertDelay;
    }

    public void setFailoverAlertDelay(int minutes)
    {
        m_FailoverAlertDelay = minutes;
    }

    public boolean getMirroringActive()
    {
        return m_MirroringActive;
    }

    public void setMirroringActive(boolean active)
    {
        m_MirroringActive = active;
    }

    /** @return the host port that mirroring takes on each controller; empty while not active */
    public String getRVMHostPort()
    {
        return m_RVMHostPort;
    }

    public void setRVMHostPort(String port)
    {
        m_RVMHostPort = port;
    }

    public boolean getAlarmEnabled()
    {
        return m_AlarmEnabled;
    }

    public void setAlarmEnabled(boolean enabled)
    {
        m_AlarmEnabled = enabled;
    }

    /** @return true while the alarm sounds; false sent back silences it */
    public boolean getAlarmSounding()
    {
        return m_AlarmSounding;
    }

    public void setAlarmSounding(boolean sounding)
    {
        m_AlarmSounding = sounding;
    }

    public CheckedPendingHost[] getPendingHosts()
    {
        return m_PendingHosts;
    }

    public void setPendingHosts(CheckedPendingHost[] pendingHosts)
    {
        m_PendingHosts = pendingHosts;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // Host types are written through putStrings as a count, then each string in turn; hosts
        // follow the same shape two fields later.
        putStrings(out, m_HostTypes);
        out.putInt(m_DefaultHostType);
        putStrings(out, m_Hosts);
        // Host types per host, tray IDs and tray order are three separate int arrays, each
        // carrying its own length on the wire.
        out.putIntArray(m_HostHostTypes);
        out.putIntArray(m_TrayIds);
        out.putIntArray(m_TrayOrder);
        out.putInt(m_CacheFlushStart);
        out.putInt(m_CacheFlushStop);
        out.putInt(m_CacheBlockSize);
        out.putInt(m_MediaScanDays);
        out.putInt(m_FailoverAlertDelay);
        out.putBoolean(m_MirroringActive);
        out.putString(m_RVMHostPort);
        out.putBoolean(m_AlarmEnabled);
        out.putBoolean(m_AlarmSounding);
        // Pending hosts go last; xdrDecode reads them last too.
        out.putArray(m_PendingHosts);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // Fields are read in the same sequence xdrEncode wrote them. A mismatch in order or type
        // shifts every later field.
        m_HostTypes = getStrings(in);
        m_DefaultHostType = in.getInt();
        m_Hosts = getStrings(in);
        m_HostHostTypes = in.getIntArray();
        m_TrayIds = in.getIntArray();
        m_TrayOrder = in.getIntArray();
        m_CacheFlushStart = in.getInt();
        m_CacheFlushStop = in.getInt();
        m_CacheBlockSize = in.getInt();
        m_MediaScanDays = in.getInt();
        m_FailoverAlertDelay = in.getInt();
        m_MirroringActive = in.getBoolean();
        m_RVMHostPort = in.getString();
        m_AlarmEnabled = in.getBoolean();
        m_AlarmSounding = in.getBoolean();
        m_PendingHosts = in.getArray(CheckedPendingHost[]::new, CheckedPendingHost::new);
    }

    /**
     * Writes the number of strings, then each string. For example, {"a", "b"} becomes the count 2
     * followed by two strings, and an empty array writes only the count 0. values must be
     * non-null, since its length is read first.
     */
    static void putStrings(XDROutputStream out, String[] values)
    {
        out.putInt(values.length);
        for (int i = 0; i < values.length; i++)
        {
            out.putString(values[i]);
        }
    }

    /**
     * Sizes the array from the length read first, then fills it with that many strings. A length
     * of 0 gives an empty array and reads nothing more, matching what putStrings writes for an
     * empty array.
     */
    static String[] getStrings(XDRInputStream in) throws IOException
    {
        String[] values = new String[in.getArrayLength()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = in.getString();
        }
        return values;
    }
}
