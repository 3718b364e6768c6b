/*
 * Builds each configuration dialog or wizard against a facade, fills its controls through
 * TestSupport.find, calls performCommitAction as OK would, and reads the result back from the
 * facade's StorageArrayInfo. start records every array, its first ArrayState and its facade so
 * stop can close them. The state lets a test change the array behind the facade, as
 * enableFeatureForTest does. Refused commits show up as ManagementOperationFailedException
 * carrying a JAL return code.
 */
package zaltevo.v1060api09.sam.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import zaltevo.TestSupport;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1036api01.sam.mixeddrive.AutoConfigWizard;
import zaltevo.v1060api09.sam.configuration.physicalview.ChangeTrayIDDialog;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.main.CacheSettings;
import zaltevo.v1060api09.sam.performancemonitor.PerformanceMonitorJFrame;
import zaltevo.v1060api09.sam.saveconfig.SaveConfigUI;
import zaltevo.v1060api09.sam.scriptengine.ScriptEngine;
import zaltevo.v1060api09.sam.util.DefaultHostTypeDialog;
import zaltevo.v1060api09.sam.volume.ActivateRVMWizard;
import zaltevo.v1060api09.symbol.ArraySettings;
import zaltevo.v1060api09.symbol.ReturnCode;

/**
 * The array window's configuration dialogs and wizards, each used as its user uses it (fields
 * set, OK), against stand-in arrays on 127.0.4.10 and 127.0.4.11.
 */
public class ArrayWindowDialogsTest
{
    /**
     * The three lists are filled together by start; JUnit makes a new instance per test, so they
     * hold only the current test's arrays.
     */
    private Vector<StandInArray> m_StandIns = new Vector<StandInArray>();
    private Vector<StorageArrayFacade> m_Facades = new Vector<StorageArrayFacade>();
    private Vector<ArrayState> m_States = new Vector<ArrayState>();

    @After
    public void stop()
    {
        // Facades are closed before their arrays stop.
        for (int i = 0; i < m_Facades.size(); i++)
        {
            m_Facades.get(i).close();
        }
        for (int i = 0; i < m_StandIns.size(); i++)
        {
            m_StandIns.get(i).stop();
        }
    }

    private StorageArrayFacade start(String address, String settings) throws Exception
    {
        // Settings come as one string with entries separated by semicolons, each passed on to the
        // array as its own setting.
        StandInArray standIn = TestSupport.standIn(address, settings.split(";"));
        m_StandIns.add(standIn);
        m_States.add(standIn.getArrays()[0]);
        StorageArrayFacade facade = TestSupport.facade(standIn, address);
        m_Facades.add(facade);
        return facade;
    }

    /** The n-th component of a kind inside a window or panel, in the order they were added. */
    private static <T> T find(Container container, Class<T> kind, int n)
    {
        // An n beyond the matches makes get throw, failing the test.
        return TestSupport.find(container, kind).get(n);
    }

