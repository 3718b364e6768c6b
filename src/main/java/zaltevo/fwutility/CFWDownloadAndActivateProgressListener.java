/*
 * Turns download and activation progress events for one array into changes on that row's upgrade
 * status, then repaints the row through the table model. The status object comes from the row, so
 * the table's rendering of that row shows these changes. Error names set status 5 and keep the
 * event as a detail. Other recognised names set their own status codes.
 */
package zaltevo.fwutility;

import zaltevo.trace.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;

public class CFWDownloadAndActivateProgressListener implements PropertyChangeListener
{
    public CFWDownloadAndActivateProgressListener(
        ArrayTableModel theModel,
        ArrayTableRow theRow)
    {
        m_TableModel = theModel;
        m_Row = theRow;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();
        int row = m_TableModel.getRowForObject(m_Row);
        CFWUpgradeStatus cfwStatus = m_Row.getCFWUpgradeStatus();
        
        if (propertyName == "FW_ACTIVATION_ERROR" 
                || propertyName == "FW_ACTIVATION_TIMEOUT"
                || propertyName == "FW_DOWNLOAD_ERROR"
                || propertyName == "FW_QUIESCENCE_NOT_ACHIEVED")
        {
            cfwStatus.setStatus(5);
            cfwStatus.addStatusDetail(evt);
        }
        else if (propertyName == "FW_ACTIVATION_START")
        {
            cfwStatus.setStatus(2);
        }
        else if (propertyName == "FW_DOWNLOAD_COMPLETE")
        {
            // Resetting the stored percentage to 0 means the next download's percent events are
            // compared against 0, not against the last value.
            cfwStatus.setStatus(1);
            cfwStatus.setDownloadPercentComplete(0);
        }
        else if (propertyName == "FW_DOWNLOAD_PERCENT_COMPLETE")
        {
            int percentComplete = ((Integer)evt.getNewValue()).intValue();
            // only refresh the table when progress advanced by at least 2 percent
            if (percentComplete - cfwStatus.getDownloadPercentComplete() < 2)
            {
                return;
            }
            else
            {
                cfwStatus.setDownloadPercentComplete(percentComplete);
            }
        }
        else if (propertyName == "FW_DOWNLOAD_START")
        {
            cfwStatus.setStatus(7);
        }
        else if (propertyName == "FW_ACTIVATION_COMPLETE")
        {
            cfwStatus.setStatus(3);
            // Matches what ArrayTableRow.notify does for event type 2: clear the details and
            // refresh column 1.
            cfwStatus.getStatusDetailsList().clear();
            m_TableModel.fireTableCellUpdated(m_TableModel.getRowForObject(m_Row), 1);

        }
        Trace.println(
            79,
            Level.ALL, 
            "CFWDownloadAndActivateProgressListener propertyName: " + propertyName);
        // Every event not dropped by the percentage check repaints the row, including
        // unrecognised names, so the version columns show a completed download or activation.
        m_TableModel.fireTableRowsUpdated(row, row);
    }

    private ArrayTableModel m_TableModel;
    private ArrayTableRow m_Row;
}
