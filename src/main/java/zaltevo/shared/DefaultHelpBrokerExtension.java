package zaltevo.shared;

import zaltevo.trace.Trace;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class is used to refine standard functions provided by the default help broker and 
 * more natural for UnixView realization
 * 
 */
public class DefaultHelpBrokerExtension extends DefaultHelpBroker{
	/**
	 * Keys that we use to save help preferences
	 */
	public static final String HELP_WINDOW_SIZE_KEY = "zaltevo.shared.DefaultHelpBrokerExtension_SIZE";
	public static final String HELP_WINDOW_LOCATION_KEY = "zaltevo.shared.DefaultHelpBrokerExtension_LOCATION";
    
    /**
     * Constructor
     */
    public  DefaultHelpBrokerExtension(final HelpSet helpSet){
        super(helpSet);
    }
    
    /**
     * Constructor
     */
    public  DefaultHelpBrokerExtension(){
        super();
    }
    
    /**
     * Method supplying preference store that will be used to retrieve and to save the help
     * window size and location.
     * @param store application preference storage
     */
    public void setPreferenceStore( GenericPreferenceStore store )
    {
        // A store that is also a Hashtable is used through the direct table path; other stores are
        // reached by reflection.
        if( store instanceof Hashtable )
            m_PreferenceHashtable = (Hashtable) store;
        else
            m_Preferences = store;
    }

    public void setPreferenceHashtable( Hashtable storeHashtable )
    {
        m_PreferenceHashtable = storeHashtable;
    }
	
    public void setArrayWWN( byte[] wwn )
    {
        m_WWN = wwn;
    }

    public void setApplicationIcon( Icon icon )
	{
		m_ApplicationIcon = icon;
	}
	
    /**
     * Method that should be called after application preferences are set
     * to recover help presentation size and location
     */
    public void restorePreferences()
    {
        Point location = null;
        Dimension size = null;

        location = (Point) getPreferenceFromPreferenceStore( HELP_WINDOW_LOCATION_KEY );
        size = (Dimension) getPreferenceFromPreferenceStore( HELP_WINDOW_SIZE_KEY );
        
        if( location!=null  )
        {
            super.setLocation(location);
        }

        if( size!=null )
        {
            super.setSize( size );
        }
    }
    
    /**
     * Override to set application icon on help window and to store size and location
     * to preferences when the help window is closed
     */ 
    public void initPresentation()
    {
        // Must run before super.initPresentation so the chosen presentation is in place when the
        // window is built.
        workaroundForWin2008Bug();
        super.initPresentation();

        Window window = getWindowPresentation().getHelpWindow();
	    if( m_ApplicationIcon !=null )
	    {
            // For a dialog presentation the icon goes on its owning frame; the icon must be an
            // ImageIcon or the cast throws.
            if( window instanceof Dialog)
                JOptionPane.getFrameForComponent( window ).setIconImage( ((ImageIcon)m_ApplicationIcon).getImage() );
            else
                ((Frame) window).setIconImage( ((ImageIcon)m_ApplicationIcon).getImage() );
        }

        // Saves geometry when the user closes the window, which does not go through
        // setDisplayed(false).
        m_WindowListener = new WindowAdapter() 
        {
	        public void windowClosing(WindowEvent event) 
	        {
		        m_LastLocation = getWindowPresentation().getHelpWindow().getLocation();
		        m_LastSize = getWindowPresentation().getHelpWindow().getSize();
		        storeWindowPreferences(getWindowPresentation().getHelpWindow());
	        }
        };
        window.addWindowListener( m_WindowListener );
    }
 
    public void setDisplayed(boolean state)
    {
        if(!state)
        {
            // Captured before hiding, so the next show can restore the same place and size.
            m_LastLocation = getWindowPresentation().getHelpWindow().getLocation();
            m_LastSize = getWindowPresentation().getHelpWindow().getSize();
            storeWindowPreferences(getWindowPresentation().getHelpWindow());
        }

        // Cleared on every change so the help window is not tied to a previously active window.
        getWindowPresentation().setActivationWindow(null);
        super.setDisplayed(state);
        
        // Applied after super.setDisplayed so the saved geometry overrides what the presentation
        // sets on showing.
        if(state)
        {        
            // set saved location, if any
            if(m_LastLocation != null)
                super.setLocation(m_LastLocation);
            // set saved size, if any
            if(m_LastSize != null)
                super.setSize(m_LastSize);
        }
    }
  
