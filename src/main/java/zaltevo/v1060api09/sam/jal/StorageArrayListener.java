package zaltevo.v1060api09.sam.jal;

/**
 * Told when what a StorageArrayFacade knows about its array has changed.
 */
public interface StorageArrayListener
{
    /**
     * Called, on the thread that read the change, after the facade's
     * getSaData() and getStorageArrayInfo() answer with the new state.
     */
    void storageArrayChanged(StorageArrayFacade facade);
}
