package zaltevo.services.sa;

/**
 * Tells whether a device holds firmware that is staged (downloaded, not yet activated).
 */
public interface StagedFWStatusService
{
    /**
     * False once the staged firmware is activated, or when none was downloaded.
     */
    boolean isFirmwareStaged();
}
