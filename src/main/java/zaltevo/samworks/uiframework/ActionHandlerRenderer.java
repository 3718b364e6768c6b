/*
 * Renders list entries as labels, starting from the default label setup for the value. It then
 * adds a status icon and replaces the text with the handler's name, or with a formatted
 * unidentified-array name for device type 2.
 */
package zaltevo.samworks.uiframework;

import zaltevo.samworks.engine.FrameworkDevice;
import zaltevo.samworks.interfaces.ActionHandler;
import zaltevo.samworks.interfaces.StatusActionHandler;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * This class is used to render an action handler using a <code>JLabel</code>.
 */
public class ActionHandlerRenderer extends DefaultListCellRenderer
{
  private Map m_StatusIconMap;

  public ActionHandlerRenderer(Map iconMap)
  {
    m_StatusIconMap = iconMap;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    Object[] args = new Object[1];

    // Called first so the default text, icon and colours for the value are in place before they
    // are overridden below.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof StatusActionHandler)
    {
      // The status int is boxed as the lookup key, so the map must be keyed by Integer; a missing
      // entry leaves no icon.
      setIcon((Icon)m_StatusIconMap.get(new Integer(((StatusActionHandler)value).getStatus())));
    }
    // Device type 2 is an unidentified array
    if (value instanceof FrameworkDevice && ((FrameworkDevice)value).getFrameworkDeviceType() == 2)
    {
      args[0] = ((FrameworkDevice)value).getName();
      setText(MessageFormat.format(Resource.getString("UNIDENTIFIED_ARRAY_NAME"), args));
    }
    else if (value instanceof ActionHandler)
    {
      setText(((ActionHandler)value).getName());
    }
    return this;
  }
}
