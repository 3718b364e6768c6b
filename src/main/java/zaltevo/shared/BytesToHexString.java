package zaltevo.shared;

/**
 * When we need to display a byte array as a String, it must be broken down into
 * hex values. This class is called each time we need a String variable to
 * represent those values.
 * 
 * 
 */
public class BytesToHexString
{

	/**
     * Contructor 
     */
	public BytesToHexString()
	{

	}

	/**
     * This method takes an array of bytes, and returns a human readable
     * String description of that array, two lowercase hex digits per byte.
     * @param dataBytes the byte array we will change to a hex string.
     * @return the hex string of the byte array.
     */
	public static String getHexString( byte[] dataBytes )
	{
		String rStr = "";

		for ( int i = 0; i < dataBytes.length; i++ )
		{
			// The mask and shift give the high nibble 0 to 15, so a byte of -1 (0xff) gives "f"
			// then "f"; the sign never leaks into the output.
			rStr += Integer.toString( ( dataBytes[i] & 0xf0 ) >> 4, 16 );
			rStr += Integer.toString( dataBytes[i] & 0x0f, 16 );
		}

		return rStr;
	}

	/**
     * This method converts a String into a byte array.
     * 
     * @param return_identifier
     *            hex string to be changed to byte array.
     * 
     * @return the byte array.
     * 
     */
	public static byte[] getByteArray( String return_identifier )
	{
		int i = 0;
		int j = 0;
		byte u_bytes = 0;
		byte[] rB = null;
                // An odd-length string drops its last character in the array size, and the loop
                // then throws on substring at the final pair.
                byte[] initBytes = new byte[return_identifier.length() / 2];
		rB = initBytes;

		for ( i = 0, j = 0; i < return_identifier.length(); i += 2, j++ )
		{
			// parseInt yields 0 to 255 for two hex digits; the byte cast wraps values above 127 to
			// negatives, such as "ff" giving -1.
			u_bytes = (byte)( Integer.parseInt( return_identifier.substring( i,
							i + 2 ), 16 ) );
			rB[j] = u_bytes;
		}

		return rB;
	}

}
