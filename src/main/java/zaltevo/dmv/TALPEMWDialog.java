/*
 * Builds a modal task-launcher dialog that lists storage-array tasks as hyperlink buttons, each
 * opening its own child dialog, plus a "do not show at start-up" check box and Close/Help buttons.
 * The constructor builds the widgets through createCenterPanel, which calls setupLinksPanel and
 * createButtonPanel, then sizes the dialog from its preferred size and the parent's size. When
 * shown, setVisible scrolls the link list to the top and disables the name, alerts and manage
 * links if the node provider has no array yet. A domain change listener turns those three links
 * back on when event type 2 or 6 arrives. The check box state is written to and read from the
 * shared PreferenceStore under one fixed key.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.shared.PreferenceStore;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.HyperlinkButton;
import zaltevo.v1060api09.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Acts as the ActionListener for every link, the Close button and the check box, so
 * actionPerformed tells them apart by comparing the event source against the stored fields.
 */
public class TALPEMWDialog extends ParentModalDialog implements UserInterfaceConstants, ActionListener 
{
	/**
	 * Help ID handed to the HelpBroker for both the Help button and the help key on the root pane.
	 */
	private static final String HELPTOPIC = "fa_learnabout_amwemw";
	private static final int NO_INSET = 0;
	private static final int STANDARD_INSET = 12;
	/**
	 * Kept only so getDimensionsForDialog can cap the dialog's size at the parent's width and
	 * height.
	 */
	private Window m_Parent;
	private DeviceModel m_DeviceModel;
	private EditMenuHandler m_EditMenuHandler;
	private ToolsMenuHandler m_ToolsMenuHandler;
	private HelpBroker m_HelpBroker;
	
	/**
	 * Held as a field so setVisible can reset its viewport to the top-left corner after the dialog
	 * appears.
	 */
	private JScrollPane m_ScrollPane;
	/**
	 * The link fields are filled in by setupLinksPanel; setVisible, actionPerformed and the domain
	 * listener all depend on them being non-null, so the panel must be built before any of those
	 * run.
	 */
	private HyperlinkButton m_AddArrayLink;
	private HyperlinkButton m_NameArrayLink;
	private HyperlinkButton m_SetupAlertsLink;
	private HyperlinkButton m_ManageArrayLink;
	private JButton m_CloseButton;
	private JButton m_HelpButton;
	private JCheckBox m_CheckBox;
	
	/**
	 * The deviceModel must be non-null because its node provider is dereferenced here to register
	 * the listener; helpBroker may be null, in which case no help is wired up.
	 */
	public TALPEMWDialog(Window parent, DeviceModel deviceModel, ToolsMenuHandler toolMenuHandler, EditMenuHandler editMenuHandler,
			HelpBroker helpBroker) 
	{
		super(parent, false, true, false);
		
		m_Parent = parent;
		m_DeviceModel = deviceModel;
		m_EditMenuHandler = editMenuHandler;
		m_ToolsMenuHandler = toolMenuHandler;
		m_HelpBroker = helpBroker;
		
		setTitle(Resource.getString("TITLE_TALP"));
		setLayout(new BorderLayout());
		// This call must come before setInitialFocusTo and setSize: it creates m_CloseButton and
		// m_HelpButton, and it fills the content whose preferred size getDimensionsForDialog
		// measures.
		add(createCenterPanel(), BorderLayout.CENTER);
		setInitialFocusTo(m_CloseButton);
		setSize(getDimensionsForDialog());
		
		//Listen for changes so that the links will enable/disable appropriately.
		m_DeviceModel.getNodeProvider().addDomainChangeListener(new TALPEMWDomainChangeListener());

		// Help is wired only when a broker was supplied; without one the Help button is still
		// shown but this code gives it no action.
		if (m_HelpBroker != null)
		{
			m_HelpBroker.enableHelpOnButton(m_HelpButton, HELPTOPIC,null);
			m_HelpBroker.enableHelpKey(getRootPane(), HELPTOPIC, null);
		}
	}
	
