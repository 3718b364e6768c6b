package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.HyperlinkButton;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Task assistant panel listing the management domain tasks as hyperlinks.
 */
public class TALPEMWPanel extends JPanel implements UserInterfaceConstants, ActionListener {
    
    /** The help ID associated with the management domain entry task assistant panel. */
    private static final String HELPTOPIC = "fa_learnabout_amwemw";

    /** HTML starting tag used to display a task panel heading. */
    private static final String TASK_HEADER_START_TAG = "<html><tr><td colspan=&#34;2&#34; valign=&#34;middle&#34; height=&#34;40&#34;><b>";
    
    /** HTML ending tag used to display a task panel heading. */
    private static final String TASK_HEADER_END_TAG = "</b></td></tr></html>";

    /** HTML starting tag used to display main category heading. */
    private static final String SETUP_HEADER_START_TAG = "<html><h2>";

    /** HTML ending tag used to display main category heading. */
    private static final String SETUP_HEADER_END_TAG = "</h2></html>";

    /** The main window used as the parent for dialogs. */
    private Window m_Parent;
    
    /** The device model used for this window. */
    private DeviceModel m_DeviceModel;
    
    /** The edit menu handler passed on to the task dialogs. */
    private EditMenuHandler  m_EditMenuHandler;

    /** The Tools Menu Handler used for processing Tools menu actions. */
    private ToolsMenuHandler m_ToolsMenuHandler;

    /** The help broker used to handle context sensitive help requests. */
    private HelpBroker m_HelpBroker;

    /** The scroll pane holding the task links. */
    private JScrollPane  m_ScrollPane;

    /** The Hyperlink buttons which direct a users task. */
    private HyperlinkButton m_AddArrayLink;
    private HyperlinkButton m_NameArrayLink;
    private HyperlinkButton m_SetupAlertsLink;
    private HyperlinkButton m_ManageArrayLink;
    private HyperlinkButton m_UpgradeFirmwareLink;
    private HyperlinkButton m_InheritSystemSettingsLink;         

    /** The task panels of the Task Assistant panels. */ 
    private TaskPanel m_AddArrayPanel;
    private TaskPanel m_NameArrayPanel;
    private TaskPanel m_SetupAlertsPanel;
    private TaskPanel m_ManageArrayPanel;
    private TaskPanel m_InheritSettingsPanel;
    
        
    /**
     * Constructs the management domain entry panel.
     * 
     * @param parent Parent window to use
     * @param deviceModel reference to the DeviceModel.
     * @param toolsMenuHandler menu handler instance from main window.
     * @param editMenuHandler menu handler instance from main window.
     * @param helpBroker A reference to the HelpBroker instance.
     */
    public TALPEMWPanel (Window parent, DeviceModel deviceModel, ToolsMenuHandler toolsMenuHandler, EditMenuHandler editMenuHandler, HelpBroker helpBroker) {

        m_Parent = parent;
        m_DeviceModel = deviceModel;
        m_EditMenuHandler = editMenuHandler;
        m_ToolsMenuHandler = toolsMenuHandler;
        m_HelpBroker = helpBroker;
        
        // layout form
        setLayout(new BorderLayout(0, 0));
        setBorder(null);
        setOpaque(false);

        // Layout the center panel
        JPanel theEMWPanel = createCenterPanel();        
        // Must run before setVisible can run its deferred task, because that task reads
        // m_ScrollPane and the task panels created here.
        add(theEMWPanel, BorderLayout.CENTER);        
        
        // set the color of the screen background (area not taken up by the
        // center panel), which shows behind the scroll pane.
        setBackground(UIManager.getColor("content.bkgColor"));
        
        /*
         * Add listener for domain changes, so that the array tasks can be
         * enabled when the domain changes
         */
        m_DeviceModel.getNodeProvider().addDomainChangeListener(new TALPEMWDomainChangeListener());
        
        // Set the help topic for to the enter management domain wizard
        if (helpBroker != null) {
            // Help is bound to the center panel, not to this panel, so the help key works where
            // the links are. With no broker, context help is skipped.
            helpBroker.enableHelpKey(theEMWPanel,HELPTOPIC,null);            
        }

    }  

