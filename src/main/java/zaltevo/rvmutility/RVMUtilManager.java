package zaltevo.rvmutility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs each volume set from the config file through the sequence sync, wait for optimal, suspend,
 * recreate snapshot, resume, and back to async.
 */
class RVMUtilManager {
    // Constants representing the allowable commands
    public static final int  SET_REMOTE_MIRROR_SYNCH           = 1;
    public static final int  CHECK_REMOTE_MIRROR               = 2;
    public static final int  SUSPEND_REMOTE_MIRROR             = 3;
    public static final int  RECREATE_SNAPSHOT                 = 4;
    public static final int  RESUME_REMOTE_MIRROR              = 5;
    public static final int  SET_REMOTE_MIRROR_ASYNCH          = 6;
    public static final int  SUSPEND_MULTIPLE_MIRRORS          = 7;
    public static final int  RESUME_MULTIPLE_MIRRORS           = 8;
    public static final int  MILLISEC_TO_MIN                   = 60000;

    /**
     * Minutes per volume set; it is overwritten as polling consumes time and is reset to zero
     * before the final check.
     */
    public static int          m_StatusTimeOut    = 0;          // Integer representing the time allotted
    // for a mirror pair to return to the optimal
    // state.  This value is provided by the
    // input file.
    private static boolean     m_CmdSuccess        = true;      // boolean value passed to the command line
    // indicating success/failure
    private static boolean     m_CmdFailed         = false;     // true once any command has failed
    private RVMUtilMirrorSet[] m_MirrorSet;
    private RVMUtilVolumeSet   m_UtilVolumeSet;
    private RVMUtilVolumeComponent  m_Primary;                  // RVMUtilVolumeComponent object holds the 
    // primary volume 
    private RVMUtilVolumeComponent  m_Secondary;                // RVMUtilVolumeComponent object holds the
    // secondary volume
    private RVMUtilVolumeComponent  m_Copy;                     // RVMUtilVolumeComponent object holds the
    // copy volume
    private RVMUtilCommandExecutor  m_Executor;                 // RVMUtilCommandExecutor object created by 
    // this class for verification and execution 
    // of the SMcli commands
    private RVMUtilCommandExecutor  primaryExecutor;
    private RVMUtilLog              m_UtilLog;                  // RVMUtilLog object providing a logging
    // facility for the RVMUtility
    private RVMUtilParser           m_UtilParser;               
    private RVMUtilParserMgr        m_UtilParserMgr;
    private RVMUtilCharStream       m_CharStream;
    private Object[]                m_MessageArgs;
    private String                  m_ConfigFile;               // Configuration file from which to
    // read the properties for RVMUtility
    private String                  m_TraceArgs;                  // Command line argument to indicate
    // tracing option selected by user
    private String                  m_LogFile;                    // Name of log file out as read 
    // from the indicated config file.
    private String                  m_TraceFile;                  // Name of traced file indicated
    //  by user at the command line
    private String                  m_RemoteMirrors;              // Mirror set ids as read from
    // indicated configuration file
    private Vector                  m_VolumeSet;                  // Vector of volume sets as read
    // from configuration file
    private Vector                  m_MirrorObjects;              // Vector of mirror set objects
    private File                    m_CliDir;                     // File object holding absolute 
    // location of client installation
    private File                    m_InputFile;                  // File object that sets up character
    // input stream for parser
    private BufferedReader          m_InputReader;                // Character input stream
    private boolean                 m_EnableTracing = false;      //enableTracing is a boolean set to 
    // true once the log file is enabled


    //=========================================================
    // RVMUtilManager()
    // Constructor initializes the member variables.
    //=========================================================
    public RVMUtilManager() {
        m_ConfigFile        = null;
        m_TraceArgs         = "";
        m_InputFile         = null;
        m_InputReader       = null;
        m_Primary           = null;
        m_Secondary         = null;
        m_Copy              = null;
        m_RemoteMirrors     = null;
    }


    //=========================================================
    // main()
    // Static main method that creates a RVMUtility instance
    // the command line provided by the user.  The Arguments
    // are checked for appropiate number of parameters.  If
    // the number of param's is not met, the Utilities display
    // an error message.
    //=========================================================
    public static void main(String[] args) {
        // Accepts one argument (config file) or three (config file, trace flag, trace file); two
        // arguments pass this check but leave tracing off.
        if (args.length < 1 || args.length > 3) {
            System.out.println(Resource.getString("USAGE_MESSAGE"));
            System.exit(1);
        }
        new RVMUtilManager().initialize(args);
        if (m_CmdSuccess && !m_CmdFailed) {
            System.out.println(Resource.getString("SUCCESSFUL_MESSAGE"));    
        } 
        else {
            System.out.println(Resource.getString("FAILURE_MESSAGE"));    
        }
    }


