package zaltevo.dmv;

import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SALinkPathImpl;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.shared.DeviceCoupler;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.Window;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 *	Locates and names the storage array of an SADeviceNode through the
 *      node's SAM classes, which are loaded by reflection.
 */
public class TALPArrayManager
{

  private static final String PATH_STORAGE_ARRAY_FACADE = "sam.jal.StorageArrayFacade";
  private static final String PATH_SA_DEVICE_COUPLER = "sam.coupler.SADeviceCoupler";
  private static final String PATH_DISCOVERED_CONTROLLER = "sam.jal.DiscoveredController";
  private static final String PATH_CONTROLLER_REF = "symbol.ControllerRef";
  private static final String PATH_SA_IDENTIFIER = "symbol.SAIdentifier";
  private static final String PATH_MANAGEMENT_OPERATION_FAILED_EXCEPTION = "sam.jal.ManagementOperationFailedException";
  private static final String PATH_PASSWORD_ENTRY = "sam.jal.PasswordEntry";
  private static final String PATH_PASSWORD_ENTER_UTIL = "sam.util.PasswordEnter";
  private static final String PATH_PASSWORD_ENTER_MAIN = "sam.main.PasswordEnter";
  private static final String PATH_SAM_EXCEPTION_HANDLER = "sam.util.ExceptionHandler";

  private static final String METHOD_GET_STORAGE_ARRAY_FACADE = "getStorageArrayFacade";
  private static final String METHOD_CREATE_PASSWORD_ENTRY = "createPasswordEntry";
  private static final String METHOD_CLOSE = "close";  
  private static final String METHOD_START_SA_IDENTIFICATION = "startSAIdentification"; 
  private static final String METHOD_STOP_IDENTIFICATION = "stopIdentification";
  private static final String METHOD_SET_SA_USER_LABEL = "setSAUserLabel";
  private static final String METHOD_SET_REF_TOKEN = "setRefToken";
  private static final String METHOD_SET_WORLD_WIDE_NAME = "setWorldWideName";
  private static final String METHOD_GET_JAL_RETURNCODE = "getJALReturnCode";
  private static final String METHOD_GET_VALUE = "getValue";
  private static final String METHOD_SHOW_DIALOG = "showDialog";
  private static final String METHOD_SET_PASSWORD_ENTRY = "setPasswordEntry";

  private SADeviceNode m_SADeviceNode; // Storage Array Device Node
  private String m_BaseClassPath; // package prefix of the management class
  private BusyWindow m_BusyWindow;

  private Class m_StorageArrayFacadeClass = null;
  private Object m_StorageArrayFacadeObject = null;
  private boolean m_IsNewFacade = false;
  private boolean m_IsPasswordEntrySet;

  /**
  *	Constructor 
  *	@param saNode the storage array device node
  */ 
  public TALPArrayManager ( SADeviceNode saNode)
  {
     m_SADeviceNode = saNode;
     String managementClassName = m_SADeviceNode.getManagementClassName();
     // Keeps everything up to and including the last dot, e.g. "a.b.Manager" gives "a.b."; all SAM
     // class names are appended to this prefix. A name with no dot gives an empty prefix.
     m_BaseClassPath = managementClassName.substring(0, managementClassName.lastIndexOf('.')+1);
     if (Trace.isTracing(53))
        Trace.println(53, "TALPArrayManager - "+m_SADeviceNode.getName()+" baseClassPath = " + m_BaseClassPath);
  }

  /**
   * Get the storage array facade via reflection, then invoke startSAIdentification().
   * @exception Exception
   */
  public void startLocateStorageArray()
    throws Exception
  {
    getStorageArrayFacadeObject();
    Method method = m_StorageArrayFacadeClass.getMethod(METHOD_START_SA_IDENTIFICATION,(Class[])  null);
    method.invoke(m_StorageArrayFacadeObject, (Object[]) null);
  }

