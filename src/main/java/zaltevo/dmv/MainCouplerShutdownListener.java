package zaltevo.dmv;

import zaltevo.dmv.internal.DeviceCouplerShutdownEvent;
import zaltevo.dmv.internal.DeviceCouplerShutdownListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.shared.DeviceCoupler;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * A <code>MainCouplerShutdownListener</code> is responsible for
 * showing an error dialog when the <code>DeviceCoupler</code>'s
 * connection to the storage array is shut down.  We listen for
 * a <code>DeviceCouplerShutdownEvent</code> from a
 * <code>SADeviceNode</code> instance.
 */
public class MainCouplerShutdownListener implements DeviceCouplerShutdownListener
{
  Window m_MainScreen;

  /**
   * Constructs a <code>MainCouplerShutdownListener</code> for
   * <code>mainScreen</code> and registers it with <code>nodeProvider</code>.
   *
   * @param mainScreen is the DMV main screen window.
   * @param nodeProvider is the object whose state events that we are
   * listening to.
   */
  public MainCouplerShutdownListener( Window mainScreen, NodeProvider nodeProvider )
  {
    m_MainScreen = mainScreen;
    // The listener registers itself, so creating one is enough to start receiving shutdown events.
    nodeProvider.addDeviceCouplerShutdownListener(this);
  }

  /**
   * Brings up the controller shutting down message and shuts down
   * the coupler.
   */
  public void deviceCouplerShutdown( DeviceCouplerShutdownEvent sdse)
  {
    SADeviceNode saDeviceNode = (SADeviceNode)sdse.getSource();
    DeviceCoupler oldCoupler = sdse.getDeviceCoupler();

    Trace.printf(21,
                 "DeviceCouplerShutdownEvent received for %s\n",
                 saDeviceNode.getName());

    if(oldCoupler.isManagementAppRunning())
    {
      Runnable msgBox =
        new ShutdownMsgBoxRunnable( saDeviceNode, oldCoupler,
                                    sdse.isNewManagementClassAvailable(), sdse );
      // The dialog is built and shown on the Swing event thread, not on the thread that fired the
      // event.
      SwingUtilities.invokeLater(msgBox);
    }
    else
    {
        oldCoupler.shutdown();
    }
  }

  private class ShutdownMsgBoxRunnable implements Runnable
  {
    SADeviceNode m_StorageArray;
    DeviceCoupler m_OldCoupler;
    boolean m_HasManagementClass;
    DeviceCouplerShutdownEvent m_DeviceCouplerShutdownEvent;


    public ShutdownMsgBoxRunnable( SADeviceNode saNode, DeviceCoupler oldCoupler,
                                   boolean hasManagementClass,
                                   DeviceCouplerShutdownEvent dcsevt )
    {
      m_StorageArray = saNode;
      m_OldCoupler = oldCoupler;
      m_HasManagementClass = hasManagementClass;
      m_DeviceCouplerShutdownEvent = dcsevt;
    }

    public void run()
    {
      Trace.printf(21,
                   "MainCouplerShutdownListener opening msg box for %s\n",
                   m_StorageArray.getName());

      // Disable the main screen while the message box is shown
      m_MainScreen.setEnabled(false);

      Object[] arguments = { m_StorageArray.getName() };
      ShutdownMsgBox shutdownMsg;

      // A lockdown indication gets its own message; otherwise the message
      // depends on whether a new management class is available
      if(m_DeviceCouplerShutdownEvent.getShutdownCause() != null &&
         m_DeviceCouplerShutdownEvent.getShutdownCause().getIndicationEventType() == 8 )
      {
        if(m_DeviceCouplerShutdownEvent.getShutdownCause().isLockedDown())
        {
          shutdownMsg = new ShutdownMsgBox( m_MainScreen,
                                            MessageFormat.format(SalsaResource.getString("MESSAGE_CONTROLLER_IN_LOCKDOWN"),
                                                                 arguments), m_OldCoupler );
        }
        else
        {
          shutdownMsg = new ShutdownMsgBox( m_MainScreen,
                                            MessageFormat.format(SalsaResource.getString("MESSAGE_CONTROLLER_LOCKDOWN_RESOLVED"),
                                                                 arguments), m_OldCoupler );
        }
      }
      else if(m_HasManagementClass)
      {
        shutdownMsg = new ShutdownMsgBox( m_MainScreen,
                                          MessageFormat.format(SalsaResource.getString("MESSAGE_SHUTDOWN_SAM"),
                                                               arguments), m_OldCoupler );
      }
      else
      {
        shutdownMsg = new ShutdownMsgBox( m_MainScreen,
                                          MessageFormat.format(SalsaResource.getString("MESSAGE_SHUTDOWN_SAM_NOT_AVAILABLE"),
                                                               arguments), m_OldCoupler );
      }
      // Pop the selected dialog up (or in front)
      shutdownMsg.setVisible(true);
      // Only runs after setVisible returns, so the main screen stays disabled while a blocking
      // dialog is open.
      m_MainScreen.setEnabled(true);
    }
  }

  private class ShutdownMsgBox extends MessageBox
  {
    private DeviceCoupler m_OldCoupler;

    public ShutdownMsgBox( Window parent, String message,
                           DeviceCoupler oldCoupler )
    {
      super( parent, SalsaResource.getString("TITLE_SHUTDOWN_SAM"),
             message, 2,
             4, 10 );

      m_OldCoupler = oldCoupler;
    }

    /**
     * Closing the dialog, by any route that reaches closeWindow, is what starts the coupler
     * shutdown.
     */
    protected void closeWindow()
    {
      super.closeWindow();

      Trace.println(21,
                    "MainCouplerShutdownListener creating task to shut down old coupler");
      // Shutdown the old coupler (in a background task)
      new ShutdownCouplerTask( m_OldCoupler ).start();
    }
  }

  private class ShutdownCouplerTask extends BackgroundTask
  {
    DeviceCoupler m_OldCoupler;

    public ShutdownCouplerTask( DeviceCoupler oldCoupler )
    {
      super(null);
      m_OldCoupler = oldCoupler;
    }

    public void performOp() throws Exception
    {
      Trace.println(21,
                    "MainCouplerShutdownListener shutting down old coupler");

      m_OldCoupler.shutdown();
    }
  }
}
