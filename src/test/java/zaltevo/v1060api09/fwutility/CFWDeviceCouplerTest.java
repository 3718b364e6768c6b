/*
 * Runs the firmware coupler against an array reached through a facade. A download thread built
 * with DOWNLOAD_PROGRESS stages a firmware file, and one built with ACTIVATE_ONLY_PROGRESS makes
 * the staged version current. CFWUpgradeUtilFrame.isDowngrade then compares the current version
 * with versions that DownloadablePackageWrapper reads from files.
 */
package zaltevo.v1060api09.fwutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.TestSupport;
import zaltevo.fwutility.AbstractDownloadProgressThread;
import zaltevo.fwutility.CFWUpgradeUtilFrame;
import zaltevo.shared.DeviceCoupler;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.controllerdownload.DownloadablePackageWrapper;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.symbol.Convert;

/**
 * The firmware upgrade utility's coupler: a downloaded firmware file is staged, and activating it
 * makes it the array's firmware; a file older than the current firmware is a downgrade.
 * Stand-in on 127.0.2.20.
 */
public class CFWDeviceCouplerTest
{
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    @Test
    public void downloadThenActivateChangesTheArraysFirmware() throws Exception
    {
        StandInArray standIn = TestSupport.standIn("127.0.2.20");
        ArrayState state = standIn.getArrays()[0];
        final StorageArrayFacade facade = TestSupport.facade(standIn, "127.0.2.20");
        // The data directory property is pointed at the temporary folder for the coupler's files,
        // and the old value is kept so it can be restored in the finally block.
        String dataDir = System.getProperty("zaltevo.datadir");
        System.setProperty("zaltevo.datadir", m_Folder.getRoot().getPath() + "/");
        try
        {
            CFWDeviceCoupler coupler = new CFWDeviceCoupler();
            // The dynamic proxy answers every DeviceCoupler call with the facade, so the coupler
            // gets this array's facade from whichever method it calls.
            coupler.initialization(null, (DeviceCoupler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceCoupler.class}, (proxy, method, args) -> facade));
            File firmware = m_Folder.newFile("fw.bin");
            // The first four bytes are the version that the staged-firmware check reads back as
            // 07.20.00.00.
            Files.write(firmware.toPath(), new byte[] {7, 20, 0, 0, 1, 2, 3});

            // run() is called directly, so the download finishes on this thread before the
            // asserts; staging leaves the current firmware at the array's 06.60.09.00.
            coupler.getDownloadProgressThread(AbstractDownloadProgressThread.DOWNLOAD_PROGRESS, firmware, null).run();
            assertEquals("07.20.00.00", Convert.toVersionString(coupler.getStagedFirmwareByteArray()));
            assertEquals("06.60.09.00", Convert.toVersionString(coupler.getCurrentFirmwareByteArray()));

            // Activation takes no file, since it works on what was staged.
            coupler.getDownloadProgressThread(AbstractDownloadProgressThread.ACTIVATE_ONLY_PROGRESS, null, null).run();
            assertEquals("07.20.00.00", Convert.toVersionString(state.getSAData().getFwVersion()));
            assertEquals("07.20.00.00", Convert.toVersionString(coupler.getCurrentFirmwareByteArray()));
        }
        finally
        {
            // The property is removed first so that, when there was no earlier value, none is left
            // behind.
            System.getProperties().remove("zaltevo.datadir");
            if (dataDir != null)
            {
                System.setProperty("zaltevo.datadir", dataDir);
            }
            facade.close();
            standIn.stop();
        }
    }

    @Test
    public void aFileOlderThanTheCurrentFirmwareIsADowngrade() throws Exception
    {
        byte[] current = {7, 10, 2, 0};
        File older = m_Folder.newFile("older.bin");
        Files.write(older.toPath(), new byte[] {6, 60, 9, 0, 1});
        File newer = m_Folder.newFile("newer.bin");
        Files.write(newer.toPath(), new byte[] {7, 20, 0, 0, 1});

        assertTrue(CFWUpgradeUtilFrame.isDowngrade(current, new DownloadablePackageWrapper(older).getFirmwareVersionAsBytes()));
        assertFalse(CFWUpgradeUtilFrame.isDowngrade(current, new DownloadablePackageWrapper(newer).getFirmwareVersionAsBytes()));
    }
}
