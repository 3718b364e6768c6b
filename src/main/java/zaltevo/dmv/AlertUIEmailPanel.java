package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.InternalUtilities;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.FixedLengthDocument;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.SortEnabledJTable;
import zaltevo.v1060api09.shared.SortEnabledTableModel;

import java.awt.Component;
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
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AlertUIEmailPanel extends JPanel implements ActionListener
{
	// Maximum length of the email address text field.
	protected static final int EMAIL_ADDRESS_TEXT_LENGTH = 50;

	// Scrollpane that holds the Email alerts table.
	protected static final int EMAIL_SCROLL_PANE_WIDTH = 400;
	protected static final int EMAIL_SCROLL_PANE_HEIGHT = 100;

	private static final Border SELECTED_CELL_BORDER = UIManager.getBorder("Table.focusCellHighlightBorder");
	private static final Border UNSELECTED_CELL_BORDER = new EmptyBorder(1,1,1,1);

	// Pattern a valid email address must match.
	private static final String VALID_EMAIL_PATTERN = ".+@.+\\.[a-z]+";

	// Buttons
	protected JButton m_EmailAddButton;
	protected JButton m_EmailReplaceButton;
	protected JButton m_EmailDeleteButton;
	protected JButton m_EmailValidateButton;

	// Email address text field.
	protected JTextField m_EmailAddressTextField;

  //Mail Sender address text field
  private JTextField m_MailSenderAddressJTextField;

  //Mail Server address text field
  private JTextField m_MailServerNameJTextField;

  //Email Table Model
  private SMTPSettingsTableModel m_EmailTableModel = new SMTPSettingsTableModel();

  // Email table
  private SortEnabledJTable m_EmailTable = new SortEnabledJTable(m_EmailTableModel);

  // our message box
  private MessageBox m_SMTPMessageBox = null;

  // Our parent
  private Window m_Parent;

  // Remember if the support bundle warning was put up
  private boolean m_SupportBundleWarningDisplayed = false;

  // Our current node object.
  private DomainNode m_DomainNode;

  //Alert Manager
  private AlertManager m_AlertManager;

  // The name (or type) of the node we are working on (used in several places).
  private String m_NodeNameStr = null;

  // the current contents of the Email Address text field so we can spot deltas.
  private String m_EmailAddr = "";

  // the currently selected row of the Email Table
  private int m_SelectedEmailRow = -1;

  // Keep track of if alerts were added/updated/deleted/edited.
  private boolean m_AlertsUpdated = false;

  // global user data text file.
  private File m_UserDataTextFile = InternalUtilities.getUserDataTextFile();

  // SMTP test email thread
  private SMTPTestNotifyThread m_SMTPTestNotifyThread = null;

  private int m_EmailTableSelectedIndexcount = 0;

  // true if the global user data text file exists.
  private boolean m_UserDataTextFileExists = m_UserDataTextFile.exists();

  /**
   * Constructor for the EmailPanel object.
   *
   * @param aDomainNode
   *        the DomainNode for which the alert should be displayed.
   * @param aAlertManager
   *        the reference to the calling AlertManager.
   * @param aAlertUIMailServerPanel
   *        the panel holding the mail sender and mail server text fields.
   * @param aEmailPar
   *        the parent of the dialog.
   */
  public AlertUIEmailPanel(Window aEmailPar, DomainNode aDomainNode, AlertManager aAlertManager, AlertUIMailServerPanel aAlertUIMailServerPanel)
  {
    AlertUIKeyListener keyListener = new AlertUIKeyListener();
    AlertDialogButtonListener alertDlgButtonListener = new AlertDialogButtonListener();
    AlertUITextFocusListener alertUITextFocusListener = new AlertUITextFocusListener();

    // Hold our parent
    m_Parent = aEmailPar;

    // Hold this domain node
    m_DomainNode = aDomainNode;

    // Alert Manager
    m_AlertManager = aAlertManager;

    // Get some text fields from the AlertUIMailServerPanel first
    m_MailSenderAddressJTextField = aAlertUIMailServerPanel.getMailSenderAddressJTextField();
    m_MailServerNameJTextField = aAlertUIMailServerPanel.getMailServerNameJTextField();

    // Node type 0 is shown as all devices and type 1 as a host label built from the name; every
    // other type shows the raw name.
    switch(m_DomainNode.getNodeType())
    {
      case 0:
        m_NodeNameStr = SalsaResource.getString("ALL_DEVICES");
        break;
      case 1:
        m_NodeNameStr = MessageFormat.format(SalsaResource.getString("ALERTS_HOST"), new Object[] { m_DomainNode.getName() });
        break;
      case 2:
        m_NodeNameStr = m_DomainNode.getName();
        break;
      default:
        m_NodeNameStr = m_DomainNode.getName();
    }

    // Init our GUI components
    initComponents();

    // Hook up the listeners
    m_EmailAddButton.addActionListener(alertDlgButtonListener);
    m_EmailReplaceButton.addActionListener(alertDlgButtonListener);
    m_EmailDeleteButton.addActionListener(alertDlgButtonListener);
    m_EmailValidateButton.addActionListener(alertDlgButtonListener);
    m_EmailTable.addKeyListener(keyListener);
    m_EmailTable.addFocusListener(alertUITextFocusListener);
    m_EmailAddressTextField.addKeyListener(keyListener);
    m_EmailAddressTextField.addFocusListener(alertUITextFocusListener);
    m_MailSenderAddressJTextField.addFocusListener(alertUITextFocusListener);
    m_MailServerNameJTextField.addFocusListener(alertUITextFocusListener);
  }

  /**
   * Invoked when an action occurs.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Only the include combo box is registered with this listener, so the source is cast to
    // JComboBox without a check; registering any other component would throw ClassCastException.
    Integer infoValue = (Integer)((JComboBox)e.getSource()).getSelectedItem();
    // The editing row, not the selected row, is used because the event fires from the cell editor
    // while the cell is being edited; it is -1 when no edit is in progress.
    int selectedRow = m_EmailTable.getEditingRow();

    // If no row is selected then return.
    if (infoValue == null || selectedRow < 0)
      return;

    // If Selection is 100, then also reset the
    // notification frequency to 0.
    if (infoValue.intValue() == 100)
    {
      // Choosing include value 100 forces the row's frequency back to 0, because the frequency
      // cell becomes non-editable for 100 and must not keep a stale choice.
      m_EmailTableModel.setValueAt(new Integer(0), selectedRow, SMTPSettingsTableModel.FREQUENCY_COLUMN);
    }

    // Update the table.
    m_EmailTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
  }

  /**
   * Check if any settings have been updated.
   *
   * @return true if settings have been changed, otherwise
   *         false.
   */
  public boolean isDataChanged()
  {
    // Simply return the the m_AlertsUpdated flag.
    return m_AlertsUpdated;
  }


  /**
   * Save any changes made to the SMTP alert settings into the DataStore.
   *
   * @param aOverride
   *        if true, the node provider is flushed after the settings are set.
   * @throws DataStoreException
   *         if a DataStore error occurs.
   */
  public void saveData(boolean aOverride) throws DataStoreException
  {

    // Only save if something was changed.
    if (m_AlertsUpdated)
    {
      if (Trace.isTracing(43))
        Trace.println(43, "Setting SMTP alert values in the datastore.");

      // Save the SMTP alert settings.
      SMTPAlertSetting[] newSettings = new SMTPAlertSetting[m_EmailTable.getRowCount()];
      // Rows are read in the model's row order, so the saved array follows the current table
      // order.
      for (int i = 0; i < m_EmailTable.getRowCount(); i++)
      {
        newSettings[i] = m_EmailTableModel.getSMTPAlertSettingAt(i);
        // The current include and frequency values are copied into the setting's original values
        // before the settings are handed to the node, so a later reload starts from what was
        // saved.
        newSettings[i].setOriginalInfoFreqValues();
      }
      m_DomainNode.setSMTPAlertSettings(newSettings);
      // Flushing the node provider is done only on request, so several panels can save before a
      // single flush.
      if (aOverride)
      {
           AlertManager.m_NodeProvider.flush();
      }
    }
    return;
  }

  /**
   * Private class used to handle cell selection in Email table.
   */
  private class EmailListSelectionListener implements ListSelectionListener
  {
    /**
     * Handles user selecting a cell in the Email Table
     */
    public void valueChanged(ListSelectionEvent emailEvent)
    {
      SMTPAlertSetting selectedEmail = null;

      // Intermediate events during a drag are ignored so the fields update once per final
      // selection.
      if (emailEvent.getValueIsAdjusting()) return;

        // Does the table have any rows
        if (m_EmailTable.getRowCount() > 0)
        {
          // Was there a row selected
        if (m_EmailTable.getSelectedRow() >= 0)
        {
          // Get the row selected
          m_SelectedEmailRow = m_EmailTable.getSelectedRow();

          // get the email address
          String selectedEmailData = m_EmailTableModel.getValueAt(m_SelectedEmailRow, 0).toString();

            // Set the TextField with the entry
          m_EmailAddressTextField.setText(selectedEmailData);

            //Adjust the Buttons
          m_EmailReplaceButton.setEnabled(false);
          m_EmailAddButton.setEnabled(false);
          m_EmailDeleteButton.setEnabled(true);
          m_EmailValidateButton.setEnabled(true);
        }
      }
    }
  }

  private class IncludeCellRenderer extends JComboBox implements TableCellRenderer
  {
    public IncludeCellRenderer(Vector aIncludeVector)
    {
      super(aIncludeVector);

      setRenderer(new AlertUIEmailPanel.IncludeRenderer());
    }

    /**
     * Sets the String object for the cell being rendered to
     * <code>value</code>.
     *
     * @param table
     *        the <code>JTable</code> that is asking the renderer
     *        to draw; can be <code>null</code>.
     * @param value
     *        the value of the cell to be rendered. It is up to the
     *        specific renderer to interpret and draw the value. For example, if
     *        <code>value</code> is the string <code>"true"</code>, it could be
     *        rendered as a string or it could be rendered as a
     *        check box that is checked. <code>null</code> is a
     *        valid value.
     * @param isSelected
     *        true if the cell is to be rendered with the
     *        selection highlighted; otherwise false.
     * @param hasFocus
     *        if true, render cell appropriately. For example,
     *        put a special border on the cell if the cell can be
     *        selected.
     * @param row
     *        the row index of the cell being drawn. When drawing the
     *        header, the value of <code>row</code> is -1.
     * @param column
     *        the column index of the cell being drawn.
     *
     * @return the <code>Component</code> that the renderer
     *         uses to draw the value.
     *
     * @see javax.swing.table.TableCellRenderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                         boolean isSelected, boolean hasFocus, int row, int column)
    {
      // One combo instance draws every cell in the column, so the value, colours and border are
      // reset on each call.
      setSelectedItem(value);

      if (isSelected)
      {
        setBackground(UIManager.getColor("textHighlight"));
        setForeground(UIManager.getColor("textHighlightText"));
      }
      else
      {
        setBackground(UIManager.getColor("window"));
        setForeground(UIManager.getColor("textText"));
      }

      setBorder((hasFocus) ? SELECTED_CELL_BORDER : UNSELECTED_CELL_BORDER);

      return this;
    }
  }

  private class FrequencyCellRenderer extends JComboBox implements TableCellRenderer
  {
    public FrequencyCellRenderer(Vector aFrequency)
    {
      super(aFrequency);

      setRenderer(new AlertUIEmailPanel.FrequencyRenderer());
    }


    /**
     * Sets the String object for the cell being rendered to
     * <code>value</code>.
     *
     * @param table
     *        the <code>JTable</code> that is asking the renderer
     *        to draw; can be <code>null</code>.
     * @param value
     *        the value of the cell to be rendered. It is up to the
     *        specific renderer to interpret and draw the value. For example, if
     *        <code>value</code> is the string <code>"true"</code>, it could be
     *        rendered as a string or it could be rendered as a
     *        check box that is checked. <code>null</code> is a
     *        valid value.
     * @param isSelected
     *        true if the cell is to be rendered with the
     *        selection highlighted; otherwise false.
     * @param hasFocus
     *        if true, render cell appropriately. For example,
     *        put a special border on the cell if the cell can be
     *        selected.
     * @param row
     *        the row index of the cell being drawn. When drawing the
     *        header, the value of <code>row</code> is -1.
     * @param column
     *        the column index of the cell being drawn.
     *
     * @return the <code>Component</code> that the renderer
     *         uses to draw the value.
     *
     * @see javax.swing.table.TableCellRenderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                         boolean isSelected, boolean hasFocus, int row, int column)
    {
      setSelectedItem(value);

      //Based on the selected row, check to see if cell should be selectable
      if (m_EmailTableModel.isCellEditable(row, column))
        setEnabled(true);
      else
        setEnabled(false);

      if (isSelected)
      {
        setBackground(UIManager.getColor("textHighlight"));
        setForeground(UIManager.getColor("textHighlightText"));
      }
      else
      {
        setBackground(UIManager.getColor("window"));
        setForeground(UIManager.getColor("textText"));
      }

      setBorder((hasFocus) ? SELECTED_CELL_BORDER : UNSELECTED_CELL_BORDER);

      return this;
    }

  }//End FrequencyCellRenderer
  
  private class IncludeRenderer extends JLabel
  implements ListCellRenderer
  {
    public IncludeRenderer()
    {
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
      // List items are always the Integers put into the editor vectors, so the cast holds.
      int selectedIndex = ((Integer)value).intValue();

      setText(SMTPAlertSetting.getInformationToIncludeStringFor(selectedIndex));

      if (isSelected)
      {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else
      {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      return this;
    }
  }

  private class FrequencyRenderer extends JLabel
  implements ListCellRenderer
  {

    public FrequencyRenderer() {
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
      int selectedIndex = ((Integer)value).intValue();

      setText(SMTPAlertSetting.getNotificationFrequencyStringFor(selectedIndex));

      if (isSelected)
      {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else
      {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      return this;
    }
  }//end FrequencyRenderer

  /**
   * Private class used to handle different text fields
   * Add/Replace/Delete buttons are only enabled based on focus of that control
   */
  private class AlertUITextFocusListener extends FocusAdapter
  {
    /**
     *  Invoked when a component gains the keyboard focus.
     *  Based on what object has the focus, enable the appropriate buttons.
     */
    public void focusGained(FocusEvent fEvent)
    {
      SMTPAlertSetting selectedAlert = null;
      // If this is one of the text fields
      if ((fEvent.getSource() == m_MailSenderAddressJTextField) ||
          (fEvent.getSource() == m_MailServerNameJTextField) ||
          (fEvent.getSource() == m_EmailAddressTextField) )
      {
        // Remember the email address text if none is remembered yet
        if ( (m_EmailAddr.length() == 0) &&
             (fEvent.getSource() == m_EmailAddressTextField))
          m_EmailAddr = m_EmailAddressTextField.getText().trim();
        // Disable the buttons
        m_EmailDeleteButton.setEnabled(false);
        m_EmailValidateButton.setEnabled(false);
      }
      // If this is the Email Table
      else if ((fEvent.getSource() == m_EmailTable) ||
               (fEvent.getSource() instanceof JComboBox) )
      {
        m_SelectedEmailRow = m_EmailTable.getSelectedRow();
        // Is a row selected
        if (m_SelectedEmailRow != -1) {
          // If a row just got selected
          m_EmailDeleteButton.setEnabled(true);
          m_EmailValidateButton.setEnabled(true);
          m_EmailAddButton.setEnabled(false);
        }
        else {
          // Deselected a row or nothing was selected
          m_EmailDeleteButton.setEnabled(false);
          m_EmailValidateButton.setEnabled(false);
        }
        if(fEvent.getSource() instanceof JComboBox) {
          JComboBox cb = (JComboBox)fEvent.getSource();

          // The tracked index starts from the combo's current choice so the arrow-key counting in
          // the key listener begins at the right item.
          m_EmailTableSelectedIndexcount =  cb.getSelectedIndex();
        }
      }
    }
  }

  /**
   * Private class used to handle keyboard events for
   * the different GUI components.
   */
  private class AlertUIKeyListener extends KeyAdapter
  {
      /**
       * Handles Key events on the different controls
       * Types a character into the Email Address text field
       * Selects a character in the Email table
       * Resets all the buttons for the Email table
       */
      public void keyReleased(KeyEvent kEvent)
      {
          int selectedRow = 0;
          int selectedColumn = 0;
          int selectedEmailRow = -1;
          SMTPAlertSetting selectedAlert = null;
          JComboBox editingComp = null;
          TableColumn col = null;

          // Which object caused the key event
          Object selectedObject = kEvent.getSource();

          // Get the current row selected
          selectedRow = m_EmailTable.getSelectedRow();

          //Get the current column selected
          selectedColumn = m_EmailTable.getSelectedColumn();

          if( selectedColumn == 1 ) {
            col = (TableColumn)m_EmailTable.getColumnModel().getColumn(1);
          }
          else if ( selectedColumn == 2 ) {
            col =  (TableColumn)m_EmailTable.getColumnModel().getColumn(2);
           }

          if( col != null ) {
            DefaultCellEditor ce = (DefaultCellEditor)col.getCellEditor();
            if( ce != null )
              editingComp = (JComboBox)ce.getComponent();
          }

          // If the event came from the Email Table or its cell editor
          if ( (selectedObject == m_EmailTable) ||
                ( selectedObject == editingComp) )
          {
            //space-bar
            if( kEvent.getKeyCode() == 32 && editingComp != null && m_EmailTable.isCellEditable(selectedRow, selectedColumn)){
                // The space bar toggles the combo popup: the first press opens it and records the
                // current index, and the second press commits the tracked index and gives focus
                // back to the table.
                if(!editingComp.isPopupVisible())
                {
                  editingComp.requestFocus();
                  editingComp.setPopupVisible(true);
                  m_EmailTableSelectedIndexcount = editingComp.getSelectedIndex();
                }
                else
                {
                 editingComp.setSelectedIndex(m_EmailTableSelectedIndexcount);
                 m_EmailTable.requestFocus();
                }
            }
            // Key codes 40 and 38 are the down and up arrows; the tracked index moves while the
            // popup is open and stays within 0 and the item count minus one.
            if(selectedObject == editingComp && kEvent.getKeyCode() == 40)
            {
              if( m_EmailTableSelectedIndexcount < editingComp.getItemCount()-1)
              {
                    m_EmailTableSelectedIndexcount++;
              }
            }
            else if(selectedObject == editingComp && kEvent.getKeyCode() == 38)
            {
              if((m_EmailTableSelectedIndexcount > 0) && (m_EmailTableSelectedIndexcount <= editingComp.getItemCount()))
              {
                    m_EmailTableSelectedIndexcount--;
              }
            }
            else if ((kEvent.getKeyCode() == KeyEvent.VK_UP) ||
               (kEvent.getKeyCode() == KeyEvent.VK_DOWN))
            {
                // A row was selected so do something
                if (selectedRow == -1) {
                    return;
                }
                try
                {
                  m_EmailTable.setRowSelectionInterval(selectedRow, selectedRow);
                }
                catch(IllegalArgumentException ex)
                {
                  if (Trace.isTracing(43))
                     Trace.println(43, "Error while trying to select row: "+ selectedRow + " in the Email table.\n" + ex );
                }
              }
          }//if SMTPtable or editor object
          // If the text field was selected
          else if ( selectedObject == m_EmailAddressTextField )
          {
            // An empty table counts as having no selection even if the selection model still
            // reports a stale row.
            selectedEmailRow = (m_EmailTable.getRowCount() > 0) ? m_EmailTable.getSelectedRow() : -1;
            String emailStr = m_EmailAddressTextField.getText().trim();

            // Row was not selected so the Add button would be enabled
            if ( selectedEmailRow == -1 )
            {
              // Was our data changed
              if ( (emailStr.length() == 0) ||
                   (emailStr.equals(m_EmailAddr)) )
              {
                // Disable all the buttons since there is no new data
                m_EmailValidateButton.setEnabled(false);
                m_EmailDeleteButton.setEnabled(false);
                m_EmailReplaceButton.setEnabled(false);
                m_EmailAddButton.setEnabled(false);
              }
              else
              {
                // Only the Add Button is enabled.
                m_EmailAddButton.setEnabled(true);
                m_EmailReplaceButton.setEnabled(false);
                m_EmailDeleteButton.setEnabled(false);
                m_EmailValidateButton.setEnabled(false);
                if (kEvent.getKeyCode() == KeyEvent.VK_ENTER)
                  addEmailAlert();//enter key=add
              }
            }

            // The text differs from the selected row's address
            else if ( emailStr.length() != 0 &&
                      (!emailStr.equals(m_EmailTableModel.getValueAt(selectedEmailRow, 0).toString())))
            {
              m_EmailAddButton.setEnabled(true);
              m_EmailReplaceButton.setEnabled(true);
              if (kEvent.getKeyCode() == KeyEvent.VK_ENTER)
                addEmailAlert();//enter key=add
            }

            // The text is empty or unchanged
            else
            {
              m_EmailAddButton.setEnabled(false);
              m_EmailReplaceButton.setEnabled(false);
            }
            // Keep track of the selected email alert.
            m_SelectedEmailRow = selectedEmailRow;
          }//end email textfield
      }
  }

  /**
   * Private class used to handle action events
   * for the different buttons
   */
  private class AlertDialogButtonListener implements ActionListener
  {
    /**
     * Handles action events for the different buttons.
     * Shows the proper dialog or does the correct action.
     */
    public void actionPerformed(ActionEvent aEvent)
    {
      Object buttonObj = aEvent.getSource( );

      if(buttonObj == m_EmailAddButton)
      {
        // Add an SMTP alert
        addEmailAlert();
      }
      else if(buttonObj == m_EmailReplaceButton)
      {
        // Replace the highlighted SMTP alert
        replaceEmailAlert();
      }
      else if(buttonObj == m_EmailDeleteButton)
      {
        // Delete the highlighted SMTP alert
        deleteEmailAlert();
      }
      else if (buttonObj == m_EmailValidateButton)
      {
        // Validate an SMTP alert setting
        validateEmailAlert();
      }
    }
  }

  /**
   * Initialize this Panel
   */
  protected void initComponents()
  {
    // Set the layout manager.
    setLayout(new GridBagLayout());

    // Setup and add the email address list components.
    ////////////////////////////////////////////

    // Email Address Header Label.
    JLabel alertsForLabel = new JLabel(MessageFormat.format(SalsaResource.getString("ALERTS_FOR"), new Object[] {m_NodeNameStr}));
    GridBagConstraints layoutConstr = new GridBagConstraints();
    layoutConstr.gridx = GridBagConstraints.RELATIVE;
    layoutConstr.gridwidth = GridBagConstraints.REMAINDER;
    layoutConstr.fill = GridBagConstraints.BOTH;
    layoutConstr.weightx = 1.0;
    layoutConstr.weighty = 1.0;
    layoutConstr.insets = new Insets(10, 20, 0, 20);
    add(alertsForLabel, layoutConstr);
    // List of configured email addresses Label.
    JLabel whichDevicesLabel;

    whichDevicesLabel = new JLabel (SalsaResource.getString("CONFIGURED_EMAIL_ADDRESS"));
    layoutConstr = new GridBagConstraints();
    layoutConstr.gridx = GridBagConstraints.RELATIVE;
    layoutConstr.gridwidth = GridBagConstraints.REMAINDER;
    layoutConstr.fill = GridBagConstraints.BOTH;
    layoutConstr.weightx = 1.0;
    layoutConstr.weighty = 1.0;
    layoutConstr.insets = new Insets(10, 20, 0, 20);
    add(whichDevicesLabel, layoutConstr);

    // Table containing the Email address list.
    JScrollPane scrollPane = buildEmailTable();
    // Preferred, minimum and maximum sizes are the same, so the table area keeps a fixed size of
    // 400 by 100 when the panel resizes.
    scrollPane.setPreferredSize(new Dimension(EMAIL_SCROLL_PANE_WIDTH, EMAIL_SCROLL_PANE_HEIGHT));
    scrollPane.setMinimumSize(scrollPane.getPreferredSize());
    scrollPane.setMaximumSize(scrollPane.getPreferredSize());
    whichDevicesLabel.setDisplayedMnemonic(SalsaResource.getChar("EMAIL_CONFIGURED_ALERTS_MNEMONIC"));
    whichDevicesLabel.setLabelFor(scrollPane);
    layoutConstr = new GridBagConstraints();
    layoutConstr.gridx = GridBagConstraints.RELATIVE;
    layoutConstr.gridwidth = GridBagConstraints.REMAINDER;
    layoutConstr.fill = GridBagConstraints.BOTH;
    layoutConstr.weightx = 1.0;
    layoutConstr.weighty = 1.0;
    layoutConstr.insets = new Insets(3, 20, 10, 20);
    add(scrollPane, layoutConstr);

	// Setup and add the email address field components.
	////////////////////////////////////////////
	// Address Label.
	JLabel addressLabel = new JLabel(SalsaResource.getString("EMAIL_ADDRESS"));
	layoutConstr = new GridBagConstraints();
	layoutConstr.gridx = GridBagConstraints.RELATIVE;
	layoutConstr.gridwidth = GridBagConstraints.REMAINDER;
	layoutConstr.fill = GridBagConstraints.BOTH;
	layoutConstr.weightx = 1.0;
	layoutConstr.weighty = 1.0;
	layoutConstr.insets = new Insets(5, 20, 0, 20);
	add(addressLabel, layoutConstr);

	// Email address text field.
	m_EmailAddressTextField = new JTextField (new FixedLengthDocument(EMAIL_ADDRESS_TEXT_LENGTH), "", 0);
	m_EmailAddressTextField.setMargin(new Insets(0, 3, 0, 0));
	layoutConstr = new GridBagConstraints();
	layoutConstr.gridx = GridBagConstraints.RELATIVE;
	layoutConstr.gridwidth = GridBagConstraints.REMAINDER;
	layoutConstr.fill = GridBagConstraints.HORIZONTAL;
	layoutConstr.weightx = 1.0;
	layoutConstr.weighty = 1.0;
	layoutConstr.insets = new Insets(3, 20, 0, 20);
	add(m_EmailAddressTextField, layoutConstr);
	addressLabel.setDisplayedMnemonic(SalsaResource.getChar("EMAIL_ADDRESS_LABEL_MNEMONIC"));
	addressLabel.setLabelFor(m_EmailAddressTextField);

	// Setup and add the button panel.
	///////////////////////////////
	// Button sub panel.
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));

	// Create the buttons.
	m_EmailAddButton = new JButton();
	m_EmailAddButton.setMnemonic(SalsaResource.getChar("ALERT_ADD_BUTTON_MNEMONIC"));
	m_EmailAddButton.setEnabled(false);
	m_EmailReplaceButton = new JButton();
	m_EmailReplaceButton.setMnemonic(SalsaResource.getChar("ALERT_REPLACE_BUTTON_MNEMONIC"));
	m_EmailReplaceButton.setEnabled(false);
	m_EmailDeleteButton = new JButton();
	m_EmailDeleteButton.setMnemonic(SalsaResource.getChar("ALERT_DELETE_BUTTON_MNEMONIC"));
	m_EmailDeleteButton.setEnabled(false);
	m_EmailValidateButton = new JButton();
	m_EmailValidateButton.setMnemonic(SalsaResource.getChar("ALERT_VALIDATE_BUTTON_MNEMONIC"));
	m_EmailValidateButton.setEnabled(false);

	// Add the buttons to the lower panel.
	layoutConstr = new GridBagConstraints();
	layoutConstr.gridx = GridBagConstraints.RELATIVE;
	layoutConstr.gridy = GridBagConstraints.RELATIVE;
	layoutConstr.gridwidth = 1;
	layoutConstr.fill = GridBagConstraints.HORIZONTAL;
	layoutConstr.weightx = 1.0;
	layoutConstr.weighty = 0.0;
	layoutConstr.insets = new Insets(10, 20, 10, 20);

	buttonPanel.add(m_EmailAddButton);
	buttonPanel.add(m_EmailReplaceButton);
	buttonPanel.add(m_EmailDeleteButton);
	buttonPanel.add(m_EmailValidateButton);

    m_EmailAddButton.setText(SalsaResource.getString("BUTTON_ADD"));
    m_EmailDeleteButton.setText(SalsaResource.getString("BUTTON_DELETE"));
    m_EmailReplaceButton.setText(SalsaResource.getString("BUTTON_REPLACE"));
    m_EmailValidateButton.setText(SalsaResource.getString("BUTTON_VALIDATE"));

  	// Add the panel to the dialog.
  	add(buttonPanel, layoutConstr);
  }

  /**
   * Builds the Email Table
   * and adds it to the GUI
   */
  protected JScrollPane buildEmailTable()
  {
    // column vector.
    Vector includeVector = new Vector();
    TableColumn col = m_EmailTable.getColumnModel().getColumn(SMTPSettingsTableModel.INFORMATION_TO_INCLUDE_COLUMN);
    TableColumn frequency = m_EmailTable.getColumnModel().getColumn(SMTPSettingsTableModel.FREQUENCY_COLUMN);
    Vector frequencyVector = new Vector();
    // These listeners are separate instances from the ones made in the constructor; they keep no
    // state of their own, so behaviour is the same.
    AlertUIKeyListener keyListener = new AlertUIKeyListener();
    AlertUITextFocusListener alertUITextFocusListener = new AlertUITextFocusListener();

    // Step 1: Call getAlerts -- Populate the email alert objects
    callGetAlertSettings();

    // Step 2: Set some of the properties of the Email table
    m_EmailTable.setCellSelectionEnabled(true);
    m_EmailTable.setColumnSelectionAllowed(false);
    m_EmailTable.setShowGrid(false);
    m_EmailTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_EmailTable.setRowHeight(20);
    m_EmailTable.getSelectionModel().addListSelectionListener(
                 new AlertUIEmailPanel.EmailListSelectionListener());


    // Step 3: Need to set different editors and renderers for the different columns
    // Create the Information Column
    includeVector.add(new Integer(100));
    includeVector.add(new Integer(101));
    // Value 102 is offered only when some array allows support bundle collection, so the editor
    // list has either two or three items.
    if (m_DomainNode.doesAnyArrayAllowSupportBundleCollection())
      includeVector.add(new Integer(102));
    JComboBox includeBox = new JComboBox(includeVector);
    includeBox.setRenderer(new AlertUIEmailPanel.IncludeRenderer());
    // This panel listens to the include editor so that choosing 100 can reset the frequency.
    includeBox.addActionListener(this);

    //Add key and focus listeners to the editor
    includeBox.addKeyListener(keyListener);
    includeBox.addFocusListener(alertUITextFocusListener);

    // The editor and renderer share the same include vector, so the rendered combo offers the same
    // choices as the editor.
    col.setCellEditor(new DefaultCellEditor(includeBox));
    col.setCellRenderer(new AlertUIEmailPanel.IncludeCellRenderer(includeVector));

    //Create Frequency column
    frequencyVector.add(new Integer(0));
    frequencyVector.add(new Integer(2));
    frequencyVector.add(new Integer(4));
    frequencyVector.add(new Integer(8));
    frequencyVector.add(new Integer(12));
    frequencyVector.add(new Integer(24));
    JComboBox frequencyBox = new JComboBox(frequencyVector);
    frequencyBox.setRenderer( new AlertUIEmailPanel.FrequencyRenderer());

    //Add key and focus listeners to the editor
    frequencyBox.addKeyListener(keyListener);
    frequencyBox.addFocusListener(alertUITextFocusListener);

    frequency.setCellEditor(new DefaultCellEditor(frequencyBox));
    frequency.setCellRenderer( new AlertUIEmailPanel.FrequencyCellRenderer(frequencyVector));

    // Add our table to a scroll pane with a header.
    JScrollPane scrollPane = new JScrollPane(m_EmailTable);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // Align the scroll pane to the left.
    scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

    return scrollPane;
  }

  /**
   * Retrieves all the SMTP Settings and populates the table
   */
  private void callGetAlertSettings()
  {
    int i = 0;
    int j = 0;

    SMTPAlertSetting[] allEmailAlerts = m_DomainNode.getSMTPAlertSettings();

    //If we have any settings, add them to the Table
    if ( (allEmailAlerts != null) && (allEmailAlerts.length != 0) ){
      // Put the SMTP alert data into the appropriate columns of the table
      for(i=0; i<allEmailAlerts.length; i++){
        // Make sure that explicit INFORMATION_TO_INCLUDE_COLUMN value is set for each
        // row from its original value.
        allEmailAlerts[i].setInformationToInclude(allEmailAlerts[i].getOriginalInformationToInclude());

        // Same thing with the NOTIFICATION_FREQUENCY_COLUMN.
        allEmailAlerts[i].setNotificationFrequency(allEmailAlerts[i].getOriginalNotificationFrequency());

        m_EmailTableModel.addRow(allEmailAlerts[i]);
      }
    }
  }


  /**
   * Checks if the Email Address is valid
   * @param aEmailAddr The email address to check
   * @param aTextField Focus for the message box
   * @return If the pattern matches or is invalid
   */
  private boolean isEmailValid(String aEmailAddr, final JTextField aTextField)
  {
    MessageBox message = null;
    boolean validMatch = false;

    if (aEmailAddr.length() == 0)
    {
      displayMailServerError();
      // An empty address reports the mail server error box, not the invalid email box, and returns
      // false.
      return validMatch;
    }

    // Make sure there is exactly one at sign
    if ( (aEmailAddr.indexOf("@")!= -1) &&
         (aEmailAddr.indexOf("@")==aEmailAddr.lastIndexOf("@")))
    {
      // Compile our pattern
      Pattern pattern = Pattern.compile(VALID_EMAIL_PATTERN);

      // Check to see if the pattern matches the email listing
      Matcher m = pattern.matcher(aEmailAddr);

      validMatch =  m.matches();
    }

    if (validMatch == false)
    {
      //The pattern did not match so we throw a warning
      message = new MessageBox(m_Parent, SalsaResource.getString("ALERT_EMAIL_VALID_TITLE"),
                               SalsaResource.getString("ALERT_EMAIL_VALID_TEXT"), 3,
                               4, 10);

      // Focus goes back to the offending field only after the warning closes, so it is not taken
      // by the dialog.
      message.addWindowListener(new WindowAdapter()
      {
        public void windowClosed(WindowEvent evt)
        {
          aTextField.requestFocus();
        }
      });

      message.setVisible(true);
    }
    return validMatch;
  }//end isEmailValid

  /**
   * Adds an email address to the SMTP alert list
   */
  private void addEmailAlert()
  {
    // Get our email address
    String emailAddr = m_EmailAddressTextField.getText().trim();

    // Check to see if the email address is valid
    if (isEmailValid(emailAddr, m_EmailAddressTextField) == true)
    {
      // The flag is set once the address is valid even when it is a duplicate and no row is added.
      m_AlertsUpdated = true;

      // Check that the entry is not already in the table list.
      if (!m_EmailTableModel.containsAddress(emailAddr) && emailAddr.length()>0)
      {
        SMTPAlertSetting newSMTP = new SMTPAlertSetting(emailAddr);
        // If user data text file exists globally, set an explicit
        // "Information to include" value for the new SMTP alert.
        if (m_UserDataTextFileExists)
        {
          newSMTP.setInformationToInclude(101);
        }
        m_EmailTableModel.addRow(newSMTP);
      }

      // Clear the email text field.
      m_EmailTable.clearSelection();
      m_EmailAddressTextField.setText("");
      //get focus in the textfield from other places
      m_EmailAddressTextField.requestFocus();
      // Clearing the remembered address lets the next focus on the field record a fresh baseline.
      m_EmailAddr = "";
    }
  }

  /**
   * Replaces an email address to the SMTP alert list
   */
  private void replaceEmailAlert()
  {
    // The flag is set even when no row is selected and nothing is replaced.
    m_AlertsUpdated = true;

    // Get the highlighted email address and the replaced text.
    String emailAddr = m_EmailAddressTextField.getText().trim();
    if ( m_SelectedEmailRow != -1 )
    {
      // Replace the email address
      if ( emailAddr.length() > 0 )
      {
        // The selected row's own address, in another letter case, is not a duplicate.
        if ( !isEmailValid(emailAddr, m_EmailAddressTextField) ||
             ( m_EmailTableModel.containsAddress(emailAddr) &&
               !emailAddr.equalsIgnoreCase((String)m_EmailTableModel.getValueAt(m_SelectedEmailRow, SMTPSettingsTableModel.ADDRESS_COLUMN)) ) )
          return;
        m_EmailTableModel.setValueAt(emailAddr, m_SelectedEmailRow, SMTPSettingsTableModel.ADDRESS_COLUMN);
      }

      // Clear the field
      m_EmailTable.clearSelection();
      m_EmailAddressTextField.setText("");

      m_EmailAddr = "";
    }
  }

  /**
   * Removes an email address from the SMPT alert list
   */
  private void deleteEmailAlert()
  {
    // If there is no row selected
    if ( m_SelectedEmailRow == -1 )
    {
      // Restore the focus to the address textField
      m_EmailAddressTextField.requestFocus();
      return;
    }

    m_AlertsUpdated = true;

    // Get the highlighted email address and then remove the entry.
    m_EmailTableModel.removeRow(m_SelectedEmailRow);

    // Clear the field
    m_EmailAddressTextField.setText("");
    m_EmailAddr = "";

    // Reset the selected row and attempt to highlight the top row.
    if (m_EmailTable.getRowCount() > 0)
    {
      // After a delete the selection moves to the top row, not to the neighbour of the deleted
      // row.
      m_SelectedEmailRow = 0;
      // Select the highlighted row.
      m_EmailTable.requestFocus();
      try
      {
        m_EmailTable.setRowSelectionInterval(0, 0);
      }
      catch(IllegalArgumentException ex)
      {
        if (Trace.isTracing(43))
           Trace.println(43, "Error while trying to select row: 0 in the Email table.\n" + ex);
      }
    }
    else
    {
      m_EmailAddressTextField.requestFocus();
    }
  }


  /**
   * Validates an email address from the SMPT alert list.
   */
  private void validateEmailAlert()
  {
    Object[] args;
    SMTPAlertSetting selectedEmailStr = null;
    SMTPMsgPackager msgPackager = new SMTPMsgPackager();
    // SMTP settings will be sent to this vector,
    Vector singleEmail = new Vector();

    // Get the highlighted email address.
    String emailAddr = m_EmailTableModel.getValueAt(m_SelectedEmailRow, 0).toString();

    // Get our mail sender
    String mailSenderText = m_MailSenderAddressJTextField.getText();

    // The sender address gets the same validation as recipient addresses, and an invalid one
    // cancels the test.
    if (isEmailValid(mailSenderText, m_MailSenderAddressJTextField) == false)
      return;

    msgPackager.setFromAddressString(mailSenderText);

    // Get our mail servers ip address
    String mailServerIPtext = m_MailServerNameJTextField.getText();
    if ((mailServerIPtext == null) || (mailServerIPtext.length()==0))
    {
      displayMailServerError();
      return;
    }
    // Resolve the Mail Server name specified
    try
    {
      // Name resolution runs on the calling thread and can block the UI until the lookup finishes
      // or fails.
      InetAddress addr = InetAddress.getByName(mailServerIPtext);
      msgPackager.setMailServerIP(addr);
    }
    catch(UnknownHostException exc)
    {
      displayMailServerError();
      return;
    }

    // Get our single email address
    singleEmail.addElement(new SMTPAlertSetting(emailAddr));
    msgPackager.setAlertSettings( singleEmail );
    msgPackager.setNodeName(m_NodeNameStr);
    msgPackager.setAlertTimeStampString(m_AlertManager.getAlertSentTime(false));
    msgPackager.setEmailTimeStamp(m_AlertManager.getAlertSentTime(true));
    msgPackager.setFailingHost(m_NodeNameStr);
    msgPackager.setAlertMessage(SalsaResource.getString("ALERT_TEST_MESSAGE"));

    // Show a test message sent notification
    args = new Object[] { emailAddr };
    m_SMTPMessageBox = new MessageBox(m_Parent, SalsaResource.getString("ALERT_TEST_MESSAGE_SENT_TITLE"),
                                      MessageFormat.format(SalsaResource.getString("ALERT_TEST_MESSAGE_SENT"), args),
                                      3, 4, 10);

    SMTPTestNotifyComplete notifyComplete = new SMTPTestNotifyComplete(m_Parent, this, m_SMTPMessageBox);

    // Create the thread to do the send mail test
    m_SMTPTestNotifyThread = new SMTPTestNotifyThread(msgPackager, notifyComplete, m_AlertManager, m_MailServerNameJTextField.getText());

    // Start the thread once the message box is open
    m_SMTPMessageBox.addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent evt)
      {
        m_SMTPTestNotifyThread.start();
      }
    });

    // If the message box is modal, this call blocks until it closes, so the row is reselected only
    // afterwards.
    m_SMTPMessageBox.setVisible(true);

    // Select the highlighted row.
    try
    {
      m_EmailTable.setRowSelectionInterval(m_SelectedEmailRow, m_SelectedEmailRow);
    }
    catch(IllegalArgumentException ex)
    {
      if (Trace.isTracing(43))
         Trace.println(43, "Error while trying to select row: "+m_SelectedEmailRow+" in the Email table.\n" + ex);
    }
  }

  /**
   * Keeps track of our SMPT settings table
   * model which has three columns
   */
  private class SMTPSettingsTableModel extends SortEnabledTableModel
  {
    public static final int ADDRESS_COLUMN = 0;
    public static final int INFORMATION_TO_INCLUDE_COLUMN = 1;
    public static final int FREQUENCY_COLUMN = 2;

    public static final int NUMBER_OF_COLUMNS = 3;

    public SMTPSettingsTableModel()
    {
      super();
    }


    /**
     * Get the column name for the table header.
     *
     * @param aColumn int value specifying the column
     *        of the table.
     */
    public String getColumnName(int aColumn)
    {

      switch (aColumn)
      {
        case ADDRESS_COLUMN:
          return SalsaResource.getString("EMAIL_ALERTS_ADDRESS_COLUMN_HEADER");

        case INFORMATION_TO_INCLUDE_COLUMN:
          return SalsaResource.getString("EMAIL_ALERTS_INFORMATION_COLUMN_HEADER");

        case FREQUENCY_COLUMN:
          return SalsaResource.getString("EMAIL_ALERTS_FREQUENCY_COLUMN_HEADER");

        default:
          return new String();
      }
    }


    /**
     * Return a boolean value indicating whether or not the specified row
     * exists in this table model.  This method uses String.compareToIgnoreCase()
     * to compare address values, making this comparison case-insensitive.
     *
     * @param aAddress String-based email address object.
     *
     * @return Boolean value indicating whether or not the specified row
     *         exists in this table model.
     */
    public boolean containsAddress(String aAddress)
    {
      for (int iRow = 0; iRow < getRowCount (); iRow++ )
      {
        // The comparison is case-insensitive, so an address differing only in letter case counts
        // as already present and is not added again.
        if (((String)getValueAt(iRow, ADDRESS_COLUMN)).compareToIgnoreCase(aAddress) == 0)
        {
          return true;
        }
      }

      return false;
    }


    /**
     *  Returns the SMTP settings object at the specified row in this model.
     *
     * @param aRowNumber the row number of the settings object to be fetched.
     */
    public SMTPAlertSetting getSMTPAlertSettingAt(int aRowNumber)
    {
      // Only the upper bound is checked; a negative row number is passed through to
      // getObjectAtRow.
      if (aRowNumber < getRowCount())
        return (SMTPAlertSetting)getObjectAtRow(aRowNumber);
      else
        return null;
    }


    /**
     * Returns true if the cell at <code>row</code> and
     * <code>col</code>
     * is editable.  Otherwise, <code>setValueAt</code> on the cell will not change
     * the value of that cell.
     *
     * @param row the row whose value to be queried
     * @param col the column whose value to be queried
     * @return true if the cell is editable
     * @see #setValueAt
     */
    public boolean isCellEditable(int row, int col)
    {
      // Non-editable cells.
      if (col == ADDRESS_COLUMN)
      {
        return false;
      }

      // The include value is always editable; the frequency column below depends on it.
      if (col == INFORMATION_TO_INCLUDE_COLUMN)
      {
        return true;
      }

      if (col == FREQUENCY_COLUMN  )
      {
        //get the current column 1 value; if it is 100 the frequency column is not editable
        boolean val = false;
        // The frequency cell is locked whenever the include value in column 1 is 100; this assumes
        // column 1 always holds an Integer, so a null value there would throw here.
        int value = ((Integer)getValueAt(row,1)).intValue();

        if( value == 100 )
        {
          val =  false;
        }
        else
        {
          val =  true;
        }
        return val;
      }

      // All other cells are editable.
      return true;
    }

    /**
     *
     * @param aRow settings object of the table row we want populated.
     * @param aColumn column number of table cell we want populated.
     *
     * @return Object that will be put in the cell.
     */
    protected Object getColumnAt(Object aRow, int aColumn)
    {
      SMTPAlertSetting emailAlert = (SMTPAlertSetting)aRow;

      switch (aColumn)
      {
        case ADDRESS_COLUMN:
          return emailAlert.getDestination();

        case INFORMATION_TO_INCLUDE_COLUMN:
          return  new Integer(emailAlert.getInformationToInclude());

        case FREQUENCY_COLUMN:
          return  new Integer(emailAlert.getNotificationFrequency());

      }

      // Shouldn't get here.
      return null;
    }


    /**
     * Returns the number of columns in the model.
     */
    public int getColumnCount()
    {
      return NUMBER_OF_COLUMNS;
    }


    /**
     * Set the value for the specified cell.
     */
    public void setValueAt(Object aObject, int aRow, int aColumn)
    {
      SMTPAlertSetting emailAlert = getSMTPAlertSettingAt(aRow);

      // Set the update flag first.
      m_AlertsUpdated = true;

      // A row index at or past the row count yields a null setting, and the write is then dropped
      // silently.
      if (aObject == null || emailAlert == null)
      {
        return;
      }

      switch (aColumn)
      {
        case ADDRESS_COLUMN:
          emailAlert.setEmailAddress(aObject);
          break;

        case INFORMATION_TO_INCLUDE_COLUMN:
          int selectedIndex = ((Integer)aObject).intValue();
          // If the user just selected 102 while not all arrays allow support bundle
          // collection, we want to display a warning message... but only once!
          if (!m_SupportBundleWarningDisplayed && selectedIndex == 102 && !m_DomainNode.doAllArraysAllowSupportBundleCollection())
          {
            // They've not seen the message... so show the warning
            m_SupportBundleWarningDisplayed = true;
            new MessageBox(m_Parent, SalsaResource.getString("EMAIL_ALERT_SETTING_WARNING_TITLE"),
                               SalsaResource.getString("EMAIL_ALERT_SETTING_WARNING_TEXT"),
                               2, 4, 10).setVisible(true);
          }
          emailAlert.setInformationToInclude(selectedIndex);
          break;

        case FREQUENCY_COLUMN:
          emailAlert.setNotificationFrequency( ((Integer)aObject).intValue() );
          break;
      }

      //notify the people that value has been changed
      fireTableChanged(new TableModelEvent(this, aRow, aRow, aColumn));
    }
  }

    /**
     * Method displayMailServerError.
     * Invalid mail server id
     */
    private void displayMailServerError()
    {
      MessageBox message = null;

      message = new MessageBox(m_Parent, SalsaResource.getString("ALERT_GLOBAL_SETTINGS_TITLE"),
                                        SalsaResource.getString("SMTP_MAILSERVER_UNKNOWNHOST"), 2, 4, 10);
      // Focus returns to the mail server field whenever this box closes, even when the error came
      // from an empty address.
      message.addWindowListener(new WindowAdapter()
      {
        public void windowClosed(WindowEvent evt)
        {
          m_MailServerNameJTextField.requestFocus();
        }
      });
      message.setVisible(true);

    }

}
