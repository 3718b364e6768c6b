package zaltevo.v1060api09.sam.mapping;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JScrollPane;

import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

/**
 * Lists the hosts whose host type the storage array does not know, under a message, and asks
 * a question about them; the buttons (for example Yes and No) close it.
 */
public class InvalidHostOSDialog extends DialogPanel
{
    /**
     * @param hosts the hosts (their names)
     * @param buttonSet the buttons, as for DialogPanel
     * @param message shown above the list
     * @param question shown below it
     */
    public InvalidHostOSDialog(ArrayList hosts, int buttonSet, String message, String question)
    {
        super(buttonSet, false);
        // The list shows each host by its toString(), in the list's order. toArray() copies the
        // hosts, so later changes to the list are not shown.
        ContentPanel content = new ContentPanel(new JScrollPane(new JList(hosts.toArray())), false);
        // Message above the list, question below it.
        content.add(MessageBox.createMessageArea(message), BorderLayout.NORTH);
        content.add(MessageBox.createMessageArea(question), BorderLayout.SOUTH);
        setContentPanel(content);
    }
}
