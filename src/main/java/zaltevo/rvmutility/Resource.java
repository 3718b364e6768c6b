package zaltevo.rvmutility;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The resource loader for the component.
 */
final class Resource extends SharedBaseResource {
    /**
     * Every string and icon lookup in this class goes through this bundle.
     */
    private static final String BUNDLE_NAME =
            "zaltevo/rvmutility/RVMUtilStrings"; //$NON-NLS-1$

    /**
     * Empty, so images are resolved from the path getImagePath() derives for this class alone.
     */
    private static final String IMAGE_PATH = "";

    private static final String FULL_IMAGE_PATH = getImagePath(Resource.class,
            IMAGE_PATH);

    // prevents instantiation
    private Resource() {
    }

    /**
     * Get the string from resource bundle RVMUtilStrings.
     * @param p_Key the key used to look up in resource bundle.
     * @return the string in resource bundle.
     */
    public static String getString(String p_Key) {
        return getString(p_Key, BUNDLE_NAME);
    }

    /**
     * Get the image with the given name.
     * @param p_ImageName the name of the image.
     * @return the icon.
     */
    public static ImageIcon getIcon(String p_ImageName) {
        return getIcon(Resource.class, p_ImageName, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    /**
     * Get the URL of the image with the given name.
     * @param p_ImageName the name of the image.
     * @return the URL for the image.
     */
    public static URL getIconURL(String p_ImageName) {
        // Passes the shared bundle and global image path as well, so an icon missing here can be
        // looked up through the superclass.
        return getIconURL(Resource.class, p_ImageName, BUNDLE_NAME,
                FULL_IMAGE_PATH, Resource.class.getSuperclass(),
                "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }

    /**
     * Get the URL of the image with the given name.
     *
     * @param p_Class
     *            The class whose package is used as the path
     * @param p_ImageName
     *            the name of the image.
     * @return the URL for the image.
     */
    public static URL getIconURL(Class p_Class, String p_ImageName) {
        return getIconURL(p_Class, p_ImageName, BUNDLE_NAME, FULL_IMAGE_PATH,
                Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings",
                GLOBAL_IMAGE_PATH);
    }

    /**
     * Get the image with the given name.
     * @param p_Class the class to load the image from.
     * @param p_ImageName the name of the image.
     * @return the icon.
     */
    public static ImageIcon getIcon(Class p_Class, String p_ImageName) {
        return getIcon(p_Class, p_ImageName, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    /**
     * Get the character from resource bundle RVMUtilStrings.
     * @param p_Key the key used to look up in resource bundle.
     * @return the character in resource bundle.
     */
    public static char getChar(String p_Key) {
        // Returns a single character from the bundle, such as a mnemonic key.
        return getCharacter(p_Key, BUNDLE_NAME);
    }
}
