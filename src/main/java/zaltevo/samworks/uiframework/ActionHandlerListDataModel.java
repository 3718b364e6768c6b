/*
 * Wraps a source ListModel as a combo box model with its own selection, and passes size and
 * element reads straight through to the source. It listens to the source: on every change it first
 * repairs the stored selected item and index, then re-fires the same index range to its own
 * listeners. Only setSelectedItem changes the item and fires the selection event.
 */
package zaltevo.samworks.uiframework;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class is used by the <code>ActionHandlerSelectionPanel</code> to control the model used by its <code>JList</code> of
 * <code>ActionHandler</code>s.
 */
public class ActionHandlerListDataModel extends AbstractListModel
                                        implements ComboBoxModel, ListDataListener
{
  private ListModel m_ActionHandlerList;
  private Object m_SelectedActionHandler = null;
  /**
   * Cached position of the selected item, or -1 when there is none or the item is not in the list.
   * Repair compares it with the list to detect moves.
   */
  private int m_SelectedIndex = -1;

  public ActionHandlerListDataModel(ListModel actionHandlerList)
  {
    m_ActionHandlerList = actionHandlerList;
    actionHandlerList.addListDataListener(this);
  }

  public Object getElementAt(int index)
  {
    return m_ActionHandlerList.getElementAt(index);
  }

  public Object getSelectedItem()
  {
    return m_SelectedActionHandler;
  }

  public int getSize()
  {
    return m_ActionHandlerList.getSize();
  }

  public void setSelectedItem(Object anItem)
  {
    // Fires only when the item really changes; selecting an equal item again, or null over null,
    // stays silent.
    if (((m_SelectedActionHandler != null) && (!m_SelectedActionHandler.equals(anItem))) ||
        ((m_SelectedActionHandler == null) && (anItem != null)))
    {
      m_SelectedActionHandler = anItem;
      m_SelectedIndex = indexOf(anItem);
      // Notify data listeners about the selected item change
      fireContentsChanged(this, -1, -1);
    }
  }

  public void intervalAdded(ListDataEvent e)
  {
    // The selection is repaired first, so listeners already see a valid selection when the
    // forwarded event arrives with its original source and indices.
    updateSelectedItem();
    fireIntervalAdded(e.getSource(), e.getIndex0(), e.getIndex1());
  }

  public void intervalRemoved(ListDataEvent e)
  {
    updateSelectedItem();
    fireIntervalRemoved(e.getSource(), e.getIndex0(), e.getIndex1());
  }

  public void contentsChanged(ListDataEvent e)
  {
    updateSelectedItem();
    fireContentsChanged(e.getSource(), e.getIndex0(), e.getIndex1());
  }

  boolean contains(Object anItem)
  {
    return (indexOf(anItem) != -1);
  }

  int indexOf(Object anItem)
  {
    int actionHandlerCount = m_ActionHandlerList.getSize();

    for (int i = 0; i < actionHandlerCount; i++)
    {
      if (m_ActionHandlerList.getElementAt(i).equals(anItem)) return i;
    }
    return -1;
  }

  /**
   * Worked cases with [A,B,C]. Removing a selected C leaves index 2 at size 2 with C gone, so B,
   * now last, is chosen. Removing a selected B puts C at index 1, so C is chosen. Inserting X in
   * front of a selected B only moves the cached index to 2 and fires nothing.
   */
  private synchronized void updateSelectedItem()
  {
    int selectedItemIndex = m_SelectedIndex;

    if (getSize() > 0)
    {
      if ((m_SelectedIndex == -1) || (m_SelectedActionHandler == null))
      {
        setSelectedItem(getElementAt(0));
      }
      else if (m_SelectedIndex >= getSize())
      {
        // Try to locate the element again, otherwise set selection to last item
        m_SelectedIndex = indexOf(m_SelectedActionHandler);
        if (m_SelectedIndex == -1)
        {
          setSelectedItem(getElementAt(getSize() - 1));
        }
      }
      else if (!getElementAt(m_SelectedIndex).equals(m_SelectedActionHandler))
      {
        // Try to locate the element again
        m_SelectedIndex = indexOf(m_SelectedActionHandler);

        // If it is removed, select the element now at the previous index
        if (m_SelectedIndex == -1)
        {
          setSelectedItem(getElementAt(selectedItemIndex));
        }
      }
    }
    else
    {
      // An empty source clears the selection, and this fires only if something was selected.
      setSelectedItem(null);
    }
  }
}
