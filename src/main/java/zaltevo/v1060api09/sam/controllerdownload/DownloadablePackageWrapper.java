package zaltevo.v1060api09.sam.controllerdownload;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A controller firmware or NVSRAM file, ready to be sent to an array: the whole file is the
 * stream sent, and its version is read from the file itself.
 *
 * The version rule is kept here only: the first VERSION_LENGTH (4) bytes of the file are the
 * version a.b.c.d, one byte per part, most significant part first; bytes 6, 60, 9, 0 (decimal) are
 * version 06.60.09.00. A file shorter than that is not a package.
 */
public class DownloadablePackageWrapper
{
    /**
     * Number of bytes at the start of the file that hold the version.
     */
    private static final int VERSION_LENGTH = 4;

    private File m_File;

    /**
     * Always exactly VERSION_LENGTH bytes once the constructor returns.
     */
    private byte[] m_Version = new byte[VERSION_LENGTH];

    /**
     * Reads the version of the given file.
     *
     * @throws IOException when the file cannot be read or is shorter than the version
     */
    public DownloadablePackageWrapper(File packageFile) throws IOException
    {
        m_File = packageFile;
        DataInputStream in = new DataInputStream(new FileInputStream(packageFile));
        try
        {
            // Only the first 4 bytes are read; fewer than 4 makes readFully throw EOFException.
            in.readFully(m_Version);
        }
        catch (EOFException e)
        {
            // Reported as an IOException naming the file; the finally block still closes the
            // stream.
            throw new IOException("Not a firmware or NVSRAM package (shorter than its version): " + packageFile);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Opens a new stream over the whole file, version included; the caller closes it.
     */
    public InputStream getDownloadableStream() throws IOException
    {
        // Each call opens a fresh stream at the start of the file, so the version bytes are sent
        // too.
        return new BufferedInputStream(new FileInputStream(m_File));
    }

    /**
     * Number of bytes the stream holds: the file's length.
     */
    public int getDownloadableStreamLength()
    {
        // The cast keeps only the low 32 bits, so a file over Integer.MAX_VALUE bytes gives a
        // wrong length.
        return (int) m_File.length();
    }

    /**
     * The 4 version bytes a, b, c, d (see Convert.toVersionString).
     */
    public byte[] getFirmwareVersionAsBytes()
    {
        // A clone, so callers cannot change the stored version.
        return m_Version.clone();
    }
}
