package zaltevo.samworks.engine;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Reads strings and icons for this package from the EngineStrings bundle. Icon URL lookups fall
 * back to the shared bundle and global image path from the superclass. It has only static members
 * and cannot be made.
 */
final class Resource extends zaltevo.shared.SharedBaseResource implements ResourceConstants {

    private final static String BUNDLE_NAME = "zaltevo/samworks/engine/EngineStrings";
    /**
     * With an empty path, FULL_IMAGE_PATH is what getImagePath gives for this class's own
     * location.
     */
    private final static String IMAGE_PATH = "";
    private final static String FULL_IMAGE_PATH =
        SharedBaseResource.getImagePath(Resource.class, IMAGE_PATH);

    private Resource()
    {
    }

    /**
     * Return a localized string that matches the passed in key from
     * the properties file for this module.
     * @param key The key into the properties file
     * @return The localized String.
     */
    public static String getString(String key) {
        return getString(key, BUNDLE_NAME);
    }

    public static ImageIcon getIcon(String key) {
        return getIcon(Resource.class, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    public static URL getIconURL(String key) {
        return getIconURL(Resource.class,
                          key,
                          BUNDLE_NAME,
                          FULL_IMAGE_PATH,
                          Resource.class.getSuperclass(),
                          "devmgr/v1060api09/shared/SharedStrings",
                          GLOBAL_IMAGE_PATH);
    }

    /**
     * The given class is used for the lookup in place of Resource, with the same bundle and
     * fallbacks as the one-argument form.
     */
    public static URL getIconURL(Class cls, String key) {
        return getIconURL(cls,
                          key,
                          BUNDLE_NAME,
                          FULL_IMAGE_PATH,
                          Resource.class.getSuperclass(),
                          "devmgr/v1060api09/shared/SharedStrings",
                          GLOBAL_IMAGE_PATH);
    }

    public static ImageIcon getIcon(Class cls, String key) {
        return getIcon(cls, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    /**
     * Return a localized character that begins the passed in key from
     * the properties file for this module.
     * @param key The key into the properties file
     * @return The localized char.
     */
    public static char getChar(String key) {
        return getCharacter(key, BUNDLE_NAME);
    }

}
