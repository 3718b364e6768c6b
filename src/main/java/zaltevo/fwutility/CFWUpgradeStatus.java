package zaltevo.fwutility;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DocumentList;
import zaltevo.v1060api09.shared.HTMLDocumentWrapper;
import zaltevo.v1060api09.symbol.Convert;

import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Provides access to the firmware upgrade status data of a storage array,
 * together with the details that explain that status.
 */
public class CFWUpgradeStatus
{

  /** Returned CFWUpgradeStatus status codes. */
  public final static int STATUS_UNKNOWN                            = -1;
  /**
   * The constants are ordinal codes with no bit meaning; getStatusDescription and getStatusIcon
   * must each gain a case for any new one, or it shows as an empty string and a null icon.
   */
  public final static int STATUS_NOT_UPGRADEABLE                    = 0;
  public final static int STATUS_FIRMWARE_PENDING                   = 1;
  public final static int STATUS_FIRMWARE_ACTIVATING                = 2;
  public final static int STATUS_FIRMWARE_UPGRADED                  = 3;
  public final static int STATUS_REFRESHING                         = 4;
  public final static int STATUS_ERROR                              = 5;
  public final static int STATUS_UNRESPONSIVE                       = 6;
  /**
   * No description or icon case exists for this code; it is drawn only by
   * CFWUpgradeStatusCellRenderer as a progress bar.
   */
  public final static int STATUS_DOWNLOAD_IN_PROGRESS               = 7;
  public final static int STATUS_UPGRADEABLE_OPTIMAL                = 8;
  public final static int STATUS_UPGRADEABLE_NEEDS_ATTENTION        = 9;
  public final static int STATUS_CONNECTING                         = 10;

  /**
   * Access to the configuration data used by this class
   */
  protected Configuration m_config;
  private final static String NEW_LINE = System.getProperty("line.separator");
  private final static String SEMICOLON_SPACE = "; ";

  /**
   * Starts as STATUS_UNKNOWN so that the first setStatus in the coupler constructor records
   * UNKNOWN as the previous status.
   */
  private int m_Status = STATUS_UNKNOWN;
  private int m_PreviousStatus;
  private int m_DownloadPercentComplete = 0;
  /**
   * Holds PropertyChangeEvents in the order added; it is cleared only when the status is set to
   * STATUS_REFRESHING.
   */
  private ArrayList m_StatusDetailsList = new ArrayList();

  private CFWDeviceCouplerInterfaceV2 m_Coupler;

  /**
   * Constructor for a status derived from the given coupler's staged firmware.
   */
  CFWUpgradeStatus(CFWDeviceCouplerInterfaceV2 coupler)
  {
    super();
    // The coupler must be assigned before computeStatus runs, since computeStatus reads staged
    // firmware from it.
    m_Coupler = coupler;
    // Set initial status.
    setStatus(computeStatus());
  }

  /**
   * Constructor for a fixed status without a coupler.
   */
  CFWUpgradeStatus(int status)
  {
    super();
    m_Status = status;
    // Previous status equals current here, so resetStatus on a fixed status leaves it unchanged.
    m_PreviousStatus = status;
  }

  /**
   * Returns the status description.
   */
  public String toString()
  {
    return getStatusDescription();
  }

  /**
   * Return status.
   *
   * @return status one of the STATUS_ constants.
   */
  int getStatus()
  {
    return m_Status;
  }

  /**
   * Set status.
   *
   * @param status one of the STATUS_ constants.
   */
  void setStatus(int status)
  {
    // Computed before the assignment, so a coupler with staged firmware is queried on every status
    // change.
    int computedStatus = computeStatus();
    m_PreviousStatus = m_Status;

    // If the status is set at a point when there is newly staged firmware, 
    // set the status to pending.
    if ((status == STATUS_UPGRADEABLE_NEEDS_ATTENTION || status == STATUS_UPGRADEABLE_OPTIMAL ) && 
        computedStatus == STATUS_FIRMWARE_PENDING)
    {
      // An upgradeable status never hides newly staged firmware: with staged firmware the status
      // becomes PENDING, not the requested one. Other requests, such as ERROR, always win.
      m_Status = computedStatus;
    }
    else
    {
      m_Status = status;
      // Clear the previous status details.
      if (m_Status == STATUS_REFRESHING)
      {
        // Details are dropped only on REFRESHING; every other status keeps the accumulated list.
        m_StatusDetailsList.clear();
      }
    }
  }

  /**
   * Get previous status.
   *
   * @return int status is one of the STATUS_ constants.
   */
  int getPreviousStatus()
  {
    return m_PreviousStatus;
  }