    /**
     * Assign visibility to this panel.  When it is visible (displayed) the
     * scroll position is reset to the top
     */
    @Override
    public void setVisible(boolean aFlag) {

        super.setVisible(aFlag);
        
        // Only showing the panel triggers a refresh. Hiding it leaves the scroll position and the
        // task states as they are.
        if ( aFlag == true ) {
            
            // Deferred to the event thread's queue so it runs after the show has been processed. A
            // view position set during the show itself could be reset by the viewport's layout.
            SwingUtilities.invokeLater (
                
                new Runnable() {
                
                public void run() {

                    // Always set to the top corner of the scroll pane
                    m_ScrollPane.getViewport().setViewPosition(new Point(0,0));
                    
                    // Enable or disable the tasks based on device availablity
                    boolean arrays = m_DeviceModel.getNodeProvider().hasAtLeastOneArray(); 
                    // The array tasks follow the current array count each time the panel is shown.
                    // This also turns them back off after the domain listener has enabled them, if
                    // no array remains.
                    if (! arrays) {
                        m_NameArrayPanel.setTaskEnabled(false);
                        m_SetupAlertsPanel.setTaskEnabled(false);
                        m_ManageArrayPanel.setTaskEnabled(false);
                    }
                    else {
                        m_NameArrayPanel.setTaskEnabled(true);
                        m_SetupAlertsPanel.setTaskEnabled(true);
                        m_ManageArrayPanel.setTaskEnabled(true);
                    }
                }
                
            });
        }
        
    }
    
    /**
     * Action listener for this panel
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        
        // Sources are matched by reference against the link buttons. Each TaskPanel registers this
        // panel on its own link, so every event comes from one of these six buttons.
        if (source == m_AddArrayLink) {

            TALPAddArraysDialog addArraysDialog = new TALPAddArraysDialog (m_Parent,
                                                                 m_DeviceModel.getNodeProvider(),
                                                                 m_ToolsMenuHandler,
                                                                 m_EditMenuHandler,
                                                                 m_HelpBroker);
            
            addArraysDialog.setVisible(true);
        } 
        else if (source == m_NameArrayLink) {
            
            TALPNameArrayDialog nameArrayDialog 
                = new TALPNameArrayDialog(m_Parent,
                        m_DeviceModel,
                        m_ToolsMenuHandler,
                        m_EditMenuHandler,
                        m_HelpBroker);
            nameArrayDialog.setVisible(true);      
        } 
        else if (source == m_SetupAlertsLink) {
            
            TALPAlertsDialog setupAlertsDialog = new TALPAlertsDialog (m_Parent,
                                                            m_DeviceModel,
                                                            m_ToolsMenuHandler,
                                                            m_EditMenuHandler,
                                                            m_HelpBroker);
            setupAlertsDialog.setVisible(true);
        } 
        else if (source == m_ManageArrayLink) {
            
            // The dialog starts from the root node of the device tree model, which is cast to
            // DeviceNode. A root of any other type would throw ClassCastException here.
            TALPSelectArrayDialog selectArrayDialog = new TALPSelectArrayDialog(m_Parent,
                                                                      1,
                                                                      m_DeviceModel,
                                                                      (DeviceNode)m_DeviceModel.getDeviceTreeModel().getRoot(),
                                                                      m_ToolsMenuHandler,
                                                                      m_EditMenuHandler,
                                                                      m_HelpBroker);
            
            selectArrayDialog.setVisible(true);
        } 
        else if (source == m_InheritSystemSettingsLink) {
            // The last two tasks open no dialog here; they are handed straight to the Tools menu
            // handler.
            m_ToolsMenuHandler.inheritSystemSettings();
        } 
        else if (source == m_UpgradeFirmwareLink) {
            m_ToolsMenuHandler.upgradeControllerFirmware();
        }
    }

    /**
     * Activates the "add sa" function of the welcome page by clicking its link.
     */
    public void showAdd() { 
        // Goes through the same path as a user click, so actionPerformed opens the add-arrays
        // dialog with the same arguments.
        m_AddArrayLink.doClick();
    }

