package zaltevo.dmv.internal;

import zaltevo.shared.BytesToHexString;
import zaltevo.shared.SALinkPath;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.symbol.ControllerDescriptor;
import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.SAIdentifier;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * <code> SALinkPathImpl </code> represents the connection between the 
 * Java Client and the Web Server in the S@S.
 * The total path is broken down into link path components.
 * The SALinkPathImpl represents the path between two hosts.
 *
 * @preliminary
 */
public class SALinkPathImpl implements Serializable, SALinkPath
{    
    private InetAddress		      m_IPAddress;
    private String                m_HostName;
    
    /**
     * Transient, so after deserialization it is null and is rebuilt from the raw bytes by
     * getCtlDes().
     */
    transient private ControllerDescriptor   m_ControllerDescriptor;
    
    /**
     * Raw copies kept so the descriptor can be rebuilt after serialization.
     */
    private byte[]                  m_SAIdbytes;
    private byte[]                  m_ControllerRefbytes;
    
    private boolean 		  m_IsServerLink;
    /**
     * Transient, so a deserialized path reads 0 (up) until it is set again.
     */
    transient private int		  m_LinkStatus;
    
    static private final long     serialVersionUID = 9042281751854436361L;

    /**
     * Guards against starting more than one host name lookup thread.
     */
    transient private boolean       m_IsRetrievingHostName = false;

