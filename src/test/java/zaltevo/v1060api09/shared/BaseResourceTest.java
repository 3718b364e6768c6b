/*
 * BaseResource.getString looks a key up in the package bundle, then, when the last flag is true,
 * in the global bundle; if neither yields it, it returns the key itself.
 */
package zaltevo.v1060api09.shared;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class BaseResourceTest
{
    private static final String BUNDLE = "zaltevo/v1060api09/shared/TestStrings";
    private static final String GLOBAL = "zaltevo/dmv/DmvStrings";

    @Test
    public void stringFallsBackFromPackageToGlobalBundleThenToKey()
    {
        assertEquals("Package version", BaseResource.getString("VERSION", BUNDLE, Locale.ROOT, GLOBAL, true));
        // PRODUCT_VERSION is missing from the package bundle and found in the global one.
        assertEquals("DEFAULT", BaseResource.getString("PRODUCT_VERSION", BUNDLE, Locale.ROOT, GLOBAL, true));
        // With the flag false the global bundle is skipped, so the key comes back.
        assertEquals("PRODUCT_VERSION", BaseResource.getString("PRODUCT_VERSION", BUNDLE, Locale.ROOT, GLOBAL, false));
        assertEquals("NO_SUCH_KEY", BaseResource.getString("NO_SUCH_KEY", BUNDLE, Locale.ROOT, GLOBAL, true));
        // getCharacter gives a space for a key found in neither bundle.
        assertEquals(' ', BaseResource.getCharacter("NO_SUCH_KEY", BUNDLE, GLOBAL));
    }
}
