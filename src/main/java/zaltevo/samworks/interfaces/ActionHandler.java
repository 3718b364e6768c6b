package zaltevo.samworks.interfaces;

import zaltevo.samworks.engine.EmbeddedPanel;

import java.awt.Window;

import javax.swing.JPanel;

/**
 * Something the framework window routes its actions to: an entry of the array selector (one
 * array, or the default entry when there is none), or the application itself (help and exit).
 * Actions are named as in Simplicity.xml.
 */
public interface ActionHandler
{
    /**
     * Ends the action that is running, closing its dialog or embedded panel.
     */
    void cancelAction();

    /**
     * Runs the action inside the given panel of the framework window.
     *
     * @return true if the action was started
     */
    boolean doAction(String action, EmbeddedPanel panel, Window parent);

    /**
     * Runs the action in a window of its own.
     *
     * @return true if the action was started
     */
    boolean doAction(String action, Window parent);

    /**
     * @return the data the action gives (a help set, a help topic, a panel, ...), or null
     */
    Object getActionData(String action);

    /**
     * @return the name shown in the array selector
     */
    String getName();

    /**
     * Takes the action name as spelled in Simplicity.xml, the same string used by doAction and
     * getActionData.
     */
    boolean isActionSupported(String action);

    /**
     * @return true if starting this action ends the action that is running
     */
    boolean doesActionCancel(String action);

    /**
     * Called each time the handler becomes the selected one.
     */
    void activate();

    /**
     * @return true for the entry shown while no array is managed
     */
    boolean isDefault();

    /**
     * @return the page shown for this handler under the category pages, or null
     */
    JPanel getSummaryPanel();
}
