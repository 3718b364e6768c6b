package zaltevo.v1060api09.sam.util;

/**
 * A window that can show the Recovery Guru of its storage array: what needs attention and
 * what to do about it.
 */
public interface RecoveryGuruProvider
{
    /**
     * Shows the Recovery Guru.
     * @param onlyIfNeeded true to show it only when something needs attention
     */
    void loadRecGuru(boolean onlyIfNeeded);
}
