package zaltevo.dmv.internal;

import java.net.InetAddress;

/**
 * The <code> SAPathInfo </code> class encapsulates
 * information about a Storage server and Storage array.
 *
 * @preliminary
 */
public class SAPathInfo
{
    /**
     * Sentinel that toString prints as Not Available.
     */
    static public final int TRAYID_UNKNOWN = -1;
    static public final int SLOT_UNKNOWN = -1;

    // Storage Array name
    private String m_StorageArrayName;

    // IP address in server at which storage array exists
    private InetAddress	m_IpAddress;

    // Physical location
    private int m_Tray;
    private int m_Slot;

    // Host name where storage array exists
    private String m_HostName;

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor. It takes storage array name, IP address,
     * host at which storage array exists, physical location
     * information in terms of tray and slot.
     *
     * @param storageArrayName the storage array name.
     * @param ipAddress the <code> InetAddress </code> object.
     * @param hostName host server name.
     * @param tray the physical location in terms of tray Id
     * @param slot the physical location in terms of server slot
     */
    public SAPathInfo(String storageArrayName,
		      InetAddress ipAddress,
		      String hostName,
		      int tray,
		      int slot)
    {
	m_StorageArrayName = storageArrayName;
	m_IpAddress = ipAddress;
	m_HostName = hostName;
	m_Tray = tray;
	m_Slot = slot;
    }

    /**
     * Returns the storage array believed to be at the server
     * with this Path info.
     * 
     * @return a String representing the name of a Storage Array device
     */
    public String getSAName()
    {
	return m_StorageArrayName;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the InetAddress associated with this
     * path.
     *
     * @return The IP address of the server
     */
    public InetAddress getIpAddress()
    {
	return m_IpAddress;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the host name of the server
     *
     * @return the host name given at construction
     */
    public String getHostName()
    {
	return m_HostName;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the physical location of the server
     * in terms of tray id or -1 if not available
     *
     * @return tray Id
     */
    public int getTray()
    {
	return m_Tray;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the physical location of storage array
     * in terms of slot or -1 if not available
     *
     * @return slot Id
     */
    public int getSlot()
    {
	return m_Slot;
    }


    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns a string representation for debugging purposes
     *
     * @return the String object
     */
    public String toString()
    {
	StringBuffer buf = new StringBuffer("SAPathInfo:\n");

	buf.append("Array Name: ");
	buf.append(m_StorageArrayName);
	buf.append("\nIP address:");
	// The address may be null here; toString prints Not Available for it.
	if (m_IpAddress == null)
	    buf.append("Not Available\n");
	else
	{
	    buf.append(m_IpAddress.getHostAddress());
	    buf.append("\n");
	}

	buf.append ("Tray ID :");
	if (m_Tray == TRAYID_UNKNOWN)
	    buf.append("Not Available\n");
	else
	{
	    buf.append(m_Tray);
	    buf.append("\n");
	}

	buf.append ("Slot :");
	if (m_Slot == SLOT_UNKNOWN)
	    buf.append("Not Available\n");
	else
	{
	    buf.append(m_Slot);
	    buf.append("\n");
	}

	return buf.toString();

    }
}
