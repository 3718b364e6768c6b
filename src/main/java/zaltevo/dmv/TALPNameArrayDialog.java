/*
 * Shows a dialog that lists storage arrays in a table and lets the user rename the selected array
 * and edit its comment. Selecting a row makes valueChanged load that SADeviceNode's name and
 * comment into two text fields and disable Apply and OK. Releasing a non-action key in either
 * field enables them again. Apply and OK both run performOK, and m_CloseDialog decides whether the
 * window closes afterwards. A changed valid name is confirmed in a message box, then stored by
 * TALPArrayManager.nameStorageArray on a BackgroundTask; a comment-only change is set on the node
 * and flushed through the node provider on another BackgroundTask, with done and handleException
 * releasing the manager's facade and busy window.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeStateChangeEvent;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.FixedLengthDocument;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;
import zaltevo.v1060api09.shared.SharedResource;
import zaltevo.v1060api09.shared.TextAreaNoFocus;
import zaltevo.v1060api09.shared.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog used to rename a storage array and to edit its comment.
 */
public class TALPNameArrayDialog
    extends ParentModalDialog
    implements ActionListener, ListSelectionListener, BackgroundTaskComplete
{
    
    /**
     * INSET CONSTANTS.
     */
    private static final int NO_INSET                  = 0;
    /**
     * Pixel gaps used for borders, box spacers and flow-layout gaps; MARGIN_INSET pads the text on
     * the left and right inside both entry fields.
     */
    private static final int MARGIN_INSET              = 3;
    private static final int BASE_INSET                = 6;
    private static final int STANDARD_INSET            = 12;
    /**
     * Width budget for the fields' maximum sizes: the name field gets 600 + 20 = 620 pixels and
     * the comment field 2 * 600 + 20 = 1220 pixels.
     */
    private static final int MAX_WIDTH_FOR_THIRTY_CHARS= 600;
    private static final int EXTRA_PIXELS              = 20;
    /**
     * Length handed to the comment field's FixedLengthDocument; the name field's document is built
     * with 30, half of this, matching the halved width budget.
     */
    private static final int MAX_COMMENT_LENGTH        = 60;
                                 
    /**
     * Cap on the dialog's initial height; the constructor uses the smaller of preferred height
     * plus 12 and this value.
     */
    private static final int  MAXIMUM_HEIGHT     = 600;
    /**
     * Put in place of the unnamed-array placeholder and of a null description, so the fields start
     * empty instead of showing those values.
     */
    private static final String EMPTY_STRING     = "";
    
    /**
     * Action names that the table's standard key bindings map row-movement keys to; the
     * constructor looks them up to reuse the same keys and actions on the name field.
     */
    private static final String KEY_SELECT_PREVIOUS_ROW = "selectPreviousRow";
    private static final String KEY_SELECT_NEXT_ROW = "selectNextRow";

    /**
     * Topic id given to the HelpBroker for both the root pane's help key and the Help button.
     */
    private static final String HELPTOPIC = "rename_sa";
    
    /**
     * The DeviceModel interface from which the node information 
     *  is retrieved for display and manipulation.
     */
    private DeviceModel m_DeviceModel;
    
    /**
     * The root node of the Model's tree model.
     */
    private DeviceNode m_DeviceNode;
    
    /**
     * The edit menu handler.
     */
    private EditMenuHandler m_EditMenuHandler;
        
    /**
     * The shared ToolsMenuHandler object.
     */
    private ToolsMenuHandler m_ToolsMenuHandler;    
    
    /**
     * The ArrayManager used for the Name Storage Array dialog box.
     */
    private TALPArrayManager m_ArrayManager; 
   
    /**
     * Table panel listing the arrays under m_DeviceNode; its selection feeds valueChanged, and
     * dispose releases it together with the dialog.
     */
    private TALPStorageArrayTablePanel m_StorageArrayPanel;

    
    /**
     * The storage array device node corresponding to the currently 
     *  selected row of the storage array table.
     */    
    private SADeviceNode m_SelectedNode;
    
    /**
     * The array name input field.
     */
    private JTextField m_NameTextField;
    
    /**
     * The array comment input field.
     */
    private JTextField m_CommentTextField;
    
    /**
     *  The LOCATE push button
     */
    private JButton m_LocateButton;

    /**
     * The APPLY dialog push button.
     */
    private JButton m_ApplyButton;
    
    /**
     * The OK dialog push button.
     */
    private JButton m_OKButton;

    /**
     * The CANCEL dialog push button.
     */
    private JButton m_CancelButton;
    
    /**
     * The HELP dialog push button.
     */
    private JButton m_HelpButton;
                                                                   
    /**
     * Set by performOK when the trimmed comment text differs from the node's description; the
     * background rename task reads it to decide whether to store the comment as well.
     */
    private boolean m_UpdateComment;
    
     /**
      * True when OK was pressed and false for Apply; done and the no-change path of performOK read
      * it to decide whether to send WINDOW_CLOSING.
      */
     private boolean m_CloseDialog;
    
    /**
     * The constructor for the Name Storage Array dialog.
     * 
     * @param parentWindow The window over which the dialog box will be 
     *  displayed.
     *
     * @param deviceModel The implementation of the DeviceModel 
     *  interface representing the managed domain.
     * 
     * @param toolsMenuHandler The shared ToolsMenuHandler instance.
     */
    public TALPNameArrayDialog(Window parentWindow, 
                                 DeviceModel deviceModel, 
                                 ToolsMenuHandler toolsMenuHandler,
                                 EditMenuHandler editMenuHandler,
                                 HelpBroker hb)
    {
	super(parentWindow, false, true, false);
        Container container = getContentPane();
        
        // initialize member variables
        m_DeviceModel          = deviceModel;
        // The model's root must be a DeviceNode or this cast throws; it is later handed to the
        // table panel as the node whose arrays are listed.
        m_DeviceNode           = 
                        (DeviceNode)m_DeviceModel.getDeviceTreeModel().getRoot();
                     
        m_EditMenuHandler      = editMenuHandler;        
        m_ToolsMenuHandler     = toolsMenuHandler;
        
        // create dialog 
        setTitle(SalsaResource.getString("TITLE_NAME_ARRAY"));
        
        // lay out panel
        container.setLayout(new BorderLayout());
        // Both panels are built before any row is selected, because valueChanged touches the text
        // fields and Locate button from the main panel and the Apply and OK buttons from the
        // button panel.
        container.add(createMainPanel(), BorderLayout.CENTER);
        container.add(createButtonPanel(), BorderLayout.SOUTH);        
        
        // With at least one array the first row is selected so the fields are filled; with none
        // there is no node to act on, so Locate, Apply and OK start disabled.
        if (m_StorageArrayPanel.getRowCount() > 0)
            m_StorageArrayPanel.selectRow(0);
        else
        {
            m_LocateButton.setEnabled(false);
            m_ApplyButton.setEnabled(false);
            m_OKButton.setEnabled(false);
        }
        
        // Let the row navigation keys of the table also work from the name field
        final JTable storageArrayTable = m_StorageArrayPanel.getArrayTable();
        // Bindings are read from the table's ancestor-of-focused input map together with the
        // table's own action map, so the copied keys use exactly the actions the table uses.
        final ActionMap actionMap = storageArrayTable.getActionMap();
        final InputMap inputMap = storageArrayTable.getInputMap
                (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                
        final KeyStroke[] keys = inputMap.allKeys();
        final Action selectPreviousRowAction = actionMap
                .get(KEY_SELECT_PREVIOUS_ROW);
        final Action selectNextRowAction = actionMap.get(KEY_SELECT_NEXT_ROW);
       
        // Several keystrokes can map to the same action name; each gets its own entry in the name
        // field's input map, while the action map entry is just replaced by an equivalent wrapper
        // each time.
        for ( int i = 0 ; i < keys.length ; i++ )
        {
            if (  inputMap.get(keys[i]).equals(KEY_SELECT_PREVIOUS_ROW) )
            {
                m_NameTextField.getInputMap().put(keys[i], 
                                                            KEY_SELECT_PREVIOUS_ROW);     
                m_NameTextField.getActionMap().put(KEY_SELECT_PREVIOUS_ROW, 
                                                            new AbstractAction()
				    {
                    public void actionPerformed (ActionEvent e)
                    {
                        // The table's action is run with the table as event source, because the
                        // standard table actions act on the component they receive as source; the
                        // name text is then selected so typing replaces the newly loaded name.
                        selectPreviousRowAction.actionPerformed
                            (new ActionEvent(storageArrayTable,
                                             e.getID(),
                                             e.getActionCommand(),
                                             e.getModifiers()));
                        m_NameTextField.selectAll();
                    }});       
            }
            else if ( inputMap.get(keys[i]).equals(KEY_SELECT_NEXT_ROW) )
            {
                m_NameTextField.getInputMap().put(keys[i], KEY_SELECT_NEXT_ROW);     
                m_NameTextField.getActionMap().put(KEY_SELECT_NEXT_ROW, 
                                                            new AbstractAction()
                    {
                    public void actionPerformed (ActionEvent e)
                    {
                        selectNextRowAction.actionPerformed
                            (new ActionEvent(storageArrayTable,
                                             e.getID(),
                                             e.getActionCommand(),
                                             e.getModifiers()));
                        m_NameTextField.selectAll();
                    }});
            }
        }
        
        /*
         * Give the name text field the input focus whenever the 
         * dialog is activated.
         */	
         addWindowListener(new WindowAdapter() { 
             // Runs on each activation, including a return from a message box, so typing goes
             // straight to the name field.
             public void windowActivated(WindowEvent e) { 
                 m_NameTextField.requestFocus();
                }}); 
        
	// Width is preferred width plus 4 * 12 = 48 pixels; height is preferred height plus 12, capped
	// at 600, so a preferred height of 650 gives 600 and 400 gives 412.
	setSize(getPreferredSize().width + 4*STANDARD_INSET,Math.min(getPreferredSize().height + STANDARD_INSET, MAXIMUM_HEIGHT));
	// Without a HelpBroker neither the help key nor the Help button is wired, since no other
	// listener is attached to that button.
	if (hb !=null) {
	    hb.enableHelpKey(getRootPane(),HELPTOPIC,null);
	    
	    hb.enableHelpOnButton(m_HelpButton,HELPTOPIC,null);
	}

    }
    
    /**
     * Hides any busy window the array manager still shows and disposes the table panel before the
     * window itself; both may be null if construction failed early.
     */
    public void dispose()
    {
        if(m_ArrayManager != null)
            m_ArrayManager.displayBusyWindow(false,this);
        if(m_StorageArrayPanel != null)
            m_StorageArrayPanel.dispose();
        super.dispose();    
    }
    /**
     * The dialog's window and component event listener interface 
     *  implementation.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Cancel sends WINDOW_CLOSING instead of calling dispose, so window listeners see the same
        // close as from the title bar; sources other than the four buttons, such as the escape
        // listener registration, fall through untouched.
        Object source = event.getSource();
        if (source == m_CancelButton)
             dispatchEvent(new WindowEvent(this, 
                                                 WindowEvent.WINDOW_CLOSING));         	     
        else if (source == m_LocateButton)
        {
            if (m_SelectedNode != null)
                m_ToolsMenuHandler.locateDevice(m_SelectedNode, this); 
        }
        else if (source == m_ApplyButton)
        {
            // Apply and OK share performOK and differ only in m_CloseDialog, which must be set
            // first because done and the no-change path read it later; without a selected node
            // both do nothing.
            if (m_SelectedNode != null)
            {
		m_CloseDialog  = false;
                performOK();
            }
        }
        else if (source == m_OKButton)
        {
            if (m_SelectedNode != null)
            {
		        m_CloseDialog = true;
                performOK();
            }
        } 
    }
    
    /**
     * List selection event implementation.
     */
    public void valueChanged(ListSelectionEvent event)
    {        
        // Skips intermediate events while the selection is still adjusting, so the fields are only
        // loaded for the final row.
        if (event.getValueIsAdjusting())
            return;
        
        m_SelectedNode = m_StorageArrayPanel.getSelectedSADeviceNode();
        
        if (m_SelectedNode != null)
        {
            // The unnamed-array placeholder is shown as an empty field; performOK maps the current
            // name the same way, so an untouched empty field compares as unchanged.
            String name = m_SelectedNode.getName();
            // If the array doesn't have a name, then leave the TextField empty
            if( name.equals( SalsaResource.getString( "NODE_UNNAMED_NAME" ) ) )
                name = EMPTY_STRING;
                 m_NameTextField.setText(name);
                m_NameTextField.setEnabled(true);
                
                m_NameTextField.requestFocus();
                
                // A null description becomes empty before being shown, so setText always receives
                // a string.
                String comment = m_SelectedNode.getDescription();
                if (comment == null)
                    comment = EMPTY_STRING;
                m_CommentTextField.setText(comment);
                m_CommentTextField.setEnabled(true);
                
                m_LocateButton.setEnabled(true);
           
        }
        else
        {
            // With no selection both fields are emptied and disabled, and Locate is turned off, so
            // nothing can be applied to a missing node.
            m_NameTextField.setText(EMPTY_STRING);
            m_NameTextField.setEnabled(false);
            m_CommentTextField.setText(EMPTY_STRING);
            m_CommentTextField.setEnabled(false);         
            m_LocateButton.setEnabled(false);
        }
        
        // Loading a row never counts as an edit; Apply and OK stay disabled until a key is
        // released in one of the fields.
        m_ApplyButton.setEnabled(false);
        m_OKButton.setEnabled(false);
    }
    
    /**
     * The functionality to be performed to finish the operation.
     */
     public void done()
    {
        // Releases the facade and hides the busy window of the last array manager, if a rename has
        // created one.
        if (m_ArrayManager != null)
        {
            m_ArrayManager.releaseStorageArrayFacade();    // release resource
            m_ArrayManager.displayBusyWindow(false,this); // release busy window
        }
        
        // With OK the dialog closes; with Apply it stays open and both commit buttons go back to
        // disabled until the next edit.
        if(m_CloseDialog)
            dispatchEvent(new WindowEvent(this, 
                                            WindowEvent.WINDOW_CLOSING));
        
	    m_ApplyButton.setEnabled(false);
	    m_OKButton.setEnabled(false);

                             
    }    

    /**
     * To manage all the error exceptions.
     **/
    public void handleException(Exception exception)
    {
        // Hides the busy window and shows the exception labelled with the rename operation before
        // releasing the facade; if no array manager exists yet, the exception is not shown here.
        if (m_ArrayManager != null)
        {
           // release busy window
            m_ArrayManager.displayBusyWindow(false,this);     
   	    m_ArrayManager.displayException
                (exception, this, 
                 SalsaResource.getString("OPERATION_NAME_ARRAY"));

            // release resource        
            m_ArrayManager.releaseStorageArrayFacade(); 
        }     
    }
    
    /**
     * The method to create the dialog's main panel. Invoked from 
     * the dialog constructor, the main panel contains the storage-
     * array selection table in addition to the nickname entry text 
     * field.
     * 
     * @return JPanel instance representing the main panel.
     */
    private JPanel createMainPanel()
    {
        // Lays out the explanation text at the top, the titled array table with its Locate button
        // in the centre, and the name and comment panel at the bottom.
        JPanel mainPanel = new JPanel(new BorderLayout());
 	mainPanel.setBorder(BorderFactory.createEmptyBorder(BASE_INSET, STANDARD_INSET, NO_INSET, STANDARD_INSET));
        
        // Task explanation.
        TextAreaNoFocus taskArea = 
	    new TextAreaNoFocus(SalsaResource.getString("TEXT_NAME")); 
        
	// Giving the text area the panel's background makes the non-focusable explanation read like a
	// label.
	taskArea.setBackground(mainPanel.getBackground());
	taskArea.setBorder(BorderFactory.createEmptyBorder(STANDARD_INSET, NO_INSET, STANDARD_INSET, NO_INSET));
        mainPanel.add(taskArea, BorderLayout.NORTH);
        
        // Storage Array Description. 
        JPanel storageArrayPanel = new JPanel(new BorderLayout());
        storageArrayPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    SalsaResource.getString("LABEL_STORAGE_ARRAYS")),
                BorderFactory.createEmptyBorder(BASE_INSET,
                                                STANDARD_INSET, 
                                                NO_INSET, 
                                                STANDARD_INSET))); 

      m_StorageArrayPanel = new TALPStorageArrayTablePanel(
        SalsaResource.getString("LABEL_SELECT_ARRAY"),
        SalsaResource.getChar("LABEL_SELECT_ARRAY_MNEMONIC"),
        m_DeviceModel, m_DeviceNode);
        
        // The dialog hears selection changes to load fields and is also given as escape listener,
        // where actionPerformed ignores any source that is not one of its buttons.
        m_StorageArrayPanel.addListSelectionListener(this);
	m_StorageArrayPanel.addEscapeListener(this);
        storageArrayPanel.add(m_StorageArrayPanel, BorderLayout.CENTER);
        
        JPanel buttonPanel = new JPanel();          
        // Left-aligned flow with no horizontal gap keeps Locate flush with the table edge, and the
        // 12-pixel vertical gap separates it from the table.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, NO_INSET, 
                                             STANDARD_INSET));
        
        m_LocateButton = new JButton();
        m_LocateButton.setText(SalsaResource.getString("BUTTON_LOCATE"));
        m_LocateButton.setMnemonic(SalsaResource.getChar(
                                                 "BUTTON_LOCATE_MNEMONIC"));
        m_LocateButton.addActionListener(this);
        buttonPanel.add(m_LocateButton);
        storageArrayPanel.add(buttonPanel, BorderLayout.SOUTH);
        mainPanel.add(storageArrayPanel, BorderLayout.CENTER);
        mainPanel.add(createNamePanel(mainPanel), BorderLayout.SOUTH);        
 
        return mainPanel;
    }
    
    /**
     * The method to create the panel for the storage array name entry.
     *  The panel is a child of the main panel and is invoked from the 
     *  method to create the main panel.
     * 
     * @param mainPanel the main panel to which this panel is added
     * @return JPanel instance representing the panel containing the 
     *  name text field.
     */
    private JPanel createNamePanel(JPanel mainPanel)
    {
        // Only a 12-pixel top border separates this panel from the table above; the titled inner
        // panel stacks its children vertically.
        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.setBorder
            (BorderFactory.createEmptyBorder(STANDARD_INSET, 
                                             NO_INSET, 
                                             NO_INSET, 
                                             NO_INSET));
        
        JPanel nameCommentPanel = new JPanel();
        nameCommentPanel.setLayout
            (new BoxLayout(nameCommentPanel, BoxLayout.Y_AXIS));
        nameCommentPanel.setBorder
            (BorderFactory.createCompoundBorder
                 (BorderFactory.createTitledBorder
                      (SalsaResource.getString("LABEL_NAME_AND_COMMENT")),
                  BorderFactory.createEmptyBorder(BASE_INSET, 
                                                  STANDARD_INSET, 
                                                  NO_INSET, 
                                                  STANDARD_INSET)));          
        
        // Shared by both fields: any released key that is not an action key (arrows, function
        // keys, Home, End and the like) enables Apply and OK, so moving the caret alone does not,
        // while Shift or Backspace still do.
        KeyAdapter keyListener = new KeyAdapter() {
                public void keyReleased(KeyEvent key)
                {
                    if (!key.isActionKey())
		    {
			m_ApplyButton.setEnabled(true);
		    	m_OKButton.setEnabled(true);
		    }
                }};
        
        m_NameTextField = new JTextField();  
        m_NameTextField.setDocument(new FixedLengthDocument(30));
        // Maximum height is pinned to the preferred height so the vertical BoxLayout does not
        // stretch the field to fill spare space; width may grow up to 620 pixels.
        m_NameTextField.setMaximumSize
            (new Dimension(MAX_WIDTH_FOR_THIRTY_CHARS + EXTRA_PIXELS, 
                           m_NameTextField.getPreferredSize().height));
        m_NameTextField.setMargin
            (new Insets(NO_INSET, MARGIN_INSET, NO_INSET, MARGIN_INSET));
        m_NameTextField.addKeyListener(keyListener);
        JLabel nameLabel = new JLabel(SalsaResource.getString("LABEL_NAME"));
        nameLabel.setDisplayedMnemonic
            (SalsaResource.getChar("LABEL_NAME_MNEMONIC"));
        // Linking the label lets its mnemonic move focus into the name field; the comment label
        // below does the same.
        nameLabel.setLabelFor(m_NameTextField);
        nameCommentPanel.add(nameLabel);
        nameCommentPanel.add(m_NameTextField);
        // A 12-pixel fixed gap separates the name field from the comment label in the vertical
        // box.
        nameCommentPanel.add(Box.createRigidArea
                             (new Dimension(NO_INSET, STANDARD_INSET)));

        m_CommentTextField = new JTextField();    
        m_CommentTextField.setDocument(new FixedLengthDocument(MAX_COMMENT_LENGTH));
        // The comment field may widen up to 1220 pixels, twice the name budget plus the same 20
        // extra, but keeps its preferred height.
        m_CommentTextField.setMaximumSize
            (new Dimension(2*MAX_WIDTH_FOR_THIRTY_CHARS + EXTRA_PIXELS, 
                           m_CommentTextField.getPreferredSize().height));
        m_CommentTextField.setMargin
            (new Insets(NO_INSET, MARGIN_INSET, NO_INSET, MARGIN_INSET));
        m_CommentTextField.addKeyListener(keyListener);
        JLabel commentLabel = 
            new JLabel(SalsaResource.getString("LABEL_COMMENT"));
        commentLabel.setDisplayedMnemonic
            (SalsaResource.getChar("LABEL_COMMENT_MNEMONIC"));
        commentLabel.setLabelFor(m_CommentTextField);
        nameCommentPanel.add(commentLabel);
        nameCommentPanel.add(m_CommentTextField);

	TextAreaNoFocus tipArea = 
	    new TextAreaNoFocus(SalsaResource.getString("TEXT_TIP"));
        tipArea.setBackground(mainPanel.getBackground());
	// Left alignment keeps the tip text lined up at the left edge of the vertical box.
	tipArea.setAlignmentX(LEFT_ALIGNMENT);
	tipArea.setBorder(BorderFactory.createEmptyBorder(STANDARD_INSET, 
                                                          NO_INSET, 
                                                          STANDARD_INSET, 
                                                          NO_INSET));
	nameCommentPanel.add(tipArea);
        
        namePanel.add(nameCommentPanel, BorderLayout.CENTER);
        
        return namePanel;
    }
    
    /**
     * The method to create the dialog's button panel.  The buttons 
     *  contained by the panel are the OK, Cancel, Apply, and Help 
     *  push buttons.
     */
    private JPanel createButtonPanel()
    {   
        // Centred row with 12-pixel gaps holding OK, Cancel, Apply and Help in that order.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 
                                             STANDARD_INSET, 
                                             STANDARD_INSET));
        m_OKButton = new JButton();          
        m_OKButton.setText(SalsaResource.getString("BUTTON_OK"));
        m_OKButton.addActionListener(this);
        buttonPanel.add(m_OKButton);
        
        m_CancelButton = new JButton();
        m_CancelButton.setText(SalsaResource.getString("BUTTON_CANCEL"));
        m_CancelButton.addActionListener(this);
        buttonPanel.add(m_CancelButton);
        
        m_ApplyButton = new JButton();
        m_ApplyButton.setText(SalsaResource.getString("BUTTON_APPLY"));
        m_ApplyButton.setMnemonic(
                           SalsaResource.getChar("BUTTON_APPLY_MNEMONIC"));
        m_ApplyButton.addActionListener(this);
        buttonPanel.add(m_ApplyButton);

	// No action listener is added to Help; the constructor hooks it to the HelpBroker when one is
	// supplied.
	m_HelpButton = new JButton();
	m_HelpButton.setText(SalsaResource.getString("BUTTON_HELP"));
	m_HelpButton.setMnemonic(SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
	buttonPanel.add(m_HelpButton);

	// Making OK the default button lets Enter in a field act as OK when it is enabled.
	getRootPane().setDefaultButton(m_OKButton);
        
        return buttonPanel;
    }
    
    /**
     * The method encapsulating the functionality to be performed 
     *  when the OK button is pressed.
     */
    private void performOK()
    {
            // The comment counts as changed when the trimmed field text differs from the
            // description, so a description "rack A" and field text " rack A " leave
            // m_UpdateComment false.
            String comment = m_SelectedNode.getDescription();
            
            // Check if the comment is updated
            if ( m_CommentTextField.getText().trim().equals(comment) )
                m_UpdateComment = false;
            else
                m_UpdateComment = true;
            
            // Names are compared after trimming and after mapping the unnamed placeholder to
            // empty, so an unnamed array with an empty field takes the no-rename branch.
            String changedName = m_NameTextField.getText().trim();
            String currentName = m_SelectedNode.getName();
            // An unnamed array is shown with an empty name field
            if ( currentName.equals( SalsaResource.getString( "NODE_UNNAMED_NAME" ) ) )
                currentName = EMPTY_STRING;
            if ( !changedName.equals(currentName) )
            {
                // Only a changed name that passes Utilities.isNameValid reaches the confirmation
                // box; an invalid one gets an error box whose closing refocuses the name field
                // with its text selected.
                if (Utilities.isNameValid(changedName))
                {
                    MessageBox messageBox = new MessageBox(this,
				   SalsaResource.getString("TITLE_NAME_ARRAY"),
				   SalsaResource.getString("MESSAGE_NAME_ARRAY_WARN"),
				   UIManager.getIcon("OptionPane.warningIcon"),
				   8, 
				   11);
        
                    messageBox.setVisible(true);
        
                    // The rename starts from the confirmation box's windowClosed listener, and
                    // only when the box reports response 14; any other response leaves the array
                    // and the fields unchanged.
                    messageBox.addWindowListener(new WindowAdapter()
                        {
                                public void windowClosed(WindowEvent event)
                                {
				    int response = ((MessageBox)(event.getSource())).getResponse();  
        
				    if (response == 14)
                    {
                        // Instantiate the ArrayManager object.
					m_ArrayManager = new TALPArrayManager(m_SelectedNode);                                                                 
                                
			            // display busy window
				    m_ArrayManager.displayBusyWindow(true,TALPNameArrayDialog.this);

				    // name array
                                    new BackgroundTask(TALPNameArrayDialog.this) {
                                        // Reads the name field when performOp runs, renames
                                        // through the manager created for the currently selected
                                        // node, then stores the comment on the node only if
                                        // m_UpdateComment was set.
                                        public void performOp()
                                        throws Exception
                                        {
                                            m_ArrayManager.nameStorageArray
                                                (m_NameTextField.getText().trim());
                                            
                                            if (m_UpdateComment)
                                                m_SelectedNode.setDescription
                                                (m_CommentTextField.getText().trim());
                                        }}.start();                                
                    }
                    }
                        });
                }     /* end isNameValid */       
                else
                {
                    MessageBox messageBox = new MessageBox(this, 
                        SharedResource.getString("INVALID_NAME_ERROR"),
                        SharedResource.getString("INVALID_NAME"),
                        18, 4,
                        11);
        
                    messageBox.setVisible(true);
        
                    messageBox.addWindowListener(new WindowAdapter()
                        {
                                public void windowClosed(WindowEvent event)
                                {
                                    // Puts the caret back in the name field with the whole text
                                    // selected, so the rejected name can be retyped at once.
                                    m_NameTextField.requestFocus();   
                                    m_NameTextField.selectAll();
                                }
                        });
                }
            }     /* end NameChanged */
            else
            {   
                // When only the array's comment is changed
                if (m_UpdateComment)
                {
                    // Comment-only change: the description is set on the node right away, then a
                    // background task flushes the node provider and fires a NodeStateChangeEvent
                    // built with 1 and this node.
                    m_SelectedNode.setDescription
                        (m_CommentTextField.getText().trim());

                    new BackgroundTask(this) {
                            public void performOp()
                            throws Exception {
			            NodeProvider nodeProvider = m_DeviceModel.getNodeProvider();
				    nodeProvider.flush();
			            nodeProvider.fireNodeStateChangeEvent(new NodeStateChangeEvent(1, m_SelectedNode));
                            }
                        }.start();       
                }
		else
		{
		    // if click on OK button, close the dialog		    
		    if(m_CloseDialog)
			dispatchEvent(new WindowEvent(this, 
						      WindowEvent.WINDOW_CLOSING));
		    
		    // With nothing to store, Apply and OK are disabled again; when OK was pressed, the
		    // closing event has already been sent just above.
		    m_ApplyButton.setEnabled(false);
		    m_OKButton.setEnabled(false);
		}
            } /* end else - true name stays same only comments change */    
    }
    
}
