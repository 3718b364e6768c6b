package zaltevo.services.sa;

import java.util.Map;

/**
 * Opens a part of a device's management window that another program asks for.
 */
public interface ShowUIComponentService
{
    /**
     * @param launchParameters what to show, as the requesting program sent it
     */
    void showUIComponent(Map launchParameters);
}
