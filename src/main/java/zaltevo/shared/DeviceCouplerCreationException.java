package zaltevo.shared;

/**
 * Thrown when a DeviceCoupler cannot couple to its device.
 */
public class DeviceCouplerCreationException extends Exception
{
    /**
     * The message is kept as the exception's detail message.
     */
    public DeviceCouplerCreationException(String message)
    {
        super(message);
    }
}
