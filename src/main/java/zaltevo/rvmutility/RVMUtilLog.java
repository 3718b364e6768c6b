package zaltevo.rvmutility;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each write opens the file in append mode and closes it again, so no handle stays open between
 * writes.
 */
class RVMUtilLog {
    private File               m_File;
    private String             m_FileName;
    private SimpleDateFormat   m_DateFormat = null;
    private static final String TIMESTAMP_INDICATOR = "TimeStamp ";
    private static final String SPACE = " ";

    // Constructor takes a file name and logs to that file
    RVMUtilLog(String fileName) {
        m_FileName = fileName;
        m_File = new File(m_FileName);
        new SimpleDateFormat();
        // The default date-time format of the platform locale is used for timestamps.
        m_DateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();
    }


    //============================================================
    // write(String, bool)
    // Takes log line and a boolean to indicate whether it needs
    // a time stamp.  If so, it calls createTimeHeader() to do this.
    //============================================================
    void write(String line, boolean addTimeStamp) throws RVMUtilException {
        PrintWriter pw = null;
        try {
            // The file is opened in append mode.
            pw = new PrintWriter(new FileWriter(m_FileName, true), true);
            if (addTimeStamp == true) {
                pw.println(createTimeHeader());
            }
            pw.println(line);
        } catch (Exception e) {
            // Any failure, including an unwritable path, is rethrown as an RVMUtilException
            // carrying the cause's message.
            throw new RVMUtilException(Resource.getString("LOGFILE_STRING_PRINT_FAILURE"), e);
        } finally {
            if (pw != null) {
                pw.flush();
                pw.close();
            }
        }
    }


    //================================================================
    // createTimeHeader()  - Formats the current time with the
    //                       DateFormat object and returns the
    //                       time stamp string
    //================================================================
    private String createTimeHeader() {
        String timeHeader = "";
        try {
            String timeStamp = TIMESTAMP_INDICATOR + SPACE;
            // Only the formatted date is returned; the indicator text built above is not part of
            // the header.
            timeHeader = m_DateFormat.format(new Date());
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            timeHeader = Resource.getString("UNKNOWN_TIMESTAMP");    
        }
        return timeHeader;
    }
}
