/*
 * Shows one table row per device with the counters read from the facade. The table is read again
 * on each tick of a Swing timer armed by Start, when Update is pressed, and when the facade
 * reports that the array changed. The window registers itself as a listener of the facade as the
 * last step of its constructor. It removes itself and stops the timer in dispose, which closing
 * the window calls.
 */
package zaltevo.v1060api09.sam.performancemonitor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayListener;
import zaltevo.v1060api09.symbol.ErrorCounter;

/**
 * The performance monitor window: the I/O counters of each of the storage array's volumes, read
 * again at the polling interval while Start has been pressed, and at once by Update.
 */
public class PerformanceMonitorJFrame extends JFrame implements StorageArrayListener
{
    private StorageArrayFacade m_Facade;
    private DefaultTableModel m_Model;
    /**
     * The polling interval in seconds, from 1 to 3600 and starting at 5, which matches the timer's
     * first delay of 5000 ms.
     */
    private JSpinner m_Interval = new JSpinner(new SpinnerNumberModel(5, 1, 3600, 1));
    private JLabel m_Status = new JLabel();
    private Timer m_Timer;

    public PerformanceMonitorJFrame(StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(MessageFormat.format(Resource.getString("TITLE_PERFORMANCE_MONITOR"),
                                   new Object[] {facade.getStorageArrayInfo().getUserAssignedLabel()}));
        m_Facade = facade;
        m_Model = new DefaultTableModel(new Object[0][], Resource.getString("PERFORMANCE_COLUMNS").split(","));
        // A Swing Timer fires on the event thread, so update may change the table model directly.
        m_Timer = new Timer(5000, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                update();
            }
        });
        final JButton start = new JButton(Resource.getString("PERFORMANCE_START"));
        start.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (m_Timer.isRunning())
                {
                    m_Timer.stop();
                    start.setText(Resource.getString("PERFORMANCE_START"));
                }
                else
                {
                    // The delay is read from the spinner only here, so a new interval takes effect
                    // after Stop and Start; 30 gives 30000 ms. setDelay leaves the initial delay
                    // at the constructor's 5000 ms, so the first timed read comes 5 s after Start
                    // and later reads come once per interval.
                    m_Timer.setDelay(((Integer) m_Interval.getValue()).intValue() * 1000);
                    m_Timer.start();
                    start.setText(Resource.getString("PERFORMANCE_STOP"));
                }
            }
        });
        JButton update = new JButton(Resource.getString("PERFORMANCE_UPDATE"));
        update.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                update();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JLabel(Resource.getString("PERFORMANCE_INTERVAL")));
        buttons.add(m_Interval);
        buttons.add(start);
        buttons.add(update);
        JScrollPane pane = new JScrollPane(new JTable(m_Model));
        pane.setPreferredSize(new java.awt.Dimension(640, 160));
        getContentPane().add(pane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getContentPane().add(m_Status, BorderLayout.NORTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The counters are read before pack so the table and status line are sized with data, and
        // the listener is added only once the window is fully built.
        update();
        pack();
        facade.addStorageArrayListener(this);
    }

    /**
     * Reads the counters again and shows them.
     */
    public void update()
    {
        try
        {
            ErrorCounter[] counters = m_Facade.getPerformanceCounters();
            // Rows are cleared only after a successful read, so a failed read keeps the previous
            // rows and shows the error in the status line.
            m_Model.setRowCount(0);
            for (int i = 0; i < counters.length; i++)
            {
                // Column 0 is the device, then one column per count, so 3 counts make a 4-entry
                // row; the headers come from the comma-split PERFORMANCE_COLUMNS string.
                Object[] row = new Object[counters[i].getCounts().length + 1];
                row[0] = counters[i].getDevice();
                for (int c = 0; c < counters[i].getCounts().length; c++)
                {
                    row[c + 1] = Integer.valueOf(counters[i].getCounts()[c]);
                }
                m_Model.addRow(row);
            }
            m_Status.setText(MessageFormat.format(Resource.getString("PERFORMANCE_READ_AT"), new Object[] {new java.util.Date()}));
        }
        catch (ManagementOperationFailedException e)
        {
            Trace.println(81, "PerformanceMonitorJFrame: " + e);
            m_Status.setText(zaltevo.v1060api09.sam.jal.JALUtil.getErrorString(e.getJALReturnCode()));
        }
    }

    /** A changed array (volumes added or removed) is read again at once. */
    public void storageArrayChanged(StorageArrayFacade facade)
    {
        // The notice may come from another thread, so the read is queued on the event thread.
        // isDisplayable turns false after dispose, which skips a read queued just before the
        // window closed.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (isDisplayable())
                {
                    update();
                }
            }
        });
    }

    public void dispose()
    {
        // Stopping the timer and removing the listener make sure nothing calls update after the
        // window is gone.
        m_Timer.stop();
        m_Facade.removeStorageArrayListener(this);
        super.dispose();
    }
}
