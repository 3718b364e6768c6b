package zaltevo.v1060api09.shared;

/**
 * Which optional features of the program are on. A feature is on when the shared bundle maps its
 * key to TRUE.
 */
public final class GlobalFeatureState
{
    /** The firmware upgrade utility with its health checks. */
    public static final String FIRMWARE_UPGRADE_HEALTHCHECK_SUPPORT = "FIRMWARE_UPGRADE_HEALTHCHECK_SUPPORT";

    private GlobalFeatureState()
    {
    }

    public static boolean getFeatureStateBool(String feature)
    {
        // Any other string, and a null, means the feature is off.
        return "TRUE".equalsIgnoreCase(SharedResource.getString(feature));
    }
}
