/*
 * Stand-in for a storage array controller: the state of one stand-in array
 * (identity, name, controllers, management class, versions and status flags)
 * that StandInArray answers from. Not part of the product.
 */
package zaltevo.stub.array;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import zaltevo.shared.BytesToHexString;
import zaltevo.v1060api09.symbol.AccessibleController;
import zaltevo.v1060api09.symbol.ControllerRef;
import zaltevo.v1060api09.symbol.SAData;
import zaltevo.v1060api09.symbol.SAIdentifier;
import zaltevo.v1060api09.symbol.UnicodeTranslator;
import zaltevo.v1060api09.symbol.UserAssignedLabel;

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
 * </pre>
 * Without controllers the array has one controller at the stand-in's address;
 * without wwn or label they are made from the first controller's address.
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

        Controller(String address, int slot)
        {
            m_Address = address;
            m_Slot = slot;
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
        UserAssignedLabel label = new UserAssignedLabel();
        label.setValue(UnicodeTranslator.getUnicodeArray(m_Label));
        data.setStorageArrayLabel(label);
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
