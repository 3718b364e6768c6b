package zaltevo.dmv;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * Writes a file as a MIME base64 body: lines of 76 characters ending in CR LF.
 */
class Base64MIMEEncoder
{
    private static final String CRLF = "\r\n";

    /** 57 input bytes make one 76 character line; a chunk holds whole lines. */
    private static final int CHUNK_SIZE = 57 * 64;

    private Base64MIMEEncoder()
    {
    }

    static void encode(File file, BufferedWriter out) throws IOException
    {
        Base64.Encoder encoder = Base64.getMimeEncoder();
        byte[] buf = new byte[CHUNK_SIZE];
        InputStream in = new FileInputStream(file);
        try
        {
            int n;
            // readNBytes fills the whole chunk unless the file ends, so only the last chunk can be
            // short and carry padding. An empty file writes nothing.
            while ((n = in.readNBytes(buf, 0, CHUNK_SIZE)) > 0)
            {
                out.write(encoder.encodeToString(Arrays.copyOf(buf, n)));
                // The MIME encoder puts CR LF only between lines, so the last line of each chunk
                // gets its ending here.
                out.write(CRLF);
            }
        }
        finally
        {
            in.close();
        }
        out.flush();
    }
}
