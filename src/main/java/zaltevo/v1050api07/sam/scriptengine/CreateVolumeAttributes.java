/*
 * Gathers the attributes of a script create-volume command into typed fields, then checks them and
 * fills in defaults before the volume is made. The list constructor passes each Attribute to
 * setAttribute, which switches on the attribute type code, converts values through ExecutorUtils
 * and throws ScriptException on an unknown code or an unsupported segment size. After that,
 * isValid checks the required label and RAID level and the tray/drawer loss settings.
 * mapUsageHintDefaultValues fills the usage hint, read prefetch and segment size from the array's
 * usage hint table. The setOwningController methods pick m_Owner when the script left it open.
 */
package zaltevo.v1050api07.sam.scriptengine;

import zaltevo.trace.Trace;
import zaltevo.v1050api07.factory.VariationFactory;
import zaltevo.v1050api07.sam.jal.ControllerInfo;
import zaltevo.v1050api07.sam.jal.StorageArrayFacade;
import zaltevo.v1050api07.sam.jal.StorageArrayInfo;
import zaltevo.v1050api07.sam.jal.VolumeGroupInfo;
import zaltevo.v1050api07.sam.jal.VolumeInfo;
import zaltevo.v1050api07.symbol.PhysicalDriveType;
import zaltevo.v1050api07.symbol.RAIDLevel;
import zaltevo.v1050api07.symbol.RepositoryFullPolicy;
import zaltevo.v1050api07.symbol.SecurityType;
import zaltevo.v1050api07.symbol.VolumeUsage;
import zaltevo.v1050api07.symbol.VolumeUsageHint;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

public
class CreateVolumeAttributes
{
    /**
     * Each pair field holds the last attribute of that kind that was cast in setAttribute, so
     * m_IntegerPair and m_StringPair are overwritten freely; m_CapacityPair is read again in
     * isValid to check its drive list.
     */
    IntegerAttributeValuePair m_IntegerPair = null;
    CapacityAttributeValuePair m_CapacityPair = null;
    StringAttributeValuePair  m_StringPair = null;

    RAIDLevel  m_RaidLevel = null;
    ControllerInfo m_Owner = null;
    String     m_UserLabel = null;
    Long   m_Capacity = null;
    VolumeUsage   m_UsageHint = null;
    /**
     * Starts true, but the list constructor may clear it both before and after the attributes are
     * applied.
     */
    boolean    m_Mapping = true;
    Integer    m_SegmentSize = null;
    Integer    m_WarningThreshPercent = null;
    Integer    m_RepositoryPercentOfBase = null;
    String     m_RepositoryUserLabel = null;
    RepositoryFullPolicy  m_RepositoryFullPolicy = null;
    Integer    m_RepositoryDriveCount = null;
    String     m_DriveSpecificVolumeGroup = null;
    Integer    m_DriveCount = null;
    /**
     * Null means the script gave no read prefetch, which lets mapUsageHintDefaultValues take it
     * from the usage hint table; otherwise it is 1 for true and 0 for false.
     */
    Integer    m_ArgumentCacheReadPrefetch = null;
    boolean      m_CacheReadPrefetch = false;
    boolean      m_TrayLossProtect = false;
    /**
     * Boxed so that null can mean "not given"; isValid turns null into FALSE.
     */
    Boolean      m_DrawerLossProtect = null;
    PhysicalDriveType m_DriveType = null;
    Integer    m_FreeCapacityArea = null;
    String     m_VolumeGroupLabel = null;
    boolean      m_DSSPreallocate = true;
    //***
    //   The security type will be set as either ENABLED or CAPABLE
    //   depending on what was set in the create volume command.
    //***
    SecurityType m_SecurityType = new SecurityType(1);
    
    protected StorageArrayFacade m_Facade = null;
    protected StorageArrayInfo   m_SArrayInfo = null;
    protected ExecutorUtils      m_ExecutorUtils = null;
  	protected ScriptParser m_Parser = null;
    
    
    /**
     * Only stores the collaborators and reads the array info from the facade once; no attributes
     * are read here.
     */
    protected
    CreateVolumeAttributes(StorageArrayFacade a_Facade,
                           ScriptParser       a_Parser,
                           ExecutorUtils      a_ExecutorUtils)
    	throws ScriptException
    {
    	m_Facade = a_Facade;
        m_SArrayInfo = m_Facade.getStorageArrayInfo();
    	m_Parser = a_Parser;
    	m_ExecutorUtils = a_ExecutorUtils;
    }
    
