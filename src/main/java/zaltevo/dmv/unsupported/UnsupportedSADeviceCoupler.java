/*
 * Connects the device framework to a storage array whose management classes are loaded at runtime
 * by reflection from a package prefix. setManagementClassName must be called first to fix that
 * prefix. initialization then resolves the classes, builds one discovered-controller object per
 * link path and wraps them all in a storage-array facade, which most later calls require. The
 * management frame and status monitor are built from that facade and cached, script engines are
 * built fresh on each call, and a password-entry object is attached to the facade lazily. shutdown
 * stops the frame and closes the facade; reflection failures are traced and turned into null
 * results, IllegalStateException or, during initialization, DeviceCouplerCreationException.
 */
package zaltevo.dmv.unsupported;

import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DeviceCouplerCreationException;
import zaltevo.shared.ManagementApp;
import zaltevo.shared.MonitorControl;
import zaltevo.shared.SALinkPath;
import zaltevo.shared.ScriptEngineControl;
import zaltevo.trace.Trace;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Hashtable;

public class UnsupportedSADeviceCoupler
  implements DeviceCoupler
{
  /**
   * The single management frame handed out by createManagementApp; it is replaced when it is no
   * longer running and cleared by shutdown.
   */
  private UnsupportedArrayFrame m_SAM = null;
  /**
   * Package prefix ending in a dot, or empty, that is prepended to every reflected class name; it
   * stays null until setManagementClassName runs.
   */
  private String m_ManagementClassName = null;
  /**
   * Set only by a successful initialization and cleared only by a successful shutdown;
   * verifyStorageArrayFacadeMember guards on it.
   */
  private java.lang.Object m_StorageArrayFacade = null;
  /**
   * Created on first demand by createManagementApp or createScriptEngine and registered with the
   * facade as its password entry.
   */
  private java.lang.Object m_PasswordEnter = null;
  private java.lang.Object m_SAStatusMonitor = null;
  /**
   * The class objects below are resolved once in initialization and reused by every later
   * reflective lookup.
   */
  private java.lang.Class m_DiscoveredControllerClass = null;
  private java.lang.Class m_ControllerRefClass = null;
  private java.lang.Class m_SaIdentifierClass = null;
  private java.lang.Class m_StorageArrayFacadeClass = null;
  private java.lang.Class m_PasswordEnterClass = null;
  private java.lang.Class m_PasswordEntryClass = null;
  private java.lang.Class m_SAStatusMonitorClass = null;
  /**
   * Handed to each newly built frame, so it must be set before createManagementApp to reach that
   * frame.
   */
  private java.util.Hashtable m_DeviceNodePreferences = null;
  /**
   * Class names are relative to m_ManagementClassName, and method names are looked up on the
   * reflected classes.
   */
  private static final java.lang.String m_ReflectionDiscoveredControllerClassName = "sam.jal.DiscoveredController";
  private static final java.lang.String m_ReflectionControllerRefClassName = "symbol.ControllerRef";
  private static final java.lang.String m_ReflectionSaIdentifierClassName = "symbol.SAIdentifier";
  private static final java.lang.String m_ReflectionStorageArrayFacadeClassName = "sam.jal.StorageArrayFacade";
  private static final java.lang.String m_ReflectionPasswordEnterClassName = "sam.main.PasswordEnter";
  private static final java.lang.String m_ReflectionPasswordEnterClassName1 = "sam.util.PasswordEnter";
  private static final java.lang.String m_ReflectionPasswordEntryClassName = "sam.jal.PasswordEntry";
  private static final java.lang.String m_ReflectionSAStatusMonitorClassName = "sam.coupler.SAStatusMonitor";
  private static final java.lang.String m_ReflectionMethodGetRefToken = "getRefToken";
  private static final java.lang.String m_ReflectionMethodSetRefToken = "setRefToken";
  private static final java.lang.String m_ReflectionMethodAddDiscoveredControllers = "addDiscoveredControllers";
  private static final java.lang.String m_ReflectionMethodSetPasswordEntry = "setPasswordEntry";
  private static final java.lang.String m_ReflectionMethodGetStorageArrayInfo = "getStorageArrayInfo";
  private static final java.lang.String m_ReflectionMethodGetUserAssignedLabel = "getUserAssignedLabel";
  private static final java.lang.String m_ReflectionMethodGetSAData = "getSAData";
  private static final java.lang.String m_ReflectionMethodGetSAId = "getSAId";
  private static final java.lang.String m_ReflectionMethodGetWorldWideName = "getWorldWideName";
  private static final java.lang.String m_ReflectionMethodSetWorldWideName = "setWorldWideName";

  /**
   * Precondition: paths is non-null, since its length is read before anything else.
   */
  public void initialization(SALinkPath[] paths)
    throws DeviceCouplerCreationException
  {
    Object unused1 = null;
    Object unused2 = null;
    Object unused3 = null;
    Object unused4 = null;
    Object unused5 = null;
    Object[] args = new Object[1];
    Class[] argTypes = new Class[1];
    Object unused6 = null;
    Object[] unusedControllers = new Object[paths.length];
    if (Trace.isTracing(23))
    {
      for (int j = 0; j < paths.length; j++)
      {
        InetAddress address = paths[j].getIPAddress();
        Trace.println(23, "initialization : " + j + " IP Address  = " + address.getHostAddress());
        Trace.println(23, "initialization : " + j + " Controller Ref = " + Trace.bytesToString(paths[j].getControllerRef()));
      }
    }
    try
    {
      // Class lookups run before createDiscoveredControllers, which builds its constructor signature
      // from m_ControllerRefClass, m_SaIdentifierClass and m_DiscoveredControllerClass; reordering
      // would pass null types.
      this.m_DiscoveredControllerClass = Class.forName(this.m_ManagementClassName + "sam.jal.DiscoveredController");
      // With the prefix "com.x.", this resolves "com.x.symbol.ControllerRef". If the prefix was
      // never set, the string concatenation yields "nullsymbol.ControllerRef", the lookup fails,
      // and the catch below reports it.
      this.m_ControllerRefClass = Class.forName(this.m_ManagementClassName + "symbol.ControllerRef");
      this.m_SaIdentifierClass = Class.forName(this.m_ManagementClassName + "symbol.SAIdentifier");
      this.m_StorageArrayFacadeClass = Class.forName(this.m_ManagementClassName + "sam.jal.StorageArrayFacade");
      this.m_SAStatusMonitorClass = Class.forName(this.m_ManagementClassName + "sam.coupler.SAStatusMonitor");
      // The PasswordEnter class is tried under sam.main first and then under sam.util. If both are
      // missing, the second ClassNotFoundException reaches the outer catch.
      try
      {
        this.m_PasswordEnterClass = Class.forName(this.m_ManagementClassName + "sam.main.PasswordEnter");
      }
      catch (ClassNotFoundException notFound)
      {
        this.m_PasswordEnterClass = Class.forName(this.m_ManagementClassName + "sam.util.PasswordEnter");
      }
      this.m_PasswordEntryClass = Class.forName(this.m_ManagementClassName + "sam.jal.PasswordEntry");
      Object[] controllers = createDiscoveredControllers(paths);
      // A typed DiscoveredController[] is built instead of the Object[] returned by the helper, so
      // that the array's class matches the facade constructor's parameter type. Empty paths give a
      // zero-length array.
      Object controllerArray = Array.newInstance(this.m_DiscoveredControllerClass, controllers.length);
      for (int i = 0; i < controllers.length; i++)
        Array.set(controllerArray, i, controllers[i]);
      Trace.println(23, "initialization : creating new StorageArrayFacade");
      argTypes[0] = controllerArray.getClass();
      args[0] = controllerArray;
      Object facadeConstructor = this.m_StorageArrayFacadeClass.getDeclaredConstructor(argTypes);
      this.m_StorageArrayFacade = ((Constructor)facadeConstructor).newInstance(args);
    }
    catch (Exception e)
    {
      if (Trace.isTracing(79))
      {
        Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
        Trace.printStackTrace(79, e);
      }
      String message = Resource.getString("MESSAGE_GENERIC_NO_MANAGEMENT_CLASS");
      throw new DeviceCouplerCreationException(message);
    }
  }

  /**
   * Adds further link paths to the existing facade. It throws IllegalStateException if
   * initialization never succeeded.
   */
  public void addLinkPathList(SALinkPath[] paths)
  {
    Object unused1 = null;
    Object unused2 = null;
    Object unused3 = null;
    Object unused4 = null;
    Object[] args = new Object[1];
    Class[] byteArrayType = { byte[].class };
    Class[] argTypes = new Class[1];
    Object unused5 = null;
    byte[] refToken = null;
    verifyStorageArrayFacadeMember();
    if (Trace.isTracing(23))
    {
      for (int i = 0; i < paths.length; i++)
      {
        InetAddress address = paths[i].getIPAddress();
        // Tracing only: the token is passed through a fresh ControllerRef so the trace shows it as
        // the ControllerRef returns it. Errors here do not stop the trace loop.
        try
        {
          Method setRefToken = this.m_ControllerRefClass.getMethod("setRefToken", byteArrayType);
          Object controllerRef = this.m_ControllerRefClass.newInstance();
          args[0] = paths[i].getControllerRef();
          setRefToken.invoke(controllerRef, args);
          Method getRefToken = this.m_ControllerRefClass.getMethod("getRefToken", (Class[])null);
          refToken = (byte[])(byte[])getRefToken.invoke(controllerRef, (Object[])null);
        }
        catch (Exception e)
        {
          if (Trace.isTracing(79))
          {
            Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
            Trace.printStackTrace(79, e);
          }
        }
        Trace.println(23, "addLinkPathList : " + i + " IP Address  = " + address.getHostAddress());
        Trace.println(23, "addLinkPathList : " + i + " Controller Ref = " + Trace.bytesToString(refToken));
      }
    }
    try
    {
      Object[] controllers = createDiscoveredControllers(paths);
      Object controllerArray = Array.newInstance(this.m_DiscoveredControllerClass, controllers.length);
      for (int j = 0; j < controllers.length; j++)
        Array.set(controllerArray, j, controllers[j]);
      if (controllers != null)
      {
        argTypes[0] = controllerArray.getClass();
        Method addDiscoveredControllers = this.m_StorageArrayFacadeClass.getMethod("addDiscoveredControllers", argTypes);
        args[0] = controllerArray;
        addDiscoveredControllers.invoke(this.m_StorageArrayFacade, args);
      }
    }
    catch (Exception e)
    {
      Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
      Trace.printStackTrace(79, e);
    }
  }

  public void createPasswordEntry()
  {
  }

  /**
   * Synchronized, so calls to this method run one at a time while they check and replace m_SAM.
   */
  public synchronized ManagementApp createManagementApp()
  {
    Class[] argTypes = new Class[1];
    Object[] args = new Object[1];
    Object unused = null;
    verifyStorageArrayFacadeMember();
    if (this.m_PasswordEnter == null)
      try
      {
        this.m_PasswordEnter = this.m_PasswordEnterClass.newInstance();
        argTypes[0] = this.m_PasswordEntryClass;
        args[0] = this.m_PasswordEnter;
        Method setPasswordEntry = this.m_StorageArrayFacadeClass.getMethod("setPasswordEntry", argTypes);
        setPasswordEntry.invoke(this.m_StorageArrayFacade, args);
      }
      catch (Exception e)
      {
        Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
        Trace.printStackTrace(79, e);
        throw new IllegalStateException("createManagementApp: reflection failure");
      }
    // A frame that is still running is brought to the front and reused. A stopped frame, or none
    // at all, is replaced with a new frame built on the same facade and preferences.
    if (this.m_SAM != null)
    {
      if (this.m_SAM.isRunning())
      {
        Trace.println(23, "createManagementApp : sam_running = true: returning existing SAM!");
        this.m_SAM.toFront();
        return this.m_SAM;
      }
      Trace.println(23, "createManagementApp : sam_running = false: creating new SAM!");
      this.m_SAM = new UnsupportedArrayFrame(this.m_StorageArrayFacade, this.m_ManagementClassName, this.m_DeviceNodePreferences);
      return this.m_SAM;
    }
    Trace.println(23, "createManagementApp : m_SAM = null : creating new SAM!");
    this.m_SAM = new UnsupportedArrayFrame(this.m_StorageArrayFacade, this.m_ManagementClassName, this.m_DeviceNodePreferences);
    return this.m_SAM;
  }

  /**
   * Builds the status monitor once per facade and returns the cached one afterwards. The reflected
   * monitor class must implement MonitorControl, or the final cast fails.
   */
  public MonitorControl createMonitor()
  {
    Object unused = null;
    Class[] argTypes = new Class[1];
    Object[] args = new Object[1];
    verifyStorageArrayFacadeMember();
    if (this.m_SAStatusMonitor == null)
    {
      Trace.println(23, "createMonitor : m_MonitorControl == null : creating new Monitor!");
      try
      {
        // The constructor is matched against the exact facade class, not against any supertype.
        argTypes[0] = this.m_StorageArrayFacadeClass;
        Constructor monitorConstructor = this.m_SAStatusMonitorClass.getDeclaredConstructor(argTypes);
        args[0] = this.m_StorageArrayFacade;
        this.m_SAStatusMonitor = monitorConstructor.newInstance(args);
      }
      catch (Exception e)
      {
        Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
        Trace.printStackTrace(79, e);
        throw new IllegalStateException("createMonitor: reflection failure");
      }
    }
    return (MonitorControl)this.m_SAStatusMonitor;
  }

  /**
   * Unlike createManagementApp and createMonitor, this method returns null on any failure,
   * including a missing facade, because the IllegalStateException from createBasicScriptEngine is
   * caught here.
   */
  public synchronized ScriptEngineControl createScriptEngine(Reader reader, Writer writer)
  {
    Object engine = null;
    Class[] argTypes = new Class[1];
    Object[] args = new Object[1];
    Object unused = null;
    Trace.println(23, "createScriptEngine : calling createBasicScriptEngine");
    try
    {
      engine = createBasicScriptEngine(reader, writer);
      // The password entry is attached after the engine is built. If attaching fails, null is
      // returned even though an engine was constructed.
      if (this.m_PasswordEnter == null)
      {
        this.m_PasswordEnter = this.m_PasswordEnterClass.newInstance();
        argTypes[0] = this.m_PasswordEntryClass;
        args[0] = this.m_PasswordEnter;
        Method setPasswordEntry = this.m_StorageArrayFacadeClass.getMethod("setPasswordEntry", argTypes);
        setPasswordEntry.invoke(this.m_StorageArrayFacade, args);
      }
    }
    catch (Exception e)
    {
      Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
      Trace.printStackTrace(79, e);
      return null;
    }
    return (ScriptEngineControl)engine;
  }

  /**
   * Same as createScriptEngine but never attaches a password entry. Any failure, including a
   * missing facade, gives null.
   */
  public synchronized ScriptEngineControl createCLIScriptEngine(Reader reader, Writer writer)
  {
    Object engine = null;
    Trace.println(23, "createCLIScriptEngine : calling createBasicScriptEngine");
    try
    {
      engine = createBasicScriptEngine(reader, writer);
    }
    catch (Exception e)
    {
      Trace.println(79, "Script Engine creation error.\n");
      Trace.printStackTrace(79, e);
      return null;
    }
    return (ScriptEngineControl)engine;
  }

  public void enableNetworkAccess()
  {
  }

  public void setArrayPreferences(Hashtable preferences)
  {
    this.m_DeviceNodePreferences = preferences;
  }

  /**
   * Example: "com.x.Main" becomes "com.x."; a name with no dot gives lastIndexOf -1 and so the
   * empty prefix. A null name throws NullPointerException.
   */
  public void setManagementClassName(String className)
  {
    // keep only the package prefix, including the trailing dot
    this.m_ManagementClassName = className.substring(0, className.lastIndexOf('.') + 1);
  }

  /**
   * Not synchronized, unlike createManagementApp. The frame is stopped before the facade is
   * detached and closed.
   */
  public void shutdown()
  {
    Class[] argTypes = new Class[1];
    Object[] args = new Object[1];
    Object unused = null;
    if (this.m_SAM != null)
    {
      Trace.println(23, "shutdown : shutting down m_SAM!");
      this.m_SAM.stop();
      this.m_SAM = null;
    }
    if (this.m_PasswordEnter != null)
      this.m_PasswordEnter = null;
    // m_PasswordEnter is already null at this point, so setPasswordEntry receives null and
    // detaches the password entry before close. If either call fails, the facade reference is
    // kept.
    if (this.m_StorageArrayFacade != null)
    {
      Trace.println(23, "shutdown : shutting down m_StorageArrayFacade!");
      try
      {
        argTypes[0] = this.m_PasswordEntryClass;
        args[0] = this.m_PasswordEnter;
        Method setPasswordEntry = this.m_StorageArrayFacadeClass.getMethod("setPasswordEntry", argTypes);
        setPasswordEntry.invoke(this.m_StorageArrayFacade, args);
        Method close = this.m_StorageArrayFacadeClass.getMethod("close", (Class[])null);
        close.invoke(this.m_StorageArrayFacade, (Object[])null);
        this.m_StorageArrayFacade = null;
      }
      catch (Exception e)
      {
        Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
        Trace.printStackTrace(79, e);
      }
    }
  }

  /**
   * Checks visibility rather than isRunning, which is what createManagementApp uses to decide
   * whether to reuse the frame.
   */
  public synchronized boolean isManagementAppRunning()
  {
    if ((this.m_SAM != null) && (this.m_SAM.isVisible()))
      return true;
    return false;
  }

  /**
   * Returns a constant without touching the facade. getUserAssignedLabel and getAppVersion below
   * do the same.
   */
  public String getBoardID()
  {
    return "unsupported";
  }

  public java.lang.String getUserAssignedLabel()
  {
    return "unsupported";
  }

  /**
   * Reads the label through getStorageArrayInfo().getUserAssignedLabel(). The second method is
   * found on the declared return type of the first, not on the runtime class. Returns null on any
   * failure, including before initialization.
   */
  public java.lang.String getDeviceName()
  {
    Object arrayInfo = null;
    Object unused1 = null;
    Object unused2 = null;
    String label = null;
    try
    {
      Method getStorageArrayInfo = this.m_StorageArrayFacadeClass.getMethod("getStorageArrayInfo", (Class[])null);
      Class arrayInfoClass = getStorageArrayInfo.getReturnType();
      arrayInfo = getStorageArrayInfo.invoke(this.m_StorageArrayFacade, (Object[])null);
      Method getUserAssignedLabel = arrayInfoClass.getMethod("getUserAssignedLabel", (Class[])null);
      label = (String)getUserAssignedLabel.invoke(arrayInfo, (Object[])null);
    }
    catch (Exception e)
    {
      Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
      Trace.printStackTrace(79, e);
    }
    return label;
  }

  /**
   * Walks getStorageArrayInfo, then getSAData, then getSAId, then getWorldWideName. Each next
   * method is found on the declared return type of the previous getter, and result tracks the
   * object from the latest step.
   */
  public byte[] getDeviceID()
  {
    Object unused = null;
    Object current = null;
    Object result = null;
    try
    {
      Method getStorageArrayInfo = this.m_StorageArrayFacadeClass.getMethod("getStorageArrayInfo", (Class[])null);
      Class arrayInfoClass = getStorageArrayInfo.getReturnType();
      current = getStorageArrayInfo.invoke(this.m_StorageArrayFacade, (Object[])null);
      result = current;
      Method getSAData = arrayInfoClass.getMethod("getSAData", (Class[])null);
      Class saDataClass = getSAData.getReturnType();
      current = getSAData.invoke(current, (Object[])null);
      result = current;
      Method getSAId = saDataClass.getMethod("getSAId", (Class[])null);
      Class saIdClass = getSAId.getReturnType();
      current = getSAId.invoke(current, (Object[])null);
      result = current;
      Method getWorldWideName = saIdClass.getMethod("getWorldWideName", (Class[])null);
      getWorldWideName.getReturnType();
      current = getWorldWideName.invoke(current, (Object[])null);
      result = current;
    }
    catch (Exception e)
    {
      Trace.println(79, "Reflection Error: " + this.m_ManagementClassName);
      Trace.printStackTrace(79, e);
    }
    // When the first reflective step fails, result is still null and null is returned.
    return (byte[])(byte[])result;
  }

  public java.lang.String getAppVersion()
  {
    return "unsupported";
  }

  /**
   * Always null, so callers must handle the absence of an address list.
   */
  public InetAddress[] getIPAddresses()
  {
    return null;
  }

  public boolean areTwoControllersPresent()
  {
    return false;
  }

  /**
   * Shared guard for the methods that need a facade. It throws instead of letting a null target
   * reach the reflective calls.
   */
  private void verifyStorageArrayFacadeMember()
  {
    if (this.m_StorageArrayFacade == null)
    {
      Trace.println(79, "verifyStorageArrayFacadeMember : m_StorageArrayFacade == null!");
      throw new IllegalStateException("No StorageArrayFacade");
    }
  }

  /**
   * Builds a fresh engine on each call and does not cache it. Being synchronized, it re-enters
   * without blocking when called from the synchronized public creators.
   */
  private synchronized java.lang.Object createBasicScriptEngine(Reader reader, Writer writer)
    throws Exception
  {
    verifyStorageArrayFacadeMember();
    UnsupportedArrayScriptEngine engine = new UnsupportedArrayScriptEngine(this.m_StorageArrayFacade, reader, writer, this.m_ManagementClassName);
    Trace.println(23, "createBasicScriptEngine : creating new ScriptEngine!");
    return engine;
  }

  /**
   * Returns one DiscoveredController per path, in path order. An empty path array yields an empty
   * result.
   */
  private Object[] createDiscoveredControllers(SALinkPath[] paths)
    throws Exception
  {
    Object unused1 = null;
    Object controllerRef = null;
    Object saIdentifier = null;
    Object unused2 = null;
    Object[] constructorArgs = new Object[3];
    Object[] setterArgs = new Object[1];
    Class[] byteArrayType = { byte[].class };
    Object unused3 = null;
    Object unused4 = null;
    // The constructor is looked up once, outside the loop, with the signature (ControllerRef,
    // SAIdentifier, InetAddress[]). This relies on initialization having resolved these classes
    // first.
    Class[] constructorTypes = { this.m_ControllerRefClass, this.m_SaIdentifierClass, InetAddress[].class };
    Constructor controllerConstructor = this.m_DiscoveredControllerClass.getDeclaredConstructor(constructorTypes);
    Object[] controllers = new Object[paths.length];
    for (int i = 0; i < paths.length; i++)
    {
      // Both objects are built through public no-argument constructors and filled in by their
      // setters. Fresh instances per path keep the controllers from sharing state.
      controllerRef = this.m_ControllerRefClass.newInstance();
      saIdentifier = this.m_SaIdentifierClass.newInstance();
      Method setRefToken = this.m_ControllerRefClass.getMethod("setRefToken", byteArrayType);
      // setterArgs is reused for both setters. Each invoke consumes the argument before the next
      // assignment overwrites it.
      setterArgs[0] = paths[i].getControllerRef();
      setRefToken.invoke(controllerRef, setterArgs);
      Method setWorldWideName = this.m_SaIdentifierClass.getMethod("setWorldWideName", byteArrayType);
      setterArgs[0] = paths[i].getSAId();
      setWorldWideName.invoke(saIdentifier, setterArgs);
      // Each controller gets exactly one address, the one from its own path.
      InetAddress[] addresses = new InetAddress[] { paths[i].getIPAddress() };
      Trace.println(23, "createDiscoveredControllers : Creating DiscoveredController object: " + i + " : " + addresses[0].getHostAddress());
      constructorArgs[0] = controllerRef;
      constructorArgs[1] = saIdentifier;
      constructorArgs[2] = addresses;
      controllers[i] = controllerConstructor.newInstance(constructorArgs);
    }
    return controllers;
  }

  /**
   * Returns the live facade, which is null before initialization and after a successful shutdown.
   */
  public java.lang.Object getStorageArrayFacadeObject()
  {
    return this.m_StorageArrayFacade;
  }
}
