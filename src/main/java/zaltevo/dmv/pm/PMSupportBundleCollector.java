/*
 * Collects support bundles for storage-array nodes (SADeviceNode) without user action, in three
 * ways: a startup scan of all known nodes, a check of the last node named in a discovery event,
 * and a per-device thread started by alert events. Each path first asks collectionRequired, which
 * reads the per-array enabled and directory preferences and the age of the existing
 * BUNDLE.<wwn>.zip file. A bundle is built in a temp directory under the zaltevo.datadir system
 * property and then copied to the array's configured directory. The shared
 * Support_Bundle_Updated_All preference records whether a startup scan has finished. The
 * m_DeviceQueue vector keeps alert-driven collections to one at a time per WWN.
 */
package zaltevo.dmv.pm;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.DomainNodeFamilyPair;
import zaltevo.dmv.internal.NodeAlertEvent;
import zaltevo.dmv.internal.NodeAlertListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.util.DmvUtilities;
import zaltevo.dmv.util.SupportBundleUtilities;
import zaltevo.shared.BytesToHexString;
import zaltevo.shared.PreferenceStore;
import zaltevo.trace.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 *
 * This class is responsible for creating support bundle file automatically at the
 * user defined location.
 */
public class PMSupportBundleCollector implements NodeAlertListener, DomainChangeListener, PMConstants {

  /**
   * Thread names for the three kinds of background work; the domain-change name gets the node's
   * WWN appended, so each such thread names its device.
   */
  private static final String THREAD_NAME_FOR_ALL = "startSupportBundleCollectionForAll";
  private static final String THREAD_NAME_FOR_NEW = "startSupportBundleCollectionForNew";
  private static final String THREAD_NAME_FOR_DOMAIN_CHANGED =
      "startSupportBundleCollectionForDomainChange";

  
  /**
   * This vector stores the unique identifier of FM (device WWN) for which the automatic
   * support bundle collection thread is running. This list is refered by the automatic
   * support bundle collection functionality to avoid unnessary threads to run on the
   * same device as needed.
   */
  private Vector m_DeviceQueue = new Vector(0);
    
  /**
   * The global preference acts as a three-state flag: no value starts a scan of every node, false
   * starts the scan that also checks each array's enabled preference, and true starts no scan.
   * Each scan runs on its own thread, so the constructor returns at once, and the listeners below
   * are registered whatever the flag holds.
   */
  public PMSupportBundleCollector(final NodeProvider nodeProvider) {
        // check if it is the first time to run
        if(null == PreferenceStore.getInstance().get("zaltevo.dmv.pm.Support_Bundle_Updated_All")){
                  Trace.println(46, Level.INFO, "key ARRAYS_SUPPORT_BUNDLE_COLLECTION_UPDATED is not initialized");
                  // if 1st time, check all the existing arrays
                  // use a seperate thread to run
                  Thread collectSupportBundle = new Thread(THREAD_NAME_FOR_ALL){
                      public void run(){
                              startSupportBundleCollectionForAll(nodeProvider);
                      }
                  };
                  // The thread is neither kept nor joined, so the listeners may be registered and
                  // receive events while this scan is still running.
                  collectSupportBundle.start();
        }else{
          // Reached only when the key has a value; the cast requires that value to be a Boolean.
          if(true != ((Boolean)PreferenceStore.getInstance().get("zaltevo.dmv.pm.Support_Bundle_Updated_All")).booleanValue()){
                  Trace.println(46, Level.INFO, "The value of key ARRAYS_SUPPORT_BUNDLE_COLLECTION_UPDATED is false");
                  // if not completed last time, check the array which have not been checked yet
                  // use a seperate thread to run
                  Thread collectSupportBundle = new Thread(THREAD_NAME_FOR_NEW){
                          public void run(){
                                  // Unlike the all-nodes path, this path checks each array's
                                  // enabled preference itself before calling collectionRequired.
                                  startSupportBundleCollectionForNew(nodeProvider);
                          }
                  };
                  collectSupportBundle.start();
          }
        }
	// The support bundle will be collected if the array has a problem
	nodeProvider.addDomainChangeListener(this);
	// Alerts go to nodeAlerted, which starts at most one alert-driven collection thread per WWN at
	// a time.
	nodeProvider.addNodeAlertListener(this);
  }

