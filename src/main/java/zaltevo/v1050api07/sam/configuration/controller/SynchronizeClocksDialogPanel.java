package zaltevo.v1050api07.sam.configuration.controller;

import zaltevo.shared.UserInterfaceConstants;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.ManagementOperationFailedException;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.BackgroundTaskAdapter;
import zaltevo.v1060api09.shared.TextAreaNoFocus;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.symbol.ControllerTime;
import zaltevo.v1060api09.sam.configuration.controller.Resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The <CODE>SynchronizeClocksDialogPanel</CODE> class defines the dialog panel for
 * synchronizing the controllers' clocks with the management station's clock.  It displays
 * the current time of each controller and of the management station.
 */
public class SynchronizeClocksDialogPanel extends DialogPanel implements UserInterfaceConstants {

	/**
	 * Controller times arrive in whole seconds and java.util.Date takes milliseconds, so they are
	 * scaled by this factor; 1,700,000,000 s becomes 1,700,000,000,000 ms.
	 */
	private static final long MS_IN_A_SECOND = 1000;
	
    // The JAL facade
    private StorageArrayFacade m_Facade;

    // The controller time
    private ControllerTime m_ControllerTime;
    
    // The parent window for the dialog panel
    private Window m_ParentWindow;

    // The content panel
    private ContentPanel m_ContentPanel;
    
    /**
     * <CODE>SynchronizeClocksDialogPanel</CODE> is the constructor for the Synchronize Clocks Dialog.
     */
    public SynchronizeClocksDialogPanel(Window ParentWindow, StorageArrayFacade facade, boolean bIsEmbedded, ControllerTime ct) {
        // The first argument is passed straight to DialogPanel; the embedded flag decides below
        // whether a title and an icon are shown.
        super(6, bIsEmbedded);
        if (!bIsEmbedded) {
        	setTitle(Resource.getString("SYNCHRONIZE_CLOCKS_DIALOG_TITLE"));
        }
        
        // Save the parent window and JAL facade
		m_ParentWindow = ParentWindow;
		// The facade is kept for both the background fetch and the commit action, so it must be
		// set before either can run.
		m_Facade = facade;
		
		// Create the content panel
        m_ContentPanel = new ContentPanel(bIsEmbedded);
        // A null time here means the content is built only after the background fetch succeeds, so
        // addContent may run later on the task's success path.
        m_ControllerTime=ct;

        m_ContentPanel.setHelpString("faq_tools_synchclocks");

        // Setup the dialog
        setContentPanel(m_ContentPanel);

        // Kept transparent so the content sits on the parent's background, the same as the message
        // area below.
        m_ContentPanel.setOpaque(false);

        // Do we know the controller time already?
        if (m_ControllerTime != null) 
        {
        	// Add the content right away
        	addContent();
        }
        else
        {
        	// Fetch the controller clock in the background first
	        fetchControllerTime();
        }
    }

    /**
     * <CODE>performCommitAction</CODE> is called when the commit button for the dialog is pressed.
     * It synchronizes the clocks.
     */
    public void performCommitAction() throws ManagementOperationFailedException {
    	// The facade is not given a time value here; the dialog's displayed times are for
    	// information only and are not passed to the commit.
    	m_Facade.setControllerTime();
    }

    /**
     * Get the content for the dialog panel
     */
    private void addContent()
    {
    	Date controllerreporttimedateobject;

		// Captured once, so the management station time shown is the moment the content was built
		// and does not tick afterwards.
		Date date=new Date();

		// Grid column of the first label and value pair. It moves to 1 when the icon takes column
		// 0, so every pane-relative column below shifts with it.
		int pane=0;

		JLabel controllerATimeLabel=null;
		JLabel controllerBTimeLabel=null;

		// Both labels start as the unknown text and keep it when a controller reports zero or a
		// negative time.
		controllerATimeLabel = new JLabel(Resource.getString("UNKNOWN"));
		controllerBTimeLabel = new JLabel(Resource.getString("UNKNOWN"));

		// Constraints object
		GridBagConstraints constraints = new GridBagConstraints();

		controllerreporttimedateobject=null;

		// Create the icon to use
		JLabel icon = new JLabel();

		// Declare the date formatter
		DateFormat df;

		// Gets the redundancy mode of the storage array (2 = one controller, 1 = two controllers)
		int redundancyMode =	m_Facade.getStorageArrayInfo().getFeatureParameters().getRedundancyMode().getValue();

		// Medium date with long time; the long time style includes the time zone, so controller
		// and station times can be compared.
		df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);

		// Set layout
		m_ContentPanel.setLayout(new GridBagLayout());

		JButton okButton = new JButton(Resource.getString("SYNCHRONIZE_BUTTON_LABEL"));
		okButton.setActionCommand(OK_LABEL);
		okButton.setMnemonic(Resource.getChar("SYNCHRONIZE_BUTTON_MNEMONIC"));
		addButton(okButton);
		addCancelButton();
		// Asked for before the panel is laid out, so it may not take effect until the dialog is
		// shown.
		okButton.requestFocus();

