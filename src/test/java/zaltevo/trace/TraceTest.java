/*
 * Checks the static Trace settings and the firmware utility log: component ids index both
 * TRACE_COMPONENTS and the level array given to setTraceConfiguration, and CFWLoggerGeneric keeps
 * lines per array id under the data directory.
 */
package zaltevo.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of refused trace components, component levels and the firmware utility log.
 */
public class TraceTest
{
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	@Test(expected = IllegalArgumentException.class)
	public void unknownComponentIsRefused() throws Exception
	{
		// The id equal to TRACE_COMPONENTS.length is one past the last valid index, so it is
		// refused.
		Trace.getTrace().enableComponents(new int[] { Trace.TRACE_COMPONENTS.length }, null);
	}

	@Test
	public void levelsByComponentIdDecideWhatIsTraced()
	{
		Level[] levels = new Level[Trace.TRACE_COMPONENTS.length];
		levels[54] = Level.WARNING;
		// A null entry leaves that component off; only 54 is on, at WARNING, so SEVERE passes and
		// INFO does not.
		Trace.setTraceConfiguration(levels);

		assertTrue(Trace.isTracing(54, Level.SEVERE));
		assertFalse(Trace.isTracing(54, Level.INFO));
		assertFalse(Trace.isTracing(23, Level.SEVERE));
		assertTrue(Trace.getTrace().getCurrentSettings().getGlobalTracing());

		// An all-null array turns global tracing off again.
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

		// Lines come back prefixed by the id bytes in hex, and an id never logged gives an empty
		// string.
		String text = CFWLoggerGeneric.getSpecificLogs(new byte[] { 1, 2 });
		assertTrue(text, text.startsWith("0102 ") && text.contains("download started"));
		assertFalse(text, text.contains("activation"));
		assertEquals("", CFWLoggerGeneric.getSpecificLogs(new byte[] { 5 }));
	}
}
