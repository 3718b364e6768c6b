package zaltevo.dmv.scriptframe;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import javax.swing.JMenuItem;

/**
 * Tools menu of the script window: verify the script's syntax, verify and execute it, or execute
 * it without the syntax pass. The frame enables the items only while the script is not empty.
 */
public class ToolsMenu extends BaseMenu
{
    // Menu items the frame enables and disables.
    public JMenuItem m_MenuItemVerifySyntax;
    public JMenuItem m_MenuItemVerifyAndExecute;
    public JMenuItem m_MenuItemExecuteOnly;

    // The script window this menu works on.
    private ScriptEngineJFrame m_Frame;

    protected ToolsMenuHandler m_MenuHandler;

    public ToolsMenu(ActionHandlerRedirector redirector, ScriptEngineJFrame frame)
    {
        super(redirector, Resource.getString("MENU_TOOLS"), Resource.getChar("MENU_TOOLS_MNEMONIC"));

        m_Frame = frame;
        // m_Frame must be set before this call; the handler is built from it, and createMenuItems
        // passes that handler.
        initMenus();
    }

    @Override
    protected void createMenuItems()
    {
        // Each action name must match a public method of ToolsMenuHandler, called by reflection.
        m_MenuItemVerifySyntax = addMenuItem("MENU_ITEM_VERIFY_SYNTAX", "MENU_ITEM_VERIFY_SYNTAX_MNEMONIC", "verifySyntax", m_MenuHandler);
        m_MenuItemVerifyAndExecute = addMenuItem("MENU_ITEM_VERIFY_AND_EXECUTE", "MENU_ITEM_VERIFY_AND_EXECUTE_MNEMONIC", "verifyAndExecute", m_MenuHandler);
        m_MenuItemExecuteOnly = addMenuItem("MENU_ITEM_EXECUTE_ONLY", "MENU_ITEM_EXECUTE_ONLY_MNEMONIC", "executeOnly", m_MenuHandler);
    }

    @Override
    protected void initializeMenuHandlers()
    {
        m_MenuHandler = new ToolsMenuHandler(m_Frame);
        addMenuHandler(m_MenuHandler);
    }

    @Override
    protected String getString(String key)
    {
        return Resource.getString(key);
    }

    @Override
    protected char getChar(String key)
    {
        return Resource.getChar(key);
    }

    /**
     * Runs the Tools menu items on the frame. Public, with public methods, because the redirector
     * calls them by reflection from another package.
     */
    public static class ToolsMenuHandler extends AbstractActionMenuHandler
    {
        private ScriptEngineJFrame m_Frame;

        /**
         * Package-private: only this menu creates the handler.
         */
        ToolsMenuHandler(ScriptEngineJFrame frame)
        {
            m_Frame = frame;
        }

        public void verifySyntax()
        {
            m_Frame.syntaxCheck();
        }

        /**
         * Executes the script after a syntax pass (the frame skips the pass when the script is
         * already verified).
         */
        public void verifyAndExecute()
        {
            // Both execute items set the flag before every run. Otherwise the flag left by an
            // earlier Execute Only would carry over to this run.
            m_Frame.setSkipSyntaxCheck(false);
            m_Frame.executeScript();
        }

        /**
         * Executes the script with no syntax pass.
         */
        public void executeOnly()
        {
            m_Frame.setSkipSyntaxCheck(true);
            m_Frame.executeScript();
        }
    }
}