  /**
   * Get the storage array facade via reflection, then invoke stopIdentification().
   * @exception Exception
   */
  public void stopLocateStorageArray()
    throws Exception
  {
    getStorageArrayFacadeObject();
    Method method = m_StorageArrayFacadeClass.getMethod(METHOD_STOP_IDENTIFICATION,(Class[])  null);
    method.invoke(m_StorageArrayFacadeObject, (Object[]) null);
  }

  /**
   * Get the storage array facade via reflection, then invoke setSAUserLabel().
   * @exception Exception
   */
  public void nameStorageArray(String name)
    throws Exception
  {
     getStorageArrayFacadeObject();
     Class[] m = { String.class };
     Object[] a = { name };
     Method method = m_StorageArrayFacadeClass.getMethod(METHOD_SET_SA_USER_LABEL,m);
     method.invoke(m_StorageArrayFacadeObject, a);
  }

  /**
   * If a new storageArrayFacade was created here, invoke the close() on that object.
   */
  public void releaseStorageArrayFacade()
  {
    // Only a facade built here is closed; one obtained from the coupler is left open. The
    // reference is dropped in both cases so the next operation fetches it again.
    if (m_StorageArrayFacadeObject != null && m_IsNewFacade)
    {
       try
       {
	   Method method = m_StorageArrayFacadeClass.getMethod(METHOD_CLOSE,(Class[])  null);
	   method.invoke(m_StorageArrayFacadeObject, (Object[]) null);
	   Trace.println(53,"TALPArrayManager - released the storageArrayFacade");
       }
       catch(Exception e)
       {
	   if (Trace.isTracing(79))
	   {
	      Trace.println(79, "TALPArrayManager - exception occurred in storageArrayFacade.close()");
	      Trace.printStackTrace(79, e);
	   }
       }
       // Cleared even when close() failed, so a failed close is never retried.
       m_IsNewFacade = false;
       m_StorageArrayFacadeObject = null;
    }
  }

  public void displayBusyWindow(boolean visible, Window frame)
  {
    if (visible)
    {
       // A disposed window cannot be shown again, so a new one is made for the given frame.
       if (m_BusyWindow == null || m_BusyWindow.isDisposed())
          m_BusyWindow = new BusyWindow(frame);
       m_BusyWindow.setVisible(true);
       m_BusyWindow.toFront();
    }
    else
    {
       if (m_BusyWindow != null && m_BusyWindow.isVisible())
          m_BusyWindow.setVisible(false);
    }
  }

  public void displayException(Exception e, Window frame, String title)
  {
    //Need to catch the ManagementOperationFailedException when it is of type password protected array, and treat it differently.
    Class moClass = null;

    if (e instanceof NodeProviderException)
    {
       displayNodeProviderException((NodeProviderException) e, frame);
       return;
    }

    if (e instanceof ClassNotFoundException)
    {
       displayClassNotFoundException(frame);
       return;
    }

    //check whether it's a SamJalManagementOperationFailException instance, if so, compare jalReturnCode with NEEDS_PASSWORD
    Exception targetException = e;
    // Reflective calls wrap the facade's own exception; unwrap it so the type checks and the
    // dialog see the real cause. A non-Exception cause (an Error) leaves the wrapper in place.
    if ( e instanceof InvocationTargetException )
    {
       Throwable targetThrowable = ((InvocationTargetException) e).getTargetException();
       if ( targetThrowable instanceof Exception)
           targetException = (Exception) targetThrowable;
    }

    try
    {
        moClass = getLibraryClass(PATH_MANAGEMENT_OPERATION_FAILED_EXCEPTION);
    }
    catch(ClassNotFoundException cnfe)
    {
        Trace.println(79, "TALPArrayManager cannot find ManagementOperationFailedException class");
    }

    // isAssignableFrom is called on the thrown exception's class with moClass as argument, so this
    // holds when the thrown type is ManagementOperationFailedException or one of its superclasses.
    // It also requires that a facade class has been loaded, because showDialog takes it as a
    // parameter type.
    if (moClass!=null && m_StorageArrayFacadeClass!=null && targetException.getClass().isAssignableFrom(moClass))
    {
        try //get the JALReturnCode
        {
           Method method = moClass.getMethod(METHOD_GET_JAL_RETURNCODE, (Class[]) null);
           Object jalCode = method.invoke(targetException, (Object[])  null);
           method = jalCode.getClass().getMethod(METHOD_GET_VALUE, (Class[]) null);
           Object jalCodeValue = method.invoke(jalCode, (Object[]) null);

           // A JAL return code of 30 means the array needs a password; with an entry already set
           // the password dialog supplies it, so no error is shown.
           if ((((Integer)jalCodeValue).intValue() == 30) && m_IsPasswordEntrySet) //NEEDS_PASSWORD
           {
              return; //no action; the password entry has already been set
           }
        }
        catch(Exception ex)
        {
           Trace.println(79, "TALPArrayManager cannot get JALReturnCode value.");
        }

        Class samExceptionHandlerClass = getSamExceptionHandler();
        if(samExceptionHandlerClass != null)
        {
           Class[] c = { Window.class, moClass, m_StorageArrayFacadeClass };
           Object[] a = { frame, targetException, m_StorageArrayFacadeObject};
           try
           {
              Method method = samExceptionHandlerClass.getMethod(METHOD_SHOW_DIALOG, c);
              method.invoke(null, a);
              // Return only after the SAM handler has shown its dialog; if it cannot be found or
              // invoked, control falls through to the generic dialog.
              return;
           }
           catch(Exception ex)
           {
              Trace.println(79, "TALPArrayManager cannot find or invoke showDialog method");
           }
        }
    }

    ExceptionHandler.showDialog(frame, targetException, targetException.toString(), title);
  }

