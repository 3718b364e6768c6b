package zaltevo.dmv.internal;

import java.util.EventObject;

/**
 * Represents an event that indicates a node was updated.
 *<p>NodeStateChangeEvent are passed by a DomainNode notifies other DomainNodes of 
 * its change.
 * 
 * This class inherits from java.util.EventObject.
 */
public class NodeStateChangeEvent extends EventObject
{   
   /**name change event type*/
   static public final int NODE_NAME_CHANGE_EVENT = 0x01;
   /**state change event type*/
   static public final int NODE_STATE_CHANGE_EVENT = 0x02;
   /**staged firmware change event type*/
   static public final int NODE_STAGED_FW_CHANGE_EVENT  = 0x03;
   /**the event type*/
   private int m_EventType       = NODE_NAME_CHANGE_EVENT;
   
   /**
    * Construction
    * @param type - event type
    * @param source - source of the event
   */
   public NodeStateChangeEvent(int type, DomainNode source)
   {
      super(source);
      m_EventType = type;
   }
   
   /**
    * retrieve the event type
    * @return type of the event
    */
   public int  getEventType()
   {
      return m_EventType;
   }
   
   /**
    * retrieve the source of the event
    * @return the source of this event object
    */
   public Object getSource()
   {
      return source;
   }
   
   /**
    * retrieve the string representation of this object
    * @return string representing this object
    */
   public String  toString()
   {
      // Output is the source's text followed by the event type name. Values outside the three
      // constants print as unknown.
      StringBuffer buf = new StringBuffer(source.toString());
      switch(m_EventType)
      {
         case NODE_NAME_CHANGE_EVENT:
            buf.append("    NODE_NAME_CHANGE_EVENT");
            break;
         case NODE_STATE_CHANGE_EVENT:
            buf.append("    NODE_STATE_CHANGE_EVENT");
            break;
         case NODE_STAGED_FW_CHANGE_EVENT:
            buf.append("    NODE_STAGED_FW_CHANGE_EVENT");
            break;
         default:
            buf.append("    UNKNOWN TYPE");
            break;
      }
      return buf.toString();
   }
}
