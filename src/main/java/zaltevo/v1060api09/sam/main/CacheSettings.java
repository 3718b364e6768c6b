/*
 * Builds a settings dialog that shows the array's cache flush start and stop percentages and its
 * cache block size, one row each. It copies the edited values back into an ArraySettings when
 * changeSettings is called. The starting values are read from the facade's StorageArrayInfo once,
 * in the constructor.
 */
package zaltevo.v1060api09.sam.main;

import javax.help.HelpBroker;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.util.ArraySettingsDialog;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * The cache settings of the storage array: when the controllers start and stop writing cached
 * data to the drives (percent of the cache filled), and the cache block size.
 */
public class CacheSettings extends ArraySettingsDialog
{
    private JSpinner m_FlushStart;
    private JSpinner m_FlushStop;
    /**
     * Only block sizes 4, 8 and 16 can be chosen; the first, 4, stays selected until the
     * constructor sets the current size.
     */
    private JComboBox m_BlockSize = new JComboBox(new Integer[] {Integer.valueOf(4), Integer.valueOf(8), Integer.valueOf(16)});

    public CacheSettings(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, zaltevo.v1060api09.sam.configuration.Resource.getString("TITLE_CACHE_SETTINGS"),
              zaltevo.v1060api09.sam.configuration.Resource.getString("CACHE_SETTINGS_TEXT"), facade);
        ArraySettings settings = facade.getStorageArrayInfo().getArraySettings();
        // Both spinners take whole percentages from 0 to 100; SpinnerNumberModel throws
        // IllegalArgumentException if the array reports a value outside that range.
        m_FlushStart = new JSpinner(new SpinnerNumberModel(settings.getCacheFlushStart(), 0, 100, 1));
        m_FlushStop = new JSpinner(new SpinnerNumberModel(settings.getCacheFlushStop(), 0, 100, 1));
        // If the array's block size is not 4, 8 or 16, this non-editable combo box keeps 4
        // selected.
        m_BlockSize.setSelectedItem(Integer.valueOf(settings.getCacheBlockSize()));
        addRow(zaltevo.v1060api09.sam.configuration.Resource.getString("CACHE_FLUSH_START"), m_FlushStart);
        addRow(zaltevo.v1060api09.sam.configuration.Resource.getString("CACHE_FLUSH_STOP"), m_FlushStop);
        addRow(zaltevo.v1060api09.sam.configuration.Resource.getString("CACHE_BLOCK_SIZE"), m_BlockSize);
        finish();
    }

    protected void changeSettings(ArraySettings settings)
    {
        // The casts hold because integer SpinnerNumberModels give Integer values and the combo box
        // holds only Integers.
        settings.setCacheFlushStart(((Integer) m_FlushStart.getValue()).intValue());
        settings.setCacheFlushStop(((Integer) m_FlushStop.getValue()).intValue());
        settings.setCacheBlockSize(((Integer) m_BlockSize.getSelectedItem()).intValue());
    }
}
