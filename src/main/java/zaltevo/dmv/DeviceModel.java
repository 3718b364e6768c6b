/*
 * Front-end model that keeps a Swing tree and table of devices in step with a NodeProvider's
 * domain graph. The constructor wraps the provider's root, registers a change listener, builds and
 * fills the tree model, and points the table at the tree root. Domain change events become
 * Runnables queued on the Swing event thread, where the tree is updated before the table. Removals
 * requested by the UI are split into child/parent pairs and handed to a background task. An
 * updating flag, guarded by the listener list's lock, is raised before that task starts and
 * lowered when it ends, and each change notifies the ChangeListeners.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.DomainNodeFamilyPair;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The frontend model class for Device Manager View (DMV) gets a NodeProvider that implement getRootNode() and addDomainChangeListener() method.
 * DeviceModel provides tools for managing the devices in NodeProvider.
 */
public class DeviceModel {

    private NodeProvider m_NodeProvider;
    /**
     * Maps a DomainNode to the ScriptEngineJFrame opened for it. Callers fill it through
     * getOpenScriptEngineMap, and getOpenScriptEngineList prunes entries whose frame is missing or
     * hidden.
     */
    private HashMap m_OpenScriptEngineMapping;
    private DeviceTreeModel m_DeviceTreeModel;
    private DeviceTableModel m_DeviceTableModel;
    private DeviceNode m_DeviceTableParentNode;
    /**
     * Holds the ChangeListeners and also serves as the lock object for m_IsUpdating.
     */
    private ArrayList m_ChangeListeners = new ArrayList();
    private boolean m_IsUpdating = false;

    public DeviceModel(NodeProvider nodeProvider) {
        DomainNode dn = nodeProvider.getRootNode();
        DeviceNode tn = new DeviceNode(dn);
        m_OpenScriptEngineMapping = new HashMap();

        m_NodeProvider = nodeProvider;
        m_NodeProvider.addDomainChangeListener(new DeviceModelDomainChangeListener());
        m_DeviceTreeModel = new DeviceTreeModel(this, tn, m_NodeProvider);
        m_DeviceTreeModel.populateDeviceTreeModel();

        m_DeviceTableParentNode = (DeviceNode) m_DeviceTreeModel.getRoot();

        // The table model is created last because it is given the tree root as its first parent
        // node, which only exists once the tree model is built and populated.
        m_DeviceTableModel = new DeviceTableModel(this, m_DeviceTableParentNode, m_NodeProvider);
    }

    public NodeProvider getNodeProvider() {
        return m_NodeProvider;
    }

    public DeviceNode findDeviceNode(DomainNode dn, DomainNode parent) {
        return m_DeviceTreeModel.findNodeInTree(dn, parent);
    }

    /**
     * Returns null only when the target's management app is not running and it has no from-nodes
     * array at all. Otherwise it returns a list, possibly empty, of the from-nodes whose app is
     * running, followed by the target itself if its app is running. For example, a target with an
     * empty from-node array and no running app yields an empty list, not null.
     */
    public ArrayList getOpenManagementAppList(DeviceNode targetNode) {

        DomainNode targetDomainNode = targetNode.getDomainNode();
        DomainNode[] openNodes = targetDomainNode.getFromNodes();

        if ((targetDomainNode.isManagementAppRunning() == false) && (openNodes == null)) {
            return null;
        }

        ArrayList openMMList = new ArrayList();

        if (openNodes != null) {
            for (int cnt = 0; cnt < openNodes.length; cnt++) {
                if (openNodes[cnt].isManagementAppRunning()) {
                    openMMList.add(openNodes[cnt]);
                }
            }
        }

        // Check if given DeviceNode MM is running
        if (targetNode.getDomainNode().isManagementAppRunning()) {
            openMMList.add(targetNode.getDomainNode());
        }

        return openMMList;
    }

    public HashMap getOpenScriptEngineMap() {
        return m_OpenScriptEngineMapping;
    }

