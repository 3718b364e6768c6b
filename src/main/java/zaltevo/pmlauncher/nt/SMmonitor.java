package zaltevo.pmlauncher.nt;

import zaltevo.dmv.pm.EventMonitor;
import zaltevo.dmv.pm.EventMonitorException;
import zaltevo.logger.windows.WindowsEventLogger;
import zaltevo.trace.Trace;

import java.io.IOException;

/**
 * This class is used to launch the event monitor that
 * will be running as a windows service.
 */
public class SMmonitor
{
	// The strings used to parse the arguments.
	private static final String HOME_OPTION            = "-home";
	private static final String HOME_PROPERTY          = "zaltevo.datadir";
	private static final String FEATURE_OPTION         = "-feature";
	private static final String FEATURE_PROPERTY       = "zaltevo.dmv.featureOption";
	private static final String FORCE_OPTION           = "-force";
	private static final String FORCE_PROPERTY         = "symsm.force.zaltevo";
	private static final String TRACE_OPTION           = "-trace";
	private static final String TRACE_FILE             = "SMmonitorTrace.txt";
	private static final String TRACE_ALL              = "all"; // enables tracing of all components
	private static final String ARGS_FILE              = "SMmonitor.dat";
	private static final String ARGS_FILE_LOCATION_PROPERTY =  "java.home";
	/**
	 * Static so that the static shutdown() can reach the instance that main created.
	 */
	private static SMmonitor m_SMmonitor;
	private EventMonitor m_PersistentMonitor;
	private WindowsEventLogger m_NTServiceLogger;

   /** The constructor
    * @param args the arguments provided to the service;
     * any provided arguments are decoded.
     */
    public SMmonitor(String[] args)
   {
        // A null or empty argument array skips decoding.
        if ( args != null && args.length > 0)
          decodeArguments( args );
    }

    /**
     * This method is called from the NTService manager
     * It will create the persistent monitor and start
     * it running.
     */
    public void start()
    {
        // The logger and monitor are created on start, not in the constructor, so decodeArguments
        // may find the logger still null.
        m_NTServiceLogger = new WindowsEventLogger();
        m_PersistentMonitor = new EventMonitor(m_NTServiceLogger);
        try
        {
          m_PersistentMonitor.loadMonitor();
        }
        catch( EventMonitorException e )
        {
            // On load failure this stops the monitor through the static instance; that is null if
            // start was called without going through main, and then nothing is done.
            shutdown();
        }
    }

    /**
     * Decodes any provided arguments.
     * @param args the arguments to decode
     */
    private void decodeArguments(String[] args)
    {
        for( int i = 0; i < args.length; i++ )
        {
           if( args[i].equalsIgnoreCase(TRACE_OPTION))
           {
             // Consumes the next argument; a trailing "-trace" throws
             // ArrayIndexOutOfBoundsException.
             i++;
             // Tracing is enabled only when the next argument is "all", in any case; any other
             // value is consumed and ignored.
             if( args[i].equalsIgnoreCase(TRACE_ALL))
             {
                 try
                 {
                 	int[] components = new int[0];
                	// Trace output goes to SMmonitorTrace.txt.
                	Trace.getTrace().enableComponents(components, TRACE_FILE);
                }
                catch( IOException e )
                {
                	// log an event for failure; the logger is not created yet when called from the constructor
                	if ( m_NTServiceLogger == null )
                	    m_NTServiceLogger = new WindowsEventLogger();
                	// Severity 3 is passed to the Windows event logger as-is.
                	m_NTServiceLogger.log(Resource.getString("SERVICE_TRACE_ERROR"), 3); //$NON-NLS-1$
                }
             }
           }
           else
           {
              // Unknown arguments are only traced; unlike the console launchers, the service keeps
              // running.
              Trace.println(46, "Unrecognized service argument: " + args[i]);
           }
        }
    }

    /**
     * The main launching function for the windows
     * service.
     * @param args the arguments provided at the command line.
     */
    public static void main(String args[])
    {
    	// The instance is stored before start so shutdown() can reach it even if loading fails.
    	m_SMmonitor = new SMmonitor(args);
        m_SMmonitor.start();
   }

    /**
     * Shutdown the monitor
     */
    public static void shutdown()
    {
        if( m_SMmonitor != null )
            m_SMmonitor.shutdownMonitor();

    }

    private void shutdownMonitor()
    {
        // Null before start() has run, so shutdown then does nothing.
        if( m_PersistentMonitor != null )
            m_PersistentMonitor.shutDownMonitor();
    }

}
