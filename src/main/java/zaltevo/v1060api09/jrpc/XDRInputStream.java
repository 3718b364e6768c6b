package zaltevo.v1060api09.jrpc;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.IntFunction;
import java.util.function.Supplier;

/**
 * Reads XDR data written by {@link XDROutputStream} from a byte array.
 */
public class XDRInputStream
{
    private byte[] m_Data;
    private int m_Position = 0;

    /**
     * @param data the XDR data to read
     */
    public XDRInputStream(byte[] data)
    {
        m_Data = data;
    }

    /** Reads a 32-bit integer. */
    public int getInt() throws IOException
    {
        need(4);
        int value = ((m_Data[m_Position] & 0xff) << 24) | ((m_Data[m_Position + 1] & 0xff) << 16)
            | ((m_Data[m_Position + 2] & 0xff) << 8) | (m_Data[m_Position + 3] & 0xff);
        m_Position += 4;
        return value;
    }

    /** Reads a 64-bit integer (hyper). */
    public long getHyper() throws IOException
    {
        long high = getInt();
        // The low half is masked so its sign extension cannot overwrite the high bits. For
        // example, a low word of 0xFFFFFFFF would otherwise turn the result into -1.
        return (high << 32) | (getInt() & 0xffffffffL);
    }

    /** Reads a boolean; any value but 0 is true. */
    public boolean getBoolean() throws IOException
    {
        return getInt() != 0;
    }

    /** Reads fixed-length opaque data of the given length and skips its padding. */
    public byte[] getFixedOpaque(int length) throws IOException
    {
        // The length is checked against the remaining data before anything is allocated, so a bad
        // or negative length from the wire fails instead of allocating.
        if (length < 0 || length > m_Data.length - m_Position)
        {
            throw new IOException("XDR: bad opaque length " + length);
        }
        // The length is rounded up to a multiple of four; for example, 5 becomes 8. The padding
        // must be present, or EOFException is thrown.
        int padded = (length + 3) & ~3;
        need(padded);
        byte[] value = new byte[length];
        System.arraycopy(m_Data, m_Position, value, 0, length);
        m_Position += padded;
        return value;
    }

    /** Reads variable-length opaque data. */
    public byte[] getOpaque() throws IOException
    {
        return getFixedOpaque(getInt());
    }

    /** Reads a string written as UTF-8 opaque data. */
    public String getString() throws IOException
    {
        return new String(getOpaque(), StandardCharsets.UTF_8);
    }

    /** Reads a variable-length array of integers. */
    public int[] getIntArray() throws IOException
    {
        int[] value = new int[getArrayLength()];
        for (int i = 0; i < value.length; i++)
        {
            value[i] = getInt();
        }
        return value;
    }

    /**
     * Reads a variable-length array of XDR values.
     * @param newArray makes the array of the length read
     * @param newElement makes each element before it is decoded
     */
    public <T extends XDRType> T[] getArray(IntFunction<T[]> newArray, Supplier<T> newElement) throws IOException
    {
        T[] value = newArray.apply(getArrayLength());
        for (int i = 0; i < value.length; i++)
        {
            value[i] = newElement.get();
            value[i].xdrDecode(this);
        }
        return value;
    }

    /**
     * Reads the element count of a variable-length array whose elements take at
     * least four bytes each.
     */
    public int getArrayLength() throws IOException
    {
        int length = getInt();
        // Each element takes at least four bytes, so the count is limited to the remaining bytes
        // divided by four. For example, 20 bytes left allow at most 5 elements.
        if (length < 0 || length > (m_Data.length - m_Position) / 4)
        {
            throw new IOException("XDR: bad array length " + length);
        }
        return length;
    }

    private void need(int count) throws IOException
    {
        // Comparing against the remaining count avoids overflow when adding to the position.
        if (count > m_Data.length - m_Position)
        {
            throw new EOFException("XDR: data too short");
        }
    }
}
