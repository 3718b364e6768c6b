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
        // Each int is taken as one code point, so values above 0xFFFF become surrogate pairs. An
        // invalid code point throws IllegalArgumentException.
        return new String(value, 0, value.length);
    }

    /**
     * @param value bytes, such as a world wide name, one character each
     * @return the String, which getBytes turns back into the same bytes
     */
    public static String getString(byte[] value)
    {
        // ISO-8859-1 maps every byte 0-255 to the char of the same value, so any byte array
        // survives the round trip through getBytes.
        return new String(value, StandardCharsets.ISO_8859_1);
    }

    /**
     * @param value a String made by getString(byte[])
     * @return its bytes
     */
    public static byte[] getBytes(String value)
    {
        // A char above 0xFF has no ISO-8859-1 form and becomes '?', so only Strings made by
        // getString(byte[]) come back unchanged.
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * @param value a String
     * @return its Unicode characters, one int each
     */
    public static int[] getUnicodeArray(String value)
    {
        // This counts code points, not chars: "A" followed by one character beyond U+FFFF gives
        // two ints, where length() gives three.
        return value.codePoints().toArray();
    }
}