  /**
   * Creates the support bundle for array which is automatically discovered.
   * @param dce, the DomainChangeEvent object
   */
  public void domainChanged(final DomainChangeEvent dce) {

        // The time is taken on entry, before the 10-second sleep below, so collectionRequired
        // measures the bundle's age against the moment the event arrived.
        long currentTime = System.currentTimeMillis();

	if(Trace.isTracing(46, Level.INFO))
	  Trace.println(46, Level.INFO, "PMSupportBundleCollector received DomainChangeEvent" + dce);
	
	// Event types are compared by raw number. Only type 6 gets past the next check, so this test
	// only changes which trace line is written for type 4.
	if (dce.getEventType() == 4) {
		Trace.println(46, Level.INFO, "The discovered node is not a new node.");
		return;
	}

	if(dce.getEventType() != 6){
		Trace.println(46, Level.INFO, "The device discovery is over.");
		return;
	}
	// The two source checks are complementary: past this return the source is always a
	// NodeProvider, so the block that follows always runs.
	if(!(dce.getSource() instanceof NodeProvider)){
		Trace.println(46, Level.INFO, "The source is not an instance of NodeProvider.");
		return;
	}
	if (dce.getSource() instanceof NodeProvider) {

		DomainNode newlyAddedDomainNode = null;

		// Only one node per event is examined: the sole pair, or the last pair when there are
		// several. For example, with three pairs only dnfps[2]'s node is considered and the others
		// are ignored.
		DomainNodeFamilyPair[] dnfps = dce.getDiscoveredNodePairs();

                // An array length is never negative, so this tests for a missing or empty array.
                if (null == dnfps || dnfps.length <= 0){
			if(Trace.isTracing(46, Level.INFO))
				Trace.println(46, Level.INFO, "The discoverd node pair is null");
	        	return;
                }else if (dnfps.length == 1){

                	newlyAddedDomainNode = dnfps[0].getTheNode();
                }else {

                	newlyAddedDomainNode = dnfps[dnfps.length-1].getTheNode();
                }
                if(!(newlyAddedDomainNode instanceof SADeviceNode)){
			if(Trace.isTracing(46, Level.INFO))
				Trace.println(46, Level.INFO, "This node is not an instance of SADeviceNode");
                        return;
                }
                
                // The sleep runs on the thread that delivered the event and holds it for about 10
                // seconds. An interrupt only cuts the wait short, and processing then continues.
                try{
                  //Sleep for 10 sec before checking the newly discovered node
                  Thread.sleep(10000);
                }
                catch(InterruptedException ignore){
                  if(Trace.isTracing(79,Level.WARNING))
                    Trace.println(79,Level.WARNING,"Exception occurred while sleeping the thread"+ignore);
                }

                // The cast cannot fail, because the instanceof test above already returned for any
                // other node class.
                final DomainNode newNode = (SADeviceNode)newlyAddedDomainNode;
                

                // The age check uses the entry time captured at the start of this method, not the
                // time after the sleep.
                if(collectionRequired((SADeviceNode)newNode,currentTime))
                {
                   // An outer thread wraps BundleThread so that the global flag is written only
                   // after that bundle thread ends. The join blocks only this outer thread, not
                   // the caller of domainChanged.
                   Thread collectSupportBundle = new Thread(THREAD_NAME_FOR_DOMAIN_CHANGED+newNode.getWorldWideName()){
                        public void run(){
                                BundleThread bThread = new BundleThread(newNode);
                                bThread.mi_Thread.start();
                                try{
                                        bThread.mi_Thread.join();
                                }
                                catch(InterruptedException ie){
                                        if(Trace.isTracing(79,Level.WARNING))
                                                Trace.println(46,Level.WARNING,"Exception occurred while joining the thread");
                                }
                                Trace.println(46, Level.INFO, "Value of ARRAYS_SUPPORT_BUNDLE_COLLECTION_UPDATED is changed to true.");
                                // Writing true here also stops any startup scan on a later
                                // construction, even if no full scan has ever finished.
                                PreferenceStore.getInstance().put("zaltevo.dmv.pm.Support_Bundle_Updated_All", new Boolean(true));
                       }
                   };
                   collectSupportBundle.start();
                }
	}
  }