    transient private long        m_LastConnectAttempt;
    transient private int         m_NumberUnsuccessfulConnects;
    
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor.
     *
     * @pre ipAddress != null
     * @pre linkStatus is 0, 1 or 3
     * @post getIPAddress() == ipAddress;
     * @post getLinkPathStatus() == linkStatus;
     * @param ipAddress the InetAddress object associated with this link path
     * @param hostName the name associated with the ipAddress
     * @param controllerDescriptor the controllerDescriptor
     * @param linkStatus 0 (up), 1 (down) or 3 (missed)
     * @param isServerLink whether this link is a server or client link
     */
    public SALinkPathImpl(InetAddress ipAddress, 
			  String hostName, 
			  ControllerDescriptor controllerDescriptor, 
			  int linkStatus, 
			  boolean isServerLink)
    {
	// The address is not checked here, unlike in setIPAddress; toString and equals dereference it.
	m_IPAddress	= ipAddress; 
	setHostName(hostName);
	m_ControllerDescriptor	= controllerDescriptor; 
	
	// controllerDescriptor must not be null or this throws NullPointerException.
	m_SAIdbytes = controllerDescriptor.getSaId().getWorldWideName();
	m_ControllerRefbytes = controllerDescriptor.getControllerRef().getRefToken();
	
	m_LinkStatus 	= linkStatus; 
	
	m_IsServerLink 	= isServerLink;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * 
     * @return the ControllerRef associated with this SALinkPath
     */
    public byte[] getControllerRef()
    {
        return m_ControllerRefbytes;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * 
     * @return the ControllerRef associated with this SALinkPath
     */
    public ControllerRef getControllerRefObj()
    {
        // Rebuilds the transient descriptor if this object was deserialized.
        if (m_ControllerDescriptor == null)
            getCtlDes();
        
        return m_ControllerDescriptor.getControllerRef();
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * 
     * @return the SAId associated with this SALinkPath
     */
    public byte[] getSAId()
    {
        return m_SAIdbytes;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * 
     * @return the SAId associated with this SALinkPath
     */
    public SAIdentifier getSAIdObj()
    {
        if (m_ControllerDescriptor == null)
            getCtlDes();
        
        return m_ControllerDescriptor.getSaId();
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * 
     * @return the ControllerDescriptor associated with this SALinkPath
     */
    ControllerDescriptor getCtlDes()
    {
        ControllerRef cr = null;
        SAIdentifier id = null;
        if (m_ControllerDescriptor == null)
        {
           m_ControllerDescriptor = new ControllerDescriptor();
           cr = new ControllerRef();
           cr.setRefToken(m_ControllerRefbytes);
           id = new SAIdentifier();
           id.setWorldWideName(m_SAIdbytes);
           m_ControllerDescriptor.setSaId(id);
           m_ControllerDescriptor.setControllerRef(cr);
        }
        return m_ControllerDescriptor;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /** Returns the status of the SALink path.
     * 
     * @return one of <code> 0,1,3 </code> 
     */
    public int getLinkPathStatus()
    {
	return m_LinkStatus;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * set the status associated with the this link path.
     *
     * @pre status is 0 (up), 1 (down) or 3 (missed)
     * @post getLinkPathStatus() == status;
     * @param status indicates which direction the link is up or down
     */    
    public void setLinkPathStatus(int status)
    {
	// Only 0, 1 and 3 are accepted; 2 and anything else throw InternalError after tracing.
	if (status != 0 && 
	    status != 1 && 
	    status != 3)
	{
            InternalError exception =
                    new InternalError("SALinkPath.setLinkPathStatus(status) -- undefined status");
            
            Trace.printStackTrace(79, exception);
            throw exception;
	}
	m_LinkStatus = status;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /** Is this link path a server link?
     * 
     * @return true if yes
     */
    public boolean isServerLink()
    {
	return m_IsServerLink;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /** get the IPaddress of the Server in the S@S
     * 
     * @return InetAddress of the IPaddress 
     */
    public InetAddress getIPAddress() 
    {
        return m_IPAddress;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the host name of this link path
     *
     * @pre There are no preconditions
     * @post getHostName() .equals m_HostName
     * @return A string representing the host name of this object
     */
    public String getHostName (
    )
    {
        // A null name triggers a background reverse lookup; callers get "" until it finishes and
        // must ask again.
        if (m_HostName != null)
        {
            return m_HostName;
        }
        if (!m_IsRetrievingHostName)
        {
            m_IsRetrievingHostName = true;
            // The flag is set before the thread starts so a second call does not start another
            // lookup.
            new Thread (new UpdateSALinkPathImplHostNameRunnable(this)).start();
        }
        // Empty string, never null, while the lookup is pending.
        return "";
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * Set the host name of this link path
     *
     * @pre newHostName != null
     * @post The host name for this LinkPath is updated
     * @param newHostName A string representing the host name of this object
     */
    public void setHostName(String newHostName)
    {
        // Null is stored as given, which makes getHostName start a lookup.
        m_HostName = newHostName;
    }
    
    ////////////////////////////////////////////////////////////////////////
    /**
     * Sets the IPAddress of this object
     *
     * @pre newIP != null
     * @post getIpAddress().equals (newIP) == true
     * @param newIP An InetAddress object representing the IP address of
     * this object
     */
    public void setIPAddress(InetAddress newIP)
    {
        // Null is rejected so toString and equals can rely on a non-null address.
        if (newIP == null)
        {
            InternalError exception =
                    new InternalError("SALinkPath.setIPAddress(newIP) -- null InetAddress object");
            
            Trace.printStackTrace(79, exception);
            throw exception;
        }
        m_IPAddress = newIP;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * The equals method tests two SALinkPath objects
     * @return true if their IP address, controller ref and SA id are the same
     */
    public boolean equals(Object arg)
    {
        boolean retVal = false;
        if(null == arg)
        {
            return retVal;
        }
        // Rebuilds the descriptor so the comparisons below do not hit a null after
        // deserialization.
        if (m_ControllerDescriptor == null)
            getCtlDes();
        if (arg instanceof SALinkPath)
        {
	    Trace.println(19, 
			  "SALinkPathImpl.equals()\nTarge:\n" + arg + "\nSelf:\n" + 
			  this.toString());
	    // Uses arg's byte arrays directly, so arg may be any SALinkPath implementation.
	    retVal = (        
			      (((SALinkPath)arg).getIPAddress()).equals(this.m_IPAddress)  &&
			      InternalUtilities.areByteArraysEqual(this.m_ControllerDescriptor.getControllerRef().getRefToken(), 
								   ((SALinkPath)arg).getControllerRef())  &&
			      InternalUtilities.areByteArraysEqual(this.m_ControllerDescriptor.getSaId().getWorldWideName(), 
								   ((SALinkPath)arg).getSAId()));
	}


        return retVal;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Hash code consistent with equals; based on the IP address only.
     * @return the hash code
     */
    public int hashCode()
    {
        return (m_IPAddress == null) ? 0 : m_IPAddress.hashCode();
    }

    public void setLastConnectAttempt()
    {
        // Wall-clock time in milliseconds.
        m_LastConnectAttempt = System.currentTimeMillis();
    }

    public long getLastConnectAttempt()
    {
        return m_LastConnectAttempt;
    }

    public int getUnsuccessfulConnectAttempts()
    {
        return m_NumberUnsuccessfulConnects;
    }

    public void setUnsuccesfulConnectAttempts(int number)
    {
        m_NumberUnsuccessfulConnects = number;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Debug
     * @return result string
     *
     */
    public String toString ()
    {
        // The address is appended directly after the class name with no separator.
        StringBuffer sb = new StringBuffer(getClass().getName());

        sb.append(m_IPAddress.getHostAddress());
        sb.append( "   ");

        if (m_ControllerDescriptor == null)
            getCtlDes();
        
	// Any value outside 0, 1 and 3 prints DONT KNOW, though the setter forbids them.
	switch(m_LinkStatus)
	{
	case 0:
	    sb.append(" LINKPATH_UP ");
	    break;
	case 1:
	    sb.append(" LINKPATH_DOWN ");
	    break;
	case 3:
	    sb.append(" LINKPATH_MISSED ");
	    break;
	default:
	    sb.append(" DONT KNOW ");
	    break;
	}
	
        sb.append("\nSA world wide name: ");
        sb.append(BytesToHexString.getHexString(m_ControllerDescriptor.getSaId().getWorldWideName()));
        sb.append("\nController Ref: ");
        sb.append(BytesToHexString.getHexString(m_ControllerDescriptor.getControllerRef().getRefToken()));

        return sb.toString();
    }

    /**
     * Resolves the name from the current address off the calling thread, since reverse lookup can
     * block.
     */
    private class UpdateSALinkPathImplHostNameRunnable implements Runnable
    {
        private SALinkPathImpl linkPath;
        
        public UpdateSALinkPathImplHostNameRunnable (SALinkPathImpl linkPath)
        {
            this.linkPath = linkPath;
        }
        
        public void run()
        {
            InetAddress ipAddress = linkPath.getIPAddress();
            linkPath.setHostName (ipAddress.getHostName());
            // Cleared after the name is set, so a later null name can start another lookup.
            linkPath.m_IsRetrievingHostName = false;
        }
    }
}
