package zaltevo.v1060api09.shared;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are objects; a subclass tells the value of each column of a row object
 * (getColumnAt). The rows can be sorted on a column (see SortEnabledJTable), and the view rows are
 * always the model rows.
 */
public abstract class SortEnabledTableModel extends AbstractTableModel
{
    /**
     * Row objects in display order. Sorting reorders this list itself rather than a view index.
     */
    private Vector m_Rows = new Vector();

    /**
     * Returns the value of the given column for the given row object.
     */
    protected abstract Object getColumnAt(Object row, int column);

    public int getRowCount()
    {
        return m_Rows.size();
    }

    public Object getValueAt(int row, int column)
    {
        return getColumnAt(m_Rows.get(row), column);
    }

    public Object getObjectAtRow(int row)
    {
        return m_Rows.get(row);
    }

    /**
     * Returns the row of the given object, or -1.
     */
    public int getRowForObject(Object row)
    {
        // Matches by equals, so when equal objects repeat, the first one's row is returned.
        return m_Rows.indexOf(row);
    }

    /**
     * Returns the row objects in row order (the model's own list).
     */
    public List getObjectList()
    {
        // Changes made through this list fire no table events, so the view is not told of them.
        return m_Rows;
    }

    public Object[] getData()
    {
        return m_Rows.toArray();
    }

    public void addRow(Object row)
    {
        m_Rows.add(row);
        int index = m_Rows.size() - 1;
        fireTableRowsInserted(index, index);
    }

    public void removeRow(int row)
    {
        m_Rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void clear()
    {
        int count = m_Rows.size();
        if (count > 0)
        {
            m_Rows.clear();
            // An empty model fires no event.
            fireTableRowsDeleted(0, count - 1);
        }
    }

    /**
     * Lets go of the rows; a subclass also stops its listeners.
     */
    public void dispose()
    {
        clear();
    }

    /**
     * Orders the rows by the values of the given column: values of one Comparable class (other
     * than String) by their order, others by their text ignoring case, empty values first.
     */
    public void sortOnColumn(final int column, boolean ascending)
    {
        Comparator comparator = new Comparator()
        {
            public int compare(Object row1, Object row2)
            {
                return compareValues(getColumnAt(row1, column), getColumnAt(row2, column));
            }
        };
        // Collections.sort is stable, and descending reverses the comparator rather than the list.
        // Rows with equal values therefore keep their order in both directions.
        Collections.sort(m_Rows, ascending ? comparator : Collections.reverseOrder(comparator));
        fireTableDataChanged();
    }

    private static int compareValues(Object value1, Object value2)
    {
        if (value1 == null || value2 == null)
        {
            // Nulls sort before any value, and two nulls are equal.
            return (value1 == null) ? ((value2 == null) ? 0 : -1) : 1;
        }
        // Strings go to the text branch so they compare ignoring case. Mixed classes compare as
        // text: Integer 10 against Long 9 compares "10" with "9", so 10 comes first.
        if (value1 instanceof Comparable && value1.getClass() == value2.getClass() && !(value1 instanceof String))
        {
            return ((Comparable) value1).compareTo(value2);
        }
        return value1.toString().compareToIgnoreCase(value2.toString());
    }
}
