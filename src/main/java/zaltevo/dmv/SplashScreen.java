/*
 * Shows a borderless splash window centred on the screen, with a background image from Resource
 * and a version label over it, and removes it when the owning application frame is first
 * activated. The constructor attaches that removal listener to the frame. display() then builds
 * and shows the window on the Swing event thread and blocks until that is done. The background
 * sits in the lowest layer of the layered pane and the label in a transparent content pane above
 * it.
 */
package zaltevo.dmv;

import zaltevo.trace.Trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashScreen extends JWindow
{
    // something to specify a default value
    private static final String DEFAULT = "DEFAULT";
    
    private JFrame m_ApplicationFrame = null;
    private JLabel m_Background = null; // The splash screen image.
    /**
     * Set from the background icon inside display(), and also used as the window's size.
     */
    private int m_BackgroundImageWidth;
    private int m_BackgroundImageHeight;
    
    public SplashScreen ( JFrame applicationFrame )
    {
        // The frame becomes the window's owner, and the listener attached to it is what later
        // hides and disposes this splash.
        super( applicationFrame ); // parent frame
        m_ApplicationFrame = applicationFrame;
        
        m_ApplicationFrame.addWindowListener
            (
                new MainWindowListener()
            );
    }
    
    // Hides and disposes the splash screen once the application frame is activated.
    class MainWindowListener extends WindowAdapter
    {
        /**
         * setVisible and dispose act on the enclosing SplashScreen, because WindowAdapter has no
         * such methods; removing the listener means only the first activation of the frame closes
         * the splash.
         */
        public void windowActivated(WindowEvent e)
        {
            setVisible( false );
            Window window = e.getWindow();
            window.removeWindowListener ( this );
            SplashScreen.this.dispose();
        }
    }
    
    public void display()
    {
        try
        {
            // invokeAndWait runs the build on the event dispatch thread and blocks the caller
            // until it finishes; exceptions from it are swallowed by the empty catch below,
            // leaving no splash shown.
            SwingUtilities.invokeAndWait(
                new Runnable()
                {
                    public void run()
                    {
                        Dimension screenDimension =
                            Toolkit.getDefaultToolkit().getScreenSize();
                        
                        // The cast expects Resource.getIcon to return an ImageIcon for this key;
                        // that icon's size fixes the window's size.
                        final ImageIcon imageIcon = (ImageIcon)Resource.getIcon
                            (
                                "SPLASH_SCREEN_BACKGROUND_IMAGE"
                            );
                        
                        String versionString = Resource.getString
                            (
                                "PRODUCT_VERSION"
                            );
                        
                        if ( versionString.equals ( DEFAULT ) )
                        {
                            try
                            {
                                // use the version stamp
                                versionString = VersionStamp.getVersion
                                    (
                                    ).substring
                                        (
                                            0,
                                            "x.x.x".length()
                                        );
                                versionString = Resource.getString
                                    (
                                        "VERSION"
                                    ) +
                                    " " +
                                    versionString;
                            }
                            catch (Exception e)
                            {
                                Trace.printf
                                    (
                                        79,
                                        "Invalid version string for splash screen - %s",
                                        new Object[] { VersionStamp.getVersion() }
                                    );
                            }
                        }
                        
                        JLabel versionTextLabel = new JLabel ( versionString );
                        versionTextLabel.setFont
                            (
                                Font.decode
                                    (
                                        Resource.getString
                                            (
                                                "VERSION_TEXT_FONT"
                                            )
                                    )
                            );
                        // Integer.decode accepts decimal, 0x or # hex and leading-0 octal, so
                        // "0xFF" and "255" both give 255; each channel must be 0 to 255 or the
                        // Color constructor throws, which display() swallows.
                        versionTextLabel.setForeground
                            (
                                new Color
                                    (
                                        Integer.decode
                                            (
                                                Resource.getString
                                                    (
                                                        "VERSION_TEXT_COLOR_R"
                                                    )
                                            ).intValue(),
                                        Integer.decode
                                            (
                                                Resource.getString
                                                    (
                                                        "VERSION_TEXT_COLOR_G"
                                                    )
                                            ).intValue(),
                                        Integer.decode
                                            (
                                                Resource.getString
                                                    (
                                                        "VERSION_TEXT_COLOR_B"
                                                    )
                                            ).intValue()
                                    )
                            );
                        // Both positions are hard-coded to CENTER, so each decode helper returns 0
                        // here.
                        versionTextLabel.setHorizontalTextPosition
                            (
                                decodeHorizontalTextPosition
                                    (
                                        // default = "CENTER"
                                        "CENTER"
                                    )
                            );
                        versionTextLabel.setVerticalTextPosition
                            (
                                decodeVerticalTextPosition
                                    (
                                        // default = "CENTER"
                                        "CENTER"
                                    )
                            );
                        // Coordinates are relative to the content pane, which has no layout
                        // manager, so only the bounds set below place the label.
                        int x = Integer.decode
                            (
                                Resource.getString
                                    (
                                        "VERSION_LABEL_X_LOCATION"
                                    )
                            ).intValue();
                        int y = Integer.decode
                            (
                                Resource.getString
                                    (
                                        "VERSION_LABEL_Y_LOCATION"
                                    )
                            ).intValue();
                        Dimension preferredSize =
                            versionTextLabel.getPreferredSize();
                        int preferredWidth = preferredSize.width;
                        
                        // x is the label's right edge: with x = 400 and a preferred width of 120
                        // the label spans 280 to 400, so longer version text grows leftward.
                        versionTextLabel.setBounds
                            (
                                x - preferredWidth,
                                y,
                                preferredWidth,
                                preferredSize.height
                            );
                        
                        m_BackgroundImageWidth = imageIcon.getIconWidth();
                        m_BackgroundImageHeight = imageIcon.getIconHeight();
                        int w = m_BackgroundImageWidth;
                        int h = m_BackgroundImageHeight;
                        // Centres the window, e.g. a 1920-pixel screen and a 600-pixel image give
                        // xLoc = (1920 - 600) / 2 = 660; an image wider than the screen gives a
                        // negative offset.
                        int xLoc = (screenDimension.width - w) / 2;
                        int yLoc = (screenDimension.height - h) / 2;
                        
                        setBounds ( xLoc, yLoc, w, h );
                        
                        m_Background = new JLabel ( imageIcon );
                        
                        m_Background.setOpaque ( true );
                        m_Background.setBounds
                            (
                                0,
                                0,
                                imageIcon.getIconWidth(),
                                imageIcon.getIconHeight()
                            );
                        // Place the background in a lower layer.
                        getLayeredPane().add
                            (
                                m_Background,
                                new Integer ( Integer.MIN_VALUE )
                            );
                        getLayeredPane().setOpaque ( true );
                        // A null layout lets the version label keep the bounds set above instead
                        // of being resized by a layout manager.
                        getContentPane().setLayout ( null );
                        getContentPane().add ( versionTextLabel );
                        // Keep the content pane transparent so the background shows through.
                        ( (JPanel)getContentPane() ).setOpaque ( false );
                        setVisible ( true );
                    }
                }
            );
        }
        catch ( Exception e ) {}
    }
    
    // Text alignment values as in SwingConstants:
    // CENTER 0, LEFT 2, RIGHT 4, TOP 1, BOTTOM 3.
    
    private int decodeHorizontalTextPosition ( String position )
    {
        // Any string other than LEFT or RIGHT, including CENTER, maps to 0; a null argument throws
        // NullPointerException.
        if ( position.equals ( "LEFT" ) ){
            return 2;
        }
        else if ( position.equals ( "RIGHT" ) ){
            return 4;
        }
        return 0;
    }
    
    private int decodeVerticalTextPosition ( String position )
    {
        // Any string other than TOP or BOTTOM maps to 0, matching CENTER.
        if ( position.equals ( "TOP" ) ){
            return 1;
        }
        else if ( position.equals ( "BOTTOM" ) ){
            return 3;
        }
        return 0;
    }
    
    /**
     * Standalone check: shows the splash over a frame that is never made visible, waits five
     * seconds, then exits; since the frame is never activated, the listener never hides the
     * splash.
     */
    public static void main ( String[] args )
    {
        JFrame frame = new JFrame();
        SplashScreen splash = new SplashScreen ( frame );
        splash.display();
        try
        {
            Thread.sleep ( 5000 );
        }
        catch ( InterruptedException e ) {}
        System.exit ( 0 );
    }
}// end SplashScreen Class
