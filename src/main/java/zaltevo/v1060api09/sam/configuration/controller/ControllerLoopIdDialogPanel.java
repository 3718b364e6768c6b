/*
 * Sets one controller's preferred loop ID, chosen with two radio buttons and a spinner. The
 * constructor reads the controller's current value and treats the soft addressing constant as the
 * soft choice and any other value as a fixed ID. It lays out the text, the preferred choice with
 * its spinner, and the soft choice in three grid rows. On OK the facade gets either the spinner
 * value or the soft addressing constant.
 */
package zaltevo.v1060api09.sam.configuration.controller;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.symbol.Controller;

/**
 * Changes the preferred loop ID of a controller's host ports: a fixed ID from 0 to 125, or
 * soft addressing (the loop assigns one).
 */
public class ControllerLoopIdDialogPanel extends DialogPanel
{
    private static final int MAX_LOOP_ID = 125;

    private StorageArrayFacade m_Facade;
    private ControllerInfo m_Controller;
    private JRadioButton m_Preferred;
    private JSpinner m_LoopId;

    public ControllerLoopIdDialogPanel(StorageArrayFacade facade, ControllerInfo controller)
    {
        super(OK_CANCEL_BUTTONS, false);
        m_Facade = facade;
        m_Controller = controller;
        String name = ControllerInfo.getControllerSlotName(controller.getSlot());
        setTitle(MessageFormat.format(Resource.getString("TITLE_LOOP_ID"), new Object[] {name}));
        int current = controller.getPreferredLoopId();
        boolean soft = current == Controller.SOFT_ADDRESSING;
        m_Preferred = new JRadioButton(Resource.getString("LOOP_ID_PREFERRED"), !soft);
        m_Preferred.setMnemonic(Resource.getChar("LOOP_ID_PREFERRED_MNEMONIC"));
        JRadioButton softAddressing = new JRadioButton(Resource.getString("LOOP_ID_SOFT"), soft);
        softAddressing.setMnemonic(Resource.getChar("LOOP_ID_SOFT_MNEMONIC"));
        ButtonGroup group = new ButtonGroup();
        group.add(m_Preferred);
        group.add(softAddressing);
        // When soft, the spinner starts at 0 so that its value is in range; a fixed current ID
        // outside 0 to 125 would make the SpinnerNumberModel constructor throw.
        m_LoopId = new JSpinner(new SpinnerNumberModel(soft ? 0 : current, 0, MAX_LOOP_ID, 1));

        ContentPanel content = new ContentPanel(false);
        content.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Row 0 spans both columns; rows 1 and 2 use one column each, and the spinner goes in the
        // column after the preferred button.
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 6, 6);
        content.add(new JLabel(MessageFormat.format(Resource.getString("LOOP_ID_TEXT"), new Object[] {name})), constraints);
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        content.add(m_Preferred, constraints);
        content.add(m_LoopId, constraints);
        constraints.gridy = 2;
        content.add(softAddressing, constraints);
        content.setFocusedComponent(m_Preferred);
        setContentPanel(content);
    }

    /**
     * Sends the chosen loop ID to the controller.
     */
    public void performCommitAction() throws Exception
    {
        // The spinner value is used only when the preferred button is selected; with soft
        // addressing it is ignored, whatever it holds.
        m_Facade.setControllerLoopId(m_Controller,
                                     m_Preferred.isSelected() ? ((Integer) m_LoopId.getValue()).intValue() : Controller.SOFT_ADDRESSING);
    }
}
