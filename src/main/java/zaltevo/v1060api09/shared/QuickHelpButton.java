package zaltevo.v1060api09.shared;

import javax.help.HelpBroker;

/**
 * A link that opens one help topic.
 */
public class QuickHelpButton extends HyperlinkButton
{
    /**
     * @param text the link text
     * @param helpID the help topic shown when the link is pressed
     * @param helpBroker the help broker, or null when there is no help
     */
    public QuickHelpButton(String text, String helpID, HelpBroker helpBroker)
    {
        super(text);
        // With no help broker the link gets no help action, so pressing it shows no topic.
        if (helpBroker != null)
        {
            helpBroker.enableHelpOnButton(this, helpID, null);
        }
    }
}
