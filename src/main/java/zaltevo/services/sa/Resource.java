/*
 * The same static resource access for the service package, bound to its own strings bundle so one
 * key can resolve differently from other packages. Being package-private and uninstantiable, it
 * serves only classes here, such as the exception messages.
 */
package zaltevo.services.sa;

import zaltevo.shared.SharedBaseResource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Used to access internationalized resources (strings, images, etc.) for the
 * Storage Authority.
 */
final class Resource extends SharedBaseResource
{
  // can't instantiate one of these
  private Resource()
  {
  }

  private static final String BUNDLE_NAME = "zaltevo/services/sa/ServiceStrings";
  private static final String IMAGE_PATH = "";
  /**
   * Computed once at class initialisation from this class and IMAGE_PATH.
   */
  private static final String FULL_IMAGE_PATH = SharedBaseResource.getImagePath(Resource.class, IMAGE_PATH);

  public static String getString(String key)
  {
    return SharedBaseResource.getString(key, BUNDLE_NAME);
  }

  public static ImageIcon getIcon(String baseName)
  {
    return SharedBaseResource.getIcon(Resource.class, baseName, BUNDLE_NAME, FULL_IMAGE_PATH);
  }

  public static URL getIconURL(String baseName)
  {
    // Icon URL lookups also hand over the parent class, a shared strings bundle and the global
    // image path, which plain getIcon does not.
    return SharedBaseResource.getIconURL(Resource.class, baseName, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
  }

  public static URL getIconURL(Class c, String baseName)
  {
    return SharedBaseResource.getIconURL(c, baseName, BUNDLE_NAME, FULL_IMAGE_PATH, Resource.class.getSuperclass(), "devmgr/v1060api09/shared/SharedStrings", GLOBAL_IMAGE_PATH);
  }

  public static ImageIcon getIcon(Class c, String baseName)
  {
    return SharedBaseResource.getIcon(c, baseName, BUNDLE_NAME, FULL_IMAGE_PATH);
  }

  public static char getChar(String key)
  {
    return SharedBaseResource.getCharacter(key, BUNDLE_NAME);
  }

}