		// Create the message String
		TextAreaNoFocus messageArea = new TextAreaNoFocus();
		// Mode 2 is treated as a single controller and every other value as two; the same test
		// decides below whether the second controller row is added.
		if (redundancyMode == 2){
			messageArea.setText(Resource.getString("ONE_CONTROLLER_SYNCHRONIZE"));
		}else{
			messageArea.setText(Resource.getString("TWO_CONTROLLERS_SYNCHRONIZE"));
		}


		// Create the icon if it's not embedded
		if (!isEmbedded()) {
			icon.setIcon(Resource.getIcon("MB_ICON_SET_CLOCKS"));
			// The icon takes the current column and pane moves past it, so the message and the
			// rows start to its right.
			constraints.gridx = pane++;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 0, 0, 12);
			m_ContentPanel.add(icon, constraints);
		}

		// Create the message area
		messageArea.setOpaque(false);
		messageArea.setColumns(60);
		constraints.weightx =1;
		constraints.weighty =1;
		constraints.gridx = pane;
		constraints.gridy = 0;
		// Spans both the label column and the value column, so the message sits above both.
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		m_ContentPanel.add(messageArea, constraints);

		// Later rows must not take extra space; only the message area grows when the panel is
		// resized.
		constraints.weightx=0;
		constraints.weighty=0;
		// Create the controllerA Label and Field
		JLabel controllerALabel = new JLabel(MessageFormat.format(Resource.getString("CONTROLLER_X_COLON"),  new Object[] { ControllerInfo.getControllerSlotName(1) } ));
		constraints.gridx = pane;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(12, 0, 0, 6);
		m_ContentPanel.add(controllerALabel, constraints);
		// A value of zero or less is taken as no report, and the label keeps its unknown text.
		if (m_ControllerTime.getControllerATime() > 0)
		{
			controllerreporttimedateobject=new Date(m_ControllerTime.getControllerATime() * MS_IN_A_SECOND);
			controllerATimeLabel.setText(df.format(controllerreporttimedateobject));
		}
		constraints.gridx = pane + 1;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(12, 0, 0, 0);
		m_ContentPanel.add(controllerATimeLabel, constraints);

		// The second row is added only when mode is exactly 1, while the message test above is on
		// 2. Any other value gets the two-controller message but no second row.
		if (redundancyMode == 1){

			// Create the controllerB Label and Field
			JLabel controllerBLabel = new JLabel(MessageFormat.format(Resource.getString("CONTROLLER_X_COLON"),  new Object[] { ControllerInfo.getControllerSlotName(2) } ));
			constraints.gridx = pane;
			constraints.gridy = 2;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 0, 0, 6);
			m_ContentPanel.add(controllerBLabel, constraints);
			if (m_ControllerTime.getControllerBTime() > 0)
			{
				// The multiply is already done in long because the constant is a long, so the cast
				// adds nothing.
				controllerreporttimedateobject =new Date((long)(m_ControllerTime.getControllerBTime() * MS_IN_A_SECOND));
				controllerBTimeLabel.setText(df.format(controllerreporttimedateobject));
			}
			constraints.gridx = pane + 1;
			constraints.gridy = 2;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 0, 0, 0);
			m_ContentPanel.add(controllerBTimeLabel, constraints);
		}

		// Create the mgmt Label and Field
		JLabel mgmtLabel = new JLabel(Resource.getString("MANAGEMENT_STATION"));
		// Row 3 is used even when row 2 is skipped; GridBagLayout gives an empty row no height, so
		// nothing shows in the gap.
		constraints.weightx=0;
		constraints.weighty=0;
		constraints.gridx = pane;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 0, 0, 6);
		m_ContentPanel.add(mgmtLabel, constraints);
		JLabel mgmtTimeLabel = new JLabel(df.format(date));
		constraints.gridx = pane + 1;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 0, 0, 0);
		m_ContentPanel.add(mgmtTimeLabel, constraints);

		// Set the layout constraints
		setLayoutConstraints(m_ContentPanel);

		// Needed when the content is added after the dialog is shown, as in the background fetch
		// path, so the new components get laid out.
		validate();
    }

    /**
     * Fetch the controller time in the background, then add the content.
     */
    private void fetchControllerTime()
    {
        // Create a background task adapter to get the time of the controllers
        BackgroundTaskAdapter controllerTask = new BackgroundTaskAdapter(m_ParentWindow) {
        	
        	// Perform the operation
        	public void performOp() throws Exception {
        		// Runs off the event thread; the result is only read in success(), after this call
        		// has returned.
        		m_ControllerTime = m_Facade.getControllerTime();
        	}
        	
        	// Handle a cancel from the password entry
        	public void passwordCancel() {}
        	
        	// Handle a successful operation by adding the content to the dialog panel
        	public void success() {
        		// addContent reads m_ControllerTime, which is set only when performOp finished
        		// without an exception.
        		addContent();
			}
        	
        	// Handles exceptions during the controller time fetch
        	public void handleException(Exception e) {
        		// On any failure the dialog is closed rather than shown without data, because
        		// addContent would dereference a null controller time.
        		SynchronizeClocksDialogPanel.this.close();
        	}
        	
        };        
        // Returns at once; the content is filled in later by the task's success handler.
        controllerTask.start();
    }
}
