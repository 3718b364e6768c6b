package zaltevo.trace.prefs;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.PreferenceFileHandler;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.shared.wizard.MessagePanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is used to set the parameters of the file and memory handler
 * of the LoggingUtilities.
 */
public class TraceSettingsDialog extends DialogPanel implements UserInterfaceConstants
{
    /**
     * Default number of record in the memory handler
     */
    public static final int DEFAULT_MAXIMUM_MEMORY_SIZE = 1000;
    
    /**
     * The logging property name of the console handlers to use for getting the value
     * for the console handler level.
     */
    private static final String CONSOLE_HANDLER_CLASS_NAME = 
        ConsoleHandler.class.getName();
    
    /**
     * The property name used for setting the console handler level.
     */
    public static final String CONSOLE_HANDLER_LEVEL = CONSOLE_HANDLER_CLASS_NAME+
            Resource.getString( "LEVEL_PROPERTY_SUFFIX" );
    
    /**
     * The default column size of the column that holds all of these text fields.
     */
    private static final int DEFAULT_NUMBER_COLUMNS = 8;
    
    /**
     * The logging property name of the file handler to use for getting all the
     * values for all the components in this dialog.
     */
    private static final String FILE_HANDLER_CLASS_NAME = 
        PreferenceFileHandler.class.getName();
    
    /**
     * The property name used for setting the file handler's append property.
     */
    static final String FILE_HANDLER_APPEND = FILE_HANDLER_CLASS_NAME+
            Resource.getString( "APPEND_PROPERTY_SUFFIX" );
    
    /**
     * The property name used for setting the file handler's count property.
     */
    static final String FILE_HANDLER_COUNT = FILE_HANDLER_CLASS_NAME+
            Resource.getString( "COUNT_PROPERTY_SUFFIX" );

    /**
     * The property name used for setting the file handler's limit property.
     */
    static final String FILE_HANDLER_LIMIT = FILE_HANDLER_CLASS_NAME+
            Resource.getString( "LIMIT_PROPERTY_SUFFIX" );
    
    /**
     * The logging property name of the memory handler to use for getting all the
     * values for these two text fields.
     */
    private static final String MEMORY_HANDLER_CLASS_NAME =
        PreferenceMemoryHandler.class.getName();
    
    /**
     * The property name used for setting the memory handler's push level.
     */
    static final String MEMORY_HANDLER_PUSH = MEMORY_HANDLER_CLASS_NAME+
            Resource.getString( "PUSH_PROPERTY_SUFFIX" );
    
    /**
     * The property name used for setting the memory handler's size property.
     */
    static final String MEMORY_HANDLER_SIZE = MEMORY_HANDLER_CLASS_NAME+
            Resource.getString( "SIZE_PROPERTY_SUFFIX" );

    /**
     * Default memory handler size
     */
    private static final int DEFAULT_MEMORYHANDLER_SIZE = 1000;
    /**
     * Default file handler rotation count
     */
    private static final int DEFAULT_FILE_HANDLER_COUNT = 1;
    /**
     * Default file handler size
     */
    private static final int DEFAULT_FILE_HANDLER_LIMIT = 0;
    /**
     * Default setting for file appending
     */
    private static final boolean DEFAULT_FILE_HANDLER_APPEND = false;
    /**
     * Default trace level for console output
     */
    private static final Level DEFAULT_CONSOLE_HANDLER_LEVEL = Level.INFO;


	private JCheckBox m_AppendCheckBox;
	private JComboBox m_ConsoleOutputLevelComboBox;
	private JFormattedTextField m_FileCountTextField;
    private JFormattedTextField m_LimitTextField;
    private JFormattedTextField m_MemoryHandlerSizeTextField;
	private JComboBox m_TriggerLevelComboBox;

    public TraceSettingsDialog()
    {
        super( 2, false );
        // Commit runs on the calling thread, because performCommitAction reads Swing components
        // directly.
        setRunCommitInBackground( false );
        // Components must exist before updateGUIComponents fills them from the logging properties.
        initComponents();
        updateGUIComponents();
        setTitle( Resource.getString( "TRACE_SETTING_WINDOW_TITLE" ) );
    }

