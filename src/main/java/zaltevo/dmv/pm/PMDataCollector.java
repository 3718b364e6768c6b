package zaltevo.dmv.pm;

import zaltevo.dmv.internal.NodeProvider;
import zaltevo.trace.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * Background thread that runs the RLS and SAS error collections once a day, each at its own
 * configured hour. It also prunes or archives old output files before each collection.
 */
public class PMDataCollector extends Thread implements PMConstants
{
	private boolean m_IsCaptureRunning;
	private NodeProvider m_NodeProvider;
	/**
	 * Static, so each new instance overwrites the command shared by all instances.
	 */
	private static String m_RLSCmd;
	private static String m_SASCmd;
	private static Calendar m_RlsCaptureTime = null;  
	private static Calendar m_SasCaptureTime = null;  

	public PMDataCollector(NodeProvider nodeProvider)
	{
		m_NodeProvider = nodeProvider;

        Object[] args1 = new Object[1];
        args1[0] = PMUtilities.USER_DIRECTORY + 
            PMUtilities.FILE_SEPARATOR + 
            DATA_COLLECTION_FILE_DIRECTORY +
            PMUtilities.FILE_SEPARATOR +
            RLS_TEMP_FILE_NAME;

        // The resource pattern receives the full path of the RLS temp file as argument {0}.
        m_RLSCmd = MessageFormat.format(Resource.getString("PM_RLS_CMD"), args1);

        Object[] args2 = new Object[1];
        args2[0] = PMUtilities.USER_DIRECTORY + 
            PMUtilities.FILE_SEPARATOR + 
            DATA_COLLECTION_FILE_DIRECTORY + 
            PMUtilities.FILE_SEPARATOR + 
            SAS_ERROR_TEMP_FILE_NAME;

        // The resource pattern receives the full path of the SAS temp file as argument {0}.
        m_SASCmd = MessageFormat.format(Resource.getString("PM_SAS_ERROR_CMD"), args2);

		locateCaptureTime();
	}