    /**
     * The array info must be set by the delegated constructor first, because the feature check
     * below reads m_SArrayInfo.
     */
    CreateVolumeAttributes(Vector  			a_Vector,
    					   StorageArrayFacade 	a_Facade,
                           ScriptParser       	a_Parser,
                           ExecutorUtils      	a_ExecutorUtils)
    	throws ScriptException
    {
    	this(a_Facade, a_Parser, a_ExecutorUtils);
    	// getFeatureView(3) is checked for null before isEnabled is called. Mapping is cleared
    	// before the attributes are applied, so an explicit mapping attribute in the list can set
    	// it back, but the Simplicity check after the loop clears it again either way.
    	if ((m_SArrayInfo.getFeatureView(3) != null) &&
		    (m_SArrayInfo.getFeatureView(3).isEnabled()))
    	{
    		m_Mapping = false;
		}
        Enumeration l_Enum = a_Vector.elements();
        while (l_Enum.hasMoreElements()) {
            // A failing attribute is reported through handleError with code 4 and then rethrown,
            // so construction stops at the first bad attribute and the later ones are never
            // applied.
            try {
                setAttribute((Attribute)l_Enum.nextElement());
            } catch (ScriptException a_Exception) {
                m_ExecutorUtils.handleError(4,
                                            a_Exception.getMessage(),
                                            null);
                throw a_Exception;
            }
        }
        
        // For Simplicity must turn off the default_mapping
        if (m_ExecutorUtils.isSimplicityManageable())
        {
        	m_Mapping = false; 
        }
    }
    
    /**
     * Each case casts to the pair class it expects for that code, so a mismatched pair class
     * raises ClassCastException rather than ScriptException. A second attribute of the same type
     * overwrites the first.
     */
    protected void
    setAttribute(Attribute a_Attribute)
    	throws ScriptException
    {
        Object[] l_Args = new Object[1]; // for RB keys

        switch (a_Attribute.getAttributeType())
        {
            case 20: // capacity
            	m_CapacityPair = (CapacityAttributeValuePair)a_Attribute;
                m_Capacity = new Long(m_CapacityPair.getCapacity());
                break;
                
            case 12: // owner
                m_StringPair = (StringAttributeValuePair)a_Attribute;
                m_Owner = m_ExecutorUtils.getControllerInfo(m_StringPair.getValue());
                break;
                
            case 13: // user label
                m_StringPair = (StringAttributeValuePair)a_Attribute;
                m_UserLabel = m_StringPair.getValue();
                break;
                
            case 14: // segment size
                m_IntegerPair = (IntegerAttributeValuePair)a_Attribute;
                // getSupportedSize returns null for a size it does not support, and that becomes a
                // type 6 ScriptException carrying the text from getSupportedSizeErrorString.
                m_SegmentSize = m_ExecutorUtils.getSupportedSize(m_IntegerPair.getValue(), 
                                                                  14);
                if (m_SegmentSize == null) 
                {
                    l_Args[0] = new Integer(m_Parser.getLine());
                    String l_ErrMsg = m_ExecutorUtils.getSupportedSizeErrorString(14);
                    throw new ScriptException(6, l_ErrMsg);
                }
                break;
                
            case 37: // repository percent of base
                m_RepositoryPercentOfBase = new Integer(((IntegerAttributeValuePair)a_Attribute).getValue());
                break;
                
            case 40: // repository drive count
                m_RepositoryDriveCount = new Integer(((IntegerAttributeValuePair)a_Attribute).getValue());
                break;
                
            case 38: // repository user label
                m_StringPair = (StringAttributeValuePair)a_Attribute;
                m_RepositoryUserLabel = new String(m_StringPair.getValue());
                break;
                
            case 39: // repository full policy
                m_StringPair = (StringAttributeValuePair)a_Attribute;
                m_RepositoryFullPolicy = ExecutorUtils.getRepositoryFullPolicy(m_StringPair.getValue());
                break;
                
            case 41: // drive specific volume group
                m_DriveSpecificVolumeGroup = new String(((StringAttributeValuePair)a_Attribute).getValue());
                break;
                
            case 42: // drive count
                m_DriveCount = new Integer(((IntegerAttributeValuePair)a_Attribute).getValue());
                break;
                
            case 36: // warning threshold
                m_WarningThreshPercent = new Integer(((IntegerAttributeValuePair)a_Attribute).getValue());
                break;
                
            case 26: // raid level
                m_IntegerPair = (IntegerAttributeValuePair)a_Attribute;
                m_RaidLevel = ExecutorUtils.getRaidLevel(m_IntegerPair.getValue());
                break;
                
            case 27: // cache read prefetch
                m_CacheReadPrefetch = ((BooleanAttributeValuePair)a_Attribute).getValue();
                // For example, true gives Integer 1, and the non-null value stops
                // mapUsageHintDefaultValues from replacing it.
                m_ArgumentCacheReadPrefetch = ((m_CacheReadPrefetch == true) ? new Integer(1) : new Integer(0));
                break;
                
            case 29: // usage hint
                m_StringPair = (StringAttributeValuePair)a_Attribute;
                m_UsageHint = ExecutorUtils.getUsageHint(m_StringPair.getValue());
                break;
                
            case 32: // mapping
                m_Mapping = ((BooleanAttributeValuePair)a_Attribute).getValue();
                // An explicit true is rejected when the array is Simplicity-manageable and the
                // variation does not always support the default group; false is always accepted.
                if (m_Mapping && m_ExecutorUtils.isSimplicityManageable() && !VariationFactory.isDefaultGroupAlwaysSupported())
                {
                    String l_ErrMsg = Resource.getString("SE_DEFAULT_GROUP_NOT_SUPPORTED");
                    throw new ScriptException(6, l_ErrMsg);
                }
                break;
                
            case 109: // tray loss protect
                m_TrayLossProtect = ((BooleanAttributeValuePair)a_Attribute).getValue();
                break;
                
            case 215: // drawer loss protect
                // getValue yields a primitive boolean, as the assignment to a boolean on the
                // prefetch case shows, so the cast boxes it.
                m_DrawerLossProtect = (Boolean)((BooleanAttributeValuePair)a_Attribute).getValue();
                break;
                
            case 102: // physical drive type
                m_DriveType = new PhysicalDriveType();
                m_DriveType.setValue(((IntegerAttributeValuePair)a_Attribute).getValue());
                break;
                
            case 7: // disk pool preallocate
                m_DSSPreallocate = ((BooleanAttributeValuePair)a_Attribute).getValue();
                break;
                
            case 110: // free capacity area
                m_FreeCapacityArea = new Integer(((IntegerAttributeValuePair)a_Attribute).getValue());
                break;

            case 126: // volume group label
            	m_StringPair = (StringAttributeValuePair)a_Attribute;
            	m_VolumeGroupLabel = m_StringPair.getValue();
            	break;
        
            case 214: // security state
            	m_StringPair = (StringAttributeValuePair)a_Attribute;
				// The match ignores case. Any other text leaves m_SecurityType unchanged, which
				// stays 1 unless an earlier security attribute set it.
				if (m_StringPair.getValue().equalsIgnoreCase("CAPABLE"))
				{
					m_SecurityType.setValue(2);
				}
				else if (m_StringPair.getValue().equalsIgnoreCase("ENABLED"))
				{
					m_SecurityType.setValue(3);
				}
        		break;
            // Any unhandled type code raises a type 6 exception whose message is formatted with
            // the parser's current line.
            default:
                l_Args[0] = new Integer(m_Parser.getLine());
                String l_ErrMsg = MessageFormat.format(
                    Resource.getString("SE_INVALID_PARAMETER_CREATE_VOLUME"), l_Args);
                throw new ScriptException(6, l_ErrMsg);
        }
    }
    
