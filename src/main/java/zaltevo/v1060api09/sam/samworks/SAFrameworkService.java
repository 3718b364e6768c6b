package zaltevo.v1060api09.sam.samworks;

import java.awt.Container;
import java.awt.Window;

import javax.help.HelpBroker;

import zaltevo.services.sa.FrameworkService;
import zaltevo.shared.ActionConstants;
import zaltevo.shared.UpdateActionsListener;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.symbol.Convert;

/**
 * The actions an array offers to the Simplicity framework. It answers the
 * framework's questions about the array (name and versions) and gives the
 * array's summary page.
 */
public class SAFrameworkService implements FrameworkService, ActionConstants
{
    private StorageArrayFacade m_Facade;

    public SAFrameworkService(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /**
     * @return the array's firmware version, NVSRAM version or name for those
     * actions; null for the others
     */
    public Object performFrameworkAction(int actionId)
    {
        // The firmware version is converted to text with Convert. The NVSRAM version is returned
        // as the array data gives it. The name is the user-assigned label.
        switch (actionId)
        {
            case GET_FIRMWARE_VERSION:
                return Convert.toVersionString(m_Facade.getSaData().getFwVersion());
            case GET_NVSRAM_VERSION:
                return m_Facade.getSaData().getNvsramVersion();
            case GET_ARRAY_NAME:
                return m_Facade.getStorageArrayInfo().getUserAssignedLabel();
            default:
                return null;
        }
    }

    /**
     * @return the array's summary page for that action; null for the others
     */
    public Container getFrameworkContainer(int actionId, Window parent, HelpBroker helpBroker, boolean embed)
    {
        // Each call builds a new summary panel.
        if (actionId == GET_SUMMARY_PANEL)
        {
            return new SASummaryPanel(m_Facade, parent, helpBroker);
        }
        return null;
    }

    /**
     * @return false: the array offers no actions of its own to the framework yet
     */
    public boolean isActionValid(String actionName)
    {
        return false;
    }

    /**
     * No listener is kept: with isActionValid always false there are no action states to report.
     */
    public void addUpdateActionsListener(UpdateActionsListener listener)
    {
    }

    public void removeUpdateActionsListener()
    {
    }
}
