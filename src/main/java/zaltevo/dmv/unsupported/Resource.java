package zaltevo.dmv.unsupported;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * This class is used to access the resources files that 
 * contain locale specific strings.  Each method returns the value of the 
 * resource file entry with the key passed in, and the other methods are
 * overloaded to provide support for localized image icons as well as a
 * hierarachy of string bundles.  This way a resource can be used locally
 * if present, but if not referenced locally, the base resource bundle
 * is used by default.
 */

final class Resource extends SharedBaseResource 
{


    /* 
     * There are two resource paths to define.  The first is the one that
     * contains the resource bundle (.properties file) 
     * for the class. The semantics 
     * of this string is as follows:  
     *      <package_path>/<resource_bundle_name>
     * where <package_path> is the full package path for this class with
     * a / as the separator between directories, and <resource_bundle_name> 
     * is the name of the properties file, without the .properties suffix.
     *
     * The second resource path defines the path, relative to this class,
     * of the directory in which the image files are stored.
     */

    private static final String BUNDLE_NAME = "zaltevo/dmv/unsupported/UnsupportedArrayStrings";
    /**
     * Empty, so images are looked up relative to this class's own package directory.
     */
    private static final String IMAGE_PATH = "";

    // Since this is the path from this class (or from JAR file)
    // to the images directory, only need to get this once.
    private static final String FULL_IMAGE_PATH = getImagePath(Resource.class, IMAGE_PATH);

    // Can't instantiate this class.
    private Resource() {}


    /**
     * Static method that returns a localized string value for the given key.
     */

    public static String getString(String key) {
        // The key is looked up only in this package's bundle; no fallback to the shared bundle is
        // passed here.
        return(getString(key, BUNDLE_NAME));
    }
    

    /**
     * Static method to return an ImageIcon for the given key_icon.
     */

    public static ImageIcon getIcon(String key_icon) {
        // Unlike getIconURL, no parent bundle is given, so only keys in the local bundle produce
        // an icon.
        return(getIcon(Resource.class, key_icon, BUNDLE_NAME, FULL_IMAGE_PATH));
    }


    /**
     * Static method to return the URL for an ImageIcon for the given key_icon.
     * This method will first check locally to see if a icon is available,
     * and if not will automatically check with the parent.
     */

    public static URL getIconURL(String key_icon) {
        // The shared bundle and the global image path are passed as a second place to look, so an
        // icon key missing from the local bundle can still resolve there.
        return(getIconURL(Resource.class, key_icon,
                BUNDLE_NAME, FULL_IMAGE_PATH,
                Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings",
                GLOBAL_IMAGE_PATH));
    }


    /**
     * Static method to return the URL for an ImageIcon for the given key_icon.
     * This method will first check locally to see if a icon is available,
     * and if not will automatically check with the parent.
     */

    public static URL getIconURL(Class clazz, String key_icon) {
        // The given class, not Resource, is used for the local lookup; the fallback is still the
        // superclass with the shared bundle.
        return(getIconURL(clazz, key_icon,
                BUNDLE_NAME, FULL_IMAGE_PATH,
                Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings",
                GLOBAL_IMAGE_PATH));
    }


    /**
     * Static method to return an ImageIcon for the given key_icon.
     */

    public static ImageIcon getIcon(Class clazz, String key_icon) {
        return(getIcon(clazz, key_icon,
                BUNDLE_NAME, FULL_IMAGE_PATH));
    }


    /**
     * Static method that returns a localized character value for the given key.
     */

    public static char getChar(String key) {
        // Reads the entry as a single character, as used for button mnemonics.
        return(getCharacter(key, BUNDLE_NAME));
    }

}
