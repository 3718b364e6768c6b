package zaltevo.shared;

import zaltevo.v1060api09.shared.BaseResource;

import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * SharedBaseResource is the DMV base class used to support unique implementations
 * of ResourceBundle within classes.
 */
public class SharedBaseResource extends BaseResource
{
    /**
     * Protected so that only subclasses can be created, each with its own bundle.
     */
    protected SharedBaseResource()
    {
    	
    }
    
    /**
     * Path of the global bundle that every getString and getCharacter overload here uses.
     */
    protected final static String GLOBAL_RESOURCE_BUNDLE = "zaltevo/dmv/DmvStrings";
    
    /**
     * Similar to getString(), but does not look for locale specific strings.
     * 
     * Useful for trace messages that need to be in English no matter the output.
     *
     * @param key       The given resource key.
     * @param className The name of the class requesting the string.
     */
    public static String getEnglishString(String key, String className)
    {
    	// Uses Locale.ENGLISH directly instead of getLocale(), so the text does not change with
    	// the user's locale.
    	return (getString(key, className, Locale.ENGLISH, GLOBAL_RESOURCE_BUNDLE, true));
    }

    /**
     * Takes the given resource key and returns it's associated
     * String object assumed to be from the globalized resource bundle.
     *
     * @param key The given resource key.
     * @param className The name of the class requesting the string.
     */
    public static String getString(String key, String className)
    {
        return (getString(key, className, getLocale(), GLOBAL_RESOURCE_BUNDLE, true));
    }
    
    /**
     * Takes the given resource key and specified locale to return
     * the associated String as found in the global resource bundle.
     *
     * @param key The given resource key
     * @param className The name of the class requesting the string.
     * @param sublocale The sublocale of the locale requesting that a resource
     *                  be found.
     */
    public static String getString(String key, String className, Locale sublocale)
    {
        return (getString(key, className, sublocale, GLOBAL_RESOURCE_BUNDLE, true));
    }
    
    /**
     * This method uses the given full class name and a resource key to acquire
     * an ImageIcon object for use within the application.
     *
     * @param clazz The class requesting the icon.
     * @param className The name of the class requesting the icon.
     * @param iconKey The given resource key used to look up the proper resource.
     * @param iconName The name of the icon to lookup.
     */
    public static ImageIcon getIcon(Class clazz, String className,
    								   String iconKey, String iconName)
    {
    	// Passes straight through; kept so callers can use this class for icons as well.
    	return (BaseResource.getIcon(clazz, className, iconKey, iconName));
    }

    /**
     * Takes the given resource key and returns it's associated
     * character object assumed to be from the global resource bundle.
     *
     * @param key The given resource key.
     * @param className The name of the class requesting the character.
     */
    public static char getCharacter(String key, String className)
    {
        return (getCharacter(key, className, GLOBAL_RESOURCE_BUNDLE));
    }
}
