package zaltevo.v1060api09.sam.scriptengine;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import zaltevo.shared.ScriptEngineControl;
import zaltevo.shared.ScriptExceptionControl;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.controllerdownload.DownloadablePackageWrapper;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.VolumeGroupInfo;
import zaltevo.v1060api09.sam.jal.VolumeInfo;
import zaltevo.v1060api09.symbol.ArraySettings;
import zaltevo.v1060api09.symbol.Convert;
import zaltevo.v1060api09.symbol.ErrorCounter;
import zaltevo.v1060api09.symbol.Mirror;
import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.UserAssignedLabel;
import zaltevo.v1060api09.symbol.VolumeCreationDescriptor;

/**
 * Runs scripts of commands on one storage array (see ScriptParser for the commands). execute(true)
 * only checks the syntax; execute(false) reads and runs one command after the other. An error of a
 * command is written to the output and, once "on error stop;" ran (or stop-on-error was set), ends
 * the script as a ScriptException of its type; a syntax error is type 0. After a firmware download
 * the engine throws type 1 with the place after the download command, the password and the
 * stop-on-error setting, so that its user goes on with a new engine (reinitialize).
 */
public class ScriptEngine implements ScriptEngineControl
{
    /** How long check remoteMirror waits between two readings of the mirrors, in milliseconds. */
    private static final long CHECK_INTERVAL = 5000;
    /** The size of the pieces a firmware file is sent in. */
    private static final int PACKAGE_SEGMENT_LENGTH = 65536;
    /**
     * The profile uses binary gigabytes: 2147483648 bytes show as 2.0.
     */
    private static final double GIGABYTE = 1024.0 * 1024 * 1024;

    private StorageArrayFacade m_Facade;
    private ScriptParser m_Parser;
    private ExecutorUtils m_Utils;
    private PrintWriter m_Out;
    private boolean m_StopOnError = false;
    private String m_Password = "";
    /**
     * This is volatile because cancel may be called while execute runs on another thread.
     */
    private volatile boolean m_Cancelled = false;

    /**
     * @param facade the array
     * @param reader the script
     * @param writer where the commands' output and errors go
     */
    public ScriptEngine(StorageArrayFacade facade, Reader reader, Writer writer)
    {
        m_Facade = facade;
        m_Utils = new ExecutorUtils(facade, this);
        setWriter(writer);
        initialize(reader);
    }

