/*
 * Event carrying a source and a world wide name string, returned unchanged by getWorldWideName.
 */
package zaltevo.shared;

import java.util.EventObject;

public class UpdateActionsEvent extends EventObject {

    String m_WorldWideName;
 
    public UpdateActionsEvent(Object source, String worldWideName)
    {
        super(source);
        m_WorldWideName = worldWideName;
    }

    public String getWorldWideName()
    {
        return m_WorldWideName;
    }

}
