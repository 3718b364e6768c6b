/*
 * Tree or table node that wraps one DomainNode, using it as the user object and taking its type
 * and name from it. isDisplayable and getDisplayName turn the node type into visibility and a
 * prefixed label.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The DeviceNode can be part of a model in either the DeviceTree or the DeviceTable.
 */

@SuppressWarnings("serial")
class DeviceNode extends DefaultMutableTreeNode {

    private DomainNode m_DomainNode;
    /**
     * Starts at 0 and is only stored and returned here.
     */
    private int m_NodeLinkStatus = 0;

    /**
     * Allows children; userObject is set again to the same node already passed to super.
     */
    DeviceNode(DomainNode dn) {
        super(dn, true);
        m_DomainNode = dn;
        userObject = m_DomainNode;
    }

    DomainNode getDomainNode() {
        return (m_DomainNode);
    }

    boolean isDisplayable() {

        boolean isDisplayable = true;

        int nodeType = getDomainNode().getNodeType();

        // Types 5, 6, 8 and 4 are hidden only while they have no child nodes; every other type is
        // always displayable.
        if ((nodeType == 5) || (nodeType == 6) || (nodeType == 8) || (nodeType == 4)) {
            if (getChildCount() == 0) {
                isDisplayable = false;
            }
        }

        return (isDisplayable);
    }

    int getType() {
        return m_DomainNode.getNodeType();
    }

    String getName() {
        return m_DomainNode.getName();
    }

    int getParentLinkStatus() {
        return m_NodeLinkStatus;
    }

    void setParentLinkStatus(int nodeLinkStatus) {
        m_NodeLinkStatus = nodeLinkStatus;
    }

    /**
     * A null name becomes the NODE_NULL_NAME resource text before the prefix is added. For
     * example, a type 9 node named x yields the TREE_PREFIX_SERVER text followed by x, while types
     * other than 1, 2, 3, 7 and 9 get no prefix.
     */
    String getDisplayName() {
        String displayName = null;
        String name = m_DomainNode.getName();

        if (null == name) {
            name = SalsaResource.getString("NODE_NULL_NAME");
        }

        if ((m_DomainNode.getNodeType() == 2) ||
            (m_DomainNode.getNodeType() == 7)) {
            displayName = SalsaResource.getString("TREE_PREFIX_STORAGE_ARRAY") + name;
        } else if ((m_DomainNode.getNodeType() == 1) ||
                   (m_DomainNode.getNodeType() == 9)) {
            displayName = SalsaResource.getString("TREE_PREFIX_SERVER") + name;
        } else if (m_DomainNode.getNodeType() == 3) {
            displayName = SalsaResource.getString("TREE_PREFIX_UNIDENTIFIED") + name;
        } else {
            displayName = name;
        }

        return displayName;
    }
}
