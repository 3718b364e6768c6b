package zaltevo.dmv.internal;

import zaltevo.trace.Trace;

import java.net.InetAddress;
import java.util.Vector;

/**
 * Subclass of SADeviceNode for complex devices
 */
public class ComplexDeviceNode extends SADeviceNode
{
  //-----------------------Instance variables-----------------------------------
  // private implementation
   private static final long VIRTUAL_CONTROLLER_TRAY_ID = -200;
   /**
    * Found lazily by getVirtualController(); stays null until a controller with the virtual tray
    * id is seen.
    */
   private ControllerInfo m_VirtualController;
   /**
    * Built once on first call to getComplexControllers() and then reused, so later changes to
    * m_Controllers are not reflected.
    */
   private ControllerInfo[] m_RealControllers;

  //----------------------- Methods ---------------------------------------------
  /**
   * Constructor
   * @param nodeProvider
   * @param saCtrlInfo
   */
   public ComplexDeviceNode (NodeProvider nodeProvider, SAandControllerInfo saCtrlInfo)
   {
    super (nodeProvider, saCtrlInfo);
    m_RealControllers=null;
   }

   /**
   * Obtain Device Node type of this object
   * @return device node type of this object: COMPLEX_DEVICE
   */
  public int getNodeType()
  {
    // Matches the value 7 that Connectivity tests for when it notifies device nodes of edge
    // changes.
    return 7;
  }

  /**
   * private implementation
   * I am returning an array of objects where each object has a NIC ALD and TrayId of the
   * controller to which the NIC connects. If there is no NIC ALD exists 
   *we return null, Multiple NIC ALDs might also be returned.
   */ 
  public Object[] getNodeInfo()
  {
   SANicAndLocationInfo result[]=null;
   Vector tmpResult= new Vector();
   InetAddress inetAddress=null;
   String hostName=null;
   int controllerSlot=0;
   int controllerTrayId=0;
   SANicAndLocationInfo nicAldInfo=null;

   Trace.println(19, "Entering ComplexDeviceNode.getNodeInfo()");
   
   //Lets obtain the latest up to date Link Path info
   updateLinkPathList();
   //Now lets comb through the linkpaths and get NIC ALDs
   for (int j=0; j<m_LinkPathList.length;j++)
   {
     SALinkPathImpl nextPath= m_LinkPathList[j];
     // Server links are skipped; only non-server paths yield a NIC entry, one per path, so a
     // controller reached by several paths appears several times.
     if (!nextPath.isServerLink())
     {
       inetAddress=nextPath.getIPAddress();
       hostName=nextPath.getHostName(); 
       // A path whose controller is not known gives tray and slot -1.
       ControllerInfo ctrl=(refToController(nextPath.getControllerRefObj()));
       controllerSlot=(null == ctrl) ? -1 : ctrl.getSlot(); 
       controllerTrayId=(null == ctrl) ? -1 : ctrl.getTrayId();
       nicAldInfo=new SANicAndLocationInfo (inetAddress, hostName, controllerTrayId, controllerSlot);
       tmpResult.addElement(nicAldInfo);
     }
   }
   
   // Callers get null, not an empty array, when no path qualifies.
   if (!tmpResult.isEmpty()) {
     tmpResult.trimToSize();
     result= new SANicAndLocationInfo[tmpResult.size()];
     tmpResult.copyInto(result);
   }
   
   Trace.println(19, "Exiting ComplexDeviceNode.getNodeInfo()");
   return result;
  }
  
  
  
  /**
   * private implementation for the master. Gets the virtual controller
   * @return virtual controller ControllerInfo object
   */
  public ControllerInfo getVirtualController() {
    // A miss leaves the field null, so the loop runs again on every call until a virtual
    // controller appears.
    if (m_VirtualController == null) {
      for (int j=0; j<m_Controllers.length;j++)
      {
        if (m_Controllers[j].getTrayId() == VIRTUAL_CONTROLLER_TRAY_ID) {
          m_VirtualController=m_Controllers[j]; 
          break;
        }
      }
    }
    return m_VirtualController;
  }
  
  
  /**
   * private implementation for the master. Gets the
   * array of controllers excluding the virtual( All the sub(real) controllers of the master 
   * @return ControllerInfo[] of sub controllers
   */
  public ControllerInfo[] getComplexControllers() {
    // An empty result is cached as a zero-length array, which stops the scan from repeating.
    if (m_RealControllers==null) {
      Vector v= new Vector();
      for (int j=0; j<m_Controllers.length;j++)
      {
        if (m_Controllers[j].getTrayId() != VIRTUAL_CONTROLLER_TRAY_ID) {
          v.add(m_Controllers[j]);
        }
      }
      m_RealControllers = new ControllerInfo[v.size()];
      v.copyInto(m_RealControllers);
    }
    return m_RealControllers;
  }
  
}