  public void displayClassNotFoundException(Window frame)
  {
    Object[] arguments = { VersionStamp.getVersion(), m_SADeviceNode.getName(),  
                           Resource.getString("MANAGEMENT_CLASS_NOT_FOUND_USER_ACTION"),
                           m_SADeviceNode.getFWVersion(), m_SADeviceNode.getAppVersion(), 
                           m_SADeviceNode.getManagementClassName() };
    String message = MessageFormat.format(Resource.getString("MANAGEMENT_CLASS_NOT_FOUND"), arguments);
    new MessageBox(frame, SalsaResource.getString("TITLE_ARRAY_MANAGEMENT_ERROR"), message, 2, 4, 10).setVisible(true);
  }

  /** 
   * Gets the storageArrayFacade via reflection from the Coupler. If the Coupler is of an older version, create the facade here.
   * @exception Exception
   */
  private Object getStorageArrayFacadeObject()throws Exception
  {
    // The facade is looked up once and cached; releaseStorageArrayFacade clears it so the next
    // call looks it up again.
    if( m_StorageArrayFacadeObject != null)
       return m_StorageArrayFacadeObject;

    Class saDeviceCouplerClass = null;
    
    try
    {
       m_StorageArrayFacadeClass = getLibraryClass(PATH_STORAGE_ARRAY_FACADE);
       saDeviceCouplerClass = Class.forName(m_BaseClassPath + PATH_SA_DEVICE_COUPLER);
    }
    catch(ClassNotFoundException cnfe)
    {
       if (Trace.isTracing(53))
          Trace.println(53, "TALPArrayManager - Missing jar file containing version " + m_BaseClassPath);

       throw cnfe;
    }

    // The coupler is loaded before the facade lookup because both the getStorageArrayFacade call
    // and the password setup need it.
    DeviceCoupler deviceCoupler = m_SADeviceNode.loadDeviceCoupler(false,false,false);
    try
    {
       Method method;
       method = saDeviceCouplerClass.getMethod(METHOD_GET_STORAGE_ARRAY_FACADE,(Class[]) null);
       m_StorageArrayFacadeObject = method.invoke(deviceCoupler, (Object[])  null);
       m_IsNewFacade = false;
       Trace.println(53,"TALPArrayManager - method getStorageArrayFacade exists - using existing facade");
    }
    catch(NoSuchMethodException nsme)
    {   //create storageArrayFacade if the coupler is of older version
       Object[] couplerArray = new Object[1];
       couplerArray[0] = buildDiscoveredControllers();

       Class[] classArray = new Class[1];
       classArray[0] = couplerArray[0].getClass();
   
       Constructor method;
       method = m_StorageArrayFacadeClass.getDeclaredConstructor(classArray);
       m_StorageArrayFacadeObject = method.newInstance(couplerArray);
       m_IsNewFacade = true;
       Trace.println(53,"TALPArrayManager - created new facade");
    }

    // Runs for both the shared and the newly built facade, and each time the facade is looked up
    // again after a release.
    setPasswordEntry(saDeviceCouplerClass, deviceCoupler);    

    return  m_StorageArrayFacadeObject;
  }

