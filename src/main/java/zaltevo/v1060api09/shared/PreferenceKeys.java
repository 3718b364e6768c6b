package zaltevo.v1060api09.shared;

/**
 * Marks the version package of the shared kit: the second part of this interface's name
 * ("v1060api09") is the version whose help files are replaced by an array's own version
 * (see zaltevo.dmv.util.DmvUtilities.replaceWithDeviceVersion).
 */
public interface PreferenceKeys
{
}
