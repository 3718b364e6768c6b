/*
 * Array settings dialog for the tray alarm. A checkbox sets whether the alarm may sound and is
 * applied through changeSettings, as in the other settings dialogs, while a Silence button sends a
 * change to the array at once. The status label and the Silence button's enabled state are
 * refreshed from the facade after construction and after each silence. A second button opens the
 * Recovery Guru through the provider passed in.
 */
package zaltevo.v1060api09.sam.configuration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.ArraySettingsDialog;
import zaltevo.v1060api09.sam.util.ExceptionHandler;
import zaltevo.v1060api09.sam.util.RecoveryGuruProvider;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * The audible alarm of the storage array's trays: whether it may sound, and silencing it while
 * it sounds. The Recovery Guru shows why it sounds.
 */
public class ManageTrayAlarmDialog extends ArraySettingsDialog
{
    private JCheckBox m_Enabled = new JCheckBox(Resource.getString("ALARM_ENABLED"));
    private JLabel m_Status = new JLabel();
    private JButton m_Silence;

    public ManageTrayAlarmDialog(JFrame parent, final RecoveryGuruProvider recoveryGuru, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_ALARM"), Resource.getString("ALARM_TEXT"), facade);
        m_Enabled.setSelected(facade.getStorageArrayInfo().getArraySettings().getAlarmEnabled());
        addRow(Resource.getString("ALARM_NAME"), m_Status);
        addRow(null, m_Enabled);
        // m_Silence must be assigned before showStatus runs below, because showStatus enables or
        // disables it.
        m_Silence = addButton(Resource.getString("ALARM_SILENCE"), Resource.getChar("ALARM_SILENCE_MNEMONIC"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    silence();
                }
                catch (ManagementOperationFailedException failure)
                {
                    // A refused silence is shown in a dialog, and the status is left as it was
                    // because showStatus is skipped when setArraySettings throws.
                    ExceptionHandler.showDialog(ManageTrayAlarmDialog.this, failure, m_Facade);
                }
            }
        });
        addButton(Resource.getString("ALARM_RECOVERY_GURU"), Resource.getChar("ALARM_RECOVERY_GURU_MNEMONIC"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                recoveryGuru.loadRecGuru(false);
            }
        });
        showStatus();
        finish();
    }

    /**
     * Silences the alarm; it sounds again at the next problem.
     */
    public void silence() throws ManagementOperationFailedException
    {
        // Starts from copy() of the current settings, so the other values are sent as the array
        // reported them; only the sounding flag changes.
        ArraySettings settings = m_Facade.getStorageArrayInfo().getArraySettings().copy();
        settings.setAlarmSounding(false);
        m_Facade.setArraySettings(settings);
        showStatus();
    }

    private void showStatus()
    {
        // Only status 3 counts as sounding; any other value shows quiet and disables Silence.
        boolean sounding = m_Facade.getStorageArrayInfo().getAlarmStatus() == 3;
        m_Status.setText(Resource.getString(sounding ? "ALARM_SOUNDING" : "ALARM_QUIET"));
        m_Silence.setEnabled(sounding);
    }

    protected void changeSettings(ArraySettings settings)
    {
        settings.setAlarmEnabled(m_Enabled.isSelected());
    }
}
