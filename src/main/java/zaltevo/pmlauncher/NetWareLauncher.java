package zaltevo.pmlauncher;

import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.pm.EventMonitor;
import zaltevo.dmv.pm.EventMonitorException;
import zaltevo.logger.ConsoleLogger;
import zaltevo.trace.Trace;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * This class is used to launch the event monitor for the SM 7
 * product.
 *
 */
public class NetWareLauncher
{
    private static final String TRACE_ENABLE_OPTION = "-trace";
    private static final String FORCE_ENABLE = "-force";
    private final String HOME_OPTION = "-home";
    private final String HOME_PROPERTY = "zaltevo.datadir";

    /**
     * Created in the constructor so it exists before argument parsing.
     */
    private EventMonitor m_SMPersistentMonitor;
    private ConsoleLogger m_ConsoleLogger;
    boolean m_Exit = false;

    private NetWareLauncher()
    {
        m_ConsoleLogger = new ConsoleLogger();
        m_SMPersistentMonitor = new EventMonitor(m_ConsoleLogger);
    }

    /* call the method to get the event monitor running
     *
     */
    private void launch()
    {
        try //to kick off the monitor...
        {
            // Load failure exits with status 1; nothing else is reported here.
            m_SMPersistentMonitor.loadMonitor();
        }
        catch(EventMonitorException e) //no need to do anything more.
        {
           System.exit(1);
       }
        // keep the main thread alive forever
        for(;;)
        try{

             // The returned thread is unused; sleep is static and acts on the current thread
             // anyway.
             Thread.currentThread();
             Thread.sleep(100000);
        }
        catch(InterruptedException e){
            // An interrupt does not end the process; the sleep simply starts again.
            continue;
        }

    }



    /** Main launching function...
     * @param args The array of arguments provided at the command line.
     */
    public static void main(String args[])
    {
        NetWareLauncher pmLauncher = new NetWareLauncher();
        if(args.length  > 0)
        {
            // Runs before launch so properties and tracing are in effect when the monitor loads.
            pmLauncher.parseArgs(args);
        }
        pmLauncher.launch();
    }

    /** Parses the arguments provided at the command line.
     * @param args the arguments provided at the command line.
     */
    private void parseArgs(String[] args)
    {
        String message;
        Object[] arg = new Object[1];

        int i;
        for(i=0; i<args.length; ++i )
        {
            if (args[i].equalsIgnoreCase(FORCE_ENABLE) )
            {
                Properties props = System.getProperties();
                // Only the presence of this property counts, not its value.
                props.put(SalsaResource.getString("FORCE_PROPERTY"), "This value doesn't matter."); //$NON-NLS-1$
                System.setProperties(props);
            }
            else if ( args[i].equalsIgnoreCase(HOME_OPTION ) )
            {
                //set the home directory
                i++;
                Properties props = System.getProperties();
                props.put(HOME_PROPERTY, args[i]);
                System.setProperties(props);
            }
            else if (args[i].equalsIgnoreCase(TRACE_ENABLE_OPTION))
            {
                try
                {
                    int[] components = new int[0];
                    Trace.getTrace().enableComponents(components, null );
                }
                catch( IOException e )
                {
                    arg[0] = args[i];
                    // Resource here is this package's class, so messages come from the pmlauncher
                    // bundle.
                    message = MessageFormat.format(Resource.getString("ERROR_ENABLE_TRACE"), arg ); //$NON-NLS-1$
                    System.out.println( message );
                    System.out.println( Resource.getString("GENERIC_USAGE_MESSAGE"));
                    System.exit(-1);
                }

            }
            else //unrecognized argument
            {
                // provide some info
                System.out.println( Resource.getString("GENERIC_USAGE_MESSAGE"));
                // Unknown arguments end the process with -1 before launch.
                System.exit(-1);
            }
        }
    }
}
