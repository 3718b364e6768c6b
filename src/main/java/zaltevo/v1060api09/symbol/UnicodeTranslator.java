package zaltevo.v1060api09.symbol;

import java.nio.charset.StandardCharsets;

/**
 * Converts between Strings and the character forms the array uses.
 */
public class UnicodeTranslator
{
    /**
     * @param value Unicode characters, one int each, as in a {@link UserAssignedLabel}
     * @return the String
     */
    public static String getString(int[] value)
    {
        return new String(value, 0, value.length);
    }

    /**
     * @param value UTF-8 bytes
     * @return the String
     */
    public static String getString(byte[] value)
    {
        return new String(value, StandardCharsets.UTF_8);
    }

    /**
     * @param value a String
     * @return its Unicode characters, one int each
     */
    public static int[] getUnicodeArray(String value)
    {
        return value.codePoints().toArray();
    }
}
