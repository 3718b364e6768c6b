/*
 * Builds a Swing preferences panel that shows trace components as a tree and lets the user give
 * tree nodes their own logging level, file handler and, on the root, console handler. find builds
 * the tree at construction: a root, one child per core asset name, and one leaf per trace
 * component under its asset. Selecting nodes calls updateProperties, which copies what the
 * selected nodes share into the level and file controls while m_IsUpdating is true. Edits made
 * through those controls go to the AbstractTreeNodeChange subclasses, which write every selected
 * node's LoggerProperties. The Off/On/Cache group sets m_GlobalTracing, and performCommitAction
 * walks the tree with saveTree to apply the settings to java.util.logging loggers and to pass
 * per-component levels to Trace.
 */
package zaltevo.trace.prefs;

import zaltevo.trace.PreferenceFileHandler;
import zaltevo.trace.Trace;
import zaltevo.trace.TraceComponent;
import zaltevo.trace.TraceConstants;
import zaltevo.v1060api09.shared.DoubleIcons;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Preferences panel with a tree of trace components that lets the user
 * set logging levels and handlers per component.
 */
public class LoggingPreferences extends DialogPanel implements TreeSelectionListener {

	/**
	 * Internal padding in pixels added to the tree's scroll pane cell through ipadx and ipady, on
	 * top of its size.
	 */
	private static final int IPADX = 80;
	private static final int IPADY = 50;

	/**
	 * Used as both the minimum and the preferred size of the tree's scroll pane.
	 */
	private static final int PACKAGE_SCROLLPANE_WIDTH = 300; //Make it larger than normal
	private static final int PACKAGE_SCROLLPANE_HEIGHT = 300;

	/**
	 * Console handler taken from HandlersCache; SetConsoleAction sets its level from the logging
	 * properties and attaches it to the root node's properties.
	 */
	private ConsoleHandler m_defaultConsoleHandler;

	private JCheckBox m_ConsoleCheckBox;
	/**
	 * Off, On and Cache share one ButtonGroup with Off selected at start, so one of them is always
	 * selected. Deselecting Off turns global tracing on, and Cache also makes saveTree wrap file
	 * handlers in a PreferenceMemoryHandler.
	 */
	private JRadioButton m_OffRadioButton;
	private JRadioButton m_OnRadioButton;
	private JRadioButton m_CacheRadioButton;

    /** Default file handler. */
    private FileHandler m_DefaultFileHandler;
    /** Last selected file handler. */
    private FileHandler m_LastSelectedFileHandler;

	private JCheckBox m_FileCheckBox;
	private JComboBox m_FileHandlerComboBox;
	/**
	 * True only while updateProperties pushes selection state into the controls;
	 * AbstractTreeNodeChange.run and the File check box listener skip node changes while it is
	 * set, so loading the controls does not write values back to the nodes.
	 */
	private boolean m_IsUpdating = false;
	private JCheckBox m_LevelCheckBox;
	private JComboBox m_LevelComboBox;
	private ButtonGroup m_OnOffButtonGroup = new ButtonGroup();
	private JTree m_PackageClassTree;
	private JButton m_RemoveCustomizationsButton;

	/**
	 * Mirrors whether Off is deselected; saveTree customises loggers only when it is true and
	 * otherwise records Level.OFF for every trace component it visits.
	 */
	private boolean m_GlobalTracing = false;

    /**
     * Paints each node with a level icon, solid when the level is set on that node and
     * inherited-style otherwise, followed by a file icon when a file handler applies; nodes whose
     * subtree holds any own setting are drawn bold.
     */
    private class TraceNodeRenderer extends DefaultTreeCellRenderer {

        /**
         * Keyed by Level; a level with no entry adds a null icon to the list.
         */
        private HashMap<Level,Icon> m_actualIcons = new HashMap<Level,Icon>();
        private HashMap<Level,Icon> m_inheritedIcons = new HashMap<Level,Icon>();
        /**
         * Both fonts are built on the first render from the label's font after the superclass call
         * has configured it, then reused for every later cell.
         */
        private Font m_defaultFont;
        private Font m_setOnFont;
        private Icon m_FileIcon;
        private Icon m_InheritedFileIcon;

        public TraceNodeRenderer() {
            m_actualIcons.put(Level.WARNING, Resource.getIcon("WARNING_ICON"));
            m_actualIcons.put(Level.SEVERE, Resource.getIcon("SEVERE_ICON"));
            m_actualIcons.put(Level.ALL, Resource.getIcon("ALL_ICON"));
            m_actualIcons.put(Level.OFF, Resource.getIcon("OFF_ICON"));
            m_actualIcons.put(Level.INFO, Resource.getIcon("INFO_ICON"));
            m_actualIcons.put(Level.CONFIG, Resource.getIcon("CONFIG_ICON"));
            m_actualIcons.put(Level.FINE, Resource.getIcon("FINE_ICON"));
            m_actualIcons.put(Level.FINER, Resource.getIcon("FINER_ICON"));
            m_actualIcons.put(Level.FINEST, Resource.getIcon("FINEST_ICON"));

            m_inheritedIcons.put(Level.WARNING, Resource.getIcon("INHERITED_WARNING_ICON"));
            m_inheritedIcons.put(Level.SEVERE, Resource.getIcon("INHERITED_SEVERE_ICON"));
            m_inheritedIcons.put(Level.ALL, Resource.getIcon("INHERITED_ALL_ICON"));
            m_inheritedIcons.put(Level.OFF, Resource.getIcon("INHERITED_OFF_ICON"));
            m_inheritedIcons.put(Level.INFO, Resource.getIcon("INHERITED_INFO_ICON"));
            m_inheritedIcons.put(Level.CONFIG, Resource.getIcon("INHERITED_CONFIG_ICON"));
            m_inheritedIcons.put(Level.FINE, Resource.getIcon("INHERITED_FINE_ICON"));
            m_inheritedIcons.put(Level.FINER, Resource.getIcon("INHERITED_FINER_ICON"));
            m_inheritedIcons.put(Level.FINEST, Resource.getIcon("INHERITED_FINEST_ICON"));

            m_FileIcon = Resource.getIcon("FILE_ICON");
            m_InheritedFileIcon = Resource.getIcon("INHERITED_FILE_ICON");
            
        }

