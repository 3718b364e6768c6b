/*
 * Static accessors for localized strings, characters and icons, each passing this package's
 * FWUtilStrings bundle name and image path to the lookups inherited from SharedBaseResource; the
 * private constructor keeps the class from being instantiated.
 */
package zaltevo.fwutility;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

final class Resource extends SharedBaseResource
{
    // Localized string resource file name
    private static final String BUNDLE_NAME = "zaltevo/fwutility/FWUtilStrings";

    // Image file location for this application
    private static final String IMAGE_PATH = "";
    /**
     * Computed once at class load from this class and an empty relative path, then reused by every
     * icon method below.
     */
    private static final String FULL_IMAGE_PATH = getImagePath(Resource.class, IMAGE_PATH);

    private Resource()
    {
        super();
        // This class can never be instantiated, so flag the constructor as private.
    }

    //----------------------------- Static Methods ---------------------------------

    //---------------------- Resource Bundle Accessor Methods --------------------------------

    public static String getString(String key)
    {
        return getString(key, BUNDLE_NAME);
    }

    public static ImageIcon getIcon(String key)
    {
        return getIcon(Resource.class, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    public static URL getIconURL(String key)
    {
        // Besides this bundle and image path, it also passes the superclass, a shared strings
        // bundle and GLOBAL_IMAGE_PATH to the inherited lookup.
        return getIconURL(Resource.class, key,
            BUNDLE_NAME, FULL_IMAGE_PATH,
            Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }

    /**
     * Same as the one-argument form, but passes the given class instead of Resource.class.
     */
    public static URL getIconURL(Class resourceClazz, String key)
    {
        return getIconURL(resourceClazz, key,
            BUNDLE_NAME, FULL_IMAGE_PATH,
            Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }

    public static ImageIcon getIcon(Class resourceClazz, String key)
    {
        return getIcon(resourceClazz, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    /**
     * Reads single characters, such as the Close button mnemonic, from the same bundle.
     */
    public static char getChar(String key)
    {
        return getCharacter(key, BUNDLE_NAME);
    }
}
