package zaltevo.services.sa;

import java.awt.Container;
import java.awt.Window;

import javax.help.HelpBroker;

import zaltevo.shared.UpdateActionsListener;

/**
 * The actions that a device offers to the Simplicity framework, by action id (ActionConstants).
 */
public interface FrameworkService
{
    /**
     * Runs an action that only gives data back (a help set, a help topic, a version text, ...).
     */
    Object performFrameworkAction(int actionId);

    /**
     * @param embed true to show it inside the framework window, false as a dialog
     * @return a FrameworkDialog or a FrameworkDialogPanel, or null when there is none
     */
    Container getFrameworkContainer(int actionId, Window parent, HelpBroker helpBroker, boolean embed);

    /**
     * Takes the action's name, not its identifier; the names are the String fields of
     * ActionConstants.
     */
    boolean isActionValid(String actionName);

    void addUpdateActionsListener(UpdateActionsListener listener);

    void removeUpdateActionsListener();
}
