package zaltevo.dmv.internal;

import java.util.EventObject;

/**
 * <p>The OperationProgressEvent will be passed into listeners<br>
 * when an operation event is received from the OperationProgressListener.
 */
public class  OperationProgressEvent extends EventObject
{
   /**operation started*/
   static public final int OPERATION_STARTED = 0;
   /**operation in progress*/
   static public final int OPERATION_PROGRESSING = 1;
   /**operation finished*/
   static public final int OPERATION_FINISHED = 2;
   /**the progress percentage*/
   private int m_Percent = -1;
   /**the event type as above*/
   private int m_EventType = -1;
   
   /**
    * Construction
    * @param eventSource - event's source
    * @param p - event's percentage
    * @param type - event's type
    */
   public OperationProgressEvent(Object eventSource, int p, int type)
   {
      super(eventSource);
      // The percentage is stored as given, with no range check. The default of -1 means "not set".
      m_Percent = p;
      m_EventType = type;
   }
   
   /**
    * returns the type of this event
    * @return the event type
    */
   public int getEventType()
   {
      return m_EventType;
   }
   
   /**
    * returns the percent amount for this event
    * @return the event's percentage
    */
   public int  getPercent()
   {
      return m_Percent;
   }
   
   /**
   * Override EventObject.getSource().
   * @return the current source of this event 
   */
   public Object getSource()
   {
      return source;
   }
   
   /**
    * returns the string representation of this object
    * @return string representing this object
    */
   public String  toString()
   {
      // Output is the class name, the event type name and the percentage. Any other type value
      // prints as unknown.
      StringBuffer buf = new StringBuffer(getClass().getName() + "\n");
      switch(m_EventType)
      {
         case OPERATION_STARTED:
            buf.append("Evet Type: OPERATION_STARTED");
            break;
         case OPERATION_PROGRESSING:
            buf.append("Evet Type: OPERATION_PROGRESSING");
            break;
         case OPERATION_FINISHED:
            buf.append("Evet Type: OPERATION_FINISHED");
            break;
         default:
            buf.append("Evet Type: UNKNOWN");
            break;
      }
      buf.append("\t Percent value: " + m_Percent + "\n");
      return buf.toString();
   }
}
