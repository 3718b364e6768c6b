/*
 * Gathers the attributes of a script's create-volume command into typed fields, checks them, and
 * fills in defaults the command left out. The vector constructor passes each parsed attribute to
 * setAttribute, which switches on the attribute type code and throws a ScriptException for any
 * code it does not handle. isValid then checks the required fields and the conflicting
 * combinations, reporting through ExecutorUtils. mapUsageHintDefaultValues and the two
 * setOwningController methods fill gaps from the array's usage hints, volume groups and
 * controllers, writing into the same fields that the parsed attributes set.
 */
package zaltevo.v1060api09.sam.scriptengine;

import zaltevo.trace.Trace;
import zaltevo.v1060api09.factory.VariationFactory;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.VolumeGroupInfo;
import zaltevo.v1060api09.sam.jal.VolumeInfo;
import zaltevo.v1060api09.symbol.DriveMediaType;
import zaltevo.v1060api09.symbol.PhysicalDriveType;
import zaltevo.v1060api09.symbol.RAIDLevel;
import zaltevo.v1060api09.symbol.RepositoryFullPolicy;
import zaltevo.v1060api09.symbol.SecurityType;
import zaltevo.v1060api09.symbol.VolumeUsage;
import zaltevo.v1060api09.symbol.VolumeUsageHint;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

public class CreateVolumeAttributes {

    /**
     * Each of these three holds the most recent attribute pair of its kind, so a later string
     * attribute replaces an earlier one; isValid reads m_CapacityPair for its drive list.
     */
    IntegerAttributeValuePair m_IntegerPair    = null;
    CapacityAttributeValuePair m_CapacityPair  = null;
    StringAttributeValuePair m_StringPair      = null;

    RAIDLevel m_RaidLevel                      = null;
    ControllerInfo m_Owner                     = null;
    String m_UserLabel                         = null;
    Long m_Capacity                            = null;
    VolumeUsage m_UsageHint                    = null;
    /**
     * Mapping starts true and can be switched off by the feature check, by an attribute, or by
     * simplicity management in the constructor.
     */
    boolean m_Mapping                          = true;
    Integer m_SegmentSize                      = null;
    Integer m_WarningThreshPercent             = null;
    Integer m_RepositoryPercentOfBase          = null;
    String m_RepositoryUserLabel               = null;
    RepositoryFullPolicy m_RepositoryFullPolicy= null;
    Integer m_RepositoryDriveCount             = null;
    String m_DriveSpecificVolumeGroup          = null;
    Integer m_DriveCount                       = null;
    /**
     * Holds the prefetch flag as 1 or 0; while it is null, mapUsageHintDefaultValues fills it from
     * the matching usage hint.
     */
    Integer m_ArgumentCacheReadPrefetch        = null;
    boolean m_CacheReadPrefetch                = false;
    boolean m_TrayLossProtect                  = false;
    /**
     * Null means the attribute was not given; isValid replaces null with false once it reaches the
     * drawer check.
     */
    Boolean m_DrawerLossProtect                = null;
    PhysicalDriveType m_DriveType              = null;
    Integer m_FreeCapacityArea                 = null;
    String  m_VolumeGroupLabel                 = null;
    boolean m_DSSPreallocate                   = true;
    /**
     * Starts as SecurityType(1) and is changed in place only by a CAPABLE or ENABLED value in
     * setAttribute.
     */
    SecurityType m_SecurityType                = new SecurityType(1);
	DriveMediaType m_DriveMediaType	           = null;	
	


    protected StorageArrayFacade m_Facade      = null;
    protected StorageArrayInfo m_SArrayInfo    = null;
    protected ExecutorUtils m_ExecutorUtils    = null;
    protected ScriptParser m_Parser            = null;

    /**
     * constructor
     * @param   facade  a storage array facade
     * @param   parser  a script parser
     * @param   utils   executor utils
     */

    protected CreateVolumeAttributes(StorageArrayFacade facade,
                                     ScriptParser parser,
                                     ExecutorUtils utils) throws ScriptException {
        m_Facade = facade;
        // This cached info is read by the constructor and mapUsageHintDefaultValues, while both
        // setOwningController methods fetch it again from the facade.
        m_SArrayInfo = m_Facade.getStorageArrayInfo();

        m_Parser = parser;
        m_ExecutorUtils = utils;
    }