    /**
     * Reports the first problem found through ExecutorUtils and returns false instead of throwing,
     * so the checks after it are not run. It also sets m_DrawerLossProtect to FALSE when it was
     * not given.
     */
    public boolean
    isValid()
    	throws ScriptException
    {
        Object [] l_Args = new Object[1]; // for RB keys
        
        if (m_UserLabel == null)
        {
        	l_Args[0] = new Integer(m_Parser.getLine());
        	String l_ErrMsg = MessageFormat.format(Resource.getString("SE_MISSING_USER_LABEL"), l_Args);
            
        	m_ExecutorUtils.handleError(5, l_ErrMsg, null);
        	return false;
        }
        
        if (m_RaidLevel == null)
        {
        	l_Args[0] = new Integer(m_Parser.getLine());
        	String l_ErrMsg = MessageFormat.format(Resource.getString("SE_MISSING_RAID_LEVEL"), l_Args);
        	
        	m_ExecutorUtils.handleError(5, l_ErrMsg, null);
        	return false;
        }
        
	    // When drawer loss protect was not given, it becomes FALSE without the tray check. So tray
	    // true with no drawer setting passes, while tray true with drawer explicitly false fails
	    // with code 4.
	    if (m_DrawerLossProtect == null)
	    {
	        m_DrawerLossProtect = Boolean.FALSE;
	    }
	    else if (!m_DrawerLossProtect.booleanValue() && m_TrayLossProtect)
    	{
            String l_UiErrStr = Resource.getString("SE_INCOMPATIBLE_TRAY_DRAWER_LOSS");
	        m_ExecutorUtils.handleError(4, 
	        		                    MessageFormat.format(l_UiErrStr, new Object[] {new Integer(m_Parser.getLine())}), 
	        		                    null);
	        return false;
	    }
        
        // warn if a drive list was given with the capacity, it is ignored
        if (m_CapacityPair != null)
    	{
        	if (m_CapacityPair.getDriveList().size() > 0)
        	{
        		l_Args[0] = new Integer(m_Parser.getLine());
        		String l_WarnMsg = MessageFormat.format(Resource.getString("SE_DRIVE_LIST_IGNORED_FOR_CAPACITY"), l_Args);
        		
        		m_ExecutorUtils.handleWarning(l_WarnMsg);
        	}
    	}
	    return true;
    }
    
