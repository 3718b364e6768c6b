package zaltevo.v1060api09.shared;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * BaseResource is the base class of every package's Resource class: it reads strings, mnemonics and
 * icons from the package's bundle, then from the global bundle.
 *
 * A string that neither bundle holds is returned as its key; a mnemonic that neither holds is a
 * blank. An icon key names an image file in the bundle; the file is looked for under the package's
 * image path, then under the global image path, and an image that is found nowhere is the blank
 * placeholder of the global image path.
 */
public class BaseResource
{
    /**
     * Folder (on the class path) of the images that every package shares.
     */
    public static final String GLOBAL_IMAGE_PATH = "zaltevo/images/";

    /**
     * Bundle of the strings that every package shares.
     */
    protected static final String SHARED_BUNDLE = "zaltevo/v1060api09/shared/SharedStrings";

    /**
     * Image shown where a picture is missing.
     */
    private static final String PLACEHOLDER_IMAGE = "blank.png";

    protected BaseResource()
    {
    }

    public static Locale getLocale()
    {
        // The JVM's default locale, read on every call.
        return Locale.getDefault();
    }

    /**
     * Returns the string of the given key from the bundle, else (when fallback is set) from the
     * global bundle, else the key itself.
     */
    public static String getString(String key, String bundle, Locale locale, String globalBundle, boolean fallback)
    {
        String value = lookup(key, bundle, locale);
        if (value == null && fallback)
        {
            value = lookup(key, globalBundle, locale);
        }
        // A missing string is shown as its key rather than failing.
        return (value == null) ? key : value;
    }

    /**
     * Returns the string of the given key from the shared bundle, else the key itself.
     */
    public static String getGlobalString(String key)
    {
        // Looks only in the shared bundle; there is no fallback.
        return getString(key, SHARED_BUNDLE, getLocale(), null, false);
    }

    /**
     * Returns the first character of the given key's string, or a blank when there is none.
     */
    public static char getCharacter(String key, String bundle, String globalBundle)
    {
        // Unlike getString, this always falls back to the global bundle. An empty string gives a
        // blank too.
        String value = lookup(key, bundle, getLocale());
        if (value == null)
        {
            value = lookup(key, globalBundle, getLocale());
        }
        return (value == null || value.length() == 0) ? ' ' : value.charAt(0);
    }

    /**
     * Returns the folder of the given class's package followed by the relative folder.
     */
    public static String getImagePath(Class c, String relativePath)
    {
        String name = c.getName();
        int dot = name.lastIndexOf('.');
        // Class a.b.C with "images/" gives "a/b/images/"; a class in the default package gives
        // just the relative folder.
        return ((dot < 0) ? "" : name.substring(0, dot).replace('.', '/') + "/") + relativePath;
    }

    public static ImageIcon getIcon(Class c, String key, String bundle, String imagePath)
    {
        // No shared bundle is passed, so only the given bundle names the file. The result is null
        // only when even the placeholder is missing.
        URL url = getIconURL(c, key, bundle, imagePath, null, null, GLOBAL_IMAGE_PATH);
        return (url == null) ? null : new ImageIcon(url);
    }

    /**
     * Returns the address of the image file that the key names in the bundle or in the shared
     * bundle, looked for under imagePath, then globalImagePath, then the placeholder.
     */
    public static URL getIconURL(Class c, String key, String bundle, String imagePath, Class superClass,
                                 String sharedBundle, String globalImagePath)
    {
        String file = lookup(key, bundle, getLocale());
        if (file == null)
        {
            file = lookup(key, sharedBundle, getLocale());
        }
        if (file == null)
        {
            // With no entry in either bundle, the key itself is the file name.
            file = key;
        }
        URL url = findResource(c, imagePath + file);
        if (url == null)
        {
            url = findResource(c, globalImagePath + file);
        }
        // The placeholder always comes from GLOBAL_IMAGE_PATH, whatever globalImagePath was
        // passed.
        return (url != null) ? url : findResource(c, GLOBAL_IMAGE_PATH + PLACEHOLDER_IMAGE);
    }

    private static URL findResource(Class c, String path)
    {
        // Classes loaded by the bootstrap loader have a null class loader; this class's loader is
        // used for them.
        ClassLoader loader = (c != null && c.getClassLoader() != null) ? c.getClassLoader() : BaseResource.class.getClassLoader();
        return loader.getResource(path);
    }

    private static String lookup(String key, String bundle, Locale locale)
    {
        // A null bundle gives no value; getGlobalString relies on this for its null global bundle.
        if (key == null || bundle == null)
        {
            return null;
        }
        try
        {
            // Bundle names are stored with slashes; getBundle wants dots:
            // "zaltevo/v1060api09/shared/SharedStrings" becomes
            // "zaltevo.v1060api09.shared.SharedStrings". A missing bundle and a missing key both
            // end as null.
            return ResourceBundle.getBundle(bundle.replace('/', '.'), locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }
}
