package zaltevo.samworks.engine;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.InheritSystemThemeDialogPanel;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SALinkPathImpl;
import zaltevo.dmv.internal.SANicAndLocationInfo;
import zaltevo.samworks.alerts.CombinedEmailAlertsDialog;
import zaltevo.samworks.alerts.EmbeddedAlertSnmpPanel;
import zaltevo.samworks.gui.AboutDialogPanel;
import zaltevo.samworks.gui.FrameworkEngineAddArraysDialog;
import zaltevo.samworks.gui.FrameworkEngineContactingContentPanel;
import zaltevo.samworks.gui.FrameworkEngineUnidentifiedContentPanel;
import zaltevo.samworks.gui.FrameworkEngineUnresponsiveContentPanel;
import zaltevo.samworks.gui.FrameworkEngineUtilities;
import zaltevo.samworks.interfaces.StatusActionHandler;
import zaltevo.services.sa.FrameworkService;
import zaltevo.services.sa.ServiceBroker;
import zaltevo.shared.ActionConstants;
import zaltevo.shared.DeviceCoupler;
import zaltevo.shared.DialogPanelStatusEvent;
import zaltevo.shared.FrameworkActionMap;
import zaltevo.shared.FrameworkDialog;
import zaltevo.shared.FrameworkDialogPanel;
import zaltevo.shared.LinkPath;
import zaltevo.shared.NewContainerEvent;
import zaltevo.shared.NewContainerListener;
import zaltevo.shared.SALinkPath;
import zaltevo.shared.SummaryPanelInterface;
import zaltevo.shared.UpdateActionsEvent;
import zaltevo.shared.UpdateActionsListener;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JPanel;

/**
 * This wraps one domain node, or the default entry that has no node, for the engine UI. It routes
 * actions to built-in dialogs or to the device's FrameworkService and builds the device summary
 * page. Instances are sorted by display name, ignoring case.
 */
public class FrameworkDevice implements NewContainerListener, Comparable, StatusActionHandler, ActionConstants
{

    /* Constants */
    public static final int FRAMEWORKDEVICE_NODE_TYPE_DEFAULT_NODE = 0;
    public static final int FRAMEWORKDEVICE_NODE_TYPE_SADEVICE_NODE = 1;
    public static final int FRAMEWORKDEVICE_NODE_TYPE_UNIDENTIFIEDDEVICE_NODE = 2;

    /**
     * This is used wherever the code clears the card name, action name or help ID, and as the
     * fallback for action 55.
     */
    private static final String EMPTY_STRING = "";
    private static final int MAX_RETRIES = 6;

    private DomainNode m_Node;
    private Window m_Parent = null;
    private String m_DisplayName = null;
    private NodeProvider m_NodeProvider;
    private AlertManager m_AlertManager;
    private HelpBroker m_HelpBroker = null;
    private ServiceBroker m_ServiceBroker;
    private boolean m_IsDefault;
    private EmbeddedPanel m_Panel;
    private FrameworkService m_FrameworkService = null;
    private FrameworkDialog m_FrameworkDialog;
    private FrameworkDialogPanel m_DialogPanel;
    private DeviceCoupler m_DeviceCoupler = null;
    private boolean m_IsActive = false;
    private HelpSet m_HelpSet = null;
    private UpdateActionsListener m_UpdateActionsListener = null;
    private boolean m_IsUpdateActionsListenerAdded = false;
    private boolean m_IsFirmwareChanged = false;
    private boolean m_IsPartiallyManaged = false;
    private int m_LinkPathCount;
    /** Set when the coupler gave no FrameworkService, so the retries are not made again. */
    private boolean m_IsFrameworkServiceMissing = false;

    /* summary page for device */
    private JPanel m_SummaryPanel;
    private Container m_SummaryContainer = null;
    private JPanel m_UnresponsiveContentPanel = null;
    private JPanel m_ContactingContentPanel = null;
    private JPanel m_UnidentifiedContentPanel = null;

    /**
     * creates a default device
     * @param deviceName - displayed name of this node
     */
    public FrameworkDevice(String deviceName, NodeProvider nodeProvider, HelpBroker helpBroker)
    {
        m_DisplayName = deviceName;
        m_NodeProvider = nodeProvider;
        m_HelpBroker = helpBroker;
        m_IsDefault = true;
    }

