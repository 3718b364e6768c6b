package zaltevo.shared;

import java.awt.Window;

import javax.help.HelpBroker;
import javax.swing.JDialog;

import zaltevo.samworks.engine.EmbeddedPanel;

/**
 * A panel that the Simplicity framework shows either embedded in its own window or as a dialog.
 */
public interface FrameworkDialogPanel
{
    void showEmbedded(Window parent, EmbeddedPanel embeddedPanel, HelpBroker helpBroker);

    JDialog showDialog(Window parent, boolean modal);

    /**
     * Ends the panel whichever way it was shown, embedded or as a dialog.
     */
    void close();
}
