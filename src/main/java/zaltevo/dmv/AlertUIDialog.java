/*
 * Builds a three-tab dialog (mail server, email, SNMP) for the alert settings of one node; the
 * three panels share one AlertManager. The email panel is given the mail server panel. OK first
 * validates the mail server panel, then a background task writes the mail server values. If that
 * succeeds, SetAlertEntryThread saves the email and SNMP panels and either pushes the alert
 * globals or flushes the node provider, while the dialog closes at once. Switching tabs changes
 * the help topic, and errors reported to this dialog as the background callback are shown in
 * message dialogs.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.AbstractTaskAdapter;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.BusyWindow;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;
import zaltevo.v1060api09.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main class that implements the GUI for configuring the global email
 * and SNMP settings.
 */

public class AlertUIDialog extends ParentModalDialog implements 
    BackgroundTaskComplete, ChangeListener {
    private static final int MARGIN = 10;
 
    private static final int TABPANE_INDEX_MAIL_SERVER = 0;
    private static final int TABPANE_INDEX_EMAIL = 1;
    private static final int TABPANE_INDEX_SNMP = 2;

    private AlertUIEmailPanel m_EmailPanel;
    private AlertUISNMPPanel m_SNMPPanel;
    private AlertUIMailServerPanel m_MailServerPanel = null;
    private JTabbedPane m_TabbedPane;
    private JButton m_DialogOKButton;
    private JButton m_DialogCancelButton;
    private JButton m_DialogHelpButton = new JButton();
    private HelpBroker m_Broker;
    private SetAlertEntryThread m_SetAlertEntryThread = null;
    private AlertManager m_AlertManager = null;
    /**
     * The node passed to the email and SNMP panels, whose settings the dialog edits.
     */
    private DomainNode m_ThisNode = null;

    /**
     * Constructor
     *
     * @param hb help broker
     * @param parent parent window
     * @param node Node whose default settings you are changing
     * @param manager Alert Manager object
     */

    public AlertUIDialog(HelpBroker hb,Window parent,DomainNode node,
        AlertManager manager) {
        super(parent, false, true, false);
        int requiredExtraWidth = 0;
        m_ThisNode = node;
	
	m_Broker = hb;
	
	m_AlertManager = manager;
        
        setTitle(SalsaResource.getString("TITLE_ADD_EDIT_ALERTS_DIALOG"));
        getContentPane().setLayout(new BorderLayout());
	// Starting size; the width may grow later in the constructor to fit the email and SNMP panels.
	setSize(570, 590);

	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));

	TextAreaNoFocus infoText = new TextAreaNoFocus();
	infoText.setText(SalsaResource.getString("ALERT_INFO_TEXT"));
	//Make it look like a label
	infoText.setBackground(panel.getBackground());
	// Zero X alignment keeps the text area flush left inside the vertical BoxLayout.
	infoText.setAlignmentX(0.0F);
	panel.add(infoText);
	getContentPane().add("North", panel);

        JPanel dialogPanel = new JPanel(new GridBagLayout());
        getContentPane().add("Center", dialogPanel);

	m_TabbedPane = new JTabbedPane();
        // The listener is added before any tab exists. Inserting the first tab selects it and can
        // trigger stateChanged, which only needs m_Broker, already set above.
        m_TabbedPane.addChangeListener(this);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = GridBagConstraints.RELATIVE;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(15, 15, MARGIN, 15);
	dialogPanel.add(m_TabbedPane , gbc);

        // Created first because the email panel's constructor takes it.
        m_MailServerPanel  = new AlertUIMailServerPanel(this, m_AlertManager);
	// Tabs are inserted in index order. Each insertTab index must not exceed the current tab
	// count, and stateChanged relies on the mail server tab being at index 0.
	m_TabbedPane.insertTab(SalsaResource.getString("TAB_MAIL_SERVER"),
	    null,
	    m_MailServerPanel, 
	    null,
            TABPANE_INDEX_MAIL_SERVER);

        m_EmailPanel = new AlertUIEmailPanel(this, m_ThisNode, m_AlertManager, 
            m_MailServerPanel);
	m_TabbedPane.insertTab(SalsaResource.getString("TAB_EMAIL"),
	    null,
	    m_EmailPanel, 
	    null,
            TABPANE_INDEX_EMAIL);

        m_SNMPPanel = new AlertUISNMPPanel(this, m_ThisNode, m_AlertManager);
	m_TabbedPane.insertTab(SalsaResource.getString("TAB_SNMP"),
	    null,
	    m_SNMPPanel, 
	    null,
            TABPANE_INDEX_SNMP);

	// Sets up the default ok, cancel, and help buttons for the GUI.

	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,12));
	getContentPane().add(buttonPanel, "South");
	
	// OK Button
	m_DialogOKButton = new JButton();
	buttonPanel.add(m_DialogOKButton);

	// Cancel Button
	m_DialogCancelButton = new JButton();
	buttonPanel.add(m_DialogCancelButton);

	// Help Button 
	m_DialogHelpButton = new JButton();
        // The mnemonic is read as a character from the resource bundle, not taken from the button
        // text.
        m_DialogHelpButton.setMnemonic(
            SalsaResource.getChar("ALERT_GUI_HELP_MNEMONIC"));
	buttonPanel.add(m_DialogHelpButton);

	m_DialogOKButton.setText(SalsaResource.getString("BUTTON_OK"));
	m_DialogCancelButton.setText(SalsaResource.getString("BUTTON_CANCEL"));
	m_DialogHelpButton.setText(SalsaResource.getString("BUTTON_HELP"));
	// Wires OK and Cancel; the Help button needs no listener because the help broker handles its
	// clicks.
	setAlertDialogListeners();	
	
	//Enable the help key for the screen of the active tab -- mail server tab
	m_Broker.enableHelpKey(this.getRootPane(),"alert_global",null);
	m_Broker.enableHelpOnButton(m_DialogHelpButton, "alert_global", null);

        //Ensure that the email and SNMP panels are wide enough.
        int allocWidth = getSize().width - (MARGIN * 2) - 10;
        int thisRequiredWidth = m_EmailPanel.getPreferredSize().width;
        // Records how far the email panel's preferred width exceeds the space allowed. For
        // example, a preferred width of 600 gives 60.
        if (allocWidth < thisRequiredWidth) {
            if (requiredExtraWidth < 
                    thisRequiredWidth - allocWidth) {
                requiredExtraWidth = thisRequiredWidth - allocWidth;
            }
        }

        thisRequiredWidth = m_SNMPPanel.getPreferredSize().width;
        if (allocWidth < thisRequiredWidth) {
            // Keeps the larger overflow of the two panels. With SNMP at 580 (an overflow of 40)
            // the 60 from the email panel stays.
            if (requiredExtraWidth < 
                    thisRequiredWidth - allocWidth) {
                requiredExtraWidth = thisRequiredWidth - allocWidth;
            }
        }

        // Widens the dialog by the larger overflow, e.g. 570 + 60 = 630. If both panels fit, the
        // extra width is 0 and the size is unchanged.
        setSize(getSize().width + requiredExtraWidth, getSize().height);

    }

    /**
     * Called by generic background thread when it is done its task.
     */

    public void done(){

    }

    /*
     * BackgroundTaskComplete implementation
     */

    public void handleException(Exception e) {
        // Holds the data store file name and backup file name that fill the DATA_STORE_ERROR
        // message pattern.
        Object[] param = new Object[2];

        String dialogText = "";

        // Data store failures get a formatted message naming both files; any other exception goes
        // to the generic exception dialog with its toString text.
        if (e instanceof DataStoreException) {
            param[0] = DmvDataStore.getFileName();
            param[1] = DmvDataStore.getBackupFileName();
        
            // This pattern comes from the CLI Resource bundle, while the title comes from
            // SalsaResource.
            String strException = MessageFormat.format(
                    Resource.getString("DATA_STORE_ERROR"),param);
       
            MessageBox mb = new MessageBox(
                null,SalsaResource.getString("TITLE_DATASTORE_WRITE_ERROR"),
                strException, 18, 4, 
                MARGIN);

            mb.setVisible(true);

        } else {
            ExceptionHandler.showDialog(null, e, 
                e.toString(), SalsaResource.getString("TITLE_ADD_EDIT_ALERTS_DIALOG"));
        }
    }

    /*
     * ChangeListener implementation
     */

    public void stateChanged(ChangeEvent ce) {
        JTabbedPane pane = (JTabbedPane)ce.getSource();
        int index = pane.getSelectedIndex();
        
        // The mail server tab uses the "alert_global" help topic; the email and SNMP tabs use
        // "alert_edit". Both the F1 key and the Help button are rebound on each switch.
        if (index == TABPANE_INDEX_MAIL_SERVER) {
            if (m_Broker != null) {
                m_Broker.enableHelpKey(getRootPane(), "alert_global", null);
                m_Broker.enableHelpOnButton(m_DialogHelpButton, "alert_global", 
                    null);
            }
        } else {
            if (m_Broker != null) {
                m_Broker.enableHelpKey(getRootPane(), "alert_edit", null);
                m_Broker.enableHelpOnButton(m_DialogHelpButton, "alert_edit", 
                    null);
            }
        }
    }

    /** 
     * Sets the actionlisteners for the Alert Dialog's buttons
     */

    private void setAlertDialogListeners() {
        // One listener serves both buttons and tells them apart by event source.
        AlertDialogButtonListener listener = new AlertDialogButtonListener();
        m_DialogOKButton.addActionListener(listener);
        m_DialogCancelButton.addActionListener(listener);
        // The window listener sets the first focus once the dialog opens.
        this.addWindowListener(new AlertUIWindowListener());
    }
    
    /**  
     * This method is called when the OK button is pressed
     */
    private void handleOkButton() {
        Object response = null;
        //Check for mandatory input in fields in the Mail Server Panel
        if (!m_MailServerPanel.validateData()) {
            MessageBox mb = 
                new MessageBox(this,
                SalsaResource.getString("ALERT_NO_GLOBAL_INPUT_TITLE"),
                SalsaResource.getString("ALERT_NO_GLOBAL_INPUT_OPTIONS"), 
                2, 8, 
                MARGIN);
            // The choice is read in windowClosed, after the message box is gone. A response of 14
            // saves anyway; any other response returns to the mail server tab and focuses the
            // empty field.
            mb.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent we) {
                    MessageBox mb = (MessageBox)we.getSource();
                    int response = mb.getResponse();
                    if (response == 14) {
                        setMailServerSettings();
                    } else {
                        m_TabbedPane.setSelectedComponent(m_MailServerPanel);
                        m_MailServerPanel.setFocusOnEmptyField();
                    }
                }
            });
            mb.setVisible(true);
        } else {
            setMailServerSettings();
        }
    }

    private void setMailServerSettings() {
        // Runs the mail server update as a background task, with a busy window over this dialog.
        BackgroundTask mailServerSettings = 
            new AbstractTaskAdapter(this, new BusyWindow(this)) {
            public void passwordCancel() {
                if (Trace.isTracing(79)) {
                    Trace.println(79,
                        "Received a Password Cancel call in the BackgroundTask "+
                        "for setting Alerts Settings into the AlertManager. "+
                        "This method should never be reached.");
                }
            }

            // Only writes a trace line; the user sees errors through displayError.
            public void handleException(Exception e) {
                Trace.println(79,
                    "Error occurred while trying to set Mail settings into "+
                    "the AlertManager.");
            }

            public void displayError(Exception e) {
                // An unknown host gets its own message, and the server field takes focus when that
                // message closes; other errors use the adapter's default display.
                if (e instanceof UnknownHostException) {
                    MessageBox mb = new MessageBox(m_MailServerPanel.m_Parent, 
                        SalsaResource.getString("ALERT_GLOBAL_SETTINGS_TITLE"),
                        SalsaResource.getString("SMTP_MAILSERVER_UNKNOWNHOST"),
                        2, 4, 
                        MARGIN);
                    mb.setVisible(true);
                    mb.addWindowListener(new WindowAdapter() {
                        public void windowClosed(WindowEvent we) {
                            m_MailServerPanel.m_MailServerTextField.
                                requestFocus();
                        }
                    });
                } else {
                    super.displayError(e);
                }
            }

            public void performOp() throws Exception {
                // Only a successful write of the global mail values moves on to saving the email
                // and SNMP data. On failure, invokeLater puts the focus change on the Swing event
                // thread.
                if (m_MailServerPanel.setMailServerGlobalValues()) {
                    launchSetAlertEntryThread();
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_MailServerPanel.setInitialFocus();
                        }
                    });
                }
            }
        };
        mailServerSettings.start();
    }

    private void launchSetAlertEntryThread() {
        // The thread reports back to this dialog through the BackgroundTaskComplete callback.
        m_SetAlertEntryThread = new SetAlertEntryThread(this);
        m_SetAlertEntryThread.setName("SetAlertEntryThread");
        m_SetAlertEntryThread.start();
        // The dialog closes right after the thread starts, without waiting for the save to finish.
        callClose();
    }

    /**  
     * This method is called when the cancel button is pressed
     */
    private void handleCancelButton() {
        // Only the mail server panel is told about the cancel; the email and SNMP panels are not.
        m_MailServerPanel.handleCancelButton();
        callClose();
    }

    /** 
     * A Background thread that saves alerts state, making RPC calls to save
     * mail server info, email info, and snmp info
     */

    private class SetAlertEntryThread extends BackgroundTask {
	public SetAlertEntryThread(BackgroundTaskComplete callback) {
	    super(callback);
	}

	public void performOp() throws Exception {
            // Both panels save with false before the flag checks below decide whether to push
            // globals or flush.
            m_EmailPanel.saveData(false);
            m_SNMPPanel.saveData(false);

            // A mail server change sends the alert globals. Otherwise the node provider is flushed
            // only if email or SNMP data changed, and nothing is written if nothing changed.
            if (m_MailServerPanel.isDataChanged()) {
                m_AlertManager.setAlertGlobals();
            //Explicitly flushing, so that email state is saved.
            //This saving is not required when the global settings panel
            //has been changed. 
            } else if ((m_EmailPanel.isDataChanged()) || 
                (m_SNMPPanel.isDataChanged())) {
                AlertManager.m_NodeProvider.flush();
            }
        }
    }

    /**
     * Simple handler class to process button clicks.
     */

    private class AlertDialogButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
        
            Object button = ae.getSource();

            // Events from any other source are ignored.
            if (button == m_DialogOKButton) {
                handleOkButton();
            } else if (button == m_DialogCancelButton) {
                handleCancelButton();
            }
        }
    }

    private void callClose() {
        // Both OK and Cancel end up here.
        closeWindow();
    }

    private class AlertUIWindowListener extends WindowAdapter{
        public void windowOpened(WindowEvent we) {
            // Focus starts in the mail server panel, the tab that is selected when the dialog
            // opens.
            m_MailServerPanel.setInitialFocus();
        }
    }
}