  /** 
   * Create the support bundle for all arrays
   */
  private void startSupportBundleCollectionForAll(NodeProvider nodeProvider) {
        // The scan covers only the nodes returned at this moment.
        DomainNode[] allNodes = nodeProvider.getNodes(); 
        ArrayList threads = new ArrayList();
  
        if(Trace.isTracing(46, Level.INFO))
                Trace.println(46, Level.INFO, "Inside startSupportBundleCollectionForAll method");
  	
        // Node type 2 is the only type cast to SADeviceNode here, so the cast relies on that code
        // matching the class. Because && short-circuits, collectionRequired sees only those nodes,
        // each with a fresh current time.
        for (int i = 0; i < allNodes.length; i++){
                  if(allNodes[i].getNodeType() == 2 
                     && collectionRequired((SADeviceNode)allNodes[i], System.currentTimeMillis())){
                    if(Trace.isTracing(46, Level.INFO))
                        Trace.println(46, Level.INFO, "This node is of type SADevice node and support bundle needs to be"
                        + "collected for the node: " + allNodes[i].getName());
                    
                    // Each qualifying node gets its own thread, started at once, so all bundles
                    // are built in parallel.
                    BundleThread bThread = new BundleThread(allNodes[i]);
                    bThread.mi_Thread.start();
                    threads.add(bThread);
                  }
        }
        // The threads are joined in start order, and threads that have already finished are
        // skipped. An interrupt abandons the wait for that one thread only, and the loop moves on
        // to the next.
        for(int j = 0; j < threads.size(); j++){
                BundleThread bThread = (BundleThread) threads.get(j);
                try {
                        if(bThread.mi_Thread.isAlive()){
                                bThread.mi_Thread.join();
                        }
                } catch (InterruptedException ie) {
                        Trace.println(79, Level.WARNING, "Thread interrupted exception" + ie);
                }
        }
        
        Trace.println(46, Level.INFO, "Value of ARRAYS_SUPPORT_BUNDLE_COLLECTION_UPDATED is changed to true.");
        // The flag is set to true even if some bundles failed or a join was interrupted, because
        // BundleThread reports no result.
        PreferenceStore.getInstance().put("zaltevo.dmv.pm.Support_Bundle_Updated_All", new Boolean(true));
  }

  /** Create the support bundle for new arrays */
  private void startSupportBundleCollectionForNew(NodeProvider nodeProvider) {
        SADeviceNode theNode = null;
	DomainNode[] allNodes = null;

	allNodes = nodeProvider.getNodes();
	ArrayList threads = new ArrayList();
	for (int i = 0; i < allNodes.length; i++){
                // Only type-2 nodes are examined, and each is cast to SADeviceNode on that basis.
                if(allNodes[i].getNodeType() == 2){
                        theNode = (SADeviceNode)allNodes[i];
                        if(Trace.isTracing(46, Level.INFO))
                                Trace.println(46, Level.INFO, "This node is of type SADevice node and support bundle needs to be"
                                + " collected for the newly added node: " + theNode.getName());
                        // An array with no stored value for this preference gives null here and
                        // is skipped, as in collectionRequired.
                        if(Boolean.TRUE.equals(PreferenceStore.getArrayPreference(
                           BytesToHexString.getByteArray(theNode.getWorldWideName()), 
                           DmvUtilities.replaceWithDeviceVersion(
                           theNode, "zaltevo.v1060api09.sam.main.AutomaticSupportDataCollection_ENABLED")))
                          ){
                          
                            // collectionRequired reads the same enabled preference again before
                            // checking the directory and file age.
                            if(collectionRequired((SADeviceNode)theNode, System.currentTimeMillis())){
                              BundleThread bThread = new BundleThread(theNode);
                              bThread.mi_Thread.start();
                              threads.add(bThread);
                            }
                        }
                }
	}
	// The join loop works the same way as in the all-nodes scan: it waits for every started bundle
	// thread before the flag is set.
	for(int j = 0; j < threads.size(); j++){
                BundleThread bThread = (BundleThread) threads.get(j);
                try {
                        if(bThread.mi_Thread.isAlive()){
                                bThread.mi_Thread.join();
                        }
                } catch (InterruptedException ie) {
                        Trace.println(79, Level.WARNING, "Exception while joining the thread");
                }
        }
        // The flag becomes true once every started thread has been joined or its wait interrupted,
        // whatever each collection's outcome.
        PreferenceStore.getInstance().put("zaltevo.dmv.pm.Support_Bundle_Updated_All", new Boolean(true));  
  }

