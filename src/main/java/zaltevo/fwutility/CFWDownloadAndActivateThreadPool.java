package zaltevo.fwutility;

/**
 * The pool that runs the download and activation progress threads of all arrays.
 */
public class CFWDownloadAndActivateThreadPool extends ThreadPool
{
    /**
     * Number of arrays downloaded to or activated at the same time.
     */
    private static final int THREAD_LIMIT = 5;

    private static CFWDownloadAndActivateThreadPool s_Instance;

    /**
     * Private: getCFWDownloadAndActivateThreadPool is the only way to get a pool.
     */
    private CFWDownloadAndActivateThreadPool()
    {
        super(THREAD_LIMIT);
    }

    /**
     * Returns the one pool of the program, creating it on first use.
     */
    public static synchronized CFWDownloadAndActivateThreadPool getCFWDownloadAndActivateThreadPool()
    {
        // The getter is synchronized, so two threads making the first call cannot create two
        // pools. With 8 arrays, 5 run and 3 wait.
        if (s_Instance == null)
        {
            s_Instance = new CFWDownloadAndActivateThreadPool();
        }
        return s_Instance;
    }
}