    /**
     * Checks the script's syntax and, unless syntaxOnly is set, runs its commands as they are read.
     * @return 0 when the script ran to its end, 1 when it was cancelled
     * @throws ScriptExceptionControl type 0 for a syntax error; the error's type when a command
     *         failed with stop-on-error set; type 1 after a firmware download
     */
    public int execute(boolean syntaxOnly) throws ScriptExceptionControl
    {
        // A cancel made before execute starts is cleared here and has no effect.
        m_Cancelled = false;
        ScriptParser.Command command;
        while ((command = m_Parser.parseCommand()) != null)
        {
            // In syntax-only mode commands are parsed but not run, and cancel is not checked.
            if (!syntaxOnly)
            {
                try
                {
                    run(command);
                }
                catch (ScriptException e)
                {
                    // written out already; without stop-on-error the script goes on
                    if (e.getType() == 1 || m_StopOnError)
                    {
                        // Type 1 follows a firmware download and is passed on even without
                        // stop-on-error, since the caller must go on with a new engine.
                        throw e;
                    }
                }
                // Cancel takes effect only between commands; the one running finishes first.
                if (m_Cancelled)
                {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Stops a running script after its current command.
     */
    public void cancel()
    {
        m_Cancelled = true;
    }

    /**
     * Starts over with a script (from line 1).
     */
    public void initialize(Reader reader)
    {
        reinitialize(reader, 1, 1);
    }

    /**
     * Goes on with a script from where the reader stands, counting lines from the given place.
     */
    public void reinitialize(Reader reader, int line, int column)
    {
        // The new parser counts from the given line and column, so messages after a restart show
        // the script's real positions.
        m_Parser = new ScriptParser(reader, line, column);
        m_Cancelled = false;
    }

    public void setWriter(Writer writer)
    {
        // The writer is created without auto-flush, so each step that writes output flushes it
        // itself.
        m_Out = new PrintWriter(writer);
    }

    public void setStopOnError(boolean stopOnError)
    {
        m_StopOnError = stopOnError;
    }

    public boolean isStopOnErrorSet()
    {
        return m_StopOnError;
    }

    public void usePassword(String password)
    {
        // The password is kept so that createException can pass it to a restarted engine.
        m_Password = password;
        m_Facade.specifyPassword(password);
    }

    public String getPassword()
    {
        return m_Password;
    }

    ScriptParser getParser()
    {
        return m_Parser;
    }

    PrintWriter getOutput()
    {
        return m_Out;
    }

    /**
     * @return an error of the command running, carrying what a restart needs
     */
    ScriptException createException(int type, String message)
    {
        ScriptException error = new ScriptException(type, message);
        // This is the line of the command running; downloadFirmware replaces it with the place
        // after the command.
        error.setLine(m_Parser.getLine());
        error.setStopOnError(m_StopOnError);
        error.setPassword(m_Password);
        return error;
    }

    private void run(ScriptParser.Command command) throws ScriptException
    {
        Trace.println(15, "ScriptEngine: running " + ScriptParserConstants.tokenImage[command.m_Verb] + " of line " + m_Parser.getLine());
        String[] names = command.m_Names.toArray(new String[0]);
        try
        {
            switch (command.m_Verb)
            {
                case ScriptParserConstants.ON:
                    // Stop-on-error applies from this command on; errors of earlier commands have
                    // already been let through.
                    m_StopOnError = true;
                    break;
                case ScriptParserConstants.USE:
                    usePassword(command.m_Text);
                    break;
                case ScriptParserConstants.SHOW:
                    show(command.m_Object == ScriptParserConstants.HEALTH_STATUS);
                    break;
                case ScriptParserConstants.SET:
                    if (command.m_Object == ScriptParserConstants.STORAGE_ARRAY)
                    {
                        m_Facade.setSAUserLabel(command.m_Text);
                    }
                    else
                    {
                        // Any SET object other than the storage array is taken as a mirror write
                        // mode change.
                        m_Facade.setMirrorWriteMode(names, command.m_Option == ScriptParserConstants.SYNCHRONOUS);
                    }
                    break;
                case ScriptParserConstants.CREATE:
                    if (command.m_Object == ScriptParserConstants.HOST)
                    {
                        // The first name, if any, is the host type; without one the array's
                        // default applies.
                        createHost(command.m_Text, names.length > 0 ? names[0] : null);
                    }
                    else
                    {
                        // Any CREATE other than a host creates a volume.
                        createVolume(command.m_Attributes);
                    }
                    break;
                case ScriptParserConstants.DOWNLOAD:
                    downloadFirmware(command.m_Text);
                    break;
                case ScriptParserConstants.SAVE:
                    saveCounters(command.m_Object == ScriptParserConstants.SAS_PHYCOUNTS, command.m_Text);
                    break;
                case ScriptParserConstants.CHECK:
                    checkMirrors(names, command.m_Number);
                    break;
                case ScriptParserConstants.SUSPEND:
                case ScriptParserConstants.RESUME:
                    m_Facade.setMirrorsSuspended(names, command.m_Verb == ScriptParserConstants.SUSPEND);
                    break;
                case ScriptParserConstants.RECREATE:
                    m_Facade.recreateFlashCopies(names);
                    break;
            }
        }
        catch (ManagementOperationFailedException e)
        {
            // An array failure in any command becomes a type 2 error with its explanation.
            m_Utils.handleError(2, format("SE_COMMAND_FAILED", null, null), e);
        }
    }

    /**
     * Writes the array's health status, or its profile with its volumes.
     */
    private void show(boolean healthStatus) throws ManagementOperationFailedException
    {
        // Refreshed first so the report shows the array's current state.
        m_Facade.refresh();
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        if (healthStatus)
        {
            m_Out.print(Resource.getString(info.getSaData().getNeedsAttention() ? "SE_HEALTH_NEEDS_ATTENTION" : "SE_HEALTH_OPTIMAL"));
        }
        else
        {
            m_Out.print(JALUtil.getProfileText(info));
            VolumeInfo[] volumes = info.getVolumeInfos();
            for (int i = 0; i < volumes.length; i++)
            {
                m_Out.print(MessageFormat.format(Resource.getString("SE_PROFILE_VOLUME"), new Object[] {volumes[i].getLabel(),
                    Double.valueOf(volumes[i].getCapacity() / GIGABYTE),
                    volumes[i].getCurrentManagerInfo() != null ? volumes[i].getCurrentManagerInfo().getControllerSlotName() : ""}));
            }
        }
        m_Out.flush();
    }

    /**
     * Defines a host of the host type named, or of the array's default host type.
     */
    private void createHost(String name, String hostType) throws ScriptException, ManagementOperationFailedException
    {
        ArraySettings settings = m_Facade.getStorageArrayInfo().getArraySettings();
        // The host type name must match exactly, case included; an unknown name gives -1.
        int type = hostType == null ? settings.getDefaultHostType() : Arrays.asList(settings.getHostTypes()).indexOf(hostType);
        if (type < 0)
        {
            m_Utils.handleError(6, format("SE_UNKNOWN_HOST_TYPE", hostType, null), null);
            return;
        }
        m_Facade.createHost(name, type);
    }

    /**
     * Creates a volume from the attributes of create logicalDrive.
     */
    private void createVolume(Vector<Attribute> attributes) throws ScriptException, ManagementOperationFailedException
    {
        CreateVolumeAttributes volume = new CreateVolumeAttributes(attributes, m_Facade, m_Parser, m_Utils);
        if (!volume.isValid())
        {
            return;
        }
        volume.mapUsageHintDefaultValues();
        VolumeCreationDescriptor descriptor = new VolumeCreationDescriptor();
        // A script that named an owner no controller answers to is refused here, rather than
        // having an owner picked for it below.
        for (int i = 0; i < attributes.size(); i++)
        {
            if (attributes.get(i).getAttributeType() == Attribute.OWNER && volume.m_Owner == null)
            {
                m_Utils.handleError(6, format("SE_NO_CONTROLLER", ((StringAttributeValuePair) attributes.get(i)).getValue(), null), null);
                return;
            }
        }
        if (volume.m_DriveSpecificVolumeGroup != null)
        {
            VolumeGroupInfo group = m_Utils.getVolumeGroup(volume.m_DriveSpecificVolumeGroup);
            if (group == null)
            {
                m_Utils.handleError(6, format("SE_NO_VOLUME_GROUP", volume.m_DriveSpecificVolumeGroup, null), null);
                return;
            }
            descriptor.setVolumeGroupRef(group.getVolumeGroupRef());
            // With no owner named, setOwningController picks one, given the volume group when one
            // was named.
            if (volume.m_Owner == null)
            {
                volume.setOwningController(volume.m_DriveSpecificVolumeGroup);
            }
        }
        else if (volume.m_Owner == null)
        {
            volume.setOwningController();
        }
        descriptor.setLabel(getLabel(volume.m_UserLabel));
        descriptor.setRaidLevel(volume.m_RaidLevel);
        // 0 is sent for each number the script did not give.
        descriptor.setCapacity(volume.m_Capacity != null ? volume.m_Capacity.longValue() : 0);
        descriptor.setDriveCount(volume.m_DriveCount != null ? volume.m_DriveCount.intValue() : 0);
        if (volume.m_DriveType != null)
        {
            descriptor.setDriveType(volume.m_DriveType);
        }
        if (volume.m_DriveMediaType != null)
        {
            descriptor.setDriveMediaType(volume.m_DriveMediaType);
        }
        descriptor.setTrayLossProtect(volume.m_TrayLossProtect);
        // Unlike the fields around it, m_DrawerLossProtect must not be null here.
        descriptor.setDrawerLossProtect(volume.m_DrawerLossProtect.booleanValue());
        descriptor.setSecurityType(volume.m_SecurityType);
        descriptor.setFreeCapacityArea(volume.m_FreeCapacityArea != null ? volume.m_FreeCapacityArea.intValue() : 0);
        if (volume.m_Owner != null)
        {
            descriptor.setOwner(volume.m_Owner.getControllerRef());
        }
        descriptor.setSegmentSize(volume.m_SegmentSize != null ? volume.m_SegmentSize.intValue() : 0);
        descriptor.setReadAhead(volume.m_ArgumentCacheReadPrefetch != null ? volume.m_ArgumentCacheReadPrefetch.intValue() : 0);
        descriptor.setMapping(volume.m_Mapping);
        descriptor.setDssPreallocate(volume.m_DSSPreallocate);
        m_Facade.createVolume(descriptor);
    }

    /**
     * Sends a controller firmware file to the array, which stages it, and asks for a restart.
     */
    private void downloadFirmware(String fileName) throws ScriptException, ManagementOperationFailedException
    {
        DownloadablePackageWrapper firmware;
        byte[] data;
        try
        {
            firmware = new DownloadablePackageWrapper(new File(fileName));
            // The whole file is read into memory. A stream shorter than its stated length fails
            // readFully and is reported as a file error.
            data = new byte[firmware.getDownloadableStreamLength()];
            InputStream in = firmware.getDownloadableStream();
            try
            {
                new DataInputStream(in).readFully(data);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            m_Utils.handleError(4, format("SE_FILE_READ_ERROR", fileName, e.getMessage()), null);
            return;
        }
        // Each segment carries its offset and the total length. For example, 150000 bytes go at
        // offsets 0, 65536 and 131072, the last piece 18928 bytes long.
        for (int offset = 0; offset < data.length; offset += PACKAGE_SEGMENT_LENGTH)
        {
            m_Facade.downloadPackageSegment(false, offset, data.length,
                Arrays.copyOfRange(data, offset, Math.min(data.length, offset + PACKAGE_SEGMENT_LENGTH)));
        }
        m_Out.print(format("SE_FIRMWARE_STAGED", Convert.toVersionString(firmware.getFirmwareVersionAsBytes()), null));
        m_Out.flush();
        // Type 1 is thrown even without stop-on-error; its line and column point past the download
        // command so a new engine can go on from there.
        ScriptException restart = createException(1, "");
        restart.setLine(m_Parser.getNextLine());
        restart.setColumn(m_Parser.getNextColumn());
        throw restart;
    }

    /**
     * Saves the read link status or SAS PHY error counters to a file, one line a device.
     */
    private void saveCounters(boolean sasPhys, String fileName) throws ScriptException, ManagementOperationFailedException
    {
        // A failure to read the counters comes before the file is opened, so no file is made.
        ErrorCounter[] counters = m_Facade.getErrorCounters(sasPhys);
        try
        {
            // FileWriter uses the platform's default charset. Each line holds the device and then
            // its counts, for example dev,3,0,12.
            BufferedWriter file = new BufferedWriter(new FileWriter(fileName));
            try
            {
                file.write(Resource.getString(sasPhys ? "SE_SAS_PHY_COUNTS_COLUMNS" : "SE_RLS_COUNTS_COLUMNS"));
                file.newLine();
                for (int i = 0; i < counters.length; i++)
                {
                    file.write(counters[i].getDevice());
                    for (int c = 0; c < counters[i].getCounts().length; c++)
                    {
                        file.write("," + counters[i].getCounts()[c]);
                    }
                    file.newLine();
                }
            }
            finally
            {
                // The file is closed even when a write fails; the failure is then reported as type
                // 4.
                file.close();
            }
        }
        catch (IOException e)
        {
            m_Utils.handleError(4, format("SE_FILE_WRITE_ERROR", fileName, e.getMessage()), null);
        }
    }

    /**
     * Waits until the mirrors of the named volumes are optimal, at most the given minutes.
     */
    private void checkMirrors(String[] volumes, long minutes) throws ScriptException, ManagementOperationFailedException
    {
        // The deadline is fixed once. 0 minutes means one check and, if the mirrors are not
        // optimal, an error.
        long end = System.currentTimeMillis() + minutes * 60000;
        while (!m_Cancelled)
        {
            Mirror[] mirrors = m_Facade.getMirrors();
            String waiting = null;
            for (int v = 0; v < volumes.length; v++)
            {
                Mirror mirror = null;
                for (int m = 0; m < mirrors.length; m++)
                {
                    // If two mirrors have the same local volume name, the last one wins.
                    if (UnicodeTranslator.getString(mirrors[m].getLocalVolume().getValue()).equals(volumes[v]))
                    {
                        mirror = mirrors[m];
                    }
                }
                if (mirror == null)
                {
                    // A named volume without a mirror ends the wait at once with an error.
                    m_Utils.handleError(6, format("SE_NO_MIRROR", volumes[v], null), null);
                    return;
                }
                if (mirror.isSuspended() || mirror.getStatus() != Mirror.STATUS_OPTIMAL)
                {
                    // Every volume is checked each round; the message names the last one not yet
                    // optimal.
                    waiting = volumes[v];
                }
            }
            // The time left is taken after the mirrors were read, so a slow read counts against
            // the deadline.
            long left = end - System.currentTimeMillis();
            if (waiting == null)
            {
                return;
            }
            if (left <= 0)
            {
                m_Utils.handleError(2, format("SE_MIRROR_NOT_OPTIMAL", waiting, String.valueOf(minutes)), null);
                return;
            }
            try
            {
                // The wait never goes past the deadline: with 3 seconds left it sleeps 3, not 5.
                Thread.sleep(Math.min(left, CHECK_INTERVAL));
            }
            catch (InterruptedException e)
            {
                // An interrupt is treated as a cancel: the loop ends, and execute returns 1 after
                // this command.
                cancel();
            }
        }
    }

    private static UserAssignedLabel getLabel(String text)
    {
        UserAssignedLabel label = new UserAssignedLabel();
        label.setValue(UnicodeTranslator.getUnicodeArray(text));
        return label;
    }

    /**
     * @return the message of the key for the command running: {0} its line, then the arguments
     */
    private String format(String key, String first, String second)
    {
        // Every message gets the command's line as {0}; first and second fill {1} and {2}.
        return MessageFormat.format(Resource.getString(key), new Object[] {String.valueOf(m_Parser.getLine()), first, second});
    }
}
