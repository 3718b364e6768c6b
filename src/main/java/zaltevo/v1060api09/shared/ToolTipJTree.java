package zaltevo.v1060api09.shared;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;

/**
 * A tree that shows tool tips (the tree's getToolTipText, by default its renderer's).
 */
public class ToolTipJTree extends JTree
{
    public ToolTipJTree(TreeModel model)
    {
        super(model);
        // A JTree is not registered with the tool tip manager by default, so without this its tips
        // never show.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Stops the tool tips of this tree.
     */
    public void dispose()
    {
        ToolTipManager.sharedInstance().unregisterComponent(this);
    }
}
