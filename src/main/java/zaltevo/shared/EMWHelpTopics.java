/*
 * Holds string identifiers naming topics in the helpset, covering the default topic, alert email
 * and SNMP notification settings, and storage array states such as unresponsive, unidentified or
 * single controller.
 */
package zaltevo.shared;

/**
 * Defines identifiers of topics in the helpset.
 */

public interface EMWHelpTopics
{
    public static final String HELP_NO_TOPIC = "";
    
    public static final String HELP_DEFAULT = "use_help_DMV";

    public static final String HELP_ALERTS_EMAIL_NOTIFICATIONS = "faq_tools_email";
    
    public static final String HELP_ALERTS_GLOBAL_EMAIL = "faq_tools_settings";
    
    public static final String HELP_ALERTS_SNMP_NOTIFICATIONS = "faq_tools_snmp";

    public static final String HELP_UNRESPONSIVE = "sa_unresponsive";

    /**
     * Recovery topic, kept apart from HELP_UNRESPONSIVE.
     */
    public static final String HELP_UNRESPONSIVE_RECOVERY = "recover_unresp_SA";

    public static final String HELP_UNIDENTIFIED = "sa_unidentified";
    
    public static final String HELP_CONTROLLER_SINGLE = "fa_controller_single";

    public static final String HELP_INHERIT_SYSTEM_SETTINGS = "inherit_system_settings";
}
