package zaltevo.dmv.pm;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers for the performance monitor: locating and writing the PMServer.properties file,
 * running script engine commands against storage array nodes and appending their output to
 * per-array files under the monitor directory.
 */
public class PMUtilities implements PMConstants
 	{
	// static final fields
	public static final String USER_DIRECTORY = System.getProperty("zaltevo.datadir");
	/**
	 * Read once at class load; every path built here joins USER_DIRECTORY with this separator, so
	 * a null USER_DIRECTORY yields paths that begin with "null".
	 */
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	/**
	 * Headers and error messages use the platform line ending, so files written on different
	 * systems differ in their line breaks.
	 */
	public static final String LINE_END = System.getProperty("line.separator");
	private static final String MONITOR_FILE_HEADER = "SMmonitor Configuration";
	
/**
* retrievePropertyFile (static) - 
* Parameter: none
* Returns	: File
* Returns the PMServer.properties file in the data directory.
* Throws an EventMonitorException when the data directory is not set.
*/	
	public static File retrievePropertyFile()throws EventMonitorException	
		{//start
		File file;
		// A null data directory is the only check made; the directory itself is not tested for
		// existence.
		if(USER_DIRECTORY == null)
		    {
		    if(Trace.isTracing(79))
		        {
				Trace.println(79, "PMServer retrieveMonitorFilename dataDir: " + USER_DIRECTORY);
		        }
			// Error code 27 reports the missing data directory to the caller.
			throw new EventMonitorException(27, null);
		    }
		file = new File(USER_DIRECTORY + FILE_SEPARATOR + "PMServer.properties");
		return file;
		}//end
/**
* writePropertyFile(static)-
* Parameter	: Properties properties
* Returns	: void
* Stores the given properties in the property file, creating the file if needed.
*/
	public static void writePropertyFile(Properties props)throws EventMonitorException	
		{//start
		File file = null;
		FileOutputStream fOutStream = null;
		file = retrievePropertyFile();
		try
			{
			// A failure here returns without storing and without telling the caller, so the
			// properties are silently not saved.
			file.createNewFile();//creates the file if it does not exist yet
			}
		catch(IOException ioe)
		    {
		    if(Trace.isTracing(79))
		        {
				Trace.printStackTrace(79, ioe);
		        }
			return;
		    }
		try
			{
			// This opens without append, so the whole file is replaced by the current properties
			// on every call.
			fOutStream=new FileOutputStream(file);
			props.store(fOutStream, MONITOR_FILE_HEADER);
			}
		catch(IOException iox)
		    {
		    if(Trace.isTracing(79))
		        {
					Trace.println(79, "Exception caught at Store MONITOR_FILE_HEADER");
					Trace.printStackTrace(79, iox);
		        }
			// Store failures are only traced; the caller cannot tell the write failed.
			return;
			}
		finally
			{
			try
				{
				if(fOutStream != null)
				    {
				    fOutStream.close();//reclaim stream resources
				    }
				}
			catch(IOException iox)
			    {
			    try
			        {
				    // Reached only when close failed; the flush is tried as a second chance to
				    // push buffered bytes out, and its own failure is ignored.
				    fOutStream.flush();
			        }
			    catch(IOException ignored)
			        {
			        //do nothing
			        }
			    }
			}
		}//end
/**
* dataCollection (static)-
* Parameters: String dataType, NodeProvider, String cmd, String sName, int nDays
* Returns	: void
* 
* Runs the command in the script engine of every storage array node and appends
* the captured data from the monitor directory file sName to the array's
* dataType + wwn + .csv file in the monitor directory. On failure an error
* message is written to that file instead.
*/	
	public static void dataCollection(String dataType, NodeProvider nodeP, String cmd, String sName,int nDays)
		{//start
		BufferedReader br = null;
		DomainNode dNodeO[] = null;
		FileOutputStream fos = null;
		String wwn = null;
		String arrayName = null;
		BufferedWriter bw = null;
		// An empty or null node list ends the call before any reader or writer is created.
		dNodeO = nodeP.getNodes();
		if(dNodeO == null || dNodeO.length < 1)
		    {
		    if(Trace.isTracing(46))
		        {
				Trace.println(46, "PMUtilities.dataCollection(): no nodes found");
                    }
		    
		    return;
		    }
		for(int nodeIndex=0; nodeIndex<dNodeO.length; ++nodeIndex )
			{
			//only storage array nodes are collected
			if(!(dNodeO[nodeIndex] instanceof SADeviceNode))
			    {
				continue;
			    }
			wwn = dNodeO[nodeIndex].getWorldWideName();
			arrayName = ((SADeviceNode)dNodeO[nodeIndex]).getName();
			// The output file name is dataType followed by the array's WWN, e.g. "RLS." + wwn +
			// ".csv".
			String pFname = dataType + wwn + ".csv";
			// Opened for append; nDays greater than 0 also writes a header, and a null return
			// skips the array without writing anything.
			fos = openOutputStream(fos, USER_DIRECTORY + 
					FILE_SEPARATOR + "monitor" + FILE_SEPARATOR + pFname, 
					wwn, arrayName, nDays);
			if(fos != null){
			// The command text is fed to the script engine as its input, and its console output
			// goes to an in-memory writer that is never read; each array gets its own.
			br = new BufferedReader(new StringReader(cmd));
			bw = new BufferedWriter(new StringWriter());
			try
				{	
				((SADeviceNode)dNodeO[nodeIndex]).getScriptEngine(br, bw, false, false).execute(false);
				}
			catch(Exception e)
      	  		{
				if(Trace.isTracing(79))
				{
				Trace.println(79, "cmd execution failed in script engine");
				}
				if(Trace.isTracing(79))
					{
					Trace.printStackTrace(79, e);
					}
				
				// The error text goes into the array's csv file so the gap in collection shows in
				// the data.
				writeErrorMsg(fos, dataType);
				//after an exception the stream is closed
				closeOutputStream(fos);//
				fos = null;
				continue;
      	  		}
			//append the captured data to the output file
			writeToFile(fos, dataType, getCapturedData(new File(USER_DIRECTORY +
					FILE_SEPARATOR + "monitor" + FILE_SEPARATOR + sName)));
			closeOutputStream(fos);
			fos = null;
			closeReaderWriterStreams(br, bw);
			br = null;
			bw = null;
			// Traced without the isTracing guard, unlike the other trace calls here.
			Trace.println(46, "PMDataCollector, script engine cmd complete");
			}//the data was collected
			}//end for
		}//end													 		
/**
* BundleCollection (static)- 
* this method is similar to the dataCollection method except that this
* one collects the support bundle into fPath and stores the folder of
* fPath in the device node
*/
	public static void bundleCollection(SADeviceNode opbcArray, String cmd, String fPath)
	    {
		BufferedReader brR = null;
		FileOutputStream fos = null;
		String wwn = null;
		String userLabel = null;
		BufferedWriter bwW = null;
		Trace.println(46, "inside PMUtilities.bundleCollection method after call from Collector");
		try
			{//reader and writer for the script engine
			brR = new BufferedReader(new StringReader(cmd));
			bwW = new BufferedWriter(new StringWriter());
			}
		catch(Exception e)
			{
		if(Trace.isTracing(79)){Trace.println(79, "exception setting up reader or writer. no data collected");}
			if(Trace.isTracing(79)){Trace.printStackTrace(79, e);}
			return;
			}
			{
			wwn = opbcArray.getWorldWideName();
			userLabel = opbcArray.getName();
			// fPath must contain FILE_SEPARATOR; otherwise lastIndexOf returns -1 and substring
			// throws.
			String bundleDir = fPath.substring(0, fPath.lastIndexOf(FILE_SEPARATOR));//eliminate file name
			// A sample length of 0 means no header is written, so the bundle file holds only what
			// the script engine or the error path puts there.
			fos = openOutputStream(fos, fPath,
			        wwn, userLabel, 0);
			if(fos ==null){return;}
			try
      	  		{//executes the command and waits for return
				// fos is not passed to the engine; this stream is only used for the zipped error
				// log on failure.
				opbcArray.getScriptEngine(brR, bwW, false, false).execute(false);
      	  		}
			catch(Exception e)
				{
		if(Trace.isTracing(79))
		{
				Trace.println(79, "collect support bundle cmd execution failed in script engine");
		}
				if(Trace.isTracing(79))
					{
					Trace.printStackTrace(79, e);
					}
				
				//err msg for the support bundle
				writeErrorMsg(fos, "BUNDLE.");
				closeOutputStream(fos);//
				fos = null;
				return;
      	  		}
			closeOutputStream(fos);
			fos = null;
			closeReaderWriterStreams(brR, bwW);
			brR = null;
			bwW = null;
			wwn = null;
			if(Trace.isTracing(46))
			{
			Trace.println(46, "Put the filepath into device node:" + bundleDir);
			}
		    // The folder is recorded only on success; a failed run returns before this and leaves
		    // the previous value in place.
		    opbcArray.setExistingBundleFilePath(bundleDir);
			Trace.println(46, "bundleCollection() script engine cmd complete");
			}//the data was collected

	  
	    }

/**
 * Reads the expiration date from the first line of the file, after the last ':'.
 * @return the date, or null if it could not be read
 */
	public static String getExpirationDate(File pFile)
	{//start
	String date = null;
	FileReader fReader = null;
	BufferedReader br = null;
	int equalIdx = 0;
	try
		{	
		// If opening fails, br stays null; the read below then throws and is caught, and the close
		// throws and is ignored, so the result is null.
		fReader = new FileReader(pFile);
		br = new BufferedReader(fReader);
		}
	catch(Exception ex)
		{
		    if(Trace.isTracing(79))
		        {
		        Trace.println(79, "getExpirationDate - exception opening File Reader to get date");
		        Trace.printStackTrace(79, ex);
		        }
		}
	try
		{
		String line = br.readLine();
		// Skips the ':' and one following character, e.g. "Expires: 12/31/25" gives "12/31/25"; a
		// first line with no ':' starts two characters in.
		date = line.substring(line.lastIndexOf(":") + 2);
		}
	catch(Exception ex)
		{
	    if(Trace.isTracing(79))
	        {
	        Trace.println(79, "read expiration date failed. file: " + pFile);
	        Trace.printStackTrace(79, ex);
	        }
	    date = null;
		}
	try
		{
		br.close();//reclaim stream resources
		}
	catch(Exception e) {}//don't plan on doing anything with it
	return date;
	}
	
	private static void closeReaderWriterStreams(BufferedReader br, BufferedWriter bw)
	    {
		if(br != null)
		    {try{br.close();}catch(IOException ioe){}}
		if(bw != null)
		    {try{bw.close();}catch(IOException ioe){}}
	    }

	/**
	 * The fos argument is overwritten straight away; it is passed in only so the caller can
	 * reassign its own variable to the result.
	 */
	private static FileOutputStream openOutputStream(FileOutputStream fos, 
			String pFname, String wwnName, String userLabel, int sampleLength)
		{//start
		File pFile = null;
		pFile = new File(pFname);
		try
			{//opens the file for appending
			// Append mode keeps earlier samples; the file is created if it does not exist.
			fos = new FileOutputStream(pFname, true);
			}
		catch(Exception ex)
			{//the file could not be opened
			if(Trace.isTracing(79))
				{
				Trace.println(79, "exception creating output stream");
				Trace.printStackTrace(79, ex);
				}
			// fos is still the caller's old value here, usually null, so this close throws and is
			// traced.
			closeOutputStream(fos);
			fos = null;
			return null;
			}
		//a header is written only when a sample length is given
		if(sampleLength > 0)
   			{
			String wwn = "World Wide Name: ".concat(wwnName).concat(",").concat(LINE_END);
			String line = "User Array Label: ".concat(userLabel).concat(",").concat(LINE_END);
			String header = setupFileHeaderInfo(pFile, wwn, line, sampleLength);
			try
				{
				// ISO-8859-1 maps each char to one byte; characters outside Latin-1 in the array
				// label become '?'.
				fos.write(header.getBytes("ISO-8859-1"));
				}
			catch(Exception e)
				{
		if(Trace.isTracing(79))
		{
			Trace.println(79, "could not write header info to file: " + pFname);
		}
				if(Trace.isTracing(79))
					{
					Trace.printStackTrace(79, e);
					}
				closeOutputStream(fos);//reclaim open stream resources
				// Returning null after a failed header makes the caller skip this array.
				fos = null;
				}
   			}
		return fos;
		}//end
		private static void closeOutputStream(FileOutputStream fos)
			{
			try
				{
				// Called with null in some paths; the resulting exception is caught and only
				// traced.
				fos.close();
				}
			catch(Exception ex)
				{
				if(Trace.isTracing(79))
					{
					Trace.println(79, "exception closing output stream");
					Trace.printStackTrace(79, ex);
					}
				}
			}
/**
* PMUtilities::setupFileHeaderInfo,(static)
* Builds the file header with the collection date, followed by wwn and line.
* For an empty file the end date of the collection period is added.
*/ 
private static String setupFileHeaderInfo(File pFile, String wwn, String line, int sampleLength)
	{//start
	String str = null;
	Calendar c = null;
	c = Calendar.getInstance();
	str = "Data collected from: " + getCurrentDate();
	if(pFile.length() == 0)//assume no collection has happened
		{
		str = str + " through: ";
		// The end date is today plus sampleLength days, e.g. 7 days from 3/1 gives "through: 3/8".
		c.add(Calendar.DAY_OF_MONTH, sampleLength);
		DateFormat dFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		str = str + dFormat.format(c.getTime());
		}
	str = str + "," + LINE_END;
	str = str + (wwn + line);
	return str;
	}//end
	private static void writeErrorMsg(FileOutputStream fos, String dataType)
	    {//start
		String errMsg = null;
		errMsg = getCurrentDate() + "," + LINE_END;
		// endsWith, so any prefix ending in "RLS." matches; the SAS and BUNDLE checks need an
		// exact case-insensitive match.
		if(dataType.endsWith("RLS."))
		    {
		    errMsg = errMsg + Resource.getString("PM_RLS_NO_INFO");
		    }
		else if(dataType.equalsIgnoreCase("SAS."))
		    {
		    errMsg = errMsg + Resource.getString("PM_SAS_NO_INFO");
		    }
		else if (dataType.equalsIgnoreCase("BUNDLE."))
		    {
		    errMsg = errMsg + Resource.getString("PM_SUPPORT_BUNDLE_NO_INFO");
		    }
		// Unknown data types still get a line with just the date.
		errMsg = errMsg + "," + LINE_END;
		if (dataType.equalsIgnoreCase("BUNDLE."))
		    {
		    //the bundle gets the message as a zipped log file
		    File errLogFile = new File(USER_DIRECTORY + FILE_SEPARATOR + "monitor" + FILE_SEPARATOR + "bundleErrorLog.txt");
		    // The log file is written in append mode, so text left by an earlier failed delete is
		    // zipped along with this message.
		    saveMessageToFile(errMsg, errLogFile);
		    // createZipEntry closes its ZipOutputStream, which also closes fos; the caller's later
		    // close of fos then has no effect beyond an ignored or traced error.
		    createZipEntry(fos,errLogFile);
		    if(errLogFile.exists())
		        {
		        errLogFile.delete();
		        }
		    }
		else
		    {
		    try
			    {
			    fos.write(errMsg.getBytes("ISO-8859-1"));
			    }
		    catch(Exception eX)
			    {
			    if(Trace.isTracing(79))
			        {
			        Trace.println(79, "writeErrorMsg - exception cannot write error message to output stream");
			        Trace.printStackTrace(79, eX);
			        }
			    }
		    }
	    }
	private static void saveMessageToFile(String str, File file) {
	    FileWriter fWriter = null;
	    try
	    {
	        fWriter = new FileWriter(file.getAbsolutePath(), true);
	        fWriter.write(str);
	    }
	    catch(IOException ioe)
	    {
    	    if(Trace.isTracing(79))
    	    {
    	        Trace.println(79, "Failed to write " + file.getName());
    	        Trace.printStackTrace(79, ioe);
    	    }
    	}
	    try
	    {
            if(fWriter!= null)
            {
                fWriter.close();//reclaim stream resources
            }
	    }
        catch(IOException ioe)
        {
    	    if(Trace.isTracing(79))
    	    {
    	        Trace.println(79, "Failed to close " + file.getName());
    	        Trace.printStackTrace(79, ioe);
    	    }
    	}
	}
		//writes addFile as a zip entry to the output stream
		private static void createZipEntry(FileOutputStream fos, File addFile)
		    {
			FileInputStream fis = null;
		    ZipOutputStream zipOut = null;
		    byte buf[] = new byte[1024];
			ZipEntry zEntry = null;
			int len = 0;
		    // Wraps fos, so closing zipOut closes fos too; when the file is not readable zipOut is
		    // never closed and fos stays open.
		    zipOut = new ZipOutputStream(fos);
		    if(addFile.exists() && addFile.isFile() && addFile.canRead())
		        {
		        try
		            {
		            fis = new FileInputStream(addFile);
		            zEntry = new ZipEntry(addFile.getName());
		            zEntry.setSize(addFile.length());
		            zEntry.setTime(addFile.lastModified());
		            zipOut.putNextEntry(zEntry);
		            // read returns 0 only for an empty buffer, so the loop ends on -1 at end of
		            // file.
		            while((len = fis.read(buf)) > -1)
		                {
		                zipOut.write(buf, 0, len);
		                }
		            zipOut.closeEntry();
		            // Skipped when an exception is thrown, leaving fis open.
		            fis.close();
		            }
		        catch(IOException ioe)
		            {
		            if(Trace.isTracing(79))
		                {
		                Trace.println(79, "Gather Support Data can not zip: " + addFile.getName());
		                }
		            }
		        if (zipOut != null)
		            {
		            try
		                {
		                zipOut.close();
		                }
		            catch (IOException ioe)
		                {
		                if(Trace.isTracing(79))
		                    {
		                    Trace.println(79, "Gather Support Data can not close zip file");
		                    Trace.printStackTrace(79, ioe);
		                    }
		                }
		            }
		        }
		    }
    /**
    * PMUtilities::getCurrentDate,(static)
    * @return the current date in the short date format
    */ 
	private static String getCurrentDate()
		{//start
		Calendar c = null;
		DateFormat dFormat = null;
		String str = null;
		c = Calendar.getInstance();
		dFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		// The format already uses the default zone; setting it from the calendar keeps both in the
		// same zone.
		dFormat.setTimeZone(c.getTimeZone());
		str = dFormat.format(c.getTime());
		return str;
		}//end
	//reads the whole file; returns null when it is missing, empty or unreadable
	private static byte[] getCapturedData(File sFile)
		{//start
		FileInputStream fIStream = null;
		byte[] dataStream = null;
		int dataL = 0;
		int bytesRead = 0;
		Trace.println(46, "inside PMutilities, getCapturedData, tempFile: " + (sFile.getName()));
		try
			{
			if(sFile.exists())
			    {
				fIStream = new FileInputStream(sFile);
				// The cast truncates sizes over Integer.MAX_VALUE.
				dataL = (int)sFile.length();
				if(dataL != 0)
				    {
					dataStream = new byte[dataL];
					// A single read call; it may return fewer bytes than dataL, in which case the
					// rest of the array stays zero.
					bytesRead = fIStream.read(dataStream);			
				    }
			    }
			}
		catch(Exception e)
			{
		if(Trace.isTracing(79))
		{
				Trace.println(79, "error either opening input stream or finding .tmp file");
		}
				if(Trace.isTracing(79))
					{
					Trace.printStackTrace(79, e);
					}
				
			dataStream = null;
			}
		if(!(sFile.exists()) || (dataL == 0) || (bytesRead == -1))
			{
			dataStream = null;
			}
		try
		{
			// fIStream is null when the file is missing; the exception is caught and traced.
			fIStream.close();
		}
		catch(Exception iOX)
		{
		if(Trace.isTracing(79))
		{
			Trace.println(79, "input stream close failed");
		}
			if(Trace.isTracing(79))
				{
				Trace.printStackTrace(79, iOX);
				}
		}
		return dataStream;
		}//end
	private static void writeToFile(FileOutputStream stream, 
			String dataType, byte[] byteData)
		{//start
		Trace.println(46, "inside PMutilities, writeToFile, dataType: " + dataType);
		if(byteData == null)
			{//no data captured, write the error message instead
			// A null result from getCapturedData, meaning a missing or empty file, is recorded as
			// an error line rather than skipped.
			writeErrorMsg(stream, dataType);
			}
		else
			{
			try
				{
				stream.write(byteData);
				}
			catch(Exception e)
				{
		if(Trace.isTracing(79))
		{
				Trace.println(79, "output file could not write captured data to file");
		}
					if(Trace.isTracing(79))
					{
						Trace.printStackTrace(79, e);
						// The error message is written only while tracing level 79 is on, so with
						// tracing off a failed write leaves no mark in the file.
						writeErrorMsg(stream, dataType);
					}
				}
			}
	}//end
} //end PMUtilities
