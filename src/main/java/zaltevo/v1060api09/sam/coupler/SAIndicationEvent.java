package zaltevo.v1060api09.sam.coupler;

import zaltevo.shared.AlertInfo;
import zaltevo.shared.IndicationEvent;
import zaltevo.shared.MonitorControl;

/**
 * Describes an indication event on the system of interest.
 */
public class SAIndicationEvent extends IndicationEvent
{
  protected AlertInfo m_AlertInfo             = null;
  protected String m_DeviceName               = null;
  /**
   * MIN_VALUE marks a status that was never set; toString prints it as an unknown status.
   */
  protected int m_DeviceStatus                = Integer.MIN_VALUE;
  protected int m_EventType                   = INDICATIONEVENT_EVENT_TYPE_UNKNOWN;

  /* holds the new management class name */
  protected String m_ManagementClassName = "";

  /**
   * Set only by the device-status constructor; every other event reports false.
   */
  private boolean m_IsLockedDown = false;

  /**
   * Constructor that initializes variables from the other parameters based
   * on the type of event.  If the event is a monitor alert event, then the
   * alertInfo and eventType parameters will be valid.  If the event is a
   * device name changed event, the deviceName and eventType parameters will
   * be valid.  If the event is a device state event, then deviceStatus and
   * event type will be valid.
   *
   * @param monitorControl the MonitorControl object from which
   * this indication event originated.
   * @param alertInfo
   * @param deviceName
   * @param deviceStatus
   * @param eventType
   */
  public SAIndicationEvent(MonitorControl monitorControl,
                           AlertInfo alertInfo,
                           String deviceName,
                           int deviceStatus,
                           int eventType )
  {
    // The full constructor sets all fields, but it never sets the locked-down flag.
    super(monitorControl);
    m_AlertInfo = alertInfo;
    m_EventType = eventType;
    m_DeviceName = deviceName;
    m_DeviceStatus = deviceStatus;
  }

  public SAIndicationEvent(MonitorControl monitorControl,
                           AlertInfo alertInfo, int eventType)
  {
    super(monitorControl);
    m_AlertInfo = alertInfo;
    m_EventType = eventType;
  }

  public SAIndicationEvent(MonitorControl monitorControl,
                           String deviceName, int eventType)
  {
    super(monitorControl);
    m_EventType = eventType;
    m_DeviceName = deviceName;
  }

  public SAIndicationEvent(MonitorControl monitorControl,
                           int deviceStatus,
                           int eventType,
                           boolean isLockedDown )
  {
    super(monitorControl);
    m_EventType = eventType;
    m_DeviceStatus = deviceStatus;
    m_IsLockedDown = isLockedDown;
  }

  public SAIndicationEvent(MonitorControl monitorControl,  int eventType)
  {
    super(monitorControl);
    m_EventType = eventType;
  }

    /**
     * Used for management-class-name change events; name, status and alert stay at their defaults.
     */
    public SAIndicationEvent(MonitorControl monitorControl, int eventType, String managementClassName )
  {
        super(monitorControl);
        m_EventType = eventType;
        m_ManagementClassName = managementClassName;
    }

  /**
   * Returns the associated AlertInfo object related to the alert.
   *
   * @return AlertInfo object
   */
  @Override
  public AlertInfo getAlertInfo()
  { return m_AlertInfo; }

  /**
   * Returns the type of indication event that has occurred.
   *
   * @return int object
   */
  @Override
  public int getIndicationEventType()
  { return m_EventType; }

  /**
   * Returns the device name for a device name changed indication event.  Valid
   * only for device name changed indication events.
   *
   * @return String object
   */
  @Override
  public String getName()
  { return m_DeviceName; }

    /**
   * Returns the new management class name for a mgmt class name changed indication
   * event.  Valid
   * only for mgmt class name indication events.
   *
   * @return String object
     */
    @Override
    public String getNewManagementClassName() {
        return m_ManagementClassName;
    }

  /**
   * Returns the status code for a device state change indication event.  Valid
   * only for device state indication events.
   *
   * @return integer device status object
   */
  @Override
  public int getStatus()
  { return m_DeviceStatus; }

  /**
   * Returns a text readable version of this object.
   *
   * @return String
   */
  @Override
  public String toString() {
    // The output starts with a newline and the runtime class name, so subclasses identify
    // themselves.
    StringBuffer sb = new StringBuffer( "\n" + this.getClass().getName() );
    sb.append("\nEvent Type:");
    switch( m_EventType ) {
    case INDICATIONEVENT_ALERT_EVENT:
      sb.append("INDICATIONEVENT_ALERT_EVENT");
      // The null text follows the label directly, with no newline before it.
      if( null != m_AlertInfo ) {
        sb.append("\n alertInfo:" + m_AlertInfo );
      } else {
        sb.append("Null AlertInfo");
      }
      break;
    case INDICATIONEVENT_NODESTATE_EVENT:
      sb.append("INDICATIONEVENT_NODESTATE_EVENT");
      sb.append("\nDevice Status:");
      // The status heading is appended twice, so the label shows up twice in the output.
      sb.append("\nDevice Status:");
      switch( m_DeviceStatus ) {
      case DEVICE_STATUS_NEEDATTENTION:
        sb.append("\t" + "DEVICE_STATUS_NEEDATTENTION" + " \n");
        break;
      case DEVICE_STATUS_OPTIMAL:
        sb.append("\t" + "DEVICE_STATUS_OPTIMAL" + " \n");
        break;
      case DEVICE_STATUS_FIXING:
        sb.append("\t" + "DEVICE_STATUS_FIXING" + " \n");
        break;
      case DEVICE_STATUS_UNRESPONSIVE:
        sb.append("\t" + "DEVICE_STATUS_UNRESPONSIVE" + " \n");
        break;
      default:
        // Statuses that are not among the four named constants, including the MIN_VALUE default,
        // are printed with their raw value.
        sb.append("\t" + "Unkown status -- value:" + m_DeviceStatus + "\n");
      }

      break;
    case INDICATIONEVENT_NODE_NAME_CHANGED_EVENT:

      sb.append("INDICATIONEVENT_NODE_NAME_CHANGED_EVENT");
      sb.append("\n\tNew Device Name:");
      if( null != m_DeviceName ) {
        sb.append(m_DeviceName + "\n");
      } else {
        sb.append("Null Device Name\n");
      }
      break;
    case INDICATIONEVENT_FIRMWARE_VERSION_CHANGED_EVENT:

      sb.append("INDICATIONEVENT_FIRMWARE_VERSION_CHANGED_EVENT");
      break;

    case INDICATIONEVENT_STAGED_FW_CHANGED_EVENT:

      sb.append("INDICATIONEVENT_STAGED_FW_CHANGED_EVENT");
      break;

    case INDICATIONEVENT_EVENT_TYPE_UNKNOWN:
      sb.append("INDICATIONEVENT_EVENT_TYPE_UNKNOWN");
          break;

        // Event types without a case here print their numeric value rather than throwing.
        default:

            sb.append("No such type-- value ="+m_EventType);
            break;
    }
    return sb.toString();
  }

    @Override
    public boolean isLockedDown()
  {
  return m_IsLockedDown;
  }
}
