/*
 * Wraps a DomainNode as a Swing tree node that allows children, holding it both as the user object
 * and in its own field, along with an integer parent link status. toString builds the label from
 * getDisplayName plus two integer codes, the domain node's status and the link status, each turned
 * into a word. getDisplayName puts a resource-string prefix before the domain name, chosen by node
 * type.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Device node model.
 * @see zaltevo.dmv.internal.DomainNode
 */
public class DeviceTreeNode extends DefaultMutableTreeNode
{
    private DomainNode m_Device;
    /**
     * Starts at 0, which toString reports as unknown until setParentLinkStatus is called.
     */
    private int m_ParentLinkStatus = 0;

    /**
     * Constructor
     */
    public DeviceTreeNode(DomainNode device)
    {
        super(device, true);
        this.m_Device = device;
    }
    /**
     * Constructor
     */
    public DeviceTreeNode(DomainNode device, int linkStatus)
    {
        super(device, true);
        this.m_Device = device;
        this.setParentLinkStatus(linkStatus);
    }

    public String toString()
	{
		String nodeLinkStatus = "";
		
        // Only codes 2, 3 and 4 have words; any other value falls to unknown.
        switch (m_ParentLinkStatus)
        {
        	case 2:
        	{
        		nodeLinkStatus = "optimal";
        		break;
        	}
        	case 3:
        	{
        		nodeLinkStatus = "partial down";
        		break;
        	}
        	case 4:
        	{
        		nodeLinkStatus = "down";
        		break;
        	}
        	default:
        	{
        		nodeLinkStatus = "unknown";
        		break;
        	}
        }
       
		DomainNode dn=(DomainNode)this.getUserObject();
		String nodeStatus = "N/A";
		
		// N/A is kept only when the user object is null; otherwise, for example, status 4 gives
		// unresponsive.
		if (dn != null)
		{
	    	switch(dn.getStatus())
	    	{
			    case 2:
    			{
	    		    nodeStatus = "needs attention";
    			    break;
				}
	    		case 1:
    			{
	    		    nodeStatus = "fixing";
		    	    break;
				}
				case 3:
    			{
	    		    nodeStatus = "optimal";
		    	    break;
				}
				case 4:
				{
	    		    nodeStatus = "unresponsive";
		    	    break;
				}
				default:
				{
	    		    nodeStatus = "unknown";
		    	    break;
				}
	    	}
		}
			   
		// For example, a type 2 node named a with status 3 and link status 4 yields the
		// storage-array prefix plus a, then (node status=optimal, node link status=down).
		return this.getDisplayName()+"(node status="+nodeStatus+
			", node link status="+nodeLinkStatus+")";
    }
    

    public String getDisplayName()
    {
        String name = m_Device.getName();
        // A null name is replaced by a resource string, so the prefix is never joined to the text
        // null.
        if (name == null)
            name = SalsaResource.getString("NODE_NULL_NAME");

        String generatedName = null;
        int nodeType = m_Device.getNodeType();
        // Types 2 and 7 share one prefix, 1 and 9 another, and 3 a third; every other type shows
        // the bare name.
        if (nodeType == 2 || nodeType == 7)
        {
            generatedName = SalsaResource.getString("TREE_PREFIX_STORAGE_ARRAY") + name;
        }
        else if (nodeType == 1 || nodeType == 9)
        {
            generatedName = SalsaResource.getString("TREE_PREFIX_SERVER") + name;
        }
        else if (m_Device.getNodeType() == 3)
        {
            generatedName = SalsaResource.getString("TREE_PREFIX_UNIDENTIFIED") + name;
        }
        else
            generatedName = name;

        return generatedName;
    }
    
    public int getType()
    {
        return m_Device.getNodeType();
    }
    
    /**
     * @return the parentLinkStatus
     */
    public int getParentLinkStatus()
    {
        return m_ParentLinkStatus;
    }
    
    /**
     * @param parentLinkStatus the parentLinkStatus to set
     */
    public void setParentLinkStatus(int parentLinkStatus)
    {
        m_ParentLinkStatus = parentLinkStatus;
    }
}
