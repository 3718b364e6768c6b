/*
 * Gives the CLI package static access to its strings, icons and mnemonic characters. Each lookup
 * passes the CLI bundle and this class's image path to an inherited SharedBaseResource method.
 */
package zaltevo.cli;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Abstracts the resource bundle names to a helper function
 *
 */
final class Resource extends SharedBaseResource {
    private static final String BUNDLE_NAME = "zaltevo/cli/CLIStrings";
    private static final String IMAGE_PATH  = "";
    /**
     * Computed once when the class loads, from this class and IMAGE_PATH, and then reused by every
     * icon lookup.
     */
    private static final String FULL_IMAGE_PATH =
            getImagePath(Resource.class, IMAGE_PATH);

    /**
     * Private so the class is only used through its static methods.
     */
    private Resource(){
    }

    public static String getString(String key){
        return getString(key,BUNDLE_NAME);
    }

    public static ImageIcon getIcon(String imageName){
        return getIcon(Resource.class,imageName,BUNDLE_NAME,FULL_IMAGE_PATH);
    }

    /**
     * Also passes the superclass, a shared strings bundle and GLOBAL_IMAGE_PATH, so the inherited
     * lookup gets a second bundle and image location.
     */
    public static URL getIconURL(String imageName){
        return getIconURL(Resource.class,imageName,BUNDLE_NAME,
            FULL_IMAGE_PATH, Resource.class.getSuperclass(),
            "devmgr/v1060api09/shared/SharedStrings",GLOBAL_IMAGE_PATH);
    }

    /**
     * Same as the one-argument form, but the caller's class is used for the first resource lookup.
     */
    public static URL getIconURL(Class clazz, String imageName){
        return getIconURL(clazz, imageName,BUNDLE_NAME,
            FULL_IMAGE_PATH, Resource.class.getSuperclass(),
            "devmgr/v1060api09/shared/SharedStrings",GLOBAL_IMAGE_PATH);
    }

    public static ImageIcon getIcon(Class clazz, String imageName){
        return getIcon(clazz,imageName,BUNDLE_NAME,FULL_IMAGE_PATH);
    }

    public static char getChar(String key){
        return getCharacter(key, BUNDLE_NAME);
    }
}
