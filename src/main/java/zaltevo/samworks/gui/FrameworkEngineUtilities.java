package zaltevo.samworks.gui;

import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.v1060api09.shared.AbstractTaskAdapter;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.SharedResource;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.SwingUtilities;

/**
 * This class is a collection of utility functions related
 * to the ActionHandler framework engine.
 *
 */
public class FrameworkEngineUtilities
{

    /**
     * These statics carry the arguments into listeners and task callbacks that run later. Those
     * callbacks read the fields when they run, so they see the values from the most recent call to
     * any method here.
     */
    private static Window m_Parent;
    private static DomainNode m_Node;
    private static NodeProvider m_NodeProvider;

    private static boolean m_CacheDataAvailable;
    private static HelpBroker m_HelpBroker;

    /**
     * Not to be instantiated.
     */
    private FrameworkEngineUtilities()
    {
    }

    /**
     * Prompts the user to confirm the removal and does it.
     *
     * @param p   the parent of the confirm message box
     * @param n   the node to be removed
     * @param np  the node provider that will do the removal
     */
    public static void performRemove(Window p, DomainNode n, NodeProvider np)
    {
        // The node name fills {0} of the confirmation pattern. m_Node must be non-null here or
        // getName throws before any dialog is built.
        Object[] messageArguments = new Object[1];
        m_Node = n;
        m_NodeProvider = np;
        messageArguments[0] = m_Node.getName();
        String message = MessageFormat.format(SalsaResource.getString("MESSAGE_REMOVE_CONFIRM_ARRAY_DIRECT"), messageArguments);
        MessageBox mb = new MessageBox(p,
                                       SalsaResource.getString("TITLE_REMOVE_CONFIRM"),
                                       message,
                                       SalsaResource.getIcon("ICON_REMOVE_CONFIRM"),
                                       7,
                                       10);
        // Removal is decided only after the box has closed, from the response stored on that
        // MessageBox.
        mb.addWindowListener(new WindowAdapter()
                             {
                                 public void windowClosed(WindowEvent evt)
                                 {
                                     MessageBox source = (MessageBox) evt.getSource();
                                     switch (source.getResponse())
                                     {
                                         case 13:
                                             // This defers the removal to a later event-queue
                                             // turn, after windowClosed has returned. Only
                                             // response 13 reaches it; every other response does
                                             // nothing.
                                             SwingUtilities.invokeLater(new Runnable()
                                                                        {
                                                                            public void run()
                                                                            {
                                                                                // The second argument is this Runnable itself.
                                                                                m_NodeProvider.removeNode(m_Node, this);
                                                                            }
                                                                        });
                                         default:
                                     }
                                 }
                             });
        mb.setVisible(true);
    }

    /**
     * Refresh the array under the given node.  Asks the user for confirmation
     * first.
     *
     * @param p               the parent of MessageBoxes
     * @param node            the node which should be refreshed
     * @param nodeProvider    the node provider which will do the refreshing
     * @param cacheAvailable  indicates whether the user can refresh from cached data
     * @param helpBroker      the help broker for the MessageBoxes
     */
    public static void refreshArray(Window p, DomainNode node, NodeProvider nodeProvider, boolean cacheAvailable, HelpBroker helpBroker)
    {
        // Any node that is not an SADeviceNode is ignored: no dialog appears and no field changes.
        if (node instanceof SADeviceNode)
        {
            // All five are kept because the listener and the success callback read them after this
            // method returns. m_CacheDataAvailable and m_HelpBroker are set only here.
            m_Parent = p;
            m_Node = node;
            m_NodeProvider = nodeProvider;
            m_CacheDataAvailable = cacheAvailable;
            m_HelpBroker = helpBroker;

            MessageBox mb = new MessageBox(p,
                                           Resource.getString("TITLE_REFRESH_UNRESPONSIVE"),
                                           Resource.getString("TEXT_REFRESH_UNRESPONSIVE"),
                                           3,
                                           23,
                                           10);

            mb.setHelpID(helpBroker, "sa_unresponsive");

            mb.addWindowListener(new WindowAdapter()
                                 {
                                     public void windowClosed(WindowEvent event)
                                     {
                                         MessageBox source = (MessageBox) event.getSource();
                                         switch (source.getResponse())
                                         {
                                             case 14:
                                                 // The cast depends on m_Node still holding the node
                                                 // that passed the instanceof test. A call to
                                                 // performRemove in between would replace it.
                                                 FrameworkEngineUtilities.initiateRefresh(m_Parent, (SADeviceNode) m_Node, m_NodeProvider);
                                             default:
                                         }
                                     }
                                 });
            mb.setVisible(true);
        }
    }

    /**
     * Perform refresh.
     *
     * @param parent   the parent of the busy window and error MessageBox(es)
     * @param node     the node to be refreshed
     * @param np       the NodeProvider doing the refresh
     */
    private static void initiateRefresh(Window parent, SADeviceNode node, NodeProvider np)
    {
        m_Node = node;
        m_NodeProvider = np;

        // performOp does the refresh. success then inspects the node's resulting status.
        AbstractTaskAdapter ata = new AbstractTaskAdapter(parent, new BusyWindow(parent))
        {
            public void performOp()
            {
                m_NodeProvider.refreshArray((SADeviceNode) m_Node);
            }

            public void success()
            {
                // Only status 4 after the refresh brings up an error box. Any other status
                // finishes silently.
                if (m_Node.getStatus() == 4)
                {
                    String errorMessage;
                    // This uses the flag stored by refreshArray, not a value passed to
                    // initiateRefresh. The cached text comes from SharedResource and the uncached
                    // text from this package's Resource.
                    if (m_CacheDataAvailable)
                    {
                        errorMessage = SharedResource.getString("TEXT_REFRESH_ERROR_CACHED");
                    }
                    else
                    {
                        errorMessage = Resource.getString("TEXT_REFRESH_ERROR_NOT_CACHED");
                    }
                    // This uses the stored parent rather than the parent argument. The two are the
                    // same when reached through refreshArray.
                    MessageBox mb = new MessageBox(m_Parent,
                                                   SharedResource.getString("TITLE_REFRESH_ERROR"),
                                                   errorMessage,
                                                   3,
                                                   5,
                                                   10);

                    mb.setHelpID(m_HelpBroker, "sa_unresponsive");
                    mb.setVisible(true);
                }
            }

            // A cancelled password prompt ends the operation with no message.
            public void passwordCancel()
            {
            }
        };
        ata.start();
    }
}
