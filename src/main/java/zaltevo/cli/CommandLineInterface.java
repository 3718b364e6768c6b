/*
 * Runs a command-line tool that reads options, checks that they fit together, and then does one
 * job. The job is printing help or trace constants, editing device, alert or mail-server entries
 * in the configuration files, or running a script against a storage array. main builds one
 * instance, calls performOpp, and passes the integer it returns to exitApp, which prints a
 * localized message and ends the JVM with that value as exit status. parseArgs fills the instance
 * fields, validateArgs checks them, and every later step reads those same fields. A script run
 * goes performScript, loadScriptEngine, then either the configuration files or loadDeviceCoupler
 * (controller discovery), and finally the script engine built by the chosen DeviceCoupler.
 * Failures are recorded through ExceptionHandler.saveReport together with the argument string,
 * with the password masked.
 */
package zaltevo.cli;

import zaltevo.dmv.SMTPAlertSetting;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.VersionStamp;
import zaltevo.dmv.internal.InternalUtilities;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SALinkPathImpl;
import zaltevo.dmv.unsupported.UnsupportedSADeviceCoupler;
import zaltevo.dmv.util.DmvUtilities;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.shared.BytesToHexString;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.ScriptEngineControl;
import zaltevo.shared.ScriptExceptionControl;
import zaltevo.trace.Trace;
import zaltevo.trace.TraceComponent;
import zaltevo.trace.TraceConfiguration;
import zaltevo.trace.TraceConstants;
import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.ControllerDescriptor;
import zaltevo.v1060api09.symbol.DiscoveryResponse;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.SYMbolAPIClientV1;
import zaltevo.v1060api09.symbol.UnicodeTranslator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each instance serves exactly one run. Every option field starts unset, and parseArgs treats a
 * field that is already set as a repeated option, so the same object cannot parse a second
 * argument list.
 */
public class CommandLineInterface
{

    /**
     * Name of the system property that performOpp sets to "true" just before performScript when
     * the low-overhead option was given.
     */
    private static final String CLI_LOW_OVERHEAD_MODE  = "CLI_LOW_OVERHEAD_MODE";
    /**
     * Standard Java property that main sets to "true" so that any AWT use in the process runs
     * headless.
     */
    private static final String AWT_HEADLESS           = "java.awt.headless";

    /*****************************************************************
     * Constants used as exit values for an operation.
     *****************************************************************/

    /** Successful operation. */
    private static final int SUCCESSFUL                 = 0;

    /** Invalid usage. */
    private static final int INVALID_USAGE              = 1;

    /** Script file does not exist. */
    private static final int SCRIPT_FILE_DOES_NOT_EXIST = 2;

    /** An error occurred opening the output file. */
    private static final int ERROR_OPENING_OUTPUT_FILE  = 3;

    /** No storage array at the specified address. */
    private static final int NO_STORAGE_ARRAY_AT_ADDRESS = 4;

     /** The specified addresses specify different arrays. */
    private static final int ADDRESSES_SPECIFY_DIFFERENT_ARRAYS = 5;

    /** An SAName is required to connect to more than one storage array. */
    private static final int NO_SANAME_FOR_HOST_AGENT_CONNECT = 6;

    /** The specified SAName does not exist at the specified address. */
    private static final int SANAME_NOT_AT_ADDRESS = 7;

    /** Multiple arrays with the same name were discovered at the specified address. */
    private static final int SANAME_NOT_UNIQUE = 8;

    /** The specified or default SAName could not be found in the configuration files. */
    private static final int SANAME_NOT_IN_CONFIG_FILES = 9;

    /** Management class for SAData object not found. */
    private static final int NO_MANAGEMENT_CLASS_FOR_SA = 10;

    /** No storage arrays exist in the configuration files. */
    private static final int NO_SA_IN_CONFIG_FILE_FOUND = 11;

    /** Internal error occurred. */
    private static final int INTERNAL_ERROR             = 12;

    /** Invalid script syntax. */
    private static final int INVALID_SCRIPT_SYNTAX      = 13;

    /** Unable to communicate with a device. */
    private static final int UNABLE_TO_COMMUNICATE      = 14;

    /** An argument was found more than one time. */
    private static final int DUPLICATE_ARGUMENT         = 15;

    /** User halted script execution. */
    private static final int EXECUTION_ERROR            = 16;

    /** The specified host name could not be found at the specified storage array. */
    private static final int NO_HOST_AT_ADDRESS = 17;

    /** The specified WWName could not be found in the configuration files. */
    private static final int WWNAME_NOT_IN_CONFIG_FILES = 18;

    /** The specified worldwide name could not be found at the specified address. */
    private static final int WWNAME_NOT_AT_ADDRESS = 19;

    /** Unknown IP address. */
    private static final int UNKNOWN_IP = 20;

    /** Performance monitor configurations files corrupted. */
    private static final int PM_CONFIG_FILE_CORRUPTED = 21;

    /** Unable to communicate perforamance monitor. */
    private static final int UNABLE_TO_COMMUNICATE_TO_PM = 22;

    /**
     * Exit value that convertToExitValue returns for CLIException type 14. exitApp reports it with
     * the UNEXIST_ALERT_DESTINATION resource text.
     */
    private static final int UNEXIST_ALERT = 23;

    /**
     * Exit value that convertToExitValue returns for CLIException type 15. exitApp reports it with
     * the WRONG_ORGANIZER_NODE_NAME_DISPLAY text.
     */
    private static final int WRONG_ORGANIZER_NODE  = 24;

    /** The specified command is not available on the specified storage array. */
    private static final int CMD_NOT_AVAILABLE = 25;

    /** The specified device does not exist in the config file. */
    private static final int DEVICE_NOT_IN_CONFIG_FILE = 26;

    /** Error occurred updating config file. */
    private static final int ERROR_UPDATING_CONFIG_FILE = 27;

    /** Unkown host error occurred. */
    private static final int UNKNOWN_HOST_ERROR = 28;

    /** Sender contact file not found. */
    private static final int SENDER_CONTACT_FILE_NOT_FOUND = 29;

    /** Exception occurred reading sender contact file. */
    private static final int READ_SENDER_CONTACT_FILE_FAILED = 30;

    /** userdata.txt exists with a name different from that specified in file option. */
    private static final int USERDATA_FILE_EXISTS = 31;

    /** Email information to include attribute not valid. */
    private static final int BAD_EMAIL_INFORMATION_TO_INCLUDE = 32;

    /** Emial frequency attribute not valid. */
    private static final int BAD_EMAIL_FREQUENCY = 33;

    /**
     * validateArgs returns this value when the add or delete option is combined with the organizer
     * option. The check comes before every other add/delete check.
     */
    private static final int OPTION_REMOVED = 34;

    /** Invalid trace usage. */
    private static final int INVALID_TRACE_USAGE = 1000;

    /** Invalid trace file usage. */
    private static final int INVALID_TRACE_FILE_USAGE = 1001;

    /** Invalid email notification frequency. */
    private static final int INVALID_EMAIL_NOTIFICATION_FREQUENCY = 1002;
    
    /** Invalid email information to include for notification. */
    private static final int INVALID_EMAIL_INFORMATION_TO_INCLUDE = 1003;

    /*****************************************************************
     * Strings used as values for command arguments.
     *****************************************************************/

    /** Blank string. */
    private static final String BLANK_STRING                = "";

    /** Command entered by user via the -e option. */
    private static final String STOP_ON_ERROR               = "on error stop;";

    /** Character that must preceed an argument. */
    private static final char   COMMAND_PRECEEDING_CHAR     = '-';

    /**
     * Separator between trace component numbers in the value of the trace option. For example,
     * "3:7" enables components 3 and 7 in enableTracing.
     */
    private static final String DELIMITER = ":";

    /**
     * Upper limit on addresses for a script run, enforced in validateArgs. loadDeviceCoupler
     * compares at most two discovery responses, through specifySameStorageArray.
     */
    private static final int MAX_ADDRESSES = 2;

    // Command arguments.
    private boolean  m_CheckSyntax;

    /**
     * Set by the display option. performOpp then routes to displayDevicesInConfigFile, and
     * validateArgs rejects most other options alongside it.
     */
    private boolean  m_DisplayDevices;

    /**
     * Passed as the first flag to displayDevices or displayAlerts. For a script run, validateArgs
     * rejects it.
     */
    private boolean  m_DisplayIPs;

    /**
     * When true, displayDevicesInConfigFile calls displayAlerts instead of displayDevices.
     */
    private boolean  m_DisplayAlertSettings;

    /** True to display the world wide names of the devices. */
    private boolean  m_DisplayWorldWideName;

    /**
     * Help is checked first in performOpp's dispatch, so it wins over every other action once
     * validation succeeds.
     */
    private boolean  m_DisplayHelp;

    /**
     * Set by both trace options. performOpp calls enableTracing only when this is true and the
     * trace-constant listing was not requested.
     */
    private boolean  m_EnableTracing;

    /**
     * Set when the trace option is the last argument and so has no value. performOpp then lists
     * the trace constants instead of enabling tracing.
     */
    private boolean  m_DisplayTraceConstants;

    /**
     * Set by the trace-file option. enableTracing then requires a non-empty m_TraceOutputFile.
     */
    private boolean  m_EnableTraceOutputFile;

    /**
     * Chosen at the end of parseArgs. performScript prints the interactive prompt text instead of
     * the executing message, even in silent mode.
     */
    private boolean  m_InteractiveMode;

    /**
     * Reopened by initInputFile before loading the engine and again after the syntax check,
     * because the check reads the reader to its end.
     */
    private BufferedReader  m_InputBuffer;

    /**
     * Standard output by default or the output file. It is handed to the script engine when the
     * engine is created.
     */
    private BufferedWriter  m_OutputBuffer;

    /**
     * When set, exitApp names this file in the ERROR_OPENING_OUTPUT_FILE message.
     */
    private File     m_OutputFile;

    /**
     * When set, exitApp names this file in the SCRIPT_FILE_DOES_NOT_EXIST message.
     */
    private File     m_ScriptFile;

    /**
     * MessageFormat arguments for exitApp, filled by whichever step failed. exitApp prints element
     * 0 directly for INVALID_SCRIPT_SYNTAX.
     */
    private Object[] m_MessageArgs;

    /**
     * Password from the command line, or one supplied later by a ScriptExceptionControl restart.
     * performScript and restartScript pass it to the engine.
     */
    private String   m_Password;

    /* SAName is the user friendly name. */
    private String   m_SAName;

    /**
     * World wide name given as a value of the WWN option. It is compared case-insensitively with
     * the hex form of each discovered array's id.
     */
    private String   m_WWName;

    /**
     * Commands from the command option, always prefixed with STOP_ON_ERROR. When set, they take
     * priority over a script file and standard input as the script source.
     */
    private String   m_Commands;

    /**
     * Unique array names from the last discovery, in the same order as m_WorldWideNames. Used for
     * the lists that exitApp prints.
     */
    private String[] m_StorageArrayNames;

    /**
     * Hex world wide names parallel to m_StorageArrayNames, with index i describing the same
     * array. Both arrays are filled by getUniqueSAs.
     */
    private String[] m_WorldWideNames;

    /**
     * IP addresses entered by the user; retrieved from
     * the command line.
     */
    private Vector   m_IPAddresses;

    /**
     * IP addresses entered by the user and verified to
     * be correct/reachable devices.
     */
    private Vector   m_ValidIPAddresses;

    /**
     * Set by the add-device option, which routes to addDevicesToConfigFile.
     */
    private boolean m_AddingDevices;

    /**
     * Set by the remove-device option, which routes to removeDeviceFromConfigFile. The target is
     * the WW name, host name or SA name, in that order of priority.
     */
    private boolean m_RemoveDevice;

    /**
     * A non-null value selects the mail-server branch in performOpp. validateArgs also requires
     * m_FromAddress there.
     */
    private String m_MailServerAddress;

    /**
     * Sender address stored with the mail server in the configuration files.
     */
    private String m_FromAddress;

    /**
     * Text after the first COLON resource string in the email option. A non-empty value selects
     * the email path in addOrDeleteNodeInConfigFile.
     */
    private String m_ToAddress;

    /**
     * Host name used to pick or discover a device in the configuration files, or to remove one.
     */
    private String m_HostName;

    /**
     * Organizer node name. validateArgs turns it into OPTION_REMOVED for add/delete and rejects it
     * in the other branches.
     */
    private String m_OrgNodeName;

    /**
     * Add and delete share one guard in parseArgs, so at most one of the two can be set by
     * parsing.
     */
    private boolean m_Add;

    private boolean m_Delete;

    /**
     * Community part of the trap option, between the COLON and COMMA resource strings.
     */
    private String m_SnmpCommunityName;

