/*
 * Holds an ArrayTableModel and an empty Vector of rows; the constructor only stores the model and
 * creates that vector.
 */
package zaltevo.fwutility;

import java.util.Vector;

public class DiscoveryPropertyChangeListener
{
    private ArrayTableModel m_TableModel;
    private Vector m_ArrayTableRowList;


    public DiscoveryPropertyChangeListener(ArrayTableModel model)
    {
        super();
        this.m_ArrayTableRowList = new Vector();
        this.m_TableModel = model;
    }

}