    /**
     * creates a non-default device for the given node
     * @param deviceNode - the DomainNode representing the device
     * @param parent - the parent window
     * @param serviceBroker - the class that allows retrieval of a device service
     */
    public FrameworkDevice(DomainNode deviceNode, Window parent, ServiceBroker serviceBroker, NodeProvider nodeProvider,
                           AlertManager alertManager, HelpBroker helpBroker)
    {
        m_Node = deviceNode;
        m_Parent = parent;
        m_ServiceBroker = serviceBroker;
        m_DisplayName = m_Node.getName();
        m_NodeProvider = nodeProvider;
        m_AlertManager = alertManager;
        m_HelpBroker = helpBroker;
        m_IsDefault = false;

        // only non-default devices do the following
        m_SummaryPanel = new JPanel(new BorderLayout());
        m_SummaryPanel.setOpaque(false);

    }

    /**
     * Help broker instance
     * @param helpBroker
     */
    public void setHelpBroker(HelpBroker helpBroker)
    {
        m_HelpBroker = helpBroker;
    }

    /**
     * mark that the firmware has changed
     */
    public void setFirmwareChanged()
    {
        m_IsFirmwareChanged = true;
    }

    /**
     * Get the Domain Node Object
     * @return DomainNode m_Node
     */
    public DomainNode getDeviceNode()
    {
        return m_Node;
    }   // public DomainNode getDeviceNode()

    /**
     * Set the Domain Node Object.
     * Ignored on a default device.
     *
     * @param deviceNode
     */
    public void setDeviceNode(DomainNode deviceNode)
    {
        // A default device never gets a node. This keeps getStatus and getFrameworkDeviceType
        // returning their default values for it.
        if (m_IsDefault)
        {
            Trace.println(79,
                          "FrameworkDevice - setDeviceNode called on default FrameworkDevice");
            return;
        }
        m_Node = deviceNode;
        // The display name always follows the current node, so compareTo and toString reflect a
        // renamed node after it is replaced.
        m_DisplayName = m_Node.getName();
    }   // public void setDeviceNode(DomainNode deviceNode)

    /**
     * @param action - name of action to retrieve data for
     * @return node specific action data as object
     */
    public Object getActionData(String action)
    {
        int actionIdentifier = FrameworkActionMap.getActionIdentifier(action);
        if (Trace.isTracing(55))
        {

            Trace.println(55, "FrameworkDevice: action = " +
                                                     action + ", actionIdentifier = " +
                                                     actionIdentifier);
        }
        switch (actionIdentifier)
        {
            case 37:
                if (getFrameworkService() != null)
                {
                    return m_FrameworkService.getFrameworkContainer(37, m_Parent, m_HelpBroker, false);
                }
                else
                    return null;

            case 41:
                // The help set is cached. The service is asked for action 41 only while m_HelpSet
                // is still null.
                if (m_HelpSet == null)  // check to see if we already got it
                {
                    if (getFrameworkService() != null)  // may be first time, so get it
                    {
                        m_HelpSet =
                                (HelpSet) m_FrameworkService.
                                        performFrameworkAction(41);
                    }
                }

                return m_HelpSet;

            case 55:
                // If there is no service, this returns an empty string instead of null, so callers
                // can use the result as text directly.
                if (getFrameworkService() != null)
                    return (String) m_FrameworkService.performFrameworkAction(55);
                else
                    return EMPTY_STRING;

            default:
                if (Trace.isTracing(79))
                    Trace.println(79,
                                  "FrameworkDevice: getActionData called with action = " +
                                  action);
                return null;
        }
    }

    /**
     * perform the action in its own dialog
     * @param action - name of action to perform
     * @param parent - the parent window
     * @return true if the action was started
     */
    public boolean doAction(String action, Window parent)
    {
        return doAction(action, null, parent);
    }

