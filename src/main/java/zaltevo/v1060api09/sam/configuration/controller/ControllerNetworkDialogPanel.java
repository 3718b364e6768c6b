/*
 * Shows a dialog with two text fields filled from the controller's current network settings and,
 * on OK, sends the edited host name and address to the facade. The constructor lays the fields out
 * in a two-row grid through addField, which puts a label in column 0 and the field in column 1.
 * performCommitAction trims both values, refuses an empty one, and sends the controller's current
 * remote-access flag back unchanged along with them.
 */
package zaltevo.v1060api09.sam.configuration.controller;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTextField;

import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

/**
 * Changes the host name and address of a controller's management port. Remote login stays as
 * it is.
 */
public class ControllerNetworkDialogPanel extends DialogPanel
{
    private StorageArrayFacade m_Facade;
    private ControllerInfo m_Controller;
    private JTextField m_HostName;
    private JTextField m_Address;

    public ControllerNetworkDialogPanel(StorageArrayFacade facade, ControllerInfo controller)
    {
        super(OK_CANCEL_BUTTONS, false);
        m_Facade = facade;
        m_Controller = controller;
        // The slot number becomes a letter for the title, so slot 2 shows as "B".
        setTitle(MessageFormat.format(Resource.getString("TITLE_NETWORK"),
            new Object[] {ControllerInfo.getControllerSlotName(controller.getSlot())}));
        // Both fields start with the current values and ask for 20 columns of width.
        m_HostName = new JTextField(controller.getNetworkSettings().getHostName(), 20);
        m_Address = new JTextField(controller.getNetworkSettings().getIpAddress(), 20);
        ContentPanel content = new ContentPanel(false);
        content.setLayout(new GridBagLayout());
        addField(content, 0, "NETWORK_HOST_NAME", m_HostName);
        addField(content, 1, "NETWORK_ADDRESS", m_Address);
        // The host name field gets focus first, since it is the first row.
        content.setFocusedComponent(m_HostName);
        setContentPanel(content);
    }

    /**
     * Each field gets its own label, whose mnemonic is read from the key plus "_MNEMONIC", e.g.
     * "NETWORK_ADDRESS_MNEMONIC".
     */
    private static void addField(ContentPanel content, int row, String key, JTextField field)
    {
        JLabel label = new JLabel(Resource.getString(key));
        label.setDisplayedMnemonic(Resource.getChar(key + "_MNEMONIC"));
        label.setLabelFor(field);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.anchor = GridBagConstraints.WEST;
        // This leaves a 6-pixel gap below and to the right of each cell, so the rows and columns
        // stay apart.
        constraints.insets = new Insets(0, 0, 6, 6);
        content.add(label, constraints);
        // The same constraints object is reused for the field, so it keeps the label's row, anchor
        // and insets. Only the column, fill and weight change, which lets the field stretch across
        // the spare width.
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        content.add(field, constraints);
    }

    /**
     * Sends the new host name and address to the controller.
     * @throws IllegalArgumentException if either is empty
     */
    public void performCommitAction() throws Exception
    {
        // Trimming makes a value of only spaces count as empty, and it takes the spaces off the
        // values that are sent.
        String hostName = m_HostName.getText().trim();
        String address = m_Address.getText().trim();
        if (hostName.length() == 0 || address.length() == 0)
        {
            throw new IllegalArgumentException(Resource.getString("NETWORK_EMPTY_ERROR"));
        }
        // The current remote-access flag is passed back as it is, so this dialog never changes it.
        m_Facade.setControllerProperties(m_Controller, hostName, address,
                                         m_Controller.getNetworkSettings().getRemoteAccessEnabled());
    }
}
