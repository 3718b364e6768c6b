package zaltevo.dmv.internal;

import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.IndicationEvent;

import java.util.EventObject;

/**
 * This event is defined for Device Coupler shutdown indication to be flowed from 
 * the SADeviceNode which has been logically removed from the DMV due to a ModifyNotification.
 */
public class DeviceCouplerShutdownEvent extends EventObject 
{
  //-------------------------- Members ----------------------------------
  DeviceCoupler m_TheOldCoupler = null;
  /**
   * Package-private so classes in the same package can read it directly; the getters return the
   * same value.
   */
  IndicationEvent m_ShutdownCause = null;
  // Whether a new management class is available for the device
  private boolean m_HasNewManagementClass;
  
  /**
   * Constructor
   * @param aSADeviceNodeFromWhichEventHasCome The SADeviceNode signalling a Device Coupler Shutdown
   * @param theOldCoupler The Device Coupler associated with the SADeviceNode
   * @param theShutdownCause The shutdown cause for the SADeviceNode being shutdown 
   */
  public DeviceCouplerShutdownEvent(SADeviceNode aSADeviceNodeFromWhichEventHasCome,  
                                    DeviceCoupler theOldCoupler,
                                    IndicationEvent theShutdownCause)
  {
    // EventObject throws IllegalArgumentException on a null source, so the node must be given.
    super(aSADeviceNodeFromWhichEventHasCome);
    m_TheOldCoupler = theOldCoupler;
    m_ShutdownCause = theShutdownCause;
  }
  
  /**
   * Returns the shutdown cause for this event.
   * @return IndicationEvent - the shutdown cause associated with the shutdown of the
   * device coupler
   */
  public IndicationEvent getShutdownCause()
  {
    return m_ShutdownCause;
  }

  /**
   * Returns the m_TheOldCoupler in this DeviceCouplerShutdownEvent. 
   * 
   * @return The DeviceCoupler for this event
   */
  public DeviceCoupler getDeviceCoupler()
  {
    return m_TheOldCoupler;
  }

  /**
   * return m_HasNewManagementClass
   * 
   * @return m_HasNewManagementClass
   */
  public boolean isNewManagementClassAvailable()
  {
    return m_HasNewManagementClass;
  }

  /**
   * Sets the m_HasNewManagementClass flag. 
   */
  public void setManagementClassAvailable(boolean hasNewManagementClass)
  {
    m_HasNewManagementClass = hasNewManagementClass;
  }
    
  /**
   * Create the String description of the DeviceCouplerShutdownEvent.
   * @return The String description of this DeviceCouplerShutdownEvent
   */
  public String toString()
  {
    StringBuffer resultBuffer;
    
    resultBuffer = new StringBuffer( this.getClass().getName() );
    resultBuffer.append(" \nThe event is for the SADeviceNode:\n" +
                        (SADeviceNode)this.getSource() );
    // A null coupler prints as "null", and the cause is left out of this text.
    resultBuffer.append("The old device coupler is:" +
                        m_TheOldCoupler);
    
    return resultBuffer.toString();
  }
}
