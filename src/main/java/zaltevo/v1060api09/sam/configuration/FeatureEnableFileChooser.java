/*
 * Enables a premium feature by sending the raw bytes of a key file to the array. The path is held
 * only in the text field: Browse fills it from a file chooser, or the user types it, and the
 * commit reads the file named there when OK is pressed. The array decides whether the key is
 * valid, not this code.
 */
package zaltevo.v1060api09.sam.configuration;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;

/**
 * Enables a premium feature from its feature key file: the user names the file (or picks it with
 * Browse), OK sends it to the storage array, which checks it.
 */
public class FeatureEnableFileChooser extends DialogPanel
{
    private StorageArrayFacade m_Facade;
    private JTextField m_File = new JTextField(30);

    public FeatureEnableFileChooser(StorageArrayFacade facade, boolean embedded)
    {
        super(OK_CANCEL_BUTTONS, embedded);
        m_Facade = facade;
        setTitle(Resource.getString("TITLE_FEATURE_ENABLE"));
        JButton browse = new JButton(Resource.getString("BROWSE"));
        browse.setMnemonic(Resource.getChar("BROWSE_MNEMONIC"));
        browse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser chooser = new JFileChooser();
                // Offers files ending in .key, ignoring case, and still shows folders; the
                // chooser's all-files choice and a typed path can name any other file.
                chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(Resource.getString("FEATURE_KEY_FILES"), "key"));
                if (chooser.showOpenDialog(FeatureEnableFileChooser.this) == JFileChooser.APPROVE_OPTION)
                {
                    m_File.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        JPanel fields = new JPanel(new BorderLayout(6, 0));
        fields.add(m_File, BorderLayout.CENTER);
        fields.add(browse, BorderLayout.EAST);
        ContentPanel content = new ContentPanel(fields, embedded, m_File);
        content.add(MessageBox.createMessageArea(Resource.getString("FEATURE_KEY_TEXT")), BorderLayout.NORTH);
        setContentPanel(content);
    }

    /** Sends the key file named to the array. */
    public void performCommitAction() throws Exception
    {
        // Blanks around the path are trimmed before use; a missing or unreadable file makes
        // readAllBytes throw, and the exception leaves this method before anything is sent.
        m_Facade.enableFeature(Files.readAllBytes(new File(m_File.getText().trim()).toPath()));
    }
}
