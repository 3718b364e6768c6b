package zaltevo.fwutility;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AbstractDownloadProgressThread
	extends Thread
{
	// Property names fired to listeners that want to keep up to date
	// with the download and activation activity
	public static final String FW_DOWNLOAD_START = "FW_DOWNLOAD_START";
    public static final String FW_DOWNLOAD_COMPLETE = "FW_DOWNLOAD_COMPLETE";
    public static final String FW_DOWNLOAD_PERCENT_COMPLETE = "FW_DOWNLOAD_PERCENT_COMPLETE";
	public static final String FW_DOWNLOAD_ERROR = "FW_DOWNLOAD_ERROR";
    public static final String FW_ACTIVATION_START = "FW_ACTIVATION_START";
    public static final String FW_ACTIVATION_COMPLETE = "FW_ACTIVATION_COMPLETE";
    public static final String FW_ACTIVATION_TIMEOUT = "FW_ACTIVATION_TIMEOUT";
    public static final String FW_ACTIVATION_ERROR = "FW_ACTIVATION_ERROR";
    public static final String FW_QUIESCENCE_NOT_ACHIEVED = "FW_QUIESCENCE_NOT_ACHIEVED";
    public static final String FW_PASSWORD_FAILED = "FW_PASSWORD_FAILED";

    /**
     * Progress modes: download only, activate only, or both.
     */
    public static final int DOWNLOAD_PROGRESS = 0;
    public static final int ACTIVATE_ONLY_PROGRESS = 1;
    public static final int DOWNLOAD_AND_ACTIVATE_PROGRESS = 2;

    /*
	 * A PropertyChange support used to notify registered listeners.
	 */
    protected PropertyChangeSupport m_PropertyChangeSupport;

    /**
     * Subclasses must create m_PropertyChangeSupport themselves; this class never creates it, so
     * the listener methods throw NullPointerException until it is set.
     */
    public abstract void run();
    /**
     * Identifies which array this progress thread reports on, so listeners can tell events from
     * several arrays apart.
     */
    public abstract byte[] getArrayWWN();

    /**
     * Adds a PropertyChangeListener  for the specified property.
     * @see java.beans.PropertyChangeSupport
     */
    public void addPropertyChangeListener (String propName,
    									   PropertyChangeListener newListener)
    {
        m_PropertyChangeSupport.addPropertyChangeListener (propName, newListener);
    }

    /**
     * Add a PropertyChangeListener to the listener list.
     *
     * The listener is registered for all properties.
     */
     public void addPropertyChangeListener (PropertyChangeListener newListener)
    {
        m_PropertyChangeSupport.addPropertyChangeListener (newListener);
    }


	/**
	 * Remove a PropertyChangeListener.
	 *
	 * @see java.beans.PropertyChangeSupport
	 */
     public void removePropertyChangeListener (PropertyChangeListener newListener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener (newListener);
    }


    public void removePropertyChangeListener (String propName,
    										   PropertyChangeListener newListener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener (propName, newListener);
    }


}
