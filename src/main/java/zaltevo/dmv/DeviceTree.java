/*
 * Shows device nodes in a single-selection tree and keeps the owning DeviceView told which node is
 * selected. Selection reaches DeviceView by three routes: the selection listener, the overridden
 * setSelectionPath, and mouse handling. The mouse handling selects the row under the pointer
 * before showing a popup or running a double-click manage action. m_StoredTreePath records the
 * last path added through selection events or mouse selection, for callers to read or replace.
 * Tooltips list a node's addresses, and a model listener expands the parent of newly inserted
 * nodes on a later event-thread turn.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.UnidentifiedDeviceNode;
import zaltevo.v1060api09.shared.ToolTipJTree;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.InetAddress;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//
//  Class DeviceTree
//
//
class DeviceTree extends ToolTipJTree
{

    private DeviceView m_DeviceView;
    /**
     * Last path selected through a selection event or a mouse press; it starts as the row-0
     * selection.
     */
    private TreePath m_StoredTreePath;
    private DeviceTreeCellRenderer m_TreeCellRenderer;
    private ToolsMenu m_ToolsMenu;

    public DeviceTree(DeviceView deviceView, DefaultTreeModel treeModel,
        ToolsMenu toolsMenu)
    {
        super(treeModel);
        m_DeviceView = deviceView;
        m_ToolsMenu = toolsMenu;
        // With single selection, every DeviceNode array passed to DeviceView here has exactly one
        // element.
        setSelectionModel(new DefaultTreeSelectionModel());
        getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        setBackground(UIManager.getColor("window"));
        putClientProperty("JTree.lineStyle", "Angled");

        m_TreeCellRenderer = new DeviceTreeCellRenderer();
        setCellRenderer(m_TreeCellRenderer);
        // Every row takes the renderer's largest height, so all rows are the same height.
        setRowHeight(m_TreeCellRenderer.getMaxRowHeight());

        // Selection listener
        setSelectionRow(0);
        // Row 0 is selected before the selection listener is attached, so that first selection is
        // stored here but never reaches handleTreeSelectionEvent.
        m_StoredTreePath = getSelectionPath();
        addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                handleTreeSelectionEvent(e);
            }
        });

        // Tree node expand listener
        treeModel.addTreeModelListener(new TreeModelListener()
        {
            public void treeNodesChanged(TreeModelEvent e)
            {
            }

            public void treeNodesInserted(TreeModelEvent e)
            {
                // expand the parent of the inserted nodes later on the event thread
                SwingUtilities.invokeLater(
                    new DeviceTreeExpandRunnable(e.getTreePath()));
            }

            public void treeNodesRemoved(TreeModelEvent e)
            {
            }

            public void treeStructureChanged(TreeModelEvent e)
            {
            }
        });
    }

    //----------------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------------
    public String getToolTipText(MouseEvent e)
    {
        // With no row under the pointer, returning null shows no tooltip.
        if (-1 == getRowForLocation(e.getX(), e.getY()))
        {
            return null;
        }
        Object nodeInfo =
            getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
        if (nodeInfo instanceof DeviceNode)
        {
            DomainNode domainNode = ((DeviceNode) nodeInfo).getDomainNode();
            TreeNode parent = ((DeviceNode) nodeInfo).getParent();
            // Only nodes whose tree parent is a DeviceNode with a domain node type other than 1
            // get an address tooltip; top-level nodes and children of type-1 nodes get none.
            if (parent instanceof DeviceNode)
            {
                if ((((DeviceNode) parent).getDomainNode()).getNodeType() !=
                    1)
                {
                    return buildToolTipAddressString(domainNode);
                }
            }
        }
        return null;
    }

    public void hideSelection(boolean hideSelection)
    {
        m_TreeCellRenderer.hideSelection(hideSelection);
    }

    public void setSelectionPath(TreePath treePath)
    {
        // After the JTree selection changes, the single selected node is pushed to DeviceView, so
        // treePath must be non-null and must end in a DeviceNode.
        super.setSelectionPath(treePath);
        DeviceNode[] selectedNodes = new DeviceNode[1];
        selectedNodes[0] = (DeviceNode) treePath.getLastPathComponent();
        m_DeviceView.setSelectedNodes(this, selectedNodes);
    }

    /**
     * Unregisters the space and enter key actions when the tree is disposed.
     */
    public void dispose()
    {
        super.dispose();
        // Each keystroke is the unmodified key press, so only those bindings are removed.
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
            0, false));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0,
            false));
    }

    /**
     * Ignores ENTER key events that carry no key code.
     */
    protected void processKeyEvent(KeyEvent e)
    {
        // Key-typed events carry key code 0, so this drops only the typed Enter, while its pressed
        // and released events still reach the superclass.
        if ((e.getKeyChar() == '\n') && (e.getKeyCode() == 0))
        {
            return;
        }
        super.processKeyEvent(e);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        // Popup triggers bypass JTree's own mouse handling; the row under the pointer is selected
        // through setSelectedDeviceNode before the menu is shown.
        if (e.isPopupTrigger())
        {
            requestFocus();
            showTreeViewPopup(e);
        }
        else
        {
            super.processMouseEvent(e);
            if (e.getID() == MouseEvent.MOUSE_CLICKED)
            {
                // A double-click on a manageable node selects it first, so the node under the
                // pointer is the selected one when manageDevice runs. Non-manageable nodes and
                // clicks outside rows trigger nothing extra.
                if (e.getClickCount() == 2)
                {
                    TreePath selectedNodePath =
                        this.getPathForLocation(e.getX(), e.getY());
                    if (selectedNodePath != null)
                    {
                        DomainNode deviceNode =
                            ((DeviceNode) selectedNodePath.
                                getLastPathComponent()).getDomainNode();
                        if ((deviceNode != null) &&
                            (deviceNode.isManageable()))
                        {
                            setSelectedDeviceNode(e);
                            m_ToolsMenu.getMenuHandler().manageDevice();
                        }
                    }
                }
            }
        }
    }

    /**
     * A press outside any row leaves both the selection and the stored path unchanged.
     */
    void setSelectedDeviceNode(MouseEvent e)
    {
        TreePath treePath = this.getPathForLocation(e.getX(), e.getY());
        if (treePath == null)
        {
            return;
        }
        m_StoredTreePath = treePath;
        setSelectionPath(treePath);
        DeviceNode[] selectedNodes = new DeviceNode[1];
        selectedNodes[0] = (DeviceNode) treePath.getLastPathComponent();
        m_DeviceView.setSelectedNodes(this, selectedNodes);
    }

    private void showTreeViewPopup(MouseEvent e)
    {
        setSelectedDeviceNode(e);
        // The nodes for the popup are read back from DeviceView after the selection above.
        DeviceNode[] deviceNodes = m_DeviceView.getSelectedNodes(this);
        m_DeviceView.showPopupMenu(deviceNodes, this, e);
    }

    private void handleTreeSelectionEvent(TreeSelectionEvent e)
    {
        // Every selection event, added or removed, marks this tree as the view's selected
        // component.
        m_DeviceView.setSelectedComponent(this);
        TreePath currentlySelectedPath = e.getPath();
        // An added path is stored and forwarded; a path leaving the selection is handed back to
        // setSelectionPath, which selects it again.
        if ((currentlySelectedPath != null) && (e.isAddedPath()))
        {
            m_StoredTreePath = currentlySelectedPath;
            DeviceNode[] selectedNodes = new DeviceNode[1];
            selectedNodes[0] =
                (DeviceNode) currentlySelectedPath.getLastPathComponent();
            // DeviceView is notified only when the node differs from its current first selected
            // node, so reselecting the same node sends nothing from here.
            if (selectedNodes[0] != m_DeviceView.getSelectedNodes()[0])
            {
                m_DeviceView.setSelectedNodes(this, selectedNodes);
            }
            m_DeviceView.displayPopupMenus(false);
        }
        else
        {
            setSelectionPath(currentlySelectedPath);
        }
    }

    TreePath getStoredTreePath()
    {
        return m_StoredTreePath;
    }

    void setStoredTreePath(TreePath storedTreePath)
    {
        m_StoredTreePath = storedTreePath;
    }

    /**
     * Array nodes get a tooltip only when some ancestor from getAllParentNodes has node type 5,
     * and the text then comes from DeviceTreeCellRenderer; otherwise, and for unidentified
     * devices, the result is null.
     */
    private String buildToolTipAddressString(DomainNode domainNode)
    {
        if (domainNode instanceof SADeviceNode)
        {
            DomainNode[] parentNodes = domainNode.getAllParentNodes();
            if (parentNodes != null)
            {
                for (int i = 0; i < parentNodes.length; i++)
                {
                    int nType = parentNodes[i].getNodeType();
                    if (nType == 5)
                    {
                        return DeviceTreeCellRenderer
                            .buildDirectAttachedArrayToolTipString(
                                (SADeviceNode) domainNode);
                    }
                }
            }
            return null;
        }
        else if (domainNode instanceof UnidentifiedDeviceNode)
        {
            return null;
        }
        else
        {
            // Other node kinds must carry an InetAddress array as node info. The host addresses
            // are joined with the resource separator, which never follows the last one, so
            // addresses a and b give a, the separator, then b.
            InetAddress[] addresses = (InetAddress[]) domainNode.getNodeInfo();
            if (addresses == null)
            {
                return null;
            }
            StringBuffer addressesDisplay = new StringBuffer();
            for (int i = 0; i < addresses.length; i++)
            {
                addressesDisplay.append(addresses[i].getHostAddress());
                if (i != addresses.length - 1)
                {
                    addressesDisplay.append(SalsaResource.getString(
                        "INET_ADDRESS_LIST_SEPARATOR"));
                }
            }
            return addressesDisplay.toString();
        }
    }

    /**
     * Expands a tree path when run on the event thread.
     */
    private class DeviceTreeExpandRunnable implements Runnable
    {

        /**
         * Kept for the later run on the event thread; a null path is skipped without expanding
         * anything.
         */
        private TreePath m_Path;

        public DeviceTreeExpandRunnable(TreePath path)
        {
            m_Path = path;
        }

        public void run()
        {
            if (null != m_Path)
            {
                expandPath(m_Path);
            }
        }
    }
}
