/*
 * Drains an input stream on its own thread, handing each line to an RVMUtilLog without a time
 * stamp until the stream ends. RVMUtilManager starts one for each of a process's output and error
 * streams.
 */
package zaltevo.rvmutility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RVMUtilCommandStream extends Thread {
    InputStream m_InputStream;
    RVMUtilLog    m_LogStream;
    String        m_Line;

    
    RVMUtilCommandStream(InputStream inputStream) {
        // With no log, run still reads every line and discards it.
        this(inputStream, null);
    }
    
    
    RVMUtilCommandStream(InputStream inputStream, RVMUtilLog log) {
        m_InputStream  = inputStream;
        m_LogStream    = log;
    }

    //=============================================================
    // run()  -  Reads lines from input stream and writes them
    //           to the log file.  Method terminates when the 
    //           end of the stream is reached.
    //=============================================================
    public void run() {
        try {
            InputStreamReader inputReader = new InputStreamReader(m_InputStream);
            BufferedReader    bufferedReader = new BufferedReader(inputReader);
            // m_Line keeps the latest line read and is null once the loop ends.
            while ((m_Line = bufferedReader.readLine()) != null) {
                if (m_LogStream != null) {
                    m_LogStream.write(m_Line, false);
                }
            }
        } catch (RVMUtilException e) {
            // A log write failure prints the trace and ends the thread, leaving the remaining
            // lines unread.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
