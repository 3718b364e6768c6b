package zaltevo.v1060api09.symbol;

/**
 * Formats values the array reports.
 */
public class Convert
{
    /**
     * @param version version bytes, for example {6, 60, 9, 0}
     * @return the version as two-digit numbers joined by dots, for example "06.60.09.00"
     */
    public static String toVersionString(byte[] version)
    {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < version.length; i++)
        {
            if (i > 0)
            {
                result.append('.');
            }
            // Masking gives 0 to 255, so a byte such as (byte) 200 prints as 200, not -56.
            int part = version[i] & 0xff;
            // Only single digits are padded: 9 becomes "09", and 100 or more prints as three
            // digits.
            if (part < 10)
            {
                result.append('0');
            }
            result.append(part);
        }
        return result.toString();
    }
}
