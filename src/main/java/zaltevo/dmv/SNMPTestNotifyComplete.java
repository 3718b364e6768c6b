package zaltevo.dmv;

import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.Window;
import java.awt.event.WindowEvent;

/**
 * <P>
 * An implementation of the BackgroundTaskComplete interface, this class handles
 * Exceptions thrown during the SNMP test notify process.
 */
class SNMPTestNotifyComplete implements BackgroundTaskComplete
{
    private Window m_Parent;
    private AlertUISNMPPanel m_SNMPPanel;
    private MessageBox m_ValidationMessageBox;

    /**
     * @param parent the parent window of the error dialog.
     * @param snmpPanel the AlertUISNMPPanel which started the test trap.
     * @param messageBox the MessageBox shown while the test trap is sent.
     */
    public SNMPTestNotifyComplete(Window parent, AlertUISNMPPanel snmpPanel, MessageBox messageBox)
    {
        m_Parent = parent;
        m_SNMPPanel = snmpPanel;
        m_ValidationMessageBox = messageBox;
    }

    /**
     * Closes the validation message box (not as a user cancel) and shows an
     * error dialog describing the exception: codes 4, 10, 11 and 15 of
     * TestNotifyException carry their own text.
     */
    public void handleException(Exception e)
    {
        String title = SalsaResource.getString("OPERATION_ALERT_VALIDATION");
        String msgStr;

        if (e instanceof TestNotifyException)
        {
            // Only a TestNotifyException supplies its own text. Any other exception gets the
            // generic unknown-error text.
            msgStr = e.toString();
        }
        else
        {
            msgStr = SalsaResource.getString("ALERT_VALIDATION_UNKNOWN_ERROR");
        }

        // The flag is cleared before the close, so the panel does not take the closing as a user
        // cancel.
        m_SNMPPanel.setCancelledByUser(false);
        // WINDOW_CLOSING goes through the box's own close handling, as a close from the window
        // frame would.
        m_ValidationMessageBox.dispatchEvent(
            new WindowEvent(m_ValidationMessageBox, WindowEvent.WINDOW_CLOSING));

        // The error dialog comes only after the message box has been closed.
        ExceptionHandler.showDialog(m_Parent, e, msgStr, title);
    }

    /**
     * Nothing to do when the trap was sent.
     */
    public void done()
    {
    }
}
