/*
 * Shows one check box, ticked from the controller's current remote-access flag, under a label of
 * explanation. On OK only the check box state is sent to the facade, with null in place of the
 * host name and address.
 */
package zaltevo.v1060api09.sam.configuration.controller;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

/**
 * Allows or forbids remote login to a controller.
 */
public class ControllerRemoteLoginDialogPanel extends DialogPanel
{
    private StorageArrayFacade m_Facade;
    private ControllerInfo m_Controller;
    private JCheckBox m_RemoteLogin;

    public ControllerRemoteLoginDialogPanel(StorageArrayFacade facade, ControllerInfo controller)
    {
        super(OK_CANCEL_BUTTONS, false);
        m_Facade = facade;
        m_Controller = controller;
        // The slot letter is worked out once and used in both the title and the check box text.
        String name = ControllerInfo.getControllerSlotName(controller.getSlot());
        setTitle(MessageFormat.format(Resource.getString("TITLE_REMOTE_LOGIN"), new Object[] {name}));
        m_RemoteLogin = new JCheckBox(MessageFormat.format(Resource.getString("REMOTE_LOGIN_ENABLE"), new Object[] {name}),
                                      controller.getNetworkSettings().getRemoteAccessEnabled());
        m_RemoteLogin.setMnemonic(Resource.getChar("REMOTE_LOGIN_ENABLE_MNEMONIC"));
        // The check box is the panel's main component, and the text label is added at NORTH above
        // it.
        ContentPanel content = new ContentPanel(m_RemoteLogin, false);
        content.add(new JLabel(Resource.getString("REMOTE_LOGIN_TEXT")), BorderLayout.NORTH);
        setContentPanel(content);
    }

    /**
     * Sends the choice to the controller; its host name and address stay.
     */
    public void performCommitAction() throws Exception
    {
        // Unlike the network dialog, this passes null for host name and address instead of their
        // current values.
        m_Facade.setControllerProperties(m_Controller, null, null, m_RemoteLogin.isSelected());
    }
}
