/*
 * Base for the embedded alert dialogs: subclasses supply performCommitAction, and this class
 * offers helpers that report a data store failure or a completion message. Both helpers post their
 * work with SwingUtilities.invokeLater so the boxes are built on the event thread. Both also close
 * the dialog once their box is dismissed.
 */
package zaltevo.samworks.alerts;

import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.DataStoreException;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.MessageBoxEmbedded;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

abstract class EmbeddedAlertDialogPanel 
    extends DialogPanel
{
    public EmbeddedAlertDialogPanel (
        int dialogType, 
        ContentPanel contentPanel, 
        boolean isParentModal )
    {
        super( dialogType, contentPanel, isParentModal );
    }
    
    public EmbeddedAlertDialogPanel ( 
        int dialogType, 
        boolean isParentModal )
    {
        super( dialogType, isParentModal );
    }
    
    public abstract void performCommitAction() throws Exception;
    
    public final void passwordCancel()
    {
	// Only writes a trace line when tracing is on; it changes no state.
	if( Trace.isTracing(79) )
	{
	    Trace.println(79, 
                "Received a Password Cancel call in the BackgroundTask for setting Alerts Settings into the AlertManager. This method should never be reached." );
        }
    }
    
    public final void handleDataStoreException( final DataStoreException dse )
    {
	SwingUtilities.invokeLater(
	    new Runnable()
	    {
		public void run()
		{
		    String message = null;
		    Object[] messageArgument = new Object[ 2 ];
		    if( Trace.isTracing(79) )
		    {
			Trace.println(79, "Error trying to save the Alert settings to the" +
			    "DataStore.\n" + dse.toString() );
		    }
		    // The error text is a formatted resource string whose first two arguments are the data
		    // store file name and its backup name.
		    messageArgument[ 0 ] = DmvDataStore.getFileName();
		    messageArgument[ 1 ] = DmvDataStore.getBackupFileName();

		    message = MessageFormat.format( Resource.getString(
			"DATA_STORE_ERROR" ), messageArgument );
		    final MessageBox messageBox =
			new MessageBox( null,
			SalsaResource.getString( "TITLE_DATASTORE_WRITE_ERROR" ),
			message, 18, 4,
			10 );

		    // Dismissing the error box closes the whole dialog, so no confirmation follows a
		    // failed save.
		    messageBox.addWindowListener( 
			new WindowAdapter()
			{
			    public void windowClosed( WindowEvent e )
			    {
				close();
			    }
			}
		    );
		    messageBox.setVisible( true );
		}
	    }
	);
    }
    
    protected final void displayEmbeddedMessageBox( final String text, 
        final String helpString )
    {
	SwingUtilities.invokeLater(
	    new Runnable()
	    {
		public void run()
		{
                    final MessageBoxEmbedded mmb = new MessageBoxEmbedded(  
                        getParentWindow(),  text, 4, 10 );
                    mmb.setHelpString( helpString );

		    mmb.addWindowListener( 
			new WindowAdapter()
			{
			    public void windowClosed( WindowEvent e )
			    {
                                close();
			    }
			}
		    );
       
                    // The box is shown inside this dialog as a child rather than as a separate
                    // window. Its card name is set after showChild, and closing it closes the
                    // dialog.
                    showChild( mmb, null, false );
                    mmb.setCardName( Resource.getString( 
                        "ALERT_CHANGE_COMPLETE" ) );
		}
	    }
	);
    }

}