    //=============================================================
    // initialize(String [])
    // Method initializes RVMUtility with the properties specified 
    // by the user from the command line and from the config file.
    // The location of the CLI folder is also determined and set
    // here.  Finally, functional methods are called.
    //=============================================================
    private void initialize(String[] args) {
        m_ConfigFile = args[0];
        // Tracing is only recognized when all three arguments are present.
        if (args.length == 3) {
            m_TraceArgs = args[1];
            m_TraceFile = args[2];
        }
        try {
            m_CliDir = setSMcliLocation();
            m_InputFile  = new File(m_ConfigFile);
            try {
                m_InputReader = new BufferedReader (new FileReader(m_InputFile));
            } catch (IOException e) {
                m_CmdSuccess = false;
                throw new RVMUtilException(Resource.getString("INPUT_FILE_READER_FAILURE"), e);
            }
            // The parser reads the character stream from line 1, column 1.
            m_CharStream = new RVMUtilCharStream(m_InputReader, 1, 1);
            m_UtilParser = new RVMUtilParser(m_CharStream, true);
            parseInputFile();
            // Without a log file name in the config, nothing is logged and command output is
            // discarded.
            if (m_LogFile != null) {
                enableLogFile(m_LogFile);
            }
            System.out.println(Resource.getString("EXECUTING_MESSAGE"));
            processVolumeSets();
        } catch (RVMUtilException e) {
            m_CmdSuccess = false;
            e.printStackTrace();
        }
    }


    //=============================================================
    // parseInputFile()
    // Parses the config file into memory
    //=============================================================
    private void parseInputFile() throws RVMUtilException {
        try {
            m_UtilParser.parseConfigFile();
        } catch (ParseException e) {
            m_CmdSuccess = false;
            throw new RVMUtilException(Resource.getString("PARSE_FAILURE"), e);
        } catch (TokenMgrError e) {
            m_CmdSuccess = false;
            throw new RVMUtilException(Resource.getString("PARSE_FAILURE") + e.getMessage());
        }
        m_UtilParserMgr = m_UtilParser.getParserManager();
        m_LogFile       = m_UtilParserMgr.getLogFileName();
        m_VolumeSet     = m_UtilParserMgr.getVolumeSetList();
    }


    //=============================================================
    // enableLogFile(String)
    // Sets a boolean to enable log to be written
    //=============================================================
    private void enableLogFile(String logFile) throws RVMUtilException {
        try {
            m_UtilLog = new RVMUtilLog(logFile);
            m_EnableTracing = true;
        } catch (Exception e) {
            m_CmdSuccess = false;
            m_MessageArgs = new Object[1];
            m_MessageArgs[0] = logFile;
            throw new RVMUtilException(MessageFormat.format(Resource.getString("LOGFILE_CREATE_FAILURE"), m_MessageArgs));
        }
    }


