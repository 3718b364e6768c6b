package zaltevo.v1060api09.sam.configuration;

import java.util.HashMap;

import javax.help.HelpBroker;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.RenameStorageArrayContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

/**
 * Renames the storage array: asks for the new name and gives it to the array.
 */
public class RenameStorageArrayDialogPanel extends DialogPanel
{
    private StorageArrayFacade m_Facade;
    /**
     * Shared with the content panel, which stores the new name under the key "Name";
     * performCommitAction reads it from there.
     */
    private HashMap m_Model = new HashMap();

    /**
     * @param helpBroker the window's help, or null
     * @param embedded true when shown inside the framework's window
     */
    public RenameStorageArrayDialogPanel(StorageArrayFacade facade, HelpBroker helpBroker, boolean embedded)
    {
        super(OK_CANCEL_BUTTONS, embedded);
        m_Facade = facade;
        setTitle(Resource.getString("TITLE_RENAME"));
        setContentPanel(new RenameStorageArrayContentPanel(m_Model, facade.getStorageArrayInfo().getUserAssignedLabel(), embedded));
    }

    /**
     * Gives the array the name the content panel checked.
     */
    public void performCommitAction() throws Exception
    {
        // Gives null if the content panel never stored a name.
        m_Facade.setSAUserLabel((String) m_Model.get("Name"));
    }
}
