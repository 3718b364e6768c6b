/*
 * Stand-in for a storage array controller: the state of one stand-in array
 * (identity, name, controllers, management class, versions, status flags, its
 * trays, drives and volumes, and its event log) that StandInArray answers from.
 * Not part of the product.
 */
package zaltevo.stub.array;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import zaltevo.shared.BytesToHexString;
import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.ArrayEvent;
import zaltevo.v1060api09.symbol.ArrayEventList;
import zaltevo.v1060api09.symbol.ArrayProfile;
import zaltevo.v1060api09.symbol.ControllerNetworkSettings;
import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.ControllerStatus;
import zaltevo.v1060api09.symbol.Drive;
import zaltevo.v1060api09.symbol.DriveStatus;
import zaltevo.v1060api09.symbol.ErrorCounter;
import zaltevo.v1060api09.symbol.ErrorCounterList;
import zaltevo.v1060api09.symbol.FeatureParameters;
import zaltevo.v1060api09.symbol.FeatureState;
import zaltevo.v1060api09.symbol.Mirror;
import zaltevo.v1060api09.symbol.MirrorList;
import zaltevo.v1060api09.symbol.PhysicalDriveType;
import zaltevo.v1060api09.symbol.RAIDLevel;
import zaltevo.v1060api09.symbol.RedundancyMode;
import zaltevo.v1060api09.symbol.ReturnCode;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.SAIdentifier;
import zaltevo.v1060api09.symbol.Tray;
import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.UserAssignedLabel;
import zaltevo.v1060api09.symbol.Volume;
import zaltevo.v1060api09.symbol.VolumeCreationDescriptor;
import zaltevo.v1060api09.symbol.VolumeGroup;
import zaltevo.v1060api09.symbol.VolumeUsage;
import zaltevo.v1060api09.symbol.VolumeUsageHint;

/**
 * The state of one stand-in array. It is built from settings (keys below);
 * {@link #set} changes one of them while the array runs.
 * <pre>
 * label=Array-127.0.0.2                 user-assigned name
 * wwn=600a0b8000000000000000007f000002  world wide name in hex (16 bytes by default)
 * controllers=127.0.0.2,127.0.0.3       address of controller A, B, ...
 * managementClass=zaltevo.v1060api09.Manager
 * firmware=06.60.09.00                  controller firmware version
 * appware=06.60.09.00                   application version
 * nvsram=N1060-660900-001               NVSRAM version
 * attributes=                           (code,value) pairs, e.g. 2,2 for the Simplicity window
 * needsAttention=false
 * fixing=false
 * bootTime=1700000000                   seconds since 1970 (default: when the state was made)
 * trays=1                               number of trays; the controllers sit in the first
 * drives=12                             number of drives, 12 to a tray
 * driveType=SAS                         SAS, SATA or FIBRE
 * driveCapacity=300                     GB per drive
 * hotSpares=1                           how many of the last drives are hot spares
 * raidLevel=5                           RAID level of the first volume group (the other drives)
 * unassignedDrives=0                    how many drives before the hot spares are in no volume group;
 *                                       create logicalDrive driveCount=n makes a new group of them
 * volumes=Data:100,Logs:20              volumes of that group, name:GB
 * stagedFirmware=                       firmware version downloaded, not activated (empty: none)
 * alarm=false                           true while the audible alarm sounds
 * lockedDown=false                      true while the controllers are locked down
 * password=                             the array's password (empty: none); while it has one, a request
 *                                       that changes the array is refused unless the connection gave it
 * clockOffsets=0,0                      how far the clocks of controllers A, B, ... are ahead, in seconds
 * mirrors=Data:Remote:DataCopy          remote mirrors: local volume:remote array:remote volume[:status],
 *                                       status optimal (default), synchronizing or unsynchronized;
 *                                       changed only while remote volume mirroring is enabled
 * flashCopies=DataCopy-1:DataCopy       flash copy volumes: name:base volume; recreated only while
 *                                       flash copy is enabled
 * linkErrors=0                          errors each drive's link counts (invalid CRCs, invalid DWORDs)
 * hosts=Web:Linux,Old:OS2               defined hosts with their host type (one of HOST_TYPES, else invalid)
 * pendingHosts=Web2:renamed,New:conflict  hosts logged in but not in the topology: name:kind, kind
 *                                       new, conflict (a port of a defined host), renamed or ports (new ports)
 * </pre>
 * Without controllers the array has one controller at the stand-in's address;
 * without wwn or label they are made from the first controller's address.
 * Besides the settings, the state holds what the array does (identification
 * lights on or off, controller network settings and loop IDs) and its event log.
 */
public class ArrayState
{
    /** The management class reported by default. */
    public static final String DEFAULT_MANAGEMENT_CLASS = "zaltevo.v1060api09.Manager";

