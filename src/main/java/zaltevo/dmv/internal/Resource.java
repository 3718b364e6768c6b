package zaltevo.dmv.internal;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Resource lookups for this package, resolved against its own string bundle and an image path
 * derived from this class.
 */
final class Resource extends SharedBaseResource
{
    private static final String BUNDLE_NAME = "zaltevo/dmv/internal/InternalStrings";
    private static final String IMAGE_PATH = "";
    /**
     * With an empty IMAGE_PATH, this is whatever the shared base resource derives for this class
     * alone.
     */
    private static final String FULL_IMAGE_PATH = SharedBaseResource.getImagePath(Resource.class, IMAGE_PATH);
    
    private Resource()
    {
    }
    
    public static String getString(String key) 
    {
        return getString(key, BUNDLE_NAME);
    }

    public static ImageIcon getIcon(String iconName) 
    {
        return getIcon(Resource.class, iconName, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    public static URL getIconURL(String iconName) 
    {
      // Passes the superclass, the shared strings bundle and the global image path as a second
      // place to resolve the icon.
      return getIconURL(Resource.class, iconName, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(),
              "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }
    
    /**
     * Same as getIconURL(String), but resolved against the given class instead of Resource.
     */
    public static URL getIconURL(Class c, String iconName) 
    {
      return getIconURL(c, iconName, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(),
              "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    } 
    
    /**
     * Returns the icon named by iconName, resolved relative to the given class.
     *
     * @param c the class the icon is resolved against
     * @param iconName name of the icon to be loaded
     * @return the ImageIcon constructed from the parms passed in.  
     */
    public static ImageIcon getIcon(Class c, String iconName) 
    {
        return getIcon(c, iconName, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    /**
     * Reads a single character from this package's bundle, for example a mnemonic key.
     */
    public static char getChar(String key) 
    {
        return getCharacter (key, BUNDLE_NAME);
    }
}
