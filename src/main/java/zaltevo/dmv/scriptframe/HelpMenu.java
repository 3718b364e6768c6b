package zaltevo.dmv.scriptframe;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import javax.swing.JMenuItem;

/**
 * Help menu of the script window. Its items have no handler here: the frame attaches them to the
 * help broker (topics script_engine and use_script_commands).
 */
public class HelpMenu extends BaseMenu
{
    // Menu items the frame attaches to the help broker.
    public JMenuItem m_MenuItemOverview;
    public JMenuItem m_MenuItemCommandReference;

    public HelpMenu(ActionHandlerRedirector redirector)
    {
        super(redirector, Resource.getString("MENU_HELP"), Resource.getChar("MENU_HELP_MNEMONIC"));

        // No handlers are added; there is nothing for the redirector to call.
        initMenus();
    }

    @Override
    protected void createMenuItems()
    {
        // Added with add rather than addMenuItem, so no action is bound. These items do nothing
        // until the frame attaches them to help.
        m_MenuItemOverview = add(new JMenuItem(getString("MENU_ITEM_OVERVIEW"), getChar("MENU_ITEM_OVERVIEW_MNEMONIC")));
        m_MenuItemCommandReference = add(new JMenuItem(getString("MENU_ITEM_COMMAND_REFERENCE"), getChar("MENU_ITEM_COMMAND_REFERENCE_MNEMONIC")));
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
}
