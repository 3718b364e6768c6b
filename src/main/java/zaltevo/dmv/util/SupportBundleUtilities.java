package zaltevo.dmv.util;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.trace.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

/**
 * Runs support bundle creation for each array on a shared fixed pool, keyed by the array's world
 * wide name.
 */
public class SupportBundleUtilities
{	

	private static final int THREAD_POOL_SIZE = 10;

	public static final int RETURN_CODE_OK = 0;
	public static final int RETURN_CODE_COPY = 1;
	public static final int RETURN_CODE_DO_NOTHING = 2;
	public static final int RETURN_CODE_ERROR = 3;

	private static SupportBundleUtilities m_SupportBundleUtilities;

    private ExecutorService m_ExecutorService;

    /**
     * Maps world wide name to the Future of its running task; a task removes its own entry when it
     * finishes.
     */
    private Hashtable m_FutureList = new Hashtable();

	/*
	 * Default constructor.  Kept as a private method so the singleton instance is only created
	 * by the getInstance() method.
	 */
	private SupportBundleUtilities()
	{
		getThreadPool();
	 }

	/*
	 * Create a lock on this class so only one thread creates the new instance if instance is null.  If
	 * as soon as the first thread creates the new instance.  In the while the second thread is waiting to
	 * get a lock on this class.  Once the second thread has a lock, it checks whether instance is null.
	 * Since instance is not empty it does not create the instance and exits the synchronized block. *
	 */
	 synchronized public static SupportBundleUtilities getInstance()
	 {
		if (m_SupportBundleUtilities == null)
		{
			m_SupportBundleUtilities = new SupportBundleUtilities();
		}
		return m_SupportBundleUtilities;
	}

	 public int createSupportBundle(SADeviceNode mi_SADeviceNode, String mi_File)
	 {
		 // 2 is RETURN_CODE_DO_NOTHING; it is always overwritten, either by the task's result or
		 // by RETURN_CODE_ERROR.
		 int mo_returnCode =2;
		 String mi_worldWideName = mi_SADeviceNode.getWorldWideName();
		 SupportBundleTask mi_Task = new SupportBundleTask(mi_SADeviceNode, mi_File);
		 try
		 {
			 // This overload is not synchronized and does not check for a running task, so a later
			 // submission for the same name replaces the earlier entry.
			 Future mo_Future = getThreadPool().submit(mi_Task);
			 m_FutureList.put(mi_worldWideName, mo_Future);
			 // Blocks until the task finishes.
			 mo_returnCode = (Integer) mo_Future.get();
		 }
		 catch(Exception e)
		 {
			 mo_returnCode = RETURN_CODE_ERROR;
			 Trace.println(46,
				    	   Level.INFO,
				    	   "Inside SupportBundleUtilities.createSupportBundle," +
				    	   " Exception::\n" + e);
		 }

		 return mo_returnCode;
	 }

