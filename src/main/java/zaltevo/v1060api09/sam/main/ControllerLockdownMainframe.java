package zaltevo.v1060api09.sam.main;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * The management window of an array whose controllers are locked down: the
 * array's summary under a notice that it cannot be managed until the lockdown
 * ends.
 */
public class ControllerLockdownMainframe extends MainFrame
{
    public ControllerLockdownMainframe(StorageArrayFacade facade)
    {
        super(facade);
        JPanel notice = new JPanel(new BorderLayout());
        notice.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        notice.setOpaque(false);
        notice.add(new JLabel(Resource.getString("LOCKDOWN_NOTICE"), UIManager.getIcon("OptionPane.warningIcon"), JLabel.LEFT));
        JPanel content = new JPanel(new BorderLayout());
        content.setOpaque(false);
        content.add(notice, BorderLayout.NORTH);
        // Component 0 is the header, which MainFrame added first. Adding it here takes it out of
        // the content pane, so this panel takes its NORTH place with the notice above it.
        content.add(getContentPane().getComponent(0), BorderLayout.CENTER);
        getContentPane().add(content, BorderLayout.NORTH);
        // Packs again, since the layout changed after MainFrame packed.
        pack();
    }
}
