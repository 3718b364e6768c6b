package zaltevo.dmv.internal;

import zaltevo.dmv.AlertManager;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStore;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.LockFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A DataStore wrapper that keeps the in memory data store in step with the
 *  data store file on disk.  This class implements the methods get, put,
 *  remove and flush, and merges changes made to the file by others.
 *
 *  @see zaltevo.v1060api09.shared.DataStore
 *  @see zaltevo.v1060api09.shared.LockFile
 *  @see java.io.File
 *  @see zaltevo.dmv.internal.DomainNode
 *  @see zaltevo.dmv.internal.Edge
 */


public class DmvDataStore implements java.lang.Runnable
{
  /** Key to retrieve SMTP server name from data store. */
  public static final String SMTP_SERVER_NAME = "SMTPServerKey";
  /** Key to retrieve SMTP sender address from data store. */
  public static final String SMTP_SENDER_ADDR = "SMTPSenderKey";
  /** Key to retrieve SMTP sender contact string from data store. */
  public static final String SMTP_SENDER_CONTACT = "SMTPSenderContactKey";
  /** Key to retrieve SMTP include-sender-information boolean from data store. */
  public static final String SMTP_INCLUDE_SENDER_INFO = "SMTPIncludeSenderKey";
 

  /**
   * This names of the actual data store files.  The first entry in each
   * array is the file with the latest format.  All save operations will
   * write files with the latest format.  Older files found on disk are
   * converted to the latest format.
   */
  private static final String[] PRIMARY_FILE_NAMES =
  {
                                         "emwdata_v04.bin", 
                                         "emwdata_v03.bin",
                                         "emwdata_v02.bin",
                                         "emwdata.bin"
                                       };

  /**
   * Backup file names pair with PRIMARY_FILE_NAMES by index, so both arrays must keep the same
   * length and order.
   */
  private static final String[] BACKUP_FILE_NAMES =
  {
                                         "emwback_v04.bin",
                                         "emwback_v03.bin",
                                         "emwback_v02.bin",
                                         "emwback.bin"
				       };

  /**
   * Index into the file name arrays, not a format number: 0 is the newest format, and a larger
   * index is an older file.
   */
  private static final int CURRENT_VERSION = 0;
   
   
  /**
   * The in-memory store that all get, put, remove and flush calls go to; it is always opened on
   * the newest file names.
   */
  private DataStore m_DataStore;
  
  /** manager of the nodes in emmsdmv	    */ 
  private NodeManager m_NodeManager;
  
  /**
   * Represents the persistent state machine for mail sender and is used to determine
   * if a particular key/value has changed.  Key here is the SMTPSenderKey
   */
  private int m_MailSenderPersistentState = 0;

  /** Same as m_MailSenderPersistentState, key here is the SMTPServerKey. */  
  private static int m_MailServerPersistentState = 0;

  /** Same as m_MailSenderPersistentState, key here is the 
   * SMTPSenderContactKey */
  private static int m_MailSenderContactPersistentState = 0;

  /** Same as m_MailSenderPersistentState, key here is the  SMTPIncludeSenderKey */
  private static int m_IncludeSenderInfoPersistentState  = 0;

  /** Used to stop the change detection thread. @see #stopChangeDetection*/
  private boolean  m_StopChangeDetector;

  /**
   * The thread which causes flushes to happen
   */
  private java.lang.Thread  m_ChangeDetectorThread;

  
  /**
   * Domain nodes removed since the last flush.  A merge does not add these
   * nodes back in.
   */
  private Vector  m_RemovedNodes = new Vector(5);

  
  /**
   * The same as m_RemovedNodes, except for edges
   */
  private Vector  m_RemovedEdges = new Vector(5);
  
  /**
   * Passed on to the underlying data stores; tells whether they may be flushed.
   */
  private boolean  m_IsFlushable;
  
  /**
   * The object used to serialize put and remove operations with flushing.
   */
  private Object  m_DataStoreFlushObject = new Object();
  
  
  /**
  * Construct a data store object using the default data store file name.
  * Any old versions of the data store files will be converted to the latest
  * format.
  */
  public DmvDataStore(boolean i_IsFlushable) throws DataStoreException
  {
      // Index of the file format found on disk; 0 means either the newest format or no file at
      // all.
      int version;
      
      m_IsFlushable = i_IsFlushable;
      
      /* determine the version of any existing data file */
      version = determineVersion();
      
      // The store is opened on the newest file names before any conversion, so a converted file is
      // read into it and written out in the newest format.
      m_DataStore = new DataStore(false, DmvDataStore.PRIMARY_FILE_NAMES[0],
				   DmvDataStore.BACKUP_FILE_NAMES[0], null,
				   m_IsFlushable);
      
      // Conversion runs only when an older file was the first valid one found, so a v04 file on
      // disk stops older files from being imported again.
      if(version != DmvDataStore.CURRENT_VERSION)
      {
	  /* Perform conversion.  Converted datafile will be saved in the
	   * latest format.
	   */
	  convertToCurrentVersion(version);
      }
  }// end default constructor


