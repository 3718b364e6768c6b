package zaltevo.dmv;

/**
 * Provides the version and build time of this build.
 *
 */
public class VersionStamp
{
    /**
     * Fixed text returned as is; nothing here derives it from the running build.
     */
    private static String m_BuildTime = "Tue Aug 11 20:45:07 CDT 2009";
    private static String m_Version = "10.60.G5.90";

    public static String getVersion()
    {
        return m_Version;
    }

    public static String getBuildTime()
    {
        return m_BuildTime;
    }
}
