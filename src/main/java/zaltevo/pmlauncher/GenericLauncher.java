package zaltevo.pmlauncher;

import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.pm.EventMonitor;
import zaltevo.dmv.pm.EventMonitorException;
import zaltevo.logger.ConsoleLogger;
import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * This class is used to launch the event monitor for the SM 7
 * product.
 *
 */
public class GenericLauncher
{
    private static final String TRACE_ENABLE_OPTION = "-trace";
    private static final String FORCE_ENABLE = "-force";
    private final String HOME_OPTION = "-home";
    private final String HOME_PROPERTY = "zaltevo.datadir";

    /**
     * Created in the constructor, before any argument parsing, so it exists even if parseArgs
     * exits early.
     */
    private EventMonitor m_SM7PersistentMonitor;
    private ConsoleLogger m_ConsoleLogger;
    boolean m_Exit = false;

    private GenericLauncher()
    {
        m_ConsoleLogger = new ConsoleLogger();
        m_SM7PersistentMonitor = new EventMonitor(m_ConsoleLogger);
    }

    /* call the method to get the event monitor running
     *
     */
    private void launch()
    {
        try //to kick off the monitor...
        {
            // The monitor must load before the stop prompt; on failure the process exits with
            // status 1 and no prompt appears.
            m_SM7PersistentMonitor.loadMonitor();
        }
        catch(EventMonitorException e) //no need to do anything more.
        {
           System.exit(1);
        }
        // keep the main thread alive...
        System.out.println("Type stop to exit.");
        // Kept outside the try so it stays in scope; it is never closed because the finally block
        // exits the process.
        BufferedReader in = null;
        try
        {
            InputStreamReader inStream = new InputStreamReader(System.in);
            in = new BufferedReader(inStream);
            for(;;)
            {

                // readLine returns null at end of input, such as a closed stdin; the main thread
                // then waits so the monitor keeps running until the process is ended.
                String at = in.readLine();
                if( at == null )
                {
                    try
                    {
                        Thread.currentThread().join();
                    }
                    catch( InterruptedException e )
                    {
                        break;
                    }
                }
                // Matching ignores case, so "STOP" also ends the loop.
                if( at.equalsIgnoreCase("stop") )
                    break;
            }
        }
        catch(IOException e)
        {
            // the process exits in the finally block
            return;
        }
        finally
        {
            // Runs on a normal stop, on an IOException, and when an unchecked exception leaves the
            // loop, so the JVM always exits with status 0.
            System.exit(0);
        }
    }

    /** Main launching function...
     * @param args The array of arguments provided at the command line.
     */
    public static void main(String args[])
    {
        GenericLauncher pmLauncher = new GenericLauncher();
        // With no arguments the defaults stay in place and parsing is skipped.
        if(args.length  > 0)
        {
            // Runs before launch so the system properties and tracing are set before the monitor
            // loads.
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
                // Only the presence of the property counts; its name comes from SalsaResource.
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
                    // An empty component array with a null file name is passed on as-is to
                    // enableComponents.
                    int[] components = new int[0];
                    Trace.getTrace().enableComponents(components, null );
                }
                catch( IOException e )
                {
                    arg[0] = args[i];
                    message = MessageFormat.format(Resource.getString("ERROR_ENABLE_TRACE"), arg ); //$NON-NLS-1$
                    System.out.println( message );
                    System.out.println( Resource.getString("GENERIC_USAGE_MESSAGE"));
                    // A trace setup failure ends the process with -1 before the monitor starts.
                    System.exit(-1);
                }

            }
            else //unrecognized argument
            {
                // provide some info
                System.out.println( Resource.getString("GENERIC_USAGE_MESSAGE"));
                // Any unknown argument stops parsing at once and ends the process.
                System.exit(-1);
            }
        }
    }
}
