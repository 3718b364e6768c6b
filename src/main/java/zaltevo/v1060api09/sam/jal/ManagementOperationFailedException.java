package zaltevo.v1060api09.sam.jal;

import zaltevo.v1060api09.symbol.ReturnCode;

/**
 * Thrown when the storage array does not do what it was asked, or cannot be
 * reached; the return code tells why.
 */
public class ManagementOperationFailedException extends Exception
{
    private ReturnCode m_ReturnCode;

    /**
     * @param returnCode what the array (or the connection to it) answered
     */
    public ManagementOperationFailedException(ReturnCode returnCode)
    {
        // The message is fixed from the return code when the exception is built. A null code gives
        // the text for value 0, and getJALReturnCode then returns null.
        super(JALUtil.getErrorString(returnCode));
        m_ReturnCode = returnCode;
    }

    /**
     * @return the return code; its getValue() is one of the ReturnCode.RETCODE_ values
     */
    public ReturnCode getJALReturnCode()
    {
        return m_ReturnCode;
    }
}
