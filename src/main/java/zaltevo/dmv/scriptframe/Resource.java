package zaltevo.dmv.scriptframe;

import zaltevo.shared.SharedBaseResource;

import javax.swing.ImageIcon;

/**
 * Gives the script window its strings, mnemonics and icons from the bundle of this package, falling
 * back to the global DMV bundle for keys it does not hold.
 */
final class Resource extends SharedBaseResource
{
    // this class is not to be instantiated.
    private Resource()
    {
    }

    /**
     * Strings for this package are looked up in this bundle.
     */
    private static final String BUNDLE_NAME = "zaltevo/dmv/scriptframe/ScriptFrameStrings";

    /**
     * An empty relative path: images are resolved directly under this package's folder.
     */
    private static final String IMAGE_PATH = "";

    // forward path for calling superclass
    private static final String FULL_IMAGE_PATH = getImagePath(Resource.class, IMAGE_PATH);

    public static String getString(String key)
    {
        // Keys missing from this bundle fall back to the global DMV bundle.
        return getString(key, BUNDLE_NAME);
    }

    public static ImageIcon getIcon(Class clazz, String key)
    {
        // FULL_IMAGE_PATH is resolved once, when the class loads, from the empty relative path.
        return getIcon(clazz, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    /**
     * Used for the mnemonics of the script window's menus and items.
     */
    public static char getChar(String key)
    {
        // Gives the mnemonic character stored under the key.
        return getCharacter(key, BUNDLE_NAME);
    }
}
