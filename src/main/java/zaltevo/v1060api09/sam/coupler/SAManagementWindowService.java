package zaltevo.v1060api09.sam.coupler;

import zaltevo.services.sa.ManagementWindowService;
import zaltevo.shared.NonVersionedManagementWindow;

/**
 * Holds the management window that is not the coupler's own (the Simplicity
 * window) once the program has set one; the coupler then raises it instead of
 * its own window.
 */
public class SAManagementWindowService implements ManagementWindowService
{
    /**
     * Null until a window is set; it can be replaced at any time.
     */
    private NonVersionedManagementWindow m_ManagementWindow;

    /**
     * @param managementWindow the window, or null until one is set
     */
    public SAManagementWindowService(NonVersionedManagementWindow managementWindow)
    {
        m_ManagementWindow = managementWindow;
    }

    public void setManagementWindow(NonVersionedManagementWindow managementWindow)
    {
        // Passing null makes isManagementWindowActive false again.
        m_ManagementWindow = managementWindow;
    }

    public NonVersionedManagementWindow getManagementWindow()
    {
        return m_ManagementWindow;
    }

    /** @return true once a management window has been set */
    public boolean isManagementWindowActive()
    {
        return m_ManagementWindow != null;
    }
}
