package zaltevo.dmv;

import zaltevo.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Builds the SNMPv1 trap (BER encoded) that carries a storage array alert.
 * Every field is set as ISO-8859-1 bytes; a field never set is sent empty.
 * The trap and variable OIDs of both trap layouts are defined here only.
 */
class SNMPMsgPackager
{
    /**
     * Root of the alert definitions, under the enterprise number set aside
     * for examples and documentation (RFC 5612).
     */
    static final String ALERT_ROOT_OID = "1.3.6.1.4.1.32473.1";

    /** Enterprise of the standard trap; its variables are ENTERPRISE_OID.1.n. */
    static final String ENTERPRISE_OID = ALERT_ROOT_OID + ".1";

    /** Enterprise of the OEM trap (storageManager 6); its variables are DELL_ENTERPRISE_OID.1.n. */
    static final String DELL_ENTERPRISE_OID = ALERT_ROOT_OID + ".2";

    /** Specific trap type of a test trap; real alerts pass their own type to buildSNMPMsg. */
    static final byte TEST_TRAP_TYPE = 2;

    /**
     * Version field 0 marks the message as SNMPv1.
     */
    private static final int SNMP_VERSION_1 = 0;
    /**
     * Generic trap 6 is enterpriseSpecific, so receivers go by the specific trap number.
     */
    private static final int GENERIC_TRAP_ENTERPRISE_SPECIFIC = 6;

    // BER tags
    private static final int TAG_INTEGER = 0x02;
    private static final int TAG_OCTET_STRING = 0x04;
    private static final int TAG_OID = 0x06;
    private static final int TAG_SEQUENCE = 0x30;
    private static final int TAG_IP_ADDRESS = 0x40;
    private static final int TAG_TIMETICKS = 0x43;
    private static final int TAG_TRAP_PDU = 0xA4;

    /**
     * Private, unlike the other fields, because the OEM layout does not send it.
     */
    private byte[] m_FailingHostIPType;
    byte[] m_FailingHostIP;
    byte[] m_FailingHostName;
    byte[] m_NodeName;
    byte[] m_AlertErrCode;
    byte[] m_AlertTime;
    byte[] m_AlertASCIIMsg;
    byte[] m_FailingComponentType;
    byte[] m_FailingComponentLocation;
    byte[] m_CommunityName;
    private long m_SysUpTime = 0L;

    SNMPMsgPackager()
    {
    }

    /** One byte: 1 for IPv4, 2 for IPv6; sent as an INTEGER. */
    void setFailingHostIPType(byte[] type)
    {
        m_FailingHostIPType = type;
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

    /** Hundredths of a second; sent as the trap's time-stamp. */
    void setSysupTime(long sysUpTime)
    {
        m_SysUpTime = sysUpTime;
    }

    /**
     * Returns the trap with the given specific trap type. Variables, in order:
     * .1 host IP, .2 host IP type, .3 host name, .4 node name, .5 error code,
     * .6 event time, .7 description, .8 component type, .9 component location.
     */
    byte[] buildSNMPMsg(byte specificTrap)
    {
        // Only the first byte is used; a null or empty value sends 0.
        int ipType = (m_FailingHostIPType == null || m_FailingHostIPType.length == 0) ? 0 : m_FailingHostIPType[0];
        byte[][] values = {
            octetString(m_FailingHostIP),
            tlv(TAG_INTEGER, integerContent(ipType)),
            octetString(m_FailingHostName),
            octetString(m_NodeName),
            octetString(m_AlertErrCode),
            octetString(m_AlertTime),
            octetString(m_AlertASCIIMsg),
            octetString(m_FailingComponentType),
            octetString(m_FailingComponentLocation) };
        // The standard layout always sends the time set by setSysupTime, 0 if never set.
        return encodeTrap(m_CommunityName, ENTERPRISE_OID, specificTrap, m_SysUpTime, values);
    }

    /** Returns the test trap: the fields set so far, as trap type TEST_TRAP_TYPE. */
    byte[] buildSNMPTestMsg()
    {
        return buildSNMPMsg(TEST_TRAP_TYPE);
    }

    /**
     * Encodes an SNMPv1 Trap message. values holds the encoded value of each
     * variable; variable i (from 0) is named enterprise.1.(i+1).
     */
    static byte[] encodeTrap(byte[] community, String enterprise, byte specificTrap, long timeTicks, byte[][] values)
    {
        ByteArrayOutputStream bindings = new ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++)
        {
            // Each binding is SEQUENCE { OID, value }; the third binding of the standard trap is
            // named 1.3.6.1.4.1.32473.1.1.1.3.
            write(bindings, tlv(TAG_SEQUENCE, concat(oid(enterprise + ".1." + (i + 1)), values[i])));
        }

        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        write(pdu, oid(enterprise));
        // The agent address is read each time a trap is built.
        write(pdu, tlv(TAG_IP_ADDRESS, agentAddress()));
        write(pdu, tlv(TAG_INTEGER, integerContent(GENERIC_TRAP_ENTERPRISE_SPECIFIC)));
        write(pdu, tlv(TAG_INTEGER, integerContent(specificTrap)));
        // TimeTicks is an unsigned 32-bit value, so 4294967396 is sent as 100. 0xFFFFFFFF takes
        // five content bytes, 00 FF FF FF FF, so it is not read as negative.
        write(pdu, tlv(TAG_TIMETICKS, integerContent(timeTicks & 0xFFFFFFFFL)));
        write(pdu, tlv(TAG_SEQUENCE, bindings.toByteArray()));

        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        // Version, community and PDU must come in this order within the SNMPv1 message.
        write(msg, tlv(TAG_INTEGER, integerContent(SNMP_VERSION_1)));
        write(msg, octetString(community));
        write(msg, tlv(TAG_TRAP_PDU, pdu.toByteArray()));
        byte[] trap = tlv(TAG_SEQUENCE, msg.toByteArray());
        // The trace text is built only when level 43 is on.
        if (Trace.isTracing(43))
        {
            Trace.println(43, "SNMP trap built, " + trap.length + " bytes, enterprise " + enterprise);
        }
        return trap;
    }