  /** Retrieve the primary data file name. */
   
  public final static String getFileName()
  {
      // Only the bare file name is returned; the directory from getFileLocation is dropped by
      // getName.
      return (new File(
           DataStore.getFileLocation(),
	   DmvDataStore.PRIMARY_FILE_NAMES[0])).getName();

  }


  /** Retrieve the primary backup data file name. */
  public final static String getBackupFileName()
  {
      return (new File(
           DataStore.getFileLocation(),
	   DmvDataStore.BACKUP_FILE_NAMES[0])).getName();
  }


  /**
   * Sets the node manager whose nodes and edges are kept in this data store.
   */
  public void setNodeManager(NodeManager i_NodeManager)
  {
      m_NodeManager = i_NodeManager;
  }  /* end method setNodeManager */



  /**
    Place a mapping in this file.  If shouldFlush is true the changes will
    be written back out to disk.
  */
  public Object put(Object key, Object value, boolean shouldFlush)
    throws DataStoreException
  {
      Object prevObject;
  	  // Put, get and flush fail with a DataStoreException instead of a NullPointerException when
  	  // no store exists; remove has no such check.
  	  if(m_DataStore == null)
	      {
	      DataStoreException dse;

		dse = new DataStoreException(11,
						       "Put failed because there is no datastore.",
						       null);
		dse.fillInStackTrace();
		throw dse;
	  }
	  
	  // Holding the flush lock keeps a put from landing between the merge and the write in
	  // performFlushIfChanged.
	  synchronized(m_DataStoreFlushObject)
	  {
	      prevObject = m_DataStore.put(key, value, shouldFlush);
        }
        
        return(prevObject);
  }  /*
     * end method put
     */


  /**
   * This method gets the object represented by key from the in memory copy
   * of the data store.
   */
  public Object get(Object key)
    throws DataStoreException
  {
  	  if(m_DataStore == null)
	      {
	      DataStoreException dse;

		dse = new DataStoreException(9,
						       "Get failed because there is no datastore.",
						       null);
		dse.fillInStackTrace();
		throw dse;
	  }

	return(m_DataStore.get(key));
  }  /*
      * end method get
      */


  /****************************************************************************/

  public Object remove(Object key, boolean atomicRemove)
    throws DataStoreException
  {
      Object removedObject;
      
      // Same lock as put, so a remove cannot interleave with a merge and flush.
      synchronized(m_DataStoreFlushObject)
      {
	  removedObject = m_DataStore.remove(key, atomicRemove);
      }
      
      return (removedObject);
      
  }
 
  
  
 /** 
  *  This is a public method for flushing the contents of our data store
  * to java serialization files.  just simply provides consistent name for public use
  */
  public void flush() throws DataStoreException
  {
  	  if(m_DataStore == null)
	      {
	      DataStoreException dse;

		dse = new DataStoreException(9,
						       "Could not flush datastore because " +
						       "it is null.",
						       null);
		dse.fillInStackTrace();
		throw dse;
	  }

      // A forced flush always writes the file and then resets all persistent states, even when
      // nothing changed.
      performFlushIfChanged(true);
  }
  
  
  
  
  /**
   * State 2 makes the next merge keep the local sender address over the one in the file and write
   * the file back.
   */
  public void setMailSenderPersistentState(int state)
  {
      m_MailSenderPersistentState = state;
  }
  

  public void setMailSenderContactPersistentState(int state)
  {
      m_MailSenderContactPersistentState = state;
  }
  
  public void setIncludeSenderInformationPersistentState(int state)
  {
      m_IncludeSenderInfoPersistentState = state;
  }
  
