/*
 * Lays out the recipient part of the alerts dialog on a GridBagLayout: an address entry field with
 * an Add button, a recipient table in a scroll pane, and Validate and Remove buttons beside the
 * table. The fields it fills in belong to the AlertUIEmailPanel base, whose layout initComponents
 * overrides. The Add, Validate and Remove buttons all start disabled here.
 */
package zaltevo.samworks.alerts;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.AlertUIEmailPanel;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.shared.FixedLengthDocument;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class EmbeddedAlertEmailPanel 
    extends AlertUIEmailPanel
    implements UserInterfaceConstants
{
    public EmbeddedAlertEmailPanel( 
        Window parent, 
        DomainNode whichDomain, 
        AlertManager amgr,
        EmbeddedAlertMailServerPanel mailServerPanel )
    {
        super( parent, whichDomain, amgr, mailServerPanel );
    }

    protected void initComponents()
    {
        setLayout( new GridBagLayout() );
        setOpaque( false );
        final GridBagConstraints gbc = new GridBagConstraints();

        // These settings carry over to every later add. Each component fills its cell horizontally
        // with weight 1.0; only gridx, gridy, gridwidth, gridheight and insets change per
        // component.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets( 0, 12, 0, 0 );

        final JLabel emailAddressLabel = 
            new JLabel( Resource.getString( "EMAIL_ADDRESS_TEXT" ) );
        emailAddressLabel.setDisplayedMnemonic( Resource.getChar( 
            "EMAIL_ADDRESS_TEXT_MNEMONIC" ) );
        // Row 0 gets no component; the label starts at row 1 and spans three columns.
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.insets = new Insets( 12, 12, 0, 0 );
        add( emailAddressLabel, gbc );
        
        m_EmailAddressTextField = new JTextField();
        // FixedLengthDocument(50) bounds the entry, while setColumns(65) only sets the field's
        // width. The minimum size is pinned to the preferred size so GridBagLayout keeps the field
        // at full width when space is short.
        m_EmailAddressTextField.setDocument( 
            new FixedLengthDocument(
                50 ) );        
        m_EmailAddressTextField.setColumns( 65 );
        m_EmailAddressTextField.setMinimumSize( 
            m_EmailAddressTextField.getPreferredSize() );
        
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.insets = new Insets( 6, 12, 0, 0 );
        add( m_EmailAddressTextField, gbc );
        emailAddressLabel.setLabelFor( m_EmailAddressTextField );

        m_EmailAddButton = new JButton();
        m_EmailAddButton.setText( SalsaResource.getString( 
            "BUTTON_ADD" ) );
        m_EmailAddButton.setMnemonic( 
            SalsaResource.getChar( "ALERT_ADD_BUTTON_MNEMONIC" ) );
        m_EmailAddButton.setEnabled( false );
        // Column 1 is the button column, with a 12 pixel right inset that the column 0 components
        // do not have.
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.insets = new Insets( 6, 12, 0, 12 );
        add( m_EmailAddButton, gbc );

        final JLabel alertRecipientTableLabel = 
            new JLabel( Resource.getString( "RECIPIENT_TABLE_LABEL" ) );

        alertRecipientTableLabel.setDisplayedMnemonic(
            Resource.getChar( "RECIPIENT_TABLE_LABEL_MNEMONIC" ) );
            
        // gridx is set back to 0 here because the Add button left it at 1.
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 3;
        gbc.insets = new Insets( 12, 12, 0, 0 );
        add( alertRecipientTableLabel, gbc );

        final  JScrollPane alertRecipientScrollPane = buildEmailTable();
        alertRecipientScrollPane.getViewport().setOpaque( false );
        alertRecipientScrollPane.setOpaque( false );
        // The table view is fixed at 400 by 100 by giving it the same preferred, minimum and
        // maximum size.
        alertRecipientScrollPane.setPreferredSize( new Dimension( 400, 100 ) );
        alertRecipientScrollPane.setMinimumSize( 
            alertRecipientScrollPane.getPreferredSize() );
        alertRecipientScrollPane.setMaximumSize( 
            alertRecipientScrollPane.getPreferredSize() );
        alertRecipientTableLabel.setLabelFor( alertRecipientScrollPane ); 

        gbc.gridy = 4;
        gbc.gridwidth = 1;
        // gridheight 3 makes the table span rows 4 to 6, so Validate at row 4 and Remove at row 5
        // sit beside it.
        gbc.gridheight = 3;
        gbc.insets = new Insets( 6, 12, 12, 0 );
        add( alertRecipientScrollPane, gbc );

        m_EmailValidateButton = new JButton();
        m_EmailValidateButton.setText( SalsaResource.getString( 
            "BUTTON_VALIDATE" ) );
        m_EmailValidateButton.setMnemonic( 
            SalsaResource.getChar( "ALERT_VALIDATE_BUTTON_MNEMONIC" ) );
        m_EmailValidateButton.setEnabled( false );
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        // gridheight must be reset to 1, or the button would inherit the table's three-row span.
        gbc.gridheight = 1;
        gbc.insets = new Insets( 6, 12, 0, 12 );
        add( m_EmailValidateButton, gbc );

        m_EmailDeleteButton = new JButton();
        m_EmailDeleteButton.setText( Resource.getString( 
            "BUTTON_REMOVE" ) );
        m_EmailDeleteButton.setMnemonic( 
            Resource.getChar( "BUTTON_REMOVE_MNEMONIC" ) );
        m_EmailDeleteButton.setEnabled( false );
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 6, 12, 0, 12 );
        add( m_EmailDeleteButton, gbc );

        m_EmailReplaceButton = new JButton();
        
    }
}
