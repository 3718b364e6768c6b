/*
 * Builds the Help menu with a Contents item and an About item; About is bound by the action name
 * "showAbout" to a HelpMenuHandler created with the main view's containing window, using
 * SalsaResource for every label and mnemonic.
 */
package zaltevo.dmv;

import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import java.awt.Window;

import javax.swing.JMenuItem;

public class HelpMenu extends BaseMenu
{
    // Menu items...
    public JMenuItem m_HelpContents;
    public JMenuItem m_HelpAbout;

    protected Window m_Parent;

    protected HelpMenuHandler m_MenuHandler;


    public HelpMenu(ActionHandlerRedirector redirector, MainView mainView)
    {
        super(redirector, SalsaResource.getString("MENU_HELP"), SalsaResource.getChar("MENU_HELP_MNEMONIC"));

        m_Parent = mainView.getContainingWindow();
        // m_Parent is set before this call, so anything initMenus builds, such as the handler
        // below, already has the window.
        initMenus();
    }

    public void createMenuItems()
    {
        // Add help item.
        m_HelpContents = add( new JMenuItem(getString("MENU_ITEM_CONTENTS"), getChar("MENU_ITEM_CONTENTS_MNEMONIC")) );

        // Add about item.
        m_HelpAbout = addMenuItem( "MENU_ITEM_ABOUT", "MENU_ITEM_ABOUT_MNEMONIC", "showAbout", m_MenuHandler );
    }

    @Override
    protected void initializeMenuHandlers()
    {
        // The handler is given m_Parent as the owner of the About box it shows.
        m_MenuHandler = new HelpMenuHandler(m_Parent);
        this.addMenuHandler(m_MenuHandler);
    }

    @Override
    protected String getString(String s) {
        return SalsaResource.getString(s);
    }

    @Override
    protected char getChar(String c) {
        return SalsaResource.getChar(c);
    }
}