    /**
     * Never returns null. Each from-node, then the target, is looked up in the script engine map.
     * A visible frame puts the node in the result, while a null or hidden frame causes the entry
     * to be dropped, so calling this also trims the map.
     */
    public ArrayList getOpenScriptEngineList(DeviceNode targetNode) {
        ArrayList openScriptEngineList = new ArrayList();
        DomainNode[] openNodes = targetNode.getDomainNode().getFromNodes();
        ScriptEngineJFrame sef = null;
        DomainNode mappedNode = null;

        if (null == openNodes || 0 == openNodes.length) {
            openNodes = null;
        }

        if (null != openNodes) {
            for (int i = 0; i < openNodes.length; i++) {
                if (true == m_OpenScriptEngineMapping.containsKey(openNodes[i])) {
                    sef = (ScriptEngineJFrame) m_OpenScriptEngineMapping.get(openNodes[i]);
                    if (null != sef && true == sef.isVisible()) {
                        openScriptEngineList.add(openNodes[i]);
                    } else {
                        // Remove the closed Script Engine from the HashMap.
                        m_OpenScriptEngineMapping.remove(openNodes[i]);
                    }
                }
            }
        }

        // Check if given DeviceNode Script Engine is there in HashMap
        mappedNode = targetNode.getDomainNode();

        if (true == m_OpenScriptEngineMapping.containsKey(mappedNode)) {
            sef = (ScriptEngineJFrame) m_OpenScriptEngineMapping.get(mappedNode);
            if (null != sef && true == sef.isVisible()) {
                openScriptEngineList.add(mappedNode);
            } else {
                // Remove the closed Script Engine from the HashMap.
                m_OpenScriptEngineMapping.remove(mappedNode);
            }
        }

        return openScriptEngineList;
    }

    public void removeNodes(Object initiator, DeviceNode[] nodes) {
        DomainNode[] dn = new DomainNode[nodes.length];
        for (int ii = 0; ii < nodes.length; ii++) {
            dn[ii] = nodes[ii].getDomainNode();
        }
        removeDomainNodes(initiator, dn);
    }

    /**
     * Nodes with parents become one pair per parent, removed by a background task. Parentless
     * nodes go straight to the provider's removeOrphanNode on the calling thread, after the task
     * has been started. For example, node A under P1 and P2 plus parentless node B gives pairs
     * (A,P1) and (A,P2) and one orphan call for B.
     */
    public void removeDomainNodes(Object initiator, DomainNode[] nodes) {
        DomainNodeFamilyPair[] nodeFamilyPair = new DomainNodeFamilyPair[nodes.length];
        Vector childParentPair = new Vector();

        //Collect the node list in case of Orphan Node
        Vector orphanNodeList = new Vector();

        //Loop through each node and check, how many parents are possible
        for (int i = 0; i < nodes.length; i++) {
            DomainNode parentNodes[] = nodes[i].getDirectParentNodes();

            // Call the removeOrphanNode() of NodeProvider
            if (0 == parentNodes.length) {
                orphanNodeList.add(nodes[i]);
                continue;
            } else {
                //One or more Parent are there, now store the Child/Parent pair in the Vector
                for (int j = 0; j < parentNodes.length; j++) {
                    childParentPair.addElement(new DomainNodeFamilyPair(nodes[i],
                                                                        parentNodes[j]));
                }
            }
        }

        nodeFamilyPair = new DomainNodeFamilyPair[childParentPair.size()];
        childParentPair.copyInto(nodeFamilyPair);

        // The flag is raised before start, so listeners see the model as updating even when the
        // pair array is empty because every node was an orphan; RemoveNodeTaskComplete lowers it
        // again.
        setUpdating(true);
        new RemoveNodeTask(new RemoveNodeTaskComplete(), nodeFamilyPair, initiator).start();

        if (orphanNodeList.size() > 0) {
            for (int i = 0; i < orphanNodeList.size(); i++) {
                m_NodeProvider.removeOrphanNode((DomainNode) orphanNodeList.get(i), initiator);
            }
        }
    }

