package zaltevo.v1060api09.sam.coupler;

import zaltevo.services.sa.StagedFWStatusService;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * Tells whether the array holds firmware that was downloaded but not yet activated.
 */
public class SAStagedFWStatusService implements StagedFWStatusService
{
    private StorageArrayFacade m_Facade;

    public SAStagedFWStatusService(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    public boolean isFirmwareStaged()
    {
        // An empty staged version array means nothing is staged; SAStatusMonitor uses the same
        // test. No refresh is done here.
        return m_Facade.getStorageArrayInfo().getStagedFwVersion().length > 0;
    }
}
