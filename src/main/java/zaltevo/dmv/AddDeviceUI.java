/*
 * Runs a dialog that adds either one or two controllers by address (out-of-band) or one agent by
 * address (in-band), driving the work through the AddDevice instance it creates. Pressing Add, or
 * Enter in any address field, clears all statuses, locks the inputs and hands discovery jobs to
 * AddDevice.processWorkerThreads. Results come back through updateStatus, which stores a state
 * code and the found nodes in the StatusLabel beside each field. checkStatus then reads those
 * stored states and picks the next step: a merge job, a partially managed or unidentified prompt,
 * an error box, or a success prompt. The three StatusLabel objects are the state shared between
 * these callbacks, alongside the m_DualControllerAdd, m_AddPartiallyManaged, m_ServerNode and
 * m_Cancelled flags.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;
import zaltevo.v1060api09.shared.QuickHelpButton;
import zaltevo.v1060api09.shared.TextAreaNoFocus;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The dialog passes itself to AddDevice as the update target, so worker results arrive through
 * updateStatus on this object.
 */
public class AddDeviceUI extends ParentModalDialog implements ActionListener, AddDevice.UpdateInterface
{       
    /**
     * Device ids. They are passed to every worker job, come back as the id argument of
     * updateStatus, and are stored in each StatusLabel's mi_Device.
     */
    public static final int CONTROLLER_A = 0;
    public static final int CONTROLLER_B = 1;
    public static final int AGENT = 2;
    
    /**
     * Resource keys checkStatus uses in the two-controller case: _1 when only A's host is unknown,
     * _2 when only B's is, _BOTH when both are.
     */
    private final static String ERROR_DIALOG_1    = "ADD_DEVICE_ERROR_UNKNOWN_HOST_1";
    private final static String ERROR_DIALOG_2    = "ADD_DEVICE_ERROR_UNKNOWN_HOST_2";
    private final static String ERROR_DIALOG_BOTH = "ADD_DEVICE_ERROR_UNKNOWN_HOST_BOTH";
    
    private String m_OpenDialogWindow = "";

    /**
     * Created in the constructor with this dialog and the node provider. It supplies the
     * discovery, merge and unidentified job classes and runs a batch of them through
     * processWorkerThreads.
     */
    private AddDevice m_AddDevice;
                               
    /**
     * Mutually exclusive mode switches. Out-of-band uses the two controller fields and in-band
     * uses the agent field, and on Add, m_OutButton.isSelected() decides which fields are read.
     */
    private JRadioButton m_OutButton = new JRadioButton();
    private JRadioButton m_InButton = new JRadioButton();
    private JLabel m_ControllerALabel = new JLabel();
    /**
     * 33 columns sets the preferred width; the maximum size set later lets the field stretch
     * inside its row.
     */
    private JTextField m_ControllerAIP = new JTextField(33);
    private JLabel m_ControllerBLabel = new JLabel();
    private JTextField m_ControllerBIP = new JTextField(33);
    private JTextField m_AgentIP = new JTextField(33);
    private JButton m_AddButton = new JButton();
    private JButton m_CancelButton = new JButton(); 
    private JLabel m_AgentLabel = new JLabel();
    /**
     * One status label per address field. Besides showing text and an icon, each keeps the last
     * status code and node array, which checkStatus and checkControllers read back.
     */
    private StatusLabel m_ControllerAStatus = new StatusLabel(CONTROLLER_A);
    private StatusLabel m_ControllerBStatus = new StatusLabel(CONTROLLER_B);
    private StatusLabel m_AgentStatus = new StatusLabel(AGENT);
    /**
     * Set on every out-of-band Add from whether the B field holds text. checkStatus uses it to
     * choose between the single-controller and the pair branches.
     */
    private boolean m_DualControllerAdd = false;
    /**
     * Set by Cancel so that later updateStatus calls return at once. Only the "add another" path
     * of successAndReset clears it again.
     */
    private boolean m_Cancelled = false;
    /**
     * Replaced with a new Vector before every batch is handed to processWorkerThreads, so a batch
     * never carries jobs from an earlier step.
     */
    private Vector m_WorkerThreads;
    
    /**
     * Set when the user accepts the partially managed prompt. It lets checkStatus treat a single
     * MERGED controller as success, and is cleared when successAndReset resets the form.
     */
    private boolean m_AddPartiallyManaged = false;
    private HelpBroker m_HelpBroker;
    /**
     * Created on first use by displayBusyWindow and re-created once disposed.
     */
    private BusyWindow m_BusyWindow;
    /**
     * Set when an agent merge starts with exactly one node; after the merge it chooses between the
     * host success box and successAndReset.
     */
    private boolean m_ServerNode = false;

