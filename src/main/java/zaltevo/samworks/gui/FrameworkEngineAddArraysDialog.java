package zaltevo.samworks.gui;

import zaltevo.dmv.AddDeviceUI;
import zaltevo.dmv.AutoDiscoveryThread;
import zaltevo.dmv.DMVProgressBar;
import zaltevo.dmv.DMVProgressLabel;
import zaltevo.dmv.MainViewProgress;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.TALPAddArraysDialog;
import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.shared.UserInterfaceConstants;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;
import javax.swing.JButton;

/**
 * Add-arrays dialog that also listens to domain changes itself, so that a newly added device is
 * selected in the framework window.
 */
public class FrameworkEngineAddArraysDialog extends TALPAddArraysDialog implements ActionListener, DomainChangeListener
{

	private static final String BUNDLE_NAME = "zaltevo.samworks.gui.CustomDmvStrings"; //$NON-NLS-1$
	private HelpBroker m_HelpBroker;
	private NodeProvider m_NodeProvider;
	private Window m_Parent;
	public FrameworkEngineAddArraysDialog(Window parent, 
	        	NodeProvider nodeProvider, 
	        	HelpBroker helpBroker)
	{
		// The two nulls are passed to the superclass as they stand.
		super(parent, nodeProvider, null, null, helpBroker);
		m_Parent = parent;
		m_NodeProvider = nodeProvider;
		m_HelpBroker = helpBroker;
		// AddArraysDialog has already added itself as a DomainChangeListener
		// to the NodeProvider.  However, this does not do quite 
		// everything in the context of the samworks application.  Therefore
		// we want to differentiate and intercept some of the events
		// that occur from adding a device.
		m_NodeProvider.addDomainChangeListener(this);
	}

	/**
	 * The discovery thread is started before the modal dialog is shown, so it runs while the
	 * dialog blocks the caller. It reports its progress through the panel.
	 */
	public void initiateAutoDiscovery()
    {
		AutoDiscoveryProgressDialogPanel dialogPanel = new AutoDiscoveryProgressDialogPanel(m_Parent);
		dialogPanel.setTitle(zaltevo.samworks.gui.Resource.getString("ADD_DEVICE_AUTOMATIC"));

		// The thread reports its progress and completion to the dialog panel
		AutoDiscoveryThread discoveryThread =
			new AutoDiscoveryThread(dialogPanel, m_NodeProvider);
		discoveryThread.start();
		dialogPanel.showDialog(m_Parent, true);
	}

	/**
	 * Progress panel for auto discovery. Its close button stays disabled until operationComplete
	 * is called.
	 */
	private class AutoDiscoveryProgressDialogPanel extends DialogPanel
		implements MainViewProgress, UserInterfaceConstants
	{
		private JButton mi_CloseButton;
		private DMVProgressLabel mi_ProgressLabel = new DMVProgressLabel();
		private DMVProgressBar mi_ProgressBar;
		private Window mi_Parent;

		/**
		 * Trailing spaces widen the label so the initial text leaves room for longer progress
		 * text.
		 */
		private static final String PAD = "            ";

		private static final int BAR_WIDTH = 100;
		private static final int BAR_HEIGHT = 25;

		/**
		 * Creates a dialog panel that is used as the content window for the
		 * auto discovery progress dialog.
		 * 
		 * @param parent
		 *            The window that is the parent window used to display the
		 *            auto discovery dialog.
		 */
		public AutoDiscoveryProgressDialogPanel(Window parent)
		{
			// Setup order matters: the close button must be created before it is made the default
			// button and default focus.
			super(6, false);

			mi_Parent = parent;
			mi_CloseButton = createButton(CLOSE_LABEL, CLOSE_MNEMONIC);
			setDefaultButton(CLOSE_LABEL);
			setDefaultFocus(CLOSE_LABEL);
			// Disabled so that the dialog cannot be closed until discovery reports completion.
			mi_CloseButton.setEnabled(false);

			ContentPanel contentPanel = new ContentPanel(false);
			contentPanel.setLayout(new GridBagLayout());

			mi_ProgressBar = new DMVProgressBar(new Dimension(BAR_WIDTH,
					BAR_HEIGHT));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(12, 12, 6, 12);
			contentPanel.add(mi_ProgressBar, gbc);

			mi_ProgressLabel.setText(SalsaResource
					.getString("GUI_DISCOVERY_PERFORMING_AUTO_DISCOVERY")
					+ PAD);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 12, 18, 12);
			contentPanel.add(mi_ProgressLabel, gbc);

			setContentPanel(contentPanel);
		}

	
		/**
		 * Gets the progress bar.
		 * 
		 * @return The progress bar shown in the dialog.
		 */
		public DMVProgressBar getProgressBar()
		{
			return mi_ProgressBar;
		}
		
		/**
		 * Gets the label used to show the progress text.
		 * 
		 * @return The DMVProgressLabel shown in the dialog.
		 */
		public DMVProgressLabel getProgressLabel(){
			return mi_ProgressLabel;
		}

		/**
		 * Enables the close button after the task is complete.
		 * Also sets the focus to the close button so that it can be
		 * closed by typing space instead of pressing the mouse button.
		 */
		public void enableDisableButtons()
		{
			mi_CloseButton.setEnabled(true);
			mi_CloseButton.requestFocus();
		}

		/**
		 * Provides the parent window as the containing window for
		 * progress events.
		 * 
		 * @return The parent window of the progress dialog.
		 */
		public Window getContainingWindow()
		{
			return mi_Parent;
		}

		/**
		 * Called when an operation has been completed.
		 */
		public void operationComplete()
		{
			enableDisableButtons();
		}
	}

	//
	// (non-Javadoc)
	// @see zaltevo.dmv.internal.DomainChangeListener#domainChanged(zaltevo.dmv.internal.DomainChangeEvent)
	//
	public void domainChanged(DomainChangeEvent event)
	{
		// Types 1 and 6 select the last added node, but only when the parent window is a
		// SimplicityFramework. Any other type is only traced.
		switch (event.getEventType())
		{
		    case 1:
		    case 6:
		    {
		        if (m_Parent instanceof SimplicityFramework) {
		        	((SimplicityFramework)m_Parent).setLastAddedSelected();
		        }
		        break;
		    }
		    default:
		        // unexpected event
		        Trace.print(35, "FrameworkEngineAddArrayDialog received DomainChangeEvent that it should not handle"); //$NON-NLS-1$
		        break;
		}
	}
	
	
	//
	// (non-Javadoc)
	// @see zaltevo.dmv.TALPAddArraysDialog#autoDiscover()
	//
	protected void autoDiscover()
	{
  	    initiateAutoDiscovery();
	}

	//
	// (non-Javadoc)
	// @see zaltevo.dmv.TALPAddArraysDialog#addDevice()
	//
	protected void addDevice()
	{
		// bring up new panel
		zaltevo.dmv.AddDeviceUI addDeviceUI = 
		    new AddDeviceUI(m_Parent, m_HelpBroker, m_NodeProvider);
		// The AddDeviceUI is shown without any modal wait; it is brought to front so it does not
		// open behind this dialog.
		addDeviceUI.setVisible(true);
		addDeviceUI.toFront();
	}


}