        /**
         * The icon is worked out before the superclass call because that call assigns its own
         * icon; the composed icon is applied afterwards with setIcon.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            LoggerProperties props = null;
            
            List<Icon> icons = new ArrayList<Icon>();
            Icon icon = null;
            Object obj = null;
            
            if(value instanceof DefaultMutableTreeNode) {
                obj = ((DefaultMutableTreeNode)value).getUserObject();
                
                if(obj instanceof LoggerProperties) {
                    props = (LoggerProperties)obj;
                    
                    // One level icon is always added first; a file icon, if any, follows it.
                    if(props.isLevelSet()) {
                        icons.add(m_actualIcons.get(props.getLevel()));                     
                    } else {
                        icons.add(m_inheritedIcons.get(props.getLevel()));
                    }

                    // The solid file icon marks a handler set on this node; the inherited file
                    // icon marks a handler that getFileHandler reports without one being set here.
                    if(props.isFileHandlerSet()) {
                        icons.add(m_FileIcon);
                    } else if(props.getFileHandler() != null){
                        icons.add(m_InheritedFileIcon);
                    }

                    // Two icons are joined into one DoubleIcons; three nest a second DoubleIcons
                    // as the right-hand icon of the first.
                    switch(icons.size()) {
                    case 0 :
                        icon = null;
                        break;
                    case 1 :
                        icon = icons.get(0);
                        break;
                    case 2 :
                        icon = new DoubleIcons(icons.get(0),icons.get(1),1);
                        break;
                    case 3: 
                        icon = new DoubleIcons(icons.get(0),
                                new DoubleIcons(icons.get(1),icons.get(2),1), 1);
                        break;
                    default :
                        Trace.println(107, Level.WARNING, "Adding more than 3 icon.");
                    }
                }
            }
            
            //The call replaces the icon
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            if(m_defaultFont == null) {
                m_defaultFont = getFont();
                m_setOnFont = new Font(m_defaultFont.getName(), Font.BOLD, m_defaultFont.getSize());
            }

            // The icon stays null for nodes without LoggerProperties, which removes the icon the
            // superclass set. Clearing the disabled icon lets JLabel derive a greyed copy of the
            // composed icon while the tree is disabled.
            setIcon(icon);
            setDisabledIcon(null);
            // The tooltip appears because the constructor registers the tree with the
            // ToolTipManager.
            if(props != null) {
            	setToolTipText(props.getStatusString());
            }
            
            //Anything set-on should show as bold face
            if(isSetOn(value)) {
                setFont(m_setOnFont);
            } else {
                setFont(m_defaultFont);
            }
            
            return this;
        }

        /**
         * Determine if any part of the tree where this node is the root is set.
         * @param value
         * @return true if it or any of its children has been set
         */
        private boolean isSetOn(Object value) {
            if(value == null) return false;
            if(!(value instanceof DefaultMutableTreeNode)) return false;
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)value;
            Object obj = curNode.getUserObject();
            if(!(obj instanceof LoggerProperties)) return false;
            LoggerProperties props = (LoggerProperties)obj;
            if(props.isLevelSet() || props.isFileHandlerSet()) return true;
            // Depth-first search that stops at the first node with its own level or file handler.
            // For example, a core-asset node is bold when any one of its component leaves has its
            // own level.
            if(!curNode.isLeaf()) {
                Enumeration en = curNode.children();
                while(en.hasMoreElements()) 
                    if(isSetOn(en.nextElement())) return true;
            }

