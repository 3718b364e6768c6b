package zaltevo.v1060api09.shared.wizard;

import java.awt.Component;

import javax.swing.Box;

import zaltevo.v1060api09.shared.MessageBox;

/**
 * A MessagePanel whose message goes on with more text and components, one below the other.
 */
public class MessagePanelWithMixedContents extends MessagePanel
{
    public MessagePanelWithMixedContents(String title, String text, int type, int buttons, boolean embedded)
    {
        super(title, text, type, buttons, embedded);
    }

    /**
     * Adds a paragraph of text below what the message shows so far.
     */
    public void addMessage(String text)
    {
        // The 8-pixel strut separates the new paragraph from what is above it.
        addToMessageArea(Box.createVerticalStrut(8));
        addToMessageArea(MessageBox.createMessageArea(text));
    }

    /**
     * Adds a component below what the message shows so far.
     */
    public void addMessageComponent(Component component)
    {
        // No strut here, so the component sits right below the previous entry.
        addToMessageArea(component);
    }
}
