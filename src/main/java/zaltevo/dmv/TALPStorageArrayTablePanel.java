package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.v1060api09.shared.SortEnabledJTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class displays titled JTable that contain all arrays that are available
 * for a TALP.  
 *
 */
public class TALPStorageArrayTablePanel extends JPanel
{
    private static final int NO_INSET = 0;
    private static final int STANDARD_INSET = 12;

    private String m_LabelText;
    private char m_LabelMnemonic;
    private DeviceModel m_DeviceModel;
    private DeviceNode m_BaseNode;
    private SortEnabledJTable m_TALPStorageArrayTable;
    private TALPStorageArrayTableModel m_TALPStorageArrayTableModel;
    
    private Window m_WindowToCloseOnEscape;
    
    /**
     * Create a panel that contains a titled JTable containing all arrays that are available
     * for a TALP.
     *
     */
    public TALPStorageArrayTablePanel(String labelText, char labelMnemonic,
                                      DeviceModel deviceModel, DeviceNode baseNode)
    {
        m_LabelText = labelText;
        m_LabelMnemonic = labelMnemonic;
        m_DeviceModel = deviceModel;
        m_BaseNode = baseNode;
        
        setLayout(new BorderLayout());
        
        // The table must exist before the label is built, because the label's mnemonic moves focus
        // to it through setLabelFor.
        createTALPStorageArrayTable();
        
        JLabel label = new JLabel(m_LabelText);
        label.setDisplayedMnemonic(m_LabelMnemonic);
        label.setLabelFor(m_TALPStorageArrayTable);
        label.setBorder(BorderFactory.createEmptyBorder(NO_INSET, NO_INSET, STANDARD_INSET, NO_INSET));
        add(label, BorderLayout.NORTH);
        
        JScrollPane scrollPane = new JScrollPane(m_TALPStorageArrayTable);
        scrollPane.setOpaque(true);
        add(scrollPane, BorderLayout.CENTER);
    }


    /**
     * Clean up attached resources
     */
    public void dispose()
    {
        // Safe to call more than once from this side; only the table model holds resources here,
        // and the panel keeps no listener references of its own.
        if(m_TALPStorageArrayTableModel != null)
        {
            m_TALPStorageArrayTableModel.dispose();
        }
    }


    /**
     * Get the currently selected SA node or null if none is selected.
     * 
     * @return Returns the currently selected SA node.
     */
    protected SADeviceNode getSelectedSADeviceNode()
    {
        Object[] selectedObjects = m_TALPStorageArrayTable.getSelectedObjects();
        
        // Selection mode is SINGLE_SELECTION, so anything but exactly one row, including none,
        // yields null.
        if(selectedObjects.length != 1)
        {
            return null;
        }
        
        // Column 4 holds the device node of the row.
        DeviceNode deviceNode = 
            (DeviceNode)m_TALPStorageArrayTableModel.getColumnAt(selectedObjects[0], 4);
        
        // Only nodes of type 2 are unwrapped to an SADeviceNode; any other type of row yields null
        // rather than a failed cast.
        if(deviceNode.getType() != 2)
        {
            return null;
        }
        
        return (SADeviceNode)deviceNode.getDomainNode();
    }
    
    
    /**
     * Adds a list selection listener to the TALPStorageArrayTable.
     * 
     * @param listener Selection listener.
     */
    protected void addListSelectionListener(ListSelectionListener listener)
    {
        // Listeners added before the table exists are silently dropped; the constructor builds the
        // table, so this only matters if creation fails.
        if(m_TALPStorageArrayTable != null)
        {
            m_TALPStorageArrayTable.getSelectionModel().addListSelectionListener(listener);
        }
    }
    

