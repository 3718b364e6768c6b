package zaltevo.samworks.uiframework;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class is used as a common interface between an action that is installed
 * in the <code>ActionHandlerFramework</code> and other methods of initiating
 * that action.
 */
public class FrameworkAction extends AbstractAction
{
  /**
   * Keys for values stored in this action with putValue and read back by the framework.
   */
  public static final String ACTION         = "Action";
  public static final String CATEGORY       = "Category";
  public static final String SUBCATEGORY    = "Subcategory";
  public static final String CONTENT_TITLE  = "ContentTitle";
  public static final String EMBEDDED       = "Embedded";
  public static final String ICON_PATH      = "IconPath";
  public static final String ICON_PLACEMENT = "IconPlacement";

  private ActionHandlerFramework m_ActionHandlerFramework;


  public FrameworkAction(ActionHandlerFramework actionHandlerFramework)
  {
    super();
    m_ActionHandlerFramework = actionHandlerFramework;
  }

  public void actionPerformed(ActionEvent e)
  {
    // With a null framework the action does nothing when fired.
    if (null != m_ActionHandlerFramework)
    {
      m_ActionHandlerFramework.doAction(this);
    }
  }

  public String toString()
  {
    // Returns null when no ACTION value has been set.
    return (String)getValue(ACTION);
  }

}
