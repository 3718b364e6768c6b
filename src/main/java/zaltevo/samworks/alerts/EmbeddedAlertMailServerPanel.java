/*
 * Builds the sender part of the alerts dialog: a sender address field and an SMTP server field
 * filled from the AlertManager, plus a hyperlink button whose action command the enclosing dialog
 * watches. The contact text and the include-contact checkbox are created and loaded but never
 * added to this panel. They are edited through EditContactInformationPanel, which works on local
 * copies and writes them back only in updateModel. Fields such as m_MailSenderTextField and
 * m_AlertManager come from AlertUIMailServerPanel.
 */
package zaltevo.samworks.alerts;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.AlertUIMailServerPanel;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.shared.FixedLengthDocument;
import zaltevo.v1060api09.shared.HyperlinkButton;
import zaltevo.v1060api09.shared.wizard.ContentPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EmbeddedAlertMailServerPanel 
    extends AlertUIMailServerPanel
    implements UserInterfaceConstants
{
    /**
     * Pixel height of the contact scroll pane; its width follows the sender field's minimum width.
     */
    private final static int
        CONTACT_SCROLLPANE_HEIGHT = 150;

    protected HyperlinkButton
	m_EditContactButton;
    
    /**
     * Action command set on the edit-contact button and compared against in
     * CombinedEmailAlertsDialog.actionPerformed.
     */
    public static String
        EDIT_CONTACT_ACTION = "editContacts";
    
    public EmbeddedAlertMailServerPanel( Window parent, AlertManager amgr )
    {
        super( parent, amgr );
    }

    public boolean setMailServerGlobalValues()
	throws UnknownHostException
    {
        // Public pass-through so the dialog in this package can call the base method; it may throw
        // UnknownHostException for the server name.
        return super.setMailServerGlobalValues();
    }
        
    public void mailServerRequestFocus()
    {
        m_MailServerTextField.requestFocus();        
    }
    
    public Component getInitialFocusComponent()
    {
        // Returns the sender address field, which the dialog focuses first.
        return ( Component ) m_MailSenderTextField;
    }
    
    public void addListenerForContactButton( ActionListener al )
    {
        // Needs m_EditContactButton, which only initComponents creates, so this must be called
        // after that method has run.
        m_EditContactButton.addActionListener( al );
    }
    
    public ContentPanel getContactPanel()
    {
        // A new panel is made on each call, so it always starts from the current checkbox state
        // and contact text.
        return ( ContentPanel ) new EditContactInformationPanel();
    }
    
    protected void initComponents()
    {
        final GridBagConstraints gbc = new GridBagConstraints();
        setLayout( new GridBagLayout() );
        setOpaque( false );
        // Values are read once, so the fields show what the manager held when the panel was built.
        final String mailServerName = m_AlertManager.getMailServerName();
        final String mailSenderAddr = m_AlertManager.getMailSenderAddr();
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        // gridx 0 with a relative gridy puts each added component on a new row, so the labels,
        // fields and button stack in one column.
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.5; 
	gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets( 12, 12, 0, 0 );
        final JLabel senderAddressLabel = new JLabel(
            Resource.getString( "MAILSERVER_SENDER_ADDRESS" ) );
        senderAddressLabel.setDisplayedMnemonic( 
            Resource.getChar( "MAILSERVER_SENDER_ADDRESS_EMBEDDED_MNEMONIC" ) );
        add( senderAddressLabel, gbc );

        m_MailSenderTextField = new JTextField();
        senderAddressLabel.setLabelFor( m_MailSenderTextField );
        // Same sizing as the recipient field: entry bounded at 50, width of 65 columns, minimum
        // pinned to preferred.
        m_MailSenderTextField.setDocument( 
            new FixedLengthDocument( 50 ) );        
        m_MailSenderTextField.setColumns( 65 );
        m_MailSenderTextField.setMinimumSize( 
            m_MailSenderTextField.getPreferredSize() );
        m_MailSenderTextField.setText( mailSenderAddr );
        gbc.insets = new Insets( 6, 12, 0, 0 );
        add( m_MailSenderTextField, gbc );

        final JLabel smtpServerLabel =
            new JLabel( Resource.getString( "MAILSERVER_SMTP_TEXT" ) );
        smtpServerLabel.setDisplayedMnemonic(
            Resource.getChar( "MAILSERVER_SMTP_TEXT_EMBEDDED_MNEMONIC" ) );
        gbc.insets = new Insets( 12, 12, 0, 0 );
        add( smtpServerLabel, gbc );

        m_MailServerTextField = new JTextField();
        smtpServerLabel.setLabelFor( m_MailServerTextField );
        m_MailServerTextField.setDocument(
            new FixedLengthDocument( 50 ) );   
        m_MailServerTextField.setColumns( 65 );
        m_MailServerTextField.setMinimumSize( 
            m_MailServerTextField.getPreferredSize() );
        m_MailServerTextField.setText( mailServerName );
        gbc.insets = new Insets( 6, 12, 0, 0 );
        add( m_MailServerTextField, gbc );

        m_EditContactButton = new HyperlinkButton(
            Resource.getString( "EDIT_CONTACT_INFORMATION" ) );
        m_EditContactButton.setActionCommand( EDIT_CONTACT_ACTION );
        // Extra top and bottom insets set the hyperlink off from the fields above.
        gbc.insets = new Insets( 18, 12, 12, 0 );
        add( m_EditContactButton, gbc );
        
        // These two controls are never added to this panel; they only hold the state that the
        // contact editor reads and writes.
        m_SenderContactInformation = new JTextArea();
        
        m_IncludeSenderInfo = new JCheckBox();
        // A null include setting counts as selected, so with no stored value contact information
        // is included; otherwise the stored Boolean is copied.
        if ( m_AlertManager.getIncludeSenderInformation() == null )
        {
            m_IncludeSenderInfo.setSelected( true );
        }
        else
        {
            if( m_AlertManager.getIncludeSenderInformation().booleanValue() )
            {
                m_IncludeSenderInfo.setSelected( true );
            }
            else
            {
                m_IncludeSenderInfo.setSelected( false );
            }
        }
        // A null stored contact falls back to SENDER_CONTACT_DEFAULT_TEXT.
        if ( m_AlertManager.getMailSenderContact() == null )
        {
            m_SenderContactInformation.setText( SENDER_CONTACT_DEFAULT_TEXT );
        }
        else
        {
            m_SenderContactInformation.setText(
                m_AlertManager.getMailSenderContact() );
        }
    }
    
    /**
     * Editor shown by the dialog. It copies the outer checkbox and contact text into its own
     * controls, so changes stay local until updateModel copies them back.
     */
    private class EditContactInformationPanel 
        extends ContentPanel
    {
        private JTextArea
            m_LocalSenderContactInformation;
        private JCheckBox
            m_LocalIncludeSenderInfo;
        
        public EditContactInformationPanel()
        {
            super( false );
            final GridBagConstraints gbc = new GridBagConstraints();
            setLayout( new GridBagLayout() );
            
            m_LocalSenderContactInformation = new JTextArea();
            // Assigns a new scroll pane to the inherited m_SenderContactScrollPane each time an
            // editor is built.
            m_SenderContactScrollPane = new JScrollPane(
                m_LocalSenderContactInformation );
            m_LocalIncludeSenderInfo = 
                new JCheckBox( Resource.getString(
                "MAILSERVER_INCLUDE_CONTACT_INFORMATION" ) );
            m_LocalIncludeSenderInfo.setOpaque( false );
            m_LocalIncludeSenderInfo.setMnemonic(
                Resource.getChar(
                "MAILSERVER_INCLUDE_CONTACT_INFORMATION_MNEMONIC" ) );
            
            setFocusedComponent( m_LocalIncludeSenderInfo );
            gbc.gridwidth = 1;
            gbc.gridx = 0;
            gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.weightx = 0.0;
	    gbc.weighty = 0.0;    
	    gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets( 12, 12, 0, 0 );
            add( m_LocalIncludeSenderInfo, gbc );
            m_LocalIncludeSenderInfo.addActionListener( 
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent ae )
                    {
                        // First, set the text area to be the same enabled state as the
                        // Checkbox
                        m_LocalSenderContactInformation.setEnabled( m_LocalIncludeSenderInfo.isSelected() );
                        
                        // Next, notify the OK button that it is free to allow the user to
                        // push it -- Change validity only if the user selects the option to include
                        // contact information in the alerts.
                        if ( m_LocalIncludeSenderInfo.isSelected() )
                        {
                            fireValidityChanged( true );
                        }
                    }
                }
            );
            
            final JLabel contactTextBoxLabel = new JLabel( 
                Resource.getString( "CONTACT_INFORMATION_LABEL" ) );
            contactTextBoxLabel.setDisplayedMnemonic(
                Resource.getChar( 
                    "CONTACT_INFORMATION_LABEL_MNEMONIC" ) );
            contactTextBoxLabel.setLabelFor( m_LocalSenderContactInformation );
            
            gbc.insets = new Insets( 12, 36, 0, 0 );
            add( contactTextBoxLabel, gbc );

            // Start from the panel's current include-sender state and contact text.
            m_LocalIncludeSenderInfo.setSelected( m_IncludeSenderInfo.isSelected() );
            m_LocalSenderContactInformation.setEnabled( m_IncludeSenderInfo.isSelected() );
            m_LocalSenderContactInformation.setText( m_SenderContactInformation.getText() );
            // The caret is moved to 0 so a long contact text opens scrolled to its start.
            m_LocalSenderContactInformation.setCaretPosition(0);
            // The scroll pane's minimum and preferred sizes are both the sender field's minimum
            // width by 150 pixels.
            m_SenderContactScrollPane.setMinimumSize( new Dimension( m_MailSenderTextField.getMinimumSize().width, CONTACT_SCROLLPANE_HEIGHT ) );
            m_SenderContactScrollPane.setPreferredSize( m_SenderContactScrollPane.getMinimumSize() );
            gbc.insets = new Insets( 6, 36, 0, 0 );
            add( m_SenderContactScrollPane, gbc );
        }
        
        public boolean updateModel( boolean close )
        {
            // Copies the local text and checkbox state back to the outer controls whatever close
            // is, and always returns true; the AlertManager itself is not touched here.
            m_SenderContactInformation.setText( 
                m_LocalSenderContactInformation.getText() );
            m_IncludeSenderInfo.setSelected( 
                m_LocalIncludeSenderInfo.isSelected() );
            return true;
        }
    }
}
