package zaltevo.fwutility;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.shared.BytesToHexString;
import zaltevo.v1060api09.shared.SortEnabledTableModel;
import zaltevo.v1060api09.symbol.Convert;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.UnicodeTranslator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A ArrayTableRow represents a row in a table which maintains information on a storage array, backed either by a
 * device coupler or by the storage array data.
 */
public class ArrayTableRow implements PropertyChangeListener, FWUStorageArrayListener
{
    /**
     * Staged firmware that formats to this all-zero version is shown as having no pending firmware
     * rather than as a version.
     */
    public static final String DEFAULT_VERSION_STRING = "00.00.00.00";

    //////////////////////////////////////////////////////////////
    // static factory methods
    //////////////////////////////////////////////////////////////
    public static ArrayTableRow createArrayTableRow(CFWDeviceCouplerInterfaceV2 arrayCoupler,
            SortEnabledTableModel arrayTableModel)
    {
        // Rows built this way are manageable and read everything live from the coupler.
        return new ArrayTableRow(arrayCoupler, arrayTableModel);
    }

    /**
     * Rows built this way are not manageable; their values come from the SAData snapshot, and the
     * staged and staging columns show fallback text.
     */
    public static ArrayTableRow createArrayTableRow(SADeviceNode deviceNode, SAData saData,
            SortEnabledTableModel arrayTableModel)
    {
        return new ArrayTableRow(deviceNode, saData, arrayTableModel);
    }

    //////////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////////

    private ArrayTableRow(CFWDeviceCouplerInterfaceV2 couplerAgent, SortEnabledTableModel model)
    {
        m_Coupler = couplerAgent;
        m_SAData = null;
        // The upgrade status is built from the coupler, so the coupler must be set first.
        m_CFWUpgradeStatus = new CFWUpgradeStatus(m_Coupler);
        m_Manageable = true;
        m_TableModel = model;
    }

    private ArrayTableRow(SADeviceNode deviceNode, SAData saData, SortEnabledTableModel model)
    {
        // No coupler is set here, so every getter falls back to m_SAData or to a resource string.
        m_SAData = saData;
        m_Manageable = false;
        m_TableModel = model;

        // A device node status of 4 starts the row in status 6, the same status propertyChange
        // sets for "ArrayIsUnresponsive", with a matching detail recorded.
        if (deviceNode.getStatus() == 4)
        {
            m_CFWUpgradeStatus = new CFWUpgradeStatus(6);
            m_CFWUpgradeStatus.addStatusDetail(new PropertyChangeEvent(this, "ArrayIsUnresponsive", null, null));
        }
        else
        {
            // Any other node status starts the row in status 0 with an "InvalidFirmwareVersion"
            // detail, because without a coupler the firmware cannot be checked.
            m_CFWUpgradeStatus = new CFWUpgradeStatus(0);
            m_CFWUpgradeStatus.addStatusDetail(new PropertyChangeEvent(this, "InvalidFirmwareVersion", null, null));
        }
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        // The row index is looked up on every event because sorting can move this row within the
        // model.
        int row = m_TableModel.getRowForObject(this);
        // Only the two named conditions change the status code; the listed needs-attention
        // conditions only add a detail, and any other property changes nothing but still refreshes
        // the row.
        if (event.getPropertyName() == "AllConditionsOK-Optimal")
        {
            m_CFWUpgradeStatus.setStatus(8);
        }
        else if (event.getPropertyName() == "ArrayIsUnresponsive")
        {
            m_CFWUpgradeStatus.setStatus(6);
        }
        else if (event.getPropertyName() == "AllConditionsOK-NeedsAttention"
                || event.getPropertyName() == "DriveFailed"
                || event.getPropertyName() == "ExclusiveOperationInProgress"
                || event.getPropertyName() == "HotSpareInUse"
                || event.getPropertyName() == "InvalidControllerModel"
                || event.getPropertyName() == "InvalidDACstoreRegion"
                || event.getPropertyName() == "InvalidFirmwareVersion"
                || event.getPropertyName() == "MissingVolume"
                || event.getPropertyName() == "NonoptimalController"
                || event.getPropertyName() == "VolumeGroupIncomplete"
                || event.getPropertyName() == "ErrorOccurred"
                || event.getPropertyName() == "ObjectGraphsInconsistent"
                || event.getPropertyName() == "ControllerUnsynchronized"
                || event.getPropertyName() == "CorruptSPMDatabase"
                || event.getPropertyName() == "MELThresholdsExceeded"
                || event.getPropertyName() == "NeedsAttentionConditionExists"
                || event.getPropertyName() == "DriveTrayCablingIsNonRedundant")
        {
            m_CFWUpgradeStatus.addStatusDetail(event);
        }
        // The whole row is repainted for every event, including unrecognised ones.
        m_TableModel.fireTableRowsUpdated(row, row);
    }