	public void run()
	{
		long length = SLEEP_LENGTH;
		long beforeExecution = 0L;
        long afterRlsExecution = 0L;
        long afterSasExecution = 0L;
		Calendar currentTime;

		m_IsCaptureRunning = true;
		while (m_IsCaptureRunning)
		{
			// determine if it's time to capture the data
			currentTime = Calendar.getInstance();
			// check RLS error collection
            length = SLEEP_LENGTH;
			// This also fires on the first pass if the configured hour has already passed today.
			// Each pass advances the time by only one day, so it fires once per pass until the
			// time is back in the future.
			if (!currentTime.before(m_RlsCaptureTime))
			{
				try 
				{
					beforeExecution = System.currentTimeMillis();
					// Old files are pruned or archived before new data is collected, so the temp
					// file left by the last run is removed first.
					doFileChecking(RLS_TEMP_FILE_NAME, RLS);
                    PMUtilities.dataCollection(RLS, m_NodeProvider, m_RLSCmd, RLS_TEMP_FILE_NAME, THIRTEEN_DAYS);
					afterRlsExecution = System.currentTimeMillis();
					// determine remaining sleep time
					length = length - (afterRlsExecution - beforeExecution);
				}
				catch (Exception e)
				{
                    if (Trace.isTracing(79))
                    {
                        Trace.println(79, "Exception attempting to run rlsErrorDataCollection");
                        Trace.printStackTrace(79, e);
					}
				}
				// increment capture time
				m_RlsCaptureTime.add(Calendar.DATE, ONE_DAY);
			}
			// check SAS error collection
			if (!currentTime.before(m_SasCaptureTime))
			{
				try 
				{
					beforeExecution = System.currentTimeMillis();
					doFileChecking(SAS_ERROR_TEMP_FILE_NAME, SAS);
                    PMUtilities.dataCollection(SAS, m_NodeProvider, m_SASCmd, SAS_ERROR_TEMP_FILE_NAME, THIRTEEN_DAYS);
					afterSasExecution = System.currentTimeMillis();
					length = length - (afterSasExecution - beforeExecution);
				}
				catch (Exception e)
				{
                    if (Trace.isTracing(79))
                    {
                        Trace.println(79, "Exception attempting to run sasErrorDataCollection");
                        Trace.printStackTrace(79, e);
					}
				}
				// increment capture time
				m_SasCaptureTime.add(Calendar.DATE, ONE_DAY);
			}
			// sleep until time to do it all again
			try 
			{
				// Sleep is cut short by shutdown's interrupt. The loop then rechecks the running
				// flag.
				sleep(length);
			}
			catch (Exception e)
			{
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "SAS error collector sleep interrupted exception");
                    Trace.printStackTrace(79, e);
				}
			}
		}
	}

	// stops the collection thread
	public void shutdown()
	{
		// The thread is interrupted first so a sleeping thread wakes and sees the flag. The flag
		// is a plain field, not volatile.
		interrupt();
		m_IsCaptureRunning = false;
	}

	// open property file & if it doesn't exist create one and initialize
	// default capture times of 23:00 for RLS & 22:00 for SAS errors
	private void locateCaptureTime()
	{
		FileInputStream propertyInfo = null;
		int hour = 0;
        int minute = 0;
		File propertyFile;
		Properties props = new Properties();
        String rlsCaptureTime = null;
        String sasCaptureTime = null;

		try
		{
            propertyFile = PMUtilities.retrievePropertyFile();
			if (propertyFile.exists() && propertyFile.canRead())
			{
				propertyInfo = new FileInputStream(propertyFile);
				props.load(propertyInfo);
				rlsCaptureTime = props.getProperty(RLS_CAPTURE_KEY);
				sasCaptureTime = props.getProperty(SAS_ERROR_CAPTURE_KEY);
			}
			else
			{
				// capture time not initialized yet
				props.setProperty(RLS_CAPTURE_KEY, RLS_CAPTURE_START_TIME);
				props.setProperty(SAS_ERROR_CAPTURE_KEY, SAS_ERROR_CAPTURE_START_TIME);
			    // The file is written with the defaults so later runs read the same hours.
			    PMUtilities.writePropertyFile(props);
			}
		}
		catch (Exception e)
		{
            if (Trace.isTracing(79))
            {
                Trace.println(79, "Could not get property info for data collection start capture time during file input stream op. use default time");
                Trace.printStackTrace(79, e);
			}
		}
		finally
		{
			try
			{
				if (propertyInfo != null)
				{
					propertyInfo.close();
				}
			}
			catch (Exception e)
			{
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "Exception closing propertyInfo");
                    Trace.printStackTrace(79, e);
				}
			}
		}
		// set the time for the next run
		if (rlsCaptureTime == null)
		    rlsCaptureTime = RLS_CAPTURE_START_TIME;

		if (sasCaptureTime == null)
		    sasCaptureTime = SAS_ERROR_CAPTURE_START_TIME;

		int rlsCaptureTimeInt;
        int sasCaptureTimeInt;

		try 
		{
		    rlsCaptureTimeInt = Integer.parseInt(rlsCaptureTime);
        }
        catch (Exception e)
        {
            rlsCaptureTimeInt = Integer.parseInt(RLS_CAPTURE_START_TIME);
        }

		try 
		{
            sasCaptureTimeInt = Integer.parseInt(sasCaptureTime);
        }
        catch (Exception e)
        {
            sasCaptureTimeInt = Integer.parseInt(SAS_ERROR_CAPTURE_START_TIME);
        }

		m_RlsCaptureTime = Calendar.getInstance();
        // Only the hour and minute are set. Seconds and milliseconds keep the current time's
        // values.
        m_RlsCaptureTime.set(Calendar.HOUR_OF_DAY, rlsCaptureTimeInt);
        m_RlsCaptureTime.set(Calendar.MINUTE, ZERO_CALENDAR_MINUTES);

		m_SasCaptureTime = Calendar.getInstance();
        m_SasCaptureTime.set(Calendar.HOUR_OF_DAY, sasCaptureTimeInt);
        m_SasCaptureTime.set(Calendar.MINUTE, ZERO_CALENDAR_MINUTES);
	}

	// check to see that save file directory exists, if it doesn't then create it
	private void doFileChecking(String tmpFileName, String errorType)
	{
		// The directory is created at most one level deep. If that fails, file maintenance is
		// skipped and collection still proceeds.
		String errorFileDir = null;
		File dataCollectionDir;
		errorFileDir = PMUtilities.USER_DIRECTORY + 
            PMUtilities.FILE_SEPARATOR + 
            DATA_COLLECTION_FILE_DIRECTORY; 

	    dataCollectionDir = new File(errorFileDir);
		// if the data collection directory doesn't exist then create it
		if (!dataCollectionDir.exists())
		{
	        if (Trace.isTracing(46))
                Trace.println(46, "Creating the data file directory: " + dataCollectionDir);

	        boolean success = dataCollectionDir.mkdir();
	        if (!success)
	        {
	            if (Trace.isTracing(46))
                    Trace.println(46, "Creating data file directory failed: " + dataCollectionDir);

	            return; // just fail
	        }
	        if (Trace.isTracing(46))
                Trace.println(46, "Creating data collection directory successful: " + dataCollectionDir);
		}

		maintainFiles(errorFileDir, tmpFileName, errorType);
	}

	// rename expired RLS files so that they're available to analyze the previous
	// day's activity but use archived files for 2 weeks
	// delete expired SAS files
	private void maintainFiles(String rlsErrorDir, String tempFile, String errorType)
	{
		int firstSlash;
		int month;
		int day;

		String expirationDateTime = null;
		String backupFilePathName = null;
		String filePathName = null;
		Calendar expirationDateCal;
		Calendar currentDateCal;
		Calendar rlsBackupDateCal;
		File rlsGroupedLogs;
		File tmpLogFile;

		// remove the temp file.  if it contains captured data there is no
		// need to keep the file
		tmpLogFile = new File(rlsErrorDir, tempFile);
		if (tmpLogFile.exists())
		{
			tmpLogFile.delete(); 
		}

	    String[] useableFiles = null;
		File errorDir = new File(rlsErrorDir);
		useableFiles = errorDir.list();

		for (int ii = 0; ii < useableFiles.length; ii++)
		{
			String filename = useableFiles[ii];
			// if filename doesn't start with errorType then rest of loop
			// not applicable
			if (filename.startsWith(errorType))
			{
                File rlsErrorFile = new File(rlsErrorDir, filename);
                expirationDateTime = PMUtilities.getExpirationDate(rlsErrorFile);
                
				if (expirationDateTime == null)
				{
                    if (Trace.isTracing(46))
                        Trace.println(46, "maintainRLSFiles, null expirationDateTime string");
 				}
				else
				{
					firstSlash = expirationDateTime.indexOf(DATE_SEPARATOR);
					int lastSlash = expirationDateTime.lastIndexOf(DATE_SEPARATOR);
					// The month is taken from before the first "/", the day from between the
					// first and last "/" and the two-digit year from after the last "/". An
					// unparsable value throws out of this method.
					month = Integer.parseInt(expirationDateTime.substring(0, firstSlash));
					day = Integer.parseInt(expirationDateTime.substring(firstSlash + 1, lastSlash));
					int year = Integer.parseInt(expirationDateTime.substring(lastSlash + 1, lastSlash + 3));
	
					expirationDateCal = Calendar.getInstance();
	                // Calendar months are zero-based, so setting the raw month and then
	                // subtracting one maps a 1-based month. For example, "03/15/26" becomes MONTH
	                // 3, then 2, which is March 15, 2026. The day is 1 until the month is set, so
	                // no month rolls over.
	                expirationDateCal.set(expirationDateCal.get(Calendar.YEAR) / 100 * 100 + year, month, 1);
	                // set expiration to one month prior to create date since
	                // the purpose of this date is to save during the previous month
	                expirationDateCal.add(Calendar.MONTH, -ONE_MONTH);
	                expirationDateCal.set(Calendar.DATE, day);
	
	                currentDateCal = Calendar.getInstance();
	                if (errorType.equalsIgnoreCase(SAS))
	                {
						// SAS files are deleted as soon as their expiration date has passed.
						if (currentDateCal.after(expirationDateCal))
						{
	                        rlsErrorFile.delete();
	                    }
	                }
	                else if (errorType.equalsIgnoreCase(RLS))
	                {
						// note this is a backup file because the name 
						// contains ".bak" in the filename
						int backup = rlsErrorFile.getName().indexOf(RLS_BACKUP_FILE_EXTENSION);
						boolean isPastExpiration;
	                    isPastExpiration = currentDateCal.after(expirationDateCal);
	                    
	                    // add 14 days to the creation date for the backup file
	                    expirationDateCal.add(Calendar.DATE, FOURTEEN_DAYS);
	                    // determine if the backup date is prior or after the current day
	                    if ((backup != -1) && (currentDateCal.after(expirationDateCal)))
						{
	                        // it's past the backup date, so delete the file
							rlsErrorFile.delete();
						}
	                    else if ((backup == -1) && isPastExpiration && 
								!currentDateCal.after(expirationDateCal))
						{
							backupFilePathName = rlsErrorDir + FILE_SEPARATOR + 
								filename + RLS_BACKUP_FILE_EXTENSION;
							// if backup already exists which indicates the info
	                        // was accumulating over several days then delete 
	                        // the archived version & rename current version
	                        rlsGroupedLogs = new File(backupFilePathName);
							if (rlsGroupedLogs.exists())
							{
								rlsGroupedLogs.delete();
							}

	                        // rename this log file and store it to be used by
							// next days analysis
	                        boolean wasRLSFileRenamed = rlsErrorFile.renameTo(rlsGroupedLogs);
	
	                        if (Trace.isTracing(46))
	                        {
		                    	Trace.println(46, "wasRLSFileRenamed: " + wasRLSFileRenamed);
		                        Trace.println(46, "backupFile: " + rlsGroupedLogs);
	                        }
	                    }
	                }
	            }
			}
		}
	}
}
