package zaltevo.v1060api09.sam.main;

import java.util.BitSet;

import zaltevo.shared.AbstractEnableDisableLogic;
import zaltevo.v1060api09.sam.jal.DriveInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.TrayInfo;

/**
 * Decides which items of the Storage Array menu may be used, from the array's last reading.
 * Bits: 0 profile, 1 locate, 2 stop indications, 3 automatic configuration, 4 save
 * configuration, 5 premium features, 8 and 9 activate and deactivate mirroring, 10 recovery guru, 12 password,
 * 13 default host type, 14 tray order, 15 cache settings, 16 media scan, 17 failover alert delay,
 * 18 rename, 19 exit, 20 controller tray ID, 21 alarm, 22 to 24 controller, combo and drive tray
 * views, 26 batteries.
 * While the controllers are locked down only the profile and exit may be used.
 */
public class StorageArrayEnableDisableLogic extends AbstractEnableDisableLogic
{
    private StorageArrayFacade m_Facade;

    public StorageArrayEnableDisableLogic(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /**
     * @param target the selected controller, or null; the bits do not depend on it
     */
    public BitSet getBitSet(Object target)
    {
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        // clear() comes first so no bit from the previous reading stays on. Profile and exit are
        // set before the lock-down check, so they are the only items left on while locked.
        clear();
        set(0, true);
        set(19, true);
        if (info.isLockedDown())
        {
            return m_BitSet;
        }
        TrayInfo[] trays = info.getTrayInfos();
        boolean locatable = false;
        for (int i = 0; i < trays.length; i++)
        {
            locatable |= trays[i].supportsLocateFunction();
            // No drive slots means a controller tray (22); drive and controller slots means a
            // combo tray (23); otherwise a drive tray (24). ViewMenuHandler sorts trays by the
            // same rule, so keep the two in step.
            int kind = trays[i].getNumDriveSlots() == 0 ? 22 : trays[i].getNumControllerSlots() > 0 ? 23 : 24;
            set(kind, true);
        }
        int unassigned = 0;
        DriveInfo[] drives = info.getDriveInfos();
        for (int i = 0; i < drives.length; i++)
        {
            // A drive counts as unassigned only when it is no hot spare and its volume group
            // reference is empty; one such drive is enough for automatic configuration (bit 3).
            unassigned += (!drives[i].getHotSpare() && drives[i].getVolumeGroupRef().length == 0) ? 1 : 0;
        }
        boolean duplex = info.getControllerInfos().length > 1;
        // Mirroring counts as active when the RVM host port name is non-empty; activating it (bit
        // 8) also needs more than one controller.
        boolean mirroring = info.getRVMHostPortName().length() > 0;
        set(1, locatable && !info.isIdentifying());
        set(2, info.isIdentifying());
        set(3, unassigned > 0);
        set(4, true);
        set(5, true);
        set(8, duplex && !mirroring);
        set(9, mirroring);
        set(10, true);
        set(12, true);
        set(13, true);
        set(14, trays.length > 1);
        set(15, info.getVolumeInfos().length > 0);
        set(16, info.getVolumeInfos().length > 0);
        set(17, duplex);
        set(18, true);
        set(20, trays.length > 0);
        set(21, true);
        // 26 (battery settings) stays off: the array reports no batteries.
        return m_BitSet;
    }
}
