/*
 * Builds a read-only table of the array's drives, read once from the facade's storage array info
 * at construction, and keeps a drive array in the same order as the table rows. The Locate button
 * maps the selected rows back to drives through that array. Both buttons pass their work to run,
 * which calls the facade in a background task. Success is shown in the status label below the
 * table, and a failure in an error dialog.
 */
package zaltevo.v1060api09.sam.samworks.locate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.main.Resource;
import zaltevo.v1060api09.sam.util.BackgroundTaskAdapter;
import zaltevo.v1060api09.sam.util.ExceptionHandler;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

/**
 * Lists the drives (or only the hot spares) of the storage array; Locate turns on the
 * identification lights of the selected ones, Stop turns the array's lights off.
 */
public class LocateDrivesDialogPanel extends DialogPanel
{
    private StorageArrayFacade m_Facade;
    /**
     * Holds the listed drives in table-row order, so row r of the table is m_Drives[r]; locate()
     * depends on this.
     */
    private DriveInfo[] m_Drives;
    private JTable m_Table;
    /**
     * Starts as a single space rather than empty so the label keeps its text height before any
     * status is shown.
     */
    private JLabel m_State = new JLabel(" ");

    /**
     * @param parent the window the dialog belongs to
     * @param embedded true when shown inside the framework's window
     * @param drivesOnly true to list the drives alone (the only kind of list offered)
     * @param hotSparesOnly true to list only the hot spares
     */
    public LocateDrivesDialogPanel(Window parent, StorageArrayFacade facade, boolean embedded, boolean drivesOnly,
                                   boolean hotSparesOnly)
    {
        super(NO_BUTTONS, embedded);
        m_Facade = facade;
        setTitle(Resource.getString(hotSparesOnly ? "TITLE_LOCATE_HOT_SPARES" : "TITLE_LOCATE_DRIVES"));
        DriveInfo[] all = facade.getStorageArrayInfo().getDriveInfos();
        Vector<DriveInfo> drives = new Vector<DriveInfo>();
        Vector<Object[]> rows = new Vector<Object[]>();
        for (int i = 0; i < all.length; i++)
        {
            // With hotSparesOnly, drives that are not hot spares are left out of both the drive
            // list and the rows, which keeps the two aligned.
            if (hotSparesOnly && !all[i].getHotSpare())
            {
                continue;
            }
            drives.add(all[i]);
            // A drive that is not a hot spare is assigned, a hot spare that currently spares a
            // drive is in use, and any other hot spare is on standby.
            String role = !all[i].getHotSpare() ? "DRIVE_ASSIGNED"
                          : all[i].getSparedForDriveInfo() != null ? "DRIVE_SPARE_IN_USE" : "DRIVE_SPARE_STANDBY";
            // Capacity is shown in decimal gigabytes by integer division, e.g. 4,000,787,030,016
            // bytes gives "4000".
            rows.add(new Object[] {String.valueOf(all[i].getTrayId()), String.valueOf(all[i].getSlot()),
                Resource.getString("DRIVE_TYPE_" + all[i].getPhyDriveType().getValue()),
                String.valueOf(all[i].getCapacity() / 1000000000L), Resource.getString(role)});
        }
        m_Drives = drives.toArray(new DriveInfo[0]);
        m_Table = new JTable(new DefaultTableModel(rows.toArray(new Object[0][]), new Object[] {
            Resource.getString("COLUMN_TRAY"), Resource.getString("COLUMN_SLOT"), Resource.getString("COLUMN_TYPE"),
            Resource.getString("COLUMN_CAPACITY"), Resource.getString("COLUMN_ROLE")})
        {
            // Every cell is read-only, so the table serves only for viewing and selecting rows.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        });
        JScrollPane pane = new JScrollPane(m_Table);
        // Height grows 18 pixels a row over a base of 40, capped at 260: 5 drives give 130, while
        // 13 drives would give 274 and are cut to 260.
        pane.setPreferredSize(new Dimension(480, Math.min(260, 40 + 18 * m_Drives.length)));
        ContentPanel content = new ContentPanel(pane, embedded, m_Table);
        content.add(new JLabel(Resource.getString("LOCATE_DRIVES_TEXT")), BorderLayout.NORTH);
        content.add(m_State, BorderLayout.SOUTH);
        setContentPanel(content);

        JButton locate = createButton(Resource.getString("LOCATE_BUTTON"), Resource.getChar("LOCATE_BUTTON_MNEMONIC"));
        locate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                locate();
            }
        });
        JButton stop = createButton(Resource.getString("STOP_BUTTON"), Resource.getChar("STOP_BUTTON_MNEMONIC"));
        stop.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Stop passes no drives because stopIdentification acts on the whole array.
                run(false, null);
            }
        });
        addCloseButton();
    }

    /**
     * Turns on the lights of the selected drives (of all listed drives when none is selected).
     */
    private void locate()
    {
        // Selected indexes are used directly as m_Drives indexes, which holds because the table is
        // given no sorter, so view rows and model rows match.
        int[] rows = m_Table.getSelectedRows();
        // With no selection the whole listed array is reused, and the copy loop below does not
        // run.
        DriveInfo[] drives = rows.length == 0 ? m_Drives : new DriveInfo[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            drives[i] = m_Drives[rows[i]];
        }
        // An empty list, such as a hot-spare view with no hot spares, starts no task.
        if (drives.length > 0)
        {
            run(true, drives);
        }
    }

    /**
     * Turns the lights of the drives on, or all the array's lights off, in the background.
     */
    private void run(final boolean on, final DriveInfo[] drives)
    {
        // performOp runs off the event thread, and success or handleException follows depending on
        // whether it threw.
        new BackgroundTaskAdapter(getOwner())
        {
            public void performOp() throws Exception
            {
                if (on)
                {
                    m_Facade.startDriveIdentification(drives);
                }
                else
                {
                    m_Facade.stopIdentification();
                }
            }

            public void success()
            {
                // drives is only read when on is true; for Stop it is null and the label is reset
                // to a space.
                m_State.setText(on ? MessageFormat.format(Resource.getString("LOCATE_DRIVES_ON"),
                                                          new Object[] {String.valueOf(drives.length)}) : " ");
            }

            // Cancelling the password prompt leaves the status text as it was.
            public void passwordCancel()
            {
            }

            public void handleException(Exception e)
            {
                ExceptionHandler.showDialog(getOwner(), e, e.getLocalizedMessage(),
                                            Resource.getString("TITLE_LOCATE_DRIVES"), m_Facade, null);
            }
        }.start();
    }
}
