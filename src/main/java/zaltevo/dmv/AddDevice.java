package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.trace.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Launch a thread to discover the nodes added and merge them to the Domain
 */
class AddDevice {
    private NodeProvider m_NodeProvider;
    private UpdateInterface m_UpdateInterface;

    AddDevice(UpdateInterface updateInterface, NodeProvider nodeProvider) {
        m_UpdateInterface = updateInterface;
        m_NodeProvider = nodeProvider;
    }

    /**
     * Given a set of threads discover an added set of devices
     * @param workerThreads the set of threads to run
     * @param closeWorkingWindow whether to close the working window afterwards
     */
    void processWorkerThreads(final Vector workerThreads,
                              final boolean closeWorkingWindow) {
        // A separate coordinating thread starts and joins the workers so that the caller, often
        // the Swing thread, is not blocked.
        new Thread() {
            public void run() {
                // Join all the threads, whether using device structures or
                // actually creating nodes.
                final WorkerThread[] workers = (WorkerThread[])workerThreads
                    .toArray(new WorkerThread[workerThreads.size()]);

                // Start everybody
                if (Trace.isTracing(35))
                    Trace.println(35,
                        "Beginning all worker threads.");

                // All workers are started before any join, so they run at the same time rather
                // than one after another.
                for (int index = 0; index < workers.length; index++) {
                    workers[index].start();
                }

                // join them all
                if (Trace.isTracing(35))
                    Trace.println(35,
                    "Calling join() on all workerThreads.");

                // Joins in vector order. If a join is interrupted, it is traced and the loop moves
                // to the next worker. That worker may still be running, and its status can still
                // be the default 0 (CONNECTING).
                for (int index = 0; index < workers.length; index++) {
                    try {
                        workers[index].join();
                    }

                    catch (InterruptedException e) {
                        if (Trace.isTracing(79)) {
                            Trace.println(79,
                                "Thread caught exceptionw while waiting for join");
                            Trace.printStackTrace(79, e);
                        }
                    }
                }

                // Tell user we're done
                javax.swing.SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        // Update the status of the device being added.
                        if (Trace.isTracing(35))
                            Trace.println(35,
                                "In Swing Thread, calling updateStatus() and"
                                    + "checkStatus");

                        // One updateStatus per worker, in the order of the given vector.
                        for (int index = 0; index < workers.length; index++) {
                            m_UpdateInterface.updateStatus(
                                workers[index].getDevice(),
                                workers[index].getStatus(), 
                                workers[index].getNodes());
                        }

                        // Called only after every worker has reported, so it sees the complete set
                        // of statuses.
                        m_UpdateInterface.checkStatus();

                        if (closeWorkingWindow) {
                            if (Trace.isTracing(35)){
                                Trace.println(35,
                                    "Attempting to close working window.");
                            }

                            // Closing borrows the first worker's device and nodes, so
                            // closeWorkingWindow needs at least one worker in the vector.
                            m_UpdateInterface.updateStatus(
                                workers[0].getDevice(),
                                UpdateInterface.CLOSE_WORKING_WINDOW, 
                                workers[0].getNodes());
                        }
                    }
                });
            }}.start();
    }


    /**
     * Interface for updating the AddDevice dialog with Add Device progress.
     */
    interface UpdateInterface {
        // Possible states.
        public static final int CONNECTING = 0;
        public static final int FOUND = 1;
        public static final int ERROR_UNKNOWN_HOST = 2;
        public static final int ERROR = 3;
        public static final int MERGE_SUCCESSFUL = 4;
        public static final int ERROR_MERGING = 5;
        public static final int CREATED_UNIDENTIFIED = 6;
        public static final int CLOSE_WORKING_WINDOW = 7;

        // Update the status for a single device (node).
        public void updateStatus(int device, int status, DomainNode[] nodes);

        // Check to see if all necessary updates have been made.
        public void checkStatus();
    }


    /**
     * Abstract base class for the threads used to discover devices.
     */
    abstract class WorkerThread extends Thread {
        /**
         * Subclasses fill in the status and node fields inside run(). These fields are read only
         * after the thread has been joined.
         */
        protected int mi_Device;
        protected String mi_Address;
        protected DomainNode[] mi_Nodes;
        protected int mi_Status;

        WorkerThread(int device, String address) {
            mi_Device = device;
            mi_Address = address;
        }

        public abstract void run();

        public DomainNode[] getNodes() {
            return mi_Nodes;
        }

        public int getStatus() {
            return mi_Status;
        }

        public int getDevice() {
            return mi_Device;
        }
    }


    /**
     * A thread for creating unidentified devices.
     */
    class UnidentifiedWorkerThread extends WorkerThread {
        UnidentifiedWorkerThread(int device, String address) {
            super(device, address);
        }

        public void run() {
            try {
                if (Trace.isTracing(35)){
                    Trace.println(35,
                        "attempting to create nodes in UnidentifiedWorkerThread.");
                }

                // Create the unidentified node.
                m_NodeProvider.createUnidentifiedNode(mi_Address);
                // An unidentified device has no node list, so the nodes stay null even on success.
                mi_Status = UpdateInterface.CREATED_UNIDENTIFIED;
                mi_Nodes = null;
            }

            catch (Exception e) {
                mi_Status = UpdateInterface.ERROR_MERGING;
                mi_Nodes = null;
                Trace.printStackTrace(79, e);
            }
        }
    }


    /**
     * A thread for discovering the nodes of a device.
     */
    class DiscoveryWorkerThread extends WorkerThread {
        public DiscoveryWorkerThread(int device, String address) {
            super(device, address);
        }

        public void run() {
            try {
                if (Trace.isTracing(35))
                    Trace.println(35,
                        "Attempting to discover nodes in DiscoveryWorkerThread.");

                // Name resolution can throw UnknownHostException. It has its own catch so the user
                // sees ERROR_UNKNOWN_HOST instead of the generic ERROR.
                InetAddress inetAddress = InetAddress.getByName(mi_Address);
                mi_Nodes = m_NodeProvider.discoverDeviceNodes(inetAddress);

                mi_Status = UpdateInterface.FOUND;
            }

            catch (UnknownHostException e) {
                Trace.printStackTrace(35, e);

                mi_Nodes = null;
                mi_Status = UpdateInterface.ERROR_UNKNOWN_HOST;
            }

            catch (Exception e) {
                mi_Nodes = null;
                mi_Status = UpdateInterface.ERROR;
                Trace.printStackTrace(79, e);
            }
        }
    }


    /**
     * A thread for merging a set of nodes.
     */
    class MergeWorkerThread extends WorkerThread {
        MergeWorkerThread(int device , DomainNode[] nodes) {
            // Merging needs no address lookup, so an empty address is passed.
            super(device, "");

            mi_Nodes = nodes;
        }

        public void run() {
            if (Trace.isTracing(35))
                Trace.println(35,
                    "Attempting to merge nodes in MergeWorkerThread.");

            try {
                // Merge the discovered nodes into the domain.
                m_NodeProvider.mergeDiscoveredNodes(mi_Nodes);

                mi_Status = UpdateInterface.MERGE_SUCCESSFUL;
            }

            catch (Exception e) {
                // Unlike the other workers, a failed merge keeps mi_Nodes as given, so the nodes
                // are still reported with the error.
                mi_Status = UpdateInterface.ERROR_MERGING;
                Trace.printStackTrace(79, e);
            }
        }
    }
}
