package zaltevo.v1060api09.jrpc;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ONC RPC version 2 messages (RFC 5531) with AUTH_NONE, and the record marking
 * that frames them on a TCP stream.
 */
public class RPCMessage
{
    public static final int CALL = 0;
    public static final int REPLY = 1;
    public static final int RPC_VERSION = 2;
    public static final int AUTH_NONE = 0;
    public static final int MSG_ACCEPTED = 0;
    public static final int MSG_DENIED = 1;

    /** Accept states of an accepted reply. */
    public static final int SUCCESS = 0;
    public static final int PROG_UNAVAIL = 1;
    public static final int PROG_MISMATCH = 2;
    public static final int PROC_UNAVAIL = 3;
    public static final int GARBAGE_ARGS = 4;
    public static final int SYSTEM_ERR = 5;

    /**
     * This array is indexed by accept state. Index 0 is SUCCESS, which has no error, so it holds
     * null.
     */
    private static final String[] ACCEPT_STATES =
    {
        null, RPCError.PROG_UNAVAIL, RPCError.PROG_MISMATCH, RPCError.PROC_UNAVAIL,
        RPCError.GARBAGE_ARGS, RPCError.SYSTEM_ERR
    };

    /** Largest record accepted, so a bad header cannot exhaust memory. */
    private static final int MAX_RECORD = 16 * 1024 * 1024;

    /**
     * In a record header, the high bit marks the last fragment and the low 31 bits hold the
     * fragment length.
     */
    private static final int LAST_FRAGMENT = 0x80000000;

    /**
     * Builds a call message.
     * @return the message bytes
     */
    public static byte[] encodeCall(int xid, int program, int version, int procedure, XDRType arg)
    {
        XDROutputStream out = new XDROutputStream();
        out.putInt(xid);
        out.putInt(CALL);
        out.putInt(RPC_VERSION);
        out.putInt(program);
        out.putInt(version);
        out.putInt(procedure);
        // AUTH_NONE is flavor 0 followed by an empty body, written as the length 0.
        out.putInt(AUTH_NONE); // credential
        out.putOpaque(null);
        out.putInt(AUTH_NONE); // verifier
        out.putOpaque(null);
        arg.xdrEncode(out);
        return out.toByteArray();
    }

    /**
     * Reads a reply message into the result.
     * @param reply the message bytes
     * @param xid the transaction id of the call
     * @param result filled with the result of the call
     * @return false if the message is not a reply to that call
     * @throws RPCError if the server did not carry out the call
     * @throws IOException if the message is malformed
     */
    public static boolean decodeReply(byte[] reply, int xid, XDRType result) throws RPCError, IOException
    {
        XDRInputStream in = new XDRInputStream(reply);
        // On an xid mismatch, false is returned without reading the type, so the caller keeps
        // waiting. A message too short for these fields throws EOFException instead.
        if (in.getInt() != xid || in.getInt() != REPLY)
        {
            return false;
        }
        // Every denied reply becomes MSG_DENIED, whatever its reason, and the rest of the message
        // is not read.
        if (in.getInt() != MSG_ACCEPTED)
        {
            throw new RPCError(RPCError.MSG_DENIED);
        }
        // The server's verifier is skipped, not checked.
        in.getInt(); // verifier
        in.getOpaque();
        int state = in.getInt();
        if (state != SUCCESS)
        {
            // Unknown states, such as 7 or a negative state, are reported as SYSTEM_ERR.
            throw new RPCError(state > 0 && state < ACCEPT_STATES.length ? ACCEPT_STATES[state] : RPCError.SYSTEM_ERR);
        }
        result.xdrDecode(in);
        return true;
    }

    /**
     * Reads one record (all its fragments) from a stream.
     * @return the record, or null if the stream ended before it
     */
    public static byte[] readRecord(InputStream stream) throws IOException
    {
        DataInputStream in = new DataInputStream(stream);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        boolean last = false;
        while (!last)
        {
            int header;
            try
            {
                header = in.readInt();
            }
            catch (EOFException eof)
            {
                // EOF before the first header of a record is a clean end, so null is returned. EOF
                // after a fragment has been read means the record was cut short, so the exception
                // is rethrown.
                if (record.size() == 0)
                {
                    return null;
                }
                throw eof;
            }
            last = (header & LAST_FRAGMENT) != 0;
            int length = header & ~LAST_FRAGMENT;
            // The limit applies to all fragments together. Writing it as a subtraction avoids
            // overflow, and length is never negative because the top bit is masked off.
            if (length > MAX_RECORD - record.size())
            {
                throw new IOException("RPC record too long");
            }
            byte[] fragment = new byte[length];
            in.readFully(fragment);
            record.write(fragment, 0, length);
        }
        return record.toByteArray();
    }

    /**
     * Writes a record as one last fragment.
     */
    public static void writeRecord(OutputStream out, byte[] record) throws IOException
    {
        XDROutputStream header = new XDROutputStream();
        // The record is always sent as one fragment. An array length fits in 31 bits, so it cannot
        // touch the last-fragment bit.
        header.putInt(LAST_FRAGMENT | record.length);
        out.write(header.toByteArray());
        out.write(record);
        // The flush is required because RPCClient writes through a BufferedOutputStream. Without
        // it, the call would stay buffered while the client waits for the reply.
        out.flush();
    }
}
