package zaltevo.v1060api09.shared;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import zaltevo.v1060api09.shared.wizard.MessagePanel;

/**
 * An information message that a DialogPanel shows as its child, in its own place when embedded.
 * Like a MessageBox it tells its window listeners windowClosed when it is dismissed.
 */
public class MessageBoxEmbedded extends MessagePanel
{
    private Window m_Parent;

    private List<WindowListener> m_WindowListeners = new ArrayList<WindowListener>();

    private boolean m_Dismissed = false;

    /**
     * @param buttons OK_BUTTON (the MessageBox set)
     * @param defaultButton FIRST_BUTTON_DEFAULT
     */
    public MessageBoxEmbedded(Window parent, String text, int buttons, int defaultButton)
    {
        // No owner is passed to the panel; the parent is kept only as a source for the close
        // event.
        super(null, text, INFORMATION_MESSAGE, buttons, true);
        m_Parent = parent;
    }

    public void setHelpString(String helpString)
    {
        getContentPanel().setHelpString(helpString);
    }

    /**
     * Names the card in the framework's window; in a dialog, the title.
     */
    public void setCardName(String cardName)
    {
        setTitle(cardName);
    }

    public void addWindowListener(WindowListener listener)
    {
        m_WindowListeners.add(listener);
    }

    public void close()
    {
        super.close();
        // super.close() runs every time, but listeners hear windowClosed only on the first close.
        if (m_Dismissed)
        {
            return;
        }
        m_Dismissed = true;
        // A WindowEvent needs a source, so the shared root frame is used when there is no owner or
        // parent.
        Window source = (getOwner() != null) ? getOwner() : (m_Parent != null) ? m_Parent : JOptionPane.getRootFrame();
        WindowEvent event = new WindowEvent(source, WindowEvent.WINDOW_CLOSED);
        // Listeners are told from a copy, so one may add another while they are being told.
        WindowListener[] listeners = m_WindowListeners.toArray(new WindowListener[0]);
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].windowClosed(event);
        }
    }
}