    /**
     * perform the action, embedded in the given panel if there is one
     * @param action - name of action to perform
     * @param panel - panel to embed the action in, or null for a dialog
     * @param parent - the parent window
     * @return true if the action was started
     */
    public boolean doAction(String action, EmbeddedPanel panel, Window parent)
    {
        // The panel and parent are kept for later callbacks, such as displayNewContainer and
        // setHelpID, that run after this method has returned.
        m_Panel = panel;
        m_Parent = parent;
        boolean embed;
        if (m_Panel == null)
        {
            embed = false;
        }
        else
        {
            embed = true;
            m_Panel.setHelpBroker(m_HelpBroker);
        }

        int actionIdentifier = FrameworkActionMap.getActionIdentifier(action);
        if (Trace.isTracing(55))
        {
            Trace.println(55, "FrameworkDevice: action = " +
                                                     action + ", actionIdentifier = " +
                                                     actionIdentifier + ", embed = " + embed);
        }

        // a default device only supports adding arrays and about
        if (m_IsDefault && actionIdentifier != 3 && actionIdentifier != 1)
        {
            if (Trace.isTracing(79))
                Trace.println(79, "Attempt to perform action " + action + " on default FrameworkDevice");
            return false;
        }

        switch (actionIdentifier)
        {
            case 1:
                m_DialogPanel = new AboutDialogPanel(embed, m_Parent, getFrameworkService());
                m_DialogPanel.showEmbedded(m_Parent, m_Panel, m_HelpBroker);
                return true;

            case 3:
                new FrameworkEngineAddArraysDialog(m_Parent, m_NodeProvider, m_HelpBroker).setVisible(true);
                return true;

            case 4:
                FrameworkEngineUtilities.performRemove(m_Parent, m_Node, m_NodeProvider);
                return true;

            case 5:
            {
                // A refresh still goes ahead without a service. The helper is only told whether a
                // service was available.
                boolean hasService = getFrameworkService() != null;
                FrameworkEngineUtilities.refreshArray(m_Parent, m_Node, m_NodeProvider, hasService, m_HelpBroker);
                return true;
            }

            case 7:
                m_DialogPanel = new CombinedEmailAlertsDialog(m_Parent, m_Node, m_AlertManager, embed);
                m_DialogPanel.showEmbedded(m_Parent, m_Panel, m_HelpBroker);
                return true;

            case 8:
                m_DialogPanel = EmbeddedAlertSnmpPanel.getAsDialogPanel(m_Parent, m_Node, m_AlertManager, embed);
                m_DialogPanel.showEmbedded(m_Parent, m_Panel, m_HelpBroker);
                return true;

            case 9:
                m_DialogPanel = new InheritSystemThemeDialogPanel(m_HelpBroker, embed);
                m_DialogPanel.showEmbedded(m_Parent, m_Panel, m_HelpBroker);
                return true;

            default:
            {
                // Any action not handled above is delegated to the device's framework service.
                // With no service, the action is reported as not started.
                if (getFrameworkService() == null)
                {
                    Trace.println(79, "Unable to get Framework Service for action " + action);
                    return false;
                }

                Container frameworkContainer = m_FrameworkService.getFrameworkContainer(actionIdentifier,
                        m_Parent, m_HelpBroker, embed);
                if (frameworkContainer == null)
                    return false;

                // The service may return either a full dialog or a dialog panel, and each needs a
                // different way of being shown.
                if (frameworkContainer instanceof FrameworkDialog)
                {
                    m_FrameworkDialog = (FrameworkDialog) frameworkContainer;
                    // When embedded, the help ID, status listener and container listener are wired
                    // up before the dialog is shown. This lets the first events reach the
                    // embedding panel.
                    if (embed)
                    {
                        setHelpID(m_FrameworkDialog.getHelpString());
                        m_FrameworkDialog.setDialogPanelStatusListener(m_Panel);
                        m_FrameworkDialog.addNewContainerListener(this);
                        // when the dialog closes, notify listeners so the embedded container is removed
                        m_FrameworkDialog.addWindowListener(new WindowAdapter()
                        {
                            @Override
                            public void windowClosed(WindowEvent event)
                            {
                                // This null check is needed because cancelAction may already have
                                // cleared the field when the close event arrives.
                                if (m_FrameworkDialog != null)
                                {
                                    m_FrameworkDialog.fireNewContainerEvent(new NewContainerEvent(event.getSource()));
                                }
                            }
                        });
                    }
                    m_FrameworkDialog.setVisible(true);
                }
                else
                {
                    m_DialogPanel = (FrameworkDialogPanel) frameworkContainer;
                    if (embed)
                        m_DialogPanel.showEmbedded(m_Parent, m_Panel, m_HelpBroker);
                    else
                        m_DialogPanel.showDialog(m_Parent, true);
                }
                return true;
            }
        }
    }