    public void notify(FWUStorageArrayEvent event)
    {
        // Event type 2 resets the row to status 3 and clears its details, which matches what
        // CFWDownloadAndActivateProgressListener does on activation complete.
        if (event.getEventType() == 2)
        {
            getCFWUpgradeStatus().setStatus(3);
            getCFWUpgradeStatus().getStatusDetailsList().clear();
            // Column 1 is the status cell; the repaint happens before m_SAData is cleared.
            m_TableModel.fireTableCellUpdated(m_TableModel.getRowForObject(this), 1);
            // From here on a row without a coupler falls through to the "UNKNOWN" and unnamed
            // defaults in the getters.
            m_SAData = null;
        }
    }

    /**
     * Returns the array name for this storage array.
     * 
     * @return Array name
     */
    String getArrayName()
    {
        // Used when there is no coupler and no SAData, or when the SAData label is empty.
        String arrayNameString = Resource.getString("UNAMED_ARRAY");

        // The coupler is preferred over SAData whenever both could supply a value; this order is
        // the same in every getter.
        if (m_Coupler != null)
        {
            arrayNameString = m_Coupler.getArrayUserLabel();
        }
        else if (m_SAData != null && m_SAData.getStorageArrayLabel().getValue().length != 0)
        {
            arrayNameString = UnicodeTranslator.getString(m_SAData.getStorageArrayLabel().getValue());
        }
        return arrayNameString;
    }

    /**
     * Returns the array WWN for this storage array.
     * 
     * @return Storage array WWN
     */
    String getArrayWWN()
    {
        if (m_Coupler != null)
        {
            // This returns the WWN bytes decoded as text; getWorldWideName returns the same bytes
            // as hex.
            return UnicodeTranslator.getString(m_Coupler.getArrayWWN());
        }
        else if (m_SAData != null && m_SAData.getSaId().getWorldWideName() != null)
        {
            return UnicodeTranslator.getString(m_SAData.getSaId().getWorldWideName());
        }
        return Resource.getString("UNKNOWN");
    }

    /**
     * Returns the String version of the array WWN for this storage array.
     * 
     * @return Storage array String WWN
     */
    public String getWorldWideName()
    {
        if (m_Coupler != null)
        {
            // Each byte becomes hex digits, for example the bytes 0x60 0x0A give "600A".
            return BytesToHexString.getHexString(m_Coupler.getArrayWWN());
        }
        else if (m_SAData != null && m_SAData.getSaId().getWorldWideName() != null)
        {
            return BytesToHexString.getHexString(m_SAData.getSaId().getWorldWideName());
        }
        return Resource.getString("UNKNOWN");
    }

    /**
     * Returns the CFWUpgradeStatus object
     */
    CFWUpgradeStatus getCFWUpgradeStatus()
    {
        return m_CFWUpgradeStatus;
    }

    /**
     * Returns the firmware revision level for this storage array.
     * 
     * @return Current firmware revision level
     */
    String getCurrentFirmwareVersion()
    {

        // With no coupler and no SAData, for example after an event of type 2 on a snapshot row,
        // this returns "UNKNOWN".
        if (m_Coupler != null)
        {
            return Convert.toVersionString(m_Coupler.getCurrentFirmwareByteArray());
        }
        else if (m_SAData != null)
        {
            return Convert.toVersionString(m_SAData.getFwVersion());
        }
        return Resource.getString("UNKNOWN");
    }

    /**
     * Returns the pending firmware revision level for this storage array.
     * 
     * @return Pending firmware revision level
     */
    String getStagedFirmwareVersion()
    {
        String versionString = "";
        if (m_Coupler != null)
        {
            // A null array, or one that formats to DEFAULT_VERSION_STRING, both mean nothing is
            // staged.
            byte[] stagedFirmwarePackage = m_Coupler.getStagedFirmwareByteArray();
            if (stagedFirmwarePackage != null
                    && !Convert.toVersionString(stagedFirmwarePackage).equals(DEFAULT_VERSION_STRING))
            {
                versionString = Convert.toVersionString(stagedFirmwarePackage);
            }
            else
            {
                versionString = Resource.getString("NO_PENDING_FW");
            }
        }
        else
        {
            // Rows without a coupler cannot report staged firmware.
            versionString = Resource.getString("NOT_AVAILABLE");
        }

        return versionString;
    }

