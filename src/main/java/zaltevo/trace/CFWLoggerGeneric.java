package zaltevo.trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The firmware upgrade utility's log, kept in the common log file. Each line is
 * "&lt;array WWN in hex&gt; &lt;date and time&gt; &lt;text&gt;".
 */
public class CFWLoggerGeneric
{
	/**
	 * Platform line end, used both for writing the lines and for rebuilding them in
	 * getSpecificLogs.
	 */
	private static final String LINE_END = System.getProperty("line.separator");

	private CFWLoggerGeneric()
	{
		// Static methods only.
	}

	/**
	 * Appends one line about the given array to the log.
	 */
	public static synchronized void log(byte[] wwn, String text)
	{
		File file = CommonLogFile.getLogFile();
		// A new formatter on each call, because SimpleDateFormat instances are not thread-safe.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Append mode keeps earlier lines, and the file is closed again after every line.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))
		{
			out.write(Trace.bytesToString(wwn) + " " + date + " " + text + LINE_END);
		}
		catch (IOException e)
		{
			// A write failure is traced under component 79 (errors) instead of being thrown.
			Trace.printStackTrace(79, e);
		}
	}

	/**
	 * Returns the log lines of the given array, each ending with a line end;
	 * empty when there are none.
	 */
	public static synchronized String getSpecificLogs(byte[] wwn)
	{
		StringBuilder text = new StringBuilder();
		File file = CommonLogFile.getLogFile();
		if (!file.exists())
		{
			return "";
		}
		// The trailing space stops one WWN from matching a longer WWN that starts with the same
		// digits.
		String prefix = Trace.bytesToString(wwn) + " ";
		try (BufferedReader in = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.startsWith(prefix))
				{
					text.append(line).append(LINE_END);
				}
			}
		}
		catch (IOException e)
		{
			// On a read error, the lines already read are still returned.
			Trace.printStackTrace(79, e);
		}
		return text.toString();
	}
}