    /**
     * close any dialog or dialog panel of the current action
     */
    public void cancelAction()
    {
        // The dialog is hidden before it is disposed, and the fields are set to null so a second
        // cancel does nothing.
        if (m_FrameworkDialog != null)
        {
            m_FrameworkDialog.setVisible(false);
            m_FrameworkDialog.dispose();
            m_FrameworkDialog = null;
        }
        if (m_DialogPanel != null)
        {
            m_DialogPanel.close();
            m_DialogPanel = null;
        }
    }

    /**
     * @return true if this is the default device
     */
    public boolean isDefault()
    {
        return m_IsDefault;
    }

    /**
     * is this action supported
     * @param action
     * @return true
     */
    public boolean isActionSupported(String action)
    {
        // These two actions are supported even on the default device. They match the only actions
        // doAction allows there.
        if (action.equals("addArray") || action.equals("about"))
            return true;

        if (m_IsDefault)
            return false;

        // Must check this first
        if (action.equals("inheritSystemSettings"))
        {
            return InheritSystemThemeDialogPanel.getIsSupportedAction();
        }
        else if (m_Node.getNodeType() == 3 &&
                (action.equals("removeArray") || action.startsWith("help_")))
        {
            return true;
        }
        if (m_Node.getNodeType() != 3 &&
                (action.equals("removeArray") || action.startsWith("help_") ||
                 action.equals("setEmailAlerts") || action.equals("setSnmpAlerts")))
        {
            return true;
        }
        else if (action.equals("refreshLink"))
        {
            return getStatus() == 4;
        }
        // Any action not recognised above requires the framework service, which may block while it
        // retries.
        if (getFrameworkService() == null)
        {
            Trace.println(55, "FrameworkDevice - m_FrameworkService is null");
            return false;
        }

        return m_FrameworkService.isActionValid(action);
    }   // public boolean isActionSupported(String action)

    /**
     * does this action cancel
     * @param action
     * @return true if this action cancels
     */
    public boolean doesActionCancel(String action)
    {
        // This always returns true, whatever the action.
        return true;
    }

    /**
     * represented SA device name
     * @return - name of SA device
     */
    public String getName()
    {
        return m_DisplayName;
    }

    /**
     * activate is called the first time the device is selected
     */
    public void activate()
    {
        if (Trace.isTracing(55))
        {
            Trace.println(55,
                          "FrameworkDevice: Activate called on " + getName());
        }
        // A default device is never marked active, so update() never initializes it.
        if (isDefault())
            return;

        m_IsActive = true;
        // The partially managed message box is shown before the summary is built, and it runs on
        // every activation.
        checkPartiallyManaged();
        initialize();

    }

    /**
     * add this object as the UpdateActionsListener or save it for later
     */
    public void addUpdateActionsListener(UpdateActionsListener surListener)
    {
        m_UpdateActionsListener = surListener;

        if (getFrameworkService() != null)
        {
            try
            {

                m_FrameworkService.addUpdateActionsListener(m_UpdateActionsListener);
                m_IsUpdateActionsListenerAdded = true;

            }
            catch (AbstractMethodError ame)
            {
                Trace.println(55, "FrameworkDevice addUpdateActionsListener not supported on this client version");
            }
        }
    }

    /**
     * remove this object as the UpdateActionsListener
     */
    public void removeUpdateActionsListener()
    {
        if (getFrameworkService() != null)
        {
            try
            {
                m_FrameworkService.removeUpdateActionsListener();

            }
            catch (AbstractMethodError ame)
            {
                Trace.println(55, "FrameworkDevice removeUpdateActionsListener not supported on this client version");
            }

        }
    }

    /**
     * getSummaryPanel
     */
    public JPanel getSummaryPanel()
    {
        return m_SummaryPanel;
    }

    /**
     * @return m_DisplayName
     */
    @Override
    public String toString()
    {
        return (m_DisplayName);
    }

    /**
     * @return current status of node
     */
    public int getStatus()
    {
        // Status 6 is returned when no node is attached, as for the default device.
        if (m_Node != null)
            return m_Node.getStatus();
        else
            return 6;
    }

