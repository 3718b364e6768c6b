package zaltevo.dmv.internal;

import zaltevo.shared.BytesToHexString;
import zaltevo.v1060api09.symbol.ControllerRef;

import java.io.Serializable;

/**
 * The Controller object which is used to store info on the Controllers for each SADeviceNode.
 */
public class ControllerInfo implements Serializable
{
  private int m_TrayId = -1;
  private int m_Slot = -1;
  /**
   * Transient: after deserialization this is null and is rebuilt from m_ControllerRefByte on first
   * use.
   */
  private transient ControllerRef m_MyRef = null;
  // Serialized form of the ref token, used to rebuild the transient ControllerRef
  private byte[] m_ControllerRefByte=null;
  /**
   * Transient, so a deserialized copy always reads as unreachable.
   */
  private transient boolean m_Reachable=false;

  private static final long serialVersionUID = -708441444950017614L;


  /**
   * This is method does not need to be synchronized because
   * if threads A, B were to create a ControllerInfo object it would
   * result in the same ControllerInfo state.
   * 
   * @param m_TrayId The TrayId of the Controller
   * @param m_Slot The Slot value of the Controller in the Tray
   * @param m_MyRef The ControllerRef for the Controller
   * @param isReachable isReachable for the Controller
   */
  public ControllerInfo(int m_TrayId, int m_Slot, ControllerRef m_MyRef, boolean isReachable)
  {
    this.m_TrayId = m_TrayId;
    this.m_Slot = m_Slot;
    this.m_MyRef = m_MyRef;
    this.m_Reachable=isReachable;
    // The token is read eagerly, so a null ref throws here rather than later.
    m_ControllerRefByte = m_MyRef.getRefToken();
  }


  /**
   * Get TrayId of this Controller
   * @return int containing TrayId of this Controller
   */
  public int getTrayId()
  {
    return this.m_TrayId;
  }


  /**
   * Get Slot value of this Controller
   * @return int containing Slot value of this Controller
   */
  public int getSlot()
  {
    return this.m_Slot;
  }


  /**
   * Get ControllerRef for this Controller
   * @return The ControllerRef for this Controller
   */
  public ControllerRef getControllerRef()
  {
    // Rebuilding the ref from the saved token is the only route back to a usable ref after
    // deserialization.
    if (m_MyRef == null ) {
      m_MyRef = new ControllerRef();
      m_MyRef.setRefToken(m_ControllerRefByte);
    }
    return this.m_MyRef;
  }
  

  /**
   * Get isReachable for this Controller
   * @return The isReachable for this Controller
   */
  public boolean isReachable()
  {
    return this.m_Reachable;
  }


  /**
   * This method does not need to be synchronized, look at
   * constructor for the reason why 
   * @param obj Object being compared against.
   * @return boolean where <code>true</code> states that both objects are the same
   * otherwise <code>false</code>
   */
  public boolean equals(Object obj)
  {
    boolean result = false;
    ControllerRef theMasterRef=null;
    
    if (obj!=null)
    {
     if (obj instanceof ControllerInfo)
     {
       // The ref is rebuilt here too, because equals can run on a deserialized object before any
       // getter.
       if (m_MyRef == null ) {
         m_MyRef = new ControllerRef();
         m_MyRef.setRefToken(m_ControllerRefByte);
       }
       theMasterRef=((ControllerInfo)obj).getControllerRef(); 
       // Equality depends only on the ref token bytes; tray, slot and reachability are ignored.
       // hashCode is not overridden, so hashed collections will not match equal instances.
       result= InternalUtilities.areByteArraysEqual(
       m_MyRef.getRefToken(), theMasterRef.getRefToken());
     }
    }
    
    return result;
  }
  
  /**
   * This method does not need to be synchronized, look at
   * constructor for the reason why 
   * @param theControllerRef ControllerRef being compared against.
   * @return boolean where <code>true</code> states that both refer to the same controller
   * otherwise <code>false</code>
   */
  public boolean equals(ControllerRef theControllerRef)
  {
    // This overload is picked only when the static type is ControllerRef; a ref passed as Object
    // goes to equals(Object) and gives false.
    boolean result = false;
    
    if (theControllerRef != null) {
      if (m_MyRef == null ) {
        m_MyRef = new ControllerRef();
        m_MyRef.setRefToken(m_ControllerRefByte);
       }
      result= InternalUtilities.areByteArraysEqual(
                 m_MyRef.getRefToken(), theControllerRef.getRefToken());
    }
    return result;
  }
  
  
  /**
   * Create string representation of this Controller object for logging / debugging.
   * @return The String representation of this Controller object
   */
  public String toString()
  {
    StringBuffer theBuf =
      new StringBuffer("My controller Ref: ");
    // toString may create the ref as a side effect, like the getters.
    if (m_MyRef == null ) {
      m_MyRef = new ControllerRef();
      m_MyRef.setRefToken(m_ControllerRefByte);
    }
    
    theBuf.append("\t " + BytesToHexString.getHexString(m_MyRef.getRefToken()));
    theBuf.append("\n\t My tray ID: ");
    theBuf.append( m_TrayId );
    theBuf.append("\n\t My slot ID: ");
    theBuf.append( m_Slot );
    theBuf.append("\n\t Am I reachable: "); 
    theBuf.append( m_Reachable ); 
    
    return(theBuf.toString());
  }


}//End of class definition
