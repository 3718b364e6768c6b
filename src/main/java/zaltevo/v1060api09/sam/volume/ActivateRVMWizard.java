package zaltevo.v1060api09.sam.volume;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JLabel;

import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.ArraySettingsDialog;

/**
 * Activates remote volume mirroring, which takes a host port of each controller for the
 * mirrors' data. The array needs the remote volume mirroring premium feature and two controllers.
 */
public class ActivateRVMWizard extends ArraySettingsDialog
{
    public ActivateRVMWizard(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_ACTIVATE_RVM"), Resource.getString("ACTIVATE_RVM_TEXT"), facade);
        ControllerInfo[] controllers = facade.getStorageArrayInfo().getControllerInfos();
        // One row per controller, named by its slot; the rows only inform and take no input.
        for (int i = 0; i < controllers.length; i++)
        {
            addRow(ControllerInfo.getControllerSlotName(controllers[i].getSlot()),
                   new JLabel(Resource.getString("ACTIVATE_RVM_PORT")));
        }
        finish();
    }

    /** Activates mirroring. */
    public void performCommitAction() throws ManagementOperationFailedException
    {
        // A ManagementOperationFailedException from the array passes to the caller unchanged.
        m_Facade.activateMirroring();
    }
}
