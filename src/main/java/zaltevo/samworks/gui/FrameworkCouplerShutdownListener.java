/*
 * Reacts to a storage array's device coupler being shut down. It tells the user, tears down the
 * old coupler and clears the cached coupler and service on the matching framework device, so that
 * a new coupler is created on next use. If the shutdown concerns the currently selected framework
 * device, a message box is queued on the Swing event thread. The kind of box depends on the
 * shutdown cause and on whether a new management class is available. The shutdown handler writes
 * m_FrameworkDevice, and the box's closeWindow reads it later.
 */
package zaltevo.samworks.gui;

import zaltevo.dmv.internal.DeviceCouplerShutdownEvent;
import zaltevo.dmv.internal.DeviceCouplerShutdownListener;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.samworks.engine.FrameworkDevice;
import zaltevo.samworks.uiframework.ActionHandlerFramework;
import zaltevo.shared.DeviceCoupler;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;

public class FrameworkCouplerShutdownListener implements DeviceCouplerShutdownListener
{

	/**
	 * Supplies the action handler model and is the parent window of the message boxes, which
	 * disable it while they are open.
	 */
	ActionHandlerFramework m_Framework;
	ComboBoxModel m_ActionHandlerModel;
	/**
	 * Overwritten on every event with the selected item, and read by ShutdownMsgBox.closeWindow
	 * when the refresh box closes, so it refers to whatever device the latest event selected.
	 */
	FrameworkDevice m_FrameworkDevice;
	SADeviceNode m_StorageArray; 

	public FrameworkCouplerShutdownListener(ActionHandlerFramework framework) {
		m_Framework = framework;
	}

	public void deviceCouplerShutdown(DeviceCouplerShutdownEvent event)
    {
		SADeviceNode current = null;
		SADeviceNode treeItem = null;
		FrameworkDevice curActionHandler = null;
        // The event source is expected to be the storage array node whose coupler shut down; any
        // other type fails this cast.
        m_StorageArray = (SADeviceNode) event.getSource();
        DeviceCoupler coupler = event.getDeviceCoupler();

        if(Trace.isTracing(21))
        {
            Trace.printf(21, "DeviceCouplerShutdownEvent received for %s\n", m_StorageArray.getName());
        }

		m_ActionHandlerModel = m_Framework.getActionHandlerModel();
        m_FrameworkDevice = (FrameworkDevice)m_ActionHandlerModel.getSelectedItem();

        // get the storage array of the selected framework device
        if (m_FrameworkDevice.getFrameworkDeviceType() == 1)
		{
            // Only framework devices of type 1 carry a storage array node; for every other type
            // current stays null and no message box is shown.
            current = (SADeviceNode) m_FrameworkDevice.getDeviceNode();
		}

		// Do we have the right storage array?
		if (current != null && m_StorageArray.equals(current))
		{
            // invokeLater defers the box to the Swing event thread, so the rest of this method
            // (coupler shutdown and clearing) finishes before the user sees anything.
            SwingUtilities.invokeLater(
                new ShutdownMsgBoxRunnable(
                    m_StorageArray, event.isNewManagementClassAvailable(), event));
                    		
			// Marked right away, independently of when the queued box is shown or closed.
			m_FrameworkDevice.setFirmwareChanged();
		}

        // close old device coupler and force creation of a new one
		coupler.shutdown();
        
		//
		// Since we have shutdown the DeviceCoupler, find the FrameworkDevice
		// of the same storage array and clear its device coupler and service.
		// This forces the new device coupler to be created.
		//
		for (int i = 0; i < m_ActionHandlerModel.getSize(); i++)
		{
			// The loop stops at the first type 1 handler whose node equals the shutting-down array
			// and keeps it in curActionHandler.
			FrameworkDevice handler = (FrameworkDevice)m_ActionHandlerModel.getElementAt(i);

			if (handler.getFrameworkDeviceType() == 1)
			{
				treeItem = (SADeviceNode) handler.getDeviceNode();
	        }
			
			if (treeItem != null)
			{
				if(m_StorageArray.equals(treeItem))
				{
					curActionHandler = handler;
					break;
				}
			}

		}
		
		if (curActionHandler != null)
		{
			// Clearing the coupler and service makes the device build a new coupler the next time
			// one is needed. When no handler matches, nothing is cleared.
			curActionHandler.clearDeviceCouplerAndService();
		}
    }

    private class ShutdownMsgBox extends MessageBox {
        private String m_Title;

