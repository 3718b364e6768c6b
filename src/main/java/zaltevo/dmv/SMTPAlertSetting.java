package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.trace.Trace;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * SMTPAlertSetting
 * 
 * Notification setting for event alerts to be sent by a specific host using SMTP
 * (AlertSetting implementation).
 * 
 * Notification Window Setting:
 * 
 * A notification window represents the minimum length of time that shall elapse between the
 * sending of an alert and the sending of the next alert.
 * 
 * Information To Include Setting:
 * 
 * This property describes the information sent by the sending host as part of the alert.
 *  
 * Valid Values:
 *  
 * event (including event details) only (default) 
 * event (including event details) and controller information 
 * event (including event details), controller information, and support bundle 
 *  
 * Value
 *  
 *  Name 
 *  Value
 *  
 *  Text Mapping 
 *  
 *  EVENT_ONLY 
 *  100 
 *  Event only
 *  
 *  EVENT_AND_PROFILE 
 *  101 
 *  Event plus controller information  
 *  
 *  EVENT_AND_SUPPORT 
 *  102
 *  Event plus support bundle
 */
public  class SMTPAlertSetting  implements Serializable, AlertSetting {
  
  /**
   * Email only - no controller information.
   */
  public final static int EVENT_ONLY          = 100;
  
  /**
   * Email and include controller information.
   */
  public final static int EVENT_AND_PROFILE   = 101;
  
  /**
   * Email and include controller information and support bundle.
   */
  public final static int EVENT_AND_SUPPORT   = 102;
  
  /**
   * Send every notification event.
   */
  
  public final static int EVERY_EVENT   = 0;
  
  /**
   * Send every 2 hours maximum.
   */
  
  public final static int EVERY_2_HOURS = 2;
  
  /**
   * Send every 4 hours maximum.
   */

  public final static int EVERY_4_HOURS = 4;
  
  /**
   * Send every 8 hours maximum.
   */

  public final static int EVERY_8_HOURS = 8;
  
  /**
   * Send every 12 hours maximum.
   */

  public final static int EVERY_12_HOURS = 12;
  
  /**
   * Send every 24 hours maximum.
   */

  public final static int EVERY_24_HOURS = 24;
  
  /**
   * Seconds per minute = 60
   */
  
  private final static int SECONDS_PER_MINUTE = 60;
  
  /**
   * Minutes per hour = 60
   */
  
  private final static int MINUTES_PER_HOUR = 60;
  
  private static final long serialVersionUID = -6536143814421382095L;

  private String m_EmailAddr;
  
  private int m_Version = 1;
  
  private int m_InformationToInclude = EVENT_ONLY;
  
  private int m_NotificationFrequency = EVERY_EVENT;
  
  // The original inclusion information and notification frequency from the data store.
  // To save time, we do not make the other update on the data member m_InformationToInclude and m_NotificationFrequency.
  private int m_OriginalInformationToInclude = EVENT_ONLY;
  
  private int m_OriginalNotificationFrequency = EVERY_EVENT;
  
  // Tell us whether m_InformationToInclude and m_NotificationFrequency are in the data store or not
  // otherwise the first value set to typeCustomAlertValues will have no effect on the data store.
  // and this will make someone mistake that they had typeCustomAlertValues set when they really didnt.
  private boolean m_IsIncludeAndFrequencyInDataStore;
  
  /**
   * Leaves include and frequency at EVENT_ONLY and EVERY_EVENT with the data-store flag false, so
   * a later set is not taken to be stored already.
   */
  public SMTPAlertSetting (String emailAddr)
  {
    m_EmailAddr = emailAddr;
  }

  public SMTPAlertSetting (
                           String emailAddr, 
                           int informationToInclude,
                           int notificationFrequency)
  {
    m_EmailAddr = emailAddr;
    // Include must be set before frequency, because setNotificationFrequency rejects any value
    // other than EVERY_EVENT while include is EVENT_ONLY. Reversing these lines would drop, for
    // example, EVERY_4_HOURS given with EVENT_AND_SUPPORT.
    setInformationToInclude(informationToInclude);
    setNotificationFrequency(notificationFrequency);
    // Snapshots the accepted values, not the arguments, so the originals match what the setters
    // kept.
    setOriginalInfoFreqValues();
    m_IsIncludeAndFrequencyInDataStore = true;
  } 
  
