package zaltevo.samworks.engine;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import zaltevo.shared.DialogPanelStatusEvent;
import zaltevo.shared.DialogPanelStatusListener;
import zaltevo.trace.Trace;

/**
 * The part of the framework window where an action runs embedded: a title (the action's name and
 * icon, and the name of the card the action shows) over the one container of the action.
 * The panel's help ID follows the container's, so the help key opens the help of the action.
 */
public class EmbeddedPanel extends JPanel implements DialogPanelStatusListener
{
    private JLabel m_ActionNameLabel = new JLabel();

    private JLabel m_CardNameLabel = new JLabel();

    private Container m_Container = null;

    private HelpBroker m_HelpBroker = null;

    public EmbeddedPanel()
    {
        super(new BorderLayout());
        // Not opaque, so the background of the framework window shows through.
        setOpaque(false);

        m_ActionNameLabel.setFont(m_ActionNameLabel.getFont().deriveFont(Font.BOLD));
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setOpaque(false);
        // 6 pixels above and below the title, 9 pixels to the left and right.
        titlePanel.setBorder(BorderFactory.createEmptyBorder(6, 9, 6, 9));
        titlePanel.add(m_ActionNameLabel, BorderLayout.NORTH);
        titlePanel.add(m_CardNameLabel, BorderLayout.SOUTH);
        // The title sits in NORTH, and the container goes to CENTER, where it takes the remaining
        // space.
        add(titlePanel, BorderLayout.NORTH);
    }

    public void setActionName(String actionName)
    {
        m_ActionNameLabel.setText(actionName);
    }

    /**
     * Shows the icon at the given path, which is relative to the window's class like the other
     * icon paths of the framework; null, or a path that names nothing, shows no icon.
     */
    public void setActionNameIcon(String iconPath)
    {
        URL iconURL = null;
        if (iconPath != null)
        {
            // This is null until the panel is in a window; the path is then resolved against the
            // panel's own class.
            Window window = SwingUtilities.getWindowAncestor(this);
            iconURL = ((window != null) ? window.getClass() : getClass()).getResource(iconPath);
            if (iconURL == null)
                Trace.println(55, "EmbeddedPanel: no icon at " + iconPath);
        }
        // Null clears the icon shown before.
        m_ActionNameLabel.setIcon((iconURL != null) ? new ImageIcon(iconURL) : null);
    }

    public void setCardName(String cardName)
    {
        m_CardNameLabel.setText(cardName);
    }

    public void setHelpBroker(HelpBroker helpBroker)
    {
        m_HelpBroker = helpBroker;
    }

    /**
     * Shows the given container in place of the one shown so far, and shows this panel.
     */
    public void addContainer(Container container)
    {
        // Removing first keeps m_Container the one component in CENTER.
        removeContainer();
        m_Container = container;
        add(container, BorderLayout.CENTER);
        // The panel may have been hidden, so it is shown again.
        setVisible(true);
        // Revalidate and repaint are needed to lay out and draw a component added to a panel that
        // is already shown.
        revalidate();
        repaint();
    }

    /**
     * Takes the container away, if there is one.
     */
    public void removeContainer()
    {
        // With nothing shown, repeated calls do nothing, not even a repaint.
        if (m_Container != null)
        {
            remove(m_Container);
            m_Container = null;
            revalidate();
            repaint();
        }
    }

    /**
     * Follows the help ID and the card name of the embedded container.
     */
    public void panelStatusChanged(DialogPanelStatusEvent event)
    {
        switch (event.getStatus())
        {
            case DialogPanelStatusEvent.HELP_ID_CHANGED:
                // With a broker, the help key is enabled through it; without one, only the ID is
                // set, for CSH to find.
                if (m_HelpBroker != null)
                    m_HelpBroker.enableHelpKey(this, event.getText(), null);
                else
                    CSH.setHelpIDString(this, event.getText());
                break;

            case DialogPanelStatusEvent.HELP_ID_CLEARED:
                CSH.setHelpIDString(this, null);
                break;

            case DialogPanelStatusEvent.CARD_CHANGED:
                setCardName(event.getText());
                break;

            default:
                // Unknown statuses are traced and otherwise ignored.
                Trace.println(79, "EmbeddedPanel: unknown panel status " + event.getStatus());
                break;
        }
    }
}