  public void setMailServerPersistentState(int state)
  {
      m_MailServerPersistentState = state;
  }
  
  
  public DataStore getDataStore()
  {
      return(m_DataStore);
  }
  
  
  /**
   * Called only after a flush or merge, when memory and file agree, so every change marker returns
   * to 0 (unchanged).
   */
  private synchronized void clearPersistentStates()
  {
      Edge[] edges;
      DomainNode[] nodes;
      
      m_MailSenderPersistentState = 0;
      // These three counters are static, so resetting them here also resets them for every other
      // instance.
      m_MailServerPersistentState = 0;
      m_MailSenderContactPersistentState = 0;
      m_IncludeSenderInfoPersistentState  = 0;
      // Assumes the node manager also implements NodeProvider; the cast fails otherwise.
      edges = ((NodeProvider)m_NodeManager).getEdges();
      for(int i = 0; i < edges.length; i++)
      {
	  edges[i].setPersistentState(0);
      }
      
      nodes = ((NodeProvider)m_NodeManager).getNodes();
      for(int i = 0; i < nodes.length; i++)
      {
	  nodes[i].setPersistentState(0);
      }
      
      // The removal lists only have to hold until the next merge; once the file is rewritten,
      // removed items are no longer in it.
      m_RemovedNodes.clear();
      m_RemovedEdges.clear();
  }
  
  
  /**
   * Merges the data store file on disk into the in memory data store.  The
   * node and edge data is retrieved through the "PERSISTENT STATE KEY".
   * Returns true if the merged result has to be written back to disk.
   */
  private boolean mergeDataStore(LockFile i_DataFileLock) throws DataStoreException
  {
      Object keyedObject;
      boolean stateChanged;
      DataStore newDataStore;
      
      // The disk copy is loaded as a separate store so local edits can be compared with it before
      // either copy wins.
      newDataStore = null;
      stateChanged = false;
      
      try
      {
	  newDataStore = new DataStore(false, DmvDataStore.PRIMARY_FILE_NAMES[0],
					DmvDataStore.BACKUP_FILE_NAMES[0], i_DataFileLock,
					m_IsFlushable);
      }
      catch (DataStoreException e_DmvDataStoreException)
      {
          //
          // If we throw on the creation of a new DataStore, assume that
          // the previous file was corrupted or bogus
          //
          
          return (true);
      }
      
      
      //
      // Walk through all the datastore key/values
      //
      Enumeration keys = newDataStore.keys();
      while (keys.hasMoreElements())
      {
          // Only the keys found in the disk file are visited; a key that exists only in memory is
          // kept and written on the next flush.
          String tempKey = (String)keys.nextElement();
          if (tempKey.compareTo(DmvDataStore.SMTP_SERVER_NAME) == 0) 
          {
             stateChanged |= mergeSmtpName(newDataStore);
          }
          else if (tempKey.compareTo(DmvDataStore.SMTP_SENDER_ADDR) == 0) 
          {
              stateChanged |= mergeSenderAddress(newDataStore);
          }
          else if (tempKey.compareTo(DmvDataStore.SMTP_SENDER_CONTACT) == 0) 
          {
              stateChanged |= mergeSenderContact(newDataStore);
          }
          else if (tempKey.compareTo(DmvDataStore.SMTP_INCLUDE_SENDER_INFO) == 0) 
          {
              stateChanged |= mergeIncludeSenderInfo(newDataStore);
          }
          
          else if (tempKey.compareTo("PERSISTENT STATE KEY") == 0)
          {
              // Nodes are merged before edges so the nodes an edge refers to already exist when
              // edges are added.
              stateChanged |= mergeNodes(newDataStore);
              stateChanged |= mergeEdges(newDataStore);
          }
          else
          {
              // For other keys a value in memory always wins; the disk value is taken only when
              // memory has none.
              if (m_DataStore.get(tempKey) == null)
              {
                  // The internal datastore didn't have the key/value pair
                  // already set, go ahead and take the value.
                  stateChanged = true;
                  keyedObject = newDataStore.get(tempKey);
                  m_DataStore.put(tempKey, keyedObject, false);
              }
          }
      }
      
      //
      // Now set the time stamp (particularly if no merge took place) to the
      // file time stamp of the data store which was just read in.  This will then
      // be written back out to disk if necessary in the calling method.
      // 
      m_DataStore.setTimeStamp(newDataStore.getTimeStamp());
      // Setting the time stamp to the file's stamp stops fileHasChanged from reporting the same
      // change again.
      return (stateChanged);
      
  }  // end merge method

  
  
