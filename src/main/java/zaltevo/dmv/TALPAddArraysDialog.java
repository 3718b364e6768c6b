/*
 * Offers a choice between discovering arrays automatically and adding a device by hand, then hands
 * the choice to a menu handler. The constructor builds a main panel with radio buttons and their
 * explanations, plus a button panel, and wires optional help. Pressing OK first dispatches
 * WINDOW_CLOSING to this dialog. It then calls either the tools handler's autoDiscover or the edit
 * handler's addDevice, depending on the selected radio button. Cancel only dispatches the closing
 * event.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.NodeProvider;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class TALPAddArraysDialog extends ParentModalDialog implements ActionListener
{
	private static final String HELPTOPIC = "talp_add_sa";
	private static final int NO_INSET = 0, STANDARD_INSET = 12, TEXT_LEFT_INSET = 18, COLUMN_WIDTH = 40;
	private static final int VERTICAL_PADDING = 22;

	private NodeProvider m_NodeProvider;
	private EditMenuHandler m_EditMenuHandler;
	private ToolsMenuHandler m_ToolsMenuHandler;

	private JRadioButton m_AutomaticRadioButton, m_ManualRadioButton;

	private JButton m_OKButton, m_CancelButton, m_HelpButton;

	public TALPAddArraysDialog(Window parent, NodeProvider nodeProvider, ToolsMenuHandler toolsMenuHandler,
	               EditMenuHandler editMenuHandler, HelpBroker helpBroker)
	{
		super(parent, false, true, false);

		Container dialogContentPane = getContentPane();

		m_NodeProvider = nodeProvider;
		m_EditMenuHandler = editMenuHandler;
		m_ToolsMenuHandler = toolsMenuHandler;

		setTitle(Resource.getString("TITLE_ADD_ARRAYS"));

		// TALP-specific stuff:
		dialogContentPane.setLayout(new BorderLayout());
		// createButtonPanel must have run before setInitialFocusTo and the help setup below,
		// because both use buttons it creates.
		dialogContentPane.add(createMainPanel(), BorderLayout.CENTER);
		dialogContentPane.add(createButtonPanel(), BorderLayout.SOUTH);
		setInitialFocusTo(m_OKButton);
		// Pads the preferred size rather than using it directly. For a preferred 400x300 the
		// dialog becomes 448x322: 4*12 is added to the width and 22 to the height.
		setSize(getPreferredSize().width + 4*STANDARD_INSET, getPreferredSize().height + VERTICAL_PADDING);

		// m_HelpButton gets no ActionListener in this class, so without a broker the Help button
		// has no action of its own.
		if (helpBroker != null)
		{
			helpBroker.enableHelpOnButton(m_HelpButton, HELPTOPIC, null);
			helpBroker.enableHelpKey(getRootPane(), HELPTOPIC, null);
		}
	}

	/**
	 * Only OK and Cancel are registered with this listener, so no other source reaches here.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();

		if (obj == m_CancelButton)
			this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		else if (obj == m_OKButton)
		{
			// The closing event is sent before the hand-off, so the chosen action runs after this
			// dialog's close handling has been triggered.
			this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

			// Exactly one button is selected at any time, because both share a ButtonGroup and
			// Automatic starts selected. Any case other than Automatic therefore means Manual.
			if (m_AutomaticRadioButton.isSelected())
				autoDiscover();
			else
				addDevice();
		}
	}

	/**
	 * Protected so a subclass can redirect the automatic path; by default it forwards to the tools
	 * menu handler.
	 */
	protected void autoDiscover()
	{
		m_ToolsMenuHandler.autoDiscover();
	}

	/**
	 * Protected so a subclass can redirect the manual path; by default it forwards to the edit
	 * menu handler.
	 */
	protected void addDevice()
	{
		m_EditMenuHandler.addDevice();
	}

	private JPanel createMainPanel()
	{
		String descriptionText;
		int descriptionRows;
		TextAreaNoFocus descriptionTextArea, textArea;
		JPanel mainPanel = new JPanel();
		Dimension rigidAreaDimension = new Dimension(NO_INSET, STANDARD_INSET);

		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(STANDARD_INSET, STANDARD_INSET,
						    NO_INSET, STANDARD_INSET));

		// The message depends on whether any array exists yet. A single row fits the normal text,
		// while three rows leave room for the longer text shown when none is configured.
		if (m_NodeProvider.hasAtLeastOneArray())
		{
			descriptionText = Resource.getString("LABEL_ADD_ARRAYS");
			descriptionRows = 1;
		}
		else
		{
			descriptionText = Resource.getString("LABEL_ADD_ARRAYS_NONE_CONFIGURED");
			descriptionRows = 3;
		}

		descriptionTextArea = new TextAreaNoFocus(descriptionText, descriptionRows, COLUMN_WIDTH);
		// Matching the panel background makes the text area read as a plain label rather than an
		// input field.
		descriptionTextArea.setBackground(mainPanel.getBackground());
		descriptionTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainPanel.add(descriptionTextArea);
		mainPanel.add(Box.createRigidArea(rigidAreaDimension));

		// An 18-pixel left inset indents each explanation under its radio button.
		Border leftMarginInset = BorderFactory.createEmptyBorder(NO_INSET, TEXT_LEFT_INSET,
									 NO_INSET, NO_INSET);

		// Add remaining items:
		m_AutomaticRadioButton = new JRadioButton(Resource.getString("AUTOMATIC"));
		m_AutomaticRadioButton.setMnemonic(Resource.getChar("AUTOMATIC_MNEMONIC"));
		mainPanel.add(m_AutomaticRadioButton);
		textArea = new TextAreaNoFocus(Resource.getString("AUTOMATIC_TEXT"), 3, COLUMN_WIDTH);
		textArea.setBackground(mainPanel.getBackground());
		textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		textArea.setBorder(leftMarginInset);
		mainPanel.add(textArea);
		mainPanel.add(Box.createRigidArea(rigidAreaDimension));

		m_ManualRadioButton = new JRadioButton(Resource.getString("MANUAL"));
		m_ManualRadioButton.setMnemonic(Resource.getChar("MANUAL_MNEMONIC"));
		mainPanel.add(m_ManualRadioButton);
		textArea = new TextAreaNoFocus(Resource.getString("MANUAL_TEXT"), 5, COLUMN_WIDTH);
		textArea.setBackground(mainPanel.getBackground());
		textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		textArea.setBorder(leftMarginInset);
		mainPanel.add(textArea);
		// The group makes the two choices mutually exclusive, and selecting Automatic guarantees
		// OK always has a path to take.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(m_AutomaticRadioButton);
		radioButtonGroup.add(m_ManualRadioButton);
		m_AutomaticRadioButton.setSelected(true);

		return mainPanel;
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, STANDARD_INSET, STANDARD_INSET));

		m_OKButton = new JButton();
		m_OKButton.setText(Resource.getString("BUTTON_OK"));
		m_OKButton.addActionListener(this);
		buttonPanel.add(m_OKButton);
		m_CancelButton = new JButton();
		m_CancelButton.setText(Resource.getString("BUTTON_CANCEL"));
		m_CancelButton.addActionListener(this);
		buttonPanel.add(m_CancelButton);
		m_HelpButton = new JButton();
		m_HelpButton.setText(Resource.getString("BUTTON_HELP"));
		m_HelpButton.setMnemonic(Resource.getChar("BUTTON_HELP_MNEMONIC"));
		buttonPanel.add(m_HelpButton);

		// Enter on the root pane triggers OK.
		getRootPane().setDefaultButton(m_OKButton);

		return buttonPanel;
	}
}
