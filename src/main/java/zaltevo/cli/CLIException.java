package zaltevo.cli;

/**
 * An error of a command line operation. The type tells the CommandLineInterface which exit code
 * to use: 0 a repeated option, 1 a name that is not unique, 2 no arrays in the configuration,
 * 3 a name not in the configuration, 4 a device that could not be reached or discovered, 5 a
 * world wide name not in the configuration, 6 a world wide name not at the address, 7 a name not
 * at the address, 8 addresses of different arrays, 9 an unknown host, 10 no name given for a
 * host with several arrays, 11 an unknown address, 14 an alert that does not exist, 15 an
 * unknown organizer, 16 a command that is not available.
 */
public class CLIException extends Exception
{
    /** The kind of error. */
    private int m_Type;

    /**
     * @param type the kind of error; the message is the bundle text for the type
     */
    public CLIException(int type)
    {
        // The bundle key is built from the type, so each type needs an entry; type 3 reads
        // CLI_EXCEPTION_3.
        this(type, Resource.getString("CLI_EXCEPTION_" + type));
    }

    /**
     * @param type the kind of error
     * @param message the details (for type 0, the repeated option)
     */
    public CLIException(int type, String message)
    {
        super(message);
        m_Type = type;
    }

    /**
     * The CommandLineInterface maps this value to the exit code listed in the class comment.
     */
    public int getType()
    {
        return m_Type;
    }
}