            return false;
        }
    }   

	/**
	 *  Constructor.
	 */
	public LoggingPreferences() {
		super(2, false);

		// Content panel and its layout.
		JPanel optionsPanel = new JPanel();
		// Base constraints cloned for each cell. GridBagConstraints.clone also copies insets, so a
		// change such as rbgc.insets.left = 12 does not affect gbc or other cells.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(6,0,0,6);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
        ContentPanel contentPanel = new ContentPanel(isEmbedded());
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        contentPanel.setMinimumSize(new Dimension(50,100));

		optionsPanel.setLayout(new GridBagLayout());

		// Console row.
		m_OffRadioButton = new JRadioButton(Resource.getString("OFF_BUTTON_LABEL"));
		m_OffRadioButton.setMargin(new Insets(0,0,0,0));
		m_OffRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		GridBagConstraints rbgc = (GridBagConstraints)gbc.clone();
		rbgc.insets.left = 12;
		optionsPanel.add(m_OffRadioButton,rbgc);

		m_OnRadioButton = new JRadioButton(Resource.getString("ON_BUTTON_LABEL"));
		m_OnRadioButton.setMargin(new Insets(0,0,0,0));
		m_OnRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbgc = (GridBagConstraints)gbc.clone();
		rbgc.gridx = 1;
		optionsPanel.add(m_OnRadioButton,rbgc);

		m_CacheRadioButton = new JRadioButton(Resource.getString("CACHE_BUTTON_LABEL"));
		m_CacheRadioButton.setMargin(new Insets(0,0,0,0));
		m_CacheRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbgc = (GridBagConstraints)gbc.clone();
		rbgc.gridx = 2;
		optionsPanel.add(m_CacheRadioButton,rbgc);

		m_OnOffButtonGroup.add(m_OffRadioButton);
		m_OnOffButtonGroup.add(m_OnRadioButton);
		m_OnOffButtonGroup.add(m_CacheRadioButton);
		// Off is selected before the item listener is added, so this first selection fires
		// nothing; initialOptions later moves the group to On when the saved settings ask for it.
		m_OffRadioButton.setSelected(true);

		m_ConsoleCheckBox = new JCheckBox(Resource.getString("CONSOLE_CHECK_BOX_LABEL"));
		m_ConsoleCheckBox.setMargin(new Insets(0,0,0,0));
		m_ConsoleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbgc = (GridBagConstraints)gbc.clone();
		rbgc.gridx = 3;
		// Giving the console check box all the spare width pushes the settings button, anchored
		// EAST in the last column, to the right edge.
		rbgc.weightx = 1.0;
		optionsPanel.add(m_ConsoleCheckBox,rbgc);

		// Settings button.
		final JButton settingsButton = new JButton(Resource.getString("SETTINGS_BUTTON_LABEL"));
		rbgc = (GridBagConstraints)gbc.clone();
		rbgc.gridx = 5;
		rbgc.insets.right = 0;
		rbgc.anchor = GridBagConstraints.EAST;
		rbgc.gridwidth = GridBagConstraints.REMAINDER;
		optionsPanel.add(settingsButton,rbgc);

		// Add the options panel to the content panel.
		GridBagConstraints outsideGbc1 = (GridBagConstraints)gbc.clone();
		outsideGbc1.insets.right = 12;
		outsideGbc1.weightx = 1.0;
		outsideGbc1.gridwidth = 6;
		outsideGbc1.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(optionsPanel, outsideGbc1);

        // Create tree and model.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new LoggerProperties("","zaltevo"));

        find(root);
        DefaultTreeModel model = new DefaultTreeModel(root);
        m_PackageClassTree = new JTree(model);

        m_PackageClassTree.setMinimumSize(new Dimension(50,50));
        JScrollPane sp = new JScrollPane(m_PackageClassTree);

        // Add the scroll pane to the content panel.
        gbc.gridy = 1;
        GridBagConstraints outsideGbc2 = (GridBagConstraints)gbc.clone();
        outsideGbc2.weighty = 1.0;
        outsideGbc2.weightx = 1.0;
        outsideGbc2.fill = GridBagConstraints.BOTH;
        outsideGbc2.gridwidth = 6;
        outsideGbc2.ipadx = IPADX;
        outsideGbc2.ipady = IPADY;
        outsideGbc2.insets = new Insets(12,12,0,12);
        contentPanel.add(sp, outsideGbc2);
        sp.setMinimumSize(new Dimension(PACKAGE_SCROLLPANE_WIDTH, PACKAGE_SCROLLPANE_HEIGHT));
        sp.setPreferredSize(new Dimension(PACKAGE_SCROLLPANE_WIDTH, PACKAGE_SCROLLPANE_HEIGHT));

        // Add a tree selection listener,
        m_PackageClassTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        m_PackageClassTree.getSelectionModel().addTreeSelectionListener(this);
        m_PackageClassTree.setCellRenderer(new TraceNodeRenderer());

        // Enable tool tips for the tree.
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        // JTree shows renderer tooltips only after it has been registered with the shared
        // ToolTipManager.
        ttm.registerComponent(m_PackageClassTree);

        // Add a button to remove customizations to selected nodes.
        m_RemoveCustomizationsButton = new JButton(Resource.getString("REMOVE_CUSTOMIZATION_LABEL"));
        GridBagConstraints outsideGbc3 = (GridBagConstraints)gbc.clone();
        outsideGbc3.gridy = 2;
        outsideGbc3.gridwidth = 4;
        outsideGbc3.insets = new Insets(12,12,0,0);
        contentPanel.add(m_RemoveCustomizationsButton, outsideGbc3);
        // Stays disabled until updateProperties finds a customised node in the selection.
        m_RemoveCustomizationsButton.setEnabled(false);

		Logger l = Logger.getLogger(LoggingPreferences.class.getName());
		l.info("Starting");

		// Grab the default handlers.
		m_DefaultFileHandler = HandlersCache.getHandlersCache().getDefaultFileHandler();
		m_defaultConsoleHandler = HandlersCache.getHandlersCache().getConsoleHandler();

		// Level row.
		m_LevelCheckBox = new JCheckBox(Resource.getString("LEVEL_CHECK_BOX_LABEL"));
		rbgc = (GridBagConstraints)gbc.clone();
		rbgc.gridy = 3;
		rbgc.anchor = GridBagConstraints.NORTHWEST;
		rbgc.insets = new Insets(6,12,0,0);
		contentPanel.add(m_LevelCheckBox,rbgc);
		m_LevelCheckBox.setMargin(new Insets(0,0,0,0));

        m_LevelComboBox = new JComboBox( new DefaultComboBoxModel(new Level[]
            {Level.ALL, Level.OFF, Level.SEVERE, Level.WARNING,
             Level.INFO, Level.CONFIG, Level.FINE, Level.FINER, Level.FINEST}));

		rbgc = (GridBagConstraints)gbc.clone();
		rbgc.gridx = 1;
		rbgc.gridy = 3;
        rbgc.gridwidth = GridBagConstraints.REMAINDER;
		rbgc.insets = new Insets(6,6,0,12);
		contentPanel.add(m_LevelComboBox,rbgc);
		// setSize fixes the combo box to its preferred size; the grid bag cell uses the default
		// fill of NONE, so it keeps that width.
		m_LevelComboBox.setSize(m_LevelComboBox.getPreferredSize());


        // File row.
		m_FileCheckBox = new JCheckBox(Resource.getString("FILE_CHECK_BOX_LABEL"));
		m_FileCheckBox.setMargin(new Insets(0,0,0,0));
		rbgc = (GridBagConstraints)gbc.clone();
		rbgc.gridy = 4;
		rbgc.insets = new Insets(6,12,12,0);
		contentPanel.add(m_FileCheckBox,rbgc);

		m_FileHandlerComboBox = new JComboBox();
		rbgc = (GridBagConstraints)gbc.clone();
		rbgc.gridx = 1;
		rbgc.gridy = 4;
        rbgc.gridwidth = GridBagConstraints.REMAINDER;
		rbgc.insets = new Insets(6,6,12,12);
		contentPanel.add(m_FileHandlerComboBox,rbgc);
		// With no exclusion, the model lists every cached file handler followed by the browse
		// entry string.
		m_FileHandlerComboBox.setModel(createFileHandlerComboBoxModel(null));

		// Window title.
		setTitle(Resource.getString("TRACE_WINDOW_TITLE"));

        // Add listeners.
		m_ConsoleCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SetConsoleAction().run(m_ConsoleCheckBox);
			}
		});

		m_OffRadioButton.getModel().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Off is deselected whether On or Cache is chosen, so either one turns tracing on.
				// A move between On and Cache leaves Off deselected and fires nothing here.
				if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
					// Tracing is on whenever the off button is not selected
					m_GlobalTracing = e.getStateChange() == ItemEvent.DESELECTED;
					setTracingEnabled(m_GlobalTracing);
				}
			}
		});

        m_RemoveCustomizationsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears level, console and file settings on every selected node, repaints those
                // nodes and then reloads the controls from them.
                removeCustomizedProperties(true,true,true);
                updateTreeNodes();
                updateProperties();
            }
        });
		
		m_LevelCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // The check box state decides the outcome: checked applies the combo box's level
                // to the selection, unchecked clears the nodes' own level.
                new SetLevelInheritedAction().run((Level)m_LevelComboBox.getSelectedItem());
            }
		});

        m_LevelComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.SELECTED) {
                    // Only SELECTED is handled, because a change of selection also fires
                    // DESELECTED for the previous item.
                    new SetLevelAction().run((Level)e.getItem());
                }
            }
        });

		m_FileHandlerComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					new SetFileHandlerAction().run(e.getItem());
				}
			}
		});

        // Expands the root so its core-asset children are visible.
        m_PackageClassTree.expandRow(0);

		settingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				settingsButtonActionPerformed(e);
			}
		});
		// Checking File enables the combo box and applies its current item. Unchecking it clears
		// only the file handler of the selected nodes, unless updateProperties is the one
		// unchecking it.
		m_FileCheckBox.getModel().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// Enabled first because SetFileHandlerAction.run returns at once while the
						// combo box is disabled.
						m_FileHandlerComboBox.setEnabled(true);
						new SetFileHandlerAction().run(m_FileHandlerComboBox.getSelectedItem());
					} else {
						m_FileHandlerComboBox.setEnabled(false);
                        if(!m_IsUpdating) {
                            removeCustomizedProperties(false,false,true);
                            updateTreeNodes();
                            updateProperties();
                        }
					}
				}
			}
		});

		// Initial settings.
		initialOptions();

		// Set the content panel.
		setContentPanel(contentPanel);
	}

	/**
	 * Set intial options.
	 */
	private void initialOptions() {
		// When find selected Cache during construction, the radio group is left alone; otherwise
		// On follows the saved global flag. setTracingEnabled is also called directly because no
		// listener fires when the flag is false and Off stays selected.
		m_GlobalTracing = Trace.getTrace().getCurrentSettings().getGlobalTracing();
        if(!m_CacheRadioButton.isSelected()) {
            m_OnRadioButton.setSelected(m_GlobalTracing);
        }
		setTracingEnabled(m_GlobalTracing);
	}

	/**
	 * Get the 'java.util.logging.properties' information.
	 * @return The logging Properties.
	 */
	public static Properties getLoggingProperties() {
		// Read in the java.util.logging.properties file.
		Properties props = new Properties();
		BufferedInputStream in = null;

		try {
            // Reads the file named by the java.util.logging.config.file property. If that property
            // is unset, new File(null) throws NullPointerException, which is logged like any read
            // failure, and an empty or partly loaded Properties is returned.
            File f = new File(System.getProperty("java.util.logging.config.file"));
            
			in = new BufferedInputStream(new FileInputStream(f));
            props.load(in);
		} catch(Exception e) {
            Trace.printStackTrace(107, Level.WARNING, e);
		} finally {
    		// The stream is closed in finally so a failed load still releases the file.
    		try {
    			if(in != null) in.close();			
    		} catch(Exception e) {
                Trace.printStackTrace(107, Level.WARNING, e);
    		}
		}
		return props;
	}


	/**
	 * Writes the tree to the logging system: the root logger is cleared, saveTree visits each node
	 * to set levels and handlers and to fill levels by component ID, and the array is then handed
	 * to Trace.
	 */
	@Override
    public void performCommitAction() throws Exception {
        //Step 1: save the trace component Level settings
        Level[] levels = new Level[Trace.TRACE_COMPONENTS.length];

        //Step 2: update the loggers
        LogManager mgr = LogManager.getLogManager();
        
        //Remove all handlers from root logger
        Logger root = mgr.getLogger("");
        // Every handler on the LogManager's root logger is removed before the tree walk attaches
        // handlers from the node settings.
        removeAllHandlers(root);

        // saveTree writes levels by component ID; slots for components the walk does not reach
        // stay null.
        saveTree(mgr, levels, (DefaultMutableTreeNode)m_PackageClassTree.getModel().getRoot());

        //Set all of the trace component levels
        Trace.setTraceConfiguration(levels);
        
        super.performCommitAction();
    }


    private void saveTree(LogManager mgr, Level[] levels, DefaultMutableTreeNode node) {
        // Fallback values for when the push level or size property is missing or malformed. The
        // level is parsed first, so if only the size fails, the parsed level is kept with size
        // 1000.
        Level cacheLevel = Level.WARNING;
        int cacheSize = 1000;
        
        LoggerProperties props = (LoggerProperties)node.getUserObject();
        
        TraceComponent info = props.getTraceComponent();
        
        if(m_GlobalTracing && (props.isLevelSet() || props.isFileHandlerSet() || props.isConsoleHandlerSet())) {
            // Logger.getLogger creates the logger if needed. The else branch uses
            // LogManager.getLogger, which returns null for a name never created, so nodes without
            // settings create no loggers.
            Logger logger = Logger.getLogger(props.getLoggerName());
            if(props.isLevelSet()) {
                logger.setLevel(props.getLevel());
            } else {
                //Will use the parent level
                logger.setLevel(null);
            }

            // Existing handlers are removed first so that repeated commits do not attach the same
            // handler twice.
            removeAllHandlers(logger);

            //These are not mutually exclusive
            if(props.isFileHandlerSet()) {
                if (m_CacheRadioButton.isSelected()) {
                    //Add memory handler
                    
                    //Convert the properties level into a Level; same for size
                    Properties p = getLoggingProperties();
                    try {
                        cacheLevel = Level.parse(p.getProperty(TraceSettingsDialog.MEMORY_HANDLER_PUSH));
                        cacheSize = Integer.parseInt(p.getProperty(TraceSettingsDialog.MEMORY_HANDLER_SIZE));
                    } catch(Exception e) {
                        Trace.printStackTrace(107,Level.WARNING, e);
                    }
                    
                    // The cast requires the node's file handler to be a PreferenceFileHandler;
                    // handlers picked through the browse entry come from
                    // HandlersCache.getFileHandler, which returns that type.
                    logger.addHandler(new PreferenceMemoryHandler((PreferenceFileHandler)props.getFileHandler(),
                            cacheSize, cacheLevel));
                } else {
                    logger.addHandler(props.getFileHandler());
                }
            }
            // The console handler is attached independently of the file handler, so a logger can
            // carry both.
            if(props.isConsoleHandlerSet()) {
                logger.addHandler(props.getConsoleHandler());
            }
        } else {
            //Remove all handlers & level settings
            Logger logger = mgr.getLogger(props.getLoggerName());
            if(logger != null) {
                logger.setLevel(null);
                removeAllHandlers(logger);
            }
        }
        
        //This part is for the Trace Component.
        if(info != null) {
            // The component's slot is filled whether or not the node has its own settings:
            // props.getLevel when tracing is on, OFF otherwise. Nodes whose getTraceComponent is
            // null record nothing.
            if(m_GlobalTracing) {
                levels[info.getComponentID()] = props.getLevel();            
            } else {
                levels[info.getComponentID()] = Level.OFF;
            }
        }
        
        //Recurse down the tree to set all of the logger's properties
        if(!node.isLeaf()) {
            Enumeration en = node.children();
            while(en.hasMoreElements()) {
                this.saveTree(mgr, levels, (DefaultMutableTreeNode)en.nextElement());
            }
        }
    }

    /**
     * Removes all handlers from this logger.
     * @param logger
     */
    private void removeAllHandlers(Logger logger) {
        // A null logger, as LogManager.getLogger can return, is ignored.
        if(logger == null) return;
        // getHandlers returns an array, so removing handlers inside the loop does not disturb the
        // iteration.
        Handler[] array = logger.getHandlers();
        
        for(int index1 = 0; index1 < array.length; index1++) {       
            logger.removeHandler(array[index1]);
        }
    }

    /* (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// A null last-selected node means the selection is empty; otherwise updateProperties reads
		// every selected path, not just this node.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_PackageClassTree.getLastSelectedPathComponent();
		if(node == null) {
			setOptionsEnabled(false);
			m_RemoveCustomizationsButton.setEnabled(false);
		} else {
			setOptionsEnabled(true);
			updateProperties();
		}
	}


    /**
     * Remove all levels, console handler, or file handler from the current selection.
     * @param removeLevel
     * @param removeConsoleHandler
     * @param removeFileHandler
     */
    protected void removeCustomizedProperties(boolean removeLevel,
            boolean removeConsoleHandler, boolean removeFileHandler) {
        // Reset status of currently selected nodes.
        TreePath[] selections = m_PackageClassTree.getSelectionPaths();
        
        // Each flag clears its own setting on every selected node by passing null. For example,
        // unchecking File calls this with (false,false,true), which clears only the file handler.
        if(selections != null && selections.length > 0) {
        	for(int index1 = 0; index1 < selections.length; index1++) {
        		TreeNode tn = (TreeNode)selections[index1].getLastPathComponent();
        		if(tn instanceof DefaultMutableTreeNode) {
        			Object obj = ((DefaultMutableTreeNode)tn).getUserObject();
        			if(obj instanceof LoggerProperties) {
        				LoggerProperties props = (LoggerProperties)obj;
        				if(removeLevel) {
        					props.setLevel(null);
        				}
        				if(removeConsoleHandler) {
        					props.setConsoleHandler(null);
        				}
        				if(removeFileHandler) {
        					props.setFileHandler(null);
        				}
        			}
        		}
        	}
        }
    }

    /**
     * Lists cached handlers in iteration order, skipping any handler equal to exclude, then
     * appends the browse string as the last entry, so the model always holds at least one element.
     * SetFileHandlerAction treats any selected item that is not a FileHandler as a request to
     * choose a file.
     */
    private final DefaultComboBoxModel createFileHandlerComboBoxModel(FileHandler exclude) {
        Iterator iterat = HandlersCache.getHandlersCache().getFileHandlers().iterator();
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
        FileHandler fileHandler;

        while (iterat.hasNext()) {
            fileHandler = (FileHandler)iterat.next();
            if ((exclude != null) && exclude.equals(fileHandler)) {
                continue;
            }
            dcbm.addElement(fileHandler);
        }
        dcbm.addElement(Resource.getString("BROWSE_ITEM"));
        return dcbm;
    }

    /**
     * Builds the tree nodes from the Trace components, grouped by core asset.
     * @param node
     */
    private final void find(DefaultMutableTreeNode node) {
        DefaultMutableTreeNode coreNode;
        Map<String,DefaultMutableTreeNode> coreMap = new LinkedHashMap<String,DefaultMutableTreeNode>();
        
        //Add to current level
        LoggerProperties props = (LoggerProperties)node.getUserObject();
        
        //Track whether any logger uses a memory handler
        boolean cacheSet = props.getMemoryHandler() != null;
        
        // When the root has no file handler of its own, whatever its blank parent reports is moved
        // onto the root and cleared from that parent.
        props.setParent(new LoggerProperties("",""));
        
        if(props.isConsoleHandlerSet()) {
            m_ConsoleCheckBox.setSelected(props.getConsoleHandler() != null);
        }
        
        //Inherit handlers as necessary
        if(!props.isFileHandlerSet()) {
            props.setFileHandler(props.getParent().getFileHandler());
            props.getParent().setFileHandler(null);
        }

        for(int index1 = 0; index1 < TraceConstants.TRACE_COMPONENTS.length; index1++) {
            String coreName = TraceConstants.TRACE_COMPONENTS[index1].getCoreAssetName();
            // Components with no core asset name are renamed to the other-asset name in the shared
            // TRACE_COMPONENTS array itself, so the new name persists after this call.
            if(coreName == null) { //Put all null values into the "other" asset
                coreName = Resource.getString("OTHER_CORE_ASSET");
                TraceConstants.TRACE_COMPONENTS[index1].setCoreAssetName(coreName);
            }
            
            coreNode = coreMap.get(coreName);
            
            //Create parent as necessary
            if(coreNode == null) {
                props = new LoggerProperties(coreName);
                cacheSet |= props.getMemoryHandler() != null;
                
                // Each core-asset node takes the root's properties as its parent, and each
                // component leaf below takes the asset node's properties.
                props.setParent((LoggerProperties)node.getUserObject());

                coreNode = new DefaultMutableTreeNode(props);
                node.add(coreNode);
                coreMap.put(coreName, coreNode);
            }

            props = new LoggerProperties(TraceConstants.TRACE_COMPONENTS[index1]);
            cacheSet |= props.getMemoryHandler() != null;
            
            //Inherit from the parent
            props.setParent((LoggerProperties)coreNode.getUserObject());
            coreNode.add(new DefaultMutableTreeNode(props));
        }
        
        // Only ever selects Cache; when no node has a memory handler the radio group is left
        // unchanged.
        if(cacheSet) m_CacheRadioButton.setSelected(cacheSet);
    }

    /**
     * A node counts as customised when it has its own level, console handler or file handler; this
     * enables the remove-customizations button.
     */
    private boolean isCustomized(LoggerProperties props) {
        return(props.isLevelSet() || props.isConsoleHandlerSet() || props.isFileHandlerSet());
    }

	/**
	 * Each combo box is enabled only when its own check box is ticked as well as when the options
	 * are enabled.
	 */
	private final void setOptionsEnabled(boolean flag) {
		m_LevelCheckBox.setEnabled(flag);
		m_LevelComboBox.setEnabled(m_LevelCheckBox.isSelected() && flag);
		m_FileCheckBox.setEnabled(flag);
		m_FileHandlerComboBox.setEnabled(m_FileCheckBox.isSelected() && flag);
	}

	private void settingsButtonActionPerformed(ActionEvent ae) {
		TraceSettingsDialog tsd = new TraceSettingsDialog();
		showChild(tsd, false);
	}

	/**
	 * The options and the remove button need a selection as well as tracing on; updateUI redraws
	 * the tree so the renderer refreshes after it is re-enabled.
	 */
	private final void setTracingEnabled(boolean flag) {
		m_PackageClassTree.setEnabled(flag);
		m_ConsoleCheckBox.setEnabled(flag);
		setOptionsEnabled(flag && !m_PackageClassTree.isSelectionEmpty());

		m_RemoveCustomizationsButton.setEnabled(flag && !m_PackageClassTree.isSelectionEmpty());

		if(flag) {
			// Refresh the tree.
			m_PackageClassTree.updateUI();
		}
	}

	private void updateProperties() {
		// The all-flags start true and are ANDed over the selection; the level and file handler
		// values come from the first selected node and are compared with each other node.
		boolean levelAll = true;
		boolean levelSetAll = true;
		boolean levelSet = false;
		Level level = null;

		boolean hasConsoleHandler = true;
		boolean consoleAll = true;
		
		boolean hasFileHandler = true;
		boolean fileSetAll = true;
		FileHandler fileHandler = null;
		boolean fileAll = true;
		
		boolean customized = false;
		
		try {
			m_IsUpdating = true;

			// Any nodes to worry about?
			if(!m_PackageClassTree.isSelectionEmpty()) {
	
				// Determine what the actual and 'set on' level is.
	            TreePath[] paths = m_PackageClassTree.getSelectionPaths();
	            LoggerProperties props = (LoggerProperties)((DefaultMutableTreeNode)paths[0].getLastPathComponent()).getUserObject();
	
	            level = props.getLevel();
	            levelSet = props.isLevelSet();
	            hasConsoleHandler = props.isConsoleHandlerSet();
	            fileHandler = props.getFileHandler();
	            hasFileHandler = props.isFileHandlerSet();
	            customized |= isCustomized(props);
	            
	            
				// Stops early once levelAll, fileAll and consoleAll are all false, since nothing
				// more can change the shown values.
				for (int index1 = 1; index1 < paths.length
					&& (levelAll || fileAll || consoleAll); index1++) {
					props = (LoggerProperties)((DefaultMutableTreeNode)paths[index1].getLastPathComponent()).getUserObject();
	                
					// Example: nodes at FINE, FINE and then INFO keep levelAll true through the
					// second node and set it false at the third, so the combo box shows no level.
					levelAll &= level == null ? false: level.equals(props.getLevel());
					levelSetAll &= levelSet == props.isLevelSet();
					// Null-safe comparison: two null handlers are equal, and one null against a
					// handler differs.
					fileAll &= (fileHandler == null || props.getFileHandler() == null) ? fileHandler == props.getFileHandler() :
						fileHandler.equals(props.getFileHandler());
					fileSetAll &= hasFileHandler == props.isFileHandlerSet();
					consoleAll &= hasConsoleHandler == props.isConsoleHandlerSet();
		            customized |= isCustomized(props);
				}

				if (!levelAll)
					// Set level to 'null' if all nodes do not have the same level.
					level = null;

				// Note that if you request a log level on a Logger and then remove that Level, the
				// Logger may have inherited a value.  In this case, the checkbox will remain clear but
				// we will show the inherited level anyway.
				boolean levelOverridden = levelSetAll && levelSet;
				// The combo box still shows a level that is only inherited, but it is enabled and
				// ticked only when every selected node has its own level.
				m_LevelComboBox.setSelectedItem(level);
				m_LevelComboBox.setEnabled(levelOverridden);
				m_LevelCheckBox.setSelected(levelOverridden);

				// Mixed handlers leave the combo box with no selection; a shared null handler is
				// displayed as the default file handler.
				if(!fileAll) {
					fileHandler = null;
				} else if(fileHandler == null) {
					// Fall back to the default file handler.
					fileHandler = m_DefaultFileHandler;
				}
				// Reload the list, excluding the parent's file handler
				m_LastSelectedFileHandler = fileHandler;
	            // props here is the node the loop read last, or the only node, so its parent's
	            // handler is the one left out of the list.
	            m_FileHandlerComboBox.setModel(createFileHandlerComboBoxModel(props.getParentFileHandler()));

	            // Fix box/button size
				m_FileHandlerComboBox.setSize(m_FileHandlerComboBox.getPreferredSize());
				// The selection event reaches SetFileHandlerAction, but AbstractTreeNodeChange.run
				// makes no node change while m_IsUpdating is true.
				m_FileHandlerComboBox.setSelectedItem(fileHandler);
				
				// Checked only if every selected node has its own file handler set
                m_FileCheckBox.setSelected(fileSetAll && hasFileHandler);
                m_RemoveCustomizationsButton.setEnabled(customized);
			}
		} finally {
			m_IsUpdating = false;
		}
	}

    /**
     * Fires nodeChanged on each selected node so the renderer repaints its icons and font. Needs a
     * non-empty selection, since JTree.getSelectionPaths returns null when nothing is selected.
     */
    private void updateTreeNodes() {
        TreePath[] paths = m_PackageClassTree.getSelectionPaths();
        for(int index1 = 0; index1 < paths.length; index1++) {
            ((DefaultTreeModel)m_PackageClassTree.getModel())
                    .nodeChanged((TreeNode)paths[index1].getLastPathComponent());
        }
    }


    /**
     * Template for control edits: run applies doChange to each selected node's LoggerProperties,
     * unless updateProperties is running or the selection is empty, and then refreshes the
     * display.
     */
    private abstract class AbstractTreeNodeChange<T> {

        public void run(T value) {
            if(!m_IsUpdating && !m_PackageClassTree.isSelectionEmpty()) {
                DefaultTreeModel model = (DefaultTreeModel)m_PackageClassTree.getModel();
                TreePath[] paths = m_PackageClassTree.getSelectionPaths();
    
                for(int index1 = 0; index1 < paths.length; index1++) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[index1].getLastPathComponent();
                    doChange( value, (LoggerProperties)node.getUserObject());
                    model.nodeChanged(node);
                    // reload on a non-root node re-reads its subtree so that descendants showing
                    // inherited values repaint; for the root, updateUI redraws the whole tree.
                    if (!node.isRoot()) {
                        model.reload(node);
                        
                    } else {
                        m_PackageClassTree.updateUI();
                        
                    }
                }
            }
        }

        protected abstract void doChange(T value, LoggerProperties props);
        
    }
    
    /**
     * Applies the combo box's level when the Level box is ticked and clears the node's own level
     * when it is not, enabling the combo box to match. The enabling happens inside doChange, so it
     * is skipped when run makes no changes.
     */
    public class SetLevelInheritedAction extends SetLevelAction {

        
        protected void doChange(Level level, LoggerProperties props) {
            boolean overridePrompt = m_LevelCheckBox.isSelected();
            
            super.doChange(overridePrompt?level:null, props);
            
            m_LevelComboBox.setEnabled(overridePrompt);
        }
        
    }

    private class SetLevelAction extends AbstractTreeNodeChange<Level> {
        
        protected void doChange(Level level, LoggerProperties props) {
            props.setLevel(level);
        }
    }

	/**
	 * Handles combo box picks: a FileHandler item is applied to the selection, and the browse
	 * entry opens a file chooser while File is ticked. A cancelled chooser restores the last
	 * handler, or unticks File when the list holds only the browse entry.
	 */
	private class SetFileHandlerAction extends AbstractTreeNodeChange<Object> {
	    public void run(Object value) {
	    	// A disabled combo box means File is unticked or there is no usable selection, so the
	    	// pick is ignored.
	    	if(!m_FileHandlerComboBox.isEnabled()) return;
	    	
		    if(value instanceof FileHandler) {
		        super.run(value);
		        m_LastSelectedFileHandler = (FileHandler)value;
		    } else if(m_FileCheckBox.isSelected()) {
			    // Select a new trace log file.
		        JFileChooser fd = new JFileChooser();
		        fd.setDialogTitle(Resource.getString("SELECT_TRACE_FILE_TITLE"));

		        if(fd.showDialog(LoggingPreferences.this, Resource.getString("OK_BUTTON_LABEL")) == JFileChooser.APPROVE_OPTION) {
			        String fileName = fd.getSelectedFile().getAbsolutePath();
					try {
						// HandlersCache returns a handler for the chosen path; the model is then
						// rebuilt so the list includes it, leaving out the first selected node's
						// parent handler.
						PreferenceFileHandler newAp = HandlersCache.getHandlersCache().getFileHandler(fileName);
			            // Update combo box.
				        m_FileHandlerComboBox.setModel(createFileHandlerComboBoxModel(getParentFileHandler()));
				        m_FileHandlerComboBox.setSelectedItem(newAp);
				        m_FileHandlerComboBox.setSize(m_FileHandlerComboBox.getPreferredSize());

	                    super.run(newAp);
					} catch (SecurityException e) {
                        Trace.printStackTrace(107, Level.WARNING, e);
					} catch (IOException e) {
                        Trace.printStackTrace(107, Level.WARNING, e);
					}
					
				} else if(m_LastSelectedFileHandler != null &&
			            m_FileHandlerComboBox.getModel().getSize() > 1) {
			        // Since the combo box is completely reloaded, we must make sure it
			        // always has a selection.
			        m_FileHandlerComboBox.setSelectedItem(m_LastSelectedFileHandler);
				} else {
			        // Go ahead and uncheck.
					m_FileCheckBox.setSelected(false);
				}
			}
	    }
	    
	    /**
	     * Reads only the first selected node, so with several nodes selected the list leaves out
	     * that node's parent handler.
	     */
	    private FileHandler getParentFileHandler() {
            TreePath[] selections = m_PackageClassTree.getSelectionPaths();

            if(selections != null && selections.length > 0) {
            	TreeNode node = (TreeNode)selections[0].getLastPathComponent();
            	if (node instanceof DefaultMutableTreeNode) {
            		LoggerProperties props =
            			(LoggerProperties)((DefaultMutableTreeNode)node).getUserObject();
            		if(props != null) return props.getParentFileHandler();
            	}
            }
            return null;
	    }
	    
	    /**
	     * Clears the node's own handler when File is unticked, whatever value was passed.
	     */
	    protected void doChange(Object fileHandler, LoggerProperties props) {
            props.setFileHandler(m_FileCheckBox.isSelected()?(FileHandler)fileHandler:null);
        }
	}
	
    /**
     * Changes only the root node's console handler and ignores both the tree selection and
     * m_IsUpdating, unlike the AbstractTreeNodeChange actions.
     */
    private class SetConsoleAction {
        public void run(AbstractButton button) {
            DefaultTreeModel model = (DefaultTreeModel)m_PackageClassTree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

            doChange(button, (LoggerProperties)root.getUserObject());
            
            model.nodeChanged(root);
            m_PackageClassTree.updateUI();
        }

        protected void doChange(AbstractButton button, LoggerProperties props) {
            if(button.isSelected()) {
                // We have to get the "threshold" from the TraceSettingsDialog property
                // this is part of the console properties
                Properties p = getLoggingProperties();
                // The console threshold comes from the logging properties under the
                // TraceSettingsDialog key and defaults to ALL. The name is trimmed before
                // Level.parse, which throws IllegalArgumentException for an unknown name.
                String levelName = p.getProperty(TraceSettingsDialog.CONSOLE_HANDLER_LEVEL, Level.ALL.getName());

                // The shared default console handler is changed in place, so its new level applies
                // wherever that handler is attached.
                m_defaultConsoleHandler.setLevel(Level.parse(levelName.trim()));
                props.setConsoleHandler(m_defaultConsoleHandler);
            } else {
                props.setConsoleHandler(null);
            }
        }
    }
}
