package zaltevo.v1060api09.shared.wizard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import zaltevo.v1060api09.shared.MessageBox;

/**
 * MessagePanel is a DialogPanel that shows a message with the icon of its type. Every button but
 * Close and Help answers it: the answer is kept as the response and then committed, so a subclass
 * acts on getResponse() in performCommitAction, which runs on the event dispatch thread. The message sits at the top of the content panel,
 * which leaves its center free for more.
 */
public class MessagePanel extends DialogPanel
{
    /**
     * A vertical box, so the message and everything added later stack from top to bottom.
     */
    private Box m_MessageArea = Box.createVerticalBox();

    /**
     * @param type PLAIN_MESSAGE, WARNING_MESSAGE, INFORMATION_MESSAGE, ERROR_MESSAGE or
     *            ERROR_PANEL_MESSAGE
     * @param buttons a DialogPanel or MessagePanel button set
     * @param embedded true when the panel is meant for the framework's window
     */
    public MessagePanel(String title, String text, int type, int buttons, boolean embedded)
    {
        super(buttons, embedded);
        setTitle(title);
        // Answers are acted on in Swing, so they are committed on the event dispatch thread.
        setRunCommitInBackground(false);

        // The 12-pixel gap keeps the icon apart from the text.
        JPanel top = new JPanel(new BorderLayout(12, 0));
        top.setOpaque(false);
        Icon icon = MessageBox.getMessageIcon(type);
        // A type without an icon leaves the message the whole width.
        if (icon != null)
        {
            JLabel iconLabel = new JLabel(icon);
            // Keeps the icon level with the first line when the message grows taller.
            iconLabel.setVerticalAlignment(JLabel.TOP);
            top.add(iconLabel, BorderLayout.WEST);
        }
        top.add(m_MessageArea, BorderLayout.CENTER);
        addToMessageArea(MessageBox.createMessageArea(text));

        ContentPanel content = new ContentPanel(embedded);
        content.add(top, BorderLayout.NORTH);
        setContentPanel(content);
    }

    /**
     * Adds a component below the message.
     */
    protected void addToMessageArea(Component component)
    {
        // BoxLayout lines children up by their X alignment, and mixed alignments shift them
        // sideways, so all are set to the left edge.
        if (component instanceof JComponent)
        {
            ((JComponent)component).setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        m_MessageArea.add(component);
        // Needed when components are added after the panel is showing.
        m_MessageArea.revalidate();
    }

    protected boolean isCommitButton(String label)
    {
        // Every label but the CLOSE_LABEL constant makes its button commit the answer.
        return label != CLOSE_LABEL;
    }
}