  /**
   * Merges the disk node list into the node manager. A node with state 0 takes the disk version or
   * is dropped when the disk no longer has it. A node with any other state keeps its local copy
   * and makes the result true. Disk nodes with no local match are added unless they are in
   * m_RemovedNodes.
   */
  private boolean mergeNodes(DataStore i_NewFile)
  {
        NodeProvider.SavedData tempSavedData;
        DomainNode tempNode;
        boolean stateChanged = false;
        boolean foundNode;
        Vector removedNodes = new Vector(5);
        tempSavedData = (NodeProvider.SavedData)i_NewFile.get("PERSISTENT STATE KEY");
      
        
        // Throws NullPointerException if either store has no PERSISTENT STATE KEY entry; the
        // caller only merges when the disk file has that key.
        Enumeration nodesWalker = ((NodeProvider.SavedData)m_DataStore.get("PERSISTENT STATE KEY")).nodes.elements();
        while (nodesWalker.hasMoreElements())
        {
            tempNode = (DomainNode)nodesWalker.nextElement();
            
            // find the equivilent node in the new datastore and update our node from it
            foundNode = false;
            Enumeration fileWalker = tempSavedData.nodes.elements();
            while (fileWalker.hasMoreElements() == true && foundNode == false)
            {
                DomainNode nextNode = (DomainNode)fileWalker.nextElement();
                if (nextNode.equals(tempNode) == true)
                {
                    // only an unchanged node takes over the file's version
                    switch (tempNode.getPersistentState())
                    {
                        case 0:
                        {
                            m_NodeManager.updateNode(nextNode, this);
                            break;
                        }
                        default:
                        {
                            stateChanged = true;
                            break;
                        }
                    }// end switch
                    // Marks the disk node as matched (2) so the pass that adds new nodes skips it.
                    nextNode.setPersistentState(2);
                    foundNode = true;
                }
            }// end while
            
            
            // at this point, if the node wasn't found, need to take some action
            if (foundNode == false)
            {
                // if we couldn't find the node in the new file, then an unchanged
                // node has to be removed
                switch (tempNode.getPersistentState())
                {
                    case 0:
                    {
                        // Nodes are gathered first and removed after the loop, because the
                        // enumeration runs over the same saved data that removeNode may change.
                        removedNodes.addElement(tempNode);
                        break;
                    }
                    default:
                    {
                        stateChanged = true;
                    }
                }
            }
        }// end while
        
        // remove the nodes marked for removal
        Enumeration nodesWalker2 = removedNodes.elements();
        while (nodesWalker2.hasMoreElements())
        {
            m_NodeManager.removeNode((DomainNode)nodesWalker2.nextElement(), this);
        }
        
        // Now take the nodes from the new datastore which were not matched above
        // and add them to the nodemanager
        Enumeration nodesWalker3 = tempSavedData.nodes.elements();
        while (nodesWalker3.hasMoreElements())
        {
            DomainNode nextNode = (DomainNode)nodesWalker3.nextElement();
            // Any state except 2 counts as unmatched, so the state stored in the file for that
            // node also decides this.
            if (nextNode.getPersistentState() != 2)
            {
                // find out if this was a removed node, in which case we shouldn't add it back in
                Enumeration justRemovedNodes = m_RemovedNodes.elements();
                boolean foundRemovedNode = false;
                while (justRemovedNodes.hasMoreElements())
                {
                   // A node that was deleted here but still exists on disk stays deleted, and the
                   // result becomes true so the deletion reaches the file.
                   if( ((DomainNode)justRemovedNodes.nextElement()).equals(nextNode) == true) 
                   {
                       foundRemovedNode = true;
                       stateChanged = true;
                       break;
                   }
                }
                if (foundRemovedNode == false)
                {
                    // Nodes read from the file have no provider set until this point.
                    nextNode.setNodeProvider( (NodeProvider)m_NodeManager);
                    m_NodeManager.addNode(nextNode, this);
                }
            }
        }
        
        return (stateChanged);
        
  }// end method mergeNodes

  
  /**
   * Does for edges what mergeNodes does for nodes; unlike nodes, edges get no NodeProvider set
   * before they are added.
   */
  private boolean mergeEdges(DataStore i_NewFile)
  {
        NodeProvider.SavedData tempSavedData;
        Edge tempEdge;
        boolean stateChanged = false; 
        boolean foundEdge;
        Vector removedEdges = new Vector(5);
        tempSavedData = (NodeProvider.SavedData)i_NewFile.get("PERSISTENT STATE KEY");
        
        Enumeration edgesWalker = ((NodeProvider.SavedData)m_DataStore.get("PERSISTENT STATE KEY")).edges.elements();
        while (edgesWalker.hasMoreElements())
        {
            tempEdge = (Edge)edgesWalker.nextElement();
            
            // find the equivilent edge in the new datastore and update our edge from it
            foundEdge = false;
            Enumeration fileWalker = tempSavedData.edges.elements();
            while (fileWalker.hasMoreElements() == true && foundEdge == false)
            {
                Edge nextEdge = (Edge)fileWalker.nextElement();
                if (nextEdge.equals(tempEdge) == true)
                {
                    // only an unchanged edge takes over the file's version
                    switch (tempEdge.getPersistentState())
                    {
                        case 0:
                        {
                            m_NodeManager.updateEdge(nextEdge, this);
                            break;
                        }
                        default:
                        {
                            stateChanged = true;
                            break;
                        }
                    }// end switch
                    // Marks the disk edge as matched (2) so the pass that adds new edges skips it.
                    nextEdge.setPersistentState(2);
                    foundEdge = true;
                }
            }// end while
            
            // at this point, if the edge wasn't found, need to take some action
            if (foundEdge == false)
            {
                // if we couldn't find the edge in the new file, then an unchanged
                // edge has to be removed
                switch (tempEdge.getPersistentState())
                {
                    case 0:
                    {
                        // Edges are gathered first and removed after the loop, for the same reason
                        // as in mergeNodes.
                        removedEdges.addElement(tempEdge);
                        break;
                    }
                    default:
                    {
                        stateChanged = true;
                    }
                }
            }
        }// end while
        
        // remove the edges marked for removal
        Enumeration edgesWalker2 = removedEdges.elements();
        while (edgesWalker2.hasMoreElements())
        {
            m_NodeManager.removeEdge((Edge)edgesWalker2.nextElement(), this);
        }
        
        // Now take the edges from the new datastore which were not matched above
        // and add them to the nodemanager
        Enumeration nodesWalker3 = tempSavedData.edges.elements();
        while (nodesWalker3.hasMoreElements())
        {
            Edge nextEdge = (Edge)nodesWalker3.nextElement();
            if (nextEdge.getPersistentState() != 2)
            {
                // find out if this was a removed edge, in which case we shouldn't add it back in
                Enumeration justRemovedEdges = m_RemovedEdges.elements();
                boolean foundRemovedEdge = false;
                while (justRemovedEdges.hasMoreElements())
                {
                   // A locally deleted edge stays deleted, and the result becomes true so the
                   // deletion reaches the file.
                   if( ((Edge)justRemovedEdges.nextElement()).equals(nextEdge) == true) 
                   {
                       foundRemovedEdge = true;
                       stateChanged = true;
                       break;
                   }
                }// end while
                if (foundRemovedEdge == false)
                {
                    m_NodeManager.addEdge(nextEdge, this);
                }
            }// end if
        }// end while
        
        return (stateChanged);
        
  }// end mergeEdges
  
  
  
