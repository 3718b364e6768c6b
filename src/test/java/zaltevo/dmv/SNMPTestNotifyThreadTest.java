package zaltevo.dmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import zaltevo.v1060api09.shared.BackgroundTaskComplete;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The test trap of the alert dialog, read back from a UDP listener on 127.0.6.1:162.
 */
public class SNMPTestNotifyThreadTest
{
    /** BER of the OEM layout's enterprise OID 1.3.6.1.4.1.32473.1.2 */
    private static final byte[] DELL_ENTERPRISE = { 0x06, 0x0A, 0x2B, 0x06, 0x01, 0x04, 0x01, (byte) 0x81, (byte) 0xFD, 0x59, 0x01, 0x02 };

    @After
    public void clearProperty()
    {
        System.clearProperty("storageManager");
    }

    /** Sends a test trap as AlertUISNMPPanel does and returns the datagram received. */
    private String sendTestTrap(Object[] outcome) throws Exception
    {
        try (DatagramSocket listener = new DatagramSocket(162, InetAddress.getByName("127.0.6.1")))
        {
            listener.setSoTimeout(20000);
            Hashtable contents = new Hashtable();
            contents.put("CommunityKey", "secret");
            contents.put("NodeNameKey", "Array7");
            contents.put("DateTimeKey", "Jan 2, 2024 10:00:00 AM");
            contents.put("MessageKey", SalsaResource.getString("ALERT_TEST_MESSAGE"));
            final BlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
            BackgroundTaskComplete complete = new BackgroundTaskComplete()
            {
                public void done()
                {
                    result.add("done");
                }

                public void handleException(Exception e)
                {
                    result.add(e);
                }
            };
            new SNMPTestNotifyThread("127.0.6.1", contents, complete, null).start();

            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            listener.receive(packet);
            outcome[0] = result.poll(20, TimeUnit.SECONDS);
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
        }
    }

    private static String chars(byte[] b)
    {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void storageManager6SendsTheOemLayout() throws Exception
    {
        System.setProperty("storageManager", "6");
        Object[] outcome = new Object[1];
        String trap = sendTestTrap(outcome);

        assertEquals("done", outcome[0]);
        assertTrue(trap.contains(chars(DELL_ENTERPRISE)));
        assertTrue(trap.contains("\u0004\u0006secret"));
        assertTrue(trap.contains("Array7"));
    }

    @Test
    public void longFieldsUseLongFormLengths() throws Exception
    {
        SNMPMsgPackager packager = new SNMPMsgPackager();
        byte[] message = new byte[300];
        Arrays.fill(message, (byte) 'x');
        packager.setAlertASCIIMsg(message);
        packager.setCommunityName("public".getBytes(StandardCharsets.ISO_8859_1));
        byte[] trap = packager.buildSNMPMsg((byte) 1);

        // outer SEQUENCE: 0x82 and two length bytes covering the rest of the message
        assertEquals(0x30, trap[0]);
        assertEquals((byte) 0x82, trap[1]);
        assertEquals(trap.length - 4, ((trap[2] & 0xFF) << 8) | (trap[3] & 0xFF));
        byte[] header = { 0x04, (byte) 0x82, 0x01, 0x2C, 'x' };
        assertTrue(chars(trap).contains(chars(header)));
    }
}