    @Test(timeout = 30000)
    public void premiumFeaturesAndRemoteMirroring() throws Exception
    {
        StorageArrayFacade facade = start("127.0.4.10", "label=Finance;controllers=127.0.4.10,127.0.4.12");
        // the list is filled on the event thread
        JTable before = find(new FeatureListDialog(facade, null, false), JTable.class, 0);
        // Row 1 is read through TestSupport.edt so the read waits behind that fill.
        assertEquals("Not enabled", TestSupport.edt(() -> before.getValueAt(1, 1)));
        // as if a key file had been bought
        m_States.get(0).enableFeatureForTest(2);
        m_States.get(0).enableFeatureForTest(3);
        facade.refresh();
        JTable list = find(new FeatureListDialog(facade, null, false), JTable.class, 0);
        assertEquals("Enabled", TestSupport.edt(() -> list.getValueAt(1, 1)));
        // Row 0 is read directly because the event-thread read of row 1 above has already waited
        // for this list's fill.
        assertEquals("Not enabled", list.getValueAt(0, 1));

        File key = File.createTempFile("feature", ".key");
        Files.write(key.toPath(), "FEATURE KEY".getBytes());
        // The key file holds only the text FEATURE KEY; the array refuses it with
        // RETCODE_INVALID_FEATURE_KEY and feature 1 stays off.
        FeatureEnableFileChooser enable = new FeatureEnableFileChooser(facade, false);
        find(enable, JTextField.class, 0).setText(key.getPath());
        try
        {
            enable.performCommitAction();
            fail("the key file was taken");
        }
        catch (ManagementOperationFailedException e)
        {
            assertEquals(ReturnCode.RETCODE_INVALID_FEATURE_KEY, e.getJALReturnCode().getValue());
        }
        key.delete();
        assertFalse(facade.getStorageArrayInfo().getFeatureView(1).isEnabled());

        FeatureDisableDialog disable = new FeatureDisableDialog(null, facade, null, false);
        // Selecting the second entry disables feature 3, as the assert after the commit checks.
        find(disable, JList.class, 0).setSelectedIndex(1);
        disable.performCommitAction();
        assertFalse(facade.getStorageArrayInfo().getFeatureView(3).isEnabled());

        // Activation sets the RVM host port name to 2, and deactivateMirroring clears it to an
        // empty string.
        new ActivateRVMWizard(null, facade, null).performCommitAction();
        assertEquals("2", facade.getStorageArrayInfo().getRVMHostPortName());
        facade.deactivateMirroring();
        assertEquals("", facade.getStorageArrayInfo().getRVMHostPortName());

        // without the feature the array refuses mirroring
        disable = new FeatureDisableDialog(null, facade, null, false);
        // This second dialog is committed as built, with no selection made, before mirroring is
        // tried again; the refused activation leaves the port name empty.
        disable.performCommitAction();
        try
        {
            new ActivateRVMWizard(null, facade, null).performCommitAction();
            fail("mirroring activated without its feature");
        }
        catch (ManagementOperationFailedException e)
        {
            assertEquals("", facade.getStorageArrayInfo().getRVMHostPortName());
        }
    }

    @Test(timeout = 30000)
    public void arraySettingsDialogs() throws Exception
    {
        // hosts gives each host name and its host type after a colon; Old's OS2 shows in the list
        // as host type not known.
        StorageArrayFacade facade = start("127.0.4.10", "label=Finance;trays=2;alarm=true;hosts=Web:Linux,Old:OS2");
        DefaultHostTypeDialog hostType = new DefaultHostTypeDialog(null, facade, facade.getStorageArrayInfo(), null);
        assertEquals("Old (host type not known)", find(hostType, JList.class, 0).getModel().getElementAt(0));
        // Solaris is read back as default host type 2 at the end of the test.
        find(hostType, JComboBox.class, 0).setSelectedItem("Solaris");
        hostType.performCommitAction();

        CacheSettings cache = new CacheSettings(null, facade, null);
        // A value of 90 in spinner 1 is refused with RETCODE_ERROR, as a stop above the start; 60
        // is then accepted.
        find(cache, JSpinner.class, 1).setValue(Integer.valueOf(90));
        try
        {
            cache.performCommitAction();
            fail("a stop above the start was taken");
        }
        catch (ManagementOperationFailedException e)
        {
            assertEquals(ReturnCode.RETCODE_ERROR, e.getJALReturnCode().getValue());
        }
        find(cache, JSpinner.class, 1).setValue(Integer.valueOf(60));
        // Combo index 2 gives a cache block size of 16 at the end.
        find(cache, JComboBox.class, 0).setSelectedIndex(2);
        cache.performCommitAction();

        MediaScanDialog mediaScan = new MediaScanDialog(null, facade, null);
        find(mediaScan, JSpinner.class, 0).setValue(Integer.valueOf(10));
        mediaScan.performCommitAction();
        FailoverAlertDelayDialog failover = new FailoverAlertDelayDialog(null, facade, null);
        find(failover, JSpinner.class, 0).setValue(Integer.valueOf(0));
        failover.performCommitAction();

        // The tray at index 1 of the combo gets ID 85, read back from getTrayInfos()[1].
        ChangeTrayIDDialog trayId = new ChangeTrayIDDialog(null, facade, false);
        find(trayId, JComboBox.class, 0).setSelectedIndex(1);
        find(trayId, JSpinner.class, 0).setValue(Integer.valueOf(85));
        trayId.performCommitAction();
        TrayOrderDialog trayOrder = new TrayOrderDialog(null, facade, null);
        find(trayOrder, JList.class, 0).setSelectedIndex(1);
        // The loop clicks only the button whose label is the MOVE_UP resource string, moving the
        // selected second tray up so the saved order starts with 1.
        for (javax.swing.JButton button : TestSupport.find(trayOrder, javax.swing.JButton.class))
        {
            if (Resource.getString("MOVE_UP").equals(button.getText()))
            {
                button.doClick();
            }
        }
        trayOrder.performCommitAction();

        // silence sets the alarm status that is read back as 1.
        ManageTrayAlarmDialog alarm = new ManageTrayAlarmDialog(null, null, facade, null);
        alarm.silence();

        // Every commit above went to the same array, so one read of the settings checks them all.
        ArraySettings settings = facade.getStorageArrayInfo().getArraySettings();
        assertEquals(2, settings.getDefaultHostType());
        assertEquals(60, settings.getCacheFlushStop());
        assertEquals(16, settings.getCacheBlockSize());
        assertEquals(10, settings.getMediaScanDays());
        assertEquals(0, settings.getFailoverAlertDelay());
        assertEquals(85, facade.getStorageArrayInfo().getTrayInfos()[1].getTrayId());
        assertEquals(1, settings.getTrayOrder()[0]);
        assertEquals(1, facade.getStorageArrayInfo().getAlarmStatus());
    }