  /**
   * When the server name changed locally (state 2) the local value wins and true forces a write.
   * Otherwise the disk value, null included, is copied into memory and sent to AlertManager, and
   * false is returned.
   */
  private boolean mergeSmtpName(DataStore newFile)
  {
      String mailServer = null;
      String newMailServer;
      
      if (m_MailServerPersistentState == 2)
      {
          return (true);
      }
      
      try
      {
	  newMailServer = (String)newFile.get(DmvDataStore.SMTP_SERVER_NAME);
	  
	  mailServer = (String)m_DataStore.get(DmvDataStore.SMTP_SERVER_NAME);
	  // compareTo throws NullPointerException when only the file's value is null; that is not
	  // caught here, so the exception reaches the caller.
	  if (mailServer == null || mailServer.compareTo(newMailServer) != 0)
	  {
	      // the smtp name in the file differs, take it over as our
	      // internal smtp server name.
	      if (newMailServer != null)
	      {
		  m_DataStore.put(DmvDataStore.SMTP_SERVER_NAME, newMailServer, false);
	      }
	      else
	      {
		  m_DataStore.remove(DmvDataStore.SMTP_SERVER_NAME, false);
	      }
			  
	      // false is passed to AlertManager for every change merged in from the file.
	      AlertManager.setMailServerName(newMailServer, false);
	  }
	  
      }catch (DataStoreException e1){Trace.printStackTrace(43,e1);}
      catch (UnknownHostException e2)
      {
          //
          // Fall back to the previous server name
          //
	  try
	  {
	      Trace.printStackTrace(43, e2);
	      // If the new host name cannot be resolved, the earlier name is applied again, even
	      // though the store already holds the new one.
	      AlertManager.setMailServerName(mailServer, false);
	  	  
	  }catch (UnknownHostException unknownHost)
	  {
	      Trace.printStackTrace(43, unknownHost);
	  }
      }
      return(false);
  }  /* end method mergeSmtpName*/
  
  
  /**
   * Same merge rule as mergeSmtpName, for the sender address.
   */
  private boolean mergeSenderAddress(DataStore newFile)
  {
      String mailSenderAddr = null;
      
      if (m_MailSenderPersistentState == 2)
      {
          return (true);
      }
      
      try
      {
          String newMailAddress = (String)newFile.get(DmvDataStore.SMTP_SENDER_ADDR);
          
          mailSenderAddr = (String) m_DataStore.get(DmvDataStore.SMTP_SENDER_ADDR);
          if (mailSenderAddr == null || mailSenderAddr.compareTo(newMailAddress) != 0)
          {
              // the smtp sender addr in the file differs, take it over as our
              // internal mail sender address.
	      if (newMailAddress != null)
	      {
		  m_DataStore.put(DmvDataStore.SMTP_SENDER_ADDR, newMailAddress, false);
	      }
	      else
	      {
		  m_DataStore.remove(DmvDataStore.SMTP_SENDER_ADDR, false);
	      }
              AlertManager.setMailSenderAddr(newMailAddress, false);
          }
      }
      catch (DataStoreException e1)
      {
          Trace.printStackTrace(43,e1);
      }
      
      
      return(false);
  }
  
