package zaltevo.v1060api09.sam.main;

import java.util.BitSet;

import zaltevo.shared.AbstractEnableDisableLogic;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * Decides which volume items may be used. Bit 19: the copy manager, for an array with at least
 * two volumes (a copy needs a source and a target).
 */
public class VolumeEnableDisableLogic extends AbstractEnableDisableLogic
{
    private StorageArrayFacade m_Facade;

    public VolumeEnableDisableLogic(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /**
     * @param target the window's SelectionEvent; the bits do not depend on it
     */
    public BitSet getBitSet(Object target)
    {
        // clear() leaves bit 19 as the only one that can be on. Because of &&, the volumes are not
        // read while the array is locked down. With 0 or 1 volumes the bit stays off.
        clear();
        set(19, !m_Facade.isLockedDown() && m_Facade.getStorageArrayInfo().getVolumeInfos().length > 1);
        return m_BitSet;
    }
}
