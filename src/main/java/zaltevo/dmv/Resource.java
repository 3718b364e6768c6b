package zaltevo.dmv;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Gives static access to this package's strings, mnemonic characters and icons, all looked up in
 * the DmvStrings bundle through SharedBaseResource helpers. Icon lookups use an image path worked
 * out once from Resource.class. The getIconURL variants also pass the superclass, a shared strings
 * bundle name and GLOBAL_IMAGE_PATH to the helper.
 */
final class Resource extends SharedBaseResource implements ResourceConstants
{
    // this class is not to be instantiated.
    private Resource()
    {
    }

    private static final String BUNDLE_NAME = "zaltevo/dmv/DmvStrings";

    private static final String IMAGE_PATH = "";

    // forward path for calling superclass
    private static final String FULL_IMAGE_PATH = getImagePath(Resource.class, IMAGE_PATH);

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
        return getIconURL(Resource.class, key, BUNDLE_NAME, FULL_IMAGE_PATH,
                Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings",
                GLOBAL_IMAGE_PATH);
    }
    
    /**
     * Same lookup as the one-argument getIconURL, except that clazz takes the place of
     * Resource.class as the first argument.
     */
    public static URL getIconURL(Class clazz, String key)
    {
        return getIconURL(clazz, key, BUNDLE_NAME, FULL_IMAGE_PATH,
                Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings",
                GLOBAL_IMAGE_PATH);
    }

    public static ImageIcon getIcon(Class clazz, String key)
    {
        return getIcon(clazz, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    public static char getChar(String key)
    {
        return getCharacter(key, BUNDLE_NAME);
    }
}
