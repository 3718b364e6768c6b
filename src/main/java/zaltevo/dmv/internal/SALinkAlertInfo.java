package zaltevo.dmv.internal;

import zaltevo.shared.AlertInfo;

/**
 * Alert information for an array that became unreachable or reachable again over its links.
 */
public class SALinkAlertInfo implements AlertInfo
{
    private String m_ASCIIDescription;
    private String m_LocalizedDescription;
    /**
     * In seconds, not milliseconds; a System.currentTimeMillis value would be 1000 times too
     * large.
     */
    private long m_TimeStamp;
    private int m_ErrorCode;
    /**
     * May be null.
     */
    private String m_Profile;

    /**
     * @param asciiDescription the message in English
     * @param localizedDescription the message in the user's language
     * @param timeStamp when it happened, in seconds since the epoch
     * @param errorCode the error code, 0 for none
     * @param profile the profile text, or null
     */
    public SALinkAlertInfo(String asciiDescription, String localizedDescription, long timeStamp,
                           int errorCode, String profile)
    {
        m_ASCIIDescription = asciiDescription;
        m_LocalizedDescription = localizedDescription;
        m_TimeStamp = timeStamp;
        m_ErrorCode = errorCode;
        m_Profile = profile;
    }

    public int getErrorCode()
    {
        return m_ErrorCode;
    }

    public long getTimeStamp()
    {
        return m_TimeStamp;
    }

    public String getASCIIDescription()
    {
        return m_ASCIIDescription;
    }

    public String getProfile()
    {
        return m_Profile;
    }

    /**
     * @return the localized message, as shown in traces of the alert event
     */
    public String toString()
    {
        // Concatenating this object gives the localized text, not the ASCII one.
        return m_LocalizedDescription;
    }
}