   /**
    * Same merge rule, for the include-sender flag; equals with a null argument returns false
    * instead of throwing.
    */
   private boolean mergeIncludeSenderInfo(DataStore newFile)
   {
      Boolean mailSenderAddr;
      Boolean newValue;
      
      
      if (m_IncludeSenderInfoPersistentState == 2)
      {
          return (true);
      }
      
      
      try
      {
       newValue = (Boolean)newFile.get(SMTP_INCLUDE_SENDER_INFO);
      
       mailSenderAddr = (Boolean) m_DataStore.get(SMTP_INCLUDE_SENDER_INFO);
       if (mailSenderAddr == null || !mailSenderAddr.equals(newValue))
       {
           // the value in the file differs, take it over
	   if (newValue != null)
	   {
	       m_DataStore.put(SMTP_INCLUDE_SENDER_INFO, newValue, false);
	   }
	   else
	   {
	       m_DataStore.remove(SMTP_INCLUDE_SENDER_INFO, false);
	   }
	   
	   AlertManager.setIncludeSenderInfo(newValue, false);
       }
      }
      catch (DataStoreException e1)
      {
          Trace.printStackTrace(43,e1);
      }
      
      return(false);
  }
  
  /**
   * Same merge rule, for the sender contact string.
   */
  private boolean mergeSenderContact(DataStore newFile)
  {
      String mailSenderContact;
      String newMailContact;
      
      mailSenderContact = null;
      
      if (m_MailSenderContactPersistentState == 2)
      {
          return (true);
      }
      
      try
      {
	  newMailContact = (String)newFile.get(DmvDataStore.SMTP_SENDER_CONTACT);
	  
	  mailSenderContact = (String) m_DataStore.get(DmvDataStore.SMTP_SENDER_CONTACT);
	  if (mailSenderContact == null ||mailSenderContact.compareTo(newMailContact) != 0)
	  {
	      // the smtp sender contact in the file differs, take it over as our
	      // internal mail sender contact.
	      if (newMailContact != null)
	      {
		  m_DataStore.put(DmvDataStore.SMTP_SENDER_CONTACT,newMailContact, false);
	      }
	      else
	      {
		  m_DataStore.remove(DmvDataStore.SMTP_SENDER_CONTACT, false);
	      }
	      
	      AlertManager.setMailSenderContact(newMailContact, false);
	  }
      }catch (DataStoreException e1){Trace.printStackTrace(43,e1);}
      
      return(false);
  }
  
  
  
  
  
