package zaltevo.shared;

/**
 * Told when the actions that a device supports have changed (after a firmware change).
 */
public interface UpdateActionsListener
{
    /**
     * Called after a firmware change; the device's supported actions must be read again.
     */
    void updateSupportedActions(UpdateActionsEvent event);
}
