package zaltevo.v1060api09.sam.samworks;

import zaltevo.shared.LinkPath;
import zaltevo.shared.SummaryPanelInterface;
import zaltevo.v1035api01.sam.summary.HardwareComponentsPortlet;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.summary.Resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The summary page of an array in the Simplicity window: its hardware components, then how the
 * array is managed (its controllers' addresses, the hosts of its in-band paths), whether alerts
 * watch it and whether it is only partially managed. The framework fills in the last parts.
 */
public class SASummaryPanel extends JPanel implements SummaryPanelInterface
{
    private JLabel m_OutOfBandLabel = new JLabel();
    private JLabel m_InBandLabel = new JLabel();
    private JLabel m_AlertsLabel = new JLabel();
    private JLabel m_PartiallyManagedLabel = new JLabel();

    public SASummaryPanel(StorageArrayFacade facade, Window parent, HelpBroker helpBroker)
    {
        super(new GridBagLayout());
        // Not opaque, so the framework's background shows behind the page.
        setOpaque(false);

        GridBagConstraints gbc = new GridBagConstraints();
        // gridx 0 with the default relative gridy puts each component on its own row, in the order
        // added. Reordering the add calls reorders the page.
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // 6 pixels above, left and right, none below.
        gbc.insets = new Insets(6, 6, 0, 6);
        add(new HardwareComponentsPortlet(facade, parent, helpBroker), gbc);
        add(m_OutOfBandLabel, gbc);
        add(m_InBandLabel, gbc);
        add(m_AlertsLabel, gbc);
        // the last row takes the free space, so the rows stay at the top left
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(m_PartiallyManagedLabel, gbc);
    }

    public void setMonitoredByAlerts(boolean monitored)
    {
        m_AlertsLabel.setText(Resource.getString(monitored ? "SUMMARY_ALERTS_SET" : "SUMMARY_NO_ALERTS_SET"));
    }

    public void setLinkPaths(LinkPath[] linkPaths)
    {
        ArrayList hosts = new ArrayList();
        for (int i = 0; i < linkPaths.length; i++)
        {
            // addressText casts each entry to InetAddress, so anything else here throws
            // ClassCastException when the text is built.
            hosts.add(linkPaths[i].getIPAddress());
        }
        m_InBandLabel.setText(addressText("SUMMARY_IN_BAND", hosts));
    }

    public void setOutOfBandInfo(ArrayList addresses, ArrayList slots)
    {
        m_OutOfBandLabel.setText(addressText("SUMMARY_OUT_OF_BAND", addresses));
    }

    public void setPartiallyManaged(boolean partiallyManaged)
    {
        // An empty text hides the note while keeping the row.
        m_PartiallyManagedLabel.setText(partiallyManaged ? Resource.getString("SUMMARY_PARTIALLY_MANAGED") : "");
    }

    /**
     * @return the text of the key with the addresses (InetAddress) in {0}, or nothing when there
     * are none
     */
    private static String addressText(String key, ArrayList addresses)
    {
        // No addresses gives an empty label, not the key's text with an empty {0}.
        if (addresses.isEmpty())
        {
            return "";
        }
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < addresses.size(); i++)
        {
            if (i > 0)
            {
                list.append(", ");
            }
            // The addresses are joined with ", ", so two addresses become "first, second" in {0}.
            list.append(((InetAddress) addresses.get(i)).getHostAddress());
        }
        return MessageFormat.format(Resource.getString(key), new Object[] {list.toString()});
    }
}
