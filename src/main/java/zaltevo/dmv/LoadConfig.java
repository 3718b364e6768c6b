package zaltevo.dmv;

import zaltevo.dmv.scriptframe.ScriptEngineJFrame;

import java.util.HashMap;

/**
 * This class is responsible for loading a saved configuration through the
 * script engine.  Uses super class ExecuteScript to invoke the script
 * tool.
 */
class LoadConfig extends ExecuteScript
{

    /**
     * Constructor
     * @param mainView - the MainView that holds this Activity
     * @param deviceModel - the DeviceModel that this Activity pertains to.
     * @param cancelFlag - a HashMap passed on to ExecuteScript.
     */
    public LoadConfig(MainView mainView, DeviceModel deviceModel, HashMap cancelFlag)
    {
        // Messages are filled after the superclass constructor, so it must not use these message
        // fields before that.
        super(mainView, deviceModel, cancelFlag);
        initMessages();
    }

    /**
     * initMessages - initialize the constant message Strings from the Resource.
     */
    protected void initMessages()
    {
        m_InvokeFailTitle = Resource.getString("TITLE_INVOKE_LOAD_CONFIG_FAILED");
        m_InvokeFailMessage = Resource.getString("MESSAGE_INVOKE_LOAD_CONFIG_FAILED");
        m_PartiallyManagedMessage = Resource.getString("LABEL_LOAD_CONFIG_PARTIALLY_MANAGED_NOTICE");
        m_UnresponsiveMessage = Resource.getString("LABEL_LOAD_CONFIG_UNRESPONSIVE_STORAGE_ARRAY");
    }

    /**
     * launchEngine - launch the loadConfiguration() method into the script engine.
     * @param scriptEngine - the currently running script engine.
     */
    protected void launchEngine(ScriptEngineJFrame scriptEngine)
    {
        // The load configuration operation itself runs in the script engine, not in this class.
        scriptEngine.loadConfiguration();
    }

} // end class LoadConfig