    /**
     * Unlike removeDomainNodes, the caller supplies the exact child/parent links to cut, so no
     * orphan handling is done here.
     */
    public void removeConnection(Object initiator, DomainNodeFamilyPair[] nodes) {
        setUpdating(true);
        new RemoveNodeTask(new RemoveNodeTaskComplete(), nodes, initiator).start();
    }

    public void addChangeListener(ChangeListener l) {
        m_ChangeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        m_ChangeListeners.remove(l);
    }

    /**
     * Listeners run on whichever thread fires the event; for setUpdating(false), that is the
     * thread that calls the task's completion handler.
     */
    public void fireChangeEvent() {
        ChangeEvent ev = new ChangeEvent(this);
        Iterator i = m_ChangeListeners.iterator();

        while (i.hasNext()) {
            ((ChangeListener) i.next()).stateChanged(ev);
        }
    }

    public boolean isUpdating() {
        synchronized (m_ChangeListeners) {
            return m_IsUpdating;
        }
    }

    /**
     * Only the flag write is locked. The event is fired after the lock is released, so listeners
     * run without holding it.
     */
    private void setUpdating(boolean isUpdating) {
        synchronized (m_ChangeListeners) {
            m_IsUpdating = isUpdating;
        }
        fireChangeEvent();
    }

    boolean hasIncompletePaths() {
        return m_NodeProvider.hasIncompletePaths();
    }

    /**
     * Synchronized on this model, so two threads cannot interleave changing the parent node and
     * rebuilding the table from it.
     */
    synchronized void setDeviceTableParentNode(DeviceNode node) {
        m_DeviceTableParentNode = node;
        m_DeviceTableModel.rebuildDeviceTableModel(m_DeviceTableParentNode);
    }

    DeviceNode getDeviceTableParentNode() {
        return m_DeviceTableParentNode;
    }

    DeviceTreeModel getDeviceTreeModel() {
        return m_DeviceTreeModel;
    }

    DeviceTableModel getDeviceTableModel() {
        return m_DeviceTableModel;
    }

    // Listeners
    private class DeviceModelDomainChangeListener implements DomainChangeListener {

