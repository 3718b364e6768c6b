/*
 * Works out which device-manager actions are allowed right now, as a BitSet indexed by the
 * ADD_DEVICE to UPGRADE_CONTROLLER_FIRMWARE constants. getBitSet reads the current selection from
 * the main screen's device view and passes it to setEnables. setEnables starts from the base
 * class's setAll() state and then only clears bits. The rules it applies depend on the long
 * running operation in progress, the number of selected nodes, the selected node's type, any open
 * script engine window, a resource flag, an empty device table and the selected tab. The result is
 * kept in the inherited m_BitSet, so each call overwrites what the previous call left; EditMenu
 * reads it back with getBit.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;
import zaltevo.shared.AbstractEnableDisableLogic;

import java.util.BitSet;

class EMWEnableDisableLogic extends AbstractEnableDisableLogic
{
    /**
     * Bit indices into m_BitSet, 0 through 20, read by callers through getBit; each value must
     * stay unique, so a new action needs a new index.
     */
    public static final int ADD_DEVICE                   = 0;
    public static final int REMOVE_DEVICE                = 1;
    public static final int CONFIGURE_DESTINATIONS       = 2;
    public static final int COMMENT                      = 3;
    public static final int BY_NAME                      = 4;
    public static final int BY_STATUS                    = 5;
    public static final int BY_MANAGEMENT_TYPE           = 6;
    public static final int BY_COMMENT                   = 7;
    public static final int PARTIALLY_MANAGED            = 8;
    public static final int AUTO_DISCOVER                = 9;
    public static final int RESCAN                       = 10;
    public static final int MANAGE_DEVICE                = 11;
    public static final int EXECUTE_SCRIPT               = 12;
    public static final int LOAD_STORAGE_ARRAY_CONFIG    = 13;
    public static final int HELP_CONTENTS                = 14;
    public static final int HELP_ABOUT                   = 15;
    public static final int LOCATE_DEVICE                = 16;
    public static final int RENAME                       = 17;
    public static final int REFRESH                      = 18;
    public static final int REMOVE_ARRAY_CONNECTION      = 19;
    public static final int UPGRADE_CONTROLLER_FIRMWARE  = 20;

    Object m_EnableLock = new Object();
    /**
     * Read once per instance. Only a value equal to "true", ignoring case, lets
     * LOAD_STORAGE_ARRAY_CONFIG survive a single selection; any other value clears that bit.
     */
    private final boolean ENABLE_LOAD_CONFIGURATION = Resource.getString("ENABLE_LOAD_CONFIGURATION").equalsIgnoreCase("true");
        
    // Components
    private MainScreen m_MainScreen;

    public EMWEnableDisableLogic(MainScreen mainScreen)
    {    
        super();
        
        m_MainScreen = mainScreen;

    }

    /**
     * The initiator argument is ignored, so the result depends only on main screen state at the
     * time of the call. It returns the shared inherited field itself, so a later call changes what
     * an earlier caller holds.
     */
    public BitSet getBitSet(Object initiator)
    {
        setEnables(m_MainScreen.getDeviceView().getSelectedNodes());
        return m_BitSet;
    }

    private void setEnables(DeviceNode []selectedNodes)
    {
        // Nothing below sets a bit, so any bit left clear by setAll() stays clear whatever the
        // selection.
        setAll();

        if (selectedNodes != null && selectedNodes.length > 0){
            // PARTIALLY_MANAGED is cleared only while something is selected and the model reports
            // no incomplete paths.
            if (!m_MainScreen.getDeviceModel().hasIncompletePaths()){
                m_BitSet.clear(PARTIALLY_MANAGED);
            }
            //
            // these long running operations block adding, removing and refreshing devices
            //
            switch (m_MainScreen.getLongRunningOperation()){
            // Besides add, remove and refresh, codes 1, 2 and 7 also clear AUTO_DISCOVER; any
            // other code passes through the switch with no change.
            case 1:
            case 2:
            case 7:
                m_BitSet.clear(ADD_DEVICE);        
                m_BitSet.clear(REMOVE_DEVICE);
                m_BitSet.clear(AUTO_DISCOVER);
                m_BitSet.clear(REFRESH);
                break;
            }
            //
            // if more than one device node is selected, then we disable most menu items
            //
            if( selectedNodes.length != 1 ) {
                // Reached only for two or more nodes, because the empty case was excluded above;
                // ADD_DEVICE, REMOVE_DEVICE and the sort items are left untouched here.
                m_BitSet.clear(CONFIGURE_DESTINATIONS);
                m_BitSet.clear(COMMENT);        
                m_BitSet.clear(MANAGE_DEVICE);        
                m_BitSet.clear(EXECUTE_SCRIPT);        
                m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);
                m_BitSet.clear(LOCATE_DEVICE);
                m_BitSet.clear(RENAME);
                m_BitSet.clear(REMOVE_ARRAY_CONNECTION);
            } else {
                //
                // exactly 1 device is selected, so check the node type and see if we need to disable menu items
                //
                if( selectedNodes[0]!=null ) {        
                     // A null first element skips every node-type rule. Example: a single node of
                     // type 10 loses the six items below, REMOVE_DEVICE and
                     // CONFIGURE_DESTINATIONS, and then goes on to the script window lookup
                     // because 10 is not 1.
                     DomainNode targetNode = selectedNodes[0].getDomainNode();        
                     int domainNodeType = targetNode.getNodeType();        
                     // Type 2 is the only type that keeps these six items. REMOVE_ARRAY_CONNECTION
                     // is not among them, so a single selection of any type keeps it.
                     if ( domainNodeType != 2 ) {
                          //
                          // these menu items are only available for node type 2
                          //
                          m_BitSet.clear(EXECUTE_SCRIPT);        
                          m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);
                          m_BitSet.clear(MANAGE_DEVICE);        
                          m_BitSet.clear(COMMENT);        
                          m_BitSet.clear(LOCATE_DEVICE);
                          m_BitSet.clear(RENAME);
                     }
                     if( domainNodeType==0 ||  
                         domainNodeType==5 ||  
                         domainNodeType==6 ||  
                         domainNodeType==10 ||  
                         domainNodeType==8 ) {
                              //
                              // targetNode is a node which would never cause
                              // REMOVE_DEVICE to enable
                              //
                              m_BitSet.clear(REMOVE_DEVICE);
                     } 
    
                     //
                     // disable CONFIGURE_DESTINATIONS for node type 10
                     //
                     if( domainNodeType==10) {
                          m_BitSet.clear(CONFIGURE_DESTINATIONS);
                     } 
                     
                     //Get Script Engine Window associated with domainNode
                     if (domainNodeType!=1){
                         // The map is keyed by the domain node, and type 1 nodes skip the lookup.
                         // An open frame that is not a script engine frame blocks EXECUTE_SCRIPT,
                         // and one that is blocks LOAD_STORAGE_ARRAY_CONFIG; with no open frame,
                         // neither bit is touched. Each value in the map must be a
                         // ScriptEngineJFrame, or the cast throws.
                         ScriptEngineJFrame osef = (ScriptEngineJFrame)m_MainScreen.getDeviceModel().getOpenScriptEngineMap().get(targetNode);
                         if (osef != null) {
                             if (!osef.isScriptEngineFrame()){
                                 m_BitSet.clear(EXECUTE_SCRIPT);
                             } else {
                                 m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);
                             }
                         }
                     }
                     
                     // Checked after the type and window rules, so the flag overrides them. With
                     // several nodes selected the bit is already clear, and with no selection the
                     // flag is never consulted.
                     if ( !ENABLE_LOAD_CONFIGURATION )
                     	m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);
                }
            }
        //
        // no devices are selected
        //    
        } else if (m_MainScreen.getDeviceModel().getDeviceTableModel().getRowCount()==0) {
            // This branch clears the four sort items only when the device table has zero rows.
            // With rows present and nothing selected, it clears nothing.
            m_BitSet.clear(BY_NAME);
            m_BitSet.clear(BY_STATUS);
            m_BitSet.clear(BY_MANAGEMENT_TYPE);
            m_BitSet.clear(BY_COMMENT);
        }
        
        //
        // on tab 1, disable most menu items
        //
        if( m_MainScreen.getSelectedTabIndex()==1 ) {
            // Runs after every selection rule, whatever the selection. ADD_DEVICE, AUTO_DISCOVER,
            // PARTIALLY_MANAGED and REMOVE_ARRAY_CONNECTION are not in this list and keep whatever
            // the earlier rules left.
            m_BitSet.clear(BY_NAME);
            m_BitSet.clear(BY_STATUS);
            m_BitSet.clear(BY_MANAGEMENT_TYPE);
            m_BitSet.clear(BY_COMMENT);
            m_BitSet.clear(RENAME);
            m_BitSet.clear(REMOVE_DEVICE);
            m_BitSet.clear(COMMENT);
            m_BitSet.clear(CONFIGURE_DESTINATIONS);
            m_BitSet.clear(REFRESH);
            m_BitSet.clear(MANAGE_DEVICE);
            m_BitSet.clear(LOCATE_DEVICE);
            m_BitSet.clear(EXECUTE_SCRIPT);        
            m_BitSet.clear(LOAD_STORAGE_ARRAY_CONFIG);        
        }
        
    }
}