		public ShutdownMsgBox(Window parent, String title, String message)
		{
			super(parent, title, message, 2, 4, 10);
            m_Title = title;
		}

		/**
		 * Closes the box first. Only the box titled with the refresh-needed title then reactivates
		 * the framework device; the lockdown and incompatible boxes just close.
		 */
		protected void closeWindow()
		{
            // close the message box
			super.closeWindow();

			// The choice of box is recovered by comparing the title with the resource string, so
			// the title and this check must use the same resource key.
			if (m_Title.equals(Resource.getString("TITLE_SHUTDOWN_FRAMEWORK_NEED_REFRESH")))
			{
				m_FrameworkDevice.activate();
			}
		}
    }

    private class ShutdownMsgBoxRunnable implements Runnable {
        /**
         * Shadows the outer field of the same name, so the name in the box comes from the node
         * captured when the runnable was queued.
         */
        SADeviceNode m_StorageArray;
        boolean m_HasManagementClass = false;
        DeviceCouplerShutdownEvent m_DeviceCouplerShutdownEvent;
        
        public ShutdownMsgBoxRunnable(
            SADeviceNode storageArray, boolean hasManagementClass, 
            DeviceCouplerShutdownEvent deviceCouplerShutdownEvent)
        {
            m_StorageArray = storageArray;
            m_HasManagementClass = hasManagementClass;
            m_DeviceCouplerShutdownEvent = deviceCouplerShutdownEvent;
        }
        
        public void run()
        {
            if (Trace.isTracing(21))
            {
                Trace.printf(
                    21, 
                    "FrameworkCouplerShutdownListener opening msg box for %s\n", 
                    m_StorageArray.getName());
            }
            
            //
            // Prevent multiple dialogs
            m_Framework.setEnabled(false);
            
            // The single argument fills the array name into each message pattern.
            Object args[] = { m_StorageArray.getName() };
        
            // If the shutdown was caused by a lockdown indication, we need to present
            // the MessageBox telling whether the device is in lock down or not
            ShutdownMsgBox msgBox;
            // The null check keeps shutdowns with no recorded cause away from getShutdownCause()
            // calls. Only an indication of event type 8 leads to the lockdown boxes; every other
            // cause goes to the management class check.
            if (m_DeviceCouplerShutdownEvent.getShutdownCause() != null && 
                m_DeviceCouplerShutdownEvent.getShutdownCause().getIndicationEventType() == 8)
            {
                if(m_DeviceCouplerShutdownEvent.getShutdownCause().isLockedDown())
                {
                    // show we have been locked down
                    msgBox = new ShutdownMsgBox( 
                        m_Framework,
                        Resource.getString("TITLE_CONTROLLER_IN_LOCKDOWN"),
                        MessageFormat.format(
                            Resource.getString("MESSAGE_CONTROLLER_IN_LOCKDOWN"), 
                            args));
                }
                else
                {
                    // show that a previously disconnected device is now unlocked
                    msgBox = new ShutdownMsgBox( 
                        m_Framework,
                        Resource.getString("TITLE_CONTROLLER_LOCKDOWN_RESOLVED"),
                        MessageFormat.format(
                            Resource.getString("MESSAGE_CONTROLLER_LOCKDOWN_RESOLVED"), 
                            args));
                }
            }
            else if (m_HasManagementClass)
            {
                // Reached when a new management class is available. This is the only box whose
                // closing reactivates the device.
                msgBox = new ShutdownMsgBox( 
                    m_Framework,
                    Resource.getString("TITLE_SHUTDOWN_FRAMEWORK_NEED_REFRESH"),
                    MessageFormat.format(
                        Resource.getString("MESSAGE_SHUTDOWN_FRAMEWORK_NEED_REFRESH"), 
                        args));
            }
            else
            {
                // The fallback when the cause is not a lockdown indication and no new management
                // class is available.
                msgBox = new ShutdownMsgBox( 
                    m_Framework,
                    Resource.getString("TITLE_SHUTDOWN_FRAMEWORK_MANAGEMENT_SOFTWARE_INCOMPATIBLE"),
                    MessageFormat.format(
                        Resource.getString("MESSAGE_SHUTDOWN_FRAMEWORK_MANAGEMENT_SOFTWARE_INCOMPATIBLE"), 
                        args));
            } 
            msgBox.setVisible(true);
            // The framework is enabled again only after setVisible returns.
            m_Framework.setEnabled(true);
        }
    }
}