    static byte[] octetString(byte[] value)
    {
        // A null field is sent as an OCTET STRING of length 0.
        return tlv(TAG_OCTET_STRING, value == null ? new byte[0] : value);
    }

    /** Tag, BER length (short or long form) and content. */
    static byte[] tlv(int tag, byte[] content)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        // Short form below 128, so 100 is the single byte 0x64; long form otherwise, so 300 is
        // 0x82 0x01 0x2C.
        if (len < 0x80)
        {
            out.write(len);
        }
        else
        {
            // One to three length bytes, by the size of the content.
            int count = len > 0xFFFF ? 3 : (len > 0xFF ? 2 : 1);
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--)
            {
                // ByteArrayOutputStream.write keeps only the low 8 bits of each shifted value.
                out.write(len >> (8 * i));
            }
        }
        write(out, content);
        return out.toByteArray();
    }

    /** Shortest two's complement big-endian form of value. */
    private static byte[] integerContent(long value)
    {
        int count = 1;
        // Grows until the bits left are all sign bits: 127 is 7F, 128 is 00 80, -129 is FF 7F.
        while (count < 8 && (value >> (8 * count - 1)) != 0 && (value >> (8 * count - 1)) != -1)
        {
            count++;
        }
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++)
        {
            b[i] = (byte) (value >> (8 * (count - 1 - i)));
        }
        return b;
    }

    /** Encodes a dotted object identifier. */
    private static byte[] oid(String dotted)
    {
        StringTokenizer st = new StringTokenizer(dotted, ".");
        // The first two arcs combine into one, so 1.3 becomes 43. The string needs at least two
        // numeric parts, or parsing throws.
        long first = Long.parseLong(st.nextToken());
        long second = Long.parseLong(st.nextToken());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeArc(out, first * 40 + second);
        while (st.hasMoreTokens())
        {
            writeArc(out, Long.parseLong(st.nextToken()));
        }
        return tlv(TAG_OID, out.toByteArray());
    }

    /** Base 128, high bit set on every byte but the last. */
    private static void writeArc(ByteArrayOutputStream out, long arc)
    {
        int shift = 0;
        // 200 is written as 0x81 0x48, and 0 as a single 0x00.
        while ((arc >> (shift + 7)) != 0)
        {
            shift += 7;
        }
        for (; shift > 0; shift -= 7)
        {
            out.write((int) (0x80 | ((arc >> shift) & 0x7F)));
        }
        out.write((int) (arc & 0x7F));
    }

    /** The local IPv4 address, or 0.0.0.0 when there is none. */
    private static byte[] agentAddress()
    {
        try
        {
            InetAddress local = InetAddress.getLocalHost();
            if (local instanceof Inet4Address)
            {
                return local.getAddress();
            }
        }
        catch (java.net.UnknownHostException uhe)
        {
            Trace.printStackTrace(79, uhe);
        }
        return new byte[4];
    }

    private static byte[] concat(byte[] a, byte[] b)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, a);
        write(out, b);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] b)
    {
        out.write(b, 0, b.length);
    }
}
