/*
 * Shows a read-only table of every premium feature with its enabled or disabled status, plus
 * buttons that open the enable, feature pack and disable dialogs as children. The dialog registers
 * itself as a listener on the facade, so each array change rebuilds the table, and it unregisters
 * in close. The rows are always rebuilt on the Swing event thread from the stored facade's current
 * info, not from the facade passed to the listener call.
 */
package zaltevo.v1060api09.sam.configuration;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.help.HelpBroker;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayListener;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.symbol.FeatureState;

/**
 * The premium features of the storage array and whether each is enabled, with the dialogs that
 * enable a feature or a feature pack from its key file and disable a feature. The list follows
 * the array.
 */
public class FeatureListDialog extends DialogPanel implements StorageArrayListener
{
    private StorageArrayFacade m_Facade;
    private String m_EnableLabel = Resource.getString("FEATURE_ENABLE_BUTTON");
    private String m_PackLabel = Resource.getString("FEATURE_PACK_BUTTON");
    private String m_DisableLabel = Resource.getString("FEATURE_DISABLE_BUTTON");
    /**
     * Cells can't be edited; the table changes only when the whole data vector is replaced.
     */
    private DefaultTableModel m_Model = new DefaultTableModel()
    {
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };

    public FeatureListDialog(StorageArrayFacade facade, HelpBroker helpBroker, boolean embedded)
    {
        super(NO_BUTTONS, embedded);
        m_Facade = facade;
        setTitle(Resource.getString("TITLE_FEATURES"));
        createButton(m_EnableLabel, Resource.getChar("FEATURE_ENABLE_BUTTON_MNEMONIC"));
        createButton(m_PackLabel, Resource.getChar("FEATURE_PACK_BUTTON_MNEMONIC"));
        createButton(m_DisableLabel, Resource.getChar("FEATURE_DISABLE_BUTTON_MNEMONIC"));
        addCloseButton();
        // Called before the table exists; the rows are filled only when the queued task runs on
        // the event thread.
        storageArrayChanged(facade);
        JScrollPane pane = new JScrollPane(new JTable(m_Model));
        pane.setPreferredSize(new java.awt.Dimension(400, 120));
        ContentPanel content = new ContentPanel(pane, embedded);
        content.add(MessageBox.createMessageArea(Resource.getString("FEATURES_TEXT")), BorderLayout.NORTH);
        setContentPanel(content);
        // Registered after the content is built; close() removes it again.
        facade.addStorageArrayListener(this);
    }

    /** Shows the features as the array now reports them. */
    public void storageArrayChanged(StorageArrayFacade facade)
    {
        // Queued on the event thread because Swing models must be changed there, whatever thread
        // calls this method.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                FeatureState[] features = m_Facade.getStorageArrayInfo().getFeatureParameters().getFeatures();
                Object[][] rows = new Object[features.length][];
                for (int i = 0; i < features.length; i++)
                {
                    rows[i] = new Object[] {Resource.getString("FEATURE_" + features[i].getFeatureId()),
                        Resource.getString(features[i].isEnabled() ? "FEATURE_ENABLED" : "FEATURE_DISABLED")};
                }
                // setDataVector replaces the rows and the column names together, which also resets
                // the table's columns.
                m_Model.setDataVector(rows,
                    new Object[] {Resource.getString("COLUMN_FEATURE"), Resource.getString("COLUMN_STATUS")});
            }
        });
    }

    /** Enable, Enable Feature Pack and Disable open their dialogs over this one. */
    public void actionPerformed(ActionEvent e)
    {
        // The buttons are told apart by comparing the action command with the label strings, so
        // each button's command must equal its label; any other command, such as Close, goes to
        // the superclass.
        if (e.getActionCommand().equals(m_EnableLabel))
        {
            showChild(new FeatureEnableFileChooser(m_Facade, isEmbedded()), true);
        }
        else if (e.getActionCommand().equals(m_PackLabel))
        {
            showChild(new EnableFeaturePackDialogPanel(null, m_Facade), true);
        }
        else if (e.getActionCommand().equals(m_DisableLabel))
        {
            showChild(new FeatureDisableDialog(null, m_Facade, null, isEmbedded()), true);
        }
        else
        {
            super.actionPerformed(e);
        }
    }

    public void close()
    {
        m_Facade.removeStorageArrayListener(this);
        super.close();
    }
}
