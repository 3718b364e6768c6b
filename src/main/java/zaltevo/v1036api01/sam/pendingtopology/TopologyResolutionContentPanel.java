/*
 * Lists the storage array's pending hosts in a read-only, single-selection table and accepts the
 * selected one into the topology. The constructor starts recheckTopology, which reads the hosts
 * into m_PendingHosts on a background task. When that read completes, the task fills the table
 * through showPendingHosts and fires readyToDisplay. Accept calls acceptSelectedHost, which
 * accepts the host by name, reads the list again on the calling thread and rebuilds the table.
 * Table row i always corresponds to m_PendingHosts[i], because the table is rebuilt from the array
 * in order.
 */
package zaltevo.v1036api01.sam.pendingtopology;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.ExceptionHandler;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.symbol.CheckedPendingHost;
import zaltevo.v1060api09.symbol.MatchedPendingHost;
import zaltevo.v1060api09.symbol.PendingHostType;

/**
 * The pending hosts of the storage array (hosts that have logged in to its host ports but are not
 * part of its topology) with what is to be resolved for each; Accept takes the selected one into
 * the topology. The hosts are read in the background; the panel is ready to display when they
 * have been read.
 */
public class TopologyResolutionContentPanel extends ContentPanel
{
    private StorageArrayFacade m_Facade;
    private Window m_Owner;
    /**
     * This starts as an empty array rather than null, so showPendingHosts and acceptSelectedHost
     * can run before the first read finishes.
     */
    private CheckedPendingHost[] m_PendingHosts = new CheckedPendingHost[0];
    private DefaultTableModel m_Model = new DefaultTableModel(new Object[0][],
        new String[] {Resource.getString("COLUMN_HOST"), Resource.getString("COLUMN_RESOLUTION")})
    {
        // No cell can be edited; the table only displays the hosts and their resolutions.
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };
    private JTable m_Table = new JTable(m_Model);

    public TopologyResolutionContentPanel(StorageArrayFacade facade, Window owner, boolean embedded)
    {
        super(embedded);
        m_Facade = facade;
        m_Owner = owner;
        // With single selection, Accept acts on exactly one host or, when nothing is selected, on
        // none.
        m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JButton accept = new JButton(Resource.getString("RESOLUTION_ACCEPT_BUTTON"));
        accept.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    acceptSelectedHost();
                }
                catch (ManagementOperationFailedException failure)
                {
                    // A failed accept is shown over the owner window, and the table keeps its
                    // previous rows.
                    ExceptionHandler.showDialog(m_Owner, failure, m_Facade);
                }
            }
        });
        JPanel acceptPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        acceptPanel.add(accept);
        add(MessageBox.createMessageArea(Resource.getString("RESOLUTION_TEXT")), BorderLayout.NORTH);
        JScrollPane pane = new JScrollPane(m_Table);
        pane.setPreferredSize(new java.awt.Dimension(480, 140));
        add(pane, BorderLayout.CENTER);
        add(acceptPanel, BorderLayout.SOUTH);
        // The first read starts here, so the panel becomes ready to display only after the hosts
        // have arrived.
        recheckTopology();
    }

    /**
     * Reads the pending hosts again in the background and shows them; then the panel is ready to
     * display.
     */
    public void recheckTopology()
    {
        new BackgroundTask(new BackgroundTaskComplete()
        {
            public void done()
            {
                // The table is filled before readyToDisplay fires, so the panel is never displayed
                // with a stale list.
                showPendingHosts();
                fireReadyToDisplay();
            }

            public void handleException(Exception e)
            {
                Trace.println(81, "TopologyResolutionContentPanel: " + e);
                // On failure the error is traced and shown, and readyToDisplay is not fired.
                ExceptionHandler.showDialog(m_Owner, (ManagementOperationFailedException) e, m_Facade);
            }
        })
        {
            public void performOp() throws Exception
            {
                // The new array replaces the field as a whole; done then reads it to fill the
                // table.
                m_PendingHosts = m_Facade.getPendingHosts();
            }
        }.start();
    }

    /**
     * Takes the selected pending host into the topology and shows the hosts left.
     */
    public void acceptSelectedHost() throws ManagementOperationFailedException
    {
        // getSelectedRow returns -1 when nothing is selected, so Accept then does nothing.
        int row = m_Table.getSelectedRow();
        if (row >= 0)
        {
            // The row number indexes m_PendingHosts directly. The host is accepted by the name of
            // its matched-host record.
            m_Facade.acceptPendingHost(m_PendingHosts[row].getMatchedPendingHost().getHostName());
            // The list is read again on the calling thread, so the accepted host drops out of the
            // rebuilt table.
            m_PendingHosts = m_Facade.getPendingHosts();
            showPendingHosts();
        }
    }

    private void showPendingHosts()
    {
        // The old rows are cleared first so that repeated rechecks do not pile up duplicate rows.
        m_Model.setRowCount(0);
        for (int i = 0; i < m_PendingHosts.length; i++)
        {
            MatchedPendingHost host = m_PendingHosts[i].getMatchedPendingHost();
            String resolution;
            // An unmatched host shows either a conflict, when it has conflicting ports, or a new
            // host.
            if (m_PendingHosts[i].getType().getValue() == PendingHostType.UNMATCHED)
            {
                resolution = Resource.getString(m_PendingHosts[i].getUnmatchedPendingHost().getConflictingPorts().length > 0
                    ? "RESOLUTION_CONFLICT" : "RESOLUTION_NEW_HOST");
            }
            else
            {
                // For a matched host the first case that applies wins: name change, then
                // conflicting ports, then missing ports, else new ports. For example, a host with
                // both a name change and a port conflict shows the name change.
                resolution = Resource.getString(host.getHostNameChange() ? "RESOLUTION_NAME_CHANGE"
                    : host.getConflictingPorts().length > 0 ? "RESOLUTION_CONFLICT"
                    : host.getMissingPorts().length > 0 ? "RESOLUTION_MISSING_PORTS" : "RESOLUTION_NEW_PORTS");
            }
            m_Model.addRow(new Object[] {host.getHostName(), resolution});
        }
        if (m_PendingHosts.length > 0)
        {
            // Selecting the first row lets Accept work without a click; an empty list leaves
            // nothing selected.
            m_Table.setRowSelectionInterval(0, 0);
        }
    }
}
