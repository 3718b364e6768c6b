package zaltevo.dmv.internal;

import java.util.EventListener;

/**
 * Listener told by the NodeProvider how far a discovery or refresh has progressed.
 */
public interface OperationProgressListener extends EventListener
{
    /**
     * Called for each OperationProgressEvent the NodeProvider fires.
     * @param event the percentage and whether the operation started, progressed or finished
     */
    void operationProgressed(OperationProgressEvent event);
}
