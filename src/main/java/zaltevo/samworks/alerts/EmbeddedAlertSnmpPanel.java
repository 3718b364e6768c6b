/*
 * Builds an SNMP alert settings form laid out for an embedded dialog, and wraps it in a dialog
 * whose commit saves the form's data. getAsDialogPanel constructs the panel, wraps it in a
 * ContentPanel fixed to its preferred size, and returns an inner SnmpDialogPanel bound to that
 * same panel instance. initComponents replaces the inherited layout with one GridBagLayout grid
 * holding a note, two text fields, a table and three buttons. On commit, the inner dialog asks the
 * outer panel whether its data changed, saves it if so, and reports the outcome in an embedded
 * message box.
 */
package zaltevo.samworks.alerts;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.AlertUISNMPPanel;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.FixedLengthDocument;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * EmbeddedAlertSnmpPanel customizes the AlertUISNMPPanel to work correctly when in an embedded context.
 */
public class EmbeddedAlertSnmpPanel extends AlertUISNMPPanel implements UserInterfaceConstants
{
    /**
     * Private constructor.  Initializes the object as a AlertUISNMPPanel and then alters it for embedded context.
     */
    private EmbeddedAlertSnmpPanel(Window owner, DomainNode target, AlertManager manager)
    {
        // The body adds nothing after the superclass constructor; the embedded layout comes from
        // the initComponents override below. Because the constructor is private, instances are
        // made only through getAsDialogPanel.
        super(owner, target, manager);
    }

    /**
     * Creates a DialogPanel for this panel.
     *
     * @param owner the parent window of this panel
     * @param target the DomainNode the Alert is targeted to
     * @param manager the AlertManager
     * @param modal if the panel should be modal
     *
     * @return a DialogPanel whose content panel will be an EmbeddedAlertSnmpPanel
     */
    public static DialogPanel getAsDialogPanel(Window owner, DomainNode target, AlertManager manager, boolean modal)
    {
        EmbeddedAlertSnmpPanel snmpPanel = new EmbeddedAlertSnmpPanel(owner, target, manager);
        // m_SNMPCommunityTextField is read straight after construction, so it must already be
        // assigned by the time the constructor returns.
        ContentPanel contentPanel = new ContentPanel(snmpPanel, modal, snmpPanel.m_SNMPCommunityTextField);
        // Setting the minimum and maximum to the preferred size keeps the layout from stretching
        // or shrinking the content panel.
        contentPanel.setMinimumSize(contentPanel.getPreferredSize());
        contentPanel.setMaximumSize(contentPanel.getPreferredSize());
        contentPanel.setOpaque(false);
        contentPanel.setHelpString("faq_tools_snmp");
        // The qualified new ties the dialog to snmpPanel, so its commit action calls isDataChanged
        // and saveData on this exact panel and not on another instance.
        return snmpPanel.new SnmpDialogPanel(
                2,
                contentPanel,
                modal);
    }