    CFWDeviceCouplerInterfaceV2 getCoupler()
    {
        return m_Coupler;
    }

    boolean isManageable()
    {
        return m_Manageable;
    }

    /**
     * Returns the NVSRAM version for this storage array.
     * 
     * @return NVSRAM version
     */
    String getCurrentNVSRAMVersion()
    {
        if (m_Coupler != null)
        {
            return m_Coupler.getCurrentNVSRAMVersionString();
        }
        else if (m_SAData != null)
        {
            return m_SAData.getNvsramVersion();
        }
        return Resource.getString("UNKNOWN");
    }

    /**
     * Returns the pending NVSRAM version for this storage array.
     * 
     * @return Pending NVSRAM version
     */
    String getStagedNVSRAMVersion()
    {
        if (m_Coupler != null)
        {
            return m_Coupler.getStagedNVSRAMVersionString();
        }
        // Rows without a coupler cannot report staged NVSRAM, even when SAData is present.
        return Resource.getString("UNKNOWN");
    }

    /**
     * Returns the Staging Support field, whether an array supports staging or not
     * 
     * @return Whether staging is supported or not
     */
    String getStagingSupport()
    {
        if (m_Coupler != null)
        {
            if (m_Coupler.isStagedDownloadSupported())
            {
                return Resource.getString("STAGING_SUPPORT_YES");
            }
            else
            {
                return Resource.getString("STAGING_SUPPORT_NO");
            }
        }
        return Resource.getString("UNKNOWN");
    }

    /**
     * Returns the product IDs, or the controller models for product ID "INF-01-00", joined by '/'
     * 
     * @return Board IDs
     */
    String getBoardIds()
    {
        // Rows without a coupler leave this null and report "NOT_AVAILABLE".
        String[] boardIDs = null;

        if (m_Coupler != null)
        {
            boardIDs = m_Coupler.getProductIDs();
        }

        // A null or empty list is reported as "NOT_AVAILABLE", never as an empty string.
        if (boardIDs == null || boardIDs.length == 0)
        {
            return Resource.getString("NOT_AVAILABLE");
        }

        /*
         * If the product id is "INF-01-00", list the controller models instead of the product IDs.
         */
        if (boardIDs[0].trim().equals("INF-01-00"))
        {
            String[] controllerModels = m_Coupler.getControllerModels();
            if (controllerModels == null || controllerModels.length == 0)
            {
                return Resource.getString("NOT_AVAILABLE");
            }

            // Models are joined with '/' and no separator at the ends, for example {"A","B"} gives
            // "A/B".
            StringBuffer parsedIds = new StringBuffer();
            for (int i = 0; i < controllerModels.length; i++)
            {
                if (i > 0)
                {
                    parsedIds.append('/');
                }
                parsedIds.append(controllerModels[i]);
            }

            // Only the outer whitespace of the joined text is trimmed; spaces inside single
            // entries stay.
            return parsedIds.toString().trim();
        }
        else
        {
            StringBuffer parsedIds = new StringBuffer();

            for (int i = 0; i < boardIDs.length; i++)
            {
                if (i > 0)
                {
                    parsedIds.append('/');
                }
                parsedIds.append(boardIDs[i]);
            }
            return parsedIds.toString().trim();
        }
    }

    //////////////////////////////////////////////////////////////
    // instance variables
    //////////////////////////////////////////////////////////////

    /**
     * The delegate CFWDeviceCoupler
     */
    private CFWDeviceCouplerInterfaceV2 m_Coupler;
    /**
     * Whether the array is managed through a coupler
     */
    private boolean m_Manageable;
    /**
     * The controller model families found in the array
     */
    private String[] m_ControllerModelFamilies;
    /**
     * Used in case we are unable to get a storage array reference
     */
    private SAData m_SAData;
    /**
     * The CFW upgrade status
     */
    private CFWUpgradeStatus m_CFWUpgradeStatus;
    /**
     * The table model which owns this row
     */
    private SortEnabledTableModel m_TableModel;

}
