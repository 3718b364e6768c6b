package zaltevo.samworks.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import zaltevo.dmv.AddDeviceUI;
import zaltevo.dmv.SalsaResource;
import zaltevo.samworks.interfaces.ActionHandler;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.shared.themeframework.ThemeTabbedPane;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.jrpc.RPCClientBroadcast;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.symbol.SYMbolProcedures;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The standalone Simplicity window (J21), run as a user runs it, against a stand-in array on
 * 127.0.0.50.
 */
public class SimplicityFrameworkTest
{
    private static StandInArray s_Array;
    private static SimplicityFramework s_Frame;

    @BeforeClass
    public static void startArray() throws Exception
    {
        File dir = Files.createTempDirectory("simpltest").toFile();
        System.setProperty("zaltevo.datadir", dir.getPath() + File.separator);
        System.setProperty(RPCClientBroadcast.ADDRESS_PROPERTY, "127.0.0.50-127.0.0.59");
        Properties settings = new Properties();
        settings.setProperty("label", "Simple");
        s_Array = new StandInArray(InetAddress.getByName("127.0.0.50"), SYMbolProcedures.PORT, false, null,
                                   new ArrayState[] { new ArrayState(settings, "127.0.0.50") });
        s_Array.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (s_Frame != null)
            SwingUtilities.invokeAndWait(() -> s_Frame.dispose());
        s_Array.stop();
    }

    @Test
    public void standaloneWindowBuildsItsTabsAndListsAnAddedArray_J21() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> s_Frame = new SimplicityFramework());
        SwingUtilities.invokeLater(() -> {
            s_Frame.initializeGUIfromXML("Simplicity.xml");
            s_Frame.setVisible(true);
        });

        // The tabs come from Simplicity.xml.
        waitFor(() -> s_Frame.getCategoryTabPane() != null && s_Frame.getCategoryTabPane().getTabCount() == 3);
        ThemeTabbedPane tabs = s_Frame.getCategoryTabPane();
        assertEquals("Summary Setup Support", edt(() -> tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2)));

        // With no array known, the add-arrays dialog opens by itself; add the array by its address.
        Window addArrays = window(FrameworkEngineAddArraysDialog.class);
        edt(() -> { find(addArrays, JRadioButton.class).get(1).setSelected(true); return null; });
        click(addArrays, UserInterfaceConstants.OK_LABEL);
        Window addDevice = window(AddDeviceUI.class);
        edt(() -> { find(addDevice, JTextField.class).get(0).setText("127.0.0.50"); return null; });
        click(addDevice, SalsaResource.getString("ADD_DEVICE_ADD_BUTTON"));
        click(window(MessageBox.class), UserInterfaceConstants.NO_LABEL);

        // The array is listed and selected, and the Setup page offers the actions on it.
        ComboBoxModel model = s_Frame.getActionHandlerModel();
        waitFor(() -> model.getSelectedItem() != null && "Simple".equals(((ActionHandler) model.getSelectedItem()).getName()));
        JEditorPane setupPage = edt(() -> find((Container) tabs.getComponentAt(1), JEditorPane.class).get(0));
        waitFor(() -> setupPage.getText().contains("Remove Storage Array"));
    }

    @Test
    public void everyVersionHasAHelpSetWithTheSimplicityTopics() throws Exception
    {
        ClassLoader loader = SimplicityFramework.class.getClassLoader();
        String[] versions = { "v1015api00", "v1035api01", "v1036api01", "v1050api07", "v1060api09" };
        for (String version : versions)
        {
            HelpSet helpSet = new HelpSet(loader, HelpSet.findHelpSet(loader, "zaltevo/" + version + "/sam/samworks/help/helpset"));
            assertTrue(version, helpSet.getCombinedMap().isValidID("simplicity_using", helpSet));
            assertTrue(version, helpSet.getCombinedMap().isValidID("sa_unresponsive", helpSet));
        }
        HelpSet standalone = new HelpSet(loader, HelpSet.findHelpSet(loader, "zaltevo/samworks/help/helpset"));
        assertNotNull(standalone.getCombinedMap().getURLFromID(javax.help.Map.ID.create("add_device", standalone)));
    }

    private static <T> T edt(Callable<T> call) throws Exception
    {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { result[0] = call.call(); } catch (Exception e) { failure[0] = e; }
        });
        if (failure[0] != null)
            throw failure[0];
        return (T) result[0];
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (long end = System.currentTimeMillis() + 30000; !edt(condition); Thread.sleep(100))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    /** The newest showing window of the given class. */
    private static Window window(Class<? extends Window> type) throws Exception
    {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && type.isInstance(w))
                    found[0] = w;
            return found[0] != null;
        });
        return found[0];
    }

    private static <T> List<T> find(Component c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                found.addAll(find(child, type));
        return found;
    }

    /** Clicks the enabled, showing button with the label, as a user does. */
    private static void click(Container c, String label) throws Exception
    {
        waitFor(() -> {
            for (AbstractButton b : find(c, AbstractButton.class))
                if (label.equals(b.getText()) && b.isEnabled() && b.isShowing())
                {
                    SwingUtilities.invokeLater(b::doClick);
                    return true;
                }
            return false;
        });
        SwingUtilities.invokeAndWait(() -> { });
    }
}
