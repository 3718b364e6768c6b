package zaltevo.v1060api09.sam.util;

import zaltevo.services.sa.AlarmStatusReportingService;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * Reports the state of the array's audible alarm, as the array last reported it.
 */
public class SAAlarmStatusReportingService implements AlarmStatusReportingService
{
    private StorageArrayFacade m_Facade;

    public SAAlarmStatusReportingService(StorageArrayFacade facade)
    {
        // Must not be null: getAlarmStatus reads through it on every call.
        m_Facade = facade;
    }

    /**
     * @return 1 quiet, 3 sounding
     */
    public int getAlarmStatus()
    {
        // Read anew on every call; nothing is cached here.
        return m_Facade.getStorageArrayInfo().getAlarmStatus();
    }
}
