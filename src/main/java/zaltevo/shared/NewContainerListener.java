package zaltevo.shared;

/**
 * Shows the containers that a FrameworkDialog hands on.
 */
public interface NewContainerListener
{
    /**
     * Must handle a null container, which marks the end of the action.
     */
    void displayNewContainer(NewContainerEvent event);
}
