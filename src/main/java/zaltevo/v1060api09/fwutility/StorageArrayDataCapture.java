/*
 * Refreshes the array's facade, then creates a directory named after the array label and the
 * current second, and writes text files into it. It writes a profile file, an event-log file and,
 * only when enabled, an upgrade-log file, then logs and returns the directory. Every write depends
 * on the mkdirs step succeeding first.
 */
package zaltevo.v1060api09.fwutility;

import zaltevo.fwutility.CFWStorageArrayDataCapture;
import zaltevo.fwutility.Configuration;
import zaltevo.trace.CFWLoggerGeneric;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.symbol.ArrayEvent;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves a storage array's data before an upgrade into a new directory under
 * &lt;data directory&gt;/fwudata: its profile and its event log, and with
 * ENHANCED_DATA_COLLECTION also its firmware upgrade log.
 */
class StorageArrayDataCapture implements CFWStorageArrayDataCapture
{
    private static final String LINE_END = System.getProperty("line.separator");

    private CFWDeviceCoupler m_Coupler;

    StorageArrayDataCapture(CFWDeviceCoupler coupler)
    {
        m_Coupler = coupler;
    }

    /**
     * Asks nothing, so the parent window is not used.
     */
    public File captureArrayData(Window theParentWindow, Configuration theConfiguration) throws Exception
    {
        m_Coupler.getFacade().refresh();
        // Each character outside letters, digits, underscore, dot and dash becomes an underscore,
        // so "Array 1/A" gives "Array_1_A" and the label cannot add path levels.
        String name = m_Coupler.getArrayUserLabel().replaceAll("[^A-Za-z0-9_.-]", "_");
        // When the property is unset, the working directory stands in as the data directory.
        String dataDir = System.getProperty("zaltevo.datadir");
        File directory = new File(new File((dataDir == null) ? System.getProperty("user.dir") : dataDir, "fwudata"),
            name + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
        // mkdirs also returns false when the directory already exists, so two captures of one
        // label within the same second fail here instead of overwriting.
        if (!directory.mkdirs())
        {
            throw new IOException(MessageFormat.format(Resource.getString("ERROR_CANNOT_CREATE_DIRECTORY"),
                new Object[] {directory.getAbsolutePath()}));
        }
        write(new File(directory, name + "-profile.txt"), JALUtil.getProfileText(m_Coupler.getFacade().getStorageArrayInfo()));

        ArrayEvent[] events = m_Coupler.getFacade().getEvents(0).getEvents();
        StringBuffer eventLog = new StringBuffer();
        for (int i = 0; i < events.length; i++)
        {
            // Timestamps are multiplied by 1000 because Date takes milliseconds, so an event stamp
            // of 60 becomes 60000 ms.
            eventLog.append(MessageFormat.format(Resource.getString("EVENT_LOG_LINE"), new Object[] {
                String.valueOf(events[i].getSequenceNumber()), new Date(events[i].getTimeStamp() * 1000),
                String.valueOf(events[i].getEventCode()), events[i].getDescription()})).append(LINE_END);
        }
        write(new File(directory, name + "-events.log"), eventLog.toString());

        if (theConfiguration.isPropertyEnabled(Configuration.ENHANCED_DATA_COLLECTION))
        {
            write(new File(directory, name + "-upgrade.log"), CFWLoggerGeneric.getSpecificLogs(m_Coupler.getArrayWWN()));
        }
        m_Coupler.log(MessageFormat.format(Resource.getString("LOG_DATA_SAVED"), new Object[] {directory.getAbsolutePath()}));
        return directory;
    }

    /**
     * Files.write with no options creates or truncates the file, and the UTF-8 bytes do not depend
     * on the platform's default charset.
     */
    private static void write(File file, String text) throws IOException
    {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