  /**
   * Called for each node alert. Only event type 1 from an SADeviceNode source goes on, and a
   * device already in m_DeviceQueue is skipped. The WWN stays in the queue until its thread
   * removes it, so alerts that arrive during a collection are dropped rather than queued.
   */
  public void nodeAlerted(final NodeAlertEvent nae){
  
	if(Trace.isTracing(46, Level.INFO))
	  Trace.println(46, Level.INFO, "PMSupportBundleCollector received NodeAlertEvent." + nae);
    
        //(1) check the type of NodeAlert event
        if(nae.getEventType() != 1) {
          return;
        }
        
        //(2) check the node type - it should be a SADeviceNode
        if(!(nae.getSource() instanceof SADeviceNode)){
          return;
        }

        //(3) check if any support bundle collection thread exists for the same FM device
        String saWWN = ((SADeviceNode)nae.getSource()).getWorldWideName();

        //(4) synchronize access to the device queue
        synchronized(m_DeviceQueue){
          // The test and the add share one lock, so two alerts for the same WWN cannot both pass
          // contains and both start threads. Vector.contains compares with equals, so WWN strings
          // match by content.
          if (!m_DeviceQueue.isEmpty() && m_DeviceQueue.contains(saWWN))
            // if exists, do nothing
            return;                        
          
          // Register this device in the queue
          m_DeviceQueue.addElement(saWWN);
        }

        // Start the dedicated thread to collect the support bundle
        Thread colSupportBundleThread = new SupportBundleCollectionThread(nae, saWWN);
        // nodeAlerted returns without waiting; the thread takes over the job of removing the WWN
        // from the queue.
        colSupportBundleThread.start();
  }

  /**
   * Decides in order. A missing enabled preference gives false, and a disabled one gives false. A
   * missing or empty directory preference gives true. A directory that does not exist is created,
   * giving true if creation worked and false if not. Otherwise the result depends on whether
   * BUNDLE.<wwn>.zip is absent or old.
   */
  private boolean collectionRequired(SADeviceNode supportedNode, long currentTimeInMillis) {
          
          String bundleFilePath = null;
          long createdTime = 0;
          String bundleFileName = null;
          File dataBundleFile = null;
          File dataFile = null;
          boolean isTimeExpired = false;
          Boolean condition = null;
          String saWWN = null;

          if(Trace.isTracing(46,Level.INFO))
            Trace.println(46,Level.INFO,"[Enter] collectionRequired method.");
          
          saWWN = supportedNode.getWorldWideName();
          // The array is addressed by its WWN passed through BytesToHexString.getByteArray, and
          // the key is first rewritten per device by DmvUtilities.replaceWithDeviceVersion.
          condition = (Boolean)PreferenceStore.getArrayPreference(BytesToHexString.getByteArray(supportedNode
                                 .getWorldWideName()),
                                 DmvUtilities.replaceWithDeviceVersion(
                                 supportedNode,
                                 "zaltevo.v1060api09.sam.main.AutomaticSupportDataCollection_ENABLED"));
        
          //(1) check whether the device support the feature
          if (null == condition) {
                if(Trace.isTracing(46,Level.INFO))
                  Trace.println(46,Level.INFO, "The array does not support this feature. SAWWN:" + saWWN);
                  return false;
          }
        
          // (2) check whether the condition of automatic support bundle is met
          if (!condition.booleanValue()){          
                if(Trace.isTracing(46,Level.INFO))
                  Trace.println(46,Level.INFO, "The array has disabled this feature. SAWWN:" + saWWN);
                return false;
          }
        
          // get the path of storing the support bundle
          bundleFilePath = (String)PreferenceStore.getArrayPreference(BytesToHexString.getByteArray(supportedNode
                                       .getWorldWideName()),
                                       DmvUtilities.replaceWithDeviceVersion(
                                       supportedNode,
                                       "zaltevo.v1060api09.sam.main.AutomaticSupportDataCollection_DIR"));
          
          if(Trace.isTracing(46,Level.INFO))
            Trace.println(46,Level.INFO, "The path of existing bundle file is: " + bundleFilePath);
          
          // (3) If no path is configured, return true as TRUE mean one will need to create the bundle.
          if(bundleFilePath == null || bundleFilePath.length()== 0){
                return true;
          }
          
          // A directory that does not exist cannot hold a bundle yet, so once it has been created
          // a collection is due.
          dataFile = new File(bundleFilePath);
          if(!dataFile.exists()){
                //create the dir to data dir
                boolean succeed = dataFile.mkdirs();
                if(!succeed) {
                  Trace.println(46, Level.INFO, "Inside collectionRequired(), creation of data file directory failed" + dataFile);
                  return false;
                }
                return true;
          }

          // This name must match the file the copy steps write: BUNDLE. + WWN + .zip inside the
          // configured directory.
          bundleFileName = "BUNDLE." + saWWN + ".zip";
          dataBundleFile = new File(bundleFilePath, bundleFileName);
          
          // (4) check whether the last bundle were generated before last 3 days
          
          createdTime = dataBundleFile.lastModified();
          // 259200000 ms = 3 × 24 × 3600 × 1000, three days. For example, a bundle modified 2 days
          // earlier gives 172800000, which is below the limit, so false is returned. At exactly 3
          // days it counts as expired.
          if((currentTimeInMillis - createdTime) >= 259200000L){
                isTimeExpired = true;
          }
          
          // (5) Collect if there is no bundle file yet, or it is a file whose interval has expired.
          if(!dataBundleFile.exists() || (dataBundleFile.isFile() && isTimeExpired)){
                if(Trace.isTracing(46,Level.INFO))
                  Trace.println(46,Level.INFO, "Collect the support bundle for: " + saWWN);
                return true;
          }
          
          if(Trace.isTracing(46,Level.INFO))
            Trace.println(46,Level.INFO, "[Exit] collectionRequired method.");
          return false;

  }
  
