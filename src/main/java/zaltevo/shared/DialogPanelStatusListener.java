package zaltevo.shared;

/**
 * Receives the DialogPanelStatusEvents of a panel.
 */
public interface DialogPanelStatusListener
{
    /**
     * Called once for each status change of a panel this listener is registered with.
     */
    void panelStatusChanged(DialogPanelStatusEvent event);
}
