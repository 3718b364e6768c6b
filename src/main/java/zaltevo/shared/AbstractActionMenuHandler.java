package zaltevo.shared;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.util.EventObject;

/**
 * Base of the handlers behind a menu, whose public methods the menu items call by name (see
 * ButtonAction). A handler remembers the task it runs (its windowClosed and done callbacks
 * dispatch on it) and the latest selection event of its window.
 */
public abstract class AbstractActionMenuHandler extends WindowAdapter
{
    /**
     * Starts at 0, before any task is set; subclasses give the task numbers their meaning.
     */
    private int m_CurrentTask = 0;

    private String m_CurrentTaskDescription = null;

    private EventObject m_CurrentSelectionEvent = null;

    public void setCurrentTask(int task)
    {
        m_CurrentTask = task;
    }

    public int getCurrentTask()
    {
        return m_CurrentTask;
    }

    public void setCurrentTaskDescription(String description)
    {
        m_CurrentTaskDescription = description;
    }

    /**
     * Keeps the selection event of the handler's window (a v1060api09.sam.util.SelectionEvent,
     * or null for none).
     */
    public void setCurrentSelectionEvent(EventObject selectionEvent)
    {
        m_CurrentSelectionEvent = selectionEvent;
    }

    public EventObject getCurrentSelectionEvent()
    {
        return m_CurrentSelectionEvent;
    }

    /**
     * Called just before a menu action runs. The current selection event is what the action
     * uses, so by default there is nothing more to keep; a handler that needs the selection of
     * that moment later overrides this.
     */
    public void saveSelectionEvent()
    {
    }

    /**
     * Releases what the handler holds when its menu goes away.
     */
    public void dispose()
    {
        // Only the selection event is cleared; the current task and its description stay as they
        // were.
        m_CurrentSelectionEvent = null;
    }

    /**
     * Places a component over the middle of the main component.
     */
    protected void centerComponentOverMain(Component main, Component component)
    {
        Rectangle bounds = main.getBounds();
        // Integer halves of the size difference. For a main component at x 100 and width 400, a
        // component 200 wide goes to x 200. A component larger than main ends up left of or above
        // it.
        component.setLocation(bounds.x + (bounds.width - component.getWidth()) / 2,
                              bounds.y + (bounds.height - component.getHeight()) / 2);
    }
}