    //=====================================================================
    // processVolumeSets()
    // Method that enumerates thru each volume set listed in the config
    // file and sets up the RemoteMirror objects and calls the respective
    // commands to set and suspend the remote mirror images.
    //=====================================================================
    private void processVolumeSets() throws RVMUtilException {
        Enumeration enumeration = m_VolumeSet.elements();
        RVMUtilMirrorSet primMirror = null;
        RVMUtilMirrorSet secondMirror = null;
        while (enumeration.hasMoreElements()) {
            m_UtilVolumeSet = (RVMUtilVolumeSet)enumeration.nextElement();
            // Each volume set starts afresh; a failure of an earlier set stays in m_CmdFailed.
            m_CmdSuccess = true;
            boolean suspendSucceeded = false;
            String volSetName = m_UtilVolumeSet.getVolumeSetName();
            m_MirrorObjects = m_UtilVolumeSet.getMirrorList();
            // Copies the mirror list into an array; an empty list would make getPrimaryArray fail
            // on index 0.
            m_MirrorSet = new RVMUtilMirrorSet[m_MirrorObjects.size()];
            m_MirrorObjects.copyInto(m_MirrorSet);
            m_StatusTimeOut = m_UtilVolumeSet.getTimeout();
            // For each volume, the following steps are taken;
            // verify that mirror pairs are in a valid
            // state and are in sync.  Next, suspend the remote
            // mirror pair and restart the snapshot of the
            // secondary volume.  The mirror pair is then resumed.
            
            String primarySA_array = getPrimaryArray(m_MirrorSet);
            try {
                // A null array name from getPrimaryArray is expected to surface here as a
                // NullPointerException.
                primaryExecutor = createExecutor(primarySA_array);    
            }
            catch(NullPointerException e) {
                m_CmdSuccess = false;
                m_MessageArgs = new Object[1];
                m_MessageArgs[0] = volSetName;
                throw new RVMUtilException(MessageFormat.format(Resource.getString("PRIMARY_VOLUMES_FAILURE"),m_MessageArgs),e);
            }
            // Step 1.  Set them to synchronous mirroring.
            setMirrorToSync();
            // Next, wait for optimal status, but only if mirroring is successful.
            if (m_CmdSuccess) {
                pollForOptimalStatus();
            }
            // Always do one check with no timeout, just in case.
            // This is being called now only to address exact timeout
            // scenarios.  Failure of this catches otherwise unmet
            // timeout conditions.
            if (m_CmdSuccess) {
                // The remaining time is discarded so that this pass checks the current status
                // once.
                m_StatusTimeOut = 0;
                pollForOptimalNoTimeOut();
            }
            else if (!m_CmdSuccess && m_EnableTracing) {
                m_MessageArgs = new Object[1];
                m_MessageArgs[0] = volSetName;
                try {
                    m_UtilLog.write(MessageFormat.format(Resource.getString("OPTIMAL_STATUS_TIMEOUT"), m_MessageArgs),true);
                }
                catch (Exception e) {
                    throw new RVMUtilException(Resource.getString("LOGFILE_WRITE_FAILURE"), e);                    
                }
            }
            if (m_CmdSuccess) {
                suspendMirrorPairs();
                // Remembered separately so the mirrors are resumed even if the snapshot step later
                // fails.
                suspendSucceeded = m_CmdSuccess;
            }
            if (m_CmdSuccess) {
                restartSnapshot();
            }
            // Resume depends only on the suspend result, not on snapshot success.
            if (suspendSucceeded) {
                resumeMirrorPairs(); 
            }
            // Set back to asynchronous.
            setMirrorToAsync();
        }
    }


    //====================================================================
    // setMirrorToSync()
    // Method sets up and calls the proper command to create a synchronous 
    // pairing between primary and secondary volumes. 
    //====================================================================
    private void setMirrorToSync() {
        String primaryName = null;

        // Stops at the first failing pair; later pairs are left unchanged.
        for (int i = 0; i < m_MirrorSet.length && m_CmdSuccess; i++) {
            primaryName = appendQuotes(m_MirrorSet[i].getPrimary().getVolumeName());
            m_MessageArgs = new Object[1];
            m_MessageArgs[0] = primaryName;
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_SYNCHRONOUS"), m_MessageArgs);
            processVolume(primaryExecutor, SET_REMOTE_MIRROR_SYNCH, string, primaryName);
        }        
    }


    //=============================================================
    // setMirrorToAsync()
    // Method sets up and calls the proper command to set
    // all mirror pairs to asynchronous mode.
    //=============================================================
    private void setMirrorToAsync() {
        String primaryName = null;
        for (int i = 0; i < m_MirrorSet.length; i++) {
            primaryName = appendQuotes(m_MirrorSet[i].getPrimary().getVolumeName());
            m_MessageArgs = new Object[1];
            m_MessageArgs[0] = primaryName;
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_ASYNCHRONOUS"), m_MessageArgs);
            processVolume(primaryExecutor, SET_REMOTE_MIRROR_ASYNCH, string, primaryName);
        }
    }


