package zaltevo.v1060api09.jrpc;

import java.net.InetAddress;

/**
 * Receives the replies to an {@link RPCClientBroadcast#broadcast} call.
 */
public interface RPCBroadcastReplyHandler
{
    /**
     * Called once for each reply received.
     * @param address the address the reply came from
     * @param result the decoded result of the call
     */
    void processReply(InetAddress address, XDRType result);
}
