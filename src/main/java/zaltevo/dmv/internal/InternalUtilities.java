package zaltevo.dmv.internal;

import zaltevo.shared.SystemLog;
import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Various utility functions for internal use.
 */
public class InternalUtilities
{
   /** The filename for user supplied text */
   public static final String USERDATA_FILENAME = "userdata.txt";
   /** The system property user.home */
   public static final String USERHOME_DIRECTORY = System.getProperty("user.home");
   /** The magic DMV data directory location */
   public static final String DATA_DIRECTORY = System.getProperty("zaltevo.datadir");
   /** Carriage-return/Line-feed as used by Windows notepad */
   public static final String CRLF = "\r\n";

    /** 
     * Path to ESM Firmware history directory
     */
     public static final File ESM_FIRMWARE_HISTORY_DIRECTORY = 
                                new File(InternalUtilities.DATA_DIRECTORY,"esmFirmwareHistory");
     
    // The property keys
    private static final String PROPERTY_DISABLE_ESM_AUTOSYNC =
                                "zaltevo.disable.ESMAutoSync";
    /**
     * If both system properties are present, enable wins. See determineEsmSyncMode.
     */
    private static final String PROPERTY_ENABLE_ESM_AUTOSYNC =
                                "zaltevo.enable.ESMAutoSync";
	private static final String PROPERTY_ESMFIRMWAREHISTORY_PATH = "zaltevo.ESMHistory.path";
    
    private static final String ESM_AUTOSYNC_MODE = "ESM_AUTOSYNC_MODE";
    private static final String ESM_AUTOSYNC_ENABLED_VALUE = "ESM_AUTOSYNC_ENABLED";
    private static final String ESM_AUTOSYNC_HIDDEN_VALUE = "ESM_AUTOSYNC_HIDDEN";
    private static final String ESM_AUTOSYNC_STARTED = "ESM_AUTOSYNC_STARTED";
    private static final String ESM_AUTOSYNC_DISABLED = "ESM_AUTOSYNC_DISABLED";

    private static final String STATUS_FILE_NAME = "AutoSyncStatus";

    
    /**
     * The status file is written in a fixed single-byte encoding, not the platform default.
     */
    private static final String STRING_ENCODING = "ISO-8859-1";
    
    /** 
     * Functionality to determine if 2 byte arrays are equal.
     * @param byte1 first byte array
     * @param byte2 second byte array
     * @return true if the byte arrays are the same
     */
    public static boolean areByteArraysEqual (byte[] byte1, byte[] byte2)
    {
        // check lengths
        if (byte1.length != byte2.length)
            {
            // Arrays of different lengths are unequal. A null argument throws
            // NullPointerException.
            return false;
            }
            
        for (int i=0;i<byte1.length; i++)
        {
            if (byte1[i] != byte2[i])
            {
                return false;
            }
        }
        
        // lengths and all bytes the same, return true
        return true;
    }
    
   /**
    * Given a version array in the form defined for firmware version releases, this constructs
    * a properly formatted display version string.
    * @param version the byte array version
    * @return in the format of major.minor.lowmin.highmin with each format decimal
    * value prefixed with leading '0' when necessary to make a value of (2 9 0 5) be formatted
    * as 02.09.00.05
    */
   public static String toVersionString(byte[] version)
   {
      StringBuffer result = new StringBuffer();
      long value  = 0L;
      for(int i=0; i<version.length; i++)
      {
         // Bytes are signed, so values above 127 become negative. A negative value is less than 10
         // and gets a leading "0" before its minus sign.
         value = (long)version[i];
         if(value < 10)
            result.append("0");
         
         result.append(value);
         if( i < (version.length - 1))
            result.append(".");
      }
      
      return result.toString();
   }
   
   /**
    * Get the File for the user supplied text if any
    * @return the File for the user supplied text if even if the file doesn't
    * exist
    */
   public static File getUserDataTextFile()
   {
      File userDataFile = new File(USERHOME_DIRECTORY,
                                   USERDATA_FILENAME);
      // A file in the user's home directory takes precedence over the one in the data directory.
      if (userDataFile.exists())
      {
         return userDataFile;
      }
                                    
      // Otherwise use the one in the data directory
      return new File(DATA_DIRECTORY,
                      USERDATA_FILENAME);
   }
   
   /**
    * Get the text that was customer supplied in the userdata.txt file or return
    * empty string if there is none.
    * @return the loaded userdata.txt or empty string if there is none.
    */
   public static String getUserDataText()
   {
      // Create a string to load it's data into
      StringBuffer userText = new StringBuffer();
      // Check out if there is a userdata.txt file
      File userDataFile = InternalUtilities.getUserDataTextFile();
      // A missing or unreadable file yields an empty string, not an error.
      if (userDataFile.exists() && userDataFile.canRead())
      {
         try 
         {
            BufferedReader reader = new BufferedReader(new FileReader(userDataFile));
            String line = reader.readLine();
            while (line != null)
            {
               // Every line, including the last, ends with CRLF whatever the line endings in the
               // source file.
               userText.append(line);
               userText.append(InternalUtilities.CRLF);
               line = reader.readLine();
            }
            reader.close();
         }
         catch (Exception e)
         {
            Trace.println(79, 
                          "Exception trying to read user supplied data from " + userDataFile.getAbsolutePath());
            Trace.printStackTrace(79, e);
            // A read failure discards anything read so far and returns an empty string.
            return new String();
         }
         
      }
      return userText.toString();
   }

