package zaltevo.dmv.internal;

/**
 * An alert destination kept on a DomainNode: an email address (SMTPAlertSetting) or an SNMP
 * trap destination (SNMPAlertSetting).
 */
public interface AlertSetting
{
    /**
     * @return 0 for an email (SMTP) setting, 1 for an SNMP trap setting
     */
    int getType();

    /**
     * @return the email address (a String) or the SNMPDestination
     */
    Object getDestination();

    /**
     * @return the destination as shown to the user
     */
    String getDestinationDisplay();
}
