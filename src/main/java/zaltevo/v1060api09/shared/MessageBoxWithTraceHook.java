package zaltevo.v1060api09.shared;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import zaltevo.trace.prefs.LoggingPreferences;

/**
 * A MessageBox with a logo above its message and a hidden hook: Ctrl-T opens the logging
 * preferences.
 */
public class MessageBoxWithTraceHook extends MessageBox
{
    public MessageBoxWithTraceHook(Window parent, String title, String message, Icon icon, Icon logo,
                                   int buttons, int defaultButton)
    {
        super(parent, title, message, icon, buttons, defaultButton);
        if (logo != null)
        {
            // The logo is added after MessageBox has packed, so the box is packed and centred
            // again.
            getContentPane().add(new JLabel(logo), BorderLayout.NORTH);
            pack();
            setLocationRelativeTo(parent);
        }
        // Bound for the whole focused window, so Ctrl-T works whichever part has the focus.
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showLoggingPreferences();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Opens the logging preferences beside the box, owned by the box's parent so that they stay
     * open when the box closes.
     */
    private void showLoggingPreferences()
    {
        new LoggingPreferences().showDialog(getOwner(), false).setLocationRelativeTo(this);
    }
}