    /** 
     * Defines the ESM history database directory to be the ESM Firmware
     * history file path.
     */
    public static void defineESMHistoryDatabaseDirectory()
    {
        // If the autosync mode resource is absent, the equals call below throws
        // NullPointerException.
        File firmwareHistoryFile = ESM_FIRMWARE_HISTORY_DIRECTORY;

        // if autosync is hidden, don't do anything.
		if (Resource.getString(ESM_AUTOSYNC_MODE).equals(ESM_AUTOSYNC_HIDDEN_VALUE))
        {
        
            return;
        }

        // create the files directory if it does not exist.
        if (!firmwareHistoryFile.isDirectory())
        {
            // A failed mkdirs is only traced. The path property is still set below.
            if (!firmwareHistoryFile.mkdirs())
            {
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "ESM AutoSync - unable to create history database directory" +
                                firmwareHistoryFile.getAbsolutePath());
                }
            }
        }       
		System.setProperty(PROPERTY_ESMFIRMWAREHISTORY_PATH,firmwareHistoryFile.getAbsolutePath());
    }
    
    
    /** Based on the Resource Bundle value and the enable/disable system properties, determine whether
     * or not to enable ESM autosync.  Sets up the appropriate property so that ESMAutoSync will be
     * enabled/disabled.
     * 
     * May change System properties.
     * 
     * <ol> <li>If both the enable and disable properties are set, return true.
     * <li>If the enable property is set, return true.
     * <li>If the disable property is set, return false.
     * <li>If the Resource Bundle ESM_AUTOSYNC_MODE is missing or enabled, return true.
     * <li>Otherwise return false.
     * </ol>
     * @return true if autosync is to be enabled, false otherwise
     */
    public static boolean determineEsmSyncMode()
    {       
		// The resource is read before the property checks but is used only if neither property is
		// set.
		String esmAutosyncMode = Resource.getString(ESM_AUTOSYNC_MODE);
		// if the user has set both the Enable and Disable properties to be true,
		// just assume we want to enable the property.
		if ((System.getProperty(PROPERTY_ENABLE_ESM_AUTOSYNC) != null) && 
			(System.getProperty(PROPERTY_DISABLE_ESM_AUTOSYNC) != null))
		{
			Trace.println(79,
						  "ESM AutoSync: Both disable and enable java property strings are defined.  Will assume ESM autosync is enabled.");
			return true;
		}
		
		// if the enable property is set, use it.
		if (System.getProperty(PROPERTY_ENABLE_ESM_AUTOSYNC) != null)
		{
			return true;
		}

		// if the disable property is set, use it.
		if (System.getProperty(PROPERTY_DISABLE_ESM_AUTOSYNC) != null)
		{
			return false;
		}
		
		// if the mode is missing or enabled, enable autosync
		// by setting the enable property in System properties
		if ((esmAutosyncMode == null) || (esmAutosyncMode.equalsIgnoreCase(ESM_AUTOSYNC_ENABLED_VALUE)))
		{
			// The chosen mode is recorded as a system property, so later calls take the property
			// branches and give the same answer.
			System.setProperty(PROPERTY_ENABLE_ESM_AUTOSYNC, "1");
			return true;
		}
		// if neither of the above are true, disable the autosync library
		System.setProperty(PROPERTY_DISABLE_ESM_AUTOSYNC, "1");
		return false;
    }

    /**
     * Update the SystemLog that autosync has either been enabled or disabled.
     * Note: does not do anything if the ESM_AUTOSYNC_MODE is hidden.
     * @param isStarted true indicates autosync was started, false indicates it was disabled
     */
    public static void displayAutoSyncMode(boolean isStarted)
    {
        Object [] args = new Object[1];
        // Hidden mode suppresses both the log entry and the status file.
        SystemLog systemLog = SystemLog.getSystemLog();
        // don't log any message if autosync is still hidden.
		if (Resource.getString(ESM_AUTOSYNC_MODE).equals(ESM_AUTOSYNC_HIDDEN_VALUE))
        {
            return;
        }
        else
        {
			args[0] = new Date();
			String autoSyncMessage = null;
			if (isStarted)
			{
				autoSyncMessage = MessageFormat.format(Resource.getString(ESM_AUTOSYNC_STARTED), args);
			}
			else
			{
				autoSyncMessage = MessageFormat.format(Resource.getString(ESM_AUTOSYNC_DISABLED), args);
			}
        	
        	systemLog.log(autoSyncMessage, 6);
            File f = new File(ESM_FIRMWARE_HISTORY_DIRECTORY,STATUS_FILE_NAME);
            try
            {
            	OutputStreamWriter ow = new OutputStreamWriter(new FileOutputStream(f), STRING_ENCODING);
            	ow.write(autoSyncMessage);
            	ow.close();
                // The status file lasts only for the lifetime of this JVM.
                f.deleteOnExit();
            }
            catch (IOException e)
            {
                Trace.println(79, "ESM AutoSync: unable to create a status file " + f);
                Trace.printStackTrace(79, e);
            }
        }    
    }
}