  /**
   * Set the password entry, either through the coupler's createPasswordEntry method or on the facade with a new PasswordEnter instance.
   */
  private synchronized void setPasswordEntry(Class saDeviceCouplerClass, DeviceCoupler deviceCoupler)
  {
    Object passwordEntryInstance = null;
    // Reset on every facade lookup so displayException only treats the needs-password code as
    // handled when this attempt set an entry.
    m_IsPasswordEntrySet = false;

    // Only getMethod can throw here when the coupler lacks createPasswordEntry; that case falls
    // through to building a PasswordEnter on the facade instead.
    try  //if the coupler has a createPasswordEntry method, invoke that
    {
       Method method = saDeviceCouplerClass.getMethod(METHOD_CREATE_PASSWORD_ENTRY, (Class[]) null);
       CouplerCreatePassword ccp = new CouplerCreatePassword(this, method, deviceCoupler);
       // The caller holds this object's monitor (the method is synchronized), so the event-thread
       // runnable cannot reach its notifyAll until wait() below releases the monitor; the notify
       // is therefore never lost. Calling this on the event thread itself would block forever.
       SwingUtilities.invokeLater(ccp);
       // No loop or timeout guards this wait; it returns once the runnable has called notifyAll,
       // whether or not createPasswordEntry succeeded, so m_IsPasswordEntrySet becomes true even
       // if the runnable's call failed.
       wait();

       Trace.println(53,"TALPArrayManager - invoked method createPasswordEntry");
       m_IsPasswordEntrySet = true;
       return;
    } 
    catch(Exception e)
    {
       Trace.println(53,"TALPArrayManager - createPasswordEntry method doesn't exist");
    }

    Class passwordEnterClass = null;
    try
    {   //look for the PasswordEnter class in util first, then in main
       passwordEnterClass = Class.forName(m_BaseClassPath + PATH_PASSWORD_ENTER_UTIL);
       Trace.println(53,"TALPArrayManager - found PasswordEnter class in util");
    }
    catch(ClassNotFoundException cnfe)
    {
        try
        {
           passwordEnterClass = Class.forName(m_BaseClassPath + PATH_PASSWORD_ENTER_MAIN);
           Trace.println(53,"TALPArrayManager - found PasswordEnter class in main");
        }
        catch(ClassNotFoundException cnfee)
        {
           Trace.println(79,"TALPArrayManager - Unable to find passwordEnter class");
           return;
        }
    }

    try //create the instance of passwordEnter on the event thread
    {
       CreatePasswordInstance creator = new CreatePasswordInstance(this, passwordEnterClass);
       SwingUtilities.invokeLater(creator);
       // Same handshake as above: the creator runs on the event thread and notifies this manager
       // once newInstance has finished or failed. If it failed, passwordEntryInstance is null and
       // is still handed to setPasswordEntry.
       wait();
       passwordEntryInstance = creator.getPasswordEnterObject();

       Class[] c = { Class.forName(m_BaseClassPath + PATH_PASSWORD_ENTRY) };
       Object[] a = { passwordEntryInstance };
       Method setPassword = m_StorageArrayFacadeClass.getMethod(METHOD_SET_PASSWORD_ENTRY,c);
       setPassword.invoke(m_StorageArrayFacadeObject, a); 
       m_IsPasswordEntrySet = true;
    }
    catch(Exception e)
    {
       if (Trace.isTracing(79))
       {
          Trace.println(79,"TALPArrayManager - Exception occurred when trying to set password entry");
          Trace.printStackTrace(79, e);
       }
    }
       
  }

