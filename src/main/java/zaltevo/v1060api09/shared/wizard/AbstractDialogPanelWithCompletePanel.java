package zaltevo.v1060api09.shared.wizard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;

/**
 * A DialogPanel that asks for confirmation before it commits: OK checks the data, then shows the
 * subclass's confirmation dialog, and the commit runs when that dialog is closed with Yes or OK.
 */
public abstract class AbstractDialogPanelWithCompletePanel extends DialogPanel
{
    public AbstractDialogPanelWithCompletePanel(int buttonSet, boolean embedded)
    {
        super(buttonSet, embedded);
    }

    /**
     * Creates the dialog that asks the user to confirm the commit; it is shown by this class.
     */
    protected abstract ParentModalDialog createConfirmationDialog();

    public boolean commit()
    {
        // This replaces DialogPanel.commit, so invalid data here leave the response as it was.
        if (getContentPanel() != null && !getContentPanel().isDataValid())
        {
            return false;
        }
        final ParentModalDialog dialog = createConfirmationDialog();
        // windowClosed fires only when the dialog is disposed. A confirmation dialog that is only
        // hidden never runs the commit.
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                if (isConfirmed(dialog))
                {
                    runCommitAction();
                }
            }
        });
        dialog.setVisible(true);
        // true means only that the confirmation was shown. The commit runs later, if at all, when
        // the dialog closes.
        return true;
    }

    private static boolean isConfirmed(ParentModalDialog dialog)
    {
        if (!(dialog instanceof MessageBox))
        {
            // Any dialog other than a MessageBox counts as confirmed when it closes.
            return true;
        }
        int response = ((MessageBox)dialog).getResponse();
        return response == MessageBox.YES_RESPONSE || response == MessageBox.OK_RESPONSE;
    }
}
