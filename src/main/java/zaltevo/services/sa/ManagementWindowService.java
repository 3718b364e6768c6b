package zaltevo.services.sa;

import zaltevo.shared.NonVersionedManagementWindow;

/**
 * Lets a device's coupler raise a management window that is not its own.
 */
public interface ManagementWindowService
{
    /**
     * Gives the coupler a window it may raise that is not its own.
     */
    void setManagementWindow(NonVersionedManagementWindow window);
}
