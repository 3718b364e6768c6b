package zaltevo.dmv;

import java.io.Serializable;

/**
 * This class represents a particular SNMP Alert destination. It is composed of
 * a trap destination and a community name.
 */
class SNMPDestination implements Serializable
{
	private static final long serialVersionUID = -2494574238070302688L;
	private String m_Community;
	private String m_TrapDest;
    private int m_Version = 1;

	SNMPDestination( String comm, String trapInfo )
	{
		setCommunityName( comm );
        setTrapDestination( trapInfo );
	} //end constructor
    
    /**
     * The copy starts from the same two strings, but its m_Version goes back to the default of 1.
     */
    SNMPDestination( SNMPDestination otherDest ) {
    	this( otherDest.m_Community, otherDest.m_TrapDest );
    } //end constructor
    
	public String getCommunity()
	{
		return m_Community;
	} //end method

	public String getTrapDestination()
	{
		return m_TrapDest;
	} //end method

    public void setTrapDestination( String trapDestination )
    {
        m_TrapDest = trapDestination;
    } //end method

    public void setCommunityName( String communityName ) 
    {
        // A null community is stored as an empty string, so m_Community is never null and equals
        // can call it directly.
        if(communityName == null) {
			m_Community = new String("");
        } 
        else {
			m_Community = communityName;
        } //end-if
    } //end method

    public boolean equals(Object o)
    {
    	boolean areEqual = false;
    	if(o instanceof SNMPDestination)
    	{
    		SNMPDestination otherDst = (SNMPDestination)o;
    		// m_TrapDest may be null, and equals then throws NullPointerException when this side's
    		// trap destination is null.
    		areEqual = m_Community.equals(otherDst.m_Community) && m_TrapDest.equals(otherDst.m_TrapDest);
    	} //end-if	        
		return areEqual;
    } //end method

	public String toString()
	{
		return new String("SNMPDestination (comm = <" + m_Community + ">, dest = <" + m_TrapDest + ">)");
	} //end method

} //end class
