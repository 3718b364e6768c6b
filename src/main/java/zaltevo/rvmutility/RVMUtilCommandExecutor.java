package zaltevo.rvmutility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zaltevo.shared.SharedBaseResource;

/**
 * Runs one mirror step on one storage array: it starts the command line interface as a separate
 * java process with this process's class path, in the CLI directory, giving it the array name and
 * the script command of the step. The option spellings are read from the CLI's own bundle.
 */
public class RVMUtilCommandExecutor {
    private static final String CLI_CLASS_NAME = "zaltevo.cli.CommandLineInterface";
    private static final String CLI_BUNDLE_NAME = "zaltevo/cli/CLIStrings";
    private static final String DATA_DIR_PROPERTY = "zaltevo.datadir";
    private static final String TRACE_ALL = "all";

    private File   m_CliDir;
    private String m_ArrayName;
    private String m_TraceFile;

    /**
     * RVMUtilCommandExecutor constructor.
     * @param p_CliDir Working directory of the CLI processes.
     * @param p_ArrayName Name of the storage array the commands run on.
     */
    public RVMUtilCommandExecutor(File p_CliDir, String p_ArrayName) {
        this(p_CliDir, p_ArrayName, null);
    }

    /**
     * RVMUtilCommandExecutor constructor.
     * @param p_CliDir Working directory of the CLI processes.
     * @param p_ArrayName Name of the storage array the commands run on.
     * @param p_TraceFile File the CLI writes its trace to, or null for no tracing.
     */
    public RVMUtilCommandExecutor(File p_CliDir, String p_ArrayName, String p_TraceFile) {
        m_CliDir = p_CliDir;
        m_ArrayName = p_ArrayName;
        m_TraceFile = p_TraceFile;
    }

    /**
     * Starts the CLI process for one step.
     * @param p_Command One of the RVMUtilManager command constants.
     * @param p_VolumeNames One quoted volume name, or several separated by blanks.
     * @return The started process; its exit code is 0 when the step succeeded.
     * @throws IOException The process could not be started.
     */
    public Process executeCommand(int p_Command, String p_VolumeNames) throws IOException {
        List<String> commandLine = new ArrayList<String>();
        // The java of the same runtime as this process.
        commandLine.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        commandLine.add("-cp");
        // The same class path, so that CLI_CLASS_NAME can be loaded in the child process.
        commandLine.add(System.getProperty("java.class.path"));
        // The CLI finds the array by name in the same data directory as this process.
        if (System.getProperty(DATA_DIR_PROPERTY) != null) {
            commandLine.add("-D" + DATA_DIR_PROPERTY + "=" + System.getProperty(DATA_DIR_PROPERTY));
        }
        commandLine.add(CLI_CLASS_NAME);
        // The option spellings come from the CLI's bundle, so they match what the CLI parses.
        commandLine.add(getCliOption("SA_ARG"));
        commandLine.add(m_ArrayName);
        commandLine.add(getCliOption("COMMAND_ARG"));
        // ProcessBuilder passes each list element as one argument, so the blanks in the script
        // command do not split it.
        commandLine.add(getScriptCommand(p_Command, p_VolumeNames));
        // The trace options are added only when a trace file was given, and they always trace at
        // level "all".
        if (m_TraceFile != null) {
            commandLine.add(getCliOption("TRACE_ARG"));
            commandLine.add(TRACE_ALL);
            commandLine.add(getCliOption("TRACE_FILE_ARG"));
            commandLine.add(m_TraceFile);
        }
        // The caller owns the process: it waits for the exit code and reads the output, which is
        // piped back to this process.
        return new ProcessBuilder(commandLine).directory(m_CliDir).start();
    }

    //=============================================================
    // getScriptCommand(int, String)
    // Returns the script command of a step; the CLI itself puts
    // "on error stop;" in front of it.
    //=============================================================
    private String getScriptCommand(int p_Command, String p_VolumeNames) {
        // A null p_VolumeNames throws NullPointerException here. For example, ' "v1" "v2" '
        // becomes ["v1" "v2"].
        String names = "[" + p_VolumeNames.trim() + "]";
        switch (p_Command) {
        case RVMUtilManager.SET_REMOTE_MIRROR_SYNCH:
            return "set remoteMirror localLogicalDrive " + names + " writeMode=synchronous;";
        // m_StatusTimeOut is read when the command is built, so it must be set before
        // executeCommand is called.
        case RVMUtilManager.CHECK_REMOTE_MIRROR:
            // The manager keeps the minutes left for this volume set in m_StatusTimeOut.
            return "check remoteMirror localLogicalDrive " + names + " optimalStatus timeout="
                + RVMUtilManager.m_StatusTimeOut + ";";
        case RVMUtilManager.SUSPEND_REMOTE_MIRROR:
            return "suspend remoteMirror primary " + names + ";";
        // The plural forms take several blank-separated names in the one bracket.
        case RVMUtilManager.SUSPEND_MULTIPLE_MIRRORS:
            return "suspend remoteMirror primaries " + names + ";";
        case RVMUtilManager.RECREATE_SNAPSHOT:
            return "recreate FlashCopy logicalDrive " + names + ";";
        case RVMUtilManager.RESUME_REMOTE_MIRROR:
            return "resume remoteMirror primary " + names + ";";
        case RVMUtilManager.RESUME_MULTIPLE_MIRRORS:
            return "resume remoteMirror primaries " + names + ";";
        case RVMUtilManager.SET_REMOTE_MIRROR_ASYNCH:
            return "set remoteMirror localLogicalDrive " + names + " writeMode=asynchronous;";
        default:
            // An unknown command fails here with its number as the message, before any process is
            // started.
            throw new IllegalArgumentException(Integer.toString(p_Command));
        }
    }

    private static String getCliOption(String p_Key) {
        return SharedBaseResource.getString(p_Key, CLI_BUNDLE_NAME);
    }
}
