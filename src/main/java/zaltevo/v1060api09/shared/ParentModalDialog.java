package zaltevo.v1060api09.shared;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * ParentModalDialog is a dialog that blocks only its parent window: the parent is disabled while
 * the dialog shows and enabled again when it is hidden or disposed. setVisible(true) returns at
 * once, so callers read the result in a windowClosed listener.
 *
 * The window's close box and the Escape key both call closeWindow().
 */
public class ParentModalDialog extends JDialog
{
    private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

    /**
     * How many parent-modal dialogs block each window at the moment.
     */
    private static final Map<Window, Integer> s_BlockCounts = new WeakHashMap<Window, Integer>();

    private Window m_Parent;

    private boolean m_ParentModal;

    private boolean m_BlockingParent = false;

    private Component m_InitialFocus;

    private WindowListener m_ParentListener = new DefaultParentListener();

    public ParentModalDialog(Window parent)
    {
        this(parent, false, true, true);
    }

    public ParentModalDialog(Window parent, boolean modal, boolean parentModal)
    {
        this(parent, modal, parentModal, true);
    }

    /**
     * @param parent the owner, which is blocked while the dialog shows; may be null
     * @param modal true makes a plain modal dialog whose setVisible(true) blocks
     * @param parentModal true disables the parent while the dialog shows
     * @param resizable whether the user may resize the dialog
     */
    public ParentModalDialog(Window parent, boolean modal, boolean parentModal, boolean resizable)
    {
        // Only modal makes setVisible(true) block. A parent-modal dialog is modeless and blocks
        // its parent by disabling it.
        super(parent, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        m_Parent = parent;
        m_ParentModal = parentModal;
        setResizable(resizable);
        // The close box reaches closeWindow only through the listener below, so removing that
        // listener leaves it doing nothing.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                closeWindow();
            }
        });
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeWindow();
            }
        }, ESCAPE, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Hides and disposes the dialog, which sends windowClosed to its listeners.
     */
    protected void closeWindow()
    {
        setVisible(false);
        // dispose releases the parent again, which does nothing since setVisible(false) already
        // did.
        dispose();
    }

    /**
     * Removes the dialog's window listeners and its Escape binding, so a subclass can put its own
     * in their place.
     */
    public void removeAllListeners()
    {
        WindowListener[] listeners = getWindowListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            removeWindowListener(listeners[i]);
        }
        getRootPane().unregisterKeyboardAction(ESCAPE);
    }

    /**
     * The component that gets the focus each time the dialog is shown.
     */
    public void setInitialFocusTo(Component component)
    {
        m_InitialFocus = component;
    }

    /**
     * The listener that the dialog adds to its parent while it shows. By default it brings the
     * dialog to the front when the parent is activated and disposes it when the parent closes.
     */
    public WindowListener getParentListener()
    {
        return m_ParentListener;
    }

    public void setParentListener(WindowListener listener)
    {
        // While the parent is blocked the swap is made on the parent too, so the old listener is
        // not left there.
        if (m_BlockingParent)
        {
            m_Parent.removeWindowListener(m_ParentListener);
            m_Parent.addWindowListener(listener);
        }
        m_ParentListener = listener;
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // The parent is disabled before showing; for a modal dialog super.setVisible blocks
            // until the dialog is hidden.
            blockParent();
            super.setVisible(true);
            if (m_InitialFocus != null)
            {
                final Component focus = m_InitialFocus;
                // Focus is asked for later, once the shown window can take it.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        focus.requestFocusInWindow();
                    }
                });
            }
        }
        else
        {
            super.setVisible(false);
            releaseParent();
        }
    }

    public void dispose()
    {
        releaseParent();
        super.dispose();
    }

    private void blockParent()
    {
        // Showing a dialog that already blocks its parent does not count it twice.
        if (!m_ParentModal || m_Parent == null || m_BlockingParent)
        {
            return;
        }
        m_BlockingParent = true;
        Integer count = s_BlockCounts.get(m_Parent);
        s_BlockCounts.put(m_Parent, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
        m_Parent.setEnabled(false);
        m_Parent.addWindowListener(m_ParentListener);
    }

    private void releaseParent()
    {
        if (!m_BlockingParent)
        {
            return;
        }
        m_BlockingParent = false;
        m_Parent.removeWindowListener(m_ParentListener);
        Integer count = s_BlockCounts.get(m_Parent);
        if (count == null || count.intValue() <= 1)
        {
            // The last dialog that blocked the parent gives it back its input.
            s_BlockCounts.remove(m_Parent);
            m_Parent.setEnabled(true);
            if (m_Parent.isVisible())
            {
                m_Parent.toFront();
            }
        }
        else
        {
            s_BlockCounts.put(m_Parent, Integer.valueOf(count.intValue() - 1));
        }
    }

    /**
     * Keeps the dialog in front of its disabled parent, and closes it with the parent.
     */
    private class DefaultParentListener extends WindowAdapter
    {
        public void windowActivated(WindowEvent e)
        {
            if (isVisible())
            {
                toFront();
            }
        }

        public void windowClosed(WindowEvent e)
        {
            // Disposing releases the parent and sends windowClosed to the dialog's own listeners,
            // so its callers see it close.
            dispose();
        }
    }
}
