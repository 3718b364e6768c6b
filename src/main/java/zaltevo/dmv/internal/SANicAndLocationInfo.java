package zaltevo.dmv.internal;

import java.net.InetAddress;

/**
 * <code> SANicAndLocationInfo </code> represents InetAddress and 
 * physical location information pertaining to a S@S
 * 
 * @preliminary 
 */

public class SANicAndLocationInfo
{
    // Private data.
    private	InetAddress			m_InetAddress;
    private String                          m_HostName;
    private	int				m_TrayId;
    private	int				m_Slot; 
    
    
    //------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param inetAddress the InetAddress of the SA
     * @param hostName the host name of the SA
     * @param trayId tray Id of the NIC
     * @param slot slot of the NIC
     *
     */
    public SANicAndLocationInfo(InetAddress inetAddress, String hostName, int trayId, int slot)
    {
	m_InetAddress		= inetAddress;
	m_HostName              = hostName;
	m_TrayId		= trayId;
	m_Slot			= slot;
    }

    /**
     * @return InetAddress of NIC
     */
    public InetAddress getNicIp()
    {
	return m_InetAddress;
    }
    
    /**
     * @return the name of this device
     */
    public String getHostName()
    {
	return m_HostName;
    }
    
    /**
     * @return tray Id of NIC
     */
    public int getTrayId()
    {
	return m_TrayId;
    }

     /**
     * @return slot of NIC
     */
    public int getSlot()
    {
	return m_Slot;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * The toString method returns a String that represents
     * the value of this <code>SANicAndLocationInfo</code> object.<br>
     *
     *
     * @return a string representation of this object
     */
    public String toString()
    {
	// The host name is not included; the address must be non-null here.
	StringBuffer stringBuffer =
		new StringBuffer("SANicAndLocationInfo:\n");

	stringBuffer.append("IP address :" +	m_InetAddress.getHostAddress()
			    + "\n");
	// The label reads "Trap" though the value is the tray id.
	stringBuffer.append(" Trap Id :" +	m_TrayId
			    + "   Slot: " +		m_Slot
			    + "\n");

	return (stringBuffer.toString());
    }
}
