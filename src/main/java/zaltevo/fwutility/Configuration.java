package zaltevo.fwutility;

import zaltevo.trace.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class reads in the properties values from the configuration files and caches these values
 * so that they may be parsed out at run time.
 */
public class Configuration
{
    //-------------------------------  Property Names  -------------------------------

    public static final String CHECK_CONTROLLER_MODELS = "CHECK_CONTROLLER_MODELS";
    /**
     * Names from CHECK_CONTROLLER_MODELS through CHECK_DRIVE_COUNT are keys looked up in the
     * loaded files; a key absent from the file reads as disabled through isPropertyEnabled.
     */
    public static final String CHECK_CONTROLLER_FIRMWARE_VERSION = "CHECK_CONTROLLER_FIRMWARE_VERSION";
    public static final String CHECK_FOR_FAILED_DRIVES = "CHECK_FOR_FAILED_DRIVES";
    public static final String CHECK_FOR_IN_USE_HOT_SPARES = "CHECK_FOR_IN_USE_HOT_SPARES";
    public static final String CHECK_FOR_INCOMPLETE_VOLUME_GROUPS = "CHECK_FOR_INCOMPLETE_VOLUME_GROUPS";
    public static final String CHECK_EXCLUSIVE_OPERATIONS = "CHECK_EXCLUSIVE_OPERATIONS";
    public static final String CHECK_FOR_MISSING_VOLUMES = "CHECK_FOR_MISSING_VOLUMES";
    public static final String CHECK_FOR_NONOPTIMAL_CONTROLLER = "CHECK_FOR_NONOPTIMAL_CONTROLLER";
    public static final String CHECK_DACSTORE_REGION = "CHECK_DACSTORE_REGION";
    public static final String CHECK_SPM_DATABASE = "CHECK_SPM_DATABASE";
    public static final String CHECK_CONTROLLER_SYNCHRONIZATION = "CHECK_CONTROLLER_SYNCHRONIZATION";
    public static final String CHECK_OBJECT_GRAPH_DATA = "CHECK_OBJECT_GRAPH_DATA";
    public static final String CHECK_MEL_ENTRIES = "CHECK_MEL_ENTRIES";
    public static final String CHECK_CABLING_REDUNDANCY = "CHECK_CABLING_REDUNDANCY";
    public static final String CHECK_DRIVE_COUNT = "CHECK_DRIVE_COUNT";

    public static final String NEEDS_ATTN_FAILS_UPGRADE_CHECK = "NEEDS_ATTN_FAILS_UPGRADE_CHECK";
    public static final String ENHANCED_DATA_COLLECTION = "ENHANCED_DATA_COLLECTION";
    public static final String SHOW_README_LINK = "SHOW_README_LINK";
    public static final String ALLOW_CONTROLLER_FIRMWARE_OPERATIONS = "ALLOW_CONTROLLER_FIRMWARE_OPERATIONS";
    public static final String ALLOW_DOWNLOAD_WITHOUT_ACTIVATION = "ALLOW_DOWNLOAD_WITHOUT_ACTIVATION";
    public static final String SUPPORTED_CONTROLLER_MODELS = "SUPPORTED_CONTROLLER_MODELS";
    public static final String SUPPORTED_MINIMUM_FIRMWARE_INCLUSIVE = "SUPPORTED_MINIMUM_FIRMWARE_INCLUSIVE";
    public static final String SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE = "SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE";
    public static final String AUTOMATIC_ARRAY_DATA_SAVING = "AUTOMATIC_ARRAY_DATA_SAVING";
    public static final String QUIESCE_ARRAY_BEFORE_UPGRADE = "QUIESCE_ARRAY_BEFORE_UPGRADE";

    //-------------------------------  File Names  -------------------------------

    public static final String GLOBAL_CONFIG_FILE = "FWU_GlobalSettings.cfg";
    public static final String PREFLIGHT_RC1_CONFIG_FILE = "FWU_PreflightRC1.cfg";
    public static final String PREFLIGHT_RC2_CONFIG_FILE = "FWU_PreflightRC2.cfg";
    public static final String UPGRADE_RC1toRC1_CONFIG_FILE = "FWU_UpgradeRC1toRC1.cfg";
    public static final String UPGRADE_RC1toRC2_CONFIG_FILE = "FWU_UpgradeRC1toRC2.cfg";
    public static final String UPGRADE_RC2toRC2_CONFIG_FILE = "FWU_UpgradeRC2toRC2.cfg";

    /**
     * Release threshold compared as a string against characters 1 to 4 of a version, so "07.05.xx"
     * gives "7.05", which sorts below "7.10" and selects the RC1 files.
     */
    public static final String FIRMWARE_VERSION = "7.10";

    /**
     * One static table shared by every Configuration instance; each loader rewrites it, so a later
     * load changes what earlier returned objects report.
     */
    private static final Properties PROPERTIES = new Properties(null);

    /**
     * Private default constructor.
     */
    private Configuration()
    {

    }

    /**
     * This method will return whether the specified property is set to true.
     *
     * @param propertyName - the propertyName associated with the desired value
     * @return boolean - true if the value associated with the propertyName is "true"
     */
    public boolean isPropertyEnabled(String propertyName)
    {
        // A missing key gives null, and Boolean.valueOf(null) is false, so absent and unparseable
        // values both count as disabled.
        String result = Configuration.PROPERTIES.getProperty(propertyName);
        return Boolean.valueOf(result).booleanValue();
    }

    /**
     * This method will return the string value associated with the specified property.
     *
     * @param propertyName - the propertyName associated with the desired value
     * @return String - the string value associated with the propertyName
     */
    public String getProperty(String propertyName)
    {
        return Configuration.PROPERTIES.getProperty(propertyName);
    }

