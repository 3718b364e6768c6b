package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.ArraySettingsDialog;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * The failover alert delay: how long the array waits after a controller has taken over the
 * volumes of the other before it raises an alert (0 alerts at once).
 */
public class FailoverAlertDelayDialog extends ArraySettingsDialog
{
    private JSpinner m_Minutes;

    public FailoverAlertDelayDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_FAILOVER_ALERT_DELAY"), Resource.getString("FAILOVER_ALERT_DELAY_TEXT"), facade);
        // Starts at the array's delay and allows 0 to 60 minutes in steps of one.
        // SpinnerNumberModel throws IllegalArgumentException if the current delay is outside that
        // range.
        m_Minutes = new JSpinner(new SpinnerNumberModel(facade.getStorageArrayInfo().getArraySettings().getFailoverAlertDelay(), 0, 60, 1));
        addRow(Resource.getString("FAILOVER_ALERT_DELAY_MINUTES"), m_Minutes);
        finish();
    }

    protected void changeSettings(ArraySettings settings)
    {
        // The model was built from ints, so its value is an Integer and the cast holds.
        settings.setFailoverAlertDelay(((Integer) m_Minutes.getValue()).intValue());
    }
}
