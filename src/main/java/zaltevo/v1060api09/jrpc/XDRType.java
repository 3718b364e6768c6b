package zaltevo.v1060api09.jrpc;

import java.io.IOException;

/**
 * A value that can be written and read in XDR form (RFC 4506): the arguments
 * and results of the RPC calls.
 */
public interface XDRType
{
    /**
     * Writes this value.
     * @param out the stream to write to
     */
    void xdrEncode(XDROutputStream out);

    /**
     * Reads this value, replacing its contents.
     * @param in the stream to read from
     * @throws IOException if the data is short or malformed
     */
    void xdrDecode(XDRInputStream in) throws IOException;
}
