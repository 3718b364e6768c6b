package zaltevo.fwutility;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Concrete implementation of a table cell renderer.
 */
public class CFWUpgradeTextCellRenderer extends DefaultTableCellRenderer
{
  /**
   * Returns the text rendering component, left-aligned for the first seven
   * columns and right-aligned for the others.
   */
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column)
  {
    // The superclass call must come first; it sets text and colours, and only the alignment is
    // changed afterwards.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                        row, column);
    switch (column)
    {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        // Columns 0 to 6 are left-aligned; any higher index is right-aligned.
        setHorizontalAlignment(SwingConstants.LEFT);
        break;
      default:
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    return this;

  } // getTableCellRendererComponent() method

} // CFWUpgradeTextCellRenderer class
