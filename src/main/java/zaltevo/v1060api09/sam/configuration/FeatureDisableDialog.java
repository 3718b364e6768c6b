/*
 * Lists the storage array's enabled premium features by name and, on OK, asks the array to disable
 * the one selected. The constructor reads the features once from the facade's current array info,
 * so the list does not follow later changes while the dialog is open. The selected list row is
 * mapped back to a feature ID through a parallel vector.
 */
package zaltevo.v1060api09.sam.configuration;

import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.wizard.ContentPanel;
import zaltevo.v1060api09.shared.wizard.DialogPanel;
import zaltevo.v1060api09.symbol.FeatureState;

/**
 * Disables one of the storage array's enabled premium features. Enabling it again needs its
 * feature key file.
 */
public class FeatureDisableDialog extends DialogPanel
{
    private StorageArrayFacade m_Facade;
    /**
     * Feature IDs in list order: entry i is the ID whose name is in list row i, so this vector and
     * the names vector must be filled together.
     */
    private Vector<Integer> m_Ids = new Vector<Integer>();
    private JList m_List;

    public FeatureDisableDialog(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker, boolean embedded)
    {
        super(OK_CANCEL_BUTTONS, embedded);
        m_Facade = facade;
        setTitle(Resource.getString("TITLE_FEATURE_DISABLE"));
        FeatureState[] features = facade.getStorageArrayInfo().getFeatureParameters().getFeatures();
        Vector<String> names = new Vector<String>();
        for (int i = 0; i < features.length; i++)
        {
            if (features[i].isEnabled())
            {
                m_Ids.add(Integer.valueOf(features[i].getFeatureId()));
                names.add(Resource.getString("FEATURE_" + features[i].getFeatureId()));
            }
        }
        m_List = new JList(names);
        // With no enabled feature the list is empty and this selects nothing, so the commit below
        // does nothing.
        m_List.setSelectedIndex(0);
        ContentPanel content = new ContentPanel(new JScrollPane(m_List), embedded);
        content.add(MessageBox.createMessageArea(Resource.getString(names.isEmpty() ? "FEATURE_DISABLE_NONE" : "FEATURE_DISABLE_TEXT")),
                    java.awt.BorderLayout.NORTH);
        setContentPanel(content);
    }

    /** Disables the feature selected. */
    public void performCommitAction() throws Exception
    {
        if (m_List.getSelectedIndex() >= 0)
        {
            m_Facade.disableFeature(m_Ids.get(m_List.getSelectedIndex()).intValue());
        }
    }
}
