package zaltevo.v1060api09.sam.util;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;

/**
 * The default host type: the host type of host ports that have none of their own. Lists the
 * hosts whose host type the array does not know.
 */
public class DefaultHostTypeDialog extends TableDialog
{
    public DefaultHostTypeDialog(JFrame parent, StorageArrayFacade facade, StorageArrayInfo info, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_DEFAULT_HOST_TYPE"), Resource.getString("DEFAULT_HOST_TYPE_TEXT"),
              new String[] {Resource.getString("COLUMN_HOST")}, rows(info));
    }

    private static Object[][] rows(StorageArrayInfo info)
    {
        Object[] hosts = JALUtil.getHostsWithInvalidHostTypes(info).toArray();
        Object[][] rows = new Object[hosts.length][];
        for (int i = 0; i < hosts.length; i++)
        {
            rows[i] = new Object[] {hosts[i]};
        }
        return rows;
    }
}
