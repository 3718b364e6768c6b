package zaltevo.v1060api09.sam.main;

import java.util.BitSet;

import zaltevo.shared.AbstractEnableDisableLogic;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.symbol.ControllerStatus;

/**
 * Decides which controller items may be used. Bits: 6 the Change submenu (a controller that is
 * present), 7 loop ID and 8 network configuration (an optimal controller), 10 properties and
 * 11 associated components (any controller), 20 controller clocks (the array has an optimal
 * controller), 22 locate (a present controller whose tray can locate). Nothing while the
 * controllers are locked down.
 */
public class ControllerEnableDisableLogic extends AbstractEnableDisableLogic
{
    private StorageArrayFacade m_Facade;

    public ControllerEnableDisableLogic(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /**
     * @param target the selected ControllerInfo, or null when no controller is selected
     */
    public BitSet getBitSet(Object target)
    {
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        // Every call starts from all bits clear, so a locked-down array disables everything, and a
        // null target leaves at most bit 20 set.
        clear();
        if (info.isLockedDown())
        {
            return m_BitSet;
        }
        ControllerInfo[] controllers = info.getControllerInfos();
        // Bit 20 is ORed over all controllers: one optimal controller enables it, whichever
        // controller is selected, if any.
        for (int i = 0; i < controllers.length; i++)
        {
            set(20, getBit(20) || controllers[i].getStatus().getValue() == ControllerStatus.OPTIMAL);
        }
        ControllerInfo controller = (ControllerInfo) target;
        if (controller != null)
        {
            int status = controller.getStatus().getValue();
            // A removed controller still gets properties and associated components. Loop ID and
            // network need it optimal, and locate also needs tray info that is not null.
            boolean present = status != ControllerStatus.REMOVED;
            set(6, present);
            set(7, status == ControllerStatus.OPTIMAL);
            set(8, status == ControllerStatus.OPTIMAL);
            set(10, true);
            set(11, true);
            set(22, present && controller.getLocationInfo().getTrayInfo() != null
                    && controller.getLocationInfo().getTrayInfo().supportsLocateFunction());
        }
        return m_BitSet;
    }
}
