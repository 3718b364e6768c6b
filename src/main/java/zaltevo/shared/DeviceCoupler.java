/*
 * Declares the contract for coupling to hardware components: it creates the management app, the
 * monitor and the script engines, takes link paths either at initialization or later through
 * addLinkPathList, and reports network addresses, app version, board ID, label and whether two
 * controllers are present.
 */
package zaltevo.shared;

import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;

/**
 * DeviceCoupler specifies the interface for coupling to hardware components.
 */

public interface DeviceCoupler
{
    ManagementApp createManagementApp();
    
    MonitorControl createMonitor();

    void addLinkPathList(SALinkPath[] saLinkPathList);
    
    ScriptEngineControl createScriptEngine(Reader inReader, Writer outWriter);
    ScriptEngineControl createCLIScriptEngine(Reader inReader, Writer outWriter);
    
    void shutdown();

    boolean isManagementAppRunning();
    
    /**
     * Setup failure is reported by throwing DeviceCouplerCreationException rather than by a return
     * value.
     */
    void initialization(SALinkPath[] saLinkPathList) throws DeviceCouplerCreationException;

    void createPasswordEntry();

    InetAddress[] getIPAddresses();
    
    Object getStorageArrayFacadeObject();

    String getAppVersion();
    
    String getBoardID();
    
    String getUserAssignedLabel();

    void enableNetworkAccess();

    boolean areTwoControllersPresent();
}