    @Test(timeout = 30000)
    public void performanceAutomaticAndSavedConfiguration() throws Exception
    {
        StorageArrayFacade facade = start("127.0.4.10", "label=Finance;unassignedDrives=3;volumes=Data:100,Logs:20;hosts=Web:Solaris,Old:OS2");
        // Row 0 column 1 is read before and after update, which must raise it; row 1 names the
        // Logs volume.
        PerformanceMonitorJFrame monitor = new PerformanceMonitorJFrame(facade, null);
        JTable counters = find(monitor.getContentPane(), JTable.class, 0);
        assertEquals("Logs", counters.getValueAt(1, 0));
        int total = ((Integer) counters.getValueAt(0, 1)).intValue();
        monitor.update();
        assertTrue(((Integer) counters.getValueAt(0, 1)).intValue() > total);
        monitor.dispose();

        // With three unassigned drives, the wizard leaves two volume groups and one volume beyond
        // Data and Logs.
        new AutoConfigWizard(null, facade, null).performCommitAction();
        assertEquals(2, facade.getStorageArrayInfo().getVolumeGroupInfos().length);
        assertEquals(3, facade.getStorageArrayInfo().getVolumeInfos().length);

        File script = File.createTempFile("config", ".cfg");
        // The saved configuration is written as a script to the temporary file.
        SaveConfigUI save = new SaveConfigUI(null, facade, null);
        find(save, JTextField.class, 0).setText(script.getPath());
        save.performCommitAction();
        // volumes= with nothing after it starts the second array with no volumes, so every volume
        // afterwards comes from the script.
        StorageArrayFacade other = start("127.0.4.11", "label=Spare;volumes=");
        StringWriter output = new StringWriter();
        try (FileReader reader = new FileReader(script))
        {
            // Replaying the script through ScriptEngine on the second array returns 0; its output
            // is kept as the message of the asserts below.
            assertEquals(0, new ScriptEngine(other, reader, output).execute(false));
        }
        script.delete();
        assertEquals(output.toString(), "Finance", other.getStorageArrayInfo().getUserAssignedLabel());
        assertEquals(output.toString(), 3, other.getStorageArrayInfo().getVolumeInfos().length);
        assertEquals(600000000000L, other.getStorageArrayInfo().getVolumeInfos()[2].getCapacity());
        // the hosts come with their host types; one the array did not know becomes the default
        ArraySettings loaded = other.getStorageArrayInfo().getArraySettings();
        assertEquals("[Web, Old]", java.util.Arrays.toString(loaded.getHosts()));
        // Web keeps host type 2; Old's unknown type is replaced by whatever default the second
        // array reports, so the expected string is built from getDefaultHostType.
        assertEquals("[2, " + loaded.getDefaultHostType() + "]", java.util.Arrays.toString(loaded.getHostHostTypes()));
    }
}
