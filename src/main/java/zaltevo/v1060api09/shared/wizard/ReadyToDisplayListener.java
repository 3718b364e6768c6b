package zaltevo.v1060api09.shared.wizard;

import java.util.EventListener;

/**
 * Told when a ContentPanel that fills itself in the background is ready to be shown.
 */
public interface ReadyToDisplayListener extends EventListener
{
    /**
     * Gets the panel that became ready, so one listener can serve several panels.
     */
    void readyToDisplay(ContentPanel panel);
}
