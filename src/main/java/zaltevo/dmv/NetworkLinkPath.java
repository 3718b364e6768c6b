/*
 * Describes one network path to a device: an IP address plus an integer status that can be
 * changed. It is serializable. Equality and hash code depend on the address alone.
 */
package zaltevo.dmv;

import zaltevo.shared.LinkPath;

import java.io.Serializable;
import java.net.InetAddress;

public class NetworkLinkPath implements LinkPath, Serializable {
	private InetAddress m_ipAddress = null;
	private int m_LinkStatus = 2;

	private int m_Version = 1;

	/**
	 * Serial version id for this class.
	 */
	private static final long serialVersionUID = 8422185802490082724L;

	public NetworkLinkPath (InetAddress ipAddress, int linkStatus) {
		m_ipAddress = ipAddress;
		m_LinkStatus = linkStatus;
	}
	
	public InetAddress getIPAddress() {
		return m_ipAddress;
	}

	public int getLinkPathStatus() {
		return m_LinkStatus;
	}
	public void setLinkPathStatus (int status) {
		m_LinkStatus = status;
	}
	/**
	 * Two paths with equal addresses are equal whatever their status, so a set or map holds one
	 * entry per address even after setLinkPathStatus.
	 */
	public boolean equals (Object obj) {
		boolean done = false;
		if (obj instanceof NetworkLinkPath) {
			done = m_ipAddress.equals(((NetworkLinkPath)obj).getIPAddress());
		}
		return done;
	}

	public int hashCode () {
		// Agrees with equals by hashing only the address; a null address hashes to 0.
		return (m_ipAddress == null) ? 0 : m_ipAddress.hashCode();
	}
	
    /**
     * @return a String representation of this NetworkLinkPath object.
     */
	public String toString () 
    {
		StringBuffer buf = new StringBuffer ("NetworkLinkPath -- My IP Address: ");
		buf.append (m_ipAddress + "\n");
        
		return buf.toString ();
	}

}