    /**
     * Address part of the trap option, after the first COMMA resource string.
     */
    private String m_TrapIpAddress;

    /**
     * Third flag passed to displayDevices or displayAlerts.
     */
    private boolean m_DisplayArrayStatus;

    /**
     * Suppresses the progress and success messages, but not error messages or the interactive
     * prompt text.
     */
    private boolean m_IsSilentMode = false;

    /**
     * Path of the sender contact file. getSenderContactInformation reads it, and validateArgs
     * compares it with the user-data text file.
     */
    private String m_MailSenderContactFileName;

    /**
     * Raw text of the information-to-include option. getIncludeValueFor maps it to 100, 101, 102
     * or an error sentinel.
     */
    private String m_EmailInformationToInclude;

    /**
     * Raw text of the blackout-interval option. getFrequencyValueFor maps it to a number or an
     * error sentinel.
     */
    private String m_EmailBlackoutInterval;

    /**
     * Skips the configuration update after a successful script. validateArgs rejects it for every
     * non-script action.
     */
    private boolean m_IsLowOverheadMode = false;

    /*****************************************************************
     * Objects necessary for CLI functionality.
     *****************************************************************/

    /** Configuration files for CLI functionality. */
    private ConfigurationFiles m_ConfigurationFiles = null;

    /**
     * Created either by the configuration files or reflectively in loadDeviceCoupler.
     * restartScript shuts it down before loading a new one.
     */
    private DeviceCoupler    m_DeviceCoupler;

    /**
     * Set only on the ClassNotFoundException paths. exitApp reads its label, versions and class
     * name for the NO_MANAGEMENT_CLASS_FOR_SA message.
     */
    private SAData           m_SAData;

    /** Script engine. */
    private ScriptEngineControl m_ScriptEngine;

    /**
     * Value of the trace option, parsed by enableTracing as DELIMITER-separated component numbers
     * or the word "all".
     */
    private String m_TraceString = null;

    /**
     * File name given after the trace-file option, or null when that option is the last argument.
     */
    private String m_TraceOutputFile = null;

    /**
     * Masked, space-free concatenation of the arguments built in performOpp. It is attached to
     * every saved exception report.
     */
    private String m_CommandLineArguments;

    /**
     * Name of a system property, read from a resource. When that property is set at all,
     * loadDeviceCoupler loads m_ForcedDeviceManager instead of the array's management class.
     */
    private String m_DevelopmentModeProperty = SalsaResource.getString("FORCE_PROPERTY");

    /**
     * Class name instantiated in place of the discovered management class when the property named
     * by m_DevelopmentModeProperty is present.
     */
    private static String m_ForcedDeviceManager = "zaltevo.v1060api09.Manager";

    /*****************************************************************
     * Creates a CommandLineInterface object for executing
     * scripts.
     *****************************************************************/
    public CommandLineInterface()
    {
        // Syntax checking is on unless the execute-only option turns it off. initInputFile also
        // turns it off for standard input.
        m_CheckSyntax        = true;
        m_DisplayDevices     = false;
        m_DisplayIPs         = false;
        m_DisplayHelp        = false;
        m_EnableTracing      = false;
        m_DisplayTraceConstants = false;
        m_EnableTraceOutputFile = false;
        // Both vectors start empty rather than null, so the size() checks in validateArgs and
        // loadScriptEngine are always valid.
        m_IPAddresses        = new Vector();
        m_ValidIPAddresses   = new Vector();
        m_DisplayAlertSettings = false;
        m_DisplayWorldWideName = false;
        m_DisplayArrayStatus = false;
        m_InteractiveMode = false;
    }

    /*****************************************************************
     * Main command line interface method.
     *
     * @param args Arguments entered by the user at
     *             the command line.
     *****************************************************************/
    public static void main(String[] args)
    {
        // Stays SUCCESSFUL only if performOpp returns normally with 0.
        int exitCode           = SUCCESSFUL;
        CommandLineInterface cli = new CommandLineInterface();

        // Use the root locale as the default.
        Locale.setDefault(new Locale("", "", ""));
        // Set before any option is handled so that all later graphics-related code sees the
        // headless setting.
        System.setProperty(AWT_HEADLESS, "true");

        try
        {
            // Any Throwable, errors as well as exceptions, becomes INTERNAL_ERROR, so exitApp
            // always runs and the process always ends through System.exit.
            exitCode = cli.performOpp(args);
        }
        catch (Throwable exception)
        {
            exitCode = INTERNAL_ERROR;
        }
        // exitApp prints the message for the code and calls System.exit, so main never returns
        // normally.
        cli.exitApp(exitCode);
    }

    /*****************************************************************
     * Perform the necessary operations based on the supplied arguments.
     *
     * @param args Arguments entered at the command line by
     *             the user.
     * @return Exit value that indicates the success or failure of
     *         the execution.
     *****************************************************************/
    private int performOpp(String[] args)
    {
        // Holds the last exception seen. A single report is saved at the end of the method when it
        // is non-null.
        Exception exception = null;
        int        exitCode  = SUCCESSFUL;
        // Collects the arguments without separators. For example, {"-x", "a"} becomes "-xa", and
        // the argument after the password option becomes "****".
        StringBuffer buffer = new StringBuffer();

        //Insert arguments into string buffer, for error reporting purpose
        for(int i=0; i<args.length; i++)
        {
            // The value that follows the password option is masked, so it never reaches the saved
            // error report.
            if (i > 0 && args[i - 1].equals(Resource.getString("PASSWORD_ARG")))
            {
                buffer.append("****");
            }
            else
            {
                buffer.append(args[i]);
            }
        }
        m_CommandLineArguments = buffer.toString();

        try
        {
            // Get and verify the arguments entered by the user.
            parseArgs(args);
            // validateArgs runs only when parseArgs finished without throwing, so all fields it
            // reads reflect the full command line.
            exitCode = validateArgs();
        }
        catch (UnknownHostException e)
        {
            exception = e;
            // exitApp prints INVALID_USAGE with UNKNOWN_IP_MESSAGE, filled with the unresolved
            // host's message, when m_MessageArgs is set.
            m_MessageArgs    = new Object[1];
            m_MessageArgs[0] = e.getMessage();
            exitCode         = INVALID_USAGE;
        }
        catch (CLIException e)
        {
            exception = e;
            // parseArgs throws type 0 for a repeated option, with the option text as the message,
            // which becomes DUPLICATE_ARGUMENT's argument. Any other type becomes INTERNAL_ERROR.
            switch (e.getType())
            {
                case 0:
                    m_MessageArgs    = new Object[1];
                    m_MessageArgs[0] = e.getMessage();
                    exitCode         = DUPLICATE_ARGUMENT;
                    break;

                default:
                    exitCode = INTERNAL_ERROR;
                    break;
            }
        }
        catch (Exception e)
        {
            exception = e;
            // Covers an option with no value after it (ArrayIndexOutOfBoundsException) and an
            // unknown dash option (IllegalArgumentException). m_MessageArgs stays null, so exitApp
            // prints the generic usage message.
            exitCode = INVALID_USAGE;
        }

        // Tracing is switched on only after the arguments passed validation. A bad trace value
        // then replaces the exit code with one of the trace usage codes.
        if (exitCode == 0 && m_EnableTracing && !m_DisplayTraceConstants)
        {
            exitCode = enableTracing();
        }

        // Exactly one action runs, chosen by the first matching flag in this order. validateArgs
        // has already rejected most combinations that would make the order matter.
        if (exitCode == 0)
        {
            if (m_DisplayHelp)
            {
                printUsage();
            }
            else if (m_DisplayTraceConstants)
            {                
                //Display trace constants and corresponding
                //component names
                printTraceConstants();
            }
            else if (m_DisplayDevices)
            {
                // Attempt to display all of the devices currently in the config file.
                exitCode = displayDevicesInConfigFile();
            }
            else if (m_AddingDevices)
            {
                exitCode = addDevicesToConfigFile();
            }
            else if (m_RemoveDevice)
            {
                exitCode = removeDeviceFromConfigFile();
            }
            else if (m_MailServerAddress != null)
            {
                try
                {

                    // Each action builds its own ConfigurationFiles. The field is overwritten here
                    // and read later by exitApp.
                    m_ConfigurationFiles = new ConfigurationFiles();

                    if (m_MailSenderContactFileName != null)
                    {
                        // Reads the whole contact file before the configuration changes. If the
                        // read fails, setMailServerData is never called.
                        String senderContactInformation = getSenderContactInformation();
                        m_ConfigurationFiles.setMailServerData(m_MailServerAddress, m_FromAddress,
                                senderContactInformation);
                    }
                    else
                    {
                        m_ConfigurationFiles.setMailServerData(m_MailServerAddress, m_FromAddress);
                    }

                }
                catch(NodeProviderException e)
                {
                    // NodeProviderException code 7 is reported as UNKNOWN_HOST_ERROR here and in
                    // the other configuration-file methods. Any other code is reported as
                    // INTERNAL_ERROR.
                    if (e.getErrorCode() == 7)
                    {
                        exitCode = UNKNOWN_HOST_ERROR;
                    }
                    else
                    {
                        exitCode = INTERNAL_ERROR;
                    }
                    exception = e;
                }
                catch (FileNotFoundException e)
                {
                    // FileNotFoundException must be caught before IOException because it is a
                    // subclass. Otherwise a missing file would be reported as a read failure.
                    exception = e;
                    System.out.println(Resource.getString("MAIL_SENDER_CONTACT_FILE_NOT_FOUND"));
                    exitCode = SENDER_CONTACT_FILE_NOT_FOUND;
                }
                catch (IOException e)
                {
                    exception = e;
                    System.out.println(Resource.getString("READ_MAIL_SENDER_CONTACT_FILE_UNSUCCESSFUL"));
                    exitCode = READ_SENDER_CONTACT_FILE_FAILED;
                }
                catch(Exception e)
                {
                    exception = e;
                    System.out.println(Resource.getString("SET_MAIL_SERVER_UNSUCCESSFUL"));
                    // Any other failure in setting the mail server is reported with the
                    // NO_STORAGE_ARRAY_AT_ADDRESS code after the SET_MAIL_SERVER_UNSUCCESSFUL
                    // text.
                    exitCode = NO_STORAGE_ARRAY_AT_ADDRESS;
                }
            }
            else if (m_Add || m_Delete)
            {
                exitCode = addOrDeleteNodeInConfigFile();
            }
            else
            {
                if (m_IsLowOverheadMode)
                {
                    // The property is set before performScript, so everything created during the
                    // script run can see it.
                    System.setProperty(CLI_LOW_OVERHEAD_MODE, "true");
                }
                //Perform the necessary functions of the command line call
                exitCode = performScript();

                // The configuration files are updated only after a fully successful script. In
                // low-overhead mode they are never written.
                if (exitCode == SUCCESSFUL && !m_IsLowOverheadMode)
                {
                    try
                    {
                        // Update configuration files based on addresses specified
                        // on the command line and/or discovered by the code.
                        if (m_ConfigurationFiles == null)
                        {
                            m_ConfigurationFiles = new ConfigurationFiles();
                        }
                        m_ConfigurationFiles.updateDevice(m_IPAddresses, m_SAName, m_HostName, m_WWName);

                    }
                    catch (Exception e)
                    {
                        exception = e;
                        System.out.println(Resource.getString("UPDATE_CONFIG_FILES_UNSUCCESSFUL"));
                        exitCode = ERROR_UPDATING_CONFIG_FILE;
                    }
                }
            }
        }

        if (exception != null)
        {
            // The report text starts with the numeric exit code followed by the exception text.
            // For example, it might read "1 java.lang.ArrayIndexOutOfBoundsException".
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE,
                                                        exception,
                                                        String.valueOf(exitCode) + " " + exception.toString(),
                                                        m_CommandLineArguments);
        }

