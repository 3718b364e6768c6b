/*
 * Combines a sender panel (sender address, SMTP server and contact link) and a recipients panel
 * into one dialog with Save and Cancel buttons. Both panels share the same AlertManager. Saving
 * first checks the sender panel in commit(). performCommitAction then writes the mail server
 * settings before the recipient settings, and skips the second if the first fails. Two flags tie
 * the steps together: m_NoChangesMade picks the confirmation text, and m_EmailRevertChanges
 * decides whether close() rolls back the sender panel.
 */
package zaltevo.samworks.alerts;

import zaltevo.dmv.AlertManager;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class CombinedEmailAlertsDialog extends EmbeddedAlertDialogPanel
    implements ActionListener
{
    /**
     * Either commit step clears m_NoChangesMade once it writes something. m_EmailRevertChanges is
     * cleared only after a save that changed data, so a dialog closed without such a save still
     * reverts the sender panel.
     */
    private boolean 
        m_EmailRevertChanges = true,
        m_NoChangesMade = true;
    private Window
        m_Parent;
    private EmbeddedAlertEmailPanel
        m_EmailPanel;
    private EmbeddedAlertMailServerPanel
        m_MailServerPanel;
    private AlertManager
        m_AlertManager;
    
    public CombinedEmailAlertsDialog( 
        Window parent, 
        DomainNode whichDomain, 
        AlertManager amgr,
        boolean isModal )
    {
        // The first argument goes straight to the base DialogPanel; the content panel is supplied
        // later by setContentPanel.
        super( 6, isModal );

        final ContentPanel 
            cp = new ContentPanel( isModal );
        final GridBagConstraints 
            gbc = new GridBagConstraints();

        final JButton 
            ok = new JButton( Resource.getString( "SAVE" ) );

        ok.setActionCommand( DialogPanel.OK_LABEL );
        ok.setMnemonic( Resource.getChar( "SAVE_MNEMONIC" ) );
	addButton( ok );
	addCancelButton();
        setDefaultButton( ok );
        
        m_AlertManager = amgr;
        m_Parent = parent;
        
        // The sender panel is built first because the recipients panel takes it as a constructor
        // argument.
        m_MailServerPanel = new EmbeddedAlertMailServerPanel( m_Parent,
            m_AlertManager );
        m_EmailPanel = new EmbeddedAlertEmailPanel( parent, 
            whichDomain, m_AlertManager, m_MailServerPanel );
        m_EmailPanel.setBorder( 
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), 
                Resource.getString( "RECIPIENTS" ) ) );
        m_MailServerPanel.setBorder( 
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),            
                Resource.getString( "SENDER" ) ) );

        cp.setLayout( new GridBagLayout() );
        // Both panels sit left-aligned in one column, sender above recipients, each with a 12
        // pixel gap above it.
        gbc.insets = new Insets( 12, 0, 0, 0 );
        gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.WEST;
        cp.add( m_MailServerPanel, gbc );
        
        gbc.gridy = 1;
        gbc.insets = new Insets( 12, 0, 0, 0 );
        cp.add( m_EmailPanel, gbc );

        // The content panel's minimum and maximum are pinned to its preferred size so the dialog
        // does not stretch or shrink it.
        cp.setMinimumSize( cp.getPreferredSize() );
        cp.setMaximumSize( cp.getPreferredSize() );
        
	// Widens the sender box to the recipients box's preferred width while keeping its own height,
	// so the two titled borders line up.
	m_MailServerPanel.setPreferredSize( 
            new Dimension( 
                (int)m_EmailPanel.getPreferredSize().getWidth(),
                (int)m_MailServerPanel.getPreferredSize().getHeight() ) );

        
        cp.setOpaque( false );
        cp.setHelpString( "faq_tools_settings" );
        cp.setFocusedComponent( m_MailServerPanel.getInitialFocusComponent() );
        setContentPanel( cp );
        
        // Routes the edit-contact hyperlink to actionPerformed below.
        m_MailServerPanel.addListenerForContactButton( this );
    }

    /**
     *  Overrides the DialogPanel.commit() method.
     */
    public boolean commit()
    {
	// The sender panel check runs before the base commit; on invalid input this returns false and
	// the base commit never starts.
	if ( doMailServerPanelCommit() )
	{
	    return super.commit();
	}
	return false;
    }

    /**
     *  Overrides DialogPanel.close() to handle email dialog cancellation.
     */
    public void close()
    {
	// Unless a save with changes has happened, closing, Cancel included, calls handleCancelButton
	// so the sender panel drops its edits.
	if ( m_EmailRevertChanges )
	{
	    m_MailServerPanel.handleCancelButton();
	}
	super.close();
    }

    /**
     * Handle Actions from the contact button
     * 
     */

    public void actionPerformed( ActionEvent e )
    {
        // The contact editor is a fresh panel holding copies of the current contact state, shown
        // in its own dialog. Every event, this one included, then goes to the base class so the
        // standard buttons keep working.
        if ( e.getActionCommand() == EmbeddedAlertMailServerPanel.EDIT_CONTACT_ACTION )
        {
            final ContentPanel cp = m_MailServerPanel.getContactPanel();
            final DialogPanel d = new DialogPanel( 2, cp, 
                false );
            d.setTitle( Resource.getString( 
                "EDIT_CONTACT_INFO_DIALOG_TITLE" ) );
            d.showDialog( m_Parent, true );
        }
        super.actionPerformed( e );
    }
    
    /**
     *  Implements the abstract method that commits the settings to 
     *  the data store.
     */
    public void performCommitAction() throws Exception
    {
	// The && short-circuits, so recipient settings are saved only if the mail server step
	// succeeded. Example: only a recipient was added, so mailServerCommitAction returns true
	// untouched and emailSettingsCommitAction saves and clears m_NoChangesMade; the saved message
	// appears and revert is turned off. If neither panel changed, both return true, the flag stays
	// set and the not-saved message appears. A false from either step shows no confirmation.
	if ( mailServerCommitAction() && emailSettingsCommitAction() )
	{
	    if ( m_NoChangesMade )
	    {
		displayEmbeddedMessageBox( 
		    Resource.getString( "ALERTS_CONFIRM_NOT_SAVED" ),
		    "" );
	    } else
	    {
		m_EmailRevertChanges = false;
		displayEmbeddedMessageBox( 
		    Resource.getString( "ALERTS_CONFIRM_SAVED" ),
		    "" );
	    }
	}
    }

    public void displayError( Exception e )
    {
        // The sender panel is reverted for every error, before the message is chosen.
        m_MailServerPanel.handleCancelButton();
        // An unknown SMTP host, which setMailServerGlobalValues may throw, gets its own message,
        // and focus returns to the server field once the box closes; other errors use the base
        // display.
        if ( e instanceof UnknownHostException )
        {
            MessageBox mb = new MessageBox( m_Parent, 
                Resource.getString( "ALERT_GLOBAL_SETTINGS_TITLE" ),
                Resource.getString( "SMTP_MAILSERVER_UNKNOWNHOST" ),
                2, 4, 10 );
            mb.setVisible( true );
            mb.addWindowListener(
                new WindowAdapter()
                {
                    public void windowClosed( WindowEvent e )
                    {
                        m_MailServerPanel.mailServerRequestFocus();
                    }
                }
            );
        }
        else
        {
            super.displayError( e );
        }
    }
    
    private boolean doMailServerPanelCommit()
    {
	final MessageBox
	    mb = null;

	// Close-on-success is turned off here; the dialog is closed later from the windowClosed
	// handlers of the message boxes in EmbeddedAlertDialogPanel.
	setCloseOnSuccess( false );
	// On invalid sender data the user is told, focus moves to the empty field once the box closes,
	// and false stops the commit.
	if ( !m_MailServerPanel.validateData() )
	{
	    final MessageBox
		messageBox = new MessageBox(
		    getParentWindow(),
		    Resource.getString( "SENDER_SETTINGS_MSGBOX_TITLE" ),
		    Resource.getString( "SENDER_SETTINGS_MSGBOX_TEXT" ),
		    2, 4, 10 );

	    messageBox.addWindowListener( 
		new WindowAdapter()
		{
		    public void windowClosed( WindowEvent e )
		    {
			m_MailServerPanel.setFocusOnEmptyField();
		    }
		}
	    );
	    messageBox.setVisible( true );
	    return false;
	}
        return true;
    }
    
    private boolean emailSettingsCommitAction()
    {
	setCloseOnSuccess( false );
	// With no recipient changes nothing is written, and the step counts as a success without
	// touching m_NoChangesMade.
	if ( !m_EmailPanel.isDataChanged() )
	{
	    return true;
	}
	try
	{
	    m_EmailPanel.saveData( true );
	    m_NoChangesMade = false;
	    return true;
	}
	catch ( DataStoreException dse )
	{
	    // A store failure shows a data store error that later closes the dialog; returning false
	    // suppresses the confirmation box.
	    handleDataStoreException( dse );
	    return false;
	}	
    }

    private boolean mailServerCommitAction() throws Exception
    {
	// Unchanged server settings count as a success with nothing written.
	if ( !m_MailServerPanel.isDataChanged() )
	{
	    return true;
	}

	// An UnknownHostException from setMailServerGlobalValues is not caught here and leaves
	// performCommitAction through its throws clause; only a DataStoreException from
	// setAlertGlobals is handled locally.
	if ( m_MailServerPanel.setMailServerGlobalValues() )
	{
	    try
	    {
		m_AlertManager.setAlertGlobals();
                m_NoChangesMade = false;
                return true;
	    }
	    catch ( DataStoreException dse )
	    {
		handleDataStoreException( dse );
		return false;
	    }
	}
	else
	{
	    // When the values are not accepted, focus is reset on the event thread after the current
	    // event finishes, and false stops the recipient step.
	    SwingUtilities.invokeLater(
		new Runnable()
		{
		    public void run()
		    {
			m_MailServerPanel.setInitialFocus();
		    }
		}
	    );
	    return false;
	}
    }
}