    /**
     * @return a boolean for the given key in the given Properties.  If a value is not present in the 
     * Properties for the given key or the value for the given key is not in a format
     * that can be converted to a boolean, then the default value is returned.
     */
    static boolean getBooleanProperty( Properties properties, 
                                       String key, 
                                       boolean defaultValue )
    {
        String value = properties.getProperty( key );
        if( value == null ) { return defaultValue; }
        // Matching is case-insensitive, so "TRUE" or "False" parse; any other text, such as "yes",
        // falls back to the default.
        value = value.toLowerCase();
        if( value.equals( "true" ) || value.equals( "1" ) ) { return true; }
        if( value.equals( "false" ) || value.equals( "0" ) ) { return false; }
        return defaultValue;
    }
    
    /**
     * @return a Integer for the given key in the given Properties.  If a value is not present in the
     * Properties for the given key or the value for the given key is not in a format
     * that is parsable by Integer.parseInt, then the default value is returned.
     */
    static Integer getIntProperty( Properties properties, 
                                   String key, 
                                   int defaultValue )
    {
        String value = properties.getProperty( key );
        if( value == null ) { return defaultValue; }
        try
        {
            // Leading and trailing spaces are trimmed because Properties keeps trailing blanks of
            // a value; a number too large for int also falls back to the default.
            return Integer.valueOf( value.trim() );
        }
        catch( NumberFormatException nfe ) { return defaultValue; }
    }
    
    /**
     * @return a Level for the given key in the given Properties.  If a value is not present in the 
     * Properties for the given key or the value for the given key is not in a format
     * that is parsable by Level.parse, then the default value is returned.
     */
    static Level getLevelProperty( Properties properties, 
                                   String key, 
                                   Level defaultLevel )
    {
        String value = properties.getProperty( key );
        if( value == null ) { return defaultLevel; }
        try
        {
            // Level.parse accepts names such as "FINE" and integer values; a bad value gives the
            // default.
            return Level.parse( value.trim() );
        }
        catch( Exception illegalArgument ) { return defaultLevel; }
    }
    
    /**
     * Writes the properties that were modified to a temporary properties file and
     * changes the java.util.logging.config.file system property to refer to the 
     * new file.
     */
    @Override
    public void performCommitAction()
    {
        // Settings are merged into a full copy of the current logging file, so keys this dialog
        // does not know about are kept.
        Properties properties = new Properties();
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        File temporaryFile = null;
        try
        {
            temporaryFile = 
                File.createTempFile( Resource.getString( "TEMP_FILE_PREFIX" ), 
                                     Resource.getString( "TEMP_FILE_SUFFIX" ) );
            // The temp file lives only for this JVM run; the config property set below must not be
            // relied on after exit.
            temporaryFile.deleteOnExit();
            // copy contents of current properties file over, when one is named (a program
            // started without one has none until the first commit here)
            if( System.getProperty( "java.util.logging.config.file" ) != null )
            {
                inputStream = new BufferedInputStream( new FileInputStream( 
                        System.getProperty( "java.util.logging.config.file" ) ) );
                properties.load( inputStream );
            }
            // make our settings part of these properties
            properties.put( FILE_HANDLER_COUNT, 
                            m_FileCountTextField.getValue().toString() );
            properties.put( FILE_HANDLER_LIMIT, 
                            m_LimitTextField.getValue().toString() );
            properties.put( FILE_HANDLER_APPEND, 
                            Boolean.toString( m_AppendCheckBox.isSelected() ) );
            properties.put( MEMORY_HANDLER_PUSH, 
                            ((Level)m_TriggerLevelComboBox.getSelectedItem()).getName() );
            // The console handler level is applied to the live handler at once, while every other
            // setting here only reaches the properties file and takes effect when that file is
            // next read.
            HandlersCache.getHandlersCache().getConsoleHandler().setLevel( 
                (Level)m_ConsoleOutputLevelComboBox.getSelectedItem() );
            properties.put( MEMORY_HANDLER_SIZE, 
                            m_MemoryHandlerSizeTextField.getValue().toString() );
            properties.put( CONSOLE_HANDLER_LEVEL, 
                            ((Level)m_ConsoleOutputLevelComboBox.getSelectedItem()).getName() );
            // save the new set of properties
            outputStream = new BufferedOutputStream( 
                                        new FileOutputStream( temporaryFile ) );
            properties.store( outputStream, null );
        }
        catch( Exception exception ) { exception.printStackTrace(); temporaryFile = null; }
        finally
        {
            // Each stream is closed on its own with failures swallowed, so a failed input close
            // still lets the output close and the config path switch run.
            if( inputStream != null ) { try{ inputStream.close(); } catch( IOException ioe ) {} }
            if( outputStream != null ) { try{ outputStream.close(); } catch( IOException ioe ) {} }
            // The temp file reference is cleared when loading or storing failed, so the logging
            // config path is only switched to a fully written file.
            if( temporaryFile != null )
            {
                System.setProperty( "java.util.logging.config.file", 
                                    temporaryFile.getPath() );
            }
        }
    }
    
