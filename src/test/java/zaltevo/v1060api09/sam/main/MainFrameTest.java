/*
 * One MainFrame, built over a facade to one served array, is shared by every test, so class-level
 * setup and teardown own it, and the @After method restores a neutral state: other windows
 * disposed and no controller row selected. Tests drive the window as a user does. Menu items and
 * buttons are clicked later on the event thread, because a click may open a modal dialog. The test
 * then waits for the window by title, or polls the ArrayState or the facade until the effect
 * shows. Changes such as the label and the password carry over between tests, so tests read
 * current values instead of assuming the starting ones.
 */
package zaltevo.v1060api09.sam.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import zaltevo.TestSupport;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * The array management window through its own menus, summary links and dialogs, against a
 * stand-in array on 127.0.3.20: the summary, the View items, the Storage Array items and the
 * Controller items, each changing the array through the facade, and the items' enablement.
 */
public class MainFrameTest
{
    /**
     * Static because the served array, facade and frame are made once and shared by every test in
     * the class.
     */
    private static StandInArray s_StandIn;
    private static ArrayState s_State;
    private static StorageArrayFacade s_Facade;
    private static MainFrame s_Frame;

    /**
     * A class rule, so the folder lives as long as the shared frame that keeps its bounds there.
     */
    @ClassRule
    public static TemporaryFolder s_Folder = new TemporaryFolder();

    /**
     * Each test is cut off after 60 seconds, so a wait that never ends or a modal dialog that
     * never closes fails the test instead of hanging the run.
     */
    @Rule
    public Timeout m_Timeout = Timeout.seconds(60);

    @BeforeClass
    public static void start() throws Exception
    {
        // the window keeps its bounds in the data directory
        System.setProperty("zaltevo.datadir", s_Folder.getRoot().getPath() + java.io.File.separator);
        s_StandIn = TestSupport.standIn("127.0.3.20", "label=Finance", "trays=2", "drives=20", "hotSpares=2", "unassignedDrives=1",
                                        "volumes=Data:100", "password=secret", "clockOffsets=3600");
        s_State = s_StandIn.getArrays()[0];
        s_Facade = TestSupport.facade(s_StandIn, "127.0.3.20");
        // as the coupler does; the user gave the password (theStorageArrayItems... forgets it)
        s_Facade.setPasswordEntry(new zaltevo.v1060api09.sam.util.PasswordEnter());
        s_Facade.specifyPassword("secret");
        // The frame is built on the event thread, as Swing components must be.
        SwingUtilities.invokeAndWait(() -> s_Frame = new MainFrame(s_Facade));
        s_Frame.start(0, 0);
        TestSupport.waitFor(() -> s_Frame.isShowing());
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // The frame is disposed on the event thread; the facade is closed before the server it
        // talks to stops.
        SwingUtilities.invokeAndWait(() -> s_Frame.dispose());
        s_Facade.close();
        s_StandIn.stop();
    }

    /** Closes what a test left open. */
    @After
    public void closeDialogs() throws Exception
    {
        // Runs on the event thread and keeps only the shared frame, so a dialog a failed test left
        // open does not block the next test.
        SwingUtilities.invokeAndWait(() ->
        {
            for (Window window : Window.getWindows())
            {
                if (window != s_Frame && window.isShowing())
                {
                    window.dispose();
                }
            }
        });
        // With no row selected the array, not a controller, is the selection, which
        // theControllerItems... relies on when it expects Properties to start disabled.
        select(-1);
    }