    /**
     * constructor
     * @param   attrs   a vector of parsed command attributes
     * @param   facade  a storage facade
     * @param   parser  a script parser
     * @param   utils   executor utils
     */

    CreateVolumeAttributes(Vector attrs, StorageArrayFacade facade,
                           ScriptParser parser, ExecutorUtils utils) 
        throws ScriptException {
        this(facade, parser, utils);

        // This runs before the attributes are applied, so an explicit mapping attribute can still
        // set mapping back to true.
        if ((m_SArrayInfo.getFeatureView(3) != null) &&
            (m_SArrayInfo.getFeatureView(3).isEnabled())) {
            m_Mapping = false;
        }

        // Attributes are applied in vector order, and a repeated attribute type overwrites the
        // earlier value. The first failure is reported at level 4 and rethrown, so the remaining
        // attributes are not applied.
        for (Enumeration e = attrs.elements(); e.hasMoreElements(); ) {
            try {
                setAttribute((Attribute)e.nextElement());
            } catch (ScriptException ex) {
                m_ExecutorUtils.handleError(4, 
                                            ex.getMessage(), null);
                throw ex;
            }
        }

        // This runs after the attributes, so simplicity management turns mapping off even when the
        // mapping attribute was accepted as true.
        if (m_ExecutorUtils.isSimplicityManageable()) {
            m_Mapping = false;
        }
    }


    /**
     * setAttribute
     * @param   attr    a create volume attribute
     */

    protected void setAttribute(Attribute attr) throws ScriptException {
        Object args[] = new Object[1];

        // Each case casts to the pair class it expects for that code, so an attribute whose class
        // does not match raises a ClassCastException instead of a ScriptException.
        switch (attr.getAttributeType()) {
            case 7:
                m_DSSPreallocate = 
                    ((BooleanAttributeValuePair)attr).getValue();
                break;
            case 12:
                m_StringPair = (StringAttributeValuePair)attr;
                m_Owner = m_ExecutorUtils.getControllerInfo(m_StringPair.getValue());
                break;
            case 13:
                m_StringPair = (StringAttributeValuePair)attr;
                m_UserLabel = m_StringPair.getValue();
                break;
            case 20:
                m_CapacityPair = (CapacityAttributeValuePair)attr;
                // The pair is kept as well as the number because isValid checks the drive list
                // carried with the capacity.
                m_Capacity = new Long(m_CapacityPair.getCapacity());
                break;
            case 14:
                m_IntegerPair = (IntegerAttributeValuePair)attr;
                m_SegmentSize = m_ExecutorUtils.
                    getSupportedSize(m_IntegerPair.getValue(), 
                                     14);
                // getSupportedSize gives null for a size it does not support, and the command then
                // fails with that helper's error text.
                if (m_SegmentSize == null) {
                    args[0] = new Integer(m_Parser.getLine());
                    String text = m_ExecutorUtils.getSupportedSizeErrorString(
                        14);
                    throw new ScriptException(6, text);
                }
                break;
            case 26:
                m_IntegerPair = (IntegerAttributeValuePair)attr;
                m_RaidLevel = 
                    ExecutorUtils.getRaidLevel(m_IntegerPair.getValue());
                break;
            case 27:
                m_CacheReadPrefetch = ((BooleanAttributeValuePair)attr).getValue();
                // Setting the Integer here keeps mapUsageHintDefaultValues from replacing an
                // explicit prefetch choice.
                m_ArgumentCacheReadPrefetch = (Integer)(m_CacheReadPrefetch ? new Integer(1) : new Integer(0));
                break;
            case 29:
                m_StringPair = (StringAttributeValuePair)attr;
                m_UsageHint = 
                    ExecutorUtils.getUsageHint(m_StringPair.getValue());
                break;
            case 32:
                m_Mapping = 
                    ((BooleanAttributeValuePair)attr).getValue();
                // A true mapping value is rejected only when the array is simplicity-manageable
                // and the default group is not always supported; a false value is always accepted.
                if (m_Mapping && m_ExecutorUtils.isSimplicityManageable() &&
                    !VariationFactory.isDefaultGroupAlwaysSupported()) {
                    String errorMessage = 
                        Resource.getString("SE_DEFAULT_GROUP_NOT_SUPPORTED");
                    throw new ScriptException(6, 
                                              errorMessage);
                }
                break;
            case 36:
                m_WarningThreshPercent = 
                    new Integer(((IntegerAttributeValuePair)attr).getValue());
                break;
            case 37:
                m_RepositoryPercentOfBase =
                    new Integer(((IntegerAttributeValuePair)attr).getValue());
                break;
            case 38:
                m_StringPair = (StringAttributeValuePair)attr;
                m_RepositoryUserLabel = 
                    new String(m_StringPair.getValue());
                break;
            case 39:
                m_StringPair = (StringAttributeValuePair)attr;
                m_RepositoryFullPolicy = ExecutorUtils.getRepositoryFullPolicy(m_StringPair.getValue());
                break;
            case 40:
                m_RepositoryDriveCount =
                    new Integer(((IntegerAttributeValuePair)attr).getValue());
                break;
            case 41:
                m_DriveSpecificVolumeGroup = 
                    new String(((StringAttributeValuePair)attr).getValue());
                break;
            case 42:
                m_DriveCount =
                    new Integer(((IntegerAttributeValuePair)attr).getValue());
                break;
            case 102:
                m_DriveType = new PhysicalDriveType();
                m_DriveType.setValue(((IntegerAttributeValuePair)attr).getValue());
                break;
            case 109:
                m_TrayLossProtect = ((BooleanAttributeValuePair)attr).getValue();
                break;
            case 110:
                m_FreeCapacityArea =
                    new Integer(((IntegerAttributeValuePair)attr).getValue());
                break;
            case 126:
                m_StringPair = (StringAttributeValuePair)attr;
                m_VolumeGroupLabel =  m_StringPair.getValue();
                break;
            case 214:
                m_StringPair = (StringAttributeValuePair)attr;
                // The match ignores case, and any other value leaves the security type as it was.
                if(m_StringPair.getValue().equalsIgnoreCase("CAPABLE"))
                    m_SecurityType.setValue(2);
                    else if(m_StringPair.getValue().equalsIgnoreCase("ENABLED"))
                        m_SecurityType.setValue(3);
                break;
            case 215:
                m_DrawerLossProtect = ((BooleanAttributeValuePair)attr).getValue();
                break;
            case 216:
                m_StringPair = (StringAttributeValuePair)attr;
                // The match ignores case, and any other value leaves the media type null.
                if(m_StringPair.getValue().equalsIgnoreCase("HDD"))
                    m_DriveMediaType = new DriveMediaType(2);
                else if(m_StringPair.getValue().equalsIgnoreCase("SSD"))
                    m_DriveMediaType = new DriveMediaType(3);
                break;
            default:
                // Unknown type codes fail with a message formatted with the parser's current line.
                args[0] = new Integer(m_Parser.getLine());
                String text = MessageFormat.format(Resource.getString(
                    "SE_INVALID_PARAMETER_CREATE_VOLUME"), args);
                throw new ScriptException(6, text);
        }
    }


