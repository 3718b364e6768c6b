package zaltevo.samworks.engine;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.MainLogListener;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.DeviceCouplerShutdownListener;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.EMWServiceBroker;
import zaltevo.dmv.internal.NodeLinkStateChangeEvent;
import zaltevo.dmv.internal.NodeLinkStateChangeListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.NodeStateChangeListener;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.samworks.interfaces.ActionHandler;
import zaltevo.shared.BytesToHexString;
import zaltevo.shared.DefaultHelpBrokerExtension;
import zaltevo.shared.FrameworkActionMap;
import zaltevo.shared.PreferenceStore;
import zaltevo.shared.UpdateActionsEvent;
import zaltevo.shared.UpdateActionsListener;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.DataStoreException;

import java.awt.Rectangle;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Set;

import javax.help.HelpBroker;
import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * List model of FrameworkDevice entries shown as the device list. In standalone mode it owns the
 * data store, node provider, alert manager and log listener; otherwise it borrows a node provider
 * it was given. It listens to the provider for domain, node state and link state changes, and to
 * each device for action updates.
 */
public class FrameworkEngine extends DefaultListModel
    implements DomainChangeListener,
               NodeStateChangeListener,
               NodeLinkStateChangeListener,
               UpdateActionsListener, BackgroundTaskComplete
{
    private Window m_Parent;
    private HelpBroker m_HelpBroker;
    private String m_DefaultName = "";

    private NodeProvider m_NodeProvider;
    private DmvDataStore m_DmvDataStore;
    private PreferenceStore m_Preferences = null;

    private AlertManager m_AlertManager = null;
    private EMWServiceBroker m_EmwServiceBroker = null;
    private MainLogListener m_LogListener = null;

    private boolean m_IsStandaloneMode;

    /**
     * Standalone construction. Order matters: the data store must exist before the node provider
     * is built on it, and preferences are read from that store before processCommonConstruction,
     * so the help broker can restore its preferences.
     */
    public FrameworkEngine(Window    parent,
                           DefaultHelpBrokerExtension helpBroker,
                           String    name,
                           DeviceCouplerShutdownListener listener)
        throws FrameworkEngineException
    {
        m_IsStandaloneMode = true;

        loadDataStore();

        // allow change detect before loading node provider
        m_DmvDataStore.startChangeDetection();
        // Throws FrameworkEngineException with a localized message when the provider cannot be
        // created; the constructor then stops with no listeners registered.
        loadNodeProvider(m_DmvDataStore);

        m_Preferences = PreferenceStore.getInstance(m_DmvDataStore.getDataStore());

        m_NodeProvider.addDeviceCouplerShutdownListener( listener );

        processCommonConstruction(parent, helpBroker, name);

        // Built after processCommonConstruction, so during buildListModelElements below the
        // devices get this alert manager, not null.
        m_AlertManager = new AlertManager( m_DmvDataStore, m_NodeProvider );
        m_LogListener = new MainLogListener(parent, m_NodeProvider, m_AlertManager, m_HelpBroker);

        // add the SYMbol device factory
        m_NodeProvider.addDeviceFactory(new SYMbolDeviceFactory(m_NodeProvider));

        // pick up the nodes we have so far
        buildListModelElements();

        // start watching for domain changes
        // WARNING: Assumes that all methods through the
        // DomainChangeListener interface will NOT ASSUME that the
        // class is fully constructed

        final BackgroundTaskComplete complete = this;
        // The provider is started off the constructing thread. Its events can arrive before the
        // constructor returns, so listener methods must not rely on anything set after this point.
        BackgroundTask task = new BackgroundTask(complete) {
                public void performOp() {
                    m_NodeProvider.start();
                }};
        task.start();

    }

    /**
     * Embedded construction around one given device node. No data store, preferences or alert
     * manager are made here, so the preference methods return null or do nothing, and cleanup
     * leaves the shared provider running.
     */
    public FrameworkEngine(Window    parent,
                           DefaultHelpBrokerExtension helpBroker,
                           String    name,
                           NodeProvider nodeProvider,
                           SADeviceNode sadn)
        throws FrameworkEngineException
    {
        m_IsStandaloneMode = false;
        m_NodeProvider = nodeProvider;

        processCommonConstruction(parent, helpBroker, name);

        // Element 0 is always the default device, and the given node's device follows it;
        // updateListModelElements is never called in this mode, so the list stays as built.
        addElement(new FrameworkDevice(m_DefaultName, m_NodeProvider, m_HelpBroker));

        FrameworkDevice fm = new FrameworkDevice(sadn,
                                                 parent,
                                                 m_NodeProvider.getServiceBroker(),
                                                 m_NodeProvider,
                                                 null,
                                                 helpBroker);

        fm.addUpdateActionsListener(this);
        addElement(fm);
    }

    /**
     * Shared setup for both constructors; m_NodeProvider must already be set. Registering as a
     * listener is the last step, so events only see the fields set here.
     */
    private void processCommonConstruction(Window    parent,
                                           DefaultHelpBrokerExtension helpBroker,
                                           String    defaultName)
    {
        m_Parent = parent;
        m_HelpBroker = helpBroker;
        m_DefaultName = defaultName;

        m_EmwServiceBroker = m_NodeProvider.getServiceBroker();

        // m_Preferences is still null in embedded mode, and the trace line is written only when
        // standalone mode lacked a store.
        if (m_Preferences != null) {
            if (helpBroker != null) {
                helpBroker.setPreferenceStore(m_Preferences);
                helpBroker.restorePreferences();
            }
        } else {
            if (m_IsStandaloneMode) {
                Trace.println(79,
                              "FrameworkEngine unable to config help broker.");
            }
        }

        m_NodeProvider.addDomainChangeListener(this);
        m_NodeProvider.addNodeStateChangeListener(this);
        m_NodeProvider.addNodeLinkStateChangeListener(this);
    }

    /**
     * Called back by BackgroundTask when starting the provider throws; the failure is only traced,
     * so construction is not undone.
     */
    public void handleException(Exception exception)
    {
        if (Trace.isTracing(79)) {
            Trace.println(79,
                          "FrameworkEngine - handleException called");
            Trace.printStackTrace(79,
                                  exception);
        }
    }

    public void done()
    {
    }

    public Set getAllActions()
    {
        return FrameworkActionMap.getAllActions();
    }

    public Rectangle getSavedBounds()
    {
        if (m_Preferences != null) {
            return (Rectangle)m_Preferences.get("zaltevo.dmv.MainScreen_Bounds");
        }
        else {
            return null;
        }
    }

    public void saveBounds(Rectangle bounds)
    {
        if (m_Preferences != null) {
            m_Preferences.put("zaltevo.dmv.MainScreen_Bounds", bounds);
        }
    }

    public Integer getSavedWindowState()
    {
        if (m_Preferences != null) {
            return (Integer)m_Preferences.get("zaltevo.dmv.MainScreen_State");
        }
        else {
            return null;
        }
    }

    public void saveWindowState(int state)
    {
        if (m_Preferences != null) {
            m_Preferences.put("zaltevo.dmv.MainScreen_State",
                              new Integer(state));
        }
    }

    /**
     * Returns null when there are no preferences, nothing was saved, or no listed device has the
     * saved World Wide Name.
     */
    public ActionHandler getSavedItem()
    {
        FrameworkDevice device = null;
        if (m_Preferences != null) {
            // Use World Wide Name to identify items saved
            // in preferences, since it will not change
            final String wwnKey = "zaltevo.samworks.engine.Saved_WWN";
            final String wwn = (String)m_Preferences.get(wwnKey);
            if (wwn != null) {
                device = getFrameworkDeviceWithWorldWideName(wwn);
            }
        }

        return device;
    }

    /**
     * The item must be a FrameworkDevice or the cast throws. The default device has no node, so an
     * empty name is stored, and later getSavedItem finds nothing.
     */
    public void saveItem(ActionHandler item)
    {
        FrameworkDevice device = null;
        if (m_Preferences != null) {
            final String wwnKey = "zaltevo.samworks.engine.Saved_WWN";
            String storedWWN = "";
            if (((FrameworkDevice)item).getDeviceNode() != null) {
                storedWWN = ((FrameworkDevice)item).getDeviceNode().getWorldWideName();
            }

            m_Preferences.put(wwnKey, storedWWN);
        }

    }

    // Catch the domain change events so we know when to update the
    // device list
    public void domainChanged(DomainChangeEvent evt)
    {
        if (Trace.isTracing(55)) {
            Trace.println(55,
                          "Received domainChanged event "+evt.getEventType());
        }

        // Update the model elements
        // if we are in standalone mode
        if (m_IsStandaloneMode) {
            // List membership changes only in standalone mode; the embedded list is fixed at
            // construction.
            if (evt.getEventType() == 1 ||
                evt.getEventType() == 2 ||
                evt.getEventType() == 6 ||
                evt.getEventType() == 5) {
                SwingUtilities.invokeLater( new Runnable() {
                        public void run()
                        {
                            updateListModelElements();
                        }
                    });
            }
        }
        // Update the linked nodes elements
        if (evt.getEventType() == 4 ||
            evt.getEventType() == 1 ||
            evt.getEventType() == 6) {
            // Runs on the Swing event thread because this event may arrive on a provider thread
            // and the devices update GUI state.
            SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        for (int i = 0; i < FrameworkEngine.this.size(); i++) {
                            FrameworkDevice fw = (FrameworkDevice) FrameworkEngine.this.get(i);
                            fw.updateIfPartiallyManagedOrLinkPathChanged();
                        }
                    }
                });
        }
    }

    // Catch the state change events so we can update the GUI
    public void nodeStateChanged(NodeStateChangeEvent evt)
    {
        if (Trace.isTracing(55)) {
            Trace.println(55,
                          "Received nodeStateChanged event, node " +
                          ((DomainNode)evt.getSource()).getName() +
                          ", event " + evt.getEventType() +
                          ", state " + ((DomainNode)evt.getSource()).getStatus());
        }
        updateElement((DomainNode)evt.getSource());
    }

    // Catch the link state change events and refresh the matching device
    public void linkStateChanged(NodeLinkStateChangeEvent evt)
    {
        if (Trace.isTracing(55)) {
            Trace.println(55,
                          "Received linkStateChanged event, node " +
                          ((DomainNode)evt.getSource()).getName() +
                          ", event type " + evt.getEventType() +
                          ", state " + evt.getNodeLinkStatus());
        }
        final DomainNode evtSrcNode = (DomainNode)evt.getSource();

        for(int i = 0; i < size(); i++) {
            final FrameworkDevice fw = (FrameworkDevice)get(i);

            if (evtSrcNode.equals(fw.getDeviceNode()) ) {
                // The runnable updates the device matched here. Only the first matching device is
                // updated.
                SwingUtilities.invokeLater( new Runnable() {
                        public void run()
                        {
                            fw.update();
                        }
                    });

                break;
            }
        }
    }

    /* Called by FrameworkDevice when its supported actions change.
     */
    public void updateSupportedActions(UpdateActionsEvent evt)
    {
        if (Trace.isTracing(55)) {
            Trace.println(55,
                          "Received UpdateActions event, wwn " + evt.getWorldWideName() );
        }

        // Listeners are attached to devices in this list, so a null result means the device was
        // removed in between.
        FrameworkDevice device = getFrameworkDeviceWithWorldWideName(evt.getWorldWideName());
        if (device != null) {
            // reuse the node state changed code
            updateElement(device.getDeviceNode());
        }
    }

    // Return true iff an array with the passed in World Wide Name is managed.
    public boolean isArrayWWNManaged(byte [] wwnBytes)
    {
        boolean found = false;
        final String wwn = BytesToHexString.getHexString(wwnBytes);

        for (Enumeration e = elements(); !found && e.hasMoreElements(); ) {
            final FrameworkDevice fw  = (FrameworkDevice)e.nextElement();
            if (! fw.isDefault()) {
                if (wwn.equals(fw.getDeviceNode().getWorldWideName())) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Flush failures are only traced so shutdown continues. The provider, alert manager and log
     * listener are stopped only in standalone mode, where this class made them.
     */
    public void cleanup()
    {
       try
        {
            if (m_DmvDataStore != null)
                m_DmvDataStore.flush();
        }
        catch (DataStoreException e) {
            Trace.println(79,
                          "DataStore exception while flushing datastore");
            Trace.printStackTrace(79, e);
        }

        if (m_IsStandaloneMode) {
            // close node provider
            m_NodeProvider.stop();

            // close alert manager
            m_AlertManager.stop();

            // close log listener
            if (m_LogListener != null) {
                m_LogListener.shutdown();
                m_LogListener = null;
            }
        }
    }

// PRIVATE METHODS
    private void loadDataStore() throws FrameworkEngineException
    {
        try {
            m_DmvDataStore = new DmvDataStore( true );
        }
        catch (DataStoreException e) {
            // Error code 2 returns from the handler without throwing, so it is thrown here.
            handleDataStoreException(e);
            throw new FrameworkEngineException(e.toString(), e);
        }
    }

    private void loadNodeProvider(DmvDataStore dataStore) throws FrameworkEngineException
    {
        String errorString = "";

        try {
            m_NodeProvider = new NodeProvider(dataStore);
        }
        catch (NodeProviderException e) {
            // Codes 1 to 4 all map to one network message, and 7 to an unknown host message; any
            // other code gets the generic init message.
            switch (e.getErrorCode()) {
            case 1:
            case 2:
            case 3:
            case 4:
                errorString = SalsaResource.getString("MESSAGE_NODE_PROVIDER_NET_ERROR");
                break;

            case 7:
                errorString = SalsaResource.getString("UNKNOWN_HOST");
                break;

            default:
                errorString = SalsaResource.getString("MESSAGE_NODE_PROVIDER_INIT_ERROR");
            }
            throw new FrameworkEngineException(errorString, e);
        }
        catch (DataStoreException e) {
            handleDataStoreException(e);
            throw new FrameworkEngineException(e.toString(), e);
        }
        catch (Exception e) {
            throw new FrameworkEngineException(e.toString(), e);
        }
    }

    /**
     * Turns a data store error code into a localized message and throws it. Only code 2 returns
     * quietly. The permission and corruption messages take the store file and its backup as
     * arguments 0 and 1.
     */
    private void handleDataStoreException(DataStoreException e) throws FrameworkEngineException
    {
        Trace.println(79,
                      "Exception occurred while starting DMV");
        String errorString = "";
        switch (e.getErrorCode()) {
        case 2:
            return;

        case 3:
            errorString = SalsaResource.getString("MESSAGE_DATASTORE_GRAPH_ERROR");
            break;

        case 1:
        case 4:
        case 10:
        case 14:
            Object[] args = new Object[2];
            args[0] = DmvDataStore.getFileName();
            args[1] = DmvDataStore.getBackupFileName();
            errorString = MessageFormat.format(SalsaResource.getString("MESSAGE_DATASTORE_PERMISSION_ERROR"),
                                               args);
            break;

        case 6:
        case 7:
        case 8:
        case 9:
            args = new Object[2];
            args[0] = DmvDataStore.getFileName();
            args[1] = DmvDataStore.getBackupFileName();
            errorString = MessageFormat.format(SalsaResource.getString("MESSAGE_DATASTORE_CORRUPTED"),
                                               args);
            break;

        case 15:
            // An empty or unset data directory property gets a message that takes no argument.
            String dataDir = System.getProperty("zaltevo.datadir");
            if (dataDir != null && dataDir.length() != 0) {
                args = new Object[1];
                args[0] = dataDir;
                errorString = MessageFormat.format(SalsaResource.getString("MESSAGE_BAD_DATASTORE_DIR"),
                                                   args);
            }
            else {
                errorString = SalsaResource.getString("MESSAGE_NO_DATASTORE_DIR");
            }
            break;

        default:
            errorString = SalsaResource.getString("MESSAGE_UNKNOWN_DATASTORE_ERROR");
        }
        throw new FrameworkEngineException(errorString, e);
    }

    // Build up the initial list of device nodes
    private void buildListModelElements()
    {
        DomainNode[] domainNodes = m_NodeProvider.getNodes();
        ArrayList al = new ArrayList(domainNodes.length);

        for(int i = 0; i < domainNodes.length; i++) {
            if (domainNodes[i].getNodeType() == 2 ||
                domainNodes[i].getNodeType() == 3) {
                FrameworkDevice device = new FrameworkDevice(domainNodes[i],
                                                             m_Parent,
                                                             m_EmwServiceBroker,
                                                             m_NodeProvider,
                                                             m_AlertManager,
                                                             m_HelpBroker);
                device.addUpdateActionsListener(this);
                al.add(device);
            }
        }

        clear();

        if (al.size() > 0) {
            // Sort alphabetically
            Object[] newDeviceArray = al.toArray();
            Arrays.sort(newDeviceArray);

            for (int i = 0; i < newDeviceArray.length; i++) {
                addElement(newDeviceArray[i]);
            }
        }
        else {
            // If no array is present yet, display a Dynamic Status Page node.
            // This node will only be removed when the first array is discovered.
            FrameworkDevice device
                = new FrameworkDevice( m_DefaultName,
                                       m_NodeProvider,
                                       m_HelpBroker );
            addElement(device);
        }
    }

    /* Do NOT implement a brute-force method here, such as:
     * (1) Remove all FW device elements other than the default node
     * (2) Copying the new NodeProvider list to the FW device list
     * That approach would lose the current selection upon every change.
     *
     * This method does the following:
     * (1) Only append new FW devices to the list model
     * (2) Do not recreate any of the existing elements in the list model.
     * (3) Only remove entries from the list model whose DomainNode is no
     *     longer among the provider's device nodes.
     */
    private synchronized void updateListModelElements()
    {
        // Every current element starts as a removal candidate; each one still matched by a
        // provider node is taken out, and what is left is removed.
        ArrayList addElements = new ArrayList();
        ArrayList removeElements = new ArrayList( size() );
        for (Enumeration e = elements(); e.hasMoreElements(); ) {
            removeElements.add(e.nextElement());
        }
        DomainNode[] domainNodes = m_NodeProvider.getNodes();
        for(int i = 0; i < domainNodes.length; i++) {
            if (domainNodes[i].getNodeType() == 2 ||
                domainNodes[i].getNodeType() == 3) {

                FrameworkDevice d = null;
                final int removeListSize = removeElements.size();
                int j;
                for (j = 0; j < removeListSize; j++) {
                    d = (FrameworkDevice)removeElements.get(j);
                    if (domainNodes[i].equals(d.getDeviceNode())) {
                        removeElements.remove(j);
                        d = null;
                        break;
                    }
                }

                // The loop ran to the end without a match, so this node is new. After a match j is
                // below removeListSize because of the break.
                if (j == removeListSize) {
                    // add device to list
                    d = new FrameworkDevice(domainNodes[i],
                                            m_Parent,
                                            m_EmwServiceBroker,
                                            m_NodeProvider,
                                            m_AlertManager,
                                            m_HelpBroker);
                    addElements.add(d);
                }
            } // end if
        } // end for

        // Must remove the update listener before removing the element
        for (int k = 0; k < removeElements.size(); k++) {
            FrameworkDevice d = (FrameworkDevice) removeElements.get(k);

            // Remove the default node profile list if physical arrays become managed.
            if (!d.isDefault() || addElements.size() != 0) {
                d.removeUpdateActionsListener();
                removeElement(d);
            }
        }

        for (int l = 0; l < addElements.size(); l++) {
            // Add the update listener before inserting the element so the
            // listener can catch state change events
            ((FrameworkDevice)addElements.get(l)).addUpdateActionsListener(this);
            insertToSort( (FrameworkDevice)addElements.get(l));
        }

        // If every real device is gone and the default one was removed earlier, a new default
        // keeps the list from being empty.
        if (size() == 0) {
            // Add the dummy node to display an empty Dynamic Status page
            FrameworkDevice device
                = new FrameworkDevice(m_DefaultName,
                                      m_NodeProvider,
                                      m_HelpBroker);
            addElement(device);
        }
    }

    // Insert a new element in such a way that the list is in sorted
    // alphabetical order at all times
    private synchronized void insertToSort(FrameworkDevice fw)
    {
        int idx = 0;

        Enumeration e = elements();

        if (size() == 0) {
            addElement(fw);
            return;
        }

        // figure out where it goes
        while (e.hasMoreElements()) {
            int rc = fw.compareTo((FrameworkDevice)e.nextElement());

            // If the element we want to insert is less than or equal to the one
            // the enumeration is currently on, either it belongs before it in the list
            // or is equal to it.  If it is equal to it, just go before it as well,
            // it doesn't matter
            if ( rc <= 0) {
                insertElementAt(fw, idx);
                return;
            } else
                idx++;
        }

        // get here, add to end of list
        addElement(fw);
    }

    // Update an existing element due to either a state change or a name
    // change to the device node.
    private synchronized void updateElement(DomainNode node)
    {
        int i;
        boolean found = false;
        FrameworkDevice device = null;

        for (i = 0; !found && i < size(); i++) {
            device = (FrameworkDevice)get(i);
            if (node.equals(device.getDeviceNode()) ) {
                found = true;
            }
        }

        if (found) {
            device.setDeviceNode(node);

            // The loop increments i once more after the match before the test fails, so i is one
            // past the device.
            i--; // get right index back

            // The runnable updates the device found here.
            final FrameworkDevice updated = device;
            SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        updated.update();
                    }
                });

            // Fired on the caller's thread, which may not be the Swing event thread.
            fireContentsChanged(this, i, i);
            Trace.println(55,
                          "Firing Content changed, node index " +
                          i + ": " + device.getName());
        } else {
            Trace.println(55,
                          "FrameworkEngine: element to update not found - node " + node.getName());
        }
    }

    // Find framework device corresponding to passed-in wwn, if present.
    private FrameworkDevice getFrameworkDeviceWithWorldWideName(String wwn)
    {
        FrameworkDevice device = null;

        boolean found = false;
        for (Enumeration e = elements(); !found && e.hasMoreElements(); ) {
            device = (FrameworkDevice)e.nextElement();
            if (device.getDeviceNode() != null) {
                if (device.getDeviceNode().getWorldWideName().equals(wwn)) {
                    found = true;
                }
            }
        }

        device = found ? device : null;
        return device;
    }
}
