package zaltevo.v1060api09.sam.saveconfig;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.configuration.ConfigurationRows;
import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * Save configuration: shows the logical configuration (the volumes) that a saved configuration
 * script holds.
 */
public class SaveConfigUI extends TableDialog
{
    public SaveConfigUI(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_SAVE_CONFIG"), Resource.getString("SAVE_CONFIG_TEXT"),
              ConfigurationRows.volumeColumns(), ConfigurationRows.volumes(facade));
    }
}
