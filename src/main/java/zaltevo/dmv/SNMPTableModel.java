/*
 * Backs a Swing table with the destination vector: the add, replace and delete methods change the
 * vector first and then fire the matching row event, so any listening table redraws. Changes made
 * to the vector by other code are not announced.
 */
package zaltevo.dmv;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the SNMP destinations shown in the SNMP alert panel: one row per
 * destination, columns community name and trap destination. The rows are
 * the given vector itself.
 */
class SNMPTableModel extends AbstractTableModel
{
    /**
     * Resource keys, looked up on each getColumnName call; index 0 is the community column, 1 the
     * destination column.
     */
    private static final String[] COLUMN_KEYS = { "SNMP_COMMUNITY_COLUMN_HEADER", "SNMP_DESTINATION_COLUMN_HEADER" };

    private Vector<SNMPDestination> m_Destinations;

    SNMPTableModel(Vector<SNMPDestination> destinations)
    {
        m_Destinations = destinations;
    }

    public int getRowCount()
    {
        return m_Destinations.size();
    }

    public int getColumnCount()
    {
        return COLUMN_KEYS.length;
    }

    public String getColumnName(int column)
    {
        return SalsaResource.getString(COLUMN_KEYS[column]);
    }

    public Object getValueAt(int row, int column)
    {
        SNMPDestination dest = getAlert(row);
        // Any column other than 0 yields the trap destination.
        return column == 0 ? dest.getCommunity() : dest.getTrapDestination();
    }

    SNMPDestination getAlert(int row)
    {
        return m_Destinations.elementAt(row);
    }

    void addSNMPAlert(SNMPDestination dest)
    {
        m_Destinations.addElement(dest);
        // The appended row is the last index: a vector grown to 3 reports row 2 as inserted.
        fireTableRowsInserted(m_Destinations.size() - 1, m_Destinations.size() - 1);
    }

    void replaceSNMPAlert(SNMPDestination dest, int row)
    {
        m_Destinations.setElementAt(dest, row);
        fireTableRowsUpdated(row, row);
    }

    void deleteSNMPAlert(int row)
    {
        // Later rows shift up one index.
        m_Destinations.removeElementAt(row);
        fireTableRowsDeleted(row, row);
    }
}