    //=============================================================
    // pollForOptimalStatus()
    // Method executes the command to poll for optimal status 
    // within the timeout specified in configuration file
    //=============================================================
    private void pollForOptimalStatus() {
        String primaryName = null;
        // Calculate the timeout in milliseconds.
        long timeOut = m_StatusTimeOut * MILLISEC_TO_MIN;
        for (int i = 0; i < m_MirrorSet.length && m_CmdSuccess; i++) {
            primaryName = appendQuotes(m_MirrorSet[i].getPrimary().getVolumeName());
            m_MessageArgs = new Object[1];
            m_MessageArgs[0] = primaryName;
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_POLL_NONZERO"), m_MessageArgs);
            long iterationStart = System.currentTimeMillis();
            processVolume(primaryExecutor, CHECK_REMOTE_MIRROR, string, primaryName);
            // Subtracts the wall time of each check, so the budget is shared across all pairs in
            // the set.
            timeOut -= (System.currentTimeMillis() - iterationStart);
            if (timeOut <= 0) {
                // The budget is spent; any remaining pairs are checked without waiting.
                m_StatusTimeOut = 0;
            }
            else {
                // The cast binds to timeOut before the division, so the long is truncated to int
                // first; the result rounds down, e.g. 150000 ms gives 2 minutes.
                m_StatusTimeOut = (int) timeOut / MILLISEC_TO_MIN;
            }
        }
    }


    //========================================================================
    // pollForOptimalNoTimeOut()
    // Method executes the command to poll for optimal status 
    // with a timeout value of zero.
    //========================================================================
    private void pollForOptimalNoTimeOut() {
        String primaryName = null;
        for (int i = 0; i < m_MirrorSet.length && m_CmdSuccess; i++) {
            primaryName = appendQuotes(m_MirrorSet[i].getPrimary().getVolumeName());
            m_MessageArgs = new Object[1];
            m_MessageArgs[0] = primaryName;
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_POLL_ZERO"), m_MessageArgs);
            processVolume(primaryExecutor, CHECK_REMOTE_MIRROR, string, primaryName);
        }
    }


    //=============================================================
    // suspendMirrorPairs()
    // Method sets up and calls the proper command for suspending
    // either a single or multiple remote mirror pairs.
    //=============================================================
    private void suspendMirrorPairs() {
        String primaryName = "";
        for (int i = 0; i < m_MirrorSet.length && m_CmdSuccess; i++) {
            // Builds a space-separated list of quoted names, e.g. "a" "b" with a trailing space,
            // passed as one argument to a single command.
            primaryName = primaryName.concat((appendQuotes(m_MirrorSet[i].getPrimary().getVolumeName())).concat(" "));
        }
        m_MessageArgs = new Object[1];
        m_MessageArgs[0] = primaryName;
        // One mirror uses the single-pair command; more than one uses the multiple-pair command.
        if (m_MirrorSet.length > 1) {
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_SUSPEND_MULTIPLE"), m_MessageArgs);
            processVolume(primaryExecutor, SUSPEND_MULTIPLE_MIRRORS, string, primaryName);
        } 
        else {
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_SUSPEND_SINGLE"), m_MessageArgs);
            processVolume(primaryExecutor, SUSPEND_REMOTE_MIRROR, string, primaryName);
        }
    }


    //=============================================================
    // restartSnapshot()
    // Method sets up the proper command for restarting the
    // snapshot images.
    //=============================================================
    private void restartSnapshot() {
        String createSnapshotSA_Name = null;
        String copyName = null;
        for (int i = 0; i < m_MirrorSet.length && m_CmdSuccess; i++) {
            // Each snapshot is recreated on the secondary's array, so a new executor is made per
            // pair.
            createSnapshotSA_Name = m_MirrorSet[i].getSecondary().getSAName();
            copyName = appendQuotes(m_MirrorSet[i].getCopy().getVolumeName());
            RVMUtilCommandExecutor executor = createExecutor(createSnapshotSA_Name);
            m_MessageArgs = new Object[1];
            m_MessageArgs[0] = copyName;
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_SNAPSHOT"), m_MessageArgs);
            processVolume(executor, RECREATE_SNAPSHOT, string, copyName);
        }
    }


    //=================================================
    // resumeMirrorPairs()
    // Method resumes a single or mulitple mirror pairs
    //=================================================
    private void resumeMirrorPairs() {
        String primaryName = "";
        // Unlike suspend, this always includes every pair, because the loop does not test the
        // success flag.
        for (int i = 0; i < m_MirrorSet.length; i++) {
            primaryName = primaryName.concat((appendQuotes(m_MirrorSet[i].getPrimary().getVolumeName())).concat(" "));
        }
        m_MessageArgs = new Object[1];
        m_MessageArgs[0] = primaryName;
        if (m_MirrorSet.length > 1) {
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_RESUME_MULTIPLE"), m_MessageArgs);
            processVolume(primaryExecutor, RESUME_MULTIPLE_MIRRORS, string, primaryName);
        } 
        else {
            String string = MessageFormat.format(Resource.getString("LOG_COMMAND_RESUME_SINGLE"), m_MessageArgs);
            processVolume(primaryExecutor, RESUME_REMOTE_MIRROR, string, primaryName);
        }
    }


