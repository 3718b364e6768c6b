package zaltevo.shared;

import zaltevo.trace.Trace;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Action;

public class FrameworkActionMap implements ActionConstants
{
    private static HashMap m_ActionMap = null;

    /**
     * Group object to a map of action name to Action. Weak keys let a group's actions go once
     * nothing else holds the group.
     */
    private static Map m_ActionNameToObjectMap = 
        new WeakHashMap();

    /**
     * Used to find the group whose actions belong to a given array WWN.
     */
    private static ArrayToGroupLookup m_GroupLookup = null;

    private FrameworkActionMap()
    {
        
    }

    // <editor-fold defaultstate="collapsed" desc="Create Action Map">
    private static void createActionMap()
    {
        /**
         * Get the contents of ActionConstants so we can create a map of
         * action name --> action identifer
         */
        Field[] actionListRoleMapLookup = ActionConstants.class.getFields();

        // Rebuilt from the public fields of ActionConstants, read in pairs. Starting at index 1,
        // field i must hold the int identifier and field i+1 the action name string, so reordering
        // fields in that interface silently breaks the map.
        m_ActionMap = new HashMap();
        
        // Stepping by two from index 1 reads field i+1, so the field count must stay odd or the
        // last pass throws and is traced like any other bad pair.
        for (int i = 1; i < actionListRoleMapLookup.length; i += 2)
        {
            try
            {
                m_ActionMap.put(actionListRoleMapLookup[i + 1].get(null),
                        new Integer(actionListRoleMapLookup[i].getInt(null)));
            }
            catch (Exception e)
            {
                // A pair that fails to read is traced and skipped, leaving the rest of the map
                // intact.
                Trace.printStackTrace(79, e);
            }
        }
    }
    // </editor-fold>

    public static void registerArrayToGroupMapper(ArrayToGroupLookup mapper)
    {
        m_GroupLookup = mapper;
    }

    // <editor-fold defaultstate="collapsed" desc="get Action Identifer">
    /**
     * Return the integer representation of the action associated with the given
     * name.
     * 
     * @param actionName The name of the action.
     * 
     * @return The integer associated with the given action. 0 if no relationship
     *         was found.
     */
    public static int getActionIdentifier(String actionName)
    {
        Integer result = (Integer)getActionMap().get(actionName);

        // Unknown names yield 0, so 0 must not be used as a real action identifier.
        return (result == null ? 0 : result);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="get Action Object">
    /**
     * Return the Action associated with the given name.
     * 
     * @param actionName the name of the action to be retrieved. This name must
     *            match the String field in ActionConstants for the given action
     *            you wish to retrieve.
     * 
     * @return The Action requested if populated. <code>null</code> will be
     *         returned if no action was populated with the given name.
     */
    public static Action getActionObject(byte[] wwn, String actionName)
    {
        // Requires a mapper registered through registerArrayToGroupMapper first; otherwise this
        // line throws outside the catch below.
        Object group = m_GroupLookup.getGroupForArrayWWN(
            m_ActionNameToObjectMap.keySet(), wwn);
        Action result = null;
        try
        {
            // A null group or a group with no actions ends up in the catch, and the method returns
            // null.
            result = (Action)((Map)m_ActionNameToObjectMap.get(group)).
                    get(actionName);
        }
        catch(NullPointerException e)
        {
            if (Trace.isTracing(79))
            {
                Trace.println(79, MessageFormat.format("FrameworkActionMap - could not map action - WWN may not " +
                        "be valid or group was not added to the map\nAction = %1 group = %2", 
                        actionName, group));
                Trace.printStackTrace(79, e);
            }
        }

        return result;
    }

    // <editor-fold desc="get Action Object">
    /**
     * Return the Action associated with the given name from the first
     * registered group.
     * 
     * @param actionName the name of the action to be retrieved. This name must
     *            match the String field in ActionConstants for the given action
     *            you wish to retrieve.
     * 
     * @return The Action requested if populated. <code>null</code> will be
     *         returned if no action was populated with the given name.
     */
    public static Action getActionObject(String actionName)
    {
        // Takes whatever group the weak map yields first, which has no set order. With no groups
        // registered this throws NoSuchElementException.
        Object group = m_ActionNameToObjectMap.keySet().iterator().next();

        return (Action)((Map)m_ActionNameToObjectMap.get(group)).
                get(actionName);
    }
    // </editor-fold>

    public static Set getAllActions()
    {
        return getActionMap().keySet();
    }

    // <editor-fold defaultstate="collapsed" desc="get Action Map">
    /**
     * @return The action dictionary - action name to
     *         <code>Integer</code> (Action identifer) (never <code>null</code>).
     */
    public static HashMap getActionMap()
    {
        // Built lazily on first use with no locking, so concurrent first calls may each build the
        // map.
        if (m_ActionMap == null)
        {
            createActionMap();
        }

        return m_ActionMap;
    }
    // </editor-fold>

    public static Action putActionObject(Object group, String actionName,
            Action action)
    {
        Map map = (Map)m_ActionNameToObjectMap.get(group);
        // The first action put for a group creates that group's entry.
        if (map == null)
        {
            map = new HashMap();
            m_ActionNameToObjectMap.put(group, map);
        }
        // Returns the Action this replaced under that name, or null if there was none.
        return (Action)map.put(actionName, action);
    }

    /**
     * The interface is used by the FrameworkActionMap to lookup the group that 
     * provides access to specific actions for a specific array wwn.
     *
     */
    public interface ArrayToGroupLookup
    {
        public Object getGroupForArrayWWN(Set keySet, byte[] wwn);
    }

}
