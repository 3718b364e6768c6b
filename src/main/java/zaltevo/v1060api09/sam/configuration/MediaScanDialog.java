package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.ArraySettingsDialog;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * Media scan settings: the background scan of the volumes' drives for media errors, and how
 * many days one scan of all volumes takes.
 */
public class MediaScanDialog extends ArraySettingsDialog
{
    private JSpinner m_Days;

    public MediaScanDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_MEDIA_SCAN"), Resource.getString("MEDIA_SCAN_TEXT"), facade);
        // Scan length from 1 to 30 days, starting at the array's value. SpinnerNumberModel throws
        // IllegalArgumentException if that value is outside the range.
        m_Days = new JSpinner(new SpinnerNumberModel(facade.getStorageArrayInfo().getArraySettings().getMediaScanDays(), 1, 30, 1));
        addRow(Resource.getString("MEDIA_SCAN_DAYS"), m_Days);
        finish();
    }

    protected void changeSettings(ArraySettings settings)
    {
        // The model was built from ints, so the Integer cast holds.
        settings.setMediaScanDays(((Integer) m_Days.getValue()).intValue());
    }
}
