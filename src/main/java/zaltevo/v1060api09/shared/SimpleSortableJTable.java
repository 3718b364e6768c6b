package zaltevo.v1060api09.shared;

import java.util.Iterator;
import java.util.List;

/**
 * A sortable table of plain rows: each row is a List of the column values.
 */
public class SimpleSortableJTable extends SortEnabledJTable
{
    private ListTableModel m_ListModel;

    public SimpleSortableJTable(String[] columnNames)
    {
        m_ListModel = new ListTableModel(columnNames);
        setModel(m_ListModel);
    }

    /**
     * Replaces the rows; each element of data is the List of one row's values.
     */
    public void setData(List data)
    {
        // Clearing fires one delete event for all old rows, then each added row fires its own
        // insert event.
        m_ListModel.clear();
        for (Iterator rows = data.iterator(); rows.hasNext();)
        {
            // Each element must be a List, or getColumnAt fails with a ClassCastException when the
            // row is shown.
            m_ListModel.addRow(rows.next());
        }
    }

    private static class ListTableModel extends SortEnabledTableModel
    {
        private String[] m_ColumnNames;

        ListTableModel(String[] columnNames)
        {
            m_ColumnNames = columnNames;
        }

        public int getColumnCount()
        {
            return m_ColumnNames.length;
        }

        public String getColumnName(int column)
        {
            return m_ColumnNames[column];
        }

        protected Object getColumnAt(Object row, int column)
        {
            List values = (List) row;
            // A row shorter than the column count shows null in its missing columns, and those
            // cells sort first.
            return (column < values.size()) ? values.get(column) : null;
        }
    }
}