    public void dispose()
    {
        if( getWindowPresentation() != null )
        {
            getWindowPresentation().getHelpWindow().removeWindowListener( m_WindowListener );
            m_WindowListener = null;
            getWindowPresentation().destroy();
        }
		m_Preferences = null;
    }

    /**
	 * Procedure to store help window location and size to prefereence store
	 * @param window - the help window
	 */
	private void storeWindowPreferences(Window window)
	{
        Point location = window.getLocation();
        Dimension size =window.getSize();
			
		savePreferenceToPreferenceStore( HELP_WINDOW_LOCATION_KEY, location );
		savePreferenceToPreferenceStore( HELP_WINDOW_SIZE_KEY, size );
	}

    /**
     * Procedure for getting prefrences
     * @param key 
     * @return retrieved or null object
     */
    private Object getPreferenceFromPreferenceStore( String key )
    {
        Class[] argClasses = { Object.class };
        Object[] arg = { key };
        Method m = null;
        Object retrievedObject = null;

		// Lookup order is array preference by WWN, then the hashtable, then the reflective store;
		// the first one set wins.
		if( m_WWN!=null )
		{
			return( PreferenceStore.getArrayPreference( m_WWN, key ) );
		}

        if( m_PreferenceHashtable!=null )
        {
            return( m_PreferenceHashtable.get( key ));
        }

        
        if( m_Preferences!=null )
        {
            try
            {
                // Looked up reflectively as a public get(Object) on the store's runtime class; any
                // failure yields null.
                m = m_Preferences.getClass().getMethod( "get", argClasses );
                if( m!=null )
                    retrievedObject = m.invoke( m_Preferences, arg );
            }
            catch( Exception ex)
            {
                Trace.println( 79, "DefaultHelpBrokerExtension - caught exception getting preference: " + key );
            }
        }
        
        return( retrievedObject );
    }

    
    /**
     * Procedure for saving prefrences
     * @param key 
     * @param theObject value to save
     */
    private void savePreferenceToPreferenceStore( String key, Object theObject )
    {
        Class[] argClasses = { Object.class, Object.class};
        Object[] arg = { key, theObject };
        Method m = null;

		// Saving follows the same order as reading, so values land where
		// getPreferenceFromPreferenceStore looks first.
		if( m_WWN!=null )
		{
			PreferenceStore.putArrayPreference( m_WWN, key, theObject );
            return;
		}

        if( m_PreferenceHashtable!=null )
        {
            m_PreferenceHashtable.put( key, theObject );
            return;
        }
        
        if( m_Preferences!=null )
        {
            try
            {
                m = m_Preferences.getClass().getMethod( "put", argClasses );
                if( m!=null )
                    m.invoke( m_Preferences, arg );
            }
            catch( Exception ex)
            {
                Trace.println( 79, "DefaultHelpBrokerExtension - caught exception saving preference." + key );
            }
        }
    }

	/**
	 * Method to check if running under Windows version 6 and apply appropriate workaround
	 * to used JavaHelp if need be: the No Print Presentation is used there,
	 * so that printing is not offered by the help window.
	 */
	private void workaroundForWin2008Bug() {
		// Matches any Windows release whose version string starts with 6.
		if( (System.getProperty("os.name").toLowerCase().startsWith("windows") &&
				System.getProperty("os.version").startsWith("6"))) {
			HelpSet helpSet = getHelpSet();
			if (helpSet != null) {
				 HelpSet.Presentation hsNoPrint =
						 helpSet.getPresentation("No Print Presentation");
				 if( hsNoPrint != null ) {
					 setHelpSetPresentation( hsNoPrint );
				 } else {
				     if( Trace.isTracing( 54 ) ) {
						 Trace.println( 54 ,"No Print Presentation in .hs files");
					 }
				 }
			}
		}
	}


    private  WindowListener m_WindowListener = null;

	/**
     * Location and size of toplevel help window
     */
    private Point m_LastLocation = null;
    private Dimension m_LastSize = null;

    
    /**
     * Application preference storage
     */
    private  GenericPreferenceStore m_Preferences = null;
    private  Hashtable m_PreferenceHashtable = null;


    private byte[] m_WWN; 
    
	/**
	 * The icon to be used in help window
	 */
	private Icon m_ApplicationIcon;
}