    /**
     * check if the arguments set is valid.
     * @return  true if valid, false otherwise
     */

    public boolean isValid() throws ScriptException {
        // The checks run in a fixed order, and the first one that fails reports through
        // handleError and returns false, so later checks and the drawer default are skipped.
        Object args[] = new Object[1];

        // check that a user label is given

        if (m_UserLabel == null) {
            args[0] = new Integer(m_Parser.getLine());
            String text = MessageFormat.format(Resource.
                getString("SE_MISSING_USER_LABEL"), args);
            m_ExecutorUtils.handleError(5, text, null);
            return false;
        }

        // check that a raid level is given

        if (m_RaidLevel == null) {
            args[0] = new Integer(m_Parser.getLine());
            String text = MessageFormat.format(Resource.
                getString("SE_MISSING_RAID_LEVEL"), args);
            m_ExecutorUtils.handleError(5, text, null);
            return false;
        }

	// check if Drawer Loss Protect attribute is set
	
        if (m_DrawerLossProtect == null) {
            // isValid also changes state here, so after this point the drawer flag is never null.
            m_DrawerLossProtect = new Boolean(false);
        } else if (!m_DrawerLossProtect.booleanValue()) {
            // Only an explicit false drawer setting combined with tray loss protection is
            // rejected; a true or absent drawer setting passes whatever the tray flag is.
            if (m_TrayLossProtect) {
                args[0] = new Integer(m_Parser.getLine());
                String text = MessageFormat.format(Resource.
                    getString("SE_INCOMPATIBLE_TRAY_DRAWER_LOSS"), args);
                m_ExecutorUtils.handleError(4, text,
                                            null);
                return false;
            }
        }

        // capacity-driveList combination

        if (m_CapacityPair != null) {
            // A drive list given together with a capacity only raises a warning, and validation
            // still returns true.
            if (m_CapacityPair.getDriveList().size() > 0) {
                args[0] = new Integer(m_Parser.getLine());
                String text = MessageFormat.format(Resource.
                    getString("SE_DRIVE_LIST_IGNORED_FOR_CAPACITY"), args);
                m_ExecutorUtils.handleWarning(text);
            }
        }

        return true;
    }


