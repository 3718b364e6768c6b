/*
 * Carries the array summary as a flat record. xdrEncode writes it and xdrDecode reads it in one
 * fixed order: identifier, name, management class, two flags, two version byte strings, the NVSRAM
 * version string, the attribute integers and the boot time. The nested SAIdentifier and
 * UserAssignedLabel encode themselves inline. The stream has no field tags, so both methods must
 * keep the same order.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The summary of a storage array that the bound controller reports: identity,
 * name, the class that manages it, versions and state.
 */
public class SAData implements XDRType
{
    /**
     * Every field starts non-null, so a fresh instance can be encoded before any setter is called.
     */
    private SAIdentifier m_SaId = new SAIdentifier();
    private UserAssignedLabel m_StorageArrayLabel = new UserAssignedLabel();
    private String m_ManagementClassName = "";
    private boolean m_NeedsAttention;
    private boolean m_Fixing;
    private byte[] m_FwVersion = new byte[0];
    private byte[] m_AppVersion = new byte[0];
    private String m_NvsramVersion = "";
    /**
     * The pairs are stored flat as code, value, code, value, so element 2k is a code and element
     * 2k+1 is its value; for example {1,1,2,3} holds two pairs.
     */
    private int[] m_ArrayAttributes = new int[0];
    /**
     * Kept as a long and sent as a 64-bit XDR hyper rather than a 32-bit int.
     */
    private long m_BootTime;

    public SAData()
    {
    }

    public SAIdentifier getSaId()
    {
        return m_SaId;
    }

    public void setSaId(SAIdentifier saId)
    {
        m_SaId = saId;
    }

    public UserAssignedLabel getStorageArrayLabel()
    {
        return m_StorageArrayLabel;
    }

    public void setStorageArrayLabel(UserAssignedLabel storageArrayLabel)
    {
        m_StorageArrayLabel = storageArrayLabel;
    }

    /** @return the name of the class that manages the array, e.g. zaltevo.v1060api09.Manager */
    public String getManagementClassName()
    {
        return m_ManagementClassName;
    }

    public void setManagementClassName(String managementClassName)
    {
        m_ManagementClassName = managementClassName;
    }

    public boolean getNeedsAttention()
    {
        return m_NeedsAttention;
    }

    public void setNeedsAttention(boolean needsAttention)
    {
        m_NeedsAttention = needsAttention;
    }

    /** @return true while the array is repairing itself */
    public boolean getFixing()
    {
        return m_Fixing;
    }

    public void setFixing(boolean fixing)
    {
        m_Fixing = fixing;
    }

    /** @return the controller firmware version bytes */
    public byte[] getFwVersion()
    {
        return m_FwVersion;
    }

    public void setFwVersion(byte[] fwVersion)
    {
        m_FwVersion = fwVersion;
    }

    /** @return the application (appware) version bytes */
    public byte[] getAppVersion()
    {
        return m_AppVersion;
    }

    public void setAppVersion(byte[] appVersion)
    {
        m_AppVersion = appVersion;
    }

    public String getNvsramVersion()
    {
        return m_NvsramVersion;
    }

    public void setNvsramVersion(String nvsramVersion)
    {
        m_NvsramVersion = nvsramVersion;
    }

    /** @return (code, value) pairs: (1,1) marks an Apollo array, (2,2) or (2,3) its management window type */
    public int[] getArrayAttributes()
    {
        return m_ArrayAttributes;
    }

    public void setArrayAttributes(int[] arrayAttributes)
    {
        m_ArrayAttributes = arrayAttributes;
    }

    /** @return when the array started, in seconds since 1970 */
    public long getBootTime()
    {
        return m_BootTime;
    }

    public void setBootTime(long bootTime)
    {
        m_BootTime = bootTime;
    }

    public void xdrEncode(XDROutputStream out)
    {
        // This order is the wire layout. A field added, removed or moved here must change
        // xdrDecode the same way, or every later field is read from the wrong bytes.
        m_SaId.xdrEncode(out);
        m_StorageArrayLabel.xdrEncode(out);
        out.putString(m_ManagementClassName);
        out.putBoolean(m_NeedsAttention);
        out.putBoolean(m_Fixing);
        out.putOpaque(m_FwVersion);
        out.putOpaque(m_AppVersion);
        out.putString(m_NvsramVersion);
        out.putIntArray(m_ArrayAttributes);
        out.putHyper(m_BootTime);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        // A fresh nested object is made before decoding into it, so objects handed out earlier by
        // the getters are not overwritten.
        m_SaId = new SAIdentifier();
        m_SaId.xdrDecode(in);
        m_StorageArrayLabel = new UserAssignedLabel();
        m_StorageArrayLabel.xdrDecode(in);
        m_ManagementClassName = in.getString();
        m_NeedsAttention = in.getBoolean();
        m_Fixing = in.getBoolean();
        m_FwVersion = in.getOpaque();
        m_AppVersion = in.getOpaque();
        m_NvsramVersion = in.getString();
        m_ArrayAttributes = in.getIntArray();
        m_BootTime = in.getHyper();
    }
}
