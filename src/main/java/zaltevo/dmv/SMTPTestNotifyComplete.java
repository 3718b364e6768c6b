package zaltevo.dmv;

import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.UnknownHostException;

/**
 * <P>
 * An implementation of the BackgroundTaskComplete interface, this class handles
 * Exceptions thrown during the test notify process.
 */
class SMTPTestNotifyComplete implements BackgroundTaskComplete {
	private Window m_Parent;
	private AlertUIEmailPanel m_EmailPanel;
	private MessageBox m_ValidationMessageBox;

	/**
	 * Constructs an instance of SMTPTestNotifyComplete.
	 * 
	 * @param parent
	 *            the parent window for any User Interface objects created by
	 *            this class.
	 * @param emailPanel
	 *            the AlertUIEmailPanel which initiated the test notify attempt.
	 * @param messageBox
	 *            the MessageBox on which Test Notify is taking place.
	 */
	public SMTPTestNotifyComplete(Window parent,
			AlertUIEmailPanel emailPanel,
			MessageBox messageBox) {
		m_Parent = parent;
		m_EmailPanel = emailPanel;
		m_ValidationMessageBox = messageBox;
	}
	
	/**
	 * Closes the validation message box and shows an error dialog describing
	 * the exception thrown during the test notify.
	 */
	public void handleException(Exception e) {
		String title = 
			SalsaResource.getString("OPERATION_ALERT_VALIDATION");
		String msgStr;
		
		if (e instanceof TestNotifyException) {
			TestNotifyException ee = (TestNotifyException)e;
			
			// Codes 13, 14 and 17 are the ones performOp raises for an unknown named server, an
			// unreachable local host and a missing sender; any other code is shown with its own
			// text.
			switch (ee.getErrorCode()) {
				case 13: {
					msgStr = 
						SalsaResource.getString("SMTP_MAILSERVER_UNKNOWNHOST_VALIDATION");
					break;
				}
				case 14: {
					msgStr = 
						SalsaResource.getString("SMTP_MAILSERVER_LOCALHOST_ERROR");
					break;
				}
				case 17: {
					msgStr = 
						SalsaResource.getString("SMTP_MAILSERVER_NOSENDER_ERROR");
					break;
				}
				default: {
					msgStr = ee.toString();
					break;
				}
			}
		} 
		else if (e instanceof UnknownHostException) {
			msgStr = 
				SalsaResource.getString("SMTP_MAILSERVER_UNKNOWNHOST_VALIDATION");
		} 
		else {
			msgStr = 
				SalsaResource.getString("ALERT_VALIDATION_UNKNOWN_ERROR");
		} //end-else

		// The validation box is closed before the error dialog opens, so the two never show at
		// once and the dialog is parented to the outer window.
		m_ValidationMessageBox.dispatchEvent(
			new WindowEvent(
				m_ValidationMessageBox,
				WindowEvent.WINDOW_CLOSING
			)
		);

		ExceptionHandler.showDialog(m_Parent, e, msgStr, title);
	} //end method

	/**
	 * Nothing to do when the operation completes normally.
	 */
	public void done() {
		;
	} //end method
}
