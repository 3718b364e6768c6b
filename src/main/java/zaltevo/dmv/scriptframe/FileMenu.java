package zaltevo.dmv.scriptframe;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.BaseMenu;
import zaltevo.v1060api09.shared.ExtensionFileFilter;

import java.io.File;

import javax.swing.JMenuItem;

/**
 * File menu of the script window: new, open, save and save as for scripts, save of the output,
 * and close. Save stays disabled until the script has a file; the frame sets that.
 */
public class FileMenu extends BaseMenu
{
    // Menu items the frame enables and disables.
    public JMenuItem m_MenuItemSaveScript;

    // The script window this menu works on.
    private ScriptEngineJFrame m_Frame;

    protected FileMenuHandler m_MenuHandler;

    public FileMenu(ActionHandlerRedirector redirector, ScriptEngineJFrame frame)
    {
        super(redirector, Resource.getString("MENU_FILE"), Resource.getChar("MENU_FILE_MNEMONIC"));

        // The frame is stored before initMenus, which builds the handler from it.
        m_Frame = frame;
        // createMenuItems passes m_MenuHandler, so it relies on initializeMenuHandlers having run
        // first.
        initMenus();
    }

    @Override
    protected void createMenuItems()
    {
        // Each action name must match a public method of FileMenuHandler, called by reflection.
        addMenuItem("MENU_ITEM_NEW_SCRIPT", "MENU_ITEM_NEW_SCRIPT_MNEMONIC", "newScript", m_MenuHandler);
        addMenuItem("MENU_ITEM_OPEN_SCRIPT", "MENU_ITEM_OPEN_SCRIPT_MNEMONIC", "openScript", m_MenuHandler);
        // Only Save is kept, because it is the only item the frame toggles.
        m_MenuItemSaveScript = addMenuItem("MENU_ITEM_SAVE_SCRIPT", "MENU_ITEM_SAVE_SCRIPT_MNEMONIC", "saveScript", m_MenuHandler);
        addMenuItem("MENU_ITEM_SAVE_SCRIPT_AS", "MENU_ITEM_SAVE_SCRIPT_AS_MNEMONIC", "saveScriptAs", m_MenuHandler);
        addMenuItem("MENU_ITEM_SAVE_OUTPUT_AS", "MENU_ITEM_SAVE_OUTPUT_AS_MNEMONIC", "saveOutputAs", m_MenuHandler);
        addSeparator();
        addMenuItem("MENU_ITEM_EXIT", "MENU_ITEM_EXIT_MNEMONIC", "exit", m_MenuHandler);
    }

    @Override
    protected void initializeMenuHandlers()
    {
        m_MenuHandler = new FileMenuHandler(m_Frame);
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
     * Runs the File menu items on the frame. Public, with public methods, because the redirector
     * calls them by reflection from another package.
     */
    public static class FileMenuHandler extends AbstractActionMenuHandler
    {
        private ScriptEngineJFrame m_Frame;

        /**
         * Package-private: only this menu creates the handler.
         */
        FileMenuHandler(ScriptEngineJFrame frame)
        {
            m_Frame = frame;
        }

        /**
         * Empties the script and the output, first offering to save a modified script.
         */
        public void newScript()
        {
            runAfterSavePrompt(new Runnable()
            {
                public void run()
                {
                    m_Frame.newScript();
                }
            });
        }

        /**
         * Loads a script file chosen by the user, first offering to save a modified script.
         */
        public void openScript()
        {
            runAfterSavePrompt(new Runnable()
            {
                public void run()
                {
                    // A new filter is built on each open, from this package's strings.
                    m_Frame.loadFile(new ExtensionFileFilter(
                            Resource.getString("SE_SCRIPT_FILE_FILTER_EXT"),
                            Resource.getString("SE_SCRIPT_FILE_FILTER_DESCRIPTION")));
                }
            });
        }

        /**
         * Saves the script to its file, or asks for a file when it has none.
         */
        public void saveScript()
        {
            File aFile = m_Frame.getCurrentFile();

            // A null file means the script has never been saved, so Save falls through to Save As
            // for the script type.
            if (aFile != null)
                m_Frame.saveFile(aFile);
            else
                m_Frame.saveFileAs(ScriptEngineJFrame.FILE_TYPE_SCRIPT, null);
        }

        public void saveScriptAs()
        {
            m_Frame.saveFileAs(ScriptEngineJFrame.FILE_TYPE_SCRIPT, null);
        }

        public void saveOutputAs()
        {
            m_Frame.saveFileAs(ScriptEngineJFrame.FILE_TYPE_OUTPUT, null);
        }

        /**
         * Closes the window, first offering to save a modified script.
         */
        public void exit()
        {
            // A modified script takes the prompt path that closes the window afterwards. An
            // unmodified script closes at once.
            if (m_Frame.getIsScriptModified())
                m_Frame.saveModsCloseAfter();
            else
                m_Frame.scriptEngineWindowClosing();
        }

        /**
         * Runs the task at once, or after the save prompt when the script has been modified (the
         * prompt runs it after Yes or No, not after Cancel).
         */
        private void runAfterSavePrompt(Runnable aTask)
        {
            // After Cancel the task never runs, so New and Open leave the script as it is.
            if (m_Frame.getIsScriptModified())
                m_Frame.saveModifications(aTask);
            else
                aTask.run();
        }
    }
}
