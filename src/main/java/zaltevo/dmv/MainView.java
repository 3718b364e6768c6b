package zaltevo.dmv;

import javax.help.HelpBroker;

/**
 * The Enterprise Management Window as its menus, handlers and dialogs see it.
 */
public interface MainView extends MainViewProgress
{
    /**
     * Never null in MainScreen, which falls back to an empty broker.
     */
    HelpBroker getHelpBroker();

    DeviceView getDeviceView();

    /**
     * Shows or hides the busy indication over the main window.
     */
    void displayBusyWindow(boolean show);

    void setStatusBarVisible(boolean visible);

    void setToolBarVisible(boolean visible);
}