	 synchronized public int createSupportBundle(SADeviceNode mi_SADeviceNode, String mi_File, long mi_SpecialLogsTimestamp)
	 {
		 int mo_returnCode = RETURN_CODE_DO_NOTHING;
		 String mi_worldWideName = mi_SADeviceNode.getWorldWideName();
		 SupportBundleTask mi_Task = new SupportBundleTask(mi_SADeviceNode, mi_File);

		 // Waits for any running bundle for this array to finish before deciding on a new one; its
		 // result is discarded.
		 if (m_FutureList.containsKey(mi_worldWideName))
		 {
			 try
			 {
				 Trace.println(46,
						 	   Level.INFO,
						 	   "Inside SupportBundleUtilities.createSupportBundle," +
						 	   " Task already running for:" + mi_worldWideName);
				((Integer) ((Future) m_FutureList.get(mi_worldWideName)).get()).intValue();
			 }
			 catch (Exception e)
			 {
				 mo_returnCode = RETURN_CODE_ERROR;
				 Trace.println(46,
						 	   Level.INFO,
						 	   "Inside SupportBundleUtilities.createSupportBundle," +
						 	   " Exception::\n" + e);
			 }
		 }

	 	Trace.println(46,
				  	  Level.INFO,
				  	  "New Timestamp="
		  	  		  	+ mi_SpecialLogsTimestamp
		  	  		  	+ ", Last MEL Timestamp="
		  	  		  	+ mi_SADeviceNode.getLastMelTimestamp()
		  	  		  	+ " for array:" + mi_worldWideName);

		// Create a new bundle only when the timestamp differs from the last MEL timestamp
		// stored in the SADeviceNode.
		if (mi_SpecialLogsTimestamp != mi_SADeviceNode.getLastMelTimestamp())
		{
			Future mo_Future = getThreadPool().submit(mi_Task);
			m_FutureList.put(mi_worldWideName, mo_Future);

			 // The task's own result is read even if it has already finished.
			 {
				 try
				 {
					 // The last timestamp advances only after a successful bundle, so a failed one
					 // is retried on the next call with the same timestamp.
					 mo_returnCode = ((Integer) mo_Future.get()).intValue();
					 if (mo_returnCode == RETURN_CODE_OK)
					 {
						 mi_SADeviceNode.setLastMelTimestamp(mi_SpecialLogsTimestamp);
					 }
				 }
				 catch(Exception e)
				 {
					 mo_returnCode = RETURN_CODE_ERROR;
					 Trace.println(46,
						    	   Level.INFO,
						    	   "Inside SupportBundleUtilities.createSupportBundle," +
						    	   " Exception::\n" + e);
				 }
			 }
		}
		else
		{	// Copy old bundle to respective location
			mo_returnCode = RETURN_CODE_COPY;
		}

        return mo_returnCode;
	 }

	private ExecutorService getThreadPool()
	{
		// Lazily created and never shut down; the constructor and getInstance both run under
		// synchronization, so there is only one pool.
		if (null == m_ExecutorService)
		{
		    m_ExecutorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		}

		return m_ExecutorService;
    }

	// Utility method to copy file
	public void copyFile(File mi_Source, File mi_Dest)
		throws IOException
	{
		byte[] mo_Buffer = new byte[1024];
		int mo_Length;
		InputStream mo_InputStream = new FileInputStream(mi_Source);
		OutputStream mo_OutputStream = new FileOutputStream(mi_Dest);

		Trace.println(46,
						Level.INFO,
						"Inside SupportBundleUtilities.copyFile," +
        				" Source File:" + mi_Source.getPath());

		Trace.println(46,
				Level.INFO,
				"Inside SupportBundleUtilities.copyFile," +
				" Target File:" + mi_Dest.getPath());

		// read returns -1 at end of file; a 0 return would also stop the loop.
		while ((mo_Length = mo_InputStream.read(mo_Buffer)) > 0)
		{
			mo_OutputStream.write(mo_Buffer, 0, mo_Length);
		}

		// Streams are not closed if read or write throws.
		mo_InputStream.close();
		mo_OutputStream.close();
	}

	class SupportBundleTask
		implements Callable<Integer>
	{
		private SADeviceNode mi_SADeviceNode;
		private String mi_File;

		public SupportBundleTask(SADeviceNode mi_SADeviceNode, String mi_File)
		{
			this.mi_SADeviceNode = mi_SADeviceNode;
			this.mi_File = mi_File;
		}

		public Integer call()
		{
			int mo_ReturnCode = RETURN_CODE_DO_NOTHING;

			try
			{
				mo_ReturnCode =
					mi_SADeviceNode.createSupportBundle(new File(mi_File)) == 0
					? RETURN_CODE_OK
					  : RETURN_CODE_ERROR;
				// Removes the entry so the next request for this array is not treated as already
				// running; on exception the entry stays.
				if (!m_FutureList.isEmpty()
					&& m_FutureList.containsKey(mi_SADeviceNode.getWorldWideName()))
				{
					m_FutureList.remove(mi_SADeviceNode.getWorldWideName());
				}
			}
			catch(Exception e)
			{
				mo_ReturnCode = RETURN_CODE_ERROR;
				Trace.println(46,
							  Level.INFO,
							  "Inside SupportBundleUtilities.SupportBundleTask.call," +
							  " Exception::\n" + e);
			}

			Trace.println(46,
					  	  Level.INFO,
					  	  "Inside SupportBundleUtilities.SupportBundleTask.call," +
        				  " ReturnCode:" + mo_ReturnCode);
			return mo_ReturnCode;
		}
	}
}
