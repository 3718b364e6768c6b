package zaltevo.fwutility;

import java.util.LinkedList;

/**
 * A fixed-size thread pool is created at initialization time.  There
 * is then a queue to receive new Runnables.  This queue is
 * emptied as threads complete their tasks.
 */
public class ThreadPool {

    /**
     * The threads in the pool.
     */
    private final PoolWorker[] m_Threads;
    /**
     * The queue of pending runnables.
     */
    private final LinkedList m_Queue;
    /**
     * Written by every worker without synchronization, so it shows only the most recent worker's
     * state, not whether any worker is running.
     */
    private boolean isBusy;
    private int m_ThreadLimit;

    /**
     * Create a thread pool with threads extant at 
     * initialization time.  Once started, the threads run (in their
     * own context) for as long as the program runs.
     */
    ThreadPool (int threadLimit) {
        // The pool has exactly this many threads and they never exit; zero threads means queued
        // tasks never run.
        m_ThreadLimit = threadLimit;
        m_Queue = new LinkedList();
        m_Threads = new PoolWorker[m_ThreadLimit];
        for (int i = 0 ; i < m_ThreadLimit; i++) {
            m_Threads[i] = new PoolWorker();
            m_Threads[i].start();
        }
    }

    /**
     * Receive a new Runnable, put it in the queue and
     * notify any waiting threads.  The runnable will be
     * executed in one of the threads created by this thread
     * pool.
     */
    void execute (Runnable r) {
        synchronized (m_Queue) {
            m_Queue.addLast(r);
            // Wakes one waiting worker per task added.
            m_Queue.notify();
        }    
    }

    public void setIsBusy(boolean value) {
        this.isBusy = value;
    }
    
    public boolean isBusy() {
        return this.isBusy;
    }
    /**
     * The runnable in each of the created threads.  It loops forever,
     * taking runnables from the queue; interrupts are ignored.
     */
    private class PoolWorker extends Thread {
    
        public void run() {
            Runnable r;
            while (true) {
                synchronized (m_Queue) {
                    // Loops so that a spurious wakeup or an interrupt goes back to waiting while
                    // the queue is empty.
                    while (m_Queue.isEmpty()) {
                        setIsBusy(false);
                        try {
                            m_Queue.wait();
                        }
                        catch (InterruptedException interrupted) {
                            // do nothing - this is expected
                        }
                    }
                    // The task is removed while the lock is held but run after it is released, so
                    // other workers can dequeue at the same time.
                    r = (Runnable)m_Queue.removeFirst();
                }
                try {
                    // A RuntimeException from a task is dropped so the worker survives; an Error
                    // ends that thread for good.
                    setIsBusy(true);
                    r.run();
                }
                catch (RuntimeException ignored) {
                }
            }
        }
    }
}
