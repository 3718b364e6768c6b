package zaltevo.services.sa;

import java.io.File;

/**
 * Collects a device's support data into one bundle file.
 */
public interface SupportBundleCollectionService
{
    /**
     * @return 0 when the bundle was written, 3 when it failed
     */
    int createSupportBundle(File bundleFile);
}
