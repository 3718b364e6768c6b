/*
 * Gives static access to the strings, mnemonic characters and icons of the controller dialogs,
 * passing this package's bundle name to the SharedBaseResource helpers on each call.
 */
package zaltevo.v1060api09.sam.configuration.controller;

import javax.swing.ImageIcon;

import zaltevo.shared.SharedBaseResource;

/**
 * Used to access the strings and icons of the controller configuration dialogs.
 */
public final class Resource extends SharedBaseResource
{
    private static final String BUNDLE_NAME = "zaltevo/v1060api09/sam/configuration/controller/ControllerStrings";

    /**
     * The image path is found once, when the class loads, relative to this class.
     */
    private static final String FULL_IMAGE_PATH = getImagePath(Resource.class, "");

    // Can't instantiate this class.
    private Resource()
    {
    }

    public static String getString(String key)
    {
        return getString(key, BUNDLE_NAME);
    }

    public static char getChar(String key)
    {
        return getCharacter(key, BUNDLE_NAME);
    }

    public static ImageIcon getIcon(String key)
    {
        return getIcon(Resource.class, key, BUNDLE_NAME, FULL_IMAGE_PATH);
    }
}