  /**
   * The result is exactly collectionRequired's answer for the event's source node, taken at the
   * alert's own time. For example, a timestamp of 1700 seconds is passed as 1700000 ms.
   */
  private boolean shouldDoDataCollection(NodeAlertEvent nae, String saWWN, long timestamp) {
        
        SADeviceNode supportedNode = (SADeviceNode) nae.getSource();
        
        // The alert's timestamp is in seconds; collectionRequired takes milliseconds.
        if(collectionRequired((SADeviceNode)supportedNode, timestamp * 1000))
        {
          // Do support bundle collection
           return true; 

        } 
        else {

          return false;
        }
  }

   /**
     * An inner class implementation of thread that is used for automatic support bundle
     * collection for a given FM WWN ( device ).
     */
    private class SupportBundleCollectionThread extends Thread {

        /**
         * Set once by the constructor; the event supplies the node and the timestamp used by run.
         */
        private NodeAlertEvent m_NodeAlertEvent = null;
        private String m_SaWWN = null;
        
        SupportBundleCollectionThread(NodeAlertEvent nEvent,
                                      String saWWN) {

          this.m_NodeAlertEvent = nEvent;
          this.m_SaWWN = saWWN;
          // The thread name carries the WWN, so each alert-driven thread can be told apart in
          // traces and thread dumps.
          this.setName("MonitorSupportBundleCollectionThread_" + saWWN);
        }

