package zaltevo.v1036api01.sam.mixeddrive;

import javax.swing.ImageIcon;

import zaltevo.shared.SharedBaseResource;

/**
 * Used to access the strings and icons of the automatic configuration wizard.
 */
final class Resource extends SharedBaseResource
{
    private static final String BUNDLE_NAME = "zaltevo/v1036api01/sam/mixeddrive/MixedDriveStrings";

    /**
     * This is worked out once, when the class loads, and used for every icon.
     */
    private static final String FULL_IMAGE_PATH = getImagePath(Resource.class, "");

    // Can't instantiate this class.
    private Resource()
    {
    }

    public static String getString(String key)
    {
        // Looks the key up in this package's MixedDriveStrings bundle.
        return getString(key, BUNDLE_NAME);
    }

    public static char getChar(String key)
    {
        // Reads a button mnemonic from the same bundle.
        return getCharacter(key, BUNDLE_NAME);
    }

    /**
     * @param clazz the class asking; its class loader finds the image
     */
    public static ImageIcon getIcon(Class clazz, String key)
    {
        return getIcon(clazz, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }
}