    /**
     * Add an escape listener to the table.
     * 
     * @param windowToCloseOnEscape Window to close on the escape key.
     */
    protected void addEscapeListener(Window windowToCloseOnEscape)
    {
        String escapeActionMapKey = "escapeActionKey";
        // Stored in a field so the action reads whichever window was passed last; calling this
        // again rebinds the same key, not a second one.
        m_WindowToCloseOnEscape = windowToCloseOnEscape;
        m_TALPStorageArrayTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), escapeActionMapKey);
        m_TALPStorageArrayTable.getActionMap().put(escapeActionMapKey, new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // Sends WINDOW_CLOSING rather than calling dispose, so the window's own close
                // handling and any veto still run.
                m_WindowToCloseOnEscape.dispatchEvent(new WindowEvent(m_WindowToCloseOnEscape, WindowEvent.WINDOW_CLOSING));
            }
        });        
    }

    /**
     * Add a mouse listener to the table.
     *
     * @param mouseListener
     */
    protected void addTableMouseListener(MouseListener mouseListener)
    {
        if(m_TALPStorageArrayTable != null)
        {
            m_TALPStorageArrayTable.addMouseListener(mouseListener);
        }
    }

    
    /**
     * Mechanism for having some influence on the number of rows in the table.
     * 
     * @return Return the number of rows in the table.
     */
    protected int getRowCount()
    {
        return m_TALPStorageArrayTable.getRowCount();
    }

    
    /**
     * Return the current selected row count for the storage array table.
     * @return The current selected row count for the storage array table.
     */
    protected int getSelectedRowCount()
    {
        return m_TALPStorageArrayTable.getSelectedObjects().length;
    }
    
    
    /**
     * Mechanism for having some influence on programatically selecting a row in the table.
     * 
     * @param row
     */
    protected void selectRow(int row)
    {
        // Rows at or beyond the row count are ignored; a negative row is not checked and goes to
        // the selection model as given.
        if(getRowCount() > row)
        {
            m_TALPStorageArrayTable.getSelectionModel().setSelectionInterval(row, row);
        }
    }
    

    /**
     * Return the embedded array table.
     */
    protected JTable getArrayTable()
    {
        return m_TALPStorageArrayTable;
    }
    

    /**
     * Create the TALPStorageArray table.
     */
    private void createTALPStorageArrayTable()
    {
        // The table's minimum column widths, used to size the headers in the table.
        final int[] minColumnWidths =
        {
            125, 150, 325, 100
        };

        // Focus traversal is forced on so tabbing reaches the table even when it has no rows.
        m_TALPStorageArrayTable = new SortEnabledJTable() {
            public boolean isFocusTraversable() {
                return true; // Tells the focus manager this is to be included when tabbing around.
            }};
        
        m_TALPStorageArrayTable.setDefaultRenderer (Integer.class, new DeviceTableStatusRenderer());
        m_TALPStorageArrayTable.setDefaultRenderer(DeviceNode.class, new DeviceTableDeviceNodeRenderer());
        m_TALPStorageArrayTable.setShowGrid(false);
        m_TALPStorageArrayTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
        m_TALPStorageArrayTable.setToolTipText(null);
        m_TALPStorageArrayTable.setRowSelectionAllowed(true);
        m_TALPStorageArrayTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        m_TALPStorageArrayTableModel = new TALPStorageArrayTableModel(m_DeviceModel, m_BaseNode);
        m_TALPStorageArrayTable.setModel(m_TALPStorageArrayTableModel);
        
        TableColumnModel columnModel = m_TALPStorageArrayTable.getTableHeader().getColumnModel();
        TableColumn column = null;
        int preferredWidth = 0;
        int minColumnWidth = 0;
        
        // get the default renderer
        TableCellRenderer renderer = m_TALPStorageArrayTable.getDefaultRenderer (Object.class);
        
        // minColumnWidths has four entries, so the model must not report more than four columns or
        // this indexes out of bounds.
        for (int col = 0; col < m_TALPStorageArrayTableModel.getColumnCount(); col++)
        {
            column = columnModel.getColumn (col);
            
            Object colValue = column.getHeaderValue();
            // Header widths are measured with the Object cell renderer on row 0, col 0, standing
            // in for the header renderer.
            Component comp = renderer.getTableCellRendererComponent (m_TALPStorageArrayTable, colValue, false, false, 0, 0);
            
            preferredWidth = comp.getPreferredSize().width;
            minColumnWidth = minColumnWidths[col];
            
            // Each column gets the wider of its header text and its minimum; for example a header
            // measuring 80 pixels in column 0 is widened to 125.
            if (preferredWidth < minColumnWidth)
            {
                preferredWidth = minColumnWidth;
            }
            
            column.setPreferredWidth (preferredWidth);
        }
        
        // Leave extra room below the table by adding a fixed 48 pixels to its preferred height.
        m_TALPStorageArrayTable.setPreferredScrollableViewportSize(new Dimension(m_TALPStorageArrayTable.getPreferredSize().width,
                                                                                 m_TALPStorageArrayTable.getPreferredSize().height + 48));
    }
}