  /**
   * Display the message for a NodeProviderException
   * @param exc the node provider exception
   * @param frame the container for the message box
   */
  private void displayNodeProviderException(NodeProviderException exc, Window frame)
  {
    String message = null;

    // Error code 10 gets the management-class-not-found text with a user action, code 5 a
    // cannot-communicate text, and any other code is shown with its number.
    if(exc.getErrorCode() == 10)
    {
        Object[] arguments = {VersionStamp.getVersion(),
                              m_SADeviceNode.getName(),
                              Resource.getString("MANAGEMENT_CLASS_NOT_FOUND_USER_ACTION"),
                              m_SADeviceNode.getFWVersion(),
                              m_SADeviceNode.getAppVersion(),
                              m_SADeviceNode.getManagementClassName() };
        message = MessageFormat.format(Resource.getString("MANAGEMENT_CLASS_NOT_FOUND"), arguments);
    }

    else if(exc.getErrorCode() == 5)
    {
        Object[] arguments = {m_SADeviceNode.getName()};
        message = MessageFormat.format(SalsaResource.getString("TALP_CANNOT_COMMUNICATE"), arguments);
    }

    else
    {
        Object[] arguments = { new Integer(exc.getErrorCode()) };
        message = MessageFormat.format(SalsaResource.getString("TALP_UNKNOWN_ERROR"), arguments);
    }

    new MessageBox(frame, SalsaResource.getString("TITLE_ARRAY_MANAGEMENT_ERROR"), message, 2, 4, 10).setVisible(true);
  }

  /**
   * Get the appropriate ExceptionHandler. It should be from the same SAParent 
   * directory as the facade. If not found, use version from latest SAParent
   */
  private Class getSamExceptionHandler()
  {
    Class excpHandlerClass = null;
    
    try
    {
       excpHandlerClass = Class.forName(m_BaseClassPath + PATH_SAM_EXCEPTION_HANDLER);
       Trace.println(53, "TALPArrayManager - Using the ExceptionHandler from the node's sam version.");
    }
    catch(Exception e)
    {
      // Fallback prefix taken from this fixed class name, e.g. "zaltevo.v1060api09." when the
      // node's own SAM version has no ExceptionHandler.
      String manager = "zaltevo.v1060api09.Manager"; //this paths to the currently used SAParent directory
      String samPackage = manager.substring(0, manager.lastIndexOf('.')+1);
      try
      {
         excpHandlerClass = Class.forName(samPackage + PATH_SAM_EXCEPTION_HANDLER);
         Trace.println(53, "TALPArrayManager - Using the ExceptionHandler from the latest sam version.");
      }
      catch(Exception ee)
      {
         if (Trace.isTracing(79))
         {
            Trace.println(79,"TALPArrayManager - Unable to find Sam ExceptionHandler class.");
            Trace.printStackTrace(79, ee);
         }
      }
    }
    // Null when neither package has the class; displayException then uses the generic dialog.
    return excpHandlerClass;
  }

  /**
   * A class of the array support library: the node's version's own, or else the one the older
   * versions share under v1060api09.
   */
  private Class getLibraryClass(String path) throws ClassNotFoundException
  {
    try
    {
       return Class.forName(m_BaseClassPath + path);
    }
    catch(ClassNotFoundException cnfe)
    {
       return Class.forName("zaltevo.v1060api09." + path);
    }
  }

