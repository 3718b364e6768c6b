/*
 * Draws the device-type column as an icon picked from each DeviceNode's type code; DeviceTable
 * registers it for DeviceNode cells. The three icons and the unknown-status text are loaded once
 * in the constructor and reused for every cell.
 */
package zaltevo.dmv;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DeviceTableDeviceNodeRenderer extends DefaultTableCellRenderer
{
	public DeviceTableDeviceNodeRenderer()
	{
		super();
		
		m_ArrayImage = (Icon) SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_BASE");
		m_UnknownStatusMsg = SalsaResource.getString("STATUS_UNKNOWN");
		m_UnidentifiedImage = (Icon) SalsaResource.getIcon(this.getClass(), "ICON_UNIDENTIFIED_DEVICE");
		m_AggregatedImage = (Icon) SalsaResource.getIcon(this.getClass(), "ICON_AGGREGATED_STORAGE_ARRAY_BASE");
	}

	public Component getTableCellRendererComponent(JTable table, Object
value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The base call sets selection and focus colours and writes the value's text; the switch
		// below then replaces that text and sets the icon.
		super.getTableCellRendererComponent(table, value,
			isSelected, hasFocus, row, column);
		
		// A null value keeps only what the base call set.
		if (value != null)
		{
			DeviceNode theNode = (DeviceNode) value;
			int           nodeType = theNode.getType();
			
			// Types 2 and 7 show just an icon plus a resource-based accessible name; any other
			// type shows the unidentified icon beside the unknown-status text.
			switch (nodeType)
			{
				case 2: // storage array
					setIcon(m_ArrayImage);
					setText(null);
					getAccessibleContext().setAccessibleName(SalsaResource.getString("DEVICE_TYPE"));
				break;

				case 7: // aggregated storage array
					setIcon(m_AggregatedImage);
					setText(null);
					getAccessibleContext().setAccessibleName(SalsaResource.getString("AGGREGATED_STORAGE_TYPE"));
				break;

				default:
					setIcon(m_UnidentifiedImage);
					setText(m_UnknownStatusMsg);
					// This is an unknown type, so no need to set accessible name as it will not change
					// anything.
				break;
			}	
		}

		// The same renderer instance is returned for every cell.
		return this;
	}
	
	private Icon m_ArrayImage = null;
	private Icon m_UnidentifiedImage = null;
	private String m_UnknownStatusMsg = null;
	private Icon m_AggregatedImage = null;
}
