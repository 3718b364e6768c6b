package zaltevo.v1060api09.shared;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JFrame;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.BackgroundTaskAdapter;
import zaltevo.v1060api09.sam.util.ExceptionHandler;

/**
 * Turns the identification (locate) lights of a storage array or of one of its controllers on,
 * and all of them off. While the lights are on a message says so; closing it turns them off.
 * The array is called on a background thread; a failure is shown to the user.
 */
public class Locate implements UserInterfaceConstants
{
    private Window m_Parent;
    private StorageArrayFacade m_Facade;

    public Locate(JFrame parent, StorageArrayFacade facade)
    {
        m_Parent = parent;
        m_Facade = facade;
    }

    /**
     * Turns on the lights of the whole array.
     */
    public void locateStorageArray() throws ManagementOperationFailedException
    {
        // The name is read on the calling thread. If that fails, the exception goes to the caller
        // and no task starts.
        final String name = m_Facade.getStorageArrayInfo().getUserAssignedLabel();
        new LocateTask()
        {
            public void performOp() throws Exception
            {
                m_Facade.startSAIdentification();
            }

            // Runs only after the lights are on. On failure handleException shows the error and no
            // message opens.
            public void success()
            {
                showLocating(MessageFormat.format(SharedResource.getString("LOCATE_ARRAY_TEXT"), new Object[] {name}));
            }
        }.start();
    }

    /**
     * Turns on the light of one controller.
     */
    public void locateController(final ControllerInfo controller)
    {
        new LocateTask()
        {
            public void performOp() throws Exception
            {
                m_Facade.startControllerIdentification(controller);
            }

            public void success()
            {
                // The controller is named by its slot.
                showLocating(MessageFormat.format(SharedResource.getString("LOCATE_CONTROLLER_TEXT"),
                    new Object[] {ControllerInfo.getControllerSlotName(controller.getSlot())}));
            }
        }.start();
    }

    /**
     * Turns off every identification light of the array: of the array, its controllers and drives.
     */
    public void stopAllIndications()
    {
        // Also runs when a locate message closes. It turns off every light, not only the one that
        // message reported.
        new LocateTask()
        {
            public void performOp() throws Exception
            {
                m_Facade.stopIdentification();
            }
        }.start();
    }

    /**
     * Shows that the lights are on; when the message is closed they are turned off.
     */
    private void showLocating(String text)
    {
        MessageBox box = new MessageBox(m_Parent, SharedResource.getString("TITLE_LOCATE"), text, INFORMATION_MESSAGE,
                                        OK_BUTTON, FIRST_BUTTON_DEFAULT);
        // The box blocks only its parent and setVisible returns at once. So the lights go off in
        // windowClosed, which the box sends when it is disposed.
        box.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                stopAllIndications();
            }
        });
        box.setVisible(true);
    }

    /**
     * A task of this class: it needs no password and shows its failure to the user.
     */
    private abstract class LocateTask extends BackgroundTaskAdapter
    {
        LocateTask()
        {
            super(m_Parent);
        }

        /**
         * By default nothing is shown on success, as for stopAllIndications.
         */
        public void success()
        {
        }

        public void passwordCancel()
        {
        }

        public void handleException(Exception e)
        {
            // A failure of the array gets the facade's error dialog. Any other exception is shown
            // by its text under the locate title.
            if (e instanceof ManagementOperationFailedException)
            {
                ExceptionHandler.showDialog(m_Parent, (ManagementOperationFailedException) e, m_Facade);
            }
            else
            {
                ExceptionHandler.showDialog(m_Parent, e, e.toString(), SharedResource.getString("TITLE_LOCATE"), m_Facade, null);
            }
        }
    }
}
