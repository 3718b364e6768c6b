package zaltevo.v1060api09.sam.performancemonitor;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import zaltevo.v1060api09.sam.configuration.ConfigurationRows;
import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayListener;

/**
 * The performance monitor window: it follows the storage array's volumes and their owning
 * controllers as the array reports them. The array reports no I/O figures yet.
 */
public class PerformanceMonitorJFrame extends JFrame implements StorageArrayListener
{
    private StorageArrayFacade m_Facade;
    private DefaultTableModel m_Model;

    public PerformanceMonitorJFrame(StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(MessageFormat.format(Resource.getString("TITLE_PERFORMANCE_MONITOR"),
                                   new Object[] {facade.getStorageArrayInfo().getUserAssignedLabel()}));
        m_Facade = facade;
        m_Model = new DefaultTableModel(ConfigurationRows.volumes(facade), ConfigurationRows.volumeColumns());
        getContentPane().add(new JScrollPane(new JTable(m_Model)), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        facade.addStorageArrayListener(this);
    }

    public void storageArrayChanged(StorageArrayFacade facade)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_Model.setDataVector(ConfigurationRows.volumes(m_Facade), ConfigurationRows.volumeColumns());
            }
        });
    }
}
