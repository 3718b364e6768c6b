package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * User interface to choose a storage array to manage or view
 *
 */
public class TALPSelectArrayDialog extends ParentModalDialog
        implements ActionListener, ListSelectionListener
{
    ///////////////////////////////////////////////////////////////////////////
    // constants                                                             //
    ///////////////////////////////////////////////////////////////////////////
    // Functions
    public static final int FUNCTION_MANAGE = 1;
    public static final int FUNCTION_ALERTS = 2;
    public static final int FUNCTION_VIEW = 3;

    ///////////////////////////////////////////////////////////////////////////
    // local constants                                                       //
    ///////////////////////////////////////////////////////////////////////////
    private static final int NO_INSET = 0;
    private static final int STANDARD_INSET = 12;
    
    private static final int MAXIMUM_HEIGHT = 600;

    ///////////////////////////////////////////////////////////////////////////
    // Member variables                                                      //
    ///////////////////////////////////////////////////////////////////////////
    private int                     m_Function;
    private TALPStorageArrayTablePanel m_StorageArrayPanel;
    private Window              m_Parent;
    private DeviceModel         m_DeviceModel;
    private DeviceNode          m_DeviceNode;
    private EditMenuHandler     m_EditMenuHandler;
    private ToolsMenuHandler    m_ToolsMenuHandler;
    private JButton             m_LocateButton;
    private JButton             m_OKButton = null;
    private JButton             m_CancelButton = null;
    private JButton             m_CloseButton = null;
    private JButton             m_HelpButton;

    /**
     * Construct this dialog.  
     * @param Owner the frame that owns this dialog
     * @param Function to be performed on selected array
     * @param deviceModel the model for host devices and domains
     * @param serverDeviceNode the server instance to select from
     * @param toolsMenuHandler the Tools menu handler
     * @param editMenuHandler the Edit menu handler
     * @param helpBroker Help broker.
     */
    public TALPSelectArrayDialog(Window Owner, int Function,
                                 DeviceModel deviceModel,
                                 DeviceNode serverDeviceNode,
                                 ToolsMenuHandler toolsMenuHandler, 
                                 EditMenuHandler editMenuHandler,
                                 HelpBroker helpBroker)
    {

        // The three flags are passed straight to ParentModalDialog; their meaning is defined
        // there.
        super(Owner, false, true, false);

        Container dialogContentPane = getContentPane();

        m_Parent = Owner;
        m_Function = Function;
        m_DeviceModel = deviceModel;
        m_DeviceNode = serverDeviceNode;
        m_EditMenuHandler = editMenuHandler;
        m_ToolsMenuHandler = toolsMenuHandler;

        dialogContentPane.setLayout(new BorderLayout());
        // createMainPanel must run before anything touches m_StorageArrayPanel, because it is the
        // only place that assigns it.
        dialogContentPane.add(createMainPanel(), BorderLayout.CENTER);
        // createButtonPanel runs after createMainPanel, so the table panel exists before the
        // buttons that act on its selection.
        dialogContentPane.add(createButtonPanel(), BorderLayout.SOUTH);

        // add a list selection listener
        m_StorageArrayPanel.addListSelectionListener(this);
        
        // select something to start
        if (m_StorageArrayPanel.getRowCount() > 0)
        {
            // Selecting row 0 here fires valueChanged, which enables OK and Locate; the listener
            // must be added first or the buttons keep their default state.
            m_StorageArrayPanel.selectRow(0);
        }
        else
        {
            // nothing to select
            if (m_OKButton != null)
            {
                m_OKButton.setEnabled(false);
            }

            // Locate always exists, unlike OK, so it needs no null check; it is disabled because
            // no row means no device node to locate.
            m_LocateButton.setEnabled(false);
        }

        // Height is capped at 600 pixels so a long array list scrolls inside the table instead of
        // growing the dialog past the screen; width always follows the preferred size.
        setSize(getPreferredSize().width,
                Math.min(getPreferredSize().height,
                         MAXIMUM_HEIGHT));

        // set topic id, if function can be mapped
        String helpTopicID = null;
        // FUNCTION_VIEW maps to no topic, so help stays off for it, which matches the view layout
        // having no Help button.
        switch (m_Function)
        {
            case FUNCTION_MANAGE:
                helpTopicID = "launch_SAM";
                break;
            case FUNCTION_ALERTS:
                helpTopicID = "talp_set_alertdestn";
                break;
            default:
                helpTopicID = null;
                break;
        }

        // set up the help system
        if (helpBroker != null)
        {
            // A null topic would make the broker call fail, and in view mode m_HelpButton is also
            // null, so both help calls are skipped.
            if (helpTopicID != null)
            {
                // enable help for this dialog
                helpBroker.enableHelpKey(getRootPane(), helpTopicID, null);

                // enable help for the help button
                helpBroker.enableHelpOnButton(m_HelpButton, helpTopicID, null);
            }
        }

    }
    /**
     * Releases the table panel's resources before the window goes away; the null check covers a
     * constructor that failed before the panel was built.
     */
    public void dispose()
    {
        if (m_StorageArrayPanel != null)
        {
            m_StorageArrayPanel.dispose();
        }
        super.dispose();
    }
    /**
     * Called when the user takes an action in the dialog.
     *
     * @param event The event object describing the action.
     */
    public void actionPerformed(ActionEvent event)
    {

        // Get the Event's Source Object
        Object source = event.getSource();

        // Close (view mode) and Cancel (other modes) share one path. Dispatching WINDOW_CLOSING
        // sends them through the same close handling as the title bar button.
        if (source == m_CloseButton || source == m_CancelButton)
        {
            // close button clicked - get out
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        else if (source == m_LocateButton)
        {
            // get the selected storage array
            SADeviceNode storageArrayDeviceNode = 
                m_StorageArrayPanel.getSelectedSADeviceNode();
            
            // make sure we have one
            if (storageArrayDeviceNode != null)
            {
                // locate the device
                m_ToolsMenuHandler.locateDevice(storageArrayDeviceNode, this);
            }
        }
        else if (source == m_OKButton)
        {
            // The OK button only exists outside view mode, so this branch never runs for
            // FUNCTION_VIEW.
            performOK();
        }
    }

    /**
     * Called when the selection changes in the list.
     *
     * @param event The event object describing the selection.
     */
    public void valueChanged(ListSelectionEvent event)
    {

        // Ignore events while user is still adjusting selection.
        if (event.getValueIsAdjusting())
        {
            // Only the final event of a drag is handled, so the buttons are not toggled on every
            // intermediate row.
            return;
        }

        // Only enable the OK and locate buttons if exactly one row is selected.
        if (m_StorageArrayPanel.getSelectedRowCount() == 1)
        {
            // OK and Locate need a single array; with zero or several rows selected,
            // getSelectedSADeviceNode cannot give one target.
            if (m_OKButton != null)
            {
                m_OKButton.setEnabled(true);
            }

            m_LocateButton.setEnabled(true);
        }
        else
        {
            if (m_OKButton != null)
            {
                m_OKButton.setEnabled(false);
            }

            m_LocateButton.setEnabled(false);
        }
    }

    /**
     * Creates the panel containing the main content of the dialog.
     * @return JPanel containing the main content of the dialog.
     */
    private JPanel createMainPanel()
    {

        // Create main panel.
        String tableLabel = "";
        char mnemonic = ' ';
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(STANDARD_INSET,
                                                            STANDARD_INSET,
                                                            NO_INSET,
                                                            STANDARD_INSET));
        
        // The function picks the title, the table label and its mnemonic. An unknown value only
        // writes a trace line and keeps an empty label and a blank mnemonic, so the dialog still
        // builds.
        switch (m_Function)
        {

            case FUNCTION_MANAGE:
                // set title
                this.setTitle(SalsaResource.getString("TITLE_SELECT"));
                tableLabel = SalsaResource.getString("LABEL_MANAGE");
                mnemonic = SalsaResource.getChar("LABEL_MANAGE_MNEMONIC");
                break;
            case FUNCTION_ALERTS:
                // set title
                this.setTitle(SalsaResource.getString("TITLE_SELECT"));
                tableLabel = SalsaResource.getString("LABEL_ALERTS");
                mnemonic = SalsaResource.getChar("LABEL_ALERTS_MNEMONIC");
                break;
            case FUNCTION_VIEW:
                // set title
                this.setTitle(SalsaResource.getString("TITLE_VIEW"));
                tableLabel = SalsaResource.getString("LABEL_SELECT");
                mnemonic = SalsaResource.getChar("LABEL_SELECT_MNEMONIC");
                break;

            default:
                if (Trace.isTracing(79))
                {
                    Trace.println(79,
                                  "TALPSelectArrayDialog - invalid function "
                                  + m_Function);
                }
                break;
        }
        
        // create the sa table panel
        m_StorageArrayPanel = 
            new TALPStorageArrayTablePanel(tableLabel,
                                        mnemonic,
                                        m_DeviceModel,
                                        m_DeviceNode);
        // add ourself as the receiver for closing the window if user presses escape key in the table panel
        m_StorageArrayPanel.addEscapeListener(this);

        // add ourself as the receiver for double clicking of devices in the device table panel
        m_StorageArrayPanel.addTableMouseListener(new MouseAdapter()
        {
            // A double click acts like OK even in view mode, where no OK button exists; performOK
            // then falls into its default branch and manages the array.
            public void mouseClicked(MouseEvent event)
            {
                // see if double click
                if (event.getClickCount() == 2)
                {
                    performOK();
                }
            }
        });
        
        // add table panel to main panel
        mainPanel.add(m_StorageArrayPanel, BorderLayout.CENTER);
        
        // Finish up main panel and return.
        return mainPanel;
    }

    /**
     * Creates the panel containing the dialog's buttons.
     * @return JPanel containing the dialog's buttons.
     */
    private JPanel createButtonPanel()
    {
        JPanel           buttonPanel = new JPanel();
        FlowLayout       buttonLayout = new FlowLayout(FlowLayout.CENTER,
                                                       12,
                                                       12);

        buttonPanel.setLayout(buttonLayout);
        
        // locate button
        m_LocateButton = new JButton();
        m_LocateButton.setText(SalsaResource.getString("BUTTON_LOCATE"));
        m_LocateButton.setMnemonic(SalsaResource.getChar("BUTTON_LOCATE_MNEMONIC"));
        m_LocateButton.addActionListener(this);
        buttonPanel.add(m_LocateButton);

        // View mode gets only Close; the other modes get OK, Cancel and Help. Code elsewhere
        // null-checks m_OKButton and m_HelpButton because of this split.
        if (m_Function == FUNCTION_VIEW)
        {
            // just a close button
            m_CloseButton = new JButton();
            m_CloseButton.setText(SalsaResource.getString("BUTTON_CLOSE"));
            m_CloseButton.setMnemonic(SalsaResource.getChar("BUTTON_CLOSE_MNEMONIC"));
            m_CloseButton.addActionListener(this);
            buttonPanel.add(m_CloseButton);
        }
        else
        {
            // add ok, cancel and help buttons
            m_OKButton = new JButton();
            m_OKButton.setText(SalsaResource.getString("BUTTON_OK"));
            m_OKButton.addActionListener(this);
            buttonPanel.add(m_OKButton);
            
            m_CancelButton = new JButton();
            m_CancelButton.setText(SalsaResource.getString("BUTTON_CANCEL"));
            m_CancelButton.addActionListener(this);
            buttonPanel.add(m_CancelButton);
        
            m_HelpButton = new JButton();
            m_HelpButton.setText(SalsaResource.getString("BUTTON_HELP"));
            m_HelpButton.setMnemonic(SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
            // Help has no action listener here; its action comes from
            // helpBroker.enableHelpOnButton in the constructor.
            buttonPanel.add(m_HelpButton);
        }
        return buttonPanel;
    }
    
    /**
     * Perform OK action based on choice.
     */
    private void performOK()
    {
        // get the selected storage array
        SADeviceNode storageArrayDeviceNode = 
            m_StorageArrayPanel.getSelectedSADeviceNode();

        // make sure we have one
        if (storageArrayDeviceNode != null)
        {
            // now do action choice dependent
            switch (m_Function)
            {
                case FUNCTION_ALERTS:
                    // do edit alerts for the array
                    m_EditMenuHandler.editDestAlerts(storageArrayDeviceNode, this);
                    break;
                // The default branch also covers FUNCTION_VIEW and invalid functions, so all of
                // them launch manage.
                default:
                    // do manage for the array
                    m_ToolsMenuHandler.manageDevice(storageArrayDeviceNode, 
                        this, this);
                    break;
            }
        }
    }
}