    /**
     * @see AlertUISNMPPanel#initComponents()
     */
    @Override
    protected void initComponents()
    {
        // The scroll pane stays local because it only needs to be added here; the table inside it
        // is reached through m_SNMPTable.
        JScrollPane m_SNMPAddressListPane;
        JLabel labelCommunityName,
        labelConfiguredAddress,
        labelDestinationList;
        // Grid map: row 0 holds the note across three columns; rows 1 and 2 hold the community
        // label and field; rows 3 and 4 hold the destination label and field, with Add in column
        // 1; row 5 holds the table label; rows 6 to 8 hold the table in column 0, with Delete and
        // Validate beside it in column 1.
        setLayout(new GridBagLayout());
        setOpaque(false);

        JLabel note = new JLabel();
        note.setText(Resource.getString("SNMP_NOTE"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the note has horizontal weight, so any extra width goes to row 0 and the other
        // cells keep their preferred widths.
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 0.0D;
        add(note, gridBagConstraints);

        labelCommunityName = new JLabel(SalsaResource.getString("COMMUNITY_NAME"));
        labelCommunityName.setDisplayedMnemonic(SalsaResource.getChar("COMMUNITY_LABEL_MNEMONIC"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        // A 12-pixel top inset opens each new section, while each control sits 6 pixels below its
        // label.
        gridBagConstraints.insets = new Insets(12, 0, 0, 0);
        add(labelCommunityName, gridBagConstraints);
        m_SNMPCommunityTextField = new JTextField();
        // The document is swapped in before setText, so "public" lands in the new document;
        // reversing the order would discard the text when the document is replaced.
        m_SNMPCommunityTextField.setDocument(new FixedLengthDocument(20));
        labelCommunityName.setLabelFor(m_SNMPCommunityTextField);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(6, 0, 0, 0);
        add(m_SNMPCommunityTextField, gridBagConstraints);
        m_SNMPCommunityTextField.setText("public");
        labelDestinationList = new JLabel(Resource.getString("SNMP_DESTINATION_LABEL"));
        labelDestinationList.setDisplayedMnemonic(Resource.getChar("SNMP_DESTINATION_LABEL_MNEMONIC"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(12, 0, 0, 0);
        add(labelDestinationList, gridBagConstraints);
        m_SNMPDestinationTextField = new JTextField();
        m_SNMPDestinationTextField.setDocument(new FixedLengthDocument(50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(6, 0, 0, 0);
        add(m_SNMPDestinationTextField, gridBagConstraints);
        // setText(null) leaves the field empty, so the destination starts blank while the
        // community field starts with a default.
        m_SNMPDestinationTextField.setText(null);
        labelDestinationList.setLabelFor(m_SNMPDestinationTextField);
        m_SNMPAddButton = new JButton();
        m_SNMPAddButton.setText(SalsaResource.getString("BUTTON_ADD"));
        m_SNMPAddButton.setMnemonic(SalsaResource.getChar("ALERT_ADD_BUTTON_MNEMONIC"));
        // Add, Delete and Validate all start disabled, and nothing in this method enables them.
        m_SNMPAddButton.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        // The 12-pixel left inset separates the button column from the text field and the table in
        // column 0.
        gridBagConstraints.insets = new Insets(6, 12, 0, 0);
        add(m_SNMPAddButton, gridBagConstraints);
        labelConfiguredAddress = new JLabel(SalsaResource.getString("CONFIGURED_SNMP_ADDRESS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(12, 0, 0, 0);
        add(labelConfiguredAddress, gridBagConstraints);
        m_SNMPAddressListPane = buildSNMPTable();
        // Both the viewport and the pane are made non-opaque so the container's background shows
        // through; otherwise the viewport paints its own background.
        m_SNMPAddressListPane.getViewport().setOpaque(false);
        m_SNMPAddressListPane.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 1;
        // Spanning rows 6 to 8 lets the table run alongside Delete in row 6 and Validate in row 7,
        // with one spare row below them.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(6, 0, 0, 0);
        add(m_SNMPAddressListPane, gridBagConstraints);
        labelConfiguredAddress.setDisplayedMnemonic(SalsaResource.getChar("SNMP_CONFIGURED_ALERTS_MNEMONIC"));
        // The label targets the table rather than the scroll pane, so its mnemonic moves focus
        // into the table itself.
        labelConfiguredAddress.setLabelFor(m_SNMPTable);
        m_SNMPDeleteButton = new JButton();
        m_SNMPDeleteButton.setText(SalsaResource.getString("BUTTON_DELETE"));
        m_SNMPDeleteButton.setMnemonic(SalsaResource.getChar("ALERT_DELETE_BUTTON_MNEMONIC"));
        m_SNMPDeleteButton.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(6, 12, 0, 0);
        add(m_SNMPDeleteButton, gridBagConstraints);
        m_SNMPValidateButton = new JButton();
        m_SNMPValidateButton.setText(SalsaResource.getString("BUTTON_VALIDATE"));
        m_SNMPValidateButton.setMnemonic(SalsaResource.getChar("ALERT_VALIDATE_BUTTON_MNEMONIC"));
        m_SNMPValidateButton.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.insets = new Insets(6, 12, 0, 0);
        add(m_SNMPValidateButton, gridBagConstraints);

        // The replace button is created but not added to this layout.
        m_SNMPReplaceButton = new JButton();
    }

    /**
     * This class implements the dialog panel to be used to contain the EmbeddedAlertSnmpPanel.
     */
    private class SnmpDialogPanel extends EmbeddedAlertDialogPanel
    {
        /**
         * @see EmbeddedAlertDialogPanel
         */
        private SnmpDialogPanel(int flags, ContentPanel contentpanel, boolean modal)
        {
            super(flags, contentpanel, modal);
        }

        /**
         * @see DialogPanel#performCommitAction()
         */
        @Override
        public void performCommitAction()
        {
            // This runs on every path, before either branch shows its message box.
            setCloseOnSuccess(false);
            // isDataChanged and saveData are qualified with EmbeddedAlertSnmpPanel.this to reach
            // the outer panel that getAsDialogPanel created this dialog for.
            if(!EmbeddedAlertSnmpPanel.this.isDataChanged())
            {
                // Nothing to commit when the data is unchanged.
                displayEmbeddedMessageBox(Resource.getString("SNMP_CONFIRM_NOT_SAVED"), "");
            }
            else
            {
                try
                {
                    // Save data (and we know the data is changed), short of a DataStore error, we commit fine.
                    EmbeddedAlertSnmpPanel.this.saveData(true);
                    // This is reached only if saveData returns normally; a DataStoreException
                    // skips the confirmation.
                    displayEmbeddedMessageBox(Resource.getString("SNMP_CONFIRM_SAVED"), "");
                }
                catch(DataStoreException ex)
                {
                    // Only DataStoreException is caught here, so any other exception propagates to
                    // the caller of performCommitAction.
                    handleDataStoreException(ex);
                }
            }
        }
    }
}
