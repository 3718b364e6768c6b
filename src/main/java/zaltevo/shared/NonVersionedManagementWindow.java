package zaltevo.shared;

/**
 * A management window that does not belong to one device version and that a device coupler
 * raises instead of its own window. The Frame methods are those of the window itself.
 */
public interface NonVersionedManagementWindow extends ManagementAppV2
{
    /**
     * Frame state values such as Frame.NORMAL or Frame.ICONIFIED.
     */
    int getState();

    void setState(int state);

    void toFront();

    boolean isVisible();
}
