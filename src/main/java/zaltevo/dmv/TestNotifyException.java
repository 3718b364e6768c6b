/*
 * Carries an integer code describing why sending a test notification failed and turns that code
 * into a localized message when printed. The constructor stores the code as given, and
 * getErrorCode returns it unchanged. toString looks up a shared prefix in SalsaResource, then
 * appends the text for the matching code. Any code without its own case gets the same text as
 * UNKNOWN_ERROR.
 */
package zaltevo.dmv;

/**
 * TestNotifyException
 *
 * Exception describing why sending a test notification failed.
 */
public class TestNotifyException extends Exception {
    // SMTP test related errors
    public static final int UNKNOWN_ERROR = 0;
    /**
     * The codes run from 0 to 17 with no gaps. toString switches on these exact values, so a new
     * code needs its own case or it falls through to the generic text.
     */
    public static final int SMTP_SOCKET_ERROR = 1;
    public static final int SMTP_STREAM_ENCODE_ERROR = 2;
    public static final int SMTP_OUTPUT_STREAM_ERROR = 3;
    public static final int CONVERSION_ENCODE_ERROR = 4;
    public static final int SMTP_INPUT_STREAM_ERROR = 5;
    public static final int SMTP_TIMEOUT_ERROR = 6;
    public static final int SMTP_UNKNOWNCMD_ERROR = 7;
    public static final int SMTP_TRANSPORT_ERROR = 8;
    public static final int SMTP_INVALID_TOADDRESS_ERROR = 9;
    public static final int SNMP_SOCKET_ERROR = 10;
    public static final int SNMP_SEND_IOERROR = 11;
    /**
     * toString has no case for ALERT_CANCEL, so an exception with code 12 prints the same
     * unknown-error text as code 0.
     */
    public static final int ALERT_CANCEL = 12;
    public static final int MAIL_SERVER_NOTFOUND_ERROR = 13;
    public static final int MAIL_SERVER_LOCAL_ERROR = 14;
    public static final int SNMP_UNKNOWNHOST_ERROR = 15;
    public static final int SMTP_OUTPUT_STREAM_ERROR_FATAL = 16;
    public static final int SMTP_NOSENDER_CONFIGURED_ERROR = 17;

    // The error code for this exception.
    private int m_ErrorCode = UNKNOWN_ERROR;


    /**
     * Package-private, so only code in zaltevo.dmv can raise this exception; any int is accepted
     * and unknown codes are handled in toString.
     */
    TestNotifyException(int errCode) {
        // The value is not range-checked; out-of-range codes are stored as they are and only
        // affect the text chosen in toString.
        m_ErrorCode = errCode;
    }

    public int getErrorCode() {
        return m_ErrorCode;
    }



    /**
     * No message is passed to Exception, so getMessage returns null and this method is the only
     * readable description. The text is looked up again from resources on each call.
     */
    public String toString()
    {

        // Each result begins with the ALERT_VALIDATION_ERROR text, and the text for the code is
        // appended with no separator. For example, code 6 yields the prefix followed directly by
        // the SMTP_TIMEOUT_ERROR text.
        StringBuffer errorStrBuffer = new StringBuffer( SalsaResource.getString("ALERT_VALIDATION_ERROR") );

        switch(m_ErrorCode)
        {
            case UNKNOWN_ERROR:
                errorStrBuffer.append( SalsaResource.getString("ALERT_VALIDATION_UNKNOWN_ERROR") );
                break;

            case SMTP_SOCKET_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SMTP_SOCKET_ERROR") );
                break;

            case SMTP_STREAM_ENCODE_ERROR:
                // This resource key differs from the constant's name, as do the keys for codes 13
                // and 17. The keys must match the resource entries, not the constant names.
                errorStrBuffer.append( SalsaResource.getString("UNSUPPORTED_ENCODE_ERROR") );
                break;

            case  SMTP_OUTPUT_STREAM_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SMTP_OUTPUT_STREAM_ERROR") );
                break;

            case CONVERSION_ENCODE_ERROR:
                errorStrBuffer.append( SalsaResource.getString("CONVERSION_ENCODE_ERROR") );
                break;

            case SMTP_INPUT_STREAM_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SMTP_INPUT_STREAM_ERROR") );
                break;

            case  SMTP_TIMEOUT_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SMTP_TIMEOUT_ERROR") );
                break;

            case SMTP_UNKNOWNCMD_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SMTP_UNKNOWNCMD_ERROR") );
                break;

            case SMTP_TRANSPORT_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SMTP_TRANSPORT_ERROR") );
                break;

            case SNMP_SOCKET_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SNMP_SOCKET_ERROR") );
                break;

            case SMTP_INVALID_TOADDRESS_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SMTP_INVALID_TOADDRESS_ERROR") );
                break;

            case SNMP_SEND_IOERROR:
                errorStrBuffer.append( SalsaResource.getString("SNMP_SEND_IOERROR") );
                break;

            case MAIL_SERVER_NOTFOUND_ERROR:
                errorStrBuffer.append( SalsaResource.getString("MAIL_SERVER_NOTFOUND") );
                break;

            case MAIL_SERVER_LOCAL_ERROR:
                errorStrBuffer.append( SalsaResource.getString("MAIL_SERVER_LOCAL_ERROR") );
                break;

            case SNMP_UNKNOWNHOST_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SNMP_UNKNOWNHOST_ERROR") );
                break;

            case SMTP_OUTPUT_STREAM_ERROR_FATAL:
                errorStrBuffer.append( SalsaResource.getString("SMTP_OUTPUT_STREAM_ERROR_FATAL") );
                break;

            case SMTP_NOSENDER_CONFIGURED_ERROR:
                errorStrBuffer.append( SalsaResource.getString("SMTP_NOSENDER_ERROR") );
                break;

            // Reached for code 12 and for any value outside 0 to 17, such as -1 or 99.
            default:
                errorStrBuffer.append( SalsaResource.getString("ALERT_VALIDATION_UNKNOWN_ERROR") );



        }

        return(errorStrBuffer.toString());
    }

}
