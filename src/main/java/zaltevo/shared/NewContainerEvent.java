package zaltevo.shared;

import java.awt.Container;
import java.util.EventObject;

/**
 * Asks a NewContainerListener to show a new container in place of the current one; a null
 * container means the action has ended.
 */
public class NewContainerEvent extends EventObject
{
    private Container m_Container;

    private String m_Title;

    /**
     * A null container and title tell the listener that the action has ended.
     */
    public NewContainerEvent(Object source)
    {
        this(source, null, null);
    }

    public NewContainerEvent(Object source, Container container, String title)
    {
        super(source);
        m_Container = container;
        m_Title = title;
    }

    /**
     * Null once the action has ended; see the class comment.
     */
    public Container getContainer()
    {
        return m_Container;
    }

    /**
     * @return the title to show with the container, or null
     */
    public String getTitle()
    {
        return m_Title;
    }
}
