package zaltevo.v1060api09.sam.volume;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.configuration.ConfigurationRows;
import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * Activating remote volume mirroring, which takes a host port of each controller: shows the
 * controllers whose ports it would take.
 */
public class ActivateRVMWizard extends TableDialog
{
    public ActivateRVMWizard(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_ACTIVATE_RVM"), Resource.getString("ACTIVATE_RVM_TEXT"),
              new String[] {Resource.getString("COLUMN_CONTROLLER"), Resource.getString("COLUMN_STATUS")},
              ConfigurationRows.controllers(facade));
    }
}