    /**
     * setDefaultUsageHint must run first so that m_UsageHint is non-null when the loops below call
     * getValue on it. Only values the script left null are filled.
     */
    public void
    mapUsageHintDefaultValues()
    {
        VolumeUsageHint[] l_UsageHints = m_SArrayInfo.getUsageHints();

        setDefaultUsageHint();
        if (m_ArgumentCacheReadPrefetch == null) {
            // The break means the first table entry whose hint matches supplies the read-ahead
            // value; if none match, the field stays null.
            for (int i = 0; i < l_UsageHints.length; i++) {
                if (m_UsageHint.getValue() == l_UsageHints[i].getUsageHint().getValue()) {
                    m_ArgumentCacheReadPrefetch = new Integer(l_UsageHints[i].getReadAhead());

                    break;
                }
            }
        }

        if (m_SegmentSize == null)
        {
            // There is no break here, so if several entries match, the last one's segment size is
            // kept; if none match, m_SegmentSize stays null.
            for (int i=0; i < l_UsageHints.length; i++) 
            {
                if (m_UsageHint.getValue() == l_UsageHints[i].getUsageHint().getValue()) 
                {
                    m_SegmentSize = new Integer(l_UsageHints[i].getSegmentSize());
                }
            }
        }
    }


    /**
     * When the named group is found and has a first volume, that volume's current manager becomes
     * m_Owner, replacing any owner given in the script. A found group with no volume falls back to
     * the no-argument form. A group that is not found leaves m_Owner as it was and only logs the
     * result.
     */
    protected void
    setOwningController(String a_VolumeGroup)
    {
        VolumeGroupInfo l_VolumeGroupInfo = 
        	(VolumeGroupInfo)m_ExecutorUtils.getVolumeGroup(a_VolumeGroup);
        VolumeInfo l_VolumeInfo = 
        	(VolumeInfo)m_Facade.getStorageArrayInfo().getFirstVolumeInfoInVolumeGroup(l_VolumeGroupInfo);
        
        if (l_VolumeGroupInfo != null)
        {            
            if (l_VolumeInfo == null)
            {
                setOwningController();
                return;
            }
            else
            {
                m_Owner = l_VolumeInfo.getCurrentManagerInfo();
            }
        }

        if (m_Owner == null)
        {
            Trace.println(15, Level.WARNING, "Error setting owning controller");      
        }
        else
        {
            Trace.println(15, Level.INFO, "Selecting owning controller {0}", m_Owner.getControllerSlotName());
        }
     }

    /**
     * Sets the owning controller to the first active controller.
     *
     */
    protected void
    setOwningController()
    {
        // The check below is skipped once m_Owner is already set, so an owner given in the script
        // is never replaced. The loop only looks for a controller with status 1 while m_Owner is
        // unset.
        ControllerInfo[] l_Controllers = m_Facade.getStorageArrayInfo().getControllerInfos();

        for (int i=0; m_Owner == null && i < l_Controllers.length; i++)
        {
            if (l_Controllers[i].getStatus().getValue() == 1)
            {
                m_Owner = l_Controllers[i];
                break;
            }
        }

        // Nothing is thrown when no controller qualifies; m_Owner stays null and only a warning is
        // traced.
        if (m_Owner == null)
        {
            Trace.println(15, Level.WARNING, "Error setting owning controller");      
        }
        else
        {
            Trace.println(15, Level.INFO, "Selecting owning controller {0}", m_Owner.getControllerSlotName());
        }
     }


    /**
     * Acts only when the script gave no usage hint. For example, a RAID level whose value is 3
     * gives VolumeUsage(1), while any other level, or none at all, gives VolumeUsage(3).
     */
    protected void
    setDefaultUsageHint()
    {
        if (m_UsageHint == null)
        {
            if (m_RaidLevel == null || m_RaidLevel.getValue() != 3)
            {
                m_UsageHint = new VolumeUsage(3);
            }
            else
            {
                m_UsageHint = new VolumeUsage(1);
            }
        }
    }
}
