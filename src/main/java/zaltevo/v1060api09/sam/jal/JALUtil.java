package zaltevo.v1060api09.sam.jal;

import java.text.MessageFormat;
import java.util.ArrayList;

import zaltevo.shared.BytesToHexString;
import zaltevo.v1060api09.symbol.Convert;
import zaltevo.v1060api09.symbol.ReturnCode;
import zaltevo.v1060api09.symbol.SAData;

/**
 * Texts for what the array access layer reports.
 */
public class JALUtil
{
    /**
     * Only static helpers, so no instances are made.
     */
    private JALUtil()
    {
    }

    /**
     * @param returnCode what an operation answered
     * @return the text that explains it to the user
     */
    public static String getErrorString(ReturnCode returnCode)
    {
        // A null return code is treated as value 0, so its text comes from key JAL_ERROR_0.
        int value = returnCode == null ? 0 : returnCode.getValue();
        String key = "JAL_ERROR_" + value;
        String text = Resource.getString(key);
        // A missing text may come back as null or as the key itself. Both fall back to
        // JAL_ERROR_UNKNOWN with the number, so value 42 without a JAL_ERROR_42 entry gives the
        // unknown text with "42".
        if (text == null || text.equals(key))
        {
            text = MessageFormat.format(Resource.getString("JAL_ERROR_UNKNOWN"), new Object[] {String.valueOf(value)});
        }
        return text;
    }

    /**
     * @param info what the array reported
     * @return the names of the hosts whose host type the array does not know
     */
    public static ArrayList getHostsWithInvalidHostTypes(StorageArrayInfo info)
    {
        ArrayList hosts = new ArrayList();
        // Names and host types are parallel arrays by index; the types array must be at least as
        // long as the names array.
        String[] names = info.getArraySettings().getHosts();
        int[] types = info.getArraySettings().getHostHostTypes();
        for (int i = 0; i < names.length; i++)
        {
            // A valid type is an index into getHostTypes. With 5 known types, only 0 to 4 are
            // valid, so -1 and 5 are both listed.
            if (types[i] < 0 || types[i] >= info.getArraySettings().getHostTypes().length)
            {
                hosts.add(names[i]);
            }
        }
        return hosts;
    }

    /**
     * @param info what the array reported
     * @return a short plain-text profile of the array: name, identity, versions and parts
     */
    public static String getProfileText(StorageArrayInfo info)
    {
        SAData data = info.getSaData();
        int hotSpares = 0;
        for (int i = 0; i < info.getDriveInfos().length; i++)
        {
            if (info.getDriveInfos()[i].getHotSpare())
            {
                hotSpares++;
            }
        }
        // Argument order must match placeholders {0} to {8} of PROFILE_TEXT: label, world wide
        // name in hex, firmware, NVSRAM, then the tray, drive, hot spare, volume group and volume
        // counts.
        StringBuffer text = new StringBuffer(MessageFormat.format(Resource.getString("PROFILE_TEXT"), new Object[] {
            info.getUserAssignedLabel(),
            BytesToHexString.getHexString(data.getSaId().getWorldWideName()),
            Convert.toVersionString(data.getFwVersion()),
            data.getNvsramVersion(),
            String.valueOf(info.getTrayInfos().length),
            String.valueOf(info.getDriveInfos().length),
            String.valueOf(hotSpares),
            String.valueOf(info.getVolumeGroupInfos().length),
            String.valueOf(info.getVolumeInfos().length)}));
        ControllerInfo[] controllers = info.getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
        {
            // One PROFILE_CONTROLLER_TEXT is appended per controller, using placeholders {0} to
            // {3}.
            text.append(MessageFormat.format(Resource.getString("PROFILE_CONTROLLER_TEXT"), new Object[] {
                controllers[i].getControllerSlotName(),
                controllers[i].getNetworkSettings().getIpAddress(),
                controllers[i].getBoardID(),
                controllers[i].getFwVersion()}));
        }
        return text.toString();
    }
}
