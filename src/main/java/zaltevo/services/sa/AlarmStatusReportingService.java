package zaltevo.services.sa;

/**
 * Reports the state of a device's audible alarm.
 */
public interface AlarmStatusReportingService
{
    /**
     * @return the alarm state; 3 means it is sounding
     */
    int getAlarmStatus();
}
