package zaltevo.v1060api09.shared;

/**
 * A window that works on one storage array and can name it.
 */
public interface SamSourceProvider
{
    /**
     * The name of the storage array this window works on.
     */
    String getStorageArrayName();
}
