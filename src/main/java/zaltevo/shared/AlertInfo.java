package zaltevo.shared;

/**
 * What a device reports about one alert.
 */
public interface AlertInfo
{
    /**
     * The numeric code the device reported for this alert, alongside its description.
     */
    int getErrorCode();

    /**
     * @return when the alert happened, in seconds since the epoch
     */
    long getTimeStamp();

    /**
     * @return the description in plain (English) text
     */
    String getASCIIDescription();

    /**
     * @return the device's profile text sent along with the alert
     */
    String getProfile();
}