    //=================================================================
    // createExecutor(String)
    // Creates the executor and passes whether tracing option is on/off
    //================================================================
    private RVMUtilCommandExecutor createExecutor(String hostName) {
        // Tracing is enabled only by the exact flag -d; any other second argument is ignored.
        if (m_TraceArgs.equals("-d")) {
            m_Executor = new RVMUtilCommandExecutor(m_CliDir, hostName, m_TraceFile);
        } else {
            m_Executor = new RVMUtilCommandExecutor(m_CliDir, hostName);
        }
        return m_Executor;
    }


    //===================================================================
    // getPrimaryArray()
    // Method returns the storage array name shared by all primary
    // volumes, or null if the primary volumes are on different arrays
    //===================================================================
    private String getPrimaryArray(RVMUtilMirrorSet[] mirrorSet) {
        // Compared against the first entry; the loop starts at 0, so the first comparison is
        // always equal.
        String primarySA_Name = mirrorSet[0].getPrimary().getSAName();
        for (int i = 0; i < mirrorSet.length; i++) {
            // compareTo is case-sensitive, so names differing only in case count as different
            // arrays.
            if (primarySA_Name.compareTo(mirrorSet[i].getPrimary().getSAName()) != 0) {
                primarySA_Name = null;
                break;
            }
        }
        return primarySA_Name;
    }


    //============================================================
    // processVolume(RVMUtilCommandExecutor, int, String, String) 
    // Method handles the creation of the process and flushing 
    // from system stderr to file.  It then waits for the process
    // and records whether it exited with zero.
    //============================================================
    private void processVolume(RVMUtilCommandExecutor executor, int command, String logRemarks, String volumeName) {
        Process process = null;
        int disabledLevel = 0;
        try {
            process = executor.executeCommand(command, volumeName);
            if (m_EnableTracing) {
                try {
                    // The remark is logged after the process has started, so its timestamp follows
                    // the launch.
                    m_UtilLog.write(logRemarks, true);
                } catch (Exception e) {
                    m_CmdSuccess = false;
                    throw new RVMUtilException(Resource.getString("LOGFILE_WRITE_FAILURE"), e);
                }
            }
            // The reader threads must be started before waitFor, otherwise a full output pipe
            // could block the process indefinitely.
            writeLog(process);
            // The reader threads are not joined, so their output may still be reaching the log
            // after this returns.
            if((process.waitFor()) != 0) {
                m_CmdSuccess = false;
                m_CmdFailed = true;
            } 
            else {
                m_CmdSuccess = true;
            }
        } catch (Exception e) {
            m_CmdSuccess = false;
            m_CmdFailed = true;
            e.printStackTrace();
        }
    }


    //==============================================
    // setSMcliLocation()
    // Method returns a File object for the CLI path
    //==============================================
    private File setSMcliLocation() throws RVMUtilException {
        String value = null;
        try {
            // The CLI is expected to be in the JVM's working directory.
            value = System.getProperty("user.dir");    
        }
        catch(SecurityException e) {
            throw new RVMUtilException(Resource.getString("CLI_SECURITY_ERROR"), e);
        }
        return new File(value);
    }


    //===============================================================
    // appendQuotes(String)      
    // Method wraps the name in double quotes
    //===============================================================
    private String appendQuotes(String name) {
        String quote = "\"";
        // For example, vol1 becomes "vol1"; quotes inside the name are not escaped.
        return quote.concat(name.concat(quote));
    }


    //=============================================================
    // writeLog()
    // Method sets up a reader thread for each input stream that 
    // needs to be written to file.  This method then starts each
    // thread that was created above and causes their input 
    // streams to be read.
    //=============================================================
    private void writeLog(Process process) throws RVMUtilException {
        try {
            // Both threads write to the same log, so stderr and stdout lines may interleave.
            RVMUtilCommandStream readErrorStream = new RVMUtilCommandStream(process.getErrorStream(), m_UtilLog);
            RVMUtilCommandStream readStandardStream = new RVMUtilCommandStream(process.getInputStream(), m_UtilLog);
            readErrorStream.start();
            readStandardStream.start();
        } catch (Exception e) {
            throw new RVMUtilException("Error creating RVMUtilCommandStream. ", e);
        }
    }
}
