/*
 * Renders the upgrade status column, whose cell values are CFWUpgradeStatus objects. While a
 * download is in progress it returns one shared progress bar filled from the row's download
 * percentage; for any other status it returns itself as a label showing the status description and
 * icon. The progress bar is created on first use and reused for every such cell, so its colours
 * and border are set again on each call.
 */
package zaltevo.fwutility;

import zaltevo.v1060api09.shared.SortEnabledTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Concrete implementation of a table cell renderer capable of
 * rendering the upgrade status column cells as either text or as
 * progress bars.
 */
public class CFWUpgradeStatusCellRenderer extends DefaultTableCellRenderer
{
  protected static final Border m_NoFocusBorder = BorderFactory.createEmptyBorder( 1, 1, 1, 1);
  protected static final Border m_BevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
  private JProgressBar m_ProgressBar;

  /**
   * Returns a progress bar while a download is in progress, otherwise this label
   * showing the status description and icon.
   */
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column)
  {

    // The value must be a CFWUpgradeStatus; any other type fails the cast, and a null value fails
    // at getStatus.
    CFWUpgradeStatus upgradeStatus = (CFWUpgradeStatus) value;

    if (upgradeStatus.getStatus() == CFWUpgradeStatus.STATUS_DOWNLOAD_IN_PROGRESS)
    {
      if (m_ProgressBar == null)
      {
        m_ProgressBar = new JProgressBar();
      }

      // The percentage is read from the model's row object rather than from value, so the model
      // must be a SortEnabledTableModel holding ArrayTableRow objects.
      ArrayTableRow arrayRow = (ArrayTableRow) ( (SortEnabledTableModel) table.getModel()).getObjectAtRow(
              row);
      m_ProgressBar.setValue(arrayRow.getCFWUpgradeStatus().getDownloadPercentComplete());
      m_ProgressBar.setForeground(Color.BLUE);
      m_ProgressBar.setStringPainted(true);
      m_ProgressBar.setFont(table.getFont());
      m_ProgressBar.setOpaque(false); //so can see background
      if (isSelected)
      {
        m_ProgressBar.setBackground(table.getSelectionBackground());
      }
      else
      {
        m_ProgressBar.setBackground(table.getBackground());
      }
      // A focused cell wraps the bevel in the look-and-feel focus border; if it is also editable,
      // the focus colours replace the selection background set just above.
      if (hasFocus)
      {
        m_ProgressBar.setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder(
                "Table.focusCellHighlightBorder"), m_BevelBorder));
        if (table.isCellEditable(row, column))
        {
          m_ProgressBar.setForeground(UIManager.getColor("Table.focusCellForeground"));
          m_ProgressBar.setBackground(UIManager.getColor("Table.focusCellBackground"));
        }
      }
      else
      {
        m_ProgressBar.setBorder(m_BevelBorder);
      }
      return m_ProgressBar;
    }

    // Lets the default renderer apply selection colours and focus border before the text and icon
    // are replaced; an unknown status yields empty text and no icon.
    super.getTableCellRendererComponent(table, value, isSelected,
                                                 hasFocus, row, column);

    setHorizontalAlignment(SwingConstants.LEFT);

    //Use getStatusDescription directly rather than toString().
    setText(upgradeStatus.getStatusDescription());
    setIcon(upgradeStatus.getStatusIcon());
    return this;
  }
}
