package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * Media scan settings: the background scan of the volumes' drives for media errors. Shows the
 * volumes a scan covers.
 */
public class MediaScanDialog extends TableDialog
{
    public MediaScanDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_MEDIA_SCAN"), Resource.getString("MEDIA_SCAN_TEXT"),
              ConfigurationRows.volumeColumns(), ConfigurationRows.volumes(facade));
    }
}