    /**
     * Build and populate the cache options panel.
     */
    private JPanel createCacheOptionsPanel()
    {
        JPanel cacheOptionsPanel = new JPanel();
        cacheOptionsPanel.setLayout( new GridBagLayout() );
        cacheOptionsPanel.setBorder( 
            BorderFactory.createTitledBorder( Resource.getString( "CACHE_OPTIONS_TITLE" ) ) );
        
        JLabel triggerLevelLabel = new JLabel();
        triggerLevelLabel.setText( Resource.getString( "TRIGGER_LEVEL_LABEL" ) );
        GridBagConstraints triggerConstraints = new GridBagConstraints();
        triggerConstraints.anchor = GridBagConstraints.EAST;
        triggerConstraints.insets = new Insets( 12, 12, 12, 0 );
        cacheOptionsPanel.add( triggerLevelLabel, triggerConstraints );
        
        // Both level lists keep the same order: ALL and OFF first, then from most to least severe.
        m_TriggerLevelComboBox = new JComboBox( new DefaultComboBoxModel( 
                new Level[] { Level.ALL, Level.OFF, Level.SEVERE, Level.WARNING,
                              Level.INFO, Level.CONFIG, Level.FINE, Level.FINER,
                              Level.FINEST } ) );
        GridBagConstraints comboBoxConstraints = new GridBagConstraints();
        comboBoxConstraints.anchor = GridBagConstraints.WEST;
        comboBoxConstraints.insets = new Insets( 12, 6, 12, 0 );
        cacheOptionsPanel.add( m_TriggerLevelComboBox, comboBoxConstraints );
        
        JLabel memoryHandlerSizeLabel = 
            new JLabel( Resource.getString( "MAX_RECORDS_LABEL" ) );
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.anchor = GridBagConstraints.EAST;
        labelConstraints.insets = new Insets( 12, 12, 12, 0 );
        cacheOptionsPanel.add( memoryHandlerSizeLabel, labelConstraints );
        
        m_MemoryHandlerSizeTextField = 
            new JFormattedTextField( new Integer( DEFAULT_MAXIMUM_MEMORY_SIZE ) );
        // COMMIT_OR_REVERT restores the last valid value on focus loss, so getValue() never
        // returns an unparsed string.
        m_MemoryHandlerSizeTextField.setFocusLostBehavior( JFormattedTextField.COMMIT_OR_REVERT );
        m_MemoryHandlerSizeTextField.setInputVerifier( new FormattedTextFieldVerifier() );
        m_MemoryHandlerSizeTextField.setColumns( DEFAULT_NUMBER_COLUMNS );
        GridBagConstraints textFieldConstraints = new GridBagConstraints();
        textFieldConstraints.anchor = GridBagConstraints.WEST;
        textFieldConstraints.weightx = 1.0;
        textFieldConstraints.insets = new Insets( 12, 6, 12, 12 );
        cacheOptionsPanel.add( m_MemoryHandlerSizeTextField, textFieldConstraints );

        return ( cacheOptionsPanel );
    }

