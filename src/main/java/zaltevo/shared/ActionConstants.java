package zaltevo.shared;

/**
 * The actions of the Simplicity framework: each action has an identifier and the name that
 * Simplicity.xml and the devices' FrameworkService use for it. Identifiers 1 to 9 are handled by
 * the framework itself; the others are asked of the device's FrameworkService.
 *
 * FrameworkActionMap reads the fields of this interface in declaration order: the first field is
 * skipped, then each identifier is followed by its name. Keep that order and add actions in pairs.
 */
public interface ActionConstants
{
    /** The number of actions below (the first field, which FrameworkActionMap skips). */
    int ACTION_COUNT = 15;

    /**
     * ACTION_COUNT must equal the number of pairs here, now 15: 7 framework actions numbered 1 to
     * 9 and 8 device actions.
     */
    int ABOUT = 1;
    String ABOUT_ACTION = "about";

    /**
     * The numbers 2 and 6 are not used; identifiers are not consecutive.
     */
    int ADD_ARRAY = 3;
    String ADD_ARRAY_ACTION = "addArray";

    int REMOVE_ARRAY = 4;
    String REMOVE_ARRAY_ACTION = "removeArray";

    int REFRESH_LINK = 5;
    String REFRESH_LINK_ACTION = "refreshLink";

    int SET_EMAIL_ALERTS = 7;
    String SET_EMAIL_ALERTS_ACTION = "setEmailAlerts";

    int SET_SNMP_ALERTS = 8;
    String SET_SNMP_ALERTS_ACTION = "setSnmpAlerts";

    int INHERIT_SYSTEM_SETTINGS = 9;
    String INHERIT_SYSTEM_SETTINGS_ACTION = "inheritSystemSettings";

    /** The device's summary page, a container that implements SummaryPanelInterface. */
    int GET_SUMMARY_PANEL = 36;
    /**
     * The names are used exactly as written, some with a capital first letter, so their case must
     * not be changed.
     */
    String GET_SUMMARY_PANEL_ACTION = "getSummaryPanel";

    /** The panel the device shows when it is first selected, or null. */
    int OPEN_INITIAL_SETUP_PANEL = 37;
    String OPEN_INITIAL_SETUP_PANEL_ACTION = "OpenInitialSetupPanel";

    /** Closes every dialog and panel the device has open. */
    int CLOSE_ALL_PANELS = 38;
    String CLOSE_ALL_PANELS_ACTION = "CloseAllPanels";

    /** The device's help set (a javax.help.HelpSet), merged into the framework's help. */
    int GET_HELP_SET = 41;
    String GET_HELP_SET_ACTION = "getHelpSet";

    /** The array's controller firmware version, for the About box. */
    int GET_FIRMWARE_VERSION = 48;
    String GET_FIRMWARE_VERSION_ACTION = "getFirmwareVersion";

    /** The array's NVSRAM version, for the About box. */
    int GET_NVSRAM_VERSION = 49;
    String GET_NVSRAM_VERSION_ACTION = "getNvsramVersion";

    /** The array's name, for the About box. */
    int GET_ARRAY_NAME = 50;
    String GET_ARRAY_NAME_ACTION = "getArrayName";

    /** The help ID of the array management window's help topic. */
    int GET_AMW_HELP_TOPIC = 55;
    /**
     * A new action goes after this pair as a new identifier and name, with ACTION_COUNT raised by
     * one.
     */
    String GET_AMW_HELP_TOPIC_ACTION = "getAMWHelpTopic";
}
