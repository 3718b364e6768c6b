/*
 * Holds one SNMP alert target by wrapping an SNMPDestination that carries the community name and
 * the trap destination. Getters return null and setters do nothing while the wrapped destination
 * is null. Equality, display text and update all go through that one object.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;

import java.io.Serializable;

/**
 * This class represents a particular SNMP Alert destination. It is composed of
 * a trap destination and a community name.
 */
public class SNMPAlertSetting implements Serializable,AlertSetting {

	private static final long serialVersionUID = -2742814969210017301L;

	/**
	 * Package-visible so that equals and update can read another instance's destination directly.
	 */
	SNMPDestination m_SNMPDest = null;

    private int m_Version = 1;

    /* constructor */
    public SNMPAlertSetting(String community, String dest) {
        m_SNMPDest = new SNMPDestination(community, dest);
    }

    public SNMPAlertSetting(SNMPDestination dest) {
        m_SNMPDest = dest;
    }

    /* method */
    public int getType() {
        // The fixed type code 1 marks this AlertSetting as an SNMP setting.
        return 1;
    }

    public Object getDestination() {
        return m_SNMPDest;
    }

    public void setDestination(Object destinationObj) {
        // An argument that is not an SNMPDestination makes the cast throw ClassCastException.
        m_SNMPDest = (SNMPDestination)destinationObj;
    }

    public String getCommunity() {
        if(m_SNMPDest == null) {
			return null;
        }
        return m_SNMPDest.getCommunity();
    }

    public String getTrapDestination() {
        if(m_SNMPDest == null) {
			return null;
		}
        return m_SNMPDest.getTrapDestination();
    }

    public void setTrapDestination(String destinationStr) {
		if(m_SNMPDest != null) {
			m_SNMPDest.setTrapDestination(destinationStr);
		}
    }

    public void setCommunityName(String community) {
		if(m_SNMPDest != null) {
			m_SNMPDest.setCommunityName(community);
		}
    }

    public String toString() {
        return ( m_SNMPDest != null ? 
                "SNMPAlertSetting: " + m_SNMPDest : 
                "SNMPAlertSetting: null");
    }

    /**
     * Joins community and trap destination with a comma, for example "public,host1"; a null
     * destination shows as "null".
     */
    public String getDestinationDisplay() {
    	return ( m_SNMPDest != null ? 
    	            		m_SNMPDest.getCommunity() + "," + 
    	            			m_SNMPDest.getTrapDestination() : 
    	            				"null");
    }

    public boolean equals(Object o) {
        if(o instanceof SNMPAlertSetting) {
            SNMPAlertSetting otherDst = (SNMPAlertSetting)o;
            // Equality rests only on the wrapped destinations' community and trap values;
            // m_Version is not compared.
            return m_SNMPDest.equals(otherDst.m_SNMPDest);
        }
        return false;
    }

    /**
     * Updates the member variables of this object with
     * the values of those in the parameter passed in.
     */
    public void update(SNMPAlertSetting obj) {
        // The destination reference is shared, not copied, so later setters on either setting
        // change both.
        m_SNMPDest = obj.m_SNMPDest;
        m_Version = obj.m_Version;
    }

} //end SNMPAlertSetting
