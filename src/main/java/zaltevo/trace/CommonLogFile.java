package zaltevo.trace;

import java.io.File;

/**
 * The common log file of the utilities, kept in the data directory
 * (system property zaltevo.datadir, else the working directory).
 */
public class CommonLogFile
{
	private static final String LOG_FILE_NAME = "common.log";

	private CommonLogFile()
	{
	}

	static File getLogFile()
	{
		String dataDir = System.getProperty("zaltevo.datadir");
		// Looked up on every call, so a later change to zaltevo.datadir takes effect at once.
		return new File((dataDir == null) ? System.getProperty("user.dir") : dataDir, LOG_FILE_NAME);
	}

	/**
	 * Returns the full path of the log file, for showing to the user.
	 */
	public static String getLogLocation()
	{
		return getLogFile().getAbsolutePath();
	}
}
