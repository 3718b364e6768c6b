package zaltevo.v1060api09.sam.configuration;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * The failover alert delay: how long a controller waits after taking over the volumes of the
 * other before raising an alert. Shows the controllers that take over for each other; the array
 * does not report the delay itself.
 */
public class FailoverAlertDelayDialog extends TableDialog
{
    public FailoverAlertDelayDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_FAILOVER_ALERT_DELAY"), Resource.getString("FAILOVER_ALERT_DELAY_TEXT"),
              new String[] {Resource.getString("COLUMN_CONTROLLER"), Resource.getString("COLUMN_STATUS")},
              ConfigurationRows.controllers(facade));
    }
}
