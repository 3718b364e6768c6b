package zaltevo.dmv;

/**
 * Builds the OEM layout of the alert trap, used when the storageManager
 * system property is "6". It carries the controller address and no host
 * IP type; the encoding and OIDs come from SNMPMsgPackager.
 */
class SNMPMsgPackagerDell
{
    private byte[] m_ControllerIP;
    private byte[] m_FailingHostIP;
    private byte[] m_FailingHostName;
    private byte[] m_NodeName;
    private byte[] m_AlertErrCode;
    private byte[] m_AlertTime;
    private byte[] m_AlertASCIIMsg;
    private byte[] m_FailingComponentType;
    private byte[] m_FailingComponentLocation;
    private byte[] m_CommunityName;

    SNMPMsgPackagerDell()
    {
    }

    void setControllerIP(byte[] ip)
    {
        m_ControllerIP = ip;
    }

    void setFailingHostIP(byte[] ip)
    {
        m_FailingHostIP = ip;
    }

    void setFailingHostName(byte[] name)
    {
        m_FailingHostName = name;
    }

    void setNodeName(byte[] name)
    {
        m_NodeName = name;
    }

    void setAlertErrCode(byte[] code)
    {
        m_AlertErrCode = code;
    }

    void setAlertTime(byte[] time)
    {
        m_AlertTime = time;
    }

    void setAlertASCIIMsg(byte[] msg)
    {
        m_AlertASCIIMsg = msg;
    }

    void setFailingComponentType(byte[] type)
    {
        m_FailingComponentType = type;
    }

    void setFailingComponentLocation(byte[] location)
    {
        m_FailingComponentLocation = location;
    }

    void setCommunityName(byte[] community)
    {
        m_CommunityName = community;
    }

    /**
     * Returns the trap with the given specific trap type and a zero time-stamp.
     * Variables, in order: .1 controller IP, .2 host IP, .3 host name, .4 node name,
     * .5 error code, .6 event time, .7 description, .8 component type, .9 component location.
     */
    byte[] buildSNMPMsg(byte specificTrap)
    {
        byte[][] values = {
            SNMPMsgPackager.octetString(m_ControllerIP),
            SNMPMsgPackager.octetString(m_FailingHostIP),
            SNMPMsgPackager.octetString(m_FailingHostName),
            SNMPMsgPackager.octetString(m_NodeName),
            SNMPMsgPackager.octetString(m_AlertErrCode),
            SNMPMsgPackager.octetString(m_AlertTime),
            SNMPMsgPackager.octetString(m_AlertASCIIMsg),
            SNMPMsgPackager.octetString(m_FailingComponentType),
            SNMPMsgPackager.octetString(m_FailingComponentLocation) };
        return SNMPMsgPackager.encodeTrap(m_CommunityName, SNMPMsgPackager.DELL_ENTERPRISE_OID,
                                          specificTrap, 0L, values);
    }

    /** Returns the test trap: the fields set so far, as the test trap type. */
    byte[] buildSNMPTestMsg()
    {
        return buildSNMPMsg(SNMPMsgPackager.TEST_TRAP_TYPE);
    }
}
