package zaltevo.samworks.uiframework;

import zaltevo.samworks.engine.EmbeddedPanel;
import zaltevo.samworks.interfaces.ActionHandler;

import java.awt.Window;

import javax.swing.JPanel;

/**
 * The class implements an action handler for performing help and exit
 * commands associated with the <code>ActionhandlerFramework</code>.
 */
public class ApplicationActionHandler implements ActionHandler
{
  public static final String EXIT_ACTION = "exit";
  public static final String HELP_ACTION = "help";

  private final ActionHandlerFramework m_Framework;

  /**
   * Creates an action handler to handle applicaton level commands, exit,
   * help, etc.
   */
  public ApplicationActionHandler(ActionHandlerFramework framework)
  {
    m_Framework = framework;
  }

  /**
   * Not supported; always throws <code>UnsupportedOperationException</code>.
   */
  public void cancelAction()
  {
    throw new UnsupportedOperationException("The ApplicationActionHandler doesn't support canceling commands");
  }

  /**
   * Not supported; always throws <code>UnsupportedOperationException</code>.
   */
  public boolean doAction(String action, EmbeddedPanel parentPanel, Window parentWindow)
  {
    throw new UnsupportedOperationException("The ApplicationActionHandler doesn't support embedded commands");
  }

  /**
   * Performs the exit or help action.
   *
   * @return <code>true</code> if the action was handled;
   * <code>false</code> otherwise.
   */
  public boolean doAction(String action, Window parentWindow)
  {
    // Matching ignores case, so "EXIT" and "Help" are both handled.
    String actionLC = action.toLowerCase();
    boolean retVal;

    if (actionLC.equals(EXIT_ACTION))
    {
      m_Framework.exit();
      retVal = true;
    }
    else if (actionLC.startsWith(HELP_ACTION))
    {
      // Plain "help" passes null; otherwise the text after "help" and one separator character is
      // passed, e.g. "help:topic" passes "topic". The substring is taken from the original action,
      // keeping its case.
      m_Framework.help(actionLC.length() == HELP_ACTION.length() ? null: action.substring(HELP_ACTION.length() + 1));
      retVal = true;
    }
    else
    {
      retVal = false;
    }
    return retVal;
  }

  /**
   * Not supported; always throws <code>UnsupportedOperationException</code>.
   */
  public Object getActionData(String action)
  {
    throw new UnsupportedOperationException("The ApplicationActionHandler doesn't support action data commands");
  }

  /**
   * Not supported; always throws <code>UnsupportedOperationException</code>.
   */
  public String getName()
  {
    throw new UnsupportedOperationException("The ApplicationActionHandler doesn't have a name");
  }

  /**
   * Only the exit and help actions are supported.
   */
  public boolean isActionSupported(String action)
  {
    String actionLC = action.toLowerCase();

    // Must agree with doAction: exact "exit", or any action that starts with "help".
    return (actionLC.equals(EXIT_ACTION) || actionLC.startsWith(HELP_ACTION)) ? true: false;
  }

  /**
   * Help actions don't cancel; all other actions do.
   */
  public boolean doesActionCancel(String action)
  {
    // Every action but help, unknown ones included, is reported as cancelling.
    return action.toLowerCase().startsWith(HELP_ACTION) ? false: true;
  }

  /**
   * This method is a NOOP.
   */
  public void activate()
  {
  }

  /**
   * Always returns false.
   */
  public boolean isDefault()
  {
    return false;
  }

  /**
   * Always returns null; this handler has no summary panel.
   */
  public JPanel getSummaryPanel()
  {
    return null;
  }
}