    /**
     * Build and populate the console options panel.
     */
    private JPanel createConsoleOptionsPanel()
    {
        JPanel consoleOptionsPanel = new JPanel();
        FlowLayout layout = new FlowLayout( FlowLayout.LEFT );
        layout.setHgap( 12 );
        consoleOptionsPanel.setLayout( layout );
        consoleOptionsPanel.setBorder( 
             BorderFactory.createTitledBorder( Resource.getString( "CONSOLE_OPTIONS_TITLE" ) ) );
            
        JLabel levelLabel = new JLabel();
        levelLabel.setText( Resource.getString( "LEVEL_LABEL" ) );
        consoleOptionsPanel.add( levelLabel );
        
        m_ConsoleOutputLevelComboBox = new JComboBox( new DefaultComboBoxModel( 
                new Level[] { Level.ALL, Level.OFF, Level.SEVERE, Level.WARNING,
                              Level.INFO, Level.CONFIG, Level.FINE, Level.FINER,
                              Level.FINEST } ) );
        consoleOptionsPanel.add( m_ConsoleOutputLevelComboBox );

        return ( consoleOptionsPanel );
    }

    /**
     * Build and populate the file options panel.
     */
    private JPanel createFileOptionsPanel()
    {
        JPanel fileOptionsPanel = new JPanel();
        fileOptionsPanel.setLayout( new GridBagLayout() );
        
        JLabel labelFileCount = new JLabel( Resource.getString( "FILE_COUNT_LABEL" ) );
        labelFileCount.setToolTipText( Resource.getString( "FILE_COUNT_LABEL_TOOLTIP" ) );
        GridBagConstraints c6 = new GridBagConstraints();
        c6.anchor = GridBagConstraints.EAST;
        c6.insets = new Insets( 12, 12, 12, 0 );
        fileOptionsPanel.add( labelFileCount, c6 );
            
        m_FileCountTextField = new JFormattedTextField( new Integer( DEFAULT_FILE_HANDLER_COUNT ) );
        m_FileCountTextField.setFocusLostBehavior( JFormattedTextField.COMMIT_OR_REVERT );
        m_FileCountTextField.setInputVerifier( new FormattedTextFieldVerifier() );
        m_FileCountTextField.setColumns( DEFAULT_NUMBER_COLUMNS );
        GridBagConstraints c7 = new GridBagConstraints();
        c7.anchor = GridBagConstraints.WEST;
        c7.insets = new Insets( 12, 6, 12, 0 );
        labelFileCount.setLabelFor( m_FileCountTextField );
        m_FileCountTextField.setToolTipText( Resource.getString( "FILE_COUNT_TEXTFIELD_TOOLTIP" ) );
        fileOptionsPanel.add( m_FileCountTextField, c7 );
        
        JLabel labelLimit = new JLabel( Resource.getString( "LIMIT_LABEL" ) );
        labelLimit.setToolTipText( Resource.getString( "LIMIT_LABEL_TOOLTIP" ) );
        GridBagConstraints c8 = new GridBagConstraints();
        c8.anchor = GridBagConstraints.EAST;
        c8.insets = new Insets( 12, 12, 12, 0 );
        fileOptionsPanel.add( labelLimit, c8 );
            
        m_LimitTextField = new JFormattedTextField( new Integer( DEFAULT_FILE_HANDLER_LIMIT ) );
        m_LimitTextField.setFocusLostBehavior( JFormattedTextField.COMMIT_OR_REVERT );
        m_LimitTextField.setInputVerifier( new FormattedTextFieldVerifier() );
        m_LimitTextField.setColumns( DEFAULT_NUMBER_COLUMNS );
        GridBagConstraints c9 = new GridBagConstraints();
        c9.anchor = GridBagConstraints.WEST;
        c9.insets = new Insets( 12, 6, 12, 0 );
        labelLimit.setLabelFor( m_LimitTextField );
        m_LimitTextField.setToolTipText( Resource.getString( "LIMIT_LABEL_TOOLTIP" ) );
        fileOptionsPanel.add( m_LimitTextField, c9 );
        
        m_AppendCheckBox = new JCheckBox( Resource.getString( "APPEND_CHECK_BOX" ) );
        m_AppendCheckBox.setToolTipText( Resource.getString( "APPEND_CHECKBOX_TOOLTIP" ) );
        GridBagConstraints c10 = new GridBagConstraints();
        c10.weightx = 1.0;
        c10.anchor = GridBagConstraints.WEST;
        // REMAINDER ends the row after the check box, and weightx takes up the spare width so the
        // fields stay packed to the left.
        c10.gridwidth = GridBagConstraints.REMAINDER;
        c10.insets = new Insets( 12, 12, 12, 12 );
        fileOptionsPanel.add( m_AppendCheckBox, c10 );
        
        fileOptionsPanel.setBorder( BorderFactory.createTitledBorder( 
                                            Resource.getString( "FILE_OPTIONS_TITLE" ) ) );
        return ( fileOptionsPanel );
    }
	
