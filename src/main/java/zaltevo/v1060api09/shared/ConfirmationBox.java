package zaltevo.v1060api09.shared;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

/**
 * ConfirmationBox is a MessageBox that stays open when the user answers it: its button (or its
 * close box) tells the action listener, whose event source is the box, and the box waits until
 * the work that the answer started reports back through done or handleException.
 */
public class ConfirmationBox extends MessageBox implements BackgroundTaskComplete
{
    private ActionListener m_Listener;

    /**
     * Never reset: the box passes on one answer only.
     */
    private boolean m_Confirmed = false;

    public ConfirmationBox(Window parent, String title, String message, int messageType, int buttons, int defaultButton)
    {
        super(parent, title, message, messageType, buttons, defaultButton);
    }

    public ConfirmationBox(Window parent, String title, String message, Icon icon, int buttons, int defaultButton)
    {
        super(parent, title, message, icon, buttons, defaultButton);
    }

    /**
     * The listener told when the user confirms.
     */
    public void setActionListener(ActionListener listener)
    {
        m_Listener = listener;
    }

    /**
     * The work started by the answer has finished: the box closes.
     */
    public void done()
    {
        // The superclass close is called directly, since this class's closeWindow would count as a
        // Cancel answer.
        super.closeWindow();
    }

    /**
     * The work started by the answer failed: the box closes and the error is shown.
     */
    public void handleException(Exception e)
    {
        super.closeWindow();
        // The message is the exception's toString, shown over the box's owner.
        GenericExceptionHandler.showDialog(getOwner(), e, e.toString(), getTitle());
    }

    protected void buttonPressed(int response)
    {
        if (m_Listener == null)
        {
            // With no listener the box acts as a plain MessageBox.
            super.buttonPressed(response);
        }
        else if (!m_Confirmed)
        {
            m_Confirmed = true;
            // The buttons stay off while the work runs, so it is started only once.
            getRootPane().setDefaultButton(null);
            setButtonsEnabled(false);
            // The source is the box, so the listener can hand it to the work as its
            // BackgroundTaskComplete. The command is the response as a decimal string.
            m_Listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(response)));
        }
    }

    /**
     * Closing the box counts as an answer while a listener waits for one.
     */
    protected void closeWindow()
    {
        if (m_Listener == null)
        {
            super.closeWindow();
        }
        else
        {
            // Before an answer, closing sends Cancel to the listener; after one, buttonPressed
            // ignores it and the box stays open.
            buttonPressed(CANCEL_RESPONSE);
        }
    }
}