  /**
   * Reset the current status back to the previous status.
   */
  void resetStatus()
  {
    // Restore the current status to the previous value.
    m_Status = m_PreviousStatus;
  }

  /**
   * Return status description.
   *
   * @return description the description of the upgrade status, or an empty string for an unknown status.
   */
  String getStatusDescription()
  {
    String status = "";

    switch (m_Status)
    {
    case STATUS_NOT_UPGRADEABLE:
      status = Resource.getString("STATUS_NOT_UPGRADEABLE");
      break;
    case STATUS_FIRMWARE_PENDING:
      status = Resource.getString("STATUS_FIRMWARE_PENDING");
      break;
    case STATUS_FIRMWARE_ACTIVATING:
      status = Resource.getString("STATUS_FIRMWARE_ACTIVATING");
      break;
    case STATUS_REFRESHING:
      status = Resource.getString("STATUS_REFRESHING");
      break;
    case STATUS_CONNECTING:
      status = Resource.getString("STATUS_CONNECTING");
      break;
    case STATUS_FIRMWARE_UPGRADED:
      status = Resource.getString("STATUS_FIRMWARE_UPGRADED");
      break;
    case STATUS_UNRESPONSIVE:
      status = Resource.getString("STATUS_UNRESPONSIVE");
      break;
    case STATUS_ERROR:
      status = Resource.getString("STATUS_ERROR");
      break;
    case STATUS_UPGRADEABLE_OPTIMAL:
      status = Resource.getString("STATUS_UPGRADEABLE_OPTIMAL");
      break;
    case STATUS_UPGRADEABLE_NEEDS_ATTENTION:
      status = Resource.getString("STATUS_UPGRADEABLE_NEEDS_ATTENTION");
      break;
    default:
      Trace.println(79,
                    "CFWUpgradeStatus.getStatusDescription - unknown status, returning empty string.");
    }

    return status;
  }

  /**
   * Return status icon.
   *
   * @return icon an ImageIcon, the glyph representing the array's upgrade status.
   */
  Icon getStatusIcon()
  {
    ImageIcon statusIcon = null;

    switch (m_Status)
    {
    case STATUS_NOT_UPGRADEABLE:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_NOT_UPGRADEABLE_ICON");
      break;
    case STATUS_FIRMWARE_PENDING:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_FIRMWARE_PENDING_ICON");
      break;
    case STATUS_FIRMWARE_ACTIVATING:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_FIRMWARE_ACTIVATING_ICON");
      break;
    case STATUS_FIRMWARE_UPGRADED:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_FIRMWARE_UPGRADED_ICON");
      break;
    case STATUS_CONNECTING:
    // CONNECTING deliberately shares the refreshing glyph, while its description text stays
    // separate.
    case STATUS_REFRESHING:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_REFRESHING_ICON");
      break;
    case STATUS_UNRESPONSIVE:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_UNRESPONSIVE_ICON");
      break;
    case STATUS_ERROR:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_ERROR_ICON");
      break;
    case STATUS_UPGRADEABLE_OPTIMAL:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_UPGRADEABLE_OPTIMAL_ICON");
      break;
    case STATUS_UPGRADEABLE_NEEDS_ATTENTION:
      statusIcon = Resource.getIcon(this.getClass(),
                                    "STATUS_UPGRADEABLE_NEEDS_ATTENTION_ICON");
      break;
    default:
      Trace.println(79,
                    "CFWUpgradeStatus.getStatusIcon - unknown status, returned null.");
    }

    return statusIcon;
  }

  /**
   * Return the entire set of status details
   *
   * @return m_StatusDetailsList an ArrayList of PropertyChangeEvents.
   */
  ArrayList getStatusDetailsList()
  {
    // The live list is returned, not a copy, so callers that change it change this status.
    return m_StatusDetailsList;
  }

