/*
 * Shows a small modal dialog for editing a domain node's description: a labelled text field filled
 * from the node, with OK, Cancel and Help buttons in a row beneath it. OK, or Enter in the field,
 * stores the text on the node, closes the dialog and then runs the node provider's flush on a
 * BackgroundTask. If the flush fails, a message box names the data store file and its backup.
 * Cancel closes without touching the node. Help wiring is done only when a HelpBroker is supplied.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.BackgroundTask;
import zaltevo.v1060api09.shared.BackgroundTaskComplete;
import zaltevo.v1060api09.shared.FixedLengthDocument;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.ParentModalDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class implements the Edit Comment dialog.
 */

class EditCommentDialog extends ParentModalDialog
{
    
    /**
     * The node whose description fills the field and is overwritten on OK; m_NodeProvider is the
     * source whose flush() follows.
     */
    private DomainNode m_Node;
    private JTextField m_CommentTextField;
    private Window m_Parent;
    private NodeProvider m_NodeProvider;
    
    public EditCommentDialog(HelpBroker helpBroker, Window parent, DomainNode node, NodeProvider nodeProvider)
    {
        super(parent);
        
        m_Node = node;
        
        m_Parent = parent;
        
        m_NodeProvider = nodeProvider;
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        
        // A provisional size only; the constructor ends by replacing it with the preferred size
        // once every component is in place.
        setSize(290,110);
        setTitle(SalsaResource.getString("TITLE_EDIT_COMMENT_DIALOG"));
        
        JLabel label = new JLabel(SalsaResource.getString("LABEL_EDIT_COMMENT_FIELD"), JLabel.LEFT);
        label.setDisplayedMnemonic(SalsaResource.getChar("LABEL_EDIT_COMMENT_FIELD_MNEMONIC"));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy      = 0;
        constraints.gridx      = 0;
        constraints.gridheight = 1;
        constraints.fill       = GridBagConstraints.HORIZONTAL;
        constraints.insets     = new Insets(15, 15, 0, 15);
        ((GridBagLayout)contentPane.getLayout()).setConstraints(label, constraints);
        contentPane.add(label);

        m_CommentTextField = new JTextField();
        label.setLabelFor(m_CommentTextField);
        // setText must follow setDocument. In the other order the description would go into the
        // default document that setDocument replaces, and the field would open empty.
        m_CommentTextField.setDocument(new FixedLengthDocument(60));
        m_CommentTextField.setText(node.getDescription());
        // Adds 6 pixels to the preferred width, matching the 3-pixel left and right margins set on
        // the next line, and keeps the height unchanged.
        m_CommentTextField.setPreferredSize(new Dimension((int) m_CommentTextField.getPreferredSize().getWidth() + 6,
                                                         (int) m_CommentTextField.getPreferredSize().getHeight()));
        m_CommentTextField.setMargin(new Insets(0, 3, 0, 3));
        GridBagConstraints constraints1 = new GridBagConstraints();
        // A RELATIVE row and height put the field on the row after the label and make it the
        // next-to-last row, leaving the last row to the button panel.
        constraints1.gridy      = GridBagConstraints.RELATIVE;
        constraints1.gridx      = 0;
        constraints1.gridheight = GridBagConstraints.RELATIVE;
        constraints1.fill       = GridBagConstraints.HORIZONTAL;
        constraints1.insets     = new Insets(5, 15, 3, 15);
        ((GridBagLayout)contentPane.getLayout()).setConstraints(m_CommentTextField, constraints1);
        contentPane.add(m_CommentTextField);

        //Create pane containing the OK, Cancel, Help buttons

        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.CENTER, 12, 12));
        // The panel is added without constraints. GridBagLayout looks up constraints by component
        // when it lays out, so setting constraints2 further down still takes effect.
        contentPane.add(panel1);

        //Display the OK Button

        JButton OKBtn = new JButton();
        OKBtn.setText(SalsaResource.getString("BUTTON_OK"));
        panel1.add(OKBtn);

        //Display the Cancel Button

        JButton CancelBtn = new JButton();
        CancelBtn.setText(SalsaResource.getString("BUTTON_CANCEL"));
        panel1.add(CancelBtn);

        //Display the Help Button

        JButton HelpBtn = new JButton();
        HelpBtn.setText(SalsaResource.getString("BUTTON_HELP"));
        HelpBtn.setMnemonic(SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
        if(helpBroker != null)
          helpBroker.enableHelpOnButton(HelpBtn, "add_sarray_comment", null);

        GridBagConstraints constraints2 = new GridBagConstraints();
        constraints2.gridy      =GridBagConstraints.RELATIVE;
        constraints2.gridx      =0;
        // REMAINDER with weighty 1.0 makes the button row the last row and gives it all extra
        // height, so a taller dialog grows below the text field rather than between the label and
        // the field.
        constraints2.gridheight =GridBagConstraints.REMAINDER;
        constraints2.fill       =GridBagConstraints.BOTH;
        constraints2.weighty    =1.0;
        constraints2.insets     =new Insets(5, 10, 10, 10);
        ((GridBagLayout)contentPane.getLayout()).setConstraints(panel1, constraints2);
        panel1.add(HelpBtn);

        // Set the focus on the edit field

        super.setInitialFocusTo(m_CommentTextField);

        // add help context key to all controls on this dialog.
        if(helpBroker != null)
          helpBroker.enableHelpKey(getRootPane(), "add_sarray_comment", null);
    

        OKBtn.addActionListener(new ActionListener()  
        {
            public void actionPerformed(ActionEvent e) {
                okButton_Action();
            }
        });

        CancelBtn.addActionListener(new ActionListener()  
        {
            public void actionPerformed(ActionEvent e) {
                cancelButton_Action();
            }
        });

        SymKeyListener aSymKeyListener = new SymKeyListener();
        m_CommentTextField.addKeyListener(aSymKeyListener);

        // Sized last so the preferred size includes every component and the widened field.
        setSize(getPreferredSize());
    }


    /**
     * Shared by the OK button and the Enter key. The description is set and the window closed
     * before the flush task starts, so the flush runs after the node already holds the new text.
     */
    void okButton_Action()
    {
        m_Node.setDescription(m_CommentTextField.getText());

        Trace.printf(37, "Setting comment to \"%s\"\n",
                        m_CommentTextField.getText());
        
        super.closeWindow();

        new BackgroundTask(new FlushThreadComplete())
            {
                public void performOp() throws Exception
                {
                    m_NodeProvider.flush();
                }
            }.start();
    }


    /**
     * The completion handler passed to the flush task: success needs no further action, and an
     * exception becomes an error box.
     */
    private class FlushThreadComplete implements BackgroundTaskComplete
    {
        public FlushThreadComplete()
        {
        }

        public void done()
        {
        }

        public void handleException(Exception ex)
        {
            // The pattern receives the data store file name as argument 0 and the backup file name
            // as argument 1.
            String msg = MessageFormat.format(Resource.getString("DATA_STORE_ERROR"),
                                         new Object[] {DmvDataStore.getFileName(), 
                                                       DmvDataStore.getBackupFileName()});
        
            (new MessageBox(EditCommentDialog.this,
                            SalsaResource.getString("TITLE_DATASTORE_WRITE_ERROR"),
                            msg, 18, 4, 10)).setVisible(true);
        }
        
    }



    /**
     * Closes without copying the field back, so the node keeps its earlier description.
     */
    void cancelButton_Action()
    {
        super.closeWindow();
    }


    /**
     * Enter in the text field acts like OK; all other keys are left to the field.
     */
    class SymKeyListener extends KeyAdapter
    {
        public void keyPressed(KeyEvent event)
        {
            if (KeyEvent.VK_ENTER == event.getKeyCode())
                okButton_Action();
        }
    }
}
