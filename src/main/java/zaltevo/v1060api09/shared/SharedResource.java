package zaltevo.v1060api09.shared;

/**
 * Used to access the strings that the shared kit's windows have in common.
 */
public final class SharedResource extends BaseResource
{
    /**
     * There are no instances. Callers use the static getString only.
     */
    private SharedResource()
    {
    }

    public static String getString(String key)
    {
        return getGlobalString(key);
    }
}
