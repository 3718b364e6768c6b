package zaltevo.v1060api09.sam.advanced.gathersupportdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.jal.DiscoveredController;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.SYMbolProcedures;

/**
 * A support bundle holds the array's profile and event log; without the array there is none.
 * Stand-in on 127.0.0.47.
 */
public class SASupportBundleCollectionServiceTest
{
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    @Test
    public void theBundleHoldsTheProfileAndTheEventLog() throws Exception
    {
        InetAddress address = InetAddress.getByName("127.0.0.47");
        Properties settings = new Properties();
        settings.setProperty("label", "Bundle");
        ArrayState state = new ArrayState(settings, "127.0.0.47");
        state.addEvent(20, "Drive failed");
        StandInArray standIn = new StandInArray(address, SYMbolProcedures.PORT, false, null, new ArrayState[] {state});
        standIn.start();
        AccessibleController controller = state.getAccessibleController(state.getControllers()[0]);
        StorageArrayFacade facade = new StorageArrayFacade(new DiscoveredController[] {
            new DiscoveredController(controller.getThisController(), controller.getSaId(), new InetAddress[] {address})});
        SASupportBundleCollectionService service = new SASupportBundleCollectionService(facade);
        File bundle = new File(m_Folder.getRoot(), "bundle.zip");
        try
        {
            assertEquals(0, service.createSupportBundle(bundle));
            try (ZipFile zip = new ZipFile(bundle))
            {
                String profile = new String(zip.getInputStream(zip.getEntry(SASupportBundleCollectionService.PROFILE_ENTRY)).readAllBytes(), StandardCharsets.UTF_8);
                String log = new String(zip.getInputStream(zip.getEntry(SASupportBundleCollectionService.EVENT_LOG_ENTRY)).readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(profile, profile.contains("Bundle"));
                assertTrue(log, log.contains("Drive failed"));
            }
            standIn.stop();
            assertEquals(3, service.createSupportBundle(new File(m_Folder.getRoot(), "none.zip")));
        }
        finally
        {
            facade.close();
            standIn.stop();
        }
    }
}
