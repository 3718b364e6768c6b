package zaltevo.fwutility;

import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.SALinkPath;
import zaltevo.v1060api09.sam.controllerdownload.DownloadablePackageWrapper;

import java.awt.Window;
import java.io.File;

/**
 * The operations a firmware-upgrade row needs from one storage array's coupler.
 */
public interface CFWDeviceCouplerInterface
{
    
    /**
     * A callback method for the initialization of a CFWDeviceCoupler
     * 
     * @param theLinkPathList   The link paths to the storage array
     * @param theMonitor        The device coupler
     */
    public void initialization(
        SALinkPath[] theLinkPathList, 
        DeviceCoupler theMonitor) throws Exception;
    
    /**
     * Set password.  This method checks to see if password is protected, if so prompts user for a password,
     * then sets password in SYMbol.
     */
    public void setPasswordEntry() throws Exception; 

    /**
     * Returns a correct type of check conditions thread based off of the type enumeration
     * 
     * @param conditionsCheckType
     *
     * @return AbstractCheckConditionsThread
     */
    public AbstractCheckConditionsThread getCheckConditionThread(
        AbstractCheckConditionsThread.CheckType conditionsCheckType,
        String                                  workingDirectoryPath,
        DownloadablePackageWrapper              firmwarePackage);
    
    /**
     * Returns an object stored inside this class that contains the data that will be need for the firmware upgrade
     * stuff
     * 
     * @return The data needed to perform a firmware download
     *
     */
    public CFWStorageArrayDataCapture getArrayDataCapture();
    
    /**
     * Raw WWN bytes; ArrayTableRow shows them both as text and as hex.
     */
    public byte[] getArrayWWN();
    public String getArrayUserLabel();
    
    /**
     * Returns whether or not the array needs attention
     * 
     * @return Does the array need attention
     *
     */
    public boolean getNeedsAttention();

    /**
     * Returns a firmware download dialog
     * 
     * @return A firmware dialog
     *
     */
    public CFWFirmwareDownloadInterface getFirmwareDownloadDialog(
        CFWDeviceCouplerInterface[] theCouplers,
        Window                      theParentWindow);
    /**
     * Same contract as getFirmwareDownloadDialog, but for an NVSRAM download.
     */
    public CFWFirmwareDownloadInterface getNVSRAMDownloadDialog(
        CFWDeviceCouplerInterface[] theCouplers,
        Window                      theParentWindow);
    /**
     * Builds the thread that reports progress while a package is downloaded to the controllers.
     */
    public AbstractDownloadProgressThread getDownloadProgressThread(
        int componentType,
        File bootControllerPackage,
        File bootman);
    
    /**
     * Reports whether the firmware currently staged on the array can be activated.
     */
    public boolean isStagedFirmwareValid();
    
    /**
     * Returns whether staged download is supported a boolean returns true if staged download
     * is supported, false if not supported.
     * 
     * @return Whether staged download is supported
     *
     */
    public boolean isStagedDownloadSupported();
    
    /**
     * Returns whether the invalidation of the Staged Firmware succeeded
     *
     */
    public boolean invalidateStagedFirmware() throws Exception;
    
    /**
     * Returns the staged firmware version
     */
    public byte[] getStagedFirmwareByteArray();
    
    /**
     * Returns the current firmware version
     */
    public byte[] getCurrentFirmwareByteArray();

    /**
     * Returns the current NVSRAM version
     * @return String version string
     */
    public String getCurrentNVSRAMVersionString();

    /**
     * Returns the staged NVSRAM version
     * @return String version string
     */
    public String getStagedNVSRAMVersionString();

    /**
     * ArrayTableRow lists these in place of the product IDs when the first product ID is
     * "INF-01-00"; null or empty is shown as not available.
     */
    public String[] getControllerModels();
    
    /**
     * Adds a storage array listener to receive events on this array
     */
    public void addStorageArrayListener(FWUStorageArrayListener theListener);
    
    /**
     * Returns a readable text of the firmware upgrade operation that was in progress when the exception
     * occurred.
     * 
     * @param theOperationTextIndicator The exception
     */
    public String getExceptionOperationText(Exception theOperationTextIndicator);
    /**
     * Returns a readable description text of what caused the exception.
     * 
     * @param theExceptionDescriptionText The exception
     */
    public String getExceptionDescriptionText(Exception theExceptionDescriptionText);
    
    /**
     * Reports whether every controller in the array is optimal.
     */
    public boolean areAllControllersOptimal();
    
    /** 
     * Returns a valid instance of the Firmware Compatibility Checker
     */
    public Object getFirmwareCompatibilityChecker();
    
    /**
     * get the storage array facade for communication with the array
     */
    public Object getStorageArrayFacade();
    
    /**
     * Interconnect ID and shelf product ID.
     */
    public String[] getProductIDs();
    
    /**
     * Adds more paths to the array after initialization.
     */
    public void addLinkPathList(SALinkPath[] theLinkPathList);
}