    /**
     * Builds the form, wires every control to actionPerformed and leaves the dialog in out-of-band
     * mode, with only the controller A field enabled.
     */
    public AddDeviceUI(Window parent, 
                       HelpBroker helpBroker, 
                       NodeProvider nodeProvider) 
    {
        super(parent,false,true,false);
        AddDeviceUI.this.setTitle(Resource.getString("TITLE_ADD_DEVICE_DIALOG"));

        JPanel panel = new JPanel();    
        GridBagConstraints gbc = new GridBagConstraints();

        
        JLabel selectMethodLabel = new JLabel();
        ButtonGroup ButtonGroup = new ButtonGroup();
        JPanel buttonPanel = new JPanel();
        JButton helpButton = new JButton();

        TextAreaNoFocus inBandLabel = new TextAreaNoFocus();
        TextAreaNoFocus outOfBandLabel = new TextAreaNoFocus();

        JScrollPane scrollPane = new JScrollPane(panel);

        // Created before the listeners are attached, so it is ready when the first action event
        // arrives.
        m_AddDevice = new AddDevice(this, nodeProvider);
        
        // add radio buttons to a button group so they are mutually exclusive.
        ButtonGroup.add(m_OutButton);
        ButtonGroup.add(m_InButton);
        m_OutButton.setSelected(true);
        // All four buttons and all three text fields report to actionPerformed. A JTextField fires
        // its action on Enter, so Enter in a field starts an add just like the Add button.
        m_OutButton.addActionListener(this);
        m_InButton.addActionListener(this);
        m_AddButton.addActionListener(this); 
        m_CancelButton.addActionListener(this);
        m_ControllerAIP.addActionListener(this);
        m_ControllerBIP.addActionListener(this);
        m_AgentIP.addActionListener(this);
        // Must be assigned before the quick-help buttons below, which receive this field; it may
        // be null, and the help wiring further down checks for that.
        m_HelpBroker = helpBroker;

        selectMethodLabel.setText(Resource.getString("ADD_DEVICE_SELECT_METHOD"));
        
        QuickHelpButton management_type_help_button = new QuickHelpButton(Resource.getString("ADD_DEVICE_MANAGEMENT_TYPE_HELP"), 
        Resource.getString("ADD_DEVICE_MANAGEMENT_TYPE_HELP_ID"), m_HelpBroker);
        // This help button takes a literal help id, while the other two read theirs from the
        // resource bundle.
        QuickHelpButton one_controller_help_button = new QuickHelpButton(Resource.getString("ADD_DEVICE_ONE_CONTROLLER_HELP"), "fa_controller_single", m_HelpBroker);
        QuickHelpButton ethernet_help_button = new QuickHelpButton(Resource.getString("ADD_DEVICE_ETHERNET_HELP"), 
        Resource.getString("ADD_DEVICE_ETHERNET_HELP_ID"), m_HelpBroker);
        
        // Out of band label
        m_OutButton.setText(Resource.getString("ADD_DEVICE_OUT_OF_BAND"));
        m_OutButton.setBorder(null);
        outOfBandLabel.setText(Resource.getString("ADD_DEVICE_OUT_OF_BAND_LABEL"));
        // The 20 px left inset matches the 20 px strut used by createIndentedPanel and
        // createStatusPanel, so the description lines up with the indented fields.
        outOfBandLabel.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));
        // Gives the text area the panel's background so it reads as a label rather than an input.
        outOfBandLabel.setBackground(panel.getBackground());
        m_OutButton.setMnemonic(Resource.getChar("ADD_DEVICE_OUT_OF_BAND_MNEMONIC"));

        // In Band label
        m_InButton.setText(Resource.getString("ADD_DEVICE_IN_BAND"));
        m_InButton.setMnemonic(Resource.getChar("ADD_DEVICE_IN_BAND_MNEMONIC"));
        m_InButton.setBorder(BorderFactory.createEmptyBorder(8,0,0,0));
        inBandLabel.setText(Resource.getString("ADD_DEVICE_IN_BAND_LABEL"));
        inBandLabel.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));    
        inBandLabel.setBackground(panel.getBackground());      

        // Both controller labels use the same text key and differ only in their mnemonics.
        m_ControllerALabel.setText(Resource.getString("ADD_DEVICE_CONTROLLER_LABEL_IPV6"));
        m_ControllerALabel.setDisplayedMnemonic(Resource.getChar("ADD_DEVICE_CONTROLLER_A_MNEMONIC"));
        // setLabelFor makes the label's mnemonic move focus into the matching field.
        m_ControllerALabel.setLabelFor(m_ControllerAIP);

        m_ControllerAStatus.setHorizontalAlignment(SwingConstants.LEFT);

        m_ControllerBLabel.setText(Resource.getString("ADD_DEVICE_CONTROLLER_LABEL_IPV6"));
        m_ControllerBLabel.setDisplayedMnemonic(Resource.getChar("ADD_DEVICE_CONTROLLER_B_MNEMONIC"));
        m_ControllerBLabel.setLabelFor(m_ControllerBIP);
        m_ControllerBStatus.setHorizontalAlignment(SwingConstants.LEFT);
        
        m_AgentLabel.setText(Resource.getString("ADD_DEVICE_AGENT_LABEL_IPV6"));
        m_AgentLabel.setDisplayedMnemonic(Resource.getChar("ADD_DEVICE_AGENT_MNEMONIC"));
        m_AgentLabel.setLabelFor(m_AgentIP);
        m_AgentStatus.setHorizontalAlignment(SwingConstants.LEFT);
        
        m_AddButton.setText( Resource.getString("ADD_DEVICE_ADD_BUTTON"));
        m_AddButton.setMnemonic(Resource.getChar("ADD_DEVICE_ADD_BUTTON_MNEMONIC"));
        m_CancelButton.setText( Resource.getString("ADD_DEVICE_CANCEL_BUTTON"));
        helpButton.setText( Resource.getString("ADD_DEVICE_HELP_BUTTON"));
        helpButton.setMnemonic(Resource.getChar("ADD_DEVICE_HELP_BUTTON_MNEMONIC"));
        
        //------ Layout code... 
        
        panel.setLayout(new GridBagLayout());
       
        // Left alignment matters where these components sit inside the horizontal BoxLayout rows
        // built by createIndentedPanel and createStatusPanel; in the GridBag column itself, the
        // WEST anchor does the aligning.
        selectMethodLabel.setAlignmentX(0.0f);        
        management_type_help_button.setAlignmentX(0.0f);
        m_OutButton.setAlignmentX(0.0f);
        outOfBandLabel.setAlignmentX(0.0f);

        one_controller_help_button.setAlignmentX(0.0f);

        ethernet_help_button.setAlignmentX(0.0f);
        m_ControllerALabel.setAlignmentX(0.0f);        
        m_ControllerAIP.setAlignmentX(0.0f);        
        m_ControllerAStatus.setAlignmentX(0.0f);
        m_ControllerBLabel.setAlignmentX(0.0f);        
        m_ControllerBIP.setAlignmentX(0.0f);        
        m_ControllerBStatus.setAlignmentX(0.0f);
        m_InButton.setAlignmentX(0.0f);
        inBandLabel.setAlignmentX(0.0f);
        m_AgentLabel.setAlignmentX(0.0f);
        m_AgentIP.setAlignmentX(0.0f);
        m_AgentStatus.setAlignmentX(0.0f);
        buttonPanel.setAlignmentX(0.0f);
    
        // Lifting the maximum size lets each field grow within its BoxLayout row instead of being
        // capped at its preferred size.
        m_ControllerAIP.setMaximumSize(new Dimension(Integer.MAX_VALUE, Short.MAX_VALUE));
        m_ControllerBIP.setMaximumSize(new Dimension(Integer.MAX_VALUE, Short.MAX_VALUE));
        m_AgentIP.setMaximumSize(new Dimension(Integer.MAX_VALUE, Short.MAX_VALUE));
        
        // The same constraints object is reused for every row, so each block resets anchor, grid
        // position and insets in full rather than inheriting the previous row's values.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;       
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(management_type_help_button, gbc);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(ethernet_help_button, gbc);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 2;       
        gbc.insets = new Insets(0, 0, 6, 0);
        panel.add(one_controller_help_button, gbc);

        // Optional text rows are added only when their resource string is not blank. Row numbers
        // stay fixed, and a GridBag row with no component takes no height, so a skipped row leaves
        // no gap.
        if (selectMethodLabel.getText().trim().length() > 0) {
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.insets = new Insets(0, 0, 8, 0);
            panel.add(selectMethodLabel, gbc);
        }
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 4;       
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(m_OutButton, gbc);

        if (outOfBandLabel.getText().trim().length() > 0) {
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = 0;
            gbc.gridy = 5;
            gbc.insets = new Insets(0, 0, 15, 0);
            panel.add(outOfBandLabel, gbc);
        }
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.insets = new Insets(0, 0, 6, 0);
        // Each label sits in a row indented by 20 px, and the field below it is paired with its
        // status label in a second row.
        panel.add(createIndentedPanel(m_ControllerALabel), gbc);
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.insets = new Insets(0, 0, 6, 0);
        panel.add(createStatusPanel(m_ControllerAIP,  m_ControllerAStatus), gbc);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.insets = new Insets(0, 0, 6, 0);
        panel.add(createIndentedPanel(m_ControllerBLabel), gbc);
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 9;
        // The larger 12 px bottom gap separates the controller group from the in-band radio button
        // below it.
        gbc.insets = new Insets(0, 0, 12, 0);
        panel.add(createStatusPanel(m_ControllerBIP,  m_ControllerBStatus), gbc);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(m_InButton, gbc);

        if (inBandLabel.getText().trim().length() > 0) {        
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = 0;
            gbc.gridy = 11;
            gbc.insets = new Insets(0, 0, 0, 0);
            panel.add(inBandLabel, gbc);
        }
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 12;
        gbc.insets = new Insets(0, 0, 6, 0);
        panel.add(createIndentedPanel(m_AgentLabel), gbc);
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 13;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(createStatusPanel(m_AgentIP,  m_AgentStatus), gbc);

        panel.setBorder(BorderFactory.createEmptyBorder(12,12,12,12));
                
        buttonPanel.add(m_AddButton);
        buttonPanel.add(m_CancelButton);
        buttonPanel.add(helpButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12,12,12,12));
        // Only the button row is centered; every other row is anchored WEST.
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 14;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(buttonPanel, gbc);
        // The whole form sits in a scroll pane, so it can still be reached if the dialog is
        // smaller than its preferred size.
        getContentPane().add(scrollPane);
   
        // The Help button and the help key are wired only when a help broker was supplied.
        if (m_HelpBroker != null) 
        {
            m_HelpBroker.enableHelpOnButton(helpButton, "add_device", null);
            m_HelpBroker.enableHelpKey(getRootPane(), "add_device", null);
        }
        

        // Fixes the wrapped description areas at 450 px wide and twice their one-line height. For
        // example, a one-line height of 16 becomes 450 by 32. This must come before
        // setSize(getPreferredSize()) so the dialog's size includes it.
        inBandLabel.setPreferredSize(new Dimension(450,inBandLabel.getPreferredSize().height*2));
        outOfBandLabel.setPreferredSize(new Dimension(450,outOfBandLabel.getPreferredSize().height*2));
        setSize(getPreferredSize());
        setInitialFocusTo(m_ControllerAIP);
 
        // Default is with "out of band" elements enabled
        
        m_AgentLabel.setEnabled(false);
        m_AgentIP.setEnabled(false);
        m_ControllerBLabel.setEnabled(false);
        m_ControllerBIP.setEnabled(false);
        
        // After each key release in field A, the label and field for B are enabled only while A is
        // non-empty. Emptying A also empties B, so a pair add cannot be started with only the B
        // address filled in.
        m_ControllerAIP.addKeyListener(new KeyAdapter(){
                public void keyReleased(KeyEvent e)
                {
                    if((AddDeviceUI.this.m_ControllerAIP.getText() != null) && (AddDeviceUI.this.m_ControllerAIP.getText().length() > 0))
                    {
                        AddDeviceUI.this.m_ControllerBLabel.setEnabled(true);
                        AddDeviceUI.this.m_ControllerBIP.setEnabled(true);
                    }
                    else
                    {
                        AddDeviceUI.this.m_ControllerBLabel.setEnabled(false);
                        AddDeviceUI.this.m_ControllerBIP.setEnabled(false);
                        AddDeviceUI.this.m_ControllerBIP.setText("");
                    }
                }
                
            });
    }

    /**
     * Builds one horizontal BoxLayout row: a 20 px strut, the component, then glue that takes the
     * remaining width so the component stays at the left.
     */
    private JComponent createIndentedPanel(JComponent componentToAdd){

        JPanel indentedPanel = new JPanel();
        indentedPanel.setLayout(new BoxLayout(indentedPanel, BoxLayout.X_AXIS));
        // hard coded indentation
        indentedPanel.add(Box.createHorizontalStrut(20));
        indentedPanel.add(componentToAdd);
        indentedPanel.setAlignmentX(0.0f);
        indentedPanel.add(Box.createHorizontalGlue());
        
        return indentedPanel;
        
    }

    /**
     * Builds a row of strut, field and status label, then glue. The 12 px left border is set on
     * the status component itself, so each call overwrites that component's border.
     */
    private JComponent createStatusPanel(JComponent button, JComponent status){

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // hard coded indentation
        panel.add(Box.createHorizontalStrut(20));
        panel.add(button);

        // hard coded padding for the status label. this could be better.
        status.setBorder(BorderFactory.createEmptyBorder(0,12,0,0));

        panel.add(status);

        panel.setAlignmentX(0.0f);        
        panel.add(Box.createHorizontalGlue());
        
        return panel;
        
    }

    /**
     * action event handler for all operations of this dialog
     */
    public void actionPerformed( ActionEvent e )
    {
        // Every event first resets all three status labels, including Cancel and the radio
        // switches, so leftover results and their stored nodes never carry into the next step.
        Object source = e.getSource();
        
        m_ControllerAStatus.setStatus(StatusLabel.NO_STATUS, null);
        m_ControllerBStatus.setStatus(StatusLabel.NO_STATUS, null);
        m_AgentStatus.setStatus(StatusLabel.NO_STATUS, null);
        
        // Switching to out-of-band empties the agent field. Controller B is disabled here even if
        // A still has text, and the key listener on A enables it again on the next key release.
        if( source == m_OutButton )
        {
            m_AgentIP.setEnabled(false);
            m_AgentIP.setText("");
            m_AgentLabel.setEnabled(false);
            m_AgentStatus.setStatus(StatusLabel.NO_STATUS, null);

            m_ControllerALabel.setEnabled(true);
            m_ControllerAIP.setEnabled(true);
            m_ControllerBLabel.setEnabled(false);
            m_ControllerBIP.setEnabled(false);
            m_ControllerAIP.requestFocus();
        }
        else if( source == m_InButton )
        {
            m_ControllerALabel.setEnabled(false);
            m_ControllerAStatus.setStatus(StatusLabel.NO_STATUS, null);
            m_ControllerAIP.setEnabled(false);
            m_ControllerAIP.setText("");
            m_ControllerBLabel.setEnabled(false);
            m_ControllerBStatus.setStatus(StatusLabel.NO_STATUS, null);
            m_ControllerBIP.setEnabled(false);
            m_ControllerBIP.setText("");
            m_AgentIP.setEnabled(true);
            m_AgentLabel.setEnabled(true);
            m_AgentIP.requestFocus();
        }
        else if ( (source == m_AddButton) || (source instanceof JTextField) )
        { 
            m_WorkerThreads = new Vector();
            // Locks the mode switches, the Add button and the address inputs while jobs run. The
            // error, unidentified, partially managed and success boxes unlock them when they
            // close.
            setButtonsEnabled(false);
            
            if(m_OutButton.isSelected())
            {
                synchronized(m_OpenDialogWindow)
                {
                    m_OpenDialogWindow = "";
                }
                

                m_ControllerAStatus.setStatus(StatusLabel.CONNECTING, null);
                String controllerAAddress = m_ControllerAIP.getText();
                // A non-empty B field turns this into a pair add with two discovery jobs, ids
                // CONTROLLER_A and CONTROLLER_B. Otherwise only A's job is queued. Field A's text
                // is passed exactly as typed, even when empty.
                if( m_ControllerBIP.getText().length() > 0 )
                {
                    m_DualControllerAdd = true;
                    m_ControllerBStatus.setStatus(StatusLabel.CONNECTING, null);
                    String controllerBAddress = m_ControllerBIP.getText();
                    m_WorkerThreads.add(m_AddDevice.new DiscoveryWorkerThread(CONTROLLER_A, controllerAAddress));
                    m_WorkerThreads.add(m_AddDevice.new DiscoveryWorkerThread(CONTROLLER_B, controllerBAddress));
                }
                else
                {
                    m_DualControllerAdd = false;
                    m_WorkerThreads.add(m_AddDevice.new DiscoveryWorkerThread(CONTROLLER_A, controllerAAddress));
                }
            }
            else
            {
                // In-band queues a single discovery job under the AGENT id.
                m_AgentStatus.setStatus(StatusLabel.CONNECTING, null);
                String agentAddress = m_AgentIP.getText();
                m_WorkerThreads.add(m_AddDevice.new DiscoveryWorkerThread(AGENT, agentAddress));
            }

            // Discovery and merge batches pass false here; only the unidentified batch passes
            // true.
            m_AddDevice.processWorkerThreads(m_WorkerThreads, false);
                        
        }
        else if( source == m_CancelButton )
        {
            // The flag is set before WINDOW_CLOSING is dispatched, so any result that arrives
            // afterward is dropped by updateStatus. Dispatching the event runs the dialog's normal
            // close handling.
            m_Cancelled = true;
            // close the dialog
            dispatchEvent (new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }
    
    //----------------------------------------
    // UpdateInterface implementation
    //----------------------------------------
    
    public void updateStatus(int id, int status, DomainNode[] node)
    {
        int nodeType = -1;
        
        // Don't update anything if the operation has been cancelled.
        
        if(m_Cancelled)
        {
            return;
        }
        
        // Code 7 only hides the busy window shown for the unidentified path; it never touches a
        // label.
        if(status == 7)
        {
            displayBusyWindow(false);
            return;
        }
            
        // nodeType stays -1 when no node arrives, so a code 1 result without nodes matches none of
        // the accepted types and is treated as the wrong device kind.
        if(node != null && node[0] != null)
        {
            nodeType = node[0].getNodeType();
        }
        

        // Get the objects associated with id, status
        StatusLabel sl = null;
        JTextField tf = null;
        
        // Resolves the id into the pair of objects that every status case below writes to or reads
        // from.
        switch (id)
        {
        case CONTROLLER_A:
            sl = m_ControllerAStatus;
            tf = m_ControllerAIP;
            break;
        case CONTROLLER_B:
            sl = m_ControllerBStatus;
            tf = m_ControllerBIP;
            break;
        case AGENT:
            sl = m_AgentStatus;
            tf = m_AgentIP;
            break;
        default:
            sl = null;
            tf = null;
            Trace.println(79, "updateStatus called with an invalid device id number.");
        }
        
        // Set the status
        switch(status)
        {
        case 0:
            sl.setStatus(StatusLabel.CONNECTING, null);    
            break;
        // Code 1 is accepted only for a matching node type. Controller slots take types 2 or 7 and
        // the agent slot takes 1 or 9. Anything else sets an error state, opens an error box
        // naming that field's address, and returns. For example, id CONTROLLER_B with nodeType 9
        // gives ERROR_NOT_CONTROLLER on B's label.
        case 1:        

            if(id == CONTROLLER_A || id == CONTROLLER_B)
            {
                if(nodeType == 2 || nodeType == 7)
                {
                    sl.setStatus(StatusLabel.FOUND, node);
                }
                else
                {
                    sl.setStatus(StatusLabel.ERROR_NOT_CONTROLLER, node);
                    launchErrorBox("ADD_DEVICE_ERROR_NOT_AN_ARRAY", tf);
                    return;
                }            
            }
            else
            {
                if(nodeType == 1 || nodeType == 9)
                {
                    sl.setStatus(StatusLabel.FOUND, node);
                }
                else
                {
                    sl.setStatus(StatusLabel.ERROR_NOT_SERVER, node);
                    launchErrorBox("ADD_DEVICE_ERROR_NOT_AN_AGENT", tf);
                    return;
                }               
            }
            break;
        case 2:
            sl.setStatus(StatusLabel.ERROR_UNKNOWN_HOST, node);
            break;
        // Code 3 becomes ERROR_CONNECTING only if the field has text. With a blank field it
        // becomes ERROR_UNKNOWN_HOST, so checkStatus shows the unknown-host box instead of
        // offering the unidentified add.
        case 3:
            if(tf.getText().length() > 0)
            {
                sl.setStatus(StatusLabel.ERROR_CONNECTING, node);
            }
            else
            {
                sl.setStatus(StatusLabel.ERROR_UNKNOWN_HOST, node);
            }
            break;
        // Codes 4 to 6 are merge outcomes and each re-enables Cancel. Codes 4 and 6 both give
        // MERGED, 4 keeping the nodes and 6 dropping them. Code 5 gives ERROR_MERGING and returns.
        case 4:
            setCancelEnabled(true);
            sl.setStatus(StatusLabel.MERGED, node);
            break;
        case 5:
            setCancelEnabled(true);
            sl.setStatus(StatusLabel.ERROR_MERGING, null);
            return;
        case 6:
            setCancelEnabled(true);
            sl.setStatus(StatusLabel.MERGED, null);
            break;
        default:
            Trace.println(79, "updateStatus called with an invalid status number.");
        }

    }

    /**
     * setButtonsEnabled
     *  
     * disable/enable the buttons on the main dialog, while setting
     * some other objects appropriately since only a few objects
     * interact with the state of the buttons via the enable/disable
     * mechanism.
     *
     * @param enable - true=> enabled; false=> disabled
     */
    private void setButtonsEnabled(boolean enable)
    {
        // Regardless of which button is selected, these buttons always need to be set
        m_OutButton.setEnabled(enable);
        m_InButton.setEnabled(enable);

        // In each mode, the Add button and the selected mode's fields follow enable, while the
        // other mode's fields are set to the opposite value.
        if(m_InButton.isSelected())
        {
            m_AddButton.setEnabled(enable);
            m_ControllerALabel.setEnabled(!enable);
            m_ControllerBLabel.setEnabled(!enable);
            m_AgentLabel.setEnabled(enable);
            m_ControllerAIP.setEnabled(!enable);
            m_ControllerBIP.setEnabled(!enable);
            m_AgentIP.setEnabled(enable);
        }
        else {
            m_AddButton.setEnabled(enable);
            m_ControllerALabel.setEnabled(enable);
            m_ControllerAIP.setEnabled(enable);
            // Controller B follows enable only while A holds text, the same rule the key listener
            // keeps. With A empty, B receives the opposite value.
            if( (m_ControllerAIP.getText() != null) && (m_ControllerAIP.getText().length() > 0))
            {
                m_ControllerBLabel.setEnabled(enable);
                m_ControllerBIP.setEnabled(enable);
            }
            else {
                m_ControllerBLabel.setEnabled(!enable);
                m_ControllerBIP.setEnabled(!enable);
            }
            m_AgentLabel.setEnabled(!enable);
            m_AgentIP.setEnabled(!enable);
        }
    }
    
    /**
     * setCancelEnabled
     * 
     * Disable or Enable the cancel button. 
     *
     * @param enabled - if true, enable the Cancel button, 
     *                  otherwise, disable it.
     */
    private void setCancelEnabled(final boolean enabled)
    {
        // This is called from updateStatus and checkStatus. Off the event thread, the change is
        // queued with invokeLater rather than applied directly.
        if(SwingUtilities.isEventDispatchThread())
        {
            m_CancelButton.setEnabled(enabled);
        }
        else 
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        m_CancelButton.setEnabled(enabled);
                    }
                });
        }
    }
    
    /**
     * checkControllers
     * 
     * Check whether the two controllers belong to the same array AND
     * are two different controllers.  If either of those checks fail,
     * then do not attempt to merge these objects and return false.
     *
     * @return boolean - true only if the two controllers are the same 
     *                   array AND they are different controllers, otherwise false.
     */
    private boolean checkControllers()
    {
        // Reads the nodes that updateStatus stored with FOUND. It expects both labels to hold at
        // least one node, which the both-FOUND branch of checkStatus provides.
        DomainNode aNode = m_ControllerAStatus.mi_Nodes[0];
        DomainNode bNode = m_ControllerBStatus.mi_Nodes[0];

        // Need to make sure that the two controllers are really
        // from the same array.
        if(!aNode.equals(bNode))
        {
            m_ControllerBStatus.setStatus(StatusLabel.ERROR_DOES_NOT_MATCH, m_ControllerBStatus.mi_Nodes);
            launchErrorBox("ADD_DEVICE_ERROR_NOT_SAME_ARRAY", m_ControllerBIP);
            return false;
        }
        // Need to make sure that the two "controllers" are not really only
        // one controller that is reporting as two??
        else if(((SADeviceNode)aNode).getControllers()[0].equals(((SADeviceNode)bNode).getControllers()[0]))
        {
            m_ControllerBStatus.setStatus(StatusLabel.ERROR_SAME_CONTROLLER, m_ControllerBStatus.mi_Nodes);
            launchErrorBox("ADD_DEVICE_ERROR_SAME_CONTROLLER", m_ControllerBIP);
            return false;
        }
        
        return true;
    }

    /**
     * checkSingleControllers
     *
     * Verify that the single controller is not one of the partnered
     * controllers.  If that is the case, then do not attempt to add
     * the partner and return a false status and instead launch a 
     * dialog asking the user if they want to add the partner as 'PA'.
     * 
     * @return boolean - true allow addition of a single controller;
     *                   false disallow and prompt user to add partner
     *                   as 'partially managed'.
     */
    private boolean checkSingleController()
    {
        // If trying to only connect to only one controller, but it is
        // found to be one of two.  Then warn the user and have the
        // option of adding the other.
        if(((SADeviceNode)m_ControllerAStatus.mi_Nodes[0]).getControllers().length > 1)
        {
            m_ControllerBStatus.setStatus(StatusLabel.ERROR_TWO_CONTROLLERS, null);
            launchAddAsPartiallyManaged("ADD_DEVICE_ERROR_NEED_ALT_CONTROLLER", m_ControllerAStatus.mi_Device, m_ControllerAStatus.mi_Nodes);  
            return false;
        }
        
        return true;
    }
    
    /**
     * checkStatus
     * 
     * Check the status of the nodes that have been retrieved and start
     * the next step of the add operation.
     */
    public void checkStatus()
    {
        // Agent NO_STATUS means this was a controller add: actionPerformed clears all three labels
        // and only sets CONNECTING on the labels of the selected mode.
        if(m_AgentStatus.getStatus() == StatusLabel.NO_STATUS)
        {
            if(Trace.isTracing(35))
            {
                Trace.println(35, "Attempting to add controller(s).");
            }

            // If adding one controller
            if(!m_DualControllerAdd)
            {
                if(Trace.isTracing(35))
                {
                    Trace.println(35, "Only have one controller to add.");
                }

                // The single-controller branch tests A's state in order: connection error, unknown
                // host, found, merged. Any other state, such as CONNECTING, does nothing.
                if(m_ControllerAStatus.getStatus() == StatusLabel.ERROR_CONNECTING)
                {
                    launchAddAsUnidentifiedBox("ADD_DEVICE_ERROR_CONNECTING");  
                }
                else if(m_ControllerAStatus.getStatus() == StatusLabel.ERROR_UNKNOWN_HOST)
                {
                    launchErrorBox("ADD_DEVICE_ERROR_UNKNOWN_HOST_1", m_ControllerAIP);                    
                }
                else if(m_ControllerAStatus.getStatus() == StatusLabel.FOUND)
                {
                    // MERGING is set on the label before the merge job is queued, and Cancel is
                    // disabled for the merge.
                    if(checkSingleController())
                    {
                        m_WorkerThreads = new Vector();
                        setCancelEnabled(false);
                        m_ControllerAStatus.setStatus(StatusLabel.MERGING, m_ControllerAStatus.mi_Nodes);
                        m_WorkerThreads.add(m_AddDevice.new MergeWorkerThread(CONTROLLER_A, m_ControllerAStatus.mi_Nodes));
                        m_AddDevice.processWorkerThreads(m_WorkerThreads, false);
                    }
                }
                else if(m_ControllerAStatus.getStatus() == StatusLabel.MERGED)
                {
                    successAndReset();  
                }
                
                // Returning here keeps the pair combinations below from being tested for a single
                // add.
                return;
            }

            if(Trace.isTracing(35))
            {
                Trace.println(35, "Trying to add multiple controllers.");
            }
            
            // The pair combinations are tested in this order. A state mix not listed, such as A
            // FOUND while B is still CONNECTING, falls through to the trace-only branch at the end
            // and does nothing.
            if(m_ControllerAStatus.getStatus() == StatusLabel.FOUND
              && m_ControllerBStatus.getStatus() == StatusLabel.ERROR_CONNECTING)
            {
                // Partially Managed case with controller A being the known controller
                launchAddAsPartiallyManaged("ADD_DEVICE_PARTIALLY_MANAGED_TEXT", CONTROLLER_A, 
                                                                        m_ControllerAStatus.mi_Nodes); 
            }
            else if(m_ControllerBStatus.getStatus() == StatusLabel.FOUND
                 && m_ControllerAStatus.getStatus() == StatusLabel.ERROR_CONNECTING)
            {
                // Partially Managed case with controller B being the known controller
                launchAddAsPartiallyManaged("ADD_DEVICE_PARTIALLY_MANAGED_TEXT",CONTROLLER_B, 
                                                                        m_ControllerBStatus.mi_Nodes); 
            }
            else if(m_ControllerAStatus.getStatus() == StatusLabel.ERROR_CONNECTING 
                 && m_ControllerBStatus.getStatus() == StatusLabel.ERROR_CONNECTING)
            {
                // both controllers are undiscoverable.
                launchAddAsUnidentifiedBox("ADD_DEVICE_ERROR_CONNECTING");  
            }   
            else if(m_ControllerAStatus.getStatus() == StatusLabel.ERROR_UNKNOWN_HOST 
                 && m_ControllerBStatus.getStatus() != StatusLabel.ERROR_UNKNOWN_HOST)
            {
                launchErrorBox(ERROR_DIALOG_1, m_ControllerAIP);                    
            }
            else if(m_ControllerAStatus.getStatus() == StatusLabel.ERROR_UNKNOWN_HOST 
                 && m_ControllerBStatus.getStatus() == StatusLabel.ERROR_UNKNOWN_HOST)
            {
                launchErrorBox(ERROR_DIALOG_BOTH, m_ControllerAIP);                    
            }
            else if(m_ControllerBStatus.getStatus() == StatusLabel.ERROR_UNKNOWN_HOST 
                 && m_ControllerAStatus.getStatus() != StatusLabel.ERROR_UNKNOWN_HOST)
            {
                launchErrorBox(ERROR_DIALOG_2, m_ControllerBIP);                    
            }
            else if(m_ControllerAStatus.getStatus() == StatusLabel.FOUND
                 && m_ControllerBStatus.getStatus() == StatusLabel.FOUND )
            {
                // correct case we have the two controllers and are ready
                // to merge them.
                if(!checkControllers())
                {
                    return;
                }
                // Both merge jobs go into one batch, and each label shows MERGING while they run.
                m_WorkerThreads = new Vector();
                setCancelEnabled(false);
                m_ControllerAStatus.setStatus(StatusLabel.MERGING, m_ControllerAStatus.mi_Nodes);
                m_ControllerBStatus.setStatus(StatusLabel.MERGING, m_ControllerBStatus.mi_Nodes);
                m_WorkerThreads.add(m_AddDevice.new MergeWorkerThread(CONTROLLER_A, m_ControllerAStatus.mi_Nodes));
                m_WorkerThreads.add(m_AddDevice.new MergeWorkerThread(CONTROLLER_B, m_ControllerBStatus.mi_Nodes));
                m_AddDevice.processWorkerThreads(m_WorkerThreads, false);
            }
            else if(m_ControllerAStatus.getStatus() == StatusLabel.MERGED
                 && m_ControllerBStatus.getStatus() == StatusLabel.MERGED )
            {
                // both controllers have been merged.
                successAndReset();
            }
            else if(m_AddPartiallyManaged 
                       && (m_ControllerAStatus.getStatus() == StatusLabel.MERGED 
                            || m_ControllerBStatus.getStatus() == StatusLabel.MERGED))
            {
                successAndReset();
            }
            else
            {
                // This is an incorrect state, the status values are not
                // correct.  This is a case that should not happen and
                // can only be caused by a code error.  Bail out, do not
                // attempt to add the controllers into the view.
                if(Trace.isTracing(79))
                {
                    Trace.println(79, "Shouldn't reach this state!");
                    Trace.println(79, "AddDeviceUI.checkStatus() called with controller update");
                    Trace.println(79, "m_AddPartiallyManaged=" + m_AddPartiallyManaged + ", " +
                                  "m_ControllerAStatus=" + m_ControllerAStatus + ", "+
                                  "m_ControllerBStatus=" + m_ControllerBStatus + ", "+
                                  "m_AgentStatus=" + m_AgentStatus);
                }
            }
        }
        else if(m_AgentStatus.getStatus() == StatusLabel.FOUND)
        {
            // An agent that was found gets one merge job. m_ServerNode is set after the batch is
            // handed off, and it decides which MERGED branch runs below.
            m_WorkerThreads = new Vector();
            m_WorkerThreads.add(m_AddDevice.new MergeWorkerThread(AGENT, m_AgentStatus.mi_Nodes));
            setCancelEnabled(false);
            m_AgentStatus.setStatus(StatusLabel.MERGING, m_AgentStatus.mi_Nodes);
            m_AddDevice.processWorkerThreads(m_WorkerThreads, false);
            if(m_AgentStatus.mi_Nodes.length == 1)
            {
                m_ServerNode = true;
            }
        }       
        else if(m_AgentStatus.getStatus() == StatusLabel.ERROR_CONNECTING)
        {
            // An unreachable agent offers to add the device as unidentified.
            launchAddAsUnidentifiedBox("ADD_DEVICE_ERROR_CONNECTING");                
        }
        else if(m_AgentStatus.getStatus() == StatusLabel.ERROR_UNKNOWN_HOST)
        {
            // The agent uses the plain unknown-host key, not the numbered controller keys.
            launchErrorBox("ADD_DEVICE_ERROR_UNKNOWN_HOST", m_AgentIP);
        }
        else if(m_AgentStatus.getStatus() == StatusLabel.MERGED && m_ServerNode)
        {
            // A single-node agent merge shows the host success box. Response 13 closes the whole
            // dialog; any other response leaves the form as it is.
            final MessageBox box = 
                new MessageBox(this, 
                               Resource.getString("ADD_DEVICE_HOST_SUCCESS_TITLE"),
                               Resource.getString("ADD_DEVICE_HOST_SUCCESS_TEXT"),
                               3,
                               4,
                               13);
            box.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    if(box.getResponse() == 13)
                    {
                        dispatchEvent(new WindowEvent(AddDeviceUI.this, WindowEvent.WINDOW_CLOSING));
                    }
                }
            });
            box.setVisible(true);                
        }
        else if(m_AgentStatus.getStatus() == StatusLabel.MERGED && !m_ServerNode)
        {
            successAndReset();
        }
    }

    private void launchErrorBox(String text, final JTextField f)
    {
        // The resource text is fed to MessageFormat with the field's current text as {0}. For
        // example, a pattern "{0} not found" with field text "arrayA" gives "arrayA not found".
        String errorText = Resource.getString(text);

        if(Trace.isTracing(35))
        {
            Trace.println(35, "Launching an error dialog.");
        }
        
        Object[] args = { f.getText() };
        final MessageBox box = 
            new MessageBox(this, 
                           Resource.getString("ADD_DEVICE_ERROR_TITLE"),
                           // the error text contains a {0} placeholder for the address
                           MessageFormat.format(errorText, args),
                           2,
                           4,
                           13);
        // Closing the box unlocks the inputs and puts focus back in the field whose address
        // failed.
        box.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    setButtonsEnabled(true);
                    f.requestFocus();
                    synchronized(m_OpenDialogWindow)
                    {
                        m_OpenDialogWindow = "";
                    }
                }
            });
        box.setVisible(true);
    }

    /**
     * Offers to add the typed addresses as unidentified devices and, if the user accepts, runs
     * that batch.
     */
    private void launchAddAsUnidentifiedBox(String text)
    {
        String output = Resource.getString(text);
        final MessageBox box = 
            new MessageBox(this, 
                           Resource.getString("ADD_DEVICE_ERROR_TITLE"),
                           output,
                           2,
                           23,
                           14);

        box.setHelpID(m_HelpBroker, "sa_unidentified");
        box.addWindowListener(new WindowAdapter()
            {
                // The fields are read when the box closes, not when it opens. Switching modes
                // empties the other mode's fields, so usually only the selected mode's addresses
                // are picked up here.
                public void windowClosed(WindowEvent e)
                {
                    String controllerA = m_ControllerAIP.getText();
                    String controllerB = m_ControllerBIP.getText();
                    String agent = m_AgentIP.getText();
                    
                    setButtonsEnabled(true);

                    // Response 14 shows the busy window, disables Cancel and queues one
                    // unidentified job per non-empty address: both controllers, or whichever one
                    // has text, plus the agent if it has text. The batch is run with true.
                    // updateStatus code 7 hides the busy window again.
                    if (box.getResponse() == 14)
                    {
                        m_WorkerThreads = new Vector();
                        displayBusyWindow(true);
                        setCancelEnabled(false);

                        if(controllerA != null && controllerA.length() > 0 && controllerB != null && controllerB.length() > 0)
                        {
                            m_WorkerThreads.add(m_AddDevice.new UnidentifiedWorkerThread(CONTROLLER_A, controllerA));
                            m_WorkerThreads.add(m_AddDevice.new UnidentifiedWorkerThread(CONTROLLER_B, controllerB));
                        }
                        else if(controllerA != null && controllerA.length() > 0)
                        {
                            m_WorkerThreads.add(m_AddDevice.new UnidentifiedWorkerThread(CONTROLLER_A, controllerA));
                        }
                        else if(controllerB != null && controllerB.length() > 0)
                        {
                            m_WorkerThreads.add(m_AddDevice.new UnidentifiedWorkerThread(CONTROLLER_B, controllerB));
                        }

                        if(agent != null && agent.length() > 0)
                        {
                            m_WorkerThreads.add(m_AddDevice.new UnidentifiedWorkerThread(AGENT, agent));
                        }

                        m_AddDevice.processWorkerThreads(m_WorkerThreads, true);
                    }
                    else if (box.getResponse() == 16)
                    {
                        if(m_OutButton.isSelected())
                        {
                            m_ControllerAIP.requestFocus();
                        }
                        else
                        {
                            m_AgentIP.requestFocus();
                        }
                    }
                }
            });
        box.setVisible(true);
    }

    private void displayBusyWindow(boolean display)
    {
        if(display)
        {
            // Reuses the busy window unless it has been disposed, and otherwise creates a new one
            // owned by this dialog.
            if(m_BusyWindow != null && !m_BusyWindow.isDisposed())
            {
                m_BusyWindow.setVisible(true);
            }
            else
            {
                m_BusyWindow = new BusyWindow(this);
                m_BusyWindow.setVisible(true);
            }
        }
        else if(m_BusyWindow != null && m_BusyWindow.isVisible())
        {
            m_BusyWindow.setVisible(false);
            m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
        }
    }


    /**
     * launchAddAsPartiallyManaged
     * 
     * Launch the partially managed dialog.  The message text is passed
     * in so that the appropriate text is displayed to the user based on
     * the context of the message within the add device operation.
     *
     * @param text - String key that is used to index into the resource
     *               bundle to get the appropriate notification message
     *               for the user.
     */
    private void launchAddAsPartiallyManaged(String text, final int device, final DomainNode[] nodes)
    {
        if(Trace.isTracing(35))
        {
            Trace.println(35, "launching isPartiallyManaged dialog.");
        }
        final MessageBox box = 
            new MessageBox(this, 
                           Resource.getString("ADD_DEVICE_PARTIALLY_MANAGED_TITLE"),
                           Resource.getString(text),
                           2,
                           23,
                           14);
        box.setHelpID(m_HelpBroker, "add_device");
        box.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    // Inputs are unlocked first, whatever the response.
                    setButtonsEnabled(true);

                    // Response 14 sets m_AddPartiallyManaged before queuing the merge, so the
                    // single MERGED result that follows passes checkStatus as success.
                    if (box.getResponse() == 14)
                    {
                        setCancelEnabled(false);
                        m_AddPartiallyManaged = true;
                        m_WorkerThreads = new Vector();
                        m_WorkerThreads.add(m_AddDevice.new MergeWorkerThread(device, nodes));
                        m_AddDevice.processWorkerThreads(m_WorkerThreads, false);
                    }
                    
                    // Response 16 focuses the other controller's field. When called from
                    // checkSingleController, the device is CONTROLLER_A, so focus goes to B.
                    if (box.getResponse() == 16)
                    {
                        if(device == CONTROLLER_A)
                        {
                            m_ControllerBIP.requestFocus();
                        }
                        else
                        {
                            m_ControllerAIP.requestFocus();
                        }
                    }
                }
            });
        box.setVisible(true);
    }

    /**
     * successAndReset
     * 
     * Launch a dialog on a succesful add of one or more
     * devices and reset the dialog.  The dialog asks whether
     * the user wants to add another device or close the dialog.
     */
    private void successAndReset()
    {
        if(Trace.isTracing(35))
        {
            Trace.println(35, "Launching successAndReset dialog.");
        }
        // Fills {0} and {1} of the success text with the storage array wording in out-of-band mode
        // and the host agent wording in in-band mode.
        Object[] args = new Object[2];
        if(m_OutButton.isSelected()){
            args[0] = Resource.getString("ADD_DEVICE_STORAGE_ARRAY");
            args[1] = Resource.getString("ADD_DEVICE_SPECIFIC_STORAGE_ARRAY");
        }
        else {
            args[0] = Resource.getString("ADD_DEVICE_HOST_AGENT");
            args[1] = Resource.getString("ADD_DEVICE_SPECIFIC_HOST_AGENT");
        }
                    
        final MessageBox box = 
            new MessageBox(this, 
                           Resource.getString("ADD_DEVICE_SUCCESS_TITLE"),
                           MessageFormat.format(Resource.getString("ADD_DEVICE_SUCCESS_TEXT"), args),
                           3,
                           8,
                           14);
        box.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    // Response 16 closes the dialog. Any other response clears every field and
                    // status, resets the partial-add and cancel flags, unlocks the inputs and
                    // focuses the selected mode's first field, ready for another add.
                    if(box.getResponse() == 16)
                    {
                        dispatchEvent(new WindowEvent(AddDeviceUI.this, WindowEvent.WINDOW_CLOSING));
                    }
                    else 
                    {
                        m_AgentIP.setText("");
                        m_ControllerAIP.setText("");
                        m_ControllerBIP.setText("");
                        m_ControllerAStatus.setStatus(StatusLabel.NO_STATUS, null);
                        m_ControllerBStatus.setStatus(StatusLabel.NO_STATUS, null);
                        m_AgentStatus.setStatus(StatusLabel.NO_STATUS,null);  
                        m_AddPartiallyManaged = false; 
                        m_Cancelled = false;
                        setButtonsEnabled(true);
                        
                        if(m_OutButton.isSelected())
                        {
                            m_ControllerAIP.requestFocus();
                        }
                        else 
                        {
                            m_AgentIP.requestFocus();
                        }
                    }
                }
            });
        box.setVisible(true); 
    }

    /**
     * A label that also holds a state code and node array; the state is written and read under
     * this label's lock, and the display is updated on the event thread. Codes 0 to 4 are progress
     * states and 5 to 12 are errors.
     */
    private class StatusLabel extends JLabel
    {
        static final int NO_STATUS = 0;
        static final int CONNECTING = 1;
        static final int FOUND = 2;
        static final int MERGING = 3;
        static final int MERGED = 4;
        
        static final int ERROR_CONNECTING = 5;
        static final int ERROR_NOT_CONTROLLER = 6;
        static final int ERROR_NOT_SERVER = 7;
        static final int ERROR_DOES_NOT_MATCH = 8;
        static final int ERROR_SAME_CONTROLLER = 9;
        static final int ERROR_TWO_CONTROLLERS = 10;
        static final int ERROR_MERGING = 11;
        static final int ERROR_UNKNOWN_HOST = 12;
        
        private int mi_Status = NO_STATUS;
        /**
         * Used as both minimum and preferred size, so the label's preferred width stays 150
         * whatever text it shows.
         */
        private final Dimension mi_MinWidth = new Dimension(150, 0);
        
        public int mi_Device;
        /**
         * Written with each setStatus call, including null for NO_STATUS. checkStatus,
         * checkControllers and checkSingleController index element 0 directly.
         */
        public DomainNode[] mi_Nodes = null;
       
        public StatusLabel(int device)
        {
            mi_Device = device;
            setMinimumSize(mi_MinWidth);
            setPreferredSize(mi_MinWidth);
        }

        /**
         * The state and nodes are stored at once under the lock so checkStatus sees them
         * immediately, while the text and icon change later on the event thread.
         */
        synchronized void setStatus(int status, DomainNode[] node)
        {
            mi_Status = status;
            mi_Nodes = node;
            if(Trace.isTracing(35))
            {
                Trace.println(35, "StatusLabel.setStatus on Device: " + mi_Device + ", status: " + mi_Status + ", nodes: " + mi_Nodes);
            }
            // The runnable reads mi_Status when it runs, not when it was queued. If two setStatus
            // calls happen before it runs, both runnables show the later state.
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        switch(mi_Status)
                        {
                        case NO_STATUS:
                            setText("");
                            setIcon(null);
                            break;
                        case CONNECTING:
                            setText(Resource.getString("ADD_DEVICE_STATUS_CONNECTING")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_CONNECTING"));                           
                            break;
                        case FOUND:
                            setText(Resource.getString("ADD_DEVICE_STATUS_FOUND"));
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_FOUND"));
                            break;
                        case MERGING:
                            setText(Resource.getString("ADD_DEVICE_STATUS_MERGING"));
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_CONNECTING"));
                            break;
                        // MERGED clears the text and icon just like NO_STATUS, so a finished
                        // device shows nothing beside its field.
                        case MERGED:
                            setText("");
                            setIcon(null);
                            break;
                        case ERROR_CONNECTING:
                            setText(Resource.getString("ADD_DEVICE_STATUS_ERROR_CONNECTING")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_ERROR"));                           
                            break;
                        case ERROR_NOT_CONTROLLER:
                            setText(Resource.getString("ADD_DEVICE_STATUS_ERROR_NOT_CONTROLLER")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_ERROR"));                           
                            break;
                        case ERROR_NOT_SERVER:
                            setText(Resource.getString("ADD_DEVICE_STATUS_ERROR_NOT_SERVER")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_ERROR"));                           
                            break;
                        case ERROR_DOES_NOT_MATCH:
                            setText(Resource.getString("ADD_DEVICE_STATUS_ERROR_DOES_NOT_MATCH")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_ERROR"));                           
                            break;
                        case ERROR_SAME_CONTROLLER:
                            setText(Resource.getString("ADD_DEVICE_STATUS_ERROR_SAME_CONTROLLER")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_ERROR"));                           
                            break;
                        case ERROR_TWO_CONTROLLERS:
                            setText(Resource.getString("ADD_DEVICE_STATUS_ERROR_TWO_CONTROLLERS")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_ERROR"));                           
                            break;
                        case ERROR_MERGING:
                            setText(Resource.getString("ADD_DEVICE_STATUS_ERROR_MERGING")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_ERROR"));                           
                            break;
                        // This shares the connection-error text and icon; the two states differ
                        // only in how checkStatus reacts to them.
                        case ERROR_UNKNOWN_HOST:
                            setText(Resource.getString("ADD_DEVICE_STATUS_ERROR_CONNECTING")); 
                            setIcon(Resource.getIcon(getClass(), "ADD_DEVICE_ICON_ERROR"));                           
                            break;
                        default:
                            setText("");
                            setIcon(null);
                            Trace.println(79, "StatusLabel.setStatus called with an invalid status number.");
                        }       
                    }    
                });
        }

        /**
         * Synchronized with setStatus so readers on any thread get the latest stored code.
         */
        synchronized int getStatus()
        {
            return mi_Status;
        }
        
        /**
         * Used in the trace output of checkStatus's unmatched-state branch.
         */
        public String toString()
        {
            return "StatusLabel::DeviceID: " + mi_Device + ", Status: " + getStatus() + ", Nodes:" + mi_Nodes;
        }
    }
}