    private void initComponents()
    {
        ContentPanel contentPanel = new ConfirmationContentPanel();
        contentPanel.setLayout( new GridBagLayout() );
        
        // create the file options panel
        JPanel fileOptionsPanel = createFileOptionsPanel();
        GridBagConstraints c0 = new GridBagConstraints();
        c0.gridwidth = GridBagConstraints.REMAINDER;
        c0.weightx = 1.0;
        c0.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add( fileOptionsPanel, c0 );
        
        // create the console options panel
        JPanel consoleOptionsPanel = createConsoleOptionsPanel();
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.insets = new Insets( 12, 0, 0, 0 );
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add( consoleOptionsPanel, c1 );

        // create the cache options panel
        JPanel cacheOptionsPanel = createCacheOptionsPanel();
        GridBagConstraints c2 = new GridBagConstraints();
        c2.weightx = 1.0;
        // Only this last panel has weighty, so extra height collects under the cache options and
        // not between the panels.
        c2.weighty = 1.0;
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets( 12, 0, 0, 0 );
        contentPanel.add( cacheOptionsPanel, c2 );

        setContentPanel( contentPanel );
    }
    
    private void updateGUIComponents()
    {
        // set defaults if properties are not in the given logging.properties file.
        Properties loggingProperties = LoggingPreferences.getLoggingProperties(); 
        // Reads the values from LoggingPreferences, so this must run after initComponents has
        // created the fields.
        m_FileCountTextField.setValue( getIntProperty( loggingProperties, FILE_HANDLER_COUNT, DEFAULT_FILE_HANDLER_COUNT ) );
        m_LimitTextField.setValue( getIntProperty( loggingProperties, FILE_HANDLER_LIMIT, DEFAULT_FILE_HANDLER_LIMIT ) );
        m_AppendCheckBox.setSelected( getBooleanProperty( loggingProperties, FILE_HANDLER_APPEND, DEFAULT_FILE_HANDLER_APPEND ) );

        // The trigger level defaults to SEVERE when the key is absent or unreadable.
        m_TriggerLevelComboBox.setSelectedItem( getLevelProperty( loggingProperties, MEMORY_HANDLER_PUSH, Level.SEVERE ) );
        m_MemoryHandlerSizeTextField.setValue( getIntProperty( loggingProperties, MEMORY_HANDLER_SIZE, DEFAULT_MEMORYHANDLER_SIZE ) );
        // setSelectedItem with a Level outside the combo box list, such as a custom numeric level,
        // still sets the selection in a non-editable box. The commit then reads it back as a
        // Level.
        m_ConsoleOutputLevelComboBox.setSelectedItem( getLevelProperty( loggingProperties, CONSOLE_HANDLER_LEVEL, DEFAULT_CONSOLE_HANDLER_LEVEL ) );
    }
    