    /**
     * Framework Device types - action: Maping to node type
     * 0 - Default Node - None
     * 1 - Storage Array - SADeviceNode (2)
     * 2 - UnidentifiedDeviceNode (3)
     */
    public int getFrameworkDeviceType()
    {
        if (m_Node != null)
        {
            if (m_Node.getNodeType() == 2)
                return FRAMEWORKDEVICE_NODE_TYPE_SADEVICE_NODE;
            else if (m_Node.getNodeType() == 3)
                return FRAMEWORKDEVICE_NODE_TYPE_UNIDENTIFIEDDEVICE_NODE;
        }

        return FRAMEWORKDEVICE_NODE_TYPE_DEFAULT_NODE;
    }   // public int getFrameworkDeviceType()

    /**
     * This will clear the device coupler and framework service variables.
     * This should be done when the device node is replaced with an updated version
     * so that the next time a frameworkservice is used, we start from a cold start.
     */
    public void clearDeviceCouplerAndService()
    {
        m_DeviceCoupler = null;
        m_FrameworkService = null;
        m_IsFrameworkServiceMissing = false;
        // The summary container is cleared along with the service, so the next initialize rebuilds
        // the page from the new service instead of keeping the old one.
        m_SummaryContainer = null;  // need to reload the framework service for initial page when displaying new node
    }   // public void clearDeviceCouplerAndService()

    /**
     * a new container is being used, get rid of old one if it exists
     * @param event - contains a new container or null
     */
    public void displayNewContainer(NewContainerEvent event)
    {
        Container newContainer = event.getContainer();

        // A null container means the embedded action has finished. The panel is then emptied and
        // hidden, and its help ID is reset.
        if (newContainer == null)
        {
            m_Panel.removeContainer();
            m_Panel.setVisible(false);
            m_Panel.setActionName(EMPTY_STRING);
            m_Panel.setCardName(EMPTY_STRING);
            setHelpID(EMPTY_STRING);
            Trace.println(55, "FrameworkDevice: displayNewContainer - remove container");
        }
        else
        {
            Trace.println(55, "FrameworkDevice: displayNewContainer - add container");
            m_Panel.addContainer(newContainer);
            if (event.getTitle() != null)
                m_Panel.setCardName(event.getTitle());
            else
                m_Panel.setCardName(EMPTY_STRING);

            if (!m_Panel.isVisible())
                m_Panel.setVisible(true);
        }
    }

    /**
     * this object is to be compared to another
     * @param obj - the object we are comparing this object to
     * @return negative, zero or positive based on name of this object
     */
    public int compareTo(Object obj)
    {
        // Names are compared in lower case, so "abc" and "ABC" give 0. The argument must be a
        // FrameworkDevice, or the cast throws ClassCastException.
        return getName().toLowerCase().compareTo(((FrameworkDevice) obj).getName().
                                                 toLowerCase());
    }

    /**
     * If partially managed device has now become completed
     * or if no of link paths have changed
     * then change the summary page.
     */
    public void updateIfPartiallyManagedOrLinkPathChanged()
    {
        if (m_Node == null)
            return;

        // Only storage array nodes, which are type 2, keep a partial-management flag and a link
        // path count.
        if (m_Node.getNodeType() != 2)
            return;

        // Completing a partially managed device takes priority. The link count is not refreshed on
        // that pass and is reset in initialize through update.
        if (m_IsPartiallyManaged && !((SADeviceNode)m_Node).hasIncompletePath())
        {
            m_IsPartiallyManaged = false;
            update();
        }
        else if (m_LinkPathCount != m_Node.getLinkPaths().length)
        {
            m_LinkPathCount = m_Node.getLinkPaths().length;
            update();
        }
    }   // updateIfPartiallyManagedOrLinkPathChanged()

    /**
     * update is called when the snapshot changes
     */
    public void update()
    {
        // Snapshot changes are ignored until the device has been activated.
        if (m_IsActive)
            initialize();
    }

