package zaltevo.samworks.gui;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Package-private. Strings and icons are looked up in the ResourceStrings bundle of this package.
 */
final class Resource extends SharedBaseResource implements ResourceConstants
{
    private static final String BUNDLE_NAME = "zaltevo/samworks/gui/ResourceStrings";
    private static final String IMAGE_PATH = "";
    /**
     * Computed once when the class loads, from Resource's own location.
     */
    private static final String FULL_IMAGE_PATH = getImagePath(Resource.class, IMAGE_PATH);

    private Resource()
    {
    }

    /**
     * Gets a string from a properties file.
     *
     * @param key
     *   the key for the string
     * @return
     *   the localized version of the string
     */
    public static String getString(String key)
    {
        return getString(key, BUNDLE_NAME);
    }

    /**
     * Gets an icon for the given key from this package's image path.
     *
     * @param key
     *   the key for the icon
     * @return
     *   the icon pointed to by the key
     */
    public static ImageIcon getIcon(String key)
    {
        return getIcon(Resource.class, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    public static URL getIconURL(String key)
    {
        // Unlike getIcon, this also passes the superclass together with the shared strings bundle
        // and GLOBAL_IMAGE_PATH.
        return getIconURL(Resource.class, key, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(),
                          "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }

    /**
     * This is the same as getIconURL(String), except the lookup uses class c instead of Resource.
     */
    public static URL getIconURL(Class c, String key)
    {
        return getIconURL(c, key, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(),
                          "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);

    }

    /**
     * Only the class used for the lookup changes; the bundle and path are this package's.
     */
    public static ImageIcon getIcon(Class c, String key)
    {
        return getIcon(c, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    /**
     * Returns a localized character, e.g. for a mnemonic.
     *
     * @param key
     *   the key for the character
     * @return
     *   the localized version of the character
     */
    public static char getChar(String key)
    {
        return getCharacter(key, BUNDLE_NAME);
    }
}
