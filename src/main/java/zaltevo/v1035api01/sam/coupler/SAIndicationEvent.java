/*
 * Carries one monitor indication: an event type plus whichever payload its constructor sets,
 * namely an alert, a device name and status, a lock-down flag or a new management class name.
 * Fields a constructor does not set keep their defaults: status Integer.MIN_VALUE, type UNKNOWN,
 * an empty class name, null alert and name, and false for lock-down. toString prints the type and,
 * for alert, node-state and name-change events, the matching payload.
 */
package zaltevo.v1035api01.sam.coupler;

import zaltevo.shared.AlertInfo;
import zaltevo.shared.IndicationEvent;
import zaltevo.shared.MonitorControl;

/*
 * The IndicationEvent used internal to the RAID monitor logic.
 */

public class SAIndicationEvent extends IndicationEvent {
	protected AlertInfo m_AlertInfo=null;
	
	protected String m_DeviceName=null;
	/**
	 * Integer.MIN_VALUE stays when no status was given; for a node-state event toString then
	 * prints the raw value -2147483648 under its default case.
	 */
	protected int m_DeviceStatus = Integer.MIN_VALUE;
	protected int m_EventType = INDICATIONEVENT_EVENT_TYPE_UNKNOWN;  
	/**
	 * An empty string rather than null when no class name was given.
	 */
	protected String m_ManagementClassName="";
	
	private boolean m_IsLockedDown = false;
  
	
	/**
	 * The only constructor that sets an alert, a device name and a status together.
	 */
	public SAIndicationEvent(MonitorControl monitor, AlertInfo alertInfo, 
			                 String deviceName, int deviceStatus,
	                         int indicationEventType)
	{
		super(monitor);
		m_AlertInfo=alertInfo;
		m_EventType=indicationEventType;
		
		m_DeviceName=deviceName;
		m_DeviceStatus=deviceStatus;
		
	}
	
	public SAIndicationEvent(MonitorControl monitor, AlertInfo alertInfo, 
            int indicationEventType)
	{
		super(monitor);
		m_AlertInfo=alertInfo;
		m_EventType=indicationEventType;
	}
	
	
	public SAIndicationEvent(MonitorControl monitor, String deviceName, int indicationEventType)
	{
		super(monitor);
		m_EventType=indicationEventType;
		m_DeviceName=deviceName;
	}
	
	/**
	 * The only constructor that sets the lock-down flag; it also sets the status.
	 */
	public SAIndicationEvent(MonitorControl monitor, int deviceState, int indicationEventType, boolean lockedDown)
	{
		super(monitor);
		m_EventType=indicationEventType;
		m_DeviceStatus=deviceState;
		
		m_IsLockedDown = lockedDown;		
	}
	
	public SAIndicationEvent(MonitorControl monitor, int indicationEventType)
	{
		super(monitor);
		m_EventType=indicationEventType;
		
	}
	
	/**
	 * Sets the class name that getNewManagementClassName returns; other constructors leave it
	 * empty.
	 */
	public SAIndicationEvent(MonitorControl monitor, int indicationEventType, String newManagementClassName)
	{
		super(monitor);
		
		m_EventType=indicationEventType;
		m_ManagementClassName=newManagementClassName;
	}
	
	
	
	public AlertInfo getAlertInfo() {
		
		return m_AlertInfo;
	}

	public int getIndicationEventType() {
		return m_EventType;
	}

	/**
	 * The device name, null unless the constructor at 575 or at 597 was used.
	 */
	public String getName() {
	
		return m_DeviceName;
	}
	
	
	public  String getNewManagementClassName() 
	{
		return m_ManagementClassName;
	}
	
	 

	public int getStatus() {
		 
		return m_DeviceStatus;
	}

	/**
	 * Starts with the runtime class name, then a label for the event type; a type with no case
	 * here prints "No such type" followed by its number.
	 */
	public String toString() {
		StringBuffer text = new StringBuffer("\n" + this.getClass().getName());
		text.append("\nEvent Type:");
		
		switch (m_EventType)
		{
			case INDICATIONEVENT_EVENT_TYPE_UNKNOWN:
				text.append("INDICATIONEVENT_EVENT_TYPE_UNKNOWN");
				break;
				
            case INDICATIONEVENT_ALERT_EVENT:
                text.append("INDICATIONEVENT_ALERT_EVENT");
                
                if (null != m_AlertInfo)
                {
                	text.append("\n alertInfo:"+m_AlertInfo);
                }
                else 
                {
                	text.append("Null AlertInfo");
                }
                break;
			 
            case INDICATIONEVENT_FIRMWARE_VERSION_CHANGED_EVENT:
                text.append("INDICATIONEVENT_FIRMWARE_VERSION_CHANGED_EVENT");
                break;
                 
            case INDICATIONEVENT_STAGED_FW_CHANGED_EVENT:
            	
                text.append("INDICATIONEVENT_STAGED_FW_CHANGED_EVENT");
                break;
            // Node-state events print the status by name; a value matching none of the four status
            // constants is printed as a number.
            case INDICATIONEVENT_NODESTATE_EVENT:
                text.append("INDICATIONEVENT_NODESTATE_EVENT");
                text.append("\nDevice Status:");
                text.append("\nDevice Status:");
                
                switch(m_DeviceStatus)
                {
                    case DEVICE_STATUS_FIXING:
                        text.append("\t DEVICE_STATUS_FIXING \n");
                        break;
                        
                    case DEVICE_STATUS_NEEDATTENTION:
                        text.append("\t DEVICE_STATUS_NEEDATTENTION \n");
                        break;
                        
                    case DEVICE_STATUS_OPTIMAL:
                        text.append("\t DEVICE_STATUS_OPTIMAL \n");
                        break;
                        
                    case DEVICE_STATUS_UNRESPONSIVE:
                        text.append("\t DEVICE_STATUS_UNRESPONSIVE \n");
                        break;
                        
                    default:
                        text.append("\t Unkown status -- value:" + m_DeviceStatus +"\n");              
                    break;
                }
                break;
			 
            // For name-change events the new device name follows the label, or a null marker when
            // none was given.
            case INDICATIONEVENT_NODE_NAME_CHANGED_EVENT:
                text.append("INDICATIONEVENT_NODE_NAME_CHANGED_EVENT");
                text.append("\n\tNew Device Name:");
                if (null != m_DeviceName)
                {
                	text.append(m_DeviceName+"\n");
                }
                else 
                {
                	text.append("Null Device Name\n");
                }
                break;
            
            
			default:
				text.append("No such type-- value =" + m_EventType);
				
		}
		
		
		
		return text.toString();
	}

	/**
	 * False unless the event came from the constructor taking a lock-down flag.
	 */
	public boolean isLockedDown()
	{
		return m_IsLockedDown;
	}

}
