package zaltevo.dmv.tpclic;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.services.sa.ShowUIComponentService;
import zaltevo.shared.ManagementAppV2;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.sam.util.ExceptionHandler;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.wizard.MessagePanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * EMWLicAdapter
 */
public class EMWLiCAdapter
{
    private NodeProvider m_NodeProvider              = null;  // Our target providor!
    private DmvDataStore m_DataStore;  		    
    private SYMbolDeviceFactory m_SYMbolDeviceFactory    = null;
    private static final String LIC_SERVER_THREAD_NAME   = "LIC_SERVER";

    private LiCServer m_LiCServer      = null;

   /**
     * Entry point: creates the adapter and starts the LiC server.
     *
     */
    public static void main(String[] args)
    {
        EMWLiCAdapter esmadapter = new EMWLiCAdapter();
        if (args.length > 0)
            esmadapter.parseArgs(args);
        esmadapter.startServer();
    }
	 /**
	  * set up the server
	  */
    private void setupServer() throws Exception
    {
        m_DataStore = new DmvDataStore(true);
        if(m_DataStore != null)
        {
           m_NodeProvider = new NodeProvider(m_DataStore);
           m_DataStore.startChangeDetection();
           m_SYMbolDeviceFactory = new SYMbolDeviceFactory(m_NodeProvider);
           m_NodeProvider.addDeviceFactory(m_SYMbolDeviceFactory);
           m_NodeProvider.fastStart();
        }
    }

   /**
     * Sets up the node provider and starts the LiC server thread.
     */
    private void startServer()
    {
        try
        {
            setupServer();
            m_LiCServer = new LiCServer();
            Thread licServerThread = new Thread(m_LiCServer);
            licServerThread.setName(LIC_SERVER_THREAD_NAME);
            licServerThread.start();
            
        }
        catch (Exception ioe)
        {
	     	ExceptionHandler.showDialog(null, ioe, Resource.getString("LIC_INVOKE_FAILURE"), Resource.getString("LIC_INVOKE_FAILURE"), null, new WindowAdapter() {public void windowClosed(WindowEvent e) {super.windowClosed(e); terminate(); System.exit(1);}  public void windowOpened(WindowEvent e){e.getWindow().toFront();} });
	    }
    }
    
    
    /**
     * Command line arguments are currently ignored.
     */
    private void parseArgs(String[] args)
    {
    }

    /**
     * Performs cleanup of the node provider and data store in preparation
     * for an immediate exit.
     */
    public void terminate()
    {
        if (m_NodeProvider != null)
        {
            m_NodeProvider.stop();
            m_NodeProvider = null;
            m_SYMbolDeviceFactory = null;
        }

        if (m_DataStore != null)
        {
            m_DataStore.stopChangeDetection();
        }
    }

    /**
     * internal class for the LiC service
     */
    private class LiCServer extends WindowAdapter implements Runnable 
    {
        private String mi_CONTROLLER_IP_KEY = "IP";
        private String mi_ARRAY_WWN_KEY = "NAME";
        private ServerSocket mi_LiCSocket = null;
        private boolean mi_IsServerRunning = true;
        private volatile int mi_AmwCount = 0;
        private Socket mi_ConnectionSocket = null;
        private ObjectInputStream mi_MessageReader = null ;
        private long   mi_LastRequestTime = 0L;
        private long   mi_ExitTime        = 1800000L; /* 30 minutes in milliseconds */
        private long   mi_SleepInterval   = 60000L; /* 1 minute in milliseconds */
        private int    mi_SocketTimeout   = 60000; /* 1 minute in milliseconds */
        private String mi_UserConfigDir   = System.getProperty("zaltevo.datadir");
        private String mi_PortFileName    = "smMainToAdapterPort.properties";
        private String mi_PortKey         = "SMLIC_PORT";
        private Properties mi_LICPropertiesFile = null;

        private Object[]   m_MessageFormatStrings;
        private ShowUIComponentService m_ShowUIComponentService;
		private Map m_LaunchParameters;

