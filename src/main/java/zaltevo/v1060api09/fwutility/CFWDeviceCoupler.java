package zaltevo.v1060api09.fwutility;

import zaltevo.fwutility.AbstractCheckConditionsThread;
import zaltevo.fwutility.AbstractDownloadProgressThread;
import zaltevo.fwutility.CFWDeviceCouplerInterface;
import zaltevo.fwutility.CFWDeviceCouplerInterfaceV2;
import zaltevo.fwutility.CFWFirmwareDownloadInterface;
import zaltevo.fwutility.CFWStorageArrayDataCapture;
import zaltevo.fwutility.Configuration;
import zaltevo.fwutility.FWUStorageArrayEvent;
import zaltevo.fwutility.FWUStorageArrayListener;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.SALinkPath;
import zaltevo.trace.CFWLoggerGeneric;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.controllerdownload.DownloadablePackageWrapper;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayListener;
import zaltevo.v1060api09.sam.util.PasswordEnter;
import zaltevo.v1060api09.symbol.ControllerStatus;
import zaltevo.v1060api09.symbol.Convert;
import zaltevo.v1060api09.symbol.UnicodeTranslator;

import java.awt.Window;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

/**
 * The firmware upgrade utility's coupler for one storage array: it works through the
 * StorageArrayFacade of the array's device coupler, so the EMW and the utility see the same
 * state. The utility loads it by name and needs its public no-argument constructor.
 */
public class CFWDeviceCoupler implements CFWDeviceCouplerInterfaceV2
{
    /**
     * Version bytes reported when no firmware is staged; the utility shows them as none.
     */
    private static final byte[] NO_VERSION = new byte[4];

    private StorageArrayFacade m_StorageArrayFacade;

    /**
     * This is a Vector because listeners may be added from other threads; notifying works on a
     * copy.
     */
    private Vector<FWUStorageArrayListener> m_Listeners = new Vector<FWUStorageArrayListener>();

    /**
     * The firmware the array ran when last seen, to notice an upgrade made anywhere.
     */
    private byte[] m_LastFirmware;

    public CFWDeviceCoupler()
    {
    }

    /**
     * Takes the facade of the array's device coupler and reads the array.
     */
    public void initialization(SALinkPath[] theLinkPathList, DeviceCoupler theMonitor) throws Exception
    {
        // The facade is shared with the array's device coupler; null means the array is not
        // connected.
        m_StorageArrayFacade = (StorageArrayFacade) theMonitor.getStorageArrayFacadeObject();
        if (m_StorageArrayFacade == null)
        {
            throw new Exception(Resource.getString("ERROR_NO_CONNECTION"));
        }
        // The array is refreshed before the firmware is recorded, so the baseline is the version
        // it runs now.
        m_StorageArrayFacade.refresh();
        m_LastFirmware = getCurrentFirmwareByteArray();
        // The listener is registered after the baseline is set, so the first change compares
        // against a real value.
        m_StorageArrayFacade.addStorageArrayListener(new StorageArrayListener()
        {
            public void storageArrayChanged(StorageArrayFacade facade)
            {
                checkFirmwareChanged();
            }
        });
        Trace.println(79, "CFWDeviceCoupler.initialization: " + getArrayUserLabel());
    }

