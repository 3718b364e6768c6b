package zaltevo.fwutility;

/**
 * The pool that runs the check conditions threads of all arrays. It is busy while any check
 * it was given is still queued or running, so callers can wait for all results.
 */
public class CFWUpgradeConditionsChecker extends ThreadPool
{
    /**
     * Number of arrays checked at the same time.
     */
    private static final int THREAD_LIMIT = 5;

    private static CFWUpgradeConditionsChecker s_Instance;

    /**
     * Checks queued or running.
     */
    private int m_PendingCount = 0;

    private CFWUpgradeConditionsChecker()
    {
        super(THREAD_LIMIT);
    }

    /**
     * Returns the one checker of the program, creating it on first use.
     */
    public static synchronized CFWUpgradeConditionsChecker getCFWUpgradeConditionsChecker()
    {
        if (s_Instance == null)
        {
            s_Instance = new CFWUpgradeConditionsChecker();
        }
        return s_Instance;
    }

    /**
     * Queues the check; it counts as pending from now until its run ends.
     */
    void execute(final Runnable check)
    {
        synchronized (this)
        {
            // Counted before queuing, so isBusy is true as soon as execute returns, even before a
            // thread picks up the check.
            m_PendingCount++;
        }
        super.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    check.run();
                }
                finally
                {
                    // Locks the checker, not the Runnable, so the decrement shares a monitor with
                    // the increment and isBusy. Being in a finally, it runs even when the check
                    // throws, so isBusy cannot stay true forever.
                    synchronized (CFWUpgradeConditionsChecker.this)
                    {
                        m_PendingCount--;
                    }
                }
            }
        });
    }

    public synchronized boolean isBusy()
    {
        // For example, 3 checks given and 1 finished leaves 2 pending, so the checker is busy.
        return m_PendingCount > 0;
    }
}