  /**
   * Records the current include and frequency as the baseline that the original getters report.
   */
  public void setOriginalInfoFreqValues()
  {
    m_OriginalInformationToInclude = m_InformationToInclude; 
    m_OriginalNotificationFrequency = m_NotificationFrequency; 
  } 
 
  public int getOriginalInformationToInclude()
  {
    return m_OriginalInformationToInclude;
  }
  
  public int getOriginalNotificationFrequency()
  {
    return m_OriginalNotificationFrequency;
  }
 
  public int getType()
  {
    // Always returns 0, whatever the destination.
    return 0;
  }
  
  public Object getDestination()
  {
    return m_EmailAddr;
  } 
  
  /**
   * Ignores its argument and leaves the address unchanged; setEmailAddress is the setter that
   * takes effect.
   */
  public void setDestination(Object destinationData)
  {
    
  }

  public void setEmailAddress(Object destinationData)
  {    
    // Stores the argument's toString form; a null argument throws NullPointerException.
    m_EmailAddr = destinationData.toString();
  }
  
  public int getNotificationFrequency()
  {
    return m_NotificationFrequency;
  }
  
  public void setNotificationFrequency(int value)
  {
    // Unsupported values are dropped silently and the previous frequency stays in place.
    if (! isNotificationFrequencyValueSupported(value))
      return;
    
    // If the informationToInclude is EVENT_ONLY, then the notification frequency must be EVERY_EVENT.
    if (getInformationToInclude() == EVENT_ONLY  && value != EVERY_EVENT)
      return; 
    
    // Invariant kept by both setters: while include is EVENT_ONLY, frequency is EVERY_EVENT.
    m_NotificationFrequency = value;
  }
  
  public boolean getIsIncludeAndFrequencyInDataStore()
  {
    return m_IsIncludeAndFrequencyInDataStore;
  }
  
  public void setIsIncludeAndFrequencyInDataStore()
  {
    m_IsIncludeAndFrequencyInDataStore = true;
  }
  
  public long getDelayInSeconds()
  {
    // The frequency is in hours, so hours times 3600 gives seconds. For example, EVERY_12_HOURS
    // gives 12 * 60 * 60 = 43200 and EVERY_EVENT gives 0. The product is int arithmetic widened to
    // long afterwards, which is fine for the supported range of at most 24.
    return m_NotificationFrequency * SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
  }
  
  public int getInformationToInclude()
  {
    return m_InformationToInclude;
  }

  public void setInformationToInclude(int value)
  {
    // An unsupported value leaves both include and frequency unchanged.
    if (! isInformationToIncludeValueSupported(value))
      return;
    
    // Here the frequency is forced back to EVERY_EVENT when switching to EVENT_ONLY, so the
    // invariant holds whatever order the setters are called in.
    m_InformationToInclude = value;
    
    // Information to Include setting is EVENT_ONLY, then always set the Notification frequency to 0.
    if (value == EVENT_ONLY && getNotificationFrequency() != EVERY_EVENT)
      m_NotificationFrequency = EVERY_EVENT;   
  }
  
  /**
   * toString
   * 
   * Produce a string describing the alert setting.  Intended for use in trace output.
   * 
   * @return
   */
  
  public String toString()
  {
    return getClass().getName() + ": " + "Email Destination Address = " + m_EmailAddr;
  }
  
  /**
   * getDestinationDisplay
   * 
   * Returns a descriptive string containing the specified destination.
   * 
   * @return
   */
  
  public String getDestinationDisplay ()
  {
    // Gives the text "null" for display instead of a null reference.
    if (m_EmailAddr == null)
      return "null"; 
    return m_EmailAddr;
  }
    
  /**
   * 
   * @param  int informationToInclude, describe informationToMail
   *               value must be one of the following:
   *  
   *                  EVENT_AND_PROFILE
   *                  EVENT_AND_SUPPORT
   *                  EVENT_ONLY
   *  
   *                   
   * @return String
   * 
   * getInformationToIncludeStringFor
   * 
   */
  
  public static String getInformationToIncludeStringFor(int informationToInclude)
  {
    switch (informationToInclude)
    {
      case EVENT_ONLY:
        return SalsaResource.getString("EMAIL_ALERTS_EVENT_ONLY");
      case EVENT_AND_PROFILE:
        return SalsaResource.getString("EMAIL_ALERTS_EVENT_PLUS_PROFILE");
      case EVENT_AND_SUPPORT:
        return SalsaResource.getString("EMAIL_ALERTS_EVENT_PLUS_SUPPORT");
      default:
        // Do not localize the following string.  It is being sent to a trace file.
        if (Trace.isTracing(79))
        {
          Trace.println(
                        79,
                        "SMTPAlertSetting - Unexpected information to include value : " 
                        + informationToInclude);
        }
        // An unknown value gives an empty string rather than null, so callers can concatenate it
        // directly.
        return new String();
    }
  }
  
