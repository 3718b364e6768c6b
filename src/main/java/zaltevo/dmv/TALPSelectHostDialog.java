package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.v1060api09.shared.ParentModalDialog;
import zaltevo.v1060api09.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * User interface to choose a server to add destination alerts to
 *
 */
public class TALPSelectHostDialog extends ParentModalDialog
        implements ActionListener, ListSelectionListener
{
    /**
     * Used for both the dialog help key and the Help button; it is the same topic the array dialog
     * uses for alerts.
     */
    private static final String HELPTOPIC = "talp_set_alertdestn";

    private static final int NO_INSET = 0;
    private static final int STANDARD_INSET = 12;

    private static final int MINIMUM_WIDTH = 300;
    private static final int MAXIMUM_HEIGHT = 600;

    ///////////////////////////////////////////////////////////////////////////
    // Member variables                                                      //
    ///////////////////////////////////////////////////////////////////////////
    private Window              m_Parent;
    private DeviceModel         m_DeviceModel;
    private EditMenuHandler     m_EditMenuHandler;
    private ToolsMenuHandler    m_ToolsMenuHandler;
    private HelpBroker          m_HelpBroker;
    private JList               m_List;
    private Vector              m_ListData;
    private DeviceNode          m_SelectedNode;
    private JButton             m_ViewButton;
    private JButton             m_OKButton;
    private JButton             m_CancelButton;
    private JButton             m_HelpButton;

    /**
     * Construct this dialog.  
     * @param owner the frame that owns this dialog
     * @param deviceModel the model for host devices and domains
     * @param toolsMenuHandler the Tools menu handler
     * @param editMenuHandler the Edit menu handler
     * @param helpBroker Help broker.
     */
    public TALPSelectHostDialog(Window owner, DeviceModel deviceModel,
                                 ToolsMenuHandler toolsMenuHandler, 
                                 EditMenuHandler editMenuHandler,
                                 HelpBroker helpBroker)
    {

        super(owner);

        Container dialogContentPane = getContentPane();

        m_Parent = owner;
        m_DeviceModel = deviceModel;
        m_ToolsMenuHandler = toolsMenuHandler;
        m_EditMenuHandler = editMenuHandler;
        m_HelpBroker = helpBroker;

        // Set the title.
        this.setTitle(SalsaResource.getString("TITLE_SELECT_HOST"));

        dialogContentPane.setLayout(new BorderLayout());
        dialogContentPane.add(createMainPanel(), BorderLayout.CENTER);
        dialogContentPane.add(createButtonPanel(), BorderLayout.SOUTH);

        // add a list selection listener
        m_List.addListSelectionListener(this);
        
        // select something to start
        if (m_ListData.size() > 0)
        {
            // Selecting index 0 fires valueChanged, which stores m_SelectedNode and enables View
            // and OK; the listener was added just before so this takes effect.
            m_List.setSelectionInterval(0, 0);
        }
        else
        {
            // nothing to select
            m_ViewButton.setEnabled(false);
            // An empty list means no server nodes, so neither View nor OK has a node to act on.
            m_OKButton.setEnabled(false);
        }

        // Adds 40 pixels to the width, with a floor of 300, and 12 pixels to the height, capped at
        // 600. For example, a preferred size of 250 by 700 gives 300 by 600.
        setSize(Math.max(getPreferredSize().width + 40,
                         MINIMUM_WIDTH),
                Math.min(getPreferredSize().height + STANDARD_INSET,
                         MAXIMUM_HEIGHT));

        // set up the help system
        if (m_HelpBroker != null)
        {
            // enable help for this dialog
            m_HelpBroker.enableHelpKey(getRootPane(), HELPTOPIC, null);

            // enable help for the help button
            m_HelpBroker.enableHelpOnButton(m_HelpButton, HELPTOPIC, null);
        }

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

        // Only Cancel closes here; OK closes on its own after starting the edit.
        if (source == m_CancelButton)
        {
            // close button clicked - get out
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        else if (source == m_ViewButton)
        {
            // view dialog
            TALPSelectArrayDialog viewDialog =
                new TALPSelectArrayDialog(this, TALPSelectArrayDialog.FUNCTION_VIEW,
                                       m_DeviceModel, m_SelectedNode,
                                       m_ToolsMenuHandler, m_EditMenuHandler,
                                       m_HelpBroker);
                                       
            // The array dialog is created fresh on each click with this dialog as owner, and lists
            // arrays under the selected server node.
            viewDialog.setVisible(true);
        }
        else if (source == m_OKButton)
        {
            // get the selected node from the host dialog.
            m_EditMenuHandler.editDestAlerts(((DeviceNode)m_SelectedNode).
                                             getDomainNode(), m_Parent);
            // close the host dialog
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * Called when the selection changes in the list.
     *
     * @param event The event object describing the selection.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        // Get the selected values from the list.
        Object[] selectedValues =
            ((JList) event.getSource()).getSelectedValues();

        // Ignore events while user is still adjusting selection.
        if (event.getValueIsAdjusting())
        {
            // The selection is read before this check, but only the final event changes
            // m_SelectedNode and the buttons.
            return;
        }

        // Enable the view and OK buttons if one host is selected.
        if (selectedValues.length == 1)
        {
            // In single selection mode, one value means a host is chosen; it is stored for View,
            // OK and the double click handler.
            m_SelectedNode = (DeviceNode) selectedValues[0];
        
            m_ViewButton.setEnabled(true);
            m_OKButton.setEnabled(true);
        }
        else
        {
            m_SelectedNode = null;
            
            m_ViewButton.setEnabled(false);
            m_OKButton.setEnabled(false);
        }
    }

    /**
     * Creates the panel containing the main content of the dialog.
     * @return JPanel containing the main content of the dialog.
     */
    private JPanel createMainPanel()
    {

        // Create main panel.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(STANDARD_INSET,
                                                            STANDARD_INSET,
                                                            NO_INSET,
                                                            STANDARD_INSET));

        // Create and add free text area.
        TextAreaNoFocus textArea =
            new TextAreaNoFocus(SalsaResource.getString("TEXT_SELECT_HOST"));

        // Matching the panel background makes the instruction text look like a label and not an
        // editable field.
        textArea.setBackground(mainPanel.getBackground());
        textArea.setBorder(BorderFactory.createEmptyBorder(NO_INSET,
                                                           NO_INSET,
                                                           STANDARD_INSET,
                                                           NO_INSET));

        mainPanel.add(textArea, BorderLayout.NORTH);

        // Create and add list.
        buildListData();
        m_List = new JList(m_ListData);
        // Single selection keeps the valueChanged rule of exactly one selected host.
        m_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_List.setCellRenderer(new ServerNodeListCellRenderer());
        
        // allow double-clicking to do edit rather than view via the select array dialog
        m_List.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                // The m_SelectedNode check stops a double click on empty list space from acting
                // when nothing is selected.
                if (event.getClickCount() == 2 && m_SelectedNode != null)
                {
                    // do edit
                    m_EditMenuHandler.editDestAlerts(((DeviceNode)m_SelectedNode).
                        getDomainNode(), m_Parent);
                    // now close the host dialog
                    dispatchEvent(new WindowEvent(TALPSelectHostDialog.this, 
                        WindowEvent.WINDOW_CLOSING));
                }
            }
        });
        JScrollPane     listPane = new JScrollPane(m_List);

        // Create label for list.
        JLabel          listLabel = new JLabel(SalsaResource.getString("HOST"));

        listLabel.setDisplayedMnemonic(SalsaResource.getChar("HOST_MNEMONIC"));
        listLabel.setLabelFor(m_List);

        // Create panel for list and label.
        JPanel          listPanel = new JPanel(new BorderLayout());

        listPanel.add(listLabel, BorderLayout.NORTH);
        listPanel.add(listPane, BorderLayout.CENTER);

        // Add list panel to main panel.
        mainPanel.add(listPanel, BorderLayout.CENTER);

        // Finish up main panel and return.
        return mainPanel;
    }

    /**
     * Adds all server-type device nodes to the list data vector.
     */
    private void buildListData()
    {

        m_ListData = new Vector();

        DeviceNode      rootNode =
            (DeviceNode) m_DeviceModel.getDeviceTreeModel().getRoot();
        // Walks the whole device tree breadth first, so servers are listed in level order starting
        // from the root.
        Enumeration     nodes = rootNode.breadthFirstEnumeration();

        while (nodes.hasMoreElements())
        {
            DeviceNode      node = (DeviceNode) nodes.nextElement();

            // type 1 is a server node
            if (node.getType() == 1)
            {
                m_ListData.add(node);
            }
        }
    }

    /**
     * Creates the panel containing the dialog's buttons.
     * @return JPanel containing the dialog's buttons.
     */
    private JPanel createButtonPanel()
    {
        JPanel           buttonPanel = new JPanel();
        FlowLayout       buttonLayout =
            new FlowLayout(FlowLayout.CENTER, STANDARD_INSET, STANDARD_INSET);

        buttonPanel.setLayout(buttonLayout);

        m_ViewButton = new JButton();
        m_ViewButton.setText(SalsaResource.getString("VIEW"));
        m_ViewButton.setMnemonic(SalsaResource.getChar("VIEW_MNEMONIC"));
        m_ViewButton.addActionListener(this);
        buttonPanel.add(m_ViewButton);
        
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
        m_HelpButton.setMnemonic(
            SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
        buttonPanel.add(m_HelpButton);

        // Make OK button the default button.
        getRootPane().setDefaultButton(m_OKButton);

        return buttonPanel;
    }

    /**
     * Inner class to format a DeviceNode domain node for display in a list.
     */
    private class ServerNodeListCellRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, 
                                                      Object value, 
                                                      int index, 
                                                      boolean isSelected, 
                                                      boolean cellHasFocus)
        {

            StringBuffer        addressText = new StringBuffer();
            
            // The superclass call sets selection colours and focus; the text is then replaced
            // below.
            super.getListCellRendererComponent(list,
                                               value,
                                               index,
                                               isSelected,
                                               cellHasFocus);

            // Get the domain node info and add interface information to label.
            DomainNode      node = ((DeviceNode) value).getDomainNode();
            // getNodeInfo is treated as the host's interface addresses. If it is null, only the
            // name is shown.
            InetAddress[]   interfaces =
                        (InetAddress[]) (InetAddress[]) node.getNodeInfo();

            if (interfaces != null)
            {
                
                Object[] labelArgs = new Object[2];
                labelArgs[0] = node.getName();
                for (int i = 0; i < interfaces.length; i++)
                {
                    addressText.append(interfaces[i].getHostAddress());

                    // The separator goes only between addresses. For example, addresses A, B and C
                    // become "A", separator, "B", separator, "C", which is then placed into
                    // INET_ADDRESS_FORMAT with the name.
                    if (i != interfaces.length - 1)
                    {
                        addressText.append(SalsaResource.getString(
                                                      "INET_ADDRESS_LIST_SEPARATOR"));
                    }
                }
                labelArgs[1] = addressText.toString();
                setText(MessageFormat.format(
                                             SalsaResource.getString("INET_ADDRESS_FORMAT"),
                                             labelArgs));
            }
            else
            {
                setText(node.getName());
            }

            return this;
        }
    }
}