	/**
	 * The main body of the thread. Collects the support bundle for the alerted device
         * if required, copies it to the user defined location and finally removes the
         * device from the queue.
         **/
	public void run() {

          // The alert timestamp is used both for the age check and in the temp file name. Alerts
          // for the same WWN with different timestamps therefore write different temp files.
          long l_timestamp = m_NodeAlertEvent.getAlertInfo().getTimeStamp();
          
          if (shouldDoDataCollection(m_NodeAlertEvent, m_SaWWN, l_timestamp) == true) {
                      
              SADeviceNode node = (SADeviceNode) m_NodeAlertEvent.getSource();
              
              // collect the support bundle

              // (a) create temp dir in server for storing temp bundle file
              String tempAutomaticSupportBundleDir = System.getProperty("zaltevo.datadir") + PMConstants.FILE_SEPARATOR
                            + "monitor" + PMConstants.FILE_SEPARATOR + "temp" + PMConstants.FILE_SEPARATOR;

              // The temp path is the zaltevo.datadir property followed by monitor/temp and a
              // separator. If the property is unset, Java string concatenation puts the text
              // "null" at the front of the path.
              Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                " Default bundle directory:" + tempAutomaticSupportBundleDir);

              File defaultBundleDir = new File(tempAutomaticSupportBundleDir);

              if(!defaultBundleDir.exists()){
                      // Create the default bundle dir if it does not exist
                      boolean isDefaultBundleDirCreated = defaultBundleDir.mkdirs();
                      // The WWN has to be removed before this early return, because it skips the
                      // common removal at the end of run; otherwise every later alert for the
                      // device would be ignored.
                      if(!isDefaultBundleDirCreated){
                        Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                " Cannot creat default bundle directory");
                        synchronized (m_DeviceQueue) {
                           // remove this device from the queue
                           m_DeviceQueue.removeElement(m_SaWWN);
                           m_DeviceQueue.trimToSize();
                         }
                        return;
                      }
              }
                Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                " default bundle directory exist");
                try{

                  // Create the bundle file inside the above directory
                  String tempBundleFileName = tempAutomaticSupportBundleDir + "TEMPBUNDLE." + m_SaWWN + "."
                                              + l_timestamp + ".zip";

                  Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                " Gathering bundle file:" + tempBundleFileName);

                   // tmpFile names the same path handed to createSupportBundle, so the copy below
                   // reads the bundle just built.
                   File tmpFile = new File (tempBundleFileName);

