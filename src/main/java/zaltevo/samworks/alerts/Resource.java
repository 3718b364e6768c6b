/*
 * Serves strings, mnemonic characters and icons from the Alerts resource bundle by passing its
 * fixed bundle name and image path to the inherited SharedBaseResource lookups. The class is
 * final, its constructor is private and every member is static, so it is used only through its
 * static methods.
 */
package zaltevo.samworks.alerts;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Concrete implementation of a resource for the zaltevo.samworks.alerts package.
 */
final class Resource extends SharedBaseResource implements ResourceConstants
{
    private static final String BUNDLE_NAME = "zaltevo/samworks/alerts/Alerts";

    private static final String IMAGE_PATH = "";

    /**
     * This value is computed once when the class loads, from this class and IMAGE_PATH, and every
     * icon lookup reuses it.
     */
    private static final String FULL_IMAGE_PATH = SharedBaseResource.getImagePath(Resource.class, IMAGE_PATH);

    /**
     * Private constructor.
     */
    private Resource()
    {
    }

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
        // Unlike getIcon, the URL lookups also pass the superclass, a shared strings bundle and
        // GLOBAL_IMAGE_PATH.
        return getIconURL(Resource.class, key, BUNDLE_NAME, FULL_IMAGE_PATH,
                          Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }

    public static URL getIconURL(Class type, String key)
    {
        // This works like the one-argument form but resolves against the class the caller
        // supplies.
        return getIconURL(type, key, BUNDLE_NAME, FULL_IMAGE_PATH,
                          Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }

    public static ImageIcon getIcon(Class type, String key)
    {
        return getIcon(type, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    public static char getChar(String key)
    {
        // Delegates to getCharacter; this supplies mnemonics such as
        // SNMP_DESTINATION_LABEL_MNEMONIC.
        return getCharacter(key, BUNDLE_NAME);
    }
}