        return exitCode;
    }

    /*****************************************************************
     * Gets the arguments entered by the user and sets all member variables
     * to those of the arguments.
     *
     * @param args Arguments entered at the command line by
     *             the user.
     * @exception ArrayIndexOutOfBoundsException if an option is missing its value.
     * @exception UnknownHostException if an address argument cannot be resolved.
     * @exception CLIException if an argument is specified more than once.
     *****************************************************************/
    private void parseArgs(String[] args)
            throws NullPointerException, ArrayIndexOutOfBoundsException, UnknownHostException, CLIException
    {
        // Options are matched against localized strings from Resource. Most comparisons are
        // case-sensitive; the trace, trace-file and WWN options ignore case.
        String arg;
        // At the first repeated option the loop breaks, and the duplicate is reported only after
        // the loop. Any arguments after it are never examined.
        boolean duplicateArg   = false;
        String duplicateString = BLANK_STRING;

        // Set all of the command arguments based on the command line
        // arguments entered by the user.
        for (int i = 0; i < args.length; i++)
        {
            arg = args[i];

            if (arg.equals(Resource.getString("HELP_ARG")))
            {

                if (m_DisplayHelp)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("HELP_ARG");
                    break;
                }

                m_DisplayHelp = true;
            }
            //Trace argument to enable internal tracing
            else if (arg.equalsIgnoreCase(Resource.getString("TRACE_ARG")))
            {
                m_EnableTracing = true;
                // The pre-increment consumes the next argument as the trace value whatever it
                // looks like. With nothing left, the run lists the trace constants instead.
                if (args.length > ++i)
                {
                    m_TraceString = args[i];
                }
                else
                {
                    m_DisplayTraceConstants = true;
                }
            }
            //Trace file to redirect internal trace data to
            //a trace file
            else if (arg.equalsIgnoreCase(Resource.getString("TRACE_FILE_ARG")))
            {
                m_EnableTracing = true;
                m_EnableTraceOutputFile = true;
                // The file name is optional at parse time. enableTracing returns
                // INVALID_TRACE_FILE_USAGE when it is missing or empty.
                if (args.length > ++i)
                    m_TraceOutputFile = args[i];
            }
            else if (arg.equals(Resource.getString("DISPLAY_ARG")))
            {

                if (m_DisplayDevices)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("DISPLAY_ARG");
                    break;
                }
                m_DisplayDevices = true;
            }
            else if (arg.equals(Resource.getString("DISPLAY_IP_ARG")))
            {

                if (m_DisplayIPs)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("DISPLAY_IP_ARG");
                    break;
                }
                m_DisplayIPs = true;
            }
            else if (arg.equals(Resource.getString("SA_ARG")))
            {
                if (m_SAName != null)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("SA_ARG");
                    break;
                }
                // args[++i] throws ArrayIndexOutOfBoundsException when this option is last.
                // performOpp turns that into INVALID_USAGE, and the same holds for every
                // value-taking option below.
                m_SAName = args[++i];
            }
            else if (arg.equalsIgnoreCase(Resource.getString("WWN_ARG")))
            {
                // The WWN option doubles as a flag. When it is last, or the next argument starts
                // with '-', it means "display world wide names"; otherwise the next argument is
                // taken as the name to use.
                if ((args.length == i + 1) || (args[i + 1].indexOf(COMMAND_PRECEEDING_CHAR) == 0))
                {
                    if (m_DisplayWorldWideName)
                    {
                        duplicateArg = true;
                        duplicateString = arg;
                        break;
                    }

                    m_DisplayWorldWideName = true;
                }
                else
                {
                    if (m_WWName != null)
                    {
                        duplicateArg    = true;
                        duplicateString = arg;
                        break;
                    }

                    m_WWName = args[++i];
                }
            }
            else if (arg.equals(Resource.getString("EXECUTE_ONLY_ARG")))
            {
                if (!m_CheckSyntax)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("EXECUTE_ONLY_ARG");
                    break;
                }

                // Turning syntax checking off is what makes validateArgs reject the execute-only
                // option for every action except running a script.
                m_CheckSyntax = false;
            }
            else if (arg.equals(Resource.getString("PASSWORD_ARG")))
            {
                if (m_Password != null)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("PASSWORD_ARG");
                    break;
                }

                m_Password = args[++i];
            }
            else if (arg.equals(Resource.getString("OUTPUT_ARG")))
            {
                if (m_OutputFile != null)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("OUTPUT_ARG");
                    break;
                }

                m_OutputFile = new File(args[++i]);
            }
            else if (arg.equals(Resource.getString("SCRIPT_FILE_ARG")))
            {
                if (m_ScriptFile != null)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("SCRIPT_FILE_ARG");
                    break;
                }

                m_ScriptFile = new File(args[++i]);
            }
            else if (arg.equals(Resource.getString("COMMAND_ARG")))
            {
                if (m_Commands != null)
                {
                    duplicateArg = true;
                    duplicateString = Resource.getString("COMMAND_ARG");
                    break;
                }

                // Prepend stop on error to the command string.
                m_Commands = STOP_ON_ERROR + args[++i];
            }
            else if (arg.equals(Resource.getString("ADD_DEVICE_ARG")))
            {

                if (m_AddingDevices)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("ADD_DEVICE_ARG");
                    break;
                }
                m_AddingDevices = true;
            }
            else if (arg.equals(Resource.getString("REMOVE_DEVICE_ARG")))
            {

                if (m_RemoveDevice)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("REMOVE_DEVICE_ARG");
                    break;
                }
                m_RemoveDevice = true;
            }
            else if (arg.equals(Resource.getString("MAIL_SERVER_ARG")))
            {

                if (m_MailServerAddress != null)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("MAIL_SERVER_ARG");
                    break;
                }
                m_MailServerAddress = args[++i];
            }
            else if (arg.equals(Resource.getString("FROM_ADDRESS_ARG")))
            {

                if (m_FromAddress != null)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("FROM_ADDRESS_ARG");
                    break;
                }
                m_FromAddress = args[++i];
            }
            else if (arg.equals(Resource.getString("MAIL_SENDER_INFO_ARG")))
            {
                if (m_MailSenderContactFileName != null)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("MAIL_SENDER_INFO_ARG");
                    break;

                }
                else
                {
                    m_MailSenderContactFileName = args[++i];
                }
            }
            else if (arg.equals(Resource.getString("ADD_ARG")))
            {
                // Add and delete share the same check, so giving either option after the other is
                // reported as a duplicate of the later one.
                if (m_Add || m_Delete)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("ADD_ARG");
                    break;
                }
                m_Add = true;
            }
            else if (arg.equals(Resource.getString("EMAIL_INFORMATION_TO_INCLUDE_ARG")))
            {
                if (m_EmailInformationToInclude != null)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("EMAIL_INFORMATION_TO_INCLUDE_ARG");
                    break;
                }
                m_EmailInformationToInclude = args[++i];
            }
            else if (arg.equals(Resource.getString("BLACKOUT_INTERVAL_ARG")))
            {
                if (m_EmailBlackoutInterval != null)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("BLACKOUT_INTERVAL_ARG");
                    break;
                }
                m_EmailBlackoutInterval = args[++i];
            }
            else if (arg.equals(Resource.getString("DELETE_ARG")))
            {
                if (m_Add || m_Delete)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("DELETE_ARG");
                    break;
                }
                m_Delete = true;
            }
            else if (arg.startsWith(Resource.getString("EMAIL_ARG")))
            {
                if (m_ToAddress != null)
                {
                    duplicateArg    = true;
                    duplicateString = arg;
                    break;
                }
                // Keeps everything after the first COLON resource string. If the argument has no
                // such string, indexOf returns -1 and the whole argument is kept.
                m_ToAddress = arg.substring(arg.indexOf(Resource.getString("COLON"))+1);
            }
            else if (arg.startsWith(Resource.getString("TRAP_ARG")))
            {

                if (m_TrapIpAddress != null || m_SnmpCommunityName != null)
                {
                    duplicateArg    = true;
                    duplicateString = arg;
                    break;
                }

                // The community name lies between the first COLON and the first COMMA resource
                // strings, and the address follows the comma. Without a comma, substring throws,
                // which performOpp reports as INVALID_USAGE.
                m_SnmpCommunityName = arg.substring(arg.indexOf(Resource.getString("COLON"))+1,arg.indexOf(Resource.getString("COMMA")));
                m_TrapIpAddress = arg.substring(arg.indexOf(Resource.getString("COMMA"))+1);
            }
            else if( arg.equals(Resource.getString("HOST_NAME_ARG")))
            {
                if (m_HostName != null)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("HOST_NAME_ARG");
                    break;
                }
                m_HostName = args[++i];
            }
            else if (arg.equals(Resource.getString("SHOW_ARG")))
            {

                if (m_DisplayAlertSettings)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("SHOW_ARG");
                    break;
                }
                m_DisplayAlertSettings = true;
            }
            else if (arg.equals(Resource.getString("ORGANIZER_ARG")))
            {
                if (m_OrgNodeName != null)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("ORGANIZER_ARG");
                    break;
                }
                m_OrgNodeName = args[++i];
            }
            else if (arg.equals(Resource.getString("DISPLAY_ARRAY_STATUS_ARG")))
            {

                if (m_DisplayArrayStatus)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("DISPLAY_ARRAY_STATUS_ARG");
                    break;
                }

                m_DisplayArrayStatus = true;
            }
            else if (arg.equals(Resource.getString("SILENT_MODE")))
            {

                if (m_IsSilentMode)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("SILENT_MODE");
                    break;
                }
                m_IsSilentMode = true;
            }
            else if (arg.equals(Resource.getString("LOW_OVERHEAD_MODE")))
            {

                if (m_IsLowOverheadMode)
                {
                    duplicateArg    = true;
                    duplicateString = Resource.getString("LOW_OVERHEAD_MODE");
                    break;
                }
                m_IsLowOverheadMode = true;
            }
            else if (arg.indexOf(COMMAND_PRECEEDING_CHAR) == 0)
            {
                // An unknown option is a usage error, not a host name to look up.
                throw new IllegalArgumentException(arg);
            }
            else // Assume the argument is an ip or host address.
            {
                // Add the instantiated INetAddress object to a vector.
                m_IPAddresses.addElement(InetAddress.getByName(args[i]));

            }
        }

        if (duplicateArg)
        {
            // Type 0 is the code performOpp maps to DUPLICATE_ARGUMENT.
            throw new CLIException(0, duplicateString);
        }

        // This defines the default action for the command line interface.
        //
        // The default action is to perform interactive mode if only addresses are specified
        // or if an sa name is specified with no command, script, or password argument.
        if ((m_IPAddresses != null && args.length == m_IPAddresses.size()) ||
               (m_SAName != null && m_Commands == null && m_ScriptFile == null && m_Password == null ) ||
               (m_WWName != null && m_Commands == null && m_ScriptFile == null && m_Password == null))
        {
            m_InteractiveMode = true;
        }

    }

    /*****************************************************************
     * Method that checks to ensure that the user has correctly
     * specified arguments/parameters at the command line.
     *
     * @return <i>SUCCESSFUL</i> if the command arguments have been
     *         successfully verified, <i>INVALID_USAGE</i>
     *         if command arguments have been incorrectly specified by the
     *         user, or another failure code.
     *****************************************************************/
    private int validateArgs()
    {
        int status = SUCCESSFUL;

        // Help and the trace listing accept any other options without checking them.
        if (m_DisplayHelp || m_DisplayTraceConstants)
        {
            // No other arguments are checked when help or the trace constants are displayed.
        }
        else if (m_DisplayDevices)
        {
            // Make sure only the check syntax or display arguments specified with the display argument.
            if (!m_CheckSyntax || m_DisplayHelp || m_OutputFile != null || m_ScriptFile != null ||
                    m_IPAddresses.size() != 0 || m_Password != null || m_SAName != null || m_WWName != null || m_Commands != null
                    || m_Add || m_Delete || m_AddingDevices || m_MailServerAddress != null || m_FromAddress != null ||
                    m_ToAddress != null || m_HostName != null ||m_SnmpCommunityName != null || m_TrapIpAddress != null ||
                    m_OrgNodeName != null || m_MailSenderContactFileName != null || m_IsLowOverheadMode)
            {
                status = INVALID_USAGE;
            }
        }
        // Display help, display, script, command and output are mutually exclusive.
        else if (m_MailServerAddress != null || m_FromAddress != null || m_MailSenderContactFileName != null)
        {
            if (!m_CheckSyntax || m_DisplayHelp || m_DisplayDevices || m_DisplayIPs || m_OutputFile != null ||
                    m_ScriptFile != null || m_IPAddresses.size() != 0 ||  m_Password != null || m_SAName != null ||
                    m_WWName != null || m_Commands != null || m_DisplayWorldWideName || m_Add || m_Delete ||
                    m_DisplayArrayStatus ||
                    m_DisplayAlertSettings || m_AddingDevices || m_ToAddress != null || m_HostName != null ||
                    m_SnmpCommunityName != null || m_TrapIpAddress != null || m_OrgNodeName != null ||
                    m_MailServerAddress == null || m_FromAddress == null || m_IsLowOverheadMode)
            {
                status = INVALID_USAGE;
            }
            else if (m_MailSenderContactFileName != null && InternalUtilities.getUserDataTextFile().exists())
            {
                File contactFile = new File(m_MailSenderContactFileName);
                if (!contactFile.equals(InternalUtilities.getUserDataTextFile()))
                {
                    status = USERDATA_FILE_EXISTS;
                }
            }
        }
        else if (m_Add || m_Delete)
        {
            // The organizer option is checked before everything else in this branch, so it always
            // yields OPTION_REMOVED whatever else is wrong.
            if (m_OrgNodeName != null)
            {
                status = OPTION_REMOVED;
            }
            else if ((m_Add && m_Delete) ||
                    ( m_Delete && (m_EmailBlackoutInterval != null || m_EmailInformationToInclude != null)))
            {
                status = INVALID_USAGE;
            }
            else if ((m_ToAddress == null || m_ToAddress.length() == 0) && m_SnmpCommunityName == null)
            {
                // Either an e-mail address or a trap must be specified.
                status = INVALID_USAGE;
            }
            else if (m_SnmpCommunityName != null && ( m_TrapIpAddress == null || m_TrapIpAddress.length() < 1)
                     || m_SnmpCommunityName == null && m_TrapIpAddress != null)
            {
                status = INVALID_USAGE;
            }
            else if (m_EmailBlackoutInterval != null && m_EmailInformationToInclude == null)
            {
                status = INVALID_USAGE;
            }
            else if ( m_SAName != null && m_WWName != null || m_SAName != null && m_HostName != null ||
                      m_WWName != null && m_HostName != null || m_HostName != null && m_IPAddresses.size() > 1 ||
                      m_SAName != null &&  m_OrgNodeName != null || m_WWName != null && m_OrgNodeName != null ||
                      m_HostName != null && m_OrgNodeName != null || m_IPAddresses.size() != 0 && m_OrgNodeName != null
                      || m_DisplayWorldWideName || m_DisplayHelp || m_DisplayDevices || m_DisplayArrayStatus ||
                      m_DisplayIPs || m_OutputFile != null || m_ScriptFile != null || m_Password != null
                      || m_Commands != null || m_DisplayAlertSettings || m_AddingDevices || m_MailServerAddress != null
                      || m_FromAddress != null || m_MailSenderContactFileName != null || m_IsLowOverheadMode)
            {
                status = INVALID_USAGE;
            }
        }
        else if (m_AddingDevices)
        {
            // When adding devices, a host name and addresses cannot be combined, because
            // addDevicesToConfigFile uses one or the other.
            if (!m_CheckSyntax || m_DisplayDevices || m_DisplayIPs || m_OutputFile != null ||
                    m_ScriptFile != null || m_Password != null || m_DisplayHelp || m_SAName != null ||
                    m_WWName != null || m_Commands != null || m_DisplayWorldWideName || m_Add || m_Delete ||
                    m_DisplayAlertSettings || m_DisplayArrayStatus || m_MailServerAddress != null ||
                    m_FromAddress != null || m_ToAddress != null || m_SnmpCommunityName != null ||
                    m_TrapIpAddress != null || m_IPAddresses.size() > 0 && m_HostName != null ||
                    m_OrgNodeName != null || m_MailSenderContactFileName != null || m_IsLowOverheadMode)
            {
                status = INVALID_USAGE;
            }
        }
        else if (m_RemoveDevice)
        {
            // Removal allows no addresses. The SA, WW and host names are all permitted here;
            // removeDeviceFromConfigFile uses the first of WW name, host name and SA name that is
            // set.
            if (!m_CheckSyntax || m_DisplayDevices || m_DisplayIPs || m_OutputFile != null ||
                    m_ScriptFile != null || m_Password != null || m_DisplayHelp || m_Commands != null ||
                    m_DisplayWorldWideName || m_AddingDevices || m_Add || m_Delete ||
                    m_DisplayAlertSettings || m_DisplayArrayStatus || m_MailServerAddress != null ||
                    m_FromAddress != null || m_ToAddress != null || m_SnmpCommunityName != null ||
                    m_TrapIpAddress != null || m_IPAddresses.size() > 0 || m_OrgNodeName != null ||
                    m_MailSenderContactFileName != null || m_IsLowOverheadMode)
            {
                status = INVALID_USAGE;
            }
        }
        else if (m_Commands == null && m_ScriptFile == null && m_Password == null && m_CheckSyntax
                 && m_OutputFile == null || m_OrgNodeName == null)
        {
            // Commands and a script file cannot both be given. Neither can both names, nor either
            // display flag, in a script run.
            if (m_Commands != null && m_ScriptFile != null || m_SAName != null && m_WWName != null
                     || m_DisplayWorldWideName || m_DisplayIPs)
            {
                // Make sure both a command and script argument are not specified.
                status = INVALID_USAGE;
            }
            else if (m_IPAddresses.size() == 0 && m_SAName == null && m_WWName == null)
            {
                // At least one address must be specified.
                status = INVALID_USAGE;
            }
            else if (m_IPAddresses.size() > MAX_ADDRESSES || m_DisplayArrayStatus ||
                     m_DisplayDevices || m_DisplayHelp || m_Add || m_Delete || m_DisplayAlertSettings || m_AddingDevices
                     || m_MailServerAddress != null || m_FromAddress != null || m_ToAddress != null
                     || m_HostName != null || m_SnmpCommunityName != null || m_TrapIpAddress != null
                     || m_MailSenderContactFileName != null )
            {
                status = INVALID_USAGE;
            }
        }
        else
        {
            // Reached only with an organizer name plus some script option, which is never a valid
            // combination.
            status = INVALID_USAGE;
        }

        return status;
    }

    /*****************************************************************
     * Runs a script using a script engine.
     *****************************************************************/
    private int performScript()
    {
        int result = SUCCESSFUL;

        try
        {
             // Create the necessary input and output file buffers.
            initInputFile();
            initOutputFile();

             // Attempt to load the script engine.
            result = loadScriptEngine();

            // Check to ensure that script engine loaded successfully.
            if (result == SUCCESSFUL)
             {
                 // Use any user supplied password.
                 if (m_Password != null)
                 {
                     m_ScriptEngine.usePassword(m_Password);
                 }

                 // Perform a sytax check if required.
                 if (m_CheckSyntax)
                 {
                     if (!m_IsSilentMode)
                     {
                         System.out.println(Resource.getString("SE_PERFORMING_SYNTAX_CHECK"));
                     }

                     m_ScriptEngine.execute(true);

                     // Reinitialize the input buffer for execution.
                     initInputFile();
                     // A fresh reader is given to the engine because the syntax pass left the old
                     // one at its end.
                     m_ScriptEngine.initialize(m_InputBuffer);

                     if (!m_IsSilentMode)
                     {
                         System.out.println(Resource.getString("SE_SYNTAX_CHECK_COMPLETE"));
                     }

                 }

                 // Perform script execution.
                 if (m_InteractiveMode)
                 {
                     System.out.println(Resource.getString("INTERACTIVE_MESSAGE"));
                 }
                 else
                 {
                     if (!m_IsSilentMode)
                     {
                         System.out.println(Resource.getString("SE_EXECUTING_SCRIPT"));
                     }
                 }

                 // Real execution, with execute(false). Script failures arrive as
                 // ScriptExceptionControl and are mapped below.
                 m_ScriptEngine.execute(false);

                 if (!m_IsSilentMode)
                 {
                     System.out.println(Resource.getString("SE_EXECUTING_SCRIPT_COMPLETE"));
                 }
            }
        }
        catch (IOException e)
        {
            // Relies on initInputFile running before initOutputFile. A FileNotFoundException from
            // the script file leaves m_InputBuffer null, since the assignment never happened.
            if (m_InputBuffer == null)
            {
                 result = SCRIPT_FILE_DOES_NOT_EXIST;
            }
            else
            {
                 result = ERROR_OPENING_OUTPUT_FILE;
            }
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e, String.valueOf(result) + " " + e.toString(),
                                                        m_CommandLineArguments);
        }
        catch (ScriptExceptionControl e)
        {
            // Type 0 carries a syntax message, which exitApp prints as is. Type 1 asks for a
            // restart at a position with a new password. Every other type becomes EXECUTION_ERROR.
            if (e.getType() == 0)
            {
                m_MessageArgs = new Object[1];
                m_MessageArgs[0] = e.getMessage();
                result = INVALID_SCRIPT_SYNTAX;
            }
            else if (e.getType() == 1)
            {
                // Restart the script at the command that caused the exception.
                m_Password = e.getPassword();
                // restartScript returns the final outcome, which may come from several nested
                // restarts.
                result = restartScript(e.getLine(), e.getColumn(), e.isStopOnErrorSet());
            }
            else
            {
                result = EXECUTION_ERROR;
            }
        }
        return result;
    }

    /*****************************************************************
     * Restarts a script at the specified command line and column.
     *
     * @param line The line number at which the script needs to be restarted.
     * @param column The column number at which the script needs to be restarted.
     * @param stopOnErrorSetting The stop on error setting to restore.
     * @return 0 if successful or one of the data member error values if unsuccessful.
     *****************************************************************/
    private int restartScript(int line, int column, boolean stopOnErrorSetting)
    {
        int result = SUCCESSFUL;

        // Close the device coupler to cleanup resources.
        m_DeviceCoupler.shutdown();

        // Attempt to run the script again.
        result = loadScriptEngine();

        // Check to ensure that script engine loaded successfully.
        if (result == SUCCESSFUL)
        {
            // Use any user supplied password.
            if (m_Password != null)
            {
                m_ScriptEngine.usePassword(m_Password);
            }

            // Perform script execution.
            try
            {
                // Reinitialize the script engine at the command that caused the problem.
                m_ScriptEngine.reinitialize(m_InputBuffer, line, column);

                // Restore the stop on error setting.
                m_ScriptEngine.setStopOnError(stopOnErrorSetting);

                m_ScriptEngine.execute(false);
                // Unlike performScript, this completion message is printed even in silent mode.
                System.out.println(Resource.getString("SE_EXECUTING_SCRIPT_COMPLETE"));
            }
            catch(ScriptExceptionControl e)
            {
                if (e.getType() == 0)
                {
                    m_MessageArgs = new Object[1];
                    m_MessageArgs[0] = e.getMessage();
                    result = INVALID_SCRIPT_SYNTAX;
                }
                else if (e.getType() == 1)
                {
                    // Restart the script at the command that caused the exception.
                    m_Password =  e.getPassword();
                    // Each further type-1 exception restarts again through recursion, so every
                    // restart adds one stack frame until a run ends another way.
                    result = restartScript(e.getLine(),  e.getColumn(), e.isStopOnErrorSet());
                }
                else
                {
                   result = EXECUTION_ERROR;
                }
            }

        }
        return result;
    }

    /*****************************************************************
     * Attempts to load the script engine.
     *
     * @return 0 if successful or one of the data member error values
     *         if unsuccessful.
     *****************************************************************/
    private int loadScriptEngine()
    {
        int result = SUCCESSFUL;
        Exception exception = null;

        try
        {
             // A failure here is recorded but does not end the method. With no addresses and no
             // configuration files, the result simply stays an error.
             m_ConfigurationFiles = new ConfigurationFiles();
        }
        catch(NodeProviderException e)
        {
            if (e.getErrorCode() == 7)
            {
                result = UNKNOWN_HOST_ERROR;
            }
            else
            {
                result = INTERNAL_ERROR;
            }
            exception = e;
        }
        catch (Exception e)
        {
            result = INTERNAL_ERROR;
            exception = e;
        }

        // Without addresses, the device comes from the configuration files, looked up by SA name,
        // host name or WW name. With addresses, live discovery is used.
        if (m_IPAddresses.size() == 0 )
        {
            if (m_ConfigurationFiles != null)
            {
                try
                {
                    // Determine the devices in the configuration files to connect to.
                    m_ConfigurationFiles.updateDevice(m_IPAddresses,  m_SAName, m_HostName, m_WWName);

                    // Create the device coupler returned by the configuration files.
                    m_DeviceCoupler = m_ConfigurationFiles.getDeviceCoupler(m_SAName, m_WWName);
                }
                catch(CLIException e)
                {
                    // The configuration code signals its outcomes with CLIException types, which
                    // convertToExitValue maps to exit codes such as SANAME_NOT_IN_CONFIG_FILES.
                    result = convertToExitValue(e);
                    exception = e;
                }
                catch(ClassNotFoundException e)
                {
                    // Keeps the array data so that exitApp can show its label, versions and
                    // management class name.
                    m_SAData = m_ConfigurationFiles.getSAData();
                    result = NO_MANAGEMENT_CLASS_FOR_SA;
                    exception = e;
                }
                catch (InstantiationException e)
                {
                    result = UNABLE_TO_COMMUNICATE;
                    exception = e;
                }
                catch(IllegalAccessException e)
                {
                    result = UNABLE_TO_COMMUNICATE;
                    exception = e;
                }
                catch (Exception e)
                {
                    result = INTERNAL_ERROR;
                    exception = e;
                }
            }
        }
        else
        {
            result = loadDeviceCoupler();
        }

        // The engine is created only on success, so m_DeviceCoupler is set by one of the two paths
        // above before this call.
        if (result == SUCCESSFUL)
        {
            m_ScriptEngine = m_DeviceCoupler.createCLIScriptEngine(m_InputBuffer, m_OutputBuffer);
        }
        else if (exception != null)
        {
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, exception,
                                                        String.valueOf(result) + " " + exception.toString(),
                                                        m_CommandLineArguments);
        }

        return result;
    }

    /*****************************************************************
     * Loads the proper device coupler if possible.
     *
     * @return 0 if successful or one of the data member error values
     *         if unsuccessful.
     *****************************************************************/
    private int loadDeviceCoupler()
    {
        // One status entry per command-line address, set to NO_STORAGE_ARRAY_AT_ADDRESS when
        // discovery at that address fails.
        int addressStatus[] = new int[m_IPAddresses.size()];
        int result          = SUCCESSFUL;
        // Collects the SAData of each manageable array bound through discovery. It may hold the
        // same array more than once; getUniqueSAs removes repeats by world wide name.
        Vector saList        = new Vector();
        // One DiscoveryResponse per successful discovery, appended together with
        // m_ValidIPAddresses. ipCount is its size, so ipCount - 1 is always the newest response.
        Vector  responses    = new Vector();
        int ipCount = 0;

        SAData standardArraySA = null;
        SALinkPathImpl[] saLinks;
        DiscoveryResponse[] dResponses;
        Exception exception = null;

        // Passed to DmvUtilities.isArrayDiscoveryManageable to decide which discovered arrays may
        // be used.
        String customizedClientName = SalsaResource.getString("CUSTOMIZED_APOLLO_CLIENT");

        SYMbolAPIClientV1 scripting = null;

        for (int i = 0; i < addressStatus.length; i++)
        {
            addressStatus[i] = SUCCESSFUL;
            AccessibleController[] responseData;

            try
            {
                // Discover the controllers reachable at the address.
                scripting = new SYMbolAPIClientV1((InetAddress)m_IPAddresses.elementAt(i), 2463, true);
                responses.addElement(scripting.discoverControllers());
                ipCount++;
                m_ValidIPAddresses.addElement(m_IPAddresses.elementAt(i));
                responseData = ((DiscoveryResponse)responses.elementAt(ipCount - 1)).getControllers();
            }
            catch (Exception e)
            {
                // Records the host name for the connection-failed message, so exitApp names the
                // last address that could not be reached.
                m_MessageArgs = new Object[1];
                m_MessageArgs[0] = ((InetAddress)m_IPAddresses.elementAt(i)).getHostName();
                addressStatus[i] = NO_STORAGE_ARRAY_AT_ADDRESS;
                exception = e;
                continue;
            }

            // The second address is only used if the first one responded through an agent.
            if (i == 1 && ipCount >= 2 && ((DiscoveryResponse)responses.elementAt(ipCount - 2)).getResponseFromAgent() == false)
            {
                continue;
            }

            // A direct answer discards arrays gathered so far, so only this address's arrays
            // remain. Answers through an agent keep adding to the list.
            if(((DiscoveryResponse)responses.elementAt(ipCount - 1)).getResponseFromAgent() == false)
            {
                // Start a new SAData vector so the results do not accumulate.
                saList = new Vector();
            }

            // Each controller is tried in turn. One array can appear once per controller, which is
            // why names are made unique later.
            for (int j = 0; j < responseData.length; j++)
            {
                ControllerDescriptor controllerDescriptor = new ControllerDescriptor();
                controllerDescriptor.setControllerRef(responseData[j].getThisController());
                controllerDescriptor.setSaId(responseData[j].getSaId());

                try
                {
                  // The array's SAData is fetched only when the bind result's value equals 1. Any
                  // other value skips this controller without an error.
                  if (scripting.bindToController(controllerDescriptor).getValue() == 1)
                  {
                      standardArraySA = scripting.getSAData();
                      if (DmvUtilities.isArrayDiscoveryManageable(standardArraySA , customizedClientName))
                      {
                          saList.addElement(standardArraySA);
                      }
                  }
                }
                catch (Exception e)
                {
                    // Could not bind to the controller so retry discovery with the next controller
                    // at the IP address.
                    if ((j+1) < responseData.length)
                    {
                        try
                        {
                            scripting = new SYMbolAPIClientV1((InetAddress)m_IPAddresses.elementAt(i), 2463, true);
                            responses.addElement(scripting.discoverControllers());
                            ipCount++;
                            m_ValidIPAddresses.addElement(m_IPAddresses.elementAt(i));
                            responseData = ((DiscoveryResponse)responses.elementAt(ipCount - 1)).getControllers();
                        }
                        catch (Exception e2)
                        {
                            m_MessageArgs = new Object[1];
                            m_MessageArgs[0] = ((InetAddress)m_IPAddresses.elementAt(i)).getHostName();
                            addressStatus[i] = NO_STORAGE_ARRAY_AT_ADDRESS;
                            exception = e2;
                        }
                    }
                }
            }
        }
        // Copies the responses in order, so index i matches m_ValidIPAddresses index i in
        // getSAPaths.
        dResponses = new DiscoveryResponse[responses.size()];
        responses.copyInto(dResponses);

        // result starts as SUCCESSFUL and this loop only assigns SUCCESSFUL, so result is still
        // SUCCESSFUL here even if every address failed. That case shows up next as an empty name
        // list.
        for (int i = 0; i < addressStatus.length; i++)
        {
            if (addressStatus[i] == SUCCESSFUL)
            {
                result = SUCCESSFUL;
            }
        }

        // Determine whether the list of storage array names is unique and all of the IP addresses
        // specify controllers on the same array.  Also determine if the user has entered a proper
        // SAName for the discovered array.
        if (result == SUCCESSFUL)
        {
             // Also fills m_WorldWideNames, which exitApp uses for the WWNAME_NOT_AT_ADDRESS
             // listing.
             m_StorageArrayNames = getUniqueSAs(saList);

             // If no arrays were discovered, set the value to no storage array at address.
             if (m_StorageArrayNames.length == 0)
             {
                 // With no manageable array found, exitApp prints the host name from m_MessageArgs
                 // when a discovery failed; otherwise it prints the message without an address.
                 result = NO_STORAGE_ARRAY_AT_ADDRESS;
             }
             else if (ipCount == 2 && !specifySameStorageArray(dResponses))
             {
                 result = ADDRESSES_SPECIFY_DIFFERENT_ARRAYS;
             }
        }

        // Make sure that if the user has not entered the SANAME, that there is only
        // one storage array discovered.
        if (result == SUCCESSFUL && m_StorageArrayNames.length > 1 && m_SAName == null &&
             m_WWName == null)
        {
            m_MessageArgs = new Object[1];
            m_MessageArgs[0] = m_StorageArrayNames;
            result = NO_SANAME_FOR_HOST_AGENT_CONNECT;
        }

        if (result == SUCCESSFUL)
        {
            if (m_SAName != null)
            {
                // Requires exactly one case-insensitive match among the unique names. The loop
                // below then finds the matching SAData.
                result = verifyName(m_StorageArrayNames);
                if (result == SUCCESSFUL)
                {
                     String supplied = null;
                     String local = null;
                    // Loop though and match up the specified SAName and the name
                    // of the array found on the controller.
                    for (int i = 0; i < saList.size(); i++)
                    {
                        // An empty SA name stands for an unnamed array. Both sides map an empty
                        // label to NODE_UNNAMED_NAME, so an empty name matches an array whose
                        // label is empty.
                        if (m_SAName.equals(BLANK_STRING))
                        {
                             supplied = SalsaResource.getString("NODE_UNNAMED_NAME");
                        }
                        else
                        {
                             supplied = m_SAName;
                        }
                        //Get node name
                        local = UnicodeTranslator.getString(
                                    ((SAData)saList.elementAt(i)).getStorageArrayLabel().getValue());
                        if (local.equals(BLANK_STRING))
                        {
                            local = SalsaResource.getString("NODE_UNNAMED_NAME");
                        }
                        // Stops at the first match. saList may list the same array several times,
                        // but those entries share one label.
                        if (supplied.equalsIgnoreCase(local))
                        {
                            standardArraySA = (SAData)saList.elementAt(i);
                            break;
                        }
                    }
                }
            }
            else if (m_WWName != null)
            {
                int j = 0;
                String wwName = m_WWName;
                String localWWName = null;
                // Starts as not found and becomes SUCCESSFUL only on a case-insensitive match with
                // the hex form of an array's id. For example, "ABCD" matches "abcd".
                result = WWNAME_NOT_AT_ADDRESS;
                for (j = 0; j < saList.size(); j ++)
                {
                    localWWName = BytesToHexString.getHexString(
                                ((SAData)saList.elementAt(j)).getSaId().getWorldWideName());
                    if (wwName.equalsIgnoreCase(localWWName))
                    {
                        standardArraySA = (SAData)saList.elementAt(j);
                        result = SUCCESSFUL;
                        break;
                    }

                }

            }
            else  // User did not specify and SAName, so just use the first array found.
            {
                // Earlier checks ensure that exactly one distinct array exists here, so the first
                // entry identifies it.
                standardArraySA = (SAData)saList.elementAt(0);
            }
        }

        // Create an array of SALinkPathImpl objects from the IP addresses the user specified.
        if (result == SUCCESSFUL)
        {
            // Builds one link path for every controller of the chosen array in every response, so
            // a second address adds its controllers too.
            saLinks = getSAPaths(dResponses, standardArraySA);
            String className = "";
            // Compares the package part of the management class name (text before the last '.')
            // with the cutoff resource, as strings. For example, "a.b.C" becomes "a.b", and a
            // package at or below the cutoff gets the unsupported-array coupler.
            if (SalsaResource.getString("UNSUPPORTED_ARRAY_CUTOFF_MANAGEMENT_CLASS_NAME").compareTo(
                standardArraySA.getManagementClassName().substring(0,
                standardArraySA.getManagementClassName().lastIndexOf('.'))) >= 0)
            {
                className = SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME");
            }
            else
            {
                className = standardArraySA.getManagementClassName();
            }

            // Merely having the property set, with any value, forces the fixed manager class.
            if (System.getProperty(m_DevelopmentModeProperty) != null)
            {
                className = m_ForcedDeviceManager;
            }

            // Get the management class name and attempt to create an instance of it.
            try
            {
                // Class.newInstance needs a public no-argument constructor. Any failure other than
                // a missing class is caught below as UNABLE_TO_COMMUNICATE.
                m_DeviceCoupler = (DeviceCoupler) Class.forName(className).newInstance();

                // The generic coupler for unsupported arrays is told the array's own management
                // class name.
                if (SalsaResource.getString("UNSUPPORTED_ARRAY_COUPLER_CLASS_NAME").equalsIgnoreCase(className))
                {
                    ((UnsupportedSADeviceCoupler) m_DeviceCoupler).setManagementClassName(standardArraySA.getManagementClassName());
                }

                // The coupler receives the link paths before any service connection or script
                // engine uses it.
                m_DeviceCoupler.initialization(saLinks);
                // loadScriptEngine normally creates the configuration files first, but they stay
                // null when their constructor failed.
                if( m_ConfigurationFiles != null )
                {
                    m_ConfigurationFiles.getEMWServiceBroker().connectCouplerServices(m_DeviceCoupler);
                }
            }
            catch (ClassNotFoundException e)
            {
                // Kept for exitApp, which prints the array's label, firmware and application
                // versions, and class name.
                m_SAData = standardArraySA;
                result = NO_MANAGEMENT_CLASS_FOR_SA;
                exception = e;
            }
            catch (Exception e)
            {
                // Overwrites the SA name with the array's label so that the UNABLE_TO_COMMUNICATE
                // message names the array reached.
                m_SAName = UnicodeTranslator.getString(standardArraySA.getStorageArrayLabel().getValue());
                result = UNABLE_TO_COMMUNICATE;
                exception = e;
            }
        }

        if (result != SUCCESSFUL && exception != null)
        {
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, exception,
                                                        String.valueOf(result) + " " + exception.toString(),
                                                        m_CommandLineArguments);
        }

        return result;
    }

    /*****************************************************************
     * Reads through the list of storage arrays discovered and collects
     * the names and world wide names of the unique ones.
     *
     * @param saList SAData objects of the discovered storage arrays.
     * @return String array containing the names of the unique storage
     *         arrays.
     *****************************************************************/
    private String[] getUniqueSAs(Vector saList)
    {
        int i = 0;
        int j = 0;
        Vector tempSAList = new Vector();
        Vector wwNames = new Vector();

        // With no list, an empty array is returned and m_WorldWideNames keeps its earlier value.
        if (saList == null)
        {
            return  new String[0];
        }

        for ( i = 0; i < saList.size(); i++)
        {
            // Searches earlier entries for the same world wide name. If the loop ends with j == i,
            // entry i is the first of its array.
            for (j = 0; j < i; j++)
            {
                if (InternalUtilities.areByteArraysEqual(
                        ((SAData)saList.elementAt(j)).getSaId().getWorldWideName(),
                        ((SAData)saList.elementAt(i)).getSaId().getWorldWideName()))
                {
                    break;
                }
            }
            // Example: ids [A, B, A] keep entries 0 and 1 only, giving two names and two hex world
            // wide names in matching order.
            if (j == i)
            {
                String name = UnicodeTranslator.getString(
                            ((SAData)saList.elementAt(i)).getStorageArrayLabel().getValue());
                String wwName = BytesToHexString.getHexString(
                        ((SAData)saList.elementAt(i)).getSaId().getWorldWideName());
                if (name.equals(BLANK_STRING))
                {
                    // An empty label is shown as NODE_UNNAMED_NAME, matching how verifyName and
                    // loadDeviceCoupler treat an empty name.
                    name = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                tempSAList.addElement(name);
                wwNames.addElement(wwName);
            }
        }

        // Both arrays are always rebuilt with the same length, keeping names and world wide names
        // index-aligned.
        m_WorldWideNames = new String[wwNames.size()];
        String[] results =  new String[tempSAList.size()];
        if ( tempSAList.size() != 0 )
        {
            tempSAList.copyInto(results);
            wwNames.copyInto(m_WorldWideNames);
        }


        return results;
    }

    /*****************************************************************
     * Verifies that the IP Addresses that that user has passed in
     * are connected to the same Storage Array.
     *
     * @param dResponses Discovery responses for the specified addresses.
     * @return true if user specified the same IP Address twice,
     *         or if the two IP Addresses are connected to the same
     *         Storage Array.
     *****************************************************************/
    private boolean specifySameStorageArray(DiscoveryResponse[] dResponses)
    {
        // Returns true when any controller in the first response reports the same array id as any
        // controller in the second. The caller passes this only when two responses exist.
        boolean sameString = false;
        AccessibleController[] controller1 = dResponses[0].getControllers();
        AccessibleController[] controller2 = dResponses[1].getControllers();

        for (int i = 0; i < controller1.length; i++)
        {
            for (int j = 0; j < controller2.length; j++)
            {
                if (InternalUtilities.areByteArraysEqual(controller1[i].getSaId().getWorldWideName(),
                                    controller2[j].getSaId().getWorldWideName()))
                {
                    sameString = true;
                }
            }

            // Stops scanning once a shared array is found, since one match decides the answer.
            if (sameString)
            {
                break;
            }
        }
        return sameString;
    }

    /*****************************************************************
     * Verifies that the specified SAName corresponds to one of the arrays
     * discovered.
     *
     * @param saNames names of the discovered arrays.
     * @return SUCCESSFUL or failure code.
     *****************************************************************/
    private int verifyName(String saNames[])
    {
        // Becomes 1 at the first match. A second match ends the loop with SANAME_NOT_UNIQUE, which
        // happens when two distinct arrays share a label, for example two unnamed arrays.
        int numFound = 0;
        int result = SUCCESSFUL;
        String supplied;

        if (m_SAName.equals(BLANK_STRING))
        {
             supplied = SalsaResource.getString("NODE_UNNAMED_NAME");
        }
        else
        {
             supplied = m_SAName;
        }

        for (int i = 0; i < saNames.length; i++)
        {
            if (supplied.equalsIgnoreCase(saNames[i]))
            {
                if (numFound != 0)
                {
                    result = SANAME_NOT_UNIQUE;
                    break;
                }
                numFound = 1;
            }
        }

        // No match means the name is not among the discovered arrays, even if an earlier
        // SANAME_NOT_UNIQUE was impossible.
        if (numFound == 0)
        {
            result = SANAME_NOT_AT_ADDRESS;
        }
        return result;
    }

    /*****************************************************************
     * Gets an SALinkPathImpl for each controller of the given storage
     * array found in the discovery responses.
     *****************************************************************/
    private SALinkPathImpl[] getSAPaths(DiscoveryResponse[] dResponses, SAData standardArraySA)
    {
        Vector paths = new Vector();
        InetAddress address;
        for (int i = 0; i < dResponses.length; i++)
        {
            AccessibleController[] controllerData = dResponses[i].getControllers();
            // Relies on responses and m_ValidIPAddresses being appended in step, so response i
            // came from address i.
            address = (InetAddress)m_ValidIPAddresses.elementAt(i);
            for (int j = 0; j < controllerData.length; j++)
            {
                // Keeps only controllers that report the chosen array's id. The descriptor reuses
                // the chosen array's SaId object.
                if (InternalUtilities.areByteArraysEqual(
                        controllerData[j].getSaId().getWorldWideName(),standardArraySA.getSaId().getWorldWideName()))
                {
                    ControllerDescriptor descriptor = new ControllerDescriptor();
                    descriptor.setControllerRef(controllerData[j].getThisController());
                    descriptor.setSaId(standardArraySA.getSaId());
                    paths.addElement(new SALinkPathImpl(address, address.getHostName(),
                                     descriptor, 0, dResponses[i].getResponseFromAgent()));
                }
            }
        }

        SALinkPathImpl[] linkPaths = new SALinkPathImpl[paths.size()];
        paths.copyInto(linkPaths);

        return linkPaths;
    }

    /*****************************************************************
     * Creates a file buffer based on how the user has decided to
     * input commands or execute a script.
     *
     * @exception FileNotFoundException if the script file cannot be opened.
     *****************************************************************/
    private void initInputFile()
                    throws FileNotFoundException
    {

        // Open a buffer based on the user's input file decision.
        if (m_Commands != null)
        {
            // Commands take priority over a script file, which takes priority over standard input.
            // validateArgs rejects commands together with a script.
            m_InputBuffer = new BufferedReader(new StringReader(m_Commands));
        }
        else if (m_ScriptFile != null)
        {
            // FileReader throws FileNotFoundException before the assignment, so m_InputBuffer
            // stays as it was. performScript relies on that for the first open.
            m_InputBuffer = new BufferedReader(new FileReader(m_ScriptFile));
        }
        else
        {
            // Reading standard input starts an interactive session, where lines can be read only
            // once.
            m_InputBuffer = new BufferedReader(new InputStreamReader(System.in));

            // Must not perform a syntax check or you will loose what the user entered in interactive mode.
            m_CheckSyntax = false;
        }
    }

    /*****************************************************************
     * Creates a file buffer (standard out by default) based on where
     * the user wishes output error messages to be placed.
     *
     * @exception IOException if the output file cannot be opened.
     *****************************************************************/
    private void initOutputFile()
                    throws IOException
    {
        // Default to standard out if a file is not specified.
        if (m_OutputFile == null)
        {
            // Standard output through an auto-flushing PrintWriter, wrapped in a BufferedWriter
            // for the engine.
            m_OutputBuffer = new BufferedWriter(new PrintWriter(System.out, true));
        }
        else
        {
            // FileWriter(File) replaces any existing content of the output file.
            m_OutputBuffer = new BufferedWriter(new FileWriter(m_OutputFile));
        }
    }

    /*****************************************************************
     * Displays appropriate error/success message using the
     * the language class for localization and exits the application.
     *
     * @param exitCode Exit value of the operation.
     *****************************************************************/
    private void exitApp(int exitCode)
    {
        // Use the switch statement to get the correct message string.
        switch (exitCode)
        {
            case SUCCESSFUL:
                // Silent mode hides only the success line. Failures always print.
                if(!m_IsSilentMode)
                {
                    System.out.println(Resource.getString("SUCCESSFUL_MESSAGE"));
                }
                break;

            case INVALID_USAGE:

                // m_MessageArgs is set for INVALID_USAGE only by an unresolved host name, so a set
                // value means the unknown-address text applies.
                if (m_MessageArgs != null)
                {
                    System.out.println(MessageFormat.format(Resource.getString("UNKNOWN_IP_MESSAGE"),
                            m_MessageArgs));
                }
                else
                {
                    System.out.println(Resource.getString("INVALID_USAGE_MESSAGE"));
                }
                // Every INVALID_USAGE result is followed by the full usage text.
                printUsage();
                break;

            case SCRIPT_FILE_DOES_NOT_EXIST:
                Object[] arguments1 = new Object[1];
                arguments1[0] = m_ScriptFile;
                System.out.println(MessageFormat.format(Resource.getString("SCRIPT_FILE_NOT_FOUND"), arguments1));
                break;

            case ERROR_OPENING_OUTPUT_FILE:
                Object[] arguments2 = new Object[1];
                arguments2[0] = m_OutputFile;
                System.out.println(MessageFormat.format(Resource.getString("CANT_OPEN_OUTPUT_FILE"), arguments2));
                break;

            case NO_STORAGE_ARRAY_AT_ADDRESS:
                // Holds the host name of the last address whose discovery failed, when any did.
                if (m_MessageArgs != null)
                {
                    System.out.println(MessageFormat.format(Resource.getString("CONNECTION_FAILED_MESSAGE_IP"),
                            m_MessageArgs));
                }
                else
                {
                    System.out.println(Resource.getString("CONNECTION_FAILED_MESSAGE_NO_IP"));
                }
                break;

            case ADDRESSES_SPECIFY_DIFFERENT_ARRAYS:
                System.out.println(Resource.getString("IP_ADDRESSES_OF_DIFFERENT_ARRAYS"));
                break;

            case NO_SANAME_FOR_HOST_AGENT_CONNECT:
                System.out.println(Resource.getString("NO_SA_NAME_SPECIFIED"));
                // Lists the names found by discovery so the user can choose one with the SA
                // option.
                displayDevices();
                System.out.println();
                break;

            case SANAME_NOT_AT_ADDRESS:
                arguments2 = new Object[1];
                if (m_SAName.equals(BLANK_STRING))
                {
                    arguments2[0] = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                else
                {
                    arguments2[0] = m_SAName;
                }
                System.out.println(MessageFormat.format(Resource.getString("SA_NAME_NOT_AT_ADDRESS"), arguments2));
                displayDevices();
                System.out.println();
                break;

            case SANAME_NOT_UNIQUE:
                arguments2 = new Object[1];
                // m_SAName can be null here, unlike the case above, so it is checked before the
                // BLANK_STRING comparison.
                if (m_SAName == null || m_SAName.equals(BLANK_STRING))
                {
                    arguments2[0] = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                else
                {
                    arguments2[0] = m_SAName;
                }
                // When the configuration files were loaded, their device list is shown; otherwise
                // the names found by discovery are shown.
                if( m_ConfigurationFiles != null)
                {
                    System.out.println(MessageFormat.format(Resource.getString("NON_UNIQUE_SA_NAME_IN_CONFIG_FILES"), arguments2));
                    try
                    {
                        m_ConfigurationFiles.displayDevices(false, false, false);
                    }
                    catch(Exception ex)
                    {}
                }
                else
                {
                    System.out.println(MessageFormat.format(Resource.getString("NON_UNIQUE_SA_NAME_AT_ADDRESS"), arguments2));
                    displayDevices();
                }
                System.out.println();
                break;

            case SANAME_NOT_IN_CONFIG_FILES:
                arguments2 = new Object[1];
                if (m_SAName.equals(BLANK_STRING))
                {
                    arguments2[0] = SalsaResource.getString("NODE_UNNAMED_NAME");
                }
                else
                {
                    arguments2[0] = m_SAName;
                }
                System.out.println(MessageFormat.format(Resource.getString("SANAME_NOT_IN_CONFIG_FILES"), arguments2));
                break;

            case NO_MANAGEMENT_CLASS_FOR_SA:
                // Six format arguments: program version, array label, user action text, firmware
                // version, application version and management class name, all taken from m_SAData.
                Object[] arguments3 = new Object[6];
                arguments3[0] = VersionStamp.getVersion();
                arguments3[1] = UnicodeTranslator.getString(m_SAData.getStorageArrayLabel().getValue());
                arguments3[2] = Resource.getString("MANAGEMENT_CLASS_NOT_FOUND_USER_ACTION");
                arguments3[3] = toVersionString(m_SAData.getFwVersion());
                arguments3[4] = toVersionString(m_SAData.getAppVersion());
                arguments3[5] = m_SAData.getManagementClassName();

                System.out.println(MessageFormat.format(Resource.getString("MANAGEMENT_CLASS_NOT_FOUND"), arguments3));
                System.out.println();
                break;

            case NO_SA_IN_CONFIG_FILE_FOUND:

                if (m_DisplayDevices)
                {
                    System.out.println(Resource.getString("NO_SAS_IN_CONFIG_FILE_DISPLAY"));
                }
                else if (m_RemoveDevice)
                {
                    System.out.println(Resource.getString("NO_DEVICES_IN_CONFIG_FILE_DELETE"));
                }
                else
                {
                    System.out.println(Resource.getString("NO_SAS_IN_CONFIG_FILE"));
                }
                break;

            case INVALID_SCRIPT_SYNTAX:
                // The syntax error text from the script engine is printed as is, without a
                // resource template.
                System.out.println(m_MessageArgs[0]);
                break;

            case DEVICE_NOT_IN_CONFIG_FILE:
                System.out.println(Resource.getString("DEVICE_NOT_IN_CONFIG_FILE"));
                break;

            case INVALID_TRACE_USAGE:
                System.out.println("Invalid trace constant following " + Resource.getString("TRACE_ARG") + " or no" +
                " trace constant specified");
                System.out.println("\nValid trace constants are:");
                printTraceConstants();
                // Trace usage codes (1000 and up) are shown with their own text, but the process
                // exits with INVALID_USAGE.
                exitCode = INVALID_USAGE;
                break;

            case INVALID_TRACE_FILE_USAGE:
            System.out.println("Invalid trace file name following  " + Resource.getString("TRACE_FILE_ARG"));
            exitCode = INVALID_USAGE;
            break;

            case UNABLE_TO_COMMUNICATE:

                Object[] arguments5 = new Object[1];

                 // An empty or missing SA name is shown as NODE_UNNAMED_NAME. loadDeviceCoupler
                 // may have replaced the name with the array's label on failure.
                 if (m_SAName != null && !m_SAName.equals(BLANK_STRING))
                 {
                       arguments5[0] = m_SAName;
                 }
                 else
                 {
                       arguments5[0] = SalsaResource.getString("NODE_UNNAMED_NAME");
                 }

                System.out.println(MessageFormat.format(Resource.getString("CLASS_INSTANTIATION_EXCEPTION"), arguments5));
                System.out.println();
                break;

            case DUPLICATE_ARGUMENT:
                // m_MessageArgs holds the repeated option's text, set in performOpp from the
                // CLIException message.
                System.out.println(MessageFormat.format(Resource.getString("DUPLICATE_ARGUMENT_MESSAGE"), m_MessageArgs));
                printUsage();
                break;

            case EXECUTION_ERROR:
                System.out.println(Resource.getString("SE_EXECUTING_SCRIPT_HALTED"));
                break;

            case NO_HOST_AT_ADDRESS:

                Object[] argument6 = new Object[1];
                argument6[0] = m_HostName;
                System.out.println(MessageFormat.format(Resource.getString("HOST_NAME_NOT_AT_ADDRESS"), argument6));
                break;

            case WWNAME_NOT_IN_CONFIG_FILES:

                Object[] argument7 = new Object[1];
                argument7[0] = m_WWName;
                System.out.println(MessageFormat.format(Resource.getString("WWNAME_NOT_IN_CONFIG_FILES"), argument7));
                break;

            case WWNAME_NOT_AT_ADDRESS:

                Object[] argument8 = new Object[1];
                argument8[0] = m_WWName;
                System.out.println(MessageFormat.format(Resource.getString("WW_NAME_NOT_AT_ADDRESS"), argument8));
                displayWWNames();
                System.out.println();
                break;

            case UNKNOWN_IP:

                Object[] argument9 = new Object[1];
                // UNKNOWN_IP comes from the configuration files and carries no host text, so the
                // message is filled with an empty argument.
                argument9[0] = "";
                System.out.println(MessageFormat.format(Resource.getString("UNKNOWN_IP_MESSAGE"), argument9));
                break;

            case PM_CONFIG_FILE_CORRUPTED:
                System.out.println(Resource.getString("PM_CONFIG_FILE_CORRUPTED_MESSAGE"));
                break;

            case UNABLE_TO_COMMUNICATE_TO_PM:
                System.out.println(Resource.getString("UNABLE_TO_COMMUNICATE_TO_PM_MESSAGE"));
                break;

            case UNEXIST_ALERT:
                System.out.println(Resource.getString("UNEXIST_ALERT_DESTINATION"));
                break;

            case WRONG_ORGANIZER_NODE:
                System.out.println(Resource.getString("WRONG_ORGANIZER_NODE_NAME_DISPLAY"));
                break;

             case CMD_NOT_AVAILABLE:
                System.out.println(Resource.getString("COMMAND_NOT_AVAILABLE_DISPLAY"));
                break;

            case ERROR_UPDATING_CONFIG_FILE:
                System.out.println(Resource.getString("ERROR_UPDATING_CONFIG_FILE_MESSAGE"));
                break;

            case UNKNOWN_HOST_ERROR:
                System.out.println(Resource.getString("UNKNOWN_HOST_ERROR"));
                break;

            // A missing contact file and a failed read share one message that names the file.
            case SENDER_CONTACT_FILE_NOT_FOUND:

            case READ_SENDER_CONTACT_FILE_FAILED:
                Object[] argument10 = new Object[1];
                argument10[0] = m_MailSenderContactFileName;
                System.out.println(MessageFormat.format(Resource.getString("READ_MAIL_SENDER_CONTACT_FILE_UNSUCCESSFUL"),
                argument10));
                break;
            case USERDATA_FILE_EXISTS:

                Object[] argument11 = new Object[1];
                // Shows the absolute path of the existing user-data file, which the contact file
                // option must match.
                argument11[0] = InternalUtilities.getUserDataTextFile().getAbsolutePath();
                System.out.println(MessageFormat.format(
                Resource.getString("ALERT_USERDATA_FILE_NOTE"), argument11));

                break;
            case BAD_EMAIL_INFORMATION_TO_INCLUDE:
                System.out.println(Resource.getString("BAD_EMAIL_INFORMATION_TO_INCLUDE"));
                break;

            case BAD_EMAIL_FREQUENCY:
                System.out.println(Resource.getString("BAD_EMAIL_FREQUENCY"));
                break;

            case OPTION_REMOVED:
                System.out.println(Resource.getString("OPTION_REMOVED"));
                break;

            // Any other exit value is reported as an internal error.
            default:
                // INTERNAL_ERROR and any other code without its own case fall through to here. The
                // numeric code is shown in the message.
                Object argument= new Integer(exitCode);
                System.out.println(MessageFormat.format(Resource.getString("INTERNAL_ERROR_MESSAGE"), argument));
                break;
        }
        // Display the failure message.

        if (exitCode != SUCCESSFUL)
        {
            // Printed after the specific message for every nonzero code, including the rewritten
            // trace codes.
            System.out.println(Resource.getString("FAILURE_MESSAGE"));
        }

        // Ends the JVM with the code, which may have been rewritten above from a trace code to
        // INVALID_USAGE.
        System.exit(exitCode);
    }

    /*****************************************************************
     * Displays the correct procedural usage to the standard output.
     *****************************************************************/
    private void printUsage()
    {
        System.out.println(Resource.getString("USAGE_MESSAGE"));
    }


    /*****************************************************************
     * Displays the devices present in the discovered storage arrays.
     *****************************************************************/
    private void displayDevices()
    {
        // Null until getUniqueSAs has run, so nothing is printed when discovery never happened.
        if (m_StorageArrayNames != null)
        {
            System.out.println(Resource.getString("DISPLAY_DEVICES_HEADER"));

            for (int i = 0; i < m_StorageArrayNames.length; i++)
            {
                System.out.println("\t" + m_StorageArrayNames[i]);
            }
        }
    }

    /*****************************************************************
     * Displays the WWNames present in the discovered storage arrays.
     *****************************************************************/
    private void displayWWNames()
    {
        // Null until getUniqueSAs has run with a non-null list.
        if (m_WorldWideNames != null)
        {
            System.out.println(Resource.getString("DISPLAY_WWNAMES_HEADER"));

            for (int i = 0; i < m_WorldWideNames.length; i++)
            {
                System.out.println("\t" + m_WorldWideNames[i]);
            }
        }
    }

     /*****************************************************************
     * Formates a byte array containing version information into
     * a User readable format.
     *
     * byte { 02, 02, 03, 03, 00 } would be formatted as
     * 02.02.03.03.00
     *
     * @param verArray byte array containing version information
     * @return User readable version string.
     *****************************************************************/
    private String toVersionString(byte[] verArray)
    {
        // Each byte is printed as a signed decimal, zero-padded when below 10. For example, {8,
        // 10, 3} gives "08.10.03", and an empty array gives "".
        StringBuffer verString = new StringBuffer();
        for (int i = 0; i < verArray.length; i++)
        {
            long local = verArray[i];
            if (local < 10)
            {
                verString.append("0");
            }
            verString.append(local);

            if (i < verArray.length - 1)
            {
                verString.append(".");
            }
        }
        return verString.toString();
    }

    /*****************************************************************
     * Converts the type of exception to a specific command line
     * interface exit code.
     *
     * @param cliException The exception to convert.
     * @return Command line interface exit code.
     *****************************************************************/
    private int convertToExitValue(CLIException cliException)
    {
        int exitCode;

        // Maps the CLIException types raised by the configuration code to exit codes. Type 0 and
        // any type not listed, such as 12 or 13, become INTERNAL_ERROR.
        switch (cliException.getType())
        {
            case 1:
                exitCode = SANAME_NOT_UNIQUE;
                break;

            case 2:
                exitCode = NO_SA_IN_CONFIG_FILE_FOUND;
                break;

            case 3:
                exitCode = SANAME_NOT_IN_CONFIG_FILES;
                break;

            case 4:
                exitCode = UNABLE_TO_COMMUNICATE;
                break;

            case 5:
                exitCode = WWNAME_NOT_IN_CONFIG_FILES;
                break;

            case 6:
                exitCode = WWNAME_NOT_AT_ADDRESS;
                break;

            case 7:
                exitCode = SANAME_NOT_AT_ADDRESS;
                break;

            case 8:
                exitCode = ADDRESSES_SPECIFY_DIFFERENT_ARRAYS;
                break;

            case 9:
                exitCode = NO_HOST_AT_ADDRESS;
                break;

            case 10:
                exitCode = NO_SANAME_FOR_HOST_AGENT_CONNECT;
                break;

            case 11:
                exitCode = UNKNOWN_IP;
                break;

            case 14:
                exitCode = UNEXIST_ALERT;
                break;

            case 15:
                exitCode = WRONG_ORGANIZER_NODE;
                break;

            case 16:
                exitCode = CMD_NOT_AVAILABLE;
                break;
            default:
                exitCode = INTERNAL_ERROR;
                break;
        }

        return exitCode;
    }

    /****************************************************************************************************
     * Displays the devices or alerts present in the configuration files.
     ****************************************************************************************************/
    private int displayDevicesInConfigFile()
    {
        // Shows either the alert settings or the devices, passing the three display flags through
        // unchanged.
        int exitCode = SUCCESSFUL;

        try
        {
            m_ConfigurationFiles = new ConfigurationFiles();
            if(m_DisplayAlertSettings)
            {
                m_ConfigurationFiles.displayAlerts(m_DisplayIPs, m_DisplayWorldWideName, m_DisplayArrayStatus);
            }

            else
            {
                m_ConfigurationFiles.displayDevices(m_DisplayIPs, m_DisplayWorldWideName, m_DisplayArrayStatus);
            }
            System.out.println();
        }
        catch(CLIException e)
        {
            // Any CLIException from loading or listing is taken to mean the configuration files
            // hold no arrays. exitApp words this for the display action.
            exitCode = NO_SA_IN_CONFIG_FILE_FOUND;

            // Unlike performOpp, the report text here joins the code and the exception text
            // without a space.
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }
        catch(NodeProviderException e)
        {
            if (e.getErrorCode() == 7)
            {
                exitCode = UNKNOWN_HOST_ERROR;
            }
            else
            {
                exitCode = INTERNAL_ERROR;
            }
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }
        catch(Exception e)
        {
            exitCode = INTERNAL_ERROR;

            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }

        return exitCode;
    }

    /****************************************************************************************************
     * Discovers devices and adds them to the configuration files.
     ****************************************************************************************************/
    private int addDevicesToConfigFile()
    {
        int exitCode = SUCCESSFUL;

        try
        {
            m_ConfigurationFiles = new ConfigurationFiles();

            // With no addresses, discovery goes by host name, which may be null when only the
            // add-device option was given.
            if (m_IPAddresses.size() < 1)
            {
                m_ConfigurationFiles.discoverDevices(m_HostName);
            }
            else
            {
                m_ConfigurationFiles.discoverDevices(m_IPAddresses, true);
            }
        }
        catch(NodeProviderException e)
        {
            if (e.getErrorCode() == 7)
            {
                exitCode = UNKNOWN_HOST_ERROR;
            }
            else
            {
                exitCode = INTERNAL_ERROR;
            }
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }
        catch(Exception e)
        {
            // The exception's own message is printed before the exit code's message.
            System.out.println(e.getMessage());
            exitCode = NO_STORAGE_ARRAY_AT_ADDRESS;

            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }

        return exitCode;
    }

   /****************************************************************************************************
    * Removes a device from the configuration files.
    ****************************************************************************************************/
    private int removeDeviceFromConfigFile()
    {
        int exitCode = SUCCESSFUL;

        try
        {
            m_ConfigurationFiles = new ConfigurationFiles();

            // Only one target is used, chosen in the order WW name, host name, SA name. If none is
            // set, nothing is removed and the result is SUCCESSFUL.
            if (m_WWName != null)
            {
                m_ConfigurationFiles.removeDevice(null, null, m_WWName);
            }
            else if (m_HostName != null)
            {
                m_ConfigurationFiles.removeDevice(null, m_HostName, null);
            }
            else if (m_SAName != null)
            {
                m_ConfigurationFiles.removeDevice(m_SAName, null, null);
            }
        }
        catch(NodeProviderException e)
        {
            if (e.getErrorCode() == 7)
            {
                exitCode = UNKNOWN_HOST_ERROR;
            }
            else
            {
                exitCode = INTERNAL_ERROR;
            }
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
            // Any removal failure other than a NodeProviderException is reported as the device
            // missing from the configuration files.
            exitCode = DEVICE_NOT_IN_CONFIG_FILE;

            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }

        return exitCode;
    }

    /**
     * Adds or deletes one alert destination, either an email address or an SNMP trap, for the
     * devices named on the command line or for an organizer node. Email settings are checked
     * first, and invalid ones return early without saving a report.
     */
    private int addOrDeleteNodeInConfigFile()
    {
        int exitCode = SUCCESSFUL;
        // 0 is also what getFrequencyValueFor returns for the every-event keyword, so without a
        // blackout option every event is sent.
        int interval = 0;
        // Event only by default, event plus profile when the user data file exists.
        int infoToInclude = 100;

        // The default becomes 101 whenever the user-data text file exists. An explicit
        // information-to-include option replaces it.
        if (InternalUtilities.getUserDataTextFile().exists())
        {
            infoToInclude = 101;
        }
        try
        {
            m_ConfigurationFiles = new ConfigurationFiles();

            // A non-empty email address selects email alerts; otherwise the trap settings from
            // parseArgs are used.
            if (m_ToAddress != null && m_ToAddress.length() != 0)
            {
                if (m_EmailInformationToInclude != null)
                {
                    infoToInclude = getIncludeValueFor(m_EmailInformationToInclude);
                    // INVALID_EMAIL_INFORMATION_TO_INCLUDE (1003) is a sentinel outside the valid
                    // values 100, 101 and 102.
                    if (infoToInclude == INVALID_EMAIL_INFORMATION_TO_INCLUDE)
                    {
                        return BAD_EMAIL_INFORMATION_TO_INCLUDE;
                    }
                    else if(m_EmailBlackoutInterval != null )
                    {
                        // The interval is read only when the information-to-include option is
                        // present. validateArgs rejects an interval without it.
                        interval = getFrequencyValueFor(m_EmailBlackoutInterval);
                        if (interval == INVALID_EMAIL_NOTIFICATION_FREQUENCY)
                        {
                            return BAD_EMAIL_FREQUENCY;
                        }
                        else if( infoToInclude == 100 &&
                                interval != 0)
                        {
                            // Event only notifications are sent for every event.
                            return BAD_EMAIL_FREQUENCY;
                        }
                    }
                }
                // An organizer name routes the change to the group form. Otherwise the addresses
                // and names from the command line select the devices.
                if (m_OrgNodeName != null)
                {
                    m_ConfigurationFiles.modifyGroupEmailAlerts(m_Add, m_ToAddress,
                                                                m_OrgNodeName,
                                                                infoToInclude,
                                                                interval);
                }
                else
                {
                    m_ConfigurationFiles.modifyEmailAlerts(m_Add, m_ToAddress,
                                                       m_IPAddresses, m_SAName,
                                                       m_HostName, m_WWName,
                                                       infoToInclude, interval);
                }
            }

            else if (m_OrgNodeName != null)
            {
                // The same organizer-or-device split as for email, with the community name and
                // trap address in place of the email settings.
                m_ConfigurationFiles.modifyGroupSnmpTraps(m_Add, m_SnmpCommunityName,
                                                           m_TrapIpAddress, m_OrgNodeName);
            }
            else
            {
                m_ConfigurationFiles.modifySnmpTraps(m_Add, m_SnmpCommunityName,
                                                       m_TrapIpAddress, m_IPAddresses,
                                                       m_SAName, m_HostName, m_WWName);
            }
        }
        catch(CLIException e)
        {
            // CLIException types from the configuration code become the matching exit codes, for
            // example type 14 becomes UNEXIST_ALERT.
            exitCode = convertToExitValue(e);
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }
        catch(NodeProviderException e)
        {
            if (e.getErrorCode() == 7)
            {
                exitCode = UNKNOWN_HOST_ERROR;
            }
            else
            {
                exitCode = INTERNAL_ERROR;
            }
            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                    String.valueOf(exitCode) + e.toString(),
                                                    m_CommandLineArguments);
        }
        catch(Exception e)
        {
            exitCode = INTERNAL_ERROR;

            ExceptionHandler.saveReport(ExceptionHandler.DEFAULT_FILE, e,
                                                        String.valueOf(exitCode) + e.toString(),
                                                        m_CommandLineArguments);
        }
        return exitCode;
    }

    /**
     * Method enables tracing
     */
    private int enableTracing()
    {   //Size 1 int array
        //Needed to call the Trace.enableComponent method
        int[] tempArray = new int[1];
        // An empty component list is what the "all" keyword passes to enableComponents.
        int[] emptyArray = new int[0];
        // trace components initilaized
        TraceComponent[] components = TraceConstants.TRACE_COMPONENTS;

        // The trace-file option needs a following non-empty name, otherwise tracing is not
        // configured at all.
        if ((m_EnableTraceOutputFile) && ((m_TraceOutputFile == null) || (m_TraceOutputFile.length() == 0)))
            return INVALID_TRACE_FILE_USAGE;

        if (m_EnableTraceOutputFile)
        {
            try
            {
                // Reads the current settings, turns on global tracing, sets the file and writes
                // the settings back, in that order.
                TraceConfiguration traceConfig = Trace.getTrace().getCurrentSettings();
                traceConfig.setGlobalTracing(true);
                traceConfig.setTraceFile(m_TraceOutputFile);
                Trace.getTrace().setTraceConfiguration(traceConfig);
                System.out.println("Sending trace output to file: " + m_TraceOutputFile);
            }
            catch (IOException e)
            {
                return INVALID_TRACE_FILE_USAGE;
            }
        }

        //Check only if the length of the trace string is non zero
        if ((m_TraceString != null) && (m_TraceString.length() != 0))
        {
            // break the string into its constituent trace numbers
            StringTokenizer tokenizer = new StringTokenizer(m_TraceString,DELIMITER);

            // traverse through every trace number
            while (tokenizer.hasMoreTokens())
            {
                String tempString = tokenizer.nextToken();
                // "all", in any case, enables everything and returns at once. Later tokens are
                // ignored and component 79 is not added separately.
                if (tempString.equalsIgnoreCase("all"))
                {
                    // The "all" argument does not need trace constants.. all components are enabled
                    System.out.println("Enable all tracing ...");
                    try
                    {
                        Trace.getTrace().enableComponents(emptyArray, null);
                    }
                    catch (Exception e) {
                        System.out.println("Enable all tracing caught exception!");
                        return INVALID_TRACE_USAGE;
                    }
                    return SUCCESSFUL;
                }
                else
                {
                    int traceNumber;
                    // Determine the trace constant for "String traceNumber"
                    try
                    {
                        // A token that is not a decimal integer ends the method with
                        // INVALID_TRACE_USAGE. Components enabled by earlier tokens stay enabled.
                        traceNumber = Integer.parseInt(tempString);
                    }
                    catch (NumberFormatException e)
                    {
                        return INVALID_TRACE_USAGE;
                    }
                    // Valid numbers are the indexes of TraceConstants.TRACE_COMPONENTS, from 0 to
                    // length - 1. Anything outside that range returns INVALID_TRACE_USAGE.
                    if ((traceNumber >= 0) && (traceNumber < components.length))
                    {
                        tempArray[0] = traceNumber;
                        //enable tracing for the trace constant
                        try
                        {
                            Trace.getTrace().enableComponents(tempArray, null);
                            printTraceConstantEnabled(traceNumber);
                        }
                        catch(Exception e)
                        {
                            return INTERNAL_ERROR;
                        }
                    }
                    else
                    {
                       return INVALID_TRACE_USAGE;
                    }
                }
            }

            //Always enable trace component 79
            try
            {
                // After a valid numeric list, component 79 is enabled as well. Its confirmation
                // line prints only if 79 is a valid index.
                tempArray[0] = 79;
                Trace.getTrace().enableComponents(tempArray, null);
                printTraceConstantEnabled(79);
            }
            catch(Exception e)
            {
            return INTERNAL_ERROR;
            }

            return SUCCESSFUL;
        }
        return INVALID_TRACE_USAGE;
    }

    /**
     * This method prints out the trace constants along
     * with their respective component names
     */
    private void printTraceConstants()
    {
        // Prints one line per component, with its ID, tag and name separated by " - ", in array
        // order.
        for (int i=0; i<TraceConstants.TRACE_COMPONENTS.length;i++)
        {
            TraceComponent traceComponent = TraceConstants.TRACE_COMPONENTS[i];
            String motherString = traceComponent.getComponentID()+ " - " + traceComponent.getComponentTag() + " - " + traceComponent.getComponentName();
            System.out.println(motherString);
        }
    }
    /**
     * This method prints the enabled tracing message
     * for the trace constant
     */
    private void printTraceConstantEnabled(int constant)
    {
        // Out-of-range numbers are silently skipped, so no lookup outside the array is attempted.
        if ((constant>=0) && (constant < TraceConstants.TRACE_COMPONENTS.length))
        {
            TraceComponent component = TraceConstants.TRACE_COMPONENTS[constant];
            String motherString = "Tracing enabled for " + component.getComponentID()+ " - " +
                                  component.getComponentTag() + " - " + component.getComponentName();
            System.out.println(motherString);
        }
    }

    /**
     * Returns the whole contact file with "\n" after every line, so an empty file gives "". A
     * missing file throws FileNotFoundException, which performOpp reports separately from other
     * read errors.
     */
    private String getSenderContactInformation() throws FileNotFoundException, IOException
    {
        boolean endOfFile = false;
        StringBuffer senderInformation = new StringBuffer();

        FileReader reader = new FileReader(m_MailSenderContactFileName);
        BufferedReader contactFileIn = new BufferedReader(reader);
        String line = null;
        while (!endOfFile)
        {
            line = contactFileIn.readLine();
            if (line == null)
            {
                endOfFile = true;
                // The reader is closed when the end of the file is reached.
                contactFileIn.close();
            }
            else
            {
                senderInformation.append(line);
                senderInformation.append("\n");
            }
        }

        return senderInformation.toString();
    }

    /**
     * Maps the option text, by exact case-sensitive match with one of three resource strings, to
     * 100, 101 or 102. Anything else gives the INVALID_EMAIL_INFORMATION_TO_INCLUDE sentinel.
     */
    private int getIncludeValueFor(String s)
    {
        if (s.equals(Resource.getString("EMAIL_EVENT_ONLY")))
        {
            return 100;
        }
        else if (s.equals(Resource.getString("EMAIL_EVENT_PLUS_PROFILE")))
        {
            return 101;

        }
        else if (s.equals(Resource.getString("EMAIL_EVENT_PLUS_SUPPORT")))
        {
            return 102;
        }

        return INVALID_EMAIL_INFORMATION_TO_INCLUDE;
    }

    /**
     * The every-event keyword gives 0. Other text must parse as an int accepted by
     * SMTPAlertSetting.isNotificationFrequencyValueSupported; otherwise the
     * INVALID_EMAIL_NOTIFICATION_FREQUENCY sentinel is returned.
     */
    private int getFrequencyValueFor(String s)
    {
        int val = 0;

        if (s.equals(Resource.getString("EMAIL_ALERTS_EVERY_EVENT")))
        {
           return 0;
        }

        try
        {
            val = Integer.parseInt(s);
        }
        catch(NumberFormatException e)
        {
           return INVALID_EMAIL_NOTIFICATION_FREQUENCY;
        }

        // The numeric value is returned unchanged when the alert settings support it. For example,
        // "abc" fails parsing and returns the sentinel before this check.
        if ( SMTPAlertSetting.isNotificationFrequencyValueSupported(val) )
        {
            return val;
        }
        return INVALID_EMAIL_NOTIFICATION_FREQUENCY;
    }
}
