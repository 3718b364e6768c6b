/*
 * Builds a support bundle from a live array through SASupportBundleCollectionService and opens it
 * as a zip to check the profile and event log entries. It then asks for another bundle after the
 * array is stopped.
 */
package zaltevo.v1060api09.sam.advanced.gathersupportdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaltevo.TestSupport;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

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
        StandInArray standIn = TestSupport.standIn("127.0.0.47", "label=Bundle");
        // The event added here is looked for in the event log entry; the label is looked for in
        // the profile.
        standIn.getArrays()[0].addEvent(20, "Drive failed");
        StorageArrayFacade facade = TestSupport.facade(standIn, "127.0.0.47");
        SASupportBundleCollectionService service = new SASupportBundleCollectionService(facade);
        File bundle = new File(m_Folder.getRoot(), "bundle.zip");
        try
        {
            // 0 is returned when the bundle was written.
            assertEquals(0, service.createSupportBundle(bundle));
            try (ZipFile zip = new ZipFile(bundle))
            {
                // Each entry is read whole and decoded as UTF-8 before the text checks.
                String profile = new String(zip.getInputStream(zip.getEntry(SASupportBundleCollectionService.PROFILE_ENTRY)).readAllBytes(), StandardCharsets.UTF_8);
                String log = new String(zip.getInputStream(zip.getEntry(SASupportBundleCollectionService.EVENT_LOG_ENTRY)).readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(profile, profile.contains("Bundle"));
                assertTrue(log, log.contains("Drive failed"));
            }
            standIn.stop();
            // With the array gone, the service returns 3 instead of 0 for a new file name.
            assertEquals(3, service.createSupportBundle(new File(m_Folder.getRoot(), "none.zip")));
        }
        finally
        {
            facade.close();
            standIn.stop();
        }
    }
}