                   // The three-argument form passes the alert timestamp, while BundleThread calls
                   // the two-argument form.
                   int success = SupportBundleUtilities.getInstance().createSupportBundle(
                                 node, tempBundleFileName, l_timestamp);

                  Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                " Return code:" + success);

                  // Verify and copy the bundle file to user defined location overwriting the existing one
                  if (success == 1 || success == 0){
                          // If the directory preference has no value, new File(null) throws
                          // NullPointerException. The catch below takes it, and nothing is copied.
                          String expectedAutomaticSupportBundleDir = (String)PreferenceStore.getArrayPreference(
                                  BytesToHexString.getByteArray(node.getWorldWideName()),
                                  DmvUtilities.replaceWithDeviceVersion(node, "zaltevo.v1060api09.sam.main.AutomaticSupportDataCollection_DIR"));
                          File userBundleField = new File(expectedAutomaticSupportBundleDir);

                          Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                        " User location:" + userBundleField.getPath());

                          // The target is the directory path, a separator and BUNDLE.<wwn>.zip,
                          // which is the same file whose age collectionRequired checks.
                          File userBundleFile = new File(userBundleField + PMConstants.FILE_SEPARATOR
                                                       +"BUNDLE."+ node.getWorldWideName()+".zip");
                          if(userBundleFile.exists()){
                                  Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                        " Deleting the old bundle file");
                                  // The old bundle is removed first, so the copy writes a fresh
                                  // file and its modified time restarts the three-day interval.
                                  userBundleFile.delete();
                          }
                          Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run, " +
                                        "File Copy::\nFrom:" + tmpFile.getPath() + ",\nTo:" + userBundleFile.getPath());
                          SupportBundleUtilities.getInstance().copyFile(tmpFile,userBundleFile);
                          Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                        " File successfully copied.");
                  }
                } catch (Exception exc) {
                   Trace.println(46, Level.INFO, "Inside SupportBundleCollectionThread.run," +
                                " Exception::\n" + exc);
                }
          }

          // This runs whether or not a collection was needed, and whether or not it worked, so the
          // WWN is freed for the next alert. trimToSize then shrinks the vector's storage to its
          // current size.
          synchronized (m_DeviceQueue) {
            // remove this device from the queue
            m_DeviceQueue.removeElement(m_SaWWN);
            m_DeviceQueue.trimToSize();   
          }                        
        }
  }

   /**
    * Collects the support bundle for one node in its own thread.
    */
   public class BundleThread implements Runnable{

         /**
          * The node whose bundle this thread builds, fixed at construction.
          */
         private DomainNode mi_nodeAlerted;
         /**
          * Public so that callers start and join the thread directly. It runs this Runnable and is
          * named by the node's WWN.
          */
         public Thread mi_Thread = null;

         /**
          * The thread is created here but not started; callers must call mi_Thread.start().
          */
         public BundleThread(DomainNode node){
                String name = node.getWorldWideName();
                mi_nodeAlerted = node;  
                mi_Thread = new Thread(this,name);
         }

         /**
          * Uses the same temp directory scheme as the alert thread, but the temp name has no
          * timestamp. Every BundleThread for one WWN therefore writes TEMPBUNDLE.<wwn>.zip at the
          * same path.
          */
         public void run(){
  
                DomainNode node = null;
                String tempAutomaticSupportBundleDir = null;
                File defaultBundleDir = null;
                File userBundleFile = null;
                File defaultBundleFile = null;
  
                node = mi_nodeAlerted;
                String saWWN = node.getWorldWideName();
                // collect the support bundle
                
                // (a) create temp dir in server for storing temp bundle file
                tempAutomaticSupportBundleDir = System.getProperty("zaltevo.datadir") + PMConstants.FILE_SEPARATOR
                            + "monitor" + PMConstants.FILE_SEPARATOR + "temp" + PMConstants.FILE_SEPARATOR;
  
                Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                " Default bundle directory:" + tempAutomaticSupportBundleDir);
  
                defaultBundleDir = new File(tempAutomaticSupportBundleDir);
  
                if(!defaultBundleDir.exists()){
                  Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                " Creating default bundle directory.");
                        // Create the default bundle dir if it does not exist
                        boolean isDefaultBundleDirCreated = defaultBundleDir.mkdirs();
                        // Nothing else needs undoing on failure, because this thread takes no
                        // entry in m_DeviceQueue.
                        if(!isDefaultBundleDirCreated){
                          Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                  " creation of default bundle directory failed" + defaultBundleDir);
                          return;
                        }
                } else {
                  Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                  " default bundle directory exist");
                }
                  try{
  
                    // Create the bundle file inside the above directory
                    String tempBundleFileName = tempAutomaticSupportBundleDir + "TEMPBUNDLE." + saWWN + ".zip";
  
                    Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                  " Gathering bundle file:" + tempBundleFileName);
  
                     // The cast assumes the node is an SADeviceNode, as all three callers ensure
                     // by type code or instanceof.
                     int success = SupportBundleUtilities.getInstance().createSupportBundle(
                                   (SADeviceNode)node, tempBundleFileName);
                    Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                  " Return code:" + success);
  
                            // Unlike the alert thread, only return code 0 leads to a copy. Any
                            // other code, 1 included, leaves the user's directory unchanged.
                            if(success == 0){
                              Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                  " bundle already exists for this timestamp");
                              String expectedAutomaticSupportBundleDir = (String)PreferenceStore.getArrayPreference(
                                  BytesToHexString.getByteArray(((SADeviceNode)node).getWorldWideName()),
                                  DmvUtilities.replaceWithDeviceVersion((SADeviceNode)node, "zaltevo.v1060api09.sam.main.AutomaticSupportDataCollection_DIR"));
                              // File(String, String) accepts a null parent and treats the name as
                              // a relative path. With no directory preference, the target becomes
                              // BUNDLE.<wwn>.zip relative to the working directory.
                              userBundleFile = new File(expectedAutomaticSupportBundleDir, "BUNDLE."+ ((SADeviceNode)node).getWorldWideName()+".zip");
                              Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                      " User location:" + userBundleFile.getPath());
                              if(userBundleFile.exists()){
                                      Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                          " Deleting the old bundle file");
                                      userBundleFile.delete();
                              }
                              Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                      " File Copy::\nFrom:" + tempBundleFileName + ",\nTo:" + userBundleFile.getPath());
                              // Points at the temp file written by createSupportBundle above, so
                              // that file is what gets copied to the user's directory.
                              defaultBundleFile = new File(tempBundleFileName);
                              SupportBundleUtilities.getInstance().copyFile(defaultBundleFile,userBundleFile);
                              Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                      " File successfully copied.");
                            }
                    } catch (Exception exc) {
                       // Exceptions are traced and swallowed, so the thread ends normally and any
                       // thread joined on it continues.
                       Trace.println(46, Level.INFO, "Inside PMSupportBundleCollector.run," +
                                " Exception::\n" + exc);
                    }
           }

  }

    
}
