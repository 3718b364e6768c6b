package zaltevo.v1060api09.sam.main;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.configuration.ConfigurationRows;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * The cache settings of the storage array: shows the volumes whose cache they govern.
 */
public class CacheSettings extends TableDialog
{
    public CacheSettings(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_CACHE_SETTINGS"), Resource.getString("CACHE_SETTINGS_TEXT"),
              ConfigurationRows.volumeColumns(), ConfigurationRows.volumes(facade));
    }
}
