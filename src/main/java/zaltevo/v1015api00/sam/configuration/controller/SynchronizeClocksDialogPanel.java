/*
 * Shows each controller's clock next to the management station's clock and, on commit, asks the
 * facade to set the controller time. The constructor builds the content panel. If it is given a
 * ControllerTime it lays out the rows at once. Otherwise it starts a background thread that
 * fetches the time from the facade and lays out the rows when the time arrives, or shows an error
 * dialog if the fetch fails or returns null. addContent reads m_ControllerTime, so it must run
 * only after that field is non-null.
 */
package zaltevo.v1015api00.sam.configuration.controller;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1015api00.sam.jal.ControllerInfo;
import zaltevo.v1015api00.sam.jal.JALUtil;
import zaltevo.v1015api00.sam.jal.ManagementOperationFailedException;
import zaltevo.v1015api00.sam.jal.StorageArrayFacade;
import zaltevo.v1015api00.sam.jal.StorageArrayInfo;
import zaltevo.v1015api00.shared.TextAreaNoFocus;
import zaltevo.v1015api00.shared.wizard.ContentPanel;
import zaltevo.v1015api00.shared.wizard.DialogPanel;
import zaltevo.v1015api00.symbol.ControllerTime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SynchronizeClocksDialogPanel extends DialogPanel implements UserInterfaceConstants
{
	// Seconds to Milliseconds conversion.
	private static final long MS_IN_A_SECOND = 1000L;

	//-------------------------------------------------------------------
	// Members.
	//-------------------------------------------------------------------

	StorageArrayFacade m_Facade;

	/**
	 * Controller times in seconds since the epoch, set by the constructor or by the fetch thread
	 * just before addContent runs.
	 */
	ControllerTime m_ControllerTime;

	//  Interface members.
	private Window m_ParentWindow;
	private ContentPanel m_ContentPanel;

	//-------------------------------------------------------------------------------------
	public SynchronizeClocksDialogPanel( Window newParentWindow, StorageArrayFacade newFacade, boolean createEmbedded, ControllerTime newControllerTime)
	{
		super( 6, createEmbedded);

		// Embedded panels get neither a title here nor the icon column in addContent.
		if ( !createEmbedded)
		{
			// A standalone dialog gets its own title.
			setTitle( Resource.getString("SYNCHRONIZE_CLOCKS_DIALOG_TITLE"));
		}

		m_ParentWindow = newParentWindow;
		m_Facade = newFacade;
		m_ContentPanel =  new ContentPanel( createEmbedded);
		m_ControllerTime = newControllerTime;


    m_ContentPanel.setHelpString("faq_tools_synchclocks");
		// Setup the dialog content panel.
		setContentPanel( m_ContentPanel);
    m_ContentPanel.setOpaque( false);

		// Only one branch runs, so the rows are laid out once: now, or later from the fetch
		// thread.
		if ( m_ControllerTime != null)
		{
			// If a ControllerTime object was provided, add the content to the dialog.
			addContent();
		}
		else
		{
			// If a ControllerTime object was not provided, fetch it from the controller.
			fetchControllerTime();
		}
	}

	//-------------------------------------------------------------------------------------
	public void performCommitAction() throws ManagementOperationFailedException
	{
		// Synchronize the clocks based on the management station time.
		m_Facade.setControllerTime();
	}



	//-------------------------------------------------------------------------------------
	final void addContent()
	{
    TextAreaNoFocus infoField = new TextAreaNoFocus();
		// Both time labels keep the UNKNOWN text whenever the matching controller time is zero or
		// negative.
		JLabel controllerATimeDisplayField = new JLabel(Resource.getString("UNKNOWN"));
		JLabel controllerBTimeDisplayField = new JLabel(Resource.getString("UNKNOWN"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Captured once at layout, so the management station row is a snapshot and is not updated
		// while the dialog stays open.
		Date currentDate = new java.util.Date();
		int numColumnsToAdd = 0;
		JLabel symbolIconDisplay = new JLabel();
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);

		StorageArrayInfo saInfo = m_Facade.getStorageArrayInfo();
		// Mode value 2 picks the one-controller text and mode value 1 adds the controller B row;
		// any other value gets the two-controller text but no B row.
		int redundancyModeValue = saInfo.getFeatureParameters().getRedundancyMode().getValue();

		m_ContentPanel.setLayout(new GridBagLayout());

		// Add buttons.
		JButton newButton = new JButton(Resource.getString("SYNCHRONIZE_BUTTON_LABEL"));
		newButton.setActionCommand( OK_LABEL);
		newButton.setMnemonic( Resource.getChar("SYNCHRONIZE_BUTTON_MNEMONIC"));
		addButton(newButton);
		addCancelButton();
		newButton.requestFocus();


		// Set informational text.
		if ( redundancyModeValue == 2 )
		{
			infoField.setText(Resource.getString("ONE_CONTROLLER_SYNCHRONIZE"));
		}
		else
		{
			infoField.setText(Resource.getString("TWO_CONTROLLERS_SYNCHRONIZE"));
		}


		// numColumnsToAdd shifts every later column right by one when the icon is shown;
		// standalone puts labels in column 1 and values in column 2, embedded uses columns 0 and
		// 1.
		if ( !isEmbedded() )
		{
			// Set symbol icon in the grid.
			symbolIconDisplay.setIcon(Resource.getIcon("MB_ICON_SET_CLOCKS"));
			gridBagConstraints.gridx = numColumnsToAdd;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
			m_ContentPanel.add(symbolIconDisplay, gridBagConstraints);
			numColumnsToAdd++;
		}

		// Set message in the grid.
		infoField.setOpaque(false);
		infoField.setColumns(60);
		// One constraints object is reused for every cell, so each field set here carries over
		// until it is reset; the insets set for the icon still apply to this info field.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = numColumnsToAdd;
		gridBagConstraints.gridy = 0;
		// The text spans both the label and value columns, and weight 1.0 lets it take all spare
		// space.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		m_ContentPanel.add(infoField, gridBagConstraints);
		// Weights go back to zero so the time rows below keep their natural size.
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;

		// Add controller A label.
		JLabel controllerATimeLabel = new JLabel(MessageFormat.format(Resource.getString("CONTROLLER_X_COLON"), new Object[] { ControllerInfo.getControllerSlotName(1)}));
		gridBagConstraints.gridx = numColumnsToAdd;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The 12-pixel top inset separates the first time row from the info text.
		gridBagConstraints.insets = new java.awt.Insets(12, 0, 0, 6);

		m_ContentPanel.add(controllerATimeLabel, gridBagConstraints);

		// Add controller A date information.
		if ( m_ControllerTime.getControllerATime() > 0 )
		{
			// Seconds are multiplied by the long constant, so the product is a long and Date gets
			// milliseconds; for example 1,000,000,000 s becomes 1,000,000,000,000 ms.
			controllerATimeDisplayField.setText(dateFormat.format( new Date(m_ControllerTime.getControllerATime() * MS_IN_A_SECOND)));
		}

		gridBagConstraints.gridx = numColumnsToAdd + 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(12, 0, 0, 0);

		m_ContentPanel.add(controllerATimeDisplayField, gridBagConstraints);

		// If the array is duplex, add controller B information.
		if ( redundancyModeValue == 1 )
		{
			JLabel controllerBTimeLabel = new JLabel(MessageFormat.format(Resource.getString("CONTROLLER_X_COLON"), new Object[] { ControllerInfo.getControllerSlotName(2)}));
			gridBagConstraints.gridx = numColumnsToAdd;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 6);

			m_ContentPanel.add(controllerBTimeLabel, gridBagConstraints);

			// Add controller B date information.
			if ( m_ControllerTime.getControllerBTime() > 0 )
			{
				controllerBTimeDisplayField.setText( dateFormat.format( new Date(m_ControllerTime.getControllerBTime() * MS_IN_A_SECOND)));
			}

			gridBagConstraints.gridx = numColumnsToAdd + 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);

			m_ContentPanel.add(controllerBTimeDisplayField, gridBagConstraints);
		}

		JLabel managementStationLabel = new JLabel(Resource.getString("MANAGEMENT_STATION"));
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridx = numColumnsToAdd;
		// Row 3 is used even without a B row; GridBagLayout gives the empty row 2 no height, so no
		// gap appears.
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 6);

		m_ContentPanel.add(managementStationLabel, gridBagConstraints);

		JLabel managementStationTimeLabel = new JLabel(dateFormat.format( currentDate));

		gridBagConstraints.gridx = numColumnsToAdd + 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);

		m_ContentPanel.add(managementStationTimeLabel, gridBagConstraints);


		// Set the layout constraints.
		setLayoutConstraints(m_ContentPanel);

		// Needed when the rows are added after the dialog is already showing, which happens on the
		// fetch path.
		validate();
	}

	//-------------------------------------------------------------------------------------
	private void fetchControllerTime()
	{
		// Create a thread to get the Controller time.
		Thread controllerTimeThread = new Thread()
		{

			public void run()
			{
				try
				{
					// This blocks on the facade, which is why the call runs on its own thread
					// instead of in the constructor.
					ControllerTime controllerTime = (ControllerTime) m_Facade.getControllerTime();

					if ( controllerTime != null)
					{
						// The field must be set before addContent, which reads both controller
						// times from it.
						m_ControllerTime = controllerTime;
						addContent();
					}
					else
					{
						// $Localize$ A problem occurred while retrieving the controller's clock time.
						String errorMessage = Resource.getString("UNABLE_TO_RETRIEVE_CONTROLLER_CLOCK_TIME");
						// With a null result, the generic text is the message and ERROR_DETAILS is
						// the title.
						JOptionPane.showMessageDialog( m_ParentWindow, errorMessage, Resource.getString("ERROR_DETAILS"), JOptionPane.ERROR_MESSAGE);
					}
				}
				catch (ManagementOperationFailedException exception)
				{
					// $Localize$ A problem occurred while retrieving the controller's clock time.
					String errorMessage = Resource.getString("UNABLE_TO_RETRIEVE_CONTROLLER_CLOCK_TIME");
					// The return code is turned into the error text that becomes the message body,
					// with the generic text as the title.
					String errorDetails = JALUtil.getErrorString( exception.getJALReturnCode());
					JOptionPane.showMessageDialog( m_ParentWindow, errorDetails, errorMessage, JOptionPane.ERROR_MESSAGE);
				}
			}

		};

		// Start the Controller based Clock time request thread.
		controllerTimeThread.start();
	}
}
