package zaltevo.dmv;

import java.util.EventListener;

/**
 * Receives the DMVLogEvents fired by the AlertManager and the NodeProvider.
 */
public interface DMVLogListener extends EventListener
{
    /**
     * Called by the firing code once for each log event it raises.
     */
    void doDMVLog(DMVLogEvent event);
}
