package zaltevo.v1060api09.fwutility;

import zaltevo.fwutility.AbstractCheckConditionsThread;
import zaltevo.fwutility.Configuration;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.symbol.Convert;
import zaltevo.v1060api09.symbol.DriveStatus;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Checks whether a storage array can take new firmware now. The configuration (the FWU_*.cfg
 * files) switches the checks on; each problem found is reported as its CHECK_ property, and
 * when there is none, one of the "all conditions OK" properties. Conditions the array does not
 * report (DACstore region, SPM database, controller synchronization, object graphs, event log
 * thresholds, cabling, exclusive operations, missing volumes, incomplete volume groups, drive
 * count) are not checked.
 */
class CheckConditionsThread extends AbstractCheckConditionsThread
{
    private CFWDeviceCoupler m_Coupler;

    // Global settings, read at once: the configuration table is shared and later loads replace it.
    private boolean m_CheckControllerModels;
    private String m_SupportedControllerModels;
    private boolean m_CheckFirmwareVersion;
    private String m_MinimumFirmware;
    private String m_MaximumFirmware;

    /**
     * Whether a problem was reported.
     */
    private boolean m_ProblemFound = false;

    CheckConditionsThread(CFWDeviceCoupler coupler, Configuration config)
    {
        super(config);
        setName("CheckConditionsThread - " + coupler.getArrayUserLabel());
        m_Coupler = coupler;
        m_CheckControllerModels = config.isPropertyEnabled(Configuration.CHECK_CONTROLLER_MODELS);
        m_SupportedControllerModels = config.getProperty(Configuration.SUPPORTED_CONTROLLER_MODELS);
        m_CheckFirmwareVersion = config.isPropertyEnabled(Configuration.CHECK_CONTROLLER_FIRMWARE_VERSION);
        m_MinimumFirmware = config.getProperty(Configuration.SUPPORTED_MINIMUM_FIRMWARE_INCLUSIVE);
        m_MaximumFirmware = config.getProperty(Configuration.SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE);
    }

    public void run()
    {
        try
        {
            // The array is refreshed first so the checks see current data. An unreachable array
            // ends the check with CHECK_ARRAY_UNRESPONSIVE alone.
            m_Coupler.getFacade().refresh();
        }
        catch (ManagementOperationFailedException e)
        {
            reportProblem(CHECK_ARRAY_UNRESPONSIVE, e.getMessage());
            return;
        }
        try
        {
            checkConditions(m_Coupler.getFacade().getStorageArrayInfo());
        }
        catch (RuntimeException e)
        {
            Trace.printStackTrace(79, e);
            reportProblem(CHECK_ARRAY_ERROR, e.toString());
        }
    }

    private void checkConditions(StorageArrayInfo info)
    {
        ControllerInfo[] controllers = info.getControllerInfos();
        if (m_CheckControllerModels)
        {
            // The value is split at commas and any spaces around them: "A, B ,C" gives A, B and C.
            // Spaces at the very start or end are kept.
            List<String> supported = Arrays.asList(m_SupportedControllerModels.split("\\s*,\\s*"));
            for (int i = 0; i < controllers.length; i++)
            {
                if (!supported.contains(controllers[i].getBoardID()))
                {
                    // Only the first unsupported controller is reported.
                    reportProblem(CHECK_INVALID_CONTROLLER_MODEL, controllers[i].getBoardID());
                    break;
                }
            }
        }
        String firmware = Convert.toVersionString(m_Coupler.getCurrentFirmwareByteArray());
        if (m_CheckFirmwareVersion
            && (firmware.compareTo(m_MinimumFirmware) < 0 || firmware.compareTo(m_MaximumFirmware) >= 0))
        {
            reportProblem(CHECK_INVALID_FIRMWARE_VERSION, firmware);
        }
        DriveInfo[] drives = info.getDriveInfos();
        // The flag sits in the loop condition, so when it is off no drive is looked at.
        for (int i = 0; m_CheckForFailedDrives && i < drives.length; i++)
        {
            if (drives[i].getStatus().getValue() == DriveStatus.FAILED)
            {
                reportProblem(CHECK_DRIVE_FAILED, null);
                // There is one report however many drives have failed.
                break;
            }
        }
        for (int i = 0; m_CheckForInUseHotSpares && i < drives.length; i++)
        {
            // A hot spare is in use when it stands in for another drive.
            if (drives[i].getHotSpare() && drives[i].getSparedForDriveInfo() != null)
            {
                reportProblem(CHECK_HOT_SPARE_IN_USE, null);
                break;
            }
        }
        if (m_CheckForNonoptimalController && !m_Coupler.areAllControllersOptimal())
        {
            reportProblem(CHECK_NON_OPTIMAL_CONTROLLER, null);
        }
        // All problem checks run first. Any problem suppresses the OK property, so listeners get
        // either problems or exactly one OK.
        if (m_ProblemFound)
        {
            return;
        }
        // With no problems, needs-attention decides the result: plain OK, a problem if the
        // configuration says so, or OK with attention.
        if (!m_Coupler.getNeedsAttention())
        {
            m_PropertyChangeSupport.firePropertyChange(CHECK_CONDITIONS_OK_OPTIMAL, null, null);
        }
        else if (m_NeedsAttnFailsUpgradeCheck)
        {
            reportProblem(CHECK_NEEDS_ATTENTION_CONDITION, null);
        }
        else
        {
            m_PropertyChangeSupport.firePropertyChange(CHECK_CONDITIONS_OK_NEEDS_ATTN, null, null);
        }
    }

    /**
     * Reports one problem to the listeners and the log.
     *
     * @param checkProperty one of the CHECK_ constants (the utility compares them by reference)
     * @param detail        what was found, or null
     */
    private void reportProblem(String checkProperty, String detail)
    {
        // This is set before firing; checkConditions reads it after the checks.
        m_ProblemFound = true;
        m_Coupler.log(MessageFormat.format(Resource.getString("LOG_CHECK_PROBLEM"),
            new Object[] {checkProperty, (detail == null) ? "" : detail}));
        // The old value is null, so PropertyChangeSupport fires even when detail is null.
        m_PropertyChangeSupport.firePropertyChange(checkProperty, null, detail);
    }
}
