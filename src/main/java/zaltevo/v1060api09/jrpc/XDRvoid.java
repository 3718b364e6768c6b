package zaltevo.v1060api09.jrpc;

/**
 * The XDR void: no data, used as the argument or result of calls that have none.
 */
public class XDRvoid implements XDRType
{
    public XDRvoid()
    {
    }

    /**
     * A void takes no bytes, so encoding and decoding both do nothing.
     */
    public void xdrEncode(XDROutputStream out)
    {
    }

    public void xdrDecode(XDRInputStream in)
    {
    }
}
