package zaltevo.samworks.interfaces;

/**
 * An action handler that stands for a device and has its status: 0 contacting, 1 fixing,
 * 2 needs attention, 3 optimal, 4 no response, 5 software unsupported, 6 unidentified or no
 * device, 7 firmware unsupported.
 */
public interface StatusActionHandler extends ActionHandler
{
    /**
     * Returns one of the status numbers 0 to 7 listed above.
     */
    int getStatus();
}