  /**
   * isInformationToIncludeValueSupported
   * 
   * 
   * @param value
   * 
   * @return boolean
   * 
   */
  
  public static boolean isInformationToIncludeValueSupported(int value)
  {
    boolean valueIsSupported;
    
    switch (value)
    {
      case EVENT_ONLY:
      case EVENT_AND_PROFILE:
      case EVENT_AND_SUPPORT:
        valueIsSupported = true;
        break;
      default:
        valueIsSupported = false;
        break;
    }
    
    return valueIsSupported;
  }
  
  /**
   * getNotificationFrequencyStringFor
   * 
   * 
   * @param int notificationFrequency, describe Notification Frequency
   *               value must be one of the following:
   *  
   *                  EVERY_EVENT
   *                  EVERY_2_HOURS
   *                  EVERY_4_HOURS
   *                  EVERY_8_HOURS
   *                  EVERY_12_HOURS
   *                  EVERY_24_HOURS
   *  
   *                   
   * @return String
   * 
   */
  
  public static String getNotificationFrequencyStringFor(int notificationFrequency)
  {

    if (! isNotificationFrequencyValueSupported(notificationFrequency))
    {
      // Value is not valid so put out a diagnostic to the trace file and return an empty string.
      
      if (Trace.isTracing(79))
      {
        // Do not localize the following string.  It is being sent to a trace file.
        Trace.println(
                      79,
                      "SMTPAlertSetting - Unexpected notification frequency value : " 
                      + notificationFrequency);
      }
      
      return new String();
    }
    
    // EVERY_EVENT has its own text; every other supported value is an hour count put into the
    // pattern. For example, 8 becomes "8" as argument {0}.
    if (notificationFrequency == EVERY_EVENT)
    {
      return SalsaResource.getString("EMAIL_ALERTS_EVERY_EVENT");
    }
    else
    {
      Object objs [] = new Object[1];
      objs[0] = String.valueOf(notificationFrequency);
      return MessageFormat.format(SalsaResource.getString("EMAIL_ALERTS_EVERY_X_HOURS"), objs );
    }
  }
  
  /**
   * isNotificationFrequencyValueSupported
   * 
   * 
   * @param value
   * 
   * @return boolean
   * 
   */
  
  public static boolean isNotificationFrequencyValueSupported(int value)
  {
    boolean valueIsSupported;
    
    switch (value)
    {
      case EVERY_EVENT:
      case EVERY_2_HOURS:
      case EVERY_4_HOURS:
      case EVERY_8_HOURS:
      case EVERY_12_HOURS:
      case EVERY_24_HOURS:
        valueIsSupported = true;
        break;
      default:
        valueIsSupported = false;
        break;
    }
    
    return valueIsSupported;
  }
  
  public boolean equals(Object obj)
  {
    if (obj instanceof SMTPAlertSetting)
    {
      SMTPAlertSetting setting = (SMTPAlertSetting) obj;
      // Equality is by address only, case-insensitive; include and frequency are ignored. A null
      // address on this object throws NullPointerException. hashCode is overridden to match.
      return m_EmailAddr.equalsIgnoreCase(setting.m_EmailAddr);
    }
    return false;
  }
  
  public int hashCode()
  {
    int h = 0;
    if (m_EmailAddr != null)
    {
      for (int i = 0; i < m_EmailAddr.length(); )
      {
        int cp = m_EmailAddr.codePointAt(i);
        h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
        i += Character.charCount(cp);
      }
    }
    return h;
  }
  
  /**
   * update
   * 
   * Update the receiver to match the specified alert setting.
   * 
   * @param setting
   */
  
  public void update(SMTPAlertSetting setting)
  {   
    // The originals are copied from the other setting's current values, not its originals, so the
    // copied state becomes the new baseline. The data-store flag is not copied.
    m_EmailAddr = setting.m_EmailAddr;
    m_InformationToInclude = setting.m_InformationToInclude;
    m_NotificationFrequency = setting.m_NotificationFrequency;
    m_OriginalInformationToInclude = setting.m_InformationToInclude;
    m_OriginalNotificationFrequency = setting.m_NotificationFrequency;
    m_Version = setting.m_Version;
}
  
}
