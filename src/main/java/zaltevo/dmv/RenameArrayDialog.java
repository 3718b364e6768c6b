/*
 * Shows a dialog in which the user enters a new name for a storage array node, and applies that
 * name on commit. The constructor builds a content panel that shares a one-entry map with this
 * dialog. performCommitAction reads the name from that map and hands it to a TALPArrayManager made
 * for the node. close releases that manager's facade, if one exists, before the base class closes
 * the dialog, and the confirmation box closes this dialog for one particular response.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;
import zaltevo.v1060api09.shared.RenameStorageArrayContentPanel;
import zaltevo.v1060api09.shared.wizard.AbstractDialogPanelWithCompletePanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.UIManager;

/**
 * RenameArrayDialog provides methods to allow easy display of a array name panel in a
 * dialog.
 */
public class RenameArrayDialog extends AbstractDialogPanelWithCompletePanel
{
    private static final String HELPTOPIC = "rename_sa";

    private SADeviceNode m_Node;
    private TALPArrayManager m_ArrayManager;
    /**
     * Shared with the content panel; performCommitAction reads the entered name from its "Name"
     * key.
     */
    private HashMap m_DataModel = new HashMap( 1 );
    private RenameStorageArrayContentPanel m_ContentPanel;

    /**
     * Public constructor.
     *
     * @param node -
     *            The storage array node to rename.
     * @param hb -
     *            The help broker for the help button.
     */
    public RenameArrayDialog( SADeviceNode node, HelpBroker hb )
    {
        super( 2, false );
        m_Node = node;
        setTitle( SalsaResource.getString( "TITLE_RENAME_ARRAY" ) );
        addHelpButton( hb );
        String name = m_Node.getName();
        // A node that carries the localized unnamed placeholder starts with an empty field, so the
        // placeholder is not offered as an editable name.
        if ( name.equals( SalsaResource.getString( "NODE_UNNAMED_NAME" ) ) )
            name = "";
        m_ContentPanel = new RenameStorageArrayContentPanel( m_DataModel, name, true );
        m_ContentPanel.setHelpString( HELPTOPIC );
        setContentPanel( m_ContentPanel );
    }

    /**
     * Renames the storage array to the name entered in the content panel.
     */
    public void performCommitAction() throws Exception
    {
        String newName = (String) m_DataModel.get( "Name" );
        // A new manager is made for each commit and kept in the field so that close can release
        // its facade later.
        m_ArrayManager = new TALPArrayManager( m_Node );
        try
        {
            m_ArrayManager.nameStorageArray( newName );
        }
        catch ( ClassNotFoundException cnfe )
        {
            // A ClassNotFoundException during the rename is reported through the manager, with the
            // dialog's owner as parent, and is not rethrown.
            m_ArrayManager.displayClassNotFoundException( getOwner() );
        }
    }

    protected void handleException( Exception e )
    {
        // Any exception handed here closes the dialog, and close in turn releases the manager's
        // facade.
        close();
    }

    protected void displayError( Exception e )
    {
        // An InvocationTargetException is kept from the base class error display; every other
        // exception is passed on to it.
        if ( !( e instanceof InvocationTargetException ) )
            super.displayError( e );
    }

    public void close()
    {
        // m_ArrayManager stays null until performCommitAction runs, so closing before any commit
        // skips the release.
        if ( m_ArrayManager != null )
            m_ArrayManager.releaseStorageArrayFacade();
        super.close();
    }

    /**
     * Creates the confirmation dialog.
     *
     * @return ParentModalDialog - the dialog to display.
     */
    protected ParentModalDialog createConfirmationDialog()
    {
        final MessageBox dialog = new MessageBox( getParentWindow(), SalsaResource.getString( "TITLE_NAME_ARRAY" ),
                SalsaResource.getString( "MESSAGE_NAME_ARRAY_WARN" ), UIManager.getIcon( "OptionPane.warningIcon" ),
                8, 11 );

        dialog.addWindowListener( new WindowAdapter()
        {
            public void windowClosed( WindowEvent e )
            {
                // Runs after the message box has closed; this dialog closes only when the box's
                // response is 16, and any other response leaves it open.
                if ( dialog.getResponse() == 16 )
                    close();
            }
        } );

        return dialog;
    }

}
