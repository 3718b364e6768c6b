package zaltevo;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.jal.DiscoveredController;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.SYMbolProcedures;

/**
 * What several tests share: a stand-in array started on a loopback address, a facade on it, and
 * driving the windows from the test thread.
 */
public final class TestSupport
{
    private TestSupport()
    {
    }

    /** Starts a stand-in array (its controller) on the address, with key=value settings. */
    public static StandInArray standIn(String address, String... settings) throws Exception
    {
        Properties properties = new Properties();
        for (String setting : settings)
        {
            // Splits at the first '=', so a value may itself hold '='. A setting with no '=' makes
            // substring(0, -1) throw StringIndexOutOfBoundsException.
            properties.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        StandInArray array = new StandInArray(InetAddress.getByName(address), SYMbolProcedures.PORT, false, null,
                                              new ArrayState[] { new ArrayState(properties, address) });
        array.start();
        return array;
    }

    /** A facade on the stand-in's array, through its controller at the address. */
    public static StorageArrayFacade facade(StandInArray standIn, String address) throws Exception
    {
        ArrayState state = standIn.getArrays()[0];
        AccessibleController controller = state.getAccessibleController(state.getControllerAt(address));
        return new StorageArrayFacade(new DiscoveredController[] {new DiscoveredController(
            controller.getThisController(), controller.getSaId(), new InetAddress[] {InetAddress.getByName(address)})});
    }

    /** Runs the call on the event dispatch thread and returns what it returns. */
    @SuppressWarnings("unchecked")
    public static <T> T edt(Callable<T> call) throws Exception
    {
        // invokeAndWait throws an Error when called on the event dispatch thread, so there the
        // call runs directly.
        if (SwingUtilities.isEventDispatchThread())
        {
            return call.call();
        }
        // One-element arrays carry the value and the exception out of the lambda, which may
        // capture only effectively final locals.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result[0] = call.call();
            }
            catch (Exception e)
            {
                // Caught so the exception is rethrown as it is on the test thread, rather than
                // wrapped in InvocationTargetException by invokeAndWait.
                failure[0] = e;
            }
        });
        if (failure[0] != null)
        {
            throw failure[0];
        }
        return (T) result[0];
    }

    /** Waits until the condition, checked on the event dispatch thread, holds; fails after 30 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        waitFor(condition, 30);
    }

    /** Waits until the condition, checked on the event dispatch thread, holds; fails after the seconds. */
    public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception
    {
        // The condition is checked once before any sleep and then every 100 ms. The long multiply
        // keeps large timeouts from overflowing: 30 gives 30000 ms. The deadline is tested only
        // after a failed check, so a slow condition can run past it by one check.
        for (long end = System.currentTimeMillis() + seconds * 1000L; !edt(condition); Thread.sleep(100))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** @return the component and the components inside it that are of the type, in their order */
    public static <T> List<T> find(Component c, Class<T> type)
    {
        // Depth first, parent before children: a panel holding a button, searched for Component,
        // gives the panel, then the button.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c))
        {
            found.add(type.cast(c));
        }
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents())
            {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