  /*
      Reads a data file in the SANsim merge format and copies its time stamp
      and key/value pairs into the current data store.
  */
private void convertToSANSimMergeVersion(
					 ObjectInputStream ois
					 ) throws DataStoreException
 {
     Object timeStamp;
     Object key;
     Object var;
     int numVars;

	 try
     {
	 if (ois != null)
	 {
	     // The stream is read positionally: the values at the first and third reads are skipped,
	     // the second is the time stamp, and the fourth is the pair count, followed by that many
	     // key and value objects.
	     ois.readObject();
             
             timeStamp = ois.readObject();
             
             m_DataStore.setTimeStamp(((Long)timeStamp).longValue());
             
             ois.readObject();
             
	     numVars = ((Integer)ois.readObject()).intValue();

	     for(int i = 0; i < numVars; i++)
	     {
		 key = ois.readObject();
		 var = ois.readObject();
                 
                 m_DataStore.put(key, var, false);
	   }

	     // Write the converted data store
	     m_DataStore.flush(null);
	 }
     }
     catch(Exception e)
     {
	 Trace.println(79,
		       "Unable to convert old datastore files.");
	 Trace.printStackTrace(79, e);
     }
     finally
     {
	  if(ois != null)
	      {
	      try
	          {
		ois.close();
	          }
		      catch(IOException ie){}
	  }
     }
     
     
 } /*end method convertToSANSimMergeVersion */

private void convertToCurrentVersion(int version) throws DataStoreException
  {
      ObjectInputStream ois = null;
      Hashtable importedVars = null;

      try
      {
	  // The backup is read whenever the primary is not valid, even though determineVersion may
	  // have matched only the primary or only the backup.
	  if(DataStore.validDataStoreFile(DmvDataStore.PRIMARY_FILE_NAMES[version]) == true)
	  {
	      ois = new ObjectInputStream(new FileInputStream(new File(DataStore.LOCATION, DmvDataStore.PRIMARY_FILE_NAMES[version])));
	  }
	  else
	  {
	      ois = new ObjectInputStream(new FileInputStream(new File(DataStore.LOCATION, DmvDataStore.BACKUP_FILE_NAMES[version])));
	  }

	  if(ois != null)
	  {
              // Only the v03 format, read while index 0 is v04, is treated as the merge format;
              // every other old format is read as one Hashtable.
              if ( (
                      PRIMARY_FILE_NAMES[version].equals("emwdata_v03.bin") ||
                      BACKUP_FILE_NAMES[version].equals("emwback_v03.bin")
                   ) &&
                   (
                      PRIMARY_FILE_NAMES[0].equals("emwdata_v04.bin") ||
                      BACKUP_FILE_NAMES[0].equals("emwback_v04.bin")
                   )  
                  )
              {
                  // SANsim version gets merged here to v04
                  convertToSANSimMergeVersion(ois);
              }
              else
	      {
                  // older formats hold a single hashtable
                  importedVars = (Hashtable)ois.readObject();
              }

	  }
      }
      catch(Exception e)
      {
	  Trace.println(79,
		       "Unable to convert old datastore files.");
	  Trace.printStackTrace(79, e);
      }
      finally
      {
		if(ois != null)
	    {
	      try
	      {
		  ois.close();
          }catch(IOException ie){}
          }
      }

	if(importedVars != null)
	{
	    Object key;
	    Object var;

	    Enumeration enumer = importedVars.keys();
	    while(enumer.hasMoreElements() == true)
	    {
		key = enumer.nextElement();
		var = importedVars.get(key);
             
                    // Old files kept the time stamp as a Date entry; it becomes the store's time
                    // stamp and is not copied as a key.
                    if (((String)key).compareTo("FILE_TIME_STAMP") == 0)
                    {
                         m_DataStore.setTimeStamp(((Date)var).getTime());
                         continue;
                    }
                    // The separate node, edge and mapping keys of old files are folded into one
                    // SavedData under PERSISTENT STATE KEY, so each branch reads that entry back
                    // before changing it.
                    if (((String)key).compareTo("SYMSM7_DATASTORE_NODES_KEY") == 0)
                    {
                         // retrieve the Saved data so that we can add the nodes as well
                         NodeProvider.SavedData saveData = (NodeProvider.SavedData) m_DataStore.get("PERSISTENT STATE KEY");
                         if (saveData == null) {
                             saveData = new NodeProvider.SavedData();
                         }
                         saveData.nodes = (Vector)var;
                         
                         m_DataStore.put("PERSISTENT STATE KEY", saveData, false);
                         
                         continue;
                    }
                    if (((String)key).compareTo("SYMSM7_DATASTORE_EDGES_KEY") == 0)
                    {
                         // retrieve the Saved data so that we can add the edges as well
                         NodeProvider.SavedData saveData = (NodeProvider.SavedData) m_DataStore.get("PERSISTENT STATE KEY");
                         if (saveData == null) {
                             saveData = new NodeProvider.SavedData();
                         }
                         saveData.edges = (Vector)var;
                         
                         m_DataStore.put("PERSISTENT STATE KEY", saveData, false);
                         
                         continue;
                    }
                    if (((String)key).compareTo("SYMSM7_ORGANIZER_NODE_MAPPING_KEY") == 0)
                    {
                         NodeProvider.SavedData saveData = (NodeProvider.SavedData) m_DataStore.get("PERSISTENT STATE KEY");
                         if (saveData == null) {
                             saveData = new NodeProvider.SavedData();
                         }
                         saveData.preferredLogicalNodeMap = (Hashtable)var;
                         
                         m_DataStore.put("PERSISTENT STATE KEY", saveData, false);
                         continue;
                    }
                    
                    
                    m_DataStore.put(key, var, false);
		    
	    }

	    // Write the converted data store
	    m_DataStore.flush(null);
	}
  }  /* end method convertToCurrentVersion */
  
  
  
  
  