  /**
   * Build a DiscoveredController object array from the node's link paths
   */
  private Object buildDiscoveredControllers() throws Exception
  {
     Class[] m = { byte[].class };

     //Get SALinkPath arrays.  
     SALinkPathImpl[] linkPathList = m_SADeviceNode.getLinkPathList();

     //Build object array of DiscoveredControllers for passing in to the new constructor.  
     //We need to use reflection to access new discoveredController classes. 
     Class discoveredControllerClass = Class.forName(m_BaseClassPath + PATH_DISCOVERED_CONTROLLER);
     Class controllerRefClass = Class.forName(m_BaseClassPath + PATH_CONTROLLER_REF);
     Class saIdentifierClass = Class.forName(m_BaseClassPath + PATH_SA_IDENTIFIER);
     
     // create an array of the proper type
     Object discoveredControllerArray = Array.newInstance(discoveredControllerClass, linkPathList.length);

     Object[] dcArgument = new Object[3];
     Class[] dcArgClass = new Class[3];
     dcArgClass[0] = controllerRefClass;
     dcArgClass[1] = saIdentifierClass;
     dcArgClass[2] = InetAddress[].class;
     Constructor dcConst = discoveredControllerClass.getDeclaredConstructor(dcArgClass);

     Method setRefToken = controllerRefClass.getMethod(METHOD_SET_REF_TOKEN, m);
     Method setWorldWideName = saIdentifierClass.getMethod(METHOD_SET_WORLD_WIDE_NAME, m);

     // One holder reused for both setters, since each takes a single byte array argument.
     Object[] hld = new Object[1];

     // loop through all link paths and create discoveredController
     for (int j=0; j<linkPathList.length; j++)
     {
         //-------------- controllerRef ---------------
         Object controllerRef = controllerRefClass.newInstance();
         hld[0] = linkPathList[j].getControllerRef();
         setRefToken.invoke(controllerRef, hld); 
         dcArgument[0] = controllerRef;
    
         //-------------- saIdentifier ---------------
         Object saIdentifier = saIdentifierClass.newInstance();
         hld[0] = linkPathList[j].getSAId();
         setWorldWideName.invoke(saIdentifier, hld);
         dcArgument[1] = saIdentifier;

         //---------- InetAddress[] ----------------
         InetAddress[] ipAddrList = new InetAddress[1];
         ipAddrList[0] = linkPathList[j].getIPAddress();
         dcArgument[2] = ipAddrList;

         // Now create a DiscoveredController (controller ref, SA id, IP addresses array)
         Object dcObject = dcConst.newInstance(dcArgument);
         Array.set(discoveredControllerArray, j, dcObject);
      }  
      return discoveredControllerArray;
  }

  // Passing in a classObject here so that instance can be made in the correct thread
  class CreatePasswordInstance implements Runnable
  {
     private Class mi_passwordEnterClass;
     private TALPArrayManager mi_Manager;
     private Object mi_passwordEnterObject;

     CreatePasswordInstance(TALPArrayManager manager, Class passwordEnterClass)
     {
        mi_Manager = manager;
        mi_passwordEnterClass = passwordEnterClass;
     }

     public Object getPasswordEnterObject()
     {
        return mi_passwordEnterObject;
     }

     public synchronized void run()
     {
        try
        {   
            mi_passwordEnterObject = mi_passwordEnterClass.newInstance();
        }
        catch(Exception e )
        {   
            Trace.println(53,"TALPArrayManager - CreatePasswordInstance run fails");        
        }

        // The lock is taken on the manager, the object the caller waits on, not on this runnable.
        synchronized (mi_Manager)
        {
            mi_Manager.notifyAll();
        }
     }
  } 

  // Passing in a method to createPassword so that it may invoke it on the event thread, so that the synchronized code will work.
  class CouplerCreatePassword implements Runnable
  {
     private TALPArrayManager mi_Manager;
     private Method mi_Method;
     private DeviceCoupler mi_Coupler;
     
     CouplerCreatePassword(TALPArrayManager manager, Method method, DeviceCoupler coupler)
     {
        mi_Manager = manager;
        mi_Method = method;
        mi_Coupler = coupler;
     }

     public synchronized void run()
     {
        try
        {  
            // Invoked on the event thread; failures are only traced, and the waiting caller is
            // still notified below.
            mi_Method.invoke(mi_Coupler, (Object[]) null);
        }
        catch(Exception e)
        {  
            Trace.println(53,"TALPArrayManager - CouplerCreatePassword run fails");
        }

        synchronized (mi_Manager) 
        {
            mi_Manager.notifyAll();
        }
     }
  }
}
