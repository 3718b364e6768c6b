package zaltevo.dmv;

import zaltevo.trace.Trace;

///////////////////////////////////////////////////////////////////////////////
// TALPStorageArrayTableModel
//
// This class is the representation of the table model of DeviceNodes that
// are used to display information in the table.
///////////////////////////////////////////////////////////////////////////////
class TALPStorageArrayTableModel extends DeviceTableModel
{
    // TALP Host Device Table Columns
    public static final int TALP_COLUMN_NAME                    = 0;
    public static final int TALP_COLUMN_STATUS                  = 1;
    public static final int TALP_COLUMN_MANAGEMENT_TYPE         = 2;     
    public static final int TALP_COLUMN_COMMENT                 = 3;     
    public static final int TALP_COLUMN_DEVICE                  = 4;
    /**
     * The count is 4, so the table shows columns 0 to 3 and TALP_COLUMN_DEVICE is never requested
     * as a visible column.
     */
    public static final int TALP_COLUMN_COUNT                   = 4;

    public TALPStorageArrayTableModel(DeviceModel deviceModel,
                                      DeviceNode parentDeviceNode)
    {
        // Rows are the device nodes under parentDeviceNode, supplied by the model's node provider.
        super(deviceModel, parentDeviceNode, deviceModel.getNodeProvider());
 
        // turn off redrawing because we're not listening for device changes,
        // just status updates to the tree, like unnamed to named.
        // The status
        // doesn't need to be redrawn (yet)...
        super.redrawTableOnStateChanges(false);

        // turn on expanding the server names automatically
        // because the user can't do it manually.
        super.expandServerNames(true);
    }

    /******************************************************************
    **
    ** Get the column count
    **
    ******************************************************************/
    public int getColumnCount()
    {
        return TALP_COLUMN_COUNT;
    }

    /******************************************************************
    **
    ** Get the name of the column
    **
    ******************************************************************/
    public String getColumnName(int column)
    {
        int      realColumn;
        // Each TALP column index is turned into the base table column before the superclass is
        // asked, so names, classes and values all come from the matching base column.
        realColumn = toDeviceTableColumn(column);
        return super.getColumnName(realColumn);
    }

    /******************************************************************
    **
    ** Get the class of the column
    **
    ******************************************************************/
    public Class getColumnClass(int column)
    {
        int      realColumn;
        realColumn = toDeviceTableColumn(column);
        return super.getColumnClass(realColumn);
    }

    /******************************************************************
    **
    ** Get the column value for the object and column specified
    **
    ******************************************************************/
    public Object getColumnAt(Object o, int column)
    {
        int      realColumn;
        realColumn = toDeviceTableColumn(column);
        return super.getColumnAt(o, realColumn);
    }


    ///////////////////////////////////////////////////////////////////////
    // toDeviceTableColumn
    // maps a TALP column to the underlying device table column
    ///////////////////////////////////////////////////////////////////////    
    public int toDeviceTableColumn(int column)
    {
        // This maps to base DeviceTableModel columns: name 0, status 2, management type 6, comment
        // 4, device 1.
        switch(column)
        {
            case TALP_COLUMN_NAME:
                return 0;
                
            case TALP_COLUMN_STATUS:
                return 2;
                
            case TALP_COLUMN_MANAGEMENT_TYPE:
                return 6;
                
            case TALP_COLUMN_COMMENT:
                return 4;
                
            case TALP_COLUMN_DEVICE:
                return 1;
                
            // An unknown column is traced and falls back to base column 0, the name, rather than
            // failing.
            default:
                if (Trace.isTracing(79))
                    Trace.println(79, "TALPStorageArrayTableModel toDeviceTableColumn received invalid column " + column);
                    
                return 0;
        }
    }
}
// end of TALPStorageArrayTableModel.java
