package zaltevo.v1060api09.sam.jal;

/**
 * Asks the user for a storage array's password when an operation needs one.
 */
public interface PasswordEntry
{
    /**
     * @param arrayName the name of the array asking
     * @return the password entered, or null if the user cancelled
     */
    String getPassword(String arrayName);
}