	/**
	 * Overridden so that each time the dialog is shown, the scroll position and link states are
	 * reset after Swing has finished showing it.
	 */
	public void setVisible(boolean visible) 
	{
		super.setVisible(visible);
		if (visible)
		{
			// Deferred with invokeLater so the viewport reset and the array check run on the event
			// thread after the showing work queued by super.setVisible.
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() 
				{	
					m_ScrollPane.getViewport().setViewPosition(new Point(0,0));
					// Only ever disables the links. Re-enabling is left to the domain change
					// listener, so links turned off here stay off until a type 2 or 6 event
					// arrives.
					if (!m_DeviceModel.getNodeProvider().hasAtLeastOneArray())
					{
						m_NameArrayLink.setEnabled(false);
						m_SetupAlertsLink.setEnabled(false);
						m_ManageArrayLink.setEnabled(false);
					}
				}
			});
		}
   }
	
	/*
	 * Listens to action on the available tasks, the check box and the close button.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The sources are compared by reference against the fields, so a component not wired here
		// falls through every branch and is ignored.
		Object eventSource = e.getSource();
		if (eventSource == m_CloseButton)
		{
			// Posts a window-closing event rather than hiding the dialog directly, so whatever
			// close handling the dialog has runs the same way as when the title-bar close is used.
			dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
		}
		else if (eventSource == m_AddArrayLink)
		{
			// Each link click builds a fresh child dialog with this dialog as its parent; no child
			// instance is kept between clicks.
			new TALPAddArraysDialog(this, m_DeviceModel.getNodeProvider(), m_ToolsMenuHandler, 
					m_EditMenuHandler, m_HelpBroker).setVisible(true);
		}
		else if (eventSource == m_NameArrayLink)
		{
			new TALPNameArrayDialog(this, m_DeviceModel,m_ToolsMenuHandler, 
					m_EditMenuHandler, m_HelpBroker).setVisible(true);
		}
		else if (eventSource == m_SetupAlertsLink)
		{
			new TALPAlertsDialog(this, m_DeviceModel, m_ToolsMenuHandler, 
					m_EditMenuHandler, m_HelpBroker).setVisible(true);
		}
		else if (eventSource == m_ManageArrayLink)
		{
			// Passes the root of the device tree model, cast to DeviceNode, so the tree model's
			// root must be a DeviceNode or this cast throws ClassCastException.
			new TALPSelectArrayDialog(this, 1, m_DeviceModel,
					(DeviceNode)m_DeviceModel.getDeviceTreeModel().getRoot(),m_ToolsMenuHandler, 
					m_EditMenuHandler, m_HelpBroker).setVisible(true);
		}
		else if (eventSource == m_CheckBox)
		{
			// Stores the check box's current state under the same key that createCenterPanel
			// reads, so the saved choice survives to the next time the dialog is built.
			PreferenceStore.getInstance().put("zaltevo.dmv.emwTALPCheckBox_KEY", new Boolean(m_CheckBox.isSelected()));
		}
	}
	
	/*
	 * Create the center panel for the TALPEMWDialog
	 */
	private JPanel createCenterPanel()
	{
		// Lays out four rows in one column: heading (row 0), scrolling links (row 1), check box
		// (row 2) and buttons (row 3).
		JPanel mainPanel = new JPanel();
		JLabel default_LBL = new JLabel();
		mainPanel.setLayout(new GridBagLayout());
		// The top border is zero while the sides and bottom are 12 px, so the heading sits right
		// at the top edge.
		mainPanel.setBorder(BorderFactory.createEmptyBorder(NO_INSET,STANDARD_INSET,STANDARD_INSET,STANDARD_INSET));
		
		//Set the default label's font to bold.
		Font labelFont = new Font(((Font)UIManager.get("Label.font")).getName(), Font.BOLD, ((Font)UIManager.get("Label.font")).getSize());
		// The bold font is built from the look-and-feel's "Label.font" name and size, so it
		// follows the platform's label font but forces bold.
		default_LBL.setText(Resource.getString("AVAILABLE_TASKS"));
		default_LBL.setFont(labelFont);
		//Add "Available Tasks:" label to the mainPanel
		GridBagConstraints layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 0;
		// Only the scroll pane row gets weighty 1, so any extra height in the dialog goes to the
		// link list while the other rows keep their preferred height.
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 0; //big enough to take the preferred size
		layoutConstraint.fill = GridBagConstraints.HORIZONTAL;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET,NO_INSET,STANDARD_INSET,NO_INSET);
		mainPanel.add(default_LBL,layoutConstraint);
	
		JPanel linkPanel = setupLinksPanel();
		//Create a scroll pane and put the links in it.
		m_ScrollPane = new JScrollPane(linkPanel);
		m_ScrollPane.setEnabled(true);
		m_ScrollPane.setVisible(true);
		m_ScrollPane.setAlignmentY(TOP_ALIGNMENT);
        m_ScrollPane.setAlignmentX(LEFT_ALIGNMENT);
		//Add the scroll pane with links to the mainPanel.
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 1;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1; //take up all the remaining space
		layoutConstraint.fill = GridBagConstraints.BOTH;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET,NO_INSET,STANDARD_INSET,NO_INSET);
		mainPanel.add(m_ScrollPane,layoutConstraint);
	
		//Add the check box to the mainPanel
		m_CheckBox = new JCheckBox();
		m_CheckBox.setText(Resource.getString("DO_NOT_SHOW_AT_START_UP"));
		m_CheckBox.setMnemonic(Resource.getChar("DO_NOT_SHOW_AT_START_UP_MNEMONIC"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 2;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 0; //just take preffered size
		layoutConstraint.fill = GridBagConstraints.HORIZONTAL;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET,NO_INSET,STANDARD_INSET,NO_INSET);
		mainPanel.add(m_CheckBox,layoutConstraint);
		
		//Get previous saved settings of the checkbox
		Boolean emw_talp_checkbox = (Boolean)PreferenceStore.getInstance().get("zaltevo.dmv.emwTALPCheckBox_KEY");
		if(emw_talp_checkbox != null)
			m_CheckBox.setSelected(emw_talp_checkbox.booleanValue());
		else
			m_CheckBox.setSelected(false);
		
		// The listener is attached after the saved state is applied, so restoring the state cannot
		// be saved back as though the user had clicked.
		m_CheckBox.addActionListener(this);
		
		if(emw_talp_checkbox != null)
			m_CheckBox.setSelected(emw_talp_checkbox.booleanValue());
		else
			m_CheckBox.setSelected(false);
	
		JPanel buttonPanel = createButtonPanel();
		//Add the button panel to the mainPanel
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 3;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 0; //take up only its preffered size
		// With no fill and a CENTER anchor, the button panel stays at its preferred width and is
		// centred horizontally.
		layoutConstraint.anchor = GridBagConstraints.CENTER;
		layoutConstraint.insets = new Insets(NO_INSET,NO_INSET,NO_INSET,NO_INSET);
		mainPanel.add(buttonPanel,layoutConstraint);
		
		return mainPanel;
	}

	/*
	 * Create the panel that will hold the available links in the TALPEMWDialog
	 */
	private JPanel setupLinksPanel()
	{
		// Builds ten rows (0 to 9): two bold section headings, with each link followed by its
		// description label, then a filler panel at row 10.
		JPanel secondary = new JPanel();
		JPanel links_tertiary_PNL = new JPanel();
		JLabel initial_setup_LBL = new JLabel();
		JLabel array_manage_LBL = new JLabel();
		JLabel add_array_lbl_explain = new JLabel();
		JLabel name_array_lbl_explain = new JLabel();
		JLabel setup_alerts_lbl_explain = new JLabel();
		JLabel manage_array_lbl_explain = new JLabel();
		
		Font labelFont = new Font(((Font)UIManager.get("Label.font")).getName(), Font.BOLD, ((Font)UIManager.get("Label.font")).getSize());
		secondary.setLayout(new GridBagLayout());
		secondary.setOpaque(true);
		secondary.setBorder(BorderFactory.createEmptyBorder(STANDARD_INSET,STANDARD_INSET,STANDARD_INSET,STANDARD_INSET));
		
		//Create and add 'Initial setup' label to the secondary panel
		initial_setup_LBL.setText(Resource.getString("INITIAL_SETUP"));
		initial_setup_LBL.setFont(labelFont);
		GridBagConstraints layoutConstraint = new GridBagConstraints();
		// REMAINDER makes every component the last one in its row, so the panel is one column
		// wide.
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 0;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		// The top inset is STANDARD_INSET/2, which is 6 px, giving the first heading a smaller gap
		// than the 12 px above the second heading at row 7.
		layoutConstraint.insets = new Insets((int)(STANDARD_INSET/2),NO_INSET,STANDARD_INSET,NO_INSET);
		secondary.add(initial_setup_LBL,layoutConstraint);
		
		//Create and add 'Add storage arrays' link
		m_AddArrayLink = new HyperlinkButton();
		m_AddArrayLink.setText(Resource.getString("ADD_STORAGE_ARRAYS"));
		m_AddArrayLink.setIcon(Resource.getIcon("TALP_ADD_ARRAY_ICON"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 1;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET,NO_INSET,NO_INSET,NO_INSET);
		secondary.add(m_AddArrayLink,layoutConstraint);
		m_AddArrayLink.addActionListener(this);
		
		//Create and add 'Add storage arrays' description label to the secondary panel
		add_array_lbl_explain.setText(Resource.getString("ADD_STORAGE_ARRAYS_DEF"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 2;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		// A left inset of STANDARD_INSET*2, which is 24 px, indents each description under its
		// link, and the 12 px bottom inset separates it from the next link.
		layoutConstraint.insets = new Insets(NO_INSET, (int)STANDARD_INSET*2,STANDARD_INSET,NO_INSET);
		secondary.add(add_array_lbl_explain,layoutConstraint);
		
		//Create and add 'Name storage array' link
		m_NameArrayLink = new HyperlinkButton();
		m_NameArrayLink.setText(Resource.getString("NAME_STORAGE_ARRAYS"));
		m_NameArrayLink.setIcon(Resource.getIcon("TALP_ADD_RENAME_ARRAY_ICON"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 3;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET,NO_INSET,NO_INSET,NO_INSET);
		secondary.add(m_NameArrayLink,layoutConstraint);
		m_NameArrayLink.addActionListener(this);
		
		//Create and add 'Name storage array' description label to the secondary panel
		name_array_lbl_explain.setText(Resource.getString("NAME_STORAGE_ARRAYS_DEF"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 4;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET, (int)STANDARD_INSET*2,STANDARD_INSET,NO_INSET);
		secondary.add(name_array_lbl_explain,layoutConstraint);
		
		//Create and add 'Setup alerts' link
		m_SetupAlertsLink = new HyperlinkButton();
		m_SetupAlertsLink.setText(Resource.getString("SETUP_ALERTS"));
		m_SetupAlertsLink.setIcon(Resource.getIcon("TALP_ADD_CONFIG_ALERTS_ICON"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 5;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET,NO_INSET,NO_INSET,NO_INSET);
		secondary.add(m_SetupAlertsLink,layoutConstraint);
		m_SetupAlertsLink.addActionListener(this);
		
		//Create and add 'Setup alerts' description label to the secondary panel
		setup_alerts_lbl_explain.setText(Resource.getString("SETUP_ALERTS_DEF"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 6;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = layoutConstraint.insets = new Insets(NO_INSET, (int)STANDARD_INSET*2,STANDARD_INSET,NO_INSET);
		secondary.add(setup_alerts_lbl_explain,layoutConstraint);
		
		//Create and add 'Array management' label to the secondary panel
		array_manage_LBL.setText(Resource.getString("ARRAY_MANAGEMENT"));
		array_manage_LBL.setFont(labelFont);
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 7;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		// The 12 px top inset sets the "Array management" group apart from the description above
		// it.
		layoutConstraint.insets = new Insets(STANDARD_INSET,NO_INSET,STANDARD_INSET,NO_INSET);
		secondary.add(array_manage_LBL,layoutConstraint);
		
		//Create and add 'Manage storage array' link
		m_ManageArrayLink = new HyperlinkButton();
		m_ManageArrayLink.setText(Resource.getString("MANAGE_STORAGE_ARRAY"));
		m_ManageArrayLink.setIcon(Resource.getIcon("TALP_MANAGE_ARRAY_ICON"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 8;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET,NO_INSET,NO_INSET,NO_INSET);
		secondary.add(m_ManageArrayLink,layoutConstraint);
		m_ManageArrayLink.addActionListener(this);
		
		//Create and add 'Manage storage array' description label to the secondary panel
		manage_array_lbl_explain.setText(Resource.getString("MANAGE_STORAGE_ARRAY_DEF"));
		layoutConstraint = new GridBagConstraints();
		layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
		layoutConstraint.gridx = 0;
		layoutConstraint.gridy = 9;
		layoutConstraint.weightx = 1;
		layoutConstraint.weighty = 1;
		layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraint.insets = new Insets(NO_INSET, (int)STANDARD_INSET*2,STANDARD_INSET,NO_INSET);
		secondary.add(manage_array_lbl_explain,layoutConstraint);
		
		//Add an empty panel to the secondary to make sure all the links and label always
		//appear at the top of the panel.
		links_tertiary_PNL.setOpaque(false);
		// The filler is transparent and has no border, so it adds space without anything visible.
		links_tertiary_PNL.setBorder(null);
		layoutConstraint = new GridBagConstraints();
	    layoutConstraint.gridx = 0;
	    // Row 10 comes directly after the last description (row 9), so the filler always sits
	    // below every link.
	    layoutConstraint.gridy = 10;
	    layoutConstraint.weightx = 1;
	    layoutConstraint.weighty = 1;
	    layoutConstraint.gridwidth = GridBagConstraints.REMAINDER;
	    layoutConstraint.anchor = GridBagConstraints.NORTHWEST;
		secondary.add(links_tertiary_PNL,layoutConstraint);
		
		return secondary;
	}

	/*
	 * Create the button panel for the TALPEMWDialog;
	 */
	private JPanel createButtonPanel()
	{
		JPanel button_panel = new JPanel(); 

		// The FlowLayout gaps of 12 px put space between the two buttons and around them.
		button_panel.setLayout(new FlowLayout(FlowLayout.CENTER,STANDARD_INSET,STANDARD_INSET));
		m_CloseButton = new JButton(Resource.getString("BUTTON_CLOSE"));
		m_CloseButton.setMnemonic(Resource.getChar("BUTTON_CLOSE_MNEMONIC"));
		m_CloseButton.addActionListener(this);
		button_panel.add(m_CloseButton);
		// The Help button gets no action listener here; its behaviour comes only from
		// enableHelpOnButton in the constructor when a HelpBroker exists.
		m_HelpButton = new JButton(Resource.getString("BUTTON_HELP"));
		m_HelpButton.setMnemonic(Resource.getChar("BUTTON_HELP_MNEMONIC"));
		
		button_panel.add(m_HelpButton);
		
		return button_panel;
	}
	
	/*
	 * Calculates the preferred the height and width for the TALPEMWDialog
	 */
	private Dimension getDimensionsForDialog()
	{
		// Adds 3 * STANDARD_INSET (36 px) of padding to each preferred dimension, which the
		// constructor's call order has already filled with content.
		int prefSizeWithPadding = this.getPreferredSize().height + STANDARD_INSET*3;		

		int prefWidthWithPadding = this.getPreferredSize().width + STANDARD_INSET*3;
		
		// Evaluated left to right as (padded * 2) / 3 in integer arithmetic. For a padded height
		// of 536 this gives 1072 / 3 = 357.
		int height = (int)prefSizeWithPadding * 2/3;
		// Integer third of the padded width. For a padded width of 636 this gives 212.
		int width = (int)(prefWidthWithPadding * 1/3);
				
		// m_Parent must be non-null here because its size is read directly.
		int parentHeight = m_Parent.getSize().height;
		int parentWidth = m_Parent.getSize().width;
		
		int dialogHeight = prefSizeWithPadding;
		int dialogWidth = prefWidthWithPadding;
		
		// The padded size is kept when it fits within the parent. Otherwise the parent's size is
		// used, unless the reduced fraction is larger. For example, padded height 536 against a
		// parent 400 tall gives max(400, 357) = 400, and padded width 636 against a parent 500
		// wide gives max(500, 212) = 500.
		if (prefSizeWithPadding > parentHeight)
			dialogHeight  = Math.max(parentHeight, height);
		if (prefWidthWithPadding > parentWidth)
			dialogWidth = Math.max(parentWidth,width);
		
		Dimension dialogDim =  new Dimension(dialogWidth,dialogHeight);
		return dialogDim;	
	}
	
	/*
	 * This class listens to DomainChangeEvent's.
	 */
	private class TALPEMWDomainChangeListener implements DomainChangeListener
    {
        /**
         * May be called off the event thread, so the Swing changes below are queued rather than
         * made directly.
         */
        public void domainChanged(DomainChangeEvent chng)
        {  
            // Only event types 2 and 6 are handled; every other type is ignored and leaves the
            // links as they are.
            if( chng.getEventType() == 2 
            		|| chng.getEventType() == 6)
            {
                // Builds the trace message only when tracing at level 53 is on, which avoids the
                // string concatenation otherwise.
                if ( Trace.isTracing(53) )
                {
                    Trace.println(53, "TALP EMW received domain change event" + chng.getEventType());
                }
                
                // Enables the three array-dependent links without checking the node provider
                // again, which undoes the disabling done in setVisible.
                SwingUtilities.invokeLater( new Runnable(){
                	public void run() 
                	{
                		m_NameArrayLink.setEnabled(true);
						m_SetupAlertsLink.setEnabled(true);
						m_ManageArrayLink.setEnabled(true);
                	}
                });
					
            }
        }
    }
}
