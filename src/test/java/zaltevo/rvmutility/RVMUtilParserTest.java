/*
 * Feeds configuration text through RVMUtilCharStream into RVMUtilParser, reads the result through
 * RVMUtilParserMgr, and checks the ParseException messages for one syntax error and one
 * mirror-rule error.
 */
package zaltevo.rvmutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Vector;

import org.junit.Test;

public class RVMUtilParserTest {

    private static RVMUtilParser parser(String p_Config) {
        return new RVMUtilParser(new RVMUtilCharStream(new StringReader(p_Config), 1, 1), true);
    }

    private static String parseError(String p_Config) {
        try {
            parser(p_Config).parseConfigFile();
        } catch (ParseException e) {
            return e.getMessage();
        }
        // fail throws AssertionError, so the return below only satisfies the compiler.
        fail("no ParseException");
        return null;
    }

    @Test
    public void readsConfigurationIntoVolumeSets() throws Exception {
        RVMUtilParser parser = parser(
              "# nightly copies\n"
            + "LogFile { File = \"/var/log/rvm.log\" }\n"
            + "VolumeSet \"Payroll\" {\n"
            + "  Timeout = 30\n"
            + "  Mirror { Primary = Pay1 @ East  Secondary = \"Pay1 R\" @ West  Copy = Pay1C @ West }\n"
            + "  /* second pair */\n"
            + "  Mirror { Copy = Pay2C @ West  Primary = Pay2 @ East  Secondary = Pay2R @ West }\n"
            + "}\n"
            + "VolumeSet Orders { Mirror { Primary = O1 @ North Secondary = O1R @ South Copy = O1C @ South } }\n");
        parser.parseConfigFile();

        RVMUtilParserMgr mgr = parser.getParserManager();
        assertEquals("/var/log/rvm.log", mgr.getLogFileName());
        Vector sets = mgr.getVolumeSetList();
        assertEquals(2, sets.size());
        RVMUtilVolumeSet payroll = (RVMUtilVolumeSet)sets.get(0);
        assertEquals("Payroll", payroll.getVolumeSetName());
        assertEquals(30, payroll.getTimeout());
        assertEquals(2, payroll.getMirrorList().size());
        RVMUtilMirrorSet first = (RVMUtilMirrorSet)payroll.getMirrorList().get(0);
        assertEquals("Pay1", first.getPrimary().getVolumeName());
        assertEquals("East", first.getPrimary().getSAName());
        assertEquals("Pay1 R", first.getSecondary().getVolumeName());
        assertEquals(1, first.getSecondary().getVolumeType());
        assertEquals("Pay1C", first.getCopy().getVolumeName());
        assertEquals("West", first.getCopy().getSAName());
        assertEquals("Pay2", ((RVMUtilMirrorSet)payroll.getMirrorList().get(1)).getPrimary().getVolumeName());
        RVMUtilVolumeSet orders = (RVMUtilVolumeSet)sets.get(1);
        assertEquals("Orders", orders.getVolumeSetName());
        // Orders sets no Timeout, and the parser reports -1 for it.
        assertEquals(-1, orders.getTimeout());
        assertEquals("O1C", ((RVMUtilMirrorSet)orders.getMirrorList().get(0)).getCopy().getVolumeName());
    }

    @Test
    public void syntaxErrorReportsItsLine() {
        String message = parseError(
              "VolumeSet Payroll {\n"
            + "  Timeout = 30\n"
            + "  Mirror { Primary Pay1 @ East }\n"
            + "}\n");
        assertTrue(message, message.contains("line 3"));
    }

    @Test
    public void mirrorRuleErrorReportsItsLine() {
        String message = parseError(
              "VolumeSet Payroll {\n"
            + "  Mirror { Primary = Pay1 @ East\n"
            + "           Secondary = Pay1R @ West\n"
            + "           Copy = Pay1C @ South }\n"
            + "}\n");
        assertEquals("Line 4: the Secondary and the Copy of a mirror must be on the same storage array", message);
    }
}
