package zaltevo.dmv;

/**
 * Builds the OEM layout of the alert trap, used when the storageManager
 * system property is "6". It carries the controller address and no host
 * IP type; the other fields, the encoding and the OIDs come from SNMPMsgPackager.
 */
class SNMPMsgPackagerDell extends SNMPMsgPackager
{
    /**
     * Sent as variable .1 in this layout only.
     */
    private byte[] m_ControllerIP;

    SNMPMsgPackagerDell()
    {
    }

    void setControllerIP(byte[] ip)
    {
        m_ControllerIP = ip;
    }

    /**
     * Returns the trap with the given specific trap type and a zero time-stamp.
     * Variables, in order: .1 controller IP, .2 host IP, .3 host name, .4 node name,
     * .5 error code, .6 event time, .7 description, .8 component type, .9 component location.
     */
    byte[] buildSNMPMsg(byte specificTrap)
    {
        // Receivers read variables by position, and here they differ from the standard layout:
        // controller IP first, host IP second, and no IP type.
        byte[][] values = {
            octetString(m_ControllerIP),
            octetString(m_FailingHostIP),
            octetString(m_FailingHostName),
            octetString(m_NodeName),
            octetString(m_AlertErrCode),
            octetString(m_AlertTime),
            octetString(m_AlertASCIIMsg),
            octetString(m_FailingComponentType),
            octetString(m_FailingComponentLocation) };
        // The time-stamp is always 0 here, and any value from setSysupTime is not sent. The
        // variables are named under the OEM enterprise OID.
        return encodeTrap(m_CommunityName, DELL_ENTERPRISE_OID,
                          specificTrap, 0L, values);
    }
}
