/*
 * Gives static, instance-free lookups of localized strings, icons, icon URLs and characters, each
 * one delegating to the shared base resource methods with this class's bundle name and image path.
 */
package zaltevo.dmv.pm;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Resource serves as a quick access mechanism for the resources
 * of this package.
 *
 */
final class Resource extends SharedBaseResource {
	/**
	 * Bundle passed to every lookup here; PMUtilities.writeErrorMsg reads its no-data messages
	 * from it through getString.
	 */
	private static final String  BUNDLE_NAME  = "zaltevo/dmv/pm/PMStrings";
	private static final String  IMAGE_PATH   = "";
	/**
	 * Computed once when the class loads, from the empty IMAGE_PATH.
	 */
	private static final String  FULL_IMAGE_PATH = getImagePath(Resource.class, IMAGE_PATH);
	private Resource(){}
	public static String getString(String key)          { return getString(key, BUNDLE_NAME); }
	public static ImageIcon getIcon(String filename)    { return getIcon(Resource.class, filename, BUNDLE_NAME, FULL_IMAGE_PATH); }
	/**
	 * Unlike getIcon, the URL lookups also pass the superclass, a shared strings bundle and
	 * GLOBAL_IMAGE_PATH.
	 */
	public static URL getIconURL(String filename) { return getIconURL(Resource.class, filename, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH); }
	public static URL getIconURL(Class classRef, String filename) { return getIconURL(classRef, filename, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH); }
	public static ImageIcon getIcon(Class classRef, String filename)    { return getIcon(classRef, filename, BUNDLE_NAME, FULL_IMAGE_PATH); }
	public static char getChar(String key) { return getCharacter(key, BUNDLE_NAME); }
}
