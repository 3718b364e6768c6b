package zaltevo.trace.prefs;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Resource is a facade over the resource boundle for the trace preferences
 * GUI. It prvodies quick access to a variety of resources.
 */
final class Resource extends SharedBaseResource
{
	// ------------------------------ Constant Members ------------------------------

	/** Bundle that contains all trace preference resources. */
	private static final String BUNDLE_NAME = "zaltevo/trace/prefs/TracePreferenceStrings";

	/** Location of the images */
	private static final String IMAGE_PATH = "images/";

	/** Full path of the images. */
	private static final String FULL_IMAGE_PATH = getImagePath(Resource.class, IMAGE_PATH);

	// ------------------------------ Private Constructor ------------------------------

	/**
	 * Dummy private constructor to ensure no instances of this class are created.
	 */
	private Resource()
	{
	}

	// ------------------------------ Public Methods ------------------------------

	public static String getString(String key)
	{
		// Every lookup uses this module's own bundle.
		return getString(key, BUNDLE_NAME);
	}

	/**
	 * Gets the ImageIcon for a given filename.
	 *
	 * @param file name of the image
	 * @return null if the icon could not be loaded, ImageIcon otherwise
	 */
	public static ImageIcon getIcon(String file)
	{
		return getIcon(Resource.class, file, BUNDLE_NAME, FULL_IMAGE_PATH);
	}

	/**
	 * Gets the URL for an image that is in this module's image directory
	 *
	 * @param fileName Image file to load
	 *
	 * @return URL Valid URL if found, null if it doesn't exist in this module's, shared and generic
	 * image directories.
	 */
	public static URL getIconURL(String fileName)
	{
		// Searches this module's image directory first, then the shared class, its string bundle
		// and the global image path, and returns null if none has the file.
		return getIconURL(Resource.class, fileName, BUNDLE_NAME, FULL_IMAGE_PATH,
						  Resource.class.getSuperclass (),
						  "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
	}
	
	/**
	 * Gets the URL for an image that is in the <classObject>'s image directory.
	 *
	 * @param classObject Class whose image directory is searched
	 * @param fileName Image file to load
	 *
	 * @return URL Valid URL if found, null if it doesn't exist in this module's, shared and generic
	 * image directories.
	 */
	public static URL getIconURL(Class classObject, String fileName)
	{
		// Same fallback search, but starts in the image directory of the given class instead of
		// this one.
		return getIconURL(classObject, fileName, BUNDLE_NAME, FULL_IMAGE_PATH,
						  Resource.class.getSuperclass (),
						  "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
	}

	/**
	 * Gets the ImageIcon for a given filename. It uses the image directory that the
	 * class <classObject> is defined in.
	 *
	 * @param classObject Class whose image directory is used
	 * @param file name of the image
	 * @return null if the icon could not be loaded, ImageIcon otherwise
	 */
	public static ImageIcon getIcon(Class classObject, String file)
	{
		return getIcon(classObject, file, BUNDLE_NAME, FULL_IMAGE_PATH);
	}

	/**
	 * Gets the character defined with a specified key in the Resource Bundle.
	 * The String returnd for the key should be just 1 char in lenght.
	 * @param key to Resource Bundle entry
	 * 
	 * @return A char from Resource Bundle found with the specified key
	 */
	public static char getChar(String key)
	{
		// The bundle value is expected to hold exactly one character.
		return getCharacter(key, BUNDLE_NAME);
	}
	
}