        /**
         * Opens the server socket on the loopback address, records its port
         * in the property file and starts the idle watchdog.
         */
        public LiCServer()
        {
	        //doesn't hurt to check the property file first
            mi_LICPropertiesFile = new Properties();
	        try
	        {
	   	        FileInputStream fis = new FileInputStream(mi_UserConfigDir + mi_PortFileName);
		        mi_LICPropertiesFile.load(fis);
		        fis.close();
	        }
	        catch (FileNotFoundException fnfe)
	        {
                //ignore it since it is possible this is the first time the file is written
	        }
	        catch (IOException ioe)
	        {
		        //ignore, the file is rewritten below
	        }

	        //lets open the port already
	        try
	        {
                //bind the server socket to the loopback address
	            mi_LiCSocket = new ServerSocket(0, 1, InetAddress.getByName(null));

                //lets save the port number
		        mi_LICPropertiesFile.setProperty(mi_PortKey, String.valueOf(mi_LiCSocket.getLocalPort()));
		        FileOutputStream fos = new FileOutputStream( mi_UserConfigDir + mi_PortFileName );
		        mi_LICPropertiesFile.store( fos, null );
		        fos.close();
                mi_LastRequestTime = Calendar.getInstance().getTimeInMillis();

		        //shut down once no AMW is open and no request came in for the exit time
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        do
                        {
                            if ( mi_AmwCount <= 0 && (Calendar.getInstance().getTimeInMillis() > (mi_LastRequestTime + mi_ExitTime)) )
                            {
                                shutdown();
                                break;
                            }
                            else
                            {
                                try
                                {
                                    Thread.sleep(mi_SleepInterval);
                                }
                                catch (InterruptedException ie)
                                {
                                    //Ignore
                                }
                            }
                        } while ( true );
                    }
                }).start();

	        } 
            catch (UnknownHostException uhe)
	        {
	            //unable to get information about host which is the local host
	            Trace.println(73, "Localhost is unknown for some reason.");
                Trace.printStackTrace(73, uhe);
		        shutdown();
	        }
            catch (IOException ioe)
	        {
	            //unable to write the port out to the property file
	            Trace.println(73, "Cannot write the port out to the property file.");
                Trace.printStackTrace(73, ioe);				
		        shutdown();
           }

           return;
        }
	
        /**
         * Accepts connections until the server is shut down, then exits the process.
         */
        public void run()
        {
            if (!mi_IsServerRunning)
            {
                System.exit(0);
            }

            do
            {
                try
                {
		            mi_LiCSocket.setSoTimeout(mi_SocketTimeout); //Throw java.net.SocketTimeoutException
		            mi_ConnectionSocket = mi_LiCSocket.accept();
		        } 
                catch (SocketTimeoutException ste)
		        {
		            //retry
		        }
                catch (IOException ioe1)
                {
	                Trace.println(73, "ioerror for accept(), shutting down");
                    Trace.printStackTrace(73, ioe1);
	                //It makes no sense to break the loop we'll just shut it down anyways
                    shutdown();
                }

                if ( mi_ConnectionSocket != null)
	            {
	                mi_LastRequestTime = Calendar.getInstance().getTimeInMillis();
	                handleLiCRequest();
                }
                
            } while ( mi_IsServerRunning);

            System.exit(0);
        }

        //these private methods rely on state variables
        /**
         * Reads the launch parameters from the connection, discovers the
         * controllers and launches the management application for the array.
         */
        private void handleLiCRequest()
        {
            m_LaunchParameters = null; 
            boolean uiLaunched = false;
            boolean LicServerFound = false;

            String controllerIp = null;
            String arrayWwn = null;
            InetAddress dataDir = null;
            m_ShowUIComponentService = null;

            try
            {
                mi_MessageReader = new ObjectInputStream(mi_ConnectionSocket.getInputStream());
                // the request is a map of strings; no other class is read from the connection
                mi_MessageReader.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.HashMap;java.util.Hashtable;java.util.Map$Entry;java.lang.String;!*"));
            }
            catch (IOException ioeInReader) 
            {
                Trace.println(73, "ioerror for opening the object stream to recieve" +
                                             " the AMW parameter map");
                Trace.printStackTrace(73, ioeInReader);
                closeLiCConnection();
		        return;
            }

            //recieve the object
            try
            {
                 //this will block forever so we should be in our own thread or timeout
                m_LaunchParameters = (Map)mi_MessageReader.readObject();
            }
            catch (Exception cnfe)
            {
                Trace.println(73, "error reading the Map object for the AMW parameters");
                Trace.printStackTrace(73, cnfe);
                closeLiCConnection();
		        return;
            }
            closeLiCConnection();
            //check for what's valid
            controllerIp = (String)m_LaunchParameters.get(mi_CONTROLLER_IP_KEY);
            String[] ipArray = controllerIp != null ? controllerIp.split(",") : new String[0];
            if ( ipArray.length == 1 )
            {
                SwingUtilities.invokeLater(new Runnable()
                                           {
                                             public void run(){
                                               new MessagePanel("Operation Failed", Resource.getString("LIC_SINGLE_IP_DETECTED"),0,1,false).showDialog(null, false).toFront();
                                             }
                                           });
            }
            arrayWwn = (String)m_LaunchParameters.get(mi_ARRAY_WWN_KEY);
            if ( controllerIp != null && arrayWwn != null)
            {
            	for (int i=0; i < ipArray.length; i++)
            	{
	           	  try
				  {
			           dataDir = InetAddress.getByName(ipArray[i]);
					   m_NodeProvider.discoverDevices(dataDir);
				  }
		          catch (UnknownHostException uhe) 
		          {
		              Trace.println(73, "converting the IP address to InetAddress failed");
                      Trace.printStackTrace(73, uhe);
		              closeLiCConnection();
		              return;
		          }
		          catch (NodeProviderException npe)
		         {
			        	m_MessageFormatStrings = new Object[]{(ipArray[i])}; 
			        		final NodeProviderException exception = npe;
			                	SwingUtilities.invokeLater(new Runnable(){
			                        	public void run(){
			                        		ExceptionHandler.showDialog(null, exception, MessageFormat.format(Resource.getString("LIC_UNABLE_TO_DISCOVER_DEVICE"), m_MessageFormatStrings), MessageFormat.format(Resource.getString("LIC_UNABLE_TO_DISCOVER_DEVICE"), m_MessageFormatStrings), null, new WindowAdapter() {public void windowClosed(WindowEvent e) {super.windowClosed(e);}  public void windowOpened(WindowEvent e){e.getWindow().toFront();} });
			                         	}});
			        	                 Trace.println(73, "m_NodeProvider.discoverDevices has failed connecting to "+ipArray[i]);
			                         Trace.printStackTrace(73, npe);	
		                        }	
            	}
		        //get the Device Instance of the Wwn passed
		        for (int i = 0; i < m_NodeProvider.getNodes().length; i++)
                {
			        if ( m_NodeProvider.getNodes()[i] instanceof SADeviceNode) 
                    {   
                        //match the array by its world wide name
                        for (int x = 0; x < ((SADeviceNode)m_NodeProvider.getNodes()[i]).getLinkPathList().length; x++)
                        {
                             if (((SADeviceNode)m_NodeProvider.getNodes()[i]).getWorldWideName().compareToIgnoreCase(arrayWwn) == 0)
                             {  
				                try
				                {
                                    ((SADeviceNode)m_NodeProvider.getNodes()[i]).invokeManagementApp(0, 0); 
                                    m_ShowUIComponentService = (ShowUIComponentService)m_NodeProvider.getServiceBroker().getServiceForDevice("ShowUIComponentService", ((SADeviceNode)m_NodeProvider.getNodes()[i]).loadDeviceCoupler(false, false,false) );
                                    uiLaunched = true;
                                    break;
				                } 
                                catch (NodeProviderException npe1)
	                         	{
                				    final NodeProviderException ed = npe1;
						            SwingUtilities.invokeLater(new Runnable(){
								    public void run(){
									    ExceptionHandler.showDialog(null, ed, Resource.getString("LIC_UNABLE_TO_COMMUNICATE_INVOKE_FAILURE"), Resource.getString("LIC_UNABLE_TO_COMMUNICATE_INVOKE_FAILURE"), null, new WindowAdapter() {public void windowClosed(WindowEvent e) {super.windowClosed(e);}  public void windowOpened(WindowEvent e){e.getWindow().toFront();}});
                                    			        	}});
    			                            Trace.println(73, "invokeManagementApp failed");
                    				        Trace.printStackTrace(73, npe1);
				                
                                }
                            }
                        }
                    }
		        }
		        if ( !(uiLaunched) )
		        {
			            SwingUtilities.invokeLater(new Runnable(){
					    public void run(){
					    new MessagePanel(Resource.getString("LIC_OPERATION_FAILED"),
                                Resource.getString("LIC_UNABLE_TO_COMMUNICATE"), 
								0, 1, false).showDialog(null, false).toFront();
				        }});
				        closeLiCConnection();
				        return;
		        }
		        //add a listener to the amw if it doesn't exist
				for (int i = 0; i < JFrame.getFrames().length; i++)
			    {

	        	  if (JFrame.getFrames()[i] instanceof ManagementAppV2)
			      {
	        	      for (int w_iter = 0; w_iter < JFrame.getFrames()[i].getWindowListeners().length; w_iter++)
	        	      {
	        	    	  if ( JFrame.getFrames()[i].getWindowListeners()[w_iter] instanceof LiCServer )
	        	    	  {
	        	    		  LicServerFound = true;
	        	    		  break;
	            		  }
	        	     }
	        	     if (LicServerFound == false)
	        	     {
	        	            JFrame.getFrames()[i].addWindowListener(this);
	        	            mi_AmwCount++;
	        	            break;
	        	     }
	        	     LicServerFound = false;
	        			  
	              }//if
	        	  			
	              }//for
		
			
		        //invoke the provided service to get the AMW to the forground if it exists
	            if ( m_ShowUIComponentService != null )
		        {
                   SwingUtilities.invokeLater(new Runnable(){
                         public void run(){               
                                m_ShowUIComponentService.showUIComponent(m_LaunchParameters);}});
                 }

		        return;
            }
            else
            {
                Trace.println(73, "No controller IP in AMW launch parameters, discarding request");
                closeLiCConnection();
            }
        }

        /**
         * Flushes the node provider and closes the current connection.
         */
        private void closeLiCConnection()
        {
	        //flush cache data to persistance store
	        try
	        {
		        if ( m_NodeProvider != null )
		        {
			        m_NodeProvider.flush();
		        }
	        } 
            catch (DataStoreException dse)
	        {
	             Trace.println(73, "flushing Nodeprovider failed");
                 Trace.printStackTrace(73, dse);
	        }
	
            if (mi_ConnectionSocket != null)
            {

                if (mi_MessageReader != null ) {
                   try {
                       mi_MessageReader.close(); 
                   } catch ( IOException ioe2 ) {
                      /* the stream may already be closed or not opened, ignore it */
                   }
                }

                try {
                    mi_ConnectionSocket.close();
                } catch (IOException ioe) {

		            /* the connection may already be closed, that doesn't hurt anything */

                } finally {

                    mi_ConnectionSocket = null;
                }
            }
        }

        /**
         * Removes the port file, closes the connection, terminates the adapter
         * and stops the server loop.
         */
        public void shutdown()
        {
    		 //Delete the properties file.  Rather than rewriting the file
    		 //if we can just remove it is a much better plan
	    	 File file = new File(mi_UserConfigDir + mi_PortFileName);
	         file.delete();
	         closeLiCConnection();
	    	 EMWLiCAdapter.this.terminate();
             mi_IsServerRunning = false;
        }
        public void windowClosed(WindowEvent e){
	          super.windowClosed(e);
	          mi_AmwCount--;
	}

    }
}