    /** @return the showing window with the title, waited for */
    private static Window window(String title) throws Exception
    {
        // Tries up to 100 rounds with 100 ms sleeps, about 10 seconds. Only Dialog and Frame
        // titles are read; any other window gets null and never matches. If nothing matches, it
        // fails with an AssertionError naming the title.
        for (int wait = 0; wait < 100; wait++)
        {
            for (Window window : Window.getWindows())
            {
                String text = window instanceof Dialog ? ((Dialog) window).getTitle()
                              : window instanceof Frame ? ((Frame) window).getTitle() : null;
                if (window.isShowing() && title.equals(text))
                {
                    return window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    /** @return the button with the text in the container, or null */
    private static AbstractButton button(Container container, String text)
    {
        // Returns the first exact text match, in the order TestSupport.find lists the buttons.
        for (AbstractButton button : TestSupport.find(container, AbstractButton.class))
        {
            if (text.equals(button.getText()))
            {
                return button;
            }
        }
        return null;
    }

    /** Types the texts into the window's text fields, in their order. */
    private static void type(Container window, String... texts) throws Exception
    {
        // Fields and texts are paired by index, so the window needs at least as many text fields
        // as texts; fields past the last text keep what they hold.
        List<JTextField> fields = TestSupport.find(window, JTextField.class);
        SwingUtilities.invokeAndWait(() ->
        {
            for (int i = 0; i < texts.length; i++)
            {
                fields.get(i).setText(texts[i]);
            }
        });
    }

    /** Clicks later on the event thread, as the user does (the click may open a modal dialog). */
    private static void click(AbstractButton button)
    {
        assertNotNull(button);
        // The assert runs on the test thread first, so a missing button fails the test here rather
        // than throwing on the event thread.
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    /** @return the menu item (not a submenu) with the text under the window's menu */
    private static JMenuItem item(int menu, String text)
    {
        // The int indexes the menu bar; the tests use 0 for the array and view items and 1 for the
        // controller items.
        JMenuItem item = item(s_Frame.getJMenuBar().getMenu(menu), text);
        assertNotNull(text, item);
        return item;
    }

    /**
     * Searches depth first and returns the first JMenuItem with the text that is not itself a
     * JMenu. Submenus are searched but never returned. Because it takes any MenuElement, it also
     * searches a popup menu.
     */
    private static JMenuItem item(MenuElement element, String text)
    {
        for (MenuElement child : element.getSubElements())
        {
            if (child instanceof JMenuItem && !(child instanceof JMenu) && text.equals(((JMenuItem) child).getText()))
            {
                return (JMenuItem) child;
            }
            JMenuItem found = item(child, text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Selects the controller's row in the window (-1: none, the array). */
    private static void select(int row) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            // The first table in the content pane holds the controller rows, so row 0 is the first
            // controller.
            JTable table = TestSupport.find(s_Frame.getContentPane(), JTable.class).get(0);
            if (row < 0)
            {
                table.clearSelection();
            }
            else
            {
                table.setRowSelectionInterval(row, row);
            }
        });
    }

    @Test
    public void theSummaryCountsThePartsAndItsLinksOpenTheProfileAndTheDriveLocator() throws Exception
    {
        // "20 (2 hot spares)" matches the drives=20 and hotSpares=2 settings given to the server.
        assertTrue(TestSupport.find(s_Frame.getContentPane(), javax.swing.JLabel.class).stream().anyMatch(label -> "20 (2 hot spares)".equals(label.getText())));
        click(button(s_Frame.getContentPane(), zaltevo.v1060api09.sam.summary.Resource.getString(
            "SUMMARY_HARDWARE_PORTLET_PROFILE_TEXT")));
        // The title carries the current label, read from the facade, because another test may
        // already have renamed the array.
        Window profile = window("Storage Array Profile - " + s_Facade.getStorageArrayInfo().getUserAssignedLabel());
        assertTrue(TestSupport.find(profile, JTextComponent.class).get(0).getText().contains("Data"));
        SwingUtilities.invokeAndWait(() -> profile.dispose());

        click(button(s_Frame.getContentPane(), zaltevo.v1060api09.sam.summary.Resource.getString(
            "SUMMARY_HARDWARE_PORTLET_HOT_SPARES_TEXT")));
        Window spares = window(Resource.getString("TITLE_LOCATE_HOT_SPARES"));
        // One row for each of the two hot spares in the settings.
        assertEquals(2, TestSupport.find(spares, JTable.class).get(0).getRowCount());
        click(button(spares, Resource.getString("LOCATE_BUTTON")));
        // Locate marks both spares as identified in the served state; Stop clears them again.
        TestSupport.waitFor(() -> s_State.getIdentifiedParts().size() == 2);
        click(button(spares, Resource.getString("STOP_BUTTON")));
        TestSupport.waitFor(() -> s_State.getIdentifiedParts().isEmpty());
    }

    @Test
    public void theViewItemsShowTheProfileTraysAndConnections() throws Exception
    {
        click(item(0, "Profile..."));
        window("Storage Array Profile - " + s_Facade.getStorageArrayInfo().getUserAssignedLabel());
        click(item(0, "Controller-Drive Trays..."));
        // the first tray holds the controller and 12 drives
        assertEquals(13, TestSupport.find(window("Controller-Drive Trays"), JTable.class).get(0).getRowCount());
        click(item(0, "Drive Trays..."));
        JTable drives = TestSupport.find(window("Drive Trays"), JTable.class).get(0);
        // Eight rows: 20 drives less the 12 held in the first tray.
        assertEquals(8, drives.getRowCount());
        // drive 18 is in no volume group, 19 and 20 are the hot spares
        assertTrue(String.valueOf(drives.getValueAt(5, 3)).endsWith("Unassigned"));
        click(item(0, "Connections..."));
        JTable connections = TestSupport.find(window("Storage Array Connections"), JTable.class).get(0);
        // Column 2 of the first row holds the address the facade reaches the controller on.
        assertEquals("127.0.3.20", connections.getValueAt(0, 2));
    }

    @Test
    public void theStorageArrayItemsLocateRenameAskForThePasswordSetItAndTheClocks() throws Exception
    {
        // The item starts identifying the whole array. The test waits for the state first, then
        // for Stop All Indications to become enabled, because its enablement can lag behind the
        // state.
        click(item(0, "Storage Array"));
        TestSupport.waitFor(() -> s_State.isIdentifying());
        TestSupport.waitFor(() -> item(0, "Stop All Indications").isEnabled());
        click(item(0, "Stop All Indications"));
        TestSupport.waitFor(() -> !s_State.isIdentifying());

        // An empty password makes the facade forget the one it held, so the rename must ask for it
        // through the Enter Password dialog, where the state's current password is typed.
        s_Facade.specifyPassword("");
        click(item(0, "Rename..."));
        Window rename = window("Rename Storage Array");
        type(rename, "Payroll");
        click(button(rename, "OK"));
        Window enter = window("Enter Password");
        type(enter, s_State.getPassword());
        click(button(enter, "OK"));
        // The frame's title begins with the array label once the rename has reached the facade.
        TestSupport.waitFor(() -> s_Frame.getTitle().startsWith("Payroll"));

        click(item(0, "Set Password..."));
        Window password = window("Change Password");
        // The current, new and confirming passwords, in the order of the dialog's text fields.
        type(password, s_State.getPassword(), "newer", "newer");
        click(button(password, "OK"));
        TestSupport.waitFor(() -> "newer".equals(s_State.getPassword()));

        click(item(0, "Set Controller Clocks..."));
        Window clocks = window(zaltevo.v1060api09.sam.configuration.controller.Resource.getString("SYNCHRONIZE_CLOCKS_DIALOG_TITLE"));
        AbstractButton synchronize = null;
        // The Synchronize button can appear after the dialog itself, so it is looked for up to 100
        // times with 100 ms sleeps; if it never appears, click fails on the null.
        for (int wait = 0; wait < 100 && synchronize == null; wait++, Thread.sleep(100))
        {
            synchronize = button(clocks,
                zaltevo.v1060api09.sam.configuration.controller.Resource.getString("SYNCHRONIZE_BUTTON_LABEL"));
        }
        click(synchronize);
        // The first clock value of controller 0 in the state must end within 5 of zero, away from
        // the offset the server started with.
        TestSupport.waitFor(() -> Math.abs(s_State.getControllerClocks(0)[0]) < 5);

        // Exit hides the shared frame, so it is started again for the tests that follow.
        click(item(0, "Exit"));
        TestSupport.waitFor(() -> !s_Frame.isShowing());
        s_Frame.start(0, 0);
        TestSupport.waitFor(() -> s_Frame.isShowing());
    }

    @Test
    public void theControllerItemsActOnTheSelectedController() throws Exception
    {
        // No row is selected at the start, so controller Properties is disabled until row 0 is
        // selected.
        assertFalse(item(1, "Properties...").isEnabled());
        select(0);
        assertTrue(item(1, "Properties...").isEnabled());

        click(item(1, "Properties..."));
        assertEquals("2660", TestSupport.find(window("Controller A Properties"), JTable.class).get(0).getValueAt(3, 1));
        click(item(1, "Locate"));
        // Locating the selected controller identifies exactly one part.
        TestSupport.waitFor(() -> s_State.getIdentifiedParts().size() == 1);

        click(item(1, "Network Configuration..."));
        Window network = window("Change Network Configuration - Controller A");
        type(network, "finance-a");
        click(button(network, "OK"));
        // Checked through the facade's info rather than the served state, so the facade's own view
        // must have updated too.
        TestSupport.waitFor(() -> "finance-a".equals(s_Facade.getStorageArrayInfo().getControllerInfos()[0].getNetworkSettings().getHostName()));

        click(item(1, "Remote Login..."));
        Window login = window("Change Remote Login - Controller A");
        SwingUtilities.invokeAndWait(() -> TestSupport.find(login, JCheckBox.class).get(0).setSelected(true));
        click(button(login, "OK"));
        TestSupport.waitFor(() -> s_Facade.getStorageArrayInfo().getControllerInfos()[0].getNetworkSettings().getRemoteAccessEnabled());

        click(item(1, "Preferred Loop ID..."));
        Window loopId = window("Change Preferred Loop ID - Controller A");
        SwingUtilities.invokeAndWait(() -> TestSupport.find(loopId, javax.swing.JSpinner.class).get(0).setValue(Integer.valueOf(7)));
        click(button(loopId, "OK"));
        TestSupport.waitFor(() -> s_Facade.getStorageArrayInfo().getControllerInfos()[0].getPreferredLoopId() == 7);

        // This item lives in the controller menu's popup, reached through BaseMenu.getMyPopupMenu,
        // not through the menu bar lookup the other items use.
        JMenuItem associated = item(((zaltevo.shared.BaseMenu) s_Frame.getJMenuBar().getMenu(1)).getMyPopupMenu(),
                                    "View Associated Components...");
        click(associated);
        assertTrue(TestSupport.find(window("Components Associated with Controller A"), JTable.class).get(0).getRowCount() > 2);
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndTheDialogStays() throws Exception
    {
        // The password is read first because an earlier test may have changed it.
        String before = s_State.getPassword();
        click(item(0, "Set Password..."));
        Window password = window("Change Password");
        type(password, "wrong", "other", "other");
        click(button(password, "OK"));
        // A refusal changes nothing that could be polled, so a fixed one-second wait comes before
        // the checks that the password is unchanged and the dialog still shows.
        Thread.sleep(1000);
        assertEquals(before, s_State.getPassword());
        assertTrue(password.isShowing());
    }

    @Test
    public void whileTheControllersAreLockedDownOnlyTheProfileAndExitMayBeUsed() throws Exception
    {
        // Lockdown is set in the served state, and the refresh lets the facade and the window see
        // it; the finally block undoes both, so later tests sharing the frame find their items
        // enabled.
        s_State.set("lockedDown", "true");
        try
        {
            s_Facade.refresh();
            // A controller row is selected so that the disabled Properties item is due to the
            // lockdown, not to an empty selection.
            select(0);
            assertTrue(item(0, "Profile...").isEnabled());
            assertTrue(item(0, "Exit").isEnabled());
            assertFalse(item(0, "Rename...").isEnabled());
            assertFalse(item(1, "Properties...").isEnabled());
        }
        finally
        {
            s_State.set("lockedDown", "false");
            s_Facade.refresh();
        }
    }
}