  /** Returns the index of the first valid data file found, or 0 if there is none. */
  private int determineVersion()
  {
      // With no valid file found, 0 is returned, which the constructor treats as the current
      // format.
      int version = 0;
      
      for(int i = 0; i < PRIMARY_FILE_NAMES.length; ++i)
      {
	  if(DataStore.validDataStoreFile(DmvDataStore.PRIMARY_FILE_NAMES[i]) == true ||
             DataStore.validDataStoreFile(DmvDataStore.BACKUP_FILE_NAMES[i]) == true)
	      {
	      version = i;
	      break;
	  }
      }

      return(version);
  }  /* end method determineVersion */
  
  
  public  synchronized void addRemovedNode(DomainNode i_Node)
  {
      m_RemovedNodes.addElement(i_Node);
      
  }
  
  
  public synchronized void addRemovedEdge(Edge i_Edge)
  {
      m_RemovedEdges.addElement(i_Edge);
  }
  
  public boolean isFlushable() 
  { 
    return (m_IsFlushable);
  }
  
  
  /**
   * startChangeDetection must have run first, or m_ChangeDetectorThread is null; the interrupt
   * cuts short the sleep in run.
   */
  public void stopChangeDetection()
  {
      // The flag is not volatile and is read by the detector thread without a lock.
      m_StopChangeDetector = true;
      m_ChangeDetectorThread.interrupt();
  }
 
  
  public void startChangeDetection()
  {
      m_ChangeDetectorThread = new java.lang.Thread(this, "ChangeDetector");
      m_StopChangeDetector = false;
      m_ChangeDetectorThread.start();
  }
  
  
   /**
    * Merges in changes made to the file by others, then writes only if forced or if the merge kept
    * local edits. The whole sequence holds both the flush lock and the file lock, so put and
    * remove cannot interleave.
    */
   private void performFlushIfChanged(boolean i_ShouldForceFlush) throws DataStoreException
   {
       boolean shouldFlush = false;
       boolean wasFileChanged = false;
       
       
       synchronized(m_DataStoreFlushObject)
       {
           LockFile dataFileLock = null;
           try
           {
               dataFileLock = m_DataStore.getLock();
               wasFileChanged = m_DataStore.fileHasChanged();
               if (wasFileChanged == true)
               {
                   // A merge that throws while building the disk store returns true, so an
                   // unreadable file gets overwritten from memory.
                   shouldFlush = mergeDataStore(dataFileLock);
               }
               
               if (i_ShouldForceFlush == true || shouldFlush == true)
               {
                   m_DataStore.flush(dataFileLock);
               }// end if
               if (i_ShouldForceFlush == true || wasFileChanged == true)
               {
                   // States are reset even when no write happened, since after a merge memory
                   // holds the disk's view.
                   clearPersistentStates();
               }
           }//end 
           finally
           {
               // Unlock always runs, even when getLock itself threw.
               m_DataStore.unlock();
           }
           
       }
   }
  
  
  
  public void run()
  {
      while (m_StopChangeDetector == false)
      {
          
          try
          {
              // Checks the file about once a minute; an interrupt ends the sleep early, and the
              // loop then re-checks the stop flag.
              Thread.sleep(60000);
              performFlushIfChanged(false);
          }
          catch (InterruptedException e2){}
          catch (DataStoreException e3)
          {
              Trace.printStackTrace(79, e3);
          }
          
      }//end while
    
  }/* end method run */
  
  

}
