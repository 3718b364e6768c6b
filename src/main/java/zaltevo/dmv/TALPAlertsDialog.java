/*
 * Lets the user choose whether alert destinations are configured for all storage arrays or for one
 * array. Close dispatches WINDOW_CLOSING. OK does not close the dialog; it records the OK button
 * in m_SelectedButton and calls launchDialog. For "all", launchDialog passes the domain node of
 * the device tree root to the edit handler's editDestAlerts, with this dialog as owner. Otherwise
 * it opens a TALPSelectArrayDialog parented to this dialog.
 */
package zaltevo.dmv;

import zaltevo.v1060api09.shared.ParentModalDialog;
import zaltevo.v1060api09.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TALPAlertsDialog extends ParentModalDialog implements ActionListener
{
	private static final String HELPTOPIC = "talp_set_alertdestn";
	private static final int NO_INSET = 0, BASE_INSET = 6, STANDARD_INSET = 12;
	private static final int PREFERRED_WIDTH = 436, HEIGHT_PAD = 100;

	private Window m_Parent;
	private DeviceModel m_DeviceModel; // used to kick off dest alert dialog from here.
	private EditMenuHandler m_EditMenuHandler;
	private ToolsMenuHandler m_ToolsMenuHandler;
	private HelpBroker m_HelpBroker;

	private JRadioButton m_AllRadioButton, m_IndividualRadioButton;

	private JButton m_OKButton, m_CloseButton, m_HelpButton;
	private JButton m_SelectedButton; // used to refer to the button that was pushed on the dev alerts.
	private Dimension m_RigidAreaDimension;
	private boolean m_RetryDataStore = false;

	public TALPAlertsDialog(	Window parent, DeviceModel deviceModel,
										ToolsMenuHandler toolsMenuHandler,
										EditMenuHandler editMenuHandler,
										HelpBroker helpBroker)
	{
		// A three-argument super form is used here, unlike the four-argument form in the
		// add-arrays dialog.
		super(parent, false, true);

		Container dialogContentPane = getContentPane();

		m_Parent = parent;
		m_DeviceModel = deviceModel;
		m_EditMenuHandler = editMenuHandler;
		m_ToolsMenuHandler = toolsMenuHandler;
		m_HelpBroker = helpBroker;

		setTitle(SalsaResource.getString("TITLE_ALERTS"));
		// Shared spacer size read by createMainPanel and createSelectPanel, so it must be set
		// before either runs.
		m_RigidAreaDimension = new Dimension(NO_INSET, STANDARD_INSET);

		//// TALP-specific stuff:

		dialogContentPane.setLayout(new BorderLayout());
		dialogContentPane.add(createButtonPanel(), BorderLayout.SOUTH);
		// NORTH and SOUTH each get their preferred height, so the extra HEIGHT_PAD space falls
		// into the empty centre between them.
		dialogContentPane.add(createMainPanel(), BorderLayout.NORTH);
		setInitialFocusTo(m_OKButton);
		// The width is fixed at 436 and the height is padded: a preferred height of 250 gives a
		// 436x350 dialog.
		setSize(new Dimension(PREFERRED_WIDTH, getPreferredSize().height + HEIGHT_PAD));

		// m_HelpButton has no ActionListener, so only the broker gives it behaviour.
		if (m_HelpBroker != null)
		{
			m_HelpBroker.enableHelpKey(getRootPane(), HELPTOPIC, null);
			m_HelpBroker.enableHelpOnButton(m_HelpButton, HELPTOPIC, null);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		JButton button;
		Object obj = e.getSource();

		if (obj == m_CloseButton)
			this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		else if (obj == m_OKButton)
		{
			// obj is the OK button in this branch, so the cast holds. Recording it satisfies the
			// guard in launchDialog.
			button = (JButton)obj;
			m_SelectedButton = button;
			launchDialog();
		}
	}

	private JPanel createMainPanel()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(STANDARD_INSET, STANDARD_INSET, NO_INSET, STANDARD_INSET));
		mainPanel.add(createSelectPanel(mainPanel));
		mainPanel.add(Box.createRigidArea(m_RigidAreaDimension));

		return mainPanel;
	}

	/**
	 * topPanel supplies only the background colour for the explanatory text.
	 */
	private JPanel createSelectPanel(JPanel topPanel)
	{
		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.Y_AXIS));
		selectPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(SalsaResource.getString("TITLE_SELECT_STORAGE_ARRAYS")),
				BorderFactory.createEmptyBorder(	BASE_INSET, BASE_INSET, BASE_INSET, BASE_INSET)));
		selectPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// The text area takes the select panel's parent background so it appears as static text.
		TextAreaNoFocus alertText = new TextAreaNoFocus(SalsaResource.getString("TEXT_ALERT"));
		alertText.setBackground(topPanel.getBackground());
		alertText.setAlignmentX(Component.LEFT_ALIGNMENT);
		selectPanel.add(alertText);
		selectPanel.add(Box.createRigidArea(m_RigidAreaDimension));

		// Add remaining items:
		selectPanel.add(new JLabel(SalsaResource.getString("LABEL_CONFIGURE_ALERTS_FOR")));
		selectPanel.add(Box.createRigidArea(m_RigidAreaDimension));
		m_AllRadioButton = new JRadioButton(SalsaResource.getString("ALL_STORAGE_ARRAYS"));
		m_AllRadioButton.setMnemonic(SalsaResource.getChar("ALL_STORAGE_ARRAYS_MNEMONIC"));
		selectPanel.add(m_AllRadioButton);

		m_IndividualRadioButton = new JRadioButton(SalsaResource.getString("INDIVIDUAL_STORAGE_ARRAY"));
		m_IndividualRadioButton.setMnemonic(SalsaResource.getChar("INDIVIDUAL_STORAGE_ARRAY_MNEMONIC"));
		selectPanel.add(m_IndividualRadioButton);
		// The group keeps the two choices exclusive, and All starts selected, so launchDialog
		// always finds one branch true.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(m_AllRadioButton);
		radioButtonGroup.add(m_IndividualRadioButton);
		m_AllRadioButton.setSelected(true);

		return selectPanel;
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, STANDARD_INSET, STANDARD_INSET));

		m_OKButton = new JButton();
		m_OKButton.setText(SalsaResource.getString("BUTTON_OK"));
		m_OKButton.addActionListener(this);
		buttonPanel.add(m_OKButton);
		m_CloseButton = new JButton();
		m_CloseButton.setText(SalsaResource.getString("BUTTON_CLOSE"));
		m_CloseButton.addActionListener(this);
		buttonPanel.add(m_CloseButton);
		m_HelpButton = new JButton();
		m_HelpButton.setText(SalsaResource.getString("BUTTON_HELP"));
		m_HelpButton.setMnemonic(SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
		buttonPanel.add(m_HelpButton);

		// Enter triggers OK, which opens a follow-up dialog rather than closing this one.
		getRootPane().setDefaultButton(m_OKButton);

		return buttonPanel;
	}

	private void launchDialog()
	{
		m_RetryDataStore = false;
		// Stops unless OK was the recorded button; actionPerformed sets m_SelectedButton to OK
		// immediately before its only call here.
		if (m_SelectedButton != m_OKButton)
			return;
		// The root of the device tree model is cast to DeviceNode in both branches, so each path
		// requires the root to be a DeviceNode.
		if (m_AllRadioButton.isSelected())
		{
			// Select All Devices path.
			m_EditMenuHandler.editDestAlerts(((DeviceNode)m_DeviceModel.getDeviceTreeModel().getRoot()).getDomainNode(), this);
		}
		else if (m_IndividualRadioButton.isSelected())
		{
			// Select Individual Device path.
			TALPSelectArrayDialog selectArrayDlg = new TALPSelectArrayDialog(this, 2,
											m_DeviceModel, (DeviceNode)m_DeviceModel.getDeviceTreeModel().getRoot(),
											m_ToolsMenuHandler, m_EditMenuHandler, m_HelpBroker);
			// This dialog stays open while the selection dialog is shown.
			selectArrayDlg.setVisible(true);
		}
	}
}