    /**
     * Tells the listeners when the array runs other firmware than when last seen.
     */
    private void checkFirmwareChanged()
    {
        byte[] firmware = getCurrentFirmwareByteArray();
        // Arrays.equals compares contents, so a fresh array with the same bytes is not an upgrade.
        if (Arrays.equals(firmware, m_LastFirmware))
        {
            return;
        }
        // The baseline is updated before notifying, so each new version is reported once.
        m_LastFirmware = firmware;
        // The listeners are copied so that one added during notification does not upset the loop.
        FWUStorageArrayListener[] listeners = m_Listeners.toArray(new FWUStorageArrayListener[0]);
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].notify(new FWUStorageArrayEvent(this, FWUStorageArrayEvent.FIRMWARE_UPGRADED));
        }
    }

    /**
     * Gives the facade a password prompt, unless it has one, for operations that need the
     * array's password.
     */
    public void setPasswordEntry() throws Exception
    {
        // A prompt that is already set is kept.
        if (m_StorageArrayFacade.getPasswordEntry() == null)
        {
            m_StorageArrayFacade.setPasswordEntry(new PasswordEnter());
        }
    }

    /**
     * A preflight check uses the preflight settings for the current firmware; an upgrade check
     * the upgrade settings from the current to the staged firmware (read from the array, so the
     * version text the utility passes is not needed).
     */
    public AbstractCheckConditionsThread getCheckConditionThread(
        AbstractCheckConditionsThread.CheckType conditionsCheckType,
        String workingDirectoryPath,
        DownloadablePackageWrapper firmwarePackage)
    {
        // The version is read fresh from the array for each thread.
        String current = Convert.toVersionString(getCurrentFirmwareByteArray());
        Configuration config;
        // Any check type other than UPGRADE gets the preflight settings.
        if (conditionsCheckType == AbstractCheckConditionsThread.CheckType.UPGRADE)
        {
            // When nothing is staged, the staged version comes from NO_VERSION.
            config = Configuration.getUpgradeCheckConfiguration(current,
                Convert.toVersionString(getStagedFirmwareByteArray()));
        }
        else
        {
            config = Configuration.getPreflightCheckConfiguration(current);
        }
        return new CheckConditionsThread(this, config);
    }

    public CFWStorageArrayDataCapture getArrayDataCapture()
    {
        return new StorageArrayDataCapture(this);
    }

    public byte[] getArrayWWN()
    {
        return m_StorageArrayFacade.getSaData().getSaId().getWorldWideName();
    }

    public String getArrayUserLabel()
    {
        return UnicodeTranslator.getString(m_StorageArrayFacade.getSaData().getStorageArrayLabel().getValue());
    }

    public boolean getNeedsAttention()
    {
        return m_StorageArrayFacade.getSaData().getNeedsAttention();
    }

    public CFWFirmwareDownloadInterface getFirmwareDownloadDialog(
        CFWDeviceCouplerInterface[] theCouplers,
        Window theParentWindow)
    {
        // The last argument is the only difference between this and the NVSRAM dialog.
        return new PackageDownloadDialog(theCouplers, theParentWindow, false);
    }

    public CFWFirmwareDownloadInterface getNVSRAMDownloadDialog(
        CFWDeviceCouplerInterface[] theCouplers,
        Window theParentWindow)
    {
        return new PackageDownloadDialog(theCouplers, theParentWindow, true);
    }

    /**
     * @param componentType AbstractDownloadProgressThread.DOWNLOAD_PROGRESS,
     *                      ACTIVATE_ONLY_PROGRESS or DOWNLOAD_AND_ACTIVATE_PROGRESS
     * @param bootControllerPackage the firmware file to download (null to activate only)
     * @param bootman not used: a package is one file
     */
    public AbstractDownloadProgressThread getDownloadProgressThread(
        int componentType,
        File bootControllerPackage,
        File bootman)
    {
        // This is always a firmware download: NVSRAM goes through its own dialog, and bootman is
        // ignored.
        return new DownloadProgressThread(this, componentType, bootControllerPackage, false);
    }

    public boolean isStagedFirmwareValid()
    {
        // Anything staged counts as valid; getStagedFirmwareByteArray uses the same empty test.
        return m_StorageArrayFacade.getStorageArrayInfo().getStagedFwVersion().length > 0;
    }

    public boolean isStagedDownloadSupported()
    {
        return true;
    }

    public boolean invalidateStagedFirmware() throws Exception
    {
        // The version is read before clearing, so the log names the one that was removed.
        String staged = Convert.toVersionString(getStagedFirmwareByteArray());
        m_StorageArrayFacade.clearStagedFirmware();
        log(MessageFormat.format(Resource.getString("LOG_STAGED_CLEARED"), new Object[] {staged}));
        return true;
    }

    /**
     * @return the staged version, or 00.00.00.00 when none is staged
     */
    public byte[] getStagedFirmwareByteArray()
    {
        byte[] staged = m_StorageArrayFacade.getStorageArrayInfo().getStagedFwVersion();
        // A copy is returned so that no caller can alter the shared constant.
        return staged.length > 0 ? staged : NO_VERSION.clone();
    }

    public byte[] getCurrentFirmwareByteArray()
    {
        return m_StorageArrayFacade.getSaData().getFwVersion();
    }

    public String getCurrentNVSRAMVersionString()
    {
        return m_StorageArrayFacade.getSaData().getNvsramVersion();
    }

    /**
     * An NVSRAM download takes effect at once, so NVSRAM is never staged.
     */
    public String getStagedNVSRAMVersionString()
    {
        return Resource.getString("NO_STAGED_NVSRAM");
    }

    /**
     * @return the board ID of each controller
     */
    public String[] getControllerModels()
    {
        // There is one model per controller, in the facade's order; no controllers give an empty
        // array.
        ControllerInfo[] controllers = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();
        String[] models = new String[controllers.length];
        for (int i = 0; i < controllers.length; i++)
        {
            models[i] = controllers[i].getBoardID();
        }
        return models;
    }

    public void addStorageArrayListener(FWUStorageArrayListener theListener)
    {
        m_Listeners.add(theListener);
    }

    public String getExceptionOperationText(Exception theOperationTextIndicator)
    {
        return MessageFormat.format(Resource.getString("ERROR_OPERATION_FAILED"),
            new Object[] {getArrayUserLabel(), getExceptionDescriptionText(theOperationTextIndicator)});
    }

    public String getExceptionDescriptionText(Exception theExceptionDescriptionText)
    {
        String text = theExceptionDescriptionText.getLocalizedMessage();
        // Falling back to toString means the text is never null.
        return text != null ? text : theExceptionDescriptionText.toString();
    }

    public boolean areAllControllersOptimal()
    {
        ControllerInfo[] controllers = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
        {
            // One controller that is not optimal is enough. With no controllers this returns true.
            if (controllers[i].getStatus().getValue() != ControllerStatus.OPTIMAL)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * No compatibility checker: the utility's own checks (controller model, firmware range,
     * downgrade) decide.
     */
    public Object getFirmwareCompatibilityChecker()
    {
        return null;
    }

    public Object getStorageArrayFacade()
    {
        return m_StorageArrayFacade;
    }

    /**
     * The array's product IDs are not reported apart from its controllers, so the controllers'
     * board IDs are given.
     */
    public String[] getProductIDs()
    {
        // This has the same content as getControllerModels, in a new array on each call.
        return getControllerModels();
    }

    /**
     * Nothing to do: the facade belongs to the array's device coupler, which the device node
     * gives new paths itself.
     */
    public void addLinkPathList(SALinkPath[] theLinkPathList)
    {
    }

    /**
     * Adds a line about this array to the firmware upgrade log.
     */
    void log(String text)
    {
        // Log entries are keyed by the array's world wide name.
        CFWLoggerGeneric.log(getArrayWWN(), text);
    }

    StorageArrayFacade getFacade()
    {
        return m_StorageArrayFacade;
    }
}