    /**
     * this gets called upon activation to initialize the device
     */
    private void initialize()
    {
        ArrayList linkPathList = new ArrayList();
        // No summary is built for a missing node or for status 5 or 7. Whatever was shown before
        // stays in place.
        if (m_Node == null ||
            m_Node.getStatus() == 5 ||
            m_Node.getStatus() == 7)
        {
            if (Trace.isTracing(55))
                Trace.println(55, "Framework Device: Do not initialize, node " +
                                                getName() + " status " + getStatus());
            return;
        }

        if (m_Node.getNodeType() == 3)
        {
            // add a panel for an unidentified device
            if (m_SummaryContainer == null && m_UnidentifiedContentPanel == null)
            {
                m_UnidentifiedContentPanel = new FrameworkEngineUnidentifiedContentPanel(true);
                m_SummaryPanel.add(m_UnidentifiedContentPanel, BorderLayout.NORTH);
            }
            m_Parent.validate();
            m_Parent.repaint();
            return;
        }

        if (m_Node.getStatus() == 0)  // Contacting Array
        {
            // The "contacting" placeholder is likewise added only once, and only when there is no
            // summary container yet.
            if (m_SummaryContainer == null && m_ContactingContentPanel == null)
            {
                // Contacting Arrays.  Please wait...
                m_ContactingContentPanel = new FrameworkEngineContactingContentPanel(true);

                m_SummaryPanel.add(m_ContactingContentPanel, BorderLayout.NORTH);
            }

            m_Parent.validate();
            m_Parent.repaint();
            return;
        }
        else if (m_Node.getStatus() == 4)
        {
            if (m_SummaryContainer == null && m_UnresponsiveContentPanel == null)
            {
                if (m_Node.getNodeType() == 2)
                {
                    SALinkPathImpl[] linkPaths =
                        ((SADeviceNode)m_Node).getLinkPathList();

                    // Unresponsive array
                    m_UnresponsiveContentPanel = new FrameworkEngineUnresponsiveContentPanel(m_HelpBroker, linkPaths, true);


                    // Anything already shown, such as the contacting panel, is removed so the
                    // unresponsive panel replaces it.
                    if (m_SummaryPanel.countComponents() > 0)
                        m_SummaryPanel.removeAll();

                    m_SummaryPanel.add(m_UnresponsiveContentPanel,
                                       BorderLayout.NORTH);
                }
            }

            m_Parent.validate();
            m_Parent.repaint();
            return;
        }

        // The flag is cleared before the listener is told to refresh its actions for this node's
        // world-wide name. This way one firmware change produces exactly one notification.
        if (m_IsFirmwareChanged && m_UpdateActionsListener != null)
        {
            m_IsFirmwareChanged = false;
            m_UpdateActionsListener.updateSupportedActions(new UpdateActionsEvent(this,
                                                                                  m_Node.
                    getWorldWideName()));
        }

        // The coupler is loaded once per node. If loading fails it stays null, and
        // getFrameworkService then returns null without retrying.
        if (m_DeviceCoupler == null && m_Node.getNodeType() == 2)
        {
            if (Trace.isTracing(55))
                Trace.println(55,
                              "Framework Device - Loading device coupler for node " +
                              this.getName() + ", status " + this.getStatus());

            try
            {
                m_DeviceCoupler = ((SADeviceNode)m_Node).loadDeviceCoupler(
                        false, false, true);
                Trace.println(55, "Device coupler loaded");
            }
            catch (NodeProviderException nodeProviderException)
            {
                if (Trace.isTracing(79))
                {
                    Trace.println(79,
                              "FrameworkDevice - loadDeviceCoupler: node " +
                              getName() +
                              ", error code: " + nodeProviderException.getErrorCode());
                }
            }
        }
        // Without a service no summary container is created, and the data setup below is skipped.
        createSummaryPage();

        // initalize the data containers;
        if (m_SummaryContainer != null)
        {

            // The container returned for action 36 has to implement SummaryPanelInterface, or this
            // cast throws.
            SummaryPanelInterface summaryPanelInterface = (SummaryPanelInterface)m_SummaryContainer;

            // set monitor by alerts flag if there is one or more alerts settings.
            summaryPanelInterface.setMonitoredByAlerts(m_Node.getAllAlertSettings() != null
             && m_Node.getAllAlertSettings().length > 0);

            // keep only the server links
            LinkPath[]  linkPaths = m_Node.getLinkPaths();

            // The count includes all link paths, not just server links.
            // updateIfPartiallyManagedOrLinkPathChanged compares against this same total.
            m_LinkPathCount = linkPaths.length;
            for (int index = 0; index < m_LinkPathCount; index++)
            {
                if (((SALinkPath)linkPaths[index]).isServerLink())
                    linkPathList.add(linkPaths[index]);
            }

            linkPaths =  (LinkPath[]) linkPathList.toArray(new LinkPath[linkPathList.size()]);
            summaryPanelInterface.setLinkPaths(linkPaths);

            // gen list of ip addresses and slots
            ArrayList addressList = new ArrayList();
            ArrayList slotList = new ArrayList();
            generateIPList(addressList, slotList);

            summaryPanelInterface.setOutOfBandInfo(addressList, slotList);

            if (m_Node instanceof SADeviceNode)
            {
                SADeviceNode node = (SADeviceNode)m_Node;

                if (node != null)
                {
                    // Storing the flag here lets updateIfPartiallyManagedOrLinkPathChanged notice
                    // when the incomplete path is later completed.
                    m_IsPartiallyManaged = node.hasIncompletePath();
                    summaryPanelInterface.setPartiallyManaged(m_IsPartiallyManaged);
                }
            }
        }
        Trace.println(55, "End of initialize - node " + getName());
    }   // private void initialize()