        /**
         * Only reads event data and queues Swing work, except for the empty-parent cleanup under
         * type 5, which starts a new removal directly from this method.
         */
        public void domainChanged(DomainChangeEvent dce) {
            if (Trace.isTracing(27)) {
                Trace.printf(27, "MainWindowDomainChangeListener got event: %s\n", dce.toString());
            }
            switch (dce.getEventType()) {
            case 2:
            case 6:

                DomainNodeFamilyPair[] nodes = dce.getDiscoveredNodePairs();
                if ((null == nodes) || (0 == nodes.length)) {
                    break;
                }

                // The tree and table are Swing models, so their changes are deferred to the event
                // thread with invokeLater.
                SwingUtilities.invokeLater(new AddNodeUpdater(nodes));

                break;

            case 5:

                DomainNodeFamilyPair[] nodesRemoved = dce.getRemovedNodePairs();
                if ((null != nodesRemoved) && (0 != nodesRemoved.length)) {
                    SwingUtilities.invokeLater(new RemoveNodeUpdater(nodesRemoved, dce.getInitiator()));
                }

                // Check and delete the intermediate node.
                // If All the controllers under single Logical Array are removed
                // Delete the Logical Node (Intermediate Node)
                Trace.println(19, Level.INFO, "Class Instance " + dce.getInitiator().getClass());
                // Removals started by DmvDataStore, and events with no removed pairs, skip the
                // empty-parent cleanup below.
                if ((dce.getInitiator() instanceof DmvDataStore) || (null == nodesRemoved)) {
                    break;
                }
                // Collects the distinct type-1 parents of removed type-2 children that now report
                // zero children. For example, two removed type-2 children of the same type-1
                // parent add that parent only once.
                ArrayList parentNodeList = new ArrayList();
                // Past this point nodesRemoved is known to be non-null.
                for (int i = 0; i < nodesRemoved.length; i++) {
                    DomainNode theNode = nodesRemoved[i].getTheNode();
                    DomainNode parentNode = nodesRemoved[i].getParentNode();

                    // Collect all the parents of REMOVED Controller(theNode)
                    if ((theNode.getNodeType() == 2)
                        && (parentNode.getNodeType() == 1)) {

                        // If the parent has no children left
                        if ((parentNode.getChildCount() == 0) && (parentNodeList.contains(parentNode) == false)) {
                            parentNodeList.add(parentNode);
                        }
                    }
                }

                if (parentNodeList.size() > 0) {
                    DomainNode[] tempArray = new DomainNode[0];

                    tempArray = (DomainNode[]) parentNodeList.toArray(tempArray);
                    // The listener itself is the initiator here, not a DmvDataStore, and the
                    // parents go through the same pair/orphan split as any other removal.
                    removeDomainNodes(this, tempArray);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Both outcomes lower the updating flag, so a failed removal does not leave the model marked
     * as updating.
     */
    private class RemoveNodeTaskComplete implements BackgroundTaskComplete {

        public void handleException(Exception e) {
            setUpdating(false);
        }

        public void done() {
            setUpdating(false);
        }
    }

    private class RemoveNodeTask extends BackgroundTask {

        private DomainNodeFamilyPair[] m_NodePairs;
        private Object m_Initiator;

        public RemoveNodeTask(RemoveNodeTaskComplete tc, DomainNodeFamilyPair[] nodePairs, Object initiator) {
            super(tc);
            m_NodePairs = nodePairs;
            m_Initiator = initiator;
        }

        /**
         * Only the provider-side removal happens here; the tree and table models are not touched
         * by this task.
         */
        public void performOp() {
            m_NodeProvider.removeNodes(m_NodePairs, m_Initiator);
        }
    }

    private class RemoveNodeUpdater implements Runnable {

        DomainNodeFamilyPair[] m_RemovedNodePairs;
        Object m_Initiator;

        public RemoveNodeUpdater(DomainNodeFamilyPair[] removedNodePairs, Object initiator) {
            m_RemovedNodePairs = removedNodePairs;
            m_Initiator = initiator;
        }

        /**
         * The tree goes first because it returns the domain nodes it actually removed, and only
         * those are taken out of the table.
         */
        public void run() {
            DomainNode[] removedNodes = m_DeviceTreeModel.removeTreeNodes(m_RemovedNodePairs, m_Initiator);
            m_DeviceTableModel.removeTableNodes(removedNodes);
        }
    }

    private class AddNodeUpdater implements Runnable {

        DomainNodeFamilyPair[] m_NodePairs;

        public AddNodeUpdater(DomainNodeFamilyPair[] nodePairs) {
            m_NodePairs = nodePairs;
        }

        public void run() {
            // Holds the tree model's monitor while looking up and inserting parents, so the
            // find-then-add step for one parent cannot interleave with another block that locks
            // the same model.
            synchronized (m_DeviceTreeModel) {
                for (int i = 0; i < m_NodePairs.length; i++) {
                    DomainNode parent = (DomainNode) m_NodePairs[i].getParentNode();
                    DeviceNode logicalDevice = m_DeviceTreeModel.findNodeInTree(parent, null);

                    if (null == logicalDevice) {
                        int nodeType = parent.getNodeType();

                        // Only parent node types 8 and 10 get a new logical device node.
                        if ((nodeType != 8)
                            && (nodeType != 10)) {
                            // A pair whose parent is absent from the tree and is of any other type
                            // is skipped for the tree, though it still reaches the table below.
                            continue;
                        }

                        logicalDevice = new DeviceNode(parent);
                        m_DeviceTreeModel.addLogicalDeviceNode(logicalDevice);
                    }
                    m_DeviceTreeModel.populateSubTree(logicalDevice);
                }
            }
            // The table receives every pair, outside the tree lock, including those skipped for
            // the tree.
            m_DeviceTableModel.addNodes(m_NodePairs);
        }
    }
}