    /**
     * Creates and returns a JPanel upon which the task related info is
     * displayed.   
     * 
     * @return A Swing JPanel of the center panel.
     */
    private  JPanel createCenterPanel () {
  
        // centerPanel will eventually hold the scrollpane to provide essential scrolling
        JPanel centerPanel = new JPanel ();
        
        centerPanel.setLayout(new BorderLayout());
        centerPanel.setBorder(null);
        centerPanel.setOpaque(false);
        
        // Build the EMW panel
        JPanel emwPanel = setupLinksPanel();
        emwPanel.setOpaque(false);
        
        // Add the EMW panel inside a scrollpane                
        m_ScrollPane = new JScrollPane(emwPanel);
        m_ScrollPane.setEnabled(true);
        m_ScrollPane.setVisible(true);
        m_ScrollPane.setAlignmentY(JComponent.TOP_ALIGNMENT);
        m_ScrollPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        // add left padding.
        m_ScrollPane.setBorder(new EmptyBorder(0, 12, 0, 0));

        // Let the background behind the scroll pane (and thus the area under
        // the task icons) show through instead of the look & feel default
        m_ScrollPane.setOpaque(false);
        // The viewport is made transparent as well as the scroll pane. Otherwise the viewport
        // would paint its own background over the content.
        m_ScrollPane.getViewport().setOpaque(false);
        centerPanel.add(m_ScrollPane, BorderLayout.CENTER);
                
        return centerPanel;
    }    
    
