/*
 * Gives this package's code localized strings, characters, icons and icon URLs through static
 * methods that each delegate to SharedBaseResource with this package's bundle name. The image
 * methods also pass the image path, which is computed once from this class. The adapter reads its
 * dialog titles and messages through getString.
 */
package zaltevo.dmv.tpclic;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A package-private resource class that will
 * return the appropriate i18n'd string.
 */
final class Resource extends SharedBaseResource
{
    /** 
    * Restricted constructor
    */
    private Resource()
    {
        // The constructor is private and the class is final, so callers only ever use the static
        // methods.
        super();
    }

    /** 
    * The name of the resource bundle this class will use.
    */
    private static final String BUNDLE_NAME = "zaltevo/dmv/tpclic/tpclicStrings";

    /** 
     * The image path within the package.
     */
    private final static String IMAGE_PATH = "";

    /** 
     * The fully qualified image path.
     */
    private final static String FULL_IMAGE_PATH = 
                   SharedBaseResource.getImagePath(Resource.class, IMAGE_PATH);
    
    /**
     * Looks up the key in this package's bundle, for example the adapter's LIC_INVOKE_FAILURE
     * message.
     */
    public static String    getString(final String key )
    { return SharedBaseResource.getString(key, BUNDLE_NAME); }
        
    public static ImageIcon getIcon(final String fileName)
    { 
        return SharedBaseResource.getIcon(Resource.class, 
                                          fileName, BUNDLE_NAME, FULL_IMAGE_PATH);
    }

    public static URL getIconURL(final String fileName)
    { 
       // Passes this package's bundle and image path, plus the superclass with a second bundle
       // name and GLOBAL_IMAGE_PATH.
       return SharedBaseResource.getIconURL(Resource.class,
                                          fileName, BUNDLE_NAME, FULL_IMAGE_PATH, 
                                          Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }

    /**
     * Works like the one-argument form, but uses the given class in place of Resource.class.
     */
    public static URL getIconURL(final Class c,
    	final String fileName)
    { 
       return SharedBaseResource.getIconURL(c,
                                          fileName, BUNDLE_NAME, FULL_IMAGE_PATH, 
                                          Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
    }

    /**
     * Uses the given class instead of Resource.class, with this package's bundle and image path.
     */
    public static ImageIcon getIcon(final Class c,
    	final String fileName)
    { 
        return SharedBaseResource.getIcon(c, 
                                          fileName, BUNDLE_NAME, FULL_IMAGE_PATH);
    }
    
    /**
     * Reads the single character stored under uid in this package's bundle.
     */
    public static char getChar(final String uid)
    {
         return SharedBaseResource.getCharacter(uid, BUNDLE_NAME);
    }
    
}