    private void generateIPList(ArrayList addressList, ArrayList slotList)
    {

        // Node info is expected to be SANicAndLocationInfo entries. The two output lists are
        // filled in parallel, one entry per address, in ascending slot order.
        SANicAndLocationInfo[] arrayItems = (SANicAndLocationInfo[])m_Node.getNodeInfo();
        ArrayList nicsInSlot = new ArrayList();
        ArrayList slotsFound = new ArrayList();
        InetAddress address;

        if (arrayItems == null || arrayItems.length == 0)
            return;
        else
        {
            //First generate list of non-repeating slots
            for (int i = 0; i < arrayItems.length; i++)
            {
                int slot = arrayItems[i].getSlot();
                boolean inList = false;

                for (int j = 0; j < slotsFound.size(); j++)
                {
                    if (slot == ((Integer)slotsFound.get(j)).intValue())
                        inList = true;
                }

                if (!inList)
                    slotsFound.add(new Integer(slot));
            }

            Collections.sort(slotsFound);

            //loop through available slots, get any nics with that slot, and add them
            for (int i = 0; i < slotsFound.size(); i++)
            {
                nicsInSlot.clear();

                // NICs keep their original array order within each slot.
                for (int j = 0; j < arrayItems.length; j++)
                {
                    if (arrayItems[j].getSlot() == ((Integer)slotsFound.get(i)).intValue())
                        nicsInSlot.add(arrayItems[j]);
                }

                if (nicsInSlot.size() > 0)
                {
                    for (int k = 0; k < nicsInSlot.size(); k++)
                    {
                        SANicAndLocationInfo tmp = (SANicAndLocationInfo)nicsInSlot.get(k);
                        try
                        {
                            address = InetAddress.getByAddress(tmp.getHostName(), tmp.getNicIp().getAddress());
                        }
                        catch (UnknownHostException uhe)
                        {
                            Trace.println(79, "FrameworkDevice: The hostname or ip-address for the current array is in an invalid format");
                            // An entry whose address cannot be built is skipped in both lists, so
                            // addresses and slots stay paired.
                            continue;
                        }
                        addressList.add(address);
                        slotList.add(new Integer(tmp.getSlot()));
                    }
                }
            }
        }
    }   // private void generateIPList(ArrayList addressList, ArrayList slotList)

