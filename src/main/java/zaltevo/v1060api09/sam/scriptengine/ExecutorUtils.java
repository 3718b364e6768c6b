package zaltevo.v1060api09.sam.scriptengine;

import java.io.PrintWriter;
import java.text.MessageFormat;

import zaltevo.dmv.util.DmvUtilities;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.VolumeGroupInfo;
import zaltevo.v1060api09.symbol.RAIDLevel;
import zaltevo.v1060api09.symbol.RepositoryFullPolicy;
import zaltevo.v1060api09.symbol.VolumeUsage;

/**
 * What the running commands share: reporting errors and warnings to the script's output, and
 * finding the array's controllers, volume groups and supported values by what a script names.
 */
public class ExecutorUtils
{
    private StorageArrayFacade m_Facade;
    private ScriptEngine m_Engine;

    /**
     * @param facade the array the script runs on
     * @param engine the engine running it (its parser, output and stop-on-error setting)
     */
    ExecutorUtils(StorageArrayFacade facade, ScriptEngine engine)
    {
        m_Facade = facade;
        m_Engine = engine;
    }

    /**
     * Writes an error of the command running to the output. With stop-on-error set, it then
     * stops the script by throwing it; otherwise the script goes on with the next command.
     * @param type the error type (2 an array operation failed, 4 a bad file or value, 5 a
     *        missing attribute, 6 an invalid parameter)
     * @param message what went wrong
     * @param e the failure of the array, whose explanation is written too; or null
     * @throws ScriptException the error, when stop-on-error is set
     */
    public void handleError(int type, String message, ManagementOperationFailedException e) throws ScriptException
    {
        // When no failure is given, no explanation line is written.
        String errorString = e != null ? JALUtil.getErrorString(e.getJALReturnCode()) : null;
        PrintWriter out = m_Engine.getOutput();
        out.println(message);
        if (errorString != null)
        {
            out.println(errorString);
        }
        // Flushed before any throw so the message is in the output even when the script stops
        // here.
        out.flush();
        // Without stop-on-error this returns normally, and the caller must itself stop the command
        // it was running.
        if (m_Engine.isStopOnErrorSet())
        {
            // The exception carries the line, password and stop-on-error setting from
            // createException, plus the array's explanation.
            ScriptException error = m_Engine.createException(type, message);
            error.setErrorCodeString(errorString);
            throw error;
        }
    }

    /**
     * Writes a warning to the output; the command goes on.
     */
    public void handleWarning(String message)
    {
        m_Engine.getOutput().println(message);
        m_Engine.getOutput().flush();
    }

    /**
     * @return true if the array is managed through the Simplicity window (array attribute 2 with
     *         value 2 or 3)
     */
    public boolean isSimplicityManageable()
    {
        return DmvUtilities.shouldInitizlizeMgmtWindow(m_Facade.getSaData());
    }

    /**
     * @param slotName "a" or "b" (case ignored)
     * @return the controller in that slot, or null
     */
    public ControllerInfo getControllerInfo(String slotName)
    {
        ControllerInfo[] controllers = m_Facade.getStorageArrayInfo().getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
        {
            // The first controller with that slot name wins; a null name matches none.
            if (controllers[i].getControllerSlotName().equalsIgnoreCase(slotName))
            {
                return controllers[i];
            }
        }
        return null;
    }

    /**
     * @param label the user label of a volume group (its number)
     * @return the group, or null
     */
    public VolumeGroupInfo getVolumeGroup(String label)
    {
        VolumeGroupInfo[] groups = m_Facade.getStorageArrayInfo().getVolumeGroupInfos();
        // A null label finds nothing. The match is exact, so case counts.
        for (int i = 0; label != null && i < groups.length; i++)
        {
            if (groups[i].getLabel().equals(label))
            {
                return groups[i];
            }
        }
        return null;
    }

    /**
     * @param size a size the script gives
     * @param attributeType the attribute (Attribute.SEGMENT_SIZE)
     * @return the size if the array supports it for that attribute, else null
     */
    public Integer getSupportedSize(int size, int attributeType)
    {
        int[] sizes = getSupportedSizes(attributeType);
        for (int i = 0; i < sizes.length; i++)
        {
            if (sizes[i] == size)
            {
                // Only a size in the array's list is returned. For any attribute but SEGMENT_SIZE
                // the list is empty, so the answer is always null.
                return Integer.valueOf(size);
            }
        }
        return null;
    }

    /**
     * @return the error for a size the array does not support, listing the sizes it does
     */
    public String getSupportedSizeErrorString(int attributeType)
    {
        int[] sizes = getSupportedSizes(attributeType);
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < sizes.length; i++)
        {
            // Sizes are joined with ", ", for example 8, 16. The message gets the command's line
            // first.
            list.append(i == 0 ? "" : ", ").append(sizes[i]);
        }
        return MessageFormat.format(Resource.getString("SE_INVALID_SEGMENT_SIZE"),
            new Object[] {String.valueOf(m_Engine.getParser().getLine()), list.toString()});
    }

    private int[] getSupportedSizes(int attributeType)
    {
        return attributeType == Attribute.SEGMENT_SIZE ? m_Facade.getStorageArrayInfo().getFeatureParameters().getSegmentSizes() : new int[0];
    }

    /** @return the RAID level a script gives as a number */
    public static RAIDLevel getRaidLevel(int level)
    {
        // The number is wrapped as given, with no range check.
        return new RAIDLevel(level);
    }

    /** @return the usage a script names: multiMedia, dataBase or fileSystem (case ignored) */
    public static VolumeUsage getUsageHint(String usage)
    {
        // Any other word, unknown ones too, gives FILE_SYSTEM; a null usage throws
        // NullPointerException.
        return new VolumeUsage(usage.equalsIgnoreCase("multiMedia") ? VolumeUsage.MULTIMEDIA
            : usage.equalsIgnoreCase("dataBase") ? VolumeUsage.DATABASE : VolumeUsage.FILE_SYSTEM);
    }

    /** @return the policy a script names: failBaseWrites or failFlashCopy (case ignored) */
    public static RepositoryFullPolicy getRepositoryFullPolicy(String policy)
    {
        // Any word but failBaseWrites gives FAIL_FLASH_COPY.
        return new RepositoryFullPolicy(policy.equalsIgnoreCase("failBaseWrites") ? RepositoryFullPolicy.FAIL_BASE_WRITES
            : RepositoryFullPolicy.FAIL_FLASH_COPY);
    }
}
