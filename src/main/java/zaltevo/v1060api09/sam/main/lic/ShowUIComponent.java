package zaltevo.v1060api09.sam.main.lic;

import java.awt.Frame;
import java.util.Map;

import zaltevo.trace.Trace;
import zaltevo.services.sa.ShowUIComponentService;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.main.MainFrame;

/**
 * Brings the array's management window forward when another program (a
 * launch-in-context request) asks for it.
 */
public class ShowUIComponent implements ShowUIComponentService
{
    private StorageArrayFacade m_Facade;

    public ShowUIComponent(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /**
     * Raises the open management window of this array.
     * @param launchParameters what the requesting program sent
     */
    public void showUIComponent(Map launchParameters)
    {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
        {
            // Only visible MainFrames holding this same facade (compared by identity) are raised.
            // When none matches, nothing happens.
            if (frames[i] instanceof MainFrame && frames[i].isVisible()
                && ((MainFrame) frames[i]).getStorageArrayFacade() == m_Facade)
            {
                Trace.println(73, "ShowUIComponent: raising the window for " + launchParameters);
                // An iconified window is restored first, so the user sees the window itself and
                // not just its icon.
                if (frames[i].getState() == Frame.ICONIFIED)
                {
                    frames[i].setState(Frame.NORMAL);
                }
                frames[i].toFront();
            }
        }
    }
}
