package zaltevo.dmv.internal;

import zaltevo.shared.AlertInfo;

import java.util.Date;
import java.util.EventObject;

/**
 * Represents an event that indicates an alert was received by a dmv DomainNode.
 *
 *<p>NodeAlertEvents are passed by an intelligent DomainNode upon reception of alert.
 * 
 * This class inherits from java.util.EventObject.
 */
public class NodeAlertEvent extends EventObject
{
   
   /**link path alert*/
   static public final int TYPE_SA_LINK_ALERT = 0x00;
   
   /**other alert(s)*/
   static public final int TYPE_SA_ALERT = 0x01;
   
   /**the alert info*/
   private AlertInfo m_AlertInfo = null;
   
   /**the event type*/
   private int m_EventType       = -1;
   
   /**
    * Construction
    * @param alertInfo alert information
    * @param type alert type from above
    * @param source the source of the alert
    */
   public NodeAlertEvent(AlertInfo alertInfo, int type, DomainNode source)
   {
      super(source);
      m_AlertInfo = alertInfo;
      m_EventType = type;
   }
   
   /**
    * retrieve the alert info
    * @return the alert info
    */
   public AlertInfo  getAlertInfo()
   {
      return m_AlertInfo;
   }
   
   /**
    * retrieve the event type
    * @return the event type
    */
   public int  getEventType()
   {
      return m_EventType;
   }
   
   /**
    * get the source of the alert
    * @return DomainNode the alert's source
    */
   public Object getSource()
   {
      return source;
   }
   /**
    * return a string representing this event
    * @return string representing this event
    */
   public String  toString()
   {
      StringBuffer buf = new StringBuffer("The Source Node: ");
      // The cast assumes the source is a DomainNode, which the constructor enforces.
      buf.append(((DomainNode)source).getName());
      
      buf.append("The Date: ");
      // The date is taken when toString is called, not when the alert arrived.
      buf.append(new Date().toString());
      buf.append(" AlertInfo: ");
      buf.append(m_AlertInfo);
      return buf.toString();
   }
}
