package zaltevo.v1060api09.shared;

import java.awt.Toolkit;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Small helpers of the shared kit.
 */
public final class Utilities
{
    /** The longest storage array name. */
    private static final int MAX_NAME_LENGTH = 30;

    private Utilities()
    {
    }

    /**
     * Returns the address of the file in the class path folder that best fits the locale:
     * name_language_COUNTRY.ext, then name_language.ext, then name.ext; null when none exists.
     *
     * @param locale the locale, or null for the default one
     * @param path the folder, like "/zaltevo/samworks/gui/"
     */
    public static URL createLocalizedURL(String fileName, Locale locale, String path)
    {
        Locale l = (locale != null) ? locale : Locale.getDefault();
        // Only the last dot splits off the extension: "help.page.html" gives base "help.page" and
        // extension ".html".
        int dot = fileName.lastIndexOf('.');
        String base = (dot < 0) ? fileName : fileName.substring(0, dot);
        String extension = (dot < 0) ? "" : fileName.substring(dot);
        // For Locale.FRANCE and "a.html" the candidates are "a_fr_FR.html", "a_fr.html", "a.html".
        // A locale with no country gives "a_fr_.html" first.
        String[] candidates = {
            base + "_" + l.getLanguage() + "_" + l.getCountry() + extension,
            base + "_" + l.getLanguage() + extension,
            fileName
        };
        for (int i = 0; i < candidates.length; i++)
        {
            URL url = Utilities.class.getResource(path + candidates[i]);
            if (url != null)
            {
                return url;
            }
        }
        return null;
    }

    /**
     * Tells whether the default language has no texts in this program, which then runs in English.
     */
    public static boolean isLanguageRestrictedOnPlatform()
    {
        Locale locale = Locale.getDefault();
        // English never counts as restricted, and no bundle is loaded for it.
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
        {
            return false;
        }
        ResourceBundle bundle = ResourceBundle.getBundle("zaltevo.v1060api09.shared.SharedStrings", locale);
        // With no bundle for the language, getBundle gives a fallback whose locale has another
        // language. That difference means this program has no texts for the language.
        return !bundle.getLocale().getLanguage().equals(locale.getLanguage());
    }

    /**
     * Tells whether Windows shows its classic look rather than an XP theme.
     */
    public static boolean usingXPClassic()
    {
        Object themeActive = Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");
        // Only a Boolean false counts. Where the property is missing (null), the result is false.
        return Boolean.FALSE.equals(themeActive);
    }

    /**
     * Tells whether the text may be a storage array name: 1 to 30 letters, digits, underscores
     * and hyphens.
     */
    public static boolean isNameValid(String name)
    {
        // Null, empty and over-30-character texts fail before any character is checked.
        if (name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH)
        {
            return false;
        }
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII, so
            // "é" passes.
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-')
            {
                return false;
            }
        }
        return true;
    }
}
