package zaltevo.dmv.scriptframe;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;

import javax.swing.JMenuItem;

/**
 * Edit menu of the script window: cut, copy, paste and select all on the focused text area, and
 * clearing of the script or the output. The frame enables Cut, Copy and Paste from the focus and
 * the selection.
 */
public class EditMenu extends BaseMenu
{
    // Menu items the frame enables and disables.
    public JMenuItem m_MenuItemCut;
    public JMenuItem m_MenuItemCopy;
    public JMenuItem m_MenuItemPaste;

    // The script window this menu works on.
    private ScriptEngineJFrame m_Frame;

    protected EditMenuHandler m_MenuHandler;

    public EditMenu(ActionHandlerRedirector redirector, ScriptEngineJFrame frame)
    {
        super(redirector, Resource.getString("MENU_EDIT"), Resource.getChar("MENU_EDIT_MNEMONIC"));

        m_Frame = frame;
        // m_Frame must be set before this call, since the handler is built from it.
        // createMenuItems passes m_MenuHandler, so it relies on initializeMenuHandlers having run
        // first.
        initMenus();
    }

    @Override
    protected void createMenuItems()
    {
        // Each action name must match a public method of EditMenuHandler, called by reflection.
        // Renaming only one side leaves the item doing nothing.
        m_MenuItemCut = addMenuItem("MENU_ITEM_CUT", "MENU_ITEM_CUT_MNEMONIC", "cut", m_MenuHandler);
        m_MenuItemCopy = addMenuItem("MENU_ITEM_COPY", "MENU_ITEM_COPY_MNEMONIC", "copy", m_MenuHandler);
        m_MenuItemPaste = addMenuItem("MENU_ITEM_PASTE", "MENU_ITEM_PASTE_MNEMONIC", "paste", m_MenuHandler);
        // Not kept in a field: the frame never enables or disables Select All, Clear Script or
        // Clear Output.
        addMenuItem("MENU_ITEM_SELECT_ALL", "MENU_ITEM_SELECT_ALL_MNEMONIC", "selectAll", m_MenuHandler);
        addSeparator();
        addMenuItem("MENU_ITEM_CLEAR_SCRIPT", "MENU_ITEM_CLEAR_SCRIPT_MNEMONIC", "clearScript", m_MenuHandler);
        addMenuItem("MENU_ITEM_CLEAR_OUTPUT", "MENU_ITEM_CLEAR_OUTPUT_MNEMONIC", "clearOutput", m_MenuHandler);
    }

    @Override
    protected void initializeMenuHandlers()
    {
        m_MenuHandler = new EditMenuHandler(m_Frame);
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
     * Runs the Edit menu items on the frame. Public, with public methods, because the redirector
     * calls them by reflection from another package.
     */
    public static class EditMenuHandler extends AbstractActionMenuHandler
    {
        private ScriptEngineJFrame m_Frame;

        /**
         * Package-private: only this menu creates the handler, though the class is public for the
         * redirector.
         */
        EditMenuHandler(ScriptEngineJFrame frame)
        {
            m_Frame = frame;
        }

        public void cut()
        {
            m_Frame.doCut();
        }

        public void copy()
        {
            m_Frame.doCopy();
        }

        public void paste()
        {
            m_Frame.doPaste();
        }

        public void selectAll()
        {
            m_Frame.selectAll();
        }

        public void clearScript()
        {
            m_Frame.clearEditTextArea();
        }

        public void clearOutput()
        {
            m_Frame.clearOutputTextArea();
        }
    }
}