    /**
     * getFrameworkService returns an actual FrameworkService interface if one is available.
     * It tries up to MAX_RETRIES times, sleeping one second between attempts.
     * If no service is achieved, null will be returned.
     */
    private FrameworkService getFrameworkService()
    {
        // The lookup runs only while no service is cached and the device is not the default one,
        // so a default device always gets null back. Once a service is found it is kept until
        // clearDeviceCouplerAndService resets it.
        if (m_FrameworkService == null && !m_IsDefault && !m_IsFrameworkServiceMissing)
        {
            // A service can only be requested through the device coupler, and the coupler is
            // loaded in initialize. Before activation, or after a failed load, every caller sees
            // null here without any retries.
            if (m_DeviceCoupler == null)
            {
                Trace.println(55, "FrameworkDevice: getFrameworkService() called, but deviceCoupler not set");
                return null;
            }
        /* try MAX_RETRIES times to get the service */
            for (int i = 0; i < MAX_RETRIES; i++)
            {
                m_FrameworkService = (FrameworkService)
                                     m_ServiceBroker.getServiceForDevice("FrameworkService",
                        m_DeviceCoupler);

                if (m_FrameworkService != null)
                {
                    // The help set is fetched again whenever a fresh service is obtained, so a
                    // later request for action 41 returns data from the current service.
                    m_HelpSet = (HelpSet) m_FrameworkService.performFrameworkAction(41);
                    // A listener that was registered before any service existed is handed to the
                    // service here, as soon as one is first obtained.
                    if (m_UpdateActionsListener != null && !m_IsUpdateActionsListenerAdded)
                    {

                        try
                        {
                            m_FrameworkService.addUpdateActionsListener(m_UpdateActionsListener);

                        }
                        catch (AbstractMethodError ame)
                        {
                            Trace.println(55, "FrameworkDevice addUpdateActionsListener not supported on this client version");
                        }
                    }
                    return m_FrameworkService;
                }

                Trace.println(55, "FrameworkEngine - Unable to get FrameworkService");

                // No sleep follows the final attempt, so the method returns as soon as the last
                // try fails.
                if (i < MAX_RETRIES - 1)
                {
                    if (Trace.isTracing(55))
                        Trace.println(55, "Sleeping 1 second, i=" + i);

                    try
                    {
                        // An interrupt only cuts the current wait short. The loop still continues
                        // up to MAX_RETRIES.
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ie)
                    {}
                }
            }

            Trace.println(79, "Framework service not created");
            m_IsFrameworkServiceMissing = true;
        }

        return m_FrameworkService;
    }   // private FrameworkService getFrameworkService()

    /**
     * create the summary page for this device
     */
    private void createSummaryPage()
    {

        // An existing summary container is reused, and the parent is only revalidated.
        // clearDeviceCouplerAndService forces a rebuild.
        if (m_SummaryContainer != null)
        {
            m_Parent.validate();
            m_Parent.repaint();
            return;
        }
        // create the initial setup page to display in the right side of the engine panel
        if (getFrameworkService() == null)
        {
            Trace.println(79, "Unable to get Framework Dialog for createSummaryPage");
            return;
        }

        m_SummaryContainer = m_FrameworkService.getFrameworkContainer(36, m_Parent, m_HelpBroker, true);
        // The summary replaces any placeholder panel that was shown while contacting the device or
        // while it was unresponsive.
        m_SummaryPanel.removeAll();
        m_SummaryPanel.add(m_SummaryContainer, BorderLayout.CENTER);
        m_Parent.validate();
        m_Parent.repaint();

        // The result is not used. The call is made only to let the service handle
        // "OpenInitialSetupPanel" after the summary is shown.
        getActionData("OpenInitialSetupPanel");
    }

    private void setHelpID(String helpID)
    {
        if (m_Panel != null)
        {
            DialogPanelStatusEvent panelStatusEvent;

            // A non-empty ID is sent as a status 1 event. A null or empty ID is sent as a status 2
            // event. Nothing is sent when no panel is embedded.
            if (helpID != null && helpID.length() > 0)
            {
                panelStatusEvent = new DialogPanelStatusEvent(this,
                        1, helpID);
            }
            else
            {
                panelStatusEvent = new DialogPanelStatusEvent(this, 2);
            }
            m_Panel.panelStatusChanged(panelStatusEvent);
        }
    }

    private void checkPartiallyManaged()
    {
        if (m_Node instanceof SADeviceNode)
        {
            SADeviceNode node = (SADeviceNode)m_Node;

            if (node != null && node.hasIncompletePath())
            {
                new MessageBox(m_Parent,
                               Resource.getString("PARTIALLY_MANAGED_TITLE"),
                               Resource.getString("PARTIALLY_MANAGED_TEXT"),
                               3,
                               4,
                               13).setVisible(true);
            }
        }
    }
}   // public class FrameworkDevice implements NewContainerListener, Comparable, StatusActionHandler, ActionConstants