    /** Start of the world wide names made from an address. */
    private static final byte[] WWN_PREFIX = {0x60, 0x0a, 0x0b, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * One controller of the array.
     */
    public static class Controller
    {
        private String m_Address;
        private int m_Slot;
        private String m_HostName;
        private boolean m_RemoteAccess = false;
        private int m_LoopId;

        Controller(String address, int slot)
        {
            m_Address = address;
            m_Slot = slot;
            m_LoopId = 126 - slot;
            m_HostName = "ctrl" + (char) ('A' + slot - 1);
        }

        /** @return the controller's address */
        public String getAddress()
        {
            return m_Address;
        }

        /** @return 1 for controller A, 2 for B, ... */
        public int getSlot()
        {
            return m_Slot;
        }
    }

    /**
     * A remote mirror whose primary is a volume of this array.
     */
    static class MirrorPair
    {
        String m_LocalVolume;
        String m_RemoteArray;
        String m_RemoteVolume;
        boolean m_Synchronous = false;
        int m_Status = Mirror.STATUS_OPTIMAL;
        boolean m_Suspended = false;

        /** @param parts local volume, remote array, remote volume[, status] */
        MirrorPair(String[] parts)
        {
            if (parts.length < 3)
            {
                throw new IllegalArgumentException("a mirror is local volume:remote array:remote volume[:status]");
            }
            m_LocalVolume = parts[0].trim();
            m_RemoteArray = parts[1].trim();
            m_RemoteVolume = parts[2].trim();
            String status = parts.length > 3 ? parts[3].trim() : "optimal";
            m_Status = status.equals("synchronizing") ? Mirror.STATUS_SYNCHRONIZING
                : status.equals("unsynchronized") ? Mirror.STATUS_UNSYNCHRONIZED : Mirror.STATUS_OPTIMAL;
        }
    }

    private String m_Label;
    private byte[] m_Wwn;
    private Controller[] m_Controllers;
    private String m_ManagementClass = DEFAULT_MANAGEMENT_CLASS;
    private byte[] m_Firmware = {6, 60, 9, 0};
    private byte[] m_Appware = {6, 60, 9, 0};
    private String m_Nvsram = "N1060-660900-001";
    private int[] m_Attributes = new int[0];
    private boolean m_NeedsAttention = false;
    private boolean m_Fixing = false;
    private long m_BootTime = System.currentTimeMillis() / 1000;
    private int m_Trays = 1;
    private int m_Drives = 12;
    private int m_DriveType = PhysicalDriveType.SAS;
    private long m_DriveCapacity = 300;
    private int m_HotSpares = 1;
    private int m_RaidLevel = RAIDLevel.RAID5;
    private int m_UnassignedDrives = 0;
    /** The volume groups created by createVolume, after the first: RAID level, number of drives. */
    private Vector<int[]> m_CreatedGroups = new Vector<int[]>();
    private String[] m_Volumes = {"Data:100"};
    private byte[] m_StagedFirmware = new byte[0];
    private boolean m_Alarm = false;
    private boolean m_LockedDown = false;
    /** The package being downloaded (firmware or NVSRAM), piece by piece. */
    private java.io.ByteArrayOutputStream m_Package = new java.io.ByteArrayOutputStream();

    private String m_Password = "";
    private long[] m_ClockOffsets = new long[0];
    /** The volumes created by createVolume, after those of the volumes setting. */
    private Vector<Volume> m_CreatedVolumes = new Vector<Volume>();
    private MirrorPair[] m_Mirrors = new MirrorPair[0];
    private String[] m_FlashCopies = new String[0];
    private int m_LinkErrors = 0;

    /** The host types the array knows; the default host type is one of them. */
    public static final String[] HOST_TYPES = {"Windows", "Linux", "Solaris", "AIX", "HP-UX"};
    private Vector<Integer> m_Features = new Vector<Integer>();
    private String[] m_Hosts = new String[0];
    private String[] m_PendingHosts = new String[0];
    /** The array-wide settings other than hosts and pending hosts. */
    private zaltevo.v1060api09.symbol.ArraySettings m_Settings = new zaltevo.v1060api09.symbol.ArraySettings();
    private int m_PerformanceReadings = 0;

    private boolean m_Identifying = false;
    /** The drives and controllers whose identification lights are on (hex of their references). */
    private Vector<String> m_IdentifiedParts = new Vector<String>();
    private Vector<ArrayEvent> m_Events = new Vector<ArrayEvent>();
    private long m_LastSequenceNumber = 0;

    /**
     * @param settings the settings (keys in the class comment); missing ones take their defaults
     * @param defaultAddress the controller address used when no controllers are given
     * @throws IllegalArgumentException on an unknown key or a bad value
     */
    public ArrayState(Properties settings, String defaultAddress)
    {
        for (Enumeration keys = settings.propertyNames(); keys.hasMoreElements();)
        {
            String key = (String) keys.nextElement();
            set(key, settings.getProperty(key));
        }
        if (m_Controllers == null)
        {
            set("controllers", defaultAddress);
        }
        if (m_Wwn == null)
        {
            try
            {
                byte[] address = InetAddress.getByName(m_Controllers[0].getAddress()).getAddress();
                m_Wwn = Arrays.copyOf(WWN_PREFIX, WWN_PREFIX.length + address.length);
                System.arraycopy(address, 0, m_Wwn, WWN_PREFIX.length, address.length);
            }
            catch (UnknownHostException uhe)
            {
                throw new IllegalArgumentException("bad controller address " + m_Controllers[0].getAddress());
            }
        }
        if (m_Label == null)
        {
            m_Label = "Array-" + m_Controllers[0].getAddress();
        }
        int[] trays = new int[getTrayCount()];
        for (int i = 0; i < trays.length; i++)
        {
            trays[i] = i;
        }
        m_Settings.setTrayIds(trays);
        m_Settings.setTrayOrder(trays.clone());
        m_Settings.setCacheFlushStart(80);
        m_Settings.setCacheFlushStop(80);
        m_Settings.setCacheBlockSize(4);
        m_Settings.setMediaScanDays(30);
        m_Settings.setFailoverAlertDelay(5);
        m_Settings.setAlarmEnabled(true);
    }

    private int getTrayCount()
    {
        return Math.max(m_Trays, (m_Drives + 11) / 12);
    }

    /** @return the ID of the tray at a position (its position if the trays were added later) */
    private int getTrayId(int position)
    {
        int[] ids = m_Settings.getTrayIds();
        return position < ids.length ? ids[position] : position;
    }

    /**
     * Changes one setting.
     * @param key a key from the class comment
     * @param value its new value
     * @throws IllegalArgumentException on an unknown key or a bad value
     */
    public synchronized void set(String key, String value)
    {
        value = value.trim();
        try
        {
            if (key.equals("label"))
            {
                m_Label = value;
            }
            else if (key.equals("wwn"))
            {
                if (value.length() == 0 || value.length() % 2 != 0)
                {
                    throw new IllegalArgumentException("wwn needs an even number of hex digits");
                }
                m_Wwn = BytesToHexString.getByteArray(value);
            }
            else if (key.equals("controllers"))
            {
                String[] addresses = value.split(",");
                m_Controllers = new Controller[addresses.length];
                for (int i = 0; i < addresses.length; i++)
                {
                    m_Controllers[i] = new Controller(addresses[i].trim(), i + 1);
                }
            }
            else if (key.equals("managementClass"))
            {
                m_ManagementClass = value;
            }
            else if (key.equals("firmware"))
            {
                m_Firmware = parseVersion(value);
            }
            else if (key.equals("appware"))
            {
                m_Appware = parseVersion(value);
            }
            else if (key.equals("nvsram"))
            {
                m_Nvsram = value;
            }
            else if (key.equals("attributes"))
            {
                String[] codes = value.length() == 0 ? new String[0] : value.split(",");
                m_Attributes = new int[codes.length];
                for (int i = 0; i < codes.length; i++)
                {
                    m_Attributes[i] = Integer.parseInt(codes[i].trim());
                }
            }
            else if (key.equals("needsAttention"))
            {
                m_NeedsAttention = Boolean.parseBoolean(value);
            }
            else if (key.equals("fixing"))
            {
                m_Fixing = Boolean.parseBoolean(value);
            }
            else if (key.equals("bootTime"))
            {
                m_BootTime = Long.parseLong(value);
            }
            else if (key.equals("trays"))
            {
                m_Trays = Math.max(1, Integer.parseInt(value));
            }
            else if (key.equals("drives"))
            {
                m_Drives = Integer.parseInt(value);
            }
            else if (key.equals("driveType"))
            {
                m_DriveType = value.equalsIgnoreCase("SATA") ? PhysicalDriveType.SATA
                    : value.equalsIgnoreCase("FIBRE") ? PhysicalDriveType.FIBRE : PhysicalDriveType.SAS;
            }
            else if (key.equals("driveCapacity"))
            {
                m_DriveCapacity = Long.parseLong(value);
            }
            else if (key.equals("hotSpares"))
            {
                m_HotSpares = Integer.parseInt(value);
            }
            else if (key.equals("raidLevel"))
            {
                m_RaidLevel = Integer.parseInt(value);
            }
            else if (key.equals("unassignedDrives"))
            {
                m_UnassignedDrives = Integer.parseInt(value);
            }
            else if (key.equals("volumes"))
            {
                m_Volumes = value.length() == 0 ? new String[0] : value.split(",");
                for (int i = 0; i < m_Volumes.length; i++)
                {
                    Long.parseLong(m_Volumes[i].substring(m_Volumes[i].indexOf(':') + 1).trim());
                }
            }
            else if (key.equals("stagedFirmware"))
            {
                m_StagedFirmware = value.length() == 0 ? new byte[0] : parseVersion(value);
            }
            else if (key.equals("alarm"))
            {
                m_Alarm = Boolean.parseBoolean(value);
            }
            else if (key.equals("lockedDown"))
            {
                m_LockedDown = Boolean.parseBoolean(value);
            }
            else if (key.equals("password"))
            {
                m_Password = value;
            }
            else if (key.equals("clockOffsets"))
            {
                String[] offsets = value.length() == 0 ? new String[0] : value.split(",");
                m_ClockOffsets = new long[offsets.length];
                for (int i = 0; i < offsets.length; i++)
                {
                    m_ClockOffsets[i] = Long.parseLong(offsets[i].trim());
                }
            }
            else if (key.equals("mirrors"))
            {
                String[] pairs = value.length() == 0 ? new String[0] : value.split(",");
                m_Mirrors = new MirrorPair[pairs.length];
                for (int i = 0; i < pairs.length; i++)
                {
                    m_Mirrors[i] = new MirrorPair(pairs[i].split(":"));
                }
            }
            else if (key.equals("flashCopies"))
            {
                m_FlashCopies = value.length() == 0 ? new String[0] : value.split(",");
            }
            else if (key.equals("linkErrors"))
            {
                m_LinkErrors = Integer.parseInt(value);
            }
            else if (key.equals("hosts"))
            {
                m_Hosts = value.length() == 0 ? new String[0] : value.split(",");
            }
            else if (key.equals("pendingHosts"))
            {
                m_PendingHosts = value.length() == 0 ? new String[0] : value.split(",");
            }
            else
            {
                throw new IllegalArgumentException("unknown setting " + key);
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalArgumentException("bad value for " + key + ": " + value);
        }
    }

    /** @return the controllers, A first */
    public synchronized Controller[] getControllers()
    {
        return m_Controllers;
    }

    /**
     * @param address an address
     * @return the controller at that address, or else the first controller
     */
    public synchronized Controller getControllerAt(String address)
    {
        for (int i = 0; i < m_Controllers.length; i++)
        {
            if (m_Controllers[i].getAddress().equals(address))
            {
                return m_Controllers[i];
            }
        }
        return m_Controllers[0];
    }

    /** @return the array's summary as getSAData reports it */
    public synchronized SAData getSAData()
    {
        SAData data = new SAData();
        data.setSaId(getSaId());
        data.setStorageArrayLabel(getLabel(m_Label));
        data.setManagementClassName(m_ManagementClass);
        data.setNeedsAttention(m_NeedsAttention);
        data.setFixing(m_Fixing);
        data.setFwVersion(m_Firmware);
        data.setAppVersion(m_Appware);
        data.setNvsramVersion(m_Nvsram);
        data.setArrayAttributes(m_Attributes);
        data.setBootTime(m_BootTime);
        return data;
    }

    /**
     * @param controller one of this array's controllers
     * @return the controller as discoverControllers reports it
     */
    public synchronized AccessibleController getAccessibleController(Controller controller)
    {
        AccessibleController accessible = new AccessibleController();
        accessible.setSaId(getSaId());
        accessible.setThisController(getRef(controller));
        accessible.setTrayId(0);
        accessible.setSlot(controller.getSlot());
        ControllerRef[] all = new ControllerRef[m_Controllers.length];
        for (int i = 0; i < all.length; i++)
        {
            all[i] = getRef(m_Controllers[i]);
        }
        accessible.setAllControllers(all);
        return accessible;
    }

    /**
     * @return the array's parts and state as getArrayProfile reports them
     */
    public synchronized ArrayProfile getArrayProfile()
    {
        ArrayProfile profile = new ArrayProfile();
        FeatureParameters features = new FeatureParameters();
        features.setRedundancyMode(new RedundancyMode(m_Controllers.length > 1 ? RedundancyMode.DUPLEX : RedundancyMode.SIMPLEX));
        profile.setFeatureParameters(features);
        setVolumeSettings(features);
        FeatureState[] states = new FeatureState[4];
        for (int i = 0; i < states.length; i++)
        {
            states[i] = new FeatureState();
            states[i].setFeatureId(i + 1);
            states[i].setEnabled(m_Features.contains(Integer.valueOf(i + 1)));
        }
        features.setFeatures(states);

        zaltevo.v1060api09.symbol.Controller[] controllers = new zaltevo.v1060api09.symbol.Controller[m_Controllers.length];
        for (int i = 0; i < controllers.length; i++)
        {
            controllers[i] = new zaltevo.v1060api09.symbol.Controller();
            controllers[i].setControllerRef(getRef(m_Controllers[i]));
            controllers[i].setTrayId(getTrayId(0));
            controllers[i].setSlot(m_Controllers[i].getSlot());
            controllers[i].setStatus(new ControllerStatus(ControllerStatus.OPTIMAL));
            controllers[i].setBoardId("2660");
            controllers[i].setFwVersion(m_Firmware);
            controllers[i].setAppVersion(m_Appware);
            ControllerNetworkSettings network = new ControllerNetworkSettings();
            network.setHostName(m_Controllers[i].m_HostName);
            network.setIpAddress(m_Controllers[i].getAddress());
            network.setRemoteAccessEnabled(m_Controllers[i].m_RemoteAccess);
            controllers[i].setNetworkSettings(network);
            controllers[i].setPreferredLoopId(m_Controllers[i].m_LoopId);
        }
        profile.setControllers(controllers);

        Tray[] trays = new Tray[getTrayCount()];
        for (int i = 0; i < trays.length; i++)
        {
            trays[i] = new Tray();
            trays[i].setTrayId(getTrayId(i));
            trays[i].setNumControllerSlots(i == 0 ? 2 : 0);
            trays[i].setNumDriveSlots(12);
            trays[i].setSupportsLocate(true);
        }
        profile.setTrays(trays);

        byte[] groupRef = getObjectRef(3, 1);
        int[][] groups = getVolumeGroups();
        Drive[] drives = new Drive[m_Drives];
        for (int i = 0; i < drives.length; i++)
        {
            drives[i] = new Drive();
            drives[i].setDriveRef(getObjectRef(2, i));
            drives[i].setTrayId(getTrayId(i / 12));
            drives[i].setSlot(i % 12 + 1);
            drives[i].setStatus(new DriveStatus(DriveStatus.OPTIMAL));
            drives[i].setPhyDriveType(new PhysicalDriveType(m_DriveType));
            drives[i].setCapacity(m_DriveCapacity * 1000000000L);
            drives[i].setHotSpare(i >= m_Drives - m_HotSpares);
            drives[i].setVolumeGroupRef(new byte[0]);
            for (int g = 0, first = 0; g < groups.length; first += groups[g][1], g++)
            {
                if (i >= first && i < first + groups[g][1])
                {
                    drives[i].setVolumeGroupRef(getObjectRef(3, g + 1));
                }
            }
        }
        profile.setDrives(drives);

        if (m_Drives > m_HotSpares)
        {
            VolumeGroup[] volumeGroups = new VolumeGroup[groups.length];
            for (int g = 0; g < groups.length; g++)
            {
                volumeGroups[g] = new VolumeGroup();
                volumeGroups[g].setVolumeGroupRef(getObjectRef(3, g + 1));
                volumeGroups[g].setLabel(getLabel(String.valueOf(g + 1)));
                volumeGroups[g].setRaidLevel(new RAIDLevel(groups[g][0]));
            }
            profile.setVolumeGroups(volumeGroups);
            Volume[] volumes = new Volume[m_Volumes.length];
            for (int i = 0; i < volumes.length; i++)
            {
                int colon = m_Volumes[i].indexOf(':');
                volumes[i] = new Volume();
                volumes[i].setLabel(getLabel(m_Volumes[i].substring(0, colon).trim()));
                volumes[i].setCapacity(Long.parseLong(m_Volumes[i].substring(colon + 1).trim()) * 1000000000L);
                volumes[i].setVolumeGroupRef(groupRef);
                volumes[i].setCurrentManager(getRef(m_Controllers[i % m_Controllers.length]));
            }
            Vector<Volume> all = new Vector<Volume>(Arrays.asList(volumes));
            all.addAll(m_CreatedVolumes);
            profile.setVolumes(all.toArray(new Volume[0]));
        }

        profile.setLockedDown(m_LockedDown);
        profile.setStagedFwVersion(m_StagedFirmware);
        profile.setAlarmStatus(m_Alarm && m_Settings.getAlarmEnabled() ? 3 : 1);
        profile.setSettings(getSettings());
        profile.setIdentifying(m_Identifying || !m_IdentifiedParts.isEmpty());
        return profile;
    }

    /**
     * Takes one piece of a downloaded package. Pieces come in order from offset 0
     * (which starts a new package); the piece that completes it applies it: a
     * firmware package is staged, an NVSRAM package sets the NVSRAM version. The
     * version is the package's first 4 bytes.
     * @param nvsram true for an NVSRAM package, false for controller firmware
     * @return false for a piece out of order or a package shorter than its version
     */
    public synchronized boolean receivePackageSegment(boolean nvsram, int offset, int totalLength, byte[] data)
    {
        if (offset == 0)
        {
            m_Package.reset();
        }
        if (offset != m_Package.size() || offset + data.length > totalLength)
        {
            m_Package.reset();
            return false;
        }
        m_Package.write(data, 0, data.length);
        if (m_Package.size() < totalLength)
        {
            return true;
        }
        byte[] version = Arrays.copyOf(m_Package.toByteArray(), 4);
        boolean complete = totalLength >= version.length;
        m_Package.reset();
        if (complete && nvsram)
        {
            m_Nvsram = zaltevo.v1060api09.symbol.Convert.toVersionString(version);
        }
        else if (complete)
        {
            m_StagedFirmware = version;
        }
        return complete;
    }

    /**
     * The staged firmware becomes the running firmware (the controllers restart on it).
     * @return false if no firmware is staged
     */
    public synchronized boolean activateStagedFirmware()
    {
        if (m_StagedFirmware.length == 0)
        {
            return false;
        }
        m_Firmware = m_StagedFirmware;
        m_Appware = m_StagedFirmware;
        m_StagedFirmware = new byte[0];
        m_BootTime = System.currentTimeMillis() / 1000;
        return true;
    }

    /**
     * Discards the staged firmware.
     */
    public synchronized void clearStagedFirmware()
    {
        m_StagedFirmware = new byte[0];
    }

    /** @return true while the identification (locate) lights are on */
    public synchronized boolean isIdentifying()
    {
        return m_Identifying;
    }

    /**
     * Turns the identification (locate) lights on or off.
     */
    public synchronized void setIdentifying(boolean identifying)
    {
        m_Identifying = identifying;
        if (!identifying)
        {
            m_IdentifiedParts.clear();
        }
    }

    /**
     * Turns on the identification lights of drives and controllers.
     * @param refs drive references and controller reference tokens
     * @return false (and nothing turned on) if a reference names no part of the array
     */
    public synchronized boolean identifyParts(byte[][] refs)
    {
        Vector<String> parts = new Vector<String>();
        for (int i = 0; i < m_Drives; i++)
        {
            parts.add(BytesToHexString.getHexString(getObjectRef(2, i)));
        }
        for (int i = 0; i < m_Controllers.length; i++)
        {
            parts.add(BytesToHexString.getHexString(getRef(m_Controllers[i]).getRefToken()));
        }
        for (int i = 0; i < refs.length; i++)
        {
            if (!parts.contains(BytesToHexString.getHexString(refs[i])))
            {
                return false;
            }
        }
        for (int i = 0; i < refs.length; i++)
        {
            m_IdentifiedParts.add(BytesToHexString.getHexString(refs[i]));
        }
        return true;
    }

    /** @return the references (in hex) of the drives and controllers whose identification lights are on */
    public synchronized Vector<String> getIdentifiedParts()
    {
        return new Vector<String>(m_IdentifiedParts);
    }

    /**
     * @param now the time, in seconds since 1970
     * @return the clocks of the controllers at that time, A first
     */
    public synchronized long[] getControllerClocks(long now)
    {
        long[] clocks = new long[m_Controllers.length];
        for (int i = 0; i < clocks.length; i++)
        {
            clocks[i] = now + (i < m_ClockOffsets.length ? m_ClockOffsets[i] : 0);
        }
        return clocks;
    }

    /**
     * Sets the controllers' clocks.
     * @param now the time, in seconds since 1970
     * @param clocks the new clocks of the controllers at that time, A first
     */
    public synchronized void setControllerClocks(long now, long[] clocks)
    {
        m_ClockOffsets = new long[m_Controllers.length];
        for (int i = 0; i < m_ClockOffsets.length && i < clocks.length; i++)
        {
            m_ClockOffsets[i] = clocks[i] - now;
        }
    }

    /**
     * Changes the array's password.
     * @return false (and no change) if the current password is not the one given
     */
    public synchronized boolean changePassword(String current, String newPassword)
    {
        if (!m_Password.equals(current))
        {
            return false;
        }
        m_Password = newPassword;
        return true;
    }

    /** @return the array's password; empty when it has none */
    public synchronized String getPassword()
    {
        return m_Password;
    }

    /**
     * @param refToken a controller reference token
     * @return the controller with that reference, or null if none has it
     */
    public synchronized Controller getController(byte[] refToken)
    {
        for (int i = 0; i < m_Controllers.length; i++)
        {
            if (Arrays.equals(getRef(m_Controllers[i]).getRefToken(), refToken))
            {
                return m_Controllers[i];
            }
        }
        return null;
    }

    /**
     * Changes a controller's preferred loop ID.
     * @param loopId 0 to 125, or 126 for soft addressing
     * @return false if the ID is out of range
     */
    public synchronized boolean setControllerLoopId(Controller controller, int loopId)
    {
        if (loopId < 0 || loopId > 126)
        {
            return false;
        }
        controller.m_LoopId = loopId;
        return true;
    }

    /**
     * Changes the network settings of a controller. Its address cannot change,
     * since the stand-in serves a fixed address.
     * @param settings the new settings; an empty host name or address keeps the current one
     * @return false if the address would change
     */
    public synchronized boolean setControllerNetworkSettings(Controller controller, ControllerNetworkSettings settings)
    {
        if (settings.getIpAddress().length() > 0 && !settings.getIpAddress().equals(controller.getAddress()))
        {
            return false;
        }
        if (settings.getHostName().length() > 0)
        {
            controller.m_HostName = settings.getHostName();
        }
        controller.m_RemoteAccess = settings.getRemoteAccessEnabled();
        return true;
    }

    /**
     * Adds an entry to the event log (as the array does when something happens to it).
     * @param code the event code
     * @param description what happened
     */
    public synchronized void addEvent(int code, String description)
    {
        ArrayEvent event = new ArrayEvent();
        event.setSequenceNumber(++m_LastSequenceNumber);
        event.setEventCode(code);
        event.setTimeStamp(System.currentTimeMillis() / 1000);
        event.setDescription(description);
        m_Events.add(event);
    }

    /**
     * @param afterSequenceNumber the number of the last entry already seen
     * @return the entries after it, with the number of the newest entry
     */
    public synchronized ArrayEventList getEvents(long afterSequenceNumber)
    {
        Vector<ArrayEvent> newer = new Vector<ArrayEvent>();
        for (int i = 0; i < m_Events.size(); i++)
        {
            if (m_Events.get(i).getSequenceNumber() > afterSequenceNumber)
            {
                newer.add(m_Events.get(i));
            }
        }
        ArrayEventList list = new ArrayEventList();
        list.setLastSequenceNumber(m_LastSequenceNumber);
        list.setEvents(newer.toArray(new ArrayEvent[0]));
        return list;
    }

    /**
     * What the array gives new volumes: the segment sizes it supports, the defaults of each
     * usage.
     */
    private static void setVolumeSettings(FeatureParameters features)
    {
        features.setSegmentSizes(new int[] {8, 16, 32, 64, 128, 256, 512});
        int[][] hints = {{VolumeUsage.MULTIMEDIA, 1, 256}, {VolumeUsage.DATABASE, 0, 128}, {VolumeUsage.FILE_SYSTEM, 1, 128}};
        VolumeUsageHint[] usageHints = new VolumeUsageHint[hints.length];
        for (int i = 0; i < hints.length; i++)
        {
            usageHints[i] = new VolumeUsageHint();
            usageHints[i].setUsageHint(new VolumeUsage(hints[i][0]));
            usageHints[i].setReadAhead(hints[i][1]);
            usageHints[i].setSegmentSize(hints[i][2]);
        }
        features.setUsageHints(usageHints);
    }

    /** @return the volume groups, the first one first: RAID level, number of drives */
    private int[][] getVolumeGroups()
    {
        Vector<int[]> groups = new Vector<int[]>(m_CreatedGroups);
        groups.add(0, new int[] {m_RaidLevel, m_Drives - m_HotSpares - m_UnassignedDrives});
        return groups.toArray(new int[0][]);
    }

    /**
     * Creates a volume in a volume group. With a drive count the group is made new of that many
     * unassigned drives, at the RAID level asked for; else the group must be the one asked for,
     * or the first of the RAID level asked for when none is named. The volume must fit into the
     * group's free capacity.
     * @return a ReturnCode value
     */
    public synchronized int createVolume(VolumeCreationDescriptor descriptor)
    {
        String label = UnicodeTranslator.getString(descriptor.getLabel().getValue());
        ArrayProfile profile = getArrayProfile();
        int[][] groups = getVolumeGroups();
        int raidLevel = descriptor.getRaidLevel().getValue();
        int group = -1;
        int drives = descriptor.getDriveCount();
        if (drives > 0)
        {
            int assigned = 0;
            for (int g = 0; g < groups.length; g++)
            {
                assigned += groups[g][1];
            }
            group = drives <= m_Drives - m_HotSpares - assigned && descriptor.getVolumeGroupRef().length == 0 ? groups.length : -1;
        }
        for (int g = groups.length - 1; drives == 0 && g >= 0; g--)
        {
            if (groups[g][0] == raidLevel && (descriptor.getVolumeGroupRef().length == 0
                || Arrays.equals(descriptor.getVolumeGroupRef(), getObjectRef(3, g + 1))))
            {
                group = g;
            }
        }
        if (profile.getVolumeGroups().length == 0 || group < 0)
        {
            return ReturnCode.RETCODE_ERROR;
        }
        byte[] groupRef = getObjectRef(3, group + 1);
        drives = group < groups.length ? groups[group][1] : drives;
        long used = 0;
        for (int i = 0; i < profile.getVolumes().length; i++)
        {
            if (Arrays.equals(profile.getVolumes()[i].getVolumeGroupRef(), groupRef))
            {
                used += profile.getVolumes()[i].getCapacity();
            }
            if (UnicodeTranslator.getString(profile.getVolumes()[i].getLabel().getValue()).equals(label))
            {
                return ReturnCode.RETCODE_INVALID_LABEL;
            }
        }
        if (label.trim().length() == 0 || label.length() > 30)
        {
            return ReturnCode.RETCODE_INVALID_LABEL;
        }
        int dataDrives = raidLevel == RAIDLevel.RAID0 ? drives : raidLevel == RAIDLevel.RAID1 ? drives / 2
            : raidLevel == RAIDLevel.RAID6 ? drives - 2 : drives - 1;
        long free = dataDrives * m_DriveCapacity * 1000000000L - used;
        long capacity = descriptor.getCapacity() > 0 ? descriptor.getCapacity() : free;
        if (capacity <= 0 || capacity > free)
        {
            return ReturnCode.RETCODE_ERROR;
        }
        Volume volume = new Volume();
        volume.setLabel(descriptor.getLabel());
        volume.setCapacity(capacity);
        volume.setVolumeGroupRef(groupRef);
        volume.setCurrentManager(descriptor.getOwner().getRefToken().length > 0 ? descriptor.getOwner() : getRef(m_Controllers[0]));
        m_CreatedVolumes.add(volume);
        if (group == groups.length)
        {
            m_CreatedGroups.add(new int[] {raidLevel, drives});
        }
        return ReturnCode.RETCODE_OK;
    }

    /** @return the array-wide settings as the profile reports them, with the hosts and pending hosts */
    private zaltevo.v1060api09.symbol.ArraySettings getSettings()
    {
        zaltevo.v1060api09.symbol.ArraySettings settings = m_Settings.copy();
        settings.setHostTypes(HOST_TYPES);
        settings.setAlarmSounding(m_Alarm && m_Settings.getAlarmEnabled());
        settings.setRVMHostPort(m_Settings.getMirroringActive() ? "2" : "");
        String[] names = new String[m_Hosts.length];
        int[] types = new int[m_Hosts.length];
        for (int i = 0; i < names.length; i++)
        {
            String[] parts = m_Hosts[i].split(":");
            names[i] = parts[0].trim();
            types[i] = parts.length > 1 ? Arrays.asList(HOST_TYPES).indexOf(parts[1].trim()) : -1;
        }
        settings.setHosts(names);
        settings.setHostHostTypes(types);
        zaltevo.v1060api09.symbol.CheckedPendingHost[] pending = new zaltevo.v1060api09.symbol.CheckedPendingHost[m_PendingHosts.length];
        String[] none = new String[0];
        for (int i = 0; i < pending.length; i++)
        {
            String[] parts = m_PendingHosts[i].split(":");
            String kind = parts.length > 1 ? parts[1].trim() : "new";
            pending[i] = new zaltevo.v1060api09.symbol.CheckedPendingHost(kind.equals("renamed") || kind.equals("ports"),
                parts[0].trim(), kind.equals("renamed"), kind.equals("conflict") ? new String[] {parts[0].trim() + "-port1"} : none,
                none, kind.equals("ports") ? new String[] {parts[0].trim() + "-port2"} : none);
        }
        settings.setPendingHosts(pending);
        return settings;
    }

    /**
     * Changes the array-wide settings; the host types, hosts, pending hosts and mirroring port
     * given are ignored. A false alarmSounding silences the alarm.
     * @return false (and no change) if a setting is out of range, or mirroring is asked for
     *         without its premium feature or on a single controller
     */
    public synchronized boolean setSettings(zaltevo.v1060api09.symbol.ArraySettings settings)
    {
        int[] ids = settings.getTrayIds();
        int[] order = settings.getTrayOrder();
        boolean valid = ids.length == getTrayCount() && order.length == ids.length
            && settings.getDefaultHostType() >= 0 && settings.getDefaultHostType() < HOST_TYPES.length
            && settings.getCacheFlushStop() >= 0 && settings.getCacheFlushStop() <= settings.getCacheFlushStart()
            && settings.getCacheFlushStart() <= 100 && Arrays.asList(4, 8, 16).contains(settings.getCacheBlockSize())
            && settings.getMediaScanDays() >= 1 && settings.getMediaScanDays() <= 30
            && settings.getFailoverAlertDelay() >= 0 && settings.getFailoverAlertDelay() <= 60
            && (!settings.getMirroringActive() || (m_Features.contains(Integer.valueOf(2)) && m_Controllers.length > 1));
        for (int i = 0; valid && i < ids.length; i++)
        {
            for (int j = 0; j < i; j++)
            {
                valid &= ids[i] != ids[j] && order[i] != order[j];
            }
            valid &= ids[i] >= 0 && ids[i] <= 99 && order[i] >= 0 && order[i] < ids.length;
        }
        if (!valid)
        {
            return false;
        }
        m_Alarm &= settings.getAlarmSounding();
        m_Settings = settings.copy();
        return true;
    }

    /**
     * Enables a premium feature (1 flash copy, 2 remote volume mirroring, 3 storage partitioning,
     * 4 volume copy) as a valid key file would. Only a test's own call does this: the array
     * starts with none enabled, and no setting, command or request enables one.
     */
    public synchronized void enableFeatureForTest(int featureId)
    {
        m_Features.add(Integer.valueOf(featureId));
    }

    /** @return false if the feature is not enabled, or is remote mirroring while it is active */
    public synchronized boolean disableFeature(int featureId)
    {
        if (featureId == 2 && m_Settings.getMirroringActive())
        {
            return false;
        }
        return m_Features.remove(Integer.valueOf(featureId));
    }

    /**
     * Makes a volume group of all the unassigned drives (RAID 5 from 3 drives, else RAID 1)
     * with one volume of all its capacity.
     * @return a ReturnCode value: RETCODE_ERROR if fewer than 2 drives are unassigned
     */
    public synchronized int autoConfigure()
    {
        int[][] groups = getVolumeGroups();
        int drives = m_Drives - m_HotSpares;
        for (int g = 0; g < groups.length; g++)
        {
            drives -= groups[g][1];
        }
        if (drives < 2)
        {
            return ReturnCode.RETCODE_ERROR;
        }
        VolumeCreationDescriptor descriptor = new VolumeCreationDescriptor();
        descriptor.setLabel(getLabel(String.valueOf(groups.length + 1) + "-1"));
        descriptor.setRaidLevel(new RAIDLevel(drives >= 3 ? RAIDLevel.RAID5 : RAIDLevel.RAID1));
        descriptor.setDriveCount(drives);
        return createVolume(descriptor);
    }

    /**
     * @return the performance counters of each volume since the array started: total I/Os, read
     *         percentage, cache hit percentage, KB per second, I/Os per second; each reading finds more I/Os
     */
    public synchronized ErrorCounterList getPerformanceCounters()
    {
        m_PerformanceReadings++;
        Volume[] volumes = getArrayProfile().getVolumes();
        ErrorCounter[] counters = new ErrorCounter[volumes.length];
        for (int i = 0; i < counters.length; i++)
        {
            counters[i] = new ErrorCounter();
            counters[i].setDevice(UnicodeTranslator.getString(volumes[i].getLabel().getValue()));
            counters[i].setCounts(new int[] {m_PerformanceReadings * 500 * (i + 1), 60 + (i * 7) % 30, 85,
                2000 * (i + 1) + (m_PerformanceReadings % 5) * 100, 100 * (i + 1) + (m_PerformanceReadings % 5) * 10});
        }
        ErrorCounterList list = new ErrorCounterList();
        list.setCounters(counters);
        return list;
    }

    /**
     * Defines a host.
     * @param hostType an index into HOST_TYPES
     * @return RETCODE_INVALID_LABEL for an empty or taken name, RETCODE_ERROR for an unknown host type
     */
    public synchronized int createHost(String name, int hostType)
    {
        boolean refused = name.trim().length() == 0 || name.contains(":") || name.contains(",");
        for (int i = 0; i < m_Hosts.length; i++)
        {
            refused |= m_Hosts[i].split(":")[0].trim().equals(name);
        }
        if (refused)
        {
            return ReturnCode.RETCODE_INVALID_LABEL;
        }
        if (hostType < 0 || hostType >= HOST_TYPES.length)
        {
            return ReturnCode.RETCODE_ERROR;
        }
        Vector<String> hosts = new Vector<String>(Arrays.asList(m_Hosts));
        hosts.add(name + ":" + HOST_TYPES[hostType]);
        m_Hosts = hosts.toArray(new String[0]);
        return ReturnCode.RETCODE_OK;
    }

    /**
     * Takes a pending host into the topology: a new one becomes a host of the default host type.
     * @return false if there is no pending host by that name
     */
    public synchronized boolean acceptPendingHost(String name)
    {
        Vector<String> pending = new Vector<String>(Arrays.asList(m_PendingHosts));
        for (int i = 0; i < pending.size(); i++)
        {
            if (pending.get(i).split(":")[0].trim().equals(name))
            {
                if (!pending.get(i).contains(":renamed") && !pending.get(i).contains(":ports"))
                {
                    Vector<String> hosts = new Vector<String>(Arrays.asList(m_Hosts));
                    hosts.add(name + ":" + HOST_TYPES[m_Settings.getDefaultHostType()]);
                    m_Hosts = hosts.toArray(new String[0]);
                }
                pending.remove(i);
                m_PendingHosts = pending.toArray(new String[0]);
                return true;
            }
        }
        return false;
    }

    /**
     * @param sasPhys true for the SAS PHY error counters, false for read link status
     * @return the counters of each drive's link (one PHY a drive)
     */
    public synchronized ErrorCounterList getErrorCounters(boolean sasPhys)
    {
        ErrorCounter[] counters = new ErrorCounter[m_Drives];
        for (int i = 0; i < counters.length; i++)
        {
            counters[i] = new ErrorCounter();
            counters[i].setDevice("Drive " + (i / 12) + "/" + (i % 12 + 1) + (sasPhys ? " PHY 0" : ""));
            counters[i].setCounts(sasPhys ? new int[] {m_LinkErrors, 0, 0, 0} : new int[] {0, 0, 0, 0, 0, m_LinkErrors});
        }
        ErrorCounterList list = new ErrorCounterList();
        list.setCounters(counters);
        return list;
    }

    /** @return the remote mirrors of the array's volumes */
    public synchronized MirrorList getMirrors()
    {
        Mirror[] mirrors = new Mirror[m_Mirrors.length];
        for (int i = 0; i < mirrors.length; i++)
        {
            mirrors[i] = new Mirror();
            mirrors[i].setLocalVolume(getLabel(m_Mirrors[i].m_LocalVolume));
            mirrors[i].setStatus(m_Mirrors[i].m_Status);
            mirrors[i].setSuspended(m_Mirrors[i].m_Suspended);
        }
        MirrorList list = new MirrorList();
        list.setMirrors(mirrors);
        return list;
    }

    /**
     * Changes the mirrors of the named volumes: the write mode (synchronous true or false), or
     * suspended (suspended true or false).
     * @return false (and no change) if remote volume mirroring (feature 2) is not enabled or a
     *         volume has no mirror
     */
    public synchronized boolean changeMirrors(String[] localVolumes, Boolean synchronous, Boolean suspended)
    {
        if (!m_Features.contains(Integer.valueOf(2)))
        {
            return false;
        }
        MirrorPair[] pairs = new MirrorPair[localVolumes.length];
        for (int v = 0; v < localVolumes.length; v++)
        {
            for (int m = 0; m < m_Mirrors.length; m++)
            {
                if (m_Mirrors[m].m_LocalVolume.equals(localVolumes[v]))
                {
                    pairs[v] = m_Mirrors[m];
                }
            }
            if (pairs[v] == null)
            {
                return false;
            }
        }
        for (int v = 0; v < pairs.length; v++)
        {
            if (synchronous != null)
            {
                pairs[v].m_Synchronous = synchronous.booleanValue();
            }
            if (suspended != null)
            {
                pairs[v].m_Suspended = suspended.booleanValue();
            }
        }
        return true;
    }

    /**
     * @return true (the copies are made again from their bases) if flash copy (feature 1) is
     *         enabled and every name is a flash copy
     */
    public synchronized boolean recreateFlashCopies(String[] names)
    {
        if (!m_Features.contains(Integer.valueOf(1)))
        {
            return false;
        }
        for (int n = 0; n < names.length; n++)
        {
            boolean found = false;
            for (int f = 0; f < m_FlashCopies.length; f++)
            {
                found |= m_FlashCopies[f].split(":")[0].trim().equals(names[n]);
            }
            if (!found)
            {
                return false;
            }
        }
        return true;
    }

    /** A reference to an object of the array: the world wide name, its kind and its number. */
    private byte[] getObjectRef(int kind, int number)
    {
        byte[] token = Arrays.copyOf(m_Wwn, m_Wwn.length + 2);
        token[m_Wwn.length] = (byte) kind;
        token[m_Wwn.length + 1] = (byte) number;
        return token;
    }

    private static UserAssignedLabel getLabel(String text)
    {
        UserAssignedLabel label = new UserAssignedLabel();
        label.setValue(UnicodeTranslator.getUnicodeArray(text));
        return label;
    }

    private SAIdentifier getSaId()
    {
        SAIdentifier id = new SAIdentifier();
        id.setWorldWideName(m_Wwn);
        return id;
    }

    /** The reference token: the world wide name followed by the slot number. */
    private ControllerRef getRef(Controller controller)
    {
        byte[] token = Arrays.copyOf(m_Wwn, m_Wwn.length + 1);
        token[m_Wwn.length] = (byte) controller.getSlot();
        ControllerRef ref = new ControllerRef();
        ref.setRefToken(token);
        return ref;
    }

    private static byte[] parseVersion(String value)
    {
        String[] parts = value.split("\\.");
        byte[] version = new byte[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            version[i] = (byte) Integer.parseInt(parts[i]);
        }
        return version;
    }
}
