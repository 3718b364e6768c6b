package zaltevo.v1060api09.sam.configuration;

import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.TrayInfo;
import zaltevo.v1060api09.sam.jal.VolumeInfo;

/**
 * The table rows that the configuration dialogs show: the array's controllers, trays and
 * volumes as last read.
 */
public final class ConfigurationRows
{
    private ConfigurationRows()
    {
    }

    /** @return controller name and status */
    public static Object[][] controllers(StorageArrayFacade facade)
    {
        ControllerInfo[] controllers = facade.getStorageArrayInfo().getControllerInfos();
        Object[][] rows = new Object[controllers.length][];
        for (int i = 0; i < controllers.length; i++)
        {
            rows[i] = new Object[] {ControllerInfo.getControllerSlotName(controllers[i].getSlot()),
                Resource.getString("CONTROLLER_STATUS_" + controllers[i].getStatus().getValue())};
        }
        return rows;
    }

    /** @return tray ID, controller slots and drive slots, in the array's order */
    public static Object[][] trays(StorageArrayFacade facade)
    {
        TrayInfo[] trays = facade.getStorageArrayInfo().getTrayInfos();
        Object[][] rows = new Object[trays.length][];
        for (int i = 0; i < trays.length; i++)
        {
            rows[i] = new Object[] {String.valueOf(trays[i].getTrayId()), String.valueOf(trays[i].getNumControllerSlots()),
                String.valueOf(trays[i].getNumDriveSlots())};
        }
        return rows;
    }

    /** @return volume name, capacity in GB and owning controller */
    public static Object[][] volumes(StorageArrayFacade facade)
    {
        VolumeInfo[] volumes = facade.getStorageArrayInfo().getVolumeInfos();
        Object[][] rows = new Object[volumes.length][];
        for (int i = 0; i < volumes.length; i++)
        {
            ControllerInfo owner = volumes[i].getCurrentManagerInfo();
            rows[i] = new Object[] {volumes[i].getLabel(), String.valueOf(volumes[i].getCapacity() / 1000000000L),
                owner == null ? "" : ControllerInfo.getControllerSlotName(owner.getSlot())};
        }
        return rows;
    }

    /** @return the column names of the volume rows */
    public static String[] volumeColumns()
    {
        return new String[] {Resource.getString("COLUMN_VOLUME"), Resource.getString("COLUMN_CAPACITY"),
            Resource.getString("COLUMN_OWNER")};
    }

    /** @return the column names of the tray rows */
    public static String[] trayColumns()
    {
        return new String[] {Resource.getString("COLUMN_TRAY_ID"), Resource.getString("COLUMN_CONTROLLER_SLOTS"),
            Resource.getString("COLUMN_DRIVE_SLOTS")};
    }
}
