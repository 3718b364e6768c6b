package zaltevo.v1060api09.sam.advanced.gathersupportdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import zaltevo.services.sa.SupportBundleCollectionService;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.symbol.ArrayEvent;

/**
 * Collects what the array reports into one zip file for the support staff:
 * the array's profile and its whole event log.
 */
public class SASupportBundleCollectionService implements SupportBundleCollectionService
{
    /** The entry holding the profile. */
    public static final String PROFILE_ENTRY = "storageArrayProfile.txt";
    /** The entry holding the event log. */
    public static final String EVENT_LOG_ENTRY = "majorEventLog.txt";

    private StorageArrayFacade m_Facade;

    public SASupportBundleCollectionService(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /**
     * @param bundleFile the zip file to write
     * @return 0 when the bundle was written, 3 when the array could not be read or the file written
     */
    public int createSupportBundle(File bundleFile)
    {
        try
        {
            // Refreshes first so that the profile and the events show the array as it is now.
            m_Facade.refresh();
            // Events are read before the file is opened, so an array that cannot be read leaves no
            // file behind.
            ArrayEvent[] events = m_Facade.getEvents(0).getEvents();
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundleFile));
            try
            {
                // One writer serves both entries. It is flushed before each closeEntry, or
                // buffered text would land in the next entry or be lost.
                PrintWriter out = new PrintWriter(new OutputStreamWriter(zip, StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry(PROFILE_ENTRY));
                out.print(JALUtil.getProfileText(m_Facade.getStorageArrayInfo()));
                out.flush();
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry(EVENT_LOG_ENTRY));
                for (int i = 0; i < events.length; i++)
                {
                    // The timestamps are in seconds and Date takes milliseconds, so 1,000,000 s
                    // becomes 1,000,000,000 ms.
                    out.println(events[i].getSequenceNumber() + "\t" + new Date(events[i].getTimeStamp() * 1000) + "\t"
                                + events[i].getEventCode() + "\t" + events[i].getDescription());
                }
                out.flush();
                zip.closeEntry();
            }
            finally
            {
                // Closing writes the zip directory. It runs even when an entry fails, though the
                // file may then be partial.
                zip.close();
            }
            return 0;
        }
        catch (ManagementOperationFailedException | IOException e)
        {
            // The failure goes only to the trace; the caller sees just the return code.
            Trace.println(79, "SASupportBundleCollectionService: cannot write " + bundleFile + ": " + e.getMessage());
            return 3;
        }
    }
}
