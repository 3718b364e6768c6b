/*
 * Carries an error report from the device manager view as an event: the source object, a free-text
 * description and one of the integer codes declared below, all fixed at construction. Listeners
 * read the parts through the getters. toString turns the code back into its constant's name
 * through a switch, followed by the description, or by a placeholder when the description is null.
 */
package zaltevo.dmv;

import java.util.EventObject;

/**
 * DMVLogEvent is a class to describe errors when errors in DMV happen.
 */
public class DMVLogEvent extends EventObject {
    /**
     * Error codes are plain ints from 0 to 20 passed to the constructor. Nothing checks that a
     * given code is one of them, so toString is the only place where an unrecognized value shows
     * up.
     */
    public static final int MANAGEMENTCLASS_NOT_FOUND = 0;
    public static final int MANAGEMENTCLASS_CREATION_ERROR = 1;
    public static final int ALERT_STARTTHREAD_ERROR = 2;
    public static final int MAILSERVER_UNKNOWN_HOST = 3;
    public static final int SNMP_SOCKET_ERROR = 4;
    public static final int SNMP_IOERROR = 5;
    public static final int SMTP_TRANSPORT_ERROR = 6;
    public static final int DATA_STORE_ERROR = 7;
    public static final int SNMP_UNKNOWNHOST_ERROR = 8;
    public static final int ENCODE_ERROR = 9;
    public static final int SMTP_SOCKET_ERROR = 10;
    public static final int SMTP_IOERROR = 11;
    public static final int SMTP_NOSENDER_ERROR = 12;
    public static final int SMTP_TIMEOUT_ERROR = 13;
    public static final int SMTP_UNKNOWNCMD_ERROR = 14;
    public static final int STATUS_MONITOR_CREATION_ERROR = 15;
    public static final int AUTO_DISCOVERY_SOCKET_ERROR = 16;
    public static final int SMTP_INVALID_TO_ADDR = 17;
    public static final int SMTP_STREAM_ENCODE_ERROR = 18;
    public static final int INDEXING_DESCRIPTION_ERROR = 19;
    public static final int DATA_STORE_TIMESTAMP_IS_NEWER = 20;

    /**
     * Stays null when the constructor receives null; toString then prints a placeholder instead of
     * the word null.
     */
    private String m_ErrorDescription = null;
    private int m_ErrorCode;

    public DMVLogEvent(Object source, String description, int errorCode) {
        super(source);
        m_ErrorDescription = description;
        m_ErrorCode = errorCode;
    }

    public int getErrorCode() {
        return m_ErrorCode;
    }

    public String getDescription() {
        return m_ErrorDescription;
    }

    /**
     * Returns the protected source field inherited from EventObject, which is the object handed to
     * the constructor; the EventObject constructor rejects a null source.
     */
    public Object getSource() {
        return source;
    }

    /**
     * Builds a multi-line report: the class name, then a tab-indented line with the code's
     * constant name, then a tab-indented description line. For example, code 8 with description
     * "timeout" yields the class name, a line naming SNMP_UNKNOWNHOST_ERROR and a line ending in
     * timeout.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getName());

        sb.append("\n\tError Coder:");
        switch(m_ErrorCode) {
        case MANAGEMENTCLASS_NOT_FOUND:
            sb.append("MANAGEMENTCLASS_NOT_FOUND\n");
            break;
        case MANAGEMENTCLASS_CREATION_ERROR:
            sb.append("MANAGEMENTCLASS_CREATION_ERROR\n");
            break;
        case ALERT_STARTTHREAD_ERROR:
            sb.append("ALERT_STARTTHREAD_ERROR\n");
            break;
        case SNMP_SOCKET_ERROR:
            sb.append("SNMP_SOCKET_ERROR\n");
            break;
        case SNMP_IOERROR:
            sb.append("SNMP_IOERROR\n");
            break;
        case SMTP_TRANSPORT_ERROR:
            sb.append("SMTP_TRANSPORT_ERROR\n");
            break;
        case DATA_STORE_ERROR:
            sb.append("DATA_STORE_ERROR\n");
            break;
        case SNMP_UNKNOWNHOST_ERROR:
            sb.append("SNMP_UNKNOWNHOST_ERROR\n");
            break;
        case ENCODE_ERROR:
            sb.append("ENCODE_ERROR\n");
            break;
        case SMTP_SOCKET_ERROR:
            sb.append("SMTP_SOCKET_ERROR\n");
            break;
        case SMTP_IOERROR:
            sb.append("SMTP_IOERROR\n");
            break;
        case SMTP_NOSENDER_ERROR:
            sb.append("SMTP_NOSENDER_ERROR\n");
            break;
        case SMTP_TIMEOUT_ERROR:
            sb.append("SMTP_TIMEOUT_ERROR\n");
            break;
        case SMTP_UNKNOWNCMD_ERROR:
            sb.append("SMTP_UNKNOWNCMD_ERROR\n");
            break;
        case STATUS_MONITOR_CREATION_ERROR:
            sb.append("STATUS_MONITOR_CREATION_ERROR\n");
            break;
        case AUTO_DISCOVERY_SOCKET_ERROR:
            sb.append("AUTO_DISCOVERY_SOCKET_ERROR\n");
            break;
        case SMTP_INVALID_TO_ADDR:
            sb.append("SMTP_INVALID_TO_ADDR\n");
            break;
        case SMTP_STREAM_ENCODE_ERROR:
            sb.append("SMTP_STREAM_ENCODE_ERROR\n");
            break;
        case INDEXING_DESCRIPTION_ERROR:
            sb.append("INDEXING_DESCRIPTION_ERROR\n");
            break;
		case DATA_STORE_TIMESTAMP_IS_NEWER:
			sb.append("DATA_STORE_TIMESTAMP_IS_NEWER\n");
			break;
        // Any value without a matching case, such as a negative code, is reported as unknown
        // instead of throwing.
        default:
            sb.append("Unknown error code\n");
            break;
        }

        sb.append("\tError Description: ");
        if (null == m_ErrorDescription) {
            sb.append("No description\n");
        } else {
            sb.append(m_ErrorDescription + "\n");
        }

        return sb.toString();
    }
}