  /**
   * Return the status details as an HTML document.
   *
   * @return statusTextDocument an HTML document listing the status details.
   */
  HTMLDocumentWrapper createFormattedStatusDetailsDocument()
  {
    HTMLDocumentWrapper statusTextDocument = new HTMLDocumentWrapper();

    DocumentList errorList = new DocumentList();
    DocumentList refusalList = new DocumentList();

    URL errorIconURL = Resource.getIconURL(this.getClass(),
                                           "STATUS_ERROR_ICON");
    Icon errorIcon   = new ImageIcon(errorIconURL);
    errorList.setBulletIcon(errorIconURL);

    // The left margin equals the bullet icon width so text lines up beside the glyph.
    errorList.setLeftMargin(new Integer(errorIcon.getIconWidth()));

    URL refusalIconURL = Resource.getIconURL(this.getClass(),
                                             "DETAILS_AREA_NEEDS_ATTENTION_ICON");
    Icon refusalIcon   = new ImageIcon(refusalIconURL);

    refusalList.setLeftMargin(new Integer(refusalIcon.getIconWidth()));
    refusalList.setBulletIcon(refusalIconURL);

    // An empty list produces no heading line, though the blank line below is still added.
    if (m_StatusDetailsList.size() == 1)
    {
      statusTextDocument.addTextLine(Resource.getString("DETAILS_AREA_ONE_PROBLEM"));
    }
    else if (m_StatusDetailsList.size() > 1)
    {
      statusTextDocument.addTextLine(MessageFormat.format(Resource.getString("DETAILS_AREA_MULTIPLE_PROBLEMS"),
                                                          new Object[]
          {
          new Integer(m_StatusDetailsList.size())}));
    }

    statusTextDocument.addNewLine();

    Iterator statusIterator = m_StatusDetailsList.iterator();

    while (statusIterator.hasNext())
    {
      PropertyChangeEvent statusEvent = (PropertyChangeEvent) statusIterator.next();
      String statusProperty = statusEvent.getPropertyName();

      // Property names are compared with ==, which matches only when the event carries the same
      // interned literal; an equal but separately built String falls through and adds nothing.
      if (statusProperty == "FW_ACTIVATION_ERROR")
      {
        errorList.add(Resource.getString("DETAILS_AREA_ACTIVATION_ERROR"));
      }
      else if (statusProperty == "FW_ACTIVATION_TIMEOUT")
      {
        errorList.add(Resource.getString("DETAILS_AREA_ACTIVATION_TIMEOUT"));
      }
      else if (statusProperty == "FW_DOWNLOAD_ERROR")
      {
        errorList.add(Resource.getString("DETAILS_AREA_DOWNLOAD_ERROR"));
      }
      else if (statusProperty == "FW_QUIESCENCE_NOT_ACHIEVED")
      {
        errorList.add(Resource.getString("DETAILS_AREA_QUIESCENCE_NOT_ACHIEVED"));
      }
      else if (statusProperty == "ExclusiveOperationInProgress")
      {
        errorList.add(Resource.getString("DETAILS_AREA_EXCLUSIVE_OPERATION"));
      }
      else if (statusProperty == "MissingVolume")
      {
        errorList.add(Resource.getString("DETAILS_AREA_MISSING_VOLUME"));
      }
      else if (statusProperty == "InvalidFirmwareVersion")
      {
        errorList.add(Resource.getString("DETAILS_AREA_UNSUPPORTED_FIRMWARE"));
      }
      else if (statusProperty == "InvalidControllerModel")
      {
        errorList.add(Resource.getString("DETAILS_AREA_UNSUPPORTED_CONTROLLER"));
      }
      else if (statusProperty == "ArrayIsUnresponsive")
      {
        errorList.add(Resource.getString("DETAILS_AREA_UNRESPONSIVE_ARRAY"));
      }
      else if (statusProperty == "InvalidDACstoreRegion")
      {
        // The event's new value is the single argument to the message pattern.
        errorList.add(MessageFormat.format(Resource.getString("DETAILS_AREA_DACSTORE_REGION"),
                                           new Object[]
            {
            statusEvent.getNewValue()}));
      }
      else if (statusProperty == "AllConditionsOK-NeedsAttention")
      {
        // Only this detail goes to the refusal list, which is always rendered after the error
        // list.
        refusalList.add(Resource.getString("DETAILS_AREA_NEEDS_ATTENTION"));
      }
      else if (statusProperty == "HotSpareInUse")
      {
        errorList.add(Resource.getString("DETAILS_AREA_IN_USE_HOT_SPARE"));
      }
      else if (statusProperty == "ErrorOccurred")
      {
        errorList.add(Resource.getString("DETAILS_AREA_ERROR"));
      }
      else if (statusProperty == "DriveFailed")
      {
        errorList.add(Resource.getString("DETAILS_AREA_FAILED_DRIVE"));
      }
      else if (statusProperty == "VolumeGroupIncomplete")
      {
        errorList.add(Resource.getString("DETAILS_AREA_INCOMPLETE_VG"));
      }
      else if (statusProperty == "NonoptimalController")
      {
        errorList.add(Resource.getString("DETAILS_AREA_CONTROLLER_NOT_OPTIMAL"));
      }
      else if (statusProperty == "DriveTrayCablingIsNonRedundant")
      {
        errorList.add(Resource.getString("DETAILS_AREA_CABLING_NONREDUNDANT"));
      }
      else if (statusProperty == "ObjectGraphsInconsistent")
      {
        errorList.add(Resource.getString("DETAILS_AREA_OBJECT_GRAPH_CONFLICT"));
      }
      else if (statusProperty == "ControllerUnsynchronized")
      {
        errorList.add(MessageFormat.format(Resource.getString("DETAILS_AREA_CONTROLLER_UNSYNCHRONIZED"),
                                           new Object[]
            {
            statusEvent.getNewValue()}));
      }
      else if (statusProperty == "CorruptSPMDatabase")
      {
        errorList.add(MessageFormat.format(Resource.getString("DETAILS_AREA_SPM_DATABASE_CORRUPT"),
                                           new Object[]
            {
            statusEvent.getNewValue()}));
      }
      else if (statusProperty == "MELThresholdsExceeded")
      {
        // The new value must be a String; line separators become "; " so a multi-line value reads
        // as one line. A null value throws here.
        String activityList = ((String) statusEvent.getNewValue()).replaceAll(NEW_LINE,
            SEMICOLON_SPACE);
        errorList.add(MessageFormat.format(Resource.getString("DETAILS_AREA_SUSPICIOUS_MEL_ACTIVITY"),
                                           new Object[]
            {
            activityList}));
      }
      else if (statusProperty == "NeedsAttentionConditionExists")
      {
        errorList.add(Resource.getString("DETAILS_AREA_NEEDS_ATTENTION_NO_UPGRADE"));
      }
    }

    // Lists are added only when non-empty, so no empty bullet block appears.
    if (errorList.getItems().length > 0)
    {
      statusTextDocument.addList(errorList);
    }

    if (refusalList.getItems().length > 0)
    {
      statusTextDocument.addList(refusalList);
    }

    return statusTextDocument;
  }

