package zaltevo.dmv;

import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.trace.Trace;

import java.net.InetAddress;
import java.text.ChoiceFormat;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

// Incomplete path table model implementing AbstractTableModel class
//
public class IncompletePathTableModel extends AbstractTableModel
{
    // Declaration of constants:
    public static final int MAX_COLUMNS = 3;  // maximum number of columns in the table
    public static final int SERVER_COLUMN = 0;
    public static final int STORAGE_ARRAY_COLUMN = 1;
    public static final int LOCATION_COLUMN = 2;

    // Declaration of fields:
    // Reference to path info objects
    private SAPathInfo[] m_SaPathInfo;

    public IncompletePathTableModel(SAPathInfo[] saPathInfo)
    {
        m_SaPathInfo = saPathInfo;
    }

    // Returns the number of paths
    // Override
    public int getRowCount()
    {
        int rows = 0;
        if (m_SaPathInfo != null)
        {
            rows = m_SaPathInfo.length;
        }
        return rows;
    }

    // Returns the number of columns in table
    // Override
    public int getColumnCount()
    {
        return MAX_COLUMNS;
    }

    // Returns false if cell is non-editable
    // Override
    public boolean isCellEditable(int row, int column)
    {
        // All cells are non-editable
        return false;
    }

    // Sets the value in the cell at row and column
    // Override
    public void setValueAt(Object value, int row, int column)
    {
        // Currently, we will not allow editors on this table
    }

    // Returns the value of the cell at the specified row and column
    // Override
    public Object getValueAt(int row, int column)
    {
        // ChoiceFormat limits: slot values below 2 format as "A" and 2 or more as "B"; a slot
        // below 1 also maps to "A".
        double[] vals = {1, 2};
        String[] letters = {"A", "B"};
        String temp = null;
        // Rows out of range, or a null path array, give a null cell value rather than an
        // exception.
        if (m_SaPathInfo != null && row >= 0 && row < m_SaPathInfo.length)
        {
            SAPathInfo saPathInfo = m_SaPathInfo[row];
            InetAddress ipAddress = saPathInfo.getIpAddress();

            switch (column)
            {
                case SERVER_COLUMN :
                    // A path with no IP address shows the unknown-server label instead of a host
                    // name; the cell renderer recolors rows by comparing against this same label.
                    if (ipAddress == null)
                    {
                        temp = new String(SalsaResource.getString(
                                "LABEL_UNKNOWN_SERVER_NAME") );
                    }
                    else
                    {
                        temp = saPathInfo.getHostName();
                    }
                    break;

                case STORAGE_ARRAY_COLUMN :
                    // Throws a NullPointerException if the storage array name is null.
                    temp = new String(saPathInfo.getSAName());
                    break;

                case LOCATION_COLUMN :
                    if (ipAddress == null)
                    {
                        temp = new String(SalsaResource.getString(
                                "LABEL_UNKNOWN_CONTROLLER_LOCATION") );
                    }
                    else
                    {
                        // With slot 1 the cell reads the location base label followed by "A"; with
                        // slot 2, followed by "B".
                        ChoiceFormat letterFormat = new ChoiceFormat(vals, letters);
                        temp = SalsaResource.getString("LABEL_CONTROLLER_LOCATION_BASE")
                                + letterFormat.format(saPathInfo.getSlot());
                    }
                    break;

                default :
                    // Only reached for a column index outside 0 to 2, which getColumnCount never
                    // reports.
                    Trace.println(79,
                            "Error in reading value for table cell, default used.");
                    temp = SalsaResource.getString("LABEL_INVALID_PATH_FIELD");
                    break;
            }

        }

        return temp;
    }

    // Returns the column name
    // Override
    public String getColumnName(int column)
    {
        String temp;
        switch (column)
        {
            case SERVER_COLUMN :
                temp = SalsaResource.getString("COLUMN_HEADING_HOST_NAME_IP_ADDRESS");
                break;

            case STORAGE_ARRAY_COLUMN :
                temp = SalsaResource.getString("COLUMN_HEADING_STORAGE_ARRAY");
                break;

            case LOCATION_COLUMN :
                temp = SalsaResource.getString("COLUMN_HEADING_LOCATION");
                break;

            default :
                temp = SalsaResource.getString("COLUMN_HEADING_ERROR");
                break;
        }
        return temp;
    }

    // Returns the Java class of values stored in table column.
    // Override
    public Class getColumnClass(int c)
    {
        // All columns are strings
        return String.class;
    }

    // Adds a listener to the list that is notified each time a change to data
    // model occurs.
    // Override
    public void addTableModelListener(TableModelListener tml)
    {
        // No listeners will be added
    }

    // Removes a listener from the list that is notified each time a change to data
    // model occurs.
    // Override
    public void removeTableModelListener(TableModelListener tml)
    {
        // No listeners will be removed
    }
} // end class IncompletePathTableModel
