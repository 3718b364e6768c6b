/*
 * Checks that SAStatusMonitor, watching one served array through a facade, reports a node-state
 * event with unresponsive status once that array's server stops. It then checks for a node-state
 * event with optimal status once a new server for the same array state answers again. Events reach
 * the test through a listener that appends to a Vector, which is synchronized, so the monitor's
 * thread and the polling test can share it. waitForStatus looks only at the newest event.
 */
package zaltevo.v1060api09.sam.coupler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Vector;

import org.junit.Test;

import zaltevo.TestSupport;
import zaltevo.shared.IndicationEvent;
import zaltevo.shared.IndicationListener;
import zaltevo.stub.array.ArrayState;
import zaltevo.stub.array.StandInArray;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.symbol.SYMbolProcedures;

/**
 * The status monitor reports an array that stops answering, and its return. Stand-in on 127.0.0.46.
 */
public class SAStatusMonitorTest
{
    @Test
    public void anArrayThatStopsAnsweringIsUnresponsiveUntilItAnswersAgain() throws Exception
    {
        StandInArray standIn = TestSupport.standIn("127.0.0.46");
        // The ArrayState is kept so the server started again below serves the same array, letting
        // the monitor see its own array come back rather than a different one.
        ArrayState state = standIn.getArrays()[0];
        StorageArrayFacade facade = TestSupport.facade(standIn, "127.0.0.46");
        SAStatusMonitor monitor = new SAStatusMonitor(facade);
        final Vector<IndicationEvent> events = new Vector<IndicationEvent>();
        monitor.addIndicationListener(new IndicationListener()
        {
            public void informed(IndicationEvent event)
            {
                events.add(event);
            }
        });
        monitor.startMonitor();
        try
        {
            standIn.stop();
            assertTrue(waitForStatus(events, IndicationEvent.DEVICE_STATUS_UNRESPONSIVE));
            // A new StandInArray on the same address and port replaces the stopped one, which is
            // not started again.
            standIn = new StandInArray(InetAddress.getByName("127.0.0.46"), SYMbolProcedures.PORT, false, null, new ArrayState[] {state});
            standIn.start();
            assertTrue(waitForStatus(events, IndicationEvent.DEVICE_STATUS_OPTIMAL));
            // Exactly two events are expected, the drop and the return; any repeated report of
            // either status makes this fail.
            assertEquals(2, events.size());
        }
        finally
        {
            // By now standIn may refer to the second server, so whichever server was assigned last
            // is the one stopped here.
            monitor.stop();
            facade.close();
            standIn.stop();
        }
    }

    /**
     * Polls up to 150 times with 100 ms sleeps, about 15 seconds, and returns true as soon as the
     * newest event is a node-state event with the status; an earlier match followed by any other
     * event does not count.
     */
    private static boolean waitForStatus(Vector<IndicationEvent> events, int status) throws InterruptedException
    {
        for (int wait = 0; wait < 150; wait++)
        {
            if (events.size() > 0 && events.lastElement().getIndicationEventType() == IndicationEvent.INDICATIONEVENT_NODESTATE_EVENT
                && events.lastElement().getStatus() == status)
            {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
