package zaltevo.shared;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The action table of the Simplicity framework: FrameworkActionMap reads ActionConstants in pairs.
 */
public class FrameworkActionMapTest
{
    @Test
    public void everyActionNameMapsToTheIdentifierBeforeIt() throws Exception
    {
        Field[] fields = ActionConstants.class.getFields();
        assertEquals(1 + 2 * ActionConstants.ACTION_COUNT, fields.length);
        for (int i = 1; i < fields.length; i += 2)
        {
            assertEquals((String) fields[i + 1].get(null), fields[i].getInt(null),
                         FrameworkActionMap.getActionIdentifier((String) fields[i + 1].get(null)));
        }
        assertEquals(ActionConstants.ACTION_COUNT, FrameworkActionMap.getAllActions().size());
        assertEquals(5, FrameworkActionMap.getActionIdentifier("refreshLink"));
    }

    @Test
    public void anUnknownActionHasNoIdentifier()
    {
        assertEquals(0, FrameworkActionMap.getActionIdentifier("noSuchAction"));
    }
}
