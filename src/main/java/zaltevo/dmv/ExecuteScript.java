/*
 * Opens a script-engine window for the storage array selected in the main view, keeping at most
 * one frame per array node in a map shared with the caller. startFrame checks the selected node,
 * refuses non-manageable arrays with an error box, and reuses a visible frame already in the map.
 * When no visible frame exists, an incomplete path or an unresponsive status shows a confirmation
 * box whose close listener launches the frame on a yes response; otherwise the frame launches at
 * once. invokeScriptEngineFrame creates and registers the frame, and ScriptActionWindowListener
 * drops the map entry when that frame closes.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;
import zaltevo.v1060api09.shared.MessageBox;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.HashMap;

class ExecuteScript {

    /**
     * Texts loaded from resources by initMessages; m_InvokeFailMessage is a MessageFormat pattern
     * that receives the node name as argument {0}.
     */
    protected String m_InvokeFailTitle;
    protected String m_InvokeFailMessage;
    protected String m_PartiallyManagedMessage;
    protected String m_UnresponsiveMessage;

    MainView  m_MainView;
    Window    m_MainFrame;
    DeviceModel      m_DeviceModel;
    /**
     * Raw map from SADeviceNode to its ScriptEngineJFrame, passed in by the caller so other
     * holders of the same map see the entries added and removed here.
     */
    HashMap m_ScriptEngineForStorageArrayMap;
    /**
     * Holds the frame last looked up or created; each startFrame call overwrites it.
     */
    ScriptEngineJFrame m_ScriptFrame;

    public ExecuteScript( MainView mainView, DeviceModel deviceModel, HashMap scriptEngines )
    {
        m_MainView = mainView;
        m_MainFrame     = mainView.getContainingWindow();
        m_DeviceModel  = deviceModel;
        m_ScriptEngineForStorageArrayMap = scriptEngines;
        initMessages();

    }
    public void startFrame(){
        Object mainMsg = null;
        boolean launch = true;

        // Check if a storage array is selected.
        SADeviceNode node = (SADeviceNode) m_MainView.getDeviceView().getSelectedNodes()[0].getDomainNode();

        // Only nodes of type 2 go on; any other type returns silently with no message.
        if ( node == null || node.getNodeType() != 2 )
            return;


        // A non-manageable node gets an error box and returns before the map is consulted, so no
        // frame is reused or created.
        if (!node.isManageable()){

            Object[] args = { node.getName() };
            MessageBox box = new MessageBox(m_MainView.getContainingWindow(),
                                       m_InvokeFailTitle, MessageFormat.format( m_InvokeFailMessage, args ),
                                       2,
                                       4, 10 );
            box.setVisible( true );
            return ;

        }


        // Lookup by node key, so it depends on the node's equals and hashCode matching the key
        // stored by invokeScriptEngineFrame.
        m_ScriptFrame = (ScriptEngineJFrame)m_ScriptEngineForStorageArrayMap.get(node);

        // A mapped frame that is no longer visible falls through to the else branch and is
        // replaced by a new one.
        if (m_ScriptFrame != null && m_ScriptFrame.isVisible()) {
            m_ScriptFrame.toFront();
            m_ScriptFrame.requestFocus();
        } else {
           if (node.hasIncompletePath()) {
                // Clearing launch skips the direct launch at the end; the frame is opened only
                // from the listener if the user answers yes.
                launch = false;
                MessageBox box = new MessageBox(m_MainView.getContainingWindow(),
                                            Resource.getString( "TITLE_PARTIALLY_MANAGED_NOTICE" ), m_PartiallyManagedMessage,
                                            3,
                                            23, 10 );
                box.setHelpID(m_MainView.getHelpBroker(), "incomplete_path");
                box.setVisible(true);
                box.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent evt) {
                        MessageBox mb = (MessageBox)evt.getSource();

                        // 14 is the "yes" response
                        if (mb.getResponse() != 14) {
                            //don't continue
                            return;
                        } else {
                        invokeScriptEngineFrame(node);
                }
                    }
                });
            }

            // Status 4 takes the same confirm-then-launch path as the incomplete-path case, with
            // its own message and help topic.
            if( node.getStatus() == 4 ) {
                launch = false;
                MessageBox box = new MessageBox(m_MainView.getContainingWindow(),
                                            Resource.getString( "TITLE_UNRESPONSIVE_STORAGE_ARRAY" ), m_UnresponsiveMessage,
                                            3,
                                            23, 10 );
                box.setHelpID(m_MainView.getHelpBroker(), "recover_unresp_SA");
                box.setVisible(true);
                box.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent evt) {
                        MessageBox mb = (MessageBox)evt.getSource();

                        if (mb.getResponse() != 14) {
                            //don't continue
                            return;
                        } else {
                            invokeScriptEngineFrame(node);
                        }
                    }
                } );
            }


            // Reached as launching immediately only when neither confirmation box was shown.
            if (launch == true) {
                invokeScriptEngineFrame(node);
            }
        }
    }

    /**
     * The frame is stored under its own getDeviceNode rather than the argument, which is the same
     * key the close listener removes.
     */
    private void invokeScriptEngineFrame( SADeviceNode node ) {

        m_ScriptFrame = new ScriptEngineJFrame( node, (Frame)m_MainFrame,
                                m_DeviceModel.getNodeProvider(), m_MainView.getHelpBroker() );
        m_ScriptEngineForStorageArrayMap.put( m_ScriptFrame.getDeviceNode(), m_ScriptFrame );
        m_ScriptFrame.addWindowListener(new ScriptActionWindowListener() );
        launchEngine( m_ScriptFrame );
    }


    protected void initMessages()
    {
        m_InvokeFailTitle = Resource.getString("TITLE_INVOKE_SCRIPT_FAILED");
        m_InvokeFailMessage = Resource.getString("MESSAGE_INVOKE_SCRIPT_FAILED");
        m_PartiallyManagedMessage = Resource.getString( "LABEL_SENGINE_PARTIALLY_MANAGED_NOTICE" );
        m_UnresponsiveMessage = Resource.getString( "LABEL_SENGINE_UNRESPONSIVE_STORAGE_ARRAY" );
    }

    /**
     * Protected hook that only shows the frame; subclasses can change how a new frame is
     * presented.
     */
    protected void launchEngine( ScriptEngineJFrame scriptFrame )
    {
        scriptFrame.setVisible(true);
    }

    /**
     * On close it removes the frame's map entry; if that node is still the first selected node, it
     * re-enables edit-menu keyboard commands, which needs m_MainView to be a MainScreen.
     */
    class ScriptActionWindowListener extends java.awt.event.WindowAdapter {
        public void windowClosed(WindowEvent e) {

            ScriptEngineJFrame scriptFrame = (ScriptEngineJFrame)e.getWindow();
            m_ScriptEngineForStorageArrayMap.remove( scriptFrame.getDeviceNode() );
            if (scriptFrame.getDeviceNode().equals(m_MainView.getDeviceView().getSelectedNodes()[0].getDomainNode())){
                ((MainScreen)m_MainView).m_EditMenu.enableKeyboardCommands();
            }

        }
    }


}
