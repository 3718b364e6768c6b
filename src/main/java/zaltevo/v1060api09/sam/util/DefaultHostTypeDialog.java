/*
 * Builds a settings dialog whose combo box lists the array's host types, starting on the current
 * default, above a list of hosts. The list starts with the hosts that JALUtil reports, each
 * wrapped in the HOST_INVALID_TYPE message, followed by every host whose type index is in range,
 * shown with its type name in parentheses. changeSettings then stores the chosen combo index as
 * the new default.
 */
package zaltevo.v1060api09.sam.util;

import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * The default host type: the host type of host ports that have none of their own. Lists the
 * defined hosts, those whose host type the array does not know first.
 */
public class DefaultHostTypeDialog extends ArraySettingsDialog
{
    private JComboBox m_HostType;

    public DefaultHostTypeDialog(JFrame parent, StorageArrayFacade facade, StorageArrayInfo info, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_DEFAULT_HOST_TYPE"), Resource.getString("DEFAULT_HOST_TYPE_TEXT"), facade);
        ArraySettings settings = info.getArraySettings();
        m_HostType = new JComboBox(settings.getHostTypes());
        // Combo items come from getHostTypes in order, so a combo index equals a host type number;
        // changeSettings relies on this.
        m_HostType.setSelectedIndex(settings.getDefaultHostType());
        ArrayList hosts = JALUtil.getHostsWithInvalidHostTypes(info);
        for (int i = 0; i < hosts.size(); i++)
        {
            hosts.set(i, java.text.MessageFormat.format(Resource.getString("HOST_INVALID_TYPE"), new Object[] {hosts.get(i)}));
        }
        for (int i = 0; i < settings.getHosts().length; i++)
        {
            // getHostHostTypes is read by the same index as getHosts. With three host types, a
            // type of -1 or 3 is skipped, so that host shows only if JALUtil listed it.
            int type = settings.getHostHostTypes()[i];
            if (type >= 0 && type < settings.getHostTypes().length)
            {
                hosts.add(settings.getHosts()[i] + " (" + settings.getHostTypes()[type] + ")");
            }
        }
        addRow(Resource.getString("DEFAULT_HOST_TYPE_LABEL"), m_HostType);
        addRow(null, new JScrollPane(new JList(hosts.toArray())));
        finish();
    }

    protected void changeSettings(ArraySettings settings)
    {
        settings.setDefaultHostType(m_HostType.getSelectedIndex());
    }
}
