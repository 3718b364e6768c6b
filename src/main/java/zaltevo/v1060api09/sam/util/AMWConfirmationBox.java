package zaltevo.v1060api09.sam.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.MessageBox;

/**
 * A question about an operation on the storage array. Yes is passed to the action listener
 * (command YES_LABEL), which runs the operation with this box as its BackgroundTaskComplete: the
 * box stays open, its buttons disabled, until the operation ends. Any other answer is passed as
 * the command "Closed" and closes the box.
 */
public class AMWConfirmationBox extends MessageBox implements BackgroundTaskComplete
{
    private StorageArrayFacade m_Facade;
    private ActionListener m_Listener;

    public AMWConfirmationBox(JFrame parent, String title, String message, Icon icon, int buttons, int defaultButton,
                              StorageArrayFacade facade)
    {
        super(parent, title, message, icon, buttons, defaultButton);
        m_Facade = facade;
    }

    public void setActionListener(ActionListener listener)
    {
        m_Listener = listener;
    }

    protected void buttonPressed(int response)
    {
        // Without a listener, Yes closes the box like any other answer.
        if (response == YES_RESPONSE && m_Listener != null)
        {
            // The buttons are disabled so that Yes cannot start the operation twice. The box stays
            // open until done or handleException closes it.
            setButtonsEnabled(false);
            m_Listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, YES_LABEL));
            return;
        }
        super.buttonPressed(response);
        if (m_Listener != null)
        {
            // Sent after the box has closed.
            m_Listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Closed"));
        }
    }

    public void done()
    {
        closeWindow();
    }

    public void handleException(Exception e)
    {
        // The box is closed before the error is shown, and the error is shown on the box's owner
        // rather than on the box.
        closeWindow();
        ExceptionHandler.showDialog(getOwner(), e, e.getLocalizedMessage(), getTitle(), m_Facade, null);
    }
}
