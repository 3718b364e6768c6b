/*
 * Static facade that forwards icon, string and mnemonic-character lookups to Resource, with the
 * one-argument getIcon resolving against SalsaResource.class; the protected constructor stops
 * instances being created outside the package and subclasses.
 */
package zaltevo.dmv;

import javax.swing.Icon;

public class SalsaResource
    implements ResourceConstants
{
public static final String ICON_SOFTWARE_UNSUPPORTED_ARRAY =
      "ICON_SOFTWARE_UNSUPPORTED_ARRAY";
public static final String ICON_FIRMWARE_UNSUPPORTED_ARRAY =
      "ICON_FIRMWARE_UNSUPPORTED_ARRAY";


    protected SalsaResource()
    {
    }

    public static Icon getIcon(String key)
    {
        return getIcon(SalsaResource.class, key);
    }

    public static Icon getIcon(Class clazz, String key)
    {
        return Resource.getIcon(clazz, key);
    }

    public static String getString(String key)
    {
        return Resource.getString(key);
    }

    public static char getChar(String str)
    {
        return Resource.getChar(str);
    }

}
