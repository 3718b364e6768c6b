package zaltevo.shared;

/**
 * A path to one controller of a storage array.
 */
public interface SALinkPath extends LinkPath
{
    /**
     * @return the reference token of the controller at the end of this path
     */
    byte[] getControllerRef();

    /**
     * @return the world wide name of the storage array
     */
    byte[] getSAId();

    /**
     * @return true when the path goes through a host agent rather than straight to the controller
     */
    boolean isServerLink();
}
