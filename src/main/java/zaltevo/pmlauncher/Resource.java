package zaltevo.pmlauncher;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Resource lookup for the pmlauncher package; each accessor passes this package's bundle and image
 * path to the shared base.
 */
final class Resource extends SharedBaseResource // the resource for the pmlauncher tree
{
    private final static String BUNDLE_NAME = "zaltevo/pmlauncher/PMLauncherStrings"; //$NON-NLS-1$  The path for the pmlauncher resource properties file
    private final static String IMAGE_PATH = ""; //$NON-NLS-1$  The path for the pmlauncher image resources.
    /**
     * Computed once at class load from this class and the empty relative path.
     */
    private final static String FULL_IMAGE_PATH = getImagePath(Resource.class,IMAGE_PATH);

    /**
     * Private so the class is used only through its static accessors.
     */
    private Resource() {}

    public static String getString(String key)
    {
        return getString(key,BUNDLE_NAME);
    }
  /**
  * This retrieves a ImageIcon from the default SharedBaseResource location
  * @param name image name reference.
  **/
    public static ImageIcon getIcon( String name )
    {
        // Resource.class supplies the class loader for this icon lookup.
        return getIcon(Resource.class,name,BUNDLE_NAME,FULL_IMAGE_PATH);
    }

    public static URL getIconURL(String name)
    {
        // Looks in this package first, then falls back to the superclass with the shared bundle
        // and global image path.
        return getIconURL(Resource.class, name, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(),
                    "devmgr/v1060api09/shared/SharedStrings",GLOBAL_IMAGE_PATH); //$NON-NLS-1$
    }

    public static URL getIconURL(Class clazz, String name)
    {
        // Same fallback chain, but the caller's class supplies the loader for the first lookup.
        return getIconURL(clazz, name, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(),
                    "devmgr/v1060api09/shared/SharedStrings",GLOBAL_IMAGE_PATH); //$NON-NLS-1$
    }

  /**
     * getIcon
     * This method retrieves an icon from the location used by Resource.  This
     * may be useful for using this resource class as a base resource for a jar.
     * @param clazz the class to be used to get the class loader from.
     * @param name the name of the icon to retrieve
     * @return ImageIcon for the name
     */
    public static ImageIcon getIcon( Class clazz, String name )
    {
        return getIcon(clazz, name, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    /** Retrieves a character from the default SharedBaseResource location.
     * @param key string representing the property key
     */

    public static char getChar(String key)
    {
        // Reads the value for the key from PMLauncherStrings as a single character.
        return getCharacter(key,BUNDLE_NAME);
    }
}
