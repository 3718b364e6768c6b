package zaltevo.v1060api09.symbol;

/**
 * What a flash copy does when its repository fills up.
 */
public class RepositoryFullPolicy extends EnumValue
{
    public static final int FAIL_BASE_WRITES = 1;
    public static final int FAIL_FLASH_COPY = 2;

    /**
     * Unlike the other EnumValue types here, there is no no-argument constructor, so a value must
     * always be given.
     */
    public RepositoryFullPolicy(int value)
    {
        super(value);
    }
}
