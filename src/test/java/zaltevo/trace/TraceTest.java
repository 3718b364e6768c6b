package zaltevo.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of tracing to a file, component levels and the firmware utility log.
 */
public class TraceTest
{
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	@Test
	public void enabledComponentIsWrittenToTheFileAndDisabledOneIsNot() throws Exception
	{
		File file = new File(m_Folder.getRoot(), "trace.txt");
		Trace.getTrace().enableComponents(new int[] { 23 }, file.getPath());
		Trace.println(23, "coupler started");
		Trace.println(46, "monitor started");

		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("[COUPLR] INFO coupler started"));
		assertFalse(text, text.contains("monitor started"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownComponentIsRefused() throws Exception
	{
		Trace.getTrace().enableComponents(new int[] { Trace.TRACE_COMPONENTS.length }, null);
	}

	@Test
	public void levelsByComponentIdDecideWhatIsTraced()
	{
		Level[] levels = new Level[Trace.TRACE_COMPONENTS.length];
		levels[54] = Level.WARNING;
		Trace.setTraceConfiguration(levels);

		assertTrue(Trace.isTracing(54, Level.SEVERE));
		assertFalse(Trace.isTracing(54, Level.INFO));
		assertFalse(Trace.isTracing(23, Level.SEVERE));
		assertTrue(Trace.getTrace().getCurrentSettings().getGlobalTracing());

		Trace.setTraceConfiguration(new Level[Trace.TRACE_COMPONENTS.length]);
		assertFalse(Trace.isTracing(54, Level.SEVERE));
		assertFalse(Trace.getTrace().getCurrentSettings().getGlobalTracing());
	}

	@Test
	public void firmwareLogKeepsEachArraysLinesApart()
	{
		System.setProperty("zaltevo.datadir", m_Folder.getRoot().getPath());
		CFWLoggerGeneric.log(new byte[] { 1, 2 }, "download started");
		CFWLoggerGeneric.log(new byte[] { 3, 4 }, "activation started");

		String text = CFWLoggerGeneric.getSpecificLogs(new byte[] { 1, 2 });
		assertTrue(text, text.startsWith("0102 ") && text.contains("download started"));
		assertFalse(text, text.contains("activation"));
		assertEquals("", CFWLoggerGeneric.getSpecificLogs(new byte[] { 5 }));
	}
}