    /**
     * This method will retrieve the configuration specified and load the key and value pairs into
     * the list of properties.
     *
     * @param fileName - the name of the configuration file to be loaded
     */
    private void loadConfiguration(String fileName)
    {
        // Replaces the whole shared table with the contents of this file.
        loadConfiguration(fileName, false);
    }

    /**
     * This method will retrieve the configuration specified and load the key and value pairs into
     * the list of properties.
     *
     * @param fileName  - the name of the configuration file to be loaded
     * @param overwrite - indicates whether or not to keep the existing properties
     */
    private void loadConfiguration(String fileName, boolean overwrite)
    {
        // Loaded into a scratch table first so the shared table is only touched once the file has
        // been read.
        Properties temp = new Properties();

        try
        {
            // getResource returns null for a missing file, which surfaces here as the caught
            // NullPointerException; the stream is not closed.
            temp.load(Configuration.class.getResource(fileName).openStream());
        }
        catch (IOException ioe)
        {
            Trace.println(79,
                "An IOException occurred while reading in default.cfg");
            Trace.printStackTrace(79, ioe);
        }
        catch (NullPointerException npe)
        {
            // On a missing or unreadable file the table still gets cleared or merged with whatever
            // was read, possibly nothing, so a non-overwrite load leaves it empty.
            Trace.println(79,
                "A NullPointerException occurred while reading in default.cfg");
            Trace.printStackTrace(79, npe);
        }

        // Without overwrite the table is reset; with it, keys from this file replace matching keys
        // and all others are kept.
        if (!overwrite)
        {
            Configuration.PROPERTIES.clear();
            Configuration.PROPERTIES.putAll(temp);
        }
        else
        {
            Configuration.PROPERTIES.putAll(temp);
        }
    }

    /**
     * This will return a configuration object populated with the Global Configuration values only.
     *
     * @return Configuration - the general configuration object
     */
    public static Configuration getGlobalConfiguration()
    {
        Configuration config = new Configuration();
        config.loadConfiguration(GLOBAL_CONFIG_FILE);
        return config;
    }

    /**
     * This will return a configuration object populated with the Global Configuration values and
     * add on the apropriate Preflight Configuration values.
     *
     * @param sourceVersion - the controller firmware version,  to determine which preflight configuration to use
     * @return Configuration - the preflight configuration object
     */
    public static Configuration getPreflightCheckConfiguration(String sourceVersion)
    {
        Configuration config = new Configuration();
        // Requires sourceVersion to have at least five characters, otherwise substring throws
        // StringIndexOutOfBoundsException.
        String controllerRelease = sourceVersion.substring(1, 5);

        // Called for its side effect: it resets the shared table to the global values that the
        // preflight file is then layered onto.
        getGlobalConfiguration();

        if (controllerRelease.compareTo(FIRMWARE_VERSION) < 0)
        {
            config.loadConfiguration(PREFLIGHT_RC1_CONFIG_FILE, true);
        }
        else
        {
            config.loadConfiguration(PREFLIGHT_RC2_CONFIG_FILE, true);
        }
        return config;
    }

    /**
     * This will return a configuration object populated with the Global Configuration values and
     * add on the apropriate Upgrade Check Configuration values.
     *
     * @param sourceVersion - the firmware version from which we are upgrading.
     * @param targetVersion - the firmware version to which we are upgrading.
     * @return Configuration - the check upgrade configuration object
     */
    public static Configuration getUpgradeCheckConfiguration(String sourceVersion, String targetVersion)
    {
        Configuration config = new Configuration();
        String sourceRelease, targetRelease;

        // Both versions need at least five characters.
        sourceRelease = sourceVersion.substring(1, 5);
        targetRelease = targetVersion.substring(1, 5);

        // Resets the shared table to the global values before the upgrade file is merged on top.
        getGlobalConfiguration();

        if (sourceRelease.compareTo(FIRMWARE_VERSION) < 0)
        {
            if (targetRelease.compareTo(FIRMWARE_VERSION) < 0)
            {
                config.loadConfiguration(UPGRADE_RC1toRC1_CONFIG_FILE, true);
            }
            else
            {
                config.loadConfiguration(UPGRADE_RC1toRC2_CONFIG_FILE, true);
            }
        }
        else if (targetRelease.compareTo(FIRMWARE_VERSION) >= 0)
        {
            config.loadConfiguration(UPGRADE_RC2toRC2_CONFIG_FILE, true);
        }

        return config;
    }

    /**
     * This will return a configuration object populated with only the requested properties
     * of the supplied configuration file.
     *
     * @param file    - the upgrade file to load.
     * @param propArr - an array of desired propertiesNames
     * @return Configuration - the upgrade check configuration object
     */
    public static Configuration getUpgradeCheckConfiguration(String file, String[] propArr)
    {
        Configuration config = new Configuration();
        Properties result = new Properties();

        // Replaces the shared table with this file alone; the global values are not included.
        config.loadConfiguration(file);

        // A null array leaves the result empty, so the shared table ends up cleared.
        if (propArr != null)
        {
            for (int i = 0; i < propArr.length; i++)
            {
                if (Configuration.PROPERTIES.containsKey(propArr[i]))
                {
                    result.put(propArr[i], Configuration.PROPERTIES.get(propArr[i]));
                }
            }
        }

        // Afterwards the shared table holds only the requested keys present in the file.
        Configuration.PROPERTIES.clear();

        for (Enumeration e = result.keys(); e.hasMoreElements(); )
        {
            String key = (String)e.nextElement();

            Configuration.PROPERTIES.put(key, result.getProperty(key));
        }

        return config;
    }
}