    class ConfirmationContentPanel extends ContentPanel
    {
        /**
         * Create a new ConfirmationContentPanel.
         */
        public ConfirmationContentPanel()
        {
            super( false );
        }

        /**
         * Ensure that the data in this panel are valid.  If not, it is this panel's
         * responsibility to inform the user of the problems.
         * @return true if it is okay to continue with finish, false otherwise
         */
        @Override
        public boolean isDataValid()
        {
            // if the file count is == 1, we should check the limit just to ensure that the
            // user knows that they may not be creating more than one file.
            if( m_FileCountTextField.getValue().equals(  1 )   &&
                ((Integer)m_LimitTextField.getValue()).intValue() > 0  )
            {
                // Focus moves to the field in question before the modal warning, so it is in place
                // when the dialog closes.
                m_LimitTextField.requestFocus();
                MessagePanel panel = new MessagePanel( Resource.getString( "WARNING_TITLE" ),
                                                       Resource.getString( "FILE_SIZE_LIMIT_WARNING_TEXT" ),
                                                       2,
                                                       3,
                                                       false );
                panel.showDialog( TraceSettingsDialog.this.getParentWindow(), true );
                // Returning false keeps the dialog open, so performCommitAction is not reached.
                return( false );
            }
            // The reverse case: rotating over several files needs a non-zero size limit, so count
            // 3 with limit 0 is refused. A count of 0 or below passes both checks.
            if ( ((Integer)m_FileCountTextField.getValue()).intValue() > 1 && 
            	  ((Integer) m_LimitTextField.getValue()).intValue() == 0 )
            {
            	m_FileCountTextField.requestFocus();
            	MessagePanel panel = new MessagePanel( Resource.getString( "WARNING_TITLE" ),
                        Resource.getString( "SET_ROTATIING_FILES_WARNING_TEXT" ),
                        2,
                        3,
                        false );
            	panel.showDialog( TraceSettingsDialog.this.getParentWindow(), true );
            	return ( false );
            }
            return( true );
        }
    }
    
    /**
     * Keeps focus in a formatted field until its text parses with the field's formatter, and shows
     * an error after repeated failures.
     */
    public class FormattedTextFieldVerifier extends InputVerifier
    {
        /**
         * current number of attempts made to enter a valid value
         */
        private int m_Count = 0;
        
        /**
         * amount of attempts to allow before giving up and telling the user that
         * the value they entered could not be parsed
         */
        private final int MAX_COUNT = 3;
        
        /**
         * This method checks to see if the content is parsable, according to the given
         * format control of the given JComponent (a JFormattedTextField).
         * @return false if if contents are not parsable according to the format control,
         * true otherwise
         */
        @Override
        public boolean verify( JComponent component )
        {
            if( component instanceof JFormattedTextField )
            {
                JFormattedTextField textField = (JFormattedTextField)component;
                JFormattedTextField.AbstractFormatter formatter = textField.getFormatter();
                // With no formatter nothing can be checked, so the input is accepted.
                if( formatter != null )
                {
                    String text = textField.getText();
                    try
                    {
                        formatter.stringToValue( text );
                    }
                    catch( ParseException pe )
                    {
                        // Each failed parse counts one strike. The first two just beep; the third
                        // shows an error dialog and resets, so strikes run in cycles of MAX_COUNT.
                        m_Count++;
                        textField.selectAll();
                        if( m_Count < MAX_COUNT )
                        {
                            Toolkit.getDefaultToolkit().beep();
                        }
                        else
                        {
                            m_Count = 0;
                            MessagePanel panel = 
                                    new MessagePanel( Resource.getString( "ERROR_TITLE" ),
                                                      Resource.getString( "NUMBER_PARSING_EXCEPTION_TEXT" ),
                                                      2,
                                                      3,
                                                      false );
                            panel.showDialog( TraceSettingsDialog.this.getParentWindow(), true );
                        }
                        // Returning false keeps focus in the field until its text parses.
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
