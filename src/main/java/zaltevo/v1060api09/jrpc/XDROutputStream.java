package zaltevo.v1060api09.jrpc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds XDR data: big-endian items, each padded to a multiple of four bytes.
 * A null opaque, string or array is written as an empty one.
 */
public class XDROutputStream
{
    private ByteArrayOutputStream m_Bytes = new ByteArrayOutputStream();

    /** Writes a 32-bit integer. */
    public void putInt(int value)
    {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so the shifts alone give
        // big-endian bytes. For example, 0x01020304 is written as 01 02 03 04.
        m_Bytes.write(value >>> 24);
        m_Bytes.write(value >>> 16);
        m_Bytes.write(value >>> 8);
        m_Bytes.write(value);
    }

    /** Writes a 64-bit integer (hyper). */
    public void putHyper(long value)
    {
        putInt((int) (value >>> 32));
        putInt((int) value);
    }

    /** Writes a boolean as the integer 1 or 0. */
    public void putBoolean(boolean value)
    {
        putInt(value ? 1 : 0);
    }

    /** Writes fixed-length opaque data: the bytes and their padding, no length. */
    public void putFixedOpaque(byte[] value)
    {
        m_Bytes.write(value, 0, value.length);
        // Zeros pad the data to the next multiple of four. For example, 5 bytes get 3 zeros and 8
        // bytes get none.
        for (int i = value.length; i % 4 != 0; i++)
        {
            m_Bytes.write(0);
        }
    }

    /** Writes variable-length opaque data: its length, then the bytes. */
    public void putOpaque(byte[] value)
    {
        if (value == null)
        {
            value = new byte[0];
        }
        putInt(value.length);
        putFixedOpaque(value);
    }

    /** Writes a string as UTF-8 bytes in variable-length opaque form. */
    public void putString(String value)
    {
        // A null string is written as an empty one, so a reader gets "" back, not null.
        putOpaque(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a variable-length array of integers. */
    public void putIntArray(int[] value)
    {
        if (value == null)
        {
            value = new int[0];
        }
        putInt(value.length);
        for (int i = 0; i < value.length; i++)
        {
            putInt(value[i]);
        }
    }

    /** Writes a variable-length array of XDR values. */
    public void putArray(XDRType[] value)
    {
        if (value == null)
        {
            value = new XDRType[0];
        }
        putInt(value.length);
        for (int i = 0; i < value.length; i++)
        {
            // Elements are written back to back after the count, with no length of their own.
            value[i].xdrEncode(this);
        }
    }

    /** @return the bytes written so far */
    public byte[] toByteArray()
    {
        return m_Bytes.toByteArray();
    }
}