    /**
     * map the specified usage hint to its corresponding prefetch value
     * and segment size and pass it to the arg list
     */

    public void mapUsageHintDefaultValues() {
        // setDefaultUsageHint must run before the loops because they read m_UsageHint. Values that
        // were given explicitly are kept, and when no hint matches, the prefetch and segment size
        // stay null.
        VolumeUsageHint[] usageHints = m_SArrayInfo.getUsageHints();
        setDefaultUsageHint();

        if (m_ArgumentCacheReadPrefetch == null) {
            for (int i=0; i<usageHints.length; i++) {
                if (m_UsageHint.getValue() ==
                    usageHints[i].getUsageHint().getValue()) {
                    // The prefetch comes from the first matching hint, because this loop breaks.
                    m_ArgumentCacheReadPrefetch = 
                        new Integer(usageHints[i].getReadAhead());
                    break;
                }
            }
        }

        if (m_SegmentSize == null) {
            for (int i=0; i<usageHints.length; i++) {
                if (m_UsageHint.getValue() ==
                    usageHints[i].getUsageHint().getValue()) {
                    // This loop has no break, so when several hints share the usage value, the
                    // last one's segment size wins.
                    m_SegmentSize = new Integer(usageHints[i].getSegmentSize());
                }
            }
        }
    }

    /**
     * set the controller which owns the volume
     * @param   volumeGroupName name of the volume group
     */

    protected void setOwningController(String volumeGroupName) {
        // When the named group exists and holds a volume, that volume's current manager becomes
        // the owner. An existing but empty group falls back to the no-argument version, which does
        // its own tracing. A group that is not found leaves m_Owner unchanged.
        VolumeGroupInfo group = m_ExecutorUtils.getVolumeGroup(volumeGroupName);
        VolumeInfo volume = 
            m_Facade.getStorageArrayInfo().getFirstVolumeInfoInVolumeGroup(group);

        if (group != null) {
            if (volume != null) {
                m_Owner = volume.getCurrentManagerInfo();
            } else {
                setOwningController();
                return;
            }
        }

        // A warning is traced only when no owner is known after the lookup; an owner set earlier,
        // for example by the owner attribute, counts as known.
        if (m_Owner == null) { 
            Trace.println(15, Level.WARNING, 
                          "Error setting owning controller");
        } else {
            Trace.println(15, Level.INFO, 
                          "Selecting owning controller {0}", 
                          m_Owner.getControllerSlotName());
        }

        return;
    }


    /**
     * overloaded member function, sets default value
     */    

    protected void setOwningController() {
        // The loop does not break, so the last controller with status 1 becomes the owner. If none
        // has that status, m_Owner keeps any earlier value.
        ControllerInfo controllerInfos[] = 
            m_Facade.getStorageArrayInfo().getControllerInfos();

        // status 1 is an optimal controller
        for (int i=0; i<controllerInfos.length; i++) {
            if (controllerInfos[i].getStatus().getValue() == 1) {
                m_Owner = controllerInfos[i];
            }
        }

        if (m_Owner == null) { 
            Trace.println(15, Level.WARNING, "Error setting owning controller");
        } else {
            Trace.println(15, Level.INFO, 
                          "Selecting owning controller {0}", m_Owner.getControllerSlotName());
        }

        return;
    }

    /**
     * set the default usage hint, depending on whether the raid level is 3
     */ 

    protected void setDefaultUsageHint() {
        // A usage hint given in the command is never overridden. Otherwise RAID level 3 gives
        // VolumeUsage(1), and any other level, or no level, gives VolumeUsage(3); for example,
        // RAID 5 gives 3.
        if (m_UsageHint == null) {
            if ((m_RaidLevel != null) && (m_RaidLevel.getValue() == 3)) {
                m_UsageHint = new VolumeUsage(1);
            } 
            else {
		m_UsageHint = new VolumeUsage(3);
            }
        }
        return;
    }
}
