package zaltevo.v1060api09.shared;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table over a SortEnabledTableModel: a click on a column header sorts the rows on that column
 * (a second click reverses the order), and the selected rows are read as their row objects.
 */
public class SortEnabledJTable extends JTable
{
    /**
     * Model index of the sorted column, -1 before any sort. A header click compares against it to
     * decide whether to reverse.
     */
    private int m_SortColumn = -1;
    private boolean m_Ascending = true;

    public SortEnabledJTable()
    {
        super();
        listenToHeader();
    }

    public SortEnabledJTable(TableModel model)
    {
        super(model);
        listenToHeader();
    }

    /**
     * Sorts the rows on the given view column and keeps the selected row objects selected.
     */
    public void setSortOnColumn(int viewColumn, boolean ascending)
    {
        if (!(getModel() instanceof SortEnabledTableModel) || viewColumn < 0)
        {
            return;
        }
        SortEnabledTableModel model = (SortEnabledTableModel) getModel();
        // The selection is read before sorting, because the sort moves rows and selected indexes
        // would then point at other objects.
        Object[] selected = getSelectedObjects();
        m_SortColumn = convertColumnIndexToModel(viewColumn);
        m_Ascending = ascending;
        model.sortOnColumn(m_SortColumn, ascending);
        // fireTableDataChanged in the sort clears the selection, so each object is selected again
        // at its new row. An object no longer in the model (row -1) is skipped.
        for (int i = 0; i < selected.length; i++)
        {
            int row = model.getRowForObject(selected[i]);
            if (row >= 0)
            {
                addRowSelectionInterval(row, row);
            }
        }
    }

    /**
     * Returns the row objects of the selected rows (none when the model is not sort enabled).
     */
    public Object[] getSelectedObjects()
    {
        // View rows are the model rows because the model sorts itself, so a view index can be used
        // as a model index.
        if (!(getModel() instanceof SortEnabledTableModel))
        {
            return new Object[0];
        }
        int[] rows = getSelectedRows();
        Object[] objects = new Object[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            objects[i] = ((SortEnabledTableModel) getModel()).getObjectAtRow(rows[i]);
        }
        return objects;
    }

    private void listenToHeader()
    {
        getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = getTableHeader().columnAtPoint(e.getPoint());
                if (viewColumn >= 0)
                {
                    // A click on the sorted column flips the order, and a click on any other
                    // column starts ascending.
                    boolean sameColumn = (convertColumnIndexToModel(viewColumn) == m_SortColumn);
                    setSortOnColumn(viewColumn, sameColumn ? !m_Ascending : true);
                }
            }
        });
    }
}
