package zaltevo.v1060api09.shared;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * A file chooser in a dialog that blocks its owner. When the user approves, cancels or closes it,
 * the dialog gets a WINDOW_CLOSING event; its listeners then read getResponse() and getFile() and
 * close it. By default it just closes; removeAllListeners() takes that away.
 */
public class PMJFileChooser extends JDialog
{
    /** Dialog type of a chooser that saves a file. */
    public static final int SAVE_DIALOG = 28;

    /** Dialog type of a chooser that opens a file. */
    public static final int OPEN_DIALOG = 29;

    /** Response when the user approved a file (the MessageBox "Yes"). */
    public static final int APPROVE = 14;

    /** Response when the user cancelled or closed the chooser. */
    public static final int CANCEL = 15;

    private JFileChooser m_Chooser;
    private int m_Response = CANCEL;
    private File m_File;

    /**
     * @param owner the window the chooser blocks
     * @param title the title, or null
     * @param startDirectory the folder shown first, or null for the user's default
     * @param dialogType SAVE_DIALOG or OPEN_DIALOG
     */
    public PMJFileChooser(Window owner, String title, File startDirectory, int dialogType)
    {
        // Document-modal, so setVisible(true) returns only after the dialog is hidden.
        super(owner, title, ModalityType.DOCUMENT_MODAL);
        m_Chooser = new JFileChooser(startDirectory);
        // Any type but SAVE_DIALOG gives an open dialog.
        m_Chooser.setDialogType((dialogType == SAVE_DIALOG) ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
        m_Chooser.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
                {
                    m_File = m_Chooser.getSelectedFile();
                    m_Response = APPROVE;
                }
                else
                {
                    m_Response = CANCEL;
                }
                // Approve and cancel both end in WINDOW_CLOSING, after the response is set. So the
                // same listeners handle them and the close box.
                dispatchEvent(new WindowEvent(PMJFileChooser.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        getContentPane().add(m_Chooser);
        // Closing goes only through the window listeners. After removeAllListeners nothing closes
        // the dialog until the caller adds its own listener.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Hiding lets the blocked setVisible(true) call return.
                setVisible(false);
                dispose();
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Returns the file chooser shown in the dialog.
     */
    public JFileChooser getPMJFileChooser()
    {
        return m_Chooser;
    }

    /**
     * Returns APPROVE or CANCEL.
     */
    public int getResponse()
    {
        return m_Response;
    }

    /**
     * Returns the approved file, or null.
     */
    public File getFile()
    {
        return m_File;
    }

    /**
     * Removes every window listener, including the default one that closes the dialog.
     */
    public void removeAllListeners()
    {
        WindowListener[] listeners = getWindowListeners();
        // getWindowListeners returns an array, so removing while looping skips no listener.
        for (int i = 0; i < listeners.length; i++)
        {
            removeWindowListener(listeners[i]);
        }
    }
}