    /**
     * Creates a JPanel with all of the task links and headlines
     * @return The link panel
     */
    private JPanel setupLinksPanel() {
        JPanel setupPanel = new JPanel();
        
        // add setup label
        JLabel propTasksLabel = new JLabel();
        JLabel managementDomainTasksLabel = new JLabel();
        JLabel arrayMLabel = new JLabel();
        JLabel accessibilityLabel = new JLabel();
        
        // Every row uses gridx 0 and REMAINDER width, so the entries stack in one column in gridy
        // order, 0 to 9.
        setupPanel.setLayout(new GridBagLayout());
        setupPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 12, 12));
        
        propTasksLabel.setText(SETUP_HEADER_START_TAG +
                Resource.getString("INITIAL_SETUP") + SETUP_HEADER_END_TAG);
        // A fresh GridBagConstraints is built for each row so no setting carries over from the row
        // before.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0,0,6,0);
        setupPanel.add(propTasksLabel, gbc);
        
        // add management domain tasks label
        managementDomainTasksLabel.setText(TASK_HEADER_START_TAG +
                Resource.getString("MANAGEMENT_DOMAIN") + TASK_HEADER_END_TAG);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0,0,6,0);
        setupPanel.add(managementDomainTasksLabel, gbc);        
        
        // add add storage arrays task link
        m_AddArrayLink = new HyperlinkButton();
        m_AddArrayLink.setText (Resource.getString("ADD_STORAGE_ARRAYS"));
        m_AddArrayPanel = new TaskPanel(Resource.getIcon("TALP_ADD_ARRAY_ICON"), 
                            m_AddArrayLink, Resource.getString("ADD_STORAGE_ARRAYS_DEF"));        
        // The link's events reach actionPerformed through this registration. Without it the link
        // renders but does nothing.
        m_AddArrayPanel.setActionListener(this);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(6,0,12,0);
        setupPanel.add(m_AddArrayPanel, gbc);
              
        // add name arrays task link
        m_NameArrayLink = new HyperlinkButton ();                        
        m_NameArrayLink.setText(Resource.getString("NAME_STORAGE_ARRAYS"));                    
        m_NameArrayPanel = new TaskPanel(Resource.getIcon("TALP_ADD_RENAME_ARRAY_ICON"), 
                            m_NameArrayLink, Resource.getString("NAME_STORAGE_ARRAYS_DEF"));         
        m_NameArrayPanel.setActionListener(this);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(6,0,12,0);
        setupPanel.add(m_NameArrayPanel, gbc);                
                
        // add setup alerts task link
        m_SetupAlertsLink = new HyperlinkButton ();                        
        m_SetupAlertsLink.setText (Resource.getString("SETUP_ALERTS"));
        m_SetupAlertsPanel = new TaskPanel(Resource.getIcon("TALP_ADD_CONFIG_ALERTS_ICON"), 
                m_SetupAlertsLink, Resource.getString("SETUP_ALERTS_DEF"));      
        m_SetupAlertsPanel.setActionListener(this);  
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(6,0,12,0);
        setupPanel.add(m_SetupAlertsPanel, gbc);
               
        // Array Management Label
        arrayMLabel.setText(TASK_HEADER_START_TAG +
                Resource.getString("ARRAY_MANAGEMENT") + TASK_HEADER_END_TAG);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // A 12-pixel top inset separates this heading from the group above. The first task heading
        // relies on the 6-pixel bottom inset of the row before it.
        gbc.insets = new Insets(12,0,6,0);
        setupPanel.add(arrayMLabel, gbc);
        
        // Manage Storage Array Launcher
        m_ManageArrayLink = new HyperlinkButton ();                        
        m_ManageArrayLink.setText(Resource.getString("MANAGE_STORAGE_ARRAY"));
        m_ManageArrayPanel = new TaskPanel(
                Resource.getIcon("TALP_MANAGE_ARRAY_ICON"), 
                m_ManageArrayLink, Resource.getString("MANAGE_STORAGE_ARRAY_DEF"));        
        m_ManageArrayPanel.setActionListener(this);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(6,0,12,0);
        setupPanel.add(m_ManageArrayPanel, gbc);
        
        // upgrade controller firmware
        m_UpgradeFirmwareLink = new HyperlinkButton ();                    
        m_UpgradeFirmwareLink.setText (Resource.getString("UPGRADE_CONTROLLER_FIRMWARE"));
        TaskPanel upgradeFirmwarePanel = new TaskPanel(Resource.getIcon("TALP_UPGRADE_FIRMWARE_ICON"), 
                m_UpgradeFirmwareLink, Resource.getString("UPGRADE_CONTROLLER_FIRMWARE_DEF"));        
        upgradeFirmwarePanel.setActionListener(this);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(6,0,12,0);
        setupPanel.add(upgradeFirmwarePanel, gbc);
        
        // accessibility tasks label
        accessibilityLabel.setText (TASK_HEADER_START_TAG +
                Resource.getString("ACCESSIBILITY") + TASK_HEADER_END_TAG);        
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(6,0,6,0);            
        setupPanel.add(accessibilityLabel, gbc);         
        
        // inherit system settings
        m_InheritSystemSettingsLink = new HyperlinkButton ();                        
        m_InheritSystemSettingsLink.setText(Resource.getString("INHERIT_SYSTEM_SETTINGS"));                    
        m_InheritSettingsPanel = new TaskPanel(Resource.getIcon("TALP_INHERIT_SYSTEM_SETTINGS_ICON"), 
                m_InheritSystemSettingsLink, Resource.getString("INHERIT_SYSTEM_SETTINGS_DEF"));      
        m_InheritSettingsPanel.setActionListener(this);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 9;
        // Only the last row has weights, so it takes all spare space. This keeps the rows above
        // packed at the top-left instead of centered.
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(6,0,6,0);
        setupPanel.add(m_InheritSettingsPanel, gbc);                     
       
        return setupPanel;        
    }
    
    /**
     * A task entry: an icon, a hyperlink button for the task and
     * descriptive text regarding the task.
     * 
     * Though it may seem not necessary to use the JTextArea for the description
     * it affords easy wrapping.
     */
    private class TaskPanel extends JPanel {
        
        JLabel m_TaskIcon;        
        JTextArea m_TaskDescription;
        HyperlinkButton m_TaskLink;
        Font boldFont;
        
        /** 
          * Constructs a TaskPanel from an ImageIcon, HyperlinkButton and descriptive text.
          * @param taskIcon The image icon representing the task.
          * @param taskLink The hyperlink button that the user presses to begin the task.
          * @param taskDescription The text description of the task.
          */
        TaskPanel (ImageIcon taskIcon, HyperlinkButton taskLink, final String taskDescription)
        {
            setOpaque(false);

            // acquire editor pane font  (to be consistent across look and feels)
            Font default_font = (Font) UIManager.get("EditorPane.font");            
            boldFont = new Font(default_font.getName(),
                    Font.PLAIN,
                    default_font.getSize());
                     
            // task icon
            m_TaskIcon = new JLabel();
            m_TaskIcon.setIcon(taskIcon);
            
            // task description            
            m_TaskDescription = new JTextArea();
            m_TaskDescription.setText(taskDescription);
            m_TaskDescription.setFont(boldFont);
            // Read-only, so the text area only displays the wrapping description.
            m_TaskDescription.setEditable(false);
            m_TaskDescription.setBackground(UIManager.getColor("TextPane.background"));

            // task link
            m_TaskLink = taskLink;                        
            m_TaskLink.setFont(boldFont);

            
            // Layout the form
            initComponents();
            
        }
        
        /**
         * Method to layout the TaskPanel form.
         */
        private void initComponents() {
            
            setLayout(new GridBagLayout());
            
            /* setup the icon */
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            // The icon spans two rows so the link and description sit side by side to its right.
            gbc.gridheight = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(0,0,0,0);
            add(m_TaskIcon, gbc);
            
            /* add the task link */
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            // The 6-pixel left inset is the gap between the icon and the text column.
            gbc.insets = new Insets(0,6,0,0);
            add(m_TaskLink, gbc);            
            
            /* add the description */
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(0,6,0,0);
            add(m_TaskDescription, gbc);                             
        }
        
        /**
         * Method use to set the enabled/disabled feature of the task panel. 
         * @param enable Whether to enable or disable the task panel  
         */
        void setTaskEnabled(boolean enable) {
            
            // Only the icon and link are greyed. The description text keeps its normal look.
            m_TaskIcon.setEnabled(enable);
            m_TaskLink.setEnabled(enable);
        }
        
        /**
         * Sets the ActionListener for this task panel.
         * @param actionListener The ActionListener for this task panel.
         */
        void setActionListener(ActionListener actionListener) {
            // Adds the listener, so calling this twice would deliver each click twice.
            m_TaskLink.addActionListener(actionListener);
        }        
    }   
    
    /**
     * Listener to be notified about domain changes.
     */
    private class TALPEMWDomainChangeListener implements DomainChangeListener {

        public void domainChanged(final DomainChangeEvent event) {                

            // Only these two event types re-enable the tasks. All other domain events are ignored
            // here.
            if (event.getEventType() == 2 ||
                    event.getEventType() == 6 ) {
                
                if (Trace.isTracing(53)) {
                    Trace.println(53, "TALP EMW received domain change event" + event.getEventType());
                }
                // Domain events can arrive off the event dispatch thread, so the Swing state
                // change is queued onto it.
                SwingUtilities.invokeLater (
                    new Runnable() {
                    public void run() {
                        // Enable the array tasks
                        m_NameArrayPanel.setTaskEnabled(true);
                        m_SetupAlertsPanel.setTaskEnabled(true);
                        m_ManageArrayPanel.setTaskEnabled(true);
                    }
                });
            }               
        }
    }
}
