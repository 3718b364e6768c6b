/*
 * A Swing panel that lets the user view, add, replace, delete and test SNMP trap destinations for
 * one domain node. On construction it reads the node's alert settings, collects the destinations
 * of type 1 entries into a vector, and hands that vector to a single-selection table model shown
 * above two length-capped text fields and four buttons. Button clicks go through actionPerformed
 * to the add, replace, delete and validate handlers. Key, focus and selection listeners copy a
 * selected row into the fields and switch buttons on or off by comparing the field text with the
 * row or with remembered baseline text. Edits only set a changed flag until saveData writes the
 * table rows back to the node.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.FixedLengthDocument;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own ActionListener, so setupListeners registers this on all four buttons and
 * actionPerformed tells them apart by source.
 */
public class AlertUISNMPPanel extends JPanel 
implements ActionListener
{
	//Strings
	private String m_NodeNameStr = null;
	
	// Private Data Members
	private boolean m_AlertsUpdated = false;
	/**
	 * Set by the key listener when a selected row's field is empty or unchanged, so the next
	 * selection event skips copying the row into the fields; that event always resets it to false.
	 */
	private boolean m_NoTextFieldUpdate = false;

	private DomainNode m_DomainNode;
	private Window m_Parent;
	private AlertManager m_AlertManager;

	//Private SNMP Panel Contents
	private SNMPTableModel m_SNMPTableModel;
	private ListSelectionModel m_SNMPListSelectionModel;
	/**
	 * Baseline community text compared by the key and focus listeners when no row is selected;
	 * empty means not yet captured, so the next focus gain on the community field records the
	 * field's current text.
	 */
	private String m_OriginalCommunityText = "";
	/**
	 * Baseline destination text, used the same way as m_OriginalCommunityText but for the
	 * destination field.
	 */
	private String m_TrapDest = "";
	/**
	 * Destinations of the type 1 settings, filled by callGetAlertSettings before buildSNMPTable
	 * passes this vector to the table model.
	 */
	private Vector m_SNMPDestV = new Vector();
	/**
	 * Keyed trap fields filled by validateSNMPAlert and handed to the test thread; the same map is
	 * reused on each validation, so each run overwrites the four keys.
	 */
	private Hashtable m_SNMPContents = new Hashtable();
	/**
	 * Progress box of the latest validation, given to the completion object created when the box
	 * opens.
	 */
	private MessageBox m_SNMPMessageBox = null;
	/**
	 * Index of the selected table row, or -1 for none; replace and delete return early on -1.
	 */
	private int m_SelectedSNMPRow = -1;
	/**
	 * Starts true and is reset to true after each message box close; setCancelledByUser(false)
	 * marks the next close as not a user cancel.
	 */
	private boolean m_CancelledByUser = true;
	
	//Protected SNMP Panel Contents
	protected JButton m_SNMPAddButton;
	protected JButton m_SNMPReplaceButton;
	protected JButton m_SNMPDeleteButton;
	protected JButton m_SNMPValidateButton;
	protected JTextField m_SNMPCommunityTextField;
	protected JTextField m_SNMPDestinationTextField;
	protected JTable m_SNMPTable;

	//Constants
	protected static final String PUBLIC_COMM = "public";
	/**
	 * Character caps given to the FixedLengthDocument of the destination and community fields.
	 */
	protected static final int SNMP_DESTINATION_TEXT_LENGTH = 50;
	protected static final int SNMP_COMMUNITY_TEXT_LENGTH = 20;
	/**
	 * The table's scroll pane is fixed at 400 by 100, since its minimum and maximum are set to
	 * this preferred size.
	 */
	protected static final int SNMP_SCROLL_PANE_WIDTH = 400;
	protected static final int SNMP_SCROLL_PANE_HEIGHT = 100;

	public AlertUISNMPPanel(Window parent, 
			DomainNode inNode, 
			AlertManager inMgr)
	{
		Object[] MsgObj = new Object[1];

		// Save input args for later.
		m_Parent = parent;
		m_DomainNode = inNode;
		m_AlertManager = inMgr;

		// Node type picks the heading text: 0 uses the all-devices string, 1 and 2 format the node
		// name into the host or storage array pattern, and any other type shows the bare name.
		switch (m_DomainNode.getNodeType())
		{
		case 0:
			m_NodeNameStr = SalsaResource.getString("ALL_DEVICES");
			break;
		case 1:
			MsgObj[0] = m_DomainNode.getName();
			m_NodeNameStr = MessageFormat.format(SalsaResource.getString("ALERTS_HOST"), MsgObj);
			break;
		case 2:
			MsgObj[0] = m_DomainNode.getName();
			m_NodeNameStr = MessageFormat.format(SalsaResource.getString("ALERTS_STORAGE_ARRAY"), MsgObj);
			break;
		default:
			//Should never come here! 
			m_NodeNameStr = m_DomainNode.getName();
			break;
		}
		// initComponents must run first: it uses m_NodeNameStr and creates the buttons, fields and
		// table that setupListeners attaches to.
		initComponents();
		setupListeners();
	}

	public void setCancelledByUser(boolean cancelled)
	{
		m_CancelledByUser = cancelled;
	}

	/**
	 * Does nothing unless an add, replace or delete happened; otherwise each table row is wrapped
	 * in a new SNMPAlertSetting and the array replaces the node's SNMP settings, so three rows
	 * give an array of three and an emptied table gives a zero-length array.
	 */
	public void saveData(boolean writeToDisk) throws DataStoreException
	{
		if (m_AlertsUpdated)
		{
			// Write Alert data back to the domain node.
			if ( Trace.isTracing( 43 ) )
				Trace.println( 43, "Setting SNMP alert values in the datastore." );

			SNMPAlertSetting[] settings = new SNMPAlertSetting[m_SNMPTableModel.getRowCount()];
			for (int i = 0; i < m_SNMPTableModel.getRowCount(); i++)
			{
				settings[i] = new SNMPAlertSetting(m_SNMPTableModel.getAlert(i));
			}
			m_DomainNode.setSNMPAlertSettings(settings);

			// The node is always updated in memory; the provider flush runs only when the caller
			// asks for it.
			if (writeToDisk)
			{
				// Flush the data out to persistent storage.
				AlertManager.m_NodeProvider.flush();
			}
		}
	}

	/**
	 * Becomes true on any add or replace click, even one that leaves the table as it was, and on a
	 * delete with a row selected; nothing in this panel sets it back to false.
	 */
	public boolean isDataChanged()
	{
		return m_AlertsUpdated;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		if (source == m_SNMPAddButton)
			addSNMPAlert();
		else if (source == m_SNMPReplaceButton)
			replaceSNMPAlert();
		else if (source == m_SNMPDeleteButton)
			deleteSNMPAlert();
		else if (source == m_SNMPValidateButton)
			validateSNMPAlert();
	}

	/**
	 * Settings must be loaded before the model is built so the model receives the filled vector.
	 */
	protected JScrollPane buildSNMPTable()
	{
		callGetAlertSettings();
		
		m_SNMPTableModel = new SNMPTableModel(m_SNMPDestV);
		m_SNMPTable = new JTable(m_SNMPTableModel) {
			// Returning false lets Tab move focus out of the table instead of between its cells.
			public boolean isManagingFocus() {
				return false;
			}
		};

		m_SNMPTable.setShowGrid(false);
		m_SNMPTable.setRowSelectionAllowed(true);
		m_SNMPTable.setColumnSelectionAllowed(false);
		m_SNMPTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Selection changes drive SNMPListSelectionListener, which fills the text fields from the
		// chosen row.
		m_SNMPListSelectionModel = m_SNMPTable.getSelectionModel();
		m_SNMPListSelectionModel.addListSelectionListener(new SNMPListSelectionListener());

		JScrollPane scrollPane = new JScrollPane(m_SNMPTable);
		scrollPane.setPreferredSize(new Dimension(SNMP_SCROLL_PANE_WIDTH, SNMP_SCROLL_PANE_HEIGHT));
		scrollPane.setMinimumSize(scrollPane.getPreferredSize());
		scrollPane.setMaximumSize(scrollPane.getPreferredSize());
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	/**
	 * Every component except the button panel uses gridwidth REMAINDER, so each sits on its own
	 * row and the panel stacks vertically. Buttons start disabled until typing, focus or selection
	 * enables them.
	 */
	protected void initComponents()
	{
		Object[] MsgObj = new Object[1];
		
		// Begin Panel to Hold SNMP Alert data.
		setLayout(new GridBagLayout()); 
		
		MsgObj[0] = m_NodeNameStr;
		JLabel forLbl = new JLabel(MessageFormat.format(SalsaResource.getString("ALERTS_FOR"), MsgObj));
		GridBagConstraints forLblConstraints = new GridBagConstraints();
		forLblConstraints.gridx = GridBagConstraints.RELATIVE; 
		forLblConstraints.gridwidth = GridBagConstraints.REMAINDER;
		forLblConstraints.fill = GridBagConstraints.BOTH; 
		forLblConstraints.weightx = 1.0; 
		forLblConstraints.weighty = 1.0; 
		forLblConstraints.insets = new Insets(10, 20, 0, 20);
		add(forLbl, forLblConstraints);
		
		JLabel configSnmplLbl = new JLabel(SalsaResource.getString("CONFIGURED_SNMP_ADDRESS"));
		GridBagConstraints configSnmplLblConstraints = new GridBagConstraints();
		configSnmplLblConstraints.gridx = GridBagConstraints.RELATIVE; 
		configSnmplLblConstraints.gridwidth = GridBagConstraints.REMAINDER;
		configSnmplLblConstraints.fill = GridBagConstraints.BOTH; 
		configSnmplLblConstraints.weightx = 1.0; 
		configSnmplLblConstraints.weighty = 1.0; 
		configSnmplLblConstraints.insets = new Insets(10, 20, 0, 20);
		add(configSnmplLbl, configSnmplLblConstraints);
		
		JScrollPane snmpScrollPane = buildSNMPTable();
		GridBagConstraints snmpScrollPaneConstraints = new GridBagConstraints();
		snmpScrollPaneConstraints.gridx = GridBagConstraints.RELATIVE; 
		snmpScrollPaneConstraints.gridwidth = GridBagConstraints.REMAINDER;
		snmpScrollPaneConstraints.fill = GridBagConstraints.BOTH; 
		snmpScrollPaneConstraints.weightx = 1.0; 
		snmpScrollPaneConstraints.weighty = 1.0; 
		snmpScrollPaneConstraints.insets = new Insets(3, 20, 10, 20);
		add(snmpScrollPane, snmpScrollPaneConstraints);
		// The mnemonic label is linked only now, because m_SNMPTable exists only after
		// buildSNMPTable has run.
		configSnmplLbl.setDisplayedMnemonic(SalsaResource.getChar("SNMP_CONFIGURED_ALERTS_MNEMONIC"));
		configSnmplLbl.setLabelFor(m_SNMPTable);

		JLabel commLbl =  new JLabel(SalsaResource.getString("COMMUNITY_NAME"));
		GridBagConstraints commLblConstraints = new GridBagConstraints();
		commLblConstraints.gridx = GridBagConstraints.RELATIVE; 
		commLblConstraints.gridwidth = GridBagConstraints.REMAINDER;
		commLblConstraints.fill = GridBagConstraints.BOTH; 
		commLblConstraints.weightx = 1.0; 
		commLblConstraints.weighty = 1.0;
		commLblConstraints.insets = new Insets(5, 20, 0, 20);
		add(commLbl, commLblConstraints);

		m_SNMPCommunityTextField = new JTextField();
		m_SNMPCommunityTextField.setDocument(new FixedLengthDocument(SNMP_COMMUNITY_TEXT_LENGTH));
		Insets COMMUNITY_MARGIN = new Insets(0, 3, 0, 0);
		m_SNMPCommunityTextField.setMargin(COMMUNITY_MARGIN);
		commLbl.setDisplayedMnemonic(SalsaResource.getChar("COMMUNITY_LABEL_MNEMONIC"));
		commLbl.setLabelFor(m_SNMPCommunityTextField);
		GridBagConstraints communityTextFieldConstraints = new GridBagConstraints();
		communityTextFieldConstraints.gridx = GridBagConstraints.RELATIVE; 
		communityTextFieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		communityTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL; 
		communityTextFieldConstraints.weightx = 1.0; 
		communityTextFieldConstraints.weighty = 1.0;
		communityTextFieldConstraints.insets = new Insets(3, 20, 10, 20);
		// The community field starts with the default community; the destination field starts
		// empty.
		m_SNMPCommunityTextField.setText(PUBLIC_COMM);
		add(m_SNMPCommunityTextField, communityTextFieldConstraints);

		JLabel trapAddrLbl =  new JLabel(SalsaResource.getString("TRAP_DESTINATION"));
		GridBagConstraints trapAddrLblConstraints = new GridBagConstraints();
		trapAddrLblConstraints.gridx = GridBagConstraints.RELATIVE; 
		trapAddrLblConstraints.gridwidth = GridBagConstraints.REMAINDER;
		trapAddrLblConstraints.fill = GridBagConstraints.BOTH; 
		trapAddrLblConstraints.weightx = 1.0; 
		trapAddrLblConstraints.weighty = 1.0;
		trapAddrLblConstraints.insets = new Insets(5, 20, 0, 20);
		add(trapAddrLbl, trapAddrLblConstraints);

		m_SNMPDestinationTextField = new JTextField();
		m_SNMPDestinationTextField.setDocument(new FixedLengthDocument(SNMP_DESTINATION_TEXT_LENGTH));
		Insets DESTINATION_MARGIN = new Insets(0, 3, 0, 0);
		m_SNMPDestinationTextField.setMargin(DESTINATION_MARGIN);
		GridBagConstraints destinationTextFieldConstraints = new GridBagConstraints();
		destinationTextFieldConstraints.gridx = GridBagConstraints.RELATIVE; 
		destinationTextFieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		destinationTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL; 
		destinationTextFieldConstraints.weightx = 1.0; 
		destinationTextFieldConstraints.weighty = 1.0;
		destinationTextFieldConstraints.insets = new Insets(3, 20, 0, 20);
		m_SNMPDestinationTextField.setText("");
		add(m_SNMPDestinationTextField, destinationTextFieldConstraints);
		trapAddrLbl.setDisplayedMnemonic(SalsaResource.getChar("DESTINATION_LABEL_MNEMONIC"));
		trapAddrLbl.setLabelFor(m_SNMPDestinationTextField);

		//Setup the Add, Delete, Replace, Validate buttons
		JPanel btnSnmpPnl = new JPanel();
		btnSnmpPnl.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));
		m_SNMPAddButton = new JButton();
		m_SNMPAddButton.setMnemonic(SalsaResource.getChar("ALERT_ADD_BUTTON_MNEMONIC"));
		m_SNMPAddButton.setEnabled(false);
		m_SNMPReplaceButton = new JButton();
		m_SNMPReplaceButton.setMnemonic(SalsaResource.getChar("ALERT_REPLACE_BUTTON_MNEMONIC"));
		m_SNMPReplaceButton.setEnabled(false);
		m_SNMPDeleteButton = new JButton();
		m_SNMPDeleteButton.setMnemonic(SalsaResource.getChar("ALERT_DELETE_BUTTON_MNEMONIC"));
		m_SNMPDeleteButton.setEnabled(false);
		m_SNMPValidateButton = new JButton();
		m_SNMPValidateButton.setMnemonic(SalsaResource.getChar("ALERT_VALIDATE_BUTTON_MNEMONIC"));
		m_SNMPValidateButton.setEnabled(false);

		// These constraints place the whole button panel; the four buttons themselves are arranged
		// centred by its FlowLayout.
		GridBagConstraints snmpBtnConstraints = new GridBagConstraints();
		snmpBtnConstraints.gridx = GridBagConstraints.RELATIVE; 
		snmpBtnConstraints.gridy = GridBagConstraints.RELATIVE; 
		snmpBtnConstraints.gridwidth = 1;
		snmpBtnConstraints.fill = GridBagConstraints.HORIZONTAL; 
		snmpBtnConstraints.weightx = 1.0; 
		snmpBtnConstraints.weighty = 0.0;
		snmpBtnConstraints.insets = new Insets(10, 20, 10, 20);
		btnSnmpPnl.add(m_SNMPAddButton);
		btnSnmpPnl.add(m_SNMPReplaceButton);
		btnSnmpPnl.add(m_SNMPDeleteButton);
		btnSnmpPnl.add(m_SNMPValidateButton);
		m_SNMPAddButton.setText(SalsaResource.getString("BUTTON_ADD"));
		m_SNMPDeleteButton.setText(SalsaResource.getString("BUTTON_DELETE"));
		m_SNMPReplaceButton.setText(SalsaResource.getString("BUTTON_REPLACE"));
		m_SNMPValidateButton.setText(SalsaResource.getString("BUTTON_VALIDATE"));
		add(btnSnmpPnl, snmpBtnConstraints);
	}

	/**
	 * Appends to m_SNMPDestV, so a second call would add the destinations again; a null or empty
	 * settings array leaves the vector empty.
	 */
	private void callGetAlertSettings()
	{
		int j = 0;
		int i = 0; 
		AlertSetting[] alertSettings = m_DomainNode.getAlertSettings();
		if (alertSettings != null && alertSettings.length != 0)
		{
			for ( i = 0; i < alertSettings.length; i++ )
			{
				// Type 1 is an SNMP alert.
				if (alertSettings[i].getType() == 1 )
				{
					Object destination = alertSettings[i].getDestination();
					m_SNMPDestV.addElement(destination);
				}
			}
		}
	}

	private void setupListeners()
	{
		m_SNMPAddButton.addActionListener(this);
		m_SNMPReplaceButton.addActionListener(this);
		m_SNMPDeleteButton.addActionListener(this);
		m_SNMPValidateButton.addActionListener(this);

		// One key listener instance serves the table and both fields, and one focus listener
		// serves both fields; each branches on the event source.
		AlertUIKeyListener keyListener = new AlertUIKeyListener();
		AlertUITextFocusListener alertUITextFocusListener = new AlertUITextFocusListener();
		m_SNMPTable.addKeyListener(keyListener);
		m_SNMPCommunityTextField.addKeyListener(keyListener);
		m_SNMPDestinationTextField.addKeyListener(keyListener);
		m_SNMPCommunityTextField.addFocusListener(alertUITextFocusListener);
		m_SNMPDestinationTextField.addFocusListener(alertUITextFocusListener);
	}

	/**
	 * An empty community falls back to the default. An empty destination adds no row, yet the flag
	 * is still set and the form is still reset. Example: community blank and destination host1
	 * adds a row with the default community and host1.
	 */
	private void addSNMPAlert()
	{
		m_AlertsUpdated = true;
		String comm = m_SNMPCommunityTextField.getText().trim();
		if (comm.length() == 0) 
			comm = PUBLIC_COMM;
		String dest = m_SNMPDestinationTextField.getText().trim();
		if (dest.length() > 0)
			m_SNMPTableModel.addSNMPAlert(new SNMPDestination(comm, dest));
		// If a row was selected, clearing fires a selection event that leaves the fields alone but
		// resets m_NoTextFieldUpdate.
		m_SNMPListSelectionModel.clearSelection();
		m_SNMPCommunityTextField.setText(PUBLIC_COMM);
		// Emptying both baselines makes the next focus gain on each field recapture its text.
		m_OriginalCommunityText = "";
		m_SNMPDestinationTextField.setText("");
		m_TrapDest = "";
		m_SNMPCommunityTextField.requestFocus();	
		m_SNMPValidateButton.setEnabled(false);
		m_SNMPDeleteButton.setEnabled(false);
		m_SNMPReplaceButton.setEnabled(false);
		m_SNMPAddButton.setEnabled(false);
	}

	/**
	 * Sets the changed flag before checking for a selection, so a click with no row selected still
	 * counts as a change and only refocuses the community field.
	 */
	private void replaceSNMPAlert()
	{
		m_AlertsUpdated = true;
		String comm = m_SNMPCommunityTextField.getText().trim();
		if (comm.length() == 0) 
			comm = PUBLIC_COMM;
		String dest = m_SNMPDestinationTextField.getText().trim();
		if (m_SelectedSNMPRow == -1)
		{
			m_SNMPCommunityTextField.requestFocus();
			return;
		}
		// The row at m_SelectedSNMPRow is overwritten only when a destination is present; the form
		// is reset either way.
		if (dest.length() > 0)
			m_SNMPTableModel.replaceSNMPAlert(new SNMPDestination(comm, dest), 
					m_SelectedSNMPRow);
		m_SNMPListSelectionModel.clearSelection();
		m_SNMPCommunityTextField.setText(PUBLIC_COMM);
		m_OriginalCommunityText = "";
		m_SNMPDestinationTextField.setText("");
		m_TrapDest = "";
		m_SNMPCommunityTextField.requestFocus();	
		m_SNMPValidateButton.setEnabled(false);
		m_SNMPDeleteButton.setEnabled(false);
		m_SNMPReplaceButton.setEnabled(false);
		m_SNMPAddButton.setEnabled(false);
	}

	/**
	 * Unlike replace, the changed flag is set only after a row is known to be selected.
	 */
	private void deleteSNMPAlert()
	{
		if (m_SelectedSNMPRow == -1)
		{
			m_SNMPCommunityTextField.requestFocus();
			return;
		}
		m_AlertsUpdated = true;
		// The fields are reset before the selection is cleared, so the resulting selection event
		// finds no selected row and leaves them empty.
		m_SNMPTableModel.deleteSNMPAlert(m_SelectedSNMPRow);
		m_SNMPCommunityTextField.setText(PUBLIC_COMM);
		m_SNMPDestinationTextField.setText("");
		m_OriginalCommunityText = "";
		m_TrapDest = "";
		m_SNMPCommunityTextField.requestFocus();
		m_SNMPListSelectionModel.clearSelection();
		m_SNMPValidateButton.setEnabled(false);
		m_SNMPDeleteButton.setEnabled(false);
		m_SNMPReplaceButton.setEnabled(false);
		m_SNMPAddButton.setEnabled(false);
	}

	private void validateSNMPAlert()
	{
		//Make sure an trap destination has been entered!!!!
		MessageBox msgBox = null;

		// With a blank destination an error box is shown instead, and closing it returns focus to
		// the destination field.
		if (m_SNMPDestinationTextField.getText().trim().length() == 0)
		{
			msgBox = new MessageBox(m_Parent, 
					SalsaResource.getString("ALERT_ADDRENTRY_ERROR_TITLE"),
					SalsaResource.getString("SNMP_ADDRENTRY_ERROR"), 
					2, 
					4,
					10);

			msgBox.setVisible(true);

			msgBox.addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent evt) {
					m_SNMPDestinationTextField.requestFocus();		
				}
			});
			return;
		}

		//Let's try this SNMP Trap notification.
		String comm = m_SNMPCommunityTextField.getText().trim();
		if (comm.length() == 0) 
			comm = PUBLIC_COMM;
		// Blank community again falls back to the default before it goes into the trap contents.
		m_SNMPContents.put("CommunityKey", comm);
		String nodeName = m_DomainNode.getName();
		m_SNMPContents.put("NodeNameKey", nodeName);
		String timeStr = m_AlertManager.getAlertSentTime(false);
		m_SNMPContents.put("DateTimeKey", timeStr);
		String msgStr = SalsaResource.getString("ALERT_TEST_MESSAGE");
		m_SNMPContents.put("MessageKey", msgStr);

		m_SNMPMessageBox = new MessageBox(m_Parent, 
				SalsaResource.getString("ALERT_VALIDATION_STARTED_TITLE"),
				SalsaResource.getString("ALERT_VALIDATION_STARTED"), 
				3, 
				20,
				10);

		// The listener must be added before the box is shown, because the test thread is started
		// from its windowOpened callback.
		m_SNMPMessageBox.addWindowListener(new SNMPMsgBoxListener());
		m_SNMPMessageBox.setVisible(true);

		m_SNMPCommunityTextField.requestFocus();	
		// A validation does not change the table: with a row selected all four buttons are on,
		// otherwise only add and validate.
		if (m_SelectedSNMPRow != -1)
		{
			m_SNMPAddButton.setEnabled(true);
			m_SNMPReplaceButton.setEnabled(true);
			m_SNMPDeleteButton.setEnabled(true);
			m_SNMPValidateButton.setEnabled(true);
		}
		else
		{
			m_SNMPAddButton.setEnabled(true);
			m_SNMPReplaceButton.setEnabled(false);
			m_SNMPDeleteButton.setEnabled(false);
			m_SNMPValidateButton.setEnabled(true);
		}
	}

	
	/**
	 * When a row becomes selected, copies its community and destination into the fields, records
	 * them as baselines and enables only delete and validate, since nothing has been edited yet; a
	 * set m_NoTextFieldUpdate skips this once.
	 */
	private class SNMPListSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent evt)
		{
			int selRow = 0;

			if (!m_NoTextFieldUpdate)
			{
				// An empty table or a cleared selection leaves the fields and m_SelectedSNMPRow
				// untouched.
				if (m_SNMPTable.getRowCount() > 0)
				{
					if ((selRow = m_SNMPTable.getSelectedRow()) != -1)
					{
						m_SelectedSNMPRow = selRow;
						m_SNMPCommunityTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getCommunity());
						m_SNMPDestinationTextField.setText(m_SNMPTableModel.getAlert(m_SelectedSNMPRow).getTrapDestination());

						m_OriginalCommunityText = m_SNMPCommunityTextField.getText().trim();
						m_TrapDest = m_SNMPDestinationTextField.getText();
						m_SNMPReplaceButton.setEnabled(false);
						m_SNMPAddButton.setEnabled(false);
						m_SNMPDeleteButton.setEnabled(true);
						m_SNMPValidateButton.setEnabled(true);
					}
				}
			}
			// Reset on every event, so a skip requested by the key listener applies to one
			// selection event only.
			m_NoTextFieldUpdate = false;
		}
	}

	/**
	 * Ties a test trap to the lifetime of the progress box: opening it starts the test, closing it
	 * decides whether that was a user cancel.
	 */
	private class SNMPMsgBoxListener extends WindowAdapter
	{
		SNMPTestNotifyThread m_SNMPTestNotifyThread = null;

		public void windowOpened(WindowEvent  windowEvent)
		{
			// Send a test trap to the proposed alert destination from user UI entry.
			String dest = null;
			SNMPTestNotifyComplete compObj = 
					new SNMPTestNotifyComplete(m_Parent, 
							AlertUISNMPPanel.this,
							m_SNMPMessageBox);
			// The thread gets the trimmed destination, the shared contents map, and a completion
			// object holding the parent, this panel and the progress box.
			m_SNMPTestNotifyThread = 
				new SNMPTestNotifyThread(m_SNMPDestinationTextField.getText().trim(), 
						m_SNMPContents, 
						compObj,
						m_AlertManager);
			m_SNMPTestNotifyThread.start();
		}

		public void windowClosed(WindowEvent  windowEvent)
		{
			// On a user cancel with the thread still running, only this listener's reference is
			// cleared; no call is made on the thread.
			if (m_CancelledByUser)
			{
				if (m_SNMPTestNotifyThread != null)
				{
					if (m_SNMPTestNotifyThread.isAlive())
					{
						m_SNMPTestNotifyThread = null;
					}
				}
			} 
			// Restored to true so the next close counts as a cancel unless
			// setCancelledByUser(false) is called again first.
			m_CancelledByUser = true;
		}
	};

	/**
	 * For the table, Up and Down reselect the current row, and a rejected index is only traced.
	 * For the text fields it compares the trimmed field text with a reference value and sets the
	 * buttons from the result.
	 */
	private class AlertUIKeyListener extends KeyAdapter
	{
		public void keyReleased(KeyEvent KeyEvent)
		{
			String commStr = "";
			String trapDestStr = "";
			int selRow = 0;

			Object source = KeyEvent.getSource();
		
			if (source == m_SNMPTable)
			{
				if ((KeyEvent.getKeyCode() == KeyEvent.VK_UP) || 
						(KeyEvent.getKeyCode() == KeyEvent.VK_DOWN))
				{
					if ((selRow = m_SNMPTable.getSelectedRow()) == -1)
						return; //No row has been selected yet!!!		
					try 
					{
						m_SNMPTable.setRowSelectionInterval(selRow, selRow);
					}
					catch (IllegalArgumentException IAexcep)
					{
						if ( Trace.isTracing( 43 ) )
							Trace.println( 43, "Error while trying to select row: " +
									selRow + " in the SNMP table.\n" + IAexcep);
					}
				}
			} //end of table stuff
			else if (source == m_SNMPCommunityTextField ||
					source == m_SNMPDestinationTextField) 
			{
				// commStr holds the edited field's text and trapDestStr its reference value,
				// whichever field fired: the selected row's value, or the baseline when no row is
				// selected.
				selRow = m_SNMPTable.getSelectedRow();
				commStr = "";
				trapDestStr = "";
				//Check to see if the Add, Replace, Delete, or Validate button needs to be turned on.
				if (source == m_SNMPCommunityTextField)
				{
					commStr = m_SNMPCommunityTextField.getText().trim();
					if (selRow > -1)
						trapDestStr = m_SNMPTableModel.getAlert(selRow).getCommunity().trim();
					else 
						trapDestStr = m_OriginalCommunityText;
				}
				else
				{
					commStr = m_SNMPDestinationTextField.getText().trim();
					if (selRow > -1)
						trapDestStr = m_SNMPTableModel.getAlert(selRow).getTrapDestination().trim();
					else
						trapDestStr = m_TrapDest;
				}
				// With no selection, empty or unchanged text turns every button off; changed text
				// enables add and validate, and Enter adds the entry.
				if (selRow == -1) //a new row entry
				{
					if (commStr.length() == 0 || commStr.equals(trapDestStr))
					{
						m_SNMPValidateButton.setEnabled(false);
						m_SNMPDeleteButton.setEnabled(false);
						m_SNMPReplaceButton.setEnabled(false);
						m_SNMPAddButton.setEnabled(false);
					}
					else
					{
						m_SNMPAddButton.setEnabled(true);
						m_SNMPReplaceButton.setEnabled(false);
						m_SNMPDeleteButton.setEnabled(false);
						m_SNMPValidateButton.setEnabled(true);
						if (KeyEvent.getKeyCode() == KeyEvent.VK_ENTER)
							addSNMPAlert();
					}
				} 
				else //a row is selected in the alert table!
				{
					// With a row selected, changed text enables all four buttons. Example: row
					// destination hostA, user types hostB, so all four come on, and Enter adds a
					// new row for hostB rather than replacing hostA.
					if (commStr.length() == 0 || commStr.equals(trapDestStr))
					{
						m_SNMPValidateButton.setEnabled(false);
						m_SNMPDeleteButton.setEnabled(false);
						m_SNMPReplaceButton.setEnabled(false);
						m_SNMPAddButton.setEnabled(false);
						// Keeps the next selection event from overwriting what the user is typing
						// in the fields.
						m_NoTextFieldUpdate = true;
					}
					else
					{
						m_SNMPAddButton.setEnabled(true);
						m_SNMPReplaceButton.setEnabled(true);
						m_SNMPDeleteButton.setEnabled(true);
						m_SNMPValidateButton.setEnabled(true);
						if (KeyEvent.getKeyCode() == KeyEvent.VK_ENTER)
							addSNMPAlert();
					}
				}
				// Records the table's current selection, which may be -1, for the replace, delete
				// and focus handlers.
				m_SelectedSNMPRow = selRow;
			} // end of Text-Field stuff
		}
	}

	/**
	 * The first focus gain after a reset captures the field's text as its baseline; later focus
	 * gains compare against it and enable buttons when the text differs.
	 */
	private class AlertUITextFocusListener extends FocusAdapter
	{
		public void focusGained(FocusEvent focusEvent)
		{
			String commStr = "";
			String trapDestStr = "";

			Object source = focusEvent.getSource();
			
			if (source == m_SNMPCommunityTextField)
			{
				if (m_OriginalCommunityText.length() == 0)
					m_OriginalCommunityText = m_SNMPCommunityTextField.getText().trim();
				else
				{
					commStr = m_SNMPCommunityTextField.getText().trim();
					// A changed community enables only add and validate, even when a row is
					// selected.
					if (!m_OriginalCommunityText.equals(commStr))
					{
						//Need to enable Add button here!!!
						m_SNMPAddButton.setEnabled(true);
						m_SNMPReplaceButton.setEnabled(false);
						m_SNMPDeleteButton.setEnabled(false);
						m_SNMPValidateButton.setEnabled(true);
					}
				}
			}
			if (source == m_SNMPDestinationTextField)
			{
				if (m_TrapDest.length() == 0)
					m_TrapDest = m_SNMPDestinationTextField.getText().trim();
				else
				{
					trapDestStr = m_SNMPDestinationTextField.getText().trim();
					// A changed destination enables all four buttons when a row is selected,
					// otherwise only add and validate.
					if (!m_TrapDest.equals(trapDestStr))
					{
						//Need to enable Add, Replace, Validate button!!!
						if (m_SelectedSNMPRow > -1)
						{
							m_SNMPAddButton.setEnabled(true);
							m_SNMPReplaceButton.setEnabled(true);
							m_SNMPDeleteButton.setEnabled(true);
							m_SNMPValidateButton.setEnabled(true);
						}
						else
						{
							m_SNMPAddButton.setEnabled(true);
							m_SNMPReplaceButton.setEnabled(false);
							m_SNMPDeleteButton.setEnabled(false);
							m_SNMPValidateButton.setEnabled(true);
						}
					}
				}
			}
		}
	}
}