  /**
   * Adds a status detail to the arraylist and updates the status accordingly.
   * 
   * @param statusEvent The status event giving a reason for the status. 
   */
  void addStatusDetail(PropertyChangeEvent statusEvent)
  {
    // The status is updated before the event is stored, and setStatus(STATUS_REFRESHING) is never
    // reached from here, so the event is never cleared on add.
    if (statusEvent.getPropertyName() == "AllConditionsOK-NeedsAttention")
    {
      setStatus(STATUS_UPGRADEABLE_NEEDS_ATTENTION);
    }
    // Determine if this is one of the status events causes the storage array 
    // to be reported as in an error state.
    else if (statusEvent.getPropertyName() == "ErrorOccurred" ||
             statusEvent.getPropertyName() == "FW_ACTIVATION_TIMEOUT" ||
             statusEvent.getPropertyName() == "FW_ACTIVATION_ERROR" ||
             statusEvent.getPropertyName() == "FW_DOWNLOAD_ERROR" ||
             statusEvent.getPropertyName() == "FW_QUIESCENCE_NOT_ACHIEVED")
    {
      // There was a download or activation error.
      setStatus(STATUS_ERROR);
    }
    else if (statusEvent.getPropertyName() == "ArrayIsUnresponsive")
    {
      setStatus(STATUS_UNRESPONSIVE);
    }
    else if (statusEvent.getPropertyName() != "AllConditionsOK-Optimal")
    {
      // Any other non-optimal detail makes the storage array not upgradeable.
      setStatus(STATUS_NOT_UPGRADEABLE);
    }

    m_StatusDetailsList.add(statusEvent);
  }

  /**
   * Returns the completed percent of download.
   */
  int getDownloadPercentComplete()
  {
    return m_DownloadPercentComplete;
  }

  /**
   * Sets the completed percent of download.
   */
  void setDownloadPercentComplete(int percentComplete)
  {
    m_DownloadPercentComplete = percentComplete;
  }

  private int computeStatus()
  {
    int status = STATUS_UNKNOWN;

    // Staged firmware with a version other than 00.00.00.00 means
    // an activation is pending.
    if (m_Coupler != null)
    {
      // A null array or a version string of all zeros means nothing is staged and the status stays
      // UNKNOWN.
      byte[] stagedFW = m_Coupler.getStagedFirmwareByteArray();
      
      if (stagedFW != null && 
          Convert.toVersionString(stagedFW).compareTo("00.00.00.00") != 0)
      {
        status = STATUS_FIRMWARE_PENDING;
      }
    }

    return status;
  }
}
