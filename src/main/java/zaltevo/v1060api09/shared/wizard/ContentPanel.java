package zaltevo.v1060api09.shared.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * ContentPanel is the part of a DialogPanel above its buttons. It names the help topic of the
 * panel, the component that gets the focus first, and whether its data may be committed.
 */
public class ContentPanel extends JPanel
{
    private String m_HelpString;

    private Component m_FocusedComponent;

    private DialogPanel m_DialogPanel;

    private List<ReadyToDisplayListener> m_ReadyListeners = new ArrayList<ReadyToDisplayListener>();

    /**
     * @param embedded true when the panel is shown inside the framework's window rather than in a
     *            dialog of its own; such a panel has no margin
     */
    public ContentPanel(boolean embedded)
    {
        super(new BorderLayout());
        if (!embedded)
        {
            // There is a margin on three sides but none at the bottom, where the DialogPanel's
            // button row follows.
            setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        }
    }

    /**
     * A content panel that shows the given component.
     */
    public ContentPanel(JComponent component, boolean embedded)
    {
        this(embedded);
        add(component, BorderLayout.CENTER);
    }

    /**
     * A content panel that shows the given component and gives the focus to another.
     */
    public ContentPanel(JComponent component, boolean embedded, JComponent focusedComponent)
    {
        this(component, embedded);
        // The focused component may differ from the shown one, such as a field inside it.
        m_FocusedComponent = focusedComponent;
    }

    public void setHelpString(String helpString)
    {
        m_HelpString = helpString;
    }

    public String getHelpString()
    {
        return m_HelpString;
    }

    /**
     * The component that gets the focus when the panel is shown.
     */
    public void setFocusedComponent(Component component)
    {
        m_FocusedComponent = component;
    }

    public Component getFocusedComponent()
    {
        return m_FocusedComponent;
    }

    /**
     * Whether the data may be committed. A panel whose data are not valid tells the user why and
     * returns false; this one always returns true.
     */
    public boolean isDataValid()
    {
        return true;
    }

    /**
     * Tells the dialog panel that the data became valid or invalid, which enables or disables its
     * OK button.
     */
    protected void fireValidityChanged(boolean valid)
    {
        // Before the panel is given to a DialogPanel there is nobody to tell, and the call does
        // nothing.
        if (m_DialogPanel != null)
        {
            m_DialogPanel.validityChanged(valid);
        }
    }

    public void addReadyToDisplayListener(ReadyToDisplayListener listener)
    {
        m_ReadyListeners.add(listener);
    }

    public void removeReadyToDisplayListener(ReadyToDisplayListener listener)
    {
        m_ReadyListeners.remove(listener);
    }

    /**
     * Tells the listeners that the panel is ready to be shown.
     */
    protected void fireReadyToDisplay()
    {
        // The listeners are copied first, so a listener may add or remove listeners while being
        // told.
        ReadyToDisplayListener[] listeners = m_ReadyListeners.toArray(new ReadyToDisplayListener[0]);
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].readyToDisplay(this);
        }
    }

    void setDialogPanel(DialogPanel dialogPanel)
    {
        // DialogPanel.setContentPanel sets this so validity changes reach that dialog panel.
        m_DialogPanel = dialogPanel;
    }
}
